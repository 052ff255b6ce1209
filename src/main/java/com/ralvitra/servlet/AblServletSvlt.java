/*
 * Abstract servlet base that turns the cmd and act request parameters into list, detail, save,
 * delete and upload operations on one DBAdapter bean and its CRAdapter search criteria, then
 * forwards to a JSP page. processRequest sends multipart requests to the upload handlers and all
 * others to processNoEncTypeRequest, which dispatches on cmd and, when nothing matches, calls a
 * public method named _ plus the cmd, found by reflection and cached in a static table. Page names
 * come from the bean class name plus suffixes stored in Access, and pages that Access marks as
 * generated are created on disk when missing. Search criteria live in the session under CR plus
 * the page name, so back and delete can restore the list. Subclasses supply the bean and criteria;
 * before and after hooks return a ResParm whose status gates the next step, and getLoginUserGrant
 * levels above 0, 2, 3 and 4 gate reading, changing, inserting or uploading, and deleting.
 */
package com.ralvitra.servlet;

import com.ralvitra.common.Access;
import com.ralvitra.common.JsonUploadFileResponse;
import com.ralvitra.common.JsonUploadImageResponse;
import com.ralvitra.common.Users;
import com.ralvitra.db.AddImgInterface;
import com.ralvitra.db.CRAdapter;
import com.ralvitra.db.ColumnDescriptor;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.DBAdapterSaveResponse;
import com.ralvitra.db.ResParm;
import com.ralvitra.jsp.Ab;
import com.ralvitra.util.AbMessages;
import com.ralvitra.util.ReturnItem;
import com.ralvitra.util.ScaleImage;
import com.ralvitra.util.SitemapI;
import com.ralvitra.util.Vectumerator;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.sql.Types;
import java.util.Base64;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.servlet.ServletFileUpload;

public abstract class AblServletSvlt extends AcServlet {
	private static final long serialVersionUID = 1234567890L;
	/**
	 * Cache of reflective command handlers shared by every subclass, keyed by the class's toString
	 * plus _ and the raw cmd, for example "class pkg.ItemServlet_loadImg". Only successful lookups
	 * are stored, so a cmd with no matching method is looked up again on every request.
	 */
	private static Hashtable<String, Method> otherCmdMethods = new Hashtable();

	/**
	 * Act values are compared with getAct(req). Several tests use startsWith, so ACT_SAVE also
	 * covers saveJson and ACT_DEL also covers delCR.
	 */
	protected static final String ACT_DELCR = "delCR";
	public static final String ACT_GESTIONE_RIGA = "row";
	public static final String ACT_NI = "ni";
	public static final String ACT_REFRESH = "refresh";
	public static final String ACT_SAVE = "save";
	public static final String ACT_SEARCH_WINDOW = "sw";
	protected static final String ACT_DEL = "del";
	public static final String ACT_BACK = "back";
	public static final String ACT_SAVE_JSON = "saveJson";

	/**
	 * processNoEncTypeRequest lowercases the cmd before comparing, so only lowercase constants can
	 * match there; buildSM is compared against the raw cmd instead. CMD_ASQ is tested with
	 * startsWith, so asqcr and asqws also reach sqlActions through that first test.
	 */
	public static final String CMD_ASQ = "asq";
	public static final String CMD_ASQCR = "asqcr";
	public static final String CMD_MAIL = "mail";
	public static final String CMD_VIEW = "view";
	public static final String CMD_SHOW_STATS = "_SH_STAT";
	public static final String CMD_NI = "ni";
	public static final String CMD_PRINT = "print";
	public static final String CMD_REFRESH = "refresh";
	public static final String CMD_SEARCH = "search";
	public static final String CMD_BUILD_SITEMAP = "buildSM";
	public static final String CMD_MD = "md";
	public static final String CMD_SET_CHANGE_LOG = "setChangeLog";
	public static final String CMD_GR = "gr";
	public static final String CMD_GR_ADMIN = "grAdmin";
	public static final String CMD_INIT_PWD = "initPwd";
	public static final String CMD_RESET_ALL = "_RST_ALL";
	public static final String CMD_RESET_BUNDLE = "_RST_BUNDLE";
	public static final String CMD_ELAB = "elab";
	public static final String CMD_INIT = "init";
	public static final String CMD_SEND_TEST_EMAIL = "_TEST_MAIL";
	public static final String CMD_ASQWS = "asqws";

	public static final String ATTR_NEXT_FIELD = "nextField";
	public static final String ATTR_READONLY = "readonly";
	public static final String ATTR_CURRENT_TAB = "currentTab";
	public static final String ATTR_CURRENT_FOCUS = "currentFocus";
	public static final String ATTR_LIST = "list";
	public static final String ATTR_RETURN_ITEM = "RI";
	public static final String ATTR_CR = "CR";
	public static final String ATTR_DIV_LIST = "divList";
	public static final String ATTR_ENC_TYPE = "encType";
	/**
	 * A request parameter sw equal to 1 selects the E page in getBeanPageName and, for simple
	 * servlets, makes save and showBean redisplay the record instead of running a search.
	 */
	public static final String ATTR_SW = "sw";
	public static final String ATTR_FILE_NAME = "fileName";
	/**
	 * Literal form attribute put into the request as encType by callJsp whenever
	 * isLoadImageServlet returns true.
	 */
	public static final String ATTR_ENC_TYPE_VALUE = "enctype=\"multipart/form-data\"";
	/**
	 * Request parameter giving how many image slots the record has; the image methods loop from 1
	 * up to this value inclusive.
	 */
	public static final String ATTR_TOT_IMG_NUMBER = "totImgNumber";
	protected static final String HEADER_MULTIPART = "multipart/form-data";
	protected static final String HEADER_REFERER = "referer";
	protected static final String HEADER_POST = "POST";
	protected static final String HEADER_GET = "GET";

	/**
	 * Default folder returned by getAttachPath when the PATH_IMG_ART parameter text is empty.
	 */
	public static final String STD_IMG_PATH = "_img/";

	/**
	 * Request attribute with the current record id: the bean id after a save or show, the restored
	 * CR id in search, and the string 0 after a delete.
	 */
	protected static final String _ID = "_id";

	public static final String CURRENT_LANG = "currentLang";

	/**
	 * Request attribute set in processNoEncTypeRequest to the bean's id field name, whenever
	 * getBean returns a bean.
	 */
	private static final String _ID_NAME = "_id_name";

	public AblServletSvlt() {

	}

	/**
	 * Hook read by showBean after the bean is loaded: a non-empty return is treated as a
	 * servlet-context path and the request is forwarded there, skipping READ_OK,
	 * fillComboAfterDetail and the normal page. The default empty string keeps the normal flow.
	 */
	protected String newDispathcerAfterShowBean(DBAdapter beanA,
			HttpServletRequest req, HttpServletResponse res) {
		return "";
	}

	/**
	 * Hook run by sqlActions only after a successful delete; its result is appended to the delete
	 * result, and a false status suppresses DELETE_OK and actionsAfterDelete.
	 */
	protected ResParm afterDelete(DBAdapter beanA, HttpServletRequest req,
			HttpServletResponse res) {
		return new ResParm(true, "");
	}

	/**
	 * Runs after a delete succeeds: records search as the cmd request attribute and reruns search.
	 * Because act is still del, search reloads the criteria kept in session instead of reading
	 * fresh ones from the request.
	 */
	protected void actionsAfterDelete(HttpServletRequest req,
			HttpServletResponse res) {
		req.setAttribute("cmd", CMD_SEARCH);
		search(req, res);

	}

	/**
	 * Hook run before bean.delete(); a false status skips the delete and sqlActions shows its
	 * message on the record page.
	 */
	protected ResParm beforeDelete(HttpServletRequest req,
			HttpServletResponse res) {
		return new ResParm(true, "");
	}

	/**
	 * Hook run before bean.save(); a false status skips the save, and the bean with the submitted
	 * values is redisplayed with the message through forceMessage.
	 */
	protected ResParm beforeSave(DBAdapter beanA, HttpServletRequest req,
			HttpServletResponse res) {
		return new ResParm(true, "");
	}

	/**
	 * Hook run by search before any query; a false status sends its message and calls the page
	 * without filling the list. searchAjSt calls it but ignores the result.
	 */
	protected ResParm beforeSearch(HttpServletRequest req,
			HttpServletResponse res) {
		return new ResParm(true, "");
	}

	/**
	 * Hook run first in newRecord, before the detail page name is computed.
	 */
	protected void prepareNewRecord(HttpServletRequest req,
			HttpServletResponse res) {

	}

	/**
	 * Chooses the page to forward to: the primary detail page for simple servlets, otherwise the
	 * CR list page. Both lookups may create the JSP file on disk when Access marks the page as
	 * generated and it does not exist yet.
	 */
	protected void callJsp(HttpServletRequest req, HttpServletResponse res) {
		if (isSimpleServlet(req))
			setJspPageRelative(getBeanPrimaryPageName(req), req);
		else
			setJspPageRelative(getBeanCRPageName(req), req);
		if (isLoadImageServlet()) {
			req.setAttribute(AblServletSvlt.ATTR_ENC_TYPE,
					AblServletSvlt.ATTR_ENC_TYPE_VALUE);
		}
		RequestDispatcher rd;

		try {

			// Runs before getJspPage is read, so the path forwarded to is the one in place after
			// this call.
			checkLangJspPage(req);

			rd = getServletContext().getRequestDispatcher(getJspPage(req));
			rd.forward(req, res);
		} catch (Exception e) {
			StringBuilder msg = new StringBuilder();
			if (e.getCause() != null) {
				msg.append("Causa:\n");
				msg.append(e.getCause().getMessage());
				msg.append("\n");
			}
			msg.append(e.getMessage());
			handleDebug(e, LOG_LVL_ERROR);
			forceMessage(req, getJspPage(req));
			req.setAttribute("errorMsg", msg.toString());
			rd = getServletContext().getRequestDispatcher("/admin/config/error.jsp");
			try {
				rd.forward(req, res);
			} catch (Exception e1) {
				/* Non devo fare niente */
			}

		}

	}

