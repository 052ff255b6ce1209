/*
 * Holds filters for searching users, with string getters that return AB_EMPTY_STRING or "" in
 * place of null. The three long flags flgPresenza, flgMl and flgControlCode start at -1.
 * Constructors taking a Users copy that user's profile policy. The profile named by id_userProfile
 * is loaded lazily in getUserProfile.
 */
package com.ralvitra.common;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;
import com.ralvitra.db.DBAdapter;

public class UsersCR extends CRAdapter {
	private String flgValido;

	private boolean code1 = false;
	private long id_userProfile;
	private String policy;
	private com.ralvitra.common.UserProfile userProfile;
	private String txtRicerca;
	private String cognome;

	private String eMail;
	private String login;
	private String nome;
	private long flgPresenza=-1;

	private String codFisc;

	private long flgMl=-1;

	private long flgControlCode=-1;

	private long id_usersS;

	public UsersCR() {}

	/**
	 * Calls theUser.getUserProfile().getPolicy() with no null check, so theUser must be non-null;
	 * under UserProfile rules a profile with id 1 yields "*".
	 */
	public UsersCR(Users theUser) {
		setPolicy(theUser.getUserProfile().getPolicy());
	}

	public UsersCR(ApplParmFull newAp) {
		setApFull(newAp);
	}

	/**
	 * Same as the Users constructor, but it also stores the application parameters, which
	 * getUserProfile passes to the profile it loads.
	 */
	public UsersCR(ApplParmFull newAp, Users theUser) {
		setApFull(newAp);
		setPolicy(theUser.getUserProfile().getPolicy());
	}

	public String getFlgValido() {
		return flgValido==null?"":flgValido;
	}
	public long getId_userProfile() {
		return id_userProfile;
	}

	/**
	 * Unlike UserProfile.getPolicy, an unset value comes back as AB_EMPTY_STRING rather than "#".
	 */
	public String getPolicy() {
		return policy==null?AB_EMPTY_STRING:policy;
	}

	public com.ralvitra.common.UserProfile getUserProfile() {
		// Loads once when an id is set; 0 means none. The object is cached only when its row is
		// loaded, so a failed load is tried again on the next call.
		if (userProfile == null && getId_userProfile() != 0) {
			try {
				com.ralvitra.common.UserProfile loaded = new com.ralvitra.common.UserProfile(getApFull());
				loaded.findByPrimaryKey(new Long(getId_userProfile()));
				if (loaded.getDBState() == DBAdapter.ST_EDIT)
					userProfile = loaded;
			} catch (Exception exc) {
			}
		}
		// With no id, or after a failed load, callers get a new empty UserProfile instead of null;
		// that fallback is not cached.
		return userProfile == null ? new UserProfile() : userProfile;
	}

	public String getTxtRicerca() {
		return txtRicerca==null?"":txtRicerca;
	}

	public void setFlgValido(String newFlgValido) {
		flgValido = newFlgValido;
	}
	public void setId_userProfile(long newId_profiloUtente) {
		id_userProfile = newId_profiloUtente;
	}

	public void setPolicy(String newPolicy) {
		policy = newPolicy;
	}

	/**
	 * Leaves id_userProfile unchanged; a non-null object set here is what getUserProfile returns,
	 * whatever the id.
	 */
	public void setUserProfile(com.ralvitra.common.UserProfile newProfiloUtente) {
		userProfile =  newProfiloUtente;
	}
	public void setTxtRicerca(String newTxtRicerca) {
		txtRicerca = newTxtRicerca;
	}

	public boolean isCode1() {
		return code1;
	}

	public void setCode1(boolean code1) {
		this.code1 = code1;
	}

	public String getCognome() {
		return cognome==null?AB_EMPTY_STRING:cognome;
	}

	public void setCognome(String cognome) {
		this.cognome = cognome;
	}

	public String getEMail() {
		return eMail==null?AB_EMPTY_STRING:eMail;
	}

	public void setEMail(String mail) {
		eMail = mail;
	}

	public String getLogin() {
		return login==null?AB_EMPTY_STRING:login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getNome() {
		return nome==null?AB_EMPTY_STRING:nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public long getFlgPresenza() {
		return flgPresenza;
	}

	public void setFlgPresenza(long flgPresenza) {
		this.flgPresenza = flgPresenza;
	}

	public String getCodFisc() {
		return codFisc==null?AB_EMPTY_STRING:codFisc.trim();
	}

	public void setCodFisc(String codFisc) {
		this.codFisc = codFisc;
	}

	public long getFlgMl() {
		return flgMl;
	}

	public void setFlgMl(long flgMl) {
		this.flgMl = flgMl;
	}

	public long getFlgControlCode() {
		return flgControlCode;
	}

	public void setFlgControlCode(long flgControlCode) {
		this.flgControlCode = flgControlCode;
	}


	public long getId_usersS() {
		return id_usersS;
	}

	public void setId_usersS(long id_usersS) {
		this.id_usersS = id_usersS;
	}

}
