/*
 * Maps one row of the POSTAZIONE table, a workstation with description, IP address, hostname, two
 * printer names and a type flag, and looks rows up through the inherited DBAdapter connection.
 * findByCR turns free search text into a paged, parameterised LIKE query ordered by description;
 * findByIp and findByHostname run exact-match queries through the inherited findFirstRecord.
 * String getters trim and map null to empty, and the two Script getters also double every
 * backslash. SQL errors go to handleDebug and are not rethrown.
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
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Postazione extends DBAdapter implements PostazioneI, Serializable {

	private static final long serialVersionUID = -8782732844262606524L;
	
	//dichiarazione attributi
    private long id_postazione;
    private String descrizione;


	// Indirizzo IP postazione
	private String ipAddress;
	
    /**
     * Stampante formato A4
     */
    private String stampanteA4;

    /**
     * Stampante di etichette
     */
	private String stampanteEtichette;

	private long flgTipo;

    private String hostname;

	
    public Postazione(ApplParmFull newApplParmFull) {
        super(newApplParmFull);
    }

    public Postazione() {
	    super();
    }

	public void setId_postazione(long newId_postazione) {
		this.id_postazione=newId_postazione;
	}
	
	public void setDescrizione(String newDescrizione) {
		this.descrizione=newDescrizione;
	}
	
	public void setIpAddress(String newIpAddress) {
		this.ipAddress=newIpAddress;
	}

	public void setStampanteA4(String newStampanteLaser) {
		this.stampanteA4=newStampanteLaser;
	}
	
	public void setStampanteEtichette(String newStampanteEtichette) {
		this.stampanteEtichette=newStampanteEtichette;
	}

	
	
	
	
	public long getId_postazione() {
		return id_postazione;
	}
	
	public String getDescrizione() {
		return (descrizione==null) ? "" : descrizione.trim();
	}
	
	public String getIpAddress() {
		return (ipAddress==null) ? "" : ipAddress.trim();
	}

	public String getStampanteA4() {
		return (stampanteA4==null) ? "" : stampanteA4.trim();
	}
	
	public String getStampanteEtichette() {
		return (stampanteEtichette==null) ? "" : stampanteEtichette.trim();
	}
	
	

	@Override
	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}

	@Override
	protected void deleteCascade() {
	}

	
	public Vectumerator findByCR(PostazioneCR CR, int pageNumber, int pageRows) {
        String s_Sql_Find = "select  A.* from POSTAZIONE AS A";
        String s_Sql_Order =" order By A.descrizione";

        WcString wc=new WcString();
        List<String> params=new ArrayList<String>();
        
        // Each word of the search text must match, in descrizione or ipAddress, as a substring; the
        // words are joined with and.
        if (!CR.getSearchTxt().trim().isEmpty()){
        	// Example: "lab 3" gives tokens lab and 3, the text ((A.descrizione like ? or
        	// A.ipAddress like ?) and (A.descrizione like ? or A.ipAddress like ?)) and parameters
        	// %lab%, %lab%, %3%, %3%, two per token in placeholder order. A % or _ inside a token
        	// still acts as a LIKE wildcard.
        	StringTokenizer st=new StringTokenizer(CR.getSearchTxt().trim(), " ");
        	StringBuffer txt=new StringBuffer("(");
        	while (st.hasMoreTokens()){
        		String token=st.nextToken();
        		txt.append("(A.descrizione like ? or A.ipAddress like ?)");
        		params.add("%"+token+"%");
        		params.add("%"+token+"%");
        		if (st.hasMoreTokens()){
        			txt.append(" and ");
        		}
        	}
        	txt.append(")");
        	wc.addWc(txt.toString());
        }        
        
        try {
            PreparedStatement stmt;
            stmt = super.getConn().prepareStatement(s_Sql_Find+wc.toString() + s_Sql_Order);
            // JDBC indexes start at 1, so list entry i binds placeholder i+1; with empty search
            // text the list is empty and every row is returned.
            for (int i=0;i<params.size();i++){
            	stmt.setString(i+1, params.get(i));
            }
            return findRows(stmt, pageNumber, pageRows);
        } catch (SQLException e) {
            super.handleDebug(e);
            // Callers get the shared empty result instead of an exception, so an empty result can
            // mean no match or a failure.
            return AB_EMPTY_VECTUMERATOR;
        }

	}

	@Override
	public void findByIp(String l_ip) {
        String s_Sql_Find = "select  A.* from POSTAZIONE AS A";
        String s_Sql_Order ="";

        WcString wc=new WcString();
        // Unlike findByCR this is an exact match on one bound value, and the method returns
        // nothing to its caller.
        wc.addWc("A.ipAddress=?");
        
        try {
            PreparedStatement stmt;
            stmt = super.getConn().prepareStatement(s_Sql_Find+wc.toString() + s_Sql_Order);
            stmt.setString(1, l_ip);
            findFirstRecord(stmt);
        } catch (SQLException e) {
            super.handleDebug(e);
        }
		
	}

	@Override
	public void findByHostname(String l_hostname) {
        String s_Sql_Find = "select  A.* from POSTAZIONE AS A";
        String s_Sql_Order ="";

        WcString wc=new WcString();
        wc.addWc("A.hostname=?");
        
        try {
            PreparedStatement stmt;
            stmt = super.getConn().prepareStatement(s_Sql_Find+wc.toString() + s_Sql_Order);
            stmt.setString(1, l_hostname);
            findFirstRecord(stmt);
        } catch (SQLException e) {
            super.handleDebug(e);
        }
	}

	@Override
	public long getFlgTipo() {
	    return this.flgTipo;
	}

	@Override
	public void setFlgTipo(long flgTipo) {
		this.flgTipo=flgTipo;
	}

	
	@Override
	public String getStampanteA4Script() {
		// Raddoppia tutti i backslash "\" ----> "\\"
		return getStampanteA4().replaceAll("\\\\", "\\\\\\\\");
	}

	@Override
	public String getStampanteEtichetteScript() {
		// Raddoppia tutti i backslash "\" ----> "\\"
		return getStampanteEtichette().replaceAll("\\\\", "\\\\\\\\");
	}
	public String getHostname() {
		return (hostname==null) ? "" : hostname.trim();
	}
	public void setHostname(String hostname) {
		this.hostname = hostname;
	}


}
