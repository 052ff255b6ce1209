/*
 * Decides whether the current request has a logged-on user, shows its body only if so, and stores
 * the verdict as a Boolean page attribute under _WC when the tag ends. doStartTag checks three
 * cases in order: a request that isSecureServlet rejects while trueifnotsecure is set; a session
 * loginUser_id accepted by checkLoginProfile and wherecondition; and an LUId cookie that resolves
 * to a user. Success may issue a new LUId cookie or copy the cookie's user into the session.
 * Failure removes utenteLogon from the session and skips the body.
 */
package com.ralvitra.taglib;

import com.ralvitra.common.Users;

import java.io.IOException;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class LogonTag extends com.ralvitra.taglib.AbstractDbTag {

	private static final long serialVersionUID = 1L;
	/**
	 * Page attribute name under which doEndTag publishes logonOk, so page code after the tag can
	 * read the outcome.
	 */
	protected final static String _WC = "_WCLOGON";
   	protected boolean logonOk=false;
   	protected boolean trueifnotsecure=false;

	protected Users utente;
	private boolean wherecondition = true;

	/**
	 * checkLoginProfile.
	 * 
	 * @param req
	 *            javax.servlet.http.HttpServletRequest
	 */
	protected boolean checkLoginProfile(HttpServletRequest req) {
		return true;
	}

	@Override
	public int doAfterBody() throws JspException {
		try {
			bodyContent.writeOut(bodyContent.getEnclosingWriter());
			return SKIP_BODY;
		} catch (IOException ex) {
			throw new JspTagException(ex.toString());
		}

	}

    /**
     * End Tag.
     * @return int
     * @throws JspException
     */
    @Override
    public int doEndTag() throws JspException {
        // logonOk is not reset between uses, but every return path of doStartTag assigns it, so
        // the stored value always belongs to this invocation.
        pageContext.setAttribute(_WC, new Boolean(logonOk));
        return super.doEndTag();
    }

	@Override
	public int doStartTag() {
		utente = null;
		if (!isSecureServlet(getReq()) && this.isTrueifnotsecure()) {
			logonOk = true;
			return EVAL_BODY_BUFFERED;
		}
		if (this.getLoginUserId(getReq()) != null && this.checkLoginProfile(getReq()) && getWherecondition()) {
			// A session logon with cookies enabled but no valid LUId cookie gets one holding the
			// user's logon cookie value, for the whole host under path "/" and with an
			// Integer.MAX_VALUE maximum age.
			if (this.isUseLogonCookie() && getCookieLoginUserId(getReq()) == null){
        		Cookie theCookie = new Cookie("LUId", getLoginUser(getReq()).getLogonCookieValue());
        		theCookie.setComment("Ralvitra");
        		theCookie.setMaxAge(Integer.MAX_VALUE);
        		theCookie.setDomain(getReq().getServerName());
        		theCookie.setPath("/");
        		getRes().addCookie(theCookie);
        	}
			
			logonOk = true;
			return EVAL_BODY_BUFFERED;
		} else {
			// A valid LUId cookie restores the logon. The user id must be stored first, because
			// getLoginUser reads loginUser_id back from the session to load the user cached as
			// utenteLogon.
			if (this.isUseLogonCookie() && getCookieLoginUserId(getReq()) != null && getWherecondition()){
				getReq().getSession().setAttribute("loginUser_id", this.getCookieLoginUserId(getReq()));
				getReq().getSession().setAttribute("utenteLogon", this.getLoginUser(getReq()));
        		logonOk = true;
        		return EVAL_BODY_BUFFERED;
        	}

			// On this path loginUser_id may still be in the session; only the cached user object
			// is removed.
			logonOk = false;
			getReq().getSession().removeAttribute("utenteLogon");
			return SKIP_BODY;
		}
	}
	
    protected Long getCookieLoginUserId(HttpServletRequest req) {
        // Reads cookies from getReq() rather than the req argument. A cookie whose value is the
        // literal text "null" is expired by resending it with max age 0. Any other value counts
        // only if findByLogonCookie accepts it, and the id then comes from getId_users on that
        // same Users instance.
        Cookie[] cookies = getReq().getCookies();
        if (cookies == null) {
            return null;
        }
        for (int i = 0; i < cookies.length; i++) {
            Cookie thisCookie = cookies[i];
            if (thisCookie.getName().equals("LUId")){
    			if (!thisCookie.getValue().equals("null")){
            		thisCookie.setMaxAge(Integer.MAX_VALUE);
            		// solo un cookie firmato per il suo utente
            		Users ute = getUtente();
    				return ute.findByLogonCookie(thisCookie.getValue()) ? Long.valueOf(ute.getId_users()) : null;
        		} else {
            		thisCookie.setMaxAge(0);
            		getRes().addCookie(thisCookie);
        			return null;
        		}
            }
        }
        return null;
    }

	/**
	 * 
	 * @param req
	 *            javax.servlet.http.HttpServletRequest
	 * @return
	 */
	protected Users getLoginUser(HttpServletRequest req) {
		// Loads the user at most once per tag use: doStartTag clears utente, the first call fills
		// it by findByPrimaryKey on the session id, and later calls reuse it. With no id it
		// returns null. getSession(true) creates a session when none exists.
		HttpSession session = req.getSession(true);
		if (session.getAttribute("loginUser_id") != null) {
			if (utente == null) {
				Long l_id_utente = (Long) session.getAttribute("loginUser_id");
				utente = this.getUtente();
				utente.findByPrimaryKey(l_id_utente);

			}
		} else
			utente = null;

		return utente;
	}

	/**
	 * 
	 * @param req
	 *            javax.servlet.http.HttpServletRequest
	 * @return
	 */
	protected Long getLoginUserId(HttpServletRequest req) {
		HttpSession session = req.getSession(true);
		if (session.getAttribute("loginUser_id") != null)
			return (Long) session.getAttribute("loginUser_id");
		else
			return null;
	}

	/**
	 * @return javax.servlet.http.HttpServletRequest
	 */
	@Override
	protected HttpServletRequest getReq() {
		return (HttpServletRequest) pageContext.getRequest();
	}

	/**
	 * @return javax.servlet.http.HttpServletResponse
	 */
	@Override
	protected HttpServletResponse getRes() {
		return (HttpServletResponse) pageContext.getResponse();
	}

	/**
	 * 
	 * @return com.ralvitra.common.Users
	 */
	@Override
	protected Users getUtente() {
		return new Users(getApFull());
	}

	/**
	 * Return the wherecondition property.
	 * 
	 * @return boolean
	 */
	public boolean getWherecondition() {
		return wherecondition;
	}
    
    /**
     * 
     * @return
     */
    protected boolean isUseLogonCookie() {
        return getWebappResource("USE_LOGON_COOKIE").equalsIgnoreCase("true");
    }

	/**
	 * Set the wherecondition property.
	 * 
	 * @param newWherecondition
	 *            boolean
	 */
	public void setWherecondition(boolean newWherecondition) {
		this.wherecondition = newWherecondition;
	}

	public boolean isTrueifnotsecure() {
		return trueifnotsecure;
	}

	public void setTrueifnotsecure(boolean usesecureservlet) {
		this.trueifnotsecure = usesecureservlet;
	}
    
}
