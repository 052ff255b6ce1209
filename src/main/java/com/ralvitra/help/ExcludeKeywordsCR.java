/*
 * Carries search criteria for EXCLUDE_KEYWORDS lookups, an id and a key read back trimmed with
 * null as empty; the search text that findByCR tokenizes is inherited.
 */
package com.ralvitra.help;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;

public class ExcludeKeywordsCR extends CRAdapter {

	// Main table parameters
	private String id_excludeKeywords;

	public ExcludeKeywordsCR(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}
	
	public ExcludeKeywordsCR()
	{
		super();
	}
	
	public void setId_excludeKeywords(String newId_excludeKeywords)
	{
		this.id_excludeKeywords = newId_excludeKeywords;
	}
	
	public String getId_excludeKeywords()
	{
		return id_excludeKeywords==null ? "":id_excludeKeywords.trim();
	}
	private String theKey;

	public String getTheKey()
	{
		// Uses the base's AB_EMPTY_STRING for null, where getId_excludeKeywords uses a literal
		// empty string.
		return theKey == null ? AB_EMPTY_STRING : theKey.trim();
	}

	public void setTheKey(String theKey)
	{
		this.theKey = theKey;
	}
}
