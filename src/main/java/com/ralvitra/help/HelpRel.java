/*
 * Maps HELP_REL rows onto a DBAdapter bean; each row is a directed "see also" link from help
 * id_help to help id_help1. One query loads the link for an exact pair into this bean. Another
 * pages through all links leaving one help, ordered by id_helpRel. Errors drop the pooled
 * connection and go to handleDebug.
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
 * Table bean for HELP_REL: collegamento "vedi anche" dall'help id_help all'help id_help1.
 */
public class HelpRel extends DBAdapter implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id_helpRel;
	private long id_help;
	private long id_help1;

	/**
	 * Crea bean record di tipo "HelpRel"
	 */
	public HelpRel(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public HelpRel() {
		super();
	}

	public void setId_helpRel(long newId_helpRel) {
		this.id_helpRel = newId_helpRel;
	}

	public long getId_helpRel() {
		return id_helpRel;
	}

	public long getId_help() {
		return id_help;
	}

	public long getId_help1() {
		return id_help1;
	}

	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}

	protected void deleteCascade() {
	}

	public void findById_helpId_help1(long l_id_help, long l_id_help1) {
		String s_Sql_Find = "select  A.* from HELP_REL AS A";
		WcString wc = new WcString();
		wc.addWc("A.id_help=?");
		// Both columns are matched in order, so looking up (5, 9) does not find a link stored as
		// (9, 5).
		wc.addWc("A.id_help1=?");
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString());
			stmt.setLong(1, l_id_help);
			stmt.setLong(2, l_id_help1);
			// Nothing is returned: the outcome is read from this bean's own state after the call.
			findFirstRecord(stmt);
		} catch (SQLException e) {
			removeCPConnection();
			handleDebug(e);
		}
	}

	public Vectumerator findById_help(long l_id_help, int nPage, int maxRows) {
		String s_Sql_Find = "select  A.* from HELP_REL AS A";
		// Sorting by the key keeps pages consistent between calls with different nPage values.
		String s_Sql_Order = " order by A.id_helpRel";
		WcString wc = new WcString();
		wc.addWc("A.id_help=?");
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			stmt.setLong(1, l_id_help);
			return findRows(stmt, nPage, maxRows);
		} catch (SQLException e) {
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
}
