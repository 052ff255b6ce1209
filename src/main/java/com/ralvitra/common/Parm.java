/*
 * Stores and reads the application's configuration rows in the PARM table, one row per code, with
 * a typed value kept in text, number, date, time or colour fields and chosen by flgTipo.
 * initMainParms seeds or refreshes the standard rows by reusing one bean: findByCodice loads the
 * row for a code, the setters fill in group label, description, type, note and sometimes a value,
 * and save writes it. Defaults guarded by an empty-text or zero-number test fill in only missing
 * values, while unguarded setters overwrite the stored value on every run. findByCR and
 * findTipiParm feed the admin listings, and the getters turn the typed value into display strings.
 */
package com.ralvitra.common;

import com.ralvitra.api._ApiSvltAdapter;
import com.ralvitra.cart.Cart;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;
import com.ralvitra.db.WcString;
import com.ralvitra.mail.MailProperties;
import com.ralvitra.reg.EcDc;
import com.ralvitra.util.SimpleDateFormat;
import com.ralvitra.util.StringTokenizer;
import com.ralvitra.util.Vectumerator;

import java.awt.Color;
import java.io.File;
import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * A persistent bean for one PARM row, built on DBAdapter for its connection, save and query
 * helpers. The value is spread over typed fields, and flgTipo says which one holds the value.
 */
public class Parm extends DBAdapter implements Serializable {

	private static final long serialVersionUID = -1311795148673561804L;

	/**
	 * Codes used as the codice key of PARM rows, looked up with getParm as svuotaCartellaTmp does
	 * with P_DOCBASE and P_PATH_TMP; most are created or refreshed by initMainParms.
	 */
	public static final String P_IS_LOCALHOST = "IS_LOCALHOST";

	public static final String P_LOG_MAIL_ATTACH = "LOG_MAIL_ATTACH";
	public static final String P_LOG_MAIL_ENABLE = "LOG_MAIL_ENABLE";
	public static final String P_PWD_REUSE_TIMES = "PWD_REUSE_TIMES";

	public static final String P_PWD_COMPLESSA = "PWD_COMPLESSA";

	public static final String P_REWRITE_URL_ENABLE = "REWRITE_URL_ENABLE";

	public static final String P_DEBUG = "DEBUG";

	public static final String P_BLACKLIST_AUTO_FILL = "BLACKLIST_AUTO_FILL";

	public static final String P_BLACKLIST_AUTO_ENABLE = "BLACKLIST_AUTO_ENABLE";

	public static final String P_BLACKLIST_EMAIL_ENABLE = "BLACKLIST_EMAIL_ENABLE";

	public static final String P_BLACKLIST_FATAL_COUNT = "BLACKLIST_FATAL_COUNT";

	public static final String P_USER_PROFILE_ID_MAILING_LIST = "USER_PROFILE_ID_MAILING_LIST";

	/**
	 * Unlike most codes here, the stored key keeps the P_ prefix, so the row in the table is named
	 * P_WWW_ADDRESS.
	 */
	public static final String P_WWW_ADDRESS = "P_WWW_ADDRESS";

	public static final String P_USE_CONTROL_CODE_ACCESS = "USE_CONTROL_CODE_ACCESS";

	public static final String P_DAILY_CRONTAB_MAIN_LOG_FILE = "DAILY_CRONTAB_MAIN_LOG_FILE";

	public static final String P_BLOCK_DATA_TEXT = "BLOCK_DATA_TEXT";

	public static final String P_BLOCK_DATA_ON = "BLOCK_DATA_ON";

	public static final String P_BLOCK_DATA_OFF = "BLOCK_DATA_OFF";

	public static final String P_REWRITE_URL_RULES = "REWRITE_URL_RULES";
	public static final String P_REWRITE_URL_LANG = "REWRITE_URL_LANG";
	public static final String P_REWRITE_URL_FILE_PATH = "REWRITE_URL_FILE_PATH";

	public static final String P_WATERMARK_TEXT = "WATERMARK_TEXT";

	public static final String P_WATERMARK_COPYRIGHT = "WATERMARK_COPYRIGHT";

	public static final String P_WATERMARK_NUMBER = "WATERMARK_NUMBER";

	public static final String P_LOG_USERS_DELETES = "LOG_USERS_DELETES";
	public static final String P_DAILY_CRONTAB_ENABLE = "DAILY_CRONTAB_ENABLE";
	public static final String P_DAILY_CRONTAB = "DAILY_CRONTAB";
	public static final String P_LANG = "LANG";
	public static final String P_USE_GOOGLE_TRANSLATOR = "USE_GOOGLE_TRANSLATOR";
	public static final String P_CHECK_TMST_SQL = "CHECK_TMST_SQL";
	public static final String P_USER_PROFILE_ID_WWW = "USER_PROFILE_ID_WWW";
	public static final String P_USER_PROFILE_ID_NO_REG = "USER_PROFILE_ID_NO_REG";
	public static final String P_USER_PROFILE_ID_STANDARD_USER = "USER_PROFILE_ID_STANDARD_USER";
	public static final String P_LOG_USERS_UPDATES = "LOG_USERS_UPDATES";

	public static final String TABLE_NAME_PARM = "PARM";
	public static final String P_ANNO_START = "ANNO_START";
	public static final String P_ANNO_STOP = "ANNO_STOP";

	public static final String P_CHANGE_LOG_TEXT = "CHANGE_LOG_TEXT";

	/**
	 * The stored key is MAIL_LIST_FILE, not the constant's name, so queries on the table must use
	 * the string value.
	 */
	public static final String P_MAILING_LIST_FILE = "MAIL_LIST_FILE";

	public static final String P_SVLT_CONTEXT = "SVLT_CONTEXT";

	public static final String P_MAX_NUMBER_OF_THREAD = "MAX_NUMBER_OF_THREAD";
	public static final String P_SINGLE_SIGN_ON = "SINGLE_SIGN_ON";
	public static final String P_LOGO_DOCS = "LOGO_DOCS";
	public static final String P_LOGO_DOCS_ALTERNATIVO = "LOGO_DOCS_ALTERNATIVO";
	public static final String P_SHORTCUT_ICON = "SHORTCUT_ICON";
	public static final String P_PAGE_ROW = "PAGE_ROW";

	/**
	 * Values kept in the numero field of the PWD_CRYPT row; initMainParms uses them to pick how a
	 * new admin password is hashed.
	 */
	public static final long PWD_CRYPT_TYPE_CRYPT = 1;
	public static final long PWD_CRYPT_TYPE_MD5 = 2;
	public static final long PWD_CRYPT_TYPE_SHA_256 = 3;
	public static final String P_PWD_CRYPT = "PWD_CRYPT";

	/**
	 * Zero, like any value not matched by the other three, leaves the password unhashed in
	 * initMainParms.
	 */
	public static final long PWD_CRYPT_TYPE_PLAIN = 0;

	public static final String P_RECEIVE_FILE_SERVLET = "RECEIVE_FILE_SERVLET";

	/**
	 * The stored key is PWD_REUSE_LUNGHEZZA, which differs from the constant's name.
	 */
	public static final String P_PWD_LUNGHEZZA = "PWD_REUSE_LUNGHEZZA";

	public static final String P_DOC_PATH = "DOC_PATH";
	/**
	 * The stored key is TTF_PATH; initMainParms deletes this row instead of seeding it.
	 */
	public static final String P_DEFAULT_TTF_PATH = "TTF_PATH";
	public static final String P_LOGO_DOCS_W = "LOGO_DOCS_W";
	public static final String P_LOGO_MENU = "LOGO_MENU";
	public static final String P_PATH_IMG_ART = "PATH_IMG_ART";
	public static final String P_TEST = "TEST";
	public static final String P_TEST_ID_USER = "TEST_ID_USER";
	public static final String P_DEBUG_LEVEL = "DEBUG_LEVEL";
	public static final String P_LOGO_SX = "LOGO_SX";
	public static final String P_TITLE = "TITLE";
	public static final String P_PWD_DAYS = "PWD_DAYS";
	public static final String P_LOGO_DOCS_H = "LOGO_DOCS_H";

	public static final String P_USE_LOGON_COOKIE = "USE_LOGON_COOKIE";

	// LINGUE MENU
	public static final String P_LANG_AVAILABLE = "LANG_AVAILABLE";
	public static final String P_LANG_PRI_SEC_ENABLE = "LANG_PRI_SEC_ENABLE";
	public static final String P_LANG_PRIMARY = "LANG_PRIMARY";
	public static final String P_LANG_SECONARY = "LANG_SECONARY";

	// FORMATO DATA E ORA
	public static final String P_DATA_FORMAT = "DATA_FORMAT";

	// IMMAGINI UTENTI
	public static final String P_PATH_USR_IMG_PROFILO = "PATH_USR_IMG_PROFILO";

	// PARAMETRI STANDARD CREAZIONE TABELLA
	public static final String P_CREATE_GRANT = "CREATE_GRANT";

	// GESTIONI STYLE
	public static final String P_STYLES = "STYLES";

	// STYLE STANDARD AMM.RE
	public static final String P_MAIN_STYLE = "MAIN_STYLE";

	/**
	 * A file path, not a PARM code; the same path is the default text given to the LOG_FILE row in
	 * initMainParms.
	 */
	public static final String P_DEBUG_DEFAULT_FILE = "/var/log/abliajar.log";

	public static final String P_SERVERNAME = "SERVERNAME";

	/**
	 * Default dictionary prefix written into DICT_PROP_FILE when that row's text is empty.
	 */
	public static final String P_DICTIONARY_PROPERTY_DEFAULT_FILE = "dict";
	public static final String P_DICTIONARY_PROPERTY_FILE = "DICT_PROP_FILE";
	public static final String P_DOCBASE = "DOCBASE";
	public static final String P_DB_VERSION = "DB_VERSION";
	public static final String P_LOCALE = "LOCALE";
	/**
	 * The stored key is LOG_FILE, even though the constant is called P_DEBUG_LOG_FILE.
	 */
	public static final String P_DEBUG_LOG_FILE = "LOG_FILE";
	public static final String P_DICTIONARY_MISS_PROPERTY_PATH = "DICT_MISS_PROP_PTH";
	public static final String P_PATH_TMP = "PATH_TMP";

	public static final String P_TIME_FORMAT = "TIME_FORMAT";
	public static final String P_USE_BLACKLIST = "USE_BLACKLIST";
	/**
	 * The stored key is GRANT, without the USE_ prefix of the constant's name.
	 */
	public static final String P_USE_GRANT = "GRANT";
	public static final String P_USE_LOG = "USE_LOG";
	public static final String P_LOG_GG = "LOG_GG";
	public static final String P_LOG_MAIL_GG = "LOG_MAIL_GG";
	public static final String P_LOG_CRONTAB_MAIL = "LOG_CRONTAB_MAIL";
	public static final String P_VERSION = "VERSION";

	public static final String P_WM_COPIA = "WM_COPIA";

	public static final String P_AUTENTICAZIONE_LDAP_ENABLE = "AUTENTICAZIONE_LDAP_ENABLE";
	public static final String P_AUTENTICAZIONE_LDAP_SERVER = "AUTENTICAZIONE_LDAP_SERVER";
	public static final String P_AUTENTICAZIONE_LDAP_PORTA = "AUTENTICAZIONE_LDAP_PORTA";
	public static final String P_AUTENTICAZIONE_LDAP_DOM_NAME = "AUTENTICAZIONE_LDAP_DOM_NAME";

	public static final String P_MNU_ENABLE = "MNU_ENABLE";

