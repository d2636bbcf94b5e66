/*
 * Keeps the game's textures, atlas regions, fonts, sounds and screen values in public static
 * fields that any code can read. loadLoadingScreen and loadFonts each load their files
 * synchronously through a fresh AssetManager. startBackgroundLoad raises the loading flag and
 * starts a BackgroundLoader thread, which posts work to the render thread. loadRegions looks up
 * every region in the three atlases, builds the black texture, loads the sounds and then clears
 * the flag that isLoaded reports. disposeAssets frees the atlases, sounds and music, so it belongs
 * after loadRegions.
 */
package com.ixdabex.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader.BitmapFontParameter;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.TimeUtils;

public class Assets{
	
	public static byte[] unusedBytes =null;
	
	/**
	 * Replaced by a new manager in loadFonts, loadLoadingScreen and startBackgroundLoad. Assets
	 * already copied into the static fields stay reachable through those fields, not through the
	 * newest manager.
	 */
	private static AssetManager assetManager =null;

	public static Texture blackTexture;
	public static TextureRegion slotMaskRegion;
	public static TextureRegion checkRegion;
	public static TextureRegion cloudRegion;
	public static TextureRegion scoreBorderRegion;
	public static TextureRegion yesBtnRegion;
	public static TextureRegion noBtnRegion;

	/**
	 * All three atlases must be non-null before loadRegions runs, since it looks up every region
	 * in them by name; disposeAssets disposes all three.
	 */
	public static TextureAtlas spriteAtlas;
	public static TextureAtlas uiAtlas;
	public static TextureAtlas gameAtlas;

	public static BitmapFont font0;
	public static BitmapFont font1;
	public static BitmapFont font2;
	
	public static TextureRegion boardRegion;
	public static TextureRegion startBtnRegion;
	public static TextureRegion[] starRegions;
	public static TextureRegion[] starEmptyRegions;
	public static TextureRegion[] finalStarRegions;
	public static TextureRegion[] finalStarEmptyRegions;
	public static TextureRegion[] starParticleRegions;
	
	public static TextureRegion spinBtnRegion;
	public static TextureRegion freeRegion;
	public static TextureRegion[] titleRegions;
	public static TextureRegion[] slotMachineBtnRegions;
	public static TextureRegion[] slotStarRegions;
	public static TextureRegion playBtnRegion;
	public static TextureRegion settingsBtnRegion;
	public static TextureRegion slotHighlightRegion;
	public static TextureRegion slotRollerRegion;
	public static TextureRegion mainBgRegion;
	public static TextureRegion leaderboardBtnRegion;
	
	public static TextureRegion soundOnBtnRegion;
	public static TextureRegion soundOffBtnRegion;
	public static TextureRegion musicOnBtnRegion;
	public static TextureRegion musicOffBtnRegion;
	public static TextureRegion backBtnRegion;
	public static TextureRegion closeBtnRegion;
	public static TextureRegion helpBtnRegion;
	
	public static TextureRegion lockRegion;
	public static TextureRegion starCollectedRegion;
	public static TextureRegion scrollRegion;
	public static TextureRegion winRegion;
	public static TextureRegion[] howToPlayRegions;
	public static TextureRegion[] stageCandyRegions;
	public static TextureRegion scrollbarRegion;
	public static TextureRegion stageBorderRegion;

	public static TextureRegion characterRegion;
	public static TextureRegion dialogBoxRegion;
	
	public static TextureRegion characterMaskRegion;
	public static TextureRegion dialogBoxMaskRegion;
	
	public static TextureRegion shareBtnRegion;
	public static TextureRegion rateBtnRegion;

	public static TextureRegion[] slotMachineRegions;
	
	public static TextureRegion[] gumRegions;
	public static TextureRegion[] particleRegions;
	public static TextureRegion[] spareRegions;
	public static TextureRegion gameBgRegion;
	public static TextureRegion blockRegion;
	public static TextureRegion replayBtnRegion;
	public static TextureRegion menuBtnRegion;
	public static TextureRegion pauseBtnRegion;

