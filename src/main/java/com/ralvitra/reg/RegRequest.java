/*
 * Serializable pair of a command code and a RegKey; cmd starts at 0, which matches neither command
 * constant in RegKeyC.
 */
package com.ralvitra.reg;

import java.io.Serializable;

public class RegRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private int cmd = 0;

	private RegKey regkey;

	public int getCmd() {
		return cmd;
	}

	public RegKey getRegkey() {
		return regkey;
	}

	public void setCmd(int i) {
		cmd = i;
	}

	public void setRegkey(RegKey key) {
		regkey = key;
	}

}
