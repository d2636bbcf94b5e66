/*
 * Checks the level map screen, GameScreen2, by tapping and dragging on it as a player would and by
 * reading what the spied fonts and batch draw in each frame. Text checks collect the text argument
 * of every font draw call and then clear the record, so each look sees only the calls made since
 * the last one. Some tests set SaveData fields or preferences before the map is built, because its
 * constructor grants the daily bonus. The slot machine's reels and the page Carousel are also
 * tested on their own with mocked regions, which are restored in finally blocks.
 */
package com.ixdabex.effects;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.ixdabex.lcm2.game.GameScreen;
import com.ixdabex.lcm2.game.GameScreen2;
import com.ixdabex.lcm2.game.MenuScreen;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The level map, the daily bonus, the slot machine and the level panel. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
    private GameHost host;

    /** Boots to the menu and spies on the fonts, to read what is written. */
    private void menu() {
        GameHost.assumeNatives();
        host = new GameHost().surface();
        host.runUntilScreen(MenuScreen.class);
        Assets.font0 = spy(Assets.font0);
        Assets.font1 = spy(Assets.font1);
    }

    /** Play on the menu, to the level map. */
    private GameScreen2 map() {
        host.frame();
        host.touch(360, 670);
        host.runUntilScreen(GameScreen2.class);
        host.frame();
        return (GameScreen2) host.screen();
    }

    /** The texts a font drew since the last look. */
    private static Set<String> drawn(BitmapFont font) {
        Set<String> texts = new TreeSet<>();
        mockingDetails(font).getInvocations().forEach(i -> {
            // In BitmapFont's draw calls the batch comes first and the text second; String.valueOf
            // also turns any CharSequence into a String.
            if (i.getMethod().getName().startsWith("draw"))
                texts.add(String.valueOf(i.getArguments()[1]));
        });
        clearInvocations(font);
        return texts;
    }

    /** The texts a font draws in one frame. */
    private Set<String> frameText(BitmapFont font) {
        // Drained first, so only the texts of the coming frame are returned.
        drawn(font);
        host.frame();
        return drawn(font);
    }

    private static Set<String> numbers(int from, int to) {
        Set<String> texts = new TreeSet<>();
        for (int i = from; i <= to; i++)
            texts.add("" + i);
        return texts;
    }

    /** How often a region was drawn in one frame. */
    private long draws(SpriteBatch batch, TextureRegion region) {
        clearInvocations(batch);
        host.frame();
        // Counts draw calls whose first argument is this very region, compared by identity.
        return mockingDetails(batch).getInvocations().stream()
                .filter(i -> i.getMethod().getName().equals("draw") && i.getArguments()[0] == region).count();
    }

    @Test
    public void levelMapPagesLocksAndWayBack() {
        menu();
        SaveData.maxStage = 45;
        SaveData.stars[0] = 3;
        SaveData.stars[44] = 2;
        GameScreen2 map = map();
        host.touch(360, 640); // the daily bonus
        // The spy replaces the map's batch so that region draws can be counted.
        SpriteBatch batch = spy((SpriteBatch) getField(map, "batch"));
        setField(map, "batch", batch);
        // Level 46 is the last one open, so the map opens on page 3 (41-60).
        assertEquals(numbers(41, 46), frameText(Assets.font1));
        // 5/240 counts the 3 + 2 stars set above, and 45/80 matches maxStage 45.
        assertTrue(frameText(Assets.font0).containsAll(Arrays.asList("5/240", "45/80")));
        // Page 3 holds levels 41 to 60 and only 41 to 46 are open, so 60 - 46 = 14 locks.
        assertEquals(14, draws(batch, Assets.lockRegion));
        assertEquals(1, draws(batch, Assets.starRegions[1]));

        Carousel pages = getField(map, "levelMap");
        host.drag(100, 600, 600, 600);
        // A drag 500 px to the right moves back one page; pages are 720 px wide, so page 2 sits at
        // offset -720.
        host.runUntil("page 2", () -> pages.offset == -720);
        assertEquals(numbers(21, 40), frameText(Assets.font1));
        assertEquals(0, draws(batch, Assets.lockRegion));

        // Back closes the level panel, then the slot machine, then leaves.
        host.touch(110, 250);
        // 110,250 is the first slot on the page, so level 21's panel opens.
        host.runUntil("the level panel", () -> drawn(Assets.font1).contains("Level 21"));
        host.back();
        assertFalse(frameText(Assets.font1).contains("Level 21"));
        host.touch(120, 1200);
        assertTrue(frameText(Assets.font0).contains("Free Spins"));
        host.back();
        assertFalse(frameText(Assets.font0).contains("Free Spins"));
        // The 45 frames show that the earlier presses only closed panels; this press, with nothing
        // open, leaves the map.
        host.frames(45);
        assertSame(map, host.screen());
        host.back();
        host.runUntilScreen(MenuScreen.class);

        map();
        host.touch(90, 90);
        host.runUntilScreen(MenuScreen.class);
        // the screens left behind are disposed: only the menu's batch is left
        host.frame();
        assertEquals(1, GameHost.shaders());
    }

    @Test
    public void dailyBonusOncePerDay() throws Exception {
        menu();
        Preferences prefs = Gdx.app.getPreferences("lcm-preferences");
        // With played at 1, opening the map grants 3 free spins and raises played to 2.
        prefs.putInteger("played", 1);
        prefs.flush();
        map();
        assertEquals(3, SaveData.freeSpin);
        assertEquals(2, prefs.getInteger("played"));
        assertTrue(frameText(Assets.font0).contains("x3"));
        SaveData.freeSpin = 0;
        // freeSpin is zeroed and then reloaded, so 3 coming back shows the grant was saved to the
        // profile.
        DataFiles.loadProfile();
        assertEquals(3, SaveData.freeSpin);
        host.touch(600, 1000);
        assertFalse(frameText(Assets.font0).contains("x3"));

        host.touch(90, 90);
        host.runUntilScreen(MenuScreen.class);
        // A second visit on the same day grants nothing and leaves played at 2.
        map();
        assertEquals(3, SaveData.freeSpin);
        assertEquals(2, prefs.getInteger("played"));
        assertFalse(frameText(Assets.font0).contains("x3"));
    }

    @Test
    public void slotMachineSpinsOnlyWithFreeSpins() throws Exception {
        menu();
        GameScreen2 map = map();
        host.touch(360, 640); // the daily bonus
        MathUtils.random.setSeed(7); // the reels' start and a spin without a prize
        host.touch(120, 1200);
        Reel[] reels = getField(map, "reels");
        host.frame();
        host.touch(380, 980);
        // A spin costs one of the 3 free spins and, with this seed, wins no item.
        assertEquals(2, SaveData.freeSpin);
        assertArrayEquals(new int[] { 1, 1, 1, 0 }, SaveData.items);
        for (Reel reel : reels)
            assertTrue(getField(reel, "spinning"));
        SaveData.freeSpin = 0;
        // As above, the reload shows that the spent spin was saved.
        DataFiles.loadProfile();
        assertEquals(2, SaveData.freeSpin);
        host.runUntil("the reels to stop", () -> (int) getField(map, "spinPhase") == 0);

        SaveData.freeSpin = 0;
        // With no free spins the button starts nothing: no reel spins and spinPhase stays 0.
        host.touch(380, 980);
        for (Reel reel : reels)
            assertFalse(getField(reel, "spinning"));
        assertEquals(0, (int) getField(map, "spinPhase"));
        host.touch(620, 150);
        assertFalse(frameText(Assets.font0).contains("Free Spins"));
    }

    @Test
    public void levelPanelShowsTheLevelAndOpensIt() {
        menu();
        // Set before the map is built, so the panel shows it as Best Score.
        SaveData.highscores[0] = 1234;
        map();
        host.touch(360, 640); // the daily bonus
        host.touch(110, 250);
        host.runUntil("the level panel", () -> drawn(Assets.font1).contains("Level 1"));
        assertTrue(frameText(Assets.font0).containsAll(Arrays.asList("Clear all gummies!",
                "Match to destroy all the gummies before the moves/time runs out.", "Target:", "0", "Best Score:", "1234")));
        host.touch(620, 150);
        assertFalse(frameText(Assets.font1).contains("Level 1"));

        host.touch(110, 250);
        host.runUntil("the level panel", () -> drawn(Assets.font1).contains("Level 1"));
        host.touch(360, 1000);
        host.runUntilScreen(GameScreen.class);
        assertEquals(0, (int) getField(host.screen(), "levelIndex"));
    }

    @Test
    public void dailyBonusTurnsAtMidnight() {
        menu();
        MainGame game = (MainGame) host.launcher.getApplicationListener();
        Preferences prefs = Gdx.app.getPreferences("lcm-preferences");
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        SaveData.newGame = false;
        // A lastSpin at exactly today's midnight counts as today, so building the map grants
        // nothing and writes no played value.
        SaveData.lastSpin = (Calendar) midnight.clone();
        // Only the constructor runs, with no frame, so the grant check happens there.
        new GameScreen2(game);
        assertEquals(0, SaveData.freeSpin);
        assertFalse(prefs.contains("played"));

        // One millisecond before midnight falls on the day before: the bonus is granted, played
        // starts at 0, and lastSpin moves on to today.
        SaveData.lastSpin.add(Calendar.MILLISECOND, -1);
        new GameScreen2(game);
        assertEquals(3, SaveData.freeSpin);
        assertEquals(0, prefs.getInteger("played", -1));
        assertFalse(SaveData.lastSpin.before(midnight));
    }

    /** The reels are stand-ins here, landing on the given symbols. */
    private void spin(GameScreen2 map, int... symbols) {
        Reel[] reels = new Reel[3];
        for (int i = 0; i < 3; i++) {
            reels[i] = mock(Reel.class);
            // Each mock's spin returns its given symbol, and update answers true, which land()
            // treats as the reel having stopped.
            when(reels[i].spin(anyInt())).thenReturn(symbols[i]);
            when(reels[i].update(any(), anyFloat())).thenReturn(true);
        }
        setField(map, "reels", reels);
        host.touch(380, 980);
        host.touch(360, 640); // closes the prize, if any
    }

    @Test
    public void threeAlikeGiveTheirItemOrThreeSpins() {
        menu();
        SaveData.newGame = false;
        SaveData.lastSpin = Calendar.getInstance();
        SaveData.freeSpin = 3;
        GameScreen2 map = map();
        host.touch(120, 1200);
        spin(map, 2, 2, 2);
        // Three 2s: the spin costs one of the 3 free spins, and item 2 goes from 1 to 2.
        assertEquals(2, SaveData.freeSpin);
        assertArrayEquals(new int[] { 1, 1, 2, 0 }, SaveData.items);
        spin(map, 3, 3, 3);
        // Three 3s pay three spins: 2 - 1 + 3 = 4.
        assertEquals(4, SaveData.freeSpin);
        spin(map, 1, 1, 0);
        // A mixed spin pays nothing: 4 - 1 = 3, with items unchanged.
        assertEquals(3, SaveData.freeSpin);
        assertArrayEquals(new int[] { 1, 1, 2, 0 }, SaveData.items);
    }

    private static void land(Reel reel, SpriteBatch batch) {
        // Steps 0.05 s at a time until update answers true; a reel that never stops would hang
        // here.
        while (!reel.update(batch, 0.05f)) {
        }
    }

    @Test
    public void alignedSpinLandsTheReelsOnTheSymbolItReturns() {
        TextureRegion[] items = Assets.itemRegions;
        boolean sound = Audio.soundEnabled;
        Assets.itemRegions = new TextureRegion[4];
        for (int i = 0; i < 4; i++)
            Assets.itemRegions[i] = mock(TextureRegion.class);
        Audio.soundEnabled = false;
        try {
            SpriteBatch batch = mock(SpriteBatch.class);
            int[] x = { 200, 370, 540 };
            Reel[] reels = new Reel[3];
            for (int i = 0; i < 3; i++) {
                reels[i] = new Reel(x[i], 630);
                reels[i].spin(5 + 3 * i);
                land(reels[i], batch);
            }
            for (int k = 0; k < 4; k++) {
                int[] got = new int[3];
                for (int i = 0; i < 3; i++)
                    got[i] = reels[i].spin(18 - reels[i].currentSymbol() + 8 * i + k);
                assertTrue(got[0] == got[1] && got[1] == got[2]);
                for (int i = 0; i < 3; i++) {
                    land(reels[i], batch);
                    clearInvocations(batch);
                    // A zero time step draws the landed reel where it stopped, so the verified
                    // draw shows its final symbol.
                    reels[i].update(batch, 0);
                    verify(batch).draw(same(Assets.itemRegions[got[i]]), eq((float) x[i]), eq(630f), anyFloat(),
                            anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat());
                }
            }
        } finally {
            Assets.itemRegions = items;
            Audio.soundEnabled = sound;
        }
    }

    /** A finger on the level strip: down, moved by dx, up; answers touchUp's result. */
    private static int swipe(Carousel pages, int dx) {
        pages.touchDown(360, 600);
        if (dx != 0)
            pages.touchDragged(360 + dx, 600);
        return pages.touchUp(360 + dx, 600);
    }

    private static float target(Carousel pages) {
        return getField(pages, "targetOffset");
    }

    @Test
    public void mapPagesSnapAndClampAndSwipesOpenNoLevel() {
        TextureRegion bar = Assets.scrollbarRegion;
        Assets.scrollbarRegion = mock(TextureRegion.class);
        try {
            // Offsets run from 0 down to -2160, three pages of 720 below the first, as the clamps
            // below show.
            Carousel pages = new Carousel(0, 150, 720, 880, 720, 0, false);
            for (int i = 0; i < 4; i++)
                pages.addItem(i + 1, "", "", null, null);
            assertEquals(-1, swipe(pages, 0));
            // A tap answers -1 and a 20 px drag answers -2; neither opens a level, and the short
            // drag leaves the target on page 0.
            assertEquals(-2, swipe(pages, -20));
            assertEquals(0, target(pages), 0);
            swipe(pages, -400);
            assertEquals(-720, target(pages), 0);
            pages.scrollTo(3);
            swipe(pages, -400);
            // On the last page, a further swipe to the left stays at -2160.
            assertEquals(-2160, target(pages), 0);
            pages.scrollTo(0);
            swipe(pages, 400);
            assertEquals(0, target(pages), 0);
        } finally {
            Assets.scrollbarRegion = bar;
        }
    }
}
