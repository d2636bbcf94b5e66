/*
 * Runs the main menu: the background, the title and the buttons, with an options panel that can
 * switch to a paged how-to-play view. render draws from the flags optionsOpen, howToPlayOpen and
 * helpPage, and touchUp, the only input handler that acts on taps, changes those flags. Pressing
 * play sets state 2, starts a fade to black and schedules a switch. render then calls goToMenu's
 * counterpart goToGame once that time has passed. A black overlay fades in at start through
 * updateFade, which shares its alpha state with the play fade.
 */
package com.ixdabex.lcm2.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.TimeUtils;
import com.ixdabex.effects.Assets;
import com.ixdabex.effects.Audio;
import com.ixdabex.effects.BounceSprite;
import com.ixdabex.effects.MainGame;
import com.ixdabex.effects.SpriteEffect;

public class MenuScreen implements InputProcessor, Screen {

	MainGame game;

	/**
	 * Scratch text and bounds reused while laying out centred labels in render.
	 */
	private String message;
	private BitmapFont.TextBounds textBounds;

	/**
	 * Starts opaque with fadingOut set, so the menu fades in from black at 1 per second; play sets
	 * fading to fade back to black.
	 */
	private boolean fadingOut = true;
	private boolean fading = false;
	private float fadeAlpha = 1.0f;

	/**
	 * howToPlayOpen is only set from inside the options panel, and touchUp checks it before
	 * optionsOpen, so the help view takes the taps while it is shown.
	 */
	private boolean optionsOpen = false;
	private boolean howToPlayOpen = false;

	/**
	 * Index into Assets.howToPlayRegions; touchUp caps it at 6.
	 */
	private int helpPage = 0;

	/**
	 * Stays empty without a platform, and an empty version hides the version label.
	 */
	private String version = "";

	/**
	 * Set by pause and cleared by resume; touchUp ignores every tap while it is set.
	 */
	private boolean paused = false;

	/**
	 * 2 means play was pressed; goToGame only switches screens in that state.
	 */
	private int state = 0;
	private long switchTime = 0;

	private SpriteBatch batch;

	private BounceSprite backButton;
	private BounceSprite optionsButton;
	private BounceSprite howToPlayButton;
	private BounceSprite soundButton;
	private BounceSprite musicButton;
	private BounceSprite playButton;
	private BounceSprite rateButton;
	private BounceSprite shareButton;
	private BounceSprite leaderboardButton;

	private SpriteEffect titleLeft = new SpriteEffect(360, 200, 0.5F);
	private SpriteEffect titleRight = new SpriteEffect(390, 420, 0.5F);
	private SpriteEffect optionsPanel = new SpriteEffect(360, 640, 0.6F);

	// ==== Constructor
	// ============================================================================

	public MenuScreen(MainGame game) {

		this.game = game;

		// Every platform call here and in touchUp is guarded, so the menu also runs without
		// platform services.
		if (game.platform != null) {
			game.platform.setAdsEnabled(true);
			game.platform.promptReview();
			
			version = game.platform.getVersionName();
		}

		this.batch = new SpriteBatch();

		Gdx.input.setInputProcessor(this);
		Gdx.input.setCatchBackKey(true);

		playButton = new BounceSprite(360, 670, true, Assets.playBtnRegion, true);
		playButton.setPulsing(true);

		rateButton = new BounceSprite(120, 900, true, Assets.rateBtnRegion,
				true);
		shareButton = new BounceSprite(260, 1050, true,
				Assets.shareBtnRegion, true);
		leaderboardButton = new BounceSprite(460, 1050, true,
				Assets.leaderboardBtnRegion, true);
		optionsButton = new BounceSprite(600, 900, true,
				Assets.settingsBtnRegion, true);
		
		howToPlayButton = new BounceSprite(500, 830, true,
				Assets.helpBtnRegion,true);
		backButton = new BounceSprite(620, 180, true, Assets.closeBtnRegion,
				true);
		// The icon matches the current setting; touchUp rebuilds the button after each toggle to
		// keep them in step.
		if(Audio.soundEnabled)
		soundButton = new BounceSprite(500, 480, true, Assets.soundOnBtnRegion,
				true);
		else
			soundButton = new BounceSprite(500, 480, true, Assets.soundOffBtnRegion,
					true);
		if(Audio.musicEnabled)
		musicButton = new BounceSprite(500, 660, true, Assets.musicOnBtnRegion,
				true);
		else
			musicButton = new BounceSprite(500, 660, true, Assets.musicOffBtnRegion,
					true);

		this.state = 0;

		Audio.startMusic(0);
	}

