/*
 * Models one piece on the game grid: its pixel position, grid cell, kind, a numeric state and an
 * optional jelly or gum overlay. The piece is driven by spawn, respawn, tapAt, moveToward, launch,
 * attack and attackAt, plus a render call every frame. attack and attackAt set state 5 and a
 * deadline measured against Assets.gameClock, or strip the overlay first. render then advances the
 * state from that clock: 3 becomes 0 once waitUntil passes, 2 pops the overlay, and 5 becomes 6
 * and then 10 in the same call. When that happens render returns true once, and respawn later
 * reuses the object, carrying nextState into special.
 */
package com.ixdabex.effects;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.ixdabex.lcm2.game.GameScreen;

public class Creature {

	public float posX;
	public float posY;
	/**
	 * Hit-box size in pixels, centred on posX/posY and used only by tapAt.
	 */
	private int width, height;
	public int col, row;
	public int kind, spawnOrder, state = 0;
	private boolean settled = false;
	private boolean armed = false;
	private SpriteEffect body;
	public boolean flashing = false;
	private SpriteEffect overlay;
	private float scale;
	public boolean instant = false;
	private FrameAnimation effect;
	/**
	 * Clock time that state 2 and state 5 wait for, and that trimmed spawns and long attacks are
	 * measured against.
	 */
	private long deadline;
	public int extra;
	public int kills;
	public boolean active = false;
	public int group, special, nextState, swapRole, scanMark;
	public boolean overlaid = false;
	public boolean gum = false;
	/**
	 * Clock time at which a launched piece (state 3) swaps its kind to nextState.
	 */
	private long waitUntil;

	public boolean kindFixed = false;

	public int points;
	public int queuedCount;
	public int repeats;

	public int blocked;

	/**
	 * The body sprite is built at the given scale, and the same scale is reused whenever the body
	 * is rebuilt later.
	 */
	public Creature(int x, int y, int width, int height, int row, int col, float scale, int kind, int spawnOrder, boolean instant) {
		posX = x;
		posY = y;
		this.width = width;
		this.height = height;
		this.col = col;
		this.row = row;
		this.scale = scale;
		this.kind = kind;
		this.spawnOrder = spawnOrder;
		this.instant = instant;

		armed = true;
		body = new SpriteEffect(x, y, 0.5f, scale, 2);

		// An instant piece starts already settled in state 2. tapAt accepts it in any state.
		if (instant) {
			armed = false;
			state = 2;
			settled = true;
		}
	}

	/**
	 * Offsets by half the region size and uses the same half as the origin, so the region is
	 * centred on x,y and spins about its centre. Integer division drops a pixel on odd sizes.
	 */
	private void drawRotated(SpriteBatch batch, TextureRegion region, int x, int y, float scale, int rotation) {
		batch.draw(region, x - region.getRegionWidth() / 2, y - region.getRegionHeight() / 2, region.getRegionWidth() / 2, region.getRegionHeight() / 2, region.getRegionWidth(), region.getRegionHeight(), scale, scale,
				rotation);
	}

	public void respawn(int spawnOrder) {
		this.spawnOrder = spawnOrder;
		// A trimmed spawn needs deadline + 200 to have passed. For example, a respawn at clock
		// 1000 sets deadline to 1200, so spawn(..., trim=true) is refused until clock 1400.
		deadline = Assets.gameClock + 200;
		state = 0;
		group = 0;
		swapRole = 0;
		scanMark = 0;
		// nextState 5 turns the piece into kind 7 and 8 into kind 6. Every nextState value is then
		// copied into special, which selects the render branch.
		if (nextState == 5) {
			this.kind = 7;
		} else if (nextState == 8) {
			this.kind = 6;
		}
		special = nextState;
		nextState = 0;
		// Within this class, special only becomes nonzero here, so the star animation used by the
		// special 1 and 2 branches of render is always built before they draw it.
		effect = new FrameAnimation(Assets.starParticleRegions, 0.5f, 0f, false);
		body = new SpriteEffect((int) posX, (int) posY, 0.5f, scale, 2);
		// A queued chain either uses up one repeat by parking in state 4, or schedules its own hit
		// after queuedCount * 200 clock units (for example, 3 queued gives 600), keeping the
		// stored points.
		if (queuedCount > 0) {
			if (repeats > 0) {
				state = 4;
				scanMark = 3;
				repeats--;
			} else {
				attackAt(queuedCount * 200, this.points, false);
				scanMark = 3;
			}
		} else points = 0;
	}
	
	public void launch(int spawnOrder, int target, long timeDiff) {
		// Pieces already hit (state 5 or higher) ignore the launch.
		if (state < 5) {
			this.spawnOrder = spawnOrder;
			nextState = target;
			state = 3;
			waitUntil = Assets.gameClock + timeDiff;
		}
	}

