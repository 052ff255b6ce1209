/*
 * Search criteria for AccessDitta queries, mirroring its fields on top of CRAdapter. String
 * getters return an empty string for null and trim, and the related Access is resolved by id on
 * demand.
 */
package com.ralvitra.common;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;

public class AccessDittaCR extends CRAdapter {
	private long id_accessDitta;
	private String id_access;
	private String attr1Maiuscoli;
	private String attrMaiuscoli;
	private String attrMinuscoli;
	private String descrizione;
	private long flgSafeUpdate;

	private Access access;

	public AccessDittaCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);

	}

	public AccessDittaCR() {
		super();
	}

	public void setId_accessDitta(long newId_accessDitta) {
		id_accessDitta = newId_accessDitta;
	}

	/**
	 * Drops the cached Access so that getAccess resolves the one matching the new id.
	 */
	public void setId_access(String newId_access) {
		id_access = newId_access;
		setAccess(null);
	}

	public void setAttr1Maiuscoli(String newAttr1Maiuscoli) {
		attr1Maiuscoli = newAttr1Maiuscoli;
	}

	public void setAttrMaiuscoli(String newAttrMaiuscoli) {
		attrMaiuscoli = newAttrMaiuscoli;
	}

	public void setAttrMinuscoli(String newAttrMinuscoli) {
		attrMinuscoli = newAttrMinuscoli;
	}

	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	}

	public void setFlgSafeUpdate(long newFlgSafeUpdate) {
		flgSafeUpdate = newFlgSafeUpdate;
	}

	/**
	 * Numeric fields default to 0 because neither constructor sets them.
	 */
	public long getId_accessDitta() {
		return id_accessDitta;
	}

	public String getId_access() {
		return id_access == null ? "" : id_access.trim();
	}

	public String getAttr1Maiuscoli() {
		return attr1Maiuscoli == null ? "" : attr1Maiuscoli.trim();
	}

	public String getAttrMaiuscoli() {
		return attrMaiuscoli == null ? "" : attrMaiuscoli.trim();
	}

	public String getAttrMinuscoli() {
		return attrMinuscoli == null ? "" : attrMinuscoli.trim();
	}

	public String getDescrizione() {
		return descrizione == null ? "" : descrizione.trim();
	}

	public long getFlgSafeUpdate() {
		return flgSafeUpdate;
	}

	public void setAccess(Access newAccess) {
		access = newAccess;
	}

	public Access getAccess() {
		// Stores what getSecondaryObject returns, so a resolved Access is handed back to it on
		// later calls until setId_access or setAccess replaces it.
		access = (Access) getSecondaryObject(access, Access.class,
				getId_access());
		return access;
	}

}
