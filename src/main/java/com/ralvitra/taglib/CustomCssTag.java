/*
 * Writes its buffered body back out. For a logged-in user with a style, it first replaces every
 * "colors/green" path with "colors/" plus that style. Login is judged by the "loginUser_id"
 * session attribute, while the style is read from the Users bean stored under "utenteLogon".
 */
package com.ralvitra.taglib;

import com.ralvitra.common.Users;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * @name CustomCssTag
 * @desc Personalizzare il css direttamente
 */

public class CustomCssTag extends AbstractDbTag {

	private static final long serialVersionUID = 1L;

	private static final String COLORS_GREEN = "colors/green";
	private static final String COLORS = "colors/";

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.BodyTagSupport#doAfterBody()
	 */
	@Override
	public int doAfterBody() throws JspException {
		
		try {
			String theContent = getBodyContent().getString();
			
			if (getLoginUserId(getReq()) != null) {
				String userStyle = getUserStyle(getReq());
				if (!userStyle.isEmpty()) {
					// Example: with style "blue", a body containing "css/colors/green/main.css" is
					// written as "css/colors/blue/main.css".
					String resultCss = theContent.replace(COLORS_GREEN, COLORS + userStyle);
					bodyContent.getEnclosingWriter().print(resultCss);
					return SKIP_BODY;
				} else {
					bodyContent.getEnclosingWriter().print(theContent);
					return SKIP_BODY;
				}
			} else {
				bodyContent.getEnclosingWriter().print(theContent);
				return SKIP_BODY;
			}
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
	@Override
	public int doStartTag() {
		return EVAL_BODY_BUFFERED;
	}

	/**
	 * @param req
	 * @return
	 */
	protected Long getLoginUserId(HttpServletRequest req) {

		// getSession(true) creates a session when none exists, so the attribute lookup always has
		// a session to read.
		HttpSession session = req.getSession(true);

		if (session.getAttribute("loginUser_id") != null)
			return (Long) session.getAttribute("loginUser_id");
		else
			return null;
	}

	/**
	 * @param req
	 * @return
	 */
	protected String getUserStyle(HttpServletRequest req) {

		HttpSession session = req.getSession(true);

		// Returns null, not an empty string, when no Users bean is stored in the session.
		if (session.getAttribute("utenteLogon") != null)
			return ((Users) session.getAttribute("utenteLogon")).getStyle();
		else
			return null;
	}

}
