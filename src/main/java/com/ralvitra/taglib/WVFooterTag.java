package com.ralvitra.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * Prints its body when the page attribute "_NEWFOOTER"+vectumerator+idx holds Boolean true, for
 * example "_NEWFOOTERlist0" with the defaults.
 */
public class WVFooterTag extends AbstractDbTag {
	private static final long serialVersionUID = 1L;
	private String vectumerator;
	private int idx;

	/**
	 * Genera il testo (normalmente HTML) presente nel corpo del tag
	 * @return indicazione di continuare l'elaborazione
	 * @exception JspException Errore interno
	 */
	public int doAfterBody() throws JspException {
		try {
			String body = getBodyContent().getString().trim();
			bodyContent.getEnclosingWriter().print(body);
			// Setting null removes the flag. Another footer with the same name and idx stays
			// silent until the flag is set again.
			pageContext.setAttribute("_NEWFOOTER" + getVectumerator() + getIdx(), null);
			return SKIP_BODY;
		} catch (Exception exception) {
			throw new JspTagException(exception.toString());
		}
	}

	public void doInitBody() {
	}

	/**
	 * Elabora il marcatore di inizio
	 * @return indicazione di continuare l'elaborazione
	 */
	public int doStartTag() {
		if (getNewFooter()) {
			return EVAL_BODY_BUFFERED;
		} else {
			return SKIP_BODY;
		}
	}

	private boolean getNewFooter() {
		// An absent flag means false. A value that is not a Boolean throws ClassCastException.
		return pageContext.getAttribute("_NEWFOOTER" + getVectumerator() + getIdx()) == null ? false
				: ((Boolean) pageContext.getAttribute("_NEWFOOTER" + getVectumerator() + getIdx())).booleanValue();
	}

	/**
	 * @return the idx
	 */
	public int getIdx() {
		return idx;
	}

	/**
	 * @param idx the idx to set
	 */
	public void setIdx(int idx) {
		this.idx = idx;
	}

	/**
	 * Restituisce il valore della Proprieta' vectumerator
	 * @return String
	 */
	public String getVectumerator() {
		// Defaults to "list" when unset.
		return vectumerator == null ? "list" : vectumerator;
	}

	/**
	 * Imposta il valore della Proprieta' vectumerator
	 * @param newVectumerator The vectumerator to set
	 */
	public void setVectumerator(String newVectumerator) {
		vectumerator = newVectumerator;
	}

}
