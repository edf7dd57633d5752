/*
 * Hashes the UTF-8 bytes of a string with MD5 and hex-encodes the 16-byte digest through
 * Crypto.encode, giving 32 lowercase characters.
 */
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
			return Crypto.encode(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			// The empty string is returned rather than thrown, so callers receive "" as the key
			// when hashing fails.
			return "";
		}
	}
}
