package com.ralvitra.taglib;

import com.ralvitra.common.Parm;
import com.ralvitra.common.Users;
import com.ralvitra.db.ApplParm;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.util.SimpleDateFormat;

import java.text.NumberFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * @name AbstractDbTag
 * @package com.ralvitra.taglib;
 * @desc classe astratta per connessione dati su db
 *       tutti i campi/metodi che ne derivano, se non settati, prendono il valore dal padre.
 * 		 non tutti i metodi sono abstract, altrimenti dovrei setare tutti i campi
 */

@SuppressWarnings({ "unchecked" })
public abstract class AbstractDbTag extends BodyTagSupport {

	private static final long serialVersionUID = 1L;

	private ApplParmFull apFull;

	// Resolves the connection parameters once per tag instance and caches them. The ApplParm that
	// AcServlet puts in the request as "_PARM_" takes precedence. Otherwise they are built from
	// web.xml init parameters. The built object is kept only in this field, not in the page.
	synchronized public ApplParmFull getApFull() {
		if (apFull == null) {
			if (getReq().getAttribute("_PARM_") != null)
				apFull = new ApplParmFull((ApplParm) getReq().getAttribute("_PARM_"));
			if (apFull == null) {
				if (apFull == null) {
					ApplParm ap = new ApplParm(getDbDriver(),
							getDbName(),
							getUserDb(),
							getPassword(),
							getInitialCons(),
							getMaxCons(),
							getTimeout());
					ap.setPropertyFileName(getDbPropertyFile());
					ap.setReuseCons(getReuseCons());
					ap.setMaxConnectionHits(getMaxConnectionHits());
					ap.setConnectionLifeTime(getConnectionLifeTime());
					
					apFull = new ApplParmFull(ap);
				}
			}
		}
		return apFull;
	}

	// An init parameter "contextPath" wins. Otherwise the last folder of DOCBASE is returned, with
	// both backslashes. Example: "C:\app\web\" gives "\web\".
	protected String getContextPath() {
		if (pageContext.getServletContext().getInitParameter("contextPath") != null)
			return pageContext.getServletContext().getInitParameter("contextPath");
		else {
			// The trailing separator is dropped first, so lastIndexOf finds the backslash before
			// the last folder. A DOCBASE with no backslash gives index -1, and substring throws.
			String temp = getDocBase().substring(0, getDocBase().length() - 1);
			return getDocBase().substring(temp.lastIndexOf('\\'), getDocBase().length());
		}
	}

	/**
	 * @name getDafaultLang
	 * @return la lingua di default
	 */
	protected String getDafaultLang() {

		// Falls back to "it" when neither web.xml nor the DB resource defines LANG.
		if (getWebappResource("LANG").toLowerCase().equals(""))
			return "it";
		else
			return getWebappResource("LANG").toLowerCase();
	}

	// Defaults to "ralvitra" when web.xml has no dbPropertyFile.
	private String getDbPropertyFile() {

		if (pageContext.getServletContext().getInitParameter("dbPropertyFile") != null)
			return pageContext.getServletContext().getInitParameter("dbPropertyFile");
		else
			return "ralvitra";
	}

	protected String getDocBase() {
		return getApFull().getResource("DOCBASE");
	}

	// Defaults to 5. A non-numeric value throws NumberFormatException.
	private int getInitialCons() {

		// initialCons
		if (pageContext.getServletContext().getInitParameter("initialCons") != null)
			return Integer.parseInt(pageContext.getServletContext().getInitParameter("initialCons"));
		else
			return 5;
	}

	/**
	 * @name getLang
	 * @return la lingua correntemente usata
	 */
	protected String getLang() {

		// controllo in sessione
		if (pageContext.getSession().getAttribute("LANG".toLowerCase()) != null) {
			return (String) pageContext.getSession().getAttribute("LANG".toLowerCase());
		}
		// controllo sull'utente loggato
		else if (getLoginUser() != null && !getLoginUser().getLang().equals("")) {
			pageContext.getSession().setAttribute("LANG".toLowerCase(), getLoginUser().getLang());
			return getLoginUser().getLang();
		}
		// controllo su web.xml
		else if (pageContext.getServletContext().getInitParameter("LANG") != null) {
			pageContext.getSession().setAttribute("LANG".toLowerCase(),
					pageContext.getServletContext().getInitParameter("LANG"));
			return pageContext.getServletContext().getInitParameter("LANG");
		} else {
			return "";
		}

	}

	/**
	 * @name getLoginUser
	 * @return Il bean dell'utente loggato
	 */
	protected Users getLoginUser() {
		// getSession(true) creates a session if none exists.
		HttpSession session = getReq().getSession(true);

		if (session.getAttribute("utenteLogon") != null)
			return (Users) session.getAttribute("utenteLogon");
		else
			return null;
	}

	private int getMaxCons() {

		// maxCons
		if (pageContext.getServletContext().getInitParameter("maxCons") != null)
			return Integer.parseInt(pageContext.getServletContext().getInitParameter("maxCons"));
		else
			return 20;
	}

