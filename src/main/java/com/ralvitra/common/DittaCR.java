/*
 * Holds search criteria for a ditta record: cognome and nome, address and comune fields, nazione,
 * codFisc and pIva, e-mail, phone and fax numbers, nota, imgTmst and id_ditta. Setters store
 * values as given, String getters trim them and map null to "", and nothing is checked or queried
 * here.
 */
package com.ralvitra.common;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;

@SuppressWarnings("serial")
public class DittaCR extends CRAdapter {
    /**
     * Each String criterion stays null until set, and its getter then reports it as "".
     */
    private String cognome ;
    private String nome ;
    private String indirizzo ;
    private String numeroCivico ;
    private String descrizioneComune ;
    private String provinciaComune ;
    private String capComune ;
    private String capZona ;
    private String descrizioneNazione ;
    private String codFisc ;
    private String pIva ;
    private String eMail ;
    private String eMailAmm ;
    private String cellulare ;
    private String telefono ;
    private String telefonoAmm ;
    private String fax ;
    private String nota ;
    private String imgTmst;
    /**
     * Primitive long, so it defaults to 0, and 0 cannot be told apart from a value never set.
     */
    private long id_ditta;

    /**
     * Passes the application parameters to CRAdapter; the no-arg constructor leaves that to
     * CRAdapter's default.
     */
    public DittaCR(ApplParmFull newApplParmFull) {
        super(newApplParmFull);
    }

    public DittaCR() {
    }

    /**
     * Every setter here keeps the raw argument, including null and surrounding spaces; trimming
     * happens only in the getters.
     */
    public void setCognome(String newCognome) {
        cognome = newCognome;
    }

    public void setNome(String newNome) {
        nome = newNome;
    }

    public void setIndirizzo(String newIndirizzo) {
        indirizzo = newIndirizzo;
    }

    public void setNumeroCivico(String newNumeroCivico) {
        numeroCivico = newNumeroCivico;
    }

    public void setDescrizioneComune(String newDescrizioneComune) {
        descrizioneComune = newDescrizioneComune;
    }

    public void setProvinciaComune(String newProvinciaComune) {
        provinciaComune = newProvinciaComune;
    }

    public void setCapComune(String newCapComune) {
        capComune = newCapComune;
    }

    public void setCapZona(String newCapZona) {
        capZona = newCapZona;
    }

    public void setDescrizioneNazione(String newDescrizioneNazione) {
        descrizioneNazione = newDescrizioneNazione;
    }

    public void setCodFisc(String newCodFisc) {
        codFisc = newCodFisc;
    }

    /**
     * The accessor names use a capital P and E (setPIva, setEMail, setEMailAmm), while the fields
     * start with a lower-case letter.
     */
    public void setPIva(String newPIva) {
        pIva = newPIva;
    }

    public void setEMail(String newEMail) {
        eMail = newEMail;
    }

    public void setEMailAmm(String newEMailAmm) {
        eMailAmm = newEMailAmm;
    }

    public void setCellulare(String newCellulare) {
        cellulare = newCellulare;
    }

    public void setTelefono(String newTelefono) {
        telefono = newTelefono;
    }

    public void setTelefonoAmm(String newTelefonoAmm) {
        telefonoAmm = newTelefonoAmm;
    }

    public void setFax(String newFax) {
        fax = newFax;
    }

    public void setNota(String newNota) {
        nota = newNota;
    }

    public void setImgTmst(String newImgTmst) {
        imgTmst = newImgTmst;
    }

    /**
     * Every String getter returns "" for null and otherwise the value trimmed. For example, "
     * Rossi " becomes "Rossi", so callers can test isEmpty without a null check.
     */
    public String getCognome() {
        return(cognome == null ? "" : cognome.trim());
    }

    public String getNome() {
        return(nome == null ? "" : nome.trim());
    }

    public String getIndirizzo() {
        return(indirizzo == null ? "" : indirizzo.trim());
    }

    public String getNumeroCivico() {
        return(numeroCivico == null ? "" : numeroCivico.trim());
    }

    public String getDescrizioneComune() {
        return(descrizioneComune == null ? "" : descrizioneComune.trim());
    }

    public String getProvinciaComune() {
        return(provinciaComune == null ? "" : provinciaComune.trim());
    }

    public String getCapComune() {
        return(capComune == null ? "" : capComune.trim());
    }

    public String getCapZona() {
        return(capZona == null ? "" : capZona.trim());
    }

    public String getDescrizioneNazione() {
        return(descrizioneNazione == null ? "" : descrizioneNazione.trim());
    }

    public String getCodFisc() {
        return(codFisc == null ? "" : codFisc.trim());
    }

    public String getPIva() {
        return(pIva == null ? "" : pIva.trim());
    }

    public String getEMail() {
        return(eMail == null ? "" : eMail.trim());
    }

    public String getEMailAmm() {
        return(eMailAmm == null ? "" : eMailAmm.trim());
    }

    public String getCellulare() {
        return(cellulare == null ? "" : cellulare.trim());
    }

    public String getTelefono() {
        return(telefono == null ? "" : telefono.trim());
    }

    public String getTelefonoAmm() {
        return(telefonoAmm == null ? "" : telefonoAmm.trim());
    }

    public String getFax() {
        return(fax == null ? "" : fax.trim());
    }

    public String getNota() {
        return(nota == null ? "" : nota.trim());
    }

    public String getImgTmst() {
        return(imgTmst == null ? "" : imgTmst.trim());
    }

	/**
	 * Returns the raw long with no null or blank mapping, unlike the String getters.
	 */
	public long getId_ditta() {
		return id_ditta;
	}

	public void setId_ditta(long id_ditta) {
		this.id_ditta = id_ditta;
	}


}
