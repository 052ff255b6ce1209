/*
 * Handles a language switch by redirecting back to the page given in the hrf parameter after
 * removing its "lang" query parameter. The cleaned target is checked by isForeignTarget, and
 * anything pointing off this server is replaced by the context root before the redirect. No login
 * is needed.
 */
package com.ralvitra.servlet;

import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 
 * Questa servlet gestisce il cambio lingua facendo un redirect 
 * alla stessa pagina della partenza, eliminando il parametro LANG dalla get. 
 * 
 * <br>
 * LangSvlt.java <br> 
 */

public class LangSvlt extends AcServlet {
  
	private static final long serialVersionUID = 1L;

	protected void processRequest(HttpServletRequest req, HttpServletResponse res)
	{
		try {
			String absPage = getRequestParameter(req, "hrf");
			// Only lowercase "lang" is matched, and only past position 0. For "/p.jsp?lang=en&x=1"
			// the start is the '?' and the end is the '&', giving "/p.jsp?x=1".
			// "/p.jsp?x=1&lang=en" has no '&' after it and is cut to "/p.jsp?x=1".
			// "/a?x=1&lang=en&y=2" becomes "/a?x=1&y=2".
			if (absPage.indexOf("LANG".toLowerCase()) > 0) {
				int startIdxLang = absPage.indexOf("LANG".toLowerCase()) - 1;
				int stopIdxLang = absPage.indexOf("&", startIdxLang+1);
				if (stopIdxLang < 0)
					absPage = absPage.substring(0, startIdxLang);
				else if (absPage.charAt(startIdxLang) == '?')
					absPage = absPage.substring(0, startIdxLang + 1) + absPage.substring(stopIdxLang + 1, absPage.length());
				else
					absPage = absPage.substring(0, startIdxLang) + absPage.substring(stopIdxLang, absPage.length());				
			}
			if (isForeignTarget(absPage, req))
				absPage = req.getContextPath() + "/";
			res.sendRedirect(absPage);
		} catch (Exception ex) {
			handleDebug(ex);
		}
	}
	
	protected boolean isSecureServlet(HttpServletRequest req) {
		return false;
	}

	/**
	 * Control characters and spaces are stripped and '\' becomes '/', as browsers do, before
	 * parsing. A URI without an authority is foreign only if it has a scheme, such as
	 * "javascript:". With an authority, the URI is foreign if its scheme is not http or https or
	 * its host differs from the server name. An unparsable string is allowed only as a path
	 * starting with a single '/'.
	 */
	private boolean isForeignTarget(String url, HttpServletRequest req) {
		// i browser ignorano tab/a capo/spazi e leggono '\' come '/'
		String u = url.replaceAll("[\\x00-\\x20]", "").replace('\\', '/');
		try {
			URI uri = new URI(u);
			if (uri.getRawAuthority() == null)
				return uri.getScheme() != null;
			return (uri.getScheme() != null && !uri.getScheme().matches("(?i)https?"))
					|| !req.getServerName().equalsIgnoreCase(uri.getHost());
		} catch (URISyntaxException e) {
			return !u.startsWith("/") || u.startsWith("//");
		}
	}
}
