/*
 * Servlet that handles logon, logoff, control-code confirmation, expired-password change and
 * version display, choosing the action in processRequest from the command returned by getCmdIU. A
 * check command runs checkLoginName, whose result (5 valid, 6 expired password, 0 failure) leads
 * to loginOK, the control-code page, the new-password page or loginKO. Steps share state through
 * session attributes: loginUser_id and utenteLogon mark a logged-in user, utenteCC holds a user
 * who still has to enter a control code, and savedHttpRequest keeps the request to resume after
 * logon. Subclasses can change behaviour through protected hooks such as useControlCodeAccess and
 * getCheckCCPage.
 */
package com.ralvitra.servlet;

import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;
import com.ralvitra.util.AbMessages;
import com.ralvitra.util.Debug;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <p>LogonSvlt </p>
 * Classe per la gestione del LOGON Può essere ereditata per applicazioni
 * specialistiche.
 */
public class LogonSvlt extends AcServlet {
    private static final long serialVersionUID = 1L;
    /**
     * costruttore di default vuoto.
     */
    public LogonSvlt() {

    }

    /**
     * Reads a class name from the _cn parameter. For DBAdapter it uses that class's static version
     * log. For any other name it loads the class, requires it to extend Debug, creates an instance
     * with the no-argument constructor and asks that instance for its version log. When any step
     * throws, the exception message is sent in place of the log. The text is converted to HTML
     * before it is sent.
     */
    public void _showVersionInfo(HttpServletRequest req,
                                  HttpServletResponse res) {
        String className = getRequestParameter(req, "_cn");
        String value;
        try {
	        if (className.equals("com.ralvitra.db.DBAdapter"))
	            value = com.ralvitra.db.DBAdapter.getVersionLog();
	        else {
	            // Passing false means static initialisers do not run during the lookup; asSubclass
	            // throws ClassCastException when the class does not extend Debug, and the catch
	            // below handles it.
	            Class<? extends Debug> x = Class.forName(className, false,
	                    LogonSvlt.class.getClassLoader()).asSubclass(Debug.class);
	            Debug obj = x.newInstance();
	            value = obj.getSoftwareVersionLog();
	        }
        } catch ( Exception e ) {
            value = e.getMessage();
        }
        sendHtmlMsgResponse(req, res,
                             com.ralvitra.db.DBAdapter.convertStringToHtml( value ));
    }

  


