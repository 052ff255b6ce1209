package com.ralvitra.help;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;

/**
 * Search bean paired with Help. flgVisibile parte da -1 (tutti): 0 = solo non visibili,
 * 1 = solo visibili.
 */
public class HelpCR extends CRAdapter {
	private long id_helpPadre;
	private long flgVisibile = -1;

	/**
	 * Crea bean record di tipo "HelpCR"
	 */
	public HelpCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public HelpCR() {
		super();
	}

	public long getId_helpPadre() {
		return id_helpPadre;
	}

	public void setFlgVisibile(long newFlgVisibile) {
		this.flgVisibile = newFlgVisibile;
	}

	public long getFlgVisibile() {
		return flgVisibile;
	}
}