	public static final String P_DEBUG_QUERY_ENABLE = "DEBUG_QUERY_ENABLE";
	public static final String P_DEBUG_QUERY_SLOW_MILLISEC = "DEBUG_QUERY_SLOW_MILLISEC";

	// DEBUG_QUERY_ENABLE
	public static final long DEBUG_QUERY_NO = 0;
	/**
	 * Values stored in the numero of DEBUG_QUERY_ENABLE; 1 relies on DEBUG_QUERY_SLOW_MILLISEC
	 * being above zero, as the row's note says.
	 */
	public static final long DEBUG_QUERY_SOLO_SLOW_QUERY = 1;
	public static final long DEBUG_QUERY_TUTTE = 2;

	public static final String P_CRAWLER_BOT_LIST = "CRAWLER_BOT_LIST";

	/**
	 * Row key; getCodice returns it upper-cased and trimmed, so callers never see it in its stored
	 * case.
	 */
	private String codice;
	/**
	 * Cache built from coloreHex on the first getColor call and returned unchanged afterwards.
	 */
	private Color color;
	private String coloreHex;
	private Date dataParm;
	private String descrizione;
	private long flgAdmin;
	/**
	 * Holds one of the TIPO_* values and decides which value field getValore and getTipo read.
	 */
	private long flgTipo;
	private long id_parm;
	private String nota;
	private double numero;
	private Time ora;
	private String testo;
	/**
	 * Group label that initMainParms sets per section and that findByCR and findTipiParm filter
	 * and list by.
	 */
	private String tipoParm;
	/**
	 * When not empty, prepareSave copies it into tipoParm just before writing, so the row moves to
	 * that group.
	 */
	private String tipoParmNew;

	/**
	 * Date format cache shared by getDataFormat and getDataFormatNoHT; whichever runs first builds
	 * it and both return it from then on.
	 */
	private SimpleDateFormat df;

	// tipi per parametri
	public static final long TIPO_COLOR = 4;
	/**
	 * Codes stored in flgTipo; getTipo, getValore and getValoreNoHT branch on them, and findByCR
	 * treats 0 (text) as "null or 0".
	 */
	public static final long TIPO_DATE = 2;
	public static final long TIPO_NUMBER = 1;
	public static final long TIPO_TEXT = 0;
	public static final long TIPO_TIME = 3;
	public static final long TIPO_BOOL = 5;

	/**
	 * Same string as P_USE_LOG, so both constants address the same row.
	 */
	public static final String USE_LOG = "USE_LOG";

	public static final String PARM_NEW_PWD_USER_1 = "newPwd1";

	/**
	 * Returns the index-th comma-separated token, counting from 1, or "" when the text is null or
	 * the index is below 1 or past the last token. With tokens a, b, c and index 2, the first pass
	 * makes i 1 and skips "a", and the second makes i 2 and returns "b".
	 */
	public static final String getStringToken(final String theString, final int index) {
		if (theString == null) {
			return "";
		}

		int i = 0;
		final StringTokenizer st = new StringTokenizer(theString, ",");

		while (st.hasMoreTokens()) {
			// The counter is raised before the test, which makes the first token number 1 rather
			// than 0.
			i++;
			if (i == index) {
				return st.nextToken();
			}
			// Consumes the token that was not asked for, so the next pass looks at the following
			// one.
			st.nextToken();
		}
		return "";
	}

	/**
	 * Builds a bean with no ApplParmFull; helpers that use the application context, such as
	 * getDataFormat, need the other constructor.
	 */
	public Parm() {
	}

	/**
	 * Binds the bean to the application context, which DBAdapter uses for connections and for
	 * parameter lookups.
	 */
	public Parm(final ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	/**
	 * Creates or refreshes every standard PARM row at start-up and can optionally reset the
	 * password of user 1. A null ap makes it do nothing but log. newPwd1 and servletRealPath must
	 * not be null, because isEmpty and endsWith are called on them. Any exception is logged,
	 * printed and thrown again to the caller.
	 */
	public static final void initMainParms(final ApplParmFull ap, final HttpServletRequest req,
			final String servletRealPath, final String newPwd1) throws Exception {
		// Fixed to true, so the start and error messages are always passed to logDebug.
		final boolean debug = true;
		try {
			logDebug(debug, "initMainParms:start");
			if (ap != null) {

				// An empty newPwd1 skips the reset; otherwise user 1 gets the new password, hashed
				// according to PWD_CRYPT as that row stands before this method rewrites it further
				// down.
				if (!newPwd1.isEmpty()) {
					final Users user = new Users(ap);
					user.findByPrimaryKey(1);
					final Parm parm = user.getParm(Parm.P_PWD_CRYPT);
					// The number is truncated to long, so a stored 2.0 selects MD5 and 0 or any
					// unknown value falls through with the password unchanged.
					final long flgCrypt = parm.getNumeroLong();

					String l_password = newPwd1;

					if (flgCrypt == Parm.PWD_CRYPT_TYPE_CRYPT) {
						l_password = ap.getEncryptedPassword(newPwd1);
					} else if (flgCrypt == Parm.PWD_CRYPT_TYPE_MD5) {
						l_password = EcDc.cryptMD5(newPwd1);
					} else if (flgCrypt == Parm.PWD_CRYPT_TYPE_SHA_256) {
						l_password = EcDc.cryptSHA(newPwd1, "SHA-256");
					}
					user.setPwd(l_password);
					user.save();
				}

				// A single bean is reused for every row below; each findByCodice replaces what the
				// previous section left in it before the setters run.
				final Parm bean = new Parm(ap);

				StatusMsg.deleteAllMsg(ap);

				// Stays empty when there is no request, which sets IS_LOCALHOST to 0 and leaves
				// P_WWW_ADDRESS at empty if it had no text.
				String serverName = "";

				// prendo il request
				if (req != null) {
					// Prints every request header to standard output before the base URL is built
					// from the request.
					System.out.println("########### REQUEST HEADERS ############");
					final Enumeration headers = req.getHeaderNames();
					while (headers.hasMoreElements()) {
						final String header = (String) headers.nextElement();
						System.out.println(header + ":  " + req.getHeader(header));
					}
					System.out.println("############################################");

					if (req.getHeader("x-forwarded-proto") == null) {
						serverName = req.getScheme() + "://" + req.getServerName() + req.getContextPath() + "/";
					} else {
						serverName = req.getHeader("x-forwarded-proto") + "://" + req.getServerName()
								+ req.getContextPath() + "/";
					}
				}

				// Group label written into tipoParm for each row of the section; it is reassigned
				// at each section heading below.
				String l_tipoParm = "LOG BL";
				// USE_LOG is set to 1 on every run, so logging is switched back on even if it was
				// turned off in the table.
				bean.findByCodice(Parm.USE_LOG);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.USE_LOG);
				bean.setDescrizione(Parm.USE_LOG);
				bean.setFlgTipo(Parm.TIPO_BOOL);
				bean.setNumero(1);
				bean.setNota(
						"Abilita la registrazione dei movimenti sul DB sulla tabella LOG. La tabella LOG, LOG_MAIL e LOG_MAIL_ATTACH devono essere su un database con nome [databasse]_log");
				bean.save();

				// USE_BLACKLIST is also forced to 1 on every run.
				bean.findByCodice(Parm.P_USE_BLACKLIST);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_USE_BLACKLIST);
				bean.setDescrizione(Parm.P_USE_BLACKLIST);
				bean.setFlgTipo(Parm.TIPO_BOOL);
				bean.setNumero(1);
				bean.setNota("Abilita la tabella BLACKLIST");
				bean.save();

				// No setNumero call here, so a stored flag value is left as it is; only the
				// metadata is rewritten.
				bean.findByCodice(Parm.P_LOG_USERS_DELETES);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_LOG_USERS_DELETES);
				bean.setDescrizione(Parm.P_LOG_USERS_DELETES);
				bean.setFlgTipo(Parm.TIPO_BOOL);
				bean.setNota("Registra tutte le cancellazioni effettuate dagli utenti.<br> Default:NO");
				bean.save();

				// Only metadata is set for the retention days, so the stored number of days
				// survives each run.
				bean.findByCodice(Parm.P_LOG_GG);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_LOG_GG);
				bean.setDescrizione(Parm.P_LOG_GG);
				bean.setFlgTipo(Parm.TIPO_NUMBER);
				bean.setNota(
						"Numero di giorni di mantenimento dei log. 0--> nessuna scadenza.<BR>ATTENZIONE! IL PARAMETRO DAILY_CRONTAB_ENABLE DEVE ESSERE ABILITATO.<br>");
				bean.save();

