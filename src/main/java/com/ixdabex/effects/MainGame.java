package com.ixdabex.effects;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;

public class MainGame extends Game {	
	public GameActions platform;
	
	public MainGame(GameActions platform) {
		this.platform = platform;
	}
	
	@Override
	public void create () {	
		// setToOrtho(true) puts y 0 at the top, increasing downward, on a 720x1280 view.
		Assets.camera = new OrthographicCamera(720f,1280f);
		Assets.camera.setToOrtho(true,720f,1280f);		
		this.setScreen(new com.ixdabex.lcm2.game.LoadingScreen(this));
	}

	/**
	 * Screens are left from their own render, which still finishes that frame, so the screen left
	 * is disposed at the start of the next one.
	 */
	@Override
	public void setScreen(Screen screen) {
		final Screen left = getScreen();
		super.setScreen(screen);
		if (left != null) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					left.dispose();
				}
			});
		}
	}

	@Override
	public void dispose()
	{
		Assets.disposeAssets();
	}

	@Override
	public void pause() {
		this.getScreen().pause();
	}

	@Override
	public void resize(int width, int height) {
	    // calculate new viewport
		Gdx.app.log("Resize", "Screen: "+width+"x"+height);
		float aspectRatio = (float)height/(float)width;
		float ratio = (float)width/720f;
		Assets.viewportSize.x = 720f*ratio;
		Assets.viewportSize.y = 1280f*ratio;
		
		// 1.7777778 is 1280/720. Example: 1080x2400 gives ratio 1.5, scaled height 1920 and
		// origin.y 240.
		if (aspectRatio >= 1.7777778f) {
			// stretch to edges vertically
			Assets.origin.x = 0;
			Assets.origin.y = -((1280f*ratio - height) / 2);
			 Assets.viewportSize.x = width;
			 Assets.screenSize.x = 720f;
			 Assets.screenSize.y = 1280f;
			 Assets.offsetX = 0;
		} else {
			// black bars to the sides
			Assets.origin.x = 0;
			Assets.origin.y = 0;
			Assets.viewportSize.x = width;
			Assets.viewportSize.y = height;
			// Width becomes 1280 × width / height: 1200x1600 gives 960 and offsetX 120, half the
			// extra.
			Assets.screenSize.x = 1.7777778f*720f / aspectRatio;
			Assets.screenSize.y = 1280f;
			Assets.offsetX = (Assets.screenSize.x-720f)/2;
			
		}
		
		Assets.createBlackTexture();
		
		Assets.viewport = new Rectangle(Assets.origin.x,Assets.origin.y,Assets.viewportSize.x,Assets.viewportSize.y);
				
		
		Assets.camera.setToOrtho(true,Assets.screenSize.x,Assets.screenSize.y);
		Gdx.app.log("Resize", "Resized to: "+Assets.viewportSize.x+"x"+Assets.viewportSize.y+" x pos:" +Assets.origin.x+" screenX:"+Assets.offsetX);
	}
	
	@Override
	public void resume() {
		Assets.createBlackTexture();
		this.getScreen().resume();
	}

	
}
