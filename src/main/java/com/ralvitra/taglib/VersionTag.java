/*
 * Shows its body only when its key appears in the software version list, and records each decision
 * in page scope by nesting level. In doStartTag, a counter stored as a string under _NESTVAL gives
 * each tag its level. The outcome is stored as a Boolean under _WCV followed by that level.
 * doAfterBody writes the body out and sets the counter back to this tag's level.
 */
package com.ralvitra.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class VersionTag extends AbstractDbTag {
	private static final long serialVersionUID = 1L;
	protected static final String _WC = "_WCV";
	protected static final String _NESTVAL = "_WCVNESTVAL";

	private String key;
	private int currentNestedValue;

	/**
	 * The first call on a page sets the counter to 1; later calls increment it, so consecutive
	 * tags get 1, 2, 3 unless doAfterBody resets it.
	 */
	private int getNestedValue() {
		if (pageContext.getAttribute(_NESTVAL) == null) {
			pageContext.setAttribute(_NESTVAL, "1");
			return 1;
		} else {
			int nv = Integer.parseInt((String) pageContext.getAttribute(_NESTVAL));
			nv++;
			pageContext.setAttribute(_NESTVAL, String.valueOf(nv));
			return nv;
		}
	}

	/**
	 * Genera il testo (normalmente HTML) presente nel corpo del tag
	 * @return indicazione di continuare l'elaborazione
	 * @exception JspException Errore interno
	 */
	@Override
    public int doAfterBody() throws JspException {
		try {
			bodyContent.writeOut(bodyContent.getEnclosingWriter());
			pageContext.setAttribute(_NESTVAL, String.valueOf(currentNestedValue));
			return SKIP_BODY;
		} catch (IOException ex) {
			throw new JspTagException(ex.toString());
		}
	}

	/**
	 * Elabora il marcatore di inizio
	 * @return indicazione di continuare l'elaborazione
	 */
	@Override
    public int doStartTag() {
		// Prendo il numero di Nest Version
		currentNestedValue = getNestedValue();

		if (getKey().isEmpty()) {
			pageContext.setAttribute(_WC + currentNestedValue, new Boolean(false));
			return SKIP_BODY;
		}

		// The leading commas make the test match only at the start of a list entry, but as a
		// prefix: with version "A1,B2", key "B" matches and key "2" does not.
		String temp = "," + getSoftwareVersion();
		if (temp.indexOf("," + getKey()) >= 0) {
			pageContext.setAttribute(_WC + currentNestedValue, new Boolean(true));
			return EVAL_BODY_BUFFERED;
		} else {
			pageContext.setAttribute(_WC + currentNestedValue, new Boolean(false));
			return SKIP_BODY;
		}
	}

	public String getKey() {
		return (key == null ? "" : key);
	}

	/**
	 * Prefers the VERSION parameter text. If that is empty, it uses the softwareVersion context
	 * init parameter, and otherwise an empty string, which no non-empty key can match.
	 */
	protected String getSoftwareVersion() {
		String temp = getParm("VERSION").getTesto();
		if (temp.isEmpty()) {
			if (pageContext.getServletContext().getInitParameter("softwareVersion") != null) {
				return pageContext.getServletContext().getInitParameter("softwareVersion");
			} else {
				return "";
			}
		} else {
			return temp;
		}
	}

	public void setKey(String newNumber) {
		key = newNumber;
	}

}