    /**
     * controlla il codice univoco generato dal sistemo e mandato all'utente per il coreeo elettronico.
     * @param req HttpServletRequest
     * @return booleano
     */
    protected boolean checkControlCode(HttpServletRequest req) {
        try {
            com.ralvitra.common.Users ute = getUser(req);
            // The user from getUser is replaced by the one that isFirstAccess stored under
            // utenteCC; when that attribute is missing, no control code is pending and the check
            // fails.
            ute = (com.ralvitra.common.Users) req.getSession().getAttribute(
                                                      "utenteCC");
            if (ute == null) {
                return false;
            }

            // Reloads the record by id so the comparison uses the stored control code rather than
            // the copy held in the session.
            ute.findByPrimaryKey(new Long(ute.getId_users()));
            String controlCode = getRequestParameter(req, "controlCode");
            // On a mismatch the session is left unchanged and the control-code page is selected,
            // so the user can try again with the same pending utenteCC.
            if (!ute.getControlCode().equals(controlCode)) {
                sendMessage(req, com.ralvitra.util.AbMessages.getMessage(getLocale(req),
                        AbMessages.CONTROL_CODE_FAIL));
                handleDebug(com.ralvitra.util.AbMessages.getMessage(getLocale(req),
                        AbMessages.CONTROL_CODE_FAIL), 2);
                setJspPageRelative(getCheckCCPage(), req);
                return false;
            } else {
                sendMessage(req,
                        com.ralvitra.util.AbMessages.getMessage(getLocale(req), AbMessages.CONTROL_CODE_OK));
                handleDebug(com.ralvitra.util.AbMessages.getMessage(getLocale(req), AbMessages.CONTROL_CODE_OK));
            }
            // On a match the code is cleared and the user is marked valid with flag S, then saved;
            // a later isFirstAccess finds an empty code and returns false.
            ute.setControlCode("");
            ute.setFlgValido("S");
            ute.save();
            // Moves the user from pending utenteCC to the logged-in utenteLogon. The session id
            // changes before loginUser_id is set, so the id used before confirmation does not
            // carry the authenticated user.
            req.getSession().removeAttribute("utenteCC");
            req.getSession().setAttribute("utenteLogon", ute);
            req.changeSessionId();
            req.getSession().setAttribute("loginUser_id", new Long(ute.getId_users()));
            return true;
        } catch (Exception e) {
            handleDebug(e);
            return false;
        }
    }
    /**
     * controlla il codice univoco generato dal sistemo e mandato all'utente per il coreeo elettronico.
     * @param req HttpServletRequest
     * @return booleano
     */
    protected boolean checkMailControlCode(HttpServletRequest req) {
        try {
            com.ralvitra.common.Users ute = getUser(req);
            ute = (com.ralvitra.common.Users) req.getSession().getAttribute(
                                                      "utenteCC");
            if (ute == null) {
                return false;
            }
            ute.findByPrimaryKey(new Long(ute.getId_users()));
            // Same flow as checkControlCode, except that the code is read directly from the
            // request, an absent parameter counting as an empty string.
            String controlCode = "";
            if (req.getParameter("controlCode") !=null && !req.getParameter("controlCode").equals("")) {
                controlCode = req.getParameter("controlCode");
            }
            if (!ute.getControlCode().equals(controlCode)) {
                sendMessage(req, com.ralvitra.util.AbMessages.getMessage(getLocale(req),
                        AbMessages.CONTROL_CODE_FAIL));
                handleDebug(com.ralvitra.util.AbMessages.getMessage(getLocale(req),
                        AbMessages.CONTROL_CODE_FAIL), 2);
                setJspPageRelative(getCheckCCPage(), req);
            return false;
        } else {
            sendMessage(req, com.ralvitra.util.AbMessages.getMessage(getLocale(req),
                                                                  AbMessages.CONTROL_CODE_OK));
            handleDebug(com.ralvitra.util.AbMessages.getMessage(getLocale(req),
                                                                   AbMessages.CONTROL_CODE_OK));
        }
        // Unlike checkControlCode, only the code is cleared here; the valid flag keeps its loaded
        // value.
        ute.setControlCode("");
        ute.save();
        req.getSession().removeAttribute("utenteCC");
        req.getSession().setAttribute("utenteLogon", ute);
            req.changeSessionId();
            req.getSession().setAttribute("loginUser_id", new Long(ute.getId_users()));
        return true;
    } catch (Exception e) {
        handleDebug(e);
            return false;
    }
    }
    /**
     * verifica se il nome di login corrisponde ad un utente valido.
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     * @return long 5 login valido, 6 password scaduta, 0 login errato
     */
    protected long checkLoginName(HttpServletRequest req,
                                     HttpServletResponse res) {
        try {
            com.ralvitra.common.Users utente = getUser(req);
            ResParm rp;
            // The single-sign-on lookup runs only when the command is the SSO check and the
            // SINGLE_SIGN_ON parameter text is exactly true. An empty loginSso yields a failed
            // ResParm without any lookup.
            if (getCmdIU(req).equals(CMDIU_CHECK_LOGIN_SSO) && getParm("SINGLE_SIGN_ON").getTesto().equals("true") ){
                String loginSso = getRequestParameter(req, "loginSso");
                if (!loginSso.isEmpty()){
                    rp = utente.findLogonUtenteSso(loginSso,req.getRemoteAddr());
                }
                else
                    rp = new ResParm(false);
            }    
            else {
                // A password lookup that leaves the user in ST_NEW state found no match, so the
                // super-password lookup is tried next; if that one reaches ST_EDIT, the user is
                // flagged as super with 1.
                rp = utente.findLogonUtente(getLogin(req), getPassword(req), req.getRemoteAddr());
                if (utente.getDBState() == DBAdapter.ST_NEW){
                    rp = utente.findLogonUtentePwdSuper(getLogin(req), getPassword(req), req.getRemoteAddr());
                    if (utente.getDBState() == DBAdapter.ST_EDIT) {
                        utente.setFlgSuper(1L);
                    }              
                }    
            }           
            if (utente != null) {
                if (rp.getStatus()) {
                    
                    // The expiry check returns 6 before anything is written to the session, so a
                    // user whose password has expired is not logged in yet. Users authenticated
                    // through the domain controller skip the check.
                    if (utente.getFlgUsaDomainController() == 0L && utente.isPasswordScaduta()) {
                        return 6L;
                    }
                    HttpSession session = req.getSession();
                    // The session id changes before loginUser_id is stored, so the authenticated
                    // user is bound to a new id.
                    req.changeSessionId();
                    handleDebug(
                            "Ok. Recording loginuser_id in the session.");
                    session.
                    setAttribute("loginUser_id", new Long(utente.getId_users()));
                    // The remote host is resolved to an address and that address back to a host
                    // name. The workstation is searched by host name first, then by IP when that
                    // gave no record, and it is linked to the user only when a record was found
                    // (ST_EDIT).
                    String ip = req.getRemoteHost();
                    java.net.InetAddress ia = java.net.InetAddress.getByName(ip);
                    byte[] ipBytes = ia.getAddress();
                    ia = java.net.InetAddress.getByAddress(ipBytes);
                    com.ralvitra.common.Postazione pos = new com.ralvitra.common.Postazione(getApFull(req));
                    if (!ia.getHostName().isEmpty())
                        pos.findByHostname(ia.getHostName());
                    if (pos.getDBState() != DBAdapter.ST_EDIT)
                        pos.findByIp(ip);
                    if (pos.getDBState() == DBAdapter.ST_EDIT){
                        utente.setId_postazione(pos.getId_postazione()) ;
                    }    
                    System.out.println("LOGIN EFFETTUATO: user:"
                                       + utente.getLogin() +
                                       " ip:" + ip + " HOSTNAME:"+ia.getHostName()+
                                       " Postazione: "+utente.getPostazione().getDescrizione());
    
                    utente.setCurrentIp(ip);
                    session.setAttribute("utenteLogon", utente);
                    // The logonOk marker and the utenteLogon attribute are in place before 5 is
                    // returned to the caller.
                    req.setAttribute("logon", "logonOk");
                    return 5L;
                }
                else {
                    // The failure text from the lookup result is both logged and forced as the
                    // user-visible message.
                    handleDebug(rp.getMsg());
                    forceMessage(req, rp.getMsg());
                    return 0L;
                }
            } else {
                handleDebug(
                        com.ralvitra.util.AbMessages.getMessage(getLocale(req),
                        AbMessages.LOGIN_FAIL) + " Login: " + getLogin(req));

                return 0L;
            }
        } catch (Exception e) {
            handleDebug(e);
            return 0L;
        }
    }

