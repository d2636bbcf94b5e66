/*
 * Runs one level of a match-three game on an 8 × 8 board as a libGDX Screen that is also its own
 * InputProcessor. resetState and buildBoard turn stage text into a list of Creature candies and a
 * grid of Pickup cells that point at them by index. Each render frame advances the clocks, moves
 * and draws the candies, and fires the specials of candies that finish clearing. It then runs
 * refillBoard, applyGravity, resolveMatches and updateBoardState in that order. Touches select or
 * drag candies and items, and set up the swap that resolveMatches later scores or undoes. The
 * phase field carries the level from play (0), through the end banners and leftover spending (1 to
 * 4), to a results screen whose steps are timed by endElapsed (5 and above).
 */
package com.ixdabex.lcm2.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.TimeUtils;
import com.ixdabex.effects.Assets;
import com.ixdabex.effects.Audio;
import com.ixdabex.effects.BounceSprite;
import com.ixdabex.effects.Creature;
import com.ixdabex.effects.DataFiles;
import com.ixdabex.effects.EffectParticles;
import com.ixdabex.effects.FloatingText;
import com.ixdabex.effects.FrameAnimation;
import com.ixdabex.effects.HealthBar;
import com.ixdabex.effects.MainGame;
import com.ixdabex.effects.Pickup;
import com.ixdabex.effects.SaveData;
import com.ixdabex.effects.SpriteEffect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Plays one level on a rows × cols board. Each cell (Pickup) holds in candyIndex the index of the candy
 * standing on it, or -1 for none, and each candy's row and col must point back to that cell.
 * swapCandies, applyGravity, refillBoard and the tap swap in touchDown keep both sides in step.
 */
public class GameScreen implements InputProcessor, Screen {

    /**
     * Particle effects for the whole screen. The list is static, so every GameScreen shares it.
     * resetState clears it, and render draws each effect and drops it once renderFrame returns
     * true, walking backwards so that removals do not skip entries.
     */
    public static final List effects = new ArrayList();
    /**
     * Keeps the frame delta while delta is forced to 0, during a pause or after phase 4. The pause
     * menu buttons, the results board, its stars and the fade still animate with it.
     */
    private float savedDelta;
    /**
     * Board-space point of the last touchDown, already shifted back by Assets.offsetX.
     * touchDragged measures the 28-unit swipe from here, so a swipe is judged from where the
     * finger first went down, not from the candy's centre.
     */
    private int touchStartX, touchStartY;
    /**
     * One effect reused for each full-screen banner: the intro bubble (mode 0, then mode 1 from
     * 1500 ms), the win or out-of-moves banner, the bonus banner and the results board. Each phase
     * change replaces it, and render tests what its render call returns to know when to move on.
     */
    private SpriteEffect banner;
    /**
     * dragX and dragY are where the dragged item icon is drawn, 35 left of and 190 above the
     * finger so the finger does not hide it; touchUp applies the same offset to find the target
     * cell. dragDistance sums movement to tell a drag from a tap. score grows only in render, when
     * a candy finishes clearing.
     */
    private int dragX, dragY, dragDistance, score;
    /**
     * The score shown on screen. It counts up toward score at 900 per second during play and 1600
     * per second afterwards. The progress bar, the medal effects and the phase 1 and phase 4 tests
     * all read it, so they trail the real score.
     */
    private float displayScore;
    /**
     * cascadeClears counts candies that finished clearing since the board last came to rest.
     * medalsEarned counts star effects sent toward the progress bar, and medalsShown counts those
     * that have landed, so a bar star turns filled only after its effect arrives. targetScore
     * comes from the stage header.
     */
    private int cascadeClears, medalsEarned, medalsShown, targetScore;
    /**
     * Each goals row holds {kind, remaining, starting count, placed}. Mode 0 uses a single row,
     * {total gummy layers, layers cleared}. Goal kinds above 10 stand for specials. normalRanges
     * gives each column its {lowest, highest} candy kind. lateRanges, when present, gives {lowest,
     * highest, first row} for rows at or past that row index.
     */
    private int[][] goals, normalRanges, lateRanges;
    /**
     * Animation for the special-goal icons of kinds 11 and 12. render creates it on first use and
     * resetState drops it.
     */
    private FrameAnimation spinner;
    private String scoreText;
    private BitmapFont.TextBounds textBounds;
    /**
     * Light mask for the tutorial. It is built once, on the first tutorial frame, and bound to
     * texture unit 1 for lightShader. The first swipe disposes it and sets it to null, so a later
     * tutorial builds a new one.
     */
    private FrameBuffer frameBuffer;
    /**
     * fadingOut starts true with fadeAlpha at 1, so the screen opens black and drawFade brightens
     * it. exiting runs the opposite fade before goToNextScreen acts at exitDeadline.
     */
    private boolean fadingOut = true, exiting = false;
    private float fadeAlpha = 1;
    private boolean showTutorial = false;
    /**
     * The shader sources are read by field initialisers, which run before the constructor body
     * compiles them.
     */
    final String vertexShaderSource = Gdx.files.internal("data/vertexShader.glsl").readString();
    final String pixelShaderSource = Gdx.files.internal("data/pixelShader.glsl").readString();
    /**
     * Tutorial step from 0 to 4, which picks the highlighted cells and the text; -1 means no
     * tutorial. buildBoard sets it to levelIndex when tutorial data exists for one of the first
     * five levels.
     */
    private int tutorialStep = -1;
    /**
     * adsEnabled allows the interstitial offered on retry from the pause menu and in
     * showInterstitial.
     */
    private boolean adsEnabled = true, adPending = false;
    /**
     * goToNextScreen switches screens only while state is 5; the constructor and both quit buttons
     * set it. The phase values are 0 play, 1 end banner and item offer, 2 bonus banner, 3 spending
     * leftovers, 4 waiting for effects, 5 start of results, and after that endElapsed / 1000 + 6.
     */
    private int state = 0, phase = 0;
    /**
     * timeLeftMs is in game-clock milliseconds, and introElapsed runs to 2000 before play starts.
     * exitDeadline and itemHintUntil are wall-clock times from TimeUtils.millis, while noMoveUntil
     * and idleHintTime are compared with the game clock, Assets.gameClock.
     */
    private long timeLeftMs = 120000, introElapsed = 0, exitDeadline = 0, noMoveUntil = 0, itemHintUntil = 0;
    /**
     * Number of rerolls since a hint was last found. spawnRandomCandies and shuffleBoard raise it,
     * and updateBoardState resets it when it finds a hint. Its value picks between a plain reroll,
     * a planted move and ending the level.
     */
    private int deadBoardCount;
    /**
     * idleHintTime 0 means no hint is pending, so updateBoardState runs every frame. Otherwise it
     * is the game-clock time after which render makes the hinted candies flash. lastTick is the
     * wall-clock time of the last timing sample, and 0 means take a fresh one. endElapsed is the
     * wall time since the results began.
     */
    private long idleHintTime = 0, lastTick = 0, endElapsed = 0;
    /**
     * paused freezes the game clock and the board logic. debugOverlay draws candy and cell indices
     * over the board.
     */
    private boolean paused = false, debugOverlay = false;
    /**
     * endLevel sets it when the level is won. It decides the banners, the spending in phase 3,
     * saving and the results screen.
     */
    private boolean targetReached;
    /**
     * Editor floor layout, as {position, type, value} entries in ascending position, where
     * position is rows × row + col. buildBoard applies it only in mode 10 and walks it in step
     * with the cells, so the order matters.
     */
    private ArrayList floorLayout = new ArrayList();
    /**
     * Alpha of the background picture. activateSpecial lowers it to 0.7, and render sets it back
     * to 1 once effects and sparkles are both empty.
     */
    private float boardAlpha = 1;
    /**
     * Board size. Cells are 696 / cols wide and 696 / rows high, and the touch tests use 696 /
     * cols for both sides. Tutorial and special positions use rows × row + col. All of these
     * assume a square board.
     */
    private int rows = 8, cols = 8;
    private Pickup[][] cells = new Pickup[rows][cols];
    /**
     * Every candy object on the board or waiting for reuse. Cells refer to candies by their index
     * in this list, and buildBoard rebuilds it.
     */
    private List candies = new ArrayList();
    /**
     * Earliest game-clock time at which refillBoard may drop the next candy into each column.
     * resetState replaces it with zeros, so every column may drop at once.
     */
    private long[] nextSpawnTime = new long[cols];
    /**
     * selectedCandy is the candy under the current touch, -1 for none. candyCounter grows with
     * each candy created, respawned, launched or recoloured, and is passed in the spawn-order
     * place of the Creature calls. resolveMatches compares spawn order to choose which member of a
     * big group leaves the special.
     */
    private int selectedCandy = -1, candyCounter = 0;
    /**
     * Indices of the candies in the pending drag swap, -1 when there is none. [0] is the dragged
     * candy (swapRole 1) and [1] its neighbour (swapRole 2).
     */
    private int[] swapPair = new int[2];
    /**
     * swapping is true from a drag swap until resolveMatches settles or undoes it, and it blocks
     * new drag swaps. boardIdle holds the last idle test made by resolveMatches or
     * updateBoardState; item use and swipes need it.
     */
    private boolean swapping = false, boardIdle = true;
    /**
     * comboLevel scales every clear: a candy scores comboLevel × 50 plus any bonus. draggedItem is 0,
     * or the dragged item button's index plus one.
     */
    private int comboLevel = 0, movesLeft = 0, idleMoves = 0, shuffleCount = 0, draggedItem = 0;
    /**
     * Set when the player refuses the extra-moves item, so the offer is not shown again until
     * resetState or until the item is used.
     */
    private boolean itemDeclined = false;
    /**
     * 0 clear gummies, 1 collect candies, 2 reach the score, 3 collect goal candies that reach the
     * bottom row. 10 and above is the editor, entered when no stage data exists.
     */
    private int levelMode = 1;
    /**
     * From the stage header: true counts down timeLeftMs, false counts down movesLeft.
     */
    private boolean timed = false;
    /**
     * Number of candy kinds used when a kind is drawn from the whole set, 0 to colorCount - 1.
     * Picks per column use normalRanges instead.
     */
    private int colorCount = 6;
    /**
     * popupTexts holds the floating score and bonus texts. sparkles holds the sweep trails and
     * bursts from specials. floatingEffects holds the goal icons flying to the HUD, the medal
     * stars (mode 55) and the cascade effect.
     */
    private List popupTexts = new ArrayList(), sparkles = new ArrayList(), floatingEffects = new ArrayList();
    /**
     * The three end-screen star bursts. endLevel creates them on a win, and render draws them one
     * per second after phase 7.
     */
    private EffectParticles[] stars = new EffectParticles[3];
    private HealthBar progressBar = new HealthBar(530);
    /**
     * Owner of the platform services, which may be null, and of the current screen.
     */
    MainGame host;
    /**
     * Zero-based level number. The screen shows levelIndex + 1, and 79 is the last level that
     * offers a next button.
     */
    private int levelIndex;
    private SpriteBatch batch;
    /**
     * Lighting shader used only while the tutorial is shown, with the tutorial mask as its light
     * map.
     */
    private ShaderProgram lightShader;
    private BounceSprite pauseButton, resumeButton, retryButton, quitButton, nextButton, useItemButton, declineItemButton;
    /**
     * Three item buttons. Button i spends SaveData.items[i] and sets draggedItem to i + 1.
     */
    private BounceSprite[] itemButtons;
    /**
     * Particle effect drawn each frame at the start of the board pass.
     */
    private EffectParticles cursorEffect;

    /**
     * Builds the batch and the shader, takes input, lays out the buttons and builds the first
     * board. Ads are turned off for the level. state is set to 5 after resetState, which lets
     * goToNextScreen act later.
     */
    public GameScreen(MainGame host, int level) {

        this.host = host;
        // host.platform may be null, so every platform call in this class checks it first.
        if (host.platform != null) {
            host.platform.setAdsEnabled(false);
        }

        levelIndex = level;
        batch = new SpriteBatch();
        lightShader = new ShaderProgram(vertexShaderSource, pixelShaderSource);
        // Uniforms can only be set while the program is bound, hence the begin and end pair.
        // u_lightmap names texture unit 1, where render binds the tutorial mask; unit 0 gets the
        // black texture.
        lightShader.begin();
        lightShader.setUniformf("resolution", Assets.viewportSize.x, Assets.viewportSize.y);
        lightShader.setUniformi("u_lightmap", 1);
        lightShader.setUniformf("ambientColor", 0.8f, 0.8f, 0.8f, 1f);
        lightShader.end();

        Gdx.input.setInputProcessor(this);
        // The back key reaches keyUp, which opens or closes the pause menu.
        Gdx.input.setCatchBackKey(true);

        // The retry, quit and next buttons made here are laid out again by endLevel for the
        // results and by pause for the pause menu.
        pauseButton = new BounceSprite(655, 100, true, Assets.pauseBtnRegion, true);
        resumeButton = new BounceSprite(360, 600, true, Assets.startBtnRegion, true);
        retryButton = new BounceSprite(200, 930, true, Assets.replayBtnRegion, true);
        quitButton = new BounceSprite(360, 930, true, Assets.menuBtnRegion, true);
        nextButton = new BounceSprite(520, 930, true, Assets.nextBtnRegion, true);

        // Yes and no buttons for the extra-moves item offered after a loss.
        useItemButton = new BounceSprite(260, 1050, true, Assets.yesBtnRegion, true);
        declineItemButton = new BounceSprite(460, 1050, true, Assets.noBtnRegion, true);
        itemButtons = new BounceSprite[3];
        // The three item buttons sit in one row, 180 apart, at the bottom of the layout.
        itemButtons[0] = new BounceSprite(180, 1160, true, Assets.itemBtnRegions[0], true);
        itemButtons[1] = new BounceSprite(360, 1160, true, Assets.itemBtnRegions[1], true);
        itemButtons[2] = new BounceSprite(540, 1160, true, Assets.itemBtnRegions[2], true);

        cursorEffect = new EffectParticles(0, 0, 0, 0, 8, 15);

        // resetState ends in buildBoard, so the board exists before the first render.
        resetState();
        state = 5;
    }

    /**
     * render calls this once exitDeadline has passed. It switches to GameScreen2 only while state
     * is 5.
     */
    private void goToNextScreen() {
        if (state == 5) {
            host.setScreen(new GameScreen2(host));
        }
    }

    /**
     * Draws full-screen black at fadeAlpha, then steps it. isOut true brightens the screen by
     * lowering alpha 1.0 per second and clears fadingOut at 0. isOut false darkens it by 2.0 per
     * second and holds at 1. Example: at delta 0.016 the opening fade takes about 63 frames, while
     * the exit fade from 0 reaches 1 in about 32 frames, inside the 600 ms before exitDeadline.
     */
    private void drawFade(float delta, boolean isOut) {
        batch.setColor(1, 1, 1, fadeAlpha);
        drawCentered(Assets.blackTexture, 360, 640);
        if (isOut) {
            // Testing before subtracting keeps alpha from going below 0, and the fade ends on the
            // frame that would cross it.
            if (fadeAlpha - 1.0f * delta > 0) {
                fadeAlpha -= 1.0f * delta;
            } else {
                fadingOut = false;
                fadeAlpha = 0;
            }
        } else if (fadeAlpha + 2f * delta < 1.0f) {
            fadeAlpha += 2f * delta;
        } else {
            fadeAlpha = 1.0f;
        }
        // Puts the batch colour back so later draws are not tinted.
        batch.setColor(1, 1, 1, 1);
    }

    /**
     * Picks a random start, then walks forward, wrapping to 0, to the first candy with special
     * 0, state 0 and no overlay; at least one such candy has to be on the board. That candy is
     * cleared after 700 ms for comboLevel × 50 + 450 and marked nextState 4, so render respawns it
     * in place instead of emptying the cell. queuedCount offset + 5 gives each launch in a batch
     * its own value.
     */
    private void launchCandy(int offset) {
        int n = MathUtils.random(0, candies.size() - 1);
        while (((Creature) candies.get(n)).special != 0 || ((Creature) candies.get(n)).state != 0 || ((Creature) candies.get(n)).overlaid) {
            n++;
            if (n >= candies.size()) {
                n = 0;
            }
        }
        // The particles travel from (110, 110), where the moves or time box is drawn, to the
        // chosen candy.
        effects.add(new EffectParticles(110, 110, (int) ((Creature) candies.get(n)).posX, (int) ((Creature) candies.get(n)).posY, 5, 5));
        ((Creature) candies.get(n)).attackAt(700L, comboLevel * 50 + 450, false);
        ((Creature) candies.get(n)).nextState = 4;
        ((Creature) candies.get(n)).queuedCount = offset + 5;
        candyCounter++;
    }

    /**
     * Hits the four orthogonal neighbours of a candy that has just finished clearing. Each
     * neighbour with charges above 0 loses one through useCharge, with particles and a sound.
     * Diagonals are not touched, and the bounds tests keep edge cells from reaching outside the
     * grid.
     */
    private void crushNeighbors(int row, int col) {
        if (row - 1 >= 0 && cells[row - 1][col].charges > 0) {
            cells[row - 1][col].useCharge();
            effects.add(new EffectParticles(cells[row - 1][col].x, cells[row - 1][col].y, 0, 0, 10, 8));
            Audio.playSound(6);
        }
        if (row + 1 < rows && cells[row + 1][col].charges > 0) {
            cells[row + 1][col].useCharge();
            effects.add(new EffectParticles(cells[row + 1][col].x, cells[row + 1][col].y, 0, 0, 10, 8));
            Audio.playSound(6);
        }
        if (col - 1 >= 0 && cells[row][col - 1].charges > 0) {
            cells[row][col - 1].useCharge();
            effects.add(new EffectParticles(cells[row][col - 1].x, cells[row][col - 1].y, 0, 0, 10, 8));
            Audio.playSound(6);
        }
        if (col + 1 < cols && cells[row][col + 1].charges > 0) {
            cells[row][col + 1].useCharge();
            effects.add(new EffectParticles(cells[row][col + 1].x, cells[row][col + 1].y, 0, 0, 10, 8));
            Audio.playSound(6);
        }
    }

