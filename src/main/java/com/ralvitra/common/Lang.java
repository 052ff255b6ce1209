/*
 * Represents one language code as a DBAdapter. findAllLangAvailable builds a list of Lang objects
 * from the LANG_AVAILABLE application parameter, split on commas. getLang maps null to "" without
 * trimming.
 */
package com.ralvitra.common;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.DBAdapterException;
import com.ralvitra.db.ResParm;
import com.ralvitra.util.StringTokenizer;
import com.ralvitra.util.Vectumerator;

import java.io.Serializable;
import java.sql.SQLException;

@SuppressWarnings("serial")
public class Lang extends DBAdapter implements Serializable {

    private static final long serialVersionUID = 4734855776441745596L;
    
    private String lang;
    
    @Override
    protected void deleteCascade() {
    }

    /**
     * Creates one Lang for each token the tokenizer returns, in that order. Each is built with the
     * no-arg constructor, so no ApplParmFull is attached.
     */
    public static Vectumerator<Lang> findAllLangAvailable(ApplParmFull ap) {
        Vectumerator<Lang> vec = new Vectumerator<Lang>();
        
        String lingue = ap.getParm("LANG_AVAILABLE").getTesto();
        StringTokenizer st = new StringTokenizer(lingue, ",");
        
        while(st.hasMoreTokens()){
            Lang lg = new Lang();
            lg.setLang(st.nextToken());
            vec.add(lg);
        }
        return vec;
    }
    
    
    /**
     * Returns null rather than a ResParm.
     */
    @Override
    protected ResParm checkDeleteCascade() throws DBAdapterException, SQLException {
        return null;
    }

    /**
     * @return the lang
     */
    public String getLang() {
        return lang == null ? "" : lang;
    }

    /**
     * @param lang the lang to set
     */
    public void setLang(String lang) {
        this.lang = lang;
    }
    
    
}