	public static TextureRegion[] slotRegions;
	public static TextureRegion[] hammerRegions;

	public static TextureRegion jellyRegion;
	public static TextureRegion scoreBarRegion;
	public static TextureRegion gummiRegion;
	public static TextureRegion bubbleGumRegion;
	public static TextureRegion completeRegion;
	public static TextureRegion nextBtnRegion;
	public static TextureRegion outOfMoveRegion;
	public static TextureRegion outOfTimeRegion;
	
	public static TextureRegion barStarRegion;
	public static TextureRegion barStarEmptyRegion;
	public static TextureRegion failedRegion;
	
	public static TextureRegion checkedBoxRegion;
	public static TextureRegion checkBoxRegion;
	public static TextureRegion statusBorderRegion;
	public static TextureRegion yummyRegion;
	public static TextureRegion bubbleRegion;
	public static TextureRegion loadRegion;
	public static TextureRegion chocolateRegions[];
	public static TextureRegion placeholderRegion =null;
	
	public static Sound dropSound;
	public static Sound matchSound;
	public static Sound linearMatchSound;
	public static Sound crackSound;
	public static Sound explodeSound;
	public static Sound gummiSound;
	public static Sound starSound;
	public static Sound rollSound;
	public static Sound winSound;
	public static Sound jellySound;
	public static Sound buttonSound;
	public static Sound gumSound;
	
	public static Music bgMusic; 
	
	public static TextureRegion[] modeRegions;
	public static TextureRegion itemBorderRegion;
	public static TextureRegion[] itemRegions;
	public static TextureRegion[] itemBtnRegions;
	public static TextureRegion pointerRegion;
	public static TextureRegion hintRegion;
	public static TextureRegion dropPointRegion;
	/**
	 * Filled by loadRegions from the gameAtlas names k0 to k9, so candyRegions[i] is the region
	 * named "k"+i.
	 */
	public static TextureRegion[] candyRegions;
	/**
	 * Filled from the names c0 to c4 in gameAtlas, indexed the same way.
	 */
	public static TextureRegion[] scoreRegions;

	public static Rectangle viewport =null;
	public static OrthographicCamera camera;
	public static float timeScale =0;
	public static float offsetX =0;
	public static Vector2 viewportSize =new Vector2(0,0);
	public static Vector2 origin =new Vector2(0,0);
	/**
	 * Sizes the black texture, so it must hold the screen size before createBlackTexture or
	 * loadRegions runs; it starts at 0 by 0.
	 */
	public static Vector2 screenSize =new Vector2(0,0);
	public static long gameClock =0;
	
	public static TextureRegion bonusTimeRegion;

	/**
	 * Loads the three fonts synchronously: finishLoading blocks until every queued file is in
	 * memory, so the get calls below find them. flip=true makes the glyphs for a y-down coordinate
	 * system, and one parameter object serves all three loads.
	 */
	public static void loadFonts(){
		assetManager =new AssetManager();
		BitmapFontParameter bitmapFontParameter =new BitmapFontParameter();
		bitmapFontParameter.flip =true;
		assetManager.load("data/font0.fnt",BitmapFont.class,bitmapFontParameter);
		assetManager.load("data/font1.fnt",BitmapFont.class,bitmapFontParameter);
		assetManager.load("data/font2.fnt",BitmapFont.class,bitmapFontParameter);
		assetManager.finishLoading();
		
		font0 =assetManager.get("data/font0.fnt", BitmapFont.class);
		// Linear filtering keeps the glyph texture smooth when the font is drawn scaled, as
		// drawCenteredText does at 0.9; fonts 1 and 2 get the same setting.
		font0.getRegion().getTexture().setFilter(TextureFilter.Linear,TextureFilter.Linear);

		font1 =assetManager.get("data/font1.fnt", BitmapFont.class);
		font1.getRegion().getTexture().setFilter(TextureFilter.Linear,TextureFilter.Linear);
		
		font2 =assetManager.get("data/font2.fnt", BitmapFont.class);
		font2.getRegion().getTexture().setFilter(TextureFilter.Linear,TextureFilter.Linear);
	}