	protected abstract void fillComboAfterDetail(DBAdapter bean,
			HttpServletRequest req, HttpServletResponse res);

	/**
	 * Request attribute holding the bean: secondary window servlets use bean2 so their record sits
	 * beside the main one in the same request. showBean, getBeanByRequest and sqlActions read and
	 * write the bean through this name.
	 */
	protected String getBEANAttribute(HttpServletRequest req) {
		if (isSecondaryWindowServlet(req))
			return "bean2";
		return "bean";
	}

	/**
	 * @param req
	 *            HttpServletRequest
	 * @return String
	 */
	protected String getCRAttribute(HttpServletRequest req) {
		return AblServletSvlt.ATTR_CR;
	}

	protected abstract void fillComboAfterSearch(CRAdapter CR,
			HttpServletRequest req, HttpServletResponse res);

	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
		callJsp(req, res);
	}

	/**
	 * @param req
	 *            HttpServletRequest
	 * @return DBAdapter
	 */
	protected abstract DBAdapter getBean(HttpServletRequest req);

	protected abstract CRAdapter getBeanCR(HttpServletRequest req);

	/**
	 * @param req
	 *            HttpServletRequest
	 * @return String
	 */
	protected String getBeanName(HttpServletRequest req) {
		// Derives the bean name from the bean's class: the simple name after the last dot with its
		// first letter lowercased, so pkg.OrderLine gives orderLine. getBean must return a bean or
		// this throws NullPointerException.
		String temp = getBean(req).getClass().getName();
		temp = temp.substring(temp.lastIndexOf(".") + 1, temp.length());
		temp = temp.substring(0, 1).toLowerCase()
				+ temp.substring(1, temp.length());
		return temp;
	}

	/**
	 * Recupera il nome completo della pagina del detail del Bean
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @return String
	 */
	protected String getBeanPageName(HttpServletRequest req) {
		// Looks up the Access record whose key is the table form of the bean name, then appends
		// the suffix that fits the request. With sw=1 the page is name plus suffixE plus E, or
		// name plus E when suffixE is empty; with cmd search it is name plus suffixCR; otherwise
		// name plus suffixPD. For orderLine with suffixE X and sw=1 the result is orderLineXE.
		String temp = getBeanName(req);
		Access access = new Access(getApFull(req));
		access.findByPrimaryKey(Access.convertFieldToTableName(temp));

		if (getRequestParameter(req, AblServletSvlt.ATTR_SW).equals("1")) {
			if (!access.getSuffissoE().isEmpty())
				return temp + access.getSuffissoE() + "E";
			else
				return temp + "E";
		} else if (getCmd(req).equals(AblServletSvlt.CMD_SEARCH)) {
			if (!access.getSuffissoCR().isEmpty())
				return temp + access.getSuffissoCR();
			else
				return temp;
		} else {
			if (!access.getSuffissoPD().isEmpty())
				return temp + access.getSuffissoPD();
			else
				return temp;

		}
	}

	/**
	 * Recupera il nome completo della pagina CR(Result Set) del Bean
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @return String
	 */
	protected String getBeanCRPageName(HttpServletRequest req) {
		// Adds the list page file name to getBeanPageName. The Access lookup here is keyed by that
		// page name, suffix included, not by the bean name. With flgAutoCR 0 the result is page
		// plus CR.jsp and no file is checked, for example orderLineCR.jsp; with flgAutoCR 1 the
		// name comes from Access and the file is created if missing.
		String beanPageName = getBeanPageName(req);
		Access access = new Access(getApFull(req));
		access.findByPrimaryKey(Access.convertFieldToTableName(beanPageName));

		if (access.getFlgAutoCR() == 1)
			beanPageName = access.getBeanAutoCRJspPage();
		else {
			beanPageName = beanPageName + "CR.jsp";
			return beanPageName;
		}

		String absPage = req.getServletPath();
		// Keeps the servlet path up to and including its last slash, so /admin/orderLine becomes
		// /admin/ and the generated page is looked for next to the servlet under getDocBase.
		absPage = absPage.substring(0, absPage.lastIndexOf('/') + 1)
				+ beanPageName;

		File beanCRPage = new File(getDocBase() + absPage);

		if (!beanCRPage.exists()) {
			if (isSimpleServlet(req))
				access.creaSimpleDetailJspPage();
			else
				access.creaCRJspPage();
		}

		return beanPageName;
	}

	/**
	 * Recupera il nome completo della pagina D(detail) del Bean
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @return String
	 */
	protected String getBeanPrimaryPageName(HttpServletRequest req) {
		// Same pattern as getBeanCRPageName for the detail page: page plus .jsp when flgAutoPD is
		// 0, otherwise the Access page, created when missing. The existence check here uses the
		// servlet path stored in Access, not the request's.
		String beanPageName = getBeanPageName(req);
		Access access = new Access(getApFull(req));
		access.findByPrimaryKey(Access.convertFieldToTableName(beanPageName));

		if (access.getFlgAutoPD() == 1) {
			beanPageName = access.getBeanAutoPrimaryJspPage();
		} else {
			beanPageName = beanPageName + ".jsp";
			return beanPageName;
		}

		String primaryDetailJspFile = getDocBase() + access.getServletPath()
				+ beanPageName;

		File jspFile = new File(primaryDetailJspFile);

		if (!jspFile.exists()) {
			if (isSimpleServlet(req))
				access.creaSimpleDetailJspPage();
			else
				access.creaPrimaryDetailJspPage();
		}

		return beanPageName;
	}

	/**
	 * Name of the page that answers searchAjSt: page plus AjST.jsp when flgAutoAJST is 0. When it
	 * is 1 the name is taken from getBeanAutoPrimaryJspPage and, if that file is missing beside
	 * the servlet, creaCRJspPage is called.
	 */
	protected String getBeanAjstPageName(HttpServletRequest req) {
		String beanPageName = getBeanPageName(req);
		Access access = new Access(getApFull(req));
		access.findByPrimaryKey(Access.convertFieldToTableName(beanPageName));
		if (access.getFlgAutoAJST() == 1)
			beanPageName = access.getBeanAutoPrimaryJspPage();
		else {
			beanPageName = beanPageName + "AjST.jsp";
			return beanPageName;
		}

		String absPage = req.getServletPath();
		absPage = absPage.substring(0, absPage.lastIndexOf('/') + 1)
				+ beanPageName;
		System.out.println(absPage);

		File beanAjstPage = new File(getDocBase() + absPage);

		if (!beanAjstPage.exists()) {
			access.creaCRJspPage();
		}

		return beanPageName;
	}

	/**
	 * Returns the primary key column name, or an empty string when the bean has no primary key
	 * descriptor; callers then read the id from a parameter with that name.
	 */
	protected final String getPKBeanName(HttpServletRequest req) {
		ColumnDescriptor cd = getBean(req).getPrimaryKeyDescriptor();
		if (cd == null)
			return "";
		return cd.getColumnName();
	}

	/**
	 * Restituisce l'attributo all'interno del quale viene l'elenco del CR
	 * dell'oggetto
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @return String
	 */
	protected final String getATTR_CRBEAN(HttpServletRequest req) {
		return getCRAttribute(req) + getBeanPageName(req);
	}

	/**
	 * Only a key of JDBC type INTEGER counts as numeric; any other type, BIGINT included, makes
	 * callers read the id as a string.
	 */
	protected final boolean isPkBeanLong(HttpServletRequest req) {
		ColumnDescriptor cd = getBean(req).getPrimaryKeyDescriptor();
		if (cd == null)
			return false;
		if (cd.getDataType() == Types.INTEGER)
			return true;
		else
			return false;
	}

	/**
	 * Subclasses return true for servlets that show list and detail on one page; that changes
	 * which page callJsp picks and makes save, delete and show redo a search.
	 */
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return false;
	}

	/**
	 * When true, the bean is kept under bean2 instead of bean.
	 */
	protected boolean isSecondaryWindowServlet(HttpServletRequest req) {
		return false;
	}

	protected void mail(HttpServletRequest req, HttpServletResponse res) {
		callJsp(req, res);
	}

	/**
	 * Default for multipart requests on servlets that are not load-image servlets: the same upload
	 * handling as load-image servlets.
	 */
	protected void manageMultipartRequest(HttpServletRequest req,
			HttpServletResponse res) {
		manageImgFileMultipartRequest(req, res);
	}

	/**
	 * Prepares an empty record form: the prepareNewRecord hook runs first, then the detail page is
	 * set and the RI parameter is wrapped in a ReturnItem for the page.
	 */
	protected void newRecord(HttpServletRequest req, HttpServletResponse res) {
		prepareNewRecord(req, res);
		setJspPageRelative(getBeanPrimaryPageName(req), req);
		req.setAttribute(AblServletSvlt.ATTR_RETURN_ITEM, new ReturnItem(req
				.getParameter(AblServletSvlt.ATTR_RETURN_ITEM)));
		callJsp(req, res);
	}

	/**
	 * Fallback for an empty cmd or one no handler matched: only forwards to the page.
	 */
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		callJsp(req, res);
	}

	protected void print(HttpServletRequest req, HttpServletResponse res) {
		callJsp(req, res);
	}

	/**
	 * Entry point for every request. The test passes for GET, for POST, and for any other method
	 * that carries a referer header; other requests get no response from here. Multipart bodies,
	 * detected by Commons FileUpload, go to the upload handler, whose default calls
	 * processNoEncTypeRequest after parsing. Exceptions are only logged.
	 */
	@Override
	protected void processRequest(HttpServletRequest req, HttpServletResponse res) {
		try {
			boolean isMultipart = ServletFileUpload.isMultipartContent(req);
			if (req.getMethod().toUpperCase().equals(HEADER_GET)
					|| req.getMethod().toUpperCase().equals(HEADER_POST)
					|| req.getHeader(HEADER_REFERER) != null) {

				if (isMultipart) {
					if (isLoadImageServlet())
						manageImgFileMultipartRequest(req, res);
					else
						manageMultipartRequest(req, res);
				} else {
					processNoEncTypeRequest(req, res);
				}

			}
		} catch (Exception e) {
			handleDebug(e);
		}
	}

	protected void processNoEncTypeRequest(HttpServletRequest req,
			HttpServletResponse res) {
		try {

			if (getBean(req) != null)
				req.setAttribute(_ID_NAME, getBean(req).get_IdName());
			// The cmd is lowercased once for every test except buildSM. Order matters: the
			// startsWith asq test comes before the asqcr equality, and the CMD_AJ_SEARCH_TEXT
			// equality comes before the generic aj prefix, so that command reaches searchAjSt
			// rather than ajaxActions.
			String cmd = getCmd(req).toLowerCase();
			if (cmd.isEmpty()) {
				otherCommands(req, res);
			} else if (cmd.equals(CMD_REFRESH)) {
				refresh(req, res);
			} else if (cmd.equals(CMD_NI)) {
				newRecord(req, res);
			} else if (cmd.startsWith(CMD_ASQ)) {
				sqlActions(req, res);
			} else if (cmd.equals(CMD_ASQCR)) {
				sqlActions(req, res);
			} else if (cmd.equals(CMD_MD)) {
				showBean(req, res);
			} else if (cmd.equals(CMD_GR)) {
				addRows(req, res);
			} else if (cmd.equals(CMD_SEARCH)) {
				search(req, res);
			} else if (cmd.equals(CMD_AJ_SEARCH_TEXT)) {
				searchAjSt(req, res);
			} else if (cmd.startsWith("aj")) {
				ajaxActions(req, res);
			} else if (cmd.equals(CMD_PRINT)) {
				print(req, res);
			} else if (cmd.equals(CMD_MAIL)) {
				mail(req, res);
			} else if (cmd.equals(CMD_ELAB)) {
				elab(req, res);
			} else if (cmd.equals(CMD_VIEW)) {
				view(req, res);
			} else if (getCmd(req).equals(AblServletSvlt.CMD_BUILD_SITEMAP)) {
				buildSitemap(req, res);
			} else if (!callCmdMethod(req, res)) {
				otherCommands(req, res);
			}
		} catch (Exception e) {
			handleDebug(e, LOG_LVL_FATAL);

		}
	}

	protected void refresh(HttpServletRequest req, HttpServletResponse res) {
		callJsp(req, res);
	}

	/**
	 * search Esegue una ricerca in base all'important CR dell'oggeto gestito
	 * dalla servlet
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @param res
	 *            HttpServletResponse
	 */
	protected void search(HttpServletRequest req, HttpServletResponse res) {
		CRAdapter CR;
		DBAdapter bean;
		int pageRow;

		try {

			// Requires a read grant above 0 on the bean's table. The criteria object is built from
			// the request, or on back and delete restored from the session key CR plus page name,
			// then stored in both request and session so a later back or delete finds it. The list
			// comes from the bean's public findByCR(CR type, int, int), looked up by reflection; a
			// missing method throws and is only logged, so no page is sent.
			bean = getBean(req);

			if (getLoginUserGrant(req, bean.getTableBeanName()) > 0) {

				ResParm rp = beforeSearch(req, res);

				if (rp.getStatus()) {

					CR = getBeanCR(req);

					// The empty statement is the skip branch: request values are copied into the
					// fresh CR except on a non-simple servlet handling a delete, any save, or a
					// back; in those cases the CR is filled below only if it is restored.
					if (!isSimpleServlet(req)
							&& (getAct(req).equals(ACT_DEL)
									|| getAct(req).startsWith(ACT_SAVE)
									|| getBackRequest(req).equals(
											getACT_BACK())))
						;
					else
						fillObject(req, CR);

					// getBackRequest equals getACT_BACK only when act is exactly back: for class
					// pkg.ItemServlet both give back_pkg.ItemServlet, while any other act gives an
					// empty string. On back or del the session CR is reused, or a new one when
					// absent, its id is set from the parameter named by the bean id field, it is
					// refilled from the request except on delete, its report flag is cleared, and
					// act2 back resets it to page 1.
					if (getBackRequest(req).equals(getACT_BACK())
							|| getAct(req).equals(ACT_DEL)) {

						CR = (CRAdapter) req.getSession().getAttribute(
								getATTR_CRBEAN(req));

						if (CR == null) {

							CR = getBeanCR(req);

						}

						CR.set_id(getRequestParameter(req, bean.get_IdName()));

						req.setAttribute(AblServletSvlt._ID, CR.get_id());

						if (!getAct(req).startsWith(ACT_DEL)) {

							fillObject(req, CR);

						}

						CR.setFlgReport("");

						if (getAct2(req).equals(ACT_BACK))
							CR.setPageNumber(1);

					}

					// The page size goes to findByCR together with the CR's current page number.
					pageRow = getPageRow(req);

					// Search-window mode points at the page name plus F.jsp and passes the
					// caller's RI parameter on as a ReturnItem.
					if (getAct(req).equals(AblServletSvlt.ACT_SEARCH_WINDOW)) {

						setJspPageRelative(getBeanPageName(req) + "F.jsp", req);

						req.setAttribute(AblServletSvlt.ATTR_RETURN_ITEM,
								new ReturnItem(req
										.getParameter(AblServletSvlt.ATTR_RETURN_ITEM)));

					}

					req.setAttribute(getCRAttribute(req), CR);

					req.getSession().setAttribute(getATTR_CRBEAN(req), CR);

					Class[] param = { getBeanCR(req).getClass(), int.class,
							int.class };

					Method findByCRMth = bean.getClass().getMethod("findByCR",
							param);

					// A non-empty report flag calls findByCR with page 0 and size 0 instead of the
					// current page and page size.
					if (CR.getFlgReport().equals("")) {

						Object[] args = new Object[] { CR,
								new Integer(CR.getPageNumber()),
								new Integer(pageRow) };

						req.setAttribute(AblServletSvlt.ATTR_LIST,
								findByCRMth.invoke(bean, args));

					} else {

						Object[] args = new Object[] { CR, new Integer(0),
								new Integer(0) };

						req.setAttribute(AblServletSvlt.ATTR_LIST,
								findByCRMth.invoke(bean, args));

					}

					// For a simple servlet and a raw cmd of exactly asq, the bean is also exposed
					// under bean, with the language taken from the currentLang parameter.
					if (isSimpleServlet(req) && getCmd(req).equals(CMD_ASQ)) {

						bean.setCurrentLang(getRequestParameter(req,
								CURRENT_LANG));
						req.setAttribute("bean", bean);
					}

					sendMessage(req, AbMessages.getMessage(getLocale(req),
							AbMessages.SEARCH_OK));

					fillComboAfterSearch(CR, req, res);

					callJsp(req, res);

				} else {

					sendMessage(req, rp.getMsg());

					callJsp(req, res);
				}
			} else {

				sendGrantMessage(req, AbMessages.getMessage(getLocale(req),
						AbMessages.GRANT_NO_R));

				callJsp(req, res);

			}

		} catch (Exception e) {

			handleDebug(e, LOG_LVL_FATAL);

		}

	}

	protected void elab(HttpServletRequest req, HttpServletResponse res) {
		search(req, res);
	}

	/**
	 * Shows one record. The id comes from the bean already in the request when another step put it
	 * there, as sqlActions does after a save, otherwise from the parameter named by the primary
	 * key, as a Long for INTEGER keys. Without refresh, on a non-simple servlet, an id of 0 or an
	 * empty string logs READ_FAIL and opens a new record form instead. Otherwise, once the read
	 * grant and the beforeShowBean hook allow it, the bean is loaded unless already present,
	 * marked readonly when its state is ST_EDIT, and sent to the page.
	 */
	protected void showBean(HttpServletRequest req, HttpServletResponse res) {
		DBAdapter bean = getBean(req);
		CRAdapter CR;
		Object l_id;
		String pk = getPKBeanName(req);

		if (req.getAttribute(getBEANAttribute(req)) == null) {
			if (isPkBeanLong(req))
				l_id = Long.valueOf(getRequestLongParameter(req, pk));
			else
				l_id = getRequestParameter(req, pk);
		} else {
			bean = (DBAdapter) req.getAttribute(getBEANAttribute(req));
			l_id = bean.get_Id();
		}

		if (!getAct(req).startsWith(ACT_REFRESH)
				&& !isSimpleServlet(req)
				&& ((l_id instanceof Long && ((Long) l_id).longValue() == 0) || (l_id instanceof String && ((String) l_id)
						.isEmpty()))) {
			/* Senza chiave primaria prepara un nuovo record */
			handleDebug(
					AbMessages.getMessage(getLocale(req), AbMessages.READ_FAIL)
							+ " no primary key finded",
					2);
			sendMessage(req,
					AbMessages.getMessage(getLocale(req), AbMessages.READ_FAIL));

			newRecord(req, res);

		} else {

			// Records the shown id on the criteria kept in session; it stays there until search
			// sets it again.
			CR = (CRAdapter) req.getSession().getAttribute(
					getATTR_CRBEAN(req));

			if (CR != null) {
				CR.set_id(l_id.toString());
				req.getSession().setAttribute(getATTR_CRBEAN(req), CR);
			}

			try {

				if (getLoginUserGrant(req, bean.getTableBeanName()) > 0) {

					ResParm rp1 = beforeShowBean(req, res);

					if (rp1.getStatus()) {
						if (req.getAttribute(getBEANAttribute(req)) == null) {

							bean.findByPrimaryKey(l_id);

							if (bean.getDBState() == DBAdapter.ST_EDIT)
								req.setAttribute(AblServletSvlt.ATTR_READONLY,
										AblServletSvlt.ATTR_READONLY);
							bean.setCurrentTab(getRequestParameter(req,
									AblServletSvlt.ATTR_CURRENT_TAB));
							bean.setCurrentFocus(getRequestParameter(req,
									AblServletSvlt.ATTR_CURRENT_FOCUS));
							req.setAttribute(getBEANAttribute(req), bean);
						}

						req.setAttribute(_ID, bean.get_Id());

						if (!getRequestParameter(req, CURRENT_LANG).equals("")) {
							bean.setCurrentLang(getRequestParameter(req,
									CURRENT_LANG));
						}

						// On refresh the loaded bean is overlaid with the submitted request
						// values, so they replace the stored ones on the page without saving.
						if (getAct(req).startsWith(ACT_REFRESH)) {
							fillObject(req, bean);
							req.setAttribute(getBEANAttribute(req), bean);
						} else {
							req.setAttribute(getBEANAttribute(req), bean);
						}

						String newDispatcher = "";

						newDispatcher = newDispathcerAfterShowBean(bean, req,
								res);

						if (!newDispatcher.isEmpty()) {

							RequestDispatcher rd = getServletContext()
									.getRequestDispatcher(newDispatcher);
							rd.forward(req, res);

						} else {

							sendMessage(req,
									AbMessages
											.getMessage(getLocale(req), AbMessages.READ_OK));

							setJspPageRelative(getBeanPrimaryPageName(req), req);

							req.setAttribute(
									AblServletSvlt.ATTR_RETURN_ITEM,
									new ReturnItem(
											req.getParameter(AblServletSvlt.ATTR_RETURN_ITEM)));

							fillComboAfterDetail(bean, req, res);

							// A simple servlet outside sw=1 shows the record through a full
							// search, so the list and the bean are sent together; otherwise only
							// the detail page is called.
							if (isSimpleServlet(req)
									&& getRequestLongParameter(req,
											AblServletSvlt.ATTR_SW) != 1)
								search(req, res);
							else
								callJsp(req, res);
						}
					} else {
						sendMessage(req, rp1.getMsg());
						callJsp(req, res);
					}
				} else {

					sendGrantMessage(req, AbMessages.getMessage(
							getLocale(req), AbMessages.GRANT_NO_R));

					setJspPageRelative(getBeanPageName(req) + ".jsp", req);

					callJsp(req, res);

				}

			} catch (Exception e) {

				// Any failure after the grant check, including a failed forward to a hook's
				// dispatcher path, is only logged and no page is sent from here.
				handleDebug(
						AbMessages.getMessage(getLocale(req), AbMessages.READ_FAIL),
						2);

				handleDebug(e, LOG_LVL_ERROR);

			}
		}
	}

	/**
	 * Returns the bean for the request without forwarding: the one already stored under the bean
	 * attribute, or one loaded by primary key and stored there. Returns null when the user lacks
	 * read grant, and the bean as it stands, possibly unloaded, when loading throws.
	 */
	protected DBAdapter getBeanByRequest(HttpServletRequest req,
			HttpServletResponse res) {

		DBAdapter bean = getBean(req);
		Object l_id;
		String pk = getPKBeanName(req);

		if (isPkBeanLong(req))
			l_id = Long.valueOf(getRequestLongParameter(req, pk));
		else
			l_id = getRequestParameter(req, pk);

		try {
			if (getLoginUserGrant(req, bean.getTableBeanName()) > 0) {
				if (req.getAttribute(getBEANAttribute(req)) == null) {
					bean.findByPrimaryKey(l_id);

					req.setAttribute(getBEANAttribute(req), bean);
					return bean;
				} else if (req.getAttribute(getBEANAttribute(req)) != null) {
					bean = (DBAdapter) req.getAttribute(getBEANAttribute(req));
					return bean;
				} else {

					handleDebug(
							AbMessages.getMessage(getLocale(req), AbMessages.READ_FAIL)
									+ " no primary key founded",
							2);
					sendMessage(
							req,
							AbMessages.getMessage(getLocale(req), AbMessages.READ_FAIL));
					return bean;
				}
			} else {
				sendGrantMessage(req, AbMessages.getMessage(getLocale(req),
						AbMessages.GRANT_NO_R));
				return null;
			}
		} catch (Exception e) {
			handleDebug(AbMessages.getMessage(getLocale(req), AbMessages.READ_FAIL),
					LOG_LVL_ERROR);
			handleDebug(e, LOG_LVL_ERROR);
			return bean;
		}

	}

	/**
	 * Runs save and delete. The user needs grant 2 or more; the record is first loaded by primary
	 * key, then for save the request values are copied over it, and a bean whose state is then not
	 * ST_EDIT also needs grant 3. Deleting needs grant 4. Below grant 2 a JSON call gets a failed
	 * DBAdapterSaveResponse, with a session-expired note when the user is not logged in, and other
	 * calls see the record page.
	 */
	protected void sqlActions(HttpServletRequest req, HttpServletResponse res) {
		DBAdapter bean = getBean(req);
		Object l_id;
		ResParm rp, rp3;
		String pk = getPKBeanName(req);
		if (isPkBeanLong(req))
			l_id = Long.valueOf(getRequestLongParameter(req, pk));
		else
			l_id = getRequestParameter(req, pk);
		try {
			if (getLoginUserGrant(req, bean.getTableBeanName()) >= 2) {

				bean.findByPrimaryKey(l_id);

				if (getAct(req).startsWith(ACT_SAVE)
						|| getAct(req).equals(ACT_NI)) {

					fillObject(req, bean);

					if (bean.getDBState() != DBAdapter.ST_EDIT
							&& getLoginUserGrant(req, bean.getTableBeanName()) < 3) {

						sendGrantMessage(req, AbMessages.getMessage(
								getLocale(req), AbMessages.GRANT_NO_RW));
						showBean(req, res);

					} else {

						// Each later step runs only while the status is still true: hook, save,
						// image file moves on load-image servlets, then afterSave. _id is set from
						// the bean whether or not the save worked.
						rp = beforeSave(bean, req, res);

						if (rp.getStatus()) {
							rp.append(bean.save());
						}

						req.setAttribute(_ID, bean.get_Id());

						if (rp.getStatus()) {

							if (isLoadImageServlet()) {

								rp.append(afterImgFileSave(bean, req, res));

							}

							rp.append(afterSave(bean, req, res));

							if (rp.getStatus()) {

								sendMessage(
										req,
										AbMessages.getMessage(getLocale(req),
												AbMessages.SAVE_OK) + rp.getInfoMsg());

								// Act ni saves and then opens an empty form straight away,
								// returning so no further page is sent.
								if (getAct(req).equals(ACT_NI)) {
									newRecord(req, res);
									return;
								}

								// The saved bean is put in the request so showBean displays it
								// without reading the database again; simple servlets outside sw=1
								// skip this and go to search.
								if (!isSimpleServlet(req)
										|| getRequestLongParameter(req,
												AblServletSvlt.ATTR_SW) == 1)
									req.setAttribute(getBEANAttribute(req), bean);

							}

						} else {

							// On failure the message is forced and the bean, still carrying the
							// submitted values, is kept so the form is shown as submitted.
							forceMessage(req, rp.getMsg() + rp.getInfoMsg());
							req.setAttribute(getBEANAttribute(req), bean);
						}

						if (isSimpleServlet(req)
								&& getRequestLongParameter(req,
										AblServletSvlt.ATTR_SW) != 1)
							search(req, res);
						else if (getAct(req).equals(ACT_SAVE_JSON)) {

							// saveJson answers with a JSON DBAdapterSaveResponse carrying id,
							// update time and info, the formatted msg and grantMsg attributes, and
							// the final status, instead of a page.
							DBAdapterSaveResponse dbRes = new DBAdapterSaveResponse(
									bean.get_Id(), bean.getLastUpdTmstString(),
									bean.getLastUpdInfo(), Ab
											.formatBeanMsg((String) req
													.getAttribute("msg"), (String) req
													.getAttribute("grantMsg")), rp
											.getStatus());
							Gson gson = new Gson();
							sendHtmlMsgResponse(req, res, gson.toJson(dbRes));
						} else
							showBean(req, res);

					}
				} else if (getAct(req).startsWith(ACT_DEL)) {

					// Delete path for any act starting with del. With grant 4 the hook and delete
					// run; on success _id and the attribute named after the id field are set to
					// zero, afterDelete runs and actionsAfterDelete returns to the list. A failed
					// hook or delete redisplays the record with the message.
					if (getLoginUserGrant(req, bean.getTableBeanName()) >= 4) {

						rp3 = beforeDelete(req, res);

						if (rp3.getStatus())
							rp3.append(bean.delete());

						req.setAttribute(_ID, "0");

						if (rp3.getStatus()) {
							req.setAttribute(bean.get_IdName(), 0);

							rp3.append(afterDelete(bean, req, res));

							if (rp3.getStatus()) {

								sendMessage(
										req,
										AbMessages.getMessage(getLocale(req),
												AbMessages.DELETE_OK) + rp3.getInfoMsg());

								if (isSimpleServlet(req))
									actionsAfterDelete(req, res);
								else
									actionsAfterDelete(req, res);
							}
						} else {
							forceMessage(req, rp3.getMsg());
							showBean(req, res);
						}
					} else {
						sendGrantMessage(req, AbMessages.getMessage(
								getLocale(req), AbMessages.GRANT_NO_RWD));
						showBean(req, res);
					}
				}
			} else {
				sendGrantMessage(req, AbMessages.getMessage(getLocale(req),
						AbMessages.GRANT_NO_RM));

				if (getCallType(req).equals(CALL_TYPE_JSON)) {

					if (!isUserLogged(req, res)) {

						appendMessage(req, " Sessione Scaduta!");

					}

					DBAdapterSaveResponse dbRes = new DBAdapterSaveResponse(
							String.valueOf(l_id), "", bean.getLastUpdInfo(), Ab
									.formatBeanMsg(
											(String) req.getAttribute("msg"),
											(String) req.getAttribute("grantMsg")),
							false);

					Gson gson = new Gson();
					sendHtmlMsgResponse(req, res, gson.toJson(dbRes));

				} else
					showBean(req, res);
			}

		} catch (Exception e) {

			// On any exception the failure is logged, the bean is refilled from the request and
			// put under bean, and the request goes to search on simple servlets, to a failed JSON
			// reply for saveJson, or to the record page otherwise.
			if (getAct(req).startsWith(ACT_SAVE))
				handleDebug(
						AbMessages.getMessage(getLocale(req), AbMessages.SAVE_FAIL),
						2);

			handleDebug(
					AbMessages.getMessage(getLocale(req), AbMessages.DELETE_FAIL),
					2);
			handleDebug(e, LOG_LVL_ERROR);

			sendMessage(req, "Errore! " + e.getMessage());

			fillObject(req, bean);

			req.setAttribute("bean", bean);

			sendMessage(req, "Errore! " + e.getMessage());

			if (isSimpleServlet(req))
				search(req, res);
			else {

				if (getAct(req).equals(ACT_SAVE_JSON)) {

					DBAdapterSaveResponse dbRes = new DBAdapterSaveResponse(
							bean.get_Id(), bean.getLastUpdTmstString(), bean
									.getLastUpdInfo(), Ab.formatBeanMsg(
									(String) req.getAttribute("msg"), (String) req
											.getAttribute("grantMsg")), false);

					Gson gson = new Gson();
					sendHtmlMsgResponse(req, res, gson.toJson(dbRes));

				} else
					showBean(req, res);

			}
		}

	}

	/**
	 * Parses an upload. The allowed extensions are the image list followed by the attach list, 4
	 * plus 18 entries with the defaults. Files go to the temporary folder under base names img_
	 * and atch_ followed by the user id, paired by position with the form fields imgFile and
	 * nomeFile. Grant 3 is required; on success the parsed request continues through
	 * processNoEncTypeRequest so its cmd still selects the handler, otherwise a one-element JSON
	 * array with a failed JsonUploadFileResponse is sent.
	 */
	protected void manageImgFileMultipartRequest(HttpServletRequest req,
			HttpServletResponse res) {
		String[] imgFileTypes = getFileNameTypesForLoadImgServlet(req);
		String[] attachFileTypes = getFileNameTypesForLoadAttachServlet(req);
		String[] fileNameTypes = new String[imgFileTypes.length
				+ attachFileTypes.length];
		int j = 0;
		for (String fileNameType : imgFileTypes) {
			fileNameTypes[j++] = fileNameType;
		}
		for (String fileNameType : attachFileTypes) {
			fileNameTypes[j++] = fileNameType;
		}

		String targetDir = getDocBase() + getPathTmp();
		String fntImg = "img_" + getLoginUserId(req);
		String fntAttach = "atch_" + getLoginUserId(req);
		String[] fileNameTarget = { fntImg, fntAttach };

		String[] fileNameParameters = { "imgFile", "nomeFile" };

		try {
			if (getLoginUserGrant(req, getBean(req).getTableBeanName()) >= 3) {
				if (manageMultipartRequestParameters(req,
						20000, fileNameParameters,
						fileNameTarget, fileNameTypes, targetDir)) {

					processNoEncTypeRequest(req, res);

				} else {
					Gson gson = new Gson();
					sendHtmlMsgResponse(
							req,
							res,
							"["
									+ gson.toJson(new JsonUploadFileResponse(
											false, Ab.formatBeanMsg(
													(String) req
															.getAttribute("msg"),
													""), "", "")) + "]");
				}
			} else {

				sendGrantMessage(req, AbMessages.getMessage(getLocale(req),
						AbMessages.GRANT_NO_RW));

				Gson gson = new Gson();
				sendHtmlMsgResponse(
						req,
						res,
						"["
								+ gson.toJson(new JsonUploadFileResponse(
										false,
										Ab.formatBeanMsg(AbMessages
												.getMessage(getLocale(req),
														AbMessages.GRANT_NO_RW), ""), "",
										"")) + "]");

			}
		} catch (Exception e) {
			handleDebug(e);
		}

	}

	protected boolean isLoadImageServlet() {
		return false;
	}

	/**
	 * Returns the PATH_IMG_ART parameter text, or _img/ when it is empty.
	 */
	protected String getAttachPath(HttpServletRequest req) {
		String temp = getParm("PATH_IMG_ART").getTesto();
		if (temp.isEmpty())
			return STD_IMG_PATH;
		else
			return temp;
	}

	/**
	 * Reads MAX_NUMBER_OF_THREAD and uses 2 for zero or negative values: 0 gives 2 and 5 gives 5.
	 */
	protected int getMaxNumberOfThread(HttpServletRequest req) {
		int mnot = getParm("MAX_NUMBER_OF_THREAD").getNumeroInt();
		return (mnot <= 0 ? 2 : mnot);
	}

	/**
	 * Same steps as afterImgFileSave, except that the uploaded names come from the
	 * completeAttachName attribute as a Vectumerator and a delImg cmd2 deletes the file only when
	 * that attribute is present.
	 */
	protected ResParm afterImgFileSaveOLD(DBAdapter bean,
			HttpServletRequest req, HttpServletResponse res) {
		synchronized (this) {
			long nFoto = getTotImgNumber(req);
			ResParm rp = new ResParm(true, "");
			String currentFileName, currentOldFileName, newFileName;
			String newImgTmst;
			boolean l_newImg, l_newImgExist;
			String targetDir = getDocBase() + getPathAttach(req);
			@SuppressWarnings("unchecked")
			Vectumerator<String> fileNames = (Vectumerator<String>) req
					.getAttribute("completeAttachName");

			if (fileNames != null) {

				currentFileName = "";
				newImgTmst = getTimeNameForFileUpload();
				int idx = (int) getRequestLongParameter(req, "imgSel");
				l_newImg = false;
				l_newImgExist = false;
				newFileName = "";

				while (fileNames.hasMoreElements()) {

					currentFileName = fileNames.nextElement();

					if (currentFileName.indexOf("/img_") >= 0) {
						/* Esiste una nuova foto */
						l_newImg = true;

						if (isFileExist(currentFileName)) {

							File oldFile = new File(targetDir
									+ bean.getImgFileName(idx));

							if (oldFile.exists()) {

								boolean resDel = oldFile.delete();

								if (!resDel)
									System.out
											.println("WARNING! Cancellazione "
													+ oldFile.getName() + ": "
													+ resDel);
								else
									l_newImgExist = true;

								newFileName = targetDir
										+ bean.getImgFileName(idx, newImgTmst);
							} else {
								newFileName = targetDir
										+ bean.getImgFileName(idx,
												bean.getImgTmst());
							}

							File cfn = new File(currentFileName);
							File newFile = new File(newFileName);
							cfn.renameTo(newFile);
							cfn = null;
							newFile = null;
						}

						break;

					}

				}

				if (l_newImg && l_newImgExist) {

					/* Devo cambiare l'immagine sul disco */
					for (int i = 1; i <= nFoto; i++) {
						currentOldFileName = targetDir
								+ bean.getImgFileName(i);
						if (!newFileName.equals(currentOldFileName)
								&& isFileExist(currentOldFileName)) {
							/* Rinomina la vecchia immagine */
							File oldFoto = new File(currentOldFileName);
							if (copyFile(currentOldFileName, targetDir
									+ bean.getImgFileName(i, newImgTmst)))
								// Il file è stato copiato
								// cancella l'originale
								oldFoto.delete();
							oldFoto = null;

						}
					}
					bean.setImgTmst(newImgTmst);

					/* Salva sul DB il cambiamento nell'immagine */
					rp = bean.save();
					req.setAttribute("bean", bean);

				}

				if (getCmd2(req).equals("delImg")) {
					String fileName = targetDir + bean.getImgFileName(idx);
					new File(fileName).delete();
				}

			}
			return rp;
		}
	}

	/**
	 * Search for the AjST page. Where isSecureServlet is false no grant is checked. The CR is
	 * always filled from the request, the first page is read with half the normal page size,
	 * rounded down by integer division so 25 rows gives 12, and nothing is stored in session. The
	 * ReturnItem also carries the nextField and divList parameters.
	 */
	protected void searchAjSt(HttpServletRequest req, HttpServletResponse res) {
		CRAdapter CR;
		DBAdapter bean;
		int pageRow;
		int pageNumber;
		try {
			bean = getBean(req);
			if (!isSecureServlet(req)
					|| getLoginUserGrant(req, bean.getTableBeanName()) > 0) {

				beforeSearch(req, res);

				CR = getBeanCR(req);

				fillObject(req, CR);

				pageRow = getPageRow(req) / 2;
				pageNumber = 1;

				setJspPageRelative(getBeanAjstPageName(req), req);

				req.setAttribute(AblServletSvlt.ATTR_RETURN_ITEM,
						new ReturnItem(req
								.getParameter(AblServletSvlt.ATTR_RETURN_ITEM),
								req.getParameter(AblServletSvlt.ATTR_NEXT_FIELD),
								req.getParameter(AblServletSvlt.ATTR_DIV_LIST)));

				req.setAttribute(getCRAttribute(req), CR);

				Class[] param = { getBeanCR(req).getClass(), int.class,
						int.class };

				Method findByCRMth = bean.getClass().getMethod("findByCR",
						param);

				if (CR.getFlgReport().equals("")) {

					Object[] args = new Object[] { CR,
							new Integer(pageNumber), new Integer(pageRow) };

					req.setAttribute(AblServletSvlt.ATTR_LIST,
							findByCRMth.invoke(bean, args));

				} else {

					Object[] args = new Object[] { CR, new Integer(0),
							new Integer(0) };

					req.setAttribute(AblServletSvlt.ATTR_LIST,
							findByCRMth.invoke(bean, args));

				}

				callJsp(req, res);
			} else {

				sendGrantMessage(req, AbMessages.getMessage(getLocale(req),
						AbMessages.GRANT_NO_R));

				setJspPageRelative(getBeanAjstPageName(req), req);

				callJsp(req, res);

			}

		} catch (Exception e) {

			handleDebug(e, LOG_LVL_ERROR);

		}
	}

	/**
	 * Default for any cmd starting with aj other than CMD_AJ_SEARCH_TEXT: a normal search.
	 */
	protected void ajaxActions(HttpServletRequest req, HttpServletResponse res) {
		search(req, res);
	}

	/**
	 * Sets the View page, then shows the record through showBean.
	 */
	protected void view(HttpServletRequest req, HttpServletResponse res) {
		setJspPageRelative(getBeanPageName(req) + "View.jsp", req);
		showBean(req, res);
	}

	/**
	 * Hook run after a successful save and any image file moves; a false status only suppresses
	 * the SAVE_OK message and the storing of the saved bean in the request.
	 */
	protected ResParm afterSave(DBAdapter beanA, HttpServletRequest req,
			HttpServletResponse res) {
		return new ResParm(true, "");
	}

	/**
	 * Writes a sitemap file under the document base. Needs grant 2; the file name is normalised
	 * into the sm folder with an .xml extension, names with a .. segment are refused, and the bean
	 * must implement SitemapI or the cast throws, which processNoEncTypeRequest only logs. The
	 * grant, name and success paths end in search so the list is shown again.
	 */
	protected void buildSitemap(HttpServletRequest req, HttpServletResponse res) {

		String fileName = getRequestParameter(req,
				AblServletSvlt.ATTR_FILE_NAME);

		if (getLoginUserGrant(req, getBean(req).getTableBeanName()) < 2) {
			sendGrantMessage(req, AbMessages.getMessage(getLocale(req),
					AbMessages.GRANT_NO_RM));
			search(req, res);
			return;
		}

		// Examples: empty gives sm/sitemap_ plus the upload time name plus .xml; news gives
		// sm/news.xml; news.xml gives sm/news.xml; sm/news.xml is kept. A name without .xml gets
		// sm/ even if it already starts with it, so sm/news gives sm/sm/news.xml.
		if (fileName.isEmpty())
			fileName = "sm/sitemap_" + getTimeNameForFileUpload() + ".xml";
		else if (!fileName.toLowerCase().endsWith(".xml"))
			fileName = "sm/" + fileName + ".xml";
		else if (!fileName.startsWith("sm/"))
			fileName = "sm/" + fileName;

		if (hasParentSegment(fileName)) {
			sendMessage(req, "Sitemap: nome file " + fileName + " non valido,");
			search(req, res);
			return;
		}

		String theFileName = getDocBase() + fileName;

		((SitemapI) (getBean(req))).buildSitemap(theFileName, getApFull(req));

		sendMessage(req, "Sitemap: " + fileName + " creata con successo,");

		search(req, res);
	}

	/**
	 * True when any segment between forward or back slashes is .. after trimming, so sm/../x.xml
	 * and sm/ .. /x.xml are refused while sm/a..b.xml is allowed.
	 */
	private static boolean hasParentSegment(String fileName) {
		for (String part : fileName.split("[/\\\\]")) {
			if (part.trim().equals(".."))
				return true;
		}
		return false;
	}

	/**
	 * Extensions accepted for image uploads; manageImgFileMultipartRequest puts them ahead of the
	 * attach list.
	 */
	protected String[] getFileNameTypesForLoadImgServlet(HttpServletRequest req) {
		String[] temp = { "jpg", "gif", "png", "jpeg" };
		return temp;
	}

	protected String[] getFileNameTypesForLoadAttachServlet(
			HttpServletRequest req) {
		String[] temp = { "pdf", "doc", "docx", "odt", "zip", "rar", "ppt",
				"xls", "xlsx", "exe", "txt", "tif", "tiff", "arj", "tgz",
				"bz2", "jpg", "" };
		return temp;
	}

	/**
	 * Returns back_ plus the runtime class name when act is back, otherwise an empty string;
	 * search compares it with getACT_BACK.
	 */
	protected String getBackRequest(HttpServletRequest req) {
		if (getAct(req).equals(ACT_BACK))
			return "back_" + this.getClass().getName();
		else
			return "";
	}

	protected String getACT_BACK() {
		return ACT_BACK + "_" + this.getClass().getName();
	}

	/**
	 * The totImgNumber parameter, used as the upper bound of the image loops; _loadImg turns 0
	 * into 1.
	 */
	protected long getTotImgNumber(HttpServletRequest req) {
		return getRequestLongParameter(req, ATTR_TOT_IMG_NUMBER);
	}

	/**
	 * The bean must implement AddImgInterface, or this cast throws ClassCastException.
	 */
	public String getPathAttach(HttpServletRequest req) {
		return ((AddImgInterface) getBean(req)).getPathAttach();
	}

	/**
	 * Invokes the handler for the raw cmd on this instance. Returns true when a method was found
	 * and called, even when it threw, so otherCommands does not send a second response; returns
	 * false when no method exists or the call could not be made, letting otherCommands answer.
	 */
	private boolean callCmdMethod(HttpServletRequest req,
			HttpServletResponse res) {
		Method cmdMethod = null;
		try {
			cmdMethod = getOtherCmdMethod(AblServletSvlt.this.getCmd(req));
			if (cmdMethod == null) {
				return false;
			}
			Object[] args = new Object[] { req, res };
			cmdMethod.invoke(this, args);
			return true;

		} catch (InvocationTargetException ie) {
			handleDebug(ie, LOG_LVL_FATAL);
			System.out.println(cmdMethod);
			return true;
		} catch (Exception e) {
			handleDebug(e, LOG_LVL_FATAL);
			System.out.println(cmdMethod);
			return false;
		}
	}

	/**
	 * Class.getMethod finds only public methods, inherited ones included, which is why the
	 * underscore handlers here are public. For cmd loadImg the name looked up is _loadImg with
	 * request and response parameters; a missing method gives null without logging.
	 */
	private Method getOtherCmdMethod(String cmd) {

		String mthKey = this.getClass().toString() + "_" + cmd;

		if (otherCmdMethods.containsKey(mthKey)) {

			return otherCmdMethods.get(mthKey);

		} else {
			Class[] parms = { HttpServletRequest.class,
					HttpServletResponse.class };
			Class currentClass = this.getClass();
			try {
				Method cmdMethod = currentClass.getMethod("_" + cmd, parms);
				otherCmdMethods.put(mthKey, cmdMethod);
				return cmdMethod;
			} catch (NoSuchMethodException ne) {
				return null;
			} catch (Exception ex) {
				handleDebug(ex, LOG_LVL_FATAL);
				return null;
			}
		}

	}

	/**
	 * Hook run by showBean after the grant check; a false status sends its message and calls the
	 * page without loading the bean.
	 */
	protected ResParm beforeShowBean(HttpServletRequest req,
			HttpServletResponse res) {
		return new ResParm(true, "");
	}

	/**
	 * Moves a newly uploaded image into the record's image folder after a save. Synchronized on
	 * the servlet instance, so concurrent uploads through the same servlet do not rename the same
	 * files at once. The first _UFN value whose path contains /img_ is the new image for slot
	 * imgSel. When an old file sat in that slot, it is deleted, every other slot's file is copied
	 * to a name built with a fresh timestamp, and the timestamp is saved on the bean, whose save
	 * result replaces rp.
	 */
	protected ResParm afterImgFileSave(DBAdapter bean, HttpServletRequest req,
			HttpServletResponse res) {
		synchronized (this) {
			long nFoto = getTotImgNumber(req);
			ResParm rp = new ResParm(true, "");
			String currentFileName, currentOldFileName, newFileName;
			String newImgTmst;
			boolean l_newImg, l_newImgExist;
			String targetDir = getDocBase() + getPathAttach(req);

			int idx = (int) getRequestLongParameter(req, "imgSel");
			@SuppressWarnings("unchecked")
			HashMap<String, String> uploadeFiles = (HashMap<String, String>) req
					.getAttribute("_UFN");

			if (uploadeFiles != null && !uploadeFiles.isEmpty()) {

				currentFileName = "";
				newImgTmst = getTimeNameForFileUpload();
				l_newImg = false;
				l_newImgExist = false;
				newFileName = "";

				// HashMap iteration has no defined order; the loop stops at the first value
				// containing /img_.
				for (Map.Entry<String, String> entry : uploadeFiles.entrySet()) {

					currentFileName = entry.getValue();

					if (currentFileName.indexOf("/img_") >= 0) {
						/* Esiste una nuova foto */
						l_newImg = true;

						// With an old file in the slot the new image gets a name with the new
						// timestamp; with no old file it takes the bean's current timestamp, so
						// the other slots keep their names and nothing else is renamed.
						if (isFileExist(currentFileName)) {

							File oldFile = new File(targetDir
									+ bean.getImgFileName(idx));

							if (oldFile.exists()) {

								boolean resDel = oldFile.delete();

								if (!resDel)
									System.out
											.println("WARNING! Cancellazione "
													+ oldFile.getName() + ": "
													+ resDel);
								else
									l_newImgExist = true;

								newFileName = targetDir
										+ bean.getImgFileName(idx, newImgTmst);
							} else {
								newFileName = targetDir
										+ bean.getImgFileName(idx,
												bean.getImgTmst());
							}

							File cfn = new File(currentFileName);
							File newFile = new File(newFileName);
							cfn.renameTo(newFile);
							cfn = null;
							newFile = null;
						}

						break;

					}

				}

				// Worked case with totImgNumber 3 and imgSel 2: the old slot 2 file is deleted,
				// the upload becomes slot 2 under new timestamp T, slots 1 and 3 are copied to
				// their T names and their originals deleted only after a successful copy, then T
				// is stored and saved. If the old file could not be deleted, l_newImgExist stays
				// false and none of this runs.
				if (l_newImg && l_newImgExist) {

					/* Devo cambiare l'immagine sul disco */
					for (int i = 1; i <= nFoto; i++) {
						currentOldFileName = targetDir
								+ bean.getImgFileName(i);
						if (!newFileName.equals(currentOldFileName)
								&& isFileExist(currentOldFileName)) {
							/* Rinomina la vecchia immagine */
							File oldFoto = new File(currentOldFileName);
							if (copyFile(currentOldFileName, targetDir
									+ bean.getImgFileName(i, newImgTmst)))
								// Il file è stato copiato
								// cancella l'originale
								oldFoto.delete();
							oldFoto = null;

						}
					}
					bean.setImgTmst(newImgTmst);

					/* Salva sul DB il cambiamento nell'immagine */
					rp = bean.save();
					req.setAttribute("bean", bean);

				}

			}

			// cmd2 delImg deletes the slot file named from the bean as it stands now, after any
			// rename above.
			if (getCmd2(req).equals("delImg")) {
				String fileName = targetDir + bean.getImgFileName(idx);
				new File(fileName).delete();
			}
			return rp;
		}
	}

	/**
	 * Handles an asynchronous image upload for slot codImage of record id. The logged user must
	 * map to a user row with id above 0. The first _UFN entry is taken, and HashMap order is
	 * undefined when several files arrive. The image is renamed into place, the other slots move
	 * to a new timestamp when an old image was replaced, a thumbnail is written under 100/, and
	 * the reply is a one-element JSON array whose URL points at that thumbnail two folders up.
	 */
	public void _loadImg(HttpServletRequest req, HttpServletResponse res) {
		// Constant switch for the console trace lines below; with false none of them print.
		boolean debug = false;

		if (debug) {
			System.out.println("_loadImg: inizio........");
		}
		try {

			String scaledPrefix = "100/";
			Users utente = new Users(getApFull(req));
			long l_id_users = getLoginUserId(req);
			utente.findByPrimaryKey(l_id_users);

			if (utente.getId_users() > 0) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> uploadedImages = (HashMap<String, String>) req
						.getAttribute("_UFN");
				Map.Entry<String, String> entry;
				String currentFileName = "";
				// A missing _UFN attribute throws NullPointerException here, which the outer catch
				// turns into a failed JSON reply.
				if (!uploadedImages.isEmpty()) {
					for (Iterator iterator = uploadedImages.entrySet()
							.iterator(); iterator.hasNext();) {
						entry = (Map.Entry<String, String>) iterator.next();
						currentFileName = entry.getValue();
						break;
					}
				}

				if (!currentFileName.isEmpty()) {
					synchronized (this) {
						long nFoto = getTotImgNumber(req);

						// A zero image count is raised to 1 so the rename loop still visits slot
						// 1.
						if (nFoto == 0) {
							nFoto = 1l;
						}
						int idx = (int) getRequestLongParameter(req, "codImage");
						long id = getRequestLongParameter(req, "id");
						ResParm rp = new ResParm(true, "");
						String currentOldFileName;
						String newFileName;
						String newImgTmst;
						boolean l_newImgExist;
						AddImgInterface bean = ((AddImgInterface) getBean(req));
						bean.findByPrimaryKey(id);

						String targetDir = getDocBase() + getPathAttach(req);
						String scaledDirName = targetDir + "100/";

						newImgTmst = getTimeNameForFileUpload();

						l_newImgExist = false;
						newFileName = "";
						File oldFile = new File(targetDir
								+ bean.getImgFileName(idx));
						if (oldFile.exists()) {

							boolean resDel = oldFile.delete();

							if (!resDel)
								System.out.println("WARNING! Cancellazione "
										+ oldFile.getName() + ": " + resDel);
							else
								l_newImgExist = true;

							newFileName = targetDir
									+ bean.getImgFileName(idx, newImgTmst);
						} else {
							newFileName = targetDir
									+ bean.getImgFileName(idx,
											bean.getImgTmst());
						}

						File newFile = new File(newFileName);

						if (currentFileName.toLowerCase().endsWith(".jpg")) {

							File cfn = new File(currentFileName);
							rp.setStatus(cfn.renameTo(newFile));
							cfn = null;
							newFile = null;

						} else {

							File cfn = new File(currentFileName);
							rp.setStatus(cfn.renameTo(newFile));
							cfn = null;
							newFile = null;

						}

						// Later steps run only if the rename into place succeeded. Replacing an
						// old image also deletes each slot's scaled copy under 100/; the bean is
						// then saved with the new timestamp and rp holds that save result.
						if (rp.getStatus()) {

							if (l_newImgExist) {

								/* Devo cambiare l'immagine sul disco */
								for (int i = 1; i <= nFoto; i++) {
									currentOldFileName = targetDir
											+ bean.getImgFileName(i);
									if (!newFileName.equals(currentOldFileName)
											&& isFileExist(currentOldFileName)) {
										/* Rinomina la vecchia immagine */
										File oldFoto = new File(
												currentOldFileName);
										if (copyFile(currentOldFileName,
												targetDir
														+ bean.getImgFileName(i,
																newImgTmst)))
											// Il file è stato copiato
											// cancella l'originale
											oldFoto.delete();
										oldFoto = null;

									}
									File currentOldScaledFile = new File(
											scaledDirName
													+ bean.getImgFileName(i));
									if (currentOldScaledFile.exists()) {
										currentOldScaledFile.delete();
									}
									currentOldScaledFile = null;

								}
								bean.setImgTmst(newImgTmst);

								/* Salva sul DB il cambiamento nell'immagine */
								rp = bean.save();
							}

							/* Scala L'immagine */
							File scaledDir = new File(scaledDirName);

							// The thumbnail folder is created on first use, then the full image is
							// scaled into it, with the temporary folder and the values 100 and 75
							// passed to ScaleImage; its result is appended to rp.
							if (!scaledDir.exists())
								scaledDir.mkdirs();

							if (debug) {
								System.out.println("_loadImg: scalo immagine "
										+ newFileName + " su " + scaledDirName
										+ bean.getImgFileName(idx));
							}
							rp.append(ScaleImage
									.scaleImageToFile(newFileName,
											scaledDirName
													+ bean.getImgFileName(idx),
											getDocBase() + getPathTmp(), 100,
											75));
							if (debug) {
								System.out.println("_loadImg: scalo immagine FATTO");
							}

						}

						// Success sends true, the slot saved message and the thumbnail URL;
						// failure logs rp's message and sends false with it.
						if (rp.getStatus()) {
							if (debug) {
								System.out
										.println("_loadImg: INIZIO INVIO GSON");
							}

							Gson gson = new Gson();

							if (debug) {
								System.out
										.println("_loadImg: mando gson: ["
												+ gson.toJson(new JsonUploadImageResponse(
														true,
														Ab.formatBeanMsg(
																"Immagine "
																		+ idx
																		+ " Salvata",
																""),
														"../../"
																+ getPathAttach(req)
																+ "100/"
																+ bean.getImgFileName(idx))) + "]");

							}
							sendHtmlMsgResponse(
									req,
									res,
									"["
											+ gson.toJson(new JsonUploadImageResponse(
													true, Ab.formatBeanMsg(
															"Immagine " + idx
																	+ " Salvata",
															""),
													"../../"
															+ getPathAttach(req)
															+ "100/"
															+ bean.getImgFileName(idx)))
											+ "]");
						} else {
							handleDebug("_loadImg: " + rp.getMsg(), LOG_LVL_FATAL);
							Gson gson = new Gson();
							sendHtmlMsgResponse(
									req,
									res,
									"["
											+ gson.toJson(new JsonUploadImageResponse(
													false, Ab.formatBeanMsg(
															"ERRORE: "
																	+ rp.getMsg()
																	+ " - Immagine "
																	+ idx, ""),
													"../../"
															+ getPathAttach(req)
															+ "100/"
															+ bean.getImgFileName(idx)))
											+ "]");

						}

					}
				}
			} else {
				// Sent when the logged user id has no row; the URL is the bare relative prefix.
				Gson gson = new Gson();
				sendHtmlMsgResponse(
						req,
						res,
						"["
								+ gson.toJson(new JsonUploadImageResponse(false,
										Ab.formatBeanMsg(
												"Immagine NON Salvata. Utente non valido",
												""), "../../")) + "]");

			}

		} catch (Exception e) {
			// Any exception prints its stack trace and sends a failed JSON reply with the
			// exception message.
			if (debug) {
				System.out.println("_loadImg: eccezzione: " + e.getMessage());
			}
			e.printStackTrace();

			Gson gson = new Gson();
			sendHtmlMsgResponse(
					req,
					res,
					"["
							+ gson.toJson(new JsonUploadImageResponse(false,
									Ab.formatBeanMsg("Immagine NON Salvata."
											+ e.getMessage(), ""), "../../"))
							+ "]");

		}
	}

	/**
	 * Deletes the image in slot codImage of record id and its thumbnail, then moves every other
	 * existing slot to a new timestamp, dropping their thumbnails, and saves the bean. Needs a
	 * user row above 0 and grant 3, and holds the servlet lock like the other image methods. The
	 * JSON reply carries the save status.
	 */
	public void _removeImg(HttpServletRequest req, HttpServletResponse res) {

		String scaledPrefix = "100/";
		Users utente = new Users(getApFull(req));
		long l_id_users = getLoginUserId(req);
		utente.findByPrimaryKey(l_id_users);
		int idx = (int) getRequestLongParameter(req, "codImage");
		if (utente.getId_users() > 0 && getLoginUserGrant(req, getBean(req).getTableBeanName()) >= 3) {
			synchronized (this) {
				long nFoto = getTotImgNumber(req);
				long id = getRequestLongParameter(req, "id");
				ResParm rp = new ResParm(true, "");
				String currentOldFileName;
				String newImgTmst;
				AddImgInterface bean = ((AddImgInterface) getBean(req));
				bean.findByPrimaryKey(id);

				String targetDir = getDocBase() + getPathAttach(req);
				String scaledDirName = targetDir + "100/";

				String fileName = targetDir + bean.getImgFileName(idx);
				new File(fileName).delete();

				File currentOldScaledFile = new File(scaledDirName
						+ bean.getImgFileName(idx));
				if (currentOldScaledFile.exists()) {
					currentOldScaledFile.delete();
				}
				currentOldScaledFile = null;

				newImgTmst = getTimeNameForFileUpload();

				/* Devo cambiare l'immagine sul disco */
				for (int i = 1; i <= nFoto; i++) {
					currentOldFileName = targetDir + bean.getImgFileName(i);
					// Slot idx is skipped by number; its file was deleted above.
					if ((i != idx) && isFileExist(currentOldFileName)) {
						/* Rinomina la vecchia immagine */
						File oldFoto = new File(currentOldFileName);
						if (copyFile(currentOldFileName, targetDir
								+ bean.getImgFileName(i, newImgTmst)))
							// Il file è stato copiato
							// cancella l'originale
							oldFoto.delete();
						oldFoto = null;

						currentOldScaledFile = new File(scaledDirName
								+ bean.getImgFileName(i));
						if (currentOldScaledFile.exists()) {
							currentOldScaledFile.delete();
						}
						currentOldScaledFile = null;

					}
				}
				bean.setImgTmst(newImgTmst);

				/* Salva sul DB il cambiamento nell'immagine */
				rp = bean.save();
				if (rp.getStatus()) {

					Gson gson = new Gson();
					sendHtmlMsgResponse(
							req,
							res,
							"["
									+ gson.toJson(new JsonUploadImageResponse(
											true, Ab.formatBeanMsg(
													"Immagine " + idx
															+ " cancellata", ""),
											bean.getImgFileName(idx))) + "]");
				} else {
					Gson gson = new Gson();
					sendHtmlMsgResponse(
							req,
							res,
							"["
									+ gson.toJson(new JsonUploadImageResponse(
											false, Ab.formatBeanMsg(
													"ERRORE! Impossibile cancellare l'immagine "
															+ idx, ""),
											bean.getImgFileName(idx))) + "]");

				}

			}
		} else {
			Gson gson = new Gson();
			sendHtmlMsgResponse(
					req,
					res,
					"["
							+ gson.toJson(new JsonUploadImageResponse(false,
									Ab.formatBeanMsg("",
											"ERRORE! Impossibile cancellare l'immagine "
													+ idx
													+ ". Permessi insufficienti"),
									"")) + "]");
		}

	}

	/**
	 * Answers with an HTML img tag pointing two folders up into the attach path at the image in
	 * slot codImage of record id, when the user row exists; otherwise a plain error text.
	 */
	public void _showImage(HttpServletRequest req, HttpServletResponse res) {

		Users utente = new Users(getApFull(req));
		long l_id_users = getLoginUserId(req);
		utente.findByPrimaryKey(l_id_users);
		int idx = (int) getRequestLongParameter(req, "codImage");
		if (utente.getId_users() > 0) {

			long id = getRequestLongParameter(req, "id");
			ResParm rp = new ResParm(true, "");
			AddImgInterface bean = ((AddImgInterface) getBean(req));
			bean.findByPrimaryKey(id);

			String targetDir = getDocBase() + getPathAttach(req);

			String fileName = targetDir + bean.getImgFileName(idx);

			sendHtmlMsgResponse(req, res, "<img src=\"../../"
					+ getPathAttach(req) + bean.getImgFileName(idx) + "\">");

		} else {

			sendHtmlMsgResponse(req, res,
					"ERRORE! Impossibile visualizzare l'immagine " + idx
							+ ". Permessi insufficienti");

		}

	}

	/**
	 * Sends an empty body.
	 */
	public void _aggiornaThreadMsg(HttpServletRequest req,
			HttpServletResponse res) {
		sendHtmlMsgResponse(req, res, "");
	}

	/**
	 * Confirms an asynchronous file upload already parsed into the temporary folder: it takes the
	 * first _UFN entry, its key as the displayed name and its value as the stored path, and
	 * replies with a one-element JSON array holding that name and a link two folders up into the
	 * temporary path. No file is moved. Each of the three replies sets the flag to true and
	 * differs in message and file fields.
	 */
	public void _saveFile(HttpServletRequest req, HttpServletResponse res) {

		try {

			Users utente = new Users(getApFull(req));
			long l_id_users = getLoginUserId(req);
			utente.findByPrimaryKey(l_id_users);
			if (utente.getId_users() > 0) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> uploadedImages = (HashMap<String, String>) req
						.getAttribute("_UFN");
				Map.Entry<String, String> entry;
				String currentFullFileName = "";
				String currentFileName = "";
				if (!uploadedImages.isEmpty()) {
					for (Iterator iterator = uploadedImages.entrySet()
							.iterator(); iterator.hasNext();) {
						entry = (Map.Entry<String, String>) iterator.next();
						currentFullFileName = entry.getValue();
						currentFileName = entry.getKey();
						break;
					}
				}

				if (currentFullFileName != null
						&& !currentFullFileName.isEmpty()) {
					synchronized (this) {

						Gson gson = new Gson();
						sendHtmlMsgResponse(
								req,
								res,
								"["
										+ gson.toJson(new JsonUploadFileResponse(
												true, Ab.formatBeanMsg("File "
														+ currentFileName
														+ " Salvato", ""),
												currentFileName, "../../"
														+ getPathTmp()
														+ new File(currentFullFileName).getName()))
										+ "]");

					}
				} else {

					Gson gson = new Gson();
					sendHtmlMsgResponse(
							req,
							res,
							"["
									+ gson.toJson(new JsonUploadFileResponse(
											true, Ab.formatBeanMsg(
													"File NON SALVATO!!", ""),
											"", "")) + "]");

				}
			} else {
				Gson gson = new Gson();
				sendHtmlMsgResponse(
						req,
						res,
						"["
								+ gson.toJson(new JsonUploadFileResponse(true,
										Ab.formatBeanMsg("id_users=0!!", ""),
										"", "")) + "]");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the request body with its lines joined without separators, or the query string when
	 * the body is empty; a null query string is appended by StringBuilder as the text null.
	 * Reading the body consumes it, so this must run before anything else reads the stream; errors
	 * only print a stack trace.
	 */
	protected final String getRequestString(HttpServletRequest req) {

		StringBuilder buffer = new StringBuilder();

		try {
			BufferedReader reader = req.getReader();
			String line;
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
			if (buffer.length() == 0)
				buffer.append(req.getQueryString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return buffer.toString();

	}

	/**
	 * Splits a Basic Authorization header into user and password. The prefix test is
	 * case-sensitive, the rest is Base64-decoded as UTF-8, and the split limit of 2 keeps later
	 * colons in the password: a:b:c gives a and b:c, while text without a colon gives one element.
	 * Returns null when the header is absent or not Basic; invalid Base64 throws
	 * IllegalArgumentException to the caller.
	 */
	protected final String[] getBasicAuthorizationHeaders(
			HttpServletRequest req, HttpServletResponse res) {

		String authorization = req.getHeader("Authorization");

		if (authorization != null && authorization.startsWith("Basic")) {
			// Authorization: Basic base64credentials
			String base64Credentials = authorization
					.substring("Basic".length()).trim();
			String credentials = new String(Base64.getDecoder().decode(
					base64Credentials), Charset.forName("UTF-8"));
			// credentials = username:password
			return credentials.split(":", 2);
		} else
			return null;
	}

	/**
	 * Runs translateAllDbDesc with the LANG parameter on the record chosen by primary key. Needs
	 * grant 2 and a bean in state ST_EDIT after loading; the ResParm message is used as an
	 * AbMessages key. In every case the record page is shown after.
	 */
	public void _translateAll(HttpServletRequest req, HttpServletResponse res) {
		DBAdapter bean = getBean(req);
		String pk = getPKBeanName(req);
		Object l_id;
		ResParm rp;
		if (isPkBeanLong(req))
			l_id = Long.valueOf(getRequestLongParameter(req, pk));
		else
			l_id = getRequestParameter(req, pk);
		try {
			if (getLoginUserGrant(req, bean.getTableBeanName()) >= 2) {

				bean.findByPrimaryKey(l_id);
				if (bean.getDBState() == DBAdapter.ST_EDIT) {
					String defaultLang = getParm("LANG").getTesto();
					rp = bean.translateAllDbDesc(defaultLang);
					forceMessage(req,
							AbMessages.getMessage(getLocale(req), rp.getMsg()));
				} else
					forceMessage(req,
							AbMessages.getMessage(getLocale(req), AbMessages.READ_FAIL));
			} else
				sendGrantMessage(req, AbMessages.getMessage(getLocale(req),
						AbMessages.GRANT_NO_RM));
		} catch (Exception e) {
			handleDebug(e, LOG_LVL_DEBUG);
			forceMessage(req, "Errore! " + e.getMessage());
		}
		showBean(req, res);
	}

	/**
	 * Runs translateAllDbDesc with the LANG parameter on every row from findAll, appending each
	 * result into one ResParm whose message becomes an AbMessages key, then returns to the list
	 * through search.
	 */
	public void _translateAllCR(HttpServletRequest req, HttpServletResponse res) {
		DBAdapter bean = getBean(req);
		try {
			DBAdapter row;
			if (getLoginUserGrant(req, bean.getTableBeanName()) >= 2) {
				String defaultLang = getParm("LANG").getTesto();
				ResParm rp = new ResParm();
				Vectumerator vec = bean.findAll();
				while (vec.hasMoreElements()) {
					row = (DBAdapter) vec.nextElement();
					rp.append(row.translateAllDbDesc(defaultLang));
				}
				forceMessage(req,
						AbMessages.getMessage(getLocale(req), rp.getMsg()));
			} else
				sendGrantMessage(req, AbMessages.getMessage(getLocale(req),
						AbMessages.GRANT_NO_RM));
		} catch (Exception e) {
			handleDebug(e, LOG_LVL_DEBUG);
			forceMessage(req, "Errore! " + e.getMessage());
		}
		search(req, res);
	}

}
