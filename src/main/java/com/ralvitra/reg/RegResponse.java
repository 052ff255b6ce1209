/*
 * Serializable reply carrying a RegKey and a RegException; the exception flag and the exception
 * object are set independently, and nothing here ties one to the other.
 */
package com.ralvitra.reg;

import java.io.Serializable;

public class RegResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean exception;

	private RegException regException;

	private RegKey regkey;

	public RegException getRegException() {
		return regException;
	}

	public RegKey getRegkey() {
		return regkey;
	}

	public boolean isException() {
		return exception;
	}

	public void setException(boolean newException) {
		this.exception = newException;
	}

	public void setRegException(RegException exception) {
		this.regException = exception;
	}

	public void setRegkey(RegKey key) {
		this.regkey = key;
	}

}