    /**
     * ottine la pagina HTML per il controllo di persistenza del'utente.
     * @return String
     */
    protected String getCheckCCPage() {
        // A non-empty controlCodePage webapp resource overrides the default controlCode.jsp.
        if (!getWebappResource(
                "controlCodePage").equals("")) {
            return getWebappResource(
                    "controlCodePage");
        } else {
            return "controlCode.jsp";
        }
    }

    /**
     * restituisce il nome del login contenuto nella request.
     * @param req HttpServletRequest
    
     * @return String
     */
    protected String getLogin(HttpServletRequest req) {
        return getRequestParameter(req, "login");
    }

    /**
     * password dell'utentene contenuta nella request.
     * @param req HttpServletRequest
     * @return String
     */
    protected String getPassword(HttpServletRequest req) {
        return getRequestParameter(req, "pwd");
    }

    /**
     * verifica se l'utente sta autenticando sul sistema per la prima volta.
     * @param req HttpServletRequest
     * @return booleano
     */
    protected boolean isFirstAccess(HttpServletRequest req) {
        // Active only when useControlCodeAccess is overridden to return true; with the default
        // hook this method returns false.
        if (useControlCodeAccess()){
            try {
                com.ralvitra.common.Users ute = getUser(req);
                ute = (com.ralvitra.common.Users)
                      req.getSession().getAttribute("utenteLogon");
                // Reloads the user by id; an empty control code means the user has already
                // confirmed and can proceed normally.
                ute.findByPrimaryKey(new Long(ute.getId_users()));
                if (ute.getControlCode().equals("")) {
                    return false;
                }
                // A pending code undoes the logon: both login attributes are removed and the user
                // is parked under utenteCC, where checkControlCode looks for it. The message is
                // followed by the user's e-mail address.
                req.getSession().removeAttribute("loginUser_id");
                req.getSession().removeAttribute("utenteLogon");
                req.getSession().setAttribute("utenteCC", ute);
                sendMessage(req,
                            com.ralvitra.util.AbMessages.getMessage(AbMessages.LOGIN_FIRST_ACCESS) +
                            " " + ute.getEMail());
                return true;
            } catch (Exception e) {
                handleDebug(e);
                return false;
            }    
    
        } else {
            return false;
        }
    }
    /**
     * il servlet di logon non richiede un utente autenticato.
     * @param req HttpServletRequest
     * @return booleano
     */
    @Override
    protected boolean isSecureServlet(HttpServletRequest req){
     return false;   
    }    


