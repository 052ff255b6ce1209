/*
 * Serializable holder of named values in a lazily created Hashtable, plus ready and checking
 * flags. Each typed getter casts the stored value and returns 0, "" or null when the key is
 * absent. A value stored with a different type makes that getter throw ClassCastException.
 */
package com.ralvitra.reg;

import java.io.Serializable;
import java.sql.Date;
import java.util.Hashtable;

public class RegKey implements Serializable {

	private static final long serialVersionUID = 717875367283361273L;

	private boolean ready = false;

	private Hashtable keys;

	private boolean checking = false;

	public RegKey() {

	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean b) {
		this.ready = b;
	}

	public boolean isChecking() {
		return checking;
	}

	public void setChecking(boolean b) {
		this.checking = b;
	}

	/**
	 * Created on first access, so a new instance has no table until a key is read or set.
	 */
	protected Hashtable getKeys() {
		if (keys == null)
			keys = new Hashtable();
		return keys;
	}

	public int getKeyI(String l_key) {
		if (getKeys().get(l_key) != null)
			return ((Integer) getKeys().get(l_key)).intValue();
		else
			return 0;
	}

	public String getKeyS(String l_key) {
		if (getKeys().get(l_key) != null)
			return (String) getKeys().get(l_key);
		else
			return "";
	}

	public long getKeyL(String l_key) {
		if (getKeys().get(l_key) != null)
			return ((Long) getKeys().get(l_key)).longValue();
		else
			return 0;
	}

	public java.sql.Date getKeyD(String l_key) {
		if (getKeys().get(l_key) != null)
			return (java.sql.Date) getKeys().get(l_key);
		else
			return null;
	}

	/**
	 * Hashtable rejects a null key or value with NullPointerException.
	 */
	public void setKey(String l_key, Object l_value) {
		getKeys().put(l_key, l_value);
	}

}
