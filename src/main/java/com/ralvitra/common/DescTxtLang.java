/*
 * Maps rows of DESC_TXT_LANG, each holding a description text for a table name, a row id in that
 * table, a column name and a language. The finder methods build a WHERE clause with WcString, bind
 * the string values to a PreparedStatement and pass it to the inherited findRows or
 * findFirstRecord. On SQLException they drop the pooled connection through removeCPConnection,
 * report through handleDebug, and return the shared empty result or nothing. The fillFields
 * override then recases descrizione and descrizione254 using a string-case code per table and
 * column. That code comes from a static cache, or from Access when the cache misses, and
 * resetHashtables empties the cache.
 */
package com.ralvitra.common;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;
import com.ralvitra.db.WcString;
import com.ralvitra.util.StringTokenizer;
import com.ralvitra.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

@SuppressWarnings("serial")
public class DescTxtLang extends DBAdapter implements Serializable {
    
        /**
         * Static cache of string-case codes shared by every instance. The outer key is the table
         * name followed by the application code, the inner key is the column name, and the value
         * is the code returned by Access.
         */
        private static Hashtable<String,Hashtable<String, Integer>> initTableDescLangDescriptorDb=null;

        private String          tabella;
        private long            idTabella;
        private String          campo;
        private String          lang;
        private String          descrizione;
    	private String			descrizione254;

    public DescTxtLang(ApplParmFull newApplParmFull) {
        super(newApplParmFull);
    }
    
    public DescTxtLang() {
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

    public void setLang(String newLang) {
        lang = newLang;
    }

    /**
     * Overrides DBAdapter's setter; fillFields calls it to store the recased text.
     */
    @Override
    public void setDescrizione(String newDescrizione) {
        descrizione = newDescrizione;
    }

    /**
     * Like the other String getters here, maps null to "" and trims, so the cache keys built in
     * fillFields never contain null.
     */
    public String getTabella() {
        return(tabella == null ? "" : tabella.trim());
    }

    public long getIdTabella() {
        return(idTabella);
    }

    public String getCampo() {
        return(campo == null ? "" : campo.trim());
    }

    public String getLang() {
        return(lang == null ? "" : lang.trim());
    }

    /**
     * Passes the trimmed description through DBAdapter.prepareScriptString with the flags true and
     * false.
     */
    public String getDescrizioneScript() {
        return DBAdapter.prepareScriptString( getDescrizione(), true, false);
    }


    /**
     * Always reports success, and deleteCascade does nothing, so no dependent rows are checked or
     * removed before a delete.
     */
    @Override
	protected ResParm checkDeleteCascade() {
        return new ResParm(true);
    }


    @Override
	protected void deleteCascade() {
    }

    /**
     * Every whitespace-separated token of the search text must match descrizione or campo, and the
     * tokens are joined with AND. For example, "ab cd" binds four parameters: %ab%, %ab%, %cd%,
     * %cd%. Blank search text adds no condition. An SQLException yields the shared empty result.
     */
    public Vectumerator findByCR(DescTxtLangCR CR, int pageNumber, int pageRows) {
         // An empty order clause means no ORDER BY, so rows come back in whatever order the
         // database gives.
         String s_Sql_Find = "select  A.* from DESC_TXT_LANG AS A";
         String s_Sql_Order = "";

         WcString wc = new WcString();
         List<String> params = new ArrayList<String>();
         if (!CR.getSearchTxt().trim().isEmpty()) {
                StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
                // Wrapping the whole token group in parentheses keeps the chain of ANDs together
                // as a single condition inside the clause WcString builds.
                StringBuffer txt = new StringBuffer("(");
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                txt.append("(A.descrizione like ? or A.campo like ?)");
                params.add("%"+token+"%");
                params.add("%"+token+"%");
                if (st.hasMoreTokens()) {
                    txt.append(" and ");
                }
            }
            txt.append(")");
            wc.addWc(txt.toString());
        }

        try {

                PreparedStatement stmt =
                    getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
                // Placeholders are numbered from 1, and params holds the values in the same order
                // the placeholders were appended.
                for (int i = 0; i < params.size(); i++) {
                    stmt.setString(i + 1, params.get(i));
                }

                // pageNumber and pageRows go straight to findRows, which does the paging.
                return (findRows(stmt, pageNumber, pageRows));
        } catch (SQLException e) {
            removeCPConnection();
            handleDebug(e);
            return(DBAdapter.AB_EMPTY_VECTUMERATOR);

        }

    }