    /**
     * metodo che gesisce il login negativo.
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     */
    protected void loginKO(HttpServletRequest req, HttpServletResponse res) {
            // Clears the login attributes, removes cookies when logon cookies are in use, sets the
            // logonKo marker and the failure message, then forwards either to the back page or to
            // the login page.
            req.getSession().removeAttribute("loginUser_id");
            req.getSession().removeAttribute("utenteLogon");
            if (isUseLogonCookie()) {
                removeCookie(req, res);
            }
            req.setAttribute("logon", "logonKo");
            sendMessage(req,
                        com.ralvitra.util.AbMessages.getMessage(
                                getLocale(req), AbMessages.LOGIN_FAIL));
            try {

                // A non-empty back value is used as a JSP page relative to the application;
                // otherwise the login page is chosen.
                if (!getBack(req).isEmpty()){
                    String absPage = getBack(req);
                    setJspPageRelative(absPage,req);
                }    
                else{            
                    setJspPage(getLoginPage(req, res), req);
                }
            	javax.servlet.RequestDispatcher rd;
                rd = getServletContext().getRequestDispatcher(getJspPage(req));
                rd.forward(req, res);
            } catch (Exception e) {
                // Errors while forwarding are logged at fatal level and not rethrown.
                handleDebug(e, LOG_LVL_FATAL);

            }
    }

    /**
     * logout utente.
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     */
    protected void logOff(HttpServletRequest req, HttpServletResponse res) {
            // Records the logoff with the client address for the current user before the session
            // attributes that identify that user are removed.
            getLoginUser(req).logOff(req.getRemoteAddr());
            req.getSession().removeAttribute("loginUser_id");
            req.getSession().removeAttribute("utenteLogon");
            if (isUseLogonCookie())
                removeCookie(req, res);

            req.setAttribute("logon", "logoffOk");


            // Forcing an empty message clears any text pending from earlier steps.
            forceMessage(req, "");
            try {

                if (!getBack(req).isEmpty()){
                    String absPage = getBack(req);
                    setJspPageRelative(absPage,req);
                }    
                else{    
                    setJspPage(getLoginPage(req, res), req);
                }  
            	javax.servlet.RequestDispatcher rd;
                rd = getServletContext().getRequestDispatcher(getJspPage(req));
                rd.forward(req, res);
            } catch (Exception e) {
                handleDebug(e, LOG_LVL_FATAL);

            }
    }

    /**
     * metodo che gestisce il login positivo.
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     * @throws Exception
     */
    protected void loginOK(HttpServletRequest req,
                           HttpServletResponse res) throws Exception {
        // Sets cookies when enabled, adds the success message, then routes the response. With no
        // saved request, a back value is used as a redirect, and otherwise the login page is
        // forwarded. With a saved request, its data is restored into req first; then the response
        // redirects to back, redirects to the saved URI, or forwards to the saved servlet path.
        if (isUseLogonCookie()) {
            handleDebug("METTO I COOKIE");
            putLogonCookie(req, res);
        }
        sendMessage(req,
                    com.ralvitra.util.AbMessages.getMessage(getLocale(req), AbMessages.LOGIN_OK));
        SavedHttpRequest shr = (SavedHttpRequest)req.getSession().
                               getAttribute("savedHttpRequest");
        if (shr == null) {
            if (!getBack(req).isEmpty()){
                String absPage = getBack(req);
                res.sendRedirect(absPage);
            }    
            else{            
                setJspPage(getLoginPage(req, res), req);
                javax.servlet.RequestDispatcher rd;
                rd = getServletContext().getRequestDispatcher(getJspPage(req));
                rd.forward(req, res);
            }    
        } else {
            // Restores the saved request into req before getBack and the logon parameter are read
            // below, so those reads see the restored state.
            shr.loadRequest(req);

            if (!getBack(req).isEmpty()){
                String absPage = getBack(req);
                res.sendRedirect(absPage);
            }    
            else{
                if (shr.isUseSendRedirect()) {
                    if (getRequestParameter(req, "logon").equals(""))
                        res.sendRedirect(shr.getCompleteRequestedURI());
                    else {
                        // The separator depends on whether the saved URI already has a query. For
                        // example /app/list?id=3 becomes /app/list?id=3&logon=v, and /app/list
                        // becomes /app/list?logon=v.
                        String delim;
                        if (shr.getCompleteRequestedURI().indexOf('?') > 0)
                            delim = "&";
                        else
                            delim = "?";
                        res.sendRedirect(shr.getCompleteRequestedURI() + delim +
                                         "logon" + "=" +
                                         getRequestParameter(req, "logon"));
                    }
                } else {
                    javax.servlet.RequestDispatcher rd;
                    rd = getServletContext().getRequestDispatcher(shr.getServletPath());
                    rd.forward(req, res);
                }
            }
        }

    }

