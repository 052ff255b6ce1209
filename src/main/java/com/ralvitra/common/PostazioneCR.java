/*
 * Carries search criteria for workstation lookups: copies of the POSTAZIONE columns plus a
 * last-update timestamp and user id, alongside the inherited CRAdapter fields. String getters trim
 * and return an empty string for null, while the timestamp is returned as stored and may be null.
 * Postazione.findByCR reads only the inherited search text from it, so the column values set here
 * do not change that query.
 */
package com.ralvitra.common;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;

import java.sql.Timestamp;

public class PostazioneCR extends CRAdapter {

	//dichiarazione attributi
    private long id_postazione;
    private String descrizione;
    private java.lang.String ipAddress;
    private String stampanteLaser;
    private String stampanteEtichette;
    private java.sql.Timestamp lastUpdTmst;
    private long lastUpdId_user;


	
    /**
     * Passes the application parameters to the CRAdapter constructor; the no-argument form leaves
     * inherited state as CRAdapter's no-argument constructor sets it.
     */
    public PostazioneCR(ApplParmFull newApplParmFull) {
    	// Inizializzazione classe
        super(newApplParmFull);
    }

    public PostazioneCR() {
    	// Inizializzazione classe senza parametri
    }

	public void setId_postazione(long newId_postazione) {
		this.id_postazione=newId_postazione;
	}
	
	public void setDescrizione(String newDescrizione) {
		this.descrizione=newDescrizione;
	}
	
	public void setIpAddress(String newIpAddress) {
		this.ipAddress=newIpAddress;
	}

	public void setStampanteLaser(String newStampanteLaser) {
		this.stampanteLaser=newStampanteLaser;
	}
	
	public void setStampanteEtichette(String newStampanteEtichette) {
		this.stampanteEtichette=newStampanteEtichette;
	}
	
	public void setLastUpdTmst(Timestamp newLastUpdTmst) {
		this.lastUpdTmst=newLastUpdTmst;
	}

	public void setLastUpdId_user(long newLastUpdId_user) {
		this.lastUpdId_user=newLastUpdId_user;
	}

	
	
	public long getId_postazione() {
		return id_postazione;
	}
	
	public String getDescrizione() {
		return (descrizione==null) ? "" : descrizione.trim();
	}
	
	public String getIpAddress() {
		return (ipAddress==null) ? "" : ipAddress.trim();
	}

	public String getStampanteLaser() {
		return (stampanteLaser==null) ? "" : stampanteLaser.trim();
	}
	
	public String getStampanteEtichette() {
		return (stampanteEtichette==null) ? "" : stampanteEtichette.trim();
	}
	
	public Timestamp getLastUpdTmst() {
		return lastUpdTmst;
	}

	public long getLastUpdId_user() {
		return lastUpdId_user;
	}

}
