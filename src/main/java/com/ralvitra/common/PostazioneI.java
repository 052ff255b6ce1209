package com.ralvitra.common;

import com.ralvitra.util.Vectumerator;

/**
 * This interface contains the public interface to be implemented by the DBAdapter class that maps the table POSTAZIONE
 */
public interface PostazioneI {

    /**
     * It sets the value for the column id_postazione
     */
    void setId_postazione(long l_id_postazione);
	
    /**
     * It sets the value for the column descrizione
     */
	void setDescrizione(String l_descrizione);
	
    /**
     * It sets the value for the column ipAddress
     */
	void setIpAddress(String l_ipAddress);

    /**
     * Stampante A4
     */
	void setStampanteA4(String l_stampanteA4);
	
    /**
     * It sets the value for the column stampanteEtichette
     */
	void setStampanteEtichette(String l_stampanteEtichette);
	
	

	long getId_postazione();
	
	String getDescrizione();
	
	String getIpAddress();

	String getStampanteA4();
	
	String getStampanteEtichette();
	
	

	
    Vectumerator findByCR(PostazioneCR CR, int pageNumber, int pageRows);

	/**
	 * These lookups return nothing; Postazione passes the query to findFirstRecord and reports SQL
	 * errors through handleDebug without throwing.
	 */
	public void findByIp(String l_ip);

	void findByHostname(String l_hostname);

	void setFlgTipo(long flgTipo);

	long getFlgTipo();

	/**
	 * In Postazione these return the printer name with every backslash doubled.
	 */
	String getStampanteA4Script();

	String getStampanteEtichetteScript();

	

}