				bean.findByCodice(Parm.P_LOG_MAIL_GG);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_LOG_MAIL_GG);
				bean.setDescrizione(Parm.P_LOG_MAIL_GG);
				bean.setFlgTipo(Parm.TIPO_NUMBER);
				bean.setNota(
						"Numero di giorni di mantenimento dei log MAIL. 0--> nessuna scadenza.<BR>ATTENZIONE! IL PARAMETRO DAILY_CRONTAB_ENABLE DEVE ESSERE ABILITATO.<br>");
				bean.save();

				bean.findByCodice(Parm.P_LOG_CRONTAB_MAIL);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_LOG_CRONTAB_MAIL);
				bean.setDescrizione(Parm.P_LOG_CRONTAB_MAIL);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				// The default address is written only when the row has no text yet, so an address
				// already configured is kept.
				if (bean.getTesto().isEmpty()) {
					bean.setTesto("crontab@company.example");
				}
				bean.setNota("Indirizzo email a cui vengono spediti i risultati della crontab dei LOG.");
				bean.save();

				bean.findByCodice(Parm.P_LOG_USERS_UPDATES);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_LOG_USERS_UPDATES);
				bean.setDescrizione(Parm.P_LOG_USERS_UPDATES);
				bean.setFlgTipo(Parm.TIPO_BOOL);
				bean.setNota("Registra tutte gli aggiornamenti effettuate dagli utenti.<br> Default:NO");
				bean.save();

				bean.findByCodice(Parm.P_LOG_MAIL_ENABLE);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_LOG_MAIL_ENABLE);
				bean.setDescrizione(Parm.P_LOG_MAIL_ENABLE);
				bean.setFlgTipo(Parm.TIPO_BOOL);
				bean.setNota("Abilita la memorizzazione delle mail su LOG_MAIL.<br> Default:NO ");
				bean.save();

				bean.findByCodice(Parm.P_LOG_MAIL_ATTACH);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_LOG_MAIL_ATTACH);
				bean.setDescrizione(Parm.P_LOG_MAIL_ATTACH);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				// The default attachment path is relative to DOCBASE and ends with '/', which
				// matches what the note asks for.
				if (bean.getTesto().isEmpty()) {
					bean.setTesto("_attach/_log/");
				}
				bean.setNota("Percorso dove vengono salvati gli attach delle mail, relativo a docbase. Deve finire con /");
				bean.save();

				// Cart-related parameters are seeded by Cart at this point, between the log rows
				// and the mailing list rows.
				Cart.initCartParms(ap);

				// MAILING LIST
				l_tipoParm = "MAILING LIST";
				bean.findByCodice(Parm.P_MAILING_LIST_FILE);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_MAILING_LIST_FILE);
				bean.setDescrizione(Parm.P_MAILING_LIST_FILE);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				if (bean.getTesto().isEmpty()) {
					bean.setTesto("/usr/local/minimalist/dominio/list");
				}
				bean.setNota("PATH ASSOLUTO. MAILING LIST UTENTI");
				bean.save();

				// HELP
				l_tipoParm = "HELP";
				// These codes are removed rather than seeded; each delete acts on whatever row the
				// preceding findByCodice loaded.
				bean.findByCodice("HELP_ATTACH_PATH");
				bean.delete();
				bean.findByCodice("HELP_IMG_PATH");
				bean.delete();
				bean.delete();
				bean.findByCodice("HELP_PUBLIC_CODES");
				bean.delete();

				// POLICY
				l_tipoParm = "POLICY";
				// The stored number is kept; its meaning follows the PWD_CRYPT_TYPE_* constants,
				// as the note lists.
				bean.findByCodice(Parm.P_PWD_CRYPT);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_PWD_CRYPT);
				bean.setDescrizione(Parm.P_PWD_CRYPT);
				bean.setFlgTipo(Parm.TIPO_NUMBER);
				bean.setNota("UTILIZZA PASSWORD SUL DB CRIPTATE: 0=NO, 1=SI,2=MD5,3=SHA-256");
				bean.save();

				// AUTENTICAZIONE LDAP
				bean.findByCodice(Parm.P_AUTENTICAZIONE_LDAP_ENABLE);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_AUTENTICAZIONE_LDAP_ENABLE);
				bean.setDescrizione(Parm.P_AUTENTICAZIONE_LDAP_ENABLE);
				bean.setFlgTipo(Parm.TIPO_BOOL);
				bean.setNota("ABILITA AUTENTICAZIONE LDAP (DOMAIN CONTROLLER)<BR>COMPILARE SERVER LDAP, DOMINIO E PORTA");
				bean.save();

				bean.findByCodice(Parm.P_AUTENTICAZIONE_LDAP_SERVER);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_AUTENTICAZIONE_LDAP_SERVER);
				bean.setDescrizione(Parm.P_AUTENTICAZIONE_LDAP_SERVER);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				bean.setNota("NOME O INDIRIZZO IP DEL SERVER LDAP/DOMAIN CONTROLLER");
				bean.save();

				bean.findByCodice(Parm.P_AUTENTICAZIONE_LDAP_PORTA);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_AUTENTICAZIONE_LDAP_PORTA);
				bean.setDescrizione(Parm.P_AUTENTICAZIONE_LDAP_PORTA);
				bean.setFlgTipo(Parm.TIPO_NUMBER);
				// Zero stands for "not set", so the port becomes 389 only in that case and any
				// other configured port is kept.
				if (bean.getNumero() == 0) {
					bean.setNumero(389);
				}
				bean.setNota("PORTA SERVER LDAP (DI SOLITO 389)");
				bean.save();

				bean.findByCodice(Parm.P_AUTENTICAZIONE_LDAP_DOM_NAME);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_AUTENTICAZIONE_LDAP_DOM_NAME);
				bean.setDescrizione(Parm.P_AUTENTICAZIONE_LDAP_DOM_NAME);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				bean.setNota("NOME DOMAIN CONTROLLER PER AUTENTICAZIONE LDAP");
				bean.save();

				bean.findByCodice(Parm.P_PWD_DAYS);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_PWD_DAYS);
				bean.setDescrizione(Parm.P_PWD_DAYS);
				bean.setFlgTipo(Parm.TIPO_NUMBER);
				bean.setNota("NUMERO GIORNI DURATA PASSWORD. 0= NESSUNA SCADENZA.");
				bean.save();

				bean.findByCodice(Parm.P_PWD_REUSE_TIMES);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_PWD_REUSE_TIMES);
				bean.setDescrizione(Parm.P_PWD_REUSE_TIMES);
				bean.setFlgTipo(Parm.TIPO_NUMBER);
				bean.setNota("NUMERO DI PASSWORD DA NON RIUTILIZZARE: 0=NESSUN CONTROLLO ");
				bean.save();

				bean.findByCodice(Parm.P_PWD_COMPLESSA);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_PWD_COMPLESSA);
				bean.setDescrizione(Parm.P_PWD_COMPLESSA);
				bean.setFlgTipo(Parm.TIPO_BOOL);
				bean.setNota(
						"PASSWORD COMPLESSA:<br>SE IMPOSTATO A TRUE: 1 MAIUSCOLA, 1 MINUSCOLA, 1 NUMERO, 1 CARATTERE SPECIALE");
				bean.save();

				bean.findByCodice(Parm.P_PWD_LUNGHEZZA);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_PWD_LUNGHEZZA);
				bean.setDescrizione(Parm.P_PWD_LUNGHEZZA);
				bean.setFlgTipo(Parm.TIPO_NUMBER);
				bean.setNota("0: QUANTO CI PARE");
				bean.save();

				bean.findByCodice(Parm.P_SINGLE_SIGN_ON);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_SINGLE_SIGN_ON);
				bean.setDescrizione(Parm.P_SINGLE_SIGN_ON);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				// The text is forced to "false" on every run, so single sign-on has to be turned
				// on again after each init.
				bean.setTesto("false");
				bean.setNota(
						"EFFETTUA IL LOGON DIRETTAMENTE TRAMITE IL NOME UTENTE DI ACCESSO.<br>false: login e password<br>true: single sign on");
				bean.save();

				// VERSIONE
				l_tipoParm = "VERSIONE";
				bean.findByCodice(Parm.P_VERSION);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_VERSION);
				bean.setDescrizione(Parm.P_VERSION);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				bean.setNota("NB: valori maiuscoli separati da ,");
				bean.save();

				// CRONTAB
				l_tipoParm = "CRONTAB";
				// The note describes the schedule syntax that the crontab reader expects: a class
				// name followed either by an optional email or by minute, hour, day of month,
				// month and day of week fields.
				bean.findByCodice(Parm.P_DAILY_CRONTAB);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_DAILY_CRONTAB);
				bean.setDescrizione(Parm.P_DAILY_CRONTAB);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				bean.setNota("Elenco classi che implementano l'interfaccia CrontabInterface. Una classe per linea."
						+ "<br>" + "Si esegue il seguente schema:<br><br>CronInterfaceClass  "
						+ "[email] --> viene eseguito alle 00:00  di ogni giorno<br>" + "CronInterfaceClass" + " "
						+ "minute"
						+ " "
						+ "hour"
						+ "   "
						+ " mday "
						+ "   "
						+ "month"
						+ "  "
						+ " wday"
						+ " [email]"
						+ "<br>"
						+ "CronInterfaceClass 01 0"
						+ "    *    *   *  aa@aa.com,bb@bb.com" + "<br>"
						+ "Il valore * vuol dire 'ogni'<br>il valore /n vuol dire 'ogni n' (se n=10 nei minuti, è vero per 0,10,20,30,40,50 minuti ovvero il test è min%n=0)<br>"
						+ "N.B. il campo email è opzionale.");
				bean.save();

				bean.findByCodice(Parm.P_DAILY_CRONTAB_ENABLE);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_DAILY_CRONTAB_ENABLE);
				bean.setDescrizione(Parm.P_DAILY_CRONTAB_ENABLE);
				bean.setFlgTipo(Parm.TIPO_BOOL);
				bean.setNota("Abilita la crontab.");
				bean.save();

				bean.findByCodice(Parm.P_DAILY_CRONTAB_MAIN_LOG_FILE);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_DAILY_CRONTAB_MAIN_LOG_FILE);
				bean.setDescrizione(Parm.P_DAILY_CRONTAB_MAIN_LOG_FILE);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				// Builds the default log name from the part of the database string after its last
				// '/'. For example, ".../shop" gives "/shop" and then "/var/log/shopCrontab.log".
				// The string must contain '/', because lastIndexOf returns -1 otherwise and
				// substring would throw.
				if (bean.getTesto().isEmpty()) {
					final String temp = ap.getDatabase().substring(ap.getDatabase().lastIndexOf('/'),
							ap.getDatabase().length());
					bean.setTesto("/var/log" + temp.trim() + "Crontab.log");
				}
				bean.setNota("File di log della crontab.");
				bean.save();

				// ADMIN
				l_tipoParm = "ADMIN";
				bean.findByCodice(Parm.P_IS_LOCALHOST);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_IS_LOCALHOST);
				bean.setDescrizione(Parm.P_IS_LOCALHOST);
				bean.setFlgTipo(Parm.TIPO_BOOL);
				// Recomputed on every run: any serverName that contains "localhost" anywhere gives
				// 1, and anything else, including an empty name, gives 0.
				if (serverName.indexOf("localhost") >= 0) {
					bean.setNumero(1.0);
				} else {
					bean.setNumero(0);

				}
				bean.setNota("MI MEMORIZZO SE SIAMO IN LOCALHOST O NO. PER DEBUG");
				bean.save();

				bean.findByCodice(Parm.P_PATH_USR_IMG_PROFILO);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_PATH_USR_IMG_PROFILO);
				bean.setDescrizione(Parm.P_PATH_USR_IMG_PROFILO);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				if (bean.getTesto().isEmpty()) {
					bean.setTesto("_img/_imgUsers/");
				}
				bean.setNota("Path relativo a docbase che finisce con /");
				bean.save();

				bean.findByCodice(Parm.P_USER_PROFILE_ID_MAILING_LIST);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_USER_PROFILE_ID_MAILING_LIST);
				bean.setDescrizione(Parm.P_USER_PROFILE_ID_MAILING_LIST);
				bean.setFlgTipo(Parm.TIPO_NUMBER);
				// Profile ids use 0 as "unset"; a non-zero stored id is never replaced by the
				// default.
				if (bean.getNumero() == 0) {
					bean.setNumero(10);
				}
				bean.setNota("ID user profile che identifica l'utente MAILING LIST");
				bean.save();

				bean.findByCodice(Parm.P_USER_PROFILE_ID_WWW);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_USER_PROFILE_ID_WWW);
				bean.setDescrizione(Parm.P_USER_PROFILE_ID_WWW);
				bean.setFlgTipo(Parm.TIPO_NUMBER);
				if (bean.getNumero() == 0) {
					bean.setNumero(9);
				}
				bean.setNota("ID user profile che identifica l'utente WWW");
				bean.save();

				bean.findByCodice(Parm.P_USER_PROFILE_ID_NO_REG);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_USER_PROFILE_ID_NO_REG);
				bean.setDescrizione(Parm.P_USER_PROFILE_ID_NO_REG);
				bean.setFlgTipo(Parm.TIPO_NUMBER);
				if (bean.getNumero() == 0) {
					bean.setNumero(12);
				}
				bean.setNota("ID user profile che identifica l'utente WWW che effettua ordini senza registrarsi");
				bean.save();

				bean.findByCodice(Parm.P_USER_PROFILE_ID_STANDARD_USER);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_USER_PROFILE_ID_STANDARD_USER);
				bean.setDescrizione(Parm.P_USER_PROFILE_ID_STANDARD_USER);
				bean.setFlgTipo(Parm.TIPO_NUMBER);
				if (bean.getNumero() == 0) {
					bean.setNumero(11);
				}
				bean.setNota("ID user profile che identifica l'utente standard (operazioni limitate sul sito)");
				bean.save();

				// CHECK_TMST_SQL is dropped from the table on each run.
				bean.findByCodice(Parm.P_CHECK_TMST_SQL);
				bean.delete();

				bean.findByCodice(Parm.P_ANNO_START);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_ANNO_START);
				bean.setDescrizione(Parm.P_ANNO_START);
				bean.setFlgTipo(Parm.TIPO_NUMBER);
				// A year of zero or below is replaced, so a negative value stored by mistake also
				// falls back to the default.
				if (bean.getNumero() <= 0) {
					bean.setNumero(2015.0);
				}
				bean.setNota("ANNO DI INIZIO PER COMBO SU RICERCHE ");
				bean.save();

				bean.findByCodice(Parm.P_CHANGE_LOG_TEXT);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_CHANGE_LOG_TEXT);
				bean.setDescrizione(Parm.P_CHANGE_LOG_TEXT);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				bean.setNota("Definisce il testo da visualizzare dopo il logon solo per la prima volta.");
				bean.save();

				bean.findByCodice(Parm.P_DEFAULT_TTF_PATH);
				bean.delete();

				bean.findByCodice(Parm.P_PAGE_ROW);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_PAGE_ROW);
				bean.setDescrizione(Parm.P_PAGE_ROW);
				bean.setFlgTipo(Parm.TIPO_NUMBER);
				// Tested through getNumeroInt, so a stored 0.5 truncates to 0 and is replaced by
				// 12.
				if (bean.getNumeroInt() == 0) {
					bean.setNumero(12);
				}
				bean.setNota("NUMERO RIGHE PER PAGINA PER IL SALTO PAGINA");
				bean.save();

				bean.findByCodice(Parm.P_TEST);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_TEST);
				bean.setDescrizione(Parm.P_TEST);
				bean.setFlgTipo(Parm.TIPO_BOOL);
				bean.setNota("Abilita le funzioni di test, come ad esempio sandbox paypal");
				bean.save();

				bean.findByCodice(Parm.P_TEST_ID_USER);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_TEST_ID_USER);
				bean.setDescrizione(Parm.P_TEST_ID_USER);
				bean.setFlgTipo(Parm.TIPO_BOOL);
				bean.setNota(
						"SE TEST E' ATTIVATO, UTILIZZATO PER BYPASSARE VARI CONTROLLI COME PER RECORD ORDER SU TEST BANCHE");
				bean.save();

				bean.findByCodice(Parm.P_CREATE_GRANT);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_CREATE_GRANT);
				bean.setDescrizione(Parm.P_CREATE_GRANT);
				bean.setFlgTipo(Parm.TIPO_BOOL);
				// CREATE_GRANT is forced to 1 on every run.
				bean.setNumero(1.0);
				bean.setNota("Crea automaticamente i grant sulla tabella ACCESS");
				bean.save();

				bean.findByCodice(Parm.P_DOCBASE);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_DOCBASE);
				bean.setDescrizione(Parm.P_DOCBASE);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				// DOCBASE is always overwritten with the servlet's real path: a '/' is appended
				// when missing and backslashes become '/'. For example, "C:\app\web" becomes
				// "C:/app/web/".
				String temp = servletRealPath;
				if (!temp.endsWith("/")) {
					temp = temp + "/";
				}
				bean.setTesto(temp.replace('\\', '/'));
				bean.setNota("NB: deve finire con una sola /");
				bean.save();

				bean.findByCodice(Parm.P_DB_VERSION);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_DB_VERSION);
				bean.setDescrizione(Parm.P_DB_VERSION);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				bean.setNota(
						"VERSIONE DB. TIENE TRACCIA FINO A CHE ALTER SONO ARRIVATO.<BR>ALLA FINE DI OGNI FILE DI ALTER AGGIUNGERE:<BR>UPDATE PARM SET testo='xxx' where codice='DB_VERSION';<br>Dove xxx è la versione dell'ultimo alter a cui sono arrivato");
				bean.save();

				bean.findByCodice(Parm.P_WWW_ADDRESS);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_WWW_ADDRESS);
				bean.setDescrizione(Parm.P_WWW_ADDRESS);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				// Takes the request-derived URL only when the row is empty, so a configured public
				// address is not replaced by the one from this request.
				if (bean.getTesto().isEmpty()) {
					bean.setTesto(serverName);
				}
				bean.setNota("INDIRIZZO WWW (WWW.MIOSITO.COM) PER LINK SULLE EMAIL");
				bean.save();

				bean.findByCodice(Parm.P_USE_LOGON_COOKIE);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_USE_LOGON_COOKIE);
				bean.setDescrizione(Parm.P_USE_LOGON_COOKIE);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				// Logon cookies are forced off on every run.
				bean.setTesto("false");
				bean.setNota("Attiva o disattiva i cookie per il logon automatico. Valori corretti: true, false");
				bean.save();

				bean.findByCodice(Parm.P_SERVERNAME);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_SERVERNAME);
				bean.setDescrizione(Parm.P_SERVERNAME);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				// The default is used only when the row is empty; the request-based serverName is
				// not written here.
				if (bean.getTesto().isEmpty()) {
					bean.setTesto("http://localhost:8080/");
				}
				bean.setNota("Utilizzato per comandi tipo getLinkPreview.\nEs.: http://localhost:8080/");
				bean.save();

				bean.findByCodice(Parm.P_SHORTCUT_ICON);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_SHORTCUT_ICON);
				bean.setDescrizione(Parm.P_SHORTCUT_ICON);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				if (bean.getTesto().isEmpty()) {
					bean.setTesto("..\\img\\Icons\\shIcon\\shi.gif");
				}
				bean.setNota(
						"Icona del Browser: path completo ad una icona. Di solito sono su admin\\img\\Icons\\shIcon\\24x24.gif");
				bean.save();

				// SVLT_CONTEXT is deleted on each run.
				bean.findByCodice(Parm.P_SVLT_CONTEXT);
				bean.delete();

				bean.findByCodice(Parm.P_LOGO_SX);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_LOGO_SX);
				bean.setDescrizione(Parm.P_LOGO_SX);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				if (bean.getTesto().isEmpty()) {
					bean.setTesto("Logo Applicazione");
				}
				bean.setNota(
						"Va bene qualsiasi codice html, anche tag img.<brAppare nella parte sinistra sopra box Amm.re");
				bean.save();

				bean.findByCodice(Parm.P_MAX_NUMBER_OF_THREAD);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_MAX_NUMBER_OF_THREAD);
				bean.setDescrizione(Parm.P_MAX_NUMBER_OF_THREAD);
				bean.setFlgTipo(Parm.TIPO_NUMBER);
				// Thread count defaults to 2 when the stored value is zero or negative.
				if (bean.getNumero() <= 0) {
					bean.setNumero(2);
				}
				bean.setNota("MASSIMO NUMERO THREAD PER I PROCESSI CON ExecutorService");
				bean.save();

				bean.findByCodice(Parm.P_LOGO_MENU);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_LOGO_MENU);
				bean.setDescrizione(Parm.P_LOGO_MENU);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				if (bean.getTesto().isEmpty()) {
					bean.setTesto("Titolo Applicazione");
				}
				bean.setNota(
						"Va bene qualsiasi codice html, anche tag img. Main title sulla pagina menu.jsp");
				bean.save();

				bean.findByCodice(Parm.P_DOC_PATH);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_DOC_PATH);
				bean.setDescrizione(Parm.P_DOC_PATH);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				if (bean.getTesto().isEmpty()) {
					bean.setTesto("_docs/");
				}
				bean.setNota("PATH STAMPA DOCUMENTI RELATIVO A DOCBASE (DEVE FINIRE CON /)");
				bean.save();

				bean.findByCodice(Parm.P_TITLE);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_TITLE);
				bean.setDescrizione(Parm.P_TITLE);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				if (bean.getTesto().isEmpty()) {
					bean.setTesto(".:Titolo Applicazione:.");
				}
				bean.setNota("Va nel tag title della pagina principale menu.jsp");
				bean.save();

				bean.findByCodice(Parm.P_CRAWLER_BOT_LIST);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_CRAWLER_BOT_LIST);
				bean.setDescrizione(Parm.P_CRAWLER_BOT_LIST);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				if (bean.getTesto().isEmpty()) {
					bean.setTesto(
							"googlebot,ahrefsbot,semrushbot,dataforseobot,mj12bot,barkrowler,petalbot,adsbot,bingbot,dotbot");
				}
				bean.setNota(
						"ELENCO USER AGENT CHE IDENTIFICATO I CRAWLER E I BOT DEI SITI. SERVE PER EVITARE IMPRESSION SULLE PAGINE WEB DOVUTI AI BOT<BR>UTILIZZATO DAL METODO ACServlet.isRequestFromCrawler(..)");
				bean.save();

				// ADMIN Format
				l_tipoParm = "ADMIN FORMAT";
				// From here on, rows use the "ADMIN FORMAT" group label.
				bean.findByCodice(Parm.P_LOCALE);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_LOCALE);
				bean.setDescrizione("Locale ");
				bean.setFlgTipo(Parm.TIPO_TEXT);
				if (bean.getTesto().isEmpty()) {
					bean.setTesto("IT");
				}
				bean.setNota("Default: IT");
				bean.save();

				bean.findByCodice(Parm.P_LANG);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_LANG);
				bean.setDescrizione("Lang ");
				bean.setFlgTipo(Parm.TIPO_TEXT);
				if (bean.getTesto().isEmpty()) {
					bean.setTesto("IT");
				}
				bean.setNota(
						"Default: IT. Utilizzato quando non abbiamo ne' lang su user che sulla request.");
				bean.save();

				bean.findByCodice(Parm.P_USE_GOOGLE_TRANSLATOR);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_USE_GOOGLE_TRANSLATOR);
				bean.setDescrizione("Lang ");
				// A boolean row whose flag value is not set here, so a stored setting stays.
				bean.setFlgTipo(Parm.TIPO_BOOL);
				bean.setNota("ABILITA IL TASTO TRADUCI SUI BEAN CHE SUPPORTANO DESC_TXT_LANG.");
				bean.save();

				bean.findByCodice(Parm.P_LANG_AVAILABLE);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_LANG_AVAILABLE);
				bean.setDescrizione("Lingue supportate ");
				bean.setFlgTipo(Parm.TIPO_TEXT);
				if (bean.getTesto().isEmpty()) {
					bean.setTesto("it,en");
				}
				bean.setNota(
						"Default: it,en. Definisce le lingue gestite dal sito.<br>Utilizzare codici lingua separati da virgola. <br>In genere, se è una lingua diversa da it e en, uso en di default<br>L'ordine di inserimento identifica la lingua primaria e secondaria utilizzata in getDescrizionePS per i campi di ricerca in amministrazione");
				bean.save();

				// This boolean depends on the order of the codes in LANG_AVAILABLE, as its note
				// states.
				bean.findByCodice(Parm.P_LANG_PRI_SEC_ENABLE);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_LANG_PRI_SEC_ENABLE);
				bean.setDescrizione("Abilita lingua primaria e secondaria");
				bean.setFlgTipo(Parm.TIPO_BOOL);
				bean.setNota(
						"Abilita lingua primaria e secondaria per gestione descrizioni in lingua.<br>Si basa sull'ordine immesso su "
								+ Parm.P_LANG_AVAILABLE);
				bean.save();

				// STYLE
				bean.findByCodice(Parm.P_STYLES);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_STYLES);
				bean.setDescrizione("CSS DISPONIBILI SELEZIONABILI DALL'UTENTE");
				bean.setFlgTipo(Parm.TIPO_TEXT);
				if (bean.getTesto().isEmpty()) {
					bean.setTesto("_std,_desk,_purple,_red,_www");
				}
				bean.setNota(
						"NON UTILIZZATO PER ADESSO!!! Campi separati da ','. Sono gli stili sotto la dir admin/menu/_css/<br>Di solito li nomino con _ iniziale. Mettere il nome completo con _ senza estensione .css");
				bean.save();

				bean.findByCodice(Parm.P_MAIN_STYLE);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_MAIN_STYLE);
				bean.setDescrizione("CSS STANDARD");
				bean.setFlgTipo(Parm.TIPO_TEXT);
				if (bean.getTesto().isEmpty()) {
					bean.setTesto("_std");
				}
				bean.setNota(
						"CSS STANDARD PER LE PAGINE AMMINISTRATIVE QUANDO NON ALTRIMENTI DEFINITO SU USER<BR>Sono gli stili sotto la dir admin/menu/_css/<br>Di solito li nomino con _ iniziale. Mettere il nome completo con _ senza estensione .css<br>Per adesso sono disponibili i seguenti stili:<br>_std,_desk,_purple,_red,_www");
				bean.save();

				bean.findByCodice(Parm.P_TIME_FORMAT);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_TIME_FORMAT);
				bean.setDescrizione("Time format");
				bean.setFlgTipo(Parm.TIPO_TEXT);
				// The default patterns are the ones getDataFormat and getDataFormatNoHT later read
				// for DATA_FORMAT; TIME_FORMAT is seeded the same way.
				if (bean.getTesto().isEmpty()) {
					bean.setTesto("HH:mm");
				}
				bean.setNota("Default: HH:mm");
				bean.save();

				bean.findByCodice(Parm.P_DATA_FORMAT);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_DATA_FORMAT);
				bean.setDescrizione("Data format");
				bean.setFlgTipo(Parm.TIPO_TEXT);
				if (bean.getTesto().isEmpty()) {
					bean.setTesto("dd/MM/yyyy");
				}
				bean.setNota("Default: dd/MM/yyyy");
				bean.save();

				// APPS COMUNI
				l_tipoParm = "APPS";
				bean.findByCodice(Parm.P_PATH_IMG_ART);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_PATH_IMG_ART);
				bean.setDescrizione(Parm.P_PATH_IMG_ART);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				if (bean.getTesto().isEmpty()) {
					bean.setTesto("_img/_imgArt/");
				}
				bean.setNota("Path relativo a docbase che finisce con /");
				bean.save();

				bean.findByCodice(Parm.P_PATH_TMP);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_PATH_TMP);
				bean.setDescrizione(Parm.P_PATH_TMP);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				if (bean.getTesto().isEmpty()) {
					bean.setTesto("_tmp/");
				}
				bean.setNota("Path relativo a docbase. Finisce con /");
				bean.save();
				// FINE APPS COMUNI

				// WATERMARK
				l_tipoParm = "WATERMARK";
				bean.findByCodice(Parm.P_WM_COPIA);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_WM_COPIA);
				bean.setDescrizione("Watermark PDF");
				bean.setFlgTipo(Parm.TIPO_TEXT);
				if (bean.getTesto().isEmpty()) {
					bean.setTesto("admin/img/wmCopia.jpg");
				}
				bean.setNota(
						"Immagine con path relativo watermark \"COPIA\" per le immagini. Standard per A4");
				bean.save();

				// WATERMARK
				bean.findByCodice(Parm.P_WM_COPIA);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_WM_COPIA);
				bean.setDescrizione("Watermark PDF");
				bean.setFlgTipo(Parm.TIPO_TEXT);
				if (bean.getTesto().isEmpty()) {
					bean.setTesto("admin/img/wmCopia.jpg");
				}
				bean.setNota(
						"Immagine con path relativo watermark \"COPIA\" per le immagini. Standard per A4");
				bean.save();

				bean.findByCodice(Parm.P_WATERMARK_TEXT);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_WATERMARK_TEXT);
				bean.setDescrizione(Parm.P_WATERMARK_TEXT);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				if (bean.getTesto().isEmpty()) {
					bean.setTesto("Copyright (c)");
				}
				bean.setNota("TESTO CHE VIENE INSERITO NELLE IMMAGINI COME WATERMARK PERSONALIZZATO");
				bean.save();

				bean.findByCodice(Parm.P_WATERMARK_COPYRIGHT);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_WATERMARK_COPYRIGHT);
				bean.setDescrizione(Parm.P_WATERMARK_COPYRIGHT);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				if (bean.getTesto().isEmpty()) {
					bean.setTesto(
							"(c) Le immagini sono di proprietà di ____. E' vietata la riproduzione anche parziale. ");
				}
				bean.setNota("TESTO di copyright");
				bean.save();

				bean.findByCodice(Parm.P_WATERMARK_NUMBER);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_WATERMARK_NUMBER);
				bean.setDescrizione(Parm.P_WATERMARK_NUMBER);
				bean.setFlgTipo(Parm.TIPO_NUMBER);
				// A count of zero or below is replaced by 1, which matches the note saying such
				// values count as 1.
				if (bean.getNumero() <= 0) {
					bean.setNumero(1);
				}
				bean.setNota("Numero di watermark da inserire nelle immagini. Se <=0 sarà 1");
				bean.save();

				// LOG
				l_tipoParm = "DEBUG";
				// Debug is switched back on every run: the text is forced to "true" and the number
				// to 1.
				bean.findByCodice(Parm.P_DEBUG);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_DEBUG);
				bean.setDescrizione("Debug: true/false");
				bean.setFlgTipo(Parm.TIPO_TEXT);
				bean.setTesto("true");
				bean.setNumero(1.0);
				bean.setNota("Attiva o disattiva il debug. Valori corretti: true, false");
				bean.save();

				bean.findByCodice(Parm.P_DEBUG_LOG_FILE);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_DEBUG_LOG_FILE);
				bean.setDescrizione("File log");
				bean.setFlgTipo(Parm.TIPO_TEXT);
				if (bean.getTesto().isEmpty()) {
					bean.setTesto("/var/log/abliajar.log");
				}
				bean.setNota("File log di default: /var/log/abliajar.log");
				bean.save();

				// The debug level is reset to 0 on every run.
				bean.findByCodice(Parm.P_DEBUG_LEVEL);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_DEBUG_LEVEL);
				bean.setDescrizione("Livello debug: da 0 a 5");
				bean.setFlgTipo(Parm.TIPO_NUMBER);
				bean.setNumero(0.0);
				bean.setNota("Per solo errori fatal: debug=true e debugLevel=0");
				bean.save();

				bean.findByCodice("TO_DEBUG");
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice("TO_DEBUG");
				bean.setDescrizione("TO_DEBUG");
				bean.setFlgTipo(Parm.TIPO_TEXT);
				if (bean.getTesto().isEmpty()) {
					bean.setTesto("debug@company.example");
				}
				bean.setNota("Mail a cui vengono inviati gli errori FATAL! Default: debug@company.example");
				bean.save();

				bean.findByCodice(Parm.P_DEBUG_QUERY_ENABLE);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_DEBUG_QUERY_ENABLE);
				bean.setDescrizione(Parm.P_DEBUG_QUERY_ENABLE);
				bean.setFlgTipo(Parm.TIPO_NUMBER);
				// Query debugging is reset to off, and the slow threshold to 0, on every run.
				bean.setNumero(DEBUG_QUERY_NO);
				bean.setNota(
						"ABILITA IL DEBUG DELLE QUERY.<br>0 --> DISABILITATO <br>"
								+ "1 --> ATTIVO SOLO SLOW QUERY (" + Parm.P_DEBUG_QUERY_SLOW_MILLISEC
								+ " DEVE ESSERE >0)<br>2 --> ATTIVO SEMPRE ");
				bean.save();

				bean.findByCodice(Parm.P_DEBUG_QUERY_SLOW_MILLISEC);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_DEBUG_QUERY_SLOW_MILLISEC);
				bean.setDescrizione(Parm.P_DEBUG_QUERY_SLOW_MILLISEC);
				bean.setFlgTipo(Parm.TIPO_NUMBER);
				bean.setNumero(0.0);
				bean.setNota(
						"MILLISECONDI OLTRE I QUALI LA QUERY VIENE CONSIDERATA SLOW. AGGIUNGE IN OUTPT ANCHE LA PAROLA SLOW_QUERY");
				bean.save();

				// The blacklist rows use the "DEBUG" group label that is still current at this
				// point.
				bean.findByCodice(P_BLACKLIST_AUTO_ENABLE);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_BLACKLIST_AUTO_ENABLE);
				bean.setDescrizione(Parm.P_BLACKLIST_AUTO_ENABLE);
				bean.setFlgTipo(Parm.TIPO_BOOL);
				bean.setNota("Attiva il riempimento automatico della tabella blacklist");
				bean.save();
				bean.findByCodice(P_BLACKLIST_AUTO_FILL);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_BLACKLIST_AUTO_FILL);
				bean.setDescrizione(Parm.P_BLACKLIST_AUTO_FILL);
				bean.setFlgTipo(Parm.TIPO_BOOL);
				bean.setNota("Insieme a blacklist auto enable, rende effettivamente attiva la blacklist");
				bean.save();

				bean.findByCodice(P_BLACKLIST_FATAL_COUNT);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_BLACKLIST_FATAL_COUNT);
				bean.setDescrizione(Parm.P_BLACKLIST_FATAL_COUNT);
				bean.setFlgTipo(Parm.TIPO_NUMBER);
				// Zero means unset here, so the fatal count defaults to 5.
				if (bean.getNumero() == 0) {
					bean.setNumero(5);
				}
				bean.setNota("Numero di fatal al minuto. Viene comunque fatta una proporzione");
				bean.save();

				bean.findByCodice(P_BLACKLIST_EMAIL_ENABLE);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_BLACKLIST_EMAIL_ENABLE);
				bean.setDescrizione(Parm.P_BLACKLIST_EMAIL_ENABLE);
				bean.setFlgTipo(Parm.TIPO_BOOL);
				bean.setNota("Abilita blacklist email su logon utente (inutiie??)");
				bean.save();

				// DIZIONARIO
				l_tipoParm = "DICT";
				bean.findByCodice(Parm.P_DICTIONARY_PROPERTY_FILE);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_DICTIONARY_PROPERTY_FILE);
				bean.setDescrizione("File dizionario");
				bean.setFlgTipo(Parm.TIPO_TEXT);
				if (bean.getTesto().isEmpty()) {
					bean.setTesto(Parm.P_DICTIONARY_PROPERTY_DEFAULT_FILE);
				}
				bean.setNota(
						"Prefisso file dizionario del tipo [pref]_en.properties. Se vuoto default file: "
								+ Parm.P_DICTIONARY_PROPERTY_DEFAULT_FILE
								+ "\n"
								+ "Deve essere nel classpath!!");
				bean.save();

				bean.findByCodice(Parm.P_DICTIONARY_MISS_PROPERTY_PATH);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_DICTIONARY_MISS_PROPERTY_PATH);
				bean.setDescrizione("Path file dizionari mancanti");
				bean.setFlgTipo(Parm.TIPO_TEXT);
				bean.setNota("Path file dizionari mancanti. Default: / .\nNota bene: deve finire con /");
				bean.save();
				// FINE DIZIONARIO

				// MAIL
				l_tipoParm = "MAIL";

				bean.findByCodice(Parm.P_USE_CONTROL_CODE_ACCESS);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_USE_CONTROL_CODE_ACCESS);
				bean.setDescrizione(Parm.P_USE_CONTROL_CODE_ACCESS);
				bean.setFlgTipo(Parm.TIPO_BOOL);
				bean.setNota("Usa contro code access per siti web.");
				bean.save();

				bean.findByCodice("BCC");
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice("BCC");
				bean.setDescrizione("BCC");
				bean.setFlgTipo(Parm.TIPO_TEXT);
				bean.setNota("Blank carbon copy");
				bean.save();

				bean.findByCodice("MAILING_LIST_TOT_IND_BCC");
				// flgAdmin 0 puts this row among those findByCR lists for users other than id 1.
				bean.setFlgAdmin(0);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice("MAILING_LIST_TOT_IND_BCC");
				bean.setDescrizione("MAILING_LIST_TOT_IND_BCC");
				bean.setFlgTipo(Parm.TIPO_NUMBER);
				bean.setNota(
						"NUMERO DI INDIRIZZI MAIL PER INVIO IN BCC NEL CASO CHE SI VOGLIA INVIARE N MESSAGGI INSIEME IN BCC NEGLI INVII MASSIVI.");
				bean.save();

				bean.findByCodice("CC");
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice("CC");
				bean.setDescrizione("CC");
				bean.setFlgTipo(Parm.TIPO_TEXT);
				bean.setNota("Carbon copy");
				bean.save();

				bean.findByCodice("FROM");
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice("FROM");
				bean.setDescrizione("FROM");
				bean.setFlgTipo(Parm.TIPO_TEXT);
				bean.setNota("Email from");
				bean.save();

				bean.findByCodice("SMTP");
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice("SMTP");
				bean.setDescrizione("SMTP");
				bean.setFlgTipo(Parm.TIPO_TEXT);
				bean.setNota("Server SMTP");
				bean.save();

				bean.findByCodice("SUBJECT");
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice("SUBJECT");
				bean.setDescrizione("SUBJECT");
				bean.setFlgTipo(Parm.TIPO_TEXT);
				bean.setNota("Oggetto standard in tutti gli invio di email");
				bean.save();

				bean.findByCodice("TO");
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice("TO");
				bean.setDescrizione("TO");
				bean.setFlgTipo(Parm.TIPO_TEXT);
				bean.setNota("To quando non specificato in sendMailMessage");
				bean.save();

				bean.findByCodice("TO_TEST");
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice("TO_TEST");
				bean.setDescrizione("TO_TEST");
				bean.setFlgTipo(Parm.TIPO_TEXT);
				bean.setNota("TO DI TEST. SE IMPOSTATO VENGONO INGNORATI CC, BCC E TUTTO VIENTE INVIATO A "
						+ "TO_TEST");
				bean.save();

				bean.findByCodice("BCC");
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice("BCC");
				bean.setDescrizione("BCC");
				bean.setFlgTipo(Parm.TIPO_TEXT);
				bean.setNota("BLANK CARBON COPY");
				bean.save();

				bean.findByCodice("NO_REPLY");
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice("NO_REPLY");
				bean.setDescrizione("NO_REPLY");
				bean.setFlgTipo(Parm.TIPO_TEXT);
				bean.setNota("INDIRIZZO A CUI INVIARE E DA CUI INVIARE LE MAIL DI NEWSLETTER");
				bean.save();

				bean.findByCodice("SMTP_USER");
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice("SMTP_USER");
				bean.setDescrizione("SMTP_USER");
				bean.setFlgTipo(Parm.TIPO_TEXT);
				bean.setNota("UTENTE PER AUTENTICAZIONE SMTP");
				bean.save();

				// The SMTP password is kept in the text field like any other TIPO_TEXT row.
				bean.findByCodice("SMTP_PASSWORD");
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice("SMTP_PASSWORD");
				bean.setDescrizione("SMTP_PASSWORD");
				bean.setFlgTipo(Parm.TIPO_TEXT);
				bean.setNota("PASSWORD PER AUTENTICAZIONE SMTP");
				bean.save();

				bean.findByCodice("SMTP_PORT");
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice("SMTP_PORT");
				bean.setDescrizione("SMTP_PORT");
				// Only metadata is set, so a stored port is kept; with no value the row holds
				// whatever number the bean carries.
				bean.setFlgTipo(Parm.TIPO_NUMBER);
				bean.setNota("PORTA SMTP. DEFAULT: 25");
				bean.save();

				bean.findByCodice("SMTP_USE_AUTH");
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice("SMTP_USE_AUTH");
				bean.setDescrizione("SMTP_USE_AUTH");
				bean.setFlgTipo(Parm.TIPO_BOOL);
				bean.setNota("ABILITA SMTP AUTH");
				bean.save();

				bean.findByCodice("SMTP_STARTTLS");
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice("SMTP_STARTTLS");
				bean.setDescrizione("SMTP_STARTTLS");
				bean.setFlgTipo(Parm.TIPO_BOOL);
				bean.setNota("ABILITA SMTP STARTTLS");
				bean.save();
				// FINE MAIL

				// MAILER SERVLET
				l_tipoParm = "MAILER SERVLET";
				bean.findByCodice("MAIL_MSG_PATH_MAILER");
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice("MAIL_MSG_PATH_MAILER");
				bean.setDescrizione("MAIL_MSG_PATH_MAILER");
				bean.setFlgTipo(Parm.TIPO_TEXT);
				if (bean.getTesto().isEmpty()) {
					bean.setTesto("mailMessage/");
				}
				bean.setNota(
						"PERCORSO RELATIVO A DOCBASE DOVE TROVO I FILE UTILIZZATI PER FORMATTARE IL MESSAGGIO (/ finale).<BR>"
								+ "IL FILE VIENE INVIATO NELLA REQUEST. SE NON C'E', MANDA I PARAMETRI CHE TROVA");
				bean.save();

				bean.findByCodice("MAIL_TO_MAILER");
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice("MAIL_TO_MAILER");
				bean.setDescrizione("MAIL_TO_MAILER");
				bean.setFlgTipo(Parm.TIPO_TEXT);
				bean.setNota(
						"INDIRIZZO EMAIL DESTINAZIONE DEL MAILER SE NON VIENE DEFINITO "
								+ "mailTo"
								+ " SUL FORM PER L'INVIO DELLA MAIL.<BR>POTREBBE ANCHE ESSERE DEFINITO COME PARAMETRO SULLA REQUEST. "
								+ "IN QUEL CASO CONTIENTE IL CODICE PARM DOVE E' IMPOSTATA LA MAIL_TO<BR>ES.: "
								+ "MAIL_TO_MAILER"
								+ " NELA REQUEST E'="
								+ "MAIL_PRODOTTI. NELLA TABELLA PARM MAIL_PRODOTTI"
								+ "E'= PIPPO@COMPANY.EXAMPLE");
				bean.save();

				bean.findByCodice("MAIL_BCC_MAILER");
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice("MAIL_BCC_MAILER");
				bean.setDescrizione("MAIL_BCC_MAILER");
				bean.setFlgTipo(Parm.TIPO_TEXT);
				bean.setNota(
						"INDIRIZZO EMAIL DESTINAZIONE BCC DEL MAILER. SE NON DEFINITO VIENE UTILIZZATO IL PARAMETRO "
								+ "BCC");
				bean.save();

				bean.findByCodice("MAIL_FROM_MAILER");
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice("MAIL_FROM_MAILER");
				bean.setDescrizione("MAIL_FROM_MAILER");
				bean.setFlgTipo(Parm.TIPO_TEXT);
				bean.setNota(
						"INDIRIZZO EMAIL FROM DEL MAILER SE NON VIENE DEFINITO "
								+ "mailFrom"
								+ " SUL FORM PER L'INVIO DELLA MAIL");
				bean.save();
				// FINE MAILER SERVLET

				// DOCUMENTI
				l_tipoParm = "DOCUMENTI";
				bean.findByCodice(Parm.P_LOGO_DOCS);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_LOGO_DOCS);
				bean.setDescrizione(Parm.P_LOGO_DOCS);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				if (bean.getTesto().isEmpty()) {
					bean.setTesto("_img/logo/logo.jpg");
				}
				bean.setNota("Percorso relativo rispetto a docbase del logo per le stampe dei documenti");
				bean.save();

				bean.findByCodice(Parm.P_LOGO_DOCS_ALTERNATIVO);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_LOGO_DOCS_ALTERNATIVO);
				bean.setDescrizione(Parm.P_LOGO_DOCS_ALTERNATIVO);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				if (bean.getTesto().isEmpty()) {
					bean.setTesto("_img/logo/logo.jpg");
				}
				bean.setNota(
						"Percorso relativo rispetto a docbase del logo alternativo per le stampe dei documenti");
				bean.save();

				bean.findByCodice(Parm.P_LOGO_DOCS_W);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_LOGO_DOCS_W);
				bean.setDescrizione(Parm.P_LOGO_DOCS_W);
				bean.setFlgTipo(Parm.TIPO_NUMBER);
				bean.setNota("Larghezza logo per le stampe documenti. Se 0 non viene impostata.");
				bean.save();

				bean.findByCodice(Parm.P_LOGO_DOCS_H);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_LOGO_DOCS_H);
				bean.setDescrizione(Parm.P_LOGO_DOCS_H);
				bean.setFlgTipo(Parm.TIPO_NUMBER);
				bean.setNota("Altezza logo per le stampe documenti. Se 0 non viene impostata.");
				bean.save();
				// FINE DOCUMENTI

				// RECEIVE_FILE_SERVLET
				l_tipoParm = "RECEIVE FILES";
				bean.findByCodice(Parm.P_RECEIVE_FILE_SERVLET);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_RECEIVE_FILE_SERVLET);
				bean.setDescrizione(Parm.P_RECEIVE_FILE_SERVLET);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				if (bean.getTesto().isEmpty()) {
					bean.setTesto("http://serverremoto/fe4/ReceiveFile.abl");
				}
				bean.setNota(
						"Servlet per la ricezione file.<br>Es.: http://127.0.0.1:8080/fe4/ReceiveFile.abl");
				bean.save();
				// FINE RECEIVE_FILE_SERVLET

				// BLOCCO PER DATA Servizio.. Abilita funzionalita servizio dalla ... alla ...
				l_tipoParm = "DATE BLOCCO APP.";
				bean.findByCodice(Parm.P_BLOCK_DATA_OFF);
				// The block rows use flgAdmin 0, so findByCR also lists them to users other than
				// id 1.
				bean.setFlgAdmin(0);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_BLOCK_DATA_OFF);
				bean.setDescrizione(Parm.P_BLOCK_DATA_OFF);
				// Stored as dates; getValore formats them with getDataFormat.
				bean.setFlgTipo(Parm.TIPO_DATE);
				bean.setNota("DATA FINE BLOCCO. SE NULLA IL BLOCCO NON HA MAI FINE");
				bean.save();

				bean.findByCodice(Parm.P_BLOCK_DATA_ON);
				bean.setFlgAdmin(0);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_BLOCK_DATA_ON);
				bean.setDescrizione(Parm.P_BLOCK_DATA_ON);
				bean.setFlgTipo(Parm.TIPO_DATE);
				bean.setNota("DATA INIZIO BLOCCO. SE NULLA IL BLOCCO NON AVVIENE MAI");
				bean.save();

				bean.findByCodice(Parm.P_BLOCK_DATA_TEXT);
				bean.setFlgAdmin(0);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_BLOCK_DATA_TEXT);
				bean.setDescrizione(Parm.P_BLOCK_DATA_TEXT);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				bean.setNota("TESTO OPZIONALE CHE APPARE SE LA DATA E' TRA INIZIO E FINE BLOCCO");
				bean.save();
				// FINE BLOCCO PER DATA

				// REWRITE URL
				l_tipoParm = "REWRITE URL ";
				bean.findByCodice(Parm.P_REWRITE_URL_ENABLE);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_REWRITE_URL_ENABLE);
				bean.setDescrizione(Parm.P_REWRITE_URL_ENABLE);
				bean.setFlgTipo(Parm.TIPO_BOOL);
				bean.setNota("ABILITA IL REWRITE URL.");
				bean.save();

				bean.findByCodice(Parm.P_REWRITE_URL_LANG);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_REWRITE_URL_LANG);
				bean.setDescrizione(Parm.P_REWRITE_URL_LANG);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				if (bean.getTesto().isEmpty()) {
					bean.setTesto("it,en");
				}
				bean.setNota(
						"LINGUE ABILITATE PER IL REWRITE URL. SE COME ULTIMO PARAMETRO DELL'URL, MI INDICA LA LINGUA DA UTILIZZARE");
				bean.save();

				bean.findByCodice(Parm.P_REWRITE_URL_RULES);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_REWRITE_URL_RULES);
				bean.setDescrizione(Parm.P_REWRITE_URL_RULES);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				bean.setNota(
						"esempio di rewrite url<br />"
								+ "xxxxxcxxxx-xxx-xx-xx-xx_cod-parms-lang.html<br />"
								+ "oppure<br />"
								+ "xxxxxxxx-xxx-xx-x-xxxx-x_cod-parms.html<br />"
								+ "oppure <br>"
								+ "desc1+desc2+desxn+cod-parms.html o desc1+desc2+desxn+cod-parms-lang.html<br>"
								+ "In questo caso il codice e' l'elemento prima del primo -<br>"
								+ "il codice mi serve ad individuare la regola<br />"
								+ "cod,servlet,cmd,act,parmsRule<br />"
								+ "<br />"
								+ "parms sono del tipo<br />"
								+ "630-44-434-ad3334<br />"
								+ "e sono tutti codici o chiavi di ricerca<br />"
								+ "metre parmsRule indica per ogni chiave che trovo, il campo<br />"
								+ "corrispondente da passare<br />"
								+ "nel seguente formato<br />"
								+ "@id_articolo@id_marca@id_famiglia@id_sottoFamiglia<br />"
								+ "nel caso di parametri fissi, il formato è del tipo @test=olina e nella creazione dell'url va ignorata<br />"
								+ "esempio di url<br />"
								+ "ARCHIVIO%20FOTO-Angolini_01-630-44-434-ad3334-it.html<br />"
								+ "LIGHTING+&+STUDIO+Flash+Off-Camera+articoli-323-0--1-15.html<br>"
								+ "ARCHIVIO%20FOTO-Angolini_01-630-44-434-ad3334.html<br />"
								+ "<br />"
								+ "esempio di regola (CAMPO PARM RW_URL_RULES)<br />"
								+ "01,Catalogo.abl,search,,@id_articolo@id_marca@id_famiglia@id_sottoFamiglia<br />"
								+ "<br />"
								+ "ho bisogno anche di un elenco di lang che supporto. Se finiscono<br />"
								+ "con uno di quei lang è la lingua, altrimenti è un parametro<br />"
								+ "(CAMPO PARM RW_URL_LANG)it,en,de,fr<br />"
								+ "(CAMPO PARM RW_URL_ENABLE) <br>"
								+ "Ovviamente, se si usa apache, ci vuole il mapping su .html");
				bean.save();

				bean.findByCodice(Parm.P_REWRITE_URL_FILE_PATH);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_REWRITE_URL_FILE_PATH);
				bean.setDescrizione(Parm.P_REWRITE_URL_FILE_PATH);
				bean.setFlgTipo(Parm.TIPO_TEXT);
				if (bean.getTesto().isEmpty()) {
					bean.setTesto("/admin/_alterTable/");
				}
				bean.setNota("PATH ASSOLUTO DELLA ALTERTABLE NEL QUALE SALVARE IL FILE rewrite.txt");
				bean.save();
				// FINE REWRITE URL

				// MNU
				l_tipoParm = "MENU";
				bean.findByCodice(Parm.P_MNU_ENABLE);
				bean.setFlgAdmin(1);
				bean.setTipoParm(l_tipoParm);
				bean.setCodice(Parm.P_MNU_ENABLE);
				bean.setDescrizione(Parm.P_MNU_ENABLE);
				bean.setFlgTipo(Parm.TIPO_BOOL);
				bean.setNota("ABILITA O MENO IL CONTROLLO SUI PARAMETRI MNU."
						+ "<BR>SERVE A GESTIRE I MENU IN BASE ALLE VERSIONI INSTALLATE");
				bean.save();

				// API-specific parameters are seeded last, after all the base rows exist.
				_ApiSvltAdapter.initApplicationParms(ap);

			}
		} catch (final Exception e) {
			// The error is logged and printed here, then thrown again, so the caller still sees
			// the failure.
			logDebug(debug, "initMainParms: errore!!!: ");
			e.printStackTrace();
			throw e;
		}
		// Reached only on success, because the catch block throws.
		logDebug(debug, "initMainParms:fine");
	}

	/**
	 * Cancellazione cascata DA REDEFINIRE OBBLGATORIAMENTE
	 */
	@Override
	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}

	@Override
	protected void deleteCascade() {

	}

	/**
	 * Loads the row with the given code into this bean. The code is bound as a parameter, so it is
	 * never spliced into the SQL text.
	 */
	public void findByCodice(final String l_codice) {
		final String s_Sql_Find = "select  A.* from " + Parm.TABLE_NAME_PARM + " AS A";
		final String s_Sql_Order = "";
		final WcString wc = new WcString();

		wc.addWc("A.codice=?");
		try {
			final PreparedStatement stmt = getConn()
					.prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			stmt.setString(1, l_codice);

			// Fills the bean from the first matching row.
			findFirstRecord(stmt);
		} catch (final SQLException e) {
			// On an SQL error the bean is cleared and marked new, so a later save writes a new row
			// instead of updating the old one.
			initFields();
			setDBState(ST_NEW);
			removeCPConnection();
			handleDebug("Parm.findByCodice():" + e.getMessage());
		}
	}

	/**
	 * Returns one page of rows that match the criteria, ordered by code, or the shared empty
	 * enumeration when the query fails. CR.getSearchTxt and CR.getTipoParm must not return null,
	 * since trim and isEmpty are called on them.
	 */
	public Vectumerator<Parm> findByCR(final ParmCR CR, final int pageNumber, final int pageRows) {
		final String s_Sql_Find = "select  A.* from " + Parm.TABLE_NAME_PARM + " AS A";
		final String s_Sql_Order = " ORDER BY  codice";
		final WcString wc = new WcString();
		// valori dei parametri della query, nell'ordine dei ?
		final List<String> params = new ArrayList<String>();

		// Every space-separated word must appear in the code or the description. For example,
		// "mail log" gives two ORed pairs joined by "and", with the parameters %mail%, %mail%,
		// %log%, %log% in that order.
		if (!CR.getSearchTxt().trim().isEmpty()) {
			final StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			final StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				final String token = st.nextToken();

				txt.append("(A.codice like ? or A.descrizione like ?)");
				params.add("%" + token + "%");
				params.add("%" + token + "%");

				if (st.hasMoreTokens()) {
					txt.append(" and ");
				}
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}

		if (!CR.getTipoParm().isEmpty()) {
			wc.addWc("A.tipoParm=?");
			// Added after the search words, so its value follows theirs in params, matching the
			// order of the ? marks.
			params.add(CR.getTipoParm());
		}

		// PERMESSI
		if (CR.getId_user() != 1) {
			wc.addWc("(A.flgAdmin is null or flgAdmin=0)");
		} else if (CR.getFlgAdmin() == 0) {
			wc.addWc("(A.flgAdmin is null or flgAdmin=0)");
		} else if (CR.getFlgAdmin() > 0) {
			// The number is written straight into the SQL, so it does not add an entry to params.
			wc.addWc("A.flgAdmin=" + CR.getFlgAdmin());
		}

		// TIPO
		if (CR.getFlgTipo() == 0) {
			wc.addWc("(A.flgTipo is null or flgTipo=0)");
		} else if (CR.getFlgTipo() > 0) {
			wc.addWc("A.flgTipo=" + CR.getFlgTipo());
		}

		try {
			final PreparedStatement stmt = getConn()
					.prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// JDBC parameters start at 1, so entry i of the list is bound to index i + 1.
			for (int i = 0; i < params.size(); i++) {
				stmt.setString(i + 1, params.get(i));
			}

			return (Vectumerator<Parm>) findRows(stmt, pageNumber, pageRows);

		} catch (final SQLException e) {
			handleDebug(e);
		}
		return (Vectumerator<Parm>) AB_EMPTY_VECTUMERATOR;
	}

	/**
	 * Lists each distinct group label once, in alphabetical order; the returned beans carry only
	 * tipoParm. Any failure yields the empty enumeration.
	 */
	public Vectumerator<? extends DBAdapter> findTipiParm() {
		final String s_Sql_Find = "select  distinct A.tipoParm from " + Parm.TABLE_NAME_PARM + " AS A";

		final String s_Sql_OrderBy = " order by A.tipoParm";
		try {
			final PreparedStatement stmt = getConn()
					.prepareStatement(s_Sql_Find + s_Sql_OrderBy);
			return findRows(stmt);
		} catch (final Exception e) {
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}

	public String getCodice() {
		// Null becomes ""; otherwise " abc " becomes "ABC", and prepareSave tests this value to
		// decide whether to fill the code in.
		return codice == null ? "" : codice.toUpperCase().trim();
	}

	public String getColoreHex() {
		return coloreHex == null ? "" : coloreHex;
	}

	public Date getDataParm() {
		return dataParm;
	}

	public String getDataParmString() {
		return getDataFormat().format(dataParm);
	}

	@Override
	public String getDescrizione() {
		// Trimmed on read, while setDescrizione stores the value as given.
		return descrizione == null ? "" : descrizione.trim();
	}

	public long getFlgAdmin() {
		return flgAdmin;
	}

	public long getFlgTipo() {
		return flgTipo;
	}

	public long getId_parm() {
		return id_parm;
	}

	public String getNota() {
		return nota == null ? "" : nota;
	}

	/**
	 * Cuts the note to len characters without adding an ellipsis; a note of exactly len characters
	 * comes back whole.
	 */
	public String getNota(final int len) {
		if (getNota().length() < len) {
			return getNota();
		}
		return getNota().substring(0, len);
	}

	public double getNumero() {
		return numero;
	}

	/**
	 * Every numeric getter reads the same double; the int and long versions truncate toward zero,
	 * so 2.9 gives 2 and -2.9 gives -2.
	 */
	public double getNumeroDouble() {
		return numero;
	}

	public float getNumeroFloat() {
		return (float) numero;
	}

	public int getNumeroInt() {
		return (int) numero;
	}

	public long getNumeroLong() {
		return (long) numero;
	}

	public Time getOra() {
		return ora;
	}

	public String getOraS() {
		// A null time becomes ""; otherwise Time.toString gives hh:mm:ss.
		return ora == null ? "" : ora.toString();
	}

	public String getTesto() {
		return testo == null ? "" : testo;
	}

	/**
	 * Any text at least len long gains "..." after its first len characters, even when nothing is
	 * cut: "abc" with len 3 gives "abc...".
	 */
	public String getTesto(final int len) {
		if (getTesto().length() < len) {
			return getTesto();
		}
		return getTesto().substring(0, len) + "...";
	}

	/**
	 * Turns the escapes \n, \t and \\ in the stored text into real characters; any other backslash
	 * pair is copied as it is.
	 */
	public String getTesto4String() {
		if (getTesto().isEmpty()) {
			return getTesto();
		}

		final String temp = getTesto();
		final StringBuffer res = new StringBuffer();

		int i = 0;
		// Stops one character early so that charAt(i + 1) stays in range while looking past a
		// backslash.
		for (; i < temp.length() - 1; i++) {

			if (temp.charAt(i) == '\\') {
				switch (temp.charAt(i + 1)) {
					case 'n':
						res.append('\n');
						break;
					case 't':
						res.append('\t');
						break;
					case '\\':
						res.append('\\');
						break;
					default:
						res.append('\\');
						res.append(temp.charAt(i + 1));
				}
				// Skips the escaped character, which has already been handled.
				i++;
			} else {
				res.append(temp.charAt(i));
			}
		}
		// Appends the last character only if no escape consumed it. "ab\" ends with i at 2 and
		// adds the backslash; "a\n" ends with i at 3 and adds nothing.
		if (i < temp.length()) {
			res.append(temp.charAt(temp.length() - 1));
		}
		return res.toString();
	}

	/**
	 * Short type label for listings; a flgTipo outside 0 to 5 gives "??".
	 */
	public String getTipo() {
		if (getFlgTipo() == Parm.TIPO_TEXT) {
			return "Txt ";
		}
		if (getFlgTipo() == Parm.TIPO_NUMBER) {
			return "Num. ";
		}
		if (getFlgTipo() == Parm.TIPO_DATE) {
			return "Date ";
		}
		if (getFlgTipo() == Parm.TIPO_TIME) {
			return "Time ";
		}
		if (getFlgTipo() == Parm.TIPO_COLOR) {
			return "Col. ";
		}
		if (getFlgTipo() == Parm.TIPO_BOOL) {
			return "Bool ";
		}
		return "??";
	}

	public String getTipoParm() {
		return tipoParm == null ? "" : tipoParm;
	}

	public String getTipoParmNew() {
		return tipoParmNew == null ? "" : tipoParmNew;
	}

	/**
	 * Display value picked by flgTipo: text is cut to 25 characters plus "...", and a boolean is
	 * "true" only when the number is exactly 1.0, so 2 shows "false".
	 */
	public String getValore() {
		if (getFlgTipo() == Parm.TIPO_TEXT) {
			return getTesto(25);
		}
		if (getFlgTipo() == Parm.TIPO_NUMBER) {
			return getNf().format(getNumero());
		}
		if (getFlgTipo() == Parm.TIPO_DATE) {
			return getDataFormat().format(getDataParm());
		}
		if (getFlgTipo() == Parm.TIPO_TIME) {
			return getOraS();
		}
		if (getFlgTipo() == Parm.TIPO_COLOR) {
			return getColoreHex();
		}
		if (getFlgTipo() == Parm.TIPO_BOOL) {
			return getNumero() == 1.0 ? "true" : "false";
		}
		return "??";
	}

	/**
	 * Questo metodo viene eseguito per il salvataggio del bean
	 */
	@Override
	protected void prepareSave(final PreparedStatement ps) throws SQLException, Exception {
		// A new group label from the form replaces the current one just before the fields are
		// bound.
		if (!getTipoParmNew().isEmpty()) {
			setTipoParm(getTipoParmNew());
		}
		// An empty code is replaced by the row id as text: id 42 gives "42".
		if (getCodice().isEmpty()) {
			setCodice(String.valueOf(getId_parm()));
		}
		super.prepareSave(ps);
	}

	public void setCodice(final String codice) {
		this.codice = codice;
	}

	public void setColor(final Color color) {
		this.color = color;
	}

	public void setColoreHex(final String coloreHex) {
		this.coloreHex = coloreHex;
	}

	public void setDataParm(final Date newData) {
		dataParm = newData;
	}

	@Override
	public void setDescrizione(final String newDescrizione) {
		descrizione = newDescrizione;
	}

	public void setFlgAdmin(final long flgAdmin) {
		this.flgAdmin = flgAdmin;
	}

	public void setFlgTipo(final long flgTipo) {
		this.flgTipo = flgTipo;
	}

	public void setId_parm(final long newId_parm) {
		id_parm = newId_parm;
	}

	public void setNota(final String nota) {
		this.nota = nota;
	}

	public void setNumero(final double newNumero) {
		numero = newNumero;
	}

	public void setOra(final Time newOra) {
		ora = newOra;
	}

	public void setTesto(final String newTesto) {
		testo = newTesto;
	}

	public void setTipoParm(final String tipoParm) {
		this.tipoParm = tipoParm;
	}

	public void setTipoParmNew(final String tipoParmNew) {
		this.tipoParmNew = tipoParmNew;
	}

	@Override
	protected boolean useNullFor0() {
		return false;
	}

	/**
	 * Built once from DATA_FORMAT, falling back to the library's Italian pattern when that row is
	 * empty; later changes to DATA_FORMAT are not seen by this bean.
	 */
	@Override
	public SimpleDateFormat getDataFormat() {
		if (df == null) {
			final Parm bean = this.getApFull().getParm("DATA_FORMAT");
			if (bean.getTesto().isEmpty()) {
				df = new SimpleDateFormat(SimpleDateFormat.ITALIAN_DF);
			} else {
				df = new SimpleDateFormat(bean.getTesto());
			}
		}
		return df;
	}

	/**
	 * Same as getDataFormat but reads DATA_FORMAT through getParmNoHt and falls back to the
	 * literal "dd/MM/yyyy". It fills the same df cache.
	 */
	public SimpleDateFormat getDataFormatNoHT() {
		if (df == null) {
			final Parm bean = this.getApFull().getParmNoHt("DATA_FORMAT");
			if (bean.getTesto().isEmpty()) {
				df = new SimpleDateFormat("dd/MM/yyyy");
			} else {
				df = new SimpleDateFormat(bean.getTesto());
			}
		}
		return df;
	}

	/**
	 * Same choices as getValore; only the date branch differs, using getDataFormatNoHT.
	 */
	public String getValoreNoHT() {
		if (getFlgTipo() == Parm.TIPO_TEXT) {
			return getTesto(25);
		}
		if (getFlgTipo() == Parm.TIPO_NUMBER) {
			return getNf().format(getNumero());
		}
		if (getFlgTipo() == Parm.TIPO_DATE) {
			return getDataFormatNoHT().format(getDataParm());
		}
		if (getFlgTipo() == Parm.TIPO_TIME) {
			return getOraS();
		}
		if (getFlgTipo() == Parm.TIPO_COLOR) {
			return getColoreHex();
		}
		if (getFlgTipo() == Parm.TIPO_BOOL) {
			return getNumero() == 1.0 ? "true" : "false";
		}
		return "??";
	}

	/**
	 * Converted from coloreHex on the first call only; later calls return the cached Color.
	 */
	public Color getColor() {
		if (color == null) {
			color = getColorFromHex(getColoreHex());
		}
		return color;
	}

	/**
	 * Adds a new line of text and saves, but only for a bean loaded from the table; a new or
	 * unloaded bean is left as it is. Empty text gives "\n" followed by the new text.
	 */
	public void appendAndSaveTesto(final String newTesto) {
		// solo se il record e' stato caricato dal DB
		if (getDBState() == ST_EDIT) {
			setTesto(getTesto() + "\n" + newTesto);
			save();
		}
	}

	/**
	 * Picks white or black text for the stored background colour. The weighted sum 0.213r + 0.715g
	 * + 0.072b is compared with 0.5. For example, "#336699" gives 0.2, 0.4 and 0.6 for r, g and b,
	 * a sum of about 0.37, and so "FFF". A value that is not six characters long after removing
	 * '#' gives "000", and non-hex digits make parseInt throw.
	 */
	public String getFontColoreHex() {
		final String BLACK = "000";
		if (getColoreHex().isEmpty()) {
			return BLACK;
		} else {
			double r = 0, g = 0, b = 0;

			// Removing the '#' changes the bean's own coloreHex field, not just a local copy.
			if (getColoreHex().startsWith("#")) {
				// rimuovo il #
				setColoreHex(getColoreHex().substring(1));
			}

			if (getColoreHex().length() == 6) {
				r = Integer.parseInt(getColoreHex().substring(0, 2), 16) / 255.0;
				g = Integer.parseInt(getColoreHex().substring(2, 4), 16) / 255.0;
				b = Integer.parseInt(getColoreHex().substring(4, 6), 16) / 255.0;
			} else {
				return BLACK;
			}

			final double col = 0.213 * r + 0.715 * g + 0.072 * b;

			String ret = BLACK;

			if (col < 0.5) {
				ret = "FFF";
			} else {
				ret = BLACK;
			}
			return ret;
		}
	}

	/**
	 * Deletes each entry of DOCBASE plus PATH_TMP whose name does not end in index.html
	 * (case-insensitive) and reports the count. The count covers attempted deletes, since
	 * File.delete's result is not checked. A missing directory makes listFiles return null and
	 * gives a count of 0.
	 */
	public ResParm svuotaCartellaTmp() {
		final ResParm rp = new ResParm(true);
		final String tmpDirName = getParm(Parm.P_DOCBASE).getTesto() + getParm(Parm.P_PATH_TMP).getTesto();
		final File tmpDir = new File(tmpDirName);
		final File[] tmpFiles = tmpDir.listFiles();
		int numFileCancellati = 0;
		if (tmpFiles != null) {
			try {
				for (int i = 0; i < tmpFiles.length; i++) {
					final File tmpFile = tmpFiles[i];
					if (!tmpFile.getName().toLowerCase().endsWith("index.html")) {
						numFileCancellati++;
						tmpFile.delete();
					}
				}
			} catch (final Exception e) {
				e.printStackTrace();
				rp.setException(e);
			}
		}
		rp.setMsg("Cartella temporanea " + tmpDirName + " cancellatei " + numFileCancellati + " files.");
		return rp;
	}

	/**
	 * Exactly 1 counts as true; 0, 2 or 0.5 all count as false, and isFalse is the exact opposite.
	 */
	public boolean isTrue() {
		return numero == 1;
	}

	public boolean isFalse() {
		return numero != 1;
	}

	/**
	 * Sends one message to the address in TO, using the FROM and SUBJECT rows and the database
	 * name, with CC and BCC blank. A send failure is reported in the result, with a timestamp and
	 * the recipient, rather than thrown.
	 */
	public static final ResParm sendTestMail(final ApplParmFull ap) {
		final ResParm rp = new ResParm(true);
		MailProperties mp = new MailProperties();
		String eMail = ap.getParm("TO").getTesto();

		mp.put("TO", eMail);
		mp.setProperty("FROM", ap.getParm("FROM").getTesto());
		mp.put("SUBJECT", ap.getParm("SUBJECT").getTesto() + " "
				+ "Test Message - " + ap.getDatabase());
		mp.setProperty("BCC", "");
		mp.setProperty("CC", "");
		mp.put("MSG",
				"This is a test message from webapp " + ap.getDatabase());

		try {
			// The mail is sent through a fresh bean bound to ap.
			final Parm bean = new Parm(ap);
			bean.sendMailMessage(mp);
		} catch (final Exception e) {
			e.printStackTrace();
			rp.setMsg(new Timestamp(System.currentTimeMillis()).toString()
					+ "  SEND TEST MAIL ERROR TO " + eMail + "\n" + e.getMessage());
			rp.setStatus(false);
		}

		return rp;
	}

	/**
	 * Salvo e registro
	 */
	@Override
	public ResParm save() {
		// An empty group label only produces a warning on standard output; the row is still saved.
		if (getTipoParm().isEmpty()) {
			System.out.println("XXXXXXXXXX tipo parm vuoto");
		}
		return super.save();
	}

}
