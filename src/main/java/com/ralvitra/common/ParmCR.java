/*
 * Holds lookup criteria for parameter records: a type string, user and user-profile ids, a
 * parameter id and two flags, on top of the inherited CRAdapter state. Values are only stored and
 * returned, and getTipoParm turns an unset type into an empty string.
 */
package com.ralvitra.common;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;

public class ParmCR extends CRAdapter {

	public ParmCR() {
    	// Inizializzazione classe
	}
	
	/**
	 * Hands the application parameters to the inherited setApFull, so the criteria can be built
	 * with them in one call.
	 */
	public ParmCR(ApplParmFull newAp) {
    	// Inizializzazione classe
		setApFull(newAp);
	}
	
	////	Tipo Parm
	private String tipoParm;
    
	public String getTipoParm() {
		return (tipoParm==null) ? "" : tipoParm;
	}
    
	public void setTipoParm(String newTxtRicerca) {
		this.tipoParm = newTxtRicerca;
	}

    
    
    
    
    private long id_user;
	private long id_userProfile;
    
    /**
     * Both flags start at -1, whereas the three id fields start at the long default of 0.
     */
    private long flgAdmin=-1;
    private long flgTipo=-1;
    private long id_parm;
    
    
	public long getId_user() {
		return id_user;
	}

	public void setId_user(long id_user) {
		this.id_user = id_user;
	}

	public long getId_userProfile() {
		return id_userProfile;
	}

	public void setId_userProfile(long id_userProfile) {
		this.id_userProfile = id_userProfile;
	}

	public long getFlgAdmin() {
		return flgAdmin;
	}

	public void setFlgAdmin(long flgAdmin) {
		this.flgAdmin = flgAdmin;
	}

	public long getFlgTipo() {
		return flgTipo;
	}

	public void setFlgTipo(long flgTipo) {
		this.flgTipo = flgTipo;
	}

	public long getId_parm() {
		return id_parm;
	}

	public void setId_parm(long id_parm) {
		this.id_parm = id_parm;
	}
    
    

}
