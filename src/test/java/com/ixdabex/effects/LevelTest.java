/*
 * Plays levels end to end through GameHost: each test boots to the menu, walks the map into a
 * level, waits for its intro, then drags and taps on the 720x1280 space while frames run. Game
 * state is read, and at times written, through reflection on GameScreen's private fields, so
 * renaming or retyping one of them breaks these tests. The row and column helpers turn cells into
 * touch points and candies, and arrange lays out a board where one chosen drag makes a known run
 * of three. Fonts, the level's batch and the AdMob interstitial are Mockito spies, checked for
 * what was drawn or shown.
 */
package com.ixdabex.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.contains;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import android.view.View;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.InterstitialAd;
import com.ixdabex.lcm2.game.GameScreen;
import com.ixdabex.lcm2.game.GameScreen2;
import com.ixdabex.lcm2.game.MenuScreen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** A level, its tutorial, pause, end of a level and interstitials, from the start. */
@RunWith(RobolectricTestRunner.class)
public class LevelTest {
    private GameHost host;
    private GameScreen level;

    private static <T> T get(Object o, String name) {
        return ReflectionHelpers.getField(o, name);
    }

    /**
     * Goes through Number so that both int and long fields can be read, such as noMoveUntil, which
     * a test writes as 1L.
     */
    private int num(String field) {
        return ((Number) get(level, field)).intValue();
    }

    /**
     * The touch x of a column equals the cells' own x: column 7 gives 55 + 87 * 7 = 664, as
     * level() checks.
     */
    private static float x(int col) {
        return 55 + 87 * col;
    }

    /**
     * Rows work the same way: row 7 gives 336 + 87 * 7 = 945.
     */
    private static float y(int row) {
        return 336 + 87 * row;
    }

    private Pickup cell(int row, int col) {
        return ((Pickup[][]) get(level, "cells"))[row][col];
    }

    /**
     * A hole's candyIndex of -1 would make List.get throw, so callers test candyIndex before
     * calling this.
     */
    private Creature candy(int row, int col) {
        return (Creature) ((List<?>) get(level, "candies")).get(cell(row, col).candyIndex);
    }

    /** Boots to the menu (with a font spy for the texts drawn) and opens a level. */
    private void open(int index, int maxStage) {
        GameHost.assumeNatives();
        host = new GameHost().surface();
        host.runUntilScreen(MenuScreen.class);
        // Spied only once the menu is up, so the spy wraps the font the game is using at that
        // point.
        Assets.font0 = spy(Assets.font0);
        SaveData.maxStage = maxStage;
        level = host.level(index);
    }

    private void intro() {
        host.runUntil("the intro", () -> Assets.gameClock != 0);
    }

    /** Every playable cell holds a candy resting on it, and no swap is pending. */
    private boolean settled() {
        for (int r = 0; r < 8; r++)
            for (int c = 0; c < 8; c++) {
                Pickup p = cell(r, c);
                // candyIndex < 0 is tested first, so candy() is never asked for -1; closed cells
                // are skipped whatever they hold.
                if (!p.closed && (p.candyIndex < 0 || candy(r, c).state != 0 || candy(r, c).posX != p.x || candy(r, c).posY != p.y))
                    return false;
            }
        return !(Boolean) get(level, "swapping");
    }

    /** Kinds 0-4 with no run anywhere, and kind 5 at (row,col), (row+1,col-1), (row+1,col+1). */
    private void arrange(int row, int col) {
        for (int r = 0; r < 8; r++)
            for (int c = 0; c < 8; c++)
                if (cell(r, c).candyIndex >= 0)
                    candy(r, c).kind = (r + 2 * c) % 5;
        // Dragging (row, col) down puts its kind 5 between the other two in row + 1, which makes a
        // run of three; arrange(5, 2) marks (5, 2), (6, 1) and (6, 3). col must lie in 1 to 6, and
        // all three cells must hold candies.
        candy(row, col).kind = candy(row + 1, col - 1).kind = candy(row + 1, col + 1).kind = 5;
    }

