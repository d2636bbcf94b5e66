/*
 * Drives the game's menu under Robolectric through GameHost. Most tests start from menu(), touch
 * screen coordinates, and then check several things: the current screen's private fields read by
 * reflection, SharedPreferences, Assets, Audio and SaveData statics, and the intents and dialogs
 * that Robolectric shadows record. Drawing is checked by putting a Mockito spy into Assets.font0
 * before the frames in question and verifying the strings it drew. The review-rule and
 * upload-total tests need no surface: they set SaveData and the stored "played" count directly and
 * call promptReview or onConnected, so each case can be checked on its own.
 */
package com.ixdabex.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.eq;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.google.android.gms.common.api.n;
import com.google.android.gms.games.internal.d;
import com.ixdabex.lcm2.game.GameScreen2;
import com.ixdabex.lcm2.game.MenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mockito;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The menu, its options and help, rate, share, leaderboards, review, exit, upload. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private static final String STORE = "https://play.google.com/store/";

    /**
     * The preferences file the tests read and seed; its name must match the one the game writes
     * to, or every preference check would see only defaults.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("lcm-preferences", Context.MODE_PRIVATE);
    }

    /**
     * Starts a host with a surface, runs it until MenuScreen is current, and draws three more
     * frames before any test touches it.
     */
    private static GameHost menu() {
        GameHost.assumeNatives();
        GameHost host = new GameHost().surface();
        host.runUntilScreen(MenuScreen.class);
        host.frames(3);
        return host;
    }

    /**
     * Reads a private field of whatever screen is current. T is inferred at the call site, so
     * asking for the wrong type fails with a ClassCastException there rather than inside this
     * method.
     */
    private static <T> T field(GameHost host, String name) {
        return ReflectionHelpers.getField(host.screen(), name);
    }

    /**
     * Returns the button's originalRegion, which tests compare by identity (assertSame) with the
     * on and off regions in Assets.
     */
    private static Object region(GameHost host, String button) {
        return ReflectionHelpers.getField(field(host, button), "originalRegion");
    }

    /**
     * Robolectric hands out each started activity once and gives null when none is left, which the
     * Never-button check relies on.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Reads the launcher's private apiClient field by reflection and passes it to c.a.
     */
    private static d games(GameHost host) {
        return com.google.android.gms.games.c.a((n) ReflectionHelpers.getField(host.launcher, "apiClient"));
    }

    /**
     * Idling the main looper after the click runs whatever the button posted, so the assertions
     * see its effects.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Opens the options and waits until the panel has popped in and drawn its buttons. */
    private static void openOptions(GameHost host) {
        host.touch(600, 900);
        host.runUntil("options panel", () -> ((SpriteEffect) field(host, "optionsPanel")).frameState >= 3);
        host.frame();
    }

    @Test
    public void optionsShowVersionAndFlipSoundAndMusic() {
        GameHost host = menu();
        // The spy is put back into Assets.font0 so the menu's draw calls go through it. It goes in
        // before openOptions, and atLeastOnce allows the version to be drawn on every frame the
        // panel stays open.
        BitmapFont font = Assets.font0 = Mockito.spy(Assets.font0);
        assertTrue(Assets.bgMusic.isPlaying());
        openOptions(host);
        assertTrue(field(host, "optionsOpen"));
        Mockito.verify(font, Mockito.atLeastOnce()).draw(any(), eq("ver. 1.0"), anyFloat(), anyFloat());

        // This touch is expected to turn sound off in three places: the flag, the stored
        // preference and the button's region. The default passed to getBoolean is the opposite of
        // the expected value, so a missing key cannot pass.
        host.touch(500, 480);
        assertFalse(Audio.soundEnabled);
        assertFalse(prefs().getBoolean("sound", true));
        assertSame(Assets.soundOffBtnRegion, region(host, "soundButton"));

        // Music is flipped twice, off then on. Each time the stored preference, the playing state
        // and the button region must agree, and each default is again the opposite of the expected
        // value.
        host.touch(500, 660);
        assertFalse(prefs().getBoolean("music", true));
        assertFalse(Assets.bgMusic.isPlaying());
        assertSame(Assets.musicOffBtnRegion, region(host, "musicButton"));
        host.touch(500, 660);
        assertTrue(prefs().getBoolean("music", false));
        assertTrue(Assets.bgMusic.isPlaying());
        assertSame(Assets.musicOnBtnRegion, region(host, "musicButton"));

        host.touch(620, 180);
        assertFalse(field(host, "optionsOpen"));
    }

    @Test
    public void settingsStoredOffStartTheMenuMutedWithOffButtons() {
        // commit writes synchronously, so both flags are stored before the host starts.
        prefs().edit().putBoolean("sound", false).putBoolean("music", false).commit();
        GameHost host = menu();
        assertFalse(Audio.soundEnabled);
        assertFalse(Assets.bgMusic.isPlaying());
        assertSame(Assets.soundOffBtnRegion, region(host, "soundButton"));
        assertSame(Assets.musicOffBtnRegion, region(host, "musicButton"));
    }

    @Test
    public void howToPlayTurnsSevenPagesAndClosesToTheOptions() {
        GameHost host = menu();
        openOptions(host);
        host.touch(500, 830);
        assertTrue(field(host, "howToPlayOpen"));
        assertEquals(0, (int) field(host, "helpPage"));
        // Seven page turns from page 0.
        for (int i = 0; i < 7; i++)
            host.touch(360, 640);
        // The spy goes in only after the page turns, so verify, which means exactly once here,
        // counts only the one frame drawn next.
        BitmapFont font = Assets.font0 = Mockito.spy(Assets.font0);
        host.frame();
        Mockito.verify(font).draw(any(), eq("7/7"), anyFloat(), anyFloat());

        // Closing help goes back to the still-open options panel, not to the bare menu.
        host.touch(620, 180);
        assertFalse(field(host, "howToPlayOpen"));
        assertTrue(field(host, "optionsOpen"));
    }

    @Test
    public void rateStoresPlayedAndOpensTheStore() {
        GameHost host = menu();
        host.touch(120, 900);
        // Rating stores 99 as "played". By the rule in reviewPromptRuleAndButtons (stored < 99),
        // no review prompt can follow.
        assertEquals(99, prefs().getInt("played", 0));
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().startsWith(STORE));
    }

    @Test
    public void shareOffersTheStoreLinkOfThePackage() {
        GameHost host = menu();
        host.touch(260, 1050);
        // The share intent arrives wrapped in a chooser, under EXTRA_INTENT.
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(host.launcher.getString(R.string.share_entry), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE + "apps/details?id=com.ixdabex.effects"));
    }

    @Test
    public void leaderboardsOpenSignedInAndAfterSigningIn() {
        GameHost host = menu();
        host.touch(460, 1050);
        IntentForResult opened = shadowOf(host.launcher).getNextStartedActivityForResult();
        // The leaderboards screen is opened for a result with request code 5001.
        assertEquals(5001, opened.requestCode);
        // The leaderboards screen asks for a reconnect: the client signs out.
        shadowOf(host.launcher).receiveResult(opened.intent, 10001, null);
        assertFalse(host.launcher.isSignedIn());

        // The second touch, made while signed out, is expected to sign in again and then open the
        // same screen with the same request code.
        host.touch(460, 1050);
        assertTrue(host.launcher.isSignedIn());
        opened = shadowOf(host.launcher).getNextStartedActivityForResult();
        assertEquals(5001, opened.requestCode);
        assertEquals(games(host).b().getAction(), opened.intent.getAction());
    }

    @Test
    public void reviewPromptOnReturnFromTheMapAndLater() {
        // The stored count is 1 before the menu starts, and no prompt appears on this first entry.
        prefs().edit().putInt("played", 1).commit();
        GameHost host = menu();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        SaveData.maxStage = 6;
        // The day's first map visit counts "played" up to 2, past SaveData.played.
        host.touch(360, 670);
        host.runUntilScreen(GameScreen2.class);
        host.back();
        host.runUntilScreen(MenuScreen.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The neutral button closes the dialog and sets SaveData.played to 2, the stored count.
        // SaveData.played < stored then no longer holds, so the prompt stays quiet until the count
        // rises again.
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(2, SaveData.played);
        assertFalse(dialog.isShowing());
    }

    /** The prompt's rule (maxStage > 5, SaveData.played < stored < 99) and its Review and Never buttons. */
    @Test
    public void reviewPromptRuleAndButtons() {
        // No surface is used: promptReview is called straight on the MainGame's platform object.
        GameHost host = new GameHost();
        GameActions platform = ((MainGame) host.launcher.getApplicationListener()).platform;
        SaveData.played = 1;
        // Each case breaks one part of the rule, with SaveData.played fixed at 1: 5/2 fails
        // maxStage > 5, 6/1 fails 1 < stored, and 6/99 fails stored < 99. The assertion message
        // names the failing case.
        int[][] quiet = { { 5, 2 }, { 6, 1 }, { 6, 99 } };
        for (int[] c : quiet) {
            SaveData.maxStage = c[0];
            prefs().edit().putInt("played", c[1]).commit();
            platform.promptReview();
            host.idle();
            assertNull(c[0] + "/" + c[1], ShadowAlertDialog.getLatestAlertDialog());
        }
        // 98 meets all three parts (6 > 5, 1 < 98, 98 < 99), so the dialog shows.
        prefs().edit().putInt("played", 98).commit();
        platform.promptReview();
        host.idle();
        // The negative button stores 99, which silences the prompt for good, and starts no
        // activity.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(99, prefs().getInt("played", 0));
        assertNull(started());

        prefs().edit().putInt("played", 2).commit();
        platform.promptReview();
        host.idle();
        // The positive button also stores 99 and opens the store page of the package.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(99, prefs().getInt("played", 0));
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(STORE + "apps/details?id=com.ixdabex.effects", intent.getDataString());
    }

    @Test
    public void backAsksToExitCancelDismissesYesFinishes() {
        GameHost host = menu();
        host.back();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Exit", shadowOf(dialog).getTitle().toString());
        // Cancelling only dismisses the dialog; the launcher keeps running.
        dialog.cancel();
        host.idle();
        assertFalse(dialog.isShowing());
        assertFalse(host.launcher.isFinishing());

        host.back();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.launcher.isFinishing());
    }

    @Test
    public void connectUploadsPendingResults() {
        GameHost host = menu();
        // Signing out first, via the reconnect result, means the results set below count as won
        // while signed out.
        host.touch(460, 1050);
        shadowOf(host.launcher).receiveResult(shadowOf(host.launcher).getNextStartedActivityForResult().intent, 10001, null);
        // Results won while signed out.
        SaveData.maxStage = 7;
        SaveData.stars[0] = 3;
        SaveData.stars[6] = 2;
        SaveData.pending = true;
        // Touching the leaderboards button again signs in, and the test expects the pending
        // results to be uploaded: levels 7, stars 3 + 2 = 5, and no points total at all.
        host.touch(460, 1050);
        assertEquals(Long.valueOf(7), games(host).bestScore(host.launcher.getString(R.string.leaderboard_total_levels)));
        assertEquals(Long.valueOf(5), games(host).bestScore(host.launcher.getString(R.string.leaderboard_total_stars)));
        assertNull(games(host).bestScore(host.launcher.getString(R.string.leaderboard_total_points)));
        assertFalse(SaveData.pending);
        // What was saved loads back.
        SaveData.pending = true;
        // These fields are cleared first, so the 7 and 5 asserted below must come back through
        // ensureLoaded.
        SaveData.uploadedStage = SaveData.uploadedStar = 0;
        SaveData.highscores = null;
        SaveData.ensureLoaded();
        assertFalse(SaveData.pending);
        assertEquals(7, SaveData.uploadedStage);
        assertEquals(5, SaveData.uploadedStar);
    }

    /** Only totals above what was uploaded are submitted; the star total runs over the 80 levels. */
    @Test
    public void connectSubmitsOnlyTotalsAboveTheUploaded() {
        GameHost host = new GameHost();
        // reset clears every star, so only the two set here count.
        SaveData.reset();
        SaveData.maxStage = 4;
        // maxStage equals uploadedStage (4 and 4), so no levels total is submitted and that score
        // stays null.
        SaveData.uploadedStage = 4;
        // The star total sums indices 0 to 79. stars[79] adds 2, stars[80] lies outside the 80
        // levels and is ignored, and 2 > uploadedStar 1, so 2 is submitted.
        SaveData.stars[79] = 2;
        SaveData.stars[80] = 3;
        SaveData.uploadedStar = 1;
        SaveData.pending = true;
        // onConnected is called directly with null instead of going through a real sign-in.
        host.launcher.onConnected(null);
        assertNull(games(host).bestScore(host.launcher.getString(R.string.leaderboard_total_levels)));
        assertEquals(Long.valueOf(2), games(host).bestScore(host.launcher.getString(R.string.leaderboard_total_stars)));
        assertEquals(2, SaveData.uploadedStar);
        assertFalse(SaveData.pending);
    }
}
