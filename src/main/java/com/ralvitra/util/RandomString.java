/*
 * Builds random strings of a fixed length, each character drawn uniformly from the 62 letters and
 * digits through one shared SecureRandom.
 */
package com.ralvitra.util;

import java.security.SecureRandom;

/**
 * Stringa casuale alfanumerica (password generate, chiavi segrete).
 */
public class RandomString {

	private static final String SYMBOLS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	private final int length;

	public RandomString(int length) {
		this.length = length;
	}

	public String nextString() {
		// A negative length makes this constructor throw; a length of zero returns an empty
		// string.
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(SYMBOLS.charAt(RANDOM.nextInt(SYMBOLS.length())));
		}
		return sb.toString();
	}
}
