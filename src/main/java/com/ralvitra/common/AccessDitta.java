/*
 * Database bean for ACCESS_DITTA rows: an id, the id of an Access record, three attribute strings,
 * a description and a safe-update flag, with a lazily resolved Access. String getters turn null
 * into an empty string and trim. findByCR builds a word-by-word LIKE search from the criteria's
 * search text and returns a page of rows through findRows.
 */
package com.ralvitra.common;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;
import com.ralvitra.db.WcString;
import com.ralvitra.util.StringTokenizer;
import com.ralvitra.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AccessDitta extends DBAdapter implements Serializable {

	private static final long serialVersionUID = -1022126863968745800L;
	private long id_accessDitta;
	private String id_access;
	private String attr1Maiuscoli;
	private String attrMaiuscoli;
	private String attrMinuscoli;
	private String descrizione;
	private long flgSafeUpdate;

	private Access access;

	public AccessDitta(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public AccessDitta() {
		super();
	}

	public void setId_accessDitta(long newId_accessDitta) {
		id_accessDitta = newId_accessDitta;
	}

	/**
	 * Clearing the cached Access makes the next getAccess resolve it again from the new id,
	 * instead of passing the old object to getSecondaryObject.
	 */
	public void setId_access(String newId_access) {
		id_access = newId_access;
		setAccess(null);
	}

	public void setAttr1Maiuscoli(String newAttr1Maiuscoli) {
		attr1Maiuscoli = newAttr1Maiuscoli;
	}

	public void setAttrMaiuscoli(String newAttrMaiuscoli) {
		attrMaiuscoli = newAttrMaiuscoli;
	}

	public void setAttrMinuscoli(String newAttrMinuscoli) {
		attrMinuscoli = newAttrMinuscoli;
	}

	@Override
	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	}

	public void setFlgSafeUpdate(long newFlgSafeUpdate) {
		flgSafeUpdate = newFlgSafeUpdate;
	}

	public long getId_accessDitta() {
		return id_accessDitta;
	}

	public String getId_access() {
		return id_access == null ? "" : id_access.trim();
	}

	public String getAttr1Maiuscoli() {
		return attr1Maiuscoli == null ? "" : attr1Maiuscoli.trim();
	}

	public String getAttrMaiuscoli() {
		return attrMaiuscoli == null ? "" : attrMaiuscoli.trim();
	}

	public String getAttrMinuscoli() {
		return attrMinuscoli == null ? "" : attrMinuscoli.trim();
	}

	@Override
	public String getDescrizione() {
		return descrizione == null ? "" : descrizione.trim();
	}

	public long getFlgSafeUpdate() {
		return flgSafeUpdate;
	}

	public void setAccess(Access newAccess) {
		access = newAccess;
	}

	public Access getAccess() {
		// The result of getSecondaryObject is kept in the field and passed back on the next call,
		// keyed by the trimmed id_access.
		access = (Access) getSecondaryObject(access, Access.class,
				getId_access());
		return access;
	}

	@Override
	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}

	@Override
	protected void deleteCascade() {
	}

	public Vectumerator<? extends DBAdapter> findByCR(AccessDittaCR CR, int pageNumber,
			int pageRows) {

		String s_Sql_Find = "select  A.* from ACCESS_DITTA AS A";
		// No ORDER BY is added, so rows come in whatever order the database returns them.
		String s_Sql_Order = "";
		WcString wc = new WcString();
		// values bound to the "?" placeholders, in order
		List<String> params = new ArrayList<>();

		// Look for the search pattern ...
		if (!CR.getSearchTxt().trim().isEmpty()) {
			// Every space-separated word must match, either in descrizione or in id_access; blank
			// search text adds no condition. For "ros mar" the clause is ((A.descrizione like ? or
			// A.id_access like ?) and (...)) with params %ros%, %ros%, %mar%, %mar%.
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(),
					" ");
			StringBuffer txt = new StringBuffer("(");

			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				txt.append("(A.descrizione like ? or A.id_access like ?)");
				params.add("%" + token + "%");
				params.add("%" + token + "%");
				if (st.hasMoreTokens())
					txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}

		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			// JDBC parameters are 1-based, so list index i binds placeholder i + 1.
			for (int i = 0; i < params.size(); i++)
				stmt.setString(i + 1, params.get(i));
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			// On failure the connection is dropped through removeCPConnection, the error goes to
			// handleDebug and the caller gets the shared empty result.
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

}
