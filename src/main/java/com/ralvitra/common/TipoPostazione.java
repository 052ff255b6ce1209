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

/**
 * Table bean for TIPO_POSTAZIONE. Delete is never blocked by checkDeleteCascade, and deleteCascade
 * removes nothing.
 */
public class TipoPostazione extends DBAdapter implements Serializable {
	private long id_tipoPostazione;
	private String descrizione;

	/**
	 * Crea bean record di tipo "TipoPostazione"
	 */
	public TipoPostazione(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public TipoPostazione() {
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

	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}

	protected void deleteCascade() {
	}

	public Vectumerator findByCR(TipoPostazioneCR CR, int nPage, int maxRows) {
		String s_Sql_Find = "select  A.* from TIPO_POSTAZIONE AS A";
		String s_Sql_Order = "";
		PreparedStatement stmt = null;
		WcString wc = new WcString();
		// valori dei parametri della ricerca testuale, nell'ordine dei segnaposto
		List<String> params = new ArrayList<>();
		// An empty or blank search text adds no condition, so every row is returned.
		if (!CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			String token = "";
			// Each space-separated token adds one placeholder on descrizione, and tokens are joined
			// with "and", so all of them must match. "ab cd" binds %ab%, %cd%.
			while (st.hasMoreTokens()) {
				token = st.nextToken();
				txt.append("(A.descrizione like ?)");
				params.add("%" + token + "%");
				if (st.hasMoreTokens())
					txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		try {
			stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// Placeholders are 1-based and follow the order in which values were added to params.
			for (int i = 0; i < params.size(); i++) {
				stmt.setString(i + 1, params.get(i));
			}
			return findRows(stmt, nPage, maxRows);
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

}
