package com.ixdabex.effects;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Posted by BackgroundLoader, so it runs on the render thread where textures can be made. Clears
 * Assets.loading once the three atlases are in place.
 */
class PostedLoadTask implements Runnable {
    final BackgroundLoader loader;

    PostedLoadTask(BackgroundLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        try {
            Assets.uiAtlas = new TextureAtlas(DataFiles.loadAtlas("ui"));
            Assets.spriteAtlas = new TextureAtlas(DataFiles.loadAtlas("sprite"));
            Assets.gameAtlas = new TextureAtlas(DataFiles.loadAtlas("game"));
            Assets.loading = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
