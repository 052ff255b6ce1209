/*
 * Database bean for ACCESS_GROUP_ACCESS rows, each linking one access id to one AccessGroup with a
 * numeric flgRW. Both linked objects are resolved lazily and cached, and the setters for their ids
 * clear the cache. findByAccessGroup lists a group's links sorted by the linked access's
 * description, and findByAccessGroupAccess loads one link into this object; AccessGroup uses both.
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

public class AccessGroupAccess extends DBAdapter implements Serializable {

	private static final long serialVersionUID = -218207150565122890L;
	private long id_accessGroupAccess;
	private long flgRW;
	private String id_access;
	private long id_accessGroup;

	private Access access;
	private AccessGroup accessGroup;

	public AccessGroupAccess(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public AccessGroupAccess() {
		super();
	}

	public void setId_accessGroupAccess(long newId_accessGroupAccess) {
		id_accessGroupAccess = newId_accessGroupAccess;
	}

	public void setFlgRW(long newFlgRW) {
		flgRW = newFlgRW;
	}

	/**
	 * Clearing the cached Access keeps getAccess from returning the object for the previous id.
	 */
	public void setId_access(String newId_access) {
		id_access = newId_access;
		setAccess(null);
	}

	public void setId_accessGroup(long newId_accessGroup) {
		id_accessGroup = newId_accessGroup;
		setAccessGroup(null);
	}

	public long getId_accessGroupAccess() {
		return id_accessGroupAccess;
	}

	public long getFlgRW() {
		return flgRW;
	}

	/**
	 * Null becomes an empty string; the value is not trimmed.
	 */
	public String getId_access() {
		return id_access == null ? "" : id_access;
	}

	public long getId_accessGroup() {
		return id_accessGroup;
	}

	public void setAccess(Access newAccess) {
		access = newAccess;
	}

	public Access getAccess() {
		access = (Access) getSecondaryObject(access, Access.class,
				getId_access());
		return access;
	}

	public void setAccessGroup(AccessGroup newAccessGroup) {
		accessGroup = newAccessGroup;
	}

	public AccessGroup getAccessGroup() {
		// Resolved by the numeric group id and cached in the same way as getAccess.
		accessGroup = (AccessGroup) getSecondaryObject(accessGroup,
				AccessGroup.class, getId_accessGroup());
		return accessGroup;
	}

	@Override
	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}

	@Override
	protected void deleteCascade() {
	}

	public Vectumerator findByCR(AccessGroupAccessCR CR, int pageNumber,
			int pageRows) {

		String s_Sql_Find = "select A.* from ACCESS_GROUP_ACCESS AS A";
		// No ORDER BY is added, so row order is left to the database.
		String s_Sql_Order = "";
		WcString wc = new WcString();
		// values bound to the "?" placeholders, in order
		List<String> params = new ArrayList<>();

		// Look for the search pattern ...
		if (!CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(),
					" ");
			StringBuffer txt = new StringBuffer("(");

			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				// Each word is matched against id_access; all words must match.
				txt.append("(A.id_access like ?)");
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
			for (int i = 0; i < params.size(); i++)
				stmt.setString(i + 1, params.get(i));
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public String getRW() {
		// Turns the numeric flag into text through the static DBAdapter.getRW.
		return DBAdapter.getRW(getFlgRW());
	}

	public Vectumerator<AccessGroupAccess> findByAccessGroup(
			long l_id_accessGroup, int pageNumber, int pageRows) {

		// ACCESS is joined so results can be sorted by its descrizione. It is an inner join, so a
		// link whose id_access has no ACCESS row is left out.
		String s_Sql_Find = "select A.* from ACCESS_GROUP_ACCESS AS A, ACCESS AS B";
		String s_Sql_Order = " order by B.descrizione";

		WcString wc = new WcString();
		wc.addWc("A.id_access=B.id_access");
		// The group id is a long concatenated into the SQL, so group 7 gives A.id_accessGroup =7;
		// only strings are bound as parameters.
		wc.addWc("A.id_accessGroup =" + l_id_accessGroup);
		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc + s_Sql_Order);
			return (Vectumerator<AccessGroupAccess>) findRows(stmt, pageNumber, pageRows);
		} catch (Exception e) {
			handleDebug(e);
			return (Vectumerator<AccessGroupAccess>) AB_EMPTY_VECTUMERATOR;
		}

	}

	/**
	 * Loads the first matching row into this object and returns nothing. Callers read its fields
	 * afterwards, as getFlgRW in AccessGroup does, and exceptions are only logged.
	 */
	public void findByAccessGroupAccess(long l_id_accessGroup,
			String l_id_access) {

		String s_Sql_Find = "select A.* from ACCESS_GROUP_ACCESS AS A, ACCESS AS B";
		String s_Sql_Order = " order by B.descrizione";

		WcString wc = new WcString();
		wc.addWc("A.id_access=B.id_access");
		wc.addWc("A.id_accessGroup =" + l_id_accessGroup);
		wc.addWc("A.id_access =?");

		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc + s_Sql_Order);
			stmt.setString(1, l_id_access);
			findFirstRecord(stmt);
		} catch (Exception e) {
			handleDebug(e);
		}

	}

}
