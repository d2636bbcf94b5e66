/*
 * Holds one particle effect, chosen by an integer type, and plays it frame by frame. The
 * constructor sizes parallel per-particle arrays for position, velocity, angle, scale, alpha and
 * sometimes an extra slot, then seeds them from a start point, a target point and a count. Each
 * renderFrame call draws every particle into an open SpriteBatch and advances it by deltaTime.
 * renderFrame returns true once the effect is over, though several types never return true. Some
 * types give arrays other meanings, such as angle as a target scale or velX as a phase counter.
 */
package com.ixdabex.effects;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

/**
 * A particle effect of one of several types. The type, given to the constructor,
 * selects how the particles are spawned, animated and drawn.
 */
public class EffectParticles {
	/**
	 * Picks both the spawn branch in the constructor and the render branch in renderFrame; any
	 * other value leaves the arrays null and count 0, and renderFrame then draws nothing and
	 * returns false.
	 */
	private int type;
	/**
	 * Starts at 0; only type 5 changes it itself, raising it to 1 when its leading particle
	 * reaches the target, and callers may overwrite it through setState.
	 */
	private int state;
	/**
	 * Number of particles, except for type 6, where the arrays have length 1 and count is the
	 * number of ray pairs drawn.
	 */
	private int count;
	/**
	 * Target point for types 1 and 5; for types 3, 4, 6, 11 to 14 it is the start point, where
	 * rays are anchored or recycled particles return.
	 */
	private int originX, originY;
	/**
	 * Per particle for types 1 and 17 (drop height, gum region index); a single recycle counter in
	 * extra[0] for type 3.
	 */
	private float extra[];
	private float posX[], posY[];
	private float velX[], velY[];
	/**
	 * Rotation in degrees for most types, but for type 4 it holds the scale a particle grows or
	 * shrinks towards.
	 */
	private float angle[];
	private float scale[];
	/**
	 * Many types only call setColor when alpha is below 1, so a start above 1 holds a particle
	 * fully opaque first: alpha 1.5 falling at 0.5 per second stays opaque for 1 second, then
	 * fades out over 2.
	 */
	private float alpha[];
	
	/**
	 * Centres the region on (x, y) and scales and rotates it about its own centre; the halves use
	 * integer division, so a 33-pixel-wide region is shifted by 16.
	 */
	private void drawRegion(SpriteBatch batch, TextureRegion region, float x, float y, float s, float r){
		batch.draw(
			region,
			x-(region.getRegionWidth()/2),
			y-(region.getRegionHeight()/2),
			region.getRegionWidth()/2,
			region.getRegionHeight()/2,
			region.getRegionWidth(),
			region.getRegionHeight(),
			s, s, r
		);
	}
	
