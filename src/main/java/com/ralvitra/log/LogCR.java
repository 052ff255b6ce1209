/*
 * Holds search criteria for log rows: a log id, a pair of dates and a pair of times named Da and
 * A, user and logon-user ids, a user description, an IP address, a blacklist id and description, a
 * table name, a pk name and value, and a movement flag. The constructor that takes ApplParmFull
 * passes it to CRAdapter. getUsers and getBlacklist read it back through getApFull() when they
 * build and look up a Users or Blacklist row. Each id setter clears the matching cached object, so
 * the next getter call loads the row for the new id. The String getters turn null into an empty
 * string and trim stored values.
 */
package com.ralvitra.log;

import com.ralvitra.common.Blacklist;
import com.ralvitra.common.Users;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;
import com.ralvitra.db.DBAdapter;

import java.sql.Date;
import java.sql.Time;

public class LogCR extends CRAdapter {
	private long id_log;
	private Date dataLogDa;
	private Time oraLogDa;
	private Time oraLogA;
	private Date dataLogA;
	private String descUser;
	private String descLog;
	private String descBlacklist;
	private long id_users;
	private long id_logonUsers;
	private String ipAddress;
	private Users users;
	private Blacklist blacklist;
	private long id_blacklist;
	/**
	 * Starts at -1, not 0, so a flag that was never set differs from every value set explicitly.
	 */
	private long flgMovimento = -1;
	private String tabella;
	private String pk;
	private String pkValue;
	
	public LogCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public LogCR() {
		super();
	}
	
	public void setId_log(long newId_log) {
		this.id_log = newId_log;
	}
	
	public void setDataLogDa(java.sql.Date newDataLog) {
		this.dataLogDa = newDataLog;
	}
	
	public void setDescLog(String newDescrizione) {
		this.descLog = newDescrizione;
	}
	
	@Override
	public void setId_users(long newId_users) {
		this.id_users = newId_users;
		setUsers(null);
	}
	
	public void setIpAddress(String newIpAddress) {
		this.ipAddress = newIpAddress;
	}
	
	public long getId_log() {
		return id_log;
	}
	
	public java.sql.Date getDataLogDa() {
		return dataLogDa;
	}
	
	public String getDescLog() {
		// Returns an empty string for null and trims the text, so callers can test isEmpty()
		// without a null check.
		return  (descLog==null ? "" : descLog.trim());
	}
	
	@Override
	public long getId_users() {
		return id_users;
	}
	
	public String getIpAddress() {
		return  (ipAddress==null ? "" : ipAddress.trim());
	}
	
	public void setUsers(Users newUsers) {
		this.users = newUsers;
	}
	
	/**
	 * Caches the row once it is loaded; a failed load is tried again. With an id of 0 or less, a
	 * new empty Users is returned on every call and is not cached.
	 */
	public Users getUsers() {
		if (users==null && getId_users()>0) {
			Users loaded = new Users(getApFull());
			loaded.findByPrimaryKey(getId_users());
			if (loaded.getDBState() == DBAdapter.ST_EDIT)
				users = loaded;
		}
		return users==null ? new Users(getApFull()) : users;
	}
	
	/**
	 * Works like getUsers: a found row is cached, a failed lookup is tried again on the next call,
	 * and an id of 0 or less yields a new empty Blacklist on each call.
	 */
	public Blacklist getBlacklist() {
		if (blacklist==null && getId_blacklist()>0) {
			Blacklist loaded = new Blacklist(getApFull());
			loaded.findByPrimaryKey(getId_blacklist());
			if (loaded.getDBState() == DBAdapter.ST_EDIT)
				blacklist = loaded;
		}
		return blacklist==null ? new Blacklist(getApFull()) : blacklist;
	}

	public long getId_blacklist() {
		return id_blacklist;
	}

	public void setBlacklist(Blacklist blacklist) {
		this.blacklist = blacklist;
	}

	public void setId_blacklist(long id_blacklist) {
		// Clearing the cached Blacklist keeps it in step with the id, as setId_users does for
		// Users.
		this.id_blacklist = id_blacklist;
		setBlacklist(null);
	}

	public String getDescBlacklist() {
		return (descBlacklist==null ? AB_EMPTY_STRING : descBlacklist.trim());
	}

	public void setDescBlacklist(String descBlacklist) {
		this.descBlacklist = descBlacklist;
	}

	public java.sql.Date getDataLogA() {
		return dataLogA;
	}

	public void setDataLogA(java.sql.Date dataLogA) {
		this.dataLogA = dataLogA;
	}

	public final static String getMovimento(long l_flgIngressoUscita) {
		// Delegates to the static Log.getMovimento, so criteria pages show the same label as log
		// rows.
		return Log.getMovimento(l_flgIngressoUscita);
	}

	public long getFlgMovimento() {
		return flgMovimento;
	}

	public void setFlgMovimento(long flgMovimento) {
		this.flgMovimento = flgMovimento;
	}

	public String getDescUser() {
		return (descUser==null ? AB_EMPTY_STRING : descUser.trim());
	}

	public void setDescUser(String descUser) {
		this.descUser = descUser;
	}

	public long getId_logonUsers() {
		return id_logonUsers;
	}

	public void setId_logonUsers(long id_logonUsers) {
		this.id_logonUsers = id_logonUsers;
	}

	public String getTabella() {
		return (tabella==null ? AB_EMPTY_STRING : tabella.trim());
	}

	public void setTabella(String tabella) {
		this.tabella = tabella;
	}

	public java.sql.Time getOraLogDa() {
		return oraLogDa;
	}

	public void setOraLogDa(java.sql.Time oraLogDa) {
		this.oraLogDa = oraLogDa;
	}

	public java.sql.Time getOraLogA() {
		return oraLogA;
	}

	public void setOraLogA(java.sql.Time oraLogA) {
		this.oraLogA = oraLogA;
	}

	public String getPk() {
		return (pk==null ? AB_EMPTY_STRING : pk.trim());
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getPkValue() {
		return (pkValue==null ? AB_EMPTY_STRING : pkValue.trim());
	}

	public void setPkValue(String pkValue) {
		this.pkValue = pkValue;
	}
	
}
