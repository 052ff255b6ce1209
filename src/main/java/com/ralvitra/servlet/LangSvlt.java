package com.ralvitra.servlet;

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
			if (absPage.indexOf("LANG".toLowerCase()) > 0) {
				int startIdxLang = absPage.indexOf("LANG".toLowerCase()) - 1;
				int stopIdxLang = absPage.indexOf("&", startIdxLang+1);
				if (stopIdxLang < 0)
					absPage = absPage.substring(0, startIdxLang);
				else
					absPage = absPage.substring(0, startIdxLang) + absPage.substring(stopIdxLang, absPage.length());				
			}
			res.sendRedirect(absPage);
		} catch (Exception ex) {
			handleDebug(ex);
		}
	}
	
	protected boolean isSecureServlet(HttpServletRequest req) {
		return false;
	}
}
