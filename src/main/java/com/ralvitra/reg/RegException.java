/*
 * Checked exception with a message; the wrapping constructor keeps only the message, not the
 * cause.
 */
package com.ralvitra.reg;

public class RegException extends Exception {

	private static final long serialVersionUID = 1L;

	public RegException(String msg) {
		super(msg);
	}

	public RegException(Exception e) {
		super(e.getMessage());
	}

}