	/**
	 * Set true at the start of startBackgroundLoad and of loadRegions, and set false only on the
	 * last line of loadRegions, so an exception inside loadRegions leaves it true. It starts
	 * false, so isLoaded reports true before any load has begun.
	 */
	public static boolean loading =false;

	/**
	 * Reads every region by name and stores it in its static field; a looped name is a prefix plus
	 * the index, so the particle loop fetches particle0 through particle7. TextureAtlas.findRegion
	 * returns null for an unknown name, and the flip call right after it then throws
	 * NullPointerException, ending the method with loading still true; each name must exist in the
	 * atlas it is read from. flip(false,false) leaves each region in its packed orientation.
	 */
	public static void loadRegions(final int stage){
		// Raised here too, so isLoaded stays false for the whole lookup even when this is called
		// on its own.
		loading =true;
		particleRegions =new TextureRegion[8];
		for(int i =0;i<particleRegions.length;i++){
			// uiAtlas is dereferenced here first, so a null atlas throws before any field is
			// filled.
			particleRegions[i] =uiAtlas.findRegion("particle"+i);
			particleRegions[i].flip(false,false);
		}
		itemRegions =new TextureRegion[4];
		for(int i =0;i<itemRegions.length;i++){
			itemRegions[i] =uiAtlas.findRegion("item"+i);
			itemRegions[i].flip(false,false);
		}
		modeRegions =new TextureRegion[4];
		for(int i =0;i<modeRegions.length;i++){
			modeRegions[i] =uiAtlas.findRegion("mode"+i);
			modeRegions[i].flip(false,false);
		}
		boardRegion =uiAtlas.findRegion("board");
		boardRegion.flip(false,false);
		startBtnRegion =uiAtlas.findRegion("start_btn");
		startBtnRegion.flip(false,false);
		freeRegion =uiAtlas.findRegion("free");
		freeRegion.flip(false,false);

		// From here to the leaderboard button, regions come from spriteAtlas; moving a region to
		// another atlas means changing the atlas named in its lookup.
		starRegions =new TextureRegion[3];
		for(int i =0;i<starRegions.length;i++){
			starRegions[i] =spriteAtlas.findRegion("star"+i);
			starRegions[i].flip(false,false);
		}

		starEmptyRegions =new TextureRegion[3];
		for(int i =0;i<starEmptyRegions.length;i++){
			starEmptyRegions[i] =spriteAtlas.findRegion("star_empty"+i);
			starEmptyRegions[i].flip(false,false);
		}
		

		// Seven pages, how_to_play0 to how_to_play6; each name up to the array length must exist.
		howToPlayRegions =new TextureRegion[7];
		for(int i =0;i<howToPlayRegions.length;i++){
			howToPlayRegions[i] =spriteAtlas.findRegion("how_to_play"+i);
			howToPlayRegions[i].flip(false,false);
		}
		stageCandyRegions =new TextureRegion[5];
		for(int i =0;i<stageCandyRegions.length;i++){
			stageCandyRegions[i] =spriteAtlas.findRegion("stage_candy"+i);
			stageCandyRegions[i].flip(false,false);
		}
		slotMachineBtnRegions =new TextureRegion[2];
		slotMachineBtnRegions[0] =spriteAtlas.findRegion("slot_machine_btn0");
		slotMachineBtnRegions[0].flip(false,false);
		slotMachineBtnRegions[1] =spriteAtlas.findRegion("slot_machine_btn1");
		slotMachineBtnRegions[1].flip(false,false);

		slotStarRegions =new TextureRegion[2];
		slotStarRegions[0] =spriteAtlas.findRegion("slot_star0");
		slotStarRegions[0].flip(false,false);
		slotStarRegions[1] =spriteAtlas.findRegion("slot_star1");
		slotStarRegions[1].flip(false,false);
		
		titleRegions =new TextureRegion[2];
		titleRegions[0] =spriteAtlas.findRegion("title0");
		titleRegions[0].flip(false,false);
		titleRegions[1] =spriteAtlas.findRegion("title1");
		titleRegions[1].flip(false,false);
		
		mainBgRegion =spriteAtlas.findRegion("main_bg0");
		mainBgRegion.flip(false,false);
		
		slotMachineRegions =new TextureRegion[2];
		slotMachineRegions[0] =spriteAtlas.findRegion("slot_machine0");
		slotMachineRegions[0].flip(false,false);
		slotMachineRegions[1] =spriteAtlas.findRegion("slot_machine1");
		slotMachineRegions[1].flip(false,false);

		helpBtnRegion =spriteAtlas.findRegion("help_btn");
		helpBtnRegion.flip(false,false);

		settingsBtnRegion =spriteAtlas.findRegion("settings_btn");
		settingsBtnRegion.flip(false,false);

		soundOnBtnRegion =spriteAtlas.findRegion("sound_on_btn");
		soundOnBtnRegion.flip(false,false);

		soundOffBtnRegion =spriteAtlas.findRegion("sound_off_btn");
		soundOffBtnRegion.flip(false,false);

		musicOnBtnRegion =spriteAtlas.findRegion("music_on_btn");
		musicOnBtnRegion.flip(false,false);

		musicOffBtnRegion =spriteAtlas.findRegion("music_off_btn");
		musicOffBtnRegion.flip(false,false);

		lockRegion =spriteAtlas.findRegion("lock");
		lockRegion.flip(false,false);

		starCollectedRegion =spriteAtlas.findRegion("star_collected");
		starCollectedRegion.flip(false,false);

		scrollRegion =spriteAtlas.findRegion("scroll");
		scrollRegion.flip(false,false);

		closeBtnRegion =spriteAtlas.findRegion("close_btn");
		closeBtnRegion.flip(false,false);

		backBtnRegion =spriteAtlas.findRegion("back_btn");
		backBtnRegion.flip(false,false);

		scrollbarRegion =spriteAtlas.findRegion("scrollbar");
		scrollbarRegion.flip(false,false);

		stageBorderRegion =spriteAtlas.findRegion("stage_border");
		stageBorderRegion.flip(false,false);
		
		slotRollerRegion =spriteAtlas.findRegion("slot_roller");
		slotRollerRegion.flip(false,false);
		
		spinBtnRegion =spriteAtlas.findRegion("spin_btn");
		spinBtnRegion.flip(false,false);
		
		playBtnRegion =spriteAtlas.findRegion("play_btn");
		playBtnRegion.flip(false,false);
		
		shareBtnRegion =spriteAtlas.findRegion("share_btn");
		shareBtnRegion.flip(false,false);
		
		rateBtnRegion =spriteAtlas.findRegion("rate_btn");
		rateBtnRegion.flip(false,false);
		
		winRegion =spriteAtlas.findRegion("win");
		winRegion.flip(false,false);
		
		leaderboardBtnRegion =spriteAtlas.findRegion("leaderboard_btn");
		leaderboardBtnRegion.flip(false,false);

		// From here on every region comes from gameAtlas.
		itemBtnRegions =new TextureRegion[3];
		for(int i =0;i<itemBtnRegions.length;i++){
			itemBtnRegions[i] =gameAtlas.findRegion("item_btn"+i);
			itemBtnRegions[i].flip(false,false);
		}
		chocolateRegions =new TextureRegion[3];
		for(int i =0;i<chocolateRegions.length;i++){
			chocolateRegions[i] =gameAtlas.findRegion("chocolate"+i);
			chocolateRegions[i].flip(false,false);
		}
		starParticleRegions =new TextureRegion[4];
		for(int i =0;i<starParticleRegions.length;i++){
			starParticleRegions[i] =gameAtlas.findRegion("star_particle"+i);
			starParticleRegions[i].flip(false,false);
		}
		finalStarRegions =new TextureRegion[3];
		for(int i =0;i<finalStarRegions.length;i++){
			finalStarRegions[i] =gameAtlas.findRegion("final_star"+i);
			finalStarRegions[i].flip(false,false);
		}
		finalStarEmptyRegions =new TextureRegion[3];
		for(int i =0;i<finalStarEmptyRegions.length;i++){
			finalStarEmptyRegions[i] =gameAtlas.findRegion("final_star_empty"+i);
			finalStarEmptyRegions[i].flip(false,false);
		}
		candyRegions =new TextureRegion[10];
		for(int i =0;i<candyRegions.length;i++){
			candyRegions[i] =gameAtlas.findRegion("k"+i);
			candyRegions[i].flip(false,false);
		}
		scoreRegions =new TextureRegion[5];
		for(int i =0;i<scoreRegions.length;i++){
			scoreRegions[i] =gameAtlas.findRegion("c"+i);
			scoreRegions[i].flip(false,false);
		}
		gumRegions =new TextureRegion[3];
		for(int i =0;i<gumRegions.length;i++){
			gumRegions[i] =gameAtlas.findRegion("gum"+i);
			gumRegions[i].flip(false,false);
		}
		slotRegions =new TextureRegion[2];
		slotRegions[0] =gameAtlas.findRegion("slot0");
		slotRegions[0].flip(false,false);
		slotRegions[1] =gameAtlas.findRegion("slot1");
		slotRegions[1].flip(false,false);

		hammerRegions =new TextureRegion[2];
		hammerRegions[0] =gameAtlas.findRegion("hammer0");
		hammerRegions[0].flip(false,false);
		hammerRegions[1] =gameAtlas.findRegion("hammer1");
		hammerRegions[1].flip(false,false);
		
		gameBgRegion =gameAtlas.findRegion("gamebg0");
		gameBgRegion.flip(false,false);

		blockRegion =gameAtlas.findRegion("block");
		blockRegion.flip(false,false);
		
		replayBtnRegion =gameAtlas.findRegion("replay_btn");
		replayBtnRegion.flip(false,false);
		
		menuBtnRegion =gameAtlas.findRegion("menu_btn");
		menuBtnRegion.flip(false,false);
		
		pauseBtnRegion =gameAtlas.findRegion("pause_btn");
		pauseBtnRegion.flip(false,false);
		
		jellyRegion =gameAtlas.findRegion("jelly");
		jellyRegion.flip(false,false);
		
		scoreBarRegion =gameAtlas.findRegion("scorebar");
		scoreBarRegion.flip(false,false);
		
		gummiRegion =gameAtlas.findRegion("gummi");
		gummiRegion.flip(false,false);
		
		bubbleGumRegion =gameAtlas.findRegion("bubble_gum");
		bubbleGumRegion.flip(false,false);
		
		completeRegion =gameAtlas.findRegion("complete");
		completeRegion.flip(false,false);
		
		nextBtnRegion =gameAtlas.findRegion("next_btn");
		nextBtnRegion.flip(false,false);
		
		outOfMoveRegion =gameAtlas.findRegion("out_of_move");
		outOfMoveRegion.flip(false,false);
		
		outOfTimeRegion =gameAtlas.findRegion("out_of_time");
		outOfTimeRegion.flip(false,false);
		
		barStarRegion =gameAtlas.findRegion("bar_star");
		barStarRegion.flip(false,false);
		
		barStarEmptyRegion =gameAtlas.findRegion("bar_star_empty");
		barStarEmptyRegion.flip(false,false);
		
		failedRegion =gameAtlas.findRegion("failed");
		failedRegion.flip(false,false);
		
		checkedBoxRegion =gameAtlas.findRegion("checked_box");
		checkedBoxRegion.flip(false,false);

		checkBoxRegion =gameAtlas.findRegion("check_box");
		checkBoxRegion.flip(false,false);

		statusBorderRegion =gameAtlas.findRegion("status_border");
		statusBorderRegion.flip(false,false);

		yummyRegion =gameAtlas.findRegion("yummy");
		yummyRegion.flip(false,false);

		bubbleRegion =gameAtlas.findRegion("bubble");
		bubbleRegion.flip(false,false);
		
		itemBorderRegion =gameAtlas.findRegion("item_border");
		itemBorderRegion.flip(false,false);
		
		slotHighlightRegion =gameAtlas.findRegion("slot_highlight");
		slotHighlightRegion.flip(false,false);
		
		characterRegion =gameAtlas.findRegion("character");
		characterRegion.flip(false,false);

		dialogBoxRegion =gameAtlas.findRegion("dialogbox");
		dialogBoxRegion.flip(false,false);
		
		characterMaskRegion =gameAtlas.findRegion("character_mask");
		characterMaskRegion.flip(false,false);

		dialogBoxMaskRegion =gameAtlas.findRegion("dialogbox_mask");
		dialogBoxMaskRegion.flip(false,false);
		
		checkRegion =gameAtlas.findRegion("check");
		checkRegion.flip(false,false);
		
		cloudRegion =gameAtlas.findRegion("cloud");
		cloudRegion.flip(false,false);
		
		scoreBorderRegion =gameAtlas.findRegion("score_border");
		scoreBorderRegion.flip(false,false);
		
		yesBtnRegion =gameAtlas.findRegion("yes_btn");
		yesBtnRegion.flip(false,false);
		
		noBtnRegion =gameAtlas.findRegion("no_btn");
		noBtnRegion.flip(false,false);
		
		pointerRegion =gameAtlas.findRegion("pointer"); 
		pointerRegion.flip(false,false);
		
		hintRegion =gameAtlas.findRegion("hint");
		hintRegion.flip(false,false);
		
		bonusTimeRegion =gameAtlas.findRegion("bonus_time");
		bonusTimeRegion.flip(false,false);
		
		slotMaskRegion =gameAtlas.findRegion("slot_mask");
		slotMaskRegion.flip(false,false);

		dropPointRegion =gameAtlas.findRegion("drop_point");
		dropPointRegion.flip(false,false);

		// Runs after the lookups and needs screenSize already set. Sounds load next, and loading
		// is cleared only after both, so isLoaded turns true only when this whole method has
		// finished without an exception.
		createBlackTexture();
		loadSounds();
		loading=false;
	}
	