    /** The last move: one left, and a match made by dragging (5,2) down. */
    private void lastMove() {
        ReflectionHelpers.setField(level, "movesLeft", 1);
        arrange(5, 2);
        host.dragAndHold(x(2), y(5), x(2), y(6), "the level's end", () -> num("phase") > 0);
        assertEquals(0, num("movesLeft"));
    }

    private void resultsThenTap(float tx, float ty) {
        // A phase of 10 or more is taken as the results; every level ended this way has missed its
        // target, which is asserted before the tap.
        host.runUntil("the results", () -> num("phase") >= 10);
        host.frame();
        assertFalse((Boolean) get(level, "targetReached"));
        host.touch(tx, ty);
    }

    private int bannerVisibility() {
        return AndroidLauncher.adView.getVisibility();
    }

    @Test
    public void level() {
        open(0, 0);
        intro();
        verify(Assets.font0, atLeastOnce()).draw(any(), eq("LEVEL 1"), anyFloat(), anyFloat());
        assertEquals(10, num("levelMode"));
        assertEquals(8, ((Pickup[][]) get(level, "cells")).length);
        assertEquals(664, cell(7, 7).x);
        assertEquals(945, cell(7, 7).y);
        // tutorial0: kind 0 at (3,2), (3,3) and (2,4); (2,4) dragged down makes a run of three
        assertEquals(0, candy(2, 4).kind);
        host.dragAndHold(x(4), y(2), x(4), y(3), "the match cleared and the board refilled",
                () -> num("score") > 0 && settled());
        // The run scores at least 150, and the swap spends one of the 30 moves.
        assertTrue(num("score") >= 150);
        assertEquals(29, num("movesLeft"));
        // a tap on a cell makes it a hole, rebuilds the board and logs the layout (the lift of the
        // drag was a tap on (3,4) too)
        Creature before = candy(7, 7);
        // Cleared so that only the coming tap's logs are searched.
        ShadowLog.clear();
        host.touch(x(0), y(0));
        assertTrue(cell(0, 0).closed);
        assertEquals(-1, cell(0, 0).candyIndex);
        // A new object at (7, 7) shows that the whole board was rebuilt, not only the tapped cell.
        assertNotSame(before, candy(7, 7));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("floor size:2 data:{0, 1, 1};{28, 1, 1};")));
    }

    @Test
    public void floorTypesCycle() {
        open(0, 0);
        intro();
        String[] expected = {"hole", "chocolate 1", "chocolate 2", "chocolate 3", "jelly", "gum", " gummies 1",
                " gummies 2", " gummies 3", "jelly gummies 1", "jelly gummies 2", "jelly gummies 3", "gum gummies 1",
                "gum gummies 2", "gum gummies 3", ""};
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < expected.length; i++) {
            host.touch(x(1), y(2));
            Pickup p = cell(2, 1);
            Creature k = p.candyIndex < 0 ? null : candy(2, 1);
            // An overlay name is joined with ' gummies n', so with no overlay the label starts
            // with a space, as in ' gummies 1'; k is read only for open cells.
            seen.add(p.closed ? (p.charges == 0 ? "hole" : "chocolate " + p.charges)
                    : (k.overlaid ? (k.gum ? "gum" : "jelly") : "") + (p.gummies > 0 ? " gummies " + p.gummies : ""));
        }
        assertEquals(List.of(expected), seen);
        assertTrue(((List<?>) get(level, "floorLayout")).isEmpty());
    }

    @Test
    public void swapWithoutMatchIsUndone() {
        open(0, 0);
        intro();
        Creature a = candy(0, 0), b = candy(0, 1);
        // A one-element array, because the lambda cannot assign a local; it stays true once the
        // two candies have traded columns.
        boolean[] swapped = {false};
        host.dragAndHold(x(0), y(0), x(1), y(0), "the swap undone", () -> {
            swapped[0] |= a.col == 1 && b.col == 0;
            return swapped[0] && settled() && a.col == 0 && b.col == 1 && a.posX == x(0) && b.posX == x(1);
        });
        // An undone swap spends no move and scores nothing.
        assertEquals(30, num("movesLeft"));
        assertEquals(0, num("score"));
    }

    @Test
    public void rerollDuringSwapLeavesBoardPlayable() {
        open(0, 0);
        intro();
        // the No Move! reroll comes while a swap is still moving
        boolean[] due = {false};
        host.dragAndHold(x(0), y(0), x(1), y(0), "the swap settled after the reroll", () -> {
            // Set once, on the first poll that sees the swapping flag up; the next line then
            // latches due at once.
            if (!due[0] && (Boolean) get(level, "swapping"))
                ReflectionHelpers.setField(level, "noMoveUntil", 1L);
            due[0] |= num("noMoveUntil") == 1;
            // Done only when the game has put noMoveUntil back to 0 and the board is at rest.
            return due[0] && num("noMoveUntil") == 0 && settled();
        });
        arrange(5, 2);
        host.dragAndHold(x(2), y(5), x(2), y(6), "a match after the reroll", () -> num("score") > 0);
        // Only one move is spent in all: neither the undone swap nor the reroll cost one.
        assertEquals(29, num("movesLeft"));
    }

    @Test
    public void quickDragThenTapLeavesBoardPlayable() {
        open(0, 0);
        intro();
        // the drag passes 28 px and lifts at once, on its own cell: the swap is cut short by the
        // rebuild, and the next drag must still swap
        host.drag(x(4), y(2), x(4), y(2) + 36);
        // The lift at y 546, 36 px below row 2's 510, counts as a tap on (2, 4), which makes that
        // cell a hole.
        assertEquals(-1, cell(2, 4).candyIndex);
        arrange(5, 2);
        host.dragAndHold(x(2), y(5), x(2), y(6), "a match after the rebuild", () -> num("score") > 0);
        assertEquals(29, num("movesLeft"));
    }

    @Test
    public void tutorial() {
        open(4, 4);
        // Swapped in before the intro, so every mask draw of the tutorial is recorded.
        SpriteBatch batch = spy((SpriteBatch) get(level, "batch"));
        ReflectionHelpers.setField(level, "batch", batch);
        intro();
        assertTrue((Boolean) get(level, "showTutorial"));
        assertEquals(4, num("tutorialStep"));
        ArgumentCaptor<Float> xs = ArgumentCaptor.forClass(Float.class), ys = ArgumentCaptor.forClass(Float.class);
        verify(batch, atLeastOnce()).draw(eq(Assets.slotMaskRegion), xs.capture(), ys.capture());
        TextureRegion mask = Assets.slotMaskRegion;
        Set<String> lit = new HashSet<>();
        for (int i = 0; i < xs.getAllValues().size(); i++)
            lit.add((int) (ys.getAllValues().get(i) + mask.getRegionHeight() / 2 - 293) / 87 + ","
                    + (int) (xs.getAllValues().get(i) + mask.getRegionWidth() / 2 - 12) / 87);
        assertEquals(Set.of("4,2", "4,3", "4,4", "4,5", "4,6", "3,4"), lit);
        verify(Assets.font0, atLeastOnce()).drawWrapped(any(), contains("Match 5 of the same"), anyFloat(), anyFloat(), anyFloat());
        assertNotNull(get(level, "frameBuffer"));
        // tutorial4: the lit move, (3,4) down, lines up five
        host.dragAndHold(x(4), y(3), x(4), y(4), "the tutorial move", () -> num("score") > 0);
        assertFalse((Boolean) get(level, "showTutorial"));
        // The frame buffer exists only while the tutorial is showing.
        assertNull(get(level, "frameBuffer"));
    }

    @Test
    public void pause() {
        open(0, 0);
        intro();
        // 655,100 pauses and 360,600 resumes; the banner is shown only while paused.
        host.touch(655, 100);
        assertTrue((Boolean) get(level, "paused"));
        assertEquals(View.VISIBLE, bannerVisibility());
        host.touch(360, 600);
        assertFalse((Boolean) get(level, "paused"));
        assertEquals(View.GONE, bannerVisibility());
        host.back();
        assertTrue((Boolean) get(level, "paused"));
        assertEquals(View.VISIBLE, bannerVisibility());
        // 570,760 leaves to the level map.
        host.touch(570, 760);
        host.runUntilScreen(GameScreen2.class);
        // the level's batch and light shader are released and pausing made no shader of its own:
        // the map's batch is all that is left
        host.frame();
        assertEquals(1, GameHost.shaders());
    }

    @Test
    public void endOfLevel() {
        open(0, 1);
        intro();
        assertEquals(1, SaveData.items[2]);
        lastMove();
        host.runUntil("the item offer", () -> (Integer) get(get(level, "useItemButton"), "drawn") != 0);
        host.touch(260, 1050);
        assertEquals(0, num("phase"));
        // Using the item brings play back with 3 moves and spends the item.
        assertEquals(3, num("movesLeft"));
        assertEquals(0, SaveData.items[2]);
        // the "+3" fades out and leaves the batch opaque for what is drawn after it
        host.runUntil("the +3 faded", () -> ((List<?>) get(level, "popupTexts")).stream().noneMatch(t -> (Integer) get(t, "mode") == 1));
        // Read once the popup is gone; a fade left on the batch would show as an alpha below 1.
        assertEquals(1, ((SpriteBatch) get(level, "batch")).getColor().a, 0.01);
        host.runUntil("a move to play", () -> num("noMoveUntil") == 0 && num("idleHintTime") != 0);

        SaveData.items[2] = 1;
        lastMove();
        host.runUntil("the item offer", () -> (Integer) get(get(level, "declineItemButton"), "drawn") != 0);
        host.touch(460, 1050);
        // 150,960 on the results replays the level: phase 0, 30 moves and levelIndex 0 again.
        resultsThenTap(150, 960);
        assertFalse(Chartboost.hasInterstitial("Level Complete"));
        assertEquals(View.GONE, bannerVisibility());
        assertEquals(0, num("phase"));
        assertEquals(30, num("movesLeft"));
        assertEquals(0, num("levelIndex"));

        intro();
        SaveData.items[2] = 0;
        lastMove();
        // With no item left there is no offer; 570,960 goes on to the next level, index 1.
        resultsThenTap(570, 960);
        assertTrue(Chartboost.hasInterstitial("Level Complete"));
        assertEquals(1, num("levelIndex"));

        intro();
        lastMove();
        // 360,1000 leaves the results for the level map.
        resultsThenTap(360, 1000);
        assertFalse(Chartboost.hasInterstitial("Level Complete"));
        host.runUntilScreen(GameScreen2.class);
    }

    @Test
    public void interstitials() {
        open(0, 0);
        intro();
        // Put back into AndroidLauncher so that verify sees the launcher's own calls to show().
        InterstitialAd admob = spy(AndroidLauncher.interstitialAd);
        AndroidLauncher.interstitialAd = admob;
        assertTrue(Chartboost.hasInterstitial("Level Complete"));
        assertTrue(AndroidLauncher.interstitialPending);
        Creature before = candy(0, 0);
        for (int round = 0; round < 2; round++) {
            host.touch(655, 100);
            // Held so that what the ad posts to the main looper waits, which keeps the ad up while
            // frames run.
            host.holdMainLooper = true;
            host.touch(150, 760);
            host.frames(10);
            // the ad is up: the rebuilt level holds its intro
            assertTrue(SaveData.adShowing);
            assertEquals(0, num("introElapsed"));
            assertNotSame(before, candy(0, 0));
            host.holdMainLooper = false;
            // Running the queued work ends the ad.
            host.idle();
            assertFalse(SaveData.adShowing);
            // The first replay uses the interstitial Chartboost holds and leaves AdMob unshown.
            // The second shows AdMob's, after which Chartboost holds one again and another is
            // pending.
            if (round == 0) {
                assertFalse(Chartboost.hasInterstitial("Level Complete"));
                verify(admob, never()).show();
            } else {
                verify(admob).show();
                assertTrue(Chartboost.hasInterstitial("Level Complete"));
                assertTrue(AndroidLauncher.interstitialPending);
            }
            intro();
        }
    }
}
