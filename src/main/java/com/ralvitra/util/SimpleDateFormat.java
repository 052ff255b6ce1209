package com.ralvitra.util;

/**
 * java.text.SimpleDateFormat with the pattern of the Italian date.
 */
public class SimpleDateFormat extends java.text.SimpleDateFormat {

	private static final long serialVersionUID = 1L;

	public static final String ITALIAN_DF = "dd/MM/yyyy";

	public SimpleDateFormat(String pattern) {
		super(pattern);
	}
}
