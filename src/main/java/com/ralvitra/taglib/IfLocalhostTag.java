/*
 * Renders its body only for requests whose server name is exactly localhost and whose client
 * address is a loopback address. Each tag raises the shared _WCNESTVAL counter. It stores its
 * result as a Boolean under _WC plus that level, the keys a following else tag reads.
 */
package com.ralvitra.taglib;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class IfLocalhostTag extends AbstractDbTag {
	private static final long serialVersionUID = -8397663937355577357L;
	private static final String LOCALHOST = "localhost";
	private int currentNestedValue;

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
		currentNestedValue = getNestedValue();
		boolean result = false;
		if (getReq().getServerName().equals(LOCALHOST) && isLoopbackClient()) {
			result = true;
		}
		pageContext.setAttribute("_WC" + currentNestedValue, new Boolean(result));
		if (result) {
			return EVAL_BODY_BUFFERED;
		}
		else
			return SKIP_BODY;
	}

	/**
	 * The first tag on the page starts the counter at 1. Otherwise the stored value goes up by
	 * one, so "1" becomes 2, and is written back.
	 */
	private int getNestedValue() {
		int nv;
		if (pageContext.getAttribute("_WCNESTVAL") == null) {
			pageContext.setAttribute("_WCNESTVAL", "1");
			return 1;
		}
		else {
			nv = Integer.parseInt((String) pageContext.getAttribute("_WCNESTVAL"));
		}
		nv++;
		pageContext.setAttribute("_WCNESTVAL", String.valueOf(nv));
		return nv;
	}

	/**
	 * Restores the counter to this tag's level after nested tags in the body have moved it. An
	 * else tag that follows then reads this tag's result.
	 */
	private void setNestedValue() {
		pageContext.setAttribute("_WCNESTVAL", String.valueOf(currentNestedValue));
	}

	private boolean isLoopbackClient() {
		String remoteAddr = getReq().getRemoteAddr();
		// A missing or unresolvable address counts as not loopback, so the body is skipped.
		if (remoteAddr == null) {
			return false;
		}
		try {
			return InetAddress.getByName(remoteAddr).isLoopbackAddress();
		} catch (UnknownHostException e) {
			return false;
		}
	}
}
