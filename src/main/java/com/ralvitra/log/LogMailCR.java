/*
 * Holds search criteria for mail log entries: id, send date, message text, result, recipient
 * lists, subject and the users involved, on top of CRAdapter. The string getters return trimmed
 * text or an empty value when nothing was set. The Users object is loaded lazily from id_users,
 * and setId_users clears it so the next getUsers call loads the matching user.
 */
package com.ralvitra.log;

import com.ralvitra.common.Users;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;

import java.sql.Date;

public class LogMailCR extends CRAdapter {

	private long id_logMail;
	private Date dataInvio;
	private String testoMessaggio;
	private String result;
	
	public LogMailCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public LogMailCR() {
		super();
	}

	public void setId_logMail(long newId_logMail) {
		id_logMail = newId_logMail;
	}

	public void setDataInvio(Date newDataInvio) {
		dataInvio = newDataInvio;
	}

	public void setTestoMessaggio(String newTestoMessaggio) {
		testoMessaggio = newTestoMessaggio;
	}

	public void setResult(String newResult) {
		result = newResult;
	}

	public long getId_logMail() {
		return id_logMail;
	}

	public Date getDataInvio() {
		return dataInvio;
	}

	public String getTestoMessaggio() {
		return testoMessaggio == null ? "" : testoMessaggio.trim();
	}

	public String getResult() {
		return result == null ? "" : result.trim();
	}
	
	/**
	 * Recipient lists for blind copy, copy and direct addressing. Their getters trim the text and
	 * turn null into "".
	 */
	private String lmBcc;
	private String lmCc;
	private String lmTo;
	public String getLmBcc() {
		return lmBcc == null ? "" : lmBcc.trim();
	}

	public String getLmCc() {
		return lmCc == null ? "" : lmCc.trim();
	}

	public String getLmTo() {
		return lmTo == null ? "" : lmTo.trim();
	}

	public void setLmBcc(String newBcc) {
		lmBcc = newBcc;
	}

	public void setLmCc(String newCc) {
		lmCc = newCc;
	}

	public void setLmTo(String newTo) {
		lmTo = newTo;
	}
	
	private Users users;

	public Users getUsers() {
		// The lookup runs only when nothing is cached and the id is positive. With id 0, each call
		// returns a fresh empty Users that is never stored.
		if ( (users == null )  && (getId_users() > 0 ) ) {
			users = new Users( getApFull() );
			users.findByPrimaryKey( getId_users() );
		}
		return users == null ? new Users( getApFull() ) : users;
	}

	public void setUsers(Users newUsers) {
		users = newUsers;
	}

	private long id_users;

	/**
	 * These overrides keep id_users in this class's own field, which getUsers reads for its
	 * lookup.
	 */
	@Override
	public long getId_users() {
		return id_users;
	}

	@Override
	public void setId_users(long newId_users) {
		id_users = newId_users;
		setUsers( null );
	}
	
	private String oggetto; 

	public String getOggetto() {
		if (oggetto == null) return AB_EMPTY_STRING;
		return oggetto.trim();
	}

	public void setOggetto(String oggetto) {
		this.oggetto = oggetto;
	}
	
	/**
	 * Kept apart from id_users and not tied to any cached object.
	 */
	private long id_logonUsers;

	public long getId_logonUsers() {
		return id_logonUsers;
	}

	public void setId_logonUsers(long id_logonUsers) {
		this.id_logonUsers = id_logonUsers;
	}
}