	public boolean tapAt(int x, int y) {

		// The bounds are strict, so a tap exactly on an edge misses. The non-short-circuit | still
		// evaluates instant but gives the same result.
		if ((state <= 2 | instant) && x > posX - width / 2 && x < posX + width / 2 && y > posY - height / 2 && y < posY + height / 2) {
			armed = false;
			body.frameState = 0;
			return true;
		}

		return false;
	}

	// Only a vertical move that reaches its target reports true.
	public boolean moveToward(int x, int y, float dTime) {
		boolean done = true; 
		// Each axis moves at 750 units per second and is clamped to the target, so at dTime 0.02 a
		// piece steps 15 units. It never overshoots, and the overlay is moved with the body.
		if (posX != x) {
			if (posX < x) {
				posX += 750 * dTime;
				if (posX > x) posX = x;
				body.x = posX;
				if (overlaid) overlay.x = posX;
			} else if (posX > x) {
				posX -= 750 * dTime;
				if (posX < x) posX = x;
				body.x = posX;
				if (overlaid) overlay.x = posX;
			}
		}
		if (posY != y) {
			if (posY < y) {
				posY += 750 * dTime;
				if (posY >= y) {
					posY = y;
					// Reaching the target resets the body sprite's frame state.
					body.frameState = 0;
				} else {
					done = false;
				}
				body.y = posY;
				if (overlaid) overlay.y = posY;
				return done;
			} else if (posY > y) {
				posY -= 750 * dTime;
				if (posY <= y) {
					posY = y;
					body.frameState = 0;
				} else {
					done = false;
				}
				body.y = posY;
				if (overlaid) overlay.y = posY;
				return done;
			}
		}
		return false;
	}

	public boolean spawn(int x, int y, int row, int column, int type, int spawnOrder, boolean instant, boolean trim) {

		// Without trim the spawn always succeeds. With trim it is refused, and nothing changes,
		// until 200 clock units after deadline. Every per-piece field is cleared so a recycled
		// object carries nothing from its last use.
		if (!trim || deadline + 200 <= Assets.gameClock) {
			this.posX = x;
			this.posY = y;
			this.col = column;
			this.row = row;
			this.kind = type;
			this.spawnOrder = spawnOrder;
			queuedCount = 0;
			points = 0;
			group = 0;
			special = 0;
			nextState = 0;
			state = 0;
			kills = 0;
			repeats = 0;
			overlay = null;
			extra = 0;
			deadline = 0;
			scanMark = 0;
			swapRole = 0;
			overlaid = false;
			settled = false;
			armed = true;
			flashing = false;
			kindFixed = false;
			this.instant = instant;

			body = new SpriteEffect(x, y, 0.5f, scale, 2);
			if (instant) {
				armed = false;
				state = 2;
				settled = true;
			}
			return true;
		} else {
			return false;
		}
	}

