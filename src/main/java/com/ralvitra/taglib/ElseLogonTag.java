package com.ralvitra.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * @name ElseLogonTag
 * @desc Valuta il body se l'attributo _WCLOGON impostato dal tag di logon precedente vale false
 */

public class ElseLogonTag extends AbstractDbTag {

	private static final long serialVersionUID = 1L;

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.BodyTagSupport#doAfterBody()
	 */
	@Override
	public int doAfterBody() throws JspException {
		try {
			bodyContent.writeOut(bodyContent.getEnclosingWriter());
			return SKIP_BODY;
		} catch (IOException ioexception) {
			throw new JspTagException(ioexception.toString());
		}
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.BodyTagSupport#doInitBody()
	 */
	@Override
	public void doInitBody() {
		pageContext.setAttribute("_WCLOGON", new Boolean(getWhereCondition()));
	}

	@Override
	public int doStartTag() {
		// Controllo se sono preceduto da un tag che ha fatto il login (DBLogon)
		return getWhereCondition() ? SKIP_BODY : EVAL_BODY_BUFFERED;

	}

	/**
	 * @return il valore dell'attributo _WCLOGON
	 */
	private boolean getWhereCondition() {
		// _WCLOGON must be set before this tag, or unboxing throws NullPointerException.
		return ((Boolean) pageContext.getAttribute("_WCLOGON")).booleanValue();
	}

}
