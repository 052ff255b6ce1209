/*
 * Holds search criteria for DescTxtLang: tabella, idTabella, campo, lang and descrizione. The
 * String getters trim and map null to "". DescTxtLang.findByCR reads only getSearchTxt, which
 * comes from CRAdapter, not from these fields.
 */
package com.ralvitra.common;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;

@SuppressWarnings("serial")
public class DescTxtLangCR extends CRAdapter {
        private String          tabella;
        private long            idTabella;
        private String          campo;
        private String          lang;
        private String          descrizione;

    /**
     * Passes the application parameters to CRAdapter; the no-arg constructor leaves that to
     * CRAdapter's default.
     */
    public DescTxtLangCR(ApplParmFull newApplParmFull) {
        super(newApplParmFull);
    }
    
    public DescTxtLangCR() {
    }

    public void setTabella(String newTabella) {
        tabella = newTabella;
    }

    public void setIdTabella(long newIdTabella) {
        idTabella = newIdTabella;
    }

    public void setCampo(String newCampo) {
        campo = newCampo;
    }

    /**
     * Overrides CRAdapter's language accessors so this class keeps its own lang field. The getter
     * returns it trimmed, or "" when null.
     */
    @Override
    public void setLang(String newLang) {
        lang = newLang;
    }

    public void setDescrizione(String newDescrizione) {
        descrizione = newDescrizione;
    }

    public String getTabella() {
        return(tabella == null ? "" : tabella.trim());
    }

    public long getIdTabella() {
        return(idTabella);
    }

    public String getCampo() {
        return(campo == null ? "" : campo.trim());
    }

    @Override
    public String getLang() {
        return(lang == null ? "" : lang.trim());
    }

    public String getDescrizione() {
        return(descrizione == null ? "" : descrizione.trim());
    }


}