    /**
     * Tells whether candyRef names a candy of the given kind; -1 is never matchable. With state
     * true an overlaid candy does not count, and with false the overlay is ignored. The hint
     * search passes false for candies that stay in place, and true for the candy that would move
     * and for the extension loops, since touchDragged will not move overlaid candies.
     */
    private boolean isMatchable(int candyRef, int kind, boolean state) {
        if (candyRef >= 0 && state && !((Creature) candies.get(candyRef)).overlaid && (((Creature) candies.get(candyRef)).kind == (kind))) {
            return true;
        } else if (candyRef >= 0 && !state && ((Creature) candies.get(candyRef)).kind == (kind)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fires a special; type picks the pattern. 0 sweeps the candy's row, 1 its column, 2 both. 10
     * sweeps three rows and 11 three columns. 3 and 13 hit rings around the candy. 4 clears every
     * candy of one kind. 5, 6 and 8 mark one kind with nextState type - 4. 7 and 17 recolour one
     * kind, 18 recolours two kinds, and 9 clears every candy. kind -1 asks for a random kind where
     * the type uses one. Render calls this with special - 1, and resolveMatches passes combo
     * types. The board is dimmed to 0.7 until render finds effects and sparkles both empty.
     */
    private void activateSpecial(int parentID, int type, int kind) {
        // The background stays dimmed while the special plays; render restores it once no effects
        // or sparkles remain.
        boardAlpha = 0.7f;
        if (type == 0 || type == 2 || type == 10) {
            Audio.playSound(3);
            int start;
            // The sweep runs along rows, so col is the candy's column. The sweeps skip that
            // column's cell in each row.
            int col = ((Creature) candies.get(parentID)).col;
            // Type 10 sweeps the rows above and below as well. Their cells in the candy's own
            // column are missed by the sweeps, so they are hit here directly, and start becomes
            // row - 1. On the top row start is -1, and the start >= 0 and start + 2 < rows tests
            // skip the row that does not exist.
            if (type == 10) {
                start = ((Creature) candies.get(parentID)).row - 1;
                if (start >= 0 && cells[start][col].candyIndex >= 0 && cells[start][col].locked == false) {
                    ((Creature) candies.get(cells[start][col].candyIndex)).attack(comboLevel * 50, true);
                } else if (start >= 0 && cells[start][col].charges > 0) {
                    cells[start][col].useCharge();
                    effects.add(new EffectParticles(cells[start][col].x, cells[start][col].y, 0, 0, 10, 8));
                    Audio.playSound(6);
                }
                if (start + 2 < rows && cells[start + 2][col].candyIndex >= 0 && cells[start + 2][col].locked == false) {
                    ((Creature) candies.get(cells[start + 2][col].candyIndex)).attack(comboLevel * 50, true);
                } else if (start + 2 < rows && cells[start + 2][col].charges > 0) {
                    cells[start + 2][col].useCharge();
                    effects.add(new EffectParticles(cells[start + 2][col].x, cells[start + 2][col].y, 0, 0, 10, 8));
                    Audio.playSound(6);
                }
            } else {
                start = ((Creature) candies.get(parentID)).row;
            }
            // Covers start to start + 2, but breaks after the first row unless type is 10. The row
            // >= 0 test skips a start of -1.
            for (int row = start; row < rows && row < start + 3; row++) {
                if (row >= 0) {
                    // Trail toward x -150, past the left edge; the one below goes to x 870, past
                    // the right edge.
                    SpriteEffect ex = new SpriteEffect(cells[row][col].x, cells[row][col].y, -150, cells[row][col].y, 8, 800);
                    sparkles.add(ex);
                    // Reaches up to 7 cells each way, which covers both edges of an 8-wide board
                    // from any column. Each step away adds 100 ms of delay: from column 3 the left
                    // sweep hits columns 2, 1 and 0 at 0, 100 and 200 ms. The candy's own cell is
                    // not attacked here. A cell with no candy, or a locked one, gets startTimer
                    // instead if it has charges.
                    int counter = 7, n = col - 1;
                    if (n >= 0) {
                        for (int i = 0; n >= 0 && i < counter; i++, n--) {
                            if (cells[row][n].candyIndex != -1 && cells[row][n].locked == false) {
                                ((Creature) candies.get(cells[row][n].candyIndex)).attackAt(i * 100, comboLevel * 50, true);
                            } else if (cells[row][n].charges > 0) {
                                cells[row][n].startTimer(i * 100);
                            }
                        }
                    }
                    ex = new SpriteEffect(cells[row][col].x, cells[row][col].y, 870, cells[row][col].y, 8, 800);
                    sparkles.add(ex);
                    n = col + 1;
                    if (n < cols) {
                        for (int i = 0; n < cols && i < counter; i++, n++) {
                            if (cells[row][n].candyIndex != -1 && cells[row][n].locked == false) {
                                ((Creature) candies.get(cells[row][n].candyIndex)).attackAt(i * 100, comboLevel * 50, true);
                            } else if (cells[row][n].charges > 0) {
                                cells[row][n].startTimer(i * 100);
                            }
                        }
                    }
                    // Types 0 and 2 sweep only the candy's own row.
                    if (type != 10) {
                        break;
                    }
                }
            }
        }
        if (type == 1 || type == 2 || type == 11) {
            int start;
            Audio.playSound(3);
            int row = ((Creature) candies.get(parentID)).row;
            // Type 11 mirrors type 10 along columns. The cells left and right of the candy in its
            // row are hit directly, and three columns are swept.
            if (type == 11) {
                start = ((Creature) candies.get(parentID)).col - 1;
                if (start >= 0 && cells[row][start].candyIndex >= 0 && cells[row][start].locked == false) {
                    ((Creature) candies.get(cells[row][start].candyIndex)).attack(comboLevel * 50, true);
                } else if (start >= 0 && cells[row][start].charges > 0) {
                    cells[row][start].useCharge();
                    effects.add(new EffectParticles(cells[row][start].x, cells[row][start].y, 0, 0, 10, 8));
                    Audio.playSound(6);
                }
                if (start + 2 < cols && cells[row][start + 2].candyIndex >= 0 && cells[row][start + 2].locked == false) {
                    ((Creature) candies.get(cells[row][start + 2].candyIndex)).attack(comboLevel * 50, true);
                } else if (start + 2 < cols && cells[row][start + 2].charges > 0) {
                    cells[row][start + 2].useCharge();
                    effects.add(new EffectParticles(cells[row][start + 2].x, cells[row][start + 2].y, 0, 0, 10, 8));
                    Audio.playSound(6);
                }
            } else {
                start = ((Creature) candies.get(parentID)).col;
            }
            for (int col = start; col < cols && col < start + 3; col++) {
                if (col >= 0) {
                    // Trails run to y -50 and y 1330, past the top and the bottom of the layout.
                    SpriteEffect ex = new SpriteEffect(cells[row][col].x, cells[row][col].y, cells[row][col].x, -50, 8, 800);
                    sparkles.add(ex);
                    int counter = 7, n = row - 1;
                    if (n >= 0) {
                        for (int i = 0; n >= 0 && i < counter; i++, n--) {
                            if (cells[n][col].candyIndex != -1 && cells[n][col].locked == false) {
                                ((Creature) candies.get(cells[n][col].candyIndex)).attackAt(i * 100, comboLevel * 50, true);
                            } else if (cells[n][col].charges > 0) {
                                cells[n][col].startTimer(i * 100);
                            }
                        }
                    }
                    ex = new SpriteEffect(cells[row][col].x, cells[row][col].y, cells[row][col].x, 1330, 8, 800);
                    sparkles.add(ex);
                    n = row + 1;
                    if (n < rows) {
                        for (int i = 0; n < rows && i < counter; i++, n++) {
                            if (cells[n][col].candyIndex != -1 && cells[n][col].locked == false) {
                                ((Creature) candies.get(cells[n][col].candyIndex)).attackAt(i * 100, comboLevel * 50, true);
                            } else if (cells[n][col].charges > 0) {
                                cells[n][col].startTimer(i * 100);
                            }
                        }
                    }
                    // Types 1 and 2 sweep only the candy's own column.
                    if (type != 11) {
                        break;
                    }
                }
            }
        }
        if (type == 3 || type == 13) {
            // The burst style depends on repeats, which resolveMatches sets to 1 on a candy given
            // nextState 4.
            if (((Creature) candies.get(parentID)).repeats == 1) {
                effects.add(new EffectParticles((int) ((Creature) candies.get(parentID)).posX, (int) ((Creature) candies.get(parentID)).posY, 0, 0, 10, 7));
            } else {
                effects.add(new EffectParticles((int) ((Creature) candies.get(parentID)).posX, (int) ((Creature) candies.get(parentID)).posY, 0, 0, 10, 16));
            }
            int row = ((Creature) candies.get(parentID)).row, col = ((Creature) candies.get(parentID)).col;
            // pairs of (column, row) around the candy
            int[] list = {col - 1, row - 1, col, row - 1, col + 1, row - 1, col + 1, row, col + 1, row + 1, col, row + 1, col - 1, row + 1, col - 1, row};
            // The 8 surrounding cells are hit after 50 ms. Cells off the board are skipped, and
            // the candy's own cell is not in the list.
            for (int i = 0; i < list.length; i += 2) {
                if (list[i] >= 0 && list[i] < cols && list[i + 1] >= 0 && list[i + 1] < rows) {
                    if (cells[list[i + 1]][list[i]].candyIndex >= 0 && cells[list[i + 1]][list[i]].locked == false) {
                        ((Creature) candies.get(cells[list[i + 1]][list[i]].candyIndex)).attackAt(50L, comboLevel * 50, true);
                    } else if (cells[list[i + 1]][list[i]].charges > 0) {
                        cells[list[i + 1]][list[i]].startTimer(50L);
                    }
                }
            }
            if (type == 13) {
                // Type 13 also hits the 16 cells two steps away after 100 ms, which makes a 5 × 5
                // square.
                int[] listB = {col - 2, row - 2, col - 1, row - 2, col, row - 2, col + 1, row - 2, col + 2, row - 2, col + 2, row - 1, col + 2, row,
                        col + 2, row + 1, col + 2, row + 2, col + 1, row + 2, col, row + 2, col - 1, row + 2, col - 2, row + 2, col - 2, row + 1,
                        col - 2, row, col - 2, row - 1};
                for (int i = 0; i < listB.length; i += 2) {
                    if (listB[i] >= 0 && listB[i] < cols && listB[i + 1] >= 0 && listB[i + 1] < rows) {
                        if (cells[listB[i + 1]][listB[i]].candyIndex >= 0 && cells[listB[i + 1]][listB[i]].locked == false) {
                            ((Creature) candies.get(cells[listB[i + 1]][listB[i]].candyIndex)).attackAt(100L, comboLevel * 50, true);
                        } else if (cells[listB[i + 1]][listB[i]].charges > 0) {
                            cells[listB[i + 1]][listB[i]].startTimer(100L);
                        }
                    }
                }
            }
            Audio.playSound(4);
        } else if (type == 4) {
            // loop stays true only while the kind was random and no candy of it has been found.
            // Example with colorCount 6: a random kind 5 with no candy of kind 5 left moves on to
            // 0, then 1, until some state-0 candy matches. A given kind runs the scan once.
            boolean loop = false;
            if (kind == -1) {
                kind = MathUtils.random(0, colorCount - 1);
                loop = true;
            }
            SpriteEffect ex = new SpriteEffect(Assets.candyRegions[7], (int) ((Creature) candies.get(parentID)).posX, (int) ((Creature) candies.get(parentID)).posY, 1, 2, 18);
            sparkles.add(ex);
            // with a random kind, keep trying the next kind until one is present
            while (true) {
                for (int i = 0; i < candies.size(); i++) {
                    // Only candies in state 0 are hit; candies in any other state are left alone.
                    if (((Creature) candies.get(i)).state == 0) {
                        if (((Creature) candies.get(i)).kind == kind) {
                            effects.add(new EffectParticles((int) ((Creature) candies.get(parentID)).posX, (int) ((Creature) candies.get(parentID)).posY, (int) ((Creature) candies.get(i)).posX, (int) ((Creature) candies.get(i)).posY, 5, 5));
                            ((Creature) candies.get(i)).attackAt(700L, comboLevel * 50, true);
                            loop = false;
                        }
                    }
                }
                if (!loop) {
                    return;
                }
                kind++;
                if (kind >= colorCount) {
                    kind = 0;
                }
            }
        } else if (type == 5 || type == 6 || type == 8) {
            // Each matching candy with no overlay and special 0 is cleared after 700 ms and
            // marked nextState type - 4, which gives 1, 2 or 4 for types 5, 6 and 8. queuedCount
            // numbers them 1, 2, 3 in list order.
            if (kind == -1) {
                // Here a random kind comes from the parent candy's column range, not from the
                // whole set.
                kind = MathUtils.random(normalRanges[((Creature) candies.get(parentID)).col][0], normalRanges[((Creature) candies.get(parentID)).col][1]);
            }
            SpriteEffect ex = new SpriteEffect(Assets.candyRegions[7], (int) ((Creature) candies.get(parentID)).posX, (int) ((Creature) candies.get(parentID)).posY, 1, 2, 18);
            sparkles.add(ex);
            int repeats = 0;
            for (int i = 0; i < candies.size(); i++) {
                if (((Creature) candies.get(i)).state == 0) {
                    if (!((Creature) candies.get(i)).overlaid && ((Creature) candies.get(i)).special == 0 && ((Creature) candies.get(i)).state == 0) {
                        if (((Creature) candies.get(i)).kind == kind) {
                            effects.add(new EffectParticles((int) ((Creature) candies.get(parentID)).posX, (int) ((Creature) candies.get(parentID)).posY, (int) ((Creature) candies.get(i)).posX, (int) ((Creature) candies.get(i)).posY, 5, 5));
                            ((Creature) candies.get(i)).attackAt(700L, comboLevel * 50, true);
                            ((Creature) candies.get(i)).nextState = type - 4;
                            repeats++;
                            ((Creature) candies.get(i)).queuedCount = repeats;
                        }
                    }
                }
            }
        } else if (type == 7 || type == 17) {
            if (kind == -1) {
                kind = MathUtils.random(normalRanges[((Creature) candies.get(parentID)).col][0], normalRanges[((Creature) candies.get(parentID)).col][1]);
            }
            for (int i = 0; i < candies.size(); i++) {
                if (((Creature) candies.get(i)).state == 0) {
                    if (((Creature) candies.get(i)).kind == kind) {
                        effects.add(new EffectParticles((int) ((Creature) candies.get(parentID)).posX, (int) ((Creature) candies.get(parentID)).posY, (int) ((Creature) candies.get(i)).posX, (int) ((Creature) candies.get(i)).posY, 5, 5));
                        // Type 17 moves each candy of the kind to the next kind in its own column
                        // range, wrapping from the highest to the lowest. With range {0, 5}, kind
                        // 5 becomes 0 and kind 2 becomes 3. Each change goes through launch with a
                        // 700 ms delay.
                        if (type == 17) {
                            if (kind == normalRanges[((Creature) candies.get(i)).col][1]) {
                                ((Creature) candies.get(i)).launch(candyCounter, normalRanges[((Creature) candies.get(i)).col][0], 700L);
                            } else {
                                ((Creature) candies.get(i)).launch(candyCounter, kind + 1, 700L);
                            }
                        } else {
                            // Type 7 rolls a new kind from the candy's column range, or from the
                            // late range at or past its first row. A roll equal to the old kind
                            // steps by one with wrap, so the kind changes unless the range holds a
                            // single kind. Example: range {0, 5}, kind 3, roll 3 gives 4.
                            int rand = MathUtils.random(normalRanges[((Creature) candies.get(i)).col][0], normalRanges[((Creature) candies.get(i)).col][1]);
                            if (lateRanges != null && ((Creature) candies.get(i)).row >= lateRanges[((Creature) candies.get(i)).col][2]) {
                                rand = MathUtils.random(lateRanges[((Creature) candies.get(i)).col][0], lateRanges[((Creature) candies.get(i)).col][1]);
                            }
                            if (rand == kind) {
                                if (lateRanges != null && ((Creature) candies.get(i)).row >= lateRanges[((Creature) candies.get(i)).col][2]) {
                                    if (rand == lateRanges[((Creature) candies.get(i)).col][1]) {
                                        rand = lateRanges[((Creature) candies.get(i)).col][0];
                                    } else {
                                        rand++;
                                    }
                                } else if (rand == normalRanges[((Creature) candies.get(i)).col][1]) {
                                    rand = normalRanges[((Creature) candies.get(i)).col][0];
                                } else {
                                    rand++;
                                }
                            }
                            ((Creature) candies.get(i)).launch(candyCounter, rand, 700L);
                        }
                        // Each recoloured candy takes its own spawn number.
                        candyCounter++;
                    }
                }
            }
        } else if (type == 18) {
            // Type 18 ignores its kind argument. It draws kindA at random and makes kindB the next
            // kind, wrapping, then turns both into the kind after kindB. Example with colorCount
            // 6: kindA 4 gives kindB 5, and both become 0. kindA 5 gives kindB 0, and both become
            // 1.
            int i, kindA = MathUtils.random(0, colorCount - 1);
            int kindB = kindA + 1;
            if (kindA == colorCount - 1) {
                kindB = 0;
            }
            for (i = 0; i < candies.size(); i++) {
                if (((Creature) candies.get(i)).state == 0) {
                    if (((Creature) candies.get(i)).kind == kindA || ((Creature) candies.get(i)).kind == kindB) {
                        effects.add(new EffectParticles((int) ((Creature) candies.get(parentID)).posX, (int) ((Creature) candies.get(parentID)).posY, (int) ((Creature) candies.get(i)).posX, (int) ((Creature) candies.get(i)).posY, 5, 5));
                        if (kindB == colorCount - 1) {
                            ((Creature) candies.get(i)).launch(candyCounter, 0, 700L);
                        } else {
                            ((Creature) candies.get(i)).launch(candyCounter, kindB + 1, 700L);
                        }
                        candyCounter++;
                    }
                }
            }
        } else if (type == 9) {
            SpriteEffect ex = new SpriteEffect(Assets.candyRegions[7], (int) ((Creature) candies.get(parentID)).posX, (int) ((Creature) candies.get(parentID)).posY, 1, 2, 18);
            sparkles.add(ex);
            // Type 9 hits every settled candy in state 0 after 700 ms, whatever its kind.
            for (int i = 0; i < candies.size(); i++) {
                if (isSettled(i)) {
                    if (((Creature) candies.get(i)).state == 0) {
                        effects.add(new EffectParticles((int) ((Creature) candies.get(parentID)).posX, (int) ((Creature) candies.get(parentID)).posY, (int) ((Creature) candies.get(i)).posX, (int) ((Creature) candies.get(i)).posY, 5, 5));
                        ((Creature) candies.get(i)).attackAt(700L, comboLevel * 50, true);
                    }
                }
            }
        }
    }

    /**
     * Centres a texture on (x, y) by subtracting half its size, rounded down by integer division.
     */
    private void drawCentered(Texture t, int x, int y) {
        batch.draw(t, x - (t.getWidth() / 2), y - (t.getHeight() / 2));
    }

    /**
     * Centres a region and scales and rotates it about its own centre. f is the rotation in
     * degrees, passed straight to SpriteBatch.draw.
     */
    private void drawRegionCentered(TextureRegion r, int x, int y, float scale, int f) {
        batch.draw(r, x - (r.getRegionWidth() / 2), y - (r.getRegionHeight() / 2), (r.getRegionWidth() / 2), (r.getRegionHeight() / 2), r.getRegionWidth(), r.getRegionHeight(), scale, scale, f);
    }

    /**
     * Finds and handles runs of three or more. With resolve false it is the per-frame pass: it
     * scores runs, settles the player's swap and swaps back a move that matched nothing. With
     * resolve true it is used while building or rerolling the board: instead of scoring, it steps
     * the kind of the first run member not marked kindFixed and returns true, and callers repeat until
     * it returns false. Until every candy is settled it does nothing and returns false.
     */
    private boolean resolveMatches(boolean resolve) {
        // matchFound means the player's swap was settled by a result; when the level is not timed,
        // that costs a move.
        boolean matchFound = false;
        // crush records a candy in state 4, which keeps the cascade count alive while such candies
        // wait.
        boolean crush = false;
        // changed is the result in resolve mode: true when some kind was stepped this pass.
        boolean changed = false;

        // The idle test stops at the first unsettled candy. crush matters only when the whole
        // board is idle, so the early break never leaves it short.
        boardIdle = true;
        for (int i = 0; i < candies.size(); i++) {
            if (!isSettled(i)) {
                boardIdle = false;
                break;
            }
            if (((Creature) candies.get(i)).state == 4) {
                crush = true;
            }
        }

        if (boardIdle) {
            // Swaps between specials are settled here, before ordinary runs. Each branch raises
            // comboLevel, clears swapRole and swapPair, and sets special on both candies before
            // attacking them. Render fires activateSpecial with special - 1 when a candy
            // finishes, so 0 prevents a second firing and 3 or 14 choose what fires (type 2 or
            // type 13).
            if (swapPair[0] >= 0 && swapPair[1] >= 0) {
                // Two candies with special 1 or 2: the first becomes special 3, so it fires
                // type 2 (row and column) when it finishes, and it scores 300 more.
                if ((((Creature) candies.get(swapPair[0])).special == 1 || ((Creature) candies.get(swapPair[0])).special == 2)
                        && (((Creature) candies.get(swapPair[1])).special == 1 || ((Creature) candies.get(swapPair[1])).special == 2)) {
                    // comboLevel rises before the scoring. Example: a drag swap sets comboLevel to
                    // 0, so here it becomes 1, and the two candies score 350 and 50.
                    comboLevel++;
                    spawnSpecialEffects();
                    ((Creature) candies.get(swapPair[0])).special = 3;
                    ((Creature) candies.get(swapPair[1])).special = 0;
                    ((Creature) candies.get(swapPair[0])).attack(comboLevel * 50 + 300, false);
                    ((Creature) candies.get(swapPair[1])).attack(comboLevel * 50, false);
                    ((Creature) candies.get(swapPair[0])).swapRole = 0;
                    ((Creature) candies.get(swapPair[1])).swapRole = 0;
                    matchFound = true;
                    swapping = false;
                    swapPair[0] = -1;
                    swapPair[1] = -1;
                } else if ((((Creature) candies.get(swapPair[0])).special == 8 || ((Creature) candies.get(swapPair[1])).special == 8)
                        && ((Creature) candies.get(swapPair[0])).kind < 8 && ((Creature) candies.get(swapPair[1])).kind < 8) {
                    comboLevel++;
                    matchFound = true;
                    ((Creature) candies.get(swapPair[0])).swapRole = 0;
                    ((Creature) candies.get(swapPair[1])).swapRole = 0;
                    spawnSpecialEffects();
                    // When swapPair[0] has special 8, the partner decides: 5 clears a random
                    // kind and the next one, 8 fires type 18, 4 fires types 10 and 11, any other
                    // special fires 17 on the partner's kind, and a plain candy fires 7 on its
                    // kind. The extra score on swapPair[0] is 700, 500, 500, 400 or 200 in that
                    // order.
                    if (((Creature) candies.get(swapPair[0])).special == 8) {
                        if (((Creature) candies.get(swapPair[1])).special == 5) {
                            ((Creature) candies.get(swapPair[1])).special = 0;
                            ((Creature) candies.get(swapPair[1])).attack(comboLevel * 50, false);
                            ((Creature) candies.get(swapPair[0])).special = 0;
                            ((Creature) candies.get(swapPair[0])).attack(comboLevel * 50 + 700, false);
                            int k = MathUtils.random(0, colorCount - 1);
                            // The partner fires on the random kind and swapPair[0] fires on the
                            // next one, wrapping. With colorCount 6 and k 5, the second call uses
                            // 0.
                            activateSpecial(swapPair[1], 4, k);
                            if (k == colorCount - 1) {
                                activateSpecial(swapPair[0], 4, 0);
                            } else {
                                activateSpecial(swapPair[0], 4, k + 1);
                            }
                        } else if (((Creature) candies.get(swapPair[1])).special == 8) {
                            ((Creature) candies.get(swapPair[1])).special = 0;
                            ((Creature) candies.get(swapPair[1])).attack(comboLevel * 50, false);
                            ((Creature) candies.get(swapPair[0])).special = 0;
                            ((Creature) candies.get(swapPair[0])).attack(comboLevel * 50 + 500, false);
                            activateSpecial(swapPair[0], 18, ((Creature) candies.get(swapPair[1])).kind);
                        } else if (((Creature) candies.get(swapPair[1])).special == 4) {
                            ((Creature) candies.get(swapPair[1])).special = 0;
                            ((Creature) candies.get(swapPair[1])).attack(comboLevel * 50, false);
                            ((Creature) candies.get(swapPair[0])).special = 0;
                            ((Creature) candies.get(swapPair[0])).attack(comboLevel * 50 + 500, false);
                            // Three-row and three-column sweeps both fire from swapPair[0]'s cell,
                            // which clears a plus-shaped band three cells wide.
                            activateSpecial(swapPair[0], 10, -1);
                            activateSpecial(swapPair[0], 11, -1);
                        } else if (((Creature) candies.get(swapPair[1])).special > 0) {
                            ((Creature) candies.get(swapPair[1])).special = 0;
                            ((Creature) candies.get(swapPair[1])).attack(comboLevel * 50, false);
                            ((Creature) candies.get(swapPair[0])).special = 0;
                            ((Creature) candies.get(swapPair[0])).attack(comboLevel * 50 + 400, false);
                            activateSpecial(swapPair[0], 17, ((Creature) candies.get(swapPair[1])).kind);
                        } else {
                            ((Creature) candies.get(swapPair[1])).special = 0;
                            ((Creature) candies.get(swapPair[1])).attack(comboLevel * 50, false);
                            ((Creature) candies.get(swapPair[0])).special = 0;
                            ((Creature) candies.get(swapPair[0])).attack(comboLevel * 50 + 200, false);
                            activateSpecial(swapPair[0], 7, ((Creature) candies.get(swapPair[1])).kind);
                        }
                    } else if (((Creature) candies.get(swapPair[0])).special == 5) {
                        ((Creature) candies.get(swapPair[1])).special = 0;
                        ((Creature) candies.get(swapPair[1])).attack(comboLevel * 50, false);
                        ((Creature) candies.get(swapPair[0])).special = 0;
                        ((Creature) candies.get(swapPair[0])).attack(comboLevel * 50 + 700, false);
                        int k = MathUtils.random(0, colorCount - 1);
                        // Same pair of kind clears as above, both fired from swapPair[0].
                        activateSpecial(swapPair[0], 4, k);
                        if (k == colorCount - 1) {
                            activateSpecial(swapPair[0], 4, 0);
                        } else {
                            activateSpecial(swapPair[0], 4, k + 1);
                        }
                    } else if (((Creature) candies.get(swapPair[0])).special == 4) {
                        ((Creature) candies.get(swapPair[1])).special = 0;
                        ((Creature) candies.get(swapPair[1])).attack(comboLevel * 50, false);
                        ((Creature) candies.get(swapPair[0])).special = 0;
                        ((Creature) candies.get(swapPair[0])).attack(comboLevel * 50 + 500, false);
                        activateSpecial(swapPair[0], 10, -1);
                        activateSpecial(swapPair[0], 11, -1);
                    } else if (((Creature) candies.get(swapPair[0])).special > 0) {
                        ((Creature) candies.get(swapPair[1])).special = 0;
                        ((Creature) candies.get(swapPair[1])).attack(comboLevel * 50, false);
                        ((Creature) candies.get(swapPair[0])).special = 0;
                        ((Creature) candies.get(swapPair[0])).attack(comboLevel * 50 + 400, false);
                        activateSpecial(swapPair[0], 17, ((Creature) candies.get(swapPair[0])).kind);
                    } else {
                        ((Creature) candies.get(swapPair[1])).special = 0;
                        ((Creature) candies.get(swapPair[1])).attack(comboLevel * 50, false);
                        ((Creature) candies.get(swapPair[0])).special = 0;
                        ((Creature) candies.get(swapPair[0])).attack(comboLevel * 50 + 200, false);
                        activateSpecial(swapPair[0], 7, ((Creature) candies.get(swapPair[0])).kind);
                    }
                    swapping = false;
                    swapPair[0] = -1;
                    swapPair[1] = -1;
                } else if ((((Creature) candies.get(swapPair[0])).special == 5 || ((Creature) candies.get(swapPair[1])).special == 5)
                        && ((Creature) candies.get(swapPair[0])).kind < 8 && ((Creature) candies.get(swapPair[1])).kind < 8) {
                    comboLevel++;
                    matchFound = true;
                    ((Creature) candies.get(swapPair[0])).swapRole = 0;
                    ((Creature) candies.get(swapPair[1])).swapRole = 0;
                    spawnSpecialEffects();
                    if (((Creature) candies.get(swapPair[0])).special == 5) {
                        // Two specials of 5: type 9 hits every settled candy, and the first candy
                        // scores 900 extra.
                        if (((Creature) candies.get(swapPair[1])).special == 5) {
                            ((Creature) candies.get(swapPair[0])).special = 0;
                            ((Creature) candies.get(swapPair[0])).attack(comboLevel * 50 + 900, false);
                            ((Creature) candies.get(swapPair[1])).special = 0;
                            ((Creature) candies.get(swapPair[1])).attack(comboLevel * 50, false);
                            activateSpecial(swapPair[0], 9, ((Creature) candies.get(swapPair[1])).kind);
                        } else if (((Creature) candies.get(swapPair[1])).special > 0) {
                            // A partner with special s fires type s + 4, so 1 gives 5, 2 gives 6
                            // and 4 gives 8. Each marks every plain candy of the partner's kind
                            // with nextState 1, 2 or 4. Firing before special is cleared keeps
                            // both swapped candies out of that marking, which skips any candy
                            // whose special is not 0.
                            activateSpecial(swapPair[0], ((Creature) candies.get(swapPair[1])).special + 4, ((Creature) candies.get(swapPair[1])).kind);
                            ((Creature) candies.get(swapPair[0])).special = 0;
                            ((Creature) candies.get(swapPair[0])).attack(comboLevel * 50 + 400, false);
                        } else {
                            // A plain partner: every state-0 candy of its kind is hit, as with
                            // type 4.
                            activateSpecial(swapPair[0], 4, ((Creature) candies.get(swapPair[1])).kind);
                            ((Creature) candies.get(swapPair[0])).special = 0;
                            ((Creature) candies.get(swapPair[0])).attack(comboLevel * 50 + 400, false);
                        }
                    } else if (((Creature) candies.get(swapPair[0])).special > 0) {
                        // Here swapPair[1] holds the 5, so swapPair[0]'s own special and kind
                        // choose what fires.
                        activateSpecial(swapPair[0], ((Creature) candies.get(swapPair[0])).special + 4, ((Creature) candies.get(swapPair[0])).kind);
                        ((Creature) candies.get(swapPair[0])).special = 0;
                        ((Creature) candies.get(swapPair[0])).attack(comboLevel * 50 + 400, false);
                    } else {
                        activateSpecial(swapPair[0], 4, ((Creature) candies.get(swapPair[0])).kind);
                        ((Creature) candies.get(swapPair[0])).special = 0;
                        ((Creature) candies.get(swapPair[0])).attack(comboLevel * 50 + 400, false);
                    }
                    ((Creature) candies.get(swapPair[1])).special = 0;
                    ((Creature) candies.get(swapPair[1])).attack(comboLevel * 50, false);
                    swapping = false;
                    swapPair[0] = -1;
                    swapPair[1] = -1;
                } else if (((Creature) candies.get(swapPair[0])).special == 4 && ((Creature) candies.get(swapPair[1])).special == 4) {
                    // Both candies become special 14. Each fires type 13 (both rings) when it
                    // finishes, and scores comboLevel × 50 + 250 when it has no repeats.
                    comboLevel++;
                    matchFound = true;
                    spawnSpecialEffects();
                    ((Creature) candies.get(swapPair[0])).swapRole = 0;
                    ((Creature) candies.get(swapPair[1])).swapRole = 0;
                    ((Creature) candies.get(swapPair[0])).special = 14;
                    ((Creature) candies.get(swapPair[1])).special = 14;
                    ((Creature) candies.get(swapPair[0])).attack(comboLevel * 50, false);
                    ((Creature) candies.get(swapPair[1])).attack(comboLevel * 50, false);
                    swapping = false;
                    swapPair[0] = -1;
                    swapPair[1] = -1;
                } else if ((((Creature) candies.get(swapPair[0])).special == 4 || ((Creature) candies.get(swapPair[1])).special == 4)
                        && ((Creature) candies.get(swapPair[0])).special > 0 && ((Creature) candies.get(swapPair[1])).special > 0) {
                    comboLevel++;
                    matchFound = true;
                    ((Creature) candies.get(swapPair[0])).swapRole = 0;
                    ((Creature) candies.get(swapPair[1])).swapRole = 0;
                    spawnSpecialEffects();
                    // k + 10 picks the wide sweep from the other candy's special: 1 gives type 10,
                    // three rows, and 2 gives type 11, three columns.
                    int k;
                    if (((Creature) candies.get(swapPair[1])).special == 4) {
                        k = ((Creature) candies.get(swapPair[0])).special - 1;
                    } else {
                        k = ((Creature) candies.get(swapPair[1])).special - 1;
                    }
                    activateSpecial(swapPair[0], k + 10, -1);
                    ((Creature) candies.get(swapPair[0])).special = 0;
                    ((Creature) candies.get(swapPair[1])).special = 0;
                    ((Creature) candies.get(swapPair[0])).attack(comboLevel * 50 + 400, false);
                    ((Creature) candies.get(swapPair[1])).attack(comboLevel * 50, false);
                    swapping = false;
                    swapPair[0] = -1;
                    swapPair[1] = -1;
                }
            }

            // temp collects swapped candies that ended up in no run.
            ArrayList temp = new ArrayList();
            // groups holds one list of candy indices per run or merged shape; a candy's group
            // field is its 1-based position here.
            ArrayList groups = new ArrayList();
            // groupKinds holds the nextState each group leaves behind: 1, 2, 4 or 5.
            ArrayList groupKinds = new ArrayList();
            // scan every settled candy for runs of the same kind along its row and up its column
            for (int col = 0; col < cols; col++) {
                for (int row = rows - 1; row >= 0; row--) {
                    // Only settled anchors start a scan: sitting exactly on their cell, not in
                    // state 10 and not marked 3. Columns go left to right and rows from the last
                    // row back to row 0. Runs are followed toward higher columns and lower rows,
                    // so each line is found from one end.
                    if (cells[row][col].candyIndex != -1
                            && ((Creature) candies.get(cells[row][col].candyIndex)).scanMark != 3
                            && ((Creature) candies.get(cells[row][col].candyIndex)).state != 10
                            && ((Creature) candies.get(cells[row][col].candyIndex)).posX == cells[row][col].x
                            && ((Creature) candies.get(cells[row][col].candyIndex)).posY == cells[row][col].y) {
                        int kind = ((Creature) candies.get(cells[row][col].candyIndex)).kind;
                        ArrayList tempA = new ArrayList();
                        int groupIndex = 0;
                        // A candy marked 1 already belongs to a run found along a row, and it ends
                        // the scan. Example: kinds A, A, A in columns 0 to 2. Anchor 0 marks
                        // columns 1 and 2, and when column 1 is the anchor its scan stops at once
                        // at column 2.
                        for (int n = col + 1; n < cols && cells[row][n].candyIndex >= 0
                                && ((Creature) candies.get(cells[row][n].candyIndex)).scanMark != 1
                                && ((Creature) candies.get(cells[row][n].candyIndex)).scanMark != 3
                                && ((Creature) candies.get(cells[row][n].candyIndex)).posX == cells[row][n].x
                                && ((Creature) candies.get(cells[row][n].candyIndex)).posY == cells[row][n].y
                                && ((Creature) candies.get(cells[row][n].candyIndex)).kind == kind; n++) {
                            tempA.add(Integer.valueOf(cells[row][n].candyIndex));
                            ((Creature) candies.get(cells[row][n].candyIndex)).scanMark = 1;
                            // A member that is already in a group makes this run join that group,
                            // which is how L and T shapes combine.
                            if (((Creature) candies.get(cells[row][n].candyIndex)).group > 0) {
                                groupIndex = ((Creature) candies.get(cells[row][n].candyIndex)).group;
                            }
                        }
                        int kindLevel;
                        int rowCount;
                        horizontal:
                        {
                            // Two or more matches after the anchor make a row run of three or
                            // more. Four matches, five candies in all, give level 5; fewer give 2.
                            if (tempA.size() >= 2) {
                                // In resolve mode, the first run member not marked kindFixed has its
                                // kind stepped to the next one in its column range (the late range
                                // at or below its start row), wrapping to the minimum and kept
                                // below colorCount. The run is then dropped, and changed makes the
                                // caller scan again. Candies marked kindFixed by shuffleBoard keep
                                // their kind.
                                if (resolve) {
                                    for (int k = 0; k < tempA.size(); k++) {
                                        Creature candy = (Creature) candies.get((Integer) tempA.get(k));
                                        if (!candy.kindFixed) {
                                            if (lateRanges != null && candy.row >= lateRanges[candy.col][2]) {
                                                if (candy.kind < lateRanges[candy.col][1]) {
                                                    candy.kind++;
                                                } else {
                                                    candy.kind = lateRanges[candy.col][0];
                                                }
                                            } else if (candy.kind < normalRanges[candy.col][1]) {
                                                candy.kind++;
                                            } else {
                                                candy.kind = normalRanges[candy.col][0];
                                            }
                                            if (candy.kind >= colorCount) {
                                                candy.kind = 0;
                                            }
                                            ((Creature) candies.get((Integer) tempA.get(0))).scanMark = 0;
                                            ((Creature) candies.get((Integer) tempA.get(1))).scanMark = 0;
                                            tempA.clear();
                                            kindLevel = 0;
                                            changed = true;
                                            rowCount = 0;
                                            break horizontal;
                                        }
                                    }
                                    kindLevel = 0;
                                    rowCount = 0;
                                } else {
                                    rowCount = tempA.size();
                                    if (tempA.size() >= 4) {
                                        kindLevel = 5;
                                    } else {
                                        kindLevel = 2;
                                    }
                                }
                            } else {
                                // No row run, so the column scan below starts from an empty list.
                                groupIndex = 0;
                                tempA.clear();
                                kindLevel = 0;
                                rowCount = 0;
                            }
                        }
                        // A candy marked 2 already belongs to a run found along a column.
                        for (int n = row - 1; n >= 0 && cells[n][col].candyIndex >= 0
                                && ((Creature) candies.get(cells[n][col].candyIndex)).scanMark != 2
                                && ((Creature) candies.get(cells[n][col].candyIndex)).scanMark != 3
                                && ((Creature) candies.get(cells[n][col].candyIndex)).posX == cells[n][col].x
                                && ((Creature) candies.get(cells[n][col].candyIndex)).posY == cells[n][col].y
                                && ((Creature) candies.get(cells[n][col].candyIndex)).kind == kind; n--) {
                            tempA.add(Integer.valueOf(cells[n][col].candyIndex));
                            ((Creature) candies.get(cells[n][col].candyIndex)).scanMark = 2;
                            groupIndex = ((Creature) candies.get(cells[n][col].candyIndex)).group > 0 ? ((Creature) candies.get(cells[n][col].candyIndex)).group : groupIndex;
                        }
                        // A single match in the column is not a run, so it is dropped and tempA
                        // keeps only the row part.
                        if (tempA.size() - rowCount == 1) {
                            tempA.remove(tempA.size() - 1);
                        } else if (tempA.size() - rowCount >= 2) {
                            // In resolve mode the column run is handled like the row run: the
                            // first member not marked kindFixed is stepped, and tempA is emptied.
                            // Otherwise a column of five or more gives 5, and a shorter one gives
                            // 1 unless 5 came from the row. Example: a T with two matches right of
                            // the anchor and two above it gets level 1 with five candies, which
                            // the group step below turns into kind 4.
                            if (resolve) {
                                for (int k = 0; k < tempA.size(); k++) {
                                    Creature candy = (Creature) candies.get((Integer) tempA.get(k));
                                    if (!candy.kindFixed) {
                                        if (lateRanges != null && candy.row >= lateRanges[candy.col][2]) {
                                            if (candy.kind < lateRanges[candy.col][1]) {
                                                candy.kind++;
                                            } else {
                                                candy.kind = lateRanges[candy.col][0];
                                            }
                                        } else if (candy.kind < normalRanges[candy.col][1]) {
                                            candy.kind++;
                                        } else {
                                            candy.kind = normalRanges[candy.col][0];
                                        }
                                        if (candy.kind >= colorCount) {
                                            candy.kind = 0;
                                        }
                                        ((Creature) candies.get((Integer) tempA.get(0))).scanMark = 0;
                                        ((Creature) candies.get((Integer) tempA.get(1))).scanMark = 0;
                                        tempA.clear();
                                        changed = true;
                                    }
                                }
                            } else if (tempA.size() - rowCount >= 4) {
                                kindLevel = 5;
                            } else if (kindLevel != 5) {
                                kindLevel = 1;
                            }
                        }
                        // With at least two matches, the anchor completes a run and is added to it
                        // last.
                        if (tempA.size() >= 2) {
                            tempA.add(Integer.valueOf(cells[row][col].candyIndex));
                            if (((Creature) candies.get(cells[row][col].candyIndex)).group > 0) {
                                groupIndex = ((Creature) candies.get(cells[row][col].candyIndex)).group;
                            }
                            // Joining an existing group: its kind becomes 5 if this run is five
                            // long, and 4 otherwise unless it is already 5. Members in state 5 or
                            // 2 are dropped. The rest take the group number, and their cells are
                            // unlocked.
                            if (groupIndex > 0) {
                                if (kindLevel == 5) {
                                    groupKinds.set(groupIndex - 1, 5);
                                } else if (((Integer) groupKinds.get(groupIndex - 1)).intValue() != 5) {
                                    groupKinds.set(groupIndex - 1, 4);
                                }
                                // Walks backward, so removing a member does not skip the next one.
                                for (int k = tempA.size() - 1; k >= 0; k--) {
                                    Creature candy = (Creature) candies.get((Integer) tempA.get(k));
                                    if (candy.state != 5 && candy.state != 2) {
                                        candy.group = groupIndex;
                                        if (cells[candy.row][candy.col].locked) {
                                            cells[candy.row][candy.col].locked = false;
                                        }
                                    } else {
                                        tempA.remove(tempA.get(k));
                                    }
                                }
                                ((ArrayList) groups.get(groupIndex - 1)).addAll(tempA);
                                // continue skips the swapped-candy check below, since the anchor
                                // is now in a run.
                                continue;
                            }
                            // A new group. More than four candies without a five-long line gives
                            // kind 4, an L, T or cross; otherwise the run's own level is kept.
                            if (tempA.size() > 4 && kindLevel != 5) {
                                groupKinds.add(Integer.valueOf(4));
                            } else {
                                groupKinds.add(Integer.valueOf(kindLevel));
                            }
                            groups.add(tempA);
                            for (Integer integer : (ArrayList<Integer>) tempA) {
                                int index = integer;
                                ((Creature) candies.get(index)).group = groups.size();
                                if (cells[((Creature) candies.get(index)).row][((Creature) candies.get(index)).col].locked) {
                                    cells[((Creature) candies.get(index)).row][((Creature) candies.get(index)).col].locked = false;
                                }
                            }
                        } else if (((Creature) candies.get(cells[row][col].candyIndex)).swapRole > 0
                                && ((Creature) candies.get(cells[row][col].candyIndex)).group == 0) {
                            // A swapped candy that is in no run goes to temp, to be swapped back.
                            temp.add(Integer.valueOf(cells[row][col].candyIndex));
                        }
                    }
                }
            }

            // Each pass that finds runs raises comboLevel, so cascades pay more. Example: after a
            // swap comboLevel is 0. A first run of three scores 3 × 50 = 150, and a cascade run of
            // three on the next pass scores 3 × 100 = 300.
            if (groups.size() > 0) {
                comboLevel++;
            } else if (!crush) {
                // No runs and no candy waiting in state 4 end the cascade. A streak of more than
                // 25 clears during play shows the yummy effect, and then the count starts over.
                if (cascadeClears > 25 && phase == 0) {
                    floatingEffects.add(new SpriteEffect(Assets.yummyRegion, 360, 600, 0.5f, 1.0f, 14));
                }
                cascadeClears = 0;
            }

            for (int counter = 0; counter < groups.size(); counter++) {
                // Groups of three or fewer just clear, and a swapped candy in one of them settles
                // the swap.
                if (((ArrayList) groups.get(counter)).size() <= 3) {
                    for (Integer integer : (ArrayList<Integer>) groups.get(counter)) {
                        int index = integer;
                        if (((Creature) candies.get(index)).swapRole > 0) {
                            ((Creature) candies.get(index)).swapRole = 0;
                            matchFound = true;
                            swapping = false;
                            // With exactly two groups, the second holding three or fewer candies,
                            // the dragged candy swapPair[0] gets nextState 8 before swapPair is
                            // cleared.
                            if (groups.size() == 2 && ((ArrayList) groups.get(1)).size() <= 3 && swapPair[0] >= 0) {
                                ((Creature) candies.get(swapPair[0])).nextState = 8;
                            }
                            swapPair[0] = -1;
                            swapPair[1] = -1;
                        }
                        ((Creature) candies.get(index)).attack(comboLevel * 50, false);
                    }
                } else {
                    // Bigger groups leave one special behind through nextState = group kind (1, 2,
                    // 4 or 5). A swapped candy in the group gets it; otherwise every member with
                    // the highest spawnOrder among non-repeat, non-overlaid members does. Kind 4 also
                    // sets repeats to 1.
                    boolean flag = false;
                    // Largest spawn order among the members that may carry the group's special.
                    int newestOrder = 0;
                    for (Integer integer : (ArrayList<Integer>) groups.get(counter)) {
                        int index = integer;
                        if (((Creature) candies.get(index)).swapRole <= 0 || ((Creature) candies.get(index)).repeats != 0) {
                            if (((Creature) candies.get(index)).spawnOrder > newestOrder && ((Creature) candies.get(index)).repeats == 0
                                    && !((Creature) candies.get(index)).overlaid) {
                                newestOrder = ((Creature) candies.get(index)).spawnOrder;
                            }
                            continue;
                        }
                        swapping = false;
                        matchFound = true;
                        swapPair[0] = -1;
                        swapPair[1] = -1;
                        flag = true;
                        break;
                    }
                    for (Integer integer : (ArrayList<Integer>) groups.get(counter)) {
                        int index = integer;
                        if (flag) {
                            if (((Creature) candies.get(index)).swapRole > 0) {
                                ((Creature) candies.get(index)).nextState = (Integer) groupKinds.get(counter);
                                if (((Integer) groupKinds.get(counter)).intValue() == 4) {
                                    ((Creature) candies.get(index)).repeats = 1;
                                }
                                ((Creature) candies.get(index)).swapRole = 0;
                            }
                        } else if (((Creature) candies.get(index)).spawnOrder == newestOrder) {
                            ((Creature) candies.get(index)).nextState = (Integer) groupKinds.get(counter);
                            if (((Integer) groupKinds.get(counter)).intValue() == 4) {
                                ((Creature) candies.get(index)).repeats = 1;
                            }
                        }
                        ((Creature) candies.get(index)).attack(comboLevel * 50, false);
                    }
                }
            }

            // A settled player swap costs one move in move-limited levels. At 0 moves, endLevel
            // decides between a win and a loss.
            if (matchFound && !timed) {
                movesLeft--;
                if (movesLeft <= 0) {
                    endLevel(false);
                }
            }

            // Any clear cancels a pending hint, so updateBoardState looks for moves again once the
            // board settles.
            if (groups.size() > 0 || matchFound) {
                idleHintTime = 0L;
            }

            // Scan marks go back to 0 for the next pass. Candies in state 5 are marked 3 instead
            // and stay out of later scans. Flashing hints stop once anything clears.
            for (Creature candy : (List<Creature>) candies) {
                if (candy.state == 5) {
                    candy.scanMark = 3;
                } else if (candy.scanMark != 3) {
                    candy.scanMark = 0;
                }
                if (groups.size() <= 0 && !matchFound) {
                    continue;
                }
                candy.flashing = false;
            }

            // Two swapped candies with no run are swapped back without the settled check. A single
            // one just loses its swapRole mark.
            if (temp.size() >= 2) {
                swapCandies(((Integer) temp.get(0)).intValue(), ((Integer) temp.get(1)).intValue(), false);
                ((Creature) candies.get((Integer) temp.get(0))).swapRole = 0;
                ((Creature) candies.get((Integer) temp.get(1))).swapRole = 0;
                swapping = false;
                swapPair[0] = -1;
                swapPair[1] = -1;
                return changed;
            }
            // Only one swapped candy was left out of any run, so the swap stands and only its
            // marks are cleared.
            if (temp.size() == 1) {
                ((Creature) candies.get((Integer) temp.get(0))).swapRole = 0;
                swapping = false;
                swapPair[0] = -1;
                swapPair[1] = -1;
            }

            // In resolve mode this stays true while kinds are still being changed, which keeps the
            // callers' while loops going.
            return changed;
        } else {
            return false;
        }
    }

    /**
     * Restarts the current levelIndex. levelMode still holds its last value at this point, so the
     * goals set below are defaults that buildBoard replaces from stage data. timeLeftMs is set
     * again only by buildBoard, for timed stages. Setting Assets.gameClock to 0 keeps input off
     * until render restarts the game clock.
     */
    private void resetState() {
        // The tutorial shader is switched off; render's intro turns showTutorial on again for
        // tutorial levels.
        batch.setShader(null);
        showTutorial = false;
        tutorialStep = -1;
        Assets.gameClock = 0L;
        adsEnabled = true;

        // introElapsed 0 replays the 2000 ms intro, and lastTick 0 makes the first timing sample a
        // fresh one.
        introElapsed = lastTick = noMoveUntil = idleHintTime = endElapsed = 0;
        phase = deadBoardCount = 0;
        boardAlpha = 1.0f;
        candyCounter = 0;
        selectedCandy = -1;
        swapping = false;
        // 30 moves is the default; buildBoard replaces it for move-limited stages.
        movesLeft = 30;
        idleMoves = 0;
        targetReached = false;
        itemDeclined = false;
        spinner = null;
        displayScore = score = 0;
        cascadeClears = 0;
        medalsEarned = medalsShown = 0;
        comboLevel = 0;
        // A fresh array of zeros lets every column drop a candy at once.
        nextSpawnTime = new long[cols];
        // effects is static, so this also clears effects left over from an earlier screen.
        effects.clear();
        sparkles.clear();
        popupTexts.clear();
        floatingEffects.clear();
        candies.clear();
        // buildBoard sets lateRanges again only when the stage lists more than 16 range values.
        lateRanges = null;
        // Intro bubble in mode 0, which render replaces at 1500 ms.
        banner = new SpriteEffect(360, 600, 0.5f, 1.0f, 2);

        if (levelMode == 0) {
            goals = new int[1][2];

        } else if (levelMode == 1) {
            goals = new int[3][2];
            goals[0][0] = 0;
            goals[0][1] = 20;
            goals[1][0] = 1;
            goals[1][1] = 20;
            goals[2][0] = 2;
            goals[2][1] = 20;
        }
        buildBoard();
    }

    /**
     * True when c names a candy with no overlay that sits in a cell that is not closed.
     * shuffleBoard needs at least one such candy in a line before rewriting it.
     */
    private boolean isMovable(int c) {
        if (c >= 0 && !((Creature) candies.get(c)).overlaid && !cells[((Creature) candies.get(c)).row][((Creature) candies.get(c)).col].closed) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when the cell is not closed and holds a candy.
     */
    private boolean hasCandy(int row, int col) {
        if (!cells[row][col].closed && cells[row][col].candyIndex >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Swaps two candies' rows, columns and cell references without checking that they are
     * neighbours. B's old cell is rewritten before B's row and col change, so that cell has to be
     * looked up first. checkSettled false is used when undoing a swap. If either candy has
     * blocked above 0, the method fails and changes nothing.
     */
    private boolean swapCandies(int A, int B, boolean checkSettled) {
        if (checkSettled && (!isSettled(A) || !isSettled(B))) {
            return false;
        }
        if (((Creature) candies.get(A)).blocked > 0 || ((Creature) candies.get(B)).blocked > 0) {
            return false;
        }
        int col = ((Creature) candies.get(A)).col;
        int row = ((Creature) candies.get(A)).row;
        ((Creature) candies.get(A)).col = ((Creature) candies.get(B)).col;
        ((Creature) candies.get(A)).row = ((Creature) candies.get(B)).row;
        cells[((Creature) candies.get(B)).row][((Creature) candies.get(B)).col].candyIndex = A;
        ((Creature) candies.get(B)).col = col;
        ((Creature) candies.get(B)).row = row;
        cells[row][col].candyIndex = B;
        return true;
    }

    /**
     * Spends what is left at the end of a won level, and sets comboLevel to 1 in every case. If
     * any candy on the board has special above 0, spend true clears them all and returns
     * true. Otherwise each remaining move, or each 4000 ms of time, clears one random candy
     * through launchCandy, at most 10 per call, with one sound. With spend false nothing
     * changes, and the result only tells whether anything is left. Example: 30000 ms launches 8
     * candies, the eighth taking it from 2000 to 0; 14 moves take one call of 10 and then a call
     * of 4.
     */
    private boolean cascadeIdle(boolean spend) {
        boolean result = true;
        boolean anythingLeft = false;
        // With comboLevel 1, each launchCandy clear is worth 1 × 50 + 450 = 500 points.
        comboLevel = 1;
        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < rows; row++) {
                if (cells[row][col].candyIndex >= 0) {
                    // Leftover specials are spent first; moves or time are spent only once none is
                    // left.
                    if (((Creature) candies.get(cells[row][col].candyIndex)).special > 0) {
                        if (spend) {
                            ((Creature) candies.get(cells[row][col].candyIndex)).attack(comboLevel * 50, false);
                        }
                        anythingLeft = true;
                    }
                }
            }
        }
        if (!anythingLeft) {
            // Timed levels spend time in steps of 4000 ms, and move-limited levels spend one move
            // per launch.
            if (timed) {
                int sounds = 0;
                int n = 0;
                while (timeLeftMs > 0) {
                    if (!spend) {
                        return result;
                    }
                    timeLeftMs -= 4000;
                    launchCandy(n);
                    // One sound per call, however many candies the call launches.
                    if (sounds < 1) {
                        Audio.playSound(3);
                        sounds++;
                    }
                    n++;
                    if (timeLeftMs <= 0) {
                        timeLeftMs = 0;
                        anythingLeft = true;
                        break;
                    }
                    if (n >= 10) {
                        anythingLeft = true;
                        break;
                    }
                    anythingLeft = true;
                }
            } else {
                int sounds = 0;
                int n = 0;
                while (movesLeft > 0) {
                    if (!spend) {
                        return result;
                    }
                    movesLeft--;
                    launchCandy(n);
                    if (sounds < 1) {
                        Audio.playSound(3);
                        sounds++;
                    }
                    n++;
                    if (movesLeft <= 0) {
                        movesLeft = 0;
                        anythingLeft = true;
                        break;
                    }
                    if (n >= 10) {
                        anythingLeft = true;
                        break;
                    }
                    anythingLeft = true;
                }
            }
            // The result is false only when nothing was left: no specials and no moves or time.
            if (!anythingLeft) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Runs only while idleHintTime is 0. On top of resolveMatches' idle test, candies with state 5
     * or 3, flashing candies, and an empty top-row cell that is not closed all count as busy.
     * The method then sets off idle state-4 candies, does the phase 3 end-of-level spending, and
     * during play searches for a move to hint.
     */
    private void updateBoardState() {
        boolean hintFound = false;
        // seedA holds the kind that a hint is built around, and seedB walks further along the line
        // to flash the rest of the run.
        int seedA, seedB = 0;
        int i;
        // temp collects swapped candies (swapRole above 0); temp1 collects candies waiting in
        // state 4.
        ArrayList temp = new ArrayList();
        ArrayList temp1 = new ArrayList();

        boardIdle = true;
        for (i = 0; i < candies.size(); i++) {
            if (!isSettled(i)
                    || ((Creature) candies.get(i)).state == 5 || ((Creature) candies.get(i)).state == 3 || ((Creature) candies.get(i)).flashing) {
                boardIdle = false;
                break;
            }
            if (((Creature) candies.get(i)).swapRole > 0) {
                temp.add(Integer.valueOf(i));
            }
            if (((Creature) candies.get(i)).state == 4) {
                temp1.add(Integer.valueOf(i));
            }
        }

        // An empty top cell that is not closed means refillBoard still has to drop a candy there.
        for (int col = 0; col < cols; col++) {
            if (cells[0][col].candyIndex == -1) {
                if (!cells[0][col].closed) {
                    boardIdle = false;
                    break;
                }
            }
        }

        // Waiting state-4 candies are set off together, one combo step up, with 0 points passed.
        // The board then counts as busy for the rest of this call.
        if (temp1.size() > 0 && boardIdle) {
            comboLevel++;
            for (i = 0; i < temp1.size(); i++) {
                ((Creature) candies.get((Integer) temp1.get(i))).attack(0, false);
            }
            boardIdle = false;
        }

        // Phase 3 spends one batch on each still board. Once cascadeIdle finds nothing left, a
        // score at or above the target saves progress, and a short score turns the win into a
        // loss; both go to phase 4. A loss skips the spending.
        if (phase == 3 && boardIdle) {
            if (targetReached) {
                if (!cascadeIdle(true)) {
                    if (score >= targetScore) {
                        saveProgress();
                    } else {
                        targetReached = false;
                    }
                    phase = 4;
                }
            } else {
                phase = 4;
            }
        }

        if (boardIdle && phase == 0) {
            if (idleMoves < movesLeft / 2) {
                idleMoves++;
            }
            // A pending swap is undone for the search, so hints describe the board as it stood,
            // and it is redone afterwards.
            if (temp.size() >= 2) {
                swapCandies(((Integer) temp.get(0)).intValue(), ((Integer) temp.get(1)).intValue(), false);
            }
            // look for a possible move to hint at
            for (int col = 0; col < cols; col++) {
                // row is declared outside the loop so that the test after it can tell a break (row
                // still 0 or more) from a finished scan (row -1).
                int row;
                // Each column is scanned bottom-up. Checks run in this order: a special 5 or 8
                // candy next to any available candy; two specials side by side; then two of a kind
                // with a gap that a neighbouring candy of that kind can fill, first along the row
                // and then along the column. Matching candies further along the line flash too.
                for (row = rows - 1; row >= 0; row--) {
                    if (cells[row][col].candyIndex >= 0) {
                        if (((Creature) candies.get(cells[row][col].candyIndex)).special == 5
                                || ((Creature) candies.get(cells[row][col].candyIndex)).special == 8) {
                            // Special 5 and 8 candies combine with any swappable neighbour. One
                            // next to an available candy is a move, though the neighbour at row -
                            // 1 also needs a kind below 8.
                            if (row - 1 >= 0 && isAvailable(cells[row - 1][col].candyIndex) && ((Creature) candies.get(cells[row - 1][col].candyIndex)).kind < 8) {
                                ((Creature) candies.get(cells[row][col].candyIndex)).flashing = true;
                                ((Creature) candies.get(cells[row - 1][col].candyIndex)).flashing = true;
                                hintFound = true;
                                break;
                            } else if (row + 1 < rows && isAvailable(cells[row + 1][col].candyIndex)) {
                                ((Creature) candies.get(cells[row][col].candyIndex)).flashing = true;
                                ((Creature) candies.get(cells[row + 1][col].candyIndex)).flashing = true;
                                hintFound = true;
                                break;
                            } else if (col - 1 >= 0 && isAvailable(cells[row][col - 1].candyIndex)) {
                                ((Creature) candies.get(cells[row][col].candyIndex)).flashing = true;
                                ((Creature) candies.get(cells[row][col - 1].candyIndex)).flashing = true;
                                hintFound = true;
                                break;
                            } else if (col + 1 < cols && isAvailable(cells[row][col + 1].candyIndex)) {
                                ((Creature) candies.get(cells[row][col].candyIndex)).flashing = true;
                                ((Creature) candies.get(cells[row][col + 1].candyIndex)).flashing = true;
                                hintFound = true;
                                break;
                            }
                        }
                        // Two adjacent specials combine when swapped. Only the right and next-row
                        // neighbours are checked, since the scan reaches the other cell of each
                        // pair as well.
                        if (((Creature) candies.get(cells[row][col].candyIndex)).special > 0) {
                            if (col + 1 < cols && cells[row][col + 1].candyIndex >= 0 && ((Creature) candies.get(cells[row][col + 1].candyIndex)).special > 0) {
                                ((Creature) candies.get(cells[row][col].candyIndex)).flashing = true;
                                ((Creature) candies.get(cells[row][col + 1].candyIndex)).flashing = true;
                                hintFound = true;
                                break;
                            } else if (row + 1 < rows && (cells[row + 1][col].candyIndex) >= 0 && ((Creature) candies.get(cells[row + 1][col].candyIndex)).special > 0) {
                                ((Creature) candies.get(cells[row][col].candyIndex)).flashing = true;
                                ((Creature) candies.get(cells[row + 1][col].candyIndex)).flashing = true;
                                hintFound = true;
                                break;
                            }
                        }
                        // seedA is the kind that the remaining patterns try to complete.
                        seedA = ((Creature) candies.get(cells[row][col].candyIndex)).kind;

                        // Pattern: the anchor and the cell to its left match, and the cell two to
                        // the left can be swapped. A candy of that kind at row + 1 or row - 1 of
                        // that cell, or one further left, could move into it. Example: A in
                        // columns 3 and 4 and an A at row + 1, column 2; swapping that A into
                        // column 2 makes a run over columns 2 to 4.
                        if (col - 2 >= 0 && isAvailable(cells[row][col - 2].candyIndex) && isMatchable(cells[row][col - 1].candyIndex, seedA, false)) {
                            if (row + 1 < rows && isMatchable(cells[row + 1][col - 2].candyIndex, seedA, true)) {
                                ((Creature) candies.get(cells[row + 1][col - 2].candyIndex)).flashing = true;
                                hintFound = true;
                            } else if (row - 1 >= 0 && isMatchable(cells[row - 1][col - 2].candyIndex, seedA, true)) {
                                ((Creature) candies.get(cells[row - 1][col - 2].candyIndex)).flashing = true;
                                hintFound = true;
                            } else if (col - 3 >= 0 && isMatchable(cells[row][col - 3].candyIndex, seedA, true)) {
                                ((Creature) candies.get(cells[row][col - 3].candyIndex)).flashing = true;
                                hintFound = true;
                            }
                            if (hintFound) {
                                ((Creature) candies.get(cells[row][col].candyIndex)).flashing = true;
                                ((Creature) candies.get(cells[row][col - 1].candyIndex)).flashing = true;
                                // The hint also flashes matching candies further along the row, up
                                // to the first one that does not match.
                                for (seedB = col - 3; seedB >= 0; seedB--) {
                                    if (isMatchable(cells[row][seedB].candyIndex, seedA, true) && !((Creature) candies.get(cells[row][seedB].candyIndex)).flashing) {
                                        ((Creature) candies.get(cells[row][seedB].candyIndex)).flashing = true;
                                    } else {
                                        break;
                                    }
                                }
                                break;
                            }
                        } else if (col + 2 < cols && isAvailable(cells[row][col + 2].candyIndex) && isMatchable(cells[row][col + 1].candyIndex, seedA, false)) {
                            // Mirror image on the right: the anchor and col + 1 match, and col + 2
                            // is the cell to fill.
                            if (row + 1 < rows && isMatchable(cells[row + 1][col + 2].candyIndex, seedA, true)) {
                                ((Creature) candies.get(cells[row + 1][col + 2].candyIndex)).flashing = true;
                                hintFound = true;
                            } else if (row - 1 >= 0 && isMatchable(cells[row - 1][col + 2].candyIndex, seedA, true)) {
                                ((Creature) candies.get(cells[row - 1][col + 2].candyIndex)).flashing = true;
                                hintFound = true;
                            } else if (col + 3 < cols && isMatchable(cells[row][col + 3].candyIndex, seedA, true)) {
                                ((Creature) candies.get(cells[row][col + 3].candyIndex)).flashing = true;
                                hintFound = true;
                            }
                            if (hintFound) {
                                ((Creature) candies.get(cells[row][col].candyIndex)).flashing = true;
                                ((Creature) candies.get(cells[row][col + 1].candyIndex)).flashing = true;
                                for (seedB = col + 3; seedB < cols; seedB++) {
                                    if (isMatchable(cells[row][seedB].candyIndex, seedA, true) && !((Creature) candies.get(cells[row][seedB].candyIndex)).flashing) {
                                        ((Creature) candies.get(cells[row][seedB].candyIndex)).flashing = true;
                                    } else {
                                        break;
                                    }
                                }
                                break;
                            }
                        } else if (col + 2 < cols && isAvailable(cells[row][col + 1].candyIndex) && isMatchable(cells[row][col + 2].candyIndex, seedA, false)) {
                            // Split pattern: the anchor and col + 2 match with a gap at col + 1,
                            // which a matching candy from row + 1 or row - 1 could fill.
                            if (row + 1 < rows && isMatchable(cells[row + 1][col + 1].candyIndex, seedA, true)) {
                                ((Creature) candies.get(cells[row + 1][col + 1].candyIndex)).flashing = true;
                                hintFound = true;
                            } else if (row - 1 >= 0 && isMatchable(cells[row - 1][col + 1].candyIndex, seedA, true)) {
                                ((Creature) candies.get(cells[row - 1][col + 1].candyIndex)).flashing = true;
                                hintFound = true;
                            }
                            if (hintFound) {
                                ((Creature) candies.get(cells[row][col].candyIndex)).flashing = true;
                                ((Creature) candies.get(cells[row][col + 2].candyIndex)).flashing = true;
                                for (seedB = col + 3; seedB < cols; seedB++) {
                                    if (isMatchable(cells[row][seedB].candyIndex, seedA, true) && !((Creature) candies.get(cells[row][seedB].candyIndex)).flashing) {
                                        ((Creature) candies.get(cells[row][seedB].candyIndex)).flashing = true;
                                    } else {
                                        break;
                                    }
                                }
                                break;
                            }
                        }

                        // The same three patterns along the column, with rows in place of columns.
                        if (row - 2 >= 0 && isAvailable(cells[row - 2][col].candyIndex) && isMatchable(cells[row - 1][col].candyIndex, seedA, false)) {
                            if (col + 1 < cols && isMatchable(cells[row - 2][col + 1].candyIndex, seedA, true)) {
                                ((Creature) candies.get(cells[row - 2][col + 1].candyIndex)).flashing = true;
                                hintFound = true;
                            } else if (col - 1 >= 0 && isMatchable(cells[row - 2][col - 1].candyIndex, seedA, true)) {
                                ((Creature) candies.get(cells[row - 2][col - 1].candyIndex)).flashing = true;
                                hintFound = true;
                            } else if (row - 3 >= 0 && isMatchable(cells[row - 3][col].candyIndex, seedA, true)) {
                                ((Creature) candies.get(cells[row - 3][col].candyIndex)).flashing = true;
                                hintFound = true;
                            }
                            if (hintFound) {
                                ((Creature) candies.get(cells[row][col].candyIndex)).flashing = true;
                                ((Creature) candies.get(cells[row - 1][col].candyIndex)).flashing = true;
                                for (seedB = row - 3; seedB >= 0; seedB--) {
                                    if (isMatchable(cells[seedB][col].candyIndex, seedA, true) && !((Creature) candies.get(cells[seedB][col].candyIndex)).flashing) {
                                        ((Creature) candies.get(cells[seedB][col].candyIndex)).flashing = true;
                                    } else {
                                        break;
                                    }
                                }
                                break;
                            }
                        } else if (row + 2 < rows && isAvailable(cells[row + 2][col].candyIndex) && isMatchable(cells[row + 1][col].candyIndex, seedA, false)) {
                            // Mirror of the column pattern toward higher rows.
                            if (col + 1 < cols && isMatchable(cells[row + 2][col + 1].candyIndex, seedA, true)) {
                                ((Creature) candies.get(cells[row + 2][col + 1].candyIndex)).flashing = true;
                                hintFound = true;
                            } else if (col - 1 >= 0 && isMatchable(cells[row + 2][col - 1].candyIndex, seedA, true)) {
                                ((Creature) candies.get(cells[row + 2][col - 1].candyIndex)).flashing = true;
                                hintFound = true;
                            } else if (row + 3 < rows && isMatchable(cells[row + 3][col].candyIndex, seedA, true)) {
                                ((Creature) candies.get(cells[row + 3][col].candyIndex)).flashing = true;
                                hintFound = true;
                            }
                            if (hintFound) {
                                ((Creature) candies.get(cells[row][col].candyIndex)).flashing = true;
                                ((Creature) candies.get(cells[row + 1][col].candyIndex)).flashing = true;
                                for (seedB = row + 3; seedB < rows; seedB++) {
                                    if (isMatchable(cells[seedB][col].candyIndex, seedA, true) && !((Creature) candies.get(cells[seedB][col].candyIndex)).flashing) {
                                        ((Creature) candies.get(cells[seedB][col].candyIndex)).flashing = true;
                                    } else {
                                        break;
                                    }
                                }
                                break;
                            }
                        } else if (row + 2 < rows && isAvailable(cells[row + 1][col].candyIndex) && isMatchable(cells[row + 2][col].candyIndex, seedA, false)) {
                            if (col + 1 < cols && isMatchable(cells[row + 1][col + 1].candyIndex, seedA, true)) {
                                ((Creature) candies.get(cells[row + 1][col + 1].candyIndex)).flashing = true;
                                hintFound = true;
                            } else if (col - 1 >= 0 && isMatchable(cells[row + 1][col - 1].candyIndex, seedA, true)) {
                                ((Creature) candies.get(cells[row + 1][col - 1].candyIndex)).flashing = true;
                                hintFound = true;
                            }
                            if (hintFound) {
                                ((Creature) candies.get(cells[row][col].candyIndex)).flashing = true;
                                ((Creature) candies.get(cells[row + 2][col].candyIndex)).flashing = true;
                                for (seedB = row + 3; seedB < rows; seedB++) {
                                    if (isMatchable(cells[seedB][col].candyIndex, seedA, true) && !((Creature) candies.get(cells[seedB][col].candyIndex)).flashing) {
                                        ((Creature) candies.get(cells[seedB][col].candyIndex)).flashing = true;
                                    } else {
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                // A break from the row loop means a hint was found, so the column loop stops too.
                if (row >= 0) {
                    break;
                }
            }

            // Redoes the pending swap that was undone before the search.
            if (temp.size() >= 2) {
                swapCandies(((Integer) temp.get(0)).intValue(), ((Integer) temp.get(1)).intValue(), false);
            }

            // No move was found; this acts once per noMoveUntil. The first time (game clock
            // running, deadBoardCount 0) it shows No Move! for 1500 ms, and render rerolls afterwards.
            // After that, a deadBoardCount below 10 rerolls at random, 10 to 15 plants a move with
            // shuffleBoard, and above 15 the level ends with moves or time set to zero. While
            // render's reroll runs, noMoveUntil is still set, so the nested call here does
            // nothing.
            if (!hintFound && noMoveUntil == 0L) {
                // While the game clock is still 0, during the intro, a dead board is rerolled at
                // once without the message.
                if (Assets.gameClock != 0L && deadBoardCount <= 0) {
                    popupTexts.add(new FloatingText(360, 640, 1.5f, "No Move!", 0, null));
                    noMoveUntil = Assets.gameClock + 1500;
                    return;
                }
                if (deadBoardCount > 15) {
                    if (timed) {
                        timeLeftMs = 0;
                    } else {
                        movesLeft = 0;
                    }
                    endLevel(false);
                    return;
                }
                if (deadBoardCount >= 10) {
                    shuffleBoard();
                    return;
                }
                spawnRandomCandies();
                return;
            }
            // A hint resets the reroll count and schedules flashing 3000 ms of game clock later.
            // Until something sets idleHintTime back to 0, render skips this method.
            if (hintFound && phase == 0) {
                deadBoardCount = 0;
                idleHintTime = Assets.gameClock + 3000;
            }
        }
    }

    /**
     * Ends the level when its goal is complete and the score is reached, or when moves or time are
     * gone; otherwise it does nothing, so callers call it whenever something changes. complete is
     * always true in mode 2. In mode 0 it is true once cleared layers equal the total, and in
     * modes 1 and 3 once every goal count is 0 or less. Example: goals met, score short, moves
     * left: nothing happens until render sees the score pass the target.
     */
    private void endLevel(boolean goalMet) {
        int empCount = 0;
        boolean complete = false;
        if (levelMode == 2) {
            complete = true;
        } else if (levelMode == 0 && goals[0][0] == goals[0][1]) {
            complete = true;
        } else if (levelMode == 1 || levelMode == 3) {
            for (int n = 0; n < goals.length; n++) {
                if (goals[n][1] <= 0) {
                    empCount++;
                }
            }
            if (empCount == goals.length) {
                complete = true;
            }
        }
        // Either way play stops in phase 1, and targetReached separates the win from the loss.
        if ((complete && score >= targetScore) || (!timed && movesLeft == 0) || (timed && timeLeftMs <= 0)) {
            phase = 1;
            if (complete && score >= targetScore) {
                targetReached = true;
            } else {
                targetReached = false;
            }
            if (targetReached) {
                banner = new SpriteEffect(Assets.completeRegion, 360, 600, 0.5f, 1.0f, 14);
                // Star bursts sit at x 180, 360 and 540, with the middle one 30 higher, matching
                // the empty stars on the results board.
                for (int n = 0; n < 3; n++) {
                    if (n == 1) {
                        stars[n] = new EffectParticles(n * 180 + 180, 270, 0, 0, 15, n + 11);
                    } else {
                        stars[n] = new EffectParticles(n * 180 + 180, 300, 0, 0, 15, n + 11);
                    }
                }
            } else if (timed) {
                banner = new SpriteEffect(Assets.outOfTimeRegion, 360, 600, 0.5f, 1.0f, 14);
            } else {
                banner = new SpriteEffect(Assets.outOfMoveRegion, 360, 600, 0.5f, 1.0f, 14);
            }
            // Buttons are laid out again for the results screen.
            retryButton = new BounceSprite(150, 960, true, Assets.replayBtnRegion, true);
            quitButton = new BounceSprite(360, 1000, true, Assets.menuBtnRegion, true);
            nextButton = new BounceSprite(570, 960, true, Assets.nextBtnRegion, true);
            useItemButton = new BounceSprite(260, 1050, true, Assets.yesBtnRegion, true);
            declineItemButton = new BounceSprite(460, 1050, true, Assets.noBtnRegion, true);
            // No hint shows once the level has ended.
            idleHintTime = 0;
            Iterator c = candies.iterator();
            while (c.hasNext()) {
                ((Creature) c.next()).flashing = false;
            }
        }
    }

    /**
     * True when the cell holds a candy with no overlay and the cell is not locked.
     */
    private boolean isAvailable(int c) {
        if (c >= 0 && !((Creature) candies.get(c)).overlaid
                && !cells[((Creature) candies.get(c)).row][((Creature) candies.get(c)).col].locked) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Used after repeated dead boards. Finds the first line of three playable cells (columns left
     * to right, rows bottom-up), horizontal before vertical, with at least one movable candy. It
     * rewrites kinds so that one swap makes a run, using normalRanges of the starting column: A is
     * its minimum and B its maximum. Rewritten candies are marked kindFixed so resolveMatches(true)
     * leaves them alone. Example with range {0, 5}: columns col to col + 3 become 0, 0, 5, 0, and
     * swapping the last two lines up three 0s.
     */
    private void shuffleBoard() {
        // The label lets any successful rewrite leave both loops at once.
        findFirst:
        for (int col = 0; col < cols; col++) {
            for (int row = rows - 1; row >= 0; row--) {
                // A horizontal line of three filled, open cells starting here, with at least one
                // candy that can move.
                if (col < cols - 2 && hasCandy(row, col) && hasCandy(row, col + 1) && hasCandy(row, col + 2)) {
                    if (isMovable(cells[row][col].candyIndex) || isMovable(cells[row][col + 1].candyIndex) || isMovable(cells[row][col + 2].candyIndex)) {
                        // The first layout that fits is used, with A = normalRanges[col][0] and B
                        // = normalRanges[col][1]. Columns col to col + 3 become A, A, B, A.
                        // Failing that, col - 1 to col + 2 become A, B, A, A, where swapping the
                        // first two gives B, A, A, A with a run from col. Failing that, a
                        // neighbouring row is used.
                        if (col < cols - 3 && !cells[row][col + 3].closed && !((Creature) candies.get(cells[row][col + 2].candyIndex)).overlaid && !((Creature) candies.get(cells[row][col + 3].candyIndex)).overlaid) {
                            ((Creature) candies.get(cells[row][col].candyIndex)).kind = normalRanges[col][0];
                            ((Creature) candies.get(cells[row][col].candyIndex)).kindFixed = true;
                            ((Creature) candies.get(cells[row][col + 1].candyIndex)).kind = normalRanges[col][0];
                            ((Creature) candies.get(cells[row][col + 1].candyIndex)).kindFixed = true;
                            ((Creature) candies.get(cells[row][col + 2].candyIndex)).kind = normalRanges[col][1];
                            ((Creature) candies.get(cells[row][col + 2].candyIndex)).kindFixed = true;
                            ((Creature) candies.get(cells[row][col + 3].candyIndex)).kind = normalRanges[col][0];
                            ((Creature) candies.get(cells[row][col + 3].candyIndex)).kindFixed = true;
                            break findFirst;
                        } else if (col > 0 && !cells[row][col - 1].closed && !((Creature) candies.get(cells[row][col - 1].candyIndex)).overlaid && !((Creature) candies.get(cells[row][col].candyIndex)).overlaid) {
                            ((Creature) candies.get(cells[row][col - 1].candyIndex)).kind = normalRanges[col][0];
                            ((Creature) candies.get(cells[row][col - 1].candyIndex)).kindFixed = true;
                            ((Creature) candies.get(cells[row][col].candyIndex)).kind = normalRanges[col][1];
                            ((Creature) candies.get(cells[row][col].candyIndex)).kindFixed = true;
                            ((Creature) candies.get(cells[row][col + 1].candyIndex)).kind = normalRanges[col][0];
                            ((Creature) candies.get(cells[row][col + 1].candyIndex)).kindFixed = true;
                            ((Creature) candies.get(cells[row][col + 2].candyIndex)).kind = normalRanges[col][0];
                            ((Creature) candies.get(cells[row][col + 2].candyIndex)).kindFixed = true;
                            break findFirst;
                        } else if (col < cols - 2 && row < rows - 1 && (hasCandy(row + 1, col) && hasCandy(row, col) || hasCandy(row + 1, col + 1) && hasCandy(row, col + 1) || hasCandy(row + 1, col + 2) && hasCandy(row, col + 2))) {
                            // The first column m whose cells in this row and the row below are
                            // both open and not overlaid gets A below and B in the line; the rest
                            // of the line gets A. Example: a line B, A, A over an A, where
                            // swapping the vertical pair lines up three A.
                            boolean swapped = false;
                            for (int m = 0; m < 3; m++) {
                                if (!swapped && !cells[row + 1][col + m].closed && !((Creature) candies.get(cells[row + 1][col + m].candyIndex)).overlaid && !((Creature) candies.get(cells[row][col + m].candyIndex)).overlaid) {
                                    ((Creature) candies.get(cells[row + 1][col + m].candyIndex)).kind = normalRanges[col][0];
                                    ((Creature) candies.get(cells[row + 1][col + m].candyIndex)).kindFixed = true;
                                    ((Creature) candies.get(cells[row][col + m].candyIndex)).kind = normalRanges[col][1];
                                    ((Creature) candies.get(cells[row][col + m].candyIndex)).kindFixed = true;
                                    swapped = true;
                                } else {
                                    ((Creature) candies.get(cells[row][col + m].candyIndex)).kind = normalRanges[col][0];
                                    ((Creature) candies.get(cells[row][col + m].candyIndex)).kindFixed = true;
                                }
                            }
                            break findFirst;
                        } else if (col >= 0 && row > 0 && (hasCandy(row - 1, col) && hasCandy(row, col) || hasCandy(row - 1, col + 1) && hasCandy(row, col + 1) || hasCandy(row - 1, col + 2) && hasCandy(row, col + 2))) {
                            // The same layout using the row above.
                            boolean swapped = false;
                            for (int m = 0; m < 3; m++) {
                                if (!swapped && !cells[row - 1][col + m].closed && !((Creature) candies.get(cells[row - 1][col + m].candyIndex)).overlaid && !((Creature) candies.get(cells[row][col + m].candyIndex)).overlaid) {
                                    ((Creature) candies.get(cells[row - 1][col + m].candyIndex)).kind = normalRanges[col][0];
                                    ((Creature) candies.get(cells[row - 1][col + m].candyIndex)).kindFixed = true;
                                    ((Creature) candies.get(cells[row][col + m].candyIndex)).kind = normalRanges[col][1];
                                    ((Creature) candies.get(cells[row][col + m].candyIndex)).kindFixed = true;
                                    swapped = true;
                                } else {
                                    ((Creature) candies.get(cells[row][col + m].candyIndex)).kind = normalRanges[col][0];
                                    ((Creature) candies.get(cells[row][col + m].candyIndex)).kindFixed = true;
                                }
                            }
                            break findFirst;
                        }
                    }
                }
                // Vertical lines of three, running toward row 0, use the same layouts turned a
                // quarter.
                if (row >= 2) {
                    if (hasCandy(row, col) && hasCandy(row - 1, col) && hasCandy(row - 2, col)) {
                        if (isMovable(cells[row][col].candyIndex) || isMovable(cells[row - 1][col].candyIndex) || isMovable(cells[row - 2][col].candyIndex)) {
                            // Rows row, row - 1, row - 2 and row - 3 become A, A, B, A, so
                            // swapping the last two lines up three A.
                            if (row > 2 && !cells[row - 3][col].closed && !((Creature) candies.get(cells[row - 2][col].candyIndex)).overlaid && !((Creature) candies.get(cells[row - 3][col].candyIndex)).overlaid) {
                                ((Creature) candies.get(cells[row][col].candyIndex)).kind = normalRanges[col][0];
                                ((Creature) candies.get(cells[row][col].candyIndex)).kindFixed = true;
                                ((Creature) candies.get(cells[row - 1][col].candyIndex)).kind = normalRanges[col][0];
                                ((Creature) candies.get(cells[row - 1][col].candyIndex)).kindFixed = true;
                                ((Creature) candies.get(cells[row - 2][col].candyIndex)).kind = normalRanges[col][1];
                                ((Creature) candies.get(cells[row - 2][col].candyIndex)).kindFixed = true;
                                ((Creature) candies.get(cells[row - 3][col].candyIndex)).kind = normalRanges[col][0];
                                ((Creature) candies.get(cells[row - 3][col].candyIndex)).kindFixed = true;
                                break findFirst;
                            } else if (row < rows - 1 && !cells[row + 1][col].closed && !((Creature) candies.get(cells[row + 1][col].candyIndex)).overlaid && !((Creature) candies.get(cells[row][col].candyIndex)).overlaid) {
                                ((Creature) candies.get(cells[row + 1][col].candyIndex)).kind = normalRanges[col][0];
                                ((Creature) candies.get(cells[row + 1][col].candyIndex)).kindFixed = true;
                                ((Creature) candies.get(cells[row][col].candyIndex)).kind = normalRanges[col][1];
                                ((Creature) candies.get(cells[row][col].candyIndex)).kindFixed = true;
                                ((Creature) candies.get(cells[row - 1][col].candyIndex)).kind = normalRanges[col][0];
                                ((Creature) candies.get(cells[row - 1][col].candyIndex)).kindFixed = true;
                                ((Creature) candies.get(cells[row - 2][col].candyIndex)).kind = normalRanges[col][0];
                                ((Creature) candies.get(cells[row - 2][col].candyIndex)).kindFixed = true;
                                break findFirst;
                            } else if (row >= 2 && col < cols - 1 && (hasCandy(row, col + 1) && hasCandy(row, col) || hasCandy(row - 1, col + 1) && hasCandy(row - 1, col) || hasCandy(row - 2, col + 1) && hasCandy(row - 2, col))) {
                                // Then the column to the right, and after it the one to the left,
                                // as in the horizontal case with the row below and the row above.
                                boolean swapped = false;
                                for (int m = 0; m < 3; m++) {
                                    if (!swapped && !cells[row - m][col + 1].closed && !((Creature) candies.get(cells[row - m][col + 1].candyIndex)).overlaid && !((Creature) candies.get(cells[row - m][col].candyIndex)).overlaid) {
                                        ((Creature) candies.get(cells[row - m][col + 1].candyIndex)).kind = normalRanges[col][0];
                                        ((Creature) candies.get(cells[row - m][col + 1].candyIndex)).kindFixed = true;
                                        ((Creature) candies.get(cells[row - m][col].candyIndex)).kind = normalRanges[col][1];
                                        ((Creature) candies.get(cells[row - m][col].candyIndex)).kindFixed = true;
                                        swapped = true;
                                    } else {
                                        ((Creature) candies.get(cells[row - m][col].candyIndex)).kind = normalRanges[col][0];
                                        ((Creature) candies.get(cells[row - m][col].candyIndex)).kindFixed = true;
                                    }
                                }
                                break findFirst;
                            } else if (row >= 2 && col > 0 && (hasCandy(row, col - 1) && hasCandy(row, col) || hasCandy(row - 1, col - 1) && hasCandy(row - 1, col) || hasCandy(row - 2, col - 1) && hasCandy(row - 2, col))) {
                                boolean swapped = false;
                                for (int m = 0; m < 3; m++) {
                                    if (!swapped && !cells[row - m][col - 1].closed && !((Creature) candies.get(cells[row - m][col - 1].candyIndex)).overlaid && !((Creature) candies.get(cells[row - m][col].candyIndex)).overlaid) {
                                        ((Creature) candies.get(cells[row - m][col - 1].candyIndex)).kind = normalRanges[col][0];
                                        ((Creature) candies.get(cells[row - m][col - 1].candyIndex)).kindFixed = true;
                                        ((Creature) candies.get(cells[row - m][col].candyIndex)).kind = normalRanges[col][1];
                                        ((Creature) candies.get(cells[row - m][col].candyIndex)).kindFixed = true;
                                        swapped = true;
                                    } else {
                                        ((Creature) candies.get(cells[row - m][col].candyIndex)).kind = normalRanges[col][0];
                                        ((Creature) candies.get(cells[row - m][col].candyIndex)).kindFixed = true;
                                    }
                                }
                                break findFirst;
                            }
                        }
                    }
                }
            }
        }

        // Counts as a reroll for updateBoardState's thresholds. The resolve loop then clears any
        // run the rewrite made by accident, sparing kindFixed candies, and the hint search runs again.
        deadBoardCount++;
        while (resolveMatches(true)) {
        }
        updateBoardState();
    }

    /**
     * Tells whether a candy can be treated as resting; -1 is never settled. State 10 always
     * counts, wherever the candy is. State 0 or 4 counts only when the candy's position equals its
     * cell's exactly, so a candy still moving is busy.
     */
    private boolean isSettled(int c) {
        if (c >= 0 && ((Creature) candies.get(c)).state == 10) {
            return true;
        } else if (c >= 0 && ((((Creature) candies.get(c)).state == 0
                || ((Creature) candies.get(c)).state == 4
                || ((Creature) candies.get(c)).state == 10)
                && cells[((Creature) candies.get(c)).row][((Creature) candies.get(c)).col].x == ((Creature) candies.get(c)).posX
                && cells[((Creature) candies.get(c)).row][((Creature) candies.get(c)).col].y == ((Creature) candies.get(c)).posY)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Mode 3 goes first: a bottom-row candy whose kind is a goal still needed gets state 5. Then
     * each empty, unlocked cell takes the settled candy straight above it. Rows run bottom-up,
     * so a stack above a gap shifts down one row per call, and a candy moves again only after it
     * has reached its new cell.
     */
    private void applyGravity() {
        if (levelMode == 3) {
            for (int col = 0; col < cols; col++) {
                // A goal candy resting in the bottom row, outside any pending swap, is switched to
                // state 5. resolveMatches leaves it out of runs, and updateBoardState treats it as
                // busy.
                if (isAvailable(cells[rows - 1][col].candyIndex) && isSettled(cells[rows - 1][col].candyIndex)
                        && ((Creature) candies.get(cells[rows - 1][col].candyIndex)).swapRole <= 0) {
                    for (int n = 0; n < goals.length; n++) {
                        if (goals[n][0] == ((Creature) candies.get(cells[rows - 1][col].candyIndex)).kind && goals[n][1] > 0) {
                            ((Creature) candies.get(cells[rows - 1][col].candyIndex)).state = 5;
                        }
                    }
                }
            }
        }
        for (int col = 0; col < cols; col++) {
            // The loop stops at row 1, because refillBoard fills row 0 instead.
            for (int row = rows - 1; row > 0; row--) {
                if (cells[row][col].candyIndex == -1) {
                    // Locked cells neither take nor hand down a candy.
                    if (!cells[row][col].locked && !cells[row - 1][col].locked) {
                        if (isSettled(cells[row - 1][col].candyIndex)) {
                            cells[row][col].candyIndex = cells[row - 1][col].candyIndex;
                            ((Creature) candies.get(cells[row][col].candyIndex)).row = row;
                            cells[row - 1][col].candyIndex = -1;
                        }
                    }
                }
            }
        }
        // slide candies diagonally into gaps below blocked cells
        for (int col = 0; col < cols; col++) {
            slide:
            for (int row = 1; row < rows; row++) {
                if (cells[row][col].candyIndex == -1 && !cells[row][col].locked) {
                    // Looks up from the gap through empty or locked cells. If a locked cell comes
                    // before any candy, the gap lies under a blocked cell and is filled from the
                    // upper left or the upper right. slidFromLeft flips each time, so left and right
                    // take turns, and only one slide per column happens per call.
                    for (int slot = row - 1; slot >= 0 && (cells[slot][col].candyIndex < 0 || cells[slot][col].locked); slot--) {
                        if (cells[slot][col].locked) {
                            // Takes from the upper left unless the last slide into this cell came
                            // from the left and the upper right can give a candy. Example: the
                            // first slide into a cell comes from the left and sets slidFromLeft,
                            // so the next one prefers the right and clears it.
                            if (col - 1 >= 0 && !cells[row - 1][col - 1].locked && isSettled(cells[row - 1][col - 1].candyIndex)
                                    && (!cells[row][col].slidFromLeft || col + 1 >= cols || cells[row - 1][col + 1].locked || !isSettled(cells[row - 1][col + 1].candyIndex))) {
                                cells[row][col].candyIndex = cells[row - 1][col - 1].candyIndex;
                                ((Creature) candies.get(cells[row][col].candyIndex)).row = row;
                                ((Creature) candies.get(cells[row][col].candyIndex)).col = col;

                                cells[row - 1][col - 1].candyIndex = -1;
                                cells[row][col].slidFromLeft = true;
                                break slide;
                            }
                            if (col + 1 < cols && !cells[row - 1][col + 1].locked && isSettled(cells[row - 1][col + 1].candyIndex)) {
                                cells[row][col].candyIndex = cells[row - 1][col + 1].candyIndex;
                                ((Creature) candies.get(cells[row][col].candyIndex)).row = row;
                                ((Creature) candies.get(cells[row][col].candyIndex)).col = col;

                                cells[row - 1][col + 1].candyIndex = -1;
                                cells[row][col].slidFromLeft = false;
                                break slide;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * In mode 1, goals with a kind above 10 count specials. A swapped candy whose special + 10
     * equals such a goal sends an icon to that goal's slot. Slots sit at x = 600 - offset × (n +
     * 1), the same as the HUD: with 3 goals that is 500, 400 and 300. The icon's mode, special +
     * 11, tells render which goal to lower: the one with kind mode - 1. Only called while swapPair
     * holds two indices.
     */
    private void spawnSpecialEffects() {
        if (levelMode == 1) {
            int offset;
            // Slot spacing by goal count, the same as in the HUD: 130 for two goals, 100 for three
            // and 200 otherwise.
            if (goals.length == 2) {
                offset = 130;
            } else if (goals.length == 3) {
                offset = 100;
            } else {
                offset = 200;
            }
            for (int n = 0; n < goals.length; n++) {
                if (goals[n][0] > 10) {
                    if ((((Creature) candies.get(swapPair[0])).special + 10) == goals[n][0]) {
                        if (goals[n][1] > 0) {
                            // The icon flies over 500 ms to the goal's slot at y 100.
                            SpriteEffect ex = new SpriteEffect((int) ((Creature) candies.get(swapPair[0])).posX, (int) ((Creature) candies.get(swapPair[0])).posY, -offset * (n + 1) + 600, 100, 0.8f, 15, 500);
                            ex.mode = ((Creature) candies.get(swapPair[0])).special + 11;
                            ex.setRegion(Assets.candyRegions[((Creature) candies.get(swapPair[0])).kind]);
                            floatingEffects.add(ex);
                        }
                    }
                    if ((((Creature) candies.get(swapPair[1])).special + 10) == goals[n][0]) {
                        if (goals[n][1] > 0) {
                            SpriteEffect ex = new SpriteEffect((int) ((Creature) candies.get(swapPair[1])).posX, (int) ((Creature) candies.get(swapPair[1])).posY, -offset * (n + 1) + 600, 100, 0.8f, 15, 500);
                            ex.mode = ((Creature) candies.get(swapPair[1])).special + 11;
                            ex.setRegion(Assets.candyRegions[((Creature) candies.get(swapPair[1])).kind]);
                            floatingEffects.add(ex);
                        }
                    }
                }
            }
        }
    }

    /**
     * Rerolls in place every available candy with no special (special 0 or less) and a kind
     * below 8, keeping its spawnOrder. It then counts toward deadBoardCount, clears any run the reroll made
     * and searches for a hint again. A swap under way goes with the old candies, as in resetState.
     */
    private void spawnRandomCandies() {
        // The pending swap is dropped, since the candies it named are about to change.
        swapping = false;
        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < rows; row++) {
                // Each candy is spawned again in its own cell with a new kind and its old
                // spawnOrder, so list indices and cell references stay valid.
                if (isAvailable(cells[row][col].candyIndex) && ((Creature) candies.get(cells[row][col].candyIndex)).special <= 0
                        && ((Creature) candies.get(cells[row][col].candyIndex)).kind < 8) {
                    if (lateRanges != null && row >= lateRanges[col][2]) {
                        ((Creature) candies.get(cells[row][col].candyIndex)).spawn(cells[row][col].x, cells[row][col].y, row, col, MathUtils.random(lateRanges[col][0], lateRanges[col][1]), ((Creature) candies.get(cells[row][col].candyIndex)).spawnOrder, false, false);
                    } else {
                        ((Creature) candies.get(cells[row][col].candyIndex)).spawn(cells[row][col].x, cells[row][col].y, row, col, MathUtils.random(normalRanges[col][0], normalRanges[col][1]), ((Creature) candies.get(cells[row][col].candyIndex)).spawnOrder, false, false);
                    }
                }
            }
        }
        deadBoardCount++;
        while (resolveMatches(true)) {
        }
        updateBoardState();
    }

    /**
     * Drops new candies into the top row only, since the row loop runs once, for row 0. A column
     * gets at most one candy per 100 ms of game clock, and none while its top cell is closed.
     * The first state-10 candy whose spawn succeeds is reused, starting at y 200.
     */
    private void refillBoard() {
        List temp = new ArrayList();
        for (int col = 0; col < cols; col++) {
            // A column takes part only while its spawn time has come and its top cell is open; row
            // starts at 0 and the loop stops after that one row.
            for (int row = 0; row >= 0 && nextSpawnTime[col] <= Assets.gameClock && !cells[row][col].closed; row--) {
                if (cells[row][col].candyIndex == -1) {
                    boolean blocked = false;
                    for (int n = row - 1; n >= 0; n--) {
                        if (cells[n][col].locked) {
                            blocked = true;
                        }
                    }
                    if (!blocked) {
                        for (int i = 0; i < candies.size(); i++) {
                            // A reused candy starts at y 200 with a kind from its column's normal
                            // range, and render then moves it down to its cell.
                            if (((Creature) candies.get(i)).state == 10
                                    && ((Creature) candies.get(i)).spawn(cells[row][col].x, 200, row, col, MathUtils.random(normalRanges[col][0], normalRanges[col][1]), candyCounter, false, true)) {
                                // Mode 3 turns some new candies into goal kinds. A goal gets its
                                // next one only when every one placed so far has been collected
                                // and the score passes the matching share of the target. Example:
                                // 4 to place, 1 placed and 3 remaining, target 8000; the next one
                                // comes once score > 8000 × 1 / 4 = 2000.
                                if (levelMode == 3) {
                                    for (int n = 0; n < goals.length; n++) {
                                        if (goals[n][3] < goals[n][2] && goals[n][3] == goals[n][2] - goals[n][1] && score > targetScore * goals[n][3] / goals[n][2]) {
                                            goals[n][3]++;
                                            ((Creature) candies.get(i)).kind = goals[n][0];
                                            break;
                                        }
                                    }
                                }
                                // One drop per column per 100 ms of game clock.
                                nextSpawnTime[col] = Assets.gameClock + 100;
                                candyCounter++;
                                // The cell points at the reused candy at once, which keeps cells
                                // and candies in step while the candy is still falling.
                                cells[row][col].candyIndex = i;
                                temp.add(Integer.valueOf(i));
                                break;
                            }
                        }
                    }
                }
            }
        }
        // When shuffleCount is 10 and this call dropped at least 8 candies, two of them picked at
        // random take kind colorCount + 1, and shuffleCount starts over. Removing each pick from
        // temp stops the same candy from being picked twice.
        if (shuffleCount == 10 && !temp.isEmpty() && temp.size() >= 8) {
            for (int n = 0; n < 2; n++) {
                int i = MathUtils.random(0, temp.size() - 1);
                ((Creature) candies.get((Integer) temp.get(i))).kind = colorCount + 1;
                temp.remove(i);
            }
            shuffleCount = 0;
        }
    }

    /**
     * Builds the board from stage text, whose sections are split by ";". The first is a header:
     * mode, timed flag, seconds or moves, target, goal count and special count. Then come the
     * goals as kind,count pairs, then the ranges, then one "position,type,value" entry per
     * special. One candy is made per cell. The layout or specials are applied, and runs are
     * rerolled away.
     */
    private void buildBoard() {
        candies.clear();
        // Example with an 8 × 8 board: cells are 87 units, so centres run from x 55 to 664 and
        // from y 336 to 945.
        int sizeX = 696 / cols, sizeY = 696 / rows;
        String[] tutorialKinds;
        int[][] specials = new int[][]{{2, 1, 1}, {5, 1, 1}, {10, 1, 1}, {13, 1, 1}, {18, 1, 1}, {21, 1, 1}, {25, 1, 1}, {27, 1, 1}, {28, 1, 1}, {30, 1, 1}, {32, 1, 1}, {39, 1, 1}};
        String data = DataFiles.loadStage(levelIndex);
        String tutorialData = DataFiles.loadTutorial(levelIndex);
        // No stage data: editor mode 10 with every column using all kinds.
        if (data == null) {
            levelMode = 10;
            normalRanges = new int[][]{{0, colorCount - 1}, {0, colorCount - 1}, {0, colorCount - 1}, {0, colorCount - 1}, {0, colorCount - 1}, {0, colorCount - 1}, {0, colorCount - 1}, {0, colorCount - 1}};

        }
        // Tutorial stages give one kind per cell in row-major order, indexed by the cell's
        // position. A negative entry means a random kind.
        if (levelIndex < 5 && tutorialData != null) {
            tutorialStep = levelIndex;
            tutorialKinds = tutorialData.split(",");
        } else {
            tutorialKinds = null;
        }
        if (levelMode < 10) {
            String[] spl = data.split(";");
            String[] temp = spl[0].split(",");

            levelMode = Integer.parseInt(temp[0]);
            // Timed stages give seconds, so "1,90" gives 90000 ms; otherwise the value is a move
            // count.
            if (Integer.parseInt(temp[1]) == 1) {
                timed = true;
                timeLeftMs = Integer.parseInt(temp[2]) * 1000;
            } else {
                timed = false;
                movesLeft = Integer.parseInt(temp[2]);
            }
            targetScore = Integer.parseInt(temp[3]);
            if (levelMode == 0) {
                goals = new int[1][2];
            } else if (levelMode == 1 || levelMode == 3) {
                // Goals get four columns: the third keeps the starting count, and the fourth,
                // starting at 0, counts goal candies placed.
                goals = new int[Integer.parseInt(temp[4])][4];
                String[] goalData = spl[1].split(",");
                for (int n = 0; n < goals.length; n++) {
                    goals[n][0] = Integer.parseInt(goalData[n * 2]);
                    goals[n][1] = Integer.parseInt(goalData[(n * 2) + 1]);
                    goals[n][2] = Integer.parseInt(goalData[(n * 2) + 1]);
                }
            }
            normalRanges = new int[cols][2];
            String[] ranges = spl[2].split(",");
            // A single value means no per-column ranges, so every column uses the full set.
            // Otherwise the first 16 values are {lowest, highest} for the 8 columns in order.
            if (ranges.length > 1) {
                for (int n = 0; n < normalRanges.length; n++) {
                    normalRanges[n][0] = Integer.parseInt(ranges[n * 2]);
                    normalRanges[n][1] = Integer.parseInt(ranges[(n * 2) + 1]);
                }
                // Values after the first 16 come in threes, {lowest, highest, first row}, one
                // triple per column, since later code indexes lateRanges by column.
                if (ranges.length > 16) {
                    lateRanges = new int[(ranges.length - 16) / 3][3];
                    for (int n = 0; n < lateRanges.length; n++) {
                        lateRanges[n][0] = Integer.parseInt(ranges[n * 3 + 16]);
                        lateRanges[n][1] = Integer.parseInt(ranges[(n * 3) + 17]);
                        lateRanges[n][2] = Integer.parseInt(ranges[(n * 3) + 18]);
                    }
                }
            } else {
                normalRanges = new int[][]{{0, colorCount - 1}, {0, colorCount - 1}, {0, colorCount - 1}, {0, colorCount - 1}, {0, colorCount - 1}, {0, colorCount - 1}, {0, colorCount - 1}, {0, colorCount - 1}};
            }
            // The sixth header value counts the special entries, which start at the fourth
            // section.
            if (Integer.parseInt(temp[5]) > 0) {
                specials = new int[Integer.parseInt(temp[5])][3];
                for (int n = 0; n < specials.length; n++) {
                    String[] special = spl[n + 3].split(",");
                    specials[n][0] = Integer.parseInt(special[0]);
                    specials[n][1] = Integer.parseInt(special[1]);
                    specials[n][2] = Integer.parseInt(special[2]);
                }
            } else {
                specials = null;
            }
        }

        int n = 0;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                Creature c;
                // Tutorial kinds are indexed by cell position, rows × row + col.
                if (tutorialKinds != null && Integer.parseInt(tutorialKinds[rows * row + col]) >= 0) {
                    c = new Creature(sizeX / 2 + 12 + col * sizeX, sizeY / 2 + 293 + row * sizeY, sizeX, sizeY, row, col, 0.95f, Integer.parseInt(tutorialKinds[rows * row + col]), candyCounter, false);
                } else if (lateRanges != null && row >= lateRanges[col][2]) {
                    c = new Creature(sizeX / 2 + 12 + col * sizeX, sizeY / 2 + 293 + row * sizeY, sizeX, sizeY, row, col, 0.95f, MathUtils.random(lateRanges[col][0], lateRanges[col][1]), candyCounter, false);
                } else {
                    c = new Creature(sizeX / 2 + 12 + col * sizeX, sizeY / 2 + 293 + row * sizeY, sizeX, sizeY, row, col, 0.95f, MathUtils.random(normalRanges[col][0], normalRanges[col][1]), candyCounter, false);
                }

                candyCounter++;
                candies.add(c);
                // candies was emptied at the start, so each cell's candy index equals its position
                // rows × row + col.
                cells[row][col] = new Pickup(sizeX / 2 + 12 + col * sizeX, sizeY / 2 + 293 + row * sizeY, candies.size() - 1);
                if (levelMode == 10) {
                    // n walks floorLayout in step with the cells, so entries must be in ascending
                    // position, as touchUp keeps them.
                    if (n < floorLayout.size()) {
                        if (((int[]) floorLayout.get(n))[0] == rows * row + col) {
                            if (((int[]) floorLayout.get(n))[1] == 1) {
                                cells[row][col].locked = true;
                                ((Creature) candies.get(cells[row][col].candyIndex)).state = 10;
                                cells[row][col].candyIndex = -1;
                                cells[row][col].closed = true;
                            }
                            if (((int[]) floorLayout.get(n))[1] == 2) {
                                ((Creature) candies.get(cells[row][col].candyIndex)).state = 10;
                                cells[row][col].locked = true;
                                cells[row][col].closed = true;
                                cells[row][col].candyIndex = -1;
                                cells[row][col].charges = ((int[]) floorLayout.get(n))[2];
                            }
                            if (((int[]) floorLayout.get(n))[1] == 3 || ((int[]) floorLayout.get(n))[1] == 6) {
                                ((Creature) candies.get(cells[row][col].candyIndex)).addOverlay(0);
                            }
                            if (((int[]) floorLayout.get(n))[1] == 4 || ((int[]) floorLayout.get(n))[1] == 7) {
                                ((Creature) candies.get(cells[row][col].candyIndex)).addOverlay(1);
                                cells[row][col].locked = true;
                            }
                            if (((int[]) floorLayout.get(n))[1] == 5 || ((int[]) floorLayout.get(n))[1] == 6 || ((int[]) floorLayout.get(n))[1] == 7) {
                                cells[row][col].gummies = ((int[]) floorLayout.get(n))[2];
                                if (levelMode == 0) {
                                    goals[0][0] = goals[0][0] + ((int[]) floorLayout.get(n))[2];
                                }
                            }
                            n++;
                        }
                    }
                } else {
                    // Special entries are walked the same way, so the stage must list them in
                    // ascending position.
                    if (specials != null && n < specials.length) {
                        if (specials[n][0] == rows * row + col) {
                            // Type 1 blocks the cell: no candy, marked locked and closed, and
                            // the displaced candy gets state 10 so refillBoard can reuse it. Type
                            // 2 does the same and gives the cell value charges. Types 3 and 6 set
                            // overlay 0; 4 and 7 set overlay 1 and mark the cell locked. Types 5,
                            // 6 and 7 set the cell's gummies to value and add it to the mode-0 gummy
                            // total. Type 9 fixes the candy's kind and counts it as placed for the
                            // goal of that kind; it relies on goals having four columns, as built
                            // for modes 1 and 3.
                            if (specials[n][1] == 1) {
                                cells[row][col].locked = true;
                                ((Creature) candies.get(cells[row][col].candyIndex)).state = 10;
                                cells[row][col].candyIndex = -1;
                                cells[row][col].closed = true;
                            }
                            if (specials[n][1] == 2) {
                                ((Creature) candies.get(cells[row][col].candyIndex)).state = 10;
                                cells[row][col].locked = true;
                                cells[row][col].closed = true;
                                cells[row][col].candyIndex = -1;
                                cells[row][col].charges = specials[n][2];
                            }
                            if (specials[n][1] == 3 || specials[n][1] == 6) {
                                ((Creature) candies.get(cells[row][col].candyIndex)).addOverlay(0);
                            }
                            if (specials[n][1] == 4 || specials[n][1] == 7) {
                                ((Creature) candies.get(cells[row][col].candyIndex)).addOverlay(1);
                                cells[row][col].locked = true;
                            }
                            if (specials[n][1] == 5 || specials[n][1] == 6 || specials[n][1] == 7) {
                                cells[row][col].gummies = specials[n][2];
                                if (levelMode == 0) {
                                    goals[0][0] = goals[0][0] + specials[n][2];
                                }
                            }
                            if (specials[n][1] == 9) {
                                ((Creature) candies.get(cells[row][col].candyIndex)).kind = specials[n][2];
                                for (int i = 0; i < goals.length; i++) {
                                    if (goals[i][0] == specials[n][2]) {
                                        goals[i][3]++;
                                        break;
                                    }
                                }
                            }
                            n++;
                        }
                    }
                }
            }
        }
        // Runs until resolveMatches(true) finds no run to change, so play starts without
        // ready-made runs.
        while (resolveMatches(true)) {
        }
    }

    /**
     * On a won level, unlocks the next level if this was the furthest reached, and records a
     * beaten high score with its stars. Stars need 1.5 and 1.25 times the target in mode 2, and 2
     * and 1.5 times otherwise. Example in mode 1, target 10000: 16000 gives 2 stars, and in mode 2
     * the same score gives 3. The results are uploaded or marked pending, then saved.
     */
    private void saveProgress() {
        if (targetReached && score >= targetScore) {
            if (SaveData.maxStage == levelIndex) {
                SaveData.maxStage++;
            }
            if (score > SaveData.highscores[levelIndex]) {
                SaveData.highscores[levelIndex] = score;
                if (levelMode == 2) {
                    if (score >= targetScore * 1.5f) {
                        SaveData.stars[levelIndex] = 3;
                    } else if (score >= targetScore * 1.25f) {
                        SaveData.stars[levelIndex] = 2;
                    } else {
                        SaveData.stars[levelIndex] = 1;
                    }
                } else if (score >= targetScore * 2.0f) {
                    SaveData.stars[levelIndex] = 3;
                } else if (score >= targetScore * 1.5f) {
                    SaveData.stars[levelIndex] = 2;
                } else {
                    SaveData.stars[levelIndex] = 1;
                }
            }
            if (host.platform != null && host.platform.isSignedIn()) {
                int starCount = 0;
                // Stars are summed over all 80 levels, indexes 0 to 79.
                for (int n = 0; n <= 79; n++) {
                    starCount += SaveData.stars[n];
                }
                // Score, levels reached and the star total go to platform slots 0, 1 and 2; the
                // last two only when they beat the values already uploaded.
                host.platform.submitScore(score, 0);
                if (levelIndex + 1 > SaveData.uploadedStage) {
                    host.platform.submitScore(levelIndex + 1, 1);
                }
                if (starCount > SaveData.uploadedStar) {
                    host.platform.submitScore(starCount, 2);
                }
            } else {
                // Not signed in: pending marks the results for a later upload.
                SaveData.pending = true;
            }
            SaveData.save();
        }
    }

    /**
     * SaveData.adShowing ends up true only when an interstitial was shown. While it is true,
     * render holds the intro timer and resume leaves lastTick alone.
     */
    private void showInterstitial() {
        SaveData.adShowing = false;
        if (adsEnabled && host.platform != null && host.platform.showInterstitial(true)) {
            SaveData.adShowing = true;
        }

        if (host.platform != null) {
            host.platform.setAdsEnabled(false);
        }
        adPending = false;
    }

    @Override
    public void hide() {

    }

    /**
     * Frees the batch and the shader, and the frame buffer if the tutorial left one.
     */
    @Override
    public void dispose() {
        batch.dispose();
        lightShader.dispose();
        if (frameBuffer != null) {
            frameBuffer.dispose();
        }
    }

    @Override
    public boolean mouseMoved(int x, int y) {
        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }

    @Override
    public boolean keyDown(int keyCode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    /**
     * Back opens or closes the pause menu, but only during play after the intro.
     */
    @Override
    public boolean keyUp(int keyCode) {
        if (keyCode == Input.Keys.BACK && phase == 0 && introElapsed >= 2000) {
            if (paused) {
                resume();
            } else {
                pause();
            }
        }
        return false;
    }

    /**
     * Opens the pause menu during play only. Ads are allowed while paused, and the tutorial shader
     * is removed so the overlay draws unlit. Retry and quit move to the pause layout at y 760.
     */
    @Override
    public void pause() {
        Gdx.app.log("LCM", "game paused");
        if (!paused) {
            if (phase == 0) {
                if (host.platform != null) {
                    host.platform.setAdsEnabled(true);
                }
                if (showTutorial) {
                    batch.setShader(null);
                }
                resumeButton.setState(0);
                retryButton = new BounceSprite(150, 760, true, Assets.replayBtnRegion, true);
                quitButton = new BounceSprite(570, 760, true, Assets.menuBtnRegion, true);
                paused = true;
            }
        }
    }

    /**
     * Draws one frame and advances the game in a single batch pass. Timing comes first, then the
     * board with each candy's movement and clearing, then the board logic, the score and HUD, the
     * effects, the overlays, and the fade last.
     */
    @Override
    public void render(float delta) {
        Assets.camera.update();

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        Gdx.gl.glViewport((int) Assets.viewport.x, (int) Assets.viewport.y, (int) Assets.viewport.width,
                (int) Assets.viewport.height);

        int i;

        batch.setProjectionMatrix(Assets.camera.combined);
        // A timed level whose time has run out ends here, on the frame after the timer reaches 0,
        // and that frame skips the clock update.
        if (timed && timeLeftMs <= 0 && phase == 0) {
            endLevel(false);
        } else if ((phase <= 4 && !fadingOut) && !exiting) {
            // The game clock, Assets.gameClock, runs only after the intro and while not paused. The
            // first frame only records lastTick, so time spent before it is not counted. The level
            // timer drains only during play, outside the No Move! pause and on an idle board, so
            // cascades cost no time.
            if (introElapsed >= 2000) {
                // The first frame after the intro only samples the time.
                if (Assets.gameClock == 0 && lastTick == 0) {
                    lastTick = TimeUtils.millis();
                } else if (!paused) {
                    Assets.gameClock += TimeUtils.millis() - lastTick;
                    if (timed) {
                        if (phase == 0 && noMoveUntil == 0 && boardIdle) {
                            timeLeftMs -= TimeUtils.millis() - lastTick;
                            if (timeLeftMs < 0) {
                                timeLeftMs = 0;
                            }
                        }
                    }
                    lastTick = TimeUtils.millis();
                }
            } else if (!SaveData.adShowing) {
                // While an interstitial is up, the intro clock holds still.
                if (lastTick == 0) {
                    lastTick = TimeUtils.millis();
                } else if (!paused) {
                    introElapsed += TimeUtils.millis() - lastTick;
                    lastTick = TimeUtils.millis();
                }
                // When the intro ends, lastTick goes back to 0 so the game clock's first frame
                // only samples the time, and a tutorial level turns its tutorial on.
                if (introElapsed >= 2000) {
                    lastTick = 0;
                    if (tutorialStep >= 0) {
                        showTutorial = true;
                    }
                }
            }
        }

        // Paused: animations get delta 0, and the pause menu uses savedDelta.
        if (paused) {
            savedDelta = delta;
            delta = 0;
        }

        // After phase 4 the board is frozen and phase follows endElapsed: 6 for the first second,
        // 7 for the next, and so on. Example: 2500 ms gives 2 + 6 = 8.
        if (phase > 4) {
            savedDelta = delta;
            delta = 0;
            if (endElapsed == 0 && lastTick == 0) {
                lastTick = TimeUtils.millis();
            } else {
                endElapsed += TimeUtils.millis() - lastTick;
                lastTick = TimeUtils.millis();
            }
            phase = ((int) endElapsed) / 1000 + 6;
        }
        // A quit sets exitDeadline 600 ms ahead, so the exit fade plays before the switch.
        if (exitDeadline != 0 && (exitDeadline < TimeUtils.millis())) {
            goToNextScreen();
        }

        // The tutorial mask is drawn once into frameBuffer: a mid-grey clear, slot masks over the
        // cells the step points at, and masks for the dialog box and the character. After that,
        // each frame draws through lightShader with the mask bound to unit 1.
        if (!showTutorial || paused) {
            batch.begin();
        } else {
            if (frameBuffer == null) {
                frameBuffer = new FrameBuffer(Pixmap.Format.RGBA4444, (int) Assets.viewportSize.x, (int) Assets.viewportSize.y, false);
                Gdx.gl.glClearColor(0.5f, 0.5f, 0.5f, 1);
                frameBuffer.begin();
                batch.setProjectionMatrix(Assets.camera.combined);
                batch.setShader(null);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
                batch.begin();
                if (tutorialStep == 0) {
                    batch.draw(Assets.slotMaskRegion, cells[3][2].x - Assets.slotMaskRegion.getRegionWidth() / 2,
                            cells[3][2].y - Assets.slotMaskRegion.getRegionHeight() / 2);
                    batch.draw(Assets.slotMaskRegion, cells[3][3].x - Assets.slotMaskRegion.getRegionWidth() / 2,
                            cells[3][3].y - Assets.slotMaskRegion.getRegionHeight() / 2);
                    batch.draw(Assets.slotMaskRegion, cells[3][4].x - Assets.slotMaskRegion.getRegionWidth() / 2,
                            cells[3][4].y - Assets.slotMaskRegion.getRegionHeight() / 2);
                    batch.draw(Assets.slotMaskRegion, cells[2][4].x - Assets.slotMaskRegion.getRegionWidth() / 2,
                            cells[2][4].y - Assets.slotMaskRegion.getRegionHeight() / 2);
                } else if (tutorialStep == 1) {
                    batch.draw(Assets.slotMaskRegion, cells[3][2].x - Assets.slotMaskRegion.getRegionWidth() / 2,
                            cells[3][2].y - Assets.slotMaskRegion.getRegionHeight() / 2);
                    batch.draw(Assets.slotMaskRegion, cells[3][3].x - Assets.slotMaskRegion.getRegionWidth() / 2,
                            cells[3][3].y - Assets.slotMaskRegion.getRegionHeight() / 2);
                    batch.draw(Assets.slotMaskRegion, cells[3][4].x - Assets.slotMaskRegion.getRegionWidth() / 2,
                            cells[3][4].y - Assets.slotMaskRegion.getRegionHeight() / 2);
                    batch.draw(Assets.slotMaskRegion, cells[3][5].x - Assets.slotMaskRegion.getRegionWidth() / 2,
                            cells[3][5].y - Assets.slotMaskRegion.getRegionHeight() / 2);
                    batch.draw(Assets.slotMaskRegion, cells[2][4].x - Assets.slotMaskRegion.getRegionWidth() / 2,
                            cells[2][4].y - Assets.slotMaskRegion.getRegionHeight() / 2);
                } else if (tutorialStep == 2) {
                    batch.draw(Assets.slotMaskRegion, cells[3][2].x - Assets.slotMaskRegion.getRegionWidth() / 2,
                            cells[3][2].y - Assets.slotMaskRegion.getRegionHeight() / 2);
                    batch.draw(Assets.slotMaskRegion, cells[3][3].x - Assets.slotMaskRegion.getRegionWidth() / 2,
                            cells[3][3].y - Assets.slotMaskRegion.getRegionHeight() / 2);
                    batch.draw(Assets.slotMaskRegion, cells[3][4].x - Assets.slotMaskRegion.getRegionWidth() / 2,
                            cells[3][4].y - Assets.slotMaskRegion.getRegionHeight() / 2);
                    batch.draw(Assets.slotMaskRegion, cells[3][5].x - Assets.slotMaskRegion.getRegionWidth() / 2,
                            cells[3][5].y - Assets.slotMaskRegion.getRegionHeight() / 2);
                    batch.draw(Assets.slotMaskRegion, cells[2][4].x - Assets.slotMaskRegion.getRegionWidth() / 2,
                            cells[2][4].y - Assets.slotMaskRegion.getRegionHeight() / 2);
                    batch.draw(Assets.slotMaskRegion, cells[4][4].x - Assets.slotMaskRegion.getRegionWidth() / 2,
                            cells[4][4].y - Assets.slotMaskRegion.getRegionHeight() / 2);
                } else if (tutorialStep == 3) {
                    batch.draw(Assets.slotMaskRegion, cells[2][3].x - Assets.slotMaskRegion.getRegionWidth() / 2,
                            cells[2][3].y - Assets.slotMaskRegion.getRegionHeight() / 2);
                    batch.draw(Assets.slotMaskRegion, cells[2][4].x - Assets.slotMaskRegion.getRegionWidth() / 2,
                            cells[2][4].y - Assets.slotMaskRegion.getRegionHeight() / 2);
                    batch.draw(Assets.slotMaskRegion, cells[3][3].x - Assets.slotMaskRegion.getRegionWidth() / 2,
                            cells[3][3].y - Assets.slotMaskRegion.getRegionHeight() / 2);
                    batch.draw(Assets.slotMaskRegion, cells[3][4].x - Assets.slotMaskRegion.getRegionWidth() / 2,
                            cells[3][4].y - Assets.slotMaskRegion.getRegionHeight() / 2);
                    batch.draw(Assets.slotMaskRegion, cells[4][3].x - Assets.slotMaskRegion.getRegionWidth() / 2,
                            cells[4][3].y - Assets.slotMaskRegion.getRegionHeight() / 2);
                    batch.draw(Assets.slotMaskRegion, cells[4][4].x - Assets.slotMaskRegion.getRegionWidth() / 2,
                            cells[4][4].y - Assets.slotMaskRegion.getRegionHeight() / 2);
                } else if (tutorialStep == 4) {
                    batch.draw(Assets.slotMaskRegion, cells[4][2].x - Assets.slotMaskRegion.getRegionWidth() / 2,
                            cells[4][2].y - Assets.slotMaskRegion.getRegionHeight() / 2);
                    batch.draw(Assets.slotMaskRegion, cells[4][3].x - Assets.slotMaskRegion.getRegionWidth() / 2,
                            cells[4][3].y - Assets.slotMaskRegion.getRegionHeight() / 2);
                    batch.draw(Assets.slotMaskRegion, cells[4][4].x - Assets.slotMaskRegion.getRegionWidth() / 2,
                            cells[4][4].y - Assets.slotMaskRegion.getRegionHeight() / 2);
                    batch.draw(Assets.slotMaskRegion, cells[4][5].x - Assets.slotMaskRegion.getRegionWidth() / 2,
                            cells[4][5].y - Assets.slotMaskRegion.getRegionHeight() / 2);
                    batch.draw(Assets.slotMaskRegion, cells[4][6].x - Assets.slotMaskRegion.getRegionWidth() / 2,
                            cells[4][6].y - Assets.slotMaskRegion.getRegionHeight() / 2);
                    batch.draw(Assets.slotMaskRegion, cells[3][4].x - Assets.slotMaskRegion.getRegionWidth() / 2,
                            cells[3][4].y - Assets.slotMaskRegion.getRegionHeight() / 2);
                }

                drawRegionCentered(Assets.dialogBoxMaskRegion, 310, 1120, 1, 0);
                drawRegionCentered(Assets.characterMaskRegion, 620, 1150, 1, 0);
                batch.end();
                frameBuffer.end();

                // Clear colour and projection are set back for the normal frame after the buffer
                // pass.
                Gdx.gl.glClearColor(0, 0, 0, 1);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
                batch.setProjectionMatrix(Assets.camera.combined);
            }

            // Unit 1 gets the mask, as the constructor's uniform expects, and unit 0 is bound
            // last, which leaves it active for the batch.
            batch.setShader(lightShader);
            batch.begin();
            frameBuffer.getColorBufferTexture().bind(1);
            Assets.blackTexture.bind(0);
        }

        // The background is tinted by boardAlpha, dimmed while specials play.
        batch.setColor(1, 1, 1, boardAlpha);
        drawRegionCentered(Assets.gameBgRegion, 360, 640, 1.253f, 0);
        batch.setColor(1, 1, 1, 1);

        Matrix4 transform = new Matrix4();
        transform.setToTranslation(Assets.offsetX, 0, 0);
        // Everything drawn after this is shifted by Assets.offsetX; the touch handlers subtract the
        // same amount.
        batch.setTransformMatrix(transform);

        cursorEffect.renderFrame(batch, delta);
        batch.draw(Assets.scoreBorderRegion, 55, 19);
        // The board is drawn only after the intro.
        if (introElapsed >= 2000) {
            // Hinted candies flash only after the hint delay has passed.
            boolean idleHint = (idleHintTime > 0 && idleHintTime < Assets.gameClock);
            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < cols; col++) {
                    // Open cells, and closed cells that still have charges, get a slot. Slots
                    // alternate by column parity, and a cell under a dragged item is highlighted.
                    if (!cells[row][col].closed || cells[row][col].charges > 0) {
                        if (cells[row][col].itemTarget) {
                            drawRegionCentered(Assets.slotHighlightRegion, cells[row][col].x, cells[row][col].y, 1, 0);
                        } else {
                            drawRegionCentered(Assets.slotRegions[col % 2], cells[row][col].x,
                                    cells[row][col].y, 1, 0);
                        }
                    }

                    // A timer started by startTimer that fires on this frame is marked with
                    // particles.
                    if (cells[row][col].checkExpired()) {
                        effects.add(new EffectParticles(cells[row][col].x, cells[row][col].y, 0, 0, 10, 8));
                    }

                    // A charged closed cell shows the region for its charge count, charges - 1.
                    // Any other closed cell draws nothing more.
                    if (cells[row][col].closed && cells[row][col].charges > 0) {
                        drawRegionCentered(Assets.chocolateRegions[cells[row][col].charges - 1],
                                cells[row][col].x, cells[row][col].y, 1, 0);
                    } else if (cells[row][col].closed) {
                        continue;
                    }

                    if (cells[row][col].gummies > 0) {
                        // The first gummy layer is opaque, and later layers are drawn over it at
                        // 0.7 alpha.
                        for (int n = 0; n < cells[row][col].gummies; n++) {
                            if (n > 0) {
                                batch.setColor(1, 1, 1, 0.7f);
                            }
                            drawRegionCentered(Assets.gummiRegion, cells[row][col].x,
                                    cells[row][col].y, 1, 0);
                        }
                        batch.setColor(1, 1, 1, 1);
                    }

                    // Mode 3 marks the bottom row's open cells with a drop point at y 1030.
                    if (levelMode == 3) {
                        if (row == rows - 1 && (!cells[row][col].closed || cells[row][col].charges > 0)) {
                            drawRegionCentered(Assets.dropPointRegion, cells[row][col].x, 1030, 1, 0);
                        }
                    }
                }
            }

            // Sounds are capped per frame: at most 2 landing sounds and 3 clearing sounds.
            int renderSoundCounter = 0, fallSoundCounter = 0;
            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < cols; col++) {
                    int c = cells[row][col].candyIndex;
                    if (c != -1) {
                        Creature candy = (Creature) candies.get(c);
                        // Each candy moves toward the cell its row and col name. Candies are found
                        // through the cells, so a candy no cell points at is neither moved nor
                        // drawn.
                        if (candy.moveToward(cells[candy.row][candy.col].x, cells[candy.row][candy.col].y, delta)
                                && fallSoundCounter < 2) {
                            // play the landing sound once the candy rests on the bottom or on a settled stack
                            if (candy.row != rows - 1 && !cells[candy.row + 1][candy.col].locked) {
                                if (cells[candy.row + 1][candy.col].candyIndex >= 0) {
                                    for (int n = candy.row + 1; n < rows && cells[n][candy.col].candyIndex != -1; n++) {
                                        if (!isSettled(cells[n][candy.col].candyIndex)) {
                                            break;
                                        }
                                        if (n == rows - 1) {
                                            Audio.playSound(0);
                                            fallSoundCounter++;
                                        }
                                    }
                                }
                            } else {
                                Audio.playSound(0);
                                fallSoundCounter++;
                            }
                        }
                        // locked is cleared every frame under any candy without an overlay. It
                        // therefore persists only under overlaid candies and on cells with no
                        // candy.
                        if (!candy.overlaid) {
                            cells[row][col].locked = false;
                        }
                        // animate returning true means the candy has finished clearing. In order:
                        // its special fires (type special - 1), its points are added to the score,
                        // goal icons are sent, neighbour charges and gummy layers are hit, and
                        // then the cell is emptied, or the candy respawns in place when nextState
                        // is set.
                        if (candy.render(batch, delta, idleHint)) {
                            if (renderSoundCounter < 3) {
                                Audio.playSound(1);
                                renderSoundCounter++;
                            }
                            // Each finished candy counts toward the cascade streak.
                            cascadeClears++;
                            if (candy.special > 0) {
                                activateSpecial(cells[row][col].candyIndex, candy.special - 1, -1);
                                // Set after the special fires. With comboLevel 2, special 1 or 2
                                // scores 200, 3 scores 400 and 5 scores 500.
                                if (candy.special < 3) {
                                    candy.points = comboLevel * 50 + 100;
                                } else if (candy.special == 3) {
                                    candy.points = comboLevel * 50 + 300;
                                } else if (candy.special == 4 && candy.repeats == 0) {
                                    candy.points = comboLevel * 50 + 200;
                                } else if (candy.special == 14 && candy.repeats == 0) {
                                    candy.points = comboLevel * 50 + 250;
                                } else if (candy.special == 5) {
                                    candy.points = comboLevel * 50 + 400;
                                } else if (candy.special == 8) {
                                    candy.points = comboLevel * 50 + 200;
                                }
                            }

                            // Goal icons fly to the HUD in mode 1, and in mode 3 only for plain
                            // candies.
                            if (levelMode == 1 || (levelMode == 3 && candy.special == 0)) {
                                int offset;
                                if (goals.length == 2) {
                                    offset = 130;
                                } else if (goals.length == 3) {
                                    offset = 100;
                                } else {
                                    offset = 200;
                                }

                                for (int n = 0; n < goals.length; n++) {
                                    // mode is kind + 1 so that 0 never names a goal; render
                                    // subtracts 1 on arrival. Special goals use special + 11,
                                    // which maps back to goal kind special + 10.
                                    if (goals[n][0] == candy.kind && candy.special == 0 && goals[n][1] > 0) {
                                        // The icon flies for 500 ms to the goal's slot at x 600 -
                                        // offset × (n + 1).
                                        SpriteEffect ex = new SpriteEffect((int) candy.posX, (int) candy.posY, -offset * (n + 1) + 600, 100, 0.8f, 1, 500);
                                        ex.mode = candy.kind + 1;
                                        ex.setRegion(Assets.candyRegions[candy.kind]);
                                        floatingEffects.add(ex);
                                    } else if (goals[n][0] > 10 && (candy.special + 10) == goals[n][0] && (candy.repeats == 1 || candy.special != 4) && goals[n][1] > 0) {
                                        // Special goals start their icon from the cell, since the
                                        // candy may already have moved.
                                        SpriteEffect ex = new SpriteEffect(cells[row][col].x, cells[row][col].y, -offset * (n + 1) + 600, 100, 0.8f, 15, 500);
                                        ex.mode = candy.special + 11;
                                        ex.setRegion(Assets.candyRegions[candy.kind]);
                                        floatingEffects.add(ex);
                                    }
                                }
                            }

                            int lastScore = score;
                            score = candy.points + lastScore;
                            popupTexts.add(new FloatingText((int) candy.posX, (int) candy.posY, 1.0f, "" + candy.points, 0, null));
                            effects.add(new EffectParticles((int) candy.posX, (int) candy.posY, 0, 0, 8, 2));

                            // Neighbour charges are hit before the cell is emptied or respawned.
                            crushNeighbors(row, col);
                            // A special 4 or 14 candy with repeats left is given nextState equal
                            // to its special and queuedCount 5.
                            if ((candy.special == 4 || candy.special == 14) && candy.repeats > 0) {
                                candy.nextState = candy.special;
                                candy.queuedCount = 5;
                            }

                            // The cell is unlocked once its candy clears.
                            if (cells[row][col].locked) {
                                cells[row][col].locked = false;
                            }

                            // Each clear removes one gummy layer. In mode 0 it counts toward the
                            // goal, and the level is won when the last layer goes with the score
                            // at the target.
                            if (cells[row][col].gummies > 0) {
                                cells[row][col].gummies--;
                                effects.add(new EffectParticles((int) candy.posX, (int) candy.posY, 0, 0, 6, 9));
                                Audio.playSound(5);
                                if (levelMode == 0) {
                                    goals[0][1]++;
                                    if (goals[0][0] == goals[0][1] && score >= targetScore) {
                                        endLevel(true);
                                    }
                                }
                            }

                            // nextState 0 empties the cell for gravity; otherwise the candy
                            // respawns in place with a new spawn number.
                            if (candy.nextState == 0) {
                                cells[row][col].candyIndex = -1;
                            } else {
                                candy.respawn(candyCounter);
                                candyCounter++;
                            }
                        }
                        // Debug overlay: the candy index at each candy, row labels, and the candy
                        // index stored in each cell.
                        if (debugOverlay) {
                            Assets.font0.setScale(0.8f);
                            Assets.font0.draw(batch, "C:" + c, candy.posX - 15, candy.posY + 15);
                            Assets.font0.setScale(1.0f);
                        }
                    }
                }

                if (debugOverlay) {
                    Assets.font0.draw(batch, "R" + row, 5, cells[row][0].y);
                }
            }
            if (debugOverlay) {
                for (int row = rows - 1; row >= 0; row--) {
                    for (int col = 0; col < cols; col++) {
                        Assets.font0.setScale(0.8f);
                        Assets.font0.draw(batch, "SC:" + cells[row][col].candyIndex, cells[row][col].x - 15,
                                cells[row][col].y - 15);
                        Assets.font0.setScale(1.0f);
                    }
                }
            }
        }

        // Board logic runs only when not paused, in this order: new candies drop into the top row,
        // candies fall, runs are found and scored, and moves are searched for when no hint is
        // pending. After the No Move! message's 1500 ms, the board is rerolled.
        if (!paused) {
            refillBoard();
            applyGravity();

            resolveMatches(false);
            if (idleHintTime == 0) {
                updateBoardState();
            }
            if (noMoveUntil > 0 && noMoveUntil < Assets.gameClock) {
                spawnRandomCandies();
                noMoveUntil = 0;
            }
        }
        // Example: at 60 frames per second, 900 per second adds 15 a frame, so a 500-point jump is
        // shown in about 0.56 s.
        if (displayScore < score) {
            if (phase > 0) {
                displayScore += 1600 * delta;
            } else {
                displayScore += 900 * delta;
            }
            if (displayScore > score) {
                displayScore = score;
            }
            // Passing the target may end the level, but endLevel also requires the goals to be
            // complete.
            if (score >= targetScore && !targetReached) {
                endLevel(true);
            }
        } else {
            displayScore = score;
        }

        // At most one medal is launched per frame, each once displayScore passes its threshold: 1,
        // 1.25 and 1.5 times the target in mode 2, and 1, 1.5 and 2 times otherwise. Their
        // positions match the stars drawn on the bar below.
        if (displayScore >= targetScore && medalsEarned < 3) {
            if (levelMode == 2) {
                if (medalsEarned == 0) {
                    SpriteEffect ex = new SpriteEffect((int) (185 - Assets.barStarEmptyRegion.getRegionWidth() / 2 + 353.32f), 168, 2.0f, 1.0f, 12);
                    ex.setRegion(Assets.barStarRegion);
                    ex.mode = 55;
                    floatingEffects.add(ex);
                    medalsEarned++;
                } else if (medalsEarned == 1 && displayScore >= targetScore * 1.25f) {
                    SpriteEffect ex = new SpriteEffect((int) (185 - Assets.barStarEmptyRegion.getRegionWidth() / 2 + 441.65002f), 168, 2.0f, 1.0f, 12);
                    ex.setRegion(Assets.barStarRegion);
                    ex.mode = 55;
                    floatingEffects.add(ex);
                    medalsEarned++;
                } else if (medalsEarned == 2 && displayScore >= targetScore * 1.5f) {
                    SpriteEffect ex = new SpriteEffect((int) (185 - Assets.barStarEmptyRegion.getRegionWidth() / 2 + 529.98f), 168, 2.0f, 1.0f, 12);
                    ex.setRegion(Assets.barStarRegion);
                    ex.mode = 55;
                    floatingEffects.add(ex);
                    medalsEarned++;
                }
            } else {
                if (medalsEarned == 0) {
                    SpriteEffect ex = new SpriteEffect(450 - Assets.barStarRegion.getRegionWidth() / 2, 168, 2.0f, 1.0f, 12);
                    ex.setRegion(Assets.barStarRegion);
                    ex.mode = 55;
                    floatingEffects.add(ex);
                    medalsEarned++;
                } else if (medalsEarned == 1 && displayScore >= targetScore * 1.5f) {
                    SpriteEffect ex = new SpriteEffect(450 - Assets.barStarRegion.getRegionWidth() / 2 + 132, 168, 2.0f, 1.0f, 12);
                    ex.setRegion(Assets.barStarRegion);
                    ex.mode = 55;
                    floatingEffects.add(ex);
                    medalsEarned++;
                } else if (medalsEarned == 2 && displayScore >= targetScore * 2.0f) {
                    SpriteEffect ex = new SpriteEffect(450 - Assets.barStarRegion.getRegionWidth() / 2 + 264, 168, 2.0f, 1.0f, 12);
                    ex.setRegion(Assets.barStarRegion);
                    ex.mode = 55;
                    floatingEffects.add(ex);
                    medalsEarned++;
                }
            }
        }

        scoreText = "" + (int) displayScore;
        if (levelMode == 2) {
            // The bar is full at the three-star score. Example in mode 1 with target 10000: a
            // shown score of 15000 fills 15000 / 20000 = 0.75.
            progressBar.drawBar(batch, delta, 430, 170, displayScore / (targetScore * 1.5f));
            for (i = 0; i < 3; i++) {
                // Bar stars fill only once their flying medal has landed.
                if (i >= medalsShown) {
                    drawRegionCentered(Assets.barStarEmptyRegion, (int) (185 - Assets.barStarEmptyRegion.getRegionWidth() / 2 + (88.33f * 4) + i * 88.33f), 168, 1, 0);
                } else {
                    drawRegionCentered(Assets.barStarRegion, (int) (185 - Assets.barStarEmptyRegion.getRegionWidth() / 2 + (88.33f * 4) + i * 88.33f), 168, 1, 0);
                }
            }
        } else {
            progressBar.drawBar(batch, delta, 430, 170, displayScore / (targetScore * 2));
            for (i = 0; i < 3; i++) {
                if (i >= medalsShown) {
                    drawRegionCentered(Assets.barStarEmptyRegion, i * 132 + (450 - Assets.barStarEmptyRegion.getRegionWidth() / 2), 168, 1, 0);
                } else {
                    drawRegionCentered(Assets.barStarRegion, i * 132 + (450 - Assets.barStarRegion.getRegionWidth() / 2), 168, 1, 0);
                }
            }
        }

        batch.setColor(1, 1, 1, 1);
        Assets.font0.setScale(0.9f);
        Assets.font0.draw(batch, "Score:", 360, 230);
        Assets.font0.setScale(1.5f);
        textBounds = Assets.font0.getBounds(scoreText);
        // The score is right-aligned at x 680.
        Assets.font0.draw(batch, scoreText, 680 - textBounds.width, 200);
        Assets.font0.setScale(1f);

        if (levelMode == 0) {
            Assets.font0.setScale(1f);
            drawRegionCentered(Assets.gummiRegion, 380, 100, 0.8f, 0);
            // Mode 0 shows cleared over total gummy layers, or a check once all are cleared.
            if (goals[0][1] == goals[0][0]) {
                batch.draw(Assets.checkRegion, 395, 110);
            } else {
                scoreText = new StringBuilder(String.valueOf(goals[0][1])).append("/").append(goals[0][0]).toString();
                textBounds = Assets.font0.getBounds(scoreText);
                Assets.font0.draw(batch, scoreText, 480 - textBounds.width, 90);
            }
        } else if (levelMode == 1 || levelMode == 3) {
            Assets.font0.setScale(1f);
            if (spinner != null) {
                spinner.advance(delta, 15, false);
            }
            int x;
            // The same slot spacing as spawnSpecialEffects and the goal icons. Example with three
            // goals: slots at 500, 400 and 300.
            if (goals.length == 2) {
                x = 130;
            } else if (goals.length == 3) {
                x = 100;
            } else {
                x = 200;
            }
            for (i = 0; i < goals.length; i++) {
                // Kinds up to 10 show the candy; 11, 12, 14, 15 and 18 show special icons.
                if (goals[i][0] <= 10) {
                    drawRegionCentered(Assets.candyRegions[goals[i][0]], -x * (i + 1) + 600, 105, 0.8f, 0);
                } else if (goals[i][0] == 11) {
                    if (spinner == null) {
                        spinner = new FrameAnimation(Assets.starParticleRegions, 0.4f, 0, false);
                    }
                    drawRegionCentered(Assets.candyRegions[2], -x * (i + 1) + 600, 105, 0.8f, 0);
                    spinner.drawRotated(batch, -x * (i + 1) + 600 - 10, 105, 0.4f, 0f);
                    spinner.drawRotated(batch, -x * (i + 1) + 600 + 10, 105, 0.4f, 180f);
                } else if (goals[i][0] == 12) {
                    if (spinner == null) {
                        spinner = new FrameAnimation(Assets.starParticleRegions, 0.4f, 0, false);
                    }
                    drawRegionCentered(Assets.candyRegions[0], -x * (i + 1) + 600, 105, 0.8f, 0);
                    spinner.drawRotated(batch, -x * (i + 1) + 600, 95, 0.4f, 0f);
                    spinner.drawRotated(batch, -x * (i + 1) + 600, 115, 0.4f, 180f);
                } else if (goals[i][0] == 14) {
                    // Additive blending for a glow turning once per 2000 ms of game clock, then
                    // normal blending again.
                    batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                    drawRegionCentered(Assets.particleRegions[4], -x * (i + 1) + 600, 105, 0.35f, -((int) ((Assets.gameClock % 2000) / 1999f * 360)));
                    batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                    drawRegionCentered(Assets.candyRegions[0], -x * (i + 1) + 600, 105, 0.8f, 0);
                } else if (goals[i][0] == 15) {
                    drawRegionCentered(Assets.candyRegions[7], -x * (i + 1) + 600, 105, 0.8f, 0);
                } else if (goals[i][0] == 18) {
                    drawRegionCentered(Assets.candyRegions[6], -x * (i + 1) + 600, 105, 0.8f, 0);
                }
                // The remaining count, or a check once the goal is met.
                if (goals[i][1] > 0) {
                    scoreText = "" + goals[i][1];
                    textBounds = Assets.font0.getBounds(scoreText);
                    Assets.font0.draw(batch, scoreText, -x * (i + 1) + 630 - (textBounds.width / 2), 90);
                } else {
                    batch.draw(Assets.checkRegion, -x * (i + 1) + 610, 105);
                }
            }
        } else if (levelMode == 2) {
            Assets.font0.setScale(1.2f);
            scoreText = "Target: " + targetScore;
            textBounds = Assets.font0.getBounds(scoreText);
            Assets.font0.draw(batch, scoreText, 410 - textBounds.width / 2, 70);
        }
        drawRegionCentered(Assets.statusBorderRegion, 110, 110, 1, 0);
        if (timed) {
            Assets.font0.setScale(0.8f);
            scoreText = "Time";
            textBounds = Assets.font0.getBounds(scoreText);
            Assets.font0.draw(batch, scoreText, 110 - textBounds.width / 2, 50);
            Assets.font2.setScale(1f);

            // Seconds are rounded up: 1001 ms shows 2, 1000 shows 1 and 0 shows 0.
            int time = (int) ((timeLeftMs + 999) / 1000);
            if (time < 0) {
                time = 0;
            }
            scoreText = "" + time;
            textBounds = Assets.font2.getBounds(scoreText);
            Assets.font2.draw(batch, scoreText, 110 - textBounds.width / 2, 20);
        } else {
            Assets.font0.setScale(0.8f);
            scoreText = "Moves";
            textBounds = Assets.font0.getBounds(scoreText);
            Assets.font0.draw(batch, scoreText, 110 - textBounds.width / 2, 50);
            Assets.font2.setScale(1f);
            scoreText = "" + movesLeft;
            textBounds = Assets.font2.getBounds(scoreText);
            Assets.font2.draw(batch, scoreText, 110 - textBounds.width / 2, 20);
        }

        if (!floatingEffects.isEmpty()) {
            int n;
            // Walked backwards so that remove(i) does not skip the next effect.
            for (i = floatingEffects.size() - 1; i >= 0; i--) {
                // Modes 1 to 54 are goal icons. On arrival the goal whose kind equals mode - 1
                // loses one, never going below 0. n counts goals at 0, and when all are done with
                // the score reached, the level ends.
                if (((SpriteEffect) floatingEffects.get(i)).mode > 0 && ((SpriteEffect) floatingEffects.get(i)).mode < 55) {
                    if (((SpriteEffect) floatingEffects.get(i)).render(batch, null, delta)) {
                        n = 0;
                        for (int g = 0; g < goals.length; g++) {
                            if (goals[g][0] == ((SpriteEffect) floatingEffects.get(i)).mode - 1) {
                                if (goals[g][1] > 0) {
                                    goals[g][1]--;
                                }
                            }
                            if (goals[g][1] <= 0) {
                                n++;
                            }
                        }
                        if (n == goals.length) {
                            if (score >= targetScore) {
                                endLevel(true);
                            }
                        }
                        floatingEffects.remove(i);
                    }
                } else {
                    // Other effects are removed when they finish, and a medal (mode 55) also fills
                    // a bar star.
                    if (((SpriteEffect) floatingEffects.get(i)).render(batch, null, delta)) {
                        if (((SpriteEffect) floatingEffects.get(i)).mode == 55) {
                            medalsShown++;
                        }
                        floatingEffects.remove(i);
                    }
                }
            }
        }

        pauseButton.render(batch, delta);
        drawRegionCentered(Assets.itemBorderRegion, 360, 1220, 1, 0);
        // Each item button shows how many the player owns.
        for (i = 0; i < itemButtons.length; i++) {
            itemButtons[i].render(batch, delta);
            Assets.font0.setScale(1);
            scoreText = "" + SaveData.items[i];
            textBounds = Assets.font0.getBounds(scoreText);
            Assets.font0.draw(batch, scoreText, itemButtons[i].getX() + 50 - textBounds.width, 1150);
        }
        // The dragged icon: items 1 and 3 at 65% scale, and item 2 as the hammer, offset by 50 on
        // both axes.
        if (draggedItem > 0) {
            batch.draw(Assets.pointerRegion, dragX, dragY);
            if (draggedItem == 1) {
                batch.draw(Assets.itemRegions[0], dragX, dragY, 0, 0, Assets.itemRegions[0].getRegionWidth(),
                        Assets.itemRegions[0].getRegionHeight(), 0.65f, 0.65f, 0);
            } else if (draggedItem == 2) {
                batch.draw(Assets.hammerRegions[0], dragX - 50, dragY - 50);
            } else if (draggedItem == 3) {
                batch.draw(Assets.itemRegions[2], dragX + 10, dragY + 10, 0, 0, Assets.itemRegions[2].getRegionWidth(),
                        Assets.itemRegions[2].getRegionHeight(), 0.65f, 0.65f, 0);
            }
        }
        // The usage text shows for 2000 ms after an item button is touched.
        if (itemHintUntil > TimeUtils.millis()) {
            Assets.font0.setScale(0.8f);
            scoreText = "Drag item to any candy to use it.";
            textBounds = Assets.font0.getBounds(scoreText);
            Assets.font0.draw(batch, scoreText, 360 - textBounds.width / 2, 1030);
        }

        if (showTutorial) {
            Assets.font0.setScale(.9f);
            drawRegionCentered(Assets.dialogBoxRegion, 310, 1120, 1, 0);
            if (tutorialStep == 0) {
                Assets.font0.setScale(1.1f);
                scoreText = "Swipe to match 3 of the same candies.";
            } else if (tutorialStep == 1) {
                scoreText = "Match 4 of the same to create a power candy. Match it to destroy all candies in a line.";
            } else if (tutorialStep == 2) {
                scoreText = "Joining two matches of 3 same candies will create an explosion candy. Match it to destroy any candy around it.";
            } else if (tutorialStep == 3) {
                scoreText = "Match two differences set of 3 same candies at once to create a Rainbow Candy.";
            } else {
                scoreText = "Match 5 of the same to create a Lollipop candy. Swap it with other candy will destroy all the same color you swapped with.";
            }
            // Tutorial text, wrapped to 470 units wide beside the character.
            Assets.font0.drawWrapped(batch, scoreText, 50, 1020, 470);
            drawRegionCentered(Assets.characterRegion, 620, 1150, 1, 0);
        }

        // render all effects
        if (!effects.isEmpty()) {
            // Walked backwards for removal; the board brightens again once neither effects nor
            // sparkles remain.
            for (i = effects.size() - 1; i >= 0; i--) {
                if ((((EffectParticles) effects.get(i)).getType() == 5)
                        && (((EffectParticles) effects.get(i)).getState() == 1)) {
                    ((EffectParticles) effects.get(i)).setState(2);
                }
                if ((((EffectParticles) effects.get(i)).renderFrame(batch, delta))) {
                    effects.remove(i);
                }
            }
            if (effects.isEmpty() && sparkles.isEmpty()) {
                boardAlpha = 1;
            }
        }

        if (!popupTexts.isEmpty()) {
            for (i = popupTexts.size() - 1; i >= 0; i--) {
                if (((FloatingText) popupTexts.get(i)).update(batch, delta)) {
                    popupTexts.remove(i);
                }
            }
        }

        if (!sparkles.isEmpty()) {
            for (i = sparkles.size() - 1; i >= 0; i--) {
                // Sparkles of type 18 and above, and of type 8, draw their own region; the others
                // below 18 draw Assets.spareRegions at their mode.
                if ((((SpriteEffect) sparkles.get(i)).type >= 18)
                        && (((SpriteEffect) sparkles.get(i)).render(batch, null, delta))) {
                    sparkles.remove(i);
                } else if ((((SpriteEffect) sparkles.get(i)).type != 8) && (((SpriteEffect) sparkles.get(i)).type < 18)
                        && (((SpriteEffect) sparkles.get(i)).render(batch,
                                Assets.spareRegions[((SpriteEffect) sparkles.get(i)).mode], delta))) {
                    sparkles.remove(i);
                } else if ((((SpriteEffect) sparkles.get(i)).type == 8)
                        && (((SpriteEffect) sparkles.get(i)).render(batch, null, delta))) {
                    sparkles.remove(i);
                }
            }
            if (sparkles.isEmpty() && effects.isEmpty()) {
                boardAlpha = 1;
            }
        }
        Assets.font0.setColor(1, 1, 1, 1);
        Assets.font0.setScale(1.0f);

        // Pause overlay: a darkened board, the level number and the three menu buttons, animated
        // with savedDelta since delta is 0.
        if (paused) {
            batch.setColor(1.0f, 1.0f, 1.0f, 0.7f);
            drawCentered(Assets.blackTexture, 360, 640);
            batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            scoreText = "LEVEL " + (levelIndex + 1);
            Assets.font0.setScale(1.5f);
            textBounds = Assets.font0.getBounds(scoreText);
            Assets.font0.draw(batch, scoreText, 360 - (textBounds.width / 2), 200);
            Assets.font0.setScale(1.0f);
            resumeButton.render(batch, savedDelta);
            retryButton.render(batch, savedDelta);
            quitButton.render(batch, savedDelta);
        }

        // The intro lasts 2000 ms. It shows the bubble with the level, the mode icon and the goal
        // text, and at 1500 ms the bubble gives way to a new effect in mode 1. Before the intro
        // clock starts, the board is only darkened.
        if (introElapsed > 0 && introElapsed < 2000) {
            if (banner.mode == 0) {
                batch.setColor(1.0f, 1.0f, 1.0f, 0.7f);
                drawCentered(Assets.blackTexture, 360, 640);
                batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                boolean one = banner.render(batch, Assets.bubbleRegion, delta);
                if (one) {
                    if (levelMode < 10) {
                        drawRegionCentered(Assets.modeRegions[levelMode], 360, 570, 1, 0);
                    }

                    Assets.font0.setScale(1.4f);
                    scoreText = "LEVEL " + (levelIndex + 1);
                    textBounds = Assets.font0.getBounds(scoreText);
                    Assets.font0.draw(batch, scoreText, 360 - (textBounds.width / 2), 190);
                    Assets.font0.setScale(1.1f);
                    if (levelMode == 0) {
                        scoreText = "Clear all gummies!";
                    } else if (levelMode == 1) {
                        scoreText = "Collect candies!";
                    } else if (levelMode == 2) {
                        scoreText = "Beat the score!";
                    } else {
                        scoreText = "Collect gummy bears!";
                    }

                    textBounds = Assets.font0.getBounds(scoreText);
                    Assets.font0.draw(batch, scoreText, 360 - (textBounds.width / 2), 660);
                }
            } else {
                banner.render(batch, Assets.bubbleRegion, delta);
            }
            if (introElapsed >= 1500 && banner.mode == 0) {
                banner = new SpriteEffect(360, 600, 1.0f, 1.0f, 17);
                banner.mode = 1;
            }
        } else if (introElapsed == 0) {
            batch.setColor(1.0f, 1.0f, 1.0f, 0.6f);
            drawCentered(Assets.blackTexture, 360, 640);
            batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        }

        if (phase > 0) {
            batch.setColor(1, 1, 1, 1);
            Assets.font1.setScale(1.0f);

            // Phase 1 waits for an idle board, the score count and goal icons to finish. A win
            // goes to the bonus banner when cascadeIdle(false) reports something left, otherwise
            // to phase 3. A loss offers the third item (+10 seconds or +3 moves) if it was not
            // declined, the board was not given up (deadBoardCount 15 or less) and one is owned.
            if (phase == 1 && boardIdle && displayScore == score && floatingEffects.isEmpty()) {
                batch.setColor(1, 1, 1, 0.4f);
                drawCentered(Assets.blackTexture, 360, 640);
                batch.setColor(1, 1, 1, 1);
                boolean a = banner.render(batch, null, delta);
                if (a) {
                    if (targetReached) {
                        // cascadeIdle(false) only checks for leftovers; the spending happens in
                        // phase 3.
                        boolean cont = cascadeIdle(false);
                        if (cont) {
                            phase = 2;
                            banner = new SpriteEffect(Assets.bonusTimeRegion, 360, 600, 0.5f, 1, 14);
                        } else {
                            phase = 3;
                            banner = new SpriteEffect(360, 640, 0.5f, 1.0f, 2);
                        }
                    } else {
                        // The offer stays on screen until a button is pressed. After a decline,
                        // the next frame moves on to phase 3.
                        if (!itemDeclined && deadBoardCount <= 15 && SaveData.items[2] > 0) {
                            drawRegionCentered(Assets.itemRegions[2], 360, 820, 0.8f, 0);
                            Assets.font0.setScale(1.3f);
                            Assets.font0.draw(batch, "" + SaveData.items[2], 390, 830);
                            Assets.font0.setScale(1.0f);
                            scoreText = "Do you want to use item?";
                            textBounds = Assets.font0.getBounds(scoreText);
                            Assets.font0.draw(batch, scoreText, 360 - textBounds.width / 2, 660);
                            if (timed) {
                                scoreText = "+10 seconds";
                            } else {
                                scoreText = "+3 moves";
                            }
                            textBounds = Assets.font0.getBounds(scoreText);
                            Assets.font0.draw(batch, scoreText, 360 - textBounds.width / 2, 900);
                            useItemButton.render(batch, delta);
                            declineItemButton.render(batch, delta);
                        } else {
                            phase = 3;
                            banner = new SpriteEffect(360, 640, 0.5f, 1.0f, 2);
                        }
                    }
                }
            }

            // Phase 2 shows the bonus banner, and then spending starts in phase 3.
            if (phase == 2) {
                batch.setColor(1, 1, 1, 0.4f);
                drawCentered(Assets.blackTexture, 360, 640);
                batch.setColor(1, 1, 1, 1);
                boolean a = banner.render(batch, null, delta);
                if (a) {
                    phase = 3;
                    banner = new SpriteEffect(360, 640, 0.5f, 1.0f, 2);
                }
            }

            // Phase 4 lasts until every effect is gone and the shown score has caught up.
            if (phase == 4 && sparkles.isEmpty() && effects.isEmpty() && floatingEffects.isEmpty() && displayScore == score) {
                phase = 5;
            }

            // From phase 6 the results board is drawn, using savedDelta since delta is 0.
            if (phase > 5) {
                batch.setColor(1, 1, 1, 0.6f);
                drawCentered(Assets.blackTexture, 360, 640);
                batch.setColor(1, 1, 1, 1);
                banner.render(batch, Assets.boardRegion, savedDelta);
            }

            // From phase 7, a win shows empty stars and the best score, and a loss a checklist of
            // the score and the mode's goal; both show the level and the score.
            if (phase > 6) {
                if (targetReached) {
                    for (i = 0; i < 3; i++) {
                        if (i == 1) {
                            drawRegionCentered(Assets.finalStarEmptyRegions[i], i * 180 + 180, 270, 1, 0);
                        } else {
                            drawRegionCentered(Assets.finalStarEmptyRegions[i], i * 180 + 180, 300, 1, 0);
                        }
                    }
                    Assets.font0.setScale(1.3f);
                    scoreText = "Best Score";
                    textBounds = Assets.font0.getBounds(scoreText);
                    Assets.font0.draw(batch, scoreText, 360 - textBounds.width / 2, 470);
                    scoreText = "" + SaveData.highscores[levelIndex];
                    Assets.font0.setScale(2.1f);
                    textBounds = Assets.font0.getBounds(scoreText);
                    Assets.font0.draw(batch, scoreText, 360 - textBounds.width / 2, 530);
                } else {
                    drawRegionCentered(Assets.failedRegion, 360, 250, 1, 0);
                    Assets.font0.setScale(1.0f);
                    Assets.font0.draw(batch, "Reach target score", 140, 500);
                    if (medalsEarned > 0) {
                        drawRegionCentered(Assets.checkedBoxRegion, 590, 530, 1, 0);
                    } else {
                        drawRegionCentered(Assets.checkBoxRegion, 590, 530, 1, 0);
                    }

                    if (levelMode == 0) {
                        Assets.font0.draw(batch, "Clear all gummies", 140, 550);
                        if (goals[0][0] == goals[0][1]) {
                            drawRegionCentered(Assets.checkedBoxRegion, 590, 580, 1, 0);
                        } else {
                            drawRegionCentered(Assets.checkBoxRegion, 590, 580, 1, 0);
                        }
                    } else if (levelMode == 1) {
                        Assets.font0.draw(batch, "Collect candies", 140, 550);
                        int n = 0;
                        for (i = 0; i < goals.length; i++) {
                            if (goals[i][1] <= 0) {
                                n++;
                            }
                        }
                        if (n == goals.length) {
                            drawRegionCentered(Assets.checkedBoxRegion, 590, 580, 1, 0);
                        } else {
                            drawRegionCentered(Assets.checkBoxRegion, 590, 580, 1, 0);
                        }
                    } else if (levelMode == 3) {
                        Assets.font0.draw(batch, "Collect all gummy", 140, 550);
                        Assets.font0.draw(batch, "bears", 140, 590);
                        int n = 0;
                        for (i = 0; i < goals.length; i++) {
                            if (goals[i][1] <= 0) {
                                n++;
                            }
                        }
                        if (n == goals.length) {
                            drawRegionCentered(Assets.checkedBoxRegion, 590, 600, 1, 0);
                        } else {
                            drawRegionCentered(Assets.checkBoxRegion, 590, 600, 1, 0);
                        }
                    }
                }

                Assets.font1.setScale(1.2f);
                scoreText = "Level " + (levelIndex + 1);
                textBounds = Assets.font1.getBounds(scoreText);
                Assets.font1.draw(batch, scoreText, 360 - textBounds.width / 2, 360);
                Assets.font1.setScale(1.0f);
                Assets.font0.setScale(1.3f);
                scoreText = "Score";
                textBounds = Assets.font0.getBounds(scoreText);
                Assets.font0.draw(batch, "Score", 360 - textBounds.width / 2, 670);
                scoreText = "" + score;
                Assets.font0.setScale(2.1f);
                textBounds = Assets.font0.getBounds(scoreText);
                Assets.font0.draw(batch, scoreText, 360 - textBounds.width / 2, 730);
                Assets.font0.setScale(1.0f);
            }

            // Stars appear one per second from phase 8. When fewer were earned, or on a loss,
            // phase jumps to 10 so the buttons draw. render recomputes phase from endElapsed each
            // frame, so the jump lasts one frame but happens again every frame after.
            if (phase > 7) {
                if (medalsEarned > 0 && targetReached) {
                    stars[0].renderFrame(batch, savedDelta);
                } else {
                    phase = 10;
                }
            }

            if (phase > 8) {
                if (1 < medalsEarned && targetReached) {
                    stars[1].renderFrame(batch, savedDelta);
                } else {
                    phase = 10;
                }
            }

            if (phase > 9) {
                if (2 < medalsEarned && targetReached) {
                    stars[2].renderFrame(batch, savedDelta);
                }
                retryButton.render(batch, savedDelta);
                quitButton.render(batch, savedDelta);
                // Next shows only when the next level is unlocked and this is not the last level.
                if (SaveData.maxStage >= levelIndex + 1 && levelIndex < 79) {
                    nextButton.render(batch, savedDelta);
                }
            }
        }

        // The opening fade brightens the screen and the exit fade darkens it before the switch;
        // while paused, savedDelta drives it.
        if ((fadingOut) || exiting) {
            if (paused) {
                drawFade(savedDelta, fadingOut);
            } else {
                drawFade(delta, fadingOut);
            }
        }

        // One batch pass per frame ends here.
        batch.end();
    }

    @Override
    public void resize(int width, int height) {

    }

    /**
     * Puts back the results-screen layout for retry and quit, and the tutorial shader. lastTick is
     * reset so the paused time is not added to the game clock; this is skipped while adShowing is
     * set.
     */
    @Override
    public void resume() {
        Gdx.app.log("LCM", "game resumed");
        if (paused) {
            if (host.platform != null) {
                host.platform.setAdsEnabled(false);
            }
            if (showTutorial) {
                batch.setShader(lightShader);
            }
            paused = false;
            // Retry and quit go back to the results layout, with quit at y 990 instead of
            // endLevel's 1000.
            retryButton = new BounceSprite(150, 960, true, Assets.replayBtnRegion, true);
            quitButton = new BounceSprite(360, 990, true, Assets.menuBtnRegion, true);
            if (!SaveData.adShowing) {
                lastTick = TimeUtils.millis();
            }
        }
    }

    @Override
    public void show() {
    }

    /**
     * Input is ignored until the game clock starts and while paused; touchUp handles the pause
     * menu. Coordinates are unprojected and shifted back by Assets.offsetX.
     */
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        Vector3 touchPoint = new Vector3();
        touchPoint.set(x, y, 0);
        Assets.camera.unproject(touchPoint, Assets.origin.x, Assets.origin.y, Assets.viewportSize.x,
                Assets.viewportSize.y);
        // x2 and y2 are the touch in board space, the same space the board is drawn in after the
        // offset shift.
        int i, x2 = (int) touchPoint.x - (int) Assets.offsetX, y2 = (int) touchPoint.y;
        touchStartX = x2;
        touchStartY = y2;
        if (Assets.gameClock != 0 && !paused) {
            if (phase == 0) {
                // On an idle board, touching an owned item starts an item drag. Touching any item
                // button ends the touch without selecting a candy.
                if (boardIdle) {
                    for (i = 0; i < itemButtons.length; i++) {
                        if (itemButtons[i].hitTest(x2, y2)) {
                            if (SaveData.items[i] > 0) {
                                draggedItem = i + 1;
                                dragDistance = 0;
                                dragX = x2 - 35;
                                dragY = y2 - 190;
                                // The usage text is shown for 2000 ms.
                                itemHintUntil = TimeUtils.millis() + 2000;
                            }
                            return false;
                        }
                    }
                }
                if (!candies.isEmpty()) {
                    // selectedCandy is cleared first, so each press selects the candy under it for
                    // touchDragged to swipe.
                    selectedCandy = -1;
                    for (i = 0; i < candies.size(); i++) {
                        if (((Creature) candies.get(i)).tapAt(x2, y2)) {
                            if (selectedCandy == i || selectedCandy == -1) {
                                selectedCandy = i;
                            } else if (((((Creature) candies.get(i)).row == ((Creature) candies.get(selectedCandy)).row + 1)
                                    || ((Creature) candies.get(i)).row == ((Creature) candies.get(selectedCandy)).row - 1)
                                    && ((Creature) candies.get(i)).col == ((Creature) candies.get(selectedCandy)).col
                                    || ((((Creature) candies.get(i)).col == ((Creature) candies.get(selectedCandy)).col
                                    + 1)
                                    || (((Creature) candies.get(i)).col == ((Creature) candies.get(selectedCandy)).col
                                    - 1))
                                    && ((Creature) candies.get(i)).row == ((Creature) candies.get(selectedCandy)).row) {
                                // Swaps the same way as swapCandies: the other candy's cell is
                                // rewritten before its row and col change.
                                int col = ((Creature) candies.get(selectedCandy)).col;
                                int row = ((Creature) candies.get(selectedCandy)).row;
                                ((Creature) candies.get(selectedCandy)).col = ((Creature) candies.get(i)).col;
                                ((Creature) candies.get(selectedCandy)).row = ((Creature) candies.get(i)).row;
                                cells[((Creature) candies.get(i)).row][((Creature) candies.get(i)).col].candyIndex = selectedCandy;
                                ((Creature) candies.get(i)).col = col;
                                ((Creature) candies.get(i)).row = row;
                                cells[row][col].candyIndex = i;
                                selectedCandy = -1;
                            } else {
                                selectedCandy = i;
                            }
                            return false;
                        }
                    }
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        Vector3 touchPoint = new Vector3();
        touchPoint.set(x, y, 0);
        Assets.camera.unproject(touchPoint, Assets.origin.x, Assets.origin.y, Assets.viewportSize.x,
                Assets.viewportSize.y);
        int x2 = (int) touchPoint.x - (int) Assets.offsetX;
        int y2 = (int) touchPoint.y;
        // Item drag: dragDistance adds up movement until it passes 50, and only then can the cell
        // under the icon become the itemTarget, so a plain tap does not use an item.
        if (draggedItem > 0) {
            // Movement is summed only up to just past 50, which is all the threshold needs.
            if (dragDistance <= 50) {
                dragDistance += Math.abs(dragX - (x2 - 35)) + Math.abs(dragY - (y2 - 190));
            }
            dragX = x2 - 35;
            dragY = y2 - 190;

            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < cols; col++) {
                    // Cells are tested with an 87-unit square, 696 / cols, at the icon position.
                    // Only a cell with a candy, after more than 50 units of drag, becomes the
                    // target, and every other cell loses the mark.
                    if (cells[row][col].contains(x2 - 35, y2 - 190, 696 / cols, 696 / cols)) {
                        if (cells[row][col].candyIndex >= 0 && dragDistance > 50) {
                            cells[row][col].itemTarget = true;
                        }
                    } else {
                        cells[row][col].itemTarget = false;
                    }
                }
            }
        }

        // Swipes need a selected candy with no overlay, an idle board and no swap pending.
        // Horizontal moves are tested first, so a drag of 30 right and 40 down swaps to the right.
        // A move of 28 units or less does nothing yet.
        if (draggedItem == 0 && phase == 0) {
            if (selectedCandy >= 0 && boardIdle && !swapping) {
                if (!((Creature) candies.get(selectedCandy)).overlaid) {
                    // The first swipe ends the tutorial: the shader goes, and the mask buffer is
                    // freed.
                    if (showTutorial) {
                        showTutorial = false;
                        batch.setShader(null);
                        if (frameBuffer != null) {
                            frameBuffer.dispose();
                            frameBuffer = null;
                        }
                        tutorialStep = -1;
                    }
                    if (x2 - touchStartX > 28) {
                        //  swap with the candy in the next column
                        if (((Creature) candies.get(selectedCandy)).col < cols - 1) {
                            int n = cells[((Creature) candies.get(selectedCandy)).row][((Creature) candies.get(selectedCandy)).col + 1].candyIndex;
                            if (n >= 0 && !((Creature) candies.get(n)).overlaid) {
                                // swapCandies refuses unsettled or blocked candies. On success the
                                // dragged candy gets role 1 and its neighbour role 2, and
                                // comboLevel restarts at 0, so the first run scores 50 per candy.
                                if (swapCandies(selectedCandy, n, true)) {
                                    ((Creature) candies.get(selectedCandy)).swapRole = 1;
                                    ((Creature) candies.get(n)).swapRole = 2;
                                    swapPair[0] = selectedCandy;
                                    swapPair[1] = n;
                                    selectedCandy = -1;
                                    swapping = true;
                                    comboLevel = 0;
                                }
                            }
                        }
                    } else if (x2 - touchStartX < -28) {
                        //  swap with the candy in the previous column
                        if (((Creature) candies.get(selectedCandy)).col > 0) {
                            int n = cells[((Creature) candies.get(selectedCandy)).row][((Creature) candies.get(selectedCandy)).col - 1].candyIndex;
                            if (n >= 0 && !((Creature) candies.get(n)).overlaid) {
                                if (swapCandies(selectedCandy, n, true)) {
                                    ((Creature) candies.get(selectedCandy)).swapRole = 1;
                                    ((Creature) candies.get(n)).swapRole = 2;
                                    swapPair[0] = selectedCandy;
                                    swapPair[1] = n;
                                    selectedCandy = -1;
                                    swapping = true;
                                    comboLevel = 0;
                                }
                            }
                        }
                    } else if (y2 - touchStartY > 28) {
                        //  swap with the candy in the next row
                        if (((Creature) candies.get(selectedCandy)).row < rows - 1) {
                            int n = cells[((Creature) candies.get(selectedCandy)).row + 1][((Creature) candies.get(selectedCandy)).col].candyIndex;
                            if (n >= 0 && !((Creature) candies.get(n)).overlaid) {
                                if (swapCandies(selectedCandy, n, true)) {
                                    ((Creature) candies.get(selectedCandy)).swapRole = 1;
                                    ((Creature) candies.get(n)).swapRole = 2;
                                    swapPair[0] = selectedCandy;
                                    swapPair[1] = n;
                                    selectedCandy = -1;
                                    swapping = true;
                                    comboLevel = 0;
                                }
                            }
                        }
                    } else if (y2 - touchStartY < -28) {
                        //  swap with the candy in the previous row
                        if (((Creature) candies.get(selectedCandy)).row > 0) {
                            int n = cells[((Creature) candies.get(selectedCandy)).row - 1][((Creature) candies.get(selectedCandy)).col].candyIndex;
                            if (n >= 0 && !((Creature) candies.get(n)).overlaid) {
                                if (swapCandies(selectedCandy, n, true)) {
                                    ((Creature) candies.get(selectedCandy)).swapRole = 1;
                                    ((Creature) candies.get(n)).swapRole = 2;
                                    swapPair[0] = selectedCandy;
                                    swapPair[1] = n;
                                    selectedCandy = -1;
                                    swapping = true;
                                    comboLevel = 0;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        Vector3 touchPoint = new Vector3();
        touchPoint.set(x, y, 0);
        Assets.camera.unproject(touchPoint, Assets.origin.x, Assets.origin.y, Assets.viewportSize.x,
                Assets.viewportSize.y);
        int col, row, position, i;
        int clickX = (int) touchPoint.x - (int) Assets.offsetX;
        int clickY = (int) touchPoint.y;
        // Nothing responds before the game clock starts.
        if (Assets.gameClock != 0) {
            if (phase == 0) {
                if (levelMode >= 10) {
                    // level editor: tapping a cell cycles its floor type or candy kind and logs the layout
                    for (row = 0; row < rows; row++) {
                        for (col = 0; col < cols; col++) {
                            position = (rows * row) + col;
                            if (cells[row][col].contains(clickX, clickY, 696 / cols, 696 / cols)) {
                                if (levelMode == 10) {
                                    if (!floorLayout.isEmpty()) {
                                        for (int n = 0; n < floorLayout.size(); n++) {
                                            if (position == ((int[]) floorLayout.get(n))[0]) {
                                                // Types 2, 5, 6 and 7 raise their value up to 3
                                                // before the type moves on. A new type starts at
                                                // value 1, and type 8 deletes the entry. Example: a
                                                // tapped empty cell goes {p,1,1}, then {p,2,1},
                                                // {p,2,2}, {p,2,3}, {p,3,1}, and so on.
                                                if ((((int[]) floorLayout.get(n))[1] == 2 && ((int[]) floorLayout.get(n))[2] < 3)
                                                        || (((int[]) floorLayout.get(n))[1] == 5 && ((int[]) floorLayout.get(n))[2] < 3)
                                                        || (((int[]) floorLayout.get(n))[1] == 6 && ((int[]) floorLayout.get(n))[2] < 3)
                                                        || (((int[]) floorLayout.get(n))[1] == 7 && ((int[]) floorLayout.get(n))[2] < 3)) {
                                                    ((int[]) floorLayout.get(n))[2]++;
                                                } else {
                                                    ((int[]) floorLayout.get(n))[1]++;
                                                    ((int[]) floorLayout.get(n))[2] = 1;
                                                    if (((int[]) floorLayout.get(n))[1] >= 8) {
                                                        floorLayout.remove(n);
                                                    }
                                                }
                                                break;
                                            } else if (position < ((int[]) floorLayout.get(n))[0]) {
                                                // A new position is inserted before the first larger
                                                // one, which keeps the list in the ascending order
                                                // buildBoard needs.
                                                floorLayout.add(n, new int[]{position, 1, 1});
                                                break;
                                            } else if (n == floorLayout.size() - 1) {
                                                floorLayout.add(new int[]{position, 1, 1});
                                                break;
                                            }
                                        }
                                    } else {
                                        floorLayout.add(new int[]{position, 1, 1});
                                    }
                                    // The board is rebuilt at once, and the layout is logged as
                                    // {position,type,value}; entries. A swap still under way
                                    // goes with the old candies, as in resetState.
                                    swapping = false;
                                    buildBoard();
                                    String built = "";
                                    for (i = 0; i < floorLayout.size(); i++) {
                                        built = new StringBuilder(String.valueOf(built))
                                                .append(Arrays.toString((int[]) floorLayout.get(i)).replaceAll("\\[", "{")
                                                        .replaceAll("\\]", "}")).append(";").toString();
                                    }
                                    Gdx.app.log(null, "floor size:" + floorLayout.size() + " data:" + built);
                                } else {
                                    ((Creature) candies.get(cells[row][col].candyIndex)).kind++;
                                    // Other editor modes above 10 cycle the tapped candy through
                                    // its column range and log every cell's kind row by row, with
                                    // -1 for an empty cell.
                                    if (((Creature) candies.get(cells[row][col].candyIndex)).kind > normalRanges[col][1]) {
                                        ((Creature) candies.get(cells[row][col].candyIndex)).kind = normalRanges[col][0];
                                    }
                                    String cand = "{";
                                    for (int r = 0; r < rows; r++) {
                                        for (int c = 0; c < cols; c++) {
                                            if (cells[r][c].candyIndex < 0) {
                                                cand = new StringBuilder(String.valueOf(cand)).append("-1,").toString();
                                            } else {
                                                cand = new StringBuilder(String.valueOf(cand))
                                                        .append(((Creature) candies.get(cells[r][c].candyIndex)).kind)
                                                        .append(",").toString();
                                            }
                                        }
                                    }
                                    cand = String.valueOf(cand) + "}";
                                    Gdx.app.log(null, "cards:" + cand);
                                }
                                break;
                            }
                        }
                    }
                } else if (boardIdle && draggedItem > 0) {
                    // Dropping an item: the -35, -190 offset matches where the icon is drawn, and
                    // only a target cell with a settled candy takes the item. Item 1 rerolls the
                    // board, item 2 (the hammer) clears one candy of kind below 8, and item 3 adds
                    // 10 seconds or 3 moves. Each use is saved at once.
                    clickY -= 190;
                    clickX -= 35;
                    for (row = 0; row < rows; row++) {
                        for (col = 0; col < cols; col++) {
                            if (cells[row][col].contains(clickX, clickY, 696 / cols, 696 / cols)) {
                                if (isSettled(cells[row][col].candyIndex) && cells[row][col].itemTarget) {
                                    if (draggedItem == 1) {
                                        comboLevel = 1;
                                        spawnRandomCandies();
                                        SaveData.items[draggedItem - 1]--;
                                        SaveData.save();
                                        break;
                                    } else if (draggedItem == 2) {
                                        if (((Creature) candies.get(cells[row][col].candyIndex)).kind < 8) {
                                            comboLevel = 1;
                                            // Clearing idleHintTime and flashing drops the current
                                            // hint.
                                            idleHintTime = 0;
                                            ((Creature) candies.get(cells[row][col].candyIndex)).attack(comboLevel * 50, false);
                                            Iterator c = candies.iterator();

                                            while (c.hasNext()) {
                                                ((Creature) c.next()).flashing = false;
                                            }
                                            SpriteEffect ex = new SpriteEffect(Assets.hammerRegions[1], cells[row][col].x + 55, cells[row][col].y - 60, 1.0f, 2.0f, 19);
                                            sparkles.add(ex);
                                            SaveData.items[draggedItem - 1]--;
                                            SaveData.save();
                                        }
                                        break;
                                    } else if (draggedItem == 3) {
                                        comboLevel = 1;
                                        if (timed) {
                                            timeLeftMs += 10000;
                                            scoreText = "+10";
                                        } else {
                                            movesLeft += 3;
                                            scoreText = "+3";
                                        }
                                        popupTexts.add(new FloatingText(120, 120, 1.3f, scoreText, 1, Assets.itemRegions[2]));
                                        SaveData.items[draggedItem - 1]--;
                                        SaveData.save();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // The marks are cleared and the drag ends whether or not the item was used.
                    for (row = 0; row < rows; row++) {
                        for (col = 0; col < cols; col++) {
                            cells[row][col].itemTarget = false;
                        }
                    }
                    draggedItem = 0;
                    return false;
                }

                if (paused) {
                    if (resumeButton.hitTest(clickX, clickY)) {
                        Audio.playSound(2);
                        resume();
                    } else if (retryButton.hitTest(clickX, clickY)) {
                        // Retry from the pause menu may show an interstitial, then rebuilds the
                        // level and leaves the pause.
                        SaveData.adShowing = false;
                        if (adsEnabled && host.platform != null && host.platform.showInterstitial(true)) {
                            SaveData.adShowing = true;
                        }
                        Audio.playSound(2);
                        resetState();
                        resume();
                    } else if (quitButton.hitTest(clickX, clickY)) {
                        // Quit waits 600 ms while the exit fade runs, and then render switches
                        // screens.
                        Audio.playSound(2);
                        exitDeadline = TimeUtils.millis() + 600;
                        state = 5;
                        exiting = true;
                    }
                } else if (pauseButton.hitTest(clickX, clickY)) {
                    // The pause button opens the menu.
                    Audio.playSound(2);
                    pause();
                } else {
                    // Any other tap clears the selection.
                    selectedCandy = -1;
                }
            } else if (phase == 1) {
                if (useItemButton.hitTest(clickX, clickY)) {
                    // Using the offered item adds 10 seconds or 3 moves, spends and saves one
                    // item, and returns to play in phase 0.
                    itemDeclined = false;
                    comboLevel = 1;
                    if (timed) {
                        timeLeftMs += 10000;
                        scoreText = "+10";
                    } else {
                        movesLeft += 3;
                        scoreText = "+3";
                    }
                    popupTexts.add(new FloatingText(120, 120, 1.3f, scoreText, 1, Assets.itemRegions[2]));
                    SaveData.items[2]--;
                    SaveData.save();
                    phase = 0;
                } else if (declineItemButton.hitTest(clickX, clickY)) {
                    // After a decline, render moves on to phase 3 on its next frame.
                    itemDeclined = true;
                }
            } else if (phase > 5) {
                // Results screen buttons; each calls showInterstitial first.
                if (retryButton.hitTest(clickX, clickY)) {
                    // Retry rebuilds the same level in place.
                    showInterstitial();
                    Audio.playSound(2);
                    resetState();
                    resume();
                } else if (quitButton.hitTest(clickX, clickY)) {
                    showInterstitial();
                    Audio.playSound(2);
                    exitDeadline = TimeUtils.millis() + 600;
                    state = 5;
                    exiting = true;
                } else {
                    // Next moves to the following level in place and rebuilds the board.
                    if (nextButton.hitTest(clickX, clickY)) {
                        if (SaveData.maxStage >= levelIndex + 1 && levelIndex < 79) {
                            showInterstitial();
                            Audio.playSound(2);
                            levelIndex++;
                            resetState();
                            resume();
                        }
                    }
                }
            }
        }
        return false;
    }
}
