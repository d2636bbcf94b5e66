/*
 * Runs the level-select screen: an 80-stage map laid out over four horizontally scrolling pages, a
 * detail panel for the picked stage, a once-per-day free-spin award popup and a three-reel slot
 * machine that spends free spins. A few state fields choose which layer render draws and which
 * branch of touchUp and keyUp responds: selectedLevel for the panel, dailyBonus for the popup,
 * freeSpinMode for the slot machine, otherwise the map. Touches are unprojected through the shared
 * camera and shifted by Assets.offsetX, so hit tests happen in the same space the sprites are
 * drawn in. Leaving the screen sets nextScreen and a deadline 600 ms ahead; render fades to black
 * and switches screens once the deadline passes. Spins and awards are written to SaveData and
 * saved at once.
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
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.TimeUtils;
import com.ixdabex.effects.Assets;
import com.ixdabex.effects.Audio;
import com.ixdabex.effects.BounceSprite;
import com.ixdabex.effects.Carousel;
import com.ixdabex.effects.DataFiles;
import com.ixdabex.effects.EffectParticles;
import com.ixdabex.effects.MainGame;
import com.ixdabex.effects.Reel;
import com.ixdabex.effects.SaveData;
import com.ixdabex.effects.SpriteEffect;

import java.util.Calendar;

public class GameScreen2 implements InputProcessor, Screen {
	
	/**
	 * Starts true so the first frames fade in from black; fadeOverlay clears it when alpha reaches
	 * zero. While transitioning is set, render fades the overlay back toward opaque instead.
	 */
	private boolean overlayActive = true;
	private boolean transitioning = false;
	private float overlayAlpha = 1.0f;
	/**
	 * Recreated each time a stage is picked so its pop-in animation restarts; the panel text and
	 * play button are drawn only on frames where its render call returns true.
	 */
	private SpriteEffect panel = new SpriteEffect(360, 640, 0.6f);
	
	/**
	 * Read by goToNextScreen: 1 opens MenuScreen, 2 opens GameScreen for selectedLevel, and any
	 * other value does nothing.
	 */
	private int nextScreen = 0;
	/**
	 * Zero means no switch is pending; otherwise it holds the millisecond time after which render
	 * calls goToNextScreen.
	 */
	private long transitionTime = 0;
	
	private boolean freeSpinMode = false;	
	private Reel[] reels;
	/**
	 * Set to 1 by a paid spin and back to 0 on the first frame all reels report complete; closing
	 * the machine and spinning again are accepted only at 0.
	 */
	private int spinPhase = 0;
	/**
	 * Symbol index shared by all three reels after the last spin, or -1 when they differ; render
	 * uses it to index Assets.itemRegions for the win display.
	 */
	private int winIndex = -1;
	private boolean showWin;

	/**
	 * -1 means no panel is open; the goal type and target are parsed from the stage data when a
	 * stage is tapped.
	 */
	private int selectedLevel = -1, levelGoalType = 0, targetScore = 0;

	private String label;
	private BitmapFont.TextBounds labelBounds;

	MainGame game;
	/**
	 * Keeps the award popup up until the next touch, while bonusPending makes its sound play on
	 * only one frame.
	 */
	private boolean dailyBonus;
	private boolean bonusPending;
	private EffectParticles effects;
	private SpriteBatch batch;
	
	private BounceSprite playButton, menuButton, closeButton, spinButton, bonusButton;
	private Carousel levelMap;
	private BounceSprite[] levelButtons;
	
	/**
	 * Summed once in the constructor, so it does not change while this screen stays open.
	 */
	private int totalStars;
	
	public GameScreen2(final MainGame game) {
		this.game = game;
		
		if (game.platform != null) {
			game.platform.setAdsEnabled(false);
		}
		
		// Both calendars are cut to midnight so the comparison works by whole days: a lastSpin
		// before today's midnight means nothing has been stamped today. A new save also qualifies
		// when today is after the fixed start day.
		Calendar startDate = Calendar.getInstance();
		startDate.set(2016, 1, 18);
		startDate.set(Calendar.HOUR_OF_DAY, 0);
		startDate.set(Calendar.MINUTE, 0);
		startDate.set(Calendar.SECOND, 0);
		startDate.set(Calendar.MILLISECOND, 0);
		Calendar curDate = Calendar.getInstance();
		curDate.set(Calendar.HOUR_OF_DAY, 0);
		curDate.set(Calendar.MINUTE, 0);
		curDate.set(Calendar.SECOND, 0);
		curDate.set(Calendar.MILLISECOND, 0);
		// Grant the daily free spins once per day
		if(SaveData.lastSpin.getTime().compareTo(curDate.getTime()) < 0 || (SaveData.newGame && startDate.getTime().compareTo(curDate.getTime()) < 0)) {
			SaveData.freeSpin += 3;
			// Because the spin handler stamps lastSpin too, using a spin today also holds off the
			// next grant until tomorrow.
			SaveData.lastSpin = Calendar.getInstance();
			SaveData.save();
			SaveData.newGame = false;
			dailyBonus = true;
			bonusPending = true;
			// Particle burst drawn behind the award popup in render's dailyBonus branch.
			effects = new EffectParticles(360, 640, 0, 0, 8, 6);
		
			// The first grant stores 0 and each later grant adds one, so the value counts grants
			// after the first.
			Preferences prefs = Gdx.app.getPreferences("lcm-preferences");
			if (!prefs.contains("played")) {
			    prefs.putInteger("played", 0);
			    prefs.flush();
			} else {
	        	int c = prefs.getInteger("played");
	        	prefs.putInteger("played", c + 1);
	        	prefs.flush();
	        }
		}

		batch = new SpriteBatch();
		
		Gdx.input.setInputProcessor(this);
		// Catching the back key routes Keys.BACK to keyUp instead of letting the platform handle
		// it.
		Gdx.input.setCatchBackKey(true);

		playButton = new BounceSprite(360, 1000, true, Assets.startBtnRegion, true);
		menuButton = new BounceSprite(90, 90, true, Assets.backBtnRegion, true);
		closeButton = new BounceSprite(620, 150, true, Assets.closeBtnRegion, true);
		
		spinButton = new BounceSprite(360 + 20, 980, true, Assets.spinBtnRegion, true);
		// Region 1 with pulsing marks spins still available and region 0 marks none; the same
		// choice is repeated whenever the slot machine closes.
		if(SaveData.freeSpin > 0) {
			bonusButton = new BounceSprite(120, 1200, true, Assets.slotMachineBtnRegions[1], true);
			bonusButton.setPulsing(true);
		} else {
			bonusButton = new BounceSprite(120, 1200, true, Assets.slotMachineBtnRegions[0], true);
		}
		
		nextScreen = 0;
		
		// One carousel page per 20 stages. It opens on the page of the highest unlocked stage,
		// capped at the last page: maxStage 45 gives page 2, and 80 or more gives page 3.
		levelMap = new Carousel(0, 150, 720, 880, 720, 0, false);
		for (int i = 0; i < 4; i++) {
			levelMap.addItem(i + 1, "", "", null, null);
		}
		if(SaveData.maxStage > 79) {
			levelMap.scrollTo(3);
		} else {
			levelMap.scrollTo(SaveData.maxStage / 20);
		}
		
		// One button per stage; render places each button every frame through renderAt, so the
		// constructor position is unused.
		levelButtons = new BounceSprite[80];
		for (int i = 0; i < levelButtons.length ; i++) {
			levelButtons[i] = new BounceSprite(0, 0, true, Assets.stageBorderRegion, true);
		}

		for (int i = 0; i < 80; i++) {
			totalStars += SaveData.stars[i];
		}
	}
	
	/**
	 * Called from render on every frame after the deadline passes; game.setScreen replaces this
	 * screen.
	 */
	private void goToNextScreen() {
		if (nextScreen == 1) {
			game.setScreen(new MenuScreen(game));
		} else if (nextScreen == 2) {
			game.setScreen(new GameScreen(game, selectedLevel));
		}
	}
	
	/**
	 * Draws the black full-screen texture at the current alpha. Fading out lowers alpha by 1 per
	 * second, so it clears in about a second, then drops overlayActive. Fading in raises alpha by
	 * 2 per second, e.g. about 0.032 per frame at delta 0.016, and holds at 1 until the screen
	 * switches.
	 */
	private void fadeOverlay(float delta, boolean out) {
		batch.setColor(1, 1, 1, overlayAlpha);
		drawCentered(Assets.blackTexture, 360, 640);
		if (out) {
			if (overlayAlpha - 1f * delta > 0) {
				overlayAlpha -= 1f * delta;
			} else {
				overlayActive = false;
				overlayAlpha = 0f;
			}
		} else {
			if (overlayAlpha + 2f * delta < 1) {
				overlayAlpha += 2f * delta;
			} else {
				overlayAlpha = 1;
			}
		}
		
		batch.setColor(1, 1, 1, 1);
	}

	private void drawCentered(Texture texture, int x, int y) {
		batch.draw(texture, x - texture.getWidth() / 2, y - texture.getHeight() / 2);
	}
	
	/**
	 * Places the region's center at x,y and uses the center as origin, so scale and rotation pivot
	 * around it.
	 */
	private void drawRegionCentered(TextureRegion region, int x, int y, float scale, int rotation) {
		batch.draw(region, x - region.getRegionWidth() / 2, y - region.getRegionHeight() / 2, 
				region.getRegionWidth() / 2, region.getRegionHeight() / 2, region.getRegionWidth(), region.getRegionHeight(), scale, scale, rotation);
	}

	@Override
	public void dispose() {
		batch.dispose();
	}

	@Override
	public void hide() {
		
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	/**
	 * Back unwinds one layer per press in this order: the win display, then the slot machine once
	 * its reels are idle, then the level panel, and finally a fade to the menu.
	 */
	@Override
	public boolean keyUp(int keycode) {
		if (keycode == Keys.BACK) {
			if(showWin) {
				reels[0].stop();
				reels[1].stop();
				reels[2].stop();
				showWin = false;
				winIndex = -1;
			} else if(freeSpinMode == true && spinPhase == 0) {
				if(SaveData.freeSpin > 0) {
					bonusButton = new BounceSprite(120, 1200, true, Assets.slotMachineBtnRegions[1], true);
					bonusButton.setPulsing(true);
				} else {
					bonusButton = new BounceSprite(120, 1200, true, Assets.slotMachineBtnRegions[0], true);
				}
				freeSpinMode = false;
			} else if (selectedLevel >= 0) {
				selectedLevel = -1;
			} else if (!freeSpinMode) {
				transitionTime = TimeUtils.millis() + 600;
				nextScreen = 1;
				transitioning = true;
			}
		}
		return false;
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void render(float delta) {
		Assets.camera.update();
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glViewport((int) Assets.viewport.x, (int) Assets.viewport.y, 
				(int) Assets.viewport.width, (int) Assets.viewport.height);

		batch.setProjectionMatrix(Assets.camera.combined);

		// Checked before drawing, so the frame that triggers the switch is still drawn in full.
		if (transitionTime != 0 && transitionTime < TimeUtils.millis()) {
			goToNextScreen();
		}

		batch.begin();
		
		drawRegionCentered(Assets.mainBgRegion, 360, 640, 1.253f, 0);
		
		// Everything after the background is shifted by Assets.offsetX; the background itself is
		// drawn without it.
		Matrix4 matrix = new Matrix4();
		matrix.setToTranslation(Assets.offsetX, 0, 0);
		batch.setTransformMatrix(matrix);
		
		drawRegionCentered(Assets.scrollRegion, 360, 1030, 1f, 0);

		// Each stage sits on page i/20, which is 720 wide and shifted by the carousel offset, in
		// column index%4 and row index/4, 170 apart. Example: i 25 with offset -720 gives page 1,
		// index 5, column 1, row 1, so lvlX = 720 - 720 + 110 + 170 = 280 and y = 420.
		levelMap.render(batch, delta);
		for (int i = 0; i < levelButtons.length; i++) {
			int index = i % 20;
			int lvlX = (i / 20 * 720 + (int) levelMap.offset) + 110 + (index % 4) * 170;
			// Buttons outside -90..819 are marked disabled and skipped.
			if (lvlX < -90 || lvlX >= 820) {
				levelButtons[i].setDisabled(true);
			} else {
				levelButtons[i].setDisabled(false);
				float edgeAlpha = 1f;
				// Edge fade: on the left, alpha runs from 0 at -90 up to 1 at 0, so -45 gives 0.5;
				// on the right it drops by 0.01 per unit past 720, so 770 gives 0.5.
				if (lvlX < 0) {
					edgeAlpha = 1f + lvlX / 90f;
				} else if (lvlX > 720){
					edgeAlpha = (1 - (lvlX - 720f) / 100f);					
				}
				batch.setColor(1, 1, 1, edgeAlpha);
				Assets.font1.setColor(1, 1, 1, edgeAlpha);
				levelButtons[i].renderAt(batch, lvlX, 250 + (index / 4 * 170), delta);
				
				// maxStage is compared as a zero-based index, so stages 0 through maxStage are
				// unlocked and the rest show a lock.
				if (i > SaveData.maxStage) {
					drawRegionCentered(Assets.lockRegion, lvlX, 240 + (index / 4) * 170, 1, 0);
				} else {
					String level = "" + (i + 1);
					labelBounds = Assets.font1.getBounds(level);
	
					Assets.font1.draw(batch, level, lvlX - labelBounds.width / 2f,
							220 + (index / 4) * 170);
					
					// Filled stars for j below the saved count, empty ones after; the middle star
					// is drawn at 210 rather than 220, offset from the outer two.
					for (int j = 0; j < 3; j++) {
						if (j < SaveData.stars[i]) {
							if (j == 1) {
								drawRegionCentered(Assets.starRegions[j], lvlX - 38 + j * 35, 210 + (index / 4) * 170, 1, 0);
							} else {
								drawRegionCentered(Assets.starRegions[j], lvlX - 38 + j * 35, 220 + (index / 4) * 170, 1, 0);
							}
						} else {
							if (j == 1) {
								drawRegionCentered(Assets.starEmptyRegions[j], lvlX - 38 + j * 35, 210 + (index / 4) * 170, 1, 0);

							} else {
								drawRegionCentered(Assets.starEmptyRegions[j], lvlX - 38 + j * 35, 220 + (index / 4) * 170, 1, 0);
							}
						}
					}
				}
				// batch and font1 colors are shared with everything drawn later, so the edge alpha
				// must be cleared here.
				batch.setColor(1, 1, 1, 1);
				Assets.font1.setColor(1, 1, 1, 1);
			}
		}
		
		Assets.font0.setScale(1.4f);
		
		drawRegionCentered(Assets.starCollectedRegion, 430, 90, 1f, 0);
		// 240 is 80 stages times three stars each.
		label = "" + totalStars + "/" + 240;
        labelBounds = Assets.font0.getBounds(label);            
	    Assets.font0.draw(batch, label, 680 - labelBounds.width, 45);
	    
	    label = "" + SaveData.maxStage + "/" + 80;
        labelBounds = Assets.font0.getBounds(label);            
	    Assets.font0.draw(batch, label, 680 - labelBounds.width, 1150);
		
		menuButton.render(batch, delta);
		bonusButton.render(batch, delta);
		
		// Only one of these layers is drawn per frame, in the same priority the touch handler
		// uses.
		if (selectedLevel >= 0) {
			batch.setColor(1, 1, 1, 0.7f);
			drawCentered(Assets.blackTexture, 360, 640);
			batch.setColor(1, 1, 1, 1f);
			
			if(panel.render(batch, Assets.boardRegion, delta)) {
				Assets.font1.setScale(1.5f);
				
				label = "Level " + (selectedLevel + 1);
				labelBounds = Assets.font1.getBounds(label);
				
				// Guards the icon lookup; the text branches below treat any goal type above 2 as
				// the gummy bear goal.
				if(levelGoalType < Assets.modeRegions.length) {
					drawRegionCentered(Assets.modeRegions[levelGoalType], 360, 460, 1, 0);
				}
				
				Assets.font1.draw(batch, label, 360 - labelBounds.width / 2f, 185);
				Assets.font1.setScale(1f);
				
				Assets.font0.setScale(1.1f);
				if(levelGoalType == 0) {
					label = "Clear all gummies!";
				} else if(levelGoalType == 1) {
					label = "Collect candies!";
				} else if(levelGoalType == 2) {
					label = "Beat the score!";
				} else {
					label = "Collect gummy bears!";
				}
				labelBounds = Assets.font0.getBounds(label);
				Assets.font0.draw(batch, label, 360f - labelBounds.width / 2f, 530);
				
				Assets.font0.setScale(0.8f);
				if(levelGoalType == 0) {
					label = "Match to destroy all the gummies before the moves/time runs out.";
				} else if(levelGoalType == 1) {
					label = "Collect a certain number of candies before running out of moves/time.";
				} else if(levelGoalType == 2) {
					label = "Earn the required score to finish the level.";
				} else {
					label = "Guide the gummy bears to the bottom of the board.";
				}
				Assets.font0.drawWrapped(batch, label, 125, 590, 470, BitmapFont.HAlignment.CENTER);
				
				Assets.font0.setScale(1.2f);
				Assets.font0.draw(batch, "Target:", 150, 730);
				label = "" + targetScore;
				labelBounds = Assets.font0.getBounds(label);
				Assets.font0.draw(batch, label, 570 - labelBounds.width, 730);
				
				Assets.font0.draw(batch, "Best Score:", 150, 780);
				label = "" + SaveData.highscores[selectedLevel];
				labelBounds = Assets.font0.getBounds(label);
				Assets.font0.draw(batch, label, 570 - labelBounds.width, 780);
				Assets.font0.setScale(1f);
		
				playButton.render(batch, delta);
			}
			
			closeButton.render(batch, delta);
			
		} else if (dailyBonus) {
			
			// Plays the award sound on the popup's first frame only.
			if(bonusPending) {
				Audio.playSound(9);
				bonusPending = false;
			}
			
			batch.setColor(1, 1, 1, 0.7f);
			drawCentered(Assets.blackTexture, 360, 640);
			batch.setColor(1, 1, 1, 1f);
			
			effects.renderFrame(batch, delta);
			
			drawRegionCentered(Assets.freeRegion, 360, 350, 1f, 0);
			drawRegionCentered(Assets.itemRegions[3], 360, 640, 1.2f, 0);
			Assets.font0.setScale(1.5f);
			Assets.font0.draw(batch, "x3", 460, 660);
		} else if(freeSpinMode) {
			if(!showWin) {
				batch.setColor(1, 1, 1, 0.7f);
				drawCentered(Assets.blackTexture, 360, 640);
				batch.setColor(1, 1, 1, 1f);
			}
			
			drawRegionCentered(Assets.stageCandyRegions[0], 360, 1190, 1.1f, 0);
			drawRegionCentered(Assets.slotRollerRegion, 370, 640, 1f, 0);
			
			// complete stays true only if every reel's update returns true on this frame.
			boolean complete = true;
			for (int i = 0; i < 3; i++) {
				if(!reels[i].update(batch, delta)) {
					complete = false;
				}
			}
			
			batch.draw(Assets.slotMachineRegions[1], 360 - Assets.slotMachineRegions[1].getRegionWidth() / 2, 1040);
			drawRegionCentered(Assets.slotMachineRegions[0], 360, 640 - 19, 1f, 0);
			
			// While spinning the lights toggle every 100 ms, otherwise every 500 ms; (lightOn + i)
			// % 2 makes neighbouring stars alternate.
			int lightOn = 0;
			if(spinPhase == 1) {
				lightOn = (int)(TimeUtils.millis() / 100) % 2;
			} else {
				lightOn = (int)(TimeUtils.millis() % 1000) / 500 % 2;
			}
			
			for (int i = 0; i < 5; i++) {
				
				drawRegionCentered(Assets.slotStarRegions[(lightOn + i) % 2], 120 + i * 125, 430, 1f, 0);
				drawRegionCentered(Assets.slotStarRegions[(lightOn + i) % 2], 120 + i * 125, 850, 1f, 0);
			}
			
			
			drawRegionCentered(Assets.itemRegions[3], 80, 75, 0.5f, 0);
			

			Assets.font0.setScale(0.6f);
			
			label = "Free Spins";
			labelBounds = Assets.font0.getBounds(label);
			
			Assets.font0.draw(batch, label, 80 - labelBounds.width / 2f, 100);
			Assets.font0.setScale(1.4f);
			label = "x " + SaveData.freeSpin;
			Assets.font0.draw(batch, label, 80 + 60, 30);
			
			// Runs on every frame the reels are idle, resetting spinPhase and stopping the spin
			// sound. The win sound plays only on the frame a spin ends, since spinPhase is 1 only
			// then.
			if(complete) {
				if(winIndex >= 0) {
					showWin = true;
					if(spinPhase == 1) {
						Audio.playSound(9);
					}
				}
				spinPhase = 0;
				Audio.stopSound(8);
			}
			
			spinButton.render(batch, delta);
			closeButton.render(batch, delta);
			
			if(showWin) {
				batch.setColor(1, 1, 1, 0.8f);
				drawCentered(Assets.blackTexture, 360, 640);
				batch.setColor(1, 1, 1, 1f);
				effects.renderFrame(batch, delta);
				drawRegionCentered(Assets.winRegion, 360, 350, 1f, 0);
				drawRegionCentered(Assets.itemRegions[winIndex], 360, 640, 1.5f, 0);
			}
		}
		
		if (overlayActive || transitioning) {
			fadeOverlay(delta, overlayActive);
		}
		
		batch.end();
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void show() {
		
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		Vector3 touch = new Vector3();
		touch.set(x, y, 0);
		Assets.camera.unproject(touch, Assets.origin.x, Assets.origin.y, Assets.viewportSize.x, Assets.viewportSize.y);
		// Subtracting offsetX undoes the translation render applies after the background.
		x = (int) touch.x - (int) Assets.offsetX;
		y = (int) touch.y;

		// The carousel only scrolls when no panel, slot machine or popup is open.
		if (selectedLevel == -1 && !freeSpinMode && !dailyBonus) {
			levelMap.touchDown(x, y);
		}

		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		Vector3 touch = new Vector3();
		touch.set(x, y, 0);
		Assets.camera.unproject(touch, Assets.origin.x, Assets.origin.y, Assets.viewportSize.x, Assets.viewportSize.y);
		x = (int) touch.x - (int) Assets.offsetX;
		y = (int) touch.y;

		if (selectedLevel == -1 && !freeSpinMode && !dailyBonus) {
			levelMap.touchDragged(x, y);
		}
		
		return false;
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		return false;	
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		Vector3 touch = new Vector3();
		touch.set(x, y, 0);
		Assets.camera.unproject(touch, Assets.origin.x, Assets.origin.y, Assets.viewportSize.x, Assets.viewportSize.y);
		x = (int) touch.x - (int) Assets.offsetX;
		y = (int) touch.y;

		// -2 means the level map consumed the touch
		int touchContent = 0;
		if (selectedLevel == -1 && !freeSpinMode && !dailyBonus) {
			touchContent = levelMap.touchUp(x, y);
		}
		
		// Any value other than -2 lets the touch reach the buttons below.
		if (touchContent != -2) {
			// A tap anywhere dismisses the award popup.
			if(dailyBonus) {
				dailyBonus = false;
			} else if(freeSpinMode) {
				// A tap anywhere while a win is shown stops the reels and dismisses it.
				if(showWin) {
					reels[0].stop();
					reels[1].stop();
					reels[2].stop();
					showWin = false;
					winIndex = -1;
				} else if (closeButton.hitTest(x, y) && spinPhase == 0) {
					if(SaveData.freeSpin > 0) {
						bonusButton = new BounceSprite(120, 1200, true, Assets.slotMachineBtnRegions[1], true);
						bonusButton.setPulsing(true);
					} else {
						bonusButton = new BounceSprite(120, 1200, true, Assets.slotMachineBtnRegions[0], true);
					}
					freeSpinMode = false;
					Audio.playSound(2);					
					if (game.platform != null) {
						game.platform.logConnecting();
					}
				} else if (spinPhase == 0 && SaveData.freeSpin > 0 && spinButton.hitTest(x, y)) {
					Audio.playSound(2);
					Audio.playSound(8);
					
					int index2 = 0;
					int index3 = 0;
					int index1 = 0;
					
					// random(0, 5) is inclusive, so this is a one-in-six forced match: each reel's
					// step count is built from its currentSymbol plus the same k, differing only
					// by whole multiples of Assets.itemRegions.length. Otherwise each reel gets a
					// random count, with later reels spinning longer, and any match comes by
					// chance.
					if(MathUtils.random(0, 5) == 2) {
						int k = MathUtils.random(0, Assets.itemRegions.length - 1);
						
						index1 = reels[0].spin(18 - reels[0].currentSymbol() + k);
						index2 = reels[1].spin(18 - reels[1].currentSymbol() + (Assets.itemRegions.length * 2) + k);
						index3 = reels[2].spin(18 - reels[2].currentSymbol() + (Assets.itemRegions.length * 4) + k);
						
					} else {
						index1 = reels[0].spin(MathUtils.random(15, 23));
						index2 = reels[1].spin(MathUtils.random(25, 33));
						index3 = reels[2].spin(MathUtils.random(35, 43));
					}
					
					showWin = false;
					winIndex = -1;
					SaveData.freeSpin -= 1;
					SaveData.lastSpin = Calendar.getInstance();
					// The prize follows the indices spin returns: 0 to 2 add one item of that
					// kind, 3 refunds three free spins, and any higher index still shows a win but
					// adds nothing.
					if(index1 == index2 && index2 == index3) {
						winIndex = index1;
						if(winIndex < 3) {
							SaveData.items[winIndex]++;
						} else if(winIndex == 3) {
							SaveData.freeSpin += 3;							
						}
					}
					// Saved right away so the spent spin, the lastSpin stamp and any prize persist
					// together.
					SaveData.save();

					effects = new EffectParticles(360, 640, 0, 0, 8, 6);

					spinPhase = 1;
				}
			} else {
				if (selectedLevel == -1) {
					if(menuButton.hitTest(x, y)) {
						transitionTime = TimeUtils.millis() + 600;
						nextScreen = 1;
						transitioning = true;
						Audio.playSound(2);
					} else if (bonusButton.hitTest(x, y - 40)) {
						reels = new Reel[3];
						
						reels[0] = new Reel(200, 630);
						reels[1] = new Reel(370, 630);
						reels[2] = new Reel(540, 630);
						
						freeSpinMode = true;
						showWin = false;
						spinPhase = 0;
						
						Audio.playSound(2);
					} else {
						for (int i = 0; i < levelButtons.length; i++) {
							// Locked stages ignore taps; the loop returns after the first unlocked
							// hit.
							if (levelButtons[i].hitTest(x, y) && i <= SaveData.maxStage) {
								panel = new SpriteEffect(360, 640, 0.6f);
								selectedLevel = i;
								playButton.setState(0);
								closeButton.setState(0);
								
								// Only the first ';' segment is read: comma field 0 is the goal
								// type and field 3 the target. If no data loads, the previous
								// stage's values stay.
								String stageData = DataFiles.loadStage(selectedLevel);
								if (stageData != null) {
									stageData = stageData.split(";")[0];
									String[] stageDataArr = stageData.split(",");
									levelGoalType = Integer.parseInt(stageDataArr[0]);
									targetScore = Integer.parseInt(stageDataArr[3]);
								}
								
								Audio.playSound(2);
								return false;
							}
						}
					}
				} else {
					// Playing sets nextScreen 2, so goToNextScreen opens GameScreen with the
					// selectedLevel chosen here.
					if(playButton.hitTest(x, y)) {
						transitionTime = TimeUtils.millis() + 600;
						nextScreen = 2;
						transitioning = true;
						Audio.playSound(2);
					} else if (closeButton.hitTest(x, y)) {
						selectedLevel = -1;
						Audio.playSound(2);
					}
				}
			}
		}
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

}
