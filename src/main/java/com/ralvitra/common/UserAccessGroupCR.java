package com.ralvitra.common;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;

/**
 * Search bean that mirrors UserAccessGroup's fields, including the cached AccessGroup and Users.
 */
public class UserAccessGroupCR extends CRAdapter {
	private long id_userAccessGroup;
	private long id_accessGroup;
	private long id_users;
	private AccessGroup accessGroup;
	private Users users;

	/**
	 * Crea bean record di tipo "UserAccessGroupCR"
	 */
	public UserAccessGroupCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public UserAccessGroupCR() {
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
		// Drop the cached group so getAccessGroup loads it for the new id.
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
		// The cached instance is passed in and the result is kept. Repeated calls reuse it until
		// an id setter resets it.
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

}
