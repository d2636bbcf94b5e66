/*
 * Holds the player's progress as static fields shared by the whole game. DataFiles.loadProfile
 * fills them or reset supplies defaults, and DataFiles.saveProfile writes them back.
 */
package com.ixdabex.effects;

import com.badlogic.gdx.Gdx;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import javax.crypto.NoSuchPaddingException;

public class SaveData {
	public static String deviceId = "";
	public static int maxStage;
	public static Calendar lastSpin = Calendar.getInstance();
	public static int freeSpin;
	public static boolean pending = false;
	public static boolean adShowing = false;
	public static int uploadedStage;
	public static int uploadedStar;
	public static int[] highscores;
	public static int[] stars;
	public static int[] items;
	public static boolean newGame = false;
	public static int played;

	/**
	 * Sets 100 stage slots for high scores and stars, and four item slots with the first three set
	 * to 1. deviceId, lastSpin and the uploaded values are left as they are.
	 */
	public static void reset() {
		maxStage = 0;
		highscores = new int[100];
		stars = new int[100];
		items = new int[4];
		items[0] = 1;
		items[1] = 1;
		items[2] = 1;
		freeSpin = 0;
		pending = false;
		newGame = true;
	}


	public static void ensureLoaded() {
	
		// Loads only while an array is still null. If a load error leaves them null, a later call
		// tries again. Exceptions are printed, not thrown.
		if(highscores == null || stars == null || items == null) {
			try {
				Gdx.app.log("Profile", "loading game save");
				DataFiles.loadProfile();
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// played comes from preferences and is 0 when the key is absent.
			played = Gdx.app.getPreferences("lcm-preferences").getInteger("played");
		}
	}

	public static void save() {
		// Failures are printed and swallowed, so callers cannot tell whether the save succeeded.
		try {
			Gdx.app.log("Profile", "game saving");
			DataFiles.saveProfile();
			Gdx.app.log("Profile", "game saved");
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
