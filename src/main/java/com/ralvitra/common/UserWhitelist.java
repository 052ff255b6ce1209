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
 * One USER_WHITELIST row linking an id_users to an id_whitelist. The linked objects are cached
 * and loaded on demand.
 */
public class UserWhitelist extends DBAdapter implements Serializable {
	private long id_userWhitelist;
	private long id_whitelist;
	private long id_users;
	private com.ralvitra.common.Whitelist whitelist;
	private com.ralvitra.common.Users users;

	public UserWhitelist(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}



	public UserWhitelist() {}

	public void setId_userWhitelist(long newId_usersWhitelist) {
		id_userWhitelist = newId_usersWhitelist;
	}

	/**
	 * Drops the cached Whitelist so an object for the old id is not kept.
	 */
	public void setId_whitelist(long newId_whitelist) {
		id_whitelist = newId_whitelist;
		setWhitelist(null);
	}

	public void setId_users(long newId_users) {
		id_users = newId_users;
		setUsers(null);
	}

	public long getId_userWhitelist() {
		return id_userWhitelist;
	}


	public long getId_whitelist() {
		return id_whitelist;
	}


	public long getId_users() {
		return id_users;
	}

	public void setWhitelist(Whitelist newWhitelist) {
		whitelist =  newWhitelist;
	}


		/**
		 * Resolved through getSecondaryObject from the cached field and id_whitelist, then stored
		 * back.
		 */
		public Whitelist getWhitelist() {
		whitelist=(Whitelist)getSecondaryObject(whitelist,Whitelist.class,getId_whitelist());
		return whitelist;
	}

	public void setUsers(Users newUsers) {
		users =  newUsers;
	}


		public Users getUsers() {
		users=(Users)getSecondaryObject(users,Users.class,getId_users());
		return users;
	}

	@Override
	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}

	@Override
	protected void deleteCascade() {

	}




	public Vectumerator findByCR(UserWhitelistCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find = "";
		s_Sql_Find += "select ";
		s_Sql_Find += " A.* from USER_WHITELIST AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		// search tokens are bound as parameters, in the order they appear in the query
		List<String> likeParams = new ArrayList<String>();
		if (!(CR.getSearchTxt().trim()).isEmpty()) {

			// Each space-separated token adds a match on the linked user's cognome or nome with two
			// bound values. The groups are joined with "and", so every token must match one column.
			// "ro ssi" binds "%ro%", "%ro%", "%ssi%", "%ssi%".
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer();
			txt.append("(");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();

				txt.append("(A.id_users in (select C.id_users from USERS AS C where C.cognome like ?");
				likeParams.add("%" + token + "%");
				txt.append(" or ");
				txt.append("C.nome like ?))");
				likeParams.add("%" + token + "%");
				if (st.hasMoreTokens()) {
					txt.append(" and ");
				}
			}
			txt.append(")");

			wc.addWc(txt.toString());
		}

		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			// JDBC parameters are 1-based, and likeParams holds them in the same order as the ?
			// marks.
			for (int i = 0; i < likeParams.size(); i++) {
				stmt.setString(i + 1, likeParams.get(i));
			}
			return findRows(stmt, pageNumber, pageRows);

		} catch (SQLException sqlexc) {
			// On an SQL error the connection is passed to removeCPConnection before logging, and
			// the caller gets an empty result.
			removeCPConnection();
			handleDebug(sqlexc);
			return AB_EMPTY_VECTUMERATOR;

		}
	}
}