	public boolean attack(int points, boolean longFlag) {
		// With longFlag set, the hit is refused while deadline is still ahead or the piece is
		// parked in state 4.
		if (!longFlag || deadline <= Assets.gameClock) {
			if (!longFlag || state != 4) {
				// An unblocked overlay absorbs the hit: the overlay pops with particles and sound,
				// but the piece keeps its state and survives.
				if (overlaid && blocked == 0) {
					if (gum) {
						GameScreen.effects.add(new EffectParticles((int) posX, (int) posY, 0, 0, 3, 17));
						Audio.playSound(11);
					} else {
						GameScreen.effects.add(new EffectParticles((int) posX, (int) posY, 0, 0, 6, 10));
						Audio.playSound(10);
					}
					overlaid = false;
					gum = false;
					group = 0;
					return true;
				} else {
					// Only unblocked kinds below 8 that are not already hit take damage. The
					// deadline is set to now, so render moves the piece on about 80 clock units
					// later.
					if (state < 5 && blocked == 0 && kind < 8) {
						queuedCount = 0;
						this.points = points;
						scanMark = 3;
						state = 5;
						deadline = Assets.gameClock;
						this.flashing = false;
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Like attack, but delayed. Here an overlay is not popped at once: the piece goes to state 2,
	 * and render pops the overlay after timeDiff + 80.
	 */
	public boolean attackAt(long timeDiff, int points, boolean longFlag) {
		if (!longFlag || deadline <= Assets.gameClock) {
			if (!longFlag || state != 4) {
				if (overlaid && blocked == 0) {
					group = 0;
					state = 2;
					deadline = Assets.gameClock + timeDiff;
					return true;
				} else {
					if (state < 5 && blocked == 0 && kind < 8) {
						queuedCount = 0;
						scanMark = 3;
						state = 5;
						deadline = Assets.gameClock + timeDiff;
						this.flashing = false;
						this.points = points;
						return true;
					}
				}
			}
		}
		return false;
	}

	public boolean render(SpriteBatch batch, float dTime, boolean highlighted) {

		boolean pending = false;
		// Specials 1 and 2 draw two mirrored star effects on either side of the piece, horizontal
		// (0° and 180°) or vertical (90° and 270°).
		if (special == 1) {
			body.render(batch, Assets.candyRegions[kind], dTime);
			effect.advance(dTime, 12f, false);
			effect.drawRotated(batch, (int) posX - 10, (int) posY, 0.5f, 0);
			effect.drawRotated(batch, (int) posX + 10, (int) posY, 0.5f, 180);
		} else if (special == 2) {
			body.render(batch, Assets.candyRegions[kind], dTime);
			effect.advance(dTime, 12f, false);
			effect.drawRotated(batch, (int) posX, (int) posY - 10, 0.5f, 90);
			effect.drawRotated(batch, (int) posX, (int) posY + 10, 0.5f, 270);
		} else if (special == 4 || special == 14) {
			// Additive blending makes the glow brighten what lies under it, and the normal alpha
			// blend is restored before the body is drawn. The angle makes one full turn every 2000
			// clock units: at clock 1000 it is -(1000/1999*360), about -180.
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			// The glow uses particle region 0 when no repeats remain and region 4 while repeats
			// are pending.
			if (repeats == 0) {
				drawRotated(batch, Assets.particleRegions[0], (int) posX, (int) posY, 0.38f, -(int) ((Assets.gameClock % 2000) / 1999f * 360));
			} else {
				drawRotated(batch, Assets.particleRegions[4], (int) posX, (int) posY, 0.38f, -(int) ((Assets.gameClock % 2000) / 1999f * 360));
			}
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			body.render(batch, Assets.candyRegions[kind], dTime);
		} else if (kind == 6) {
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			drawRotated(batch, Assets.particleRegions[7], (int) posX, (int) posY, 1.05f, -(int) ((Assets.gameClock % 2000) / 1999f * 360));
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			body.render(batch, Assets.candyRegions[kind], dTime);
		} else if (kind == 7) {
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			drawRotated(batch, Assets.particleRegions[7], (int) posX, (int) posY, 1.05f, -(int) ((Assets.gameClock % 2000) / 1999f * 360));
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			body.render(batch, Assets.candyRegions[kind], dTime);
		} else {
			body.render(batch, Assets.candyRegions[kind], dTime);
		}

		if (overlaid) {
			if (gum) {
				overlay.render(batch, Assets.bubbleGumRegion, dTime);
			} else {
				overlay.render(batch, Assets.jellyRegion, dTime);
			}
		}
		if (state == 3) {
			// A launched piece becomes its new kind with a fresh body sprite once waitUntil has
			// passed.
			if (waitUntil < Assets.gameClock) {
				state = 0;
				kind = nextState;
				nextState = 0;
				body = new SpriteEffect((int) posX, (int) posY, 0.5f, scale, 2);
			}
		}
		if (state == 2) {
			// State 2 pops the overlay 80 clock units after deadline. Sound 11 and the smaller
			// burst are used for gum, sound 10 for jelly.
			if (deadline + 80 < Assets.gameClock) {
				if (gum) {
					GameScreen.effects.add(new EffectParticles((int) posX, (int) posY, 0, 0, 3, 17));
					Audio.playSound(11);
				} else {
					GameScreen.effects.add(new EffectParticles((int) posX, (int) posY, 0, 0, 6, 10));
					Audio.playSound(10);
				}
				overlaid = false;
				gum = false;
				state = 0;
			}
		}
		if (state == 5) {
			// The body switches to sprite type 4 and restarts its frames. State 6 is handled just
			// below, in the same call.
			if (deadline + 80 < Assets.gameClock) {
				body.type = 4;
				body.frameState = 0;
				state = 6;
			}
		}
		// The hint spins once per 1000 clock units and only shows on pieces not yet hit.
		if (highlighted && flashing && state < 5) {
			drawRotated(batch, Assets.hintRegion, (int) posX, (int) posY, scale, -(int) ((Assets.gameClock % 1000) / 999f * 360));
		}
		// The piece reaches state 10 and true is returned only on this frame, so the caller sees
		// each cleared piece once.
		if (state == 6) {
			state = 10;
			group = 0;
			swapRole = 0;
			pending = true;
		}
		return pending;
	}

	public void addOverlay(int type) {
		overlaid = true;
		overlay = new SpriteEffect((int) posX, (int) posY, 0.5f, 1f, 2);
		// Type 1 marks the overlay as gum, which selects the gum sprite and the gum pop effect in
		// attack and render.
		if (type == 1) {
			gum = true;
		}
	}

}
