/*
 * Shows its body only when the wherecondition attribute is true, and records that outcome in page
 * scope under _WC followed by a nesting depth. The depth comes from the _WCNESTVAL counter.
 * doStartTag must run first to claim the depth. doAfterBody copies the buffered body out and sets
 * the counter back to that depth, discarding increments made by tags nested in the body.
 */
package com.ralvitra.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class IfTag extends AbstractDbTag {

	private static final long serialVersionUID = -8243492975234898706L;

	private boolean wherecondition; // Se true il body viene valutato

	protected int currentNestedValue; // Indica qual'è la profondità nidificata
										// corrente
	protected static final String _WC = "_WC";
	protected static final String _NESTVAL = "_WCNESTVAL";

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
		// Example: the first tag on a page stores its Boolean under _WC1, a tag nested inside it
		// under _WC2.
		pageContext.setAttribute(_WC + currentNestedValue, new Boolean(getWherecondition()));
		return getWherecondition() ? EVAL_BODY_BUFFERED : SKIP_BODY;
	}

	protected int getNestedValue() {
		int nv;

		if (pageContext.getAttribute(_NESTVAL) == null) {
			pageContext.setAttribute(_NESTVAL, "1");
			return 1;
		}
		nv = Integer.parseInt((String) pageContext.getAttribute(_NESTVAL));
		nv++;
		pageContext.setAttribute(_NESTVAL, String.valueOf(nv));
		return nv;
	}

	public boolean getWherecondition() {
		return wherecondition;
	}

	protected void setNestedValue() {
		pageContext.setAttribute(_NESTVAL, String.valueOf(currentNestedValue));
	}

	public void setWherecondition(boolean flag) {
		wherecondition = flag;
	}
}
