package com.ralvitra.common;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;

/**
 * Search bean paired with TipoPostazione. getDescrizione returns "" for null but, unlike
 * TableDescCR, does not trim.
 */
public class TipoPostazioneCR extends CRAdapter {
	private long id_tipoPostazione;
	private String descrizione;

	/**
	 * Crea bean record di tipo "TipoPostazioneCR"
	 */
	public TipoPostazioneCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public TipoPostazioneCR() {
		super();
	}

	/**
	 * Settaggio variabili di istanza
	 *
	 * @param newId_tipoAzienda
	 *            long
	 */
	public void setId_tipoPostazione(long newId_tipoAzienda) {
		this.id_tipoPostazione = newId_tipoAzienda;
	}

	public void setDescrizione(String newDescrizione) {
		this.descrizione = newDescrizione;
	}

	/**
	 * Lettura variabili di istanza
	 * 
	 * @return long id_tipoPostazione
	 */
	public long getId_tipoPostazione() {
		return id_tipoPostazione;
	}

	/**
	 * @return String descrizione
	 */
	public String getDescrizione() {
		return (descrizione == null) ? "" : descrizione;
	}
}
