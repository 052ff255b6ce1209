/*
 * Base servlet that routes calls under "api/" to methods found by reflection on the concrete
 * subclass. processRequest first checks HTTP Basic credentials against two application parameters.
 * getApiMethod then splits the path into a command and a parameter string, reads a POST body as
 * JSON, and looks up a public method named _<command>_<HTTP verb> that takes the request and
 * response. Resolved methods are cached in a static table shared by all subclasses. The path
 * remainder and JSON body sit in thread-local slots that the invoked method reads through
 * getApiParms and getApiJsonObject. When no method matches, _defaultResponse runs instead.
 */
package com.ralvitra.api;

import com.ralvitra.common.Parm;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.servlet.AblServletSvlt;

import java.io.BufferedReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class _ApiSvltAdapter extends AblServletSvlt {

	// ---------------------------------------------------------------------------------------------
	// ATTRIBUTI CLASSE
	// ---------------------------------------------------------------------------------------------
	private final static String METHOD_SEP_ = "_";
	private static final long serialVersionUID = 9062130951824436369L;

	/**
	 * Codes of the application parameters holding the Basic credentials; checkBasicAuth and
	 * allowUser read them, and initApplicationParms creates them.
	 */
	public final static String P_API_LOCAL_USERNAME = "API_LOCAL_USERNAME";
	public final static String P_API_LOCAL_PASSWORD = "API_LOCAL_PASSWORD";

	// ---------------------------------------------------------------------------------------------
	// ATTRIBUTI OGGETTO
	// ---------------------------------------------------------------------------------------------
	private static Hashtable<String, Method> apiCallMethods = new Hashtable<String, Method>();
	/**
	 * Per-thread because one servlet instance serves concurrent requests; getApiMethod overwrites
	 * both slots on every call, so values from an earlier request on the same thread are not seen.
	 */
	private static final ThreadLocal<String> API_PARMS = new ThreadLocal<String>();
	private static final ThreadLocal<JSONObject> API_JSON_OBJECT = new ThreadLocal<JSONObject>();

	// ---------------------------------------------------------------------------------------------
	// METODI DI OGGETTO: handle request/response
	// ---------------------------------------------------------------------------------------------
	@Override
	protected void addRows(HttpServletRequest req, HttpServletResponse res) {}

	@Override
	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {}

	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {}

	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {}

	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return true;
	}

	@Override
	protected String getBeanPageName(HttpServletRequest req) {
		return "testTicket";
	}
	
	protected String getApiBaseUrl(){
		return "api/";
	}

	@Override
	protected void search(HttpServletRequest req, HttpServletResponse res) {}

	// ---------------------------------------------------------------------------------------------
	// METODI DI OGGETTO: business logic
	// ---------------------------------------------------------------------------------------------
	
	protected boolean checkBasicAuth(HttpServletRequest req, HttpServletResponse res){
		boolean authOk = false;
		// Stored values are trimmed but header values are compared as received. A null header
		// result or any exception while reading it leaves authOk false.
		String apiLogin = this.getApFull().getParm(P_API_LOCAL_USERNAME).getTesto().trim();
		String apiPwd = this.getApFull().getParm(P_API_LOCAL_PASSWORD).getTesto().trim();
		try {
			String[] auth = this.getBasicAuthorizationHeaders(req, res);
			if(auth!=null && auth[0].equals(apiLogin) && auth[1].equals(apiPwd))
				authOk=true;
		} catch (Exception e) {}
		return authOk;
	}
	
	protected boolean allowUser(String auth){
        // The scheme match ignores case, the six characters of "Basic " are dropped, and the rest
        // is Base64-decoded with the platform default charset; malformed Base64 throws and ends in
        // false.
        try {
            if (auth == null) return false;
            if (!auth.toUpperCase().startsWith("BASIC "))  return false;

            // Get encoded user and password, comes after "BASIC "
            String userpassEncoded = auth.substring(6);

            // Decode it, using any base 64 decoder
            
            String userpassDecoded = new String( Base64.getDecoder().decode(userpassEncoded) );

            // Limit 2 splits only at the first colon, so a password may contain colons: "api:a:b"
            // gives user "api" and password "a:b". With no colon there is one element and the
            // result is false.
            String[] userpass = userpassDecoded.split(":", 2);
            if (userpass.length < 2) return false;

            String apiLogin = this.getApFull().getParm(P_API_LOCAL_USERNAME).getTesto().trim();
            String apiPwd = this.getApFull().getParm(P_API_LOCAL_PASSWORD).getTesto().trim();

            return userpass[0].equals(apiLogin) && userpass[1].equals(apiPwd);
          }
          catch (final Exception e)
          {
            e.printStackTrace();
          }
          return false;
    }
	
	@Override
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		sendHtmlMsgResponse(req, res, "ERRORE ApiSvlt!!");
	}

	@Override
	protected boolean isSecureServlet(HttpServletRequest req) {
		return false;
	}
	/**
	 * Processa la richiesta HttpServletRequest req ed invoca la servlet reale
	 * nel cui metodo verrà eseguita la richiesta specificata
	 */
	@Override
	protected void processRequest(HttpServletRequest req, HttpServletResponse res) {
		// Credentials are checked before any path parsing or body reading.
		if(checkBasicAuth(req,res)){
			try {
				// False means no matching method, or a failure before the method ran; both fall
				// back to the default response.
				if(!callApiMethod(req, res))
					_defaultResponse(req, res);
			} catch (Exception e) {
				this.handleDebug(e, LOG_LVL_FATAL);
			}
		}else{
			sendHtmlMsgResponse(req, res, "ERRORE ApiSvlt!! Fallito test basic Auth!");
		}
	}

	private boolean callApiMethod(HttpServletRequest req, HttpServletResponse res) {
		Method apiMethod = null;
		try {
			apiMethod = this.getApiMethod(req);
			if(apiMethod==null)
				return false;

			Object[] args = { req, res };
			apiMethod.invoke(this, args);
		} catch (InvocationTargetException ie) {
			this.handleDebug(ie, LOG_LVL_FATAL);
			System.out.println(apiMethod);
		} catch (Exception e) {
			this.handleDebug(e, LOG_LVL_FATAL);
			System.out.println(apiMethod);
			return false;
		}
		return true;
	}

	/**
	 * Ritorna il metodo da invocare
	 * 
	 * @param req
	 * @return
	 */
	private Method getApiMethod(HttpServletRequest req){
		boolean debug = true;
		// Collapses doubled slashes, e.g. "/app/api//orders" becomes "/app/api/orders"; the
		// replacement does not overlap, so "///" leaves "//".
		String temp = req.getRequestURI().replaceAll("//", "/");
		String servlet = temp.substring(temp.indexOf(this.getApiBaseUrl())+this.getApiBaseUrl().length());
		String cmd = "";
		String parametri = "";
		// Example: "/app/api/orders/42/x" gives servlet "orders/42/x", cmd "orders" and parametri
		// "42/x". With no slash, or a slash at index 0, the whole rest is the command and
		// parametri stays empty.
		int fineCmd = servlet.indexOf("/");

		if (fineCmd > 0) {
			cmd = servlet.substring(0, servlet.indexOf("/"));
			parametri = servlet.substring(servlet.indexOf("/") + 1);
		} else {
			cmd = servlet;
		}

		// For the example above and a GET request this builds "_orders_GET", so a handler must be
		// declared with exactly that name.
		String methodName =  new StringBuilder().append(METHOD_SEP_).append(cmd).append(METHOD_SEP_).append(req.getMethod()).toString();
		this.setApiParms(parametri);
		// Cleared first so a non-POST request, or a POST whose body is not valid JSON, sees null.
		this.setApiJsonObject(null);
		
		if(req.getMethod().equals("POST")) {
		    StringBuffer jb = new StringBuffer();
		    String line = null;
		    try {
		      BufferedReader reader = req.getReader();
		      // Lines are joined without separators; read errors are ignored and keep whatever was
		      // already read.
		      while ((line = reader.readLine()) != null)
		        jb.append(line);
		    } catch (Exception e) {}
			try {
				 JSONObject jo = new JSONObject(jb.toString());
				 this.setApiJsonObject(jo);
			} catch (JSONException e) {
				this.handleDebug(e, LOG_LVL_FATAL);
			}
		}
		if (debug) {
			System.out.println(new StringBuilder().append("_ApiServletAdapter.getApiMethod REQUEST URI").append(req.getRequestURI()).toString());
			System.out.println(new StringBuilder().append("_ApiServletAdapter.getApiMethod ").append(servlet).append("\n").append(cmd).append(" \n").append(parametri).append("\n").append(methodName).toString());
		}
		// The key includes the runtime class name because the cache is static and shared by every
		// subclass, so two subclasses with an _orders_GET method do not collide.
		String mthKey = new StringBuilder().append(this.getClass().toString()).append(methodName).toString();
		if(apiCallMethods.containsKey(mthKey))
			return apiCallMethods.get(mthKey);
		Class[] parms = { HttpServletRequest.class, HttpServletResponse.class };
		Class currentClass = getClass();
	    try{
	      // getMethod finds only public methods, inherited ones included, with exactly the
	      // (request, response) parameter types. Misses are not cached, so an unknown command
	      // repeats the reflective lookup on every request.
	      Method cmdMethod = currentClass.getMethod(methodName, parms);
	      apiCallMethods.put(mthKey, cmdMethod);
	      return cmdMethod;
	    }catch(java.lang.NoSuchMethodException e ){
	    	return null;
	    }catch(Exception e){
	    	this.handleDebug(e, LOG_LVL_FATAL);
	    	return null;
	    }

	}
	
	/**
	 * Creates or updates both parameters. Other fields are rewritten on every call, but an
	 * existing non-empty text is kept and only an empty one gets a random value. A null ap does
	 * nothing.
	 */
	public static void initApplicationParms(ApplParmFull ap){
		if(ap!=null){
			DBAdapter.logDebug(true, "servlet api initParms: start");
			String l_tipoParm = "API";

	        Parm bean = new Parm(ap);
        	bean.findByCodice("API_LOCAL_PASSWORD");
	        bean.setFlgAdmin(1L);
	        bean.setTipoParm(l_tipoParm);
	        bean.setCodice("API_LOCAL_PASSWORD");
	        bean.setDescrizione("API_LOCAL_PASSWORD");
	        bean.setFlgTipo(0L);
	    	if(bean.getTesto().isEmpty()) {
	    		// 24 random bytes encode to exactly 32 URL-safe Base64 characters (24 × 8 / 6), so
	    		// no padding would arise anyway.
	    		byte[] rnd = new byte[24];
	    		new SecureRandom().nextBytes(rnd);
	        	bean.setTesto(Base64.getUrlEncoder().withoutPadding().encodeToString(rnd));
	    	}
	        bean.setNota("PASSWORD PER L'ACCESSO ALLE API ACME");
	        bean.save();

        	bean.findByCodice("API_LOCAL_USERNAME");
	        bean.setFlgAdmin(1L);
	        bean.setTipoParm(l_tipoParm);
	        bean.setCodice("API_LOCAL_USERNAME");
	        bean.setDescrizione("API_LOCAL_USERNAME");
	        bean.setFlgTipo(0L);
	        if(bean.getTesto().isEmpty())
	        	bean.setTesto("acme-test");
	        bean.setNota("USERNAME BASIC AUTH PER L'ACCESSO ALLE API ACME");
	        bean.save();
	        
	        DBAdapter.logDebug(true, "servlet api initParms: stop");
		}
	}
	
	/**
	 *  Risposta di default quando non esiste un metodo API per il comando richiesto
	 */
	public void _defaultResponse(HttpServletRequest req, HttpServletResponse res){
		// Runs when no _<cmd>_<verb> method matched. It prints the id parameter, path parameters
		// and JSON body, then checks credentials again; with valid credentials it writes nothing
		// to the response.
		this.getApFull(req);

		boolean debug = true;
		
		String parametroTest = this.getRequestParameter(req, "id");
		if(debug)
			System.out.println(" parm id: "+parametroTest+ " apiParms: "+this.getApiParms() +" json post: "+(this.getApiJsonObject()==null ? "" : this.getApiJsonObject().toString(4)));
		try {
			// The value is discarded; only an exception from reading id_user matters, and it is
			// reported in the HTML message.
			this.getRequestLongParameter(req, "id_user");
			boolean authOk = checkBasicAuth(req,res);
			if(!authOk)
				sendHtmlMsgResponse(req, res, "testina di vitello,");
		} catch (Exception e) {
			e.printStackTrace();
			sendHtmlMsgResponse(req, res, "testina di vitello,: "+e.getMessage());
		}
	}

	/**
	 * @return the apiParms
	 */
	public String getApiParms() {
		// Returns "" rather than null when nothing was set on this thread; otherwise returns the
		// value trimmed.
		return API_PARMS.get() == null ? "" : API_PARMS.get().trim();
	}

	/**
	 * @param apiParms the apiParms to set
	 */
	public void setApiParms(String apiParms) {
		API_PARMS.set(apiParms);
	}

	/**
	 * @return the apiJsonObject
	 */
	public JSONObject getApiJsonObject() {
		// Null for non-POST requests and for POST bodies that failed to parse.
		return API_JSON_OBJECT.get();
	}

	/**
	 * @param apiJsonObject the apiJsonObject to set
	 */
	public void setApiJsonObject(JSONObject apiJsonObject) {
		API_JSON_OBJECT.set(apiJsonObject);
	}


}
