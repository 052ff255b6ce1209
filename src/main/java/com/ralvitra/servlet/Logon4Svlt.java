/*
 * Logon servlet: processRequest picks a branch from the cmdIU parameter and ends each branch by
 * forwarding or redirecting to a page. Login checks go through checkLoginName, which returns 5 on
 * success, 6 when the password has expired and 0 otherwise. Its result then flows to loginOK,
 * loginKO, the control-code page or the new-password page. Four session attributes carry state
 * between requests: loginUser_id and utenteLogon mark a logged-on user, utenteCC holds a user
 * waiting to enter a control code, and savedHttpRequest holds the request to resume after login.
 * Each time a user is stored as logged on, the session id is changed.
 */
package com.ralvitra.servlet;

import com.ralvitra.common.Users;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;
import com.ralvitra.util.AbMessages;
import com.ralvitra.util.Debug;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Logon4Svlt extends AcServlet {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The _cn parameter names a class; DBAdapter is answered from its static version log. Any
	 * other class is loaded without initialization, must be a Debug subclass and is built with its
	 * no-argument constructor. Any failure's message becomes the reply, which is converted to
	 * HTML.
	 */
	public void _showVersionInfo(HttpServletRequest req,HttpServletResponse res) {
		String className = this.getRequestParameter(req, "_cn");
		String value;
		
		try {
			if (className.equals("com.ralvitra.db.DBAdapter")) {
				value = DBAdapter.getVersionLog();
			} else {
				Class<? extends Debug> x = Class.forName( className, false,
						Logon4Svlt.class.getClassLoader() ).asSubclass( Debug.class );
				Debug obj = x.newInstance();
				value = obj.getSoftwareVersionLog();
			}
		} catch (Exception e) {
			value=e.getMessage();
		}
		this.sendHtmlMsgResponse(req,res,DBAdapter.convertStringToHtml(value));
	}
	
	/**
	 * Checks the code typed for the user parked under utenteCC. On a match, the user is promoted
	 * to logged on. On a mismatch, or on any exception, it returns false and the user stays
	 * parked.
	 */
	protected boolean checkControlCode(HttpServletRequest req) {
		try {
			Users ute = this.getUser(req);
			ute = (Users)req.getSession().getAttribute("utenteCC");
			if (ute==null) return false;
			// Reloads the user by primary key so the comparison uses the stored code rather than
			// the copy held in the session.
			ute.findByPrimaryKey(new Long(ute.getId_users()));
			String controlCode= this.getRequestParameter(req, "controlCode");
			if (!ute.getControlCode().equals(controlCode)) {
				this.sendMessage(req,AbMessages.getMessage(this.getLocale(req),AbMessages.CONTROL_CODE_FAIL));
				this.handleDebug(AbMessages.getMessage(this.getLocale(req),AbMessages.CONTROL_CODE_FAIL),LOG_LVL_ERROR); 
				// On a mismatch, the control-code page is selected again; processRequest then
				// forwards to it.
				this.setJspPageRelative(getCheckCCPage(), req);
				return false;
			}
			this.sendMessage(req,AbMessages.getMessage(this.getLocale(req),AbMessages.CONTROL_CODE_OK));
			this.handleDebug(AbMessages.getMessage(this.getLocale(req),AbMessages.CONTROL_CODE_OK));
			// An empty stored code makes isFirstAccess answer false on later logins.
			ute.setControlCode("");
			ute.setFlgValido("S");
			ute.save();
			req.getSession().removeAttribute("utenteCC");
			req.getSession().setAttribute("utenteLogon", ute);
			// The identity is moved from utenteCC to utenteLogon before the id changes;
			// changeSessionId keeps the session's attributes.
			req.changeSessionId();
			req.getSession().setAttribute("loginUser_id", new Long(ute.getId_users()));		
		} catch (Exception e) {
			handleDebug(e);
			return false;
		}
		
		return true;
	}

	/**
	 * Same promotion as checkControlCode but without marking the user valid; processRequest
	 * ignores its result and forwards to whatever page is set.
	 */
	protected boolean checkMailControlCode(HttpServletRequest req) {
		try {
			Users ute = this.getUser(req);
			ute = (Users)req.getSession().getAttribute("utenteCC");
			if (ute==null) return false;
			ute.findByPrimaryKey(new Long(ute.getId_users()));
			String controlCode="";
			// A missing or empty parameter is compared as the empty string.
			if (req.getParameter("controlCode")!=null && !req.getParameter("controlCode").equals("")) controlCode= req.getParameter("controlCode");
			if (!ute.getControlCode().equals(controlCode)) {
				this.sendMessage(req,AbMessages.getMessage(this.getLocale(req),AbMessages.CONTROL_CODE_FAIL));
				this.handleDebug(AbMessages.getMessage(this.getLocale(req),AbMessages.CONTROL_CODE_FAIL),LOG_LVL_ERROR); 
				this.setJspPageRelative(getCheckCCPage(), req);
				return false;
			}
			this.sendMessage(req,AbMessages.getMessage(this.getLocale(req),AbMessages.CONTROL_CODE_OK));
			this.handleDebug(AbMessages.getMessage(this.getLocale(req),AbMessages.CONTROL_CODE_OK));
			ute.setControlCode("");
			ute.save();
			req.getSession().removeAttribute("utenteCC");
			req.getSession().setAttribute("utenteLogon", ute);
			req.changeSessionId();
			req.getSession().setAttribute("loginUser_id", new Long(ute.getId_users()));		
		} catch (Exception e) {
			handleDebug(e);
			return false;
		}
		
		return true;
	}

	/**
	 * Returns 5 when credentials match, 6 when they match but the password has expired, and 0 on
	 * any failure or exception.
	 */
	protected long checkLoginName(HttpServletRequest req, HttpServletResponse res) {
		try {
			ResParm rp;
			Users utente = getUser(req);
			// The single sign-on route is taken only for the SSO check command and when the
			// SINGLE_SIGN_ON parameter is exactly "true"; an empty loginSso fails at once.
			if(getCmdIU(req).equals(CMDIU_CHECK_LOGIN_SSO) && this.getParm("SINGLE_SIGN_ON").getTesto().equals("true")) {
				String loginSso = this.getRequestParameter(req, "loginSso");
				if(!loginSso.isEmpty())
					rp = utente.findLogonUtenteSso(loginSso, req.getRemoteAddr());
				else
					rp = new ResParm(false);
			}	
			else 
			{
				rp = utente.findLogonUtente(this.getLogin(req), this.getPassword(req), req.getRemoteAddr());
				// If the normal lookup left the user in the new state, it is retried with the
				// super-password lookup. A user loaded that way is flagged as super.
				if (utente.getDBState()==DBAdapter.ST_NEW) {
					rp = utente.findLogonUtentePwdSuper(this.getLogin(req), this.getPassword(req), req.getRemoteAddr());
					if (utente.getDBState()==DBAdapter.ST_EDIT) utente.setFlgSuper(1);
				}
			}
			if (utente!=null) {
					if (rp.getStatus()) {
						// Users not using a domain controller and with an expired password get 6
						// before any session attribute is set, so they are not logged on.
						if (utente.getFlgUsaDomainController()==0 && utente.isPasswordScaduta()) return 6;  //QUI LA PASSWORD E' SCADUTA! 
						// Ok. User Identified.
						HttpSession session=req.getSession();
						// The session id is changed before the user id is recorded, so the
						// logged-on state lives under a fresh id.
						req.changeSessionId();
						this.handleDebug("Ok. Recording loginuser_id in the session.");
						session.setAttribute("loginUser_id", new Long(utente.getId_users()));		
						String ip = req.getRemoteHost();
						utente.setCurrentIp(ip);
						session.setAttribute("utenteLogon", utente);
						req.setAttribute("logon", "logonOk");
						return 5;
					} else {
						this.handleDebug(rp.getMsg());
						this.forceMessage(req, rp.getMsg() );
						return 0;
					}
			} else {
				//Login Failed
				this.handleDebug( ""+AbMessages.getMessage(this.getLocale(req),AbMessages.LOGIN_FAIL)+" Login: "+this.getLogin(req));
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.handleDebug(e);
			return 0;
		}
	}

	
	/**
	 * A non-empty controlCodePage webapp resource replaces the default controlCode.jsp.
	 */
	protected String getCheckCCPage() {
		if (!this.getWebappResource("controlCodePage").equals("")) return this.getWebappResource("controlCodePage");
		return "controlCode.jsp";
	}

	protected String getLogin(HttpServletRequest req) {
		return this.getRequestParameter(req, "login");
	}

	protected String getPassword(HttpServletRequest req) {
		return this.getRequestParameter(req, "pwd");
	}

	/**
	 * Only active when useControlCodeAccess returns true. A stored non-empty control code turns a
	 * successful login back into a pending one. The user is removed from the logged-on attributes
	 * and parked under utenteCC until checkControlCode succeeds.
	 */
	protected boolean isFirstAccess(HttpServletRequest req) {
		//Controllo se l' utente chiede di cambiare la password obbligandolo dal parametro a mandare il codice di controllo per email
		if (this.useControlCodeAccess()) {
			try {
				Users ute = this.getUser(req);
				ute = (Users)req.getSession().getAttribute("utenteLogon");
				ute.findByPrimaryKey(new Long(ute.getId_users()));
				String controlCode= ute.getControlCode();
				if (controlCode.equals("")) return false;

				req.getSession().removeAttribute("loginUser_id");
				req.getSession().removeAttribute("utenteLogon");
				req.getSession().setAttribute("utenteCC", ute);
				this.sendMessage(req,AbMessages.getMessage(AbMessages.LOGIN_FIRST_ACCESS)+" "+ute.getEMail());
				return true;
			} catch (Exception e) {
				this.handleDebug( e );
				return false;
			}
		}
		return false;
	}

	@Override
	protected boolean isSecureServlet(HttpServletRequest req) {
		return false;
	}


	/**
	 * Clears the logged-on attributes and, if enabled, the logon cookies. It then forwards to the
	 * back page if given, else the login page. Forward errors are only logged.
	 */
	protected void loginKO(HttpServletRequest req, HttpServletResponse res) {
		req.getSession().removeAttribute("loginUser_id");
		req.getSession().removeAttribute("utenteLogon");
		if (this.isUseLogonCookie()) this.removeCookie(req, res);
		req.setAttribute("logon", "logoffOk");
		this.sendMessage(req, AbMessages.getMessage(this.getLocale(req),AbMessages.LOGIN_FAIL));
		RequestDispatcher req2 = null;
		try {
			if (!this.getBack(req).isEmpty()) {
				String absPage = this.getBack(req);
				this.setJspPageRelative(absPage,req);
			}
			else this.setJspPage(this.getLoginPage(req, res), req);
			req2 = getServletContext().getRequestDispatcher(this.getJspPage(req));
			req2.forward(req, res);
		} catch (Exception e) {
			this.handleDebug( e, 0 );
		}
	}

	
	protected void logOff(HttpServletRequest req, HttpServletResponse res) {
		// The logoff is recorded on the logged-in user before the session attributes that identify
		// them are removed.
		this.getLoginUser(req).logOff(req.getRemoteAddr());
		req.getSession().removeAttribute("loginUser_id");
		req.getSession().removeAttribute("utenteLogon");
		if (this.isUseLogonCookie()) this.removeCookie(req, res);
		req.setAttribute("logon", "logoffOk");
		this.forceMessage(req, "" );
		RequestDispatcher req2 = null;
		try {
			if (!this.getBack(req).isEmpty()) {
				String absPage = this.getBack(req);
				this.setJspPageRelative(absPage,req);
			}
			else this.setJspPage(this.getLoginPage(req, res), req);
			req2 = getServletContext().getRequestDispatcher(this.getJspPage(req));
			req2.forward(req, res);
		} catch (Exception e) {
			this.handleDebug( e , 0 );
		}
	}

	/**
	 * With no saved request, it redirects to back if given, otherwise it forwards to the login
	 * page. With a saved request, that request is restored first. A back value still wins. After
	 * that, the saved flag chooses between redirecting to the saved URI and forwarding to its
	 * servlet path.
	 */
	protected void loginOK(HttpServletRequest req, HttpServletResponse res) throws Exception {
		if (this.isUseLogonCookie()) {
			this.handleDebug("METTO I COOKIE");
			this.putLogonCookie(req, res);
		}
		this.sendMessage(req, AbMessages.getMessage(this.getLocale(req),AbMessages.LOGIN_OK));
		RequestDispatcher req2 = null;
		SavedHttpRequest shr = (SavedHttpRequest)req.getSession().getAttribute("savedHttpRequest");
		if (shr==null) {
			if (!this.getBack(req).isEmpty()) {
				String absPage = this.getBack(req);
				res.sendRedirect(absPage);
			}
			else {
				setJspPage(this.getLoginPage(req, res), req);
				req2 = getServletContext().getRequestDispatcher(this.getJspPage(req));
				req2.forward(req, res);
			}	
		}
		else {
			shr.loadRequest(req);
			if (!this.getBack(req).isEmpty()) {
				String absPage = this.getBack(req);
				res.sendRedirect(absPage);
			}
			else {
				if (shr.isUseSendRedirect()) {
					if(this.getRequestParameter(req,"logon").equals(""))
						res.sendRedirect(shr.getCompleteRequestedURI());
					else {
						String delim;
						// For example, saved URI /app/Page.abl?id=3 and logon x give
						// /app/Page.abl?id=3&logon=x, while /app/Page.abl gives
						// /app/Page.abl?logon=x.
						if (shr.getCompleteRequestedURI().indexOf('?')>0) delim = "&";
						else delim = "?";
						res.sendRedirect(shr.getCompleteRequestedURI()+delim+"logon"+"="+this.getRequestParameter(req,"logon"));
					}
				} else {
					req2 = getServletContext().getRequestDispatcher(shr.getServletPath());
					req2.forward(req, res);
				}
			}	
		}
	}

	/**
	 * Fallback for unknown commands: exposes the current login and user, when there is one, and
	 * shows the login page.
	 */
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res)throws ServletException, IOException {
		if (this.getLoginUser(req)!=null) {
			req.setAttribute("login", this.getLoginUser(req).getLogin() );
			req.setAttribute("utenteLogon", this.getLoginUser(req) );
		}
		this.setJspPage(this.getLoginPage(req, res), req);
		RequestDispatcher req2 = getServletContext().getRequestDispatcher(this.getJspPage(req));
		req2.forward(req, res);
	}

	/**
	 * Expires every cookie except JSESSIONID by sending it back with max age 0 and value "null".
	 * Domain and path are set to the server name and "/".
	 */
	protected void removeCookie(HttpServletRequest req, HttpServletResponse res) {
		Cookie[] cookies = req.getCookies();
		if (cookies == null) return;
		for (int i = 0; i < cookies.length; i++) {
			Cookie thisCookie = cookies[i];
			if (!thisCookie.getName().equals("JSESSIONID")) {	//Non viene eliminato il cookie JSESSIONID
				thisCookie.setMaxAge(0);
				thisCookie.setValue("null");
				thisCookie.setDomain(req.getServerName());
				thisCookie.setPath("/");
				res.addCookie(thisCookie);
			}
		}
	}

	@Override
	protected void processRequest(HttpServletRequest request, HttpServletResponse response) {
		RequestDispatcher req2 = null;
		HttpServletRequest req = request;
		HttpServletResponse res = response;
		try {
			long l_checkLoginName =0;
			// The incoming logon parameter is echoed as a request attribute, which loginOK may
			// append to a redirect.
			req.setAttribute("logon", this.getRequestParameter(req,"logon"));
			
			// When a back page is given, the saved request is created or reused, set to forward
			// instead of redirect, and given back as an attribute.
			if (!this.getBack(req).isEmpty()) {
				SavedHttpRequest shr=(SavedHttpRequest)req.getSession().getAttribute("savedHttpRequest");
				if (shr==null) shr = new SavedHttpRequest();
				shr.setUseSendRedirect(false);
				shr.getAllParametersNAttributes().addElement( new RequestAttribute("back", this.getBack(req)));
				req.getSession().setAttribute("savedHttpRequest",shr );
			}

			// The control code command is kept out of this branch so it reaches its own check
			// below.
			if (getCmdIU(req).startsWith("check") && !getCmdIU(req).equals(CMDIU_CHECK_CONTROL_CODE)) {
				l_checkLoginName = checkLoginName(req, res);
				if( l_checkLoginName == 5) { // Check all user information for login and password was ok.
					if(this.checkLoginProfile(req)) {
						//Controllo se l' utente chiede di cambiare la password obbligandolo dal parametro a mandare il codice di controllo per email
						if (!this.isFirstAccess(req)) this.loginOK(req,res);
						else {
							// A pending control code stops the login here and shows the code page
							// instead of loginOK.
							this.forceJspPageRelative(this.getCheckCCPage(), req);
							req2 = getServletContext().getRequestDispatcher(this.getJspPage(req));
							req2.forward(req, res);
						}
					} else this.loginKO(req, res);
				} else if (l_checkLoginName == 6) { // PASSWORD SCADUTA!!! 
					// An expired password goes straight to the password change page without
					// logging the user on.
					this._callNewPasswordChangePage(req, res);
				} else { // Check all user information for login and password was not ok.
					this.loginKO(req, res);
				}
			} else if (getCmdIU(req).startsWith("np") ) {
				// The np commands submit the expired-password change form.
				modificaPasswordScaduta(req,res);
			} else if (this.getCmdIU(request).equals(CMDIU_NEW_INSERT) ) {
				//Nuovo utente. Rimando alla pagina del nuovo utente
				req.getSession().removeAttribute("loginUser_id");
				this.setJspPage(this.getNewUserPage(), req);
				req2 = getServletContext().getRequestDispatcher(this.getJspPage(req));
				req2.forward(request, response);
			} else if (this.getCmdIU(request).equals(CMDIU_LOGOFF) ) {
				this.logOff(req, res);
			} else if (this.getCmdIU(request).equals(CMDIU_CHECK_CONTROL_CODE) ) {
				if (this.checkControlCode(req)) {
					this.loginOK(req, res);
				} else {
					req2 = getServletContext().getRequestDispatcher(this.getJspPage(req));
					req2.forward(req, res);
				}
			} else if (this.getCmdIU(request).equals(CMDIU_CHECK_CONTROL_CODE_BY_LINK) ) {
				//controlla se esiste un utente con il control code inviato
				if (this.checkControlCodeLink(req)) {
					// checkControlCodeLink selects the control-code page on both outcomes, so both
					// forward the same way.
					req2 = getServletContext().getRequestDispatcher(this.getJspPage(req));
					req2.forward(req, res);
				} 
				else {
					req2 = getServletContext().getRequestDispatcher(this.getJspPage(req));
					req2.forward(req, res);
				}
			} else if (this.getCmdIU(request).equals(CMDIU_CHECK_MAIL_CONTROL_CODE) ) {
				//controlla il control code inviato per l'utente in sessione
				this.checkMailControlCode(req);
				// The check's result is not used; its message and page selection drive what is
				// shown.
				req2 = getServletContext().getRequestDispatcher(this.getJspPage(req));
				req2.forward(req, res);
			} else if (this.getCmd(request).equals("showVersionInfo") ) {
				this._showVersionInfo(req,res);
			} else if (this.getCmdIU(request).equals(CMDIU_NEW_PASSWORD_CHANGE_PAGE)) {
					this._callNewPasswordChangePage(req, res);
            } else {
				//In caso di miss di altre funzioni, ovverride alla classe
				this.otherCommands(request, response);
			}
		} catch (Exception dbae) {
			// Any exception ends as a failed login, with the exception text as the message.
			this.sendMessage(req,dbae.getMessage());
			this.handleDebug( dbae, LOG_LVL_FATAL);
			this.loginKO(req, res);
		}
	}

	protected boolean useControlCodeAccess() {
		// With false here, isFirstAccess never diverts a login unless a subclass returns true.
		return false;
	}

	/**
	 * Finds the user whose stored code matches the one in the link. A miss clears any logged-on
	 * state. A hit clears the code and logs that user on under a new session id.
	 */
	protected boolean checkControlCodeLink(HttpServletRequest req) {
		try {
			Users ute = this.getUser(req);
			String controlCode= this.getRequestParameter(req, "controlCode");
			ute.findUsersByControlCode(controlCode);
			if (ute.getDBState()!=DBAdapter.ST_EDIT) {
				this.sendMessage(req,AbMessages.getMessage(this.getLocale(req),AbMessages.CONTROL_CODE_FAIL));
				this.handleDebug(AbMessages.getMessage(this.getLocale(req),AbMessages.CONTROL_CODE_FAIL),LOG_LVL_ERROR); 
				this.setJspPageRelative(getCheckCCPage(), req);
				req.getSession().removeAttribute("utenteLogon");
				req.getSession().removeAttribute("loginUser_id");
				return false;
			}
			this.sendMessage(req,AbMessages.getMessage(this.getLocale(req),AbMessages.CONTROL_CODE_OK));
			this.handleDebug(AbMessages.getMessage(this.getLocale(req),AbMessages.CONTROL_CODE_OK));
			ute.setControlCode("");
			ute.save();
			req.getSession().removeAttribute("utenteCC");
			req.getSession().removeAttribute("utenteLogon");
			req.getSession().removeAttribute("loginUser_id");
			req.getSession().setAttribute("utenteLogon", ute);
			req.changeSessionId();
			req.getSession().setAttribute("loginUser_id", new Long(ute.getId_users()));		
			this.setJspPageRelative(getCheckCCPage(), req);
		} catch (Exception e) {
			handleDebug(e);
			return false;
		}
		
		return true;
	}

	/**
	 * Re-validates the old credentials (5 or 6 both pass), then checks that the new password and
	 * its confirmation match. It then applies the length, complexity and reuse rules from
	 * application parameters before saving. Success shows the menu; any failure returns to
	 * newpassword.jsp with the message.
	 */
	public void modificaPasswordScaduta(HttpServletRequest req, HttpServletResponse res) {
		ResParm rp = new ResParm(true);
		try {
			RequestDispatcher reqDispatcher = null;
			long l_checkLoginName= checkLoginName(req, res);
			if (l_checkLoginName >=5) {
				Users user = new Users(getApFull(req));
				rp=user.findLogonUtente(this.getLogin(req), this.getPassword(req), req.getRemoteAddr());
				if (rp.getStatus()) {
					String newPlainPwd = getRequestParameter(req,"newpwd");
					String newPwd2 = getRequestParameter(req,"newpwd2");
					
					if (newPlainPwd.equals(newPwd2)) {
						long lunghezzaPwd = this.getParm("PWD_REUSE_LUNGHEZZA").getNumeroLong();
						//Controllo lunghezza password
						if (lunghezzaPwd>0 && newPlainPwd.length()<lunghezzaPwd) {
							rp.setStatus(false);
							rp.setMsg("Lunghezza Password errata. La password deve essere minimo "+lunghezzaPwd+" caratteri.");
						} else { 
							//Controllo Complessita'
							boolean pwdComplessa = (this.getParm("PWD_COMPLESSA").getNumeroInt()!=0);
							if (pwdComplessa && !Users.checkPwdComplessa(newPlainPwd, lunghezzaPwd)) { 
								rp.setStatus(false);
								rp.setMsg("La password non soddisfa i requisiti di complessità. Almeno 1 maiuscola, 1 minuscola, 1 numero, 1 carattere speciale tra @#$%-_!?^ .");
							} else {
								//Controllo se la password e' gia' stata usata
								long pwdreuseTimes = this.getParm("PWD_REUSE_TIMES").getNumeroLong();
								String newPwd = getApFull(req).getEncryptedPassword(newPlainPwd);
								// Reuse is detected by finding the encrypted new password followed
								// by "|" in the stored history. With history X|Y| and encrypted
								// value Y, the change is refused when PWD_REUSE_TIMES is above 0.
								if (pwdreuseTimes > 0 && user.getOldPwd().indexOf(newPwd+"|")!=-1) { 
										rp.setStatus(false);
										rp.setMsg("La password è stata utilizzata già nelle ultime "+pwdreuseTimes+" volte.");
							    } else { 
							    	rp=user.salvaNuovaPassword(newPlainPwd);
							    }
							}
						}
					} else { //Le nuove password non sono uguali
						rp.setStatus(false);
						rp.setMsg("Le nuove password non coincidono.");
					} 
					
				}
			} else {
				rp.setStatus(false);
				rp.setMsg("Login errato");
			}
			
			if (rp.getStatus()) {
				this.forceJspPageRelative("/_inc-menu.jsp", req);
				reqDispatcher = getServletContext().getRequestDispatcher(this.getJspPage(req));
				reqDispatcher.forward(req, res);				
			
			} else {
				this.forceJspPageRelative("/newpassword.jsp", req);
				this.forceMessage(req,"Errore! "+rp.getMsg());
				reqDispatcher = getServletContext().getRequestDispatcher(this.getJspPage(req));
				reqDispatcher.forward(req, res);				
			}
			
		} catch (Exception e) {
			this.sendMessage(req,e.getMessage());
			this.handleDebug( e, LOG_LVL_FATAL);
			this.loginKO(req, res);
		}
	}

	@Override
	protected String getLoginPage(HttpServletRequest req, HttpServletResponse res) {
		// The page already selected for the request wins; the admin menu is the default when none
		// is set.
		return (getJspPage(req).isEmpty() ? "/admin/menu/_inc-menu.jsp" :getJspPage(req)); 
	}
	
	/**
	 * Shows newpassword.jsp; forward errors are only logged.
	 */
	public void _callNewPasswordChangePage(HttpServletRequest req,HttpServletResponse res) {
		this.forceJspPageRelative("newpassword.jsp", req);
		RequestDispatcher req2 = getServletContext().getRequestDispatcher(this.getJspPage(req));
		try {
			req2.forward(req, res);
		} catch (Exception e) {
			this.handleDebug( e, 0 );
		}
	}

}
