package com.zenneria.zenneria.util;

import java.security.MessageDigest;

/**
 * Builds the API key: the MD5 digest of a string as lowercase hex.
 */
public final class Encryptor {
	private Encryptor() {
	}

	/**
	 * Lowercase hex MD5 of text (UTF-8), or "" when it cannot be computed.
	 */
	public static String encrypt(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < digest.length; i++)
				hex.append(String.format("%02x", digest[i] & 0xff));
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