	/**
	 * @name getPageNumber
	 * @return le parameter pageNumber passato con il post
	 */
	protected final int getPageNumber(HttpServletRequest req) {
		String temp = null;
		int pn;

		// A non-empty request parameter wins over a request attribute. The attribute must be a
		// String or the cast fails.
		if (req.getParameter("pageNumber") != null && !req.getParameter("pageNumber").equals(""))
			temp = req.getParameter("pageNumber");
		else if (req.getAttribute("pageNumber") != null)
			temp = (String) req.getAttribute("pageNumber");
		else
			temp = "1";

		// An unparseable value falls back to page 1.
		try {
			pn = Integer.parseInt(temp);
		} catch (Exception e) {
			pn = 1;
		}

		// Only 0 is mapped to 1. Negative numbers pass through unchanged.
		return ((pn == 0) ? 1 : pn);
	}

	// Rows per page. Defaults to 20 when web.xml has no pageRow.
	protected int getPageRow() {
		// pageRow
		if ((pageContext.getServletContext().getInitParameter("pageRow")) != null)
			return new Integer((pageContext.getServletContext().getInitParameter("pageRow"))).intValue();
		else
			return 20;
	}

	protected HttpServletRequest getReq() {
		return (HttpServletRequest) (pageContext.getRequest());
	}

	protected HttpServletResponse getRes() {
		return (HttpServletResponse) (pageContext.getResponse());
	}

	// True only when the init parameter is exactly "true". Absent or any other value gives false.
	protected boolean isSecureServlet(HttpServletRequest req) {

		// secureServlet
		if (pageContext.getServletContext().getInitParameter("secureServlet") != null)
			if (pageContext.getServletContext().getInitParameter("secureServlet").equals("true"))
				return true;
			else
				return false;
		else
			return false;
	}

	// Returns a new Users bean on each call, not the logged-in user.
	protected Users getUtente() {
		return new Users(getApFull());
	}

	/**
	 * @param resourceName
	 * @return The value of resource indicated
	 */
	protected String getWebappResource(String resourceName) {
		// A web.xml init parameter overrides the DB resource of the same name. Returns "" when
		// neither is set.
		if ((pageContext.getServletContext().getInitParameter(resourceName)) != null)
			return pageContext.getServletContext().getInitParameter(resourceName);
		else
			if (!getApFull().getResource(resourceName).equals(""))
				return getApFull().getResource(resourceName);
			else
				return "";
	}

	// Defaults to 0 when not set in web.xml.
	private int getConnectionLifeTime() {
		if (pageContext.getServletContext().getInitParameter("connectionLifeTime") != null)
			return Integer.parseInt(pageContext.getServletContext().getInitParameter("connectionLifeTime"));
		else
			return 0;
	}
	
	// Defaults to 0 when not set in web.xml.
	private int getMaxConnectionHits() {
		if (pageContext.getServletContext().getInitParameter("maxConnectionHits") != null)
			return Integer.parseInt(pageContext.getServletContext().getInitParameter("maxConnectionHits"));
		else
			return 0;
	}

	protected NumberFormat getNf() {
		return getApFull().getNf();
	}

	protected SimpleDateFormat getDataFormat() {
		return getApFull().getDataFormat();
	}

	/**
	 * @desc Preleva il parametro indicato da DB
	 * @name getParm
	 * @return Parm
	 */
	protected Parm getParm(String theKey) {
		if (getApFull() != null)
			return getApFull().getParm(theKey);
		else {
			return new Parm();
		}
	}

	private Object getApKey(HttpServletRequest req) {
		return new ApplParm(getDbDriver(), getDbName(), getUserDb(), getPassword()).getApCode();
	}

	// No default. A missing dbDriver parameter makes parseInt throw NumberFormatException.
	private int getDbDriver() {
		return Integer.parseInt(pageContext.getServletContext().getInitParameter("dbDriver"));
	}

	protected String getDbName() {
		return pageContext.getServletContext().getInitParameter("database");
	}

	private String getPassword() {
		if (pageContext.getServletContext().getInitParameter("password") != null)
			return pageContext.getServletContext().getInitParameter("password");
		else
			return "";
	}

	// Defaults to true when absent. Boolean.valueOf accepts "true" in any case, and any other
	// value gives false.
	private boolean getReuseCons() {
		if (pageContext.getServletContext().getInitParameter("reuseCons") != null)
			return Boolean.valueOf(pageContext.getServletContext().getInitParameter("reuseCons"))
					.booleanValue();
		else
			return true;
	}

	// Defaults to 300 when not set in web.xml.
	private int getTimeout() {
		if (pageContext.getServletContext().getInitParameter("timeout") != null)
			return Integer.parseInt(pageContext.getServletContext().getInitParameter("timeout"));
		else
			return 300;
	}

	private String getUserDb() {
		if (pageContext.getServletContext().getInitParameter("user") != null)
			return pageContext.getServletContext().getInitParameter("user");
		else
			return "";
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.BodyTagSupport#doEndTag()
	 */
	@Override
	public int doEndTag() throws JspException {
		return super.doEndTag();
	}

	/**
	 * @return the nf0
	 */
	protected NumberFormat getNf0() {
		return getApFull().getNf0();
	}

	/**
	 * @return the nf1
	 */
	protected NumberFormat getNf1() {
		return getApFull().getNf1();
	}

}