	public String getDescrizione254() {
		return(this.descrizione254 == null ? "" : this.descrizione254.trim());
	}

	public void setDescrizione254(String descrizione254) {
		this.descrizione254 = descrizione254;
	}

    @Override
	public String getDescrizione() {
		return(this.descrizione == null ? "" : this.descrizione.trim());
	}
        

    public String getDescrizione254Script() {
        return DBAdapter.prepareScriptString(getDescrizione254(), true, false);
    }

    /**
     * Loads into this object the first row matching all four columns. idTabella is a long
     * concatenated into the SQL, and the three strings are bound in the order lang, tabella, campo
     * to match the placeholders. Nothing is returned. On SQLException the error goes only to
     * handleDebug.
     */
    public void findByIdtabellaLangTabellaCampo(long l_idTabella, String l_lang, String l_tabella, String l_campo ) {
        String      s_Sql_Find = "select  A.* from DESC_TXT_LANG AS A";
        String      s_Sql_Order = "";
        WcString    wc = new WcString();
        wc.addWc("A.idTabella="+l_idTabella);
        wc.addWc("A.lang=?");
        wc.addWc("A.tabella=?");
        wc.addWc("A.campo=?");
        try {

                PreparedStatement stmt =
                getConn().prepareStatement( s_Sql_Find+wc.toString()+s_Sql_Order);
                stmt.setString(1, l_lang);
                stmt.setString(2, l_tabella);
                stmt.setString(3, l_campo);

                findFirstRecord(stmt);

        } catch (SQLException e) {
            removeCPConnection();
            handleDebug(e);
        }

    }

    /**
     * Returns every column's text for one record in one language. The cast is unchecked because
     * findRows returns a raw Vectumerator. The empty result is returned on SQLException.
     */
    @SuppressWarnings("unchecked")
    public Vectumerator<DescTxtLang> findCampiByIdtabellaLangTabella(long l_idTabella, String l_lang, String l_tabella) {
        String      s_Sql_Find = "select  A.* from DESC_TXT_LANG AS A";
        String      s_Sql_Order = "";
        WcString    wc = new WcString();
        wc.addWc("A.idTabella="+l_idTabella);
        wc.addWc("A.lang=?");
        wc.addWc("A.tabella=?");
        try {

                PreparedStatement stmt =
                getConn().prepareStatement( s_Sql_Find+wc.toString()+s_Sql_Order);
                stmt.setString(1, l_lang);
                stmt.setString(2, l_tabella);

                return ((Vectumerator<DescTxtLang>) findRows(stmt));

        } catch (SQLException e) {
            removeCPConnection();
            handleDebug(e);
        }
        return (Vectumerator<DescTxtLang>) DBAdapter.AB_EMPTY_VECTUMERATOR;

    }

	/**
	 * Always 0, so this hook never asks for recasing; fillFields applies the case code itself.
	 */
	@Override
	protected final int getStringValueCase(String l_columnName) {
		return 0;
	}

    
    /**
     * Selects only distinct campo values for a table, so each result row carries the campo column
     * alone.
     */
    public Vectumerator<?extends DBAdapter> findCampiTabella(String l_tabella) {
        String      s_Sql_Find = "select  distinct A.campo from DESC_TXT_LANG AS A";
        String      s_Sql_Order = "";
        WcString    wc = new WcString();
        wc.addWc("A.tabella=?");
        try {

                PreparedStatement stmt =
                getConn().prepareStatement( s_Sql_Find+wc.toString()+s_Sql_Order);
                stmt.setString(1, l_tabella);

                return (findRows(stmt));

        } catch (SQLException e) {
            removeCPConnection();
            handleDebug(e);
        }
        return AB_EMPTY_VECTUMERATOR;
    }
    
