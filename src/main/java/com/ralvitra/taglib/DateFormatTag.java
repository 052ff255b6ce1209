/*
 * Reformats a date written in the tag body. The trimmed body is parsed as yyyy-mm-dd by
 * java.sql.Date.valueOf and printed with the project's SimpleDateFormat using dataformat, which
 * defaults to dd/MM/yyyy.
 */
package com.ralvitra.taglib;

import com.ralvitra.util.SimpleDateFormat;

import java.io.IOException;
import java.sql.Date;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class DateFormatTag extends AbstractDbTag {

	private static final long serialVersionUID = 1L;

	private String dataformat;

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.BodyTagSupport#doAfterBody()
	 */
	public int doAfterBody() throws JspException {
		try {

			SimpleDateFormat simpledateformat = new SimpleDateFormat(getDataformat());

			bodyContent.getEnclosingWriter().print(
					simpledateformat.format(Date.valueOf(getBodyContent().getString().trim())));

			return SKIP_BODY;

		} catch (NumberFormatException e) {
			return SKIP_BODY;
		} catch (IllegalArgumentException e) {
			return SKIP_BODY;
		} catch (IOException ioexception) {
			throw new JspTagException(ioexception.toString());

		}
	}

	/**
	 * @see javax.servlet.jsp.tagext.BodyTagSupport#doStartTag()
	 */
	public int doStartTag() {
		return EVAL_BODY_BUFFERED;
	}

	/**
	 * @return String
	 * @desc Restituisce il formato della data
	 */
	public String getDataformat() {
		// A null or empty attribute is replaced by the default and stored, so later calls on this
		// instance return the default.
		if (dataformat == null || dataformat.isEmpty())
			dataformat = "dd/MM/yyyy";
		return dataformat;
	}

	/**
	 * @param s
	 */
	public void setDataformat(String s) {
		dataformat = s;
	}
}
