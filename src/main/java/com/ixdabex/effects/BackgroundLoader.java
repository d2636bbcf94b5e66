/*
 * Runs on the thread startBackgroundLoad starts; posts a PostedLoadTask to the render thread.
 */
package com.ixdabex.effects;

import com.badlogic.gdx.Gdx;

class BackgroundLoader implements Runnable{
    
    @Override
    public void run(){
        Gdx.app.postRunnable(new PostedLoadTask(this));
    }
}
