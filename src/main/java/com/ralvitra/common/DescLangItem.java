/*
 * Holds one text value together with the campo and lang it belongs to, as a serializable item;
 * each getter returns the trimmed text, or the empty string for null.
 */
package com.ralvitra.common;

import java.io.Serializable;

public class DescLangItem implements Serializable {
    private static final long serialVersionUID = -1620876542730237150L;
    private String value;
    private String lang;
    private String campo;

    /**
     * Arguments come in the order campo, lang, value, which differs from the order the fields are
     * declared in.
     */
    public DescLangItem(String campo, String lang, String value) {
        super();
        this.value = value;
        this.lang = lang;
        this.campo = campo;
    }

    public DescLangItem() {

    }

    public String getCampo() {
        return campo == null ? "" : campo.trim();
    }

    public void setCampo(String newCampo) {
        this.campo = newCampo;
    }

    public String getLang() {
        return lang == null ? "" : lang.trim();
    }

    public void setLang(String newLang) {
        this.lang = newLang;
    }

    public String getValue() {
        return value == null ? "" : value.trim();
    }

    public void setValue(String value) {
        this.value = value;
    }

}
