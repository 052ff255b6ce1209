/*
 * Holds the connection settings of one application database and serves its configuration. That
 * configuration comes from a database parameter table, a properties resource, translation bundles
 * and URL rewrite rules, plus cached number and date formats. Parameters, rewrite rules,
 * dictionaries and locales live in static tables shared by all instances and keyed by strings
 * built from the connection fields (getApCode, or getApCodeParms for parameters), so instances
 * with the same type, database, user and password share one cache. getResource looks first in the
 * parameter table through getParm and falls back to the properties resource; formats, debug
 * settings and the language all read through it. Setting the database, type, user or password
 * clears the cached keys, and the reset methods drop shared tables so the next access rebuilds
 * them.
 */
package com.ralvitra.db;

import com.ralvitra.common.Parm;
import com.ralvitra.common.TtFont;
import com.ralvitra.util.Debug;
import com.ralvitra.util.FileWr;
import com.ralvitra.util.SimpleDateFormat;
import com.ralvitra.util.StringTokenizer;
import com.ralvitra.util.Vectumerator;

import java.io.FileInputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

public class ApplParm extends Debug implements Serializable {
	private static final long serialVersionUID = 1625626154486087748L;
	/**
	 * Per-locale formatter caches for 0 to 5 fraction digits, shared by all instances; each getNf
	 * method locks its own map and hands out clones.
	 */
	private static HashMap<Locale,NumberFormat> hmNf0=new HashMap<Locale,NumberFormat>();
	private static HashMap<Locale,NumberFormat> hmNf1=new HashMap<Locale,NumberFormat>();
	private static HashMap<Locale,NumberFormat> hmNf2=new HashMap<Locale,NumberFormat>();
	private static HashMap<Locale,NumberFormat> hmNf3=new HashMap<Locale,NumberFormat>();
	private static HashMap<Locale,NumberFormat> hmNf4=new HashMap<Locale,NumberFormat>();
	private static HashMap<Locale,NumberFormat> hmNf5=new HashMap<Locale,NumberFormat>();
	/**
	 * Shared cache of Locale objects keyed by language code, filled under its own lock by
	 * getLocale.
	 */
	private static HashMap<String,Locale> hmLocale = new HashMap<String,Locale>();

	public final  static String DB_VALIDATION_QUERY="SELECT 1";
	private String apCode;
	private boolean block = true;
	public final static int CONNECTION_LIFE_TIME_DEFAULT_MIN=0;
	private int connectionLifeTime=CONNECTION_LIFE_TIME_DEFAULT_MIN;
	private String database;
	public static final String DB_PROPERTIES_FILE = "ralvitra";
	public static final String PROP_DB_DRIVER = "dbDriver";
	public static final String PROP_DB_DATABASE = "database";
	public static final String PROP_DB_PASSWORD = "password";
	public static final String PROP_DB_ATINAV_PASSWORD = "atinavPassword";
	public static final String PROP_DB_INITIAL_CONS = "initialCons";
	public static final String PROP_DB_REUSE_CONS = "reuseCons";
	public static final String PROP_DB_TIMEOUT = "timeout";
	public static final String PROP_DB_USER = "user";
	public static final String PROP_DB_PROPERTY_FILE = "dbPropertyFile";
	public static final String PROP_DB_PROPERTY_DEFAULT_FILE = DB_PROPERTIES_FILE;
	public static final String PROP_DB_MAX_CONS = "maxCons";
	public static final String PROP_DB_MAX_CONNECTION_HITS = "maxConnectionHits";
	private Properties dbEnvironProperty ;
	private String dbAtinavpasswd;
	/**
	 * Driver code as understood by DriversJdbc; 0 means unset, and getDbType then tries to read it
	 * from the properties file.
	 */
	private int dbType=0;
	private SimpleDateFormat tsf;
	private SimpleDateFormat tsfForFile;
	

	private int initialCons = 1;
	private String langCode;
	private int maxConnectionHits=0;
	private int maxCons = 10;
	private String mdwpath;
	private String password;
	public final static String PASSWORD="Password";
	public final static String PROP_FALSE="FALSE";
	public final static String PROP_TRUE="true";
	private String propertyFileName;
	/**
	 * Transient, so after deserialization it is null and getPropertyResource loads the bundle
	 * again on first use.
	 */
	private transient ResourceBundle propertyResource;
	private boolean reuseCons = true;
	private SimpleDateFormat tf;
	private int timeout = 300;
	private String user;
	private SimpleDateFormat df;
	private String apCodeParms;
	/**
	 * Parameter tables, one per getApCodeParms key, each mapping a code to its Parm row; getParm
	 * builds a table on first use and the reset methods drop it.
	 */
	private static Hashtable<String, Hashtable<String, Parm>> allWebAppParms;
	/**
	 * Translation bundles keyed by the language code followed by getApCode; set to null by the
	 * reset methods and recreated by getDictionarys.
	 */
	private static Hashtable<String, ResourceBundle> dictionarys;
	/**
	 * Holds key plus "_" plus language for each missed translation already handled by
	 * appendNewLangKey, so a missed key is written at most once per language; the reset methods
	 * leave it untouched.
	 */
	private static Hashtable<String,String> missedDictionaryKey= new Hashtable<String,String>();
	/**
	 * Rewrite rule tables, one per getApCode key, each mapping a rule code to its RewriteRule;
	 * filled by getRewriteRule.
	 */
	private static Hashtable<String, Hashtable<String, RewriteRule>> allRewriteRules;

