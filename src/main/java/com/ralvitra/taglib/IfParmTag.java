/*
 * Shows its body only when a parameter, looked up by code, matches (or, with condition false,
 * differs from) one of the expected values. doStartTag takes the next nesting depth from a
 * page-scope counter, stores the Boolean outcome under _WC plus that depth, and buffers the body
 * only when the outcome is true. doAfterBody then writes the body out and sets the counter back to
 * this tag's depth. The key strings equal IfTag's, so both tags share one counter.
 */
package com.ralvitra.taglib;

import com.ralvitra.common.Parm;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.util.StringTokenizer;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class IfParmTag extends AbstractDbTag {
	protected static final String _NESTVAL = "_WCNESTVAL";
	protected static final String _WC = "_WC";
	protected static final String _VALUE_SEP = "|";
	private static final long serialVersionUID = 1L;
	private String codice;
	private boolean condition = true;
	protected int currentNestedValue; // Indica qual'è la profondità nidificata
										// corrente
	private Parm parm;
	private String value;

	public int doAfterBody() throws JspException {
		try {
			bodyContent.writeOut(bodyContent.getEnclosingWriter());
			setNestedValue();
			return SKIP_BODY;
		} catch (IOException ex) {
			throw new JspTagException(ex.toString());
		}
	}

	public int doStartTag() {
		// Calcola il valore nidificato e lo imposta come parametro di PageContext
		currentNestedValue = getNestedValue();
		// The condition is evaluated here and again for the return value, so the parameter lookup
		// runs twice per tag.
		pageContext.setAttribute(_WC + currentNestedValue, new Boolean(getWherecondition()));
		return getWherecondition() ? EVAL_BODY_BUFFERED : SKIP_BODY;
	}

	public String getCodice() {
		return codice;
	}

	public boolean getCondition() {
		return condition;
	}

	protected int getNestedValue() {
		int nv;
		// The first tag on a page finds no counter and gets depth 1; each later call parses the
		// stored string, adds one and stores it back, e.g. "2" gives 3.
		if (pageContext.getAttribute(_NESTVAL) == null) {
			pageContext.setAttribute(_NESTVAL, "1");
			return 1;
		}
		nv = Integer.parseInt((String) pageContext.getAttribute(_NESTVAL));
		nv++;
		pageContext.setAttribute(_NESTVAL, String.valueOf(nv));
		return nv;
	}

	public Parm getParm() {
		if (parm == null)
			parm = new Parm(getApFull());
		return parm;
	}

	public String getValue() {
		return value == null ? "" : value;
	}

	public boolean getWherecondition() {
		getParm().findByCodice(getCodice());
		// Only the ST_EDIT state after the lookup lets the comparison run; any other state yields
		// false whatever condition is.
		if (parm.getDBState() == DBAdapter.ST_EDIT) {
			String parmValue = getParm().getValore();
			if (getValue().indexOf(_VALUE_SEP) < 0) {
				if ((parmValue.equals(getValue()) && getCondition())
						|| (!parmValue.equals(getValue()) && !getCondition()))
					return true;
				else
					return false;
			} else {
				// True as soon as one token passes: value "A|B" with stored "B" is true for
				// condition true, and with stored "A" and condition false it is also true because
				// token B differs.
				StringTokenizer st = new StringTokenizer(getValue(), _VALUE_SEP);
				String currentValue;
				while (st.hasMoreTokens()) {
					currentValue = st.nextToken();
					// valore uguale con condition true, oppure diverso con condition false => true
					if ((parmValue.equals(currentValue) && getCondition())
							|| (!parmValue.equals(currentValue) && !getCondition()))
						return true;
				}
				return false;
			}
		} else
			return false;
	}

	public void setCodice(String code) {
		codice = code;
	}

	public void setCondition(boolean condition) {
		this.condition = condition;
	}

	protected void setNestedValue() {
		pageContext.setAttribute(_NESTVAL, String.valueOf(currentNestedValue));
	}

	public void setValue(String value) {
		this.value = value;
	}

}