	// Draws the text centred on x; it is visible for 600 ms of every second, so it blinks.
	public static void drawCenteredText(SpriteBatch batch,String text,float x,float y){
		// The scale is set before measuring so bounds.width is the scaled width; e.g. text 200 px
		// wide at scale 1 measures 180 at 0.9, so drawing starts at x-90.
		font0.setScale(0.9f);
		TextBounds bounds =font0.getBounds(text);
		// The remainder of the clock divided by 1000 picks the phase: at a time ending in 345 it
		// is under 600 and the text draws, at one ending in 700 it is skipped, though the width is
		// still measured.
		if((TimeUtils.millis()%1000)<600) font0.draw(batch,text,x-bounds.width/2,y);
		// Restored because font0 is shared; without this every later draw with it would stay at
		// 0.9.
		font0.setScale(1.0f);
	}
	
	/**
	 * Loads only the loading image, and waits for it, so it can be shown before the other assets
	 * exist. Only the minifying filter is set to Linear; magnification keeps the loader default.
	 */
	public static void loadLoadingScreen(){
		assetManager =new AssetManager();
		TextureParameter textureParameter =new TextureParameter();
		textureParameter.minFilter =TextureFilter.Linear;
		assetManager.load("data/load.png", Texture.class,textureParameter);
		assetManager.finishLoading();

		loadRegion =new TextureRegion(assetManager.get("data/load.png", Texture.class));
		// Flipped vertically, like the fonts loaded with flip=true; the atlas regions in
		// loadRegions keep their packed orientation.
		loadRegion.flip(false,true);
	}

