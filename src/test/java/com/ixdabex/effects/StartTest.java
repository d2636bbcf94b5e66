/*
 * Checks the app's start-up. The launcher is checked for its view layout, its ad setup and sign-in
 * tied to start and stop. The loading screen must fill Assets and set up audio before handing over
 * to MenuScreen. The saved profile must load back for the same device id and reset under another
 * one. The last two tests create a new GameHost for each start, while SaveData and Assets statics
 * carry over between starts within a test.
 */
package com.ixdabex.effects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.chartboost.sdk.Chartboost;
import com.ixdabex.lcm2.game.MenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherBuildsItsLayoutRequestsAdsAndSignsInWhileStarted() {
        GameHost host = new GameHost();
        // The launcher's layout is the first child of the content view. The game view sits at
        // index 0 and the banner at index 1.
        ViewGroup layout = (ViewGroup) ((ViewGroup) host.launcher.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(host.graphics.getView(), layout.getChildAt(0));
        assertSame(AndroidLauncher.adView, layout.getChildAt(1));
        // The banner stays hidden until the menu is reached, where the next test expects it
        // VISIBLE.
        assertEquals(View.GONE, AndroidLauncher.adView.getVisibility());
        assertTrue("interstitial loaded", AndroidLauncher.interstitialPending);
        // The stub Chartboost caches an interstitial only in a task posted to the main looper, so
        // true here means that task has already run.
        assertTrue(Chartboost.hasInterstitial("Level Complete"));
        assertTrue(host.launcher.isSignedIn());

        // Pausing and then stopping the activity must drop the sign-in.
        host.controller.pause().stop();
        assertFalse(host.launcher.isSignedIn());
    }

    @Test
    public void loadingScreenLoadsEverythingAndHandsOverToTheMenu() {
        GameHost.assumeNatives();
        GameHost host = new GameHost().surface();
        host.runUntilScreen(MenuScreen.class);
        host.frame();

        assertNotNull(Assets.font0);
        assertNotNull(Assets.font2);
        assertNotNull(Assets.loadRegion);
        assertNotNull(Assets.gameAtlas.findRegion("k9"));
        assertNotNull(Assets.dropPointRegion);
        assertNotNull(Assets.gumSound);
        // With no stored preferences, both sound and music start enabled.
        assertTrue("sound and music on at first run", Audio.soundEnabled && Audio.musicEnabled);
        assertTrue(Assets.bgMusic.isPlaying());
        assertEquals(View.VISIBLE, AndroidLauncher.adView.getVisibility());
    }

    @Test
    public void savedProfileLoadsBackAndAnotherDevicesProfileIsReset() {
        GameHost.assumeNatives();
        TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // with a 10-character id the max stage record ends an 8-byte read, with nothing after it
        shadowOf(phone).setDeviceId("3582400511");
        new GameHost().surface().runUntilScreen(MenuScreen.class);
        // The first start under this device id finds no profile.
        assertTrue("a new profile", SaveData.newGame);
        SaveData.maxStage = 12;
        SaveData.highscores[3] = 4500;
        SaveData.stars[3] = 2;
        SaveData.items[1] = 5;
        SaveData.freeSpin = 4;
        SaveData.lastSpin.setTimeInMillis(1700000000000L);
        SaveData.uploadedStage = 7;
        SaveData.uploadedStar = 9;
        SaveData.pending = true;
        SaveData.save();

        // These in-memory values are changed before the restart, so the values asserted below can
        // only come from the saved profile.
        SaveData.newGame = false;
        SaveData.pending = false;
        SaveData.lastSpin.setTimeInMillis(0);
        new GameHost().surface().runUntilScreen(MenuScreen.class);
        assertFalse(SaveData.newGame);
        assertEquals(12, SaveData.maxStage);
        assertEquals(4500, SaveData.highscores[3]);
        assertEquals(2, SaveData.stars[3]);
        // Only index 1 was set, to 5; the other entries keep what the new profile held.
        assertArrayEquals(new int[] { 1, 5, 1, 0 }, SaveData.items);
        assertEquals(4, SaveData.freeSpin);
        assertEquals(1700000000000L, SaveData.lastSpin.getTimeInMillis());
        assertEquals(7, SaveData.uploadedStage);
        assertEquals(9, SaveData.uploadedStar);
        assertTrue(SaveData.pending);

        // With a different device id, the profile saved above is not restored: the game starts as
        // new, with maxStage and stars cleared.
        shadowOf(phone).setDeviceId("another device");
        new GameHost().surface().runUntilScreen(MenuScreen.class);
        assertTrue("reset", SaveData.newGame);
        assertEquals(0, SaveData.maxStage);
        assertEquals(0, SaveData.stars[3]);
    }
}
