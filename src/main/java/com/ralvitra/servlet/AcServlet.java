package com.ralvitra.servlet;

import com.ralvitra.common.Blacklist;
import com.ralvitra.common.DescLangItem;
import com.ralvitra.common.Lang;
import com.ralvitra.common.Parm;
import com.ralvitra.common.Users;
import com.ralvitra.db.ApplParm;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.ConnectionPool;
import com.ralvitra.db.CrontabThread;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.DbInterface;
import com.ralvitra.db.ResParm;
import com.ralvitra.db.RewriteRule;
import com.ralvitra.jsp.Ab;
import com.ralvitra.log.Log;
import com.ralvitra.mail.MailEmbededImages;
import com.ralvitra.mail.MailProperties;
import com.ralvitra.util.AbMessages;
import com.ralvitra.util.ByteArrayDataSource;
import com.ralvitra.util.Debug;
import com.ralvitra.util.DebugInterface;
import com.ralvitra.util.SimpleDateFormat;
import com.ralvitra.util.Vectumerator;
import com.oreilly.servlet.multipart.FilePart;
import com.oreilly.servlet.multipart.MultipartParser;
import com.oreilly.servlet.multipart.ParamPart;
import com.oreilly.servlet.multipart.Part;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Classe astratta di base per tutte le servlet 
 * Controlla login del cliente, se attivato
 **/

public abstract class AcServlet extends HttpServlet implements DebugInterface {

	private static final String		GOOGLEBOT_COM						= "googlebot.com";
	protected static HashSet<String> CRAWLER_BOT_HS = null;
	private static final String		GOOGLEBOT							= "googlebot";
	private static final String		USER_AGENT							= "user-agent";
	public static final String		X_FORWARDED_FOR						= "X-FORWARDED-FOR";
	private static final String		CURRENT_LANG						= "currentLang";
	private static final String		LANG								= "LANG";
	private static final long		serialVersionUID					= 123456789000L;
	private static final String		CONST_REQUEST_HEADER_CONTENT_TYPE_HTML	= "text/html";
	private static final String		CONST_REQUEST_HEADER_CONTENT_TYPE_JSON	= "application/json";
	private static final String		CONST_REQUEST_HEADER_ALLOW			= "Access-Control-Allow-Origin";
	private static final String		CONST_STAR							= "*";
	private static final String		CONST_PAGE_NUMBER					= "pageNumber";
	private static final String		CONST_PAGE_ROW						= "pageRow";
	protected static final String	PROP_NEW_USER_PAGE					= "newUsersPage";

	
	protected static Hashtable<String,Boolean> jspLangPages = null ;
	
	public final static String IMAGES_EXT = "jpg,png,bmp";

	// /////////////////////
	// attributi messaggi multipart
	protected static final String	MP_ATTR_HASH_TABLE					= "_MPHT";

	// //////////////////
	// Costanti generali

	protected static final String	VAL_READONLY						= " readonly ";

	private static final String 		ACT_AB_GARBACE_COLLECTION			= "gc";
	private static final String 		ACT_AB_RESET_ALL		= "rh";
	private static final String 		ACT_AB_RESET_ONE			= "ro";
	private static final String 		PARM_AB_WEB_APP_NAME			= "waName";
	private static final String 		PARM_AB_WEB_APP_CODE			= "wa";
	private static Hashtable<String, ApplParm> applParms	= null;

	// indica il nome completo del file di attach
	// (con path)
	public static final String						ATTR_COMPLETE_ATTACH_NAME			= "completeAttachName";
	// lista dei files caricati
	public static final String						ATTR_UPLOADED_FILE_NAMES			= "_UFN";
	// indica il nome del file da associare
	// all'attachment
	public static final String						ATTR_ATTACH_NAME					= "attachName";
	protected static final String					ATTR_BACK							= "back";
	protected static final String					ATTR_LOGIN							= "login";

	// ////////////////
	// Costanti logoff
	protected static final String					CMDIU_LOGOFF						= "login";

	// ////////////////
	// Controllo codici di controllo

	protected static final String					CMDIU_CHECK_CONTROL_CODE			= "checkCC";
	protected static final String					CMDIU_CHECK_CONTROL_CODE_BY_LINK	= "ckcclnk";
	protected static final String					CMDIU_CHECK_MAIL_CONTROL_CODE		= "cmcc";

	protected static final String					CMDIU_SHOW_VERSION_INFO				= "showVersionInfo";

	// ////////////////
	// changing password
	protected static final String					CMDIU_NEW_PASSWORD_CHANGE_PAGE		= "callNewPasswordChangePage";
	protected static final String					CMDIU_NEW_INSERT					= "ni";
	protected static final String					CMDIU_NEW_PASSWORD					= "np";

	public static final String						CMDIU_CHECK_LOGIN_PWD				= "check";
	protected static final String					ATTR_PASSWORD						= "pwd";

	/**
	 * attributo che contiene il data format
	 */
	private final static String						ATTR_DATA_FORMAT					= "df";
	/**
	 * indica se richiamare il logon
	 */
	protected static final String					ATTR_LOGON							= "logon";
	/**
	 * attributo che contiene il number format
	 */
	protected static final String					ATTR_NUMBER_FORMAT					= "nf";
	protected static final String					ATTR_NUMBER_FORMAT0					= "nf0";
	protected static final String					ATTR_NUMBER_FORMAT3					= "nf3";
	protected static final String					ATTR_NUMBER_FORMAT4					= "nf4";

	protected static final String					ATTR_SAVED_HTTP_REQUEST				= "savedHttpRequest";
	protected final static String					ATTR_SAVED_HTTP_REQUEST_REDIRECT	= "_shr";
	protected final static String					ATTR_TIME_FORMAT					= "tf";

	public static final String						BEAN								= "bean";

	public static final String						BEAN_ERROR_MSG						= "errorMsg";
	public static final String						ERROR_STD_PAGE						= "/admin/config/error.jsp";

	/**
	 * Secondo bean
	 */
	protected static final String					BEAN2								= "bean2";

	// codice di controllo passato per successivi controlli
	protected static final String					ATTR_CONTROL_CODE					= "controlCode";

	protected static final String					ATTR_USE_SEND_REDIRECT				= "usesendredirect";
	protected static final String					ATTRVAL_YES							= "yes";

	// //////////////////
	// parametri e attributi costanti
	protected static final String					ACT									= "act";
	protected static final String					CMD									= "cmd";
	public static final String					CMD_CHECKCC							= "checkCC";
	public static final String					CMD_ML							= "ML";
	public static final String CMD_CHECK_USER_CF = "checkUCF";
	public static final String				CMD_ML_CHECKCC		= "ML_CC";
	
	protected static final String				CMD_AB_STATUS		= "ab-status";

	private static final String						CMD2								= "cmd2";
	protected static final String					CMDIU								= "cmdIU";
	public static final String						CMDIU_NULL							= "null";
	public static final String						COKIE_ID_USER						= "LUId";
	public static final String						CMD_AGGIORNA_STATUS					= "aggiornaStatusMsg";

	/**
	 * usato per indicare i file estratti da uno zip
	 */
	public final static String						EXTRACTED_ZIP_FILES					= "_EZF_";

	// percorso di default per CSS per il login
	protected static final String					PROP_CSS_DEFAULT_PATH				= "/Theme";
	// parametro del percorso CSS per il login
	protected static final String					PROP_CSS_PATH						= "cssPath";
	// lingua di default in caso non sia specificata
	protected static final String					PROP_DEFAULT_LOCALE					= "it";

	protected static final String					PROP_HREF							= "hrf";

	// pagina di default per l'inserimento di nuovi user
	protected static final String					PROP_NEW_USER_DEFAULT_PAGE			= "newUsers.jsp";

	protected static final String					PROP_LOGIN_PAGE						= "loginPage";
	// serve per controllare effettivamente il send redirect
	protected static final String					PROP_USE_SEND_REDIRECT				= "useSendRedirect";
	/** numero software */
	public static final String						PROP_SOFTWARE_VERSION				= "softwareVersion";
	public static final String						SESS_CONTROL_CODE					= "codiceControllo";
	// /////////////////////////////
	// USO DELLE VARIE SESSIONI
	/** id dell'utente loggato */
	public static final String						SESS_ID_USER						= "loginUser_id";
	/** utente loggato */
	public static final String						SESS_USER							= "utenteLogon";
	/**
	 * utente loggato che fa il controllo
	 */
	public static final String						SESS_USER_CC						= "utenteCC";

	// /////////////////////////////
	protected static final String					PROP_SECURE_SERVLET					= "secureServlet";

	// ///////////////////
	// path costanti

	protected static final String					PROP_LOGIN_DEFAULT_PAGE				= "logon.jsp";

	protected static final String					PROP_CONTROL_CODE_PAGE				= "controlCodePage";
	protected static final String					PROP_CONTROL_CODE_DEFAULT_PAGE		= "controlCode.jsp";
	protected static final String					PROP_REQUEST_URL					= "_requestUrl";

	// label di log
	protected static final String					LABEL_LOG_CMD						= " cmd: ";
	protected static final String					LABEL_LOG_ACT						= " act: ";

	/** tag sottolineato */
	protected static final String					UNDERSCORE							= "_";

	/** tag sottolineato */
	public static final char UNDERSCORE_CHAR = '_';

	/** tag più per accodare un testo */
	protected static final String					PLUS_SIGN							= "+";

	/** tag meno per togliere un testo */
	protected static final String					MINUS								= "-";

	/** estensione jsp per esempio per concatenare la lingua */
	protected static final String					DOTJSP								= ".jsp";

	/** Il newline per l' html */
	protected static final String					BR									= "<br>";

	/** il nome dell'attributo che mantiene la lista delle lingue disponibili */
	public static final String					VEC_LANG_AVAILABLE					= "_listaLang";

	/** comando per la chiamata ajax di ricerca testo */
	public static final String CMD_AJ_SEARCH_TEXT						= "ajst";

	/** i comandi ajax hanno come prefisso aj */
	public static final String					CMD_AJ_ACTIONS_PREFIX				= "aj";

	/** tipo di chiamata target */
	protected static final String					CALL_TYPE_TARGET					= "_target";

	/** tipo di chiamata che richiede come risposta solamente il body */
	protected static final String					CALL_TYPE_BODY						= "_body";

	/** tipo di chiamata */
	protected static final String					CALL_TYPE							= "_callType";

	/** tipo di chiamata json */
	protected static final String					CALL_TYPE_JSON						= "_json";

	/** dimensione massima del buffer chiesto dalla request (ti, bs) */
	protected static final int						MAX_BUFFER_SIZE						= 1024 * 1024;

	public static final String 		ATTR_MSG			= "msg";

	/**
	 * usato x messaggi errore grave dove non c'è la possibilità di continuare
	 */
	public static final String		ATTR_GRANT_MSG		= "grantMsg";

	// /////////////////
	// Parametri costanti

	protected static final String				JSP_PAGE				= "_jspPage";

	// ///////////////////////
	// cmds

	// check autenticazione utente
	public static final String			CMDIU_CHECK_LOGIN_SSO					= "checkSso";

	protected static final String HEADER_ACCEPT_LANGUAGE         = "accept-language";

    private static final String ACT_AB_RESET_USED = "ru";

    public static final String ATTR_APPL_PARM = "_PARM_";

   public static final String TAG_MSG = "tagMsg";

   private static Debug debug = new Debug();

public static final String ADMIN_MENU_INDEX_JSP = "/admin/menu/index.jsp" ;

   private static Hashtable<String,ApplParm> getApplParms() {
    	if (AcServlet.applParms == null) {
    		applParms = new Hashtable<String, ApplParm>();
    	}
		return AcServlet.applParms;
	}
    
	private static AcServletStats getStats() {
		return AcServletStats.INSTANCE;
	}

	/**
	 * appende un messaggio all'attributo msg della request
	 * 
	 * @param req
	 *            request con l'attributo esistente
	 * @param msg
	 *            messaggio da accodare
	 */
	protected void appendMessage(HttpServletRequest req, String msg)
    {
        if (req.getAttribute("msg") == null)
        {
            req.setAttribute("msg", msg);
        }
        else
        {
            req.setAttribute("msg", (req.getAttribute("msg") + "<br>" + msg));
        }
    }

    /**
     * Controlla non solo che l' utente sia loggato ma anche che sia valido e
     * allineato con i profili concessi
     *
     * @param req HttpServletRequest richiesta corrente
     *
     * @return boolean se l'utente è valido oppure no
     */
    protected boolean checkLoginProfile(HttpServletRequest req)
    {
        try
        {
            Users ute = getLoginUser(req);

            if (ute == null)
            {
                handleDebug("Ko. Checkin profile: user is null.");
                forceJspPage(getLoginPage(null, null), req);

                return true;
            }

            if (ute.getFlgValido().equals("N"))
            {
                handleDebug("Ko. Checkin profile: user no longer valid.");
                forceJspPage(getLoginPage(null, null), req);
                req.getSession().removeAttribute("loginUser_id");
                req.getSession().removeAttribute("utenteLogon");

                return false;
            }

            if (getGrantedProfiles().equals(""))
            {
                return true;
            }

            StringTokenizer st = new StringTokenizer(getGrantedProfiles(), ",");
            long currentProfile = 0;

            do
            {
                if (!st.hasMoreTokens())
                {
                    // profilo non presente in lista
                    handleDebug("Ko. Checkin profile: user grant not enough.");
                    forceJspPage(getLoginPage(null, null), req);
                    req.getSession().removeAttribute("loginUser_id");
                    req.getSession().removeAttribute("utenteLogon");

                    return false;
                }

                currentProfile = (Long.parseLong(st.nextToken()));
            }
            while (ute.getId_userProfile() != (currentProfile));

        }
        catch (Exception e)
        {
            handleDebug(e);

            return false;
        }

        return true;
    }