	/**
	 * Raises the loading flag, replaces the manager and starts a new thread running
	 * BackgroundLoader, which posts a task to the render thread; the method returns without
	 * waiting for either.
	 */
	public static void startBackgroundLoad(){

		loading =true;
		assetManager =new AssetManager();

		try{
			Gdx.app.log("Assets",  "loading image");
			Thread thread =new Thread(new BackgroundLoader());
			thread.start();
		}catch(Exception e){
			// A failure to create or start the thread is only printed, and loading stays true.
			e.printStackTrace();
		}

		// Thread.start returns at once, so this line is logged before the posted work has
		// necessarily run; isLoaded is what tells when loading ended.
		Gdx.app.log("Assets",  "image loaded");
	}

	/**
	 * True whenever no load is running, which includes the time before the first load starts.
	 */
	public static boolean isLoaded(){
		return !loading;
	}

	/**
	 * Creates twelve Sound objects and one Music from internal files. A Sound is fully loaded into
	 * memory for short effects, while Music streams the longer background track. Each call makes
	 * new objects and overwrites the fields.
	 */
	public static void loadSounds(){
		dropSound =Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
		matchSound =Gdx.audio.newSound(Gdx.files.internal("data/match.ogg"));
		linearMatchSound =Gdx.audio.newSound(Gdx.files.internal("data/linear_match.ogg"));
		buttonSound =Gdx.audio.newSound(Gdx.files.internal("data/button.ogg"));
		crackSound =Gdx.audio.newSound(Gdx.files.internal("data/crack.ogg"));
		explodeSound =Gdx.audio.newSound(Gdx.files.internal("data/explode.ogg"));
		gummiSound =Gdx.audio.newSound(Gdx.files.internal("data/gummi.ogg"));
		starSound =Gdx.audio.newSound(Gdx.files.internal("data/star.ogg"));
		rollSound =Gdx.audio.newSound(Gdx.files.internal("data/roll.ogg"));
		winSound =Gdx.audio.newSound(Gdx.files.internal("data/win.ogg"));
		jellySound =Gdx.audio.newSound(Gdx.files.internal("data/jelly.ogg"));
		gumSound =Gdx.audio.newSound(Gdx.files.internal("data/gum.ogg"));
		bgMusic =Gdx.audio.newMusic(Gdx.files.internal("data/music.ogg"));
	}

