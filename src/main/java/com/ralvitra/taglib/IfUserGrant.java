/*
 * Shows its body only to the session user stored as utenteLogon whose grant type for the named
 * grant is at least rw. With useparm set, the user's DB parameter of the same name must also be
 * true. When the CREATE_GRANT parameter is true, it first registers the grant through Access. The
 * outcome is stored under IfTag's _WC key plus a depth from IfTag's counter, so these tags share
 * nesting with IfTag.
 */
package com.ralvitra.taglib;

import com.ralvitra.common.Access;
import com.ralvitra.common.Users;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class IfUserGrant extends AbstractDbTag {
	private static final long serialVersionUID = 3285629381435146772L;

	private Users user;
	private String grant;
	/**
	 * Minimum grant type; at the default 0 any grant type of 0 or more passes.
	 */
	private long rw = 0;
	private boolean useparm = false;
	private int currentNestedValue; // Indica qual'è la profondità nidificata
										// corrente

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
		boolean result;
		if (getParm("CREATE_GRANT").isTrue())
			new Access(getApFull()).addAccess(getGrant());

		user = (Users) pageContext.getSession().getAttribute("utenteLogon");

		// Calcola il valore nidificato e lo imposta come parametro di PageContext
		currentNestedValue = getNestedValue();
		result = getGrantBool();
		if (isUseparm() && user != null) {
			// lettura DB x precedenza ad utente
			user.getParmDB("MNU_ENABLE").isTrue();
			// Both the grant type check and the user's parameter of the same name must be true.
			result = result && user.getParmDB(getGrant()).isTrue();
		}
		pageContext.setAttribute(IfTag._WC + currentNestedValue, new Boolean(result));
		return result ? EVAL_BODY_BUFFERED : SKIP_BODY;
	}

	private int getNestedValue() {
		int nv;
		if (pageContext.getAttribute(IfTag._NESTVAL) == null) {
			pageContext.setAttribute(IfTag._NESTVAL, "1");
			return 1;
		}
		nv = Integer.parseInt((String) pageContext.getAttribute(IfTag._NESTVAL));
		nv++;
		pageContext.setAttribute(IfTag._NESTVAL, String.valueOf(nv));
		return nv;
	}

	public String getGrant() {
		return grant == null ? "" : grant;
	}

	private boolean getGrantBool() {
		// With no logged-in user the body is always hidden, whatever useparm says.
		if (user == null)
			return false;
		if (user.getGrantType(this.getGrant(), true) >= getRw())
			return true;
		return false;
	}

	private void setNestedValue() {
		pageContext.setAttribute(IfTag._NESTVAL, String.valueOf(currentNestedValue));
	}

	public void setGrant(String grant) {
		this.grant = grant;
	}

	public long getRw() {
		return rw;
	}

	public void setRw(long rw) {
		this.rw = rw;
	}

	public boolean isUseparm() {
		return useparm;
	}

	public void setUseparm(boolean useParm) {
		this.useparm = useParm;
	}
}
