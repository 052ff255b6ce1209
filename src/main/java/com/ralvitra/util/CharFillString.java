/*
 * Pads a string to a fixed width by joining a prefix of a constant run of spaces or zeros before
 * or after it, so zeroFillStringLeft("42", 5) takes three zeros and returns "00042".
 */
package com.ralvitra.util;

/*
 * Utility per mettere il carattere di padding negli spazi di una stringa
 */

public class CharFillString {
	private static final String ZERO = "0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";
	private static final String SPACE = "                                                                                                                                                                              ";

	/**
	 * Each method requires source.length() <= len and a gap no longer than the pad constant, or
	 * substring throws StringIndexOutOfBoundsException; equal lengths add nothing.
	 */
	public static String spaceFillStringRight(String source, int len) {
		return new StringBuilder().append(source)
				.append(SPACE.substring(0, len - source.length())).toString();
	}

	public static String spaceFillStringLeft(String source, int len) {
		return new StringBuilder().append(
				SPACE.substring(0, len - source.length())).append(source)
				.toString();
	}

	public static String zeroFillStringLeft(String source, int len) {
		return new StringBuilder().append(
				ZERO.substring(0, len - source.length())).append(source)
				.toString();
	}

}