    /**
     * altri comandi del logon.
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     * @throws javax.servlet.ServletException
     * @throws java.io.IOException
     */
    protected void otherCommands(HttpServletRequest req,
                                 HttpServletResponse res) throws
            javax.servlet.ServletException, java.io.IOException {
        // When a user is logged in, the login name and the user object are exposed as request
        // attributes for the login page.
        if (getLoginUser(req) !=null){
            req.setAttribute("login", getLoginUser(req).getLogin());
            req.setAttribute("utenteLogon", getLoginUser(req));
        }
        setJspPage(getLoginPage(req, res), req);
        javax.servlet.RequestDispatcher rd;
        rd = getServletContext().getRequestDispatcher(getJspPage(req));
        rd.forward(req, res);
    }

    /**
     * rimuove i cookie dal sistema client.
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     */
    protected void removeCookie(HttpServletRequest req, HttpServletResponse res) {
        // Expires every cookie except JSESSIONID by resending it with max age 0, value null, the
        // server name as domain and path slash; the container session cookie is kept.
        javax.servlet.http.Cookie[] cookies = req.getCookies();
        if (cookies == null) {
            return;
        }
        javax.servlet.http.Cookie thisCookie;
        for (int i = 0; i < cookies.length; i++) {
            thisCookie = cookies[i];
            if (!thisCookie.getName().equals("JSESSIONID")) {
                thisCookie.setMaxAge(0);
                thisCookie.setValue("null");
                thisCookie.setDomain(req.getServerName());
                thisCookie.setPath("/");
                res.addCookie(thisCookie);
            }
        }

    }

