package com.ralvitra.servlet;

import com.ralvitra.db.CRAdapter;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;
import com.ralvitra.db.RewriteRule;
import com.ralvitra.util.StringTokenizer;

import java.io.File;
import java.util.Arrays;

import javax.servlet.RequestDispatcher;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that processes rewritten url's
 * 
 *
 */

@WebServlet(urlPatterns={"*.html","*.jspx"})
public class RewriteUrlSvlt extends AblServletSvlt {

	private static final long serialVersionUID = 1L;

	/**
	 * servlet path attribute
	 */
	public final static String REWRITE_RULE_ORIGINAL_SERVLET_PATH="_originalServletPath";

	/**
	 * path to find the 404 page 
	 */
	public final static String ERROR_404_PAGE="/error404.jsp";
	
	
	@Override
	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
		
	}





	@Override
	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
		
	}





	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
		
	}






	@Override
	protected DBAdapter getBean(HttpServletRequest req) {
		return null;
	}






	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return null;
	}






	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
		
	}
	
	
	@Override
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {

		boolean calJsp = false;
		final boolean debug = false;
		String stringCode="";
		if (getRewriteUrlEnable()) {
			ResParm rp = new ResParm(true);
			RewriteRule rr = null;
			
			String requestString = req.getServletPath();
			req.setAttribute(REWRITE_RULE_ORIGINAL_SERVLET_PATH, requestString);
			
			int uIdx = requestString.indexOf("_") +1;
			int dIdx = requestString.lastIndexOf(".");
	
	
			if (uIdx ==0) {
				// try with +
				uIdx = requestString.lastIndexOf("+") +1;
				if (uIdx == 0) {
					uIdx = 1;
				}
			}
			if (dIdx > uIdx) {
	
				stringCode = requestString.substring(uIdx, dIdx);
				int codIdx = stringCode.indexOf("-");
				String theCode = stringCode;
				if (codIdx >= 0) {
					theCode = stringCode.substring(0, codIdx);
				}
	
				rr = getRewriteRule( theCode);
				if (rr != null ) {
					if (codIdx > -1) {
						// get all the parms from the stringCode
						int i = 0;
						StringTokenizer parms = new StringTokenizer(stringCode.substring(codIdx+1), "-");
						while (parms.hasMoreTokens()) {
							String aParm = parms.nextToken();
							if (!parms.hasMoreTokens() && !aParm.isEmpty() && Arrays.asList(getRewriteUrlLang().split("\\W+")).contains(aParm)) {
								// check if this is the language
										
								req.getSession().setAttribute("LANG".toLowerCase(), aParm);
								
							} else  if (rr.getParm(i) != null) {
								DBAdapter.logDebug(debug, "parametro: "+rr.getParm(i)+" = "+aParm);
								req.setAttribute(rr.getParm(i), aParm);
							}
							i++;
						}
					}
					// sets the constant parms of the rule in the request
					if (rr.getConstParms() != null) {
						rr.getConstParms().moveFirst();
						while (rr.getConstParms().hasMoreElements()) {
							String theParm = (String)rr.getConstParms().nextElement();
							String theValue = (String)rr.getConstValues().get(rr.getConstParms().getIndex()-1);
							req.setAttribute(theParm, theValue);
						}
					}
				} else {	 
					
					// verifico se esiste una pagina JSP con quel nome prima di fornire errore
					calJsp = callRewriteRuleJsp(req,res,theCode);
					if (! calJsp) {
						rp.setStatus(false);
						rp.setMsg("Rewrite Rule: richiesta non formattata correttamente o jsp corrispondente non trovata o con errori.");
					}
				}
			} else {
				// verifico se esiste una pagina JSP con quel nome prima di fornire errore
				
				calJsp = callRewriteRuleJsp(req,res,stringCode);
				if (! calJsp) {
					rp.setStatus(false);
					rp.setMsg("Rewrite Rule: richiesta non formattata correttamente o jsp corrispondente non trovata o con errori.");
				}
			}
	
			if (rp.getStatus() && rr != null && ! calJsp) {
				if (rr.getCmd() != null ) {
					req.setAttribute("cmd", rr.getCmd());
				}
				if (rr.getAct() != null ) {
					req.setAttribute("act", rr.getAct());
				}
				
				try {
		 			RequestDispatcher rd = getServletContext().getRequestDispatcher( rr.getServlet());
		 			rd.forward(req, res);
				} catch (Exception e) {
					handleDebug(e);
				}				
			} else 
				if (!calJsp) {
				res.setStatus(HttpServletResponse.SC_NOT_FOUND);
				appendMessage(req, "Errore rewrite rule: "+rp.getMsg());
				RequestDispatcher rd = getServletContext().getRequestDispatcher( ERROR_404_PAGE);
				try {
					rd.forward(req, res);
				} catch (Exception e) {
					handleDebug(e);
					
				}
				
			}
		} else {
			calJsp = callRewriteRuleJsp(req,res,stringCode);
			if (! calJsp) {
				sendHtmlMsgResponse(req, res, "Errore rewrite rule non abilitato e pagina jsp corrispondente non trovata.");
			}			
		}
	}
	
	
	@Override
	protected boolean isSecureServlet(HttpServletRequest req) {
		return false;
	}
	
	
	/**
	 * Check if there is a jsp file that have the same name of the request
	 * and calls it in the first case.
	 * @param req request
	 * @param res response
	 * @param theCode URL to process
	 * @return true if there is a jsp page that match the URL
	 */
	
	protected boolean callRewriteRuleJsp(HttpServletRequest req, HttpServletResponse res,String theCode) {
		String requestString = req.getServletPath();
		StringBuilder pagineProvate = new StringBuilder();
		boolean paginaTrovata = false;
		
		int lastDot = requestString.lastIndexOf(".");
		// replaces the url extension with .jsp
		requestString = requestString.substring(0,lastDot)+".jsp";
		int lastMinus = requestString.lastIndexOf("-");
		String lang="";
		if (lastMinus > 0 && lastDot > lastMinus) {
			lang = requestString.substring(lastMinus+1, lastDot);
			if (Arrays.asList(getRewriteUrlLang().split("\\W+")).contains(lang)) {
				// check if this is the language
						 
				req.getSession().setAttribute("LANG".toLowerCase(), lang);
				if (new File( getDocBase()+requestString.substring(1)).exists()) {
					paginaTrovata  = true;
				} else {
					// memorizza quella provata
					pagineProvate.append(requestString);
					pagineProvate.append("<br>");
					
					// prova con quella ridotta
					requestString = requestString.substring(0, lastMinus)+".jsp";
				}
			}
		}
		if (!paginaTrovata) {
			if (new File( getDocBase()+requestString.substring(1)).exists()) {
				paginaTrovata  = true;
			 } else {
				// memorizza quella provata
				pagineProvate.append(requestString);
				pagineProvate.append("<br>");
			 }
		}
		if (! paginaTrovata && ! lang.isEmpty()) {
			//prova con il codice della richiesta
			requestString = "/"+theCode+"-"+lang+".jsp";
			if (new File( getDocBase()+requestString.substring(1)).exists()) {
				paginaTrovata  = true;
			} else {
				// memorizza quella provata
				pagineProvate.append(requestString);
				pagineProvate.append("<br>");
			}
			
		}
		if (! paginaTrovata) {
			//prova con il codice della richiesta senza lingua
			requestString = "/"+theCode+".jsp";
			if (new File( getDocBase()+requestString.substring(1)).exists()) {
				paginaTrovata  = true;
			 } else {
				// memorizza quella provata
				pagineProvate.append(requestString);
				pagineProvate.append("<br>");
			}
		}

		if (paginaTrovata) {
			// vai alla pagina
			
			try {
				RequestDispatcher rd = getServletContext().getRequestDispatcher( requestString);
				rd.forward(req, res);
				return true;
			} catch (Exception e) {
				handleDebug(e);
			}
		} else {
			sendMessage(req, "Errore. Impossibile trovare una pagina tra:<br>"+pagineProvate.toString());
		}
		return false;
	}

}
