/*
 * Draws the score bar as a fraction of a fixed width, starting from the left edge of a bar centred
 * on x.
 */
package com.ixdabex.effects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class HealthBar {
	private int width;
	private int drawnX;

	public HealthBar(int width) {
		this.width = width;
	}

	public void drawBar(SpriteBatch batch, float dTime, int x, int y, float fraction) {
		if (fraction > 1) fraction = 1;

		// The fraction is capped at 1 only. Width 200 at 0.25 draws 50 pixels from x - 100. The
		// shared Assets.scoreBarRegion width is changed for every user.
		int drawWidth = (int) (width * fraction);
		drawnX = x - width / 2 + drawWidth;
		Assets.scoreBarRegion.setRegionWidth(drawWidth);
		batch.draw(Assets.scoreBarRegion, x - width / 2, y - Assets.scoreBarRegion.getRegionHeight() / 2);
	}

}
