/*
 * Holds one EXCLUDE_KEYWORDS row with its id, language and key, and looks such rows up through the
 * DBAdapter base. findByKeyLang selects the row matching a language and key and hands the
 * statement to findFirstRecord. findByCR builds a LIKE condition from the criteria object's search
 * text, binds one parameter per token and returns a page of rows from findRows. Getters return
 * trimmed values, or an empty string for null.
 */
package com.ralvitra.help;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;
import com.ralvitra.db.WcString;
import com.ralvitra.util.StringTokenizer;
import com.ralvitra.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ExcludeKeywords extends DBAdapter implements Serializable {

	// Main table parameters
	private String id_excludeKeywords, lang;

	public ExcludeKeywords(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}
	
	public ExcludeKeywords()
	{
		super();
	}
	
	public void setId_excludeKeywords(String newId_excludeKeywords)
	{
		this.id_excludeKeywords = newId_excludeKeywords;
	}
	
	public void setLang(String newLang)
	{
		this.lang = newLang;
	}
	
	public String getId_excludeKeywords()
	{
		return id_excludeKeywords==null ? "":id_excludeKeywords.trim();
	}
	
	public String getLang()
	{
		return lang==null ? "":lang.trim();
	}
	
  @Override
  protected ResParm checkDeleteCascade()
  {
  	// Returns a ResParm built with true without checking any related rows.
  	ResParm rp = new ResParm(true);
  	
  	return rp;
  }

  /**
   * Left empty, so no dependent rows are removed before a delete.
   */
  @Override
  protected void deleteCascade()
  {	
  }
  
  public void findByKeyLang(String l_key, String lang)
	{ 

		String s_Sql_Find = "select DISTINCT A.* from EXCLUDE_KEYWORDS AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		wc.addWc("A.lang='" + prepareMySqlString(lang,false) + "'");
		wc.addWc("A.theKey='" + prepareMySqlString(l_key,false) + "'");
		
		try 
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// Loads the first matching row, if any; an SQLException goes to handleDebug and is not
			// rethrown.
			findFirstRecord(stmt);
		} 
		catch (SQLException e) 
		{
			handleDebug(e);
		}
	}
	private String theKey;

	public String getTheKey()
	{
		return theKey == null ? "" : theKey.trim();
	}

	public void setTheKey(String theKey)
	{
		this.theKey = theKey;
	}
	
	public Vectumerator findByCR(ExcludeKeywordsCR CR, int pageNumber, int pageRows)
	{
		String s_Sql_Find = "select DISTINCT A.* from EXCLUDE_KEYWORDS AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		// Search values, in the same order as their ? placeholders in the where clause.
		java.util.List<String> params = new java.util.ArrayList<String>();
		// Blank search text adds no condition on theKey, so every row can match.
		if(!CR.getSearchTxt().trim().isEmpty())
		{
			// Every space-separated token must match theKey. For example, "ab cd" gives
			// ((A.theKey like ?) and (A.theKey like ?)) with %ab%, %cd%.
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim()," ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) 
			{
				params.add("%" + st.nextToken() + "%");
				txt.append("(A.theKey like ?)");
				if(st.hasMoreTokens())
					txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		try 
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// JDBC indexes start at 1, so params.get(0) fills the first placeholder.
			for (int i = 0; i < params.size(); i++)
				stmt.setString(i + 1, params.get(i));
			// pageNumber and pageRows are passed on unchanged to findRows.
			return findRows(stmt, pageNumber, pageRows);
		} 
		catch (SQLException e) 
		{
			handleDebug(e);
		}
		// Reached only after an SQLException, so callers get an empty result rather than null.
		return AB_EMPTY_VECTUMERATOR;
	}
}