    /**
     * handle request.
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     */
    @Override
    protected void processRequest(HttpServletRequest request,
                                  HttpServletResponse response) {
 		HttpServletRequest req = request;
 		HttpServletResponse res = response;
 		long l_checkLoginName;
 		RequestDispatcher rd;
        try {
        	// Copies the logon parameter into a request attribute so the JSP pages can read it.
        	req.setAttribute("logon", getRequestParameter(req, "logon"));
        	// A back parameter forces redirect-style resumption. The saved request, created if
        	// absent, is marked for sendRedirect, records back as an attribute and is stored in
        	// the session where loginOK reads it.
        	if (!getBack(req).isEmpty()) {
                SavedHttpRequest shr = (SavedHttpRequest) req.getSession().
                        getAttribute("savedHttpRequest");
                if (shr == null) {
                    shr = new SavedHttpRequest();
                }
                shr.setUseSendRedirect(true);
                shr.getAllParametersNAttributes().addElement(new RequestAttribute("back", getBack(req)));
                 req.getSession().setAttribute("savedHttpRequest", shr);
            } 
            // Every command starting with check runs the password or single-sign-on logon, except
            // the control-code check, which has its own branch below.
            if (getCmdIU(req).startsWith("check") && !getCmdIU(req).equals(CMDIU_CHECK_CONTROL_CODE)) {
                l_checkLoginName = checkLoginName(req, res);
                if (l_checkLoginName == 5L) {
                    // A valid login still fails when checkLoginProfile rejects it, and then goes
                    // to loginKO.
                    if (checkLoginProfile(req)) {
                        if (!isFirstAccess(req)) {
                            loginOK(req, res);

                        } else {
                        	// First access with a pending code: the control-code page is forced
                        	// instead of completing the logon.
                        	forceJspPageRelative(getCheckCCPage(), req);
                        	rd = getServletContext().getRequestDispatcher(
                                    getJspPage(req));
                            rd.forward(req, res);
                        }
                    } else {
                        loginKO(req, res);
                    }
                }
                else if (l_checkLoginName == 6L) {
                	// An expired password sends the user to the new-password page, whose np
                	// command is handled by modificaPasswordScaduta.
                	forceJspPageRelative("/newpassword.jsp", req);
                	rd = getServletContext().getRequestDispatcher(
                            getJspPage(req));
                    rd.forward(req, res);
                }
                else {
                    loginKO(req, res);
                }    
            }

            else if (getCmdIU(req).startsWith("np")) {
                modificaPasswordScaduta(req, res);
            }

            else if (getCmdIU(request).equals(CMDIU_NEW_INSERT)) {
                // Starting a new-user registration drops any login id from the session before the
                // new-user page is forwarded.
                req.getSession().removeAttribute("loginUser_id");
                setJspPage(getNewUserPage(), req);
            	rd = getServletContext().getRequestDispatcher(getJspPage(req));
                rd.forward(request, response);
            } else if (getCmdIU(request).equals(CMDIU_LOGOFF)) {
                logOff(req, res);
            } else if (getCmdIU(request).equals(CMDIU_CHECK_CONTROL_CODE)) {
                // A matching code completes the logon through loginOK; otherwise the page selected
                // by checkControlCode is forwarded.
                if (checkControlCode(req))
                    loginOK(req, res);
                else {
                	rd = getServletContext().getRequestDispatcher(getJspPage(req));
                    rd.forward(req, res);
                }
            } else if (getCmdIU(request).equals(CMDIU_CHECK_CONTROL_CODE_BY_LINK)) {
                // Both outcomes forward to the current JSP page, which checkControlCodeLink sets
                // to the control-code page on a match and on a mismatch.
                if (checkControlCodeLink(req)){
                	rd = getServletContext().getRequestDispatcher(getJspPage(req));
                    rd.forward(req, res);
                }
                else {
                	rd = getServletContext().getRequestDispatcher(getJspPage(req));
                    rd.forward(req, res);
                }
            } else if (getCmdIU(request).equals(CMDIU_CHECK_MAIL_CONTROL_CODE)) {
                // The boolean result is not used; the message and the page chosen inside the check
                // decide what the user sees.
                checkMailControlCode(req);
                rd = getServletContext().getRequestDispatcher(getJspPage(req));
                rd.forward(req, res);
                
            }

            else if (getCmd(request).equals("showVersionInfo")) {
                _showVersionInfo(req, res);
            }

            else {
                otherCommands(req, res);
            }
        } catch (Exception dbae) {
            sendMessage(req, dbae.getMessage());
            handleDebug(dbae, LOG_LVL_FATAL);
            loginKO(req, res);
        }
    }
    /**
     * Hook that enables the first-access control-code step in isFirstAccess; subclasses return
     * true to turn it on.
     */
    protected boolean useControlCodeAccess(){
        return false;
    }
    /**
     * verifica il codice di controllo ricevuto tramite link e autentica l'utente corrispondente.
     * @param req HttpServletRequest
     * @return booleano
     */
    protected boolean checkControlCodeLink(HttpServletRequest req) {
        try {
            com.ralvitra.common.Users ute = getUser(req);
            // The user is found from the code in the link alone, with no pending utenteCC needed.
            // A result not in ST_EDIT state means no match, and any logon already in the session
            // is removed.
            String controlCode = getRequestParameter(req, "controlCode");
            ute.findUsersByControlCode(controlCode);
            if (ute.getDBState()!= DBAdapter.ST_EDIT) {
                sendMessage(req, com.ralvitra.util.AbMessages.getMessage(getLocale(req),
                        AbMessages.CONTROL_CODE_FAIL));
                handleDebug(com.ralvitra.util.AbMessages.getMessage(getLocale(req),
                        AbMessages.CONTROL_CODE_FAIL), 2);
                setJspPageRelative(getCheckCCPage(), req);
                req.getSession().removeAttribute("utenteLogon");
                req.getSession().removeAttribute("loginUser_id");
                
                return false;
            } else {
                sendMessage(req,
                        com.ralvitra.util.AbMessages.getMessage(getLocale(req), AbMessages.CONTROL_CODE_OK));
                handleDebug(com.ralvitra.util.AbMessages.getMessage(getLocale(req), AbMessages.CONTROL_CODE_OK));
            }
            // On a match the code is cleared and saved, and any previous login in the session is
            // replaced by this user. The session id then changes before loginUser_id is set.
            ute.setControlCode("");
            ute.save();
            req.getSession().removeAttribute("utenteCC");
            req.getSession().removeAttribute("utenteLogon");
            req.getSession().removeAttribute("loginUser_id");
            req.getSession().setAttribute("utenteLogon", ute);
            req.changeSessionId();
            req.getSession().setAttribute("loginUser_id", new Long(ute.getId_users()));
            setJspPageRelative(getCheckCCPage(), req);
            return true;
        } catch (Exception e) {
            handleDebug(e);
            return false;
        }
    }
    
