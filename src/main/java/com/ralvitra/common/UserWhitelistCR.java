/*
 * Criteria object mirroring the USER_WHITELIST fields, linking a whitelist id and a user id.
 * Setting either id clears the cached Whitelist or Users object, so the next getter passes a null
 * cache and the new id to the inherited getSecondaryObject. setWhitelist and setUsers store an
 * object directly without changing the ids. The user id accessors override ones declared in
 * CRAdapter.
 */
package com.ralvitra.common;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;

public class UserWhitelistCR extends CRAdapter {
	private long id_userWhitelist;
	private long id_whitelist;
	private long id_users;
	private com.ralvitra.common.Whitelist whitelist;
	private com.ralvitra.common.Users users;

	public UserWhitelistCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}



	public UserWhitelistCR() {}

	public void setId_userWhitelist(long newId_usersWhitelist) {
		id_userWhitelist = newId_usersWhitelist;
	}

	public void setId_whitelist(long newId_whitelist) {
		id_whitelist = newId_whitelist;
		setWhitelist(null);
	}

	@Override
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


	@Override
	public long getId_users() {
		return id_users;
	}

	public void setWhitelist(Whitelist newWhitelist) {
		whitelist =  newWhitelist;
	}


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

}
