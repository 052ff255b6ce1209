/*
 * Maps a USER_PROFILE row whose policy string sets which profiles it grants. A policy of "*"
 * grants all of them, and otherwise the text is a comma-separated list of profile ids; getPolicy
 * reports "*" for profile id 1 and "#" when no policy is stored. checkRights tests one id against
 * that policy. findProfiles and findUserProfiles(String) turn a policy string into a where clause
 * and load the matching rows through the inherited findRows, returning AB_EMPTY_VECTUMERATOR after
 * handleDebug on any exception.
 */
package com.ralvitra.common;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;
import com.ralvitra.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class UserProfile extends DBAdapter implements Serializable {
	private long id_userProfile;
	private String descrizione;
	/**
	 * Stored policy text; read it through getPolicy, which replaces it with "*" for id 1 and with
	 * "#" when it is null.
	 */
	private String policy;

	public UserProfile() {}

	public UserProfile(ApplParmFull newApplParmFull){
		super(newApplParmFull);
	}

	@Override
	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}

	/**
	 * Returns true when the policy is "*" or one of its comma-separated tokens parses to the given
	 * id; policy "3,7" with id 7 matches on the second token. A token that is not a plain number
	 * makes parseLong throw NumberFormatException, which this method does not catch.
	 */
	public boolean checkRights(long l_id_profiloUtente) {
		if (getPolicy().equals("*")) {
			return true;
		} else {
			StringTokenizer st=new StringTokenizer(getPolicy(),",");
			while (st.hasMoreTokens()) {
				if (l_id_profiloUtente==Long.parseLong(st.nextToken())) return true;
			}
		}
		return false;
	}

	@Override
	protected void deleteCascade() {}

	@Override
	public void fillObject(Hashtable htable) {}

	/**
	 * "#" selects rows with a null id, "*" leaves the query unfiltered, and any other value is
	 * read as comma-separated, trimmed ids joined with or; "2, 5" gives " where id_userProfile=2
	 * or id_userProfile=5". A token that fails to parse, or a null argument, is caught by the
	 * general handler, and the method returns the empty result.
	 */
	public Vectumerator findProfiles(String l_listaProfili) {
		String s_Sql_Find = "select ";
		s_Sql_Find += " A.* from USER_PROFILE  AS A";

		String wc = "";
		PreparedStatement stmt = null;
		try {
			if(l_listaProfili.equals("#")) {
				wc=" where id_userProfile is  null";
			} else if(!l_listaProfili.equals("*")) {
				StringTokenizer st=new StringTokenizer(l_listaProfili,",");
				while (st.hasMoreTokens()) {
					long id = Long.parseLong(st.nextToken().trim());
					if(!wc.isEmpty()) {
						wc+=" or id_userProfile="+id;
					} else wc=" where id_userProfile="+id;
				}
			}

			stmt = getConn().prepareStatement(s_Sql_Find+wc);
			return findRows(stmt);
		} catch (Exception exc) {
			handleDebug(exc);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	/**
	 * Lists every profile except id 1, the profile whose getPolicy is fixed to "*".
	 */
	public Vectumerator findUserProfiles() {

		String s_Sql_Find = "select ";
		s_Sql_Find += " A.* from USER_PROFILE  AS A";


		String wc = "";
		wc += "  where id_userProfile !=1";
		PreparedStatement stmt = null;
		try {
			stmt = getConn().prepareStatement(s_Sql_Find+wc);
			return findRows(stmt);

		} catch (Exception exc) {
			handleDebug(exc);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/**
	 * Same selection as findProfiles, but the clause comes from managePolicyFind, so an empty
	 * policy is treated like "#" and the ids are grouped in parentheses.
	 */
	public Vectumerator findUserProfiles(String policy) {

		String s_Sql_Find = "select ";
		s_Sql_Find += " A.* from USER_PROFILE  AS A";


		String wc = "";

		PreparedStatement stmt = null;
		try {
			wc = managePolicyFind(policy, wc);
			stmt = getConn().prepareStatement(s_Sql_Find+wc);
			return findRows(stmt);

		} catch (Exception exc) {
			handleDebug(exc);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	@Override
	public String getDescrizione() {
		return descrizione==null?"":descrizione;
	}
	public long getId_userProfile() {
		return id_userProfile;
	}

	public String getPolicy() {
		if (getId_userProfile()==1)
			return "*";
		return policy==null?"#":policy;
	}

	/**
	 * Adds the policy filter to l_wc through buildWc and returns the result; "*" returns l_wc
	 * unchanged. The ids form one parenthesised or-group, so they count as a single condition;
	 * policy "4,9" adds "( id_userProfile=4 or id_userProfile=9)".
	 */
	protected String managePolicyFind(String policy, String l_wc) {
		if (policy.equals("#") || policy.isEmpty())
			l_wc = buildWc(l_wc, "A.id_userProfile is null");
		else if (!policy.equals("*")) {
			StringTokenizer st = new StringTokenizer(policy, ",");
			String l_wcOr = "";
			while (st.hasMoreTokens()) {
				long id = Long.parseLong(st.nextToken().trim());
				if (!l_wcOr.isEmpty())
					l_wcOr += (" or id_userProfile=" + id);
				else
					l_wcOr = " id_userProfile="+id;
			}
			l_wc = buildWc(l_wc, "(" + l_wcOr + ")");
		}
		return l_wc;
	}

	@Override
	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	}
	public void setId_userProfile(long newId_profiloUtente) {
		id_userProfile = newId_profiloUtente;
	}

	public void setPolicy(String newPolicy) {
		policy = newPolicy;
	}
	/**
	 * Primary-key hook that stores the key as id_userProfile.
	 */
	protected void setPrimaryKey(long newPrimaryKey) {
		setId_userProfile(newPrimaryKey);
	}
	@Override
	protected boolean isUseSafeUpdate() {
		return true;
	}

	/**
	 * Ignores the criteria and paging arguments and returns findAll().
	 */
	public Vectumerator findByCR(UserProfileCR CR, int pageNumber, int pageRows) {
		return findAll();
	}

}
