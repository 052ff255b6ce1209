/*
 * Maps a WHITELIST row of description and IP address, and searches those rows. findByCR splits the
 * criteria's search text on spaces and builds one parenthesised condition per token, each matching
 * either column with a LIKE on the token wrapped in %. The tokens are joined with and, the values
 * are bound in query order, and findRows pages the result. Getters return trimmed text, or an
 * empty string for null.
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

public class Whitelist extends DBAdapter implements Serializable {
	private long id_whitelist;
	private String descrizione;
	private String ipAddress;

	public Whitelist(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}



	public Whitelist() {}

	public void setId_whitelist(long newId_whitelist) {
		id_whitelist = newId_whitelist;
	}

	@Override
	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	}

	public void setIpAddress(String newIpAddress) {
		ipAddress = newIpAddress;
	}

	public long getId_whitelist() {
		return id_whitelist;
	}


	@Override
	public String getDescrizione() {
		return descrizione==null?"":descrizione.trim();
	}

	public String getIpAddress() {
		return ipAddress==null?"":ipAddress.trim();
	}

	@Override
	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}

	@Override
	protected void deleteCascade() {

	}




	/**
	 * Blank search text adds no condition, so every row is returned, paged by pageNumber and
	 * pageRows. "office lan" builds ((A.descrizione like ? or A.ipAddress like ?) and
	 * (A.descrizione like ? or A.ipAddress like ?)) and binds "%office%" twice, then "%lan%"
	 * twice.
	 */
	public Vectumerator findByCR(WhitelistCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find = "";
		s_Sql_Find += "select ";
		s_Sql_Find += " A.* from WHITELIST AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		// search tokens are bound as parameters, in the order they appear in the query
		List<String> likeParams = new ArrayList<String>();
		if (!(CR.getSearchTxt().trim()).isEmpty()) {

			// Two bound values per space-separated token, and every token must match
			// A.descrizione or A.ipAddress.
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer();
			txt.append("(");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();

				txt.append("(A.descrizione like ?");
				likeParams.add("%" + token + "%");
				txt.append(" or ");
				txt.append("A.ipAddress like ?)");
				likeParams.add("%" + token + "%");
				if (st.hasMoreTokens()) {
					txt.append(" and ");
				}
			}
			txt.append(")");

			wc.addWc(txt.toString());
		}

		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			// JDBC parameter indexes start at 1 and follow the order in which likeParams was
			// filled, which is the placeholder order in txt.
			for (int i = 0; i < likeParams.size(); i++) {
				stmt.setString(i + 1, likeParams.get(i));
			}
			return findRows(stmt, pageNumber, pageRows);

		} catch (SQLException sqlexc) {
			// removeCPConnection runs before handleDebug, and the caller then gets the empty
			// result instead of an exception.
			removeCPConnection();
			handleDebug(sqlexc);
			return AB_EMPTY_VECTUMERATOR;

		}
	}
}
