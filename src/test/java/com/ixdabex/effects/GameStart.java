package com.ixdabex.effects;

import com.ixdabex.lcm2.game.MenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the game under Robolectric as the Android host would, prints its log while the
 * loading screen hands over to the menu, and a few seconds more. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void start() {
        GameHost.assumeNatives();
        ShadowLog.stream = System.out;
        GameHost host = new GameHost().surface();
        host.runUntilScreen(MenuScreen.class);
        System.out.println("GameStart: the menu is on screen");
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end)
            host.frame();
    }
}
