/*
 * DBAdapter entity holding id_dictionary, id_language and descrizione. Unlike DescTxtLang, its
 * getters map null to "" but do not trim. The cascade hooks report success and do nothing, so
 * deletes check and remove no dependent rows.
 */
package com.ralvitra.common;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Dictionary extends DBAdapter implements Serializable{

    private static final long serialVersionUID = 1L;

    private String id_dictionary;
    private String id_language;
    private String descrizione;


    public Dictionary(ApplParmFull newApplParmFull) {
            super(newApplParmFull);
        }

    /**
     * Only this constructor also calls initFields; the ApplParmFull constructor relies on super
     * alone.
     */
    public Dictionary() {
            super();
            initFields();
        }


    @Override
	protected ResParm checkDeleteCascade() {
        return new ResParm(true);
    }


    @Override
	protected void deleteCascade() {
    }

    /**
     * Overrides DBAdapter's accessor; the text is returned untrimmed.
     */
    @Override
	public String getDescrizione() {
        return(descrizione == null ? "" : descrizione);
    }
    public String getId_dictionary() {
        return(id_dictionary == null ? "" : id_dictionary);
    }

    public String getId_language() {
        return(id_language == null ? "" : id_language);
    }

    @Override
	public void setDescrizione(String newDescrizione) {
        descrizione = newDescrizione;
    }
    public void setId_dictionary(String newId_dictionary) {
        id_dictionary = newId_dictionary;
    }

    public void setId_language(String newId_language) {
        id_language = newId_language;
    }
}
