/*
 * Renders one entry in one of two layouts. Vertical rows draw the image at the given point, the
 * title and subtitle 180 px to its right, and an optional bouncing icon 450 px across. Horizontal
 * cards centre the image 210 px from the point, with the centred title and subtitle on either side
 * and an optional count.
 */
package com.ixdabex.effects;

import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * One carousel entry. It draws at the position Carousel passes in and reads its layout from
 * carousel.vertical.
 */
public class CarouselItem {
	public String subtitle;
	public String title;
	public BounceSprite icon;
	public TextureRegion region;
	public int index, count;
	public float scale;

	final Carousel carousel;

	public CarouselItem(Carousel carousel) {
		this.carousel = carousel;
	}

	public void draw(SpriteBatch batch, float x, float y, float deltaTime) {
		// Nothing is drawn, text included, while region is null.
		if (region != null) {
			if (carousel.vertical) {
				batch.draw(region, x, y);

				Assets.font0.draw(batch, title, x + 180, y);
				Assets.font0.draw(batch, subtitle, x + 180, y + 50);
				if (icon != null) {
					icon.renderAt(batch, (int)x + 450, (int)y + 60, deltaTime);
				}
			} else {
				// font0 and font1 are shared through Assets, so their scales are set around each
				// text piece and both end this branch back at 1. The image scale comes from the
				// scale field, which this class never sets.
				Assets.font0.setScale(1.2f);
				Assets.font1.setScale(0.75f);

				carousel.drawCentered(batch, region, x, y + 210, scale, 0.0f);
				TextBounds titleBounds = Assets.font1.getBounds(title);
		        Assets.font1.draw(batch, title, x - titleBounds.width / 2, y - 20);
		        
		        Assets.font1.setScale(1.0f);
		        Assets.font0.setScale(0.9f);
		        
		        TextBounds subtitleBounds = Assets.font0.getBounds(subtitle);
		        Assets.font0.draw(batch, subtitle, x - subtitleBounds.width / 2, y + 310);
		        
		        Assets.font0.setScale(1f);
		        
		        if (count > 0) {        
			        String countText = count + "";
			        TextBounds countBounds = Assets.font0.getBounds(countText);
			        
			        // The count is right-aligned so it ends at x, the card's centre line.
			        Assets.font0.draw(batch, countText, x - countBounds.width, y + 315 - countBounds.height / 2);
		        }        
			}
		}
	}
}