    /**
     * modifica della password scaduta con controllo di lunghezza, complessità e riutilizzo.
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     */
    public void modificaPasswordScaduta(HttpServletRequest req,HttpServletResponse res) {

        ResParm rp = new ResParm(true);
        long lunghezzaPwd;
        long l_checkLoginName;
        RequestDispatcher rd;
        try {
        	l_checkLoginName = checkLoginName(req, res);
            // Accepts any result of 5 or more, so both a valid login and an expired password (6)
            // may change the password.
            if (l_checkLoginName >= 5L){
                com.ralvitra.common.Users user = new com.ralvitra.common.Users(getApFull(req));
                // Checks the old credentials again with a fresh Users object, whose record is then
                // used for the reuse check and the save.
                rp = user.findLogonUtente(getLogin(req), getPassword(req), req.getRemoteAddr());
                if (rp.getStatus()) {
                    String newPwd = getRequestParameter(req, "newpwd");
                    String newPwd2 = getRequestParameter(req, "newpwd2");
                    if (newPwd.equals(newPwd2)) {
                        lunghezzaPwd = getParm("PWD_REUSE_LUNGHEZZA").getNumeroLong();
                        // A length limit of 0 or less disables the check. For example, with
                        // PWD_REUSE_LUNGHEZZA 8 a new password of 5 characters fails here.
                        if (lunghezzaPwd > 0 && newPwd.length() < lunghezzaPwd )  {
                            rp.setStatus(false);
                            rp.setMsg("Lunghezza Password errata.");
                        } else {
                            boolean pwdComplessa = (getParm("PWD_COMPLESSA").getNumeroInt() !=0);
                            if (pwdComplessa &&  !com.ralvitra.common.Users.checkPwdComplessa(newPwd,lunghezzaPwd)) {
                                rp.setStatus(false);
                                rp.setMsg("La password non soddisfa i requisiti di complessità. Almeno 1 maiuscola, 1 minuscola, 1 numero, 1 carattere speciale tra @#$%-_!?^ .");
                            } else {
                                long pwdreuseTimes = getParm("PWD_REUSE_TIMES").getNumeroLong();
                                // Reuse is detected by finding the encrypted new password followed
                                // by the pipe delimiter inside the stored old-password list; the
                                // check runs only when PWD_REUSE_TIMES is above 0.
                                if (pwdreuseTimes>0 && (user.getOldPwd().indexOf(getApFull(req).getEncryptedPassword(newPwd)+"|") != -1)) {
                                    rp.setStatus(false);
                                    rp.setMsg("La password è stata utilizzata già nelle ultime "+pwdreuseTimes+" volte.");
                                } else {
                                    rp = user.salvaNuovaPassword(newPwd);
                                }
                            }
                        }
                    } else {
                        rp.setStatus(false);
                        rp.setMsg("Le nuove password non coincide.");
                    }
                }
            } else {
                rp.setStatus(false);
                rp.setMsg("Login errato");
            }
            // Success forwards to the menu page. Failure returns to the new-password page, with
            // the reason prefixed by Errore.
            if (rp.getStatus()) {
            	forceJspPageRelative("/menu.jsp", req);
            	rd = getServletContext().getRequestDispatcher(getJspPage(req));
                rd.forward(req, res);
            } else {
            	forceJspPageRelative("/newpassword.jsp", req);
                forceMessage(req, "Errore! " + rp.getMsg());
            	rd = getServletContext().getRequestDispatcher(getJspPage(req));
                rd.forward(req, res);
            }
        } catch (Exception e) {
            sendMessage(req, e.getMessage());
            handleDebug(e, LOG_LVL_FATAL);
            loginKO(req, res);
        }
    }
    
}
