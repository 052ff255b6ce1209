/*
 * Criteria holder with a whitelist id, a description and an IP address, whose text getters return
 * trimmed values or an empty string when unset. Whitelist.findByCR reads only the inherited search
 * text, not these fields.
 */
package com.ralvitra.common;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;

public class WhitelistCR extends CRAdapter {
	private long id_whitelist;
	private String descrizione;
	private String ipAddress;

	public WhitelistCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}



	public WhitelistCR() {}

	public void setId_whitelist(long newId_whitelist) {
		id_whitelist = newId_whitelist;
	}

	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	}

	public void setIpAddress(String newIpAddress) {
		ipAddress = newIpAddress;
	}

	public long getId_whitelist() {
		return id_whitelist;
	}


	public String getDescrizione() {
		return descrizione==null?"":descrizione.trim();
	}

	public String getIpAddress() {
		return ipAddress==null?"":ipAddress.trim();
	}

}
