package com.ixdabex.effects;

/**
 * A board cell: the candy on it, its chocolate charges and gummies, and an optional expiry time
 * measured against Assets.gameClock.
 */
public class Pickup {
	public int x, y, candyIndex, charges, gummies;
	private long expiresAt;
	public boolean locked = false, closed = false, slidFromLeft = false, itemTarget = false;

	public Pickup(int x, int y, int candyIndex) {
		super();
		this.x = x;
		this.y = y;
		this.candyIndex = candyIndex;
	}

	public void useCharge() {
		charges--;
		// charges has no floor, so the reset runs only on the call that reaches exactly 0.
		if (charges == 0) {
			closed = false;
			locked = false;
			expiresAt = 0;
		}
	}

	public void startTimer(long milliseconds) {
		// 0 means no timer, so a running timer is never extended.
		if (expiresAt == 0) {
			expiresAt = Assets.gameClock + milliseconds;
		}
	}

	public boolean contains(int x, int y, int width, int height) {
		// The box is centred on x, y and uses the passed size rather than the cell's. The edges are
		// excluded.
		return (x > this.x - width / 2 && x < this.x + width / 2 && y > this.y - height / 2 && y < this.y + height / 2);
	}

	public boolean checkExpired() {
		if (expiresAt != 0) {
			// An expiry uses one charge and clears the timer, so startTimer must be called again
			// for another.
			if (charges != 0 && expiresAt < Assets.gameClock) {
				charges--;
				if (charges == 0) {
					closed = false;
					locked = false;
				}
				expiresAt = 0;
				return true;
			}
		}		

		return false;
	}
}
