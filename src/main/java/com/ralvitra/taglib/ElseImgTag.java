package com.ralvitra.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * @name ElseImgTag
 */

public class ElseImgTag extends AbstractDbTag {

	private static final long serialVersionUID = 1L;

	private int currentNestedValue;

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.BodyTagSupport#doAfterBody()
	 */
	@Override
	public int doAfterBody() throws JspException {
		try {
			bodyContent.writeOut(bodyContent.getEnclosingWriter());

			// The nesting level is closed after the body is rendered, too.
			setNestedValue();

			return SKIP_BODY;
		} catch (IOException ioexception) {
			throw new JspTagException(ioexception.toString());
		}
	}

	@Override
	public int doStartTag() throws JspException {

		// Controllo se sono preceduto da un tag con una where condition (DBIf)
		if (getWhereCondition()) {
			setNestedValue();
			return SKIP_BODY;
		} else
			return EVAL_BODY_BUFFERED;
	}

	/**
	 * @return il livello di annidamento corrente
	 * @throws JspTagException
	 */
	private int getNestedValue() throws JspException {

		if (pageContext.getAttribute("_WCNESTVAL") == null) {
			// Throws if no enclosing if tag has set the nesting counter.
			throw new JspTagException("If else tag not nested");
		}

		// The counter is stored as a String in page scope.
		return Integer.parseInt((String) pageContext.getAttribute("_WCNESTVAL"));
	}

	/**
	 * @return la where condition salvata per il livello di annidamento corrente
	 */
	private boolean getWhereCondition() throws JspException {

		currentNestedValue = getNestedValue();

		String wc = "_WC" + currentNestedValue;
		// "_WC<level>" must hold a Boolean, or unboxing throws.
		return ((Boolean) pageContext.getAttribute(wc)).booleanValue();
	}

	private void setNestedValue() {

		// Leaving level 1 removes the counter. Deeper levels step down. Example: "2" becomes "1".
		if (currentNestedValue == 1) {
			pageContext.removeAttribute("_WCNESTVAL");
		} else {
			currentNestedValue--;
			pageContext.setAttribute("_WCNESTVAL", String.valueOf(currentNestedValue));
		}

	}

}