	/**
	 * sx, sy is the start point, tx, ty the target and num the particle count. Types 5, 7, 8 and
	 * 16 need num of at least 1 and types 11 to 13 at least 2, because they write slots 0 and 1
	 * directly.
	 */
	public EffectParticles(int sx, int sy, int tx, int ty, int num, int type){
		this.type = type;
		int i;
		
		// Particles start invisible within 50 of the source; velX holds the whole horizontal gap
		// from source to target, which renderFrame uses as the swing distance, not as a speed.
		if(type == 1){
			count = num;
			alpha = new float[count];
			posX = new float[count];
			posY = new float[count];
			scale = new float[count];
			extra = new float[count];
			originX = tx;
			originY = ty;
			velX = new float[count];
			velY = new float[count];
			
			for(i=0; i<count; i++){
				posX[i] = sx + MathUtils.random(-50, 50);
				posY[i] = sy + MathUtils.random(-50, 50);
				alpha[i] = 0;
				scale[i] = MathUtils.random(1,4)/10f;
				velX[i] = sx-tx;
				// The vertical drop that normalises the swing in renderFrame, at least the 50 that
				// particles start apart, so a level source and target still fall and divide.
				extra[i] = Math.max(50, Math.abs(sy-ty));
				// Drops shorter than 350 get proportionally slower falls: a drop of 175 gives 0.5
				// times 200 to 300, so 100 to 150 per second, while longer drops get 200 to 350.
				if(extra[i] < 350){
					velY[i] = (extra[i] / 350f) * MathUtils.random(200, 300);
				} else velY[i] = MathUtils.random(200, 350);
			}
		} else if(type == 2){
			// Plain burst: particles spread with random speeds in both axes while they shrink,
			// fade and spin.
			count = num;
			posX = new float[count];
			posY = new float[count];
			scale = new float[count];
			angle = new float[count];
			alpha = new float[count];
			velX = new float[count];
			velY = new float[count];
			
			for(i=0; i<count; i++){
				posX[i] = sx+MathUtils.random(-10, 10);
				posY[i] = sy+MathUtils.random(-10, 10);
				scale[i] = MathUtils.random(3,6)/10f;
				angle[i] = MathUtils.random(0,360);
				alpha[i] = MathUtils.random(10, 15)/10f;
				velY[i] = MathUtils.random(-80, 80);
				velX[i] = MathUtils.random(-80, 80);
			}
		} else if(type == 3){
			// Every particle starts exactly at the source, and extra[0], starting at 0, counts how
			// many faded particles renderFrame has respawned.
			count = num;
			posX = new float[count];
			posY = new float[count];
			scale = new float[count];
			angle = new float[count];
			alpha = new float[count];
			originX = sx;
			originY = sy;
			extra = new float[1];
			velX = new float[count];
			velY = new float[count];
			
			for(i=0; i<count; i++){
				posX[i] = sx;
				posY[i] = sy;
				scale[i] = MathUtils.random(3,10)/10f;
				angle[i] = MathUtils.random(0,250);
				alpha[i] = MathUtils.random(1, 10)/10f;
				velY[i] = MathUtils.random(-400, 400);
				velX[i] = MathUtils.random(-400, 400);
			}
		} else if(type == 4){
			// Pulses scattered up to 300 and 600 around the source. scale starts at 0 and grows
			// towards the target held in angle (0.3 to 1.0). velY stays 0 and counts moves, and
			// velX, 0 to 100, counts phases.
			count = num;
			posX = new float[count];
			posY = new float[count];
			scale = new float[count];
			angle = new float[count];
			alpha = new float[count];
			originX = sx;
			originY = sy;
			velX = new float[count];
			velY = new float[count];
			
			for(i=0; i<count; i++){
				posX[i] = sx+MathUtils.random(-300, 300);
				posY[i] = sy+MathUtils.random(-600, 600);
				scale[i] = 0;
				angle[i] = MathUtils.random(3,10)/10f;
				alpha[i] = 0;
				velX[i] = MathUtils.random(0,100);
			}
		} else if(type == 5){
			// Slot 0 is the leader. With speed 1.2 times the offset it reaches the target after
			// about 0.83 seconds, where renderFrame clamps it, while the other slots form its
			// trail.
			count = num;
			posX = new float[count];
			posY = new float[count];
			scale = new float[count];
			angle = new float[count];
			alpha = new float[count];
			originX = tx;
			originY = ty;
			velX = new float[count];
			velY = new float[count];
			
			posX[0] = sx;
			posY[0] = sy;
			scale[0] = 1;
			alpha[0] = 1;
			angle[0] = MathUtils.random(0,180);
			velX[0] = (tx-sx)*1.2f;
			velY[0] = (ty-sy)*1.2f;
			
			for(i=1; i<count; i++){
				posX[i] = sx;
				posY[i] = sy;
				scale[i] = MathUtils.random(3,7)/10f;
				velX[i] = MathUtils.random(-300, 300);
				velY[i] = MathUtils.random(-300, 300);
				alpha[i] = MathUtils.random(3,15)/10f;
				angle[i] = MathUtils.random(0,180);
			}
		} else if(type == 6){ //Rotating ring of rays
			// All rays share one scale, angle and alpha, so the one-element arrays are enough
			// whatever count is.
			count = num;
			posX = new float[1];
			posY = new float[1];
			scale = new float[1];
			angle = new float[1];
			alpha = new float[1];
			originX = sx;
			originY = sy;
			alpha[0] = 1;
			scale[0] = 0.4f;
		} else if(type == 7 || type == 16){ //Additive burst with scattered particles
			// Slot 0 is a central flash that starts small at 0.1 and grows; the remaining slots
			// are sparks spread around it.
			count = num;
			posX = new float[count];
			posY = new float[count];
			scale = new float[count];
			angle = new float[count];
			alpha = new float[count];
			velX = new float[count];
			velY = new float[count];
			
			posX[0] = sx;
			posY[0] = sy;
			scale[0] = 0.1f;
			alpha[0] = 1;
			
			for(i=1; i<count; i++){
				posX[i] = sx+MathUtils.random(-10, 10);
				posY[i] = sy+MathUtils.random(-10, 10);
				scale[i] = MathUtils.random(3,6)/10f;
				angle[i] = MathUtils.random(0,360);
				alpha[i] = MathUtils.random(10, 15)/10f;
				velY[i] = MathUtils.random(-80, 80);
				velX[i] = MathUtils.random(-80, 80);
			}
		} else if(type == 8){ //Score chunks
			// Chunks start with a negative vertical speed that renderFrame raises by 150 per
			// second, so they slow and reverse; a start of -140 reaches zero after about 0.93
			// seconds.
			count = num;
			posX = new float[count];
			posY = new float[count];
			scale = new float[count];
			angle = new float[count];
			alpha = new float[count];
			velX = new float[count];
			velY = new float[count];
			
			posX[0] = sx;
			posY[0] = sy;
			scale[0] = 0.1f;
			alpha[0] = 1;
			
			for(i=1; i<count; i++){
				posX[i] = sx+MathUtils.random(-30, 30);
				posY[i] = sy+MathUtils.random(-30, 30);
				scale[i] = MathUtils.random(5,10)/10f;
				angle[i] = MathUtils.random(0,360);
				alpha[i] = MathUtils.random(15, 20)/10f;
				velY[i] = MathUtils.random(-140, -50);
				velX[i] = MathUtils.random(-40, 40);
			}
		} else if(type == 9 || type == 10){ //Particles shrinking as they fade out
			// Same spawn as type 2 without a rotation array, since these are drawn unrotated.
			count = num;
			posX = new float[count];
			posY = new float[count];
			scale = new float[count];
			alpha = new float[count];
			velX = new float[count];
			velY = new float[count];
			
			for(i=0; i<count; i++){
				posX[i] = sx+MathUtils.random(-10, 10);
				posY[i] = sy+MathUtils.random(-10, 10);
				scale[i] = MathUtils.random(3,10)/10f;
				alpha[i] = MathUtils.random(10, 15)/10f;
				velY[i] = MathUtils.random(-80, 80);
				velX[i] = MathUtils.random(-80, 80);
			}
		} else if(type == 14){ //Coloured particles respawning at the origin
			// Starts the same way as type 3, but with slower particles; renderFrame respawns them
			// at the source without limit.
			count = num;
			posX = new float[count];
			posY = new float[count];
			scale = new float[count];
			angle = new float[count];
			alpha = new float[count];
			originX = sx;
			originY = sy;
			extra = new float[1];
			velX = new float[count];
			velY = new float[count];
			
			for(i=0; i<count; i++){
				posX[i] = sx;
				posY[i] = sy;
				scale[i] = MathUtils.random(2,5)/10f;
				angle[i] = MathUtils.random(0,250);
				alpha[i] = MathUtils.random(1, 10)/10f;
				velY[i] = MathUtils.random(-50, 50);
				velX[i] = MathUtils.random(-50, 50);
			}
		} else if(type == 15){ //Clouds spread over the screen
			// Positions ignore sx and sy and fill a fixed area of x -50 to 770 and y -20 to 650;
			// each cloud drifts left or right with equal chance.
			count = num;
			posX = new float[count];
			posY = new float[count];
			scale = new float[count];
			alpha = new float[count];
			velX = new float[count];
			
			for(i=0; i<count; i++){
				posX[i] = MathUtils.random(-50,770);
				posY[i] = MathUtils.random(-20, 650);
				scale[i] = MathUtils.random(5,10)/10f;
				alpha[i] = MathUtils.random(7,9)/10f;
				velX[i] = MathUtils.random(5, 40);
				if(MathUtils.random(0,1) == 1) velX[i]*=-1;
			}
		} else if(type == 11 || type == 12 || type == 13){ //Final star
			// Slot 0 is the star, starting at twice its size and invisible; slot 1 holds only the
			// ring's scale, alpha and angle; slots from 2 on are sparks.
			count = num;
			posX = new float[count];
			posY = new float[count];
			scale = new float[count];
			angle = new float[count];
			alpha = new float[count];
			velX = new float[count];
			velY = new float[count];
			
			posX[0] = sx;
			posY[0] = sy;
			scale[0] = 2;
			alpha[0] = 0;
			originX = sx;
			originY = sy;
			alpha[1] = 1;
			scale[1] = 0;
			
			for(i=2; i<count; i++){
				posX[i] = sx+MathUtils.random(-10, 10);
				posY[i] = sy+MathUtils.random(-10, 10);
				scale[i] = MathUtils.random(5,12)/10f;
				angle[i] = MathUtils.random(0,360);
				alpha[i] = MathUtils.random(12, 18)/10f;
				velY[i] = MathUtils.random(-100, 100);
				velX[i] = MathUtils.random(-100, 100);
			}
		} else if(type == 17){ //Burst of randomly chosen gum pieces
			// Each piece moves 150 to 200 per second on each axis with a random sign, so it heads
			// off diagonally; extra picks one of three gum regions.
			count = num;
			posX = new float[count];
			posY = new float[count];
			scale = new float[count];
			alpha = new float[count];
			velX = new float[count];
			velY = new float[count];
			angle = new float[count];
			extra = new float[count];
			
			for(i=0; i<count; i++){
				posX[i] = sx+MathUtils.random(-10, 10);
				posY[i] = sy+MathUtils.random(-10, 10);
				scale[i] = MathUtils.random(9,12)/10f;
				angle[i] = MathUtils.random(0,360);
				alpha[i] = MathUtils.random(11, 13)/10f;
				velY[i] = MathUtils.random(150, 200);
				if(MathUtils.random(0,1) == 1) velY[i]*=-1;
				velX[i] = MathUtils.random(150, 200);
				if(MathUtils.random(0,1) == 1) velX[i]*=-1;
				
				extra[i] = MathUtils.random(0,2);
			}
		}
	}
	
