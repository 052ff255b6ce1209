/*
 * Loads the available languages through the shared connection parameters and stores them in the
 * request as "_listaLang" for the page to read. The tag never evaluates its body.
 */
package com.ralvitra.taglib;

import com.ralvitra.common.Lang;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

@SuppressWarnings("serial")
public class CaricaLangTag extends AbstractFillListTag {

	@Override
	public int doStartTag() throws JspException {

		try {
			HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();

			req.setAttribute("_listaLang", Lang.findAllLangAvailable(getApFull()));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return SKIP_BODY;
	}

}