	/**
	 * Dereferences every atlas and sound field, so it needs loadRegions to have completed; a null
	 * field throws NullPointerException and the resources after it stay undisposed.
	 */
	public static void disposeAssets(){
		uiAtlas.dispose();
		spriteAtlas.dispose();
		gameAtlas.dispose();
		dropSound.dispose();
		matchSound.dispose();
		linearMatchSound.dispose();
		buttonSound.dispose();
		crackSound.dispose();
		explodeSound.dispose();
		gummiSound.dispose();
		starSound.dispose();
		rollSound.dispose();
		winSound.dispose();
		jellySound.dispose();
		gumSound.dispose();
		bgMusic.dispose();
		Gdx.app.log("Assets","assets disposed");
	}
	
	/**
	 * Builds an opaque black texture the size of the screen; RGB565 stores no alpha, so the alpha
	 * of 1 is implicit. The cast truncates, e.g. a screenSize of 800.6 by 480.9 gives an 800 by
	 * 480 pixmap.
	 */
	public static void createBlackTexture(){
		Pixmap pixmap =new Pixmap((int)screenSize.x,(int)screenSize.y,Pixmap.Format.RGB565);
		pixmap.setColor(0,0,0,1);
		pixmap.fill();
		blackTexture =new Texture(pixmap);
		// The pixels are uploaded when the Texture is constructed, so the pixmap can be freed
		// right away.
		pixmap.dispose();
	}
}
