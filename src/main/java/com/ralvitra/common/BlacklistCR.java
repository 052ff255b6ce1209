/*
 * Carries blacklist search criteria for Blacklist.findByCR on top of CRAdapter; its string getters
 * return trimmed text, or an empty value for null.
 */
package com.ralvitra.common;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;

public class BlacklistCR extends CRAdapter {
    private static final long serialVersionUID = -8588412967337016926L;
    private long id_blacklist;
    /**
     * Starts at -1, which findByCR treats as no active-flag filter; 0 selects inactive or null
     * rows and 1 selects active ones.
     */
    private long flgAttivo = -1;
    private String ipAddress;
    private String eMail;
    private String descrizione;

    public BlacklistCR(ApplParmFull newApplParmFull) {
        super(newApplParmFull);
    }

    public BlacklistCR() {
        super();
    }

    public void setId_blacklist(long newId_blackList) {
        this.id_blacklist = newId_blackList;
    }

    public void setFlgAttivo(long newFlgAttivo) {
        this.flgAttivo = newFlgAttivo;
    }

    public void setIpAddress(String newIpAddress) {
        this.ipAddress = newIpAddress;
    }

    public void setEMail(String newEMail) {
        this.eMail = newEMail;
    }

    public long getId_blacklist() {
        return this.id_blacklist;
    }

    public long getFlgAttivo() {
        return this.flgAttivo;
    }

    public String getIpAddress() {
        return this.ipAddress == null ? "" : this.ipAddress.trim();
    }

    public String getEMail() {
        return this.eMail == null ? "" : this.eMail.trim();
    }

    public String getDescrizione() {
        // Uses the inherited AB_EMPTY_STRING for null, where the other getters write the empty
        // literal.
        return descrizione == null ? AB_EMPTY_STRING : descrizione.trim();
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

}
