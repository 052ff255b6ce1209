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

/**
 * Assignment of a user to an access group. Setting either id drops the cached related object, so
 * its getter loads it again.
 */
public class UserAccessGroup extends DBAdapter implements Serializable {
	private long id_userAccessGroup;
	private long id_accessGroup;
	private long id_users;
	private AccessGroup accessGroup;
	private Users users;

	/**
	 * Crea bean record di tipo "UserAccessGroup"
	 */
	public UserAccessGroup(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public UserAccessGroup() {
		super();
	}

	/**
	 * Settaggio variabili di istanza
	 *
	 * @param newId_userAccessGroup
	 *            long
	 */
	public void setId_userAccessGroup(long newId_userAccessGroup) {
		this.id_userAccessGroup = newId_userAccessGroup;
	}

	/**
	 * @param newId_accessGroup
	 *            long
	 */
	public void setId_accessGroup(long newId_accessGroup) {
		this.id_accessGroup = newId_accessGroup;
		this.setAccessGroup(null);
	}

	/**
	 * @param newId_users
	 *            long
	 */
	public void setId_users(long newId_users) {
		this.id_users = newId_users;
		this.setUsers(null);
	}

	/**
	 * Lettura variabili di istanza
	 * 
	 * @return long id_userAccessGroup
	 */
	public long getId_userAccessGroup() {
		return id_userAccessGroup;
	}

	/**
	 * @return long id_accessGroup
	 */
	public long getId_accessGroup() {
		return id_accessGroup;
	}

	/**
	 * @return long id_users
	 */
	public long getId_users() {
		return id_users;
	}

	/**
	 * @param newAccessGroup
	 *            AccessGroup
	 */
	public void setAccessGroup(AccessGroup newAccessGroup) {
		this.accessGroup = newAccessGroup;
	}

	public AccessGroup getAccessGroup() {
		accessGroup = (AccessGroup) getSecondaryObject(accessGroup, AccessGroup.class, getId_accessGroup());
		return accessGroup;
	}

	/**
	 * @param newUsers
	 *            Users
	 */
	public void setUsers(Users newUsers) {
		this.users = newUsers;
	}

	public Users getUsers() {
		users = (Users) getSecondaryObject(users, Users.class, getId_users());
		return users;
	}

	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}

	protected void deleteCascade() {
	}

	/**
	 * Ricerca per Ricerca
	 * 
	 * @param CR
	 * @param nPage
	 * @param maxRows
	 * @return Vectumerator
	 */
	public Vectumerator findByCR(UserAccessGroupCR CR, int nPage, int maxRows) {
		String s_Sql_Find = "select A.* from USER_ACCESS_GROUP AS A";
		String s_Sql_Order = "";
		PreparedStatement stmt = null;
		WcString wc = new WcString();
		// valori dei parametri della ricerca testuale, nell'ordine dei segnaposto
		List<String> params = new ArrayList<>();
		// Blank search text adds no filter. Each space-separated token adds one placeholder, and
		// tokens are joined with "and", so "ab cd" needs the group's descrizione (ACCESS_GROUP) to
		// contain both ab and cd.
		if (!CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			String token = "";
			while (st.hasMoreTokens()) {
				token = st.nextToken();
				txt.append("(A.id_accessGroup in (select G.id_accessGroup from ACCESS_GROUP AS G where G.descrizione like ?))");
				params.add("%" + token + "%");
				if (st.hasMoreTokens())
					txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		try {
			stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// Placeholders are 1-based and follow the order in which values were added to params.
			for (int i = 0; i < params.size(); i++) {
				stmt.setString(i + 1, params.get(i));
			}
			return findRows(stmt, nPage, maxRows);
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/**
	 * Ricerca i gruppi di un utente
	 *
	 * @param l_id_user
	 *            long
	 *
	 *            return Vectumerator
	 * 
	 */
	public Vectumerator findByUser(long l_id_user, int nPage, int maxRows) {
		// USERS and ACCESS_GROUP are joined for the sort order. As inner joins, they also drop
		// assignments whose user or group row is missing.
		String s_Sql_Find = "select A.* from USER_ACCESS_GROUP AS A, USERS as B, ACCESS_GROUP AS C";
		String s_Sql_Order = " order by C.descrizione, B.cognome, B.nome";
		PreparedStatement stmt = null;
		WcString wc = new WcString();
		wc.addWc("A.id_users =B.id_users");
		wc.addWc("A.id_accessGroup =C.id_accessGroup");
		wc.addWc("A.id_users =" + l_id_user);
		try {
			stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_Order);
			return findRows(stmt, nPage, maxRows);
		} catch (Exception e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/**
	 * Ricerca le assegnazioni di un gruppo
	 *
	 * @param l_id_accessGroup
	 *            long
	 *
	 *            return Vectumerator
	 *
	 * 
	 */
	public Vectumerator findByAccessGroup(long l_id_accessGroup, int nPage, int maxRows) {
		// Same joins and order as findByUser, filtered on the group instead of the user.
		String s_Sql_Find = "select A.* from USER_ACCESS_GROUP AS A, USERS AS B, ACCESS_GROUP AS C";
		String s_Sql_Order = " order by C.descrizione, B.cognome, B.nome";
		PreparedStatement stmt = null;
		WcString wc = new WcString();
		wc.addWc("A.id_users =B.id_users");
		wc.addWc("A.id_accessGroup=C.id_accessGroup");
		wc.addWc("A.id_accessGroup =" + l_id_accessGroup);
		try {
			stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_Order);
			return findRows(stmt, nPage, maxRows);
		} catch (Exception e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/**
	 * Ricerca del gruppo assegnato ad un utente specifico
	 * 
	 * @param l_id_accessGroup
	 * @param l_id_user
	 */
	public void findByAccessGroupUser(long l_id_accessGroup, long l_id_user) {
		String s_Sql_Find = "select A.* from USER_ACCESS_GROUP AS A";
		PreparedStatement stmt = null;
		String wc = "";
		// Both ids are longs and go straight into the SQL text. If several rows match, only the
		// first is loaded.
		wc = buildWc(wc, "A.id_users =" + l_id_user);
		wc = buildWc(wc, "A.id_accessGroup =" + l_id_accessGroup);
		try {
			stmt = getConn().prepareStatement(s_Sql_Find + wc);
			findFirstRecord(stmt);
		} catch (Exception e) {
			handleDebug(e);
		}
	}

	/**
	 * Ricerca le assegnazioni di una funzione ad un utente
	 *
	 * @param l_id_access
	 *            String
	 *
	 * @param l_id_user
	 *            long
	 */
	public void findByAccessUser(String l_id_access, long l_id_user) {
		// ACCESS_GROUP_ACCESS links groups to accesses, so this finds a group of the user that
		// grants l_id_access. If several groups grant it, only the first row is loaded into this
		// bean.
		String s_Sql_Find = "select A.* from USER_ACCESS_GROUP AS A, ACCESS_GROUP_ACCESS AS B, ACCESS AS C";
		String s_Sql_Order = " order by C.descrizione";
		PreparedStatement stmt = null;
		WcString wc = new WcString();
		wc.addWc("A.id_accessGroup =B.id_accessGroup");
		wc.addWc("B.id_access=C.id_access");
		wc.addWc("A.id_users =" + l_id_user);
		wc.addWc("B.id_access =?");
		try {
			stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_Order);
			stmt.setString(1, l_id_access);
			findFirstRecord(stmt);
		} catch (Exception e) {
			handleDebug(e);
		}
	}

}
