/*
 * Shows a loading screen with an animated "LOADING" text while the game's data and assets load,
 * then switches to the menu screen. The constructor loads the fonts and loading art and takes
 * input, and all further work happens in render. On the first frame render only sets started. On
 * the next frame it loads save data and audio and starts the background asset load. Once
 * Assets.isLoaded reports completion it loads the regions, moves to phase 1 and schedules the
 * switch to the menu 300 ms later.
 */
package com.ixdabex.lcm2.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.TimeUtils;
import com.ixdabex.effects.Assets;
import com.ixdabex.effects.Audio;
import com.ixdabex.effects.MainGame;
import com.ixdabex.effects.SaveData;

public class LoadingScreen implements InputProcessor, Screen {

	private String loadingText;

	/**
	 * fadeAlpha is the opacity of the black overlay drawn by updateFade; fadingOut picks whether
	 * it falls toward 0 or rises toward 1.
	 */
	private boolean fadingOut = true;
	private boolean fading = false;
	private float fadeAlpha = 1.0f;
	/**
	 * Cycles through 0 to 500, and its value sets how many dots follow "LOADING".
	 */
	private float dotTimer = 0f;

	/**
	 * started becomes true on the first render and loadStarted on the second, so the loading art
	 * is drawn once before the blocking load calls run.
	 */
	private boolean loadStarted = false;
	private boolean started = false;

	/**
	 * 0 while waiting for assets, 1 once they are loaded; goToMenu only switches screens in phase
	 * 1.
	 */
	private int phase = 0;
	/**
	 * 0 means no switch is scheduled; otherwise the millisecond time after which render calls
	 * goToMenu.
	 */
	private long switchTime = 0;

	MainGame game;

	private SpriteBatch batch;
	
	//==== Constructor ============================================================================

    public LoadingScreen(MainGame game) {
    	
    	this.game = game;
    	
    	Assets.loadFonts();
    	Assets.loadLoadingScreen();
		    	
		// Taking input and catching the back key keeps the back button from closing the app while
		// loading.
		Gdx.input.setInputProcessor(this);
		Gdx.input.setCatchBackKey(true);
		
		batch = new SpriteBatch();
		
    }
     

    //===== Other methods =========================================================================
    
	private void goToMenu() {

		if (phase == 1)
			game.setScreen(new MenuScreen(this.game));
	}

	/**
	 * Draws the black overlay at the current alpha, then steps the alpha for the next frame.
	 * Fading out lowers it by 1 per second, ends at 0 and clears fadingOut. Fading in raises it by
	 * 2 per second and clamps at 1. For example, delta 0.016 takes alpha 1.0 to 0.984.
	 */
	private void updateFade(float delta, boolean fadeDirectionOut) {
		
		batch.setColor(1f, 1f, 1f, fadeAlpha);
		batch.draw(Assets.blackTexture, 0,0);
		
		if(fadeDirectionOut) {
			
			if(fadeAlpha - 1.0f * delta > 0)
				fadeAlpha = fadeAlpha - 1.0f * delta;
			else {
				fadingOut = false;
				fadeAlpha = 0.0f;
			}
		}
		else {
			
			if(fadeAlpha + 2.0f * delta < 1)
				fadeAlpha = fadeAlpha + 2.0f * delta;
			else {
				
				fadeAlpha = 1.0f;
			}
		}
		
		// Resets the tint so later draws in the same batch are not dimmed.
		batch.setColor(1f, 1f, 1f,1f);
	}
    
	private void onLoadStarted() {
	}
	
    //===== Game methods ==========================================================================
	
	@Override
	public void render(float delta) {

		// Update camera matrices
		Assets.camera.update();
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		Gdx.gl.glViewport(
				(int) Assets.viewport.x, 
				(int) Assets.viewport.y, 
				(int) Assets.viewport.width, 
				(int) Assets.viewport.height);
		
		batch.setProjectionMatrix(Assets.camera.combined);

		// Switch screen when switch time elapsed
		if (this.switchTime != 0 && this.switchTime < TimeUtils.millis()) goToMenu();
		
		batch.begin();
		
		// Shifts everything drawn after this point horizontally by Assets.offsetX.
		Matrix4 matrix = new Matrix4();
        matrix.setToTranslation(Assets.offsetX,0,0);
        batch.setTransformMatrix(matrix);
        
		batch.draw(Assets.loadRegion, 360, 1150);
		
		// Advances 300 units per second, wrapping at 500. The loop adds one dot while i is below
		// dotTimer/100: at 250 it adds three dots, at 0 none, and above 400 five.
		this.dotTimer += 300f * delta;
		this.dotTimer %= 500f;
		this.loadingText = "LOADING";
		
		for (int i = 0; i < this.dotTimer / 100f; i++) {
			
			this.loadingText = this.loadingText + ".";
		}
		
		Assets.font0.setScale(1.0f);
		Assets.font0.draw(batch, this.loadingText, 430, 1150);
		
		// Fires once, because phase becomes 1 and the condition is then false on later frames.
		if (this.loadStarted && Assets.isLoaded() && this.phase == 0) {
			
			Assets.loadRegions(0);
			
			this.switchTime = TimeUtils.millis() + 300;
			this.phase = 1;

		} else if (!this.loadStarted && this.started) {
			
			SaveData.ensureLoaded();
			Audio.load();
			Assets.startBackgroundLoad();
			this.onLoadStarted();
			
			this.loadStarted = true;
		}

		if (!this.started) {
			
			started = true;
		}
			
		if (this.fading) {
			
			updateFade(delta, fadingOut);
		}
		
		batch.end();
	}
	
    //===== Inputs methods ==========================================================================

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {

		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {

		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {

		return false;
	}

	@Override
	public boolean keyDown(int keycode) {

		return false;
	}

	@Override
	public boolean keyTyped(char character) {

		return false;
	}

	@Override
	public boolean keyUp(int keycode) {

		return false;
	}
	
    //===== Gdx methods ==========================================================================

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void show() {
		
	}

	@Override
	public void hide() {
		
	}

	@Override
	public void dispose() {
		batch.dispose();
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

}