	/**
	 * Metodo utilizzato per capire se la versione del software contiene una
	 * certa chiave
	 * 
	 * @param key
	 *            java.lang.String stringa che rappresenta l'identificativo del
	 *            software
	 * @return boolean ritorna vero se è una di quelle contenute nella stringa
	 *         delle versioni
	 */
	protected boolean checkVersion(String key)
    {
        String temp = new StringBuilder(",").append(getSoftwareVersion()).toString();

        if (temp.indexOf(new StringBuilder(",").append(key).toString()) >= 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

	/**
	 * copia un singolo file
	 * 
	 * @param source
	 *            file da copiare, deve essere nome completo del file
	 * @param target
	 *            file di destinazione finale
	 * @return boolean vero se ok
	 */
	protected boolean copyFile(String source, String target)
    {
        try (FileInputStream fis = new FileInputStream(source);
                FileOutputStream fos = new FileOutputStream(target))
        {
            byte[] temp = new byte[1024];
            int nByte = 0;

            while ((nByte = fis.read(temp)) != -1)
            {
                fos.write(temp, 0, nByte);
            }

            fos.flush();

            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();

            return false;
        }
    }

	/**
	 * riempe l'oggetto passato con i parametri di input con suffisso 2
	 * 
	 * @param req
	 *            HttpServletRequest request (contenente i parametri)
	 * @param obj
	 *            Object oggetto da riempire
	 */
	protected void fillObject2(HttpServletRequest req, Object obj)
    {
        fillObject2(req, obj, 0);
    }

	/**
	 * riempe l'oggetto passato con i parametri di input
	 * 
	 * @param req
	 *            HttpServletRequest richiesta
	 * @param obj
	 *            Object oggetto da riempire
	 * @param index
	 *            contatore x il suffisso del parametro
	 */
	protected void fillObjectOld17_1_2012(HttpServletRequest req, Object obj, int index)
    {
        String parmName = "";
        String parmValue = "";
        Object objParmValue = null;
        String setMethodName = "";
        Object[] args = new Object[1];
        Class[] param = new Class[1];

        // setto l'ip della request
        if (obj instanceof DBAdapter)
        {
            ((DbInterface) obj).setReqIpAddress(req.getRemoteAddr());
        }

        Enumeration parms = req.getParameterNames();

        while (parms.hasMoreElements())
        {
            parmName = (String) parms.nextElement();
            parmValue = req.getParameter(parmName);

            if (parmName.equals("lastUpdTmst") && (parmValue.indexOf(".") > 0) &&
                    (obj instanceof DBAdapter))
            {
                Timestamp t = new Timestamp(Long.parseLong(
                            parmValue.substring(0, parmValue.indexOf("."))));
                t.setNanos(Integer.parseInt(
                        parmValue.substring(parmValue.indexOf(".") + 1,
                            parmValue.length())));
                ((DBAdapter) obj).setLastUpdTmst(t);

                continue;
            }

            if (index != 0)
            {
                if (parmName.endsWith(String.valueOf(index)))
                {
                    parmName = parmName.substring(0,
                            parmName.lastIndexOf(String.valueOf(index)));
                }
            }

            try
            {
                // prima cerco il field, poi il relativo set
                Field field = getField(obj, parmName);
                param[0] = field.getType();
                setMethodName = new StringBuilder("set").append(
                            parmName.substring(0, 1).toUpperCase())
                                         .append(parmName.substring(1))
                                         .toString();

                Method mth = obj.getClass()
                                .getMethod(setMethodName, param);
                args = AcServlet.processParmValue(parmValue, field.getType(),
                        getNf(), getDataFormat());
                mth.invoke(obj, args);
            }
            catch (NoSuchFieldException nsfe)
            {
                // campo in più della request
            }
            catch (NoSuchMethodException nsme)
            {
                // campo senza set
            }
            catch (Exception e)
            {
                handleDebug(e);
            }
        }

        parms = req.getAttributeNames();

        while (parms.hasMoreElements())
        {
            parmName = (String) parms.nextElement();
            objParmValue = req.getAttribute(parmName);

            if (parmName.equals("lastUpdTmst") &&
                    (((String) objParmValue).indexOf(".") > 0) &&
                    (obj instanceof DBAdapter))
            {
                parmValue = (String) objParmValue;

                Timestamp t = new Timestamp(Long.parseLong(
                            parmValue.substring(0, parmValue.indexOf("."))));
                t.setNanos(Integer.parseInt(
                        parmValue.substring(parmValue.indexOf(".") + 1,
                            parmValue.length())));
                ((DBAdapter) obj).setLastUpdTmst(t);

                continue;
            }

            if (objParmValue.getClass().equals(String.class))
            {
                if (index != 0)
                {
                    if (parmName.endsWith(String.valueOf(index)))
                    {
                        parmName = parmName.substring(0,
                                parmName.lastIndexOf(String.valueOf(index)));
                    }
                }

                try
                {
                    Field field = getField(obj, parmName);
                    param[0] = field.getType();
                    setMethodName = new StringBuilder("set").append(parmName.substring(
                                        0, 1).toUpperCase())
                                                 .append(parmName.substring(1))
                                                 .toString();

                    Method mth = obj.getClass()
                                    .getMethod(setMethodName, param);
                    args = AcServlet.processParmValue((String) objParmValue,
                            field.getType(), getNf(), getDataFormat());
                    mth.invoke(obj, args);
                }
                catch (NoSuchFieldException nsfe)
                {
                    // campo in più della request
                }
                catch (Exception e)
                {
                    handleDebug(e);
                }
            }
        }
    }

	/**
	 * forza la pagina jsp da chiamare, anche se ne è già settata una
	 * 
	 * @param newJspPage
	 *            pagina da richiamare
	 * @param req
	 *            HttpServletRequest della richiesta
	 */
	protected void forceJspPage(String newJspPage, HttpServletRequest req)
    {
        req.setAttribute(JSP_PAGE, newJspPage);
    }

	protected void forceJspPageRelative(String newJspPage, HttpServletRequest req) {
		String absPage = req.getServletPath();

		absPage = new StringBuilder(absPage.substring(0, absPage.lastIndexOf('/') + 1)).append(newJspPage).toString();

		req.setAttribute(JSP_PAGE, absPage);
	}

	/**
	 * settaggio di messaggio in overriding
	 * 
	 * @param msg
	 *            messaggio da scrivere
	 * @param req
	 *            HttpServletRequest della richiesta
	 */
	protected void forceMessage(HttpServletRequest req, String msg)
    {
        req.setAttribute("msg", msg);
    }

	/**
	 * ritorna l'azione associata alla chiamata corrente
	 * 
	 * @param req
	 *            HttpServletRequest della richiesta
	 * @return String azione nel parametro "act"
	 */
	protected String getAct(HttpServletRequest req)
    {
        return (getRequestParameter(req, ACT));
    }

	/**
	 * ritorna l'azione secondaria associata alla chiamata corrente
	 * 
	 * @param req
	 *            HttpServletRequest della richiesta
	 * @return String azione secondaria nel parametro "act2"
	 */
	protected final String getAct2(HttpServletRequest req)
     {
        return (getRequestParameter(req, "act2"));
    }

	private final synchronized ApplParm getAp()
    {
        return getAp(null);
    }

    private String getApKey(HttpServletRequest req)
    {
        String thekey = new ApplParm(getDbDriver(), getDbName(), getUserDb(),
                getPassword()).getApCode();

        return thekey;
    }

	/**
	 * indica la pagina di back se ritornata come param
	 * 
	 * @param req
	 *            HttpServletRequest della richiesta
	 * @return String azione di back se ritornata come param
	 */
	protected String getBack(HttpServletRequest req)
    {
        return (getRequestParameter(req, ATTR_BACK).trim());
    }

	/**
	 * ritorna il comando associato alla chiamata corrente nel parametro
	 * "cmd"
	 * 
	 * @param req
	 *            HttpServletRequest della richiesta
	 * @return String comando nel parametro "cmd"
	 */
	protected String getCmd(HttpServletRequest req)
     {
        return (getRequestParameter(req, CMD));
    }

	/**
	 * ritorna il secondo comando associato alla chiamata corrente nel
	 * parametro "cmd2"
	 * 
	 * @param req
	 *            HttpServletRequest della richiesta
	 * @return String comando nel parametro "cmd2"
	 */
	protected String getCmd2(HttpServletRequest req)
    {
        return (getRequestParameter(req, CMD2));
    }

	/**
	 * ritorna il comando associato alla chiamata corrente nel parametro
	 * "cmdIU"
	 * 
	 * @param req
	 *            HttpServletRequest della richiesta
	 * @return String comando nel parametro "cmdIU"
	 */
	protected String getCmdIU(HttpServletRequest req)
    {
        return (getRequestParameter(req, CMDIU));
    }

	/**
	 * ritorna il massimo tempo di vita di una connessione
	 * 
	 * @return int tempo di vita di una connessione
	 */
	private int getConnectionLifeTime()
    {
        if (getServletContext().getInitParameter("connectionLifeTime") != null)
        {
            return Integer.parseInt(getServletContext()
                                              .getInitParameter(
                    "connectionLifeTime"));
        }
        else
        {
            return 0;
        }
    }

	/**
	 * Metodo che prende l'id dell'user dai Cookies della request
	 * 
	 * @param req
	 *            request della servlet
	 * @param res
	 *            HttpServletResponse corrente
	 * @return Long l'id dell'utente loggato oppure null se non
	 *         trovato
	 */
	private Long getCookieLoginUserId(HttpServletRequest req,
        HttpServletResponse res)
    {
        Cookie[] cookies = req.getCookies();

        if (cookies == null)
        {
            return (null);
        }

        for (int i = 0; i < cookies.length; i++)
        {
            Cookie thisCookie = cookies[i];

            if (thisCookie.getName().equals(COKIE_ID_USER))
            {
                if (!thisCookie.getValue().equals(CMDIU_NULL))
                {
                    thisCookie.setMaxAge(Integer.MAX_VALUE);
                    // solo un cookie firmato per il suo utente
                    Users ute = getUser(req);

                    return ute.findByLogonCookie(thisCookie.getValue()) ? Long.valueOf(ute.getId_users()) : null;
                }
                else
                {
                    thisCookie.setMaxAge(0);
                    res.addCookie(thisCookie);

                    return (null);
                }
            }
        }

        return (null);
    }

	/**
	 * CSS path di default per il login
	 * 
	 * @return String percorso dei fogli di stile
	 */
	protected String getCssPath()
    {
        if (!getWebappResource(PROP_CSS_PATH).equals(""))
        {
            return (getWebappResource(PROP_CSS_PATH));
        }

        return (PROP_CSS_DEFAULT_PATH);
    }

	/**
	 * Ritorna l'oggetto corrente di DataFormat
	 * 
	 * @return SimpleDataFormat
	 */
	protected SimpleDateFormat getDataFormat()
    {
        return getApFull().getDataFormat();
    }

	private String getDbAtinavPasswd()
    {
        return (getServletContext().getInitParameter("atinavPassword"));
    }

	/**
	 * ritorna il driver jdbc da utilizzare x la connessione
	 * 
	 * @return int driver jdbc
	 */
	private int getDbDriver()
    {
        return Integer.parseInt(getServletContext()
                                          .getInitParameter("dbDriver"));
    }

	/**
	 * ritorna il nome del database da utilizzare
	 * 
	 * @return String nome del database
	 */
	protected String getDbName()
    {
        return (getServletContext().getInitParameter("database"));
    }

	/**
	 * ritorna il nome del file di properties del db
	 * 
	 * @return String nome file
	 */
	private String getDbPropertyFile()
    {
        String value;

        if (getServletContext().getInitParameter("dbPropertyFile") != null)
        {
            value = getServletContext().getInitParameter("dbPropertyFile");
        }
        else
        {
            value = "ralvitra";
        }

        return (value);
    }

	/**
	 * ritorna il debug di default
	 * 
	 * @return boolean se debug è on oppure off
	 * */
	public boolean getDebug()
    {
        return debug.getDebug();
    }

	/**
	 * ritorna il livello di debug corrente
	 * 
	 * @return int livello di debug attuale
	 */
	public int getDebugLevel()
    {
        return debug.getDebugLevel();
    }

	/**
	 * indica il livello di debug dalle risorse della webapp
	 * 
	 * @return int valore del debuglevel
	 */
	private int getDebugLevelResource()
    {
        if (!getWebappResource("DEBUG_LEVEL").equals(""))
        {
            return (Integer.parseInt(getWebappResource("DEBUG_LEVEL")));
        }

        return 1;
    }

	/**
	 * indica il debug dalle risorse della webapp (altrimenti true)
	 * 
	 * @return boolean se ritorna true fa debug
	 */
	private boolean getDebugResource()
    {
        if (!getWebappResource("DEBUG").isEmpty() && !getWebappResource("DEBUG").equals("true"))
        {
            return false;
        }
        

        return true;
    }

	/**
	 * Ritorna la base di partenza dei documenti
	 * 
	 * @return String documentbase
	 */
	protected String getDocBase()
    {
        if (getWebappResource("DOCBASE").equals(""))
        {
            return getServletContext().getRealPath("");
        }

        return getWebappResource("DOCBASE");
    }

	/**
	 * Metodo che serve per trovare nella gerarchia di classi il Field
	 * 
	 * @param obj
	 *            oggetto in cui cercare
	 * @param parmName
	 *            Nome del campo cercato
	 * @return Field field trovato
	 * @exception NoSuchFieldException
	 *                se il campo non esiste nella gerarchia
	 */
	protected Field getField(Object obj, String parmName) throws Exception
    {
        Field field = null;
        Class cls = obj.getClass();

        while (!cls.equals(Object.class))
        {
            try
            {
                field = cls.getDeclaredField(parmName);

                break;
            }
            catch (NoSuchFieldException nsfe)
            {
                cls = cls.getSuperclass();

                if (cls.equals(Object.class))
                {
                    // si è arrivati a Object e non c'è il campo
                    throw nsfe;
                }
            }
            catch (Exception e)
            {
                throw e;
            }
        }

        return field;
    }

	/**
	 * @return String elenco dei profili concessi separati da virgola, vuoto
	 *         se tutti
	 */
	protected String getGrantedProfiles()
    {
        return "";
    }

	/**
	 * ritorna le connessioni iniziali del db pool
	 * 
	 * @return int numero di connessioni iniziali
	 */
	private int getInitialCons()
    {
        if (getServletContext().getInitParameter("initialCons") != null)
        {
            return Integer.parseInt(getServletContext()
                                              .getInitParameter("initialCons"));
        }
        else
        {
            return 1;
        }
    }

	/**
	 * Ritorna la pagina jsp indicata nell'attributo JSP_PAGE
	 * 
	 * @param req
	 *            HttpServletRequest della richiesta
	 * @return String il nome della jsp, stringa vuota se non esiste
	 */
	protected String getJspPage(HttpServletRequest req)
    {
        if ((req == null) || (req.getAttribute(JSP_PAGE) == null))
        {
            return ("");
        }

        return (String) req.getAttribute(JSP_PAGE);
    }

	/**
	 * ritorna la lingua attuale: priorita': parametro, sessione, profilo,
	 * browser
	 * 
	 * @param req
	 *            HttpServletRequest della richiesta
	 * @return String Lingua da 2 lettere (es.: it)
	 */
	protected String getLang(HttpServletRequest req)
    {
        String l_lang = null;

        if (req != null)
        {
            String defaultLocaleLang = PROP_DEFAULT_LOCALE;

            if (!getWebappResource("LOCALE").isEmpty())
            {
                defaultLocaleLang = getWebappResource("LOCALE");
            }

            // 1* priorita: parametro
            if (!getRequestParameter(req,
                        LANG.toLowerCase()).equals(""))
            {
                l_lang = getRequestParameter(req,
                        LANG.toLowerCase());
            }
            // 2* priorita: session
            else if ((req.getSession()
                     .getAttribute(LANG.toLowerCase()) != null) &&
                    !req.getSession()
                         .getAttribute(LANG.toLowerCase())
                         .equals(""))
            {
                l_lang = (String) req.getSession()
                                     .getAttribute(LANG.toLowerCase());
            }
            else
            {
                // 3* priorita: profilo
                Users ute = getLoginUser(req);

                if ((ute != null) && !ute.getLang().isEmpty())
                {
                    l_lang = ute.getLang();
                }
                else
                {
                    // 4* priorita: browser
                    l_lang = Ab.getBrowserLang(req, defaultLocaleLang);
                }
            }
        }

        String availableLang = getParm("LANG_AVAILABLE").getTesto() ;
        if (!availableLang.isEmpty() && !Arrays.asList(availableLang.split("\\W+")).contains(l_lang) ) {
        	return "en";
        }
        return l_lang;
    }
    
    protected String getCurrentLang(HttpServletRequest req)
    {

         return (getRequestParameter(req, CURRENT_LANG));
    }
    
    /**
     * ritorna il locale associato alla lingua corrente
     * 
     * @param req
     * @return
     */
    protected Locale getLocale(HttpServletRequest req) {

		if (getLang(req) != null) {
    		return Locale.forLanguageTag(getLang(req));
    	}

		return  (Locale.ITALIAN);
    }

	/**
	 * @return String nome del file di log
	 */
	private String getLogFile()
    {
        if (!getWebappResource("LOG_FILE").equals(""))
        {
            return (getWebappResource("LOG_FILE"));
        }

        return "/var/log/abliajar.log";
    }

	/**
	 * ritorna il percorso della pagina di login
	 * 
	 * @return String percorso della pagina di login
	 */
	protected String getLoginPage(HttpServletRequest req,
        HttpServletResponse res)
    {
        if (!getWebappResource(PROP_LOGIN_PAGE).equals(""))
        {
            return (getWebappResource(PROP_LOGIN_PAGE));
        }

        return (PROP_LOGIN_DEFAULT_PAGE);
    }
    
    protected boolean useAlwaysSendRedirect(){
    
        if (getWebappResource(PROP_USE_SEND_REDIRECT).equals("true"))
        {
            return true;
        }else if (getWebappResource(PROP_USE_SEND_REDIRECT).equals("false"))
        {
            return (false);
        }
             return true;
    }

	/**
	 * Permette di recuperare l'utente loggato dalla sessione
	 * 
	 * @param req
	 *            HttpServletRequest della richiesta
	 * @return Users utente corrente se esiste oppure null se non esiste
	 */
	protected Users getLoginUser(HttpServletRequest req)
    {
        if (req != null)
        {
            HttpSession session = req.getSession(true);

            if (session.getAttribute(SESS_USER) != null)
            {
                return (Users) session.getAttribute(SESS_USER);
            }
            else
            {
                return null;
            }            
        }
        else
        {
            return null;
        }
    }

	/**
	 * ritorna l'id dell'utente correntemente loggato
	 * 
	 * @param req
	 *            HttpServletRequest della richiesta
	 * @return Long id dell'utente corrente se esiste oppure 0 se non
	 *         esiste
	 */
	protected Long getLoginUserId(HttpServletRequest req)
    {
        if ((req == null) ||
                (req.getSession(true).getAttribute(SESS_ID_USER) == null))
        {
            if (req == null)
            {
                handleDebug(
                    "Ko. Getting login user id: no valid request.");
            }
            else
            {
                handleDebug(
                    "Ko. Getting login user id: no valid id in the session .");
            }

            return new Long(0);
        }
        else
        {
            handleDebug("Ok. Login user id found in the session.");

            return (Long) req.getSession(true).getAttribute(SESS_ID_USER);
        }
    }

	/**
	 * BCC della mail
	 * 
	 * @return String BCC della mail
	 */
	protected String getMailBcc()
    {
        if (!getParm("BCC").getTesto().equals(""))
        {
            return (getParm("BCC").getTesto());
        }
        else if (!getWebappResource("BCC").equals(""))
        {
            return (getWebappResource("BCC"));
        }

        return null;
    }

	/**
	 * CC della mail
	 * 
	 * @return String CC della mail
	 */
	protected String getMailCc()
     {
        if (!getParm("CC").getTesto().equals(""))
        {
            return (getParm("CC").getTesto());
        }
        else if (!getWebappResource("CC").equals(""))
        {
            return (getWebappResource("CC"));
        }
        else
        {
            return null;
        }
    }

	/**
	 * FROM della mail
	 * 
	 * @return String FROM della mail
	 */
	protected String getMailFrom()
    {
        if (!getParm("FROM").getTesto().equals(""))
        {
            return (getParm("FROM").getTesto());
        }
        else if (!getWebappResource("FROM").equals(""))
        {
            return (getWebappResource("FROM"));
        }

        return null;
    }

	/**
	 * server SMTP della mail
	 * 
	 * @return String server SMTP
	 */
	protected String getMailSMTPServer()
    {
        if (!getParm("SMTP").getTesto().equals(""))
        {
            return (getParm("SMTP").getTesto());
        }
        else if (!getWebappResource("SMTP").equals(""))
        {
            return (getWebappResource("SMTP"));
        }
        else
        {
            return ("");
        }
    }

	/**
	 * Oggetto della mail
	 * 
	 * @return String oggetto della mail
	 */
	protected String getMailSubject()
    {
        if (!getParm("SUBJECT").getTesto().equals(""))
        {
            return (getParm("SUBJECT").getTesto());
        }
        else if (!getWebappResource("SUBJECT").equals(""))
        {
            return (getWebappResource("SUBJECT"));
        }

        return ("");
    }

	/**
	 * TO della mail
	 * 
	 * @return String TO della mail
	 */
	protected String getMailTo()
    {
        if (!getParm("TO").getTesto().equals(""))
        {
            return (getParm("TO").getTesto());
        }
        else if (!getWebappResource("TO").equals(""))
        {
            return (getWebappResource("TO"));
        }

        return null;
    }

	/**
	 * numero di hit oltre il quale la connessione viene rinnovata
	 * 
	 * @return int numero massimo di hit di una connessione
	 */
	private int getMaxConnectionHits()
    {
        if (getServletContext().getInitParameter("maxConnectionHits") != null)
        {
            return Integer.parseInt(getServletContext()
                                              .getInitParameter(
                    "maxConnectionHits"));
        }
        else
        {
            return 0;
        }
    }

	/**
	 * ritorna il numero massimo di connessioni al db
	 * 
	 * @return int numero massimo di connessioni al db
	 */
	private int getMaxCons()
    {
        if (getServletContext().getInitParameter("maxCons") != null)
        {
            return Integer.parseInt(getServletContext()
                                              .getInitParameter("maxCons"));
        }
        else
        {
            return 20;
        }
    }

	protected int getMaximumFractionDigits()
    {
        if (!getWebappResource("maximumFractionDigits").equals(""))
        {
            return (Integer.parseInt(
                    getWebappResource("maximumFractionDigits")));
        }

        return (2);
    }

	protected int getMinimumFractionDigits()
    {
        if (!getWebappResource("minimumFractionDigits").equals(""))
        {
            return (Integer.parseInt(
                    getWebappResource("minimumFractionDigits")));
        }

        return (2);
    }

	/**
	 * ritorna il percorso della pagina di new User
	 * 
	 * @return String percorso della pagina dei nuovi utenti
	 */
	protected String getNewUserPage()
     {
        if (!getWebappResource(PROP_NEW_USER_PAGE).equals(""))
        {
            return (getWebappResource(PROP_NEW_USER_PAGE));
        }

        return (PROP_NEW_USER_DEFAULT_PAGE);
    }

	/**
	 * Ritorna l'oggetto corrente di NumberFormat
	 * 
	 * @return NumberFormat
	 */
	protected NumberFormat getNf()
    {
        return getNf2();
    }

	/**
	 * ritorna il number format corrente
	 * 
	 * @return NumberFormat
	 */
	protected NumberFormat getNf0()
    {
        return (getApFull().getNf0());
    }

	/**
	 * ritorna il number format corrente
	 * 
	 * @return NumberFormat
	 */
	protected NumberFormat getNf2()
     {
        return (getApFull().getNf2());
    }

     /**
     * ritorna il numero di pagina richiesto (minimo 1)
     */
     
     protected final int getPageNumber(HttpServletRequest req) {
     	String temp ;
     	if ((req.getParameter(CONST_PAGE_NUMBER) != null) && (!req.getParameter(CONST_PAGE_NUMBER).equals("") ) ) {
     		temp = req.getParameter(CONST_PAGE_NUMBER);
     		
     	} else if ((req.getAttribute(CONST_PAGE_NUMBER) != null) ){
     		temp = (String)req.getAttribute(CONST_PAGE_NUMBER) ;
     	} else {
     		temp="1";
     	}
     	int pn;
     	try {
     		pn = (Integer.parseInt(temp));
     	} catch (Exception e) {
     		pn=1;
     	}

        if (pn==0) {
            pn = 1;
        }

        return pn;
    }

    /**
     * ritorna il numero di righe per pagina: dal parametro, dal web.xml
     * oppure 20
      */

     protected int getPageRow(HttpServletRequest req) {
    	 if (req != null && getRequestLongParameter(req, CONST_PAGE_ROW) > 0) {
    		 return ((int)getRequestLongParameter(req, CONST_PAGE_ROW));
    	 }
    	 if (getServletContext().getInitParameter(CONST_PAGE_ROW) != null) {

    		 return (new Integer(getServletContext().getInitParameter(CONST_PAGE_ROW))).intValue() ;
    	 }
    	 return (20);
     }
     
     @Deprecated
     protected int getPageRow() {
    	 return getPageRow(null);
     }

	public Parm getParm (String theKey) {
		if ( getApFull() !=null) {
			return getApFull().getParm(theKey);
		} else { // ritorno un parm vuoto
			return new Parm();
		}
	}

	/**
	 * ritorna la password corrente associata alla connessione
	 * 
	 * @return String password corrente associata alla connessione
	 */
	private String getPassword()
    {
        if (getServletContext().getInitParameter("password") != null)
        {
            return (getServletContext().getInitParameter("password"));
        }
        else
        {
            return ("");
        }
    }

    
    /**
     * Return the path for attachment
     * 
     */
	protected String getPathUpload()  {
        if (!getWebappResource("filePathName").equals("") )
        {
            return getWebappResource("filePathName");
        }
        else
        {            
           return new StringBuilder(String.valueOf(getDocBase())).append("/Icons").toString();
        }
    }

	/**
	 * recupera il valore double di un parametro, secondo il number format
	 * corrente
	 * 
	 * @param parmName
	 *            nome del parametro
	 * @param req
	 *            HttpServletRequest della richiesta
	 * @return double
	 */
	protected double getRequestDoubleParameter(HttpServletRequest req,
        String parmName)
    {
        try
        {
            Number num = getNf().parse(getRequestParameter(req,
                        parmName).trim().equals("") ? "0"
                                                    : getRequestParameter(req,
                        parmName).trim());

            return num.doubleValue();
        }
        catch (Exception e)
        {
            handleDebug(e,LOG_LVL_ERROR);

            return 0.0;
        }
    }

	/**
	 * ritorna la data dal parametro
	 * 
	 * @param req
	 *            HttpServletRequest richiesta
	 * @param parmName
	 *            java.lang.String nome del parametro di tipo data da leggere
	 * @return java.sql.Date data
	 */
	protected Date getRequestDateParameter(HttpServletRequest req,
        String parmName)
    {
        return (DBAdapter.getDateFromString(getRequestParameter(req, parmName)));
    }

	protected Time getRequestTimeParameter(HttpServletRequest req,
        String parmName)
    {
        return (DBAdapter.getTimeFromString(getRequestParameter(req, parmName)));
    }

	/**
	 * ritorna il long del parametro
	 * 
	 * @param req
	 *            HttpServletRequest richiesta
	 * @param parmName
	 *            nome del parametro
	 * @return long il valore, 0 se vuoto o non valido
	 */
	protected long getRequestLongParameter(HttpServletRequest req,
        String parmName)
    {
        if (getRequestParameter(req, parmName).equals(""))
        {
            return (0);
        }

        try
        {
            return (Long.parseLong(getRequestParameter(req, parmName).trim()));
        }
        catch (Exception e)
        {
            handleDebug(e,LOG_LVL_ERROR);

            return 0;
        }
    }

	/**
	 * ritorna il parametro
	 * Viene preso prima dagli attributi della request, poi dai parametri
	 * 
	 * @param req
	 *            HttpServletRequest richiesta
	 * @param parmName
	 *            java.lang.String identificativo del parametro
	 * @return java.lang.String valore del parametro
	 */
	protected String getRequestParameter(HttpServletRequest req,
        String parmName)
    {
        // prima negli attributi
        if (req.getAttribute(parmName) != null)
        {
            return (req.getAttribute(parmName).toString());
        }

        // poi nei parametri
        if (req.getParameter(parmName) != null)
        {
            return (req.getParameter(parmName));
        }

        return "";
    }

	/**
	 * ritorna se la connessione deve essere riusata oppure no
	 * 
	 * @return boolean se la connessione può essere riusata oppure no
	 */
	private boolean getReuseCons()
    {
        if (getServletContext().getInitParameter("reuseCons") != null)
        {
            return Boolean.valueOf(getServletContext()
                                            .getInitParameter("reuseCons"))
                          .booleanValue();
        }

        return true;
    }

	/**
	 * ritorna la stringa che rappresenta la versione
	 * 
	 * @return String versione del software
	 */
	protected String getSoftwareVersion()
    {
    	
    	String temp = getParm("VERSION").getTesto() ;
    	if (temp.isEmpty()) {
	        if (getServletContext().getInitParameter(PROP_SOFTWARE_VERSION) != null)
	        {
	
	            return (getServletContext().getInitParameter(PROP_SOFTWARE_VERSION));
	        }
	
	        return "";
    	} else {
    		return temp ;
    	}

    }

	/**
	 * Ritorna l'oggetto corrente di TimeFormat
	 * 
	 * @return SimpleDateFormat
	 */
	protected SimpleDateFormat getTimeFormat()
    {
        return getApFull().getTimeFormat();
    }
    
    /**
     * Return the current timestamp  in string format for embedding file upload name
     */
    protected String getTimeNameForFileUpload(){
        return DBAdapter.getTimeNameForFileUpload();
    }

	/**
	 * @return int secondi di timeout
	 */
	private int getTimeout()
    {
        if (getServletContext().getInitParameter("timeout") != null)
        {
            return Integer.parseInt(getServletContext()
                                              .getInitParameter("timeout"));
        }
        else
        {
            return 300;
        }
    }

	/**
	 * ritorna un nuovo oggetto utente
	 * 
	 * @param req
	 *            HttpServletRequest richiesta
	 * @return Users utente
	 */
	protected Users getUser(HttpServletRequest req)
    {
        return new Users(getApFull(req));
    }

	/**
	 * utente di accesso al db
	 * 
	 * @return String utente di accesso al db
	 */
	private String getUserDb()
    {
        if (getServletContext().getInitParameter("user") != null)
        {
            return (getServletContext().getInitParameter("user"));
        }
        else
        {
            return ("");
        }
    }

	/**
	 * ritorna una risorsa della web application: prima dagli init param,
	 * poi dalle risorse dell'applicazione
	 * 
	 * @param resourceName
	 *            java.lang.String nome della risorsa
	 * @return java.lang.String valore della risorsa, stringa vuota se assente
	 */
	protected String getWebappResource(String resourceName)
    {
        String value = "";

        if (getServletContext().getInitParameter(resourceName) != null)
        {
            value = getServletContext().getInitParameter(resourceName);
        }
        else if (!getApFull().getResource(resourceName)
                         .equals(""))
        {
            value = getApFull().getResource(resourceName);
        }
        else
        {
            value = "";
        }

        return value;
    }

    /**
     * log di una eccezione
     *
     * @param exception java.lang.Exception eccezione che si è verificata
     */
    public void handleDebug(Exception exception)
    {
        debug.handleDebug(exception);
    }

    /**
     * log di una eccezione con livello
     *
     * @param logLevel livello di debug
     * @param exception java.lang.Exception eccezione che si è verificata
     */
    public void handleDebug(Exception exception, int logLevel)
    {
        debug.handleDebug(exception, logLevel);
    }

    /**
     * log di uno statement
     *
     * @param ps java.sql.PreparedStatement statement
     */
    public void handleDebug(PreparedStatement ps)
    {
        debug.handleDebug(ps);
    }

    /**
     * log di uno statement con livello
     *
     * @param ps java.sql.PreparedStatement statement
     * @param logLevel livello di debug
     */
    public void handleDebug(PreparedStatement ps, int logLevel)
    {
        debug.handleDebug(ps, logLevel);
    }

    /**
     * log di una stringa
     *
     * @param str java.lang.String stringa da scrivere
     */
    public void handleDebug(String str)
    {
        debug.handleDebug(str);
    }

    /**
     * log di una stringa con livello
     *
     * @param str java.lang.String stringa da scrivere
     * @param logLevel livello di debug
     */
    public void handleDebug(String str, int logLevel)
    {
        debug.handleDebug(str, logLevel);
    }

    /**
     * init della servlet: imposta il debug e le statistiche
     */
    public void init()
        throws ServletException
    {
        super.init();
        setDebugFile(getLogFile());
        setDebugLevel(getDebugLevelResource());
        setDebug(getDebugResource());
        getStats().setStartTime(System.currentTimeMillis());
        handleDebug("---------- STARTING ACSERVLET REQUEST --------- ", LOG_LVL_DEBUG);
    }

    /**
     * vero se il file sta dentro la docbase
     */
    protected boolean isInDocBase(File file) throws IOException
    {
        return file.getCanonicalPath().startsWith(new File(getDocBase()).getCanonicalPath() + File.separator);
    }

    protected boolean isFileExist(String fileName)
    {
        return new Boolean(new File(fileName).exists()).booleanValue();
    }

    /**
     * indica se il file del messaggio è html
     *
     * @param fileName java.lang.String nome del file
     *
     * @return boolean true se l'estensione è htm o html
     */
    public boolean isMessageHtml(String fileName)
    {
        String fileType = fileName.substring(fileName.lastIndexOf(".") + 1,
                fileName.length()).toLowerCase();

        if (!fileType.toLowerCase().equals("htm") &&
                !fileType.toLowerCase().equals("html"))
        {
            return (false);
        }

        return (true);
    }
	
	protected boolean isRegisterServlet() {
		return false;
	}

	/**
	 * indica se la servlet richiede il login
	 * 
	 * @param req
	 *            HttpServletRequest richiesta
	 * @return boolean true se la servlet è protetta
	 */
	protected boolean isSecureServlet(HttpServletRequest req)
    {
        String temp = getWebappResource(PROP_SECURE_SERVLET);

        if (temp.toLowerCase().equals("true"))
        {
            return true;
        }

        return false;
    }

	public boolean isUseLogonCookie()
   {
       String temp = getWebappResource("USE_LOGON_COOKIE");

       if (temp.toLowerCase().equals("true"))
       {
           return (true);
       }

       return false;
   }

	/**
	 * controlla se l'utente è loggato
	 * 
	 * @param req
	 *            HttpServletRequest corrente
	 * @return boolean vero se l'utente è loggato, falso se no
	 */
	protected boolean isUserLogged(HttpServletRequest req, HttpServletResponse res)
    {
        if ((getLoginUserId(req) == null) || (getLoginUserId(req).longValue() <= 0) ||
                !checkLoginProfile(req))
        {
            // utente non in sessione: provo con il cookie di logon
            if (isUseLogonCookie())
            {
                Long cookieUserId = getCookieLoginUserId(req, res);

                if (cookieUserId != null)
                {
                    // utente del cookie in sessione, poi il controllo del suo profilo
                    req.getSession()
                       .setAttribute(SESS_ID_USER, cookieUserId);
                    Users ute = getUser(req);
                    ute.findByPrimaryKey(cookieUserId);
                    req.getSession()
                       .setAttribute(SESS_USER, ute);

                    return checkLoginProfile(req);
                }
                else
                {
                    return false;
                }
            }
            else
            {
                return false;
            }
        }
        else
        {
            if (isUseLogonCookie())
            {
                if (getCookieLoginUserId(req, res) == null)
                {
                    putLogonCookie(req, res);
                }
            }

            return true;
        }
    }

	/**
	 * traccia la fine di ogni richiesta
	 * 
	 * @param req
	 *            HttpServletRequest della richiesta
	 * @param res
	 *            HttpServletResponse della richiesta
	 */
	protected void logServletEnd(HttpServletRequest req, HttpServletResponse res)
    {
        if (getDebugLevel() >= LOG_LVL_DEBUG)
        {
            handleDebug("\n--------- E N D   R E Q U E S T -----------", LOG_LVL_DEBUG);
        }
    }

	/**
	 * traccia l'inizio di ogni richiesta con i parametri
	 * 
	 * @param req
	 *            HttpServletRequest della richiesta
	 * @param res
	 *            HttpServletResponse della richiesta
	 */
	protected void logServletStart(HttpServletRequest req, HttpServletResponse res)
    {
        if (getDebugLevel() >= LOG_LVL_DEBUG)
        {
            StringBuffer temp = new StringBuffer();

            temp.append("\n------ S T A R T    R E Q U E S T -----\nServlet path: ");
            temp.append(req.getServletPath());
            temp.append("\n--PARAMETRI--");

            Enumeration enu = req.getParameterNames();

            while (enu.hasMoreElements())
            {
                String parmName = (String) enu.nextElement();
                temp.append("\n");
                temp.append(parmName);
                temp.append(": ");
                temp.append(req.getParameter(parmName));
            }

            handleDebug(temp.toString(), LOG_LVL_DEBUG);
        }
    }

	/*
	 * Gestione di una richiesta multipart con MultipartParser: i parametri
	 * finiscono negli attributi della request, i file in targetDir
	 * @return boolean true se ok
	 */
	protected boolean manageMultipartRequestParametersOLD(
        HttpServletRequest req, int fileSize, String[] fileNameParameter,
        String[] fileNameTarget, String[] fileTypes, String targetDir)
        throws IOException
    {
        String parmName = "";
        String parmValue = "";

        Vectumerator<String> completeFileNames = new Vectumerator<String>();
        Vectumerator<String> fileNames = new Vectumerator<String>();
        int currentFileNameIndex = 0;
        int currentFileTypeIndex = 0;
        String tempFileName = "";
        boolean fileTooLong = false;

        // dimensione massima: numero di file * fileSize + 10 Kb per i parametri
        int realFileSize = (fileSize * fileNameParameter.length * 1024) + (10 * 1024);
        MultipartParser mpp = null;
        FilePart fp = null;

        try
        {
            mpp = new MultipartParser(req, realFileSize);
        }
        catch (IOException ioe)
        {
            appendMessage(req,
                new StringBuilder("Attenzione: i file superano la dimensione ").append("massima consentita (").append(fileSize)
                                                    .append(" Kb)")
                                                    .toString());
            handleDebug(ioe);
            mpp = new MultipartParser(req, Integer.MAX_VALUE);
            fileTooLong = true;
        }

        try
        {
            Hashtable<String, Vector<String>> htParms = new Hashtable<String, Vector<String>>();
            Vector<String> parmArrays = new Vector<String>();

            Part parm;

            while ((parm = mpp.readNextPart())!=null)
            {
                    if (parm.isParam()) {
                    parmName = parm.getName();
                    parmValue = ((ParamPart) parm).getStringValue();

                    Vector<String> parmV;

                                        if (htParms.containsKey(parmName)) {
                                                parmV = htParms.get(parmName);

                                                if (!parmArrays.contains(parmName)) {
                                                        parmArrays.add(parmName);
                                                }
                                        } else {
                                                parmV = new Vector<String>();
                                        }

                                        parmV.add(parmValue);
                                        htParms.put(parmName, parmV);
                                        req.setAttribute(parmName, parmValue);
                                } else {
                    System.out.println("E' UN FILE!!");

                    if (!fileTooLong) {
                        fp = (FilePart) parm;

                        if (fp.getFileName() != null) {
                            String fileExt = "";
                            boolean l_flgOK = false;

                            if (fileTypes != null) {
                                // se sono definiti i tipi, il file deve essere di uno di quelli

                                for (int i = 0; i < fileTypes.length; i++) {
                                    if (fp.getFileName()
                                          .toLowerCase()
                                          .endsWith(fileTypes[i])) {
                                        l_flgOK = true;
                                        currentFileTypeIndex = i;
                                        fileExt = new StringBuilder(".").append(fileTypes[currentFileTypeIndex]).toString();

                                        break;
                                    }
                                }

                                if (!l_flgOK)
                                 {
                                    sendMessage(req,
                                        AbMessages.getMessage(getLocale(req),
                                            AbMessages.MR_FILE_ERROR));
                                    handleDebug(
                                        new StringBuilder(String.valueOf(AbMessages.getMessage(
                                                getLocale(req), AbMessages.MR_FILE_ERROR))).append(" ").append(fp.getFileName())
                                                                      .toString(),
                                        5);
                                    fp = null;

                                    return false;
                                }
                            } else {
                                fileExt = fp.getFileName()
                                            .substring(fp.getFileName()
                                                         .indexOf('.'),
                                        fp.getFileName().length());
                            }

                            // controllo che il parametro sia tra quelli passati
                            l_flgOK = false;

                            for (int i = 0; i < fileNameParameter.length; i++) {
                                if (fileNameParameter[i].equals(fp.getName())) {
                                    l_flgOK = true;
                                    currentFileNameIndex = i;

                                    break;
                                }
                            }

                            if (l_flgOK) {
                                if (fileNameTarget != null) {
                                    tempFileName = new StringBuilder(String.valueOf(targetDir)).append(fileNameTarget[currentFileNameIndex])
                                                                                          .append(fileExt)
                                                                                          .toString();
                                        } else {
                                                tempFileName = new StringBuilder(String.valueOf(targetDir)).append(fp.getFileName()).toString();
                                        }

                                completeFileNames.add(tempFileName);
                                fileNames.add(fp.getFileName());
                                fp.writeTo(new File(tempFileName));

                                File tempFile = new File(tempFileName);

                                req.setAttribute(fp.getName(), fp.getFileName());

                                // controllo la lunghezza del file
                                if (tempFile.length() > (fileSize * 1024)) {
                                    tempFile.delete();
                                    appendMessage(req,
                                        new StringBuilder(String.valueOf(AbMessages.getMessage(
                                                getLocale(req), AbMessages.WARNING))).append("(").append(fp.getFileName())
                                                                  .append(")")
                                                                  .append(AbMessages.getMessage(getLocale(req),
                                                AbMessages.MR_FILE_LENGTH_ERROR))
                                                                  .append("(")
                                                                  .append(fileSize)
                                                                  .append(" Kb)\n")
                                                                  .toString());

                                }
                            }
                        }
                    }
                }
            }

            if (!parmArrays.isEmpty()) {
                Enumeration enu = parmArrays.elements();
                Hashtable<String, Vector<String>> htParms2 = new Hashtable<String, Vector<String>>();

                while (enu.hasMoreElements()) {
                    String arrayParm = (String) enu.nextElement();
                    htParms2.put(arrayParm, htParms.get(arrayParm));
                }

                req.setAttribute(MP_ATTR_HASH_TABLE, htParms2);
            }
            req.setAttribute(ATTR_COMPLETE_ATTACH_NAME, completeFileNames);
            req.setAttribute(ATTR_ATTACH_NAME, fileNames);

            return true;
        }
        catch (Exception e)
        {
            appendMessage(req, e.getMessage());
            handleDebug(e);

            // consumo le parti rimanenti
            while (mpp.readNextPart() != null)
            {
            }

            return false;
        }
    }

	/**
	 * converte il valore stringa di un parametro nel tipo indicato
	 * 
	 * @param parmValue
	 *            String valore del parametro
	 * @param type
	 *            Class tipo del parametro
	 * @param nf
	 *            NumberFormat oggetto number format corrente
	 * @param df
	 *            SimpleDateFormat oggetto date format corrente
	 * @return Object[] array di un elemento con il valore convertito
	 * @exception ParseException
	 */
	private final static Object[] processParmValue(String parmValue, Class type,
        NumberFormat nf, SimpleDateFormat df)
        throws ParseException
    {
        Object[] retParm = new Object[1];

        if (type.equals(String.class))
        {
            retParm[0] = parmValue;
        }
        else if (type.equals(Long.class) || type.getName().equals("long"))
        {
            Number num = nf.parse((parmValue.isEmpty() ? "0" : parmValue.trim()));
            retParm[0] = new Long(num.longValue());
        }
        else if (type.equals(Integer.class) || type.getName().equals("int"))
        {
            Number num = nf.parse((parmValue.isEmpty() ? "0" : parmValue.trim()));
            retParm[0] = new Integer(num.intValue());
        }
        else if (type.equals(Double.class) || type.getName().equals("double"))
        {
            Number num = nf.parse((parmValue.isEmpty() ? "0" : parmValue.trim()));
            retParm[0] = new Double(num.doubleValue());
        }
        else if (type.equals(Float.class) || type.getName().equals("float"))
        {
            Number num = nf.parse((parmValue.isEmpty() ? "0" : parmValue.trim()));
            retParm[0] = new Float(num.floatValue());
        }
        else if (type.equals(Date.class))
        {
            retParm[0] = DBAdapter.getDateFromString(parmValue);
        }
        else if (type.equals(Time.class))
        {
            retParm[0] = DBAdapter.getTimeFromString(parmValue);
        }
        else if (type.equals(Timestamp.class))
        {
            try
            {
                // formato atteso: yyyy-MM-dd HH:mm:ss
                Calendar temp = Calendar.getInstance();

                temp.set(Calendar.YEAR,
                    Integer.valueOf(parmValue.substring(0, 4)).intValue());

                temp.set(Calendar.MONTH,
                    Integer.valueOf(parmValue.substring(5, 7)).intValue() - 1);

                temp.set(Calendar.DATE,
                    Integer.valueOf(parmValue.substring(8, 10)).intValue());

                temp.set(Calendar.HOUR_OF_DAY,
                    Integer.valueOf(parmValue.substring(11, 13)).intValue());

                temp.set(Calendar.MINUTE,
                    Integer.valueOf(parmValue.substring(14, 16)).intValue());

                temp.set(Calendar.SECOND,
                    Integer.valueOf(parmValue.substring(17, 19))
                               .intValue());
                retParm[0] = new Timestamp(temp.getTime().getTime());
            }
            catch (Exception e)
            {
                // valore non valido: resta null
            }
        }
        else if (type.equals(Boolean.class) ||
                type.getName().equals("boolean"))
        {
            retParm[0] = new Boolean(parmValue);
        }

        return retParm;
    }

	protected abstract void processRequest(HttpServletRequest req, HttpServletResponse res);

	protected void putLogonCookie(HttpServletRequest req,
        HttpServletResponse res)
    {
        Users ute = getUser(req);
        ute.findByPrimaryKey(getLoginUserId(req));
        Cookie theCookie = new Cookie(COKIE_ID_USER, ute.getLogonCookieValue());
        theCookie.setMaxAge(999999999);
        theCookie.setDomain(req.getServerName());
        theCookie.setPath("/");
        res.addCookie(theCookie);
    }

	/**
	 * Messaggio d'errore non ripristinabile
	 * 
	 * @param req
	 *            HttpServletRequest corrente
	 * @param msg
	 *            String messaggio da passare
	 */
	protected void sendGrantMessage(HttpServletRequest req, String msg)
    {
        if (req.getAttribute(ATTR_GRANT_MSG) == null)
        {
            req.setAttribute(ATTR_GRANT_MSG, msg);
        }
    }

	/**
	 * Invia una mail secondo le proprietà passate; quelle mancanti vengono
	 * prese dai default
	 * 
	 * @param req
	 *            richiesta corrente
	 * @param prop
	 *            Oggetto di properties:
	 *            TO, the recipient;
	 *            CC, the copy address
	 *            ( <code>null</code> is allowed);
	 *            FROM, the sender;
	 *            SUBJECT the mail subject
	 */
    protected void sendMailMessage(HttpServletRequest req, MailProperties prop)
        throws Exception
    {
        String subject = null;
        String from = null;
        String cc = null;
        String bcc = null;
        String l_msg = null;
        String l_files = null;
        String l_smtp = getMailSMTPServer();
        boolean isHtml = false;
        
        cc = (prop.getProperty("CC") == null) ? getMailCc()
                                                              : prop.getProperty(
                "CC");
        
        from = (prop.getProperty("FROM") == null) ? getMailFrom()
                                                                  : prop.getProperty(
                "FROM");
        
        bcc = (prop.getProperty("BCC") == null) ? getMailBcc()
                                                                : prop.getProperty(
                "BCC");

        subject = (prop.getProperty("SUBJECT") == null) ? getMailSubject() : prop.getProperty(
                "SUBJECT");

        String to = (prop.getProperty("TO") == null) ? getMailTo()
                                                                    : prop.getProperty(
                "TO");

        l_msg = (prop.getProperty("MSG") == null) ? "Mail with no body!!!" : prop.getProperty(
                "MSG");
        l_files = prop.getProperty("FILES");

        if (prop.getProperty("SMTP") != null)
        {
            l_smtp = prop.getProperty("SMTP");
        }

        isHtml = ((prop.getProperty("ISHTML") == null) ||
            (prop.getProperty("ISHTML").equals("false"))) ? false : true;

        if (to == null)
        {
            try
            {
                Users utente = getUser(req);
				utente.findByPrimaryKey(getLoginUserId(req));
                to = utente.getEMail();
            }
            catch (Exception e)
            {
                throw new SendFailedException(
                    "SendMailMessage(): Can't get user email");
            }
        }

        String mailer = "Ralvitra(c) mail Servlet";

        Properties props = new Properties(System.getProperties());
        props.put("mail.smtp.host", l_smtp);

        Session mailSession = Session.getInstance(props, null);
        mailSession.setDebug(true);

        try
        {
            MimeMessage msg = new MimeMessage(mailSession);

            msg.setFrom(new InternetAddress(from));
            msg.setRecipients(Message.RecipientType.TO,
                InternetAddress.parse(to, false));

            if (cc != null)
            {
                msg.setRecipients(Message.RecipientType.CC,
                    InternetAddress.parse(cc, false));
            }

            if (bcc != null)
             {
                msg.setRecipients(Message.RecipientType.BCC,
                    InternetAddress.parse(bcc, false));
            }

            msg.setSubject(subject);

            if (l_files != null)
            {
                // create a multi-part to combine the parts
                Multipart mp = new MimeMultipart();

                // create your text message part
                MimeBodyPart mbText = new MimeBodyPart();

                if (isHtml)
                {
                    mbText.setDataHandler(new DataHandler(
                            new ByteArrayDataSource(l_msg, "text/html")));
                }
                else
                {
                    mbText.setText(l_msg);
                }

                // add the text part to the multipart
                mp.addBodyPart(mbText);

                for (StringTokenizer st = new StringTokenizer(l_files, ",");
                        st.hasMoreElements();)
                {
                    // create your file message part
                    MimeBodyPart mbFile = new MimeBodyPart();

                    // create the file data source
                    FileDataSource fds = new FileDataSource(st.nextToken());

                    // set the handler for the file part
                    mbFile.setDataHandler(new DataHandler(fds));

                    // set the filename for the file part
                    mbFile.setFileName(fds.getName());

                    // add the file part to the multipart
                    mp.addBodyPart(mbFile);
                }

                // set the multipart object as the content
                msg.setContent(mp);
            }
            else
            {
                if (isHtml)
                {
                    msg.setDataHandler(new DataHandler(
                            new ByteArrayDataSource(l_msg, "text/html")));
                }
                else
                {
                    msg.setText(l_msg);
                }
            }

            msg.setHeader("X-Mailer", mailer);
            msg.setSentDate(new java.util.Date());
            handleDebug(new StringBuilder(
                        "Sending mail to ").append(to).append(" with subject:")
                                                                      .append(subject)
                                                                      .toString());
            Transport.send(msg);
            handleDebug(new StringBuilder("Mail ").append(to).append(
                    " with subject:").append(subject).append(" sent!").toString());
        }
        catch (Exception e)
        {
            handleDebug(new StringBuilder(
                    "CANNOT SEND MAIL TO ").append(to).append(" with subject:")
                                                   .append(subject)
                                                   .toString(), 2);
            handleDebug(e, LOG_LVL_ERROR);
            throw e;
        }
    }

    /**
     * Differente dalla classica in quanto c'è la possibilità di inviare 
     * anche le embedded images; il testo è sempre html
     * @param req
     * @param prop
     * @param embeddedImages
     * @throws Exception
     */
    protected void sendMailMessageEmbedded(HttpServletRequest req, MailProperties prop, Vectumerator embeddedImages)
    throws Exception
{
    String subject = null;
    String from = null;
    String cc = null;
    String bcc = null;
    String l_msg = null;
    String l_files = null;
    String l_smtp = getMailSMTPServer();
    cc = (prop.getProperty("CC") == null) ? getMailCc()
                                                          : prop.getProperty(
            "CC");
    
    from = (prop.getProperty("FROM") == null) ? getMailFrom()
                                                              : prop.getProperty(
            "FROM");
    
    bcc = (prop.getProperty("BCC") == null) ? getMailBcc()
                                                            : prop.getProperty(
            "BCC");

    subject = (prop.getProperty("SUBJECT") == null) ? getMailSubject() : prop.getProperty(
            "SUBJECT");

    String to = (prop.getProperty("TO") == null) ? getMailTo()
                                                                : prop.getProperty(
            "TO");

    l_msg = (prop.getProperty("MSG") == null) ? "Mail with no body!!!" : prop.getProperty(
            "MSG");
    l_files = prop.getProperty("FILES");

    if (prop.getProperty("SMTP") != null)
    {
        l_smtp = prop.getProperty("SMTP");
    }

    if (to == null)
    {
        try
        {
            Users utente = getUser(req);
			utente.findByPrimaryKey(getLoginUserId(req));
            to = utente.getEMail();
        }
        catch (Exception e)
        {
            throw new SendFailedException(
                "SendMailMessage(): Can't get user email");
        }
    }

    String mailer = "Ralvitra(c) mail Servlet";

    Properties props = new Properties(System.getProperties());
    props.put("mail.smtp.host", l_smtp);

    Session mailSession = Session.getInstance(props, null);
    mailSession.setDebug(true);

    try
    {
        MimeMessage msg = new MimeMessage(mailSession);

        msg.setFrom(new InternetAddress(from));
        msg.setRecipients(Message.RecipientType.TO,
            InternetAddress.parse(to, false));

        if (cc != null)
        {
            msg.setRecipients(Message.RecipientType.CC,
                InternetAddress.parse(cc, false));
        }

        if (bcc != null)
         {
            msg.setRecipients(Message.RecipientType.BCC,
                InternetAddress.parse(bcc, false));
        }

        msg.setSubject(subject);
        // create the Multipart and add its parts to it
        Multipart msgBody = new MimeMultipart("mixed");
        //create the Multipart for the "related" content (text and images)
        Multipart html_mp = new MimeMultipart("related");

        // create your text message part
        MimeBodyPart mbText = new MimeBodyPart();

        mbText.setDataHandler(new DataHandler(
        new ByteArrayDataSource(l_msg, "text/html")));

        // add the text part to the multipart
        html_mp.addBodyPart(mbText);
         while (embeddedImages.hasMoreElements()) {
				MailEmbededImages mei = (MailEmbededImages)embeddedImages.nextElement();
				String imagefile = mei.getFileName();
				String cid = mei.getCid();
				// create your image message part
				MimeBodyPart rel_bpi = new MimeBodyPart();

				// create the file data source
				FileDataSource ifds = new FileDataSource(imagefile);

				rel_bpi.setFileName(ifds.getName());
				rel_bpi.setText(mei.getImageName());
				
				rel_bpi.setDataHandler(new DataHandler(ifds));
				rel_bpi.setHeader("Content-ID", new StringBuilder("<").append(cid).append(">").toString());
				rel_bpi.setDisposition("inline");

				// add the image part to the multipart
				html_mp.addBodyPart(rel_bpi);
            }

         BodyPart attach = null ;
         
        if (l_files != null && !l_files.isEmpty())
        {
    	 	Multipart mpAttach = new MimeMultipart();

    	 	attach = new MimeBodyPart();

           for (StringTokenizer st = new StringTokenizer(l_files, ",");
                    st.hasMoreElements();)
            {
                // create your file message part
                MimeBodyPart mbFile = new MimeBodyPart();

                // create the file data source
                FileDataSource fds = new FileDataSource(st.nextToken());

                // set the handler for the file part
                mbFile.setDataHandler(new DataHandler(fds));

                // set the filename for the file part
                mbFile.setFileName(fds.getName());

                // add the file part to the multipart
                mpAttach.addBodyPart(mbFile);
            }
           
           attach.setContent(mpAttach);
        }
        
        //set and embed multipart to the "related" multipart
		BodyPart embed = new MimeBodyPart();
		embed.setContent( html_mp );
        
        msgBody.addBodyPart(embed);
        
        if (attach!=null)
        {
        	msgBody.addBodyPart(attach);
        }

        //set the msgBody as the content
        msg.setContent( msgBody );

        msg.setHeader("X-Mailer", mailer);
        msg.setSentDate(new java.util.Date());
        handleDebug(new StringBuilder(
                    "Sending mail to ").append(to).append(" with subject:")
                                                                  .append(subject)
                                                                  .toString());
        Transport.send(msg);
        handleDebug(new StringBuilder("Mail ").append(to).append(
                " with subject:").append(subject).append(" sent!").toString());
    }
    catch (Exception e)
    {
        handleDebug(new StringBuilder(
                "CANNOT SEND MAIL TO ").append(to).append(" with subject:")
                                               .append(subject)
                                               .toString(), 2);
        handleDebug(e, LOG_LVL_ERROR);
        throw e;
    }
}

	/**
	 * Invia una mail con msg e to minimi
	 * 
	 * @param req
	 *            richiesta corrente
	 * @param to
	 *            utente a cui spedisco il messaggio
	 */
    protected void sendMailMessage(HttpServletRequest req, String to,
        String l_msg, boolean isHtml)
        throws Exception
    {
        MailProperties mp = new MailProperties();

        if (to != null)
        {
            mp.setProperty("TO", to);
        }

        if (l_msg != null)
        {
            mp.setProperty("MSG", l_msg);
        }

        mp.setProperty("ISHTML", ((isHtml) ? "true" : "false"));
        sendMailMessage(req, mp);
    }

    /**
     * Invia una mail con tutti i campi principali
     *
     * @param from mittente (se null prende il default)
     * @param to destinatario (se null prende il default)
     * @param cc carbon copy (se null prende il default)
     * @param bcc BCC (se null prende il default)
     * @param subject oggetto del messaggio (se null prende il default)
     * @param l_msg Il testo del messaggio, anche in html
     * @param isHtml <i>boolean</i><br>true se &egrave passato un html, false se &egrave un testo non formattato
     */
    protected void sendMailMessage(HttpServletRequest req, String from,
        String to, String cc, String bcc, String subject, String l_msg,
        boolean isHtml)
        throws Exception
    {
        MailProperties mp = new MailProperties();

        if (from != null)
        {
            mp.setProperty("FROM", from);
        }

        if (to != null)
        {
            mp.setProperty("TO", to);
        }

        if (cc != null)
        {
            mp.setProperty("CC", cc);
        }

        if (bcc != null)
        {
            mp.setProperty("BCC", bcc);
        }

        if (subject != null)
        {
            mp.setProperty("SUBJECT", subject);
        }

        if (l_msg != null)
        {
            mp.setProperty("MSG", l_msg);
        }

        mp.setProperty("ISHTML", ((isHtml) ? "true" : "false"));
        sendMailMessage(req, mp);
    }

	/**
	 * imposta il messaggio se non ne è già presente uno
	 * 
	 * @param req
	 *            HttpServletRequest corrente
	 * @param msg
	 *            String messaggio da passare
	 */
	protected void sendMessage(HttpServletRequest req, String msg)
    {
        if ((req.getAttribute(ATTR_MSG) == null) || req.getAttribute(ATTR_MSG).equals(""))
        {
            req.setAttribute(ATTR_MSG, msg);
        }
    }

	/**
	 * Spedisce il pdf passato
	 * 
	 * @param res
	 *            risposta corrente
	 * @param ba
	 *            contenuto del pdf
	 */
	protected void sendPdf(HttpServletResponse res, ByteArrayOutputStream ba)
    {
        res.setContentType("application/pdf");

        res.setContentLength(ba.size());

        try
        {
            ServletOutputStream out = res.getOutputStream();
            ba.writeTo(out);

            out.flush();
        }
        catch (Exception e)
        {
            handleDebug(e, LOG_LVL_FATAL);
        }
    }

	/**
	 * Spedisce il file indicato; per html, jsp e php fa un redirect
	 * 
	 * @param fileName
	 *            nome del file
	 * @param req
	 *            richiesta corrente
	 * @param res
	 *            risposta corrente
	 */

    protected void sendFile(String fileName, HttpServletRequest req,
        HttpServletResponse res)
    {
        try
        {
    
            String ext = fileName.substring(fileName.lastIndexOf('.') + 1,
                    fileName.length()).toLowerCase();
            String tipoInvio = getRequestParameter(req, "ti");

            // le pagine vengono richiamate invece di essere spedite
            if (ext.equals("html") || ext.equals("jsp") || ext.equals("php"))
            {
                String thePage = req.getContextPath() + fileName;

                setJspPage(thePage, req);
                res.sendRedirect(getJspPage(req));
            }
            else
            {
                File theFile = new File(fileName);

                FileInputStream fis = null;

                if (theFile.exists())
                {
                    if (IMAGES_EXT.indexOf(ext)>=0) {
                    	res.setHeader("Content-Type", new StringBuilder("image/").append(ext).toString());
                    	
                    }else{
                    	res.setContentType(new StringBuilder(
                            "application/").append(ext).toString());
                    }

                    fis = new FileInputStream(theFile);
                    try
                    {

                    ServletOutputStream sos = res.getOutputStream();

                    if (!tipoInvio.isEmpty())
                    {
                        // il parametro "ti" indica la dimensione del buffer
                        int bufferSize = NumberUtils.toInt(tipoInvio.trim(), 1024);

                        if (bufferSize <= 0 || bufferSize > MAX_BUFFER_SIZE)
                        {
                            bufferSize = 1024;
                        }

                        byte[] temp = new byte[bufferSize];
                        int nByte = 0;

                        while ((nByte = fis.read(temp)) != -1)
                        {
                            sos.write(temp, 0, nByte);
                            sos.flush();
                            res.flushBuffer();
                        }

                        sos.flush();
                        fis.close();
                        sos.close();
                    }
                    else
                    {
                        IOUtils.copy(fis, sos);
                        sos.flush();
                        fis.close();
                        sos.close();
                    }
                    }
                    finally
                    {
                        fis.close();
                    }
                }
                else
                {
                    String msg = new StringBuilder(
                            "ERRORE!<br>AcServlet.sendFile(..): file <b>").append(fileName)
                                                                                           .append(
                            "</b> inesistente!").toString();
                    handleDebug(msg, LOG_LVL_ERROR);
                    res.setContentType("text/html");

                    ServletOutputStream sos = res.getOutputStream();
                    sos.print(msg);
                    sos.flush();
                }
            }
        }
        catch (Exception e)
        {
            handleDebug(e, LOG_LVL_ERROR);
        }
    }

	/**
	 * salva l'url completo della richiesta e chiama il processRequest
	 * 
	 * @param req
	 *            HttpServletRequest richiesta
	 * @param response
	 *            HttpServletResponse risposta
	 */
	public final void service(HttpServletRequest req, HttpServletResponse response)
    {
        if ((req.getAttribute(PROP_REQUEST_URL) == null) ||
                (req.getAttribute(PROP_REQUEST_URL).equals("")))
        {
            // url completo con i parametri
            String scheme = req.getScheme();
            String serverName = req.getServerName();
            int serverPort = req.getServerPort();
            String contextPath = req.getContextPath();
            String servletPath = req.getServletPath();
            String pathInfo = req.getPathInfo();
            String queryString = req.getQueryString();
            StringBuilder url = new StringBuilder();

            url.append(scheme).append("://").append(serverName);

            if ((serverPort != 80) && (serverPort != 443))
            {
                url.append(":").append(serverPort);
            }

            url.append(contextPath).append(servletPath);

            if (pathInfo != null)
            {
                url.append(pathInfo);
            }

            if (queryString != null)
            {
                url.append("?").append(queryString);
            }

            req.setAttribute(PROP_REQUEST_URL, url.toString());
        }

        processRequest(req, response);
    }

    public void service(ServletRequest request,
                        ServletResponse response)
                 throws ServletException, IOException
   {
       HttpServletRequest req = (HttpServletRequest) request;
       HttpServletResponse res = (HttpServletResponse) response;
       logServletStart(req, res);

       // nessuna pagina di default
       forceJspPage("", req);
       boolean blacklisted = false ;
       // controllo blacklist
       String l_reqIp = this.getApFull(req).getReqIpAddress();
       if (!l_reqIp.isEmpty()) {
           Blacklist bl = new Blacklist(this.getApFull());
           bl.findByIpV4(l_reqIp, true);
           if (bl.getId_blacklist() > 0) {
	           	blacklisted = true ;
	           	
	           	// scrivo la pagina
	           	blacklistOutput(bl, req, res);
	           	Log.addIpBlacklisted(getApFull(), l_reqIp, getLoginUserId(req), bl);
	          	
           }
       }
       if (!blacklisted) {

	       // pagina di stato e reset solo per l'utente loggato
	       if (getCmd(req).equals(CMD_AB_STATUS) && isUserLogged(req, res)) {
	    	   statsMain(req, res);
	       
       } else {
	       getStats().addTotalHit();
	       
	       //stats
	       getStats().addTotalHit(this.getServletContext().getServletContextName(), getApFull(req).getApCode());
	       
	   	if (getApFull(req).getParm("DAILY_CRONTAB_ENABLE").getNumeroInt() == 1) {
		   	CrontabThread.getInstance(getApFull(req));
	   	}
	       boolean passRequest = false ;
	
	       request.setAttribute(AcServlet.ATTR_APPL_PARM, getAp(req));
	       
	       // formati correnti
	       request.setAttribute(ATTR_DATA_FORMAT, getDataFormat());
	       request.setAttribute(ATTR_TIME_FORMAT, getTimeFormat());
	       request.setAttribute(ATTR_NUMBER_FORMAT, getNf());
	       request.setAttribute(ATTR_NUMBER_FORMAT0, getNf0());
	       request.setAttribute(ATTR_NUMBER_FORMAT3, getNf3());
	       request.setAttribute(ATTR_NUMBER_FORMAT4, getNf4());	       
	
	       request.setAttribute(ATTR_LOGON, getRequestParameter(req, ATTR_LOGON));
	       request.setAttribute(VEC_LANG_AVAILABLE, Lang.findAllLangAvailable(getApFull(req)));
	   	
	       
	       // allineo la lingua della sessione con quella del parametro
	       if (!getRequestParameter(req, LANG.toLowerCase())
	                                       .equals(""))
	       {
	           req.getSession()
	              .setAttribute(LANG.toLowerCase(),
	               getRequestParameter(req, LANG.toLowerCase()));
	       }
	
	       
	       // se in sessione non c'è, la calcolo
	       if ((req.getSession()
	                .getAttribute(LANG.toLowerCase()) == null) ||
	               req.getSession()
	                  .getAttribute(LANG.toLowerCase())
	                  .equals(""))
	       {
	           req.getSession()
	              .setAttribute(LANG.toLowerCase(), getLang(req));
	       }
	       
	
	       // allineo il database
	       if (req.getSession()
	                .getAttribute("database") != null)
	       {
	           req.getSession().setAttribute("database", getDbName());
	       }
	
	       // serve la sicurezza?
	       if (isSecureServlet(req) == true)
	       {
	           if (isUserLogged(req, res) == true)
	           {
	               passRequest = true;
	           }
	           else
	           {// l'utente non è loggato: salvo la richiesta e mostro la pagina di logon
	               SavedHttpRequest shr = (SavedHttpRequest) req.getSession()
	                                                            .getAttribute(ATTR_SAVED_HTTP_REQUEST);
	
	               // la richiesta viene salvata solo se non è target, json o ricerca ajax
	               if ((shr == null) && !getCallType(req).equals(CALL_TYPE_TARGET) &&
	                       !getCallType(req).equals(CALL_TYPE_JSON) &&
	                       !getCmd(req).toLowerCase().equals(AcServlet.CMD_AJ_SEARCH_TEXT))
	               {
	                   shr = new SavedHttpRequest();
	
	                   shr.setCompleteRequestedURI(req.getRequestURI());
	
	                   shr.setServletPath(req.getServletPath());
	                   shr.setAllParametersNAttributes(req);
	
	                   if ( useAlwaysSendRedirect() ){
	                   	shr.setUseSendRedirect(true);
	                   }
	                   
	                   req.getSession()
	                      .setAttribute(ATTR_SAVED_HTTP_REQUEST, shr);
	               }
	
	               if (!getCallType(req).equals(CALL_TYPE_BODY) &&
	                       !getCallType(req).equals(CALL_TYPE_JSON) &&
	                           !(getCmd(req).toLowerCase()).equals(AcServlet.CMD_AJ_SEARCH_TEXT) &&
	                       !(getAct(req).equals(ATTR_BACK)))
	               {
	                   if ((shr != null) && shr.isUseSendRedirect())
	                   {
	                       // redirect alla pagina di logon
	                       String absPage = getLoginPage(req, res).startsWith("/")
	                           ? (req.getContextPath() + getLoginPage(req, res))
	                           : (req.getContextPath() + "/" +
	                           getLoginPage(req, res));
	                       res.sendRedirect(absPage);
	                   }
	                   else
	                   {
	                       // forward alla pagina di logon
	                       sendMessage(req, AbMessages.getMessage(getLocale(req),AbMessages.LOGIN_SESSION_CLOSED));
	                       req.setAttribute(ATTR_LOGON, "true");
	
	                       RequestDispatcher rd = getServletContext()
	                                                  .getRequestDispatcher(
	                               getLoginPage(null, null));
	                       rd.forward(req, res);
	                   }
	               }
	               else
	               {
	                   // chiamate body, json, ricerca ajax e back: senza logon non si esegue la richiesta
	                   res.sendError(HttpServletResponse.SC_UNAUTHORIZED);
	               }
	           }
	       }
	       else
	       { // servlet non protette: se c'è back lo salvo nella savedHttpRequest
	           passRequest = true;

	           if (!getBack(req).isEmpty())
	           {
	               SavedHttpRequest shr = (SavedHttpRequest) req.getSession()
	                       .getAttribute(ATTR_SAVED_HTTP_REQUEST);
	
	               if (shr == null)
	               {
	                   shr = new SavedHttpRequest();
	               }
	
	               shr.setUseSendRedirect(useAlwaysSendRedirect());
	               shr.getAllParametersNAttributes()
	                  .addElement(new RequestAttribute(ATTR_BACK, getRequestParameter(req, ATTR_BACK)));
	               req.getSession()
	                  .setAttribute(ATTR_SAVED_HTTP_REQUEST, shr);
	           }
	       }
	
	       if (passRequest)
	       {
	           // non per le servlet di login, di registrazione e IndexSvlt, che la riprendono da sole
	           if (!LogonSvlt.class.isInstance(this) && !Logon4Svlt.class.isInstance(this) && !IndexSvlt.class.isInstance(this) && !isRegisterServlet())
	           {
	               // ricarico la richiesta salvata e la tolgo dalla sessione
	               SavedHttpRequest shr = (SavedHttpRequest) req.getSession()
	                                                            .getAttribute(ATTR_SAVED_HTTP_REQUEST);
	
	               if (shr != null)
	               {
	                   req.getSession()
	                      .removeAttribute(ATTR_SAVED_HTTP_REQUEST);
	
	                   shr.loadRequest(req);
	               }
	           }
	
	           service(req, res);
	       }
	       }

	       logServletEnd(req, res);
       }
    }

	/**
	 * setta il debug in Run Time
	 * 
	 * @param flag
	 *            vero, falso a seconda se fare debug oppure no
	 */
	public void setDebug(boolean flag)
    {
        debug.setDebug(flag);
    }

	/**
	 * Setta il file di debug in Run Time
	 * 
	 * @param string
	 *            file di debug
	 */
	public void setDebugFile(String string)
    {
        debug.setDebugFile(string);
    }

	/**
	 * Setta il livello di debug in Run Time
	 * 
	 * @param i
	 *            livello di debug
	 */
	public void setDebugLevel(int i)
    {
        debug.setDebugLevel(i);
    }

	/**
	 * imposta la pagina jsp da chiamare solo se non ne è già settata una
	 * 
	 * @param newJspPage
	 *            pagina da richiamare
	 * @param req
	 *            HttpServletRequest della richiesta
	 */
	protected void setJspPage(String newJspPage, HttpServletRequest req)
    {
        if ((req.getAttribute(JSP_PAGE) == null) ||
                req.getAttribute(JSP_PAGE).equals(""))
        {
            req.setAttribute(JSP_PAGE, newJspPage);
        }
    }

	protected void setJspPageRelative(String newJspPage, HttpServletRequest req) {
		if ((req.getAttribute(JSP_PAGE) == null) || req.getAttribute(JSP_PAGE).equals("")) {
			String absPage = req.getServletPath();
			absPage = new StringBuilder(absPage.substring(0, absPage.lastIndexOf('/') + 1)).append(newJspPage).toString();

			req.setAttribute(JSP_PAGE, absPage);
		}
	}

	private void statsMain(HttpServletRequest req, HttpServletResponse res)
    {
        try
        {
            String statsFileName = new StringBuilder(String.valueOf(req.getSession()
                                                          .getServletContext()
                                                          .getRealPath(""))).append(
                    "/admin/menu/stats.jsp").toString();
            handleDebug(new StringBuilder(
                    "STATS: statsFile: ").append(statsFileName)
                                                 .toString(), 1);

            if (!isFileExist(statsFileName))
            {
                handleDebug(new StringBuilder("STATS: statsFile: ").append(
                        statsFileName).append(" not found. Copying from resource...")
                                                                    .toString(),
                    1);
                copyFile(DBAdapter.class.getResource(
                        "/com/ralvitra/servlet/stats.jsp").getFile(), statsFileName);
            }

            if (getAct(req).equals(AcServlet.ACT_AB_RESET_ALL))
            {
                DBAdapter.resetHashtables();
                applParms = null; // ricreata alla prima richiesta
                ConnectionPool.resetAll();
                System.gc();
                sendMessage(req, "ALL THE WEB APPLICATIONS HAS BEEN RESET!!");
            }

            if (getAct(req).equals(AcServlet.ACT_AB_RESET_USED))
            {
                ConnectionPool.resetOldUsed(1);
                System.gc();
                sendMessage(req, "ALL USED CONNECTIONS HAS BEEN RESET!! ");
            }
            else if (getAct(req).equals(AcServlet.ACT_AB_RESET_ONE))
            {
                String theWebApp = getRequestParameter(req,
                        AcServlet.PARM_AB_WEB_APP_CODE);
                String theWebAppName = getRequestParameter(req,
                        AcServlet.PARM_AB_WEB_APP_NAME);
                getApFull(req).resetCurrentApParms();
                DBAdapter.resetHashtables(theWebApp);
                System.gc();
                sendMessage(req, new StringBuilder(theWebAppName).append(
                        " WEB APPLICATIONS HAS BEEN RESET!!").toString());
            }
            // attiva il garbage collection
            else if (getAct(req).equals(AcServlet.ACT_AB_GARBACE_COLLECTION))
            {
                System.gc();
                sendMessage(req, "GARBAGE COLLECTION DONE!");
            }

            getStats().setVersion(DBAdapter.getVersion());
            getStats().setCPools(new Vectumerator<>(ConnectionPool.getCpools()));
            req.setAttribute("stats", getStats());
            req.setAttribute("cPools",
            		new Vectumerator<>(ConnectionPool.getCpools()));

            javax.servlet.RequestDispatcher requestdispatcher = getServletContext().getRequestDispatcher(
                    "/admin/menu/stats.jsp");
            requestdispatcher.forward(req, res);
        }
        catch (Exception exception)
        {
            handleDebug(exception, LOG_LVL_INFO1);
            handleDebug(exception);
        }
    }

	private void blacklistOutput(Blacklist bean, HttpServletRequest req, HttpServletResponse res) {
        try
        {
            String jspPage = "/admin/menu/blacklist.jsp" ;
            String l_fileName = new StringBuilder(String.valueOf(req.getSession().getServletContext().getRealPath(""))).append(jspPage).toString();
            handleDebug(new StringBuilder("BLACKLIST: JSPFILE: ").append(l_fileName).toString(), LOG_LVL_INFO1);

            if (!isFileExist(l_fileName)) {
                handleDebug(new StringBuilder("BLACKLIST: JSPFILE: ").append(
                        l_fileName).append(" not found. Copying from resource...")
                                                                    .toString(),
                    1);
                copyFile(DBAdapter.class.getResource(
                        "/com/ralvitra/servlet/blacklist.jsp").getFile(), l_fileName);
            }

            req.setAttribute(BEAN, bean);

            javax.servlet.RequestDispatcher requestdispatcher = getServletContext().getRequestDispatcher(
            		jspPage);
            requestdispatcher.forward(req, res);
        }
        catch (Exception exception)
        {
            handleDebug(exception, LOG_LVL_INFO1);
            handleDebug(exception);
        }
    }
    /**
     * Unzip del file nella cartella indicata; i nomi estratti vanno
     * nell'attributo EXTRACTED_ZIP_FILES
     * @param zipFile File zip da unzippare
     * @param pathtoExtract Path destinazione files unzippati.
     * @param req request
     */
    protected void unzipFile(String zipFile, String pathtoExtract, HttpServletRequest req){             

        try {               
            int BUFFER = 2048;             
            Vectumerator completeFileNames = new Vectumerator<String>();
        

            BufferedOutputStream dest = null;              
            FileInputStream fis = new FileInputStream(zipFile);              
            ZipInputStream zis = new 
            ZipInputStream(new BufferedInputStream(fis));              
            ZipEntry entry;              
            try {
            while((entry = zis.getNextEntry()) != null) {                   
                System.out.println("Extracting: " +entry);                   
                int count;                   
                byte data[] = new byte[BUFFER];                   
                String targetName = new StringBuilder(String.valueOf(pathtoExtract)).append("/").append(entry.getName()).toString();
                // le voci che finirebbero fuori dalla cartella di destinazione vengono saltate
                if (!new File(targetName).getCanonicalPath().startsWith(
                        new File(String.valueOf(pathtoExtract)).getCanonicalPath() + File.separator)) {
                    continue;
                }
                // write the files to the disk                 
                FileOutputStream fos = new 
                FileOutputStream(targetName);
                
                completeFileNames.add(entry.getName());

                dest = new BufferedOutputStream(fos, BUFFER);                   
                while ((count = zis.read(data, 0, BUFFER))                                       
                   != -1) {                      
                   dest.write(data, 0, count);                  
                }                  
                dest.flush();                  
                dest.close();              
             }              
             zis.close(); 
            } finally {
                if (dest != null) {
                    dest.close();
                }
                zis.close();
            }

			 req.setAttribute(AcServlet.EXTRACTED_ZIP_FILES, completeFileNames);
            }
            catch (Exception e) {                  
                e.printStackTrace();              
            }         
        
    }

    /**
     * Salva il corpo della richiesta nel file indicato, nella cartella di upload
     * @param req richiesta
     * @param fileName nome file
     */
    @Deprecated
    protected void uploadFile(HttpServletRequest req, String fileName)
    {
        try
        {
            BufferedInputStream bis = new BufferedInputStream(req.getInputStream());

            FileOutputStream fos = new FileOutputStream(new StringBuilder(String.valueOf(getPathUpload())).append("/").append(fileName).toString());
            BufferedOutputStream bos = new BufferedOutputStream(fos);

            byte[] buffer = new byte[10000];
            int nByte;

            while ((nByte = bis.read(buffer)) != -1)
            {
                bos.write(buffer, 0, nByte);
            }
            
            bos.flush();
            bos.close();
            bis.close();
        }
        catch (Exception e)
        {
            handleDebug("Impossibile Salvare");
            handleDebug(e);
        }
    }

    /**
     * scrive fisicamente sul log
     * @param msg String
     */
    public void writeLog(String msg)
    {
        debug.writeLog(msg);
    }
    
    /**
     * ritorna il tipo di permesso dell'utente loggato; se la servlet non è
     * protetta ritorna 4
     * @param req
     * @param l_permesso
     * @return
     */
    protected long getLoginUserGrant(HttpServletRequest req, String l_permesso)     
    {
        if (isSecureServlet(req) == true)
        {      
		   try {
			   return getLoginUser(req).getGrantType(l_permesso);
		   } catch (Exception e) {
			   handleDebug(e);
			   return 0 ;
		   }
        }  

       	return 4 ;
    }

	/**
	 * @return String nome del logfile
	 */
	public String getDebugFile()
    {
        return debug.getDebugFile();
    }

	protected NumberFormat getNf4()
    {
        return (getApFull().getNf4());
    }

	protected NumberFormat getNf3()
    {
        return (getApFull().getNf3());
    }

	protected String getPathTmp() {
		return getWebappResource("PATH_TMP");
	}

	public static final String getBrowserLang(HttpServletRequest req) {
		String temp = req.getHeader(HEADER_ACCEPT_LANGUAGE);
		
		if (temp == null) {
			StringBuffer msg = new StringBuffer("WARNING!!!!! NO accept-language. All headers found for :");
			msg.append(req.getServletPath());
			msg.append("\n");
			Enumeration enu = req.getHeaderNames();
			
			while (enu.hasMoreElements()) {
				String h = (String) enu.nextElement();
				msg.append(h);
				msg.append(": ");
				msg.append(req.getHeader(h));
				msg.append("\n");
				
			}
			return "";
		} else {
			if (temp.length() >= 2) {
				return temp.substring(0, 2);
			} else {
				return "";
				
			}
		}
		
	}

	/**
	 * <p>riempe l'oggetto passato con i parametri di input che terminano
	 * con 2 (il suffisso viene tolto)</p>
	 * <p>Per i <i>DescLangText</i> il formato del nome è
	 * campo_XX con XX codice lingua</p>
	 * 
	 * @param req HttpServletRequest richiesta
	 * @param obj Object oggetto da riempire
	 * @param index contatore x il suffisso del parametro
	 */
	protected void fillObject2(HttpServletRequest req, Object obj, int index) {
		String parmName = "";
		String parmValue = "";
		Object objParmValue = null;
		String setMethodName = "";
		Object[] args = new Object[1];
		Class[] param = new Class[1];
		DbInterface bean = null;

		if (obj instanceof DBAdapter) {
			bean = (DbInterface)obj ;
		}

		Vector<DescLangItem> v = new Vector<DescLangItem>();

		for (Enumeration<String> parms = req.getParameterNames(); parms.hasMoreElements();) {
			parmName = parms.nextElement();

			if (parmName.endsWith("2")) {
				parmValue = req.getParameter(parmName);
				// tolgo il 2 dal parmname
				parmName = parmName.substring(0, parmName.length() - 1);

				if (parmName.equals("lastUpdTmst") && parmValue.indexOf(".") > 0 && obj instanceof DBAdapter) {
					Timestamp t = new Timestamp(Long.parseLong(parmValue.substring(0, parmValue.indexOf("."))));
					t.setNanos(Integer.parseInt(parmValue.substring(parmValue.indexOf(".") + 1, parmValue.length())));
					((DBAdapter) obj).setLastUpdTmst(t);

					continue;
				} else if (obj instanceof DBAdapter  && bean.useDescLangTables()
					 && parmName.indexOf(UNDERSCORE_CHAR) > 0 
					 && parmName.indexOf(UNDERSCORE_CHAR) == parmName.length() - 3 ) {
					 
					String campo = parmName.substring(0, parmName.indexOf(UNDERSCORE));
					String lang = parmName.substring(parmName.indexOf(UNDERSCORE) + 1);

					v.add(new DescLangItem(campo, lang, parmValue));

					continue;
				}

				if (!(index == 0)) {
					if (parmName.endsWith(String.valueOf(index))) {
						parmName = parmName.substring(0, parmName.lastIndexOf(String.valueOf(index)));

					}
				}

				try {
					// prima cerco il field, poi il relativo set
					Field field = this.getField(obj, parmName);
					param[0] = field.getType();
					setMethodName = new StringBuilder("set").append(parmName.substring(0, 1).toUpperCase()).append(parmName.substring(1)).toString();

					Method mth = obj.getClass().getMethod(setMethodName, param);
					args = processParmValue(parmValue, field.getType(), this.getNf(), this.getDataFormat());
					mth.invoke(obj, args);
				} catch (NoSuchFieldException nsfe) {
				} catch (NoSuchMethodException nsme) {
				} catch (Exception e) {
					handleDebug(e);
				}
			}			
		}

		for (Enumeration<String> parms = req.getAttributeNames(); parms.hasMoreElements();) {
			parmName = parms.nextElement();

			if (parmName.endsWith("2")) {
				objParmValue = req.getAttribute(parmName);

				if (parmName.equals("lastUpdTmst") && ((String) objParmValue).indexOf(".") > 0 && obj instanceof DBAdapter) {
					parmValue = (String) objParmValue;

					Timestamp t = new Timestamp(Long.parseLong(parmValue.substring(0, parmValue.indexOf("."))));
					t.setNanos(Integer.parseInt(parmValue.substring(parmValue.indexOf(".") + 1, parmValue.length())));
					((DBAdapter) obj).setLastUpdTmst(t);

					continue;
				} else if (obj instanceof DBAdapter &&  bean.useDescLangTables()
						&& parmName.indexOf(UNDERSCORE_CHAR) > 0
						&& parmName.indexOf(UNDERSCORE_CHAR) == parmName.length() - 3 ) {
						String campo = parmName.substring(0, parmName.indexOf(UNDERSCORE));
						String lang = parmName.substring(parmName.indexOf(UNDERSCORE) + 1);
						
						parmValue = (String)objParmValue;
						
						v.add(new DescLangItem(campo, lang, parmValue));

						continue;
					}

				if (!(index == 0)) {
					if (parmName.endsWith(String.valueOf(index))) {
						parmName = parmName.substring(0, parmName.lastIndexOf(String.valueOf(index)));
					}
				}

				try {
					// prima cerco il field, poi il relativo set
					Field field = this.getField(obj, parmName);
					param[0] = field.getType();
					setMethodName = new StringBuilder("set").append(parmName.substring(0, 1).toUpperCase()).append(parmName.substring(1)).toString();

					Method mth = obj.getClass().getMethod(setMethodName, param);

					if (objParmValue instanceof String) {
						args = processParmValue((String) objParmValue, field.getType(), this.getNf(), this.getDataFormat());

					} else {
						args = processParmValue(objParmValue.toString(), field.getType(), this.getNf(), this.getDataFormat());
						
					}

					mth.invoke(obj, args);
				} catch (NoSuchFieldException nsfe) {
				} catch (Exception e) {
					handleDebug(e);
				}
			}
		}
		
		if (bean != null && v.size()>0) {
			bean.setDescTxtLangValues(v);

		}
 
	}

	protected RewriteRule getRewriteRule(String theCode) {
		if ( getApFull() !=null) {
			return getApFull().getRewriteRule(theCode) ;
		}
		return null ;
	}

	protected boolean getRewriteUrlEnable() {
		if ( getApFull() !=null) {
			return (getApFull().getParm("REWRITE_URL_ENABLE").getNumeroInt() == 1) ;
		}
		return false ;
	}
	
	protected String getRewriteUrlLang() {
		if ( getApFull() !=null) {
			return (getApFull().getParm("REWRITE_URL_LANG").getTesto()) ;
		}
		
		
		return "" ;
	}

	/**
	 *<pre>
	 *ritorna tutti i valori associati a un parametro.
	 *Per le richieste multipart i parametri ripetuti sono nella hashtable
	 *dell'attributo MP_ATTR_HASH_TABLE
	 *
	 *@param req HttpServletRequest    request
	 *@param parmName java.lang.String identificativo del parametro
	 *
	 *@return java.lang.String[] valori dei parametri
	 *
	 *</pre>
	 */

	protected String[] getRequestParameters(HttpServletRequest req,
	    String parmName)
	{
	    if (req.getAttribute(MP_ATTR_HASH_TABLE) != null)
	    {
	        Hashtable<String,Vector<String>> htParms = (Hashtable) req.getAttribute(MP_ATTR_HASH_TABLE);

	        if (htParms.containsKey(parmName))
	        {
	            Vector<String> v = htParms.get(parmName);
	            return v.toArray(new String[v.size()]);
	        }
	    }

	    // prima negli attributi
	    if (req.getAttribute(parmName) != null)
	    {
	        return (new String[]{req.getAttribute(parmName).toString()});
	    }

	    // poi nei parametri
	    if (req.getParameter(parmName) != null)
	    {
	        return (req.getParameterValues(parmName));
	    }

	    return (new String[0]);
	}

	protected void sendHtmlMsgResponse(HttpServletRequest req, HttpServletResponse res, String msg) {

		res.setContentType(AcServlet.CONST_REQUEST_HEADER_CONTENT_TYPE_HTML);
		
		// evitare problemi cors
		res.setHeader(AcServlet.CONST_REQUEST_HEADER_ALLOW,AcServlet.CONST_STAR);
		
		try {
			ServletOutputStream out = res.getOutputStream();
			out.write(msg.getBytes());
			out.flush();
			out.close();
		} catch (Exception e) {
			this.handleDebug(e, LOG_LVL_DEBUG);
		}

	}
	
	protected void sendJsonMsgResponse(HttpServletRequest req, HttpServletResponse res, String msg) {

		res.setContentType(AcServlet.CONST_REQUEST_HEADER_CONTENT_TYPE_JSON);
		
		// evitare problemi cors
		res.setHeader(AcServlet.CONST_REQUEST_HEADER_ALLOW, AcServlet.CONST_STAR);
		
		try {
			ServletOutputStream out = res.getOutputStream();
			out.write(msg.getBytes());
			out.flush();
			out.close();
		} catch (Exception e) {
			this.handleDebug(e, LOG_LVL_DEBUG);
		}

	}

	protected void sendCmdJspPageResponse(HttpServletRequest req, HttpServletResponse res) {
		try {
			if (getCmd(req).indexOf('/') >= 0) {
				this.handleDebug(new StringBuilder("sendCmdJspPageResponse: cmd not valid: ").append(getCmd(req)).toString(), LOG_LVL_ERROR);
				return;
			}
			String jspPage = req.getServletPath();
			jspPage = new StringBuilder(jspPage.substring(0, jspPage.lastIndexOf('/') + 1)).append("/_fetch_").append(getCmd(req)).append(".jsp").toString();

			RequestDispatcher rd = getServletContext().getRequestDispatcher(jspPage);

			rd.forward(req, res);
		} catch (Exception e) {
			this.handleDebug(e, LOG_LVL_ERROR);
		}

	}

	/**
	 * ritorna il tipo di chiamata
	 * @param req
	 * @return
	 */
	protected String getCallType(HttpServletRequest req)
    {
        return (getRequestParameter(req, CALL_TYPE));
    }

    /**
     * manage files
     * @param req HttpServletRequest richiesta
     * @param fileSize int size massima consentita in kbyte
     * @param fileNameParameter String[] nomi dei parametri dei file
     * @param fileNameTarget  String[] nomi con cui salvare i files, oppure null per tenere l'originale
     * @param fileTypes String[] estensioni ammesse
     * @param targetDir String Directory target x i file
     * @return boolean true se ok
     */
    protected boolean manageMultipartRequestParameters(
        HttpServletRequest req, int fileSize, String[] fileNameParameter,
        String[] fileNameTarget, String[] fileTypes, String targetDir)
        throws IOException
    {
    	boolean debug = false ;
    	if (debug) {
    		System.out.println("manageMultipartRequestParameters: INIZIO CHIAMATA!!!");
    	}
        String parmName = "";
        String parmValue = "";
        HashMap<String,String> uploadedFiles = new HashMap<String,String>();

        Vectumerator<String> completeFileNames = new Vectumerator<String>();
        Vectumerator<String> fileNames = new Vectumerator<String>();
        int currentFileNameIndex = 0;
        int currentFileTypeIndex = 0;
        String tempFileName = "";

        // dimensione massima: numero di file * fileSize + 10 Kb per i parametri
        int realFileSize = (fileSize * fileNameParameter.length * 1024) + (10 * 1024);

        int yourMaxMemorySize = 10000;

        // Create a factory for disk-based file items
        DiskFileItemFactory factory = new DiskFileItemFactory();

        // Set factory constraints
        factory.setSizeThreshold(yourMaxMemorySize);
        File repository = new File(new StringBuilder(String.valueOf(getDocBase())).append(getPathTmp()).toString());
        factory.setRepository(repository);

        boolean fileSizeok = true;

        Hashtable<String,Vector<String>> htParms = new Hashtable<String,Vector<String>>();
        Vector<String> parmArrays = new Vector<String>();

        try
        {

            ServletFileUpload upload = new ServletFileUpload(factory);
            upload.setSizeMax(realFileSize);
        	if (debug) {
        		System.out.println("manageMultipartRequestParameters: trovo file.. realfilesize:"+realFileSize);
        	}
            // Parse the request
            List<FileItem> items;

            try
            {
                    items = upload.parseRequest(req);
            }
            catch (Exception e)
            {
                // dimensione superata: rileggo con un limite maggiore per segnalare l'errore
                upload = new ServletFileUpload(factory);
                upload.setSizeMax(realFileSize * 4);
                fileSizeok = false;
                items = upload.parseRequest(req);
            }

            // loop through all the request parameters
            for (Iterator<FileItem> iter = items.iterator(); iter.hasNext();) {
                FileItem item = iter.next();

                if (item.isFormField()) {
                    parmName = item.getFieldName();
                    parmValue = item.getString("UTF-8");

                    Vector<String> parmV;

                    if (htParms.containsKey(parmName)) {
                        parmV = htParms.get(parmName);

                        if (!parmArrays.contains(parmName)) {
                            parmArrays.add(parmName);
                        }
                    } else {
                        parmV = new Vector<String>();
                    }

                    parmV.add(parmValue);
                    htParms.put(parmName, parmV);
                    req.setAttribute(parmName, parmValue);

                } else
                {
                	if (debug) {
                		System.out.println("manageMultipartRequestParameters: trovato file:"+item.getName());
                	}

                    if (fileSizeok) {

                        String fieldName     = item.getFieldName();
                        String fileName      = item.getName();

                        if ((fileName != null && !fileName.isEmpty()))
                        {
                            // solo il nome, senza eventuali percorsi
                            fileName = new File(fileName).getName();

                            if (fileName.indexOf(".")<0) {
                            	fileName = new StringBuilder(String.valueOf(getLoginUserId(req))).append(UNDERSCORE).append(getTimeNameForFileUpload()).append(UNDERSCORE).append(fileName).toString();
                            }
                            
                            String fileExt = "";
                            boolean l_flgOK = false;

                            if (fileTypes != null)
                            {
                                // se sono definiti i tipi, il file deve essere di uno di quelli

                                for (int i = 0; i < fileTypes.length; i++)
                                {
                                    if (fileName.toLowerCase().endsWith(fileTypes[i]))
                                    {
                                        l_flgOK = true;
                                        currentFileTypeIndex = i;
                                        fileExt = new StringBuilder(".").append(fileTypes[currentFileTypeIndex]).toString();

                                        break;
                                    }
                                }

                                if (!l_flgOK)
                                {
                                    sendMessage(req,
                                        AbMessages.getMessage(getLocale(req),AbMessages.MR_FILE_ERROR));
                                    handleDebug(
                                        new StringBuilder(String.valueOf(
                                                AbMessages.getMessage(getLocale(req),AbMessages.MR_FILE_ERROR)))
                                                                      .append(" ")
                                                                      .append(fileName)
                                                                      .toString(),
                                        5);

                                    return false;
                                }
                            }
                            else
                            {
                                fileExt = fileName.substring(fileName.indexOf('.'),
                                        fileName.length());
                            }

                            // controllo che il parametro sia tra quelli passati
                            l_flgOK = false;

                            for (int i = 0; i < fileNameParameter.length; i++)
                            {
                                if (fileNameParameter[i].equals(fieldName))
                                {
                                    l_flgOK = true;
                                    currentFileNameIndex = i;

                                    break;
                                }
                            }

                            if (l_flgOK)
                            {
                               
                                if (fileNameTarget != null)
                                {
                                    tempFileName = new StringBuilder(String.valueOf(targetDir)).append(fileNameTarget[currentFileNameIndex]).append(fileExt).toString();
                                }
                                else
                                {
                                    tempFileName = new StringBuilder(String.valueOf(targetDir)).append(fileName).toString();
                                }
	                        
	                            uploadedFiles.put(fileName, tempFileName);
	                            completeFileNames.add(tempFileName);
	                            fileNames.add(fileName);                              

	                            if (debug) {
	                            	System.out.println("manageMultipartRequestParameters: scrivo file "+tempFileName);
	                            }
                                item.write(new File(tempFileName));
                                File tempFile = new File(tempFileName);
                                req.setAttribute(fieldName, fileName);

                                if (tempFile.length() > (fileSize * 1024))
                                {
                                	if (debug) {
                                		System.out.println("manageMultipartRequestParameters:  file "+tempFileName+" cancellato: troppo grosso: "+fileSize);
                                	}
                                   tempFile.delete();
                                   uploadedFiles.remove(fileName);
                                   appendMessage(req,
                                        new StringBuilder(String.valueOf(
                                                AbMessages.getMessage(getLocale(req),AbMessages.WARNING)))
                                                                  .append("(").append(fileName)
                                                                  .append(")")
                                                                  .append(AbMessages.getMessage(getLocale(req),
                                                AbMessages.MR_FILE_LENGTH_ERROR))
                                                                  .append("(")
                                                                  .append(fileSize)
                                                                  .append(" Kb)\n")
                                                                  .toString());

                                }
                            }
                            else
                            {
                                // gli altri file vengono salvati con il nome originale
                            	tempFileName = new StringBuilder(String.valueOf(targetDir)).append(fileName).toString();
                                uploadedFiles.put(fileName, tempFileName);
                                completeFileNames.add(tempFileName);
                                fileNames.add(fileName);
                                
                                item.write(new File(tempFileName));
                                File tempFile = new File(tempFileName);

                                if (tempFile.length() > (fileSize * 1024))
                                {
                                    tempFile.delete();
                                    uploadedFiles.remove(fileName);
                                    appendMessage(req,
                                        new StringBuilder(String.valueOf(AbMessages.getMessage(
                                                getLocale(req),AbMessages.WARNING))).append("(").append(fileName)
                                                                  .append(")")
                                                                  .append(AbMessages.getMessage(getLocale(req),
                                                AbMessages.MR_FILE_LENGTH_ERROR))
                                                                  .append("(")
                                                                  .append(fileSize)
                                                                  .append(" Kb)\n")
                                                                  .toString());

                                }
                            }
                    }
                        }
                        else {

                            sendMessage(req,
                                    new StringBuilder("Errore! ").append(
                                        AbMessages.getMessage(getLocale(req),
                                            AbMessages.MR_FILE_LENGTH_ERROR)).append("(").append(fileSize)
                                                                     .append(" Kb)\n")
                                                                     .toString());
                                handleDebug(
                                    new StringBuilder(String.valueOf(AbMessages.getMessage(
                                            getLocale(req),AbMessages.MR_FILE_LENGTH_ERROR))).append("(")
                                                                  .append(fileSize)
                                                                  .append(" Kb)\n")
                                                                  .toString(), 5);
                                return false;

                        }
                    }
                }

            if (!parmArrays.isEmpty())
            {
                Enumeration<String> enu = parmArrays.elements();
                Hashtable<String, Vector<String>> htParms2 = new Hashtable<String, Vector<String>> ();

                while (enu.hasMoreElements())
                {
                    String arrayParm = enu.nextElement();
                    htParms2.put(arrayParm, htParms.get(arrayParm));
                }

                req.setAttribute(MP_ATTR_HASH_TABLE, htParms2);
            }

            req.setAttribute(ATTR_UPLOADED_FILE_NAMES, uploadedFiles);
            req.setAttribute(ATTR_COMPLETE_ATTACH_NAME, completeFileNames);
            req.setAttribute(ATTR_ATTACH_NAME, fileNames);

            return true;
        }
        catch (Exception e)
        {
            appendMessage(req, e.getMessage());
            handleDebug(e);

            return false;
        }
    }

    /**
     * Se e' attivo il rewrite url per lingua, usa la versione della jsp
     * con il suffisso della lingua corrente, se esiste
     */
    protected void checkLangJspPage(HttpServletRequest req) {
    	String jspPage = "";
    	
    	if (!getRewriteUrlLang().isEmpty()){
    		jspPage = getJspPage(req);
    		int idxMinus = jspPage.lastIndexOf("-");
    		int idxDot = jspPage.lastIndexOf(".");
    		if (idxMinus<0 || idxDot <idxMinus || !getRewriteUrlLang().contains(jspPage.substring(idxMinus,idxDot))) {
    			String lang = this.getLang(req);
    			if (getRewriteUrlLang().contains(lang) && jspPage.lastIndexOf(".") > 0 ){
    				int jspPageLastDot = jspPage.lastIndexOf(".");
    				jspPage = new StringBuilder(jspPage.substring(0,jspPageLastDot )).append("-").append(lang).append(jspPage.substring(jspPageLastDot)).toString();

    				String theKey = new StringBuilder(String.valueOf(getApFull(req).getApCode())).append(jspPage).toString();
    				
    				if (getJspLangPages().containsKey(theKey)) {
    					if (getJspLangPages().get(theKey)) {
    						this.forceJspPageRelative(jspPage, req);
    					}
    				} else {
	    				if (new File(new StringBuilder(String.valueOf(getDocBase())).append(jspPage).toString()).exists()){
							setJspPageRelative(jspPage, req);
							
							getJspLangPages().put(theKey,true);
	    				} else { 
        					// la pagina nella lingua non esiste
	    					getJspLangPages().put(theKey,false);
						}
    				}
    				
    			}
    		}
    		
    	}
    	
    }

	public final static synchronized ApplParm getStoredAp(
			HttpServletRequest req, Object parmKey, String lang) {

		if (getApplParms().containsKey(parmKey)) {
			ApplParm ap = getApplParms().get(parmKey);
			
			if (req != null
					&& !lang.isEmpty()) {
				ap.setLangCode(lang);

			}
			return ap ;
		} else {
			return null ;
		}
	}
	
	public static synchronized ResParm startRemoteCmd(ApplParmFull ap, Properties parms, String theUrl)
	{
		
		ResParm rp = new ResParm(true);
		try {
			
			URL url;
			if(parms!=null){
				StringBuffer p = new StringBuffer("?");
		            Enumeration e = parms.keys();
		            while(e.hasMoreElements()){
		                String currentKey = (String)e.nextElement();
		                p.append(currentKey);
		                p.append("=");
		                p.append(parms.getProperty(currentKey));
		                if(e.hasMoreElements())
		                    p.append("&");
		            }
		        url = new URL ((new StringBuilder(String.valueOf(theUrl))).append(p.toString()).toString());
		        System.out.println((new StringBuilder("startremotecmd: chiamata a ")).append(theUrl).append(p.toString()).toString());
		    } else
		    {
		        url = new URL(theUrl);
		        System.out.println((new StringBuilder("startremotecmd: chiamata a ")).append(theUrl).toString());
		    }


		    HttpURLConnection connection = (HttpURLConnection) url.openConnection();

		    BufferedReader read = new BufferedReader (new InputStreamReader (connection.getInputStream()));

		    String line = read.readLine();
		    String html = "";
		    while (line != null) {
		        html+=line;
		        line = read.readLine();
		     }
		    
		    rp.setMsg("Chiamata Remota eseguita con successo");
		    return rp;

		} catch (MalformedURLException ex) {
		    ex.printStackTrace();
		    rp.setException(ex);
		    rp.setStatus(false);
		} catch (IOException ioex) {
		    ioex.printStackTrace();
		    rp.setException(ioex);
		    rp.setStatus(false);
		}
		return rp;
	}

	protected static Hashtable<String, Boolean> getJspLangPages() {
		if (jspLangPages == null) {
			jspLangPages = new Hashtable<String, Boolean>() ;
		}
		
		return jspLangPages;
	}
	
	
	protected final synchronized ApplParmFull getApFull(HttpServletRequest req)
    {
        ApplParmFull apFull;
        if (req != null)
        {
            StringBuilder requestUrl = new StringBuilder();
            requestUrl.append((String) req.getAttribute(PROP_REQUEST_URL));
            requestUrl.append(LABEL_LOG_CMD);
            requestUrl.append(getCmd(req));
            requestUrl.append(LABEL_LOG_ACT);

            // accodo i parametri passati
            Map<String, String[]> parms = req.getParameterMap();

            requestUrl.append("\n");
            for (Map.Entry<String, String[]> entry : parms.entrySet())
            {
                String key = entry.getKey();
                String[] values = entry.getValue();
                requestUrl.append(key);
                requestUrl.append(": ");

                for (int i = 0; i < values.length; i++)
                {
                    requestUrl.append(values[i]);

                    if ((i + 1) < values.length)
                    {
                        requestUrl.append(MINUS);
                    }
                }

                requestUrl.append("\n");
            }

            
            apFull = new ApplParmFull(getAp(req),
            		getLoginUserId(req).longValue(),
                    req.getRemoteAddr(),
                    requestUrl.toString());

            return apFull;
        }
        else
        {
            apFull = new ApplParmFull(getAp());
        }

        return apFull;
    }

	protected final synchronized ApplParmFull getApFull()
    {
        return getApFull(null);
    }

	/**
	 * ritorna l'ApplParm memorizzato per questa applicazione, creandolo se
	 * non esiste
	 * 
	 * @return
	 */
	private final synchronized ApplParm getAp(HttpServletRequest req)
    {
        String parmKey = getApKey(req);

        if (getApplParms().containsKey(parmKey))
        {
            ApplParm ap = getApplParms().get(parmKey);
            String l_lang = "";

            if (req != null)
            {
                l_lang = getLang(req);
            }

            if (!l_lang.isEmpty())
            {
                ap.setLangCode(l_lang);
            }

            return ap;
        }
        else
        {
            ApplParm apMain = new ApplParm(getDbDriver(), getDbName(),
                    getUserDb(), getPassword(), getInitialCons(),
                    getMaxCons(), getTimeout());

            apMain.setReuseCons(getReuseCons());
            apMain.setMaxConnectionHits(getMaxConnectionHits());
            apMain.setConnectionLifeTime(getConnectionLifeTime());
            apMain.setPropertyFileName(getDbPropertyFile());

            if (req != null)
            {
                apMain.setLangCode(getLang(req));
            }

            getApplParms().put(parmKey,apMain);

            return apMain;
        }
    }
    
    /**
     * riempe l'oggetto passato con i parametri di input, senza suffisso
	 * 
	 * @param req HttpServletRequest richiesta
	 * @param obj Object oggetto da riempire
	 */
	protected void fillObject(HttpServletRequest req, Object obj) {
		fillObject(req, obj, 0);
	}

    /**
	 * riempe l'oggetto passato con i parametri e gli attributi di input
	 * 
	 * @param req HttpServletRequest richiesta
	 * @param obj Object oggetto da riempire
	 * @param index contatore x il suffisso del parametro
	 */
	protected void fillObject(HttpServletRequest req, Object obj, int index) {
		String parmName = "";
		String parmValue = "";
		Object objParmValue = null;
		String setMethodName = "";
		Object[] args = new Object[1];
		Class[] param = new Class[1];
		DbInterface bean = null;

		if (obj instanceof DBAdapter) {
			bean = (DbInterface)obj ;
		} 

		Vector<DescLangItem> vecDescLangItem = new Vector<DescLangItem>();
				
		for (Enumeration<String>  parms = req.getParameterNames(); parms.hasMoreElements();) {
			parmName = parms.nextElement();
			parmValue = req.getParameter(parmName);

			if (parmName.equals("lastUpdTmst") && parmValue.indexOf(".") > 0 && obj instanceof DBAdapter) {
				Timestamp t = new Timestamp(Long.parseLong(parmValue.substring(0, parmValue.indexOf("."))));
				t.setNanos(Integer.parseInt(parmValue.substring(parmValue.indexOf(".") + 1, parmValue.length())));
				((DBAdapter) obj).setLastUpdTmst(t);

				continue;
			} else if (obj instanceof DBAdapter  && bean.useDescLangTables()
					 && parmName.indexOf(UNDERSCORE_CHAR) > 0 
					 && parmName.indexOf(UNDERSCORE_CHAR) == parmName.length() - 3 ) {
					String campo = parmName.substring(0, parmName.indexOf(UNDERSCORE));
					String lang = parmName.substring(parmName.indexOf(UNDERSCORE) + 1);
					
					vecDescLangItem.add(new DescLangItem(campo, lang, parmValue));
	
					continue;
				
			}

			if (!(index == 0)) {
				if (parmName.endsWith(String.valueOf(index))) {
					parmName = parmName.substring(0, parmName.lastIndexOf(String.valueOf(index)));
				}
			}

			try {
				// prima cerco il field, poi il relativo set
				Field field = this.getField(obj, parmName);
				param[0] = field.getType();
				setMethodName = new StringBuilder("set").append(parmName.substring(0, 1).toUpperCase()).append(parmName.substring(1)).toString();

				Method mth = obj.getClass().getMethod(setMethodName, param);
				args = processParmValue(parmValue, field.getType(), this.getNf(), this.getDataFormat());
				mth.invoke(obj, args);
			} catch (NoSuchFieldException nsfe) {
				// campo in più della request
			} catch (NoSuchMethodException nsme) {
				// campo senza set
			} catch (Exception e) {
				handleDebug(e);
			}
		}

		for (Enumeration<String>  parms = req.getAttributeNames(); parms.hasMoreElements();) {
			parmName = parms.nextElement();
			objParmValue = req.getAttribute(parmName);

			if (parmName.equals("lastUpdTmst") && ((String) objParmValue).indexOf(".") > 0 && obj instanceof DBAdapter) {
				parmValue = (String) objParmValue;

				Timestamp t = new Timestamp(Long.parseLong(parmValue.substring(0, parmValue.indexOf("."))));
				t.setNanos(Integer.parseInt(parmValue.substring(parmValue.indexOf(".") + 1, parmValue.length())));
				((DBAdapter) obj).setLastUpdTmst(t);

				continue;
			} else if (obj instanceof DBAdapter &&  bean.useDescLangTables()
					&& parmName.indexOf(UNDERSCORE_CHAR) > 0
					&& parmName.indexOf(UNDERSCORE_CHAR) == parmName.length() - 3 ) {
					String campo = parmName.substring(0, parmName.indexOf(UNDERSCORE));
					String lang = parmName.substring(parmName.indexOf(UNDERSCORE) + 1);
					
					parmValue = (String)objParmValue;
					
					vecDescLangItem.add(new DescLangItem(campo, lang, parmValue));

					continue;
				}

			if (!(index == 0)) {
				if (parmName.endsWith(String.valueOf(index))) {
					parmName = parmName.substring(0, parmName.lastIndexOf(String.valueOf(index)));
				}
			}

			try {
				// prima cerco il field, poi il relativo set
				Field field = this.getField(obj, parmName);
				param[0] = field.getType();
				setMethodName = new StringBuilder("set").append(parmName.substring(0, 1).toUpperCase()).append(parmName.substring(1)).toString();

				Method mth = obj.getClass().getMethod(setMethodName, param);

				if (objParmValue instanceof String) {
					args = processParmValue((String) objParmValue, field.getType(), this.getNf(), this.getDataFormat());
				} else {
					args = processParmValue(objParmValue.toString(), field.getType(), this.getNf(), this.getDataFormat());
				}

				mth.invoke(obj, args);
			} catch (NoSuchFieldException nsfe) {
				// campo in più della request
			} catch (Exception e) {
				handleDebug(e);
			}
		}
		
		if (bean != null && vecDescLangItem.size()>0) {
			bean.setDescTxtLangValues(vecDescLangItem);

		}

	}

	/**
	 * ritorna l'ip del client: dall'header X-FORWARDED-FOR se presente,
	 * altrimenti l'indirizzo remoto
	 */
	public String getRequestIp(HttpServletRequest request) {

		String ipAddress = request.getHeader(X_FORWARDED_FOR);

		if (ipAddress == null) {
			ipAddress = request.getRemoteAddr();	
		}


		return ipAddress;
	}

	public String executeCommand(String command) {

		StringBuffer output = new StringBuffer();

		Process p;

		try {
			p = Runtime.getRuntime().exec(command);
			BufferedReader reader = 
	                      new BufferedReader(new InputStreamReader(p.getInputStream()));

	                  String line = "";			
			while ((line = reader.readLine())!= null) {
				output.append(line + "\n");
			}
			reader.close();
			p.waitFor();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return output.toString();

	}
	
	public ResParm isRequestFromCrawler(HttpServletRequest req) {
		String userAgent = req.getHeader(USER_AGENT);
		
		ResParm rp = new ResParm(false, userAgent);
		// confronto lo user agent con la lista dei crawler
		if (!StringUtils.isEmpty(userAgent)) {

			for (String ele : getCRAWLER_BOT_HS(this.getApFull())) {
				if (userAgent.toLowerCase().contains(ele)) {
					rp.setStatus(true);
					break ;
				}
			}
		}
			
		if (!rp.getStatus()) {
			System.out.println((new StringBuilder("isRequestFromCrawler: User Agent : ")).append(userAgent).toString());
		}
		return rp ;
	}

	private static synchronized HashSet<String> getCRAWLER_BOT_HS(ApplParmFull apFull) {
		if (CRAWLER_BOT_HS == null) {
			HashSet<String> hs = new HashSet<String>();
			StringTokenizer st = new StringTokenizer(apFull.getParm("CRAWLER_BOT_LIST").getTesto(),",");
			
			while (st.hasMoreTokens()) {
				String row = st.nextToken().toLowerCase();
				hs.add(row);
			}
			CRAWLER_BOT_HS = hs;
		}
		return CRAWLER_BOT_HS;
	}
    public final static void resetStaticVars(){
        CRAWLER_BOT_HS=null ;
    }
}
