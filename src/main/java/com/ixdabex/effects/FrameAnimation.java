/*
 * Steps through an array of texture regions at a rate the caller gives, and draws the current
 * region centred on a point, optionally blended from the previous one. advance accumulates scaled
 * time and moves to the next frame each time the total passes 1. The draw methods read the
 * frameIndex, previousFrame and elapsed values that advance leaves behind. With crossfade on, the
 * previous frame is drawn opaque and the current frame over it with alpha equal to elapsed, so the
 * blend is complete as elapsed nears 1.
 */
package com.ixdabex.effects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class FrameAnimation {
    private TextureRegion[] frames;
    private int frameIndex, previousFrame;
    private float elapsed, scale, rotation;
    private boolean crossfade = false;

    public FrameAnimation(TextureRegion[] frames, float scale, float rotation, boolean crossfade) {
        this.frames = frames;
        this.scale = scale;
        this.rotation = rotation;
        this.crossfade = crossfade;

        if (crossfade) {
            // Starting previousFrame at the last frame makes the first crossfade blend from the
            // end of the sequence into frame 0.
            previousFrame = frames.length-1;
        }
    }

    /**
     * Subtracting half the region size makes (x, y) the centre, and the pivot is also the centre,
     * so scale and rotation keep it in place.
     */
    private void drawRegion(SpriteBatch spriteBatch, TextureRegion region, int x, int y, float scale, float rotation) {
        spriteBatch.draw(
                // TextureRegion
                region,
                // Position
                x - region.getRegionWidth() / 2,
                y - region.getRegionHeight() / 2,
                // Pivot
                region.getRegionWidth() / 2,
                region.getRegionHeight() / 2,
                // Size
                region.getRegionWidth(),
                region.getRegionHeight(),
                // Scale
                scale,
                scale,
                // Rotation
                rotation);
    }

    public int advance(float delta, float speed, boolean loop) {
        elapsed += speed * delta;
        // With speed 10 and delta 0.016, each call adds 0.16, so the frame changes on the seventh
        // call at 1.12; any overshoot is dropped, not carried over.
        if (elapsed > 1.0f) {
            elapsed = 0;
            previousFrame = frameIndex++;
            if (frameIndex >= frames.length) {
                frameIndex = 0;
            }
            // Not looping and wrapped past the last frame
            if (!loop && frameIndex == 0) {
                // -1 marks the end of a non-looping run, but frameIndex is already 0, so a draw
                // afterwards shows the first frame.
                return -1;
            }
        }
        return frameIndex;
    }

    public int drawScaled(SpriteBatch spriteBatch, int x, int y, float scale) {
        if (crossfade) {
            drawRegion(spriteBatch, frames[previousFrame], x, y, scale, rotation);
            // This alpha applies only to the current frame; the reset below is needed, or
            // everything drawn later with the batch would stay faded.
            spriteBatch.setColor(1, 1, 1, elapsed);
        }

        drawRegion(spriteBatch, frames[frameIndex], x, y, scale, rotation);

        if (crossfade) {
            spriteBatch.setColor(1, 1, 1, 1);
        }
        return frameIndex;
    }

    /**
     * Takes rotation per call instead of the value fixed in the constructor, which is what
     * drawScaled uses.
     */
    public int drawRotated(SpriteBatch spriteBatch, int x, int y, float scale, float rotation) {
        if (crossfade) {
            drawRegion(spriteBatch, frames[previousFrame], x, y, scale, rotation);
            spriteBatch.setColor(1, 1, 1, elapsed);
        }

        drawRegion(spriteBatch, frames[frameIndex], x, y, scale, rotation);

        if (crossfade) {
            spriteBatch.setColor(1, 1, 1, 1);
        }
        return frameIndex;
    }
}
