/*
 * Search criteria for access records, adding an access id and a table flag to CRAdapter; both
 * constructors set flgTabella to -1 rather than leaving it 0.
 */
package com.ralvitra.common;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;

public class AccessCR extends CRAdapter {

	private String id_access;
	private long flgTabella;

	public AccessCR(ApplParmFull newAp) {
		super(newAp);
		flgTabella = -1;
	}

	public AccessCR() {
		super();
		flgTabella = -1;
	}

	public String getId_access() {
		return id_access;
	}

	public void setId_access(String id_access) {
		this.id_access = id_access;
	}

	public long getFlgTabella() {
		return flgTabella;
	}

	public void setFlgTabella(long flgTabella) {
		this.flgTabella = flgTabella;
	}

}