	// ==== Other methods
	// =========================================================================

	private void goToGame() {

		// Runs only after play set state 2, even though render calls it whenever switchTime has
		// passed.
		if (state == 2)
			game.setScreen(new GameScreen2(this.game));
	}

	/**
	 * Same fade logic as the loading screen, but the black texture is centred on the 360x640
	 * point.
	 */
	private void updateFade(float delta, boolean fadeDirectionOut) {

		batch.setColor(1f, 1f, 1f, fadeAlpha);
		drawCentered(Assets.blackTexture, 360, 640);

		if (fadeDirectionOut) {

			if (fadeAlpha - 1.0f * delta > 0)
				fadeAlpha = fadeAlpha - 1.0f * delta;
			else {
				fadingOut = false;
				fadeAlpha = 0.0f;
			}
		} else {

			if (fadeAlpha + 2.0f * delta < 1)
				fadeAlpha = fadeAlpha + 2.0f * delta;
			else {

				fadeAlpha = 1.0f;
			}
		}

		batch.setColor(1f, 1f, 1f, 1f);
	}

	/**
	 * Uses integer division, so for odd sizes the half-size rounds down: a width of 721 at x 360
	 * draws from x 0.
	 */
	private void drawCentered(Texture texture, int x, int y) {

		batch.draw(texture, x - texture.getWidth() / 2, y
				- texture.getHeight() / 2);
	}

	/**
	 * The origin is set to the region's centre, so the scale and rotation pivot on the given
	 * point.
	 */
	private void drawRegionCentered(TextureRegion region, int x, int y,
			float scale, int rot) {

		batch.draw(region, x - region.getRegionWidth() / 2, y
				- region.getRegionHeight() / 2, region.getRegionWidth() / 2,
				region.getRegionHeight() / 2, region.getRegionWidth(),
				region.getRegionHeight(), scale, scale, rot);
	}

	// ===== Game methods
	// ==========================================================================