	public final static String PROP_DB_CONN_LIFE_TIME = "connectionLifeTime";
	public static final String USER = "User";
	private boolean isLogParm = false;
public ApplParm() {
		super();
	}
public ApplParm(int theDbType,String theDatabase){
	super();
	dbType=theDbType;
	database=theDatabase;
}
/**
	 * ApplParm constructor comment.
	 */
	public ApplParm(int theDbType, String theDatabase, String theUser, String thePassword) {
		super();
		dbType=theDbType;
		database=theDatabase;
		user=theUser;
		password=thePassword;
	}
	/**
	 * ApplParm constructor comment.
	 */
	public ApplParm(int theDbType, String theDatabase, String theUser, String thePassword, int initial_Cons, int max_Cons, int time_Out) {
		super();
		dbType=theDbType;
		database=theDatabase;
		user=theUser;
		password=thePassword;
		initialCons=initial_Cons;
		maxCons=max_Cons;
		timeout=time_Out;
	}
	/**
	 * Builds the key lazily from dbType, database, user and password read straight from the
	 * fields, so an unset user appears as "null". For example type 3, "shop", "app", "pw" gives
	 * "3shopapppw". A value given to setApCode is kept until a setter passes null.
	 */
	public String getApCode() {
		if (apCode == null || apCode.isEmpty()) {
			apCode=("" + dbType + database + user + password);
		}
		return apCode;
	}
/**
 * A database name containing "_log" after its first character reads the parameter table cached for
 * the name without it; for example, "shop_log" reads "shop". Like apCode, this value is
 * cleared by the setters.
 */
private String getApCodeParms() {
		if (apCodeParms == null || apCodeParms.isEmpty()) {
			String tempDB=getDatabase();
			if (tempDB.indexOf("_log") > 0) {
				// i parametri si leggono dal database senza suffisso _log
				tempDB=tempDB.replace("_log","");
			} 
			apCodeParms=("" + dbType + tempDB + user + password);
		}
		return apCodeParms;
	}
/**
 * Prefixes the connection key with the adapter's class name, so each adapter class gets its own
 * key per database.
 */
public String getApCode(DBAdapter obj) {
	StringBuilder sb = new StringBuilder(obj.getClass().getName());
			sb.append(getApCode());
			return sb.toString();
}
	/**
	 * Empties and drops all three shared tables for every application. Each table is read into a
	 * local first, so the clear works on the same table even if another thread sets the field
	 * meanwhile; the next getParm, getRewriteRule or translate builds a fresh one.
	 */
	public static final void resetHashtable() {
		Hashtable<String, ResourceBundle> dicts = dictionarys;
		if (dicts != null) {
			dicts.clear();
			dictionarys = null;
		}
		Hashtable<String, Hashtable<String, Parm>> webAppParms = allWebAppParms;
		if (webAppParms != null) {
			webAppParms.clear();
			allWebAppParms = null;
		}
		Hashtable<String, Hashtable<String, RewriteRule>> rewriteRules = allRewriteRules;
		if (rewriteRules != null) {
			rewriteRules.clear();
			allRewriteRules = null;
		}

}
/**
 * Each value is read through its getter, so calling this can trigger the lazy loads of type,
 * password and ap code.
 */
public String getApDescription() {
		StringBuffer temp=new StringBuffer();
		temp.append("PropFile: " +getPropertyFileName());
		temp.append("\nSOURCE DB ");
		temp.append("\ndriver: " +getDbType());
		temp.append("\ndb name: " +getDatabase());
		temp.append("\nuser: " +getUser());
		temp.append("\npassword: " +getPassword());
		temp.append("\nConnection String: " +getConnectionString());
		temp.append("\ntimeout: " +getTimeout());
		temp.append("\ninitial cons: " +getInitialCons());
		temp.append("\nmax cons: " +getMaxCons());
		temp.append("\nAP CODE: " +getApCode());
		return temp.toString();
}
public int getConnectionLifeTime() {
	return connectionLifeTime;
}
public String getConnectionString() {
		return  DriversJdbc.getConnectionString(getDbType());
	}
	/**
	 * An unset database name becomes "test", and that value then also goes into the parameter key.
	 */
	public String getDatabase() {
		if (database == null) {
			database="test";
		}
		return database;
	}
/**
 * Uses the DATA_FORMAT resource when it is not empty, else dd/MM/yyyy; the result is kept per
 * instance until resetCurrentApParms clears it.
 */
public SimpleDateFormat getDataFormat() {
		if (df == null) {
			if (getResource("DATA_FORMAT").isEmpty()) {
				df = new SimpleDateFormat("dd/MM/yyyy");
			} else {
				/**
				 * Es: DATA_FORMAT=dd/MM/yyyy
				 */
				df = new SimpleDateFormat(getResource("DATA_FORMAT"));
			}
		}
		return df;
}
/**
 * Builds the connection properties once per instance, and only for the driver types listed below.
 * For any other type, and for Atinav when both the Atinav password and mdwpath are empty, it
 * returns null and the check runs again on the next call. Setting user or password later does not
 * rebuild it; setDbEnvironProperty replaces it.
 */
public Properties getDbEnvironProperty() {
		if (dbEnvironProperty == null) {
			if (getDbType() == DriversJdbc.MS_SQL_SERVER_2000
					|| getDbType() == DriversJdbc.MS_SQL_SERVER_2005_2008) {
				dbEnvironProperty = new java.util.Properties();
				if (!getUser().isEmpty()) {
					dbEnvironProperty.put("user", getUser());
				}
				if (!getPassword().isEmpty()) {
					dbEnvironProperty.put("password", getPassword());
				}
			} else if (getDbType() == DriversJdbc.ATINAV_ACCESS
					&& (!getDbAtinavpasswd().isEmpty() || !getMdwpath().isEmpty())) {
				dbEnvironProperty = new java.util.Properties();
				if (!getMdwpath().isEmpty()) {
					dbEnvironProperty.put("mdwpath", getMdwpath());
				}
				if (!getUser().isEmpty()) {
					dbEnvironProperty.put("user", getUser());
				}
				if (!getPassword().isEmpty()) {
					dbEnvironProperty.put("password", getPassword());
				}
				if (!getDbAtinavpasswd().isEmpty()) {
					dbEnvironProperty.put("dbpasswd", getDbAtinavpasswd());
				}
			} else if (getDbType() == DriversJdbc.EASY_JDBC) {
				dbEnvironProperty = new java.util.Properties();
                dbEnvironProperty.put("logonuser",  getUser());
                dbEnvironProperty.put("logonpassword",  getPassword());
			}
		}
		return dbEnvironProperty;
}
public String getDbAtinavpasswd() {
		if (dbAtinavpasswd == null) {
			dbAtinavpasswd= "";
		}
		return dbAtinavpasswd;
}
/**
 * A type of 0 triggers reading the dbDriver entry from the file named by getPropertyFileName,
 * opened as a plain file path. Any failure, including a missing entry, is swallowed and leaves 0,
 * so the read is tried again on each call.
 */
public int getDbType() {
		if (dbType==0)  {
			Properties prop = new Properties();
			try (FileInputStream in = new FileInputStream(this.getPropertyFileName())) {
				prop.load(in);
				this.dbType=Integer.valueOf(prop.getProperty("dbDriver"));
			} catch (Exception e) {}
		}
		return dbType;
}
/**
 * True only for the exact text "true" from getResource; the DEBUG default supplied by getParm is
 * "false".
 */
public boolean getDebug() {
		if (getResource("DEBUG").equals("true")) {
			return true;
		}
		return false;
}
/**
 * LOG_FILE from getResource wins; otherwise the file chosen by Debug is used.
 */
public String getDebugFile() {
		if (getResource("LOG_FILE").isEmpty()) {
			return super.getDebugFile();
		} else {
			return getResource("LOG_FILE");
		}
}
public int getDebugLevel() {
		return getParm("DEBUG_LEVEL").getNumeroInt();
}
/**
	 * @return the default language code
	 */
	public String getDefaultLangCode() {
		// LOCALE in lower case when set, else "it"; getParm itself supplies "it" for LOCALE when
		// no row exists.
		if (!getResource("LOCALE").isEmpty()) {
			return( getResource("LOCALE").toLowerCase());
		}
		return Locale.ITALIAN.getLanguage();
}
public String getDriverManager() {
		return DriversJdbc.getDriverManager(this.getDbType());
}
public int getInitialCons() {
		return initialCons;
}
/**
 * Falls back to the default language on null or empty; setLangCode ignores empty codes, so the
 * field never holds an empty code set from outside.
 */
public String getLangCode() {
	if (langCode == null || langCode.isEmpty()) {
		langCode=getDefaultLangCode();
	}
	return langCode;
}
/**
 * The shared map means every instance with the same code gets the same Locale object; Locale
 * upper-cases the country, so "fr" gives fr_FR.
 */
public Locale getLocale() {
	// lingua e paese dallo stesso codice, es: it it, fr fr
	synchronized (hmLocale) {
	if (!hmLocale.containsKey(getLangCode())) {
		Locale locale = new Locale(getLangCode(), getLangCode());
		System.out.println("applparm getlocale  lang:" + getLangCode());
		hmLocale.put(getLangCode(), locale);
	}
	return hmLocale.get(getLangCode());	
	}
}
public int getMaxConnectionHits() {
	return maxConnectionHits;
}
public int getMaxCons() {
	return maxCons;
}
public String getMdwpath() {
		if (mdwpath == null) {
			mdwpath= "";
		}
		return mdwpath;
}
/**
 * Same as getNf2, with exactly two fraction digits.
 */
public NumberFormat getNf() {
		return getNf2();
}
	/**
	 * On the first call it reads the password entry from the file named DB_PROPERTIES_FILE, opened
	 * relative to the working directory, not from getPropertyFileName. A failure or a missing
	 * entry gives "", and since the field is then non-null the file is not read again.
	 */
	public String getPassword() {
		if (password == null) {
			Properties prop = new Properties();
			try (FileInputStream in = new FileInputStream(DB_PROPERTIES_FILE)) {
				prop.load(in);
				password=prop.getProperty("password");
			} catch (Exception e) {}
			if (password == null) {
				password="";
			}
		}
		return password;
	}
/**
 * Defaults to DB_PROPERTIES_FILE; the name serves as a bundle base name in getPropertyResource and
 * as a file path in getDbType.
 */
public String getPropertyFileName() {
	return(propertyFileName==null)? DB_PROPERTIES_FILE: propertyFileName;
}
/**
 * Loads the bundle once. On failure it prints the error and returns null, and
 * getResourceFromPropertyFile then catches the resulting exception and returns "".
 */
private ResourceBundle getPropertyResource() {
	try {
		if (propertyResource == null) {
			propertyResource = ResourceBundle.getBundle(getPropertyFileName());
		}
	} catch (Exception e) {
		System.out.println("ERROR!! ApplParm.getPropertyResource() property file: " + getPropertyFileName() + "\n" + e.getMessage());
	}
	return propertyResource;
}
/**
 * Non-empty parameter text wins; otherwise the properties resource is asked. Any exception, such
 * as a failed parameter load, gives "". DEBUG and LOG_FILE, which getDebug and getDebugFile read,
 * are reported on standard output, other keys through handleDebug.
 */
public String getResource(String key) {
		try {
			String temp = getParm(key).getTesto();
			if (!temp.isEmpty()) {
				return temp;
			} else {
				return getResourceFromPropertyFile(key);
			}
		} catch (Exception e) {
			if (key.equals("DEBUG") || key.equals("LOG_FILE")) {
				System.out.println("SEVERE ERROR!! DEBUG or LOG_FILE not set. ApplParm: " + e.getMessage() + " . Property file:" + getPropertyFileName());
			} else {
				this.handleDebug("ApplParm: " + e.getMessage() + " . Property file:" + getPropertyFileName(), LOG_LVL_DEBUG);
			}
			return "";
		}
}
/**
 * A missing key or a missing bundle gives ""; only DEBUG is warned about on standard output.
 */
public String getResourceFromPropertyFile(String key) {
	try {
		return getPropertyResource().getString(key);
	} catch (Exception e) {
		if (key.equals("DEBUG")) {
			System.out.println("WARNING!!! ApplParm: " + e.getMessage() + " . Property file:" + getPropertyFileName());
		} else {
			this.handleDebug("ApplParm: " + e.getMessage() + " . Property file:" + getPropertyFileName(), LOG_LVL_DEBUG);
		}
		return "";
	}
}
/**
 * Uses TIME_FORMAT or HH:mm, cached and cleared like getDataFormat.
 */
public SimpleDateFormat getTimeFormat() {
			if (tf == null) {
				if (getResource("TIME_FORMAT").isEmpty()) {
					tf = new SimpleDateFormat("HH:mm");
				} else {
					/**
					 * Es: TIME_FORMAT=HH:mm
					 */
					tf = new SimpleDateFormat(getResource("TIME_FORMAT"));
				}
			}
			return tf;
}
public int getTimeout() {
		return timeout;
}
/**
 * Joins the driver's connection string and the database name with a colon; a prefix P and "shop"
 * give "P:shop".
 */
public String getUrl() {
		return("" +getConnectionString()+":"+getDatabase());
}
	public String getUser() {
		if (user == null) {
			this.user="";
		}
		return user;
	}
public boolean isBlock() {
		return block;
}
public boolean isReuseCons() {
		return reuseCons;
	}
/**
 * Also clears the parameter key, so both keys are rebuilt from the fields on next use; the other
 * setters pass null here to force that rebuild.
 */
public void setApCode(String newApCode) {
	apCode = newApCode;
	apCodeParms = null;
}
public void setBlock(boolean block) {
		this.block = block;
	}
	public void setConnectionLifeTime(int l_connectionLifeTime) {
		connectionLifeTime = l_connectionLifeTime;
	}
	public void setDatabase(String s) {
		database = s;
		// The next getApCode rebuilds from the new value. dbEnvironProperty keeps
		// its old value.
		setApCode(null);
		}
		/**
         * @param newDbEnvironProperty Properties
         */
        public void setDbEnvironProperty(java.util.Properties newDbEnvironProperty) {
        	dbEnvironProperty = newDbEnvironProperty;
        }
		public void setDbAtinavpasswd(String dbpasswd) {
			dbAtinavpasswd = dbpasswd;
        }
	public void setDbType(int newDbType) {
		dbType = newDbType;
		setApCode(null);
	}
public void setDebugFile(String string) {
			super.setDebugFile(string);
}
	public void setInitialCons(int i) {
		initialCons = i;
	}
	/**
     * @param newLangCode java.lang.String
     */
	public void setLangCode(String newLangCode) {
	if (!newLangCode.isEmpty()) {
		if (langCode != newLangCode) {
			langCode = newLangCode;
		}
	}
}
	public void setMaxConnectionHits(int maxConnectionHits) {
		this.maxConnectionHits = maxConnectionHits;
	}
	public void setMaxCons(int i) {
		maxCons = i;
	}
	public void setMdwpath(String mdwpath) {
		this.mdwpath = mdwpath;
}
	public void setPassword(String s) {
		if (password==null) {
			password="db2admin";
		}
		password = s;
		setApCode(null);
	}
/**
 * @param newPropertyFileName java.lang.String
 */
public void setPropertyFileName(String newPropertyFileName) {
	propertyFileName = newPropertyFileName;
}
public void setReuseCons(boolean reuseCons) {
		this.reuseCons = reuseCons;
}
public void setTimeout(int i) {
		timeout = i;
	}
	/**
	 * @param s
	 *            java.lang.String
	 */
	public void setUser(String s) {
		user = s;
		setApCode(null);
}
/*Always from param table*/
	public RewriteRule getRewriteRule(String theCode) {
		// A local copy keeps lookup and put on the same table even if a reset sets the field to
		// null meanwhile.
		Hashtable<String, Hashtable<String, RewriteRule>> rewriteRules = allRewriteRules;
		if (rewriteRules == null) {
			rewriteRules = new Hashtable<String, Hashtable<String, RewriteRule>>();
			allRewriteRules = rewriteRules;
		}
		StringTokenizer st; 
		Hashtable<String, RewriteRule> apRules;
		synchronized(rewriteRules) {
			apRules = rewriteRules.get(getApCode());
			if (apRules == null) {
				Hashtable<String, RewriteRule> theApRules = new Hashtable<String, RewriteRule>();
		/* Rules, one per line: CODE,SERVLET,CMD,ACT,X@PARM@NAME=VALUE... (# = comment) */
	StringTokenizer rules = new StringTokenizer(getParm("REWRITE_URL_RULES").getTesto(), "\n");
	while (rules.hasMoreTokens()) {
		String currentRule = rules.nextToken();
		// Lines starting with # are skipped, and a rule needs at least two comma-separated fields.
		if (!currentRule.startsWith("#")) {
			if (currentRule.endsWith("\r")) {
				// Windows line ends
				currentRule = currentRule.substring(0, currentRule.length() - 1);
			}
			// For example "R1,shop,list,show,X@id@lang=en" gives code R1, servlet "/shop", cmd
			// list, act show, parameter id, and constant lang with value en.
			StringTokenizer ruleValues = new StringTokenizer(currentRule, ",");
			if (ruleValues.countToken() >= 2) {
				RewriteRule aRule = new RewriteRule();
					aRule.setCode(ruleValues.getToken(0));
					
					// A servlet without a leading slash gets one, so "shop" and "/shop" give the
					// same rule.
					if (ruleValues.getToken(1).startsWith("/")) {
						aRule.setServlet(ruleValues.getToken(1));
					} else {
						aRule.setServlet("/" + ruleValues.getToken(1));
					}
					aRule.setCmd(ruleValues.getToken(2));
					aRule.setAct(ruleValues.getToken(3));
					if (ruleValues.getToken(4) != null) {
						st = new StringTokenizer(ruleValues.getToken(4), "@");//BEGIN_DATE@id_calendar_detail
						if (st.hasMoreTokens()) {
							Vectumerator<String> vecParms = new Vectumerator<String>();
							Vectumerator<String> vecConstParms = new Vectumerator<String>();
							Vectumerator<String> vecConstValues = new Vectumerator<String>();
							// the first token is skipped
							st.nextToken();
							while (st.hasMoreTokens()) {
								String aParm = st.nextToken();
								int idx;
								// idx > 0 requires a name before '='; a token with no '=' or
								// starting with '=' counts as a plain parameter name.
								if ((idx = aParm.indexOf('=')) > 0) {
									String theParm = aParm.substring(0, idx);
									String theValue = aParm.substring(idx + 1);
									vecConstParms.add(theParm);
									vecConstValues.add(theValue);
								} else {
									vecParms.add(aParm);
								}
							}
							aRule.setParms(vecParms);
							aRule.setConstParms(vecConstParms);
							aRule.setConstValues(vecConstValues);
						}
					}
				// A later line with the same code replaces the earlier rule.
				theApRules.put(aRule.getCode(),aRule);
			}
		}
	}
		// The table is stored even when empty, so the text is not parsed again until a reset
		// removes this key.
		rewriteRules.put(getApCode(), theApRules);
		apRules = theApRules;
		}
	}
	if (apRules.containsKey(theCode)) {
		return apRules.get(theCode);
	}
	this.handleDebug("WARNING: AP: " + getDatabase() + " rewrite rule non presente: " + theCode, LOG_LVL_WARNING);
	return null;
	}
/**
 * Drops this application's parameter and rule tables under their two keys, the cached date and
 * time formats, and the dictionaries of every application. It then empties the JVM bundle cache
 * and resets TtFont, so later calls reload from the database and the property files.
 */
public void resetCurrentApParms() {
	Hashtable<String, Hashtable<String, Parm>> webAppParms = allWebAppParms;
	if (webAppParms != null) {
		webAppParms.remove(getApCodeParms());
	}
	Hashtable<String, Hashtable<String, RewriteRule>> rewriteRules = allRewriteRules;
	if (rewriteRules != null) {
		rewriteRules.remove(getApCode());
	}
	df = null;
	tf = null;
	dictionarys=null;
	reloadAllResourceBundles();
	TtFont.reset();
	}
/**
 * Runs under the class lock. For a key not yet recorded in this language it looks the key up in
 * the bundle named missedFileName plus "_missed", and if that lookup throws it appends "key=" to
 * missedFileName_missed_lang.properties. For example path "/" and file "dict" give the bundle
 * "/dict_missed" and, for fr, the file "/dict_missed_fr.properties". The pair is recorded unless
 * the append itself throws, which is only printed.
 */
private static synchronized void appendNewLangKey(String theContentKey, String l_lang,String missedFileName) {
	try {
		if (!missedDictionaryKey.containsKey(theContentKey + "_" + l_lang)) {
			missedFileName+="_missed";
			try {
				ResourceBundle rb = ResourceBundle.getBundle(missedFileName, new Locale(l_lang, l_lang));
				rb.getString(theContentKey);
			} catch (Exception e) {
				// Se non la trova la appende nella lingua corretta in modo da tradurla
				FileWr fw = new FileWr(missedFileName + "_" + l_lang + ".properties", true);// FileWriter per appendere
				fw.writeLine(theContentKey + "=");
				fw.closeFile();
			}
			missedDictionaryKey.put(theContentKey + "_" + l_lang, theContentKey);
		}
	} catch (Exception e) {
			e.printStackTrace();
		}
	}
/**
 * DICT_MISS_PROP_PTH, or "/" when empty; it is prefixed to the dictionary name when missed keys
 * are written.
 */
private String getMissDictionaryPropertyPath() {
	String temp = getResource("DICT_MISS_PROP_PTH");
	return temp.isEmpty()?"/":temp;
}
/**
 * DICT_PROP_FILE, or "dict" when empty; used as the bundle base name for translations.
 */
private String getDictionaryPropertyFile() {
	String temp = getResource("DICT_PROP_FILE");
	return temp.isEmpty()?"dict":temp;
}
/**
 * Returns the sentence unchanged for an empty or default language. Otherwise it looks in that
 * language's dictionary under three keys in turn: the cleaned sentence, its hash, then
 * hash_cleaned. A non-empty value is returned; an empty value or a missing key records
 * hash_cleaned as missed and returns the sentence between dots, and any other error gives
 * "Translate failed".
 */
public String translate(String sentence, String l_lang) {
		String sentenceKey = sentence;
		String sentenceKeyH = String.valueOf(sentence.hashCode());
		sentenceKey = sentence.replace('\n', ' ');
		sentenceKey = sentenceKey.replace('\r', ' ');
		// Line breaks become spaces, and after trimming each run of spaces becomes one underscore:
		// "Hello  world\n" gives "Hello_world" and the third key hash_Hello_world, where hash is
		// the hashCode of the raw sentence.
		sentenceKey = sentenceKey.trim().replaceAll(" +", "_");
		
		String sentenceKeyNew = sentenceKeyH + "_" + sentenceKey;
		String translation;
		// Lowered before the compare, so "FR" and "fr" share one bundle and one cache entry.
		l_lang = l_lang.toLowerCase();
		
		if (l_lang.isEmpty() || l_lang.equals(getDefaultLangCode())) {
			// lingua di default: nessuna traduzione
			return sentence;
		}

		try {
			translation = null;
			ResourceBundle rb;
			// One table is used for the check, the put and the get, because resetCurrentApParms and
			// resetHashtable set dictionarys to null. Bundles are cached per language plus apCode.
			Hashtable<String, ResourceBundle> dicts = getDictionarys();
			if (!dicts.containsKey(l_lang + getApCode())) {
				rb = ResourceBundle.getBundle(getDictionaryPropertyFile(), new Locale(l_lang, l_lang));
				dicts.put(l_lang + getApCode(), rb);
			} else {
				rb = dicts.get(l_lang + getApCode());
			}
			if (rb.containsKey(sentenceKey)) {
				translation = rb.getString(sentenceKey);
			} else if (rb.containsKey(sentenceKeyH)) {
				translation = rb.getString(sentenceKeyH);
			} else {
				// getString throws MissingResourceException when this last key is also absent,
				// which leads to the first catch below.
				translation = rb.getString(sentenceKeyNew);
			}
			if (translation != null && !translation.isEmpty()) {
				// il bundle legge in LATIN-1, il testo e' UTF-8
				return new String(translation.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			}
			// Reached with an empty value, such as a "key=" line already written to the
			// dictionary.
			if (translation != null) {
				// Se non la trova la appende nella lingua corretta in modo da tradurla
				appendNewLangKey(sentenceKeyNew, l_lang,getMissDictionaryPropertyPath() + getDictionaryPropertyFile());
			}
			// The dots around the sentence mark text that still has no translation.
			return "." + sentence + ".";
		} catch (MissingResourceException mre) {
			String temp = "Translate key for " + getDictionaryPropertyFile() + "_" + l_lang + " missed: " + sentenceKey;
			appendNewLangKey(sentenceKeyNew, l_lang,getMissDictionaryPropertyPath() + getDictionaryPropertyFile());
			handleDebug(temp, LOG_LVL_ERROR);
			return "." + sentence + ".";
		} catch (Exception e) {
			handleDebug(e, LOG_LVL_ERROR);
			return "Translate failed";
		}
	}
/**
 * Caches one formatter per locale with exactly 0 fraction digits, built from Locale.ITALIAN. It
 * returns a clone because NumberFormat is not thread-safe and callers may change their copy; the
 * other getNf methods differ only in the digit count.
 */
public NumberFormat getNf0() {
	synchronized (hmNf0) {
	if (!hmNf0.containsKey(getLocale())) {
		getLocale();
		NumberFormat nf=NumberFormat.getInstance(Locale.ITALIAN);
		nf.setMaximumFractionDigits(0);
		nf.setMinimumFractionDigits(0);
		hmNf0.put(getLocale(),nf);
	}
	return (NumberFormat) hmNf0.get(getLocale()).clone();
	}
}
/**
 * With two digits, 1234.5 formats as "1.234,50" under the Italian symbols.
 */
public NumberFormat getNf2() {
	synchronized (hmNf2) {
	if (!hmNf2.containsKey(getLocale())) {
		getLocale();
		NumberFormat nf=NumberFormat.getInstance(Locale.ITALIAN);
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		hmNf2.put(getLocale(),nf);
	}
	return (NumberFormat) hmNf2.get(getLocale()).clone();
	}
}

public NumberFormat getNf3() {
	synchronized (hmNf3) {
	if (!hmNf3.containsKey(getLocale())) {
		getLocale();
		NumberFormat nf=NumberFormat.getInstance(Locale.ITALIAN);
		nf.setMaximumFractionDigits(3);
		nf.setMinimumFractionDigits(3);
		hmNf3.put(getLocale(),nf);
	}
	return (NumberFormat) hmNf3.get(getLocale()).clone();
	}
}
/**
 * Lists the pool's free connections as F #n with life time and hits, then the used ones as U #n
 * inside a red span. Used entries add call time and, when known, request ip, url, user id and the
 * last calling stack trace, escaped through DBAdapter. Numbering restarts at 1 for the used list,
 * and the span is closed only when at least one used entry was written.
 */
public String getConnectionsCreateTs() {
	 ConnectionPool cp = ConnectionPool.getInstance(this);
	 Enumeration<CPConnection> enuF = cp.getFree().elements();
	 Enumeration<CPConnection> enuU = cp.getUsed().elements();
	 StringBuffer res=new StringBuffer();
	 int i=0;
	 while (enuF.hasMoreElements()) {
		 i++;
		 CPConnection row = enuF.nextElement();
		 res.append("F");
		 res.append(" #");
		 res.append(i);
		 res.append(" ");
		 res.append(row.getLifeTime());
		 res.append("-->");
		 res.append(row.getHits());
		 res.append(" hits");
		 if (enuF.hasMoreElements()) {
			 res.append("<br>");
		 }
	 }
	 i=0;
	 if (enuU.hasMoreElements()) {
			res.append("<br><span style=\"color:#FF0000\">");
	 }
	 while (enuU.hasMoreElements()) {
		 i++;
		 CPConnection row = enuU.nextElement();
		 res.append("U");
		 res.append(" #");
		 res.append(i);
		 res.append(" ");
		 res.append(row.getLifeTime());
		 res.append(" (");
		 res.append(row.getCallTime());
		 res.append(")");
		 res.append("-->");
		 res.append(row.getHits());
		 res.append(" hits");
		 if (!row.getReqIpAddress().isEmpty()) {
		 res.append("<br><b>ip</b>: ");
		 res.append(DBAdapter.convertStringToHtml(row.getReqIpAddress()));
		 }
		 if (!row.getReqUrl().isEmpty()) {
			 res.append("<br><b>Url</b>: ");
			 res.append(DBAdapter.convertStringToHtml(row.getReqUrl()));
		 }
		 if (row.getLastUpdId_user() != 0) {
			 res.append("<br><b>User id</b>: ");
		 res.append(row.getLastUpdId_user());
		 }
		 res.append("<br>");
		 res.append(DBAdapter.convertStringToHtml(row.getLastCallingStackTrace()));
		
		 if (enuU.hasMoreElements()) {
			 res.append("<br>");
		 }
	 }
	 if (i>0) {
		 res.append("</span>");
	 }
	 return res.toString();
}
public NumberFormat getNf4() {
	synchronized (hmNf4) {
	if (!hmNf4.containsKey(getLocale())) {
		getLocale();
		NumberFormat nf=NumberFormat.getInstance(Locale.ITALIAN);
		nf.setMaximumFractionDigits(4);
		nf.setMinimumFractionDigits(4);
		hmNf4.put(getLocale(),nf);
	}
	return (NumberFormat) hmNf4.get(getLocale()).clone();
	}
}
public NumberFormat getNf5() {
	synchronized (hmNf5) {
	if (!hmNf5.containsKey(getLocale())) {
		getLocale();
		NumberFormat nf=NumberFormat.getInstance(Locale.ITALIAN);
		nf.setMaximumFractionDigits(5);
		nf.setMinimumFractionDigits(5);
		hmNf5.put(getLocale(),nf);
	}
	return (NumberFormat) hmNf5.get(getLocale()).clone();
	}
}
public NumberFormat getNf1() {
	synchronized (hmNf1) {
	if (!hmNf1.containsKey(getLocale())) {
		getLocale();
		NumberFormat nf=NumberFormat.getInstance(Locale.ITALIAN);
		nf.setMaximumFractionDigits(1);
		nf.setMinimumFractionDigits(1);
		hmNf1.put(getLocale(),nf);
	}
	return (NumberFormat) hmNf1.get(getLocale()).clone();
	}
}

/**
 * Does the same lookup with the same defaults as getParm, except that it always loads the table
 * first and checks for it once outside the lock. It adds no LANG_PRIMARY or LANG_SECONARY, and its
 * DEBUG default has numeric value 1.0 where getParm uses 0.0.
 */
public Parm getParmXXXXXX(String theKey) {
	int logLevel=2;
	if (allWebAppParms == null) {
		allWebAppParms = new Hashtable<String, Hashtable<String, Parm>>();
	}
	if (!allWebAppParms.containsKey(getApCodeParms())) {
		synchronized (allWebAppParms){
			if (!allWebAppParms.containsKey(getApCodeParms())) {
				Hashtable<String, Parm> theParms = new Hashtable<String, Parm>();
				Parm bean = new Parm(new ApplParmFull(this));
				Vectumerator<? extends DBAdapter> vec = bean.findAll();
				while (vec.hasMoreElements()) {
					Parm row = (Parm) vec.nextElement();
					theParms.put(row.getCodice(), row); 
				}
				allWebAppParms.put(getApCodeParms(), theParms);
			}
		}
	}
	theKey = theKey.trim().toUpperCase();
	Hashtable<String, Parm> parms = allWebAppParms.get(getApCodeParms());
	if (parms.containsKey(theKey)) {
	return parms.get(theKey);
	}
    Parm bean = new Parm();
        if (theKey.equals("DEBUG")) {
            bean.setCodice("DEBUG");
			bean.setTesto("false");
			bean.setNumero(1.0);
        } else if (theKey.equals("LOCALE")) {
            bean.setCodice("LOCALE");
		bean.setTesto("it");
        } else if (theKey.equals("LOG_USERS_UPDATES")) {
            bean.setCodice("LOG_USERS_UPDATES");
		bean.setNumero(0.0);
        } else {
    	if (theKey.equals("FROM") || theKey.equals("TO_DEBUG") || theKey.equals("SMTP")) {
    		logLevel=2;
	}
		this.handleDebug("Parm.getParm(theKey): codice NON PRESENTE: " + theKey, logLevel);
	}
	System.out.println("WARNING: AP: " + getDatabase() + " codice non presente: " + theKey);
	return bean;
}
/**
 * Fixed pattern, not read from resources and not cleared by resetCurrentApParms.
 */
public SimpleDateFormat getTimestampFormat() {
	if (tsf == null) {
			tsf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	}
	return tsf;
}
/**
 * Fixed pattern with no spaces, slashes or colons, for use in file names.
 */
public SimpleDateFormat getTimestampFormatForFiles() {
	if (tsfForFile == null) {
		tsfForFile = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
}
	return tsfForFile;
}
	/**
	 * Removes the tables stored under the given key from both the parameter and the rule caches
	 * and drops all dictionaries. Parameters are cached under getApCodeParms and rules under
	 * getApCode, so the caller's key decides which of the two actually match.
	 */
	public static final void resetHashtable(String apCode) {
	Hashtable<String, ResourceBundle> dicts = dictionarys;
	if (dicts != null) {
		dicts.clear();
		dictionarys = null;
	}
	Hashtable<String, Hashtable<String, Parm>> webAppParms = allWebAppParms;
	if (webAppParms != null) {
		webAppParms.remove(apCode);
	}
	Hashtable<String, Hashtable<String, RewriteRule>> rewriteRules = allRewriteRules;
	if (rewriteRules != null) {
		rewriteRules.remove(apCode);
	}
	}
	/**
	 * Drops every shared table, then the JVM bundle cache, so bundles are read from disk again.
	 */
	public static final void resetAll() {
		resetHashtable();
		reloadAllResourceBundles();
	}
	/**
	 * Clears the private cacheList map of ResourceBundle through reflection; if the field is
	 * missing or not accessible the message goes to standard error and the cache stays as it is.
	 */
	public static void reloadAllResourceBundles() {
		// svuota via reflection la cache dei ResourceBundle
		try {
			Field cacheList = ResourceBundle.class.getDeclaredField("cacheList");
			cacheList.setAccessible(true);
			((Map) cacheList.get(ResourceBundle.class)).clear();
		} catch (Exception e) {
			System.err.println("ApplPrm.reloadAllResourceBundles : " + e.getMessage());
		}
	}
/**
 * Creates and publishes a new table when a reset has set the field to null; callers keep the
 * returned table rather than rereading the field.
 */
private static Hashtable<String, ResourceBundle> getDictionarys() {
	Hashtable<String, ResourceBundle> dicts = dictionarys;
	if (dicts == null) {
		dicts = new Hashtable<String, ResourceBundle>();
		dictionarys = dicts;
	}
	return dicts;
}
/**
 * Reads without the shared table. DEBUG and LOCALE come only from the properties resource, and
 * DEBUG gets numeric value 1.0 for "true". Every other key is queried by code on each call with
 * errors only logged, so the returned Parm may be empty.
 */
public Parm getParmNoHt(String theKey) {
        if (theKey.equals("DEBUG")) {
		Parm bean = new Parm();
        bean.setCodice("DEBUG");
		bean.setTesto(getResourceFromPropertyFile(theKey));
		if (bean.getTesto().equals("true")) {
			bean.setNumero(1.0);
}
		return bean;
}
        if (theKey.equals("LOCALE")) {
		Parm bean = new Parm();
        bean.setCodice("LOCALE");
		bean.setTesto(getResourceFromPropertyFile(theKey));
		return bean;
	}
	Parm parm=new Parm(new ApplParmFull(this));
	try {
		parm.findByCodice(theKey);
	} catch (Exception e) {
		this.handleDebug(e, LOG_LVL_WARNING);
	}
	return parm;
}
/**
 * Before the table for getApCodeParms exists, DEBUG, LOCALE and LOG_USERS_UPDATES return fresh
 * default beans without any database access. These checks compare the key as passed, before
 * trimming and upper-casing.
 */
public Parm getParm(String theKey) {
	Hashtable<String, Hashtable<String, Parm>> webAppParms = allWebAppParms;
	if (webAppParms == null) {
		webAppParms = new Hashtable<String, Hashtable<String, Parm>>();
		allWebAppParms = webAppParms;
	}
	int logLevel=2;
	if (!webAppParms.containsKey(getApCodeParms())) {
        if (theKey.equals("DEBUG")) {
		Parm bean = new Parm();
            bean.setCodice("DEBUG");
			bean.setTesto("false");
			bean.setNumero(0.0);
		return bean;
}
        if (theKey.equals("LOCALE")) {
		Parm bean = new Parm();
            bean.setCodice("LOCALE");
			bean.setTesto("it");
		return bean;
	}
        if (theKey.equals("LOG_USERS_UPDATES")) {
		Parm bean = new Parm();
            bean.setCodice("LOG_USERS_UPDATES");
			bean.setNumero(0.0);
		return bean;
	}
	}
	Hashtable<String, Parm> parms = webAppParms.get(getApCodeParms());
	if (parms == null) {
		// Double-checked load: the table is read again inside the lock so only one thread runs
		// findAll for a key; rows are stored under their code as read.
		synchronized (webAppParms) {
			parms = webAppParms.get(getApCodeParms());
			if (parms == null) {
				Hashtable<String, Parm> theParms = new Hashtable<String, Parm>();
				Parm bean = new Parm(new ApplParmFull(this));
				Vectumerator<? extends DBAdapter> vec = bean.findAll();
				while (vec.hasMoreElements()) {
					Parm row = (Parm) vec.nextElement();
					theParms.put(row.getCodice(), row);
				}
				// LANG_AVAILABLE: prima e seconda lingua diventano LANG_PRIMARY e LANG_SECONARY
				if (theParms.containsKey("LANG_AVAILABLE")) {
					Parm pLangAvail = theParms.get("LANG_AVAILABLE");
					// For example "it,en,fr" gives LANG_PRIMARY "it" and LANG_SECONARY "en"; any
					// further languages are not stored.
					StringTokenizer st = new StringTokenizer(pLangAvail.getTesto(), ",");
					if (st.hasMoreTokens()) {
						Parm p = new Parm(new ApplParmFull(this));
						p.setCodice("LANG_PRIMARY");
						p.setTesto(st.nextToken());
						theParms.put(p.getCodice(), p);
					}
					if (st.hasMoreTokens()) {
						Parm p = new Parm(new ApplParmFull(this));
						p.setCodice("LANG_SECONARY");
						p.setTesto(st.nextToken());
						theParms.put(p.getCodice(), p);
					}
				}
				webAppParms.put(getApCodeParms(), theParms);
				parms = theParms;
			}
		}
	}
	// The lookup key is trimmed and upper-cased, so " debug " finds the DEBUG row.
	theKey = theKey.trim().toUpperCase();
	if (parms.containsKey(theKey)) {
	return parms.get(theKey);
	}
    // A missing code gets a new bean that is not cached, so each miss logs and prints the warning
    // again; only DEBUG and LOCALE get default values.
    Parm bean = new Parm();
        if (theKey.equals("DEBUG")) {
            bean.setCodice("DEBUG");
			bean.setTesto("false");
			bean.setNumero(0.0);
        } else if (theKey.equals("LOCALE")) {
            bean.setCodice("LOCALE");
		bean.setTesto("it");
        } else {
    	if (theKey.equals("FROM") || theKey.equals("TO_DEBUG") || theKey.equals("SMTP")) {
    		logLevel=2;
	}
  	   	this.handleDebug("Parm.getParm(theKey): codice NON PRESENTE: " + theKey, logLevel);
	}
	System.out.println("WARNING: AP: " + getDatabase() + " codice non presente: " + theKey);
	return bean;
}
/**
 * True when the parameter table for this application's parameter key is already loaded; it never
 * triggers a load.
 */
public boolean isParmsHtReadyxxx() {
	if (allWebAppParms != null && allWebAppParms.containsKey(getApCodeParms())) {
		return true;
		} 
	return false;
}
}
