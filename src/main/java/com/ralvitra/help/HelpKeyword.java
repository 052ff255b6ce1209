/*
 * Holds one search keyword of a help entry, per language, as a DBAdapter bean filled through its
 * setters. Besides the row operations it inherits, it can remove every keyword of one help with a
 * single delete statement.
 */
package com.ralvitra.help;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;
import com.ralvitra.db.WcString;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Table bean for HELP_KEYWORD: parole chiave di un help, per la ricerca.
 */
public class HelpKeyword extends DBAdapter implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id_helpKeyword;
	private long id_help;
	private String lang;
	private String theKey;

	/**
	 * Crea bean record di tipo "HelpKeyword"
	 */
	public HelpKeyword(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public HelpKeyword() {
		super();
	}

	public void setId_help(long newId_help) {
		this.id_help = newId_help;
	}

	public void setLang(String newLang) {
		this.lang = newLang;
	}

	public void setTheKey(String newTheKey) {
		this.theKey = newTheKey;
	}

	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}

	protected void deleteCascade() {
	}

	/**
	 * Cancella tutte le keyword dell'help
	 */
	public ResParm deleteByHelp(long l_id_help) {
		String s_Sql_Delete = "delete from HELP_KEYWORD";
		WcString wc = new WcString();
		wc.addWc("id_help=?");
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Delete + wc.toString());
			stmt.setLong(1, l_id_help);
			// The ResParm from delete is passed back unchanged. On SQLException the pooled
			// connection is removed first and a false ResParm carrying the exception is returned,
			// so the caller learns of the failure without a throw.
			return delete(stmt);
		} catch (SQLException e) {
			removeCPConnection();
			handleDebug(e);
			return new ResParm(false, e);
		}
	}
}
