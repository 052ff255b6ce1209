package com.ralvitra.pre;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;

import java.sql.Date;

/**
 * Search bean paired with Presenza (id_users da CRAdapter).
 */
public class PresenzaCR extends CRAdapter {
	private Date dataPresenza;

	/**
	 * Crea bean record di tipo "PresenzaCR"
	 */
	public PresenzaCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public PresenzaCR() {
		super();
	}

	public void setDataPresenza(Date newDataPresenza) {
		this.dataPresenza = newDataPresenza;
	}

	public Date getDataPresenza() {
		return dataPresenza;
	}
}
