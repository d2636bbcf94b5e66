/*
 * Draws one texture region with a scaling animation and a hit test, suited to buttons. Each render
 * or renderAt call advances a state machine by delta and draws. When scaled, the sprite pops in
 * from 0 to 1.1, back to 0.9 and settles at 1.0, then pulses between 0.9 and 1.1 if pulsing is
 * set. hitTest starts a press bounce to 1.2 and back to 1.0, ending in state 10, where the scale
 * holds. render returns true once the state is 4.
 */
package com.ixdabex.effects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.TimeUtils;

public class BounceSprite{

	private TextureRegion region;
	private int x;
	private int y;
	private int width;
	private int height;
	// 0-3: pop-in bounce, 4: gone, 5: pulsing, 6-7: press bounce
	private int state;
	/**
	 * Stays 0 until the first draw, so taps are ignored before the sprite has appeared.
	 */
	private int drawn =0;
	private Boolean centered =false;
	private Boolean scaled =false;
	private Boolean exiting =false;
	private Boolean pulsing =false;
	private Boolean disabled =false;
	private float scale =0;
	private float speed =2.0f;
	private int offsetX;
	private int offsetY;
	private float pulseScale =1.1f;
	private TextureRegion originalRegion;

	private boolean hitTestAt(int hitX,int hitY,long time){
		boolean result =false;

		if(!disabled){
			region =originalRegion;

			if(drawn!=0 && !exiting){
				if(centered.booleanValue()){
					// Integer halves and strict comparisons: width 101 gives 50, so the hit spans
					// x-50 to x+50 with both edges excluded. The box uses the unscaled size.
					if(hitX>x-width/2 && hitX<x+width/2 && hitY>y-height/2 && hitY<y+height/2){
						scale =1.0f;
						state =6;
						result =true;
					}
				}else{
					if(hitX>x+offsetX && hitX<x+width+offsetX && hitY>y+offsetY && hitY<y+height+offsetY){
						scale =1.0f;
						state =6;
						result =true;
					}
				}
			}
		}

		return result;
	}

	private boolean updateAndDraw(SpriteBatch batch,float delta,long time){
		boolean removeNow =false;

		if(state==4){
			removeNow =true;
		}else{

			if(scaled){
				// With speed 2 the rise to 1.1 takes 0.55 s, the drop to 0.9 takes 0.2 s and the
				// settle to 1.0 takes 0.15 s.
				if(state==0){
					scale +=speed*delta;
					if(scale>=1.1f){ state =1;scale =1.1f; }
				}else if(state==1){
					scale -=(speed/2)*delta;
					if(scale<=0.9f){ state =2;scale =0.9f; }
				}else if(state==2){
					scale +=(speed/3)*delta;
					if(scale>=1.0f){ state =3;scale =1.0f; }
				}

				if(pulsing && state==3){
					state =5;scale =1.0f;
				}

				if(exiting && state==3){
					if(scale-speed*delta>0.1f){
						scale -=speed*delta;
					}else{
						state =4;scale =0.0f;
					}
				}
			}

			offsetX =0;
			offsetY =0;

			if(state==6){
				scale +=1.5f*delta;
				if(scale>=1.2f){ scale =1.2f;state =7; }
			}else if(state==7){
				scale -=1.5f*delta;
				if(scale<=1.0f){ scale =1.0f;state =10; }
			}else if(state==5){
				// At 0.3 per second a swing from 0.9 to 1.1 takes about 0.67 s; pulseScale holds
				// the next target.
				if(pulseScale==1.1f){
					scale +=0.3f*delta;
					if(scale>=pulseScale){ scale =pulseScale;pulseScale =0.9f; }
				}else{
					scale -=0.3f*delta;
					if(scale<=pulseScale){ scale =pulseScale;pulseScale =1.1f; }
				}
			}

			// Centered sprites scale about their middle, others about the corner at (x,y).
			if(centered){
				batch.draw(region,x-width/2,y-height/2,width/2,height/2,region.getRegionWidth(),region.getRegionHeight(),scale,scale,0);
			}else{
				batch.draw(region,x   ,y   ,0.0f    ,0.0f     ,region.getRegionWidth(),region.getRegionHeight(),scale,scale,0);
			}
			if(drawn==0) drawn =1;
		}

		return removeNow;
	}

	public BounceSprite(int x,int y,Boolean centered,TextureRegion region,boolean scaled){
		this.x =x;
		this.y =y;
		this.originalRegion =region;
		this.region =originalRegion;
		this.width =originalRegion.getRegionWidth();
		this.height =originalRegion.getRegionHeight();
		this.centered =centered;
		this.scaled =scaled;
		if(!scaled) scale =1.0f;
	}

	public int getX(){
		return x;
	};

	public void setState(int state){
		this.state =state;
	};

	public void setDisabled(boolean disabled){
		this.disabled =disabled;
	};

	public boolean hitTest(int checkX,int checkY){
		return hitTestAt(checkX,checkY,TimeUtils.millis());
	};

	public boolean render(SpriteBatch batch,float delta){
		return updateAndDraw(batch,delta,TimeUtils.millis());
	};

	public boolean renderAt(SpriteBatch batch,int newX,int newY,float delta){

		x =newX;
		y =newY;

		return updateAndDraw(batch,delta,TimeUtils.millis());
	};

	public void setPulsing(boolean pulsing){
		this.pulsing =pulsing;

	};
}
