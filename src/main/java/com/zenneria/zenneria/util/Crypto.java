/*
 * Encrypts strings with AES in CBC mode under a key and IV built once per instance, and turns
 * bytes into hex text. encrypt pads the UTF-8 bytes itself because the cipher is asked for
 * NoPadding. encode then gives the result as a string.
 */
package com.zenneria.zenneria.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC helper. The text is zero-padded to whole 16-byte blocks, so any string encrypts without
 * an exception.
 */
public class Crypto {
	// Placeholders: the real key and IV are not part of this tree.
	private static final String KEY = "KEY_PLACEHOLDER_";
	private static final String IV = "IV__PLACEHOLDER_";

	private SecretKeySpec keySpec;
	private IvParameterSpec ivSpec;

	public Crypto() {
		keySpec = new SecretKeySpec(KEY.getBytes(), "AES");
		ivSpec = new IvParameterSpec(IV.getBytes());
	}

	public byte[] encrypt(String text) throws Exception {
		// With NoPadding, doFinal throws IllegalBlockSizeException unless the input length is a
		// multiple of 16; padZeros guarantees that.
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
		return cipher.doFinal(padZeros(text.getBytes("UTF-8")));
	}

	// Pads with zero bytes up to the next multiple of 16 (the AES block size).
	private static byte[] padZeros(byte[] data) {
		// Rounds up to a multiple of 16: 20 bytes gives (20+15)/16*16 = 32; 16 gives 16 with no
		// extra block; 0 gives 0, so an empty string encrypts to an empty array. The new array
		// starts zeroed, so the tail is zero bytes.
		int length = (data.length + 15) / 16 * 16;
		byte[] padded = new byte[length];
		System.arraycopy(data, 0, padded, 0, data.length);
		return padded;
	}

	/**
	 * Lowercase hex of data, two digits a byte; null for null.
	 */
	public static String encode(byte[] data) {
		if (data == null)
			return null;
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < data.length; i++)
			hex.append(String.format("%02x", data[i] & 0xff));
		return hex.toString();
	}
}
