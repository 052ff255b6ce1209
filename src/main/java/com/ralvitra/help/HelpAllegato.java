/*
 * Maps rows of HELP_ALLEGATO, the files attached to a help entry, onto a DBAdapter bean. A lookup
 * by help id and file name loads one row into this bean. A paged query by help id returns the
 * attachments as a Vectumerator sorted by file name. Both queries bind their parameters in the
 * order their conditions are added. On SQLException they drop the pooled connection before handing
 * the error to handleDebug.
 */
package com.ralvitra.help;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;
import com.ralvitra.db.WcString;
import com.ralvitra.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Table bean for HELP_ALLEGATO: file allegati a un help.
 */
public class HelpAllegato extends DBAdapter implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id_helpAllegato;
	private long id_help;
	private String nomeFile;

	/**
	 * Crea bean record di tipo "HelpAllegato"
	 */
	public HelpAllegato(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public HelpAllegato() {
		super();
	}

	public long getId_helpAllegato() {
		return id_helpAllegato;
	}

	public long getId_help() {
		return id_help;
	}

	public String getNomeFile() {
		// Null reads as an empty string and other values are trimmed, so " a.pdf " gives "a.pdf".
		return (nomeFile == null) ? "" : nomeFile.trim();
	}

	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}

	protected void deleteCascade() {
	}

	public void findByHelpNomeFile(long l_id_help, String l_nomeFile) {
		String s_Sql_Find = "select  A.* from HELP_ALLEGATO AS A";
		WcString wc = new WcString();
		wc.addWc("A.id_help=?");
		wc.addWc("A.nomeFile=?");
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString());
			stmt.setLong(1, l_id_help);
			stmt.setString(2, l_nomeFile);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			removeCPConnection();
			handleDebug(e);
		}
	}

	public Vectumerator findById_help(long l_id_help, int nPage, int maxRows) {
		String s_Sql_Find = "select  A.* from HELP_ALLEGATO AS A";
		String s_Sql_Order = " order by A.nomeFile";
		WcString wc = new WcString();
		wc.addWc("A.id_help=?");
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			stmt.setLong(1, l_id_help);
			return findRows(stmt, nPage, maxRows);
		} catch (SQLException e) {
			removeCPConnection();
			handleDebug(e);
			// Returning an empty Vectumerator rather than null lets callers iterate the result
			// even after a failure.
			return AB_EMPTY_VECTUMERATOR;
		}
	}
}
