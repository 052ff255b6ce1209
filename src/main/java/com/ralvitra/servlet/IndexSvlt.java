/*
 * Acts as the entry point that, after login, replays a request saved in the session, or else
 * forwards to the menu page. A saved request is loaded into the current one first. A non-empty
 * back target then wins and removes the saved request. Otherwise the saved request is followed by
 * redirect or by a server-side forward, depending on its own flag.
 */
package com.ralvitra.servlet;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 
 * Servlet di ingresso: ripristina la richiesta salvata in sessione
 * oppure mostra il menu.
 * 
 * <br>
 * IndexSvlt.java <br> 
 */

public class IndexSvlt extends AcServlet {
	private final static String _INC_MENU_JSP    = "_inc_menu.jsp";
	private final static long serialVersionUID   = 1L;
  
	protected void processRequest(HttpServletRequest req, HttpServletResponse res)
	{
		try {
			SavedHttpRequest shr = (SavedHttpRequest)req.getSession().getAttribute(ATTR_SAVED_HTTP_REQUEST);
			
			if (shr!=null) {
				shr.loadRequest(req);
				// Only this branch removes the saved request from the session. The redirect and
				// forward branches leave it in place.
				if (!getBack(req).isEmpty()) {					
					req.getSession().removeAttribute(ATTR_SAVED_HTTP_REQUEST);
					String absPage = getBack(req);
					res.sendRedirect(absPage);
				} else 
					if (shr.isUseSendRedirect()) 
		  			if (getRequestParameter(req, "logon").equals(""))
		  				res.sendRedirect(shr.getCompleteRequestedURI());
		  			else {		  		
		  				String delim;
		  				if (shr.getCompleteRequestedURI().indexOf('?')>0)
		  					delim = "&";
		  				else
		  					delim = "?";

		  				res.sendRedirect(shr.getCompleteRequestedURI() + delim + "logon" + "=" + getRequestParameter(req, "logon"));
		  			}
		  		else {
		  			// A forward keeps the current request, now loaded with the saved values, and
		  			// targets only the saved servlet path.
		  			RequestDispatcher rd = getServletContext().getRequestDispatcher(shr.getServletPath());
		  			rd.forward(req, res);
		  		}
			} else {	
				setJspPageRelative(_INC_MENU_JSP, req);
				RequestDispatcher rd = getServletContext().getRequestDispatcher(getJspPage(req));
				rd.forward(req, res);
			}
		} catch (Exception ex) {
			handleDebug(ex);
		}
	}
	/**
	 * False so this entry page can be reached without a login.
	 */
	protected boolean isSecureServlet(HttpServletRequest req) {
		return false;
	}
}
