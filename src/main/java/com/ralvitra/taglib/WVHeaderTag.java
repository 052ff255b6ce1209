package com.ralvitra.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * Prints its trimmed body when "_NEWHEADER"+vectumerator+idx is Boolean true in page scope.
 */
public class WVHeaderTag extends AbstractDbTag {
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
			// Unlike the footer, the flag is left in place. Every header with the same name and
			// idx prints while it stays true.
			return SKIP_BODY;
		} catch (IOException ioexception) {
			throw new JspTagException(ioexception.toString());
		}
	}

	public void doInitBody() {
	}

	/**
	 * Elabora il marcatore di inizio
	 * @return indicazione di continuare l'elaborazione
	 */
	public int doStartTag() {
		if (getNewHeader()) {
			return EVAL_BODY_BUFFERED;
		} else {
			return SKIP_BODY;
		}
	}

	private boolean getNewHeader() {
		// An absent flag means false. A value that is not a Boolean throws ClassCastException.
		return pageContext.getAttribute("_NEWHEADER" + getVectumerator() + getIdx()) == null ? false
				: ((Boolean) pageContext.getAttribute("_NEWHEADER" + getVectumerator() + getIdx())).booleanValue();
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
		// Defaults to "list", the same default the footer uses.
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