	@Override
	public void render(float delta) {

		Assets.camera.update();
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		Gdx.gl.glViewport((int) Assets.viewport.x, (int) Assets.viewport.y,
				(int) Assets.viewport.width, (int) Assets.viewport.height);

		batch.setProjectionMatrix(Assets.camera.combined);

		// Switch screen when switch time elapsed
		if (this.switchTime != 0 && this.switchTime < TimeUtils.millis())
			goToGame();

		batch.begin();
		
		drawRegionCentered(Assets.mainBgRegion, 360, 640, 1.253F, 0);

		drawRegionCentered(Assets.stageCandyRegions[0], 360, 1180, 1.2F, 0);

		// This translation by offsetX applies to the title, the buttons and the panels drawn
		// below.
		Matrix4 matrix = new Matrix4();
		matrix.setToTranslation(Assets.offsetX, 0, 0);
		batch.setTransformMatrix(matrix);

		titleLeft.render(batch, Assets.titleRegions[0], delta);
		titleRight.render(batch, Assets.titleRegions[1], delta);

		this.playButton.render(batch, delta);
		this.rateButton.render(batch, delta);
		this.shareButton.render(batch, delta);
		this.leaderboardButton.render(batch, delta);
		this.optionsButton.render(batch, delta);

		// A black texture at 0.7 alpha dims the menu behind the panel.
		if (this.optionsOpen) {
			
			// Overlay
			batch.setColor(1f, 1f, 1f, 0.7f);
			drawCentered(Assets.blackTexture, 360, 640);
			batch.setColor(1f, 1f, 1f, 1f);
			
			// The panel's contents are drawn only on frames where its render returns true.
			if (this.optionsPanel.render(this.batch, Assets.boardRegion, delta)) {
				
				if (this.howToPlayOpen) {
					
					Assets.font0.setScale(2.0f);
					
					Assets.font0.setScale(2.0f);
					message = "How to Play";
					textBounds = Assets.font0.getBounds(message);
					Assets.font0.draw(batch, message, 360 - textBounds.width / 2, 200);

					Assets.font0.setScale(1.5f);
					drawRegionCentered(Assets.howToPlayRegions[this.helpPage],360, 520, 1.25F, 0);
					
					// Pages 0 to 5 each have their own text, and any other index (6 is the cap)
					// shows the lollipop text.
					if (this.helpPage == 0)
						message = "Swipe to match 3 of the same candies.";
					else if (this.helpPage == 1)
						message = "Match 4 of the same to create a power candy. Match it to destroy all candies in a line.";
					else if (this.helpPage == 2)
						message = "Joining two matches of 3 same candies will create an explosion candy. Match it to destroy any candy around it.";
					else if (this.helpPage == 3)
						message = "Match two differences set of 3 same candies at once to create a Rainbow Candy.";
					else if (this.helpPage == 4)
						message = "Swap Rainbow Candy with other candy will change all the same color you swapped with to other different color.";
					else if (this.helpPage == 5)
						message = "When Rainbow Candy is swapped with a power candy will change all of the same color you swapped with to the next rainbow color.";
					else
						message = "Match 5 of the same to create a Lollipop candy. Swap it with other candy will destroy all the same color you swapped with.";
					
					// Longer texts get smaller type: pages 0–1 use 1.1, pages 2–4 use 1.0, and 5
					// and up use 0.9.
					if (this.helpPage < 2) {
						Assets.font0.setScale(1.1f);
					} else if (this.helpPage < 5) {
						Assets.font0.setScale(1.0f);
					} else {
						Assets.font0.setScale(0.9f);
					}
					
					Assets.font0.drawWrapped(batch, message, 125, 700, 470, BitmapFont.HAlignment.CENTER);

					Assets.font0.setScale(1.2f);
					// One-based page counter; for example helpPage 2 shows "3/" followed by the
					// region count.
					message = ""+(1+this.helpPage)+"/"+Assets.howToPlayRegions.length;
					textBounds = Assets.font0.getBounds(message);
					Assets.font0.draw(batch, message, 390-textBounds.width, 1000);
					
					// The continue hint is hidden on the last page, where taps no longer advance.
					if(this.helpPage < Assets.howToPlayRegions.length-1)
					Assets.drawCenteredText(batch, "Tap to continue.", 360, 1200);
						
					this.backButton.render(this.batch, delta);
				}
				
				else {
					
					Assets.font0.setScale(2.0f);
					message = "Options";
					textBounds = Assets.font0.getBounds(message);
					Assets.font0.draw(batch, message, 360 - textBounds.width / 2, 200);

					Assets.font0.setScale(1.5f);
					Assets.font0.draw(this.batch, "Sound", 200, 440);
					Assets.font0.draw(this.batch, "Music", 200, 610);
					
					// Version text
					Assets.font0.setScale(0.9f);

					if (this.version != null && !this.version.equals("")) {
						
						message = "ver. " + this.version;
						
						textBounds = Assets.font0.getBounds(message);
						
						Assets.font0.draw(batch, message, 360 - textBounds.width/2, 900);
					}
					
					this.soundButton.render(this.batch, delta);
					this.musicButton.render(this.batch, delta);
					this.howToPlayButton.render(this.batch, delta);
					this.backButton.render(this.batch, delta);
				}
			}
		}
		
		// Keeps drawing during the initial fade-in (fadingOut) and during the fade to black that
		// play starts (fading).
		if (this.fadingOut || this.fading) {
			
			updateFade(delta, this.fadingOut);
		}
		
		batch.end();
	}

