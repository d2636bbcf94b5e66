/*
 * Animates one sprite per render call, with the numeric type choosing the motion: straight moves
 * to an end point, scale pops that overshoot and settle, fades, spins and a bounce. Each
 * constructor prepares the fields that particular types read, and frameState steps through a
 * type's phases. render returns true when a finishing type completes; types 0, 3, 5 and 7 only
 * advance frameState and never return true. All rates are multiplied by deltaTime, so they are per
 * second.
 */
package com.ixdabex.effects;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class SpriteEffect {
	public float x,y;
	/**
	 * frameState is the phase counter; mode is read only by type 15 to pick a glow (15) or paired
	 * particles (12 or 13).
	 */
	public int frameState, mode;
	public int type;
	/**
	 * The angle that types 3 and 9 turn to; the caller sets it, as it sets frameState.
	 */
	public float targetAngle;
	private TextureRegion region;
	private float scale=1;
	private float targetScale=1, angle;
	private float alpha=1;
	
	/**
	 * Types 0, 8 and 10 treat the velocities as magnitudes, with movingRight and movingUp giving
	 * direction; types 1 and 15 store signed values; type 9 reuses velocityX as a turn speed.
	 */
	private float startX, startY, endX, endY, velocityX, velocityY;
	private boolean movingRight = false, movingUp = false;
	
	/**
	 * Built only for types 8 and 15 by the moving constructors; render for those types
	 * dereferences it.
	 */
	private FrameAnimation animation;

	/**
	 * Type 2 with targetScale left at 1, so the pop climbs to 1.1, drops to 0.9 and settles at 1.
	 */
	public SpriteEffect(int x, int y, float startScale) {
		this.x = x;
		this.y = y;
		this.type = 2;
		this.scale = startScale;
	}
	

	public SpriteEffect(int x, int y, float scale, float targetScale, int type) {
		this.type = type;
		this.x = x;
		this.y = y;
		this.scale = scale;
		this.targetScale = targetScale;
		if (type == 11) this.alpha = 1f;
	}
	
	public SpriteEffect(int startX, int startY, int targetX, int targetY, float targetScale, int type, int duration) {
		this.startX = startX;
		this.startY = startY;
		this.x = startX;
		this.y = startY;
		this.type = type;
		this.endX = targetX;
		this.endY = targetY;
		this.scale = targetScale;
		this.targetScale = targetScale;
		if (targetX > startX) movingRight = true;
		else movingRight = false;
		if (targetY > startY) movingUp = true;
		else movingUp = false;
		float multiplier;
		// Speed on the longer axis comes out equal to duration, or to twice duration when y is
		// longer because of the halving; e.g. start (0,0), target (300,100), duration 2 gives
		// multiplier 150, velocityX 2, velocityY about 0.67. When start equals target, multiplier
		// is 0 and both velocities are NaN.
		if (Math.abs(targetX - startX) > Math.abs(targetY - startY))
			multiplier = (float)Math.abs(targetX - startX) / duration;
		else 
			multiplier = (float)Math.abs(targetY - startY) / duration/2.0f;
		if (startX != endX) this.velocityX = Math.abs(targetX - startX)/multiplier;
		else this.velocityX = Math.abs(targetX - startX)/multiplier;
		if (startY != endY) this.velocityY = Math.abs(targetY - startY)/multiplier;
		else this.velocityY = Math.abs(targetY - startY)/multiplier;
		
		// Types 1 and 15 replace those values with signed ones at 1.2 times the offset, so the
		// trip lasts about 0.83 s whatever the distance, e.g. an offset of 100 moves 120 per
		// second.
		if (type == 1) {
			this.velocityX = (targetX - startX)*1.2f;
			this.velocityY = (targetY - startY)*1.2f;
			
		} else if (type == 15) {
			this.velocityX = (targetX - startX)*1.2f;
			this.velocityY = (targetY - startY)*1.2f;
			animation = new FrameAnimation(Assets.starParticleRegions, 0.5f, 0, false);
		}
	}
	

	public SpriteEffect(int startX, int startY, int targetX, int targetY, int type, int duration) {
		this.startX = startX;
		this.startY = startY;
		this.x = startX;
		this.y = startY;
		this.type = type;
		this.endX = targetX;
		this.endY = targetY;
		if (targetX > startX) movingRight = true;
		else movingRight = false;
		if (targetY > startY) movingUp = true;
		else movingUp = false;		
		float multiplier = 1;
		// Same speed rule as the other moving constructor but without halving, so the longer axis
		// moves at duration units per second.
		if (Math.abs(targetX - startX) > Math.abs(targetY - startY))
			multiplier = (float)Math.abs(targetX - startX) / duration;
		else 
			multiplier = (float)Math.abs(targetY - startY) / duration;
		if (startX != endX) this.velocityX = Math.abs(targetX - startX)/multiplier;
		else this.velocityX = Math.abs(targetX - startX)/multiplier;
		if (startY != endY) this.velocityY = Math.abs(targetY - startY)/multiplier;
		else this.velocityY = Math.abs(targetY - startY)/multiplier;
		
		if (type == 8) { // star particle
			scale = 0.5f;
			targetScale = 1.2f;
			// velocityX is a magnitude, so any horizontal offset picks 180 or 0 by direction; only
			// a purely vertical move, where velocityX is 0, reaches the 270 and 90 choices.
			if (velocityX > 0 && movingRight)
				animation = new FrameAnimation(Assets.starParticleRegions, 0.5f, 180, false);
			else if (velocityX > 0 )
				animation = new FrameAnimation(Assets.starParticleRegions, 0.5f, 0, false);
			else if (velocityY > 0 && movingUp)
				animation = new FrameAnimation(Assets.starParticleRegions, 0.5f, 270, false);
			else
				animation = new FrameAnimation(Assets.starParticleRegions, 0.5f, 90, false);
		}
	}
	
	public SpriteEffect(TextureRegion region, int x, int y, float scale, float targetScale, int type) {
		this.type = type;
		// Only types 2, 14, 11, 18 and 19 store anything here; any other type keeps region null
		// and x, y at 0.
		if (type == 2 || type == 14) {
			this.region = region;
			this.x = x;
			this.y = y;
			this.scale = scale;
			this.targetScale = targetScale;
		} else if (type == 11) {
			this.region = region;
			this.x = x;			
			this.y = y;
			this.alpha = 1.0f;
			this.scale = scale;
			this.targetScale = targetScale;
			
		} else if (type == 18) { // Type 18 and 19 are special effects for showing textures 
			this.region = region;
			this.x = x;
			this.y = y;
			this.alpha = 1.0f;
			this.scale = scale;
			this.targetScale = targetScale;
		} else if (type == 19) {
			this.region = region;
			this.x = x;
			this.y = y;
			this.alpha = 1.0f;
			this.scale = scale;
			this.targetScale = targetScale;
		}
	}
	
	private void drawCentered(SpriteBatch batch,TextureRegion region,float offsetX,float offsetY, float scale, float angle) {
		// getRegionWidth and getRegionHeight are ints, so the halves truncate: a width of 31
		// centres on 15.
		batch.draw(region, x-region.getRegionWidth()/2+offsetX, y-region.getRegionHeight()/2+offsetY, 
				region.getRegionWidth() / 2, region.getRegionHeight() / 2, region.getRegionWidth(), 
				region.getRegionHeight(), scale, scale, angle);	
	}
	
	private void drawBottomAligned(SpriteBatch batch,TextureRegion region,float  offsetX,float offsetY, float scale, float angle) {
		// Position matches drawCentered, but the origin is (width/2, height), so scaling and
		// rotation pivot on the region's far edge in y, the bottom under the y-down camera
		// MainGame sets up.
		batch.draw(region,x-region.getRegionWidth()/2+offsetX,y-region.getRegionHeight()/2+offsetY,region.getRegionWidth()/2,region.getRegionHeight(),region.getRegionWidth(),region.getRegionHeight(),scale,scale, angle);
	}
	
	public void setRegion(TextureRegion region) {
		this.region = region;
	}
		
	public boolean render(SpriteBatch batch, TextureRegion region, float deltaTime) {
		TextureRegion texRegion = region;
		// A region passed in takes precedence; the stored one is used only when the argument is
		// null.
		if (region == null && this.region != null) texRegion = this.region;

		// A negative frameState draws nothing and reports the effect as unfinished.
		if (frameState<0) return false;		
		
		// Moves at fixed speeds and snaps to the end when the next step would pass it; on arrival
		// frameState goes from 0 to 1 or from 2 to 3.
		if (type == 0) {
			drawCentered(batch, texRegion, 0, 0, scale, 0);
			if (velocityX != 0) {
				if (movingRight) {
					if ((x+velocityX*deltaTime) < endX) x+=velocityX*deltaTime;
					else x = endX;
				} else {
					if ((x-velocityX*deltaTime) > endX) x-=velocityX*deltaTime;
					else x = endX;
				}
			}
			if (velocityY != 0) {
				if (movingUp) {
					if ((y + velocityY*deltaTime) < endY) y+=velocityY*deltaTime;
					else y = endY;
				} else {
					if ((y - velocityY*deltaTime) > endY) y-=velocityY*deltaTime;
					else y = endY;
				}
			}
			if (y == endY && x == endX && (frameState == 0 || frameState == 2)) {
				frameState++;
			}
		} else if (type == 1) { // similar to 0
			drawCentered(batch, texRegion, 0, 0, scale, 0);
			x+=velocityX*deltaTime;
			if (velocityX>0 && x > endX) x = endX;
			else if (velocityX<0 && x < endX) x = endX;
			y+= velocityY*deltaTime;
			if (velocityY > 0 && y > endY) y = endY;
			else if (velocityY < 0 && y < endY) y = endY;
			// The final position is drawn on the frame before this returns true, since drawing
			// precedes the move.
			if (x == endX && y == endY) return true;
		} else if (type == 2) { // pop: overshoot, then settle at targetScale
			// With targetScale 1 from 0: rises at 1.7 to 1.1 in about 0.65 s, falls at 1 to 0.9 in
			// 0.2 s, rises at 0.5 to 1 in 0.2 s, and the next call returns true.
			drawCentered(batch, texRegion, 0, 0, scale, angle);
			if (frameState == 0) {
				scale += 1.7f*deltaTime;
				if (scale >= targetScale+0.1f) {
					scale = (targetScale + 0.1f);
					frameState++;
				}
			} else if (frameState == 1) {
				scale -= 1f * deltaTime;
				if (scale < targetScale -0.1f) {
					scale = targetScale -0.1f;
					frameState++;
				}
			} else if (frameState == 2) {				
				scale += 0.5f*deltaTime;
				if (scale > targetScale) {
					scale = targetScale;
					frameState++;
				}
			} else return true;
		} else if (type == 3) { // bottom-anchored pop while turning toward targetAngle
			// Uses the fixed scales 1.1, 0.9 and 1.0 whatever targetScale is, while turning 80
			// degrees per second toward targetAngle and snapping onto it.
			drawBottomAligned(batch, texRegion, 0, 0, scale, angle);
			if (frameState == 0) {
				scale += 1.5f*deltaTime;
				if (scale >= 1.1f) {
					scale = 1.1f;
					frameState++;
				}
			} else if (frameState == 1) {
				scale -= 1f*deltaTime;
				if (scale <0.9f) {
					scale = 0.9f;
					frameState++;
				}
			} else if (frameState == 2) {
				scale += 0.5f*deltaTime;
				if (scale > 1.0f) {
					scale = 1.0f;
					frameState++;
				}
			}
			if (angle < targetAngle) {
				angle+=80*deltaTime;
				if (angle >= targetAngle) angle = targetAngle;
			} else if (angle > targetAngle) {
				angle-=80*deltaTime;
				if (angle <= targetAngle) angle = targetAngle;
			}
			
		} else if (type == 4) { // bottom-anchored shrink
			// Shrinks at 2 per second to 0.3; after that nothing is drawn and every call returns
			// true.
			if (frameState == 0) {
				drawBottomAligned(batch, texRegion, 0, 0, scale, angle);
				scale -= 2.0f*deltaTime;
				if (scale < 0.3f) {
					scale = 0.3f;	
					frameState++;
				}				
			} else return true;
		} else if (type == 5) { // shrink with a special blend while a particle fades in below
			if (frameState == 0) {
				// Tint and alpha follow scale/targetScale, so the sprite dims as it shrinks.
				batch.setColor(scale/targetScale, scale/targetScale, scale/targetScale, scale/targetScale);
				batch.setBlendFunction(GL20.GL_SRC_COLOR, GL20.GL_ALPHA);
				drawBottomAligned(batch, texRegion, 0, 0,scale, angle);
				// Restores the standard alpha blend so later draws in the batch are not affected.
				batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
				
				// The particle's alpha is the remaining fraction, e.g. from scale 1 with
				// targetScale 1 it fades in from 0 to 0.5 as scale reaches 0.5 after 1 s; after
				// that nothing is drawn.
				batch.setColor(1f, 1f, 1f, 1f - scale/targetScale);
				drawBottomAligned(batch, Assets.particleRegions[0], 0, 50, 1f, 0);
				
				batch.setColor(1f, 1f, 1f, 1f);
				
				scale -= 0.5f*deltaTime;
				if (scale < 0.5f) {
					scale = 0.5f;	
					frameState++;
				}				
			} 
			
		} else if (type == 6) { // grow, then fade out while turning
			batch.setColor(1f, 1f, 1f, alpha);
			drawCentered(batch, texRegion, 0, 0,scale, angle);
			batch.setColor(1f, 1f, 1f, 1f);
			// Grows at 1.1 per second to 1, then fades at 1 per second and returns true once alpha
			// is below 0.1, about 0.9 s later from full alpha; the turn toward targetAngle runs at
			// 500 degrees per second throughout.
			if (frameState == 0) {
				scale += 1.1f*deltaTime;
				if (scale >= 1.0f) {
					scale = 1f;
					frameState++;
				}
			} else if (frameState == 1) {
				alpha -= 1f*deltaTime;
				if (alpha < 0.1f) {
					frameState++;
					return true;
				}
			}
			if (angle < targetAngle) {
				angle+=500*deltaTime;
				if (angle >= targetAngle) angle = targetAngle;
			} else if (angle > targetAngle) {
				angle-=500*deltaTime;
				if (angle <= targetAngle) angle = targetAngle;
			}			
		} else if (type == 7) { // bottom-anchored pop, then pulses forever
			drawBottomAligned(batch, texRegion, 0, 0, scale, angle);
			if (frameState == 0) {
				scale += 1.7f*deltaTime;
				if (scale >= targetScale + 0.1f) {
					scale = targetScale + 0.1f;
					frameState++;
				}
			} else if (frameState == 1) {
				scale -= 1f*deltaTime;
				if (scale < targetScale - 0.1f) {
					scale = targetScale - 0.1f;
					frameState++;
				}
			} else if (frameState == 2) {
				scale += 0.5f*deltaTime;
				if (scale > targetScale) {
					scale = targetScale;
					frameState++;
				}	
			} else if (frameState == 3) {
				scale -= 0.2f*deltaTime;
				if (scale < targetScale - 0.1f) {
					scale = targetScale - 0.1f;
					frameState=4;
				}	
			} else if (frameState == 4) {
				scale += 0.2f*deltaTime;
				if (scale >= targetScale) {
					scale = targetScale;
					frameState=3;
				}	
			}
		} else if (type == 8) { // star particle
			// Scale grows from the constructor's 0.5 to 1.2 at 1 per second (0.7 s) while the move
			// works as in type 0; true is returned on arrival.
			animation.advance(deltaTime, 13f, true);
			animation.drawScaled(batch, (int)x, (int)y, scale);	
			
			if (frameState == 0) {
				scale += 1.0f*deltaTime;
				if (scale >= targetScale) {
					scale = targetScale;
					frameState++;
				}	
			}
			if (velocityX != 0) {
				if (movingRight) {
					if ((x+velocityX*deltaTime) < endX) x+=velocityX*deltaTime;
					else x = endX;
				} else {
					if ((x-velocityX*deltaTime) > endX) x-=velocityX*deltaTime;
					else x = endX;
				}
			}
			if (velocityY != 0) {
				if (movingUp) {
					if ((y + velocityY*deltaTime) < endY) y+=velocityY*deltaTime;
					else y = endY;
				} else {
					if ((y - velocityY*deltaTime) > endY) y-=velocityY*deltaTime;
					else y = endY;
				}
			}
			if (x == endX && y == endY) return true;
			
		} else if (type == 9) { // spin up, then slow down until targetAngle
			drawCentered(batch, texRegion, 0, 0, scale, angle);
			if (angle < targetAngle) {
				// The tests run in this order each frame: accelerate at 600 per second squared up
				// to 600 degrees per second while the angle is under 720, otherwise once within
				// 1080 degrees of the target slow at 166.5 down to 6, which from 600 takes about
				// 3.6 s.
				if (angle < 720 && velocityX < 600) {
					velocityX += 600*deltaTime;
					if (velocityX > 600) velocityX = 600;
				} else if (angle > targetAngle - 1080 && velocityX > 6) {
					velocityX -= 166.5f*deltaTime;
					if (velocityX < 6) velocityX = 6;
				}
				angle+=velocityX*deltaTime;
				if (angle > targetAngle) angle = targetAngle;
			} else {
				// Finishes only if the caller has set frameState to 1; any other value keeps
				// returning false at the target.
				if (frameState == 1) {
					frameState++;
					return true;
				}
			}			
		} else if (type == 10) { // bounce down to endY
			drawCentered(batch, texRegion, 0, 0, scale, 0);
			// velocityY is set only by the moving constructors; if y starts at or past endY this
			// phase never advances.
			if (frameState == 0) { // drop
				// Drops at full speed, rises 80 at 0.6 times it, drops at 0.4, rises 40 at 0.2,
				// drops at 0.15, then returns true.
				if (y < endY) {
					y += velocityY*deltaTime;
					if (y >= endY) {
						y = endY;
						frameState++;
					}
				}
			} else if (frameState == 1) { // go back up
				if (y >= endY - 80) {
					y -= velocityY*0.6f*deltaTime;
					if (y <= endY - 80) {
						y = endY - 80;
						frameState++;
					}
				}
			} else if (frameState == 2) { // drop 2
				if (y < endY) {
					y += velocityY*0.4f*deltaTime;
					if (y >= endY) {
						y = endY;
						frameState++;
					}
				}
			} else if (frameState == 3) { // go back up 2
				if (y >= endY - 40) {
					y -= velocityY*0.2f*deltaTime;
					if (y <= endY - 40) {
						y = endY - 40;
						frameState++;
					}
				}
			} else if (frameState == 4) { // drop 3
				if (y < endY) {
					y += velocityY*0.15f*deltaTime;
					if (y >= endY) {
						y = endY;
						frameState++;
					}
				}
			} else return true;
		} else if (type == 11) { // fade away effect
			batch.setColor(1f, 1f, 1f, alpha);
			if (texRegion == null)
				drawCentered(batch, this.region, 0, 0, scale, 0);
			else drawCentered(batch, texRegion, 0, 0, scale, 0);
			batch.setColor(1f, 1f, 1f, 1f);			
			// Drifts toward smaller y at 80 per second, grows at 1 per second to targetScale and
			// only then fades at 1.5; e.g. from scale 0.5 to 1 it grows for 0.5 s and fades out
			// about 0.67 s later.
			y -= 80f*deltaTime;
			if (scale < this.targetScale) {
				scale += 1.0f*deltaTime;
				if (scale > this.targetScale) scale = this.targetScale;
			}
			if (alpha > 0 && scale == this.targetScale) {
				alpha -= 1.5f*deltaTime;
				if (alpha <= 0) {
					alpha = 0;
					return true;
				}
			}
		} else if (type == 12) { // rotate effect
			drawCentered(batch, texRegion, 0, 0, scale, angle);
			// Returns true when the shrink at 0.8 per second reaches 1; a scale starting at or
			// below 1 only spins at 500 degrees per second and never finishes.
			if (scale > 1.0f) {
				scale -= 0.8f*deltaTime;
				if (scale <= 1.0f) {
					scale = 1.0f;
					return true;
				}
			}
			angle += 500f*deltaTime;			
		} else if (type == 13) { // shrink and fade out
			if (scale > 0.1f) {
				batch.setColor(1f, 1f, 1f, alpha);
				drawCentered(batch, texRegion, 0, 0, scale, 0);
				batch.setColor(1f, 1f, 1f, 1f);	
				// From scale 1 it reaches 0.5 in 0.2 s, then fades at 2 per second for about 0.16
				// s more until scale falls to 0.1, ending with alpha near 0.68.
				scale -= 2.5f *deltaTime;
				if (scale < 0.5f) alpha -= 2.0f * deltaTime;
			}
			if (scale <= 0.1f) {
				return true;
			}
		} else if (type == 14) { // like type 2, then waits before finishing
			drawCentered(batch, texRegion, 0, 0, scale, angle);
			if (frameState == 0) {
				scale += 1.7f*deltaTime;
				if (scale >= targetScale + 0.1f) {
					scale = targetScale + 0.1f;
					frameState++;
				}
			} else if (frameState == 1) {
				scale -= 1f*deltaTime;
				if (scale < targetScale - 0.1f) {
					scale = targetScale - 0.1f;
					frameState++;
				}
			} else if (frameState == 2) {				
				scale += 0.5f*deltaTime;
				if (scale >= targetScale) {
					scale = targetScale;
					frameState++;
				}
			} else if (frameState == 3) {				
				// After the pop, targetAngle serves as a timer rather than a draw angle: from 0 it
				// reaches 50 after 1 s, then the next call returns true.
				targetAngle += 50f*deltaTime;
				if (targetAngle >= 50) {
					frameState++;
				}
			} else return true;
		} else if (type == 15) { // moves to the end point, with extra glow or particles depending on mode
			// Additive glow, one reverse turn per 2000 counts of Assets.gameClock.
			if (mode == 15) {
				batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				// e.g. a gameClock remainder of 1000 gives about -180 degrees.
				drawCentered(batch, Assets.particleRegions[4], 0, 0, 0.38f, -(int)(((Assets.gameClock % 2000L)/1999.0f)*360.0f));
				batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			}
			drawCentered(batch, texRegion, 0, 0, scale, 0);
			// Modes 12 and 13 draw two particle copies 10 either side, horizontally or vertically,
			// using the animation the constructor built for type 15.
			if (mode == 12) {
				animation.advance(deltaTime, 15f, false);
				animation.drawRotated(batch, (int)x-10, (int)y, 0.5f, 0);
				animation.drawRotated(batch, (int)x+10, (int)y, 0.5f, 180);
			} else if (mode == 13) {
				animation.advance(deltaTime, 15f, false);
				animation.drawRotated(batch, (int)x, (int)y-10, 0.5f, 90);
				animation.drawRotated(batch, (int)x, (int)y+10, 0.5f, 270);
			}		
			x+=velocityX*deltaTime;
			if (velocityX>0 && x > endX) x = endX;
			else if (velocityX<0 && x < endX) x = endX;
			y+= velocityY*deltaTime;
			if (velocityY > 0 && y > endY) y = endY;
			else if (velocityY < 0 && y < endY) y = endY;
			if (x == endX && y == endY) return true;
		} else if (type == 16) { // turn, pause, then finish a full turn
			// Drawn at a fixed 1.5 scale; nothing moves until the caller sets frameState to 1.
			drawCentered(batch, texRegion, 0, 0, 1.5f, angle);
			if (frameState == 1) {
				// Turns at 300 degrees per second to at least 130, then uses targetAngle as a
				// timer (100 per second to 50, half a second from 0) and resets it, then turns at
				// 400 up to 360, resets angle and returns true.
				angle += 300f*deltaTime;
				if (angle >= 130) {
					frameState = 2;
				}
			} else if (frameState == 2) {
				targetAngle += 100f*deltaTime;
				if (targetAngle >= 50) {
					targetAngle = 0;
					frameState = 3;
				}				
			} else if (frameState == 3) {
				angle += 400f*deltaTime;
				if (angle >= 360) {
					angle = 0;
					frameState = 4;
					return true; 
				}
			}
				
			
			
		} else if (type == 17) { // grow and fade out
			batch.setColor(1f, 1f, 1f, alpha);
			drawCentered(batch, texRegion, 0, 0,scale, 0);
			batch.setColor(1f, 1f, 1f, 1f);
			// Grows and fades at 1.6 per second, so from alpha 1 it finishes after about 0.62 s.
			scale += 1.6f*deltaTime;
			alpha -= 1.6f*deltaTime;
			if (alpha <= 0.01f) {
				return true;
			}
		} else if (type == 18) { // type 18 and 19 are special effects for showing texture
			batch.setColor(1f, 1f, 1f, alpha);
			drawCentered(batch, texRegion, 0, 0, scale, angle);
			batch.setColor(1f, 1f, 1f, 1f);
			// Grows at 2 per second while spinning at 500 degrees per second; only after reaching
			// targetScale does it fade at 1 per second, finishing about 1 s later from full alpha.
			scale += 2f*deltaTime;
			angle += 500*deltaTime;
			if (scale >= targetScale) {
				scale = targetScale;
				alpha -= 1f*deltaTime;
				if (alpha <= 0) return true;
			}
		} else if (type == 19) {
			batch.setColor(1f, 1f, 1f, alpha);
			// Drawn at a fixed scale of 1, so scale only times the 4-per-second wait before the
			// one-second fade.
			drawCentered(batch, texRegion, 0, 0, 1f, 0);
			batch.setColor(1f, 1f, 1f, 1f);
			scale += 4f*deltaTime;
			if (scale >= targetScale) {
				scale = targetScale;
				alpha -= 1f*deltaTime;
				if (alpha <= 0) return true;
			}
		}
		// False means the effect is still running, or is a type that never finishes.
		return false;
	} 
	
}
