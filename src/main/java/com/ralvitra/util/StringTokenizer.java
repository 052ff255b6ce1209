package com.ralvitra.util;

import java.util.ArrayList;
import java.util.NoSuchElementException;

/**
 * Splits like java.util.StringTokenizer: every character of delim is a delimiter and a run of
 * delimiters counts as one, so there are no empty tokens, not even after a trailing delimiter.
 * It adds random access: countToken() and getToken(int) (0-based) ignore how far nextToken() has
 * gone, and getToken gives null past the end.
 */
public class StringTokenizer {

	private final ArrayList<String> tokens = new ArrayList<String>();
	private int current = 0;

	public StringTokenizer(String str, String delim) {
		java.util.StringTokenizer st = new java.util.StringTokenizer(str, delim);
		while (st.hasMoreTokens()) {
			tokens.add(st.nextToken());
		}
	}

	/**
	 * Fixed-width record: columns holds the width of each field, in order. Each token is trimmed of
	 * its padding; a line shorter than the layout gives only the fields it reaches.
	 */
	public StringTokenizer(String str, long[] columns) {
		int start = 0;
		for (int i = 0; i < columns.length && start < str.length(); i++) {
			int end = (int) Math.min(str.length(), start + columns[i]);
			tokens.add(str.substring(start, end).trim());
			start = end;
		}
	}

	public boolean hasMoreTokens() {
		return current < tokens.size();
	}

	public String nextToken() {
		if (!hasMoreTokens())
			throw new NoSuchElementException();
		return tokens.get(current++);
	}

	public int countToken() {
		return tokens.size();
	}

	public String getToken(int index) {
		return index >= 0 && index < tokens.size() ? tokens.get(index) : null;
	}
}