	// ===== Inputs methods
	// ==========================================================================

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {

		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {

		return false;
	}

	@Override
	public boolean touchUp(int touchX, int touchY, int pointer, int button) {
		
		Vector3 pos = new Vector3();
		pos.set(touchX, touchY, 0);
		
		// Unprojects through the viewport region, then subtracts Assets.offsetX to undo the
		// horizontal translation used when drawing. This makes hit tests line up with what is on
		// screen.
		Assets.camera.unproject(pos, Assets.origin.x, Assets.origin.y, Assets.viewportSize.x, Assets.viewportSize.y);
		
		// x and y are now in the same translated space the buttons were drawn in, so they can go
		// straight to hitTest.
		int x = (int) pos.x - (int) Assets.offsetX;
		int y = (int) pos.y;
		
		if (!this.paused) {
			
			if (this.howToPlayOpen) {
				
				// Any tap that misses the back button turns the page.
				if (this.backButton.hitTest(x, y)) {
					
					this.howToPlayOpen = false;
					Audio.playSound(2);
					
				} else {
					
					this.helpPage++;
					// The cap keeps helpPage within the seven pages the text chain handles.
					if (this.helpPage > 6) this.helpPage = 6;
				}
			}
			
			else if (this.optionsOpen) {
				
				if (this.backButton.hitTest(x, y)) {
					
					this.optionsOpen = false;
					Audio.playSound(2);
					
				} else if (this.howToPlayButton.hitTest(x, y)) {
					
					this.howToPlayOpen = true;
					this.helpPage = 0;
					Audio.playSound(2);
						
				} else if (this.soundButton.hitTest(x, y)) {
					
					// The button is rebuilt with the region for the new state so its icon flips
					// right away.
					Audio.toggleSound();
					
					if(Audio.soundEnabled)
						soundButton = new BounceSprite(500, 480, true, Assets.soundOnBtnRegion,
								true);
					else
						soundButton = new BounceSprite(500, 480, true, Assets.soundOffBtnRegion,
								true);
					
					Audio.playSound(2);
					
				} else if (this.musicButton.hitTest(x, y)) {
					
					Audio.toggleMusic();
					
					if(Audio.musicEnabled)
						musicButton = new BounceSprite(500, 660, true, Assets.musicOnBtnRegion,
								true);
					else
						musicButton = new BounceSprite(500, 660, true, Assets.musicOffBtnRegion,
								true);
					
					Audio.playSound(2);
				}
			}
			
			else {
				
				if (this.playButton.hitTest(x, y)) {
					
					// The switch comes 600 ms later. If the start fade-in has finished, the fade
					// back in rises at 2 per second and reaches full black after 500 ms, just
					// before the switch.
					this.switchTime = TimeUtils.millis()+600;
					this.state = 2;
					this.fading = true;
					Audio.playSound(2);
					
				} else if (this.optionsButton.hitTest(x, y)) {
					
					this.optionsOpen = true;
					// A fresh SpriteEffect replaces the old panel each time options open.
					this.optionsPanel = new SpriteEffect(360, 640, 0.6F);
					Audio.playSound(2);
					
				} else if (this.leaderboardButton.hitTest(x, y)) {
					
					if (game.platform != null) game.platform.showLeaderboards();
					Audio.playSound(2);
					
				} else if (this.shareButton.hitTest(x, y)) {
					
					if (game.platform != null) game.platform.shareGame();
					Audio.playSound(2);

				} else if (this.rateButton.hitTest(x, y)) {
					
					if (game.platform != null) {
						
						// Before opening the publisher page, the rate button stores 99 under
						// "played" in "lcm-preferences".
						Preferences prefs = Gdx.app.getPreferences("lcm-preferences");
						prefs.putInteger("played", 99);
						prefs.flush();
						
						game.platform.openPublisherPage();
					}
					
					Audio.playSound(2);
				}
			}
		}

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

		// With a platform, the back key goes through its exit confirmation; without one the app
		// exits at once.
		if (keycode == Keys.BACK) {
			
			if (game.platform != null)
				game.platform.confirmExit(false);
			else
				Gdx.app.exit();
		}
		
		return false;
	}

	// ==== Gdx methods
	// ==========================================================================

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void pause() {

		this.paused = true;
	}

	@Override
	public void resume() {

		this.paused = false;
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