	public int getType(){
		return type;
	}
	
	public void setState(int state){
		this.state = state;
	}
	
	public int getState(){
		return state;
	}
	
	/**
	 * Draws and advances every particle of this effect by deltaTime. The batch must already be
	 * begun, and the method leaves its colour white and its blend function standard. It returns
	 * true only when the effect's own end condition holds.
	 */
	public boolean renderFrame(SpriteBatch batch, float deltaTime){
		int i;
		boolean finish = false;
		
		if(type == 1){
			finish = true;
			float tempX;
			for(i=0; i<count; i++){
				//Particles swing in towards the target column as they descend
				tempX = posX[i] - velX[i]*(float)Math.pow((extra[i]-(posY[i]-originY))/extra[i], 8);
				// The spawn spread of up to 50 can carry a particle past the target column, so the
				// drawn position is held at that column instead.
				if(tempX < originX && velX[i] > 0) tempX = originX;
				else if(tempX > originX && velX[i] < 0) tempX = originX;
				
				batch.setColor(1, 1, 1, alpha[i]);
				drawRegion(batch, Assets.particleRegions[0], tempX, posY[i], scale[i], 0);
				
				// Fades in while more than 50 above the target and fades out once within 60 of the
				// target column horizontally.
				if(alpha[i] < 1 && posY[i]-originY > 50f){
					alpha[i] += 2f*deltaTime;
					if(alpha[i] > 1) alpha[i] = 1;
				} else if(Math.abs(tempX-originX) < 60f){
					alpha[i] -= 3f*deltaTime;
					if(alpha[i] < 0) alpha[i] = 0;
				}
				
				// The clamp below stops each particle exactly at originY, so this test ends
				// motion, and finish stays true only when every particle has landed.
				if(posY[i] != originY){
					finish = false;
					posY[i] -= velY[i]*deltaTime;
					// Within the last 150 of the drop, speed falls by 100 per second until it is
					// 50 or less.
					if(posY[i]-originY < 150f && velY[i] > 50f) velY[i] -= 100f*deltaTime;
					if(posY[i] < originY) posY[i] = originY;
				}
				
			}
			
			batch.setColor(1,1,1,1);
			if(finish) return true;			
		} else if(type == 2){
			finish = true;
			for(i=0; i<count; i++){
				// A particle is finished once alpha or scale goes negative; finish stays true only
				// if all are.
				if(alpha[i] < 0 || scale[i] < 0) continue;
				if(alpha[i] < 1) batch.setColor(1, 1, 1, alpha[i]);
				drawRegion(batch, Assets.particleRegions[1], posX[i], posY[i], scale[i], angle[i]);
				posX[i] += velX[i]*deltaTime;
				posY[i] += velY[i]*deltaTime;
				scale[i] -= 0.15f*deltaTime;
				alpha[i] -= 0.5f*deltaTime;
				angle[i] += 100f*deltaTime;
				finish = false;
				batch.setColor(1,1,1,1);
			}
			return finish;
		} else if(type == 3){
			finish = true;
			for(i=0; i<count; i++){
				if(alpha[i] < 0) continue;
				
				// i%5 is tested first, so index 10 takes the first colour, 8 the second, 6 the
				// third, 2 the fourth, and odd non-multiples such as 7 stay white.
				if(i%5 == 0) batch.setColor(0.4f, 1, 1, alpha[i]);
				else if(i%4 == 0) batch.setColor(0.4f, 0.4f, 1, alpha[i]);
				else if(i%3 == 0) batch.setColor(1, 0.4f, 0.4f, alpha[i]);
				else if(i%2 == 0) batch.setColor(0.4f, 1, 0.4f, alpha[i]);
				else batch.setColor(1, 1, 1, alpha[i]);
				
				drawRegion(batch, Assets.particleRegions[1], posX[i], posY[i], scale[i], angle[i]);
				if(alpha[i] > 0){
					posX[i] += velX[i]*deltaTime;
					posY[i] += velY[i]*deltaTime;
					// Rotation doubles as a delay: at 200 degrees a second a particle starting at
					// angle 0 waits 1 second before it begins to fade.
					if(angle[i] > 200){
						alpha[i] -= 1.5f*deltaTime;
					}
					angle[i] += 200f*deltaTime;
					finish = false;
					
					//Recycle faded particles, at most count*3 times in total
					if(alpha[i] <= 0 && extra[0] < count*3){
						extra[0]++;
						posX[i] = originX;
						posY[i] = originY;
						scale[i] = MathUtils.random(3,10)/10f;
						angle[i] = MathUtils.random(0,90);
						alpha[i] = 1;
						velY[i] = MathUtils.random(-400, 400);
						velX[i] = MathUtils.random(-400, 400);
					}
				}
			}
			batch.setColor(1,1,1,1);
			return finish;
		} else if(type == 4){ //Particles growing and shrinking in place, then moving elsewhere
			for(i=0; i<count; i++){
				// velY gains 10 at each move, so after the sixth move it is 60 and the particle is
				// skipped for good; this type still never returns true.
				if(velY[i] > 50) continue;
				batch.setColor(1, 1, 1, alpha[i]);
				drawRegion(batch, Assets.particleRegions[2], posX[i], posY[i], scale[i], 0);
				// Grow phase: when scale reaches the target, angle becomes 0.1, the floor for the
				// shrink phase.
				if(scale[i] < angle[i]){
					scale[i] += 0.8f*deltaTime;
					if(alpha[i] < 1){
						alpha[i] += 1.5f*deltaTime;
						if(alpha[i] > 1) alpha[i] = 1;
					}
					
					if(scale[i] >= angle[i]){
						scale[i] = angle[i];
						angle[i] = 0.1f;
						velX[i] += 50f;
					}
				} else if(scale[i] > angle[i]){
					scale[i] -= 0.8f*deltaTime;
					// Below 0.3 the opacity follows the scale, so scale 0.15 gives alpha 0.5.
					if(scale[i] < 0.3f) alpha[i] = (scale[i]/0.3f);
					
					if(scale[i] <= angle[i]){
						alpha[i] = 0;
						scale[i] = angle[i];
						angle[i] = 1;
						velX[i] += 50f;
						
						// velX gains 50 at the end of each phase, so from any start in 0 to 100 it
						// is at least 100 after a grow and a shrink, and every pulse ends with a
						// move to a new random spot.
						if(velX[i] >= 100){
							velY[i] += 10;
							alpha[i] = 0;
							scale[i] = 0;
							angle[i] = MathUtils.random(5,10)/10f;
							velX[i] = 0;
							posX[i] = originX + MathUtils.random(-300, 300);
							posY[i] = originY + MathUtils.random(-600, 600);
						}
					}
				}
				batch.setColor(1,1,1,1);
				
			}
		} else if(type == 5){ //Leading particle flying to the target with a trail
			// The leader moves at constant speed and is clamped at the target on each axis
			// separately, so one axis can arrive before the other.
			batch.setColor(1, 1, 1, alpha[0]);
			drawRegion(batch, Assets.particleRegions[1], posX[0], posY[0], scale[0], angle[0]);
			
			posX[0] += velX[0]*deltaTime;
			if(velX[0] > 0 && posX[0] > originX) posX[0] = originX;
			else if(velX[0] < 0 && posX[0] < originX) posX[0] = originX;
			
			posY[0] += velY[0]*deltaTime;
			if(velY[0] > 0 && posY[0] > originY) posY[0] = originY;
			else if(velY[0] < 0 && posY[0] < originY) posY[0] = originY;
			
			// Once at the target the leader fades at 2.5 per second, gone in 0.4 seconds, and
			// state changes from 0 to 1 only on the first frame there.
			if(posX[0] == originX && posY[0] == originY){
				alpha[0] -= 2.5f*deltaTime;
				if(state == 0) state = 1;
				if(alpha[0] <= 0){
					alpha[0] = 0;
					finish = true;
				}
			}
			
			angle[0] += 300*deltaTime;
			// Any trail particle still visible sets finish back to false, so the effect ends only
			// when the leader and the trail have both faded.
			for(i=1; i<count; i++){
				if(alpha[i] > 1) batch.setColor(1, 1, 1, 1);
				else batch.setColor(1, 1, 1, alpha[i]);
				drawRegion(batch, Assets.particleRegions[1], posX[i], posY[i], scale[i], angle[i]);
				if(alpha[i] > 0){
					alpha[i] -= 1f*deltaTime;
					finish = false;
					if(alpha[i] <= 0){
						alpha[i] = 0;
						// Faded trail particles respawn at the leader's current spot only while it
						// is still travelling, so after arrival the trail dies out.
						if(posX[0] != originX || posY[0] != originY){
							alpha[i] = MathUtils.random(8,15)/10f;
							posX[i] = posX[0];
							posY[i] = posY[0];
							scale[i] = MathUtils.random(3,7)/10f;
							velX[i] = MathUtils.random(-100, 100);
							velY[i] = MathUtils.random(-100, 100);
							angle[i] = MathUtils.random(0, 180);
						}
					}
				}
				
				posX[i] += velX[i]*deltaTime;
				posY[i] += velY[i]*deltaTime;
				angle[i] += 100*deltaTime;
			}
			batch.setColor(1,1,1,1);
			
			return finish;
		} else if(type == 6){ //Rotating ring of rays
			// Each i draws two rays at i*45 degrees, turning in opposite directions. The pivot is
			// the left edge's middle, so each ray reaches out from the origin. Scale grows from
			// 0.4 to 1 in 1.2 seconds, and the effect never finishes.
			batch.setColor(1, 1, 1, alpha[0]);
			for(i=0; i < count; i++){
				batch.draw(
					Assets.particleRegions[3],
					originX, originY-(Assets.particleRegions[3].getRegionHeight()/2),
					0f,
					Assets.particleRegions[3].getRegionHeight()/2,
					Assets.particleRegions[3].getRegionWidth(),
					Assets.particleRegions[3].getRegionHeight(),
					scale[0], scale[0],
					i*45 + angle[0]
				);
				batch.draw(
					Assets.particleRegions[3],
					originX, originY-(Assets.particleRegions[3].getRegionHeight()/2),
					0f,
					Assets.particleRegions[3].getRegionHeight()/2,
					Assets.particleRegions[3].getRegionWidth(),
					Assets.particleRegions[3].getRegionHeight(),
					scale[0], scale[0],
					i*45 + -angle[0]
				);
			}
			
			angle[0] += 100f*deltaTime;
			if(scale[0] + (0.5f*deltaTime) < 1) scale[0] += 0.5f*deltaTime;
			else scale[0] = 1;
			
			batch.setColor(1,1,1,1);
			return false;
		} else if(type == 7){ //Additive burst
			// The flash uses additive blending, and the standard blend is restored before the
			// sparks are drawn.
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			
			batch.setColor(1, 1, 1, alpha[0]);
			drawRegion(batch, Assets.particleRegions[4], posX[0], posY[0], scale[0], angle[0]);
			batch.setColor(1,1,1,1);
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			scale[0] += 2.5f*deltaTime;
			angle[0] += 300f*deltaTime;
			// At 2.5 per second the flash grows from 0.1 to full size in about 0.36 seconds and
			// only then fades; finish is set here, but any live spark clears it below.
			if(scale[0] > 1){
				scale[0] = 1;
				alpha[0] -= 1f*deltaTime;
				if(alpha[0] <= 0){
					alpha[0] = 0;
				}
				finish = true;
			}
			for(i=1; i<count; i++){
				if(alpha[i] < 0) continue;
				if(alpha[i] < 1) batch.setColor(1, 1, 1, alpha[i]);
				drawRegion(batch, Assets.particleRegions[1], posX[i], posY[i], scale[i], angle[i]);
				posX[i] += velX[i]*deltaTime;
				posY[i] += velY[i]*deltaTime;
				alpha[i] -= 0.5f*deltaTime;
				angle[i] += 100f*deltaTime;
				finish = false;
				batch.setColor(1,1,1,1);
			}
			return finish;
		} else if(type == 8){ //Score chunks
			finish = true;
			for(i=0; i<count; i++){
				if(alpha[i] < 0) continue;
				if(alpha[i] < 1) batch.setColor(1, 1, 1, alpha[i]);
				// Chunks cycle through five score regions by index.
				drawRegion(batch, Assets.scoreRegions[i%5], posX[i], posY[i], scale[i], angle[i]);
				posX[i] += velX[i]*deltaTime;
				posY[i] += velY[i]*deltaTime;
				velY[i] += 150f*deltaTime;
				alpha[i] -= 0.5f*deltaTime;
				angle[i] += 50f*deltaTime;
				finish = false;
				batch.setColor(1,1,1,1);
			}
			return finish;
		} else if(type == 9 || type == 10){ //Particles shrinking as they fade out
			finish = true;
			for(i=0; i<count; i++){
				if(alpha[i] < 0) continue;
				if(alpha[i] < 1) batch.setColor(1, 1, 1, alpha[i]);
				// type-4 maps 9 to region 5 and 10 to region 6. Scale is multiplied by alpha, so a
				// particle starting at alpha 1.5 is drawn at one and a half times its size and
				// shrinks as it fades.
				drawRegion(batch, Assets.particleRegions[type-4], posX[i], posY[i], scale[i]*alpha[i], 0);
				posX[i] += velX[i]*deltaTime;
				posY[i] += velY[i]*deltaTime;
				alpha[i] -= 0.5f*deltaTime;
				finish = false;
				batch.setColor(1,1,1,1);
			}
			return finish;
		} else if(type == 16){ //Additive burst
			// Same flow as type 7, but the flash uses region 0.
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			
			batch.setColor(1, 1, 1, alpha[0]);
			drawRegion(batch, Assets.particleRegions[0], posX[0], posY[0], scale[0], angle[0]);
			batch.setColor(1,1,1,1);
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			scale[0] += 2.5f*deltaTime;
			angle[0] += 300f*deltaTime;
			if(scale[0] > 1){
				scale[0] = 1;
				alpha[0] -= 1f*deltaTime;
				if(alpha[0] <= 0){
					alpha[0] = 0;
				}
				finish = true;
			}
			for(i=1; i<count; i++){
				if(alpha[i] < 0) continue;
				if(alpha[i] < 1) batch.setColor(1, 1, 1, alpha[i]);
				drawRegion(batch, Assets.particleRegions[1], posX[i], posY[i], scale[i], angle[i]);
				posX[i] += velX[i]*deltaTime;
				posY[i] += velY[i]*deltaTime;
				alpha[i] -= 0.5f*deltaTime;
				angle[i] += 100f*deltaTime;
				finish = false;
				batch.setColor(1,1,1,1);
			}
			return finish;
		} else if(type == 11 || type == 12 || type == 13){ //Final star burst
			// The rays appear only after the star has settled at scale 1 and stay until the ring
			// has reached full size and faded to zero.
			if(scale[0] == 1 && (alpha[1] > 0 || scale[1] != 1)){
				batch.setColor(1, 1, 1, alpha[1]);
				for(i=0; i<8; i++){
					batch.draw(
						Assets.particleRegions[3],
						originX, originY-(Assets.particleRegions[3].getRegionHeight()/2),
						0f,
						Assets.particleRegions[3].getRegionHeight()/2,
						Assets.particleRegions[3].getRegionWidth(),
						Assets.particleRegions[3].getRegionHeight(),
						scale[1], scale[1],
						i*45 + angle[1]
					);
					batch.draw(
						Assets.particleRegions[3],
						originX, originY-(Assets.particleRegions[3].getRegionHeight()/2),
						0f,
						Assets.particleRegions[3].getRegionHeight()/2,
						Assets.particleRegions[3].getRegionWidth(),
						Assets.particleRegions[3].getRegionHeight(),
						scale[1], scale[1],
						i*45 +-angle[1]
					);
				}
				
				angle[1] += 100f*deltaTime;
				// The ring grows from 0 to 1 in 1.25 seconds and then fades at 0.7 per second;
				// once a step would leave 0.1 or less, alpha snaps to 0.
				if(scale[1] + (0.8f*deltaTime) < 1) scale[1] += 0.8f*deltaTime;
				else{
					scale[1] = 1;
					if(alpha[1]-(0.7f*deltaTime) > 0.1f) alpha[1] -= 0.7f*deltaTime;
					else alpha[1] = 0;
				}
				
				batch.setColor(1,1,1,1);
			}
			
			batch.setColor(1, 1, 1, alpha[0]);
			// type-11 selects star region 0, 1 or 2.
			drawRegion(batch, Assets.finalStarRegions[type-11], posX[0], posY[0], scale[0], 0);
			batch.setColor(1,1,1,1);
			
			if(alpha[0] < 1){
				alpha[0] += 3f*deltaTime;
				if(alpha[0] >= 1) alpha[0] = 1;
			}
			// The star shrinks from 2 to 1 in about 0.67 seconds. scale is then set to exactly 1,
			// so this branch is never entered again and the sound plays once.
			if(scale[0] != 1){
				scale[0] -= 1.5f*deltaTime;
				if(scale[0] <= 1){
					scale[0] = 1;
					
					Audio.playSound(7);
				}
			} else {
				// Sparks move only after the star settles, and this type always returns false.
				for(i=2; i<count; i++){
					if(alpha[i] < 0) continue;
					if(alpha[i] < 1) batch.setColor(1, 1, 1, alpha[i]);
					drawRegion(batch, Assets.particleRegions[1], posX[i], posY[i], scale[i]*alpha[i], angle[i]);
					posX[i] += velX[i]*deltaTime;
					posY[i] += velY[i]*deltaTime;
					alpha[i] -= 0.5f*deltaTime;
					angle[i] += 100f*deltaTime;
					batch.setColor(1,1,1,1);
				}
			}
		} else if(type == 14){ //Coloured particles respawning at the origin
			finish = true;
			for(i=0; i<count; i++){
				if(i%5 == 0) batch.setColor(0.4f, 1, 1, alpha[i]);
				else if(i%4 == 0) batch.setColor(0.4f, 0.4f, 1, alpha[i]);
				else if(i%3 == 0) batch.setColor(1, 0.4f, 0.4f, alpha[i]);
				else if(i%2 == 0) batch.setColor(0.4f, 1, 0.4f, alpha[i]);
				else batch.setColor(1, 1, 1, alpha[i]);
				
				drawRegion(batch, Assets.particleRegions[1], posX[i], posY[i], scale[i], angle[i]);
				posX[i] += velX[i]*deltaTime;
				posY[i] += velY[i]*deltaTime;
				
				alpha[i] -= 0.5f*deltaTime;
				angle[i] += 200f*deltaTime;
				
				// Particles respawn without limit, so this type returns false whenever it has any
				// particles.
				if(alpha[i] <= 0){
					posX[i] = originX;
					posY[i] = originY;
					scale[i] = MathUtils.random(2,5)/10f;
					angle[i] = MathUtils.random(0,90);
					alpha[i] = MathUtils.random(5, 10)/10f;
					velY[i] = MathUtils.random(-50, 50);
					velX[i] = MathUtils.random(-50, 50);
				}
				finish = false;
			}
			batch.setColor(1,1,1,1);
			return finish;
		} else if(type == 15){ //Drifting clouds that wrap around the screen
			for(i=0; i<count; i++){
				batch.setColor(1, 1, 1, alpha[i]);
				drawRegion(batch, Assets.cloudRegion, posX[i], posY[i], scale[i], 0);
				
				posX[i] += velX[i]*deltaTime;
				// A cloud leaving x -300 to 1020 re-enters from the side opposite its motion at a
				// new random height.
				if(posX[i] < -300 || posX[i] > 1020){
					if(velX[i] > 0) posX[i] = MathUtils.random(-290, -200);
					else posX[i] = MathUtils.random(920, 1010);
					posY[i] = MathUtils.random(-20, 650);
				}
			}
			batch.setColor(1,1,1,1);
			return false; //never finishes
		} else if(type == 17){ //Burst of randomly chosen gum pieces
			finish = true;
			for(i=0; i<count; i++){
				if(alpha[i] < 0) continue;
				if(alpha[i] < 1) batch.setColor(1, 1, 1, alpha[i]);
				
				drawRegion(batch, Assets.gumRegions[(int)(extra[i])], posX[i], posY[i], scale[i], angle[i]);
				// Pieces move, grow and spin only while alpha is above 1, for 0.2 to 0.6 seconds
				// given starts of 1.1 to 1.3, then fade in place over 2 seconds.
				if(alpha[i] > 1){
					posX[i] += velX[i]*deltaTime;
					posY[i] += velY[i]*deltaTime;
					scale[i] += 1f*deltaTime;
					angle[i] += 150f*deltaTime;
				}
				alpha[i] -= 0.5f*deltaTime;
				finish = false;
				batch.setColor(1,1,1,1);
			}
			// True only once every piece has faded below zero.
			if(finish) return true;
		}
		
		// Reached by types 4 and 11 to 13, by types 1 and 17 before they are done, and by unknown
		// types, all of which report not finished.
		return false;
	}
}
