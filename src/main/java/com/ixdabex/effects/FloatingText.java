/*
 * Short-lived popup text that is drawn and advanced in one call per frame; update returns true
 * once it has faded, so the caller can drop it. Mode 0 grows the text from 30% of its target
 * scale, then fades it. Mode 1 draws an icon 50 px left of the text at a fixed 0.3 scale, keeps
 * the text at full scale, and lowers y by 50 px per second. Both modes reset the shared font
 * colour, and in mode 1 the batch colour, to opaque white before returning. Any other mode draws
 * nothing and never reports finished.
 */
package com.ixdabex.effects;

import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class FloatingText {
    private float x, y, scale, alpha, targetScale;
    private String text;
    private TextBounds bounds;
    private int mode;
    private TextureRegion icon;

    public FloatingText(int x, int y, float scale, String text, int mode, TextureRegion icon) {
        super();
        this.x = x;
        this.y = y;
        // A scale of 1.0 starts at 0.3 and reaches 1.0 after 0.35 s at 2 per second.
        this.scale = 0.3f * scale;
        this.targetScale = scale;
        this.alpha = 1.0f;
        this.text = text;
        this.mode = mode;
        this.icon = icon;
    }

    private void drawIcon (SpriteBatch g, TextureRegion r, float x, float y, float scale, float angle) {
        // x and y are offsets from the text's anchor, and the icon is centred there.
        g.draw(r, this.x - r.getRegionWidth() / 2 + x, this.y - r.getRegionHeight() / 2 + y, r.getRegionWidth() / 2, r.getRegionHeight() / 2, r.getRegionWidth(), r.getRegionHeight(),
                scale, scale, angle);
    }

    public boolean update(SpriteBatch spriteBatch, float deltaTime) {
        if (mode == 0) {
            Assets.font0.setScale(scale);
            Assets.font0.setColor(1.0f, 1.0f, 1.0f, alpha);
            bounds = Assets.font0.getBounds(text);

            Assets.font0.draw(spriteBatch, text, x - bounds.width / 2, y - bounds.height);

            if (scale < targetScale) {
                scale = scale + 2.0f * deltaTime;
                if (scale > targetScale) {
                    scale = targetScale;
                }
            } else {
                // Fading starts only once the scale has reached its target. Alpha drops 1 per
                // second from 1, so the text finishes about 0.9 s later, when alpha goes below
                // 0.1.
                if (alpha > 0) {
                    alpha = alpha - 1.0f * deltaTime;
                    if (alpha < 0.1f) {
                        Assets.font0.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                        return true;
                    }
                }
            }

            Assets.font0.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        } else if (mode == 1) {
            spriteBatch.setColor(1.0f, 1.0f, 1.0f, alpha);
            // In mode 1 the scale field still ramps and delays the fade, but it is not used for
            // drawing.
            drawIcon(spriteBatch, icon, -50, 0, 0.3f, 0.0f);
            Assets.font0.setScale(targetScale);
            Assets.font0.setColor(1.0f, 1.0f, 1.0f, alpha);
            bounds = Assets.font0.getBounds(text);

            Assets.font0.draw(spriteBatch, text, x + 15 - bounds.width / 2, y - bounds.height);

            y = y - 50.0f * deltaTime;

            if (scale < targetScale) {
                scale = scale + 2.0f * deltaTime;
                if (scale > targetScale) {
                    scale = targetScale;
                }
            } else {
                if (alpha > 0) {
                    alpha = alpha - 1.0f * deltaTime;
                    if (alpha < 0.1f) {
                        spriteBatch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                        Assets.font0.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                        return true;
                    }
                }
            }
            spriteBatch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            Assets.font0.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        }

        return false;
    }
}
