package com.ixdabex.effects;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.ObjectMap;
import com.ixdabex.lcm2.game.GameScreen;
import com.ixdabex.lcm2.game.GameScreen2;
import com.ixdabex.lcm2.game.MenuScreen;

import java.nio.IntBuffer;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Assume;
import org.mockito.Answers;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Android host's part, which Robolectric leaves out: starts AndroidLauncher and plays the GL
 * thread with a GL20 stand-in (a Mockito mock that hands out shader and program handles and
 * reports every compile and link as done), one onDrawFrame per frame, the main looper idled
 * between frames. Touches go to the game view as MotionEvents, like a finger.
 */
public class GameHost {
    private static Boolean natives;

    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher launcher;
    public final AndroidGraphics graphics;
    private final GL10 gl10 = Mockito.mock(GL10.class);
    private int handles;
    /** While true, frames run without the main looper (as while an ad covers the app). */
    public boolean holdMainLooper;

    /** libGDX's desktop natives (Matrix4, Pixmap, buffers) exist for x86 only. */
    public static boolean nativesLoad() {
        if (natives == null) {
            try {
                GdxNativesLoader.load();
                natives = true;
            } catch (Throwable e) {
                GdxNativesLoader.disableNativesLoading = true;
                natives = false;
            }
        }
        return natives;
    }

    public static void assumeNatives() {
        Assume.assumeTrue("libGDX 1.5.5 ships no natives for " + System.getProperty("os.arch"), nativesLoad());
    }

    /** Starts AndroidLauncher (create, start, resume) on a fresh game state. */
    public GameHost() {
        nativesLoad();
        SaveData.highscores = null;
        SaveData.stars = null;
        SaveData.items = null;
        SaveData.adShowing = false;
        SaveData.pending = false;
        AndroidLauncher.interstitialPending = false;
        Assets.loading = false;
        SaveData.uploadedStage = SaveData.uploadedStar = 0;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A device has an id, which the profile is saved under; Robolectric's has none.
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        if (phone.getDeviceId() == null)
            shadowOf(phone).setDeviceId("358240051111110");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        controller = Robolectric.buildActivity(AndroidLauncher.class).create().start().resume();
        launcher = controller.get();
        graphics = (AndroidGraphics) launcher.getGraphics();
        idle();
    }

    /** The surface comes up: MainGame.create and resize run. */
    public GameHost surface() {
        GL20 gl = Mockito.mock(GL20.class, invocation -> {
            switch (invocation.getMethod().getName()) {
            case "glCreateShader":
            case "glCreateProgram":
                return ++handles;
            case "glGetShaderiv":
            case "glGetProgramiv":
                int name = invocation.getArgument(1);
                if (name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS)
                    ((IntBuffer) invocation.getArgument(2)).put(0, 1);
                return null;
            case "glCheckFramebufferStatus":
                return GL20.GL_FRAMEBUFFER_COMPLETE;
            default:
                return Answers.RETURNS_DEFAULTS.answer(invocation);
            }
        });
        Gdx.gl = Gdx.gl20 = gl;
        graphics.onSurfaceChanged(gl10, 720, 1280);
        return this;
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One frame of the GL thread, about 16 ms apart. */
    public void frame() {
        try {
            Thread.sleep(16);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        graphics.onDrawFrame(gl10);
        if (!holdMainLooper)
            idle();
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++)
            frame();
    }

    /** Runs frames until the condition holds; fails after ten seconds. */
    public void runUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            frame();
        }
    }

    public Screen screen() {
        return ((MainGame) launcher.getApplicationListener()).getScreen();
    }

    public void runUntilScreen(Class<? extends Screen> type) {
        runUntil(type.getSimpleName(), () -> type.isInstance(screen()));
    }

    private void motion(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger taps at a point of the 720x1280 space. */
    public void touch(float x, float y) {
        motion(MotionEvent.ACTION_DOWN, x, y);
        frame();
        motion(MotionEvent.ACTION_UP, x, y);
        frames(2);
    }

    /** A finger drags from one point to another in a few steps. */
    public void drag(float x1, float y1, float x2, float y2) {
        dragAndHold(x1, y1, x2, y2, "the drag", () -> true);
    }

    /** A finger drags, stays down until the condition holds, then lifts. */
    public void dragAndHold(float x1, float y1, float x2, float y2, String what, BooleanSupplier condition) {
        motion(MotionEvent.ACTION_DOWN, x1, y1);
        frame();
        for (int i = 1; i <= 4; i++) {
            motion(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
            frame();
        }
        runUntil(what, condition);
        motion(MotionEvent.ACTION_UP, x2, y2);
        frames(2);
    }

    /**
     * From the menu through the taps a player makes: Play, the level map (its daily bonus popup
     * closed), level index (0-19, first page), Play; returns the level as it opens.
     */
    public GameScreen level(int index) {
        runUntilScreen(MenuScreen.class);
        touch(360, 670);
        runUntilScreen(GameScreen2.class);
        frames(10);
        if ((Boolean) ReflectionHelpers.getField(screen(), "dailyBonus"))
            touch(360, 1100);
        touch(110 + index % 4 * 170, 250 + index / 4 * 170);
        Object play = ReflectionHelpers.getField(screen(), "playButton");
        runUntil("the level panel", () -> (Integer) ReflectionHelpers.getField(play, "drawn") != 0);
        touch(360, 1000);
        runUntilScreen(GameScreen.class);
        return (GameScreen) screen();
    }

    /** The shader programs the game holds: one for each screen's batch until it is disposed. */
    public static int shaders() {
        ObjectMap<Object, Array<ShaderProgram>> shaders = ReflectionHelpers.getStaticField(ShaderProgram.class, "shaders");
        return shaders.get(Gdx.app).size;
    }

    public void back() {
        View view = graphics.getView();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(2);
    }
}