    /**
     * Deletes the rows for one record in every language and column. The statement uses no alias,
     * so the conditions name the bare columns. Returns delete's ResParm, or ResParm(false, e) on
     * SQLException.
     */
    public ResParm deleteByTabellaIdtabella(String l_tabella, long l_id_tabella) {
        String      s_Sql_Find = "delete from DESC_TXT_LANG ";
        WcString    wc = new WcString();
        wc.addWc("tabella=?");
        wc.addWc("idTabella="+l_id_tabella);

        try {

                PreparedStatement stmt =
                getConn().prepareStatement( s_Sql_Find+wc.toString());
                stmt.setString(1, l_tabella);

                return delete(stmt);
        } catch (SQLException e) {
            removeCPConnection();
            handleDebug(e);
            return(new ResParm(false, e));
        }

        
    }
    
    /**
     * An empty l_lang drops the language filter and returns rows in all languages. A null l_lang
     * throws NullPointerException at isEmpty.
     */
    public Vectumerator findAllTxtByIdLangTable (long l_idTabella, String l_lang, String l_tabella) {
        String      s_Sql_Find = "select  A.* from DESC_TXT_LANG AS A";
        String      s_Sql_Order = "";
        WcString    wc = new WcString();
        wc.addWc("A.idTabella="+l_idTabella);
        if(!l_lang.isEmpty()) {
        	wc.addWc("A.lang=?");
        }
        wc.addWc("A.tabella=?");
        try {

                PreparedStatement stmt =
                getConn().prepareStatement( s_Sql_Find+wc.toString()+s_Sql_Order);
                // paramIndex follows the placeholder count. With l_lang "it", lang binds at 1 and
                // tabella at 2. With "", tabella binds at 1.
                int paramIndex = 1;
                if(!l_lang.isEmpty()) {
                	stmt.setString(paramIndex++, l_lang);
                }
                stmt.setString(paramIndex, l_tabella);

                return (findRows(stmt));

        } catch (SQLException e) {
            removeCPConnection();
            handleDebug(e);
        }
        return DBAdapter.AB_EMPTY_VECTUMERATOR;

    }

    /**
     * Empties and drops the cache, so the next lookup creates a fresh map and asks Access again
     * for every table and column.
     */
    public static void resetHashtables() {
		if(initTableDescLangDescriptorDb!=null) {
			initTableDescLangDescriptorDb.clear();
			initTableDescLangDescriptorDb=null;
		}
    }

    /**
     * Creates the cache lazily on first use.
     */
    private static Hashtable<String, Hashtable<String, Integer>> getInitTableDescLangDescriptorDb() {
		if(initTableDescLangDescriptorDb==null) {
			initTableDescLangDescriptorDb=new Hashtable<String, Hashtable<String, Integer>>();
		}
		return initTableDescLangDescriptorDb;
	}
    
