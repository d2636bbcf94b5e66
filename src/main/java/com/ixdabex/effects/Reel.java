/*
 * A vertically scrolling strip of Assets.itemRegions, stacked 200 px apart. spin sets a target
 * distance a whole number of symbols past the current resting point and returns the symbol that
 * will land. Each frame, update draws every symbol; while spinning it speeds up, then slows toward
 * the target, lowering the roll sound's pitch, and returns true when it lands. stop ends motion
 * and stops later completion reports.
 */
package com.ixdabex.effects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

public class Reel {
	private int x, y, symbolCount, symbolHeight, targetDistance;
	private float offset, speed;
	private boolean spinning, stopped;
	private int symbolIndex;

	public Reel(int x, int y) {
		super();
		this.x = x;
		this.y = y;
		this.symbolCount = Assets.itemRegions.length;
		this.symbolHeight = 200;
		this.symbolIndex = MathUtils.random(0, symbolCount - 1);
	}

	private void drawSymbol (SpriteBatch g, TextureRegion r, int x, int y, float scale, int angle) {
		g.draw(r, x - r.getRegionWidth() / 2, y - r.getRegionHeight() / 2, r.getRegionWidth() / 2, r.getRegionHeight() / 2, r.getRegionWidth(), r.getRegionHeight(),
				scale, scale, angle);
	}

	public int currentSymbol() {    
		return (symbolIndex + 1 + targetDistance / symbolHeight) % symbolCount;
	}

	public int spin(int numSymbols) {    
		offset = targetDistance;    
		// The previous target is wrapped to under one full turn, so the new target is exactly
		// numSymbols symbols ahead. Example: with 5 symbols, a target of 2400 wraps to 400, and
		// spin(10) then targets 2400.
		offset = offset % (symbolHeight * symbolCount);    
		targetDistance = symbolHeight * numSymbols + (int)offset;    

		spinning = true;
		stopped = false;
		speed = 100.0f;

		int currSymbol = (symbolIndex + numSymbols) + 1;
		// This equals currentSymbol's formula applied to the new targetDistance, because that
		// distance is always a multiple of symbolHeight.
		return (currSymbol + (int)offset / symbolHeight) % symbolCount;
	}

	public boolean update(SpriteBatch spriteBatch, float deltaTime) {
		boolean result = false;    

		final float minSpeed = 100.0f;
		final float maxSpeed = 1500.0f;

		for (int k = 0; k < symbolCount; k++) {  
			int ny = y + (int)offset - k * symbolHeight;  
			// Each symbol's y wraps modulo one full turn, so symbols recycle as the reel turns.
			ny = ny % (symbolCount * symbolHeight);
			ny += symbolHeight;

			if (ny > y + symbolHeight * 0.6f - (symbolCount - 2) * symbolHeight) {
				drawSymbol(spriteBatch, Assets.itemRegions[(symbolIndex + k) % symbolCount], x, ny, 0.6f, 0);
			}
		}

		if (spinning) {
			offset = offset + speed * deltaTime;        

			int ramp = 800 * 2;
			// The reel accelerates at 900 px/s² until within 1600 px of the target, then
			// decelerates at 750 px/s² down to 100. Meanwhile the pitch falls from 1.0 at 1600 px
			// remaining to 0.8 at the target; 800 px remaining gives 0.9.
			if (targetDistance - offset > ramp && speed < maxSpeed) {
				speed = speed + 900.0f * deltaTime;
				if (speed > maxSpeed) {
					speed = maxSpeed;
				}
			} else if (targetDistance - offset < ramp && speed > minSpeed) {
				float remaining = (targetDistance - offset) / ramp;
				float pitch = 0.8f + remaining * 0.2f;
				Audio.setSoundPitch(8, pitch);
				speed = speed - 750.0f * deltaTime;
				if (speed < minSpeed) {
					speed = minSpeed;
				}
			}

			// Landing snaps to the target, plays sound 7 and returns true on this frame.
			if (offset >= targetDistance) {
				offset = targetDistance;
				Audio.playSound(7);
				spinning = false;
				result = true;
			}
		} else {
			// Without stop(), this keeps returning true on every later frame. That includes before
			// the first spin, when offset and targetDistance are both 0.
			if (!stopped) {
				if (offset >= targetDistance) {
					result = true;
				}        
			}
		}    

		return result;
	}

	public void stop() {
		spinning = false;
		stopped =true;
	}
}
