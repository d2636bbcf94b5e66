/*
 * Reads game data from the internal data folder and reads and writes the player profile. Atlas
 * pages and stage files are decrypted through CipherInputStream in 8-byte reads, while tutorials
 * are read as plain text. saveProfile serialises SaveData fields as a run of <name:value> tags and
 * encrypts them with AES into profilePath + "profile". loadProfile decrypts that file, checks the
 * first tag against the device id, and parses each later tag back into SaveData. Keys come from
 * shiftBytes, which edits its array in place, so every caller builds a new array literal first.
 */
package com.ixdabex.effects;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DataFiles {
	public static String profilePath = "";

	public static Texture loadTexture(byte[] bytes) {
		// The Pixmap decodes the encoded image bytes. Texture uploads its pixels, after which the
		// Pixmap is no longer needed and is disposed.
		Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
		Texture texture = new Texture(pixmap);
		pixmap.dispose();
		return texture;
	}

	public static TextureAtlas.TextureAtlasData loadAtlas(String path) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
		// Returns null when the .atlas file is absent. Page images are flipped vertically,
		// matching flip = true.
		if (Gdx.files.internal("data/" + path + ".atlas").exists()) {
			boolean flip = true;
			TextureAtlas.TextureAtlasData data = new TextureAtlas.TextureAtlasData(Gdx.files.internal("data/" + path + ".atlas"), Gdx.files.internal("data/" + path + ".atlas").parent(), flip);

			for (int i = 0; i < data.getPages().size; i++) {
				String imagePath = path;
				String ext = joinChars(new char[] {});
				// Page 0 reads the bare path and later pages append their 1-based number, so "ui"
				// gives "ui", "ui2", "ui3".
				if (i > 0) {
					imagePath = path + (i + 1);
				}
				FileHandle file = Gdx.files.internal("data/" + imagePath + ext);
				if (file.exists()) {
					byte[] salt = {};
					SecretKeySpec key = null;
					key = new SecretKeySpec(shiftBytes(salt, 0), joinChars(new char[] {}));
					javax.crypto.Cipher cipher = Cipher.getInstance(joinChars(new char[] {}));
					cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key);
					InputStream iS = null;
					iS = file.read();
					CipherInputStream in = new CipherInputStream(iS, cipher);
					int numRead = 0;
					byte[] buf = new byte[8];
					// The output buffer is sized to the stored file's byte count, read separately
					// through readAssetBytes.
					byte[] outBuffer = new byte[readAssetBytes(imagePath + ext).length];
					int index = 0;
					while ((numRead = in.read(buf)) != -1) {
						for (int j = 0; j < numRead; j++) {
							outBuffer[index++] = buf[j];
						}
					}

					// Page textures are set only for image files that exist.
					data.getPages().get(i).texture = DataFiles.loadTexture(outBuffer);
					in.close();
				}
			}
			return data;
		} else {
			return null;
		}
	}

	public static String loadStage(int stageId) {
		// The file name is "stage" followed by the id, for example data/stages/stage12.
		String fileName = "stage" + stageId;
		try {
			FileHandle file = Gdx.files.internal("data/stages/" + fileName);
			if (file.exists()) {
				byte[] salt = {};

				SecretKeySpec key = null;
				key = new SecretKeySpec(shiftBytes(salt, 0), joinChars(new char[] {}));
				javax.crypto.Cipher cipher = Cipher.getInstance(joinChars(new char[] {}));
				cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key);
				InputStream iS = null;
				iS = file.read();
				CipherInputStream in = new CipherInputStream(iS, cipher);
				int numRead = 0;
				byte[] buf = new byte[8];
				String data = null;
				data = "";
				// Clears GameState.label as a side effect of loading a stage.
				GameState.label = null;
				while ((numRead = in.read(buf)) != -1) {
					data += new String(buf, 0, numRead);
				}

				in.close();
				// Braces and spaces are stripped, so "{1, 2}" becomes "1,2". Returns null when the
				// file is missing or any step throws, in which case the stack trace is printed.
				return data.replaceAll("\\{", "").replaceAll("\\}", "").replaceAll(" ", "");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Builds a String by appending each char in order.
	 */
	private static String joinChars(char[] chars) {
		String res = "";
		for (int i = 0; i < chars.length; i++) {
			res += chars[i];
		}
		return res;
	}

	public static void saveProfile() throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
		String plainText = "";
		plainText += "<device:" + SaveData.deviceId + ">";
		plainText += "<maxStage:" + SaveData.maxStage + ">";
		// Arrays are written with Arrays.toString and spaces removed, for example <stars:[3,0,2]>.
		plainText += "<highscores:" + Arrays.toString(SaveData.highscores).replaceAll(" ", "") + ">";
		plainText += "<stars:" + Arrays.toString(SaveData.stars).replaceAll(" ", "") + ">";
		plainText += "<items:" + Arrays.toString(SaveData.items).replaceAll(" ", "") + ">";
		plainText += "<freeSpin:" + SaveData.freeSpin + ">";
		plainText += "<lastSpin:" + SaveData.lastSpin.getTimeInMillis() + ">";
		plainText += "<uploadedStage:" + SaveData.uploadedStage + ">";
		plainText += "<uploadedStar:" + SaveData.uploadedStar + ">";
		// The boolean is stored as 1 or 0, which loadProfile reads back.
		if (SaveData.pending) {
			plainText += "<pending:1>";
		} else {
			plainText += "<pending:0>";
		}
		byte[] inputBytes = plainText.getBytes();
		FileOutputStream out = null;
		out = new FileOutputStream(profilePath + "profile");

		byte[] salt = { 12, 47, 5, 90, 33, 61, 18, 72, 29, 84, 3, 56, 41, 9, 66, 27 };

		SecretKeySpec key = null;
		key = new SecretKeySpec(shiftBytes(salt, 1), joinChars(new char[] { 'A', 'E', 'S' }));
		javax.crypto.Cipher cipher = Cipher.getInstance(joinChars(new char[] { 'A', 'E', 'S' }));
		cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key);
		CipherOutputStream outStream = new CipherOutputStream(out, cipher);
		int index = 0;
		// Plain bytes are written in chunks of at most 8. For example, 21 bytes go out as 8, 8 and
		// 5. close() lets the cipher stream write its final block.
		while (index < inputBytes.length) {
			int end = index + 8;
			if (inputBytes.length - index < 8) {
				end = inputBytes.length;
			}
			byte[] buf = new byte[end - index];
			for (int i = 0; i < buf.length; i++) {
				if (index >= end) {
					break;
				} else {
					buf[i] = inputBytes[index++];
				}
			}

			outStream.write(buf, 0, buf.length);
		}
		outStream.flush();
		outStream.close();

	}

	/**
	 * Type 1 subtracts each element's index, any other type adds it. The passed array itself is
	 * changed and returned, so {10,10,10} with type 1 becomes {10,9,8}.
	 */
	private static byte[] shiftBytes(byte[] salt, int type) {
		for (int i = 0; i < salt.length; i++) {
			if (type == 1) {
				salt[i] -= i;
			} else {
				salt[i] += i;
			}

		}
		return salt;
	}

	public static String loadTutorial(int id) {
		String fileName = "tutorial" + id;
		FileHandle file = Gdx.files.internal("data/tutorials/" + fileName);
		if (file.exists()) {
			// Tutorials are read unencrypted and cleaned the same way as stages.
			return new String(file.readBytes()).replaceAll("\\{", "").replaceAll("\\}", "").replaceAll(" ", "");
		} else {
			return null;
		}
	}

	public static void loadProfile() throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
		if (Gdx.files.local("profile").exists()) {
			FileInputStream iS = null;
			iS = new FileInputStream(profilePath + "profile");

			byte[] salt = { 12, 47, 5, 90, 33, 61, 18, 72, 29, 84, 3, 56, 41, 9, 66, 27 };

			SecretKeySpec key = null;
			key = new SecretKeySpec(shiftBytes(salt, 1), joinChars(new char[] { 'A', 'E', 'S' }));

			String data = null;
			data = "";

			javax.crypto.Cipher cipher = Cipher.getInstance(joinChars(new char[] { 'A', 'E', 'S' }));
			cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key);
			CipherInputStream in = new CipherInputStream(iS, cipher);
			int numRead = 0;
			byte[] buf = new byte[8];

			Boolean deviceMatch = false;

			while ((numRead = in.read(buf)) != -1) {
				data += new String(buf, 0, numRead);
				if (data.contains(">")) {
					// The first tag must hold the device id. Desktop builds accept any value,
					// while other platforms need it to equal SaveData.deviceId. Otherwise the
					// profile is reset and reading stops.
					if (!deviceMatch) {
						if (data.contains("device")) {
							if (Gdx.app.getType() == ApplicationType.Desktop) {
								deviceMatch = true;
							} else if (data.substring(data.indexOf(":") + 1, data.indexOf(">")).equals(SaveData.deviceId)) {
								deviceMatch = true;
							} else {
								Gdx.app.log("Profile", "device id not match.");
								SaveData.reset();
								break;
							}
						} else {
							Gdx.app.log("Profile", "device id not found.");
							SaveData.reset();
							break;
						}
					} else {

						// Tags are matched by prefix, and the value is the text between the first
						// ':' and the first '>'.
						if (data.startsWith("<freeSpin")) {
							SaveData.freeSpin = Integer.parseInt(data.substring(data.indexOf(":") + 1, data.indexOf(">")));
						} else if (data.startsWith("<pending")) {
							if (Integer.parseInt(data.substring(data.indexOf(":") + 1, data.indexOf(">"))) == 1) {
								SaveData.pending = true;
							} else {
								SaveData.pending = false;
							}
						} else if (data.startsWith("<uploadedStage")) {
							SaveData.uploadedStage = Integer.parseInt(data.substring(data.indexOf(":") + 1, data.indexOf(">")));
						} else if (data.startsWith("<uploadedStar")) {
							SaveData.uploadedStar = Integer.parseInt(data.substring(data.indexOf(":") + 1, data.indexOf(">")));
						} else if (data.startsWith("<lastSpin")) {
							SaveData.lastSpin.setTimeInMillis(Long.parseLong(data.substring(data.indexOf(":") + 1, data.indexOf(">"))));
						} else if (data.startsWith("<maxStage")) {
							SaveData.maxStage = Integer.parseInt(data.substring(data.indexOf(":") + 1, data.indexOf(">")));
						} else if (data.startsWith("<stars")) {
							// Array length follows the stored list, so "[3,0,2]" gives {3,0,2}.
							// Entries that fail to parse print a trace and stay 0.
							String[] starsStr = data.substring(data.indexOf(":") + 1, data.indexOf(">")).replaceAll("\\[", "").replaceAll("\\]", "").split(",");
							SaveData.stars = new int[starsStr.length];
							for (int i = 0; i < SaveData.stars.length; i++) {
								try {
									SaveData.stars[i] = Integer.parseInt(starsStr[i]);
								} catch (NumberFormatException nfe) {
									nfe.printStackTrace();
								}
							}
						} else if (data.startsWith("<highscores")) {
							String[] hsStr = data.substring(data.indexOf(":") + 1, data.indexOf(">")).replaceAll("\\[", "").replaceAll("\\]", "").split(",");
							SaveData.highscores = new int[hsStr.length];
							for (int i = 0; i < SaveData.highscores.length; i++) {
								try {
									SaveData.highscores[i] = Integer.parseInt(hsStr[i]);
								} catch (NumberFormatException nfe) {
									nfe.printStackTrace();
								}
							}
						} else if (data.startsWith("<items")) {
							String[] itemStr = data.substring(data.indexOf(":") + 1, data.indexOf(">")).replaceAll("\\[", "").replaceAll("\\]", "").split(",");
							SaveData.items = new int[itemStr.length];
							for (int i = 0; i < SaveData.items.length; i++) {
								try {
									SaveData.items[i] = Integer.parseInt(itemStr[i]);
								} catch (NumberFormatException nfe) {
									nfe.printStackTrace();
								}
							}
						}
					
					}
					data = data.substring(data.indexOf(">")+1, data.length());
				}
			}
			in.close();
		} else {
			Gdx.app.log("Profile", "profile not found.");
			// A missing profile starts from the defaults in SaveData.reset.
			SaveData.reset();
		}
	}

	/**
	 * Reads a whole file from the internal data folder.
	 */
	public static byte[] readAssetBytes(String path) {
		return Gdx.files.internal("data/" + path).readBytes();
	}

}
