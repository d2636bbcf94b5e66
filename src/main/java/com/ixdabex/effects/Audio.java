/*
 * Plays sound effects and background music from clips held in Assets, and keeps the sound and
 * music on/off flags in a libGDX Preferences store. load must run first because it creates prefs,
 * which toggleSound and toggleMusic write through; on first launch it stores both flags as true.
 * playSound maps an integer id to a clip. Id 8 starts the looping roll sound and keeps its loop
 * id, so setSoundPitch can retune it and stopSound(8) can end it.
 */
package com.ixdabex.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.TimeUtils;

public class Audio {
    public static boolean soundEnabled;

    public static boolean musicEnabled;

    private static Preferences prefs;

	/**
	 * loopId is the handle from the last id-8 loop call; lastClickTime is one cooldown deadline
	 * shared by ids 10 and 11.
	 */
	private static long loopId, lastClickTime;

	public static float volume = 0.6f;

	public static void load() {
		prefs = Gdx.app.getPreferences("lcm-preferences");
		if (!prefs.contains("sound")) {
			prefs.putBoolean("sound", true);
			prefs.putBoolean("music", true);

			prefs.flush();
		}
		soundEnabled = prefs.getBoolean("sound");
		musicEnabled = prefs.getBoolean("music");
	}

	public static void startMusic(int type) {
		if (musicEnabled) {
			Assets.bgMusic.play();
			Assets.bgMusic.setVolume(0.5f);
			Assets.bgMusic.setLooping(true);
		}
	}

	// always applies to the looping roll sound
	public static void setSoundPitch(int type, float pitch) {
		if (soundEnabled) {
			Assets.rollSound.setPitch(loopId, pitch);
		}

	}

    public static void toggleSound() {
        prefs.putBoolean("sound", !soundEnabled);
        prefs.flush();
        // The flag is read back from prefs rather than negated in place, so the field always
        // equals the stored value.
        soundEnabled = prefs.getBoolean("sound");
    }

    public static void playSound(final int id) {
        if (soundEnabled) {
        	switch (id) {
			case 0:
				Assets.dropSound.play(0.7f);				
				break;
			case 1:
				Assets.matchSound.play(0.7f);
				break;
			case 2:
				Assets.buttonSound.play(0.7f);
				break;
			case 3:
				Assets.linearMatchSound.play(0.7f);
				break;
			case 4:
				Assets.explodeSound.play(0.7f);
				break;
			case 5:
				Assets.gummiSound.play(0.7f);
				break;
			case 6:
				Assets.crackSound.play(0.7f);
				break;
			case 7:
				Assets.starSound.play(0.7f);
				break;
			case 8:
				loopId = Assets.rollSound.loop();
				break;
			case 9:
				Assets.winSound.play(0.7f);
				break;
			case 10:
				// Ids 10 and 11 share one 200 ms window: playing either at time t blocks both
				// until t + 200.
				if (lastClickTime < TimeUtils.millis()) {
					Assets.jellySound.play(0.7f);
					lastClickTime = TimeUtils.millis() + 200;
				}				
				break;
			case 11:
				if (lastClickTime < TimeUtils.millis()) {
					Assets.gumSound.play(0.7f);
					lastClickTime = TimeUtils.millis() + 200;
				}				
				break;
			}
        }
    }

    public static void toggleMusic() {
        prefs.putBoolean("music", !musicEnabled);
        prefs.flush();
        musicEnabled = prefs.getBoolean("music");
        if (musicEnabled == false) {
			Assets.bgMusic.stop();
        } else {
			Assets.bgMusic.play();
            Assets.bgMusic.setVolume(0.5f);
            Assets.bgMusic.setLooping(true);
        }
    }

	public static void stopSound(int type) {
		switch (type) {
		case 8:
			Assets.rollSound.stop();
			break;
		}
	}
}
