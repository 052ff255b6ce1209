/*
 * Base for tags that fill a list without evaluating a body. The list name reads as an empty string
 * until it is set.
 */
package com.ralvitra.taglib;

import javax.servlet.jsp.JspException;

public abstract class AbstractFillListTag extends AbstractDbTag {

	private static final long serialVersionUID = 1L;

	private String nomelista;

	public int doStartTag() throws JspException {
		return SKIP_BODY;
	}

	public String getNomelista() {
		return nomelista == null ? "" : nomelista;
	}

	public void setNomelista(String newNomelista) {
		nomelista = newNomelista;
	}

}
