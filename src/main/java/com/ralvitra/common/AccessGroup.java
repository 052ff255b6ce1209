/*
 * Database bean for ACCESS_GROUP rows, each a named group that links users through UserAccessGroup
 * and access records through AccessGroupAccess. Besides a paged description search, it builds
 * comma-separated summaries of members and accesses and adds or removes links after looking up any
 * existing row. It also reads the flgRW value for one access and copies a group together with its
 * access links. getUsers, getAccesses, getFlgRW and duplica return early when the group id is 0.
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

public class AccessGroup extends DBAdapter implements Serializable {

	private long id_accessGroup;
	private String descrizione;
	private String nota;

	public AccessGroup(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public AccessGroup() {
		super();
	}

	public void setId_accessGroup(long newId_accessGroup) {
		id_accessGroup = newId_accessGroup;
	}

	@Override
	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	}

	public long getId_accessGroup() {
		return id_accessGroup;
	}

	@Override
	public String getDescrizione() {
		// Returned untrimmed, unlike getNota.
		return descrizione == null ? "" : descrizione;
	}

	public String getUsers() {

		// An unsaved group (id 0) returns an empty string without querying.
		if (getId_accessGroup() != 0) {

			// Arguments 0, 0 are passed straight through to findRows. The separator is added only
			// between rows, so two members X and Y give "X, Y".
			Vectumerator vec = getUserAccessGroup(0, 0);
			UserAccessGroup row;
			StringBuffer temp = new StringBuffer();
			while (vec.hasMoreElements()) {
				row = (UserAccessGroup) vec.nextElement();
				temp.append(row.getUsers().getCognomeNome());

				if (vec.hasMoreElements())
					temp.append(", ");

			}
			return temp.toString();
		} else
			return "";

	}

	public String getAccesses() {

		if (getId_accessGroup() != 0) {
			Vectumerator vec = findAccessGroupAccess(0, 0);
			AccessGroupAccess row;
			StringBuffer temp = new StringBuffer();
			while (vec.hasMoreElements()) {
				row = (AccessGroupAccess) vec.nextElement();
				// Each entry reads id_access followed by getRW in parentheses, in the order of the
				// access descriptions from findByAccessGroup.
				temp.append(row.getAccess().getId_access());
				temp.append(" (" + row.getRW() + ")");

				if (vec.hasMoreElements())
					temp.append(", ");

			}
			return temp.toString();
		} else
			return "";
	}

	@Override
	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}

	@Override
	protected void deleteCascade() {
	}

	public Vectumerator findByCR(AccessGroupCR CR, int pageNumber, int pageRows) {

		String s_Sql_Find = "select A.* from ACCESS_GROUP AS A";
		// Results are sorted by description. Each search word adds one LIKE condition and all of
		// them must match, so "a b" binds %a% and %b%.
		String s_Sql_Order = " order by A.descrizione";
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
				txt.append("(A.descrizione like ?)");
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

	public ResParm addUser(UserAccessGroup row) {

		// The lookup runs first so that row inherits the stored DB state and id. It searches by
		// primary key when row has one, otherwise by the group and user pair, so a user who is
		// already linked is matched to the existing row.
		UserAccessGroup bean = new UserAccessGroup(getApFull());

		if (row.getId_userAccessGroup() != 0) {
			bean.findByPrimaryKey(row.getId_userAccessGroup());
		} else {
			bean.findByAccessGroupUser(row.getId_accessGroup(),
					row.getId_users());
		}

		if (bean != null) {
			row.setDBState(bean.getDBState());
			row.setId_userAccessGroup(bean.getId_userAccessGroup());
		} else
			row.setDBState(0);

		return row.save();

	}

	public ResParm delAccess(AccessGroupAccess row) {
		AccessGroupAccess bean = new AccessGroupAccess(getApFull());
		// Reloads by id and deletes the reloaded bean, so only the id of the passed row is used.
		bean.findByPrimaryKey(row.getId_accessGroupAccess());
		return bean.delete();

	}

	public ResParm addAccess(AccessGroupAccess row) {

		AccessGroupAccess bean = new AccessGroupAccess(getApFull());

		if (row.getId_accessGroupAccess() != 0) {
			bean.findByPrimaryKey(row.getId_accessGroupAccess());
		} else {
			bean.findByAccessGroupAccess(row.getId_accessGroup(),
					row.getId_access());
		}

		if (bean != null) {
			row.setDBState(bean.getDBState());
			row.setId_accessGroupAccess(bean.getId_accessGroupAccess());
		} else
			row.setDBState(0);

		return row.save();

	}

	public ResParm delUser(UserAccessGroup row) {
		UserAccessGroup bean = new UserAccessGroup(getApFull());
		bean.findByPrimaryKey(row.getId_userAccessGroup());
		return bean.delete();

	}

	public Vectumerator<AccessGroupAccess> findAccessGroupAccess(int pageNumber,
			int pageRows) {
		return (new AccessGroupAccess(getApFull())).findByAccessGroup(
				getId_accessGroup(), pageNumber, pageRows);
	}

	public Vectumerator getUserAccessGroup(int pageNumber, int pageRows) {
		return (new UserAccessGroup(getApFull())).findByAccessGroup(
				getId_accessGroup(), pageNumber, pageRows);
	}

	public long getFlgRW(String l_id_access) {

		// Returns 0 for an unsaved group without querying; otherwise the flag comes from the link
		// row that findByAccessGroupAccess loads.
		if (getId_accessGroup() == 0)
			return 0;

		AccessGroupAccess aga = new AccessGroupAccess(getApFull());
		aga.findByAccessGroupAccess(getId_accessGroup(), l_id_access);

		return aga.getFlgRW();

	}

	public ResParm duplica() {

		if (getId_accessGroup() == 0)
			return new ResParm(false, "Errore! bean non valido!");

		// Links are read before the id is reset, because findAccessGroupAccess queries by the
		// current id and would look up group 0 afterwards.
		Vectumerator<AccessGroupAccess> vecAGA = findAccessGroupAccess(0, 0);
		AccessGroupAccess rowAGA;
		// save this group as a new copy
		setId_accessGroup(0);
		setDBState(0);
		// For example Admin becomes Admin copia; from here on this object stands for the copy, not
		// the original.
		setDescrizione(getDescrizione() + " copia");
		ResParm rp = save();
		// Access links are copied only after the group saves, and user memberships are not copied.
		// Each link's own save result is not checked, so rp reflects only the group.
		if (rp.getStatus()) {

			while (vecAGA.hasMoreElements()) {

				rowAGA = vecAGA.nextElement();
				rowAGA.setId_accessGroupAccess(0);
				rowAGA.setDBState(0);
				// Each copied link points at the id this object holds after save.
				rowAGA.setId_accessGroup(getId_accessGroup());
				rowAGA.save();
			}

		}

		return rp;
	}

	public String getNota() {
		return nota == null ? "" : nota.trim();
	}

	public void setNota(String nota) {
		this.nota = nota;
	}

}
