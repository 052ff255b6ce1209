/*
 * Search criteria for user profiles, holding only a description filter that getDescrizioneS
 * returns trimmed, or as AB_EMPTY_STRING when unset.
 */
package com.ralvitra.common;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;

public class UserProfileCR extends CRAdapter {
	private String descrizioneS;

	public UserProfileCR() {}
	
	public UserProfileCR(ApplParmFull newAp) {
		super(newAp);
	}

	public String getDescrizioneS() {
		return descrizioneS == null ? AB_EMPTY_STRING : descrizioneS.trim();
	}

	public void setDescrizioneS(String descrizioneS) {
		this.descrizioneS = descrizioneS;
	}
}
