/*
 * Maps one USER_ACCESS row, which ties a user (id_users) to an access (id_access) with a flgRW
 * value. findAccesssByUser lists one user's rows page by page, joined with ACCESS and ordered by
 * access description. findByUserAccess loads the single row for a given user and access into this
 * bean. The linked Access and Users objects are fetched on demand through getSecondaryObject, and
 * changing either id clears the object held for it.
 */
package com.ralvitra.common;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;
import com.ralvitra.db.WcString;
import com.ralvitra.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;

public class UserAccess extends DBAdapter implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Numeric flag that getRW turns into its text through getRW(long).
	 */
	private long flgRW;
	private String id_access;
	private long id_userAccess;
	private Access access;
	private Users users;
	private long id_users;

	/**
	 * Ricerca le assegnazioni di una funzione ad un utente
	 *
	 * @param l_id_user
	 *            long
	 * @param nPage
	 *            int
	 * @param maxRows
	 *            int
	 * @return Vectumerator
	 */
	public Vectumerator findAccesssByUser(long l_id_user, int nPage, int maxRows) {
		// Only A's columns are selected, so each row fills a UserAccess; ACCESS is joined only to
		// sort by its descrizione.
		String s_Sql_Find = "select A.* from USER_ACCESS AS A, ACCESS AS B";
		String s_Sql_Order = " order by B.descrizione";
		PreparedStatement stmt = null;
		WcString wc = new WcString();
		wc.addWc("A.id_access =B.id_access");
		// The user id is a long, so it is written straight into the SQL text.
		wc.addWc("A.id_users =" + l_id_user);
		try {
			stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// nPage and maxRows go straight to findRows; any exception gives the shared empty
			// result instead.
			return findRows(stmt, nPage, maxRows);
		} catch (Exception e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/**
	 * Crea bean record di tipo "UserAccess"
	 */

	public UserAccess() {
		super();
	}

	public UserAccess(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}

	protected void deleteCascade() {
	}

	/**
	 * @return long flgRW
	 */
	public long getFlgRW() {
		return flgRW;
	}

	public String getRW() {
		return getRW(getFlgRW());
	}

	/**
	 * @return String id_access
	 */
	public String getId_access() {
		return (id_access == null) ? "" : id_access;
	}

	/**
	 * @return long id_users
	 */
	public long getId_users() {
		return id_users;
	}

	public Access getAccess() {
		access = (Access) getSecondaryObject(access, Access.class, getId_access());
		return access;
	}

	public Users getUsers() {
		// The long id is boxed into a Long to serve as the lookup key for getSecondaryObject.
		users = (Users) getSecondaryObject(users, Users.class, new Long(getId_users()));
		return users;
	}

	public void setFlgRW(long newFlgRW) {
		this.flgRW = newFlgRW;
	}

	public void setId_access(String newId_access) {
		this.id_access = newId_access;
		// Clearing the held Access makes the next getAccess resolve the new id instead of
		// returning the old object.
		this.setAccess(null);
	}

	public void setId_users(long newId_user) {
		this.id_users = newId_user;
		// Same as for id_access: the held Users is cleared so getUsers looks up the new id.
		this.setUsers(null);
	}

	public void setAccess(Access newAccess) {
		this.access = newAccess;
	}

	public void setUsers(Users newUser) {
		this.users = newUser;
	}

	/**
	 * @return the id_userAccess
	 */
	public long getId_userAccess() {
		return id_userAccess;
	}

	/**
	 * @param id_userAccess
	 *            the id_userAccess to set
	 */
	public void setId_userAccess(long id_userAccess) {
		this.id_userAccess = id_userAccess;
	}

	/**
	 * Ricerca le assegnazioni di una funzione ad un utente
	 *
	 * @param l_id_user
	 *            long
	 * @param l_id_access
	 *            String
	 *
	 */
	public void findByUserAccess(long l_id_user, String l_id_access) {
		String s_Sql_Find = "select A.* from USER_ACCESS AS A";
		PreparedStatement stmt = null;
		WcString wc = new WcString();
		wc.addWc("A.id_users =" + l_id_user);
		// The access id is a String, so it is bound as a parameter instead of being written into
		// the SQL text.
		wc.addWc("A.id_access =?");
		try {
			stmt = getConn().prepareStatement(s_Sql_Find + wc.toString());
			stmt.setString(1, l_id_access);
			// findFirstRecord fills this bean from the query; exceptions only go to handleDebug,
			// so the method gives its caller no error signal.
			findFirstRecord(stmt);
		} catch (Exception e) {
			handleDebug(e);
		}
	}

} //UserAccess
