/*
 * Groups the four values that DescTxtLang.findByIdtabellaLangTabellaCampo filters on: tabella,
 * idTabella, campo and lang. Setters store values as given and getters trim them and map null to
 * "". equals and hashCode are not overridden, so two keys are equal only if they are the same
 * object.
 */
package com.ralvitra.common;

import java.io.Serializable;

@SuppressWarnings("serial")
public class DescTxtLangKey implements Serializable {
    
        private String              tabella;
        private long                idTabella;
        private String              campo;
        private String              lang;

    public DescTxtLangKey() {
    }

    /**
     * Routes each argument through its setter, so the values are stored untrimmed and trimmed only
     * when read.
     */
    public DescTxtLangKey(String newTabella, long newIdTabella, String newCampo, String newLang) {


                setTabella(newTabella);
                setIdTabella(newIdTabella);
                setCampo(newCampo);
                setLang(newLang);

    }

    public void setTabella(String newTabella) {
        this.tabella = newTabella;
    }

    public void setIdTabella(long newIdTabella) {
        this.idTabella = newIdTabella;
    }

    public void setCampo(String newCampo) {
        this.campo = newCampo;
    }

    public void setLang(String newLang) {
        this.lang = newLang;
    }

    public String getTabella() {
        return(this.tabella == null ? "" : this.tabella.trim());
    }

    /**
     * idTabella is a primitive and defaults to 0 when never set.
     */
    public long getIdTabella() {
        return(this.idTabella);
    }

    public String getCampo() {
        return(this.campo == null ? "" : this.campo.trim());
    }

    public String getLang() {
        return(this.lang == null ? "" : this.lang.trim());
    }

}