	@Override
	protected void fillFields(ResultSet rst) {
		super.fillFields(rst);

		// the string case of the translated column is cached per table and application code
		int l_stringCaseValue=0;
		// The key joins the two values with no separator. For example, table "ART" and application
		// code "X1" give "ARTX1".
		Hashtable<String, Integer> columnDescriptorHT=getInitTableDescLangDescriptorDb().get(getTabella()+getApFull().getApCode());
		// A hit needs both the table entry and this column. A table entry without the column falls
		// through to Access, and the column is added to the existing inner map.
		if(columnDescriptorHT!=null && columnDescriptorHT.containsKey(getCampo()) ) {
			l_stringCaseValue=columnDescriptorHT.get(getCampo());
		} else {
			// Loads the table's Access record by table name and reads the case code for this
			// column from it.
			Access access=new Access(getApFull());
			access.findByPrimaryKey(getTabella());
			l_stringCaseValue=access.getTableColumnStringValueCase(getCampo());
			
			if (columnDescriptorHT==null) {
				columnDescriptorHT=new Hashtable<String, Integer>();
			}
			columnDescriptorHT.put(getCampo(), l_stringCaseValue);
			getInitTableDescLangDescriptorDb().put(getTabella()+getApFull().getApCode(), columnDescriptorHT);
		}
		
		// Code 1 upper-cases both texts, code 2 lower-cases both, and code 3 applies
		// convertTo1stCap to descrizione but lower-cases descrizione254. Code 0 or any other value
		// leaves both texts as read.
		if(l_stringCaseValue!=0) {
			String temp ;
			switch (l_stringCaseValue) {
            case 1:
				temp = getDescrizione();
				if(temp !=null) {
					temp = temp.toUpperCase();
					// Upper-casing turns the entity &euro; into &EURO;. HTML entity names are
					// case-sensitive, so it is restored.
					temp = temp.replaceAll("&EURO;", "&euro;");
				}
				// The value passed here came from the trimming getter, so after recasing the
				// stored text is also trimmed.
				setDescrizione(temp);
				temp = getDescrizione254();
				if(temp !=null) {
					temp = temp.toUpperCase();
					temp = temp.replaceAll("&EURO;", "&euro;");
				}
				setDescrizione254(temp);
                break;
            case 2:
			    temp = getDescrizione();
			    if(temp !=null) {
			    	temp = temp.toLowerCase();
			    }
			    setDescrizione(temp);
			    temp = getDescrizione254();
			    if(temp !=null) {
			    	temp = temp.toLowerCase();
			    }
			    setDescrizione254(temp);
                break;
            // Only descrizione gets first-capital casing; descrizione254 is lower-cased as in code
            // 2.
            case 3:
			    temp = getDescrizione();
			    if(temp !=null) {
			    	temp = convertTo1stCap(temp);
			    }
			    setDescrizione(temp);
			    temp = getDescrizione254();
			    if(temp !=null) {
			    	temp = temp.toLowerCase();
			    }
			    setDescrizione254(temp);
                break;
            }
		}
	}
	
	/**
	 * Prefix that matches both descrizione and descrizione254.
	 */
	private final static String _DESCRIZIONE="descrizione";
	
	/**
	 * Returns the cached or Access-loaded case code only when tabella is set and the column name
	 * starts with "descrizione"; otherwise it returns 0. It fills the same cache as fillFields, so
	 * either one can serve the other's later lookups.
	 */
	@Override
	protected final int getStringValueCaseOLD(String l_columnName) {
		if( ! getTabella().isEmpty() && l_columnName.startsWith(_DESCRIZIONE)) {
			int l_stringCaseValue=0;
			
			Hashtable<String, Integer> columnDescriptorHT=getInitTableDescLangDescriptorDb().get(getTabella()+getApFull().getApCode());
			if(columnDescriptorHT!=null && columnDescriptorHT.containsKey(getCampo()) ) {
				l_stringCaseValue=columnDescriptorHT.get(getCampo());
			} else {
				Access access=new Access(getApFull());
				access.findByPrimaryKey(getTabella());
				l_stringCaseValue=access.getTableColumnStringValueCase(getCampo());
				
				if (columnDescriptorHT==null) {
					columnDescriptorHT=new Hashtable<String, Integer>();
				}
				columnDescriptorHT.put(getCampo(), l_stringCaseValue);
				getInitTableDescLangDescriptorDb().put(getTabella()+getApFull().getApCode(), columnDescriptorHT);
			}
			
			return l_stringCaseValue;
		}
		return 0;
	}
	
}
