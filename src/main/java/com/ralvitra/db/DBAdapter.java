/*
 * Base class for table beans: it maps the bean's scalar fields to table columns by reflection,
 * matching names without regard to case. It reads the column layout from JDBC metadata and caches
 * it by application code. The find methods run prepared statements, copy each row into a bean with
 * fillFields and set the state to ST_EDIT. save and delete build their SQL from the same
 * descriptors, and the dBState field decides between insert and update. Each operation takes a
 * pooled connection lazily through getConn, returns it to the pool on success and drops it from
 * the pool on error. The class also holds static text, date and file helpers, an XML export and
 * import pair, and zip helpers.
 */
package com.ralvitra.db;

import com.ralvitra.common.Access;
import com.ralvitra.common.DescLangItem;
import com.ralvitra.common.DescTxtLang;
import com.ralvitra.common.Parm;
import com.ralvitra.common.Users;
import com.ralvitra.log.Log;
import com.ralvitra.log._LogAdapter;
import com.ralvitra.mail.MailMessage;
import com.ralvitra.mail.MailProperties;
import com.ralvitra.util.AbMessages;
import com.ralvitra.util.Debug;
import com.ralvitra.util.FileWr;
import com.ralvitra.util.SimpleDateFormat;
import com.ralvitra.util.StringTokenizer;
import com.ralvitra.util.Vectumerator;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Classe base dei bean di tabella. La tabella e' il nome della classe in maiuscolo separato da
 * underscore (TipoPostazione -> TIPO_POSTAZIONE), le colonne sono i campi del bean con lo stesso
 * nome. Le colonne vengono lette dai metadati JDBC e tenute in initTableDescriptorDb.
 * La connessione viene presa dal ConnectionPool dell'ApplParmFull del bean.
 */
public abstract class DBAdapter extends Debug implements DbInterface {
	private static final long serialVersionUID = 4629871263004921771L;

	/**
	 * findAll returns this single shared instance on every failure, so anything added to it is
	 * seen by every caller that gets it.
	 */
	public static final Vectumerator AB_EMPTY_VECTUMERATOR = new Vectumerator();
	public static final String AB_EMPTY_STRING = "";
	/**
	 * save performs an insert unless the state is ST_EDIT. The find methods set ST_EDIT when a row
	 * is loaded and ST_NEW when none is found.
	 */
	public static final int ST_NEW = 0;
	public static final int ST_EDIT = 1;
	/** descrittori delle colonne: chiave = ApplParm.getApCode(bean), valore = colonna -> descrittore */
	public static Hashtable<String, Hashtable<String, ColumnDescriptor>> initTableDescriptorDb = new Hashtable<String, Hashtable<String, ColumnDescriptor>>();
	/** campi mappabili per classe: nome in minuscolo -> Field */
	private static final Hashtable<Class<?>, Hashtable<String, Field>> classFields = new Hashtable<Class<?>, Hashtable<String, Field>>();
	private static final String VERSION_LOG = "/com/ralvitra/db/versionLog.txt";
	/**
	 * From DBAdapter's own fields, getClassFields maps only these names, so bean state such as
	 * dBState or sqlQuery is never treated as a column.
	 */
	private static final List<String> COMMON_COLUMNS = java.util.Arrays.asList("lastUpdTmst", "lastUpdId_user", "imgTmst");

	protected Users lastUpdUser;

	// colonne comuni a tutte le tabelle
	private Timestamp lastUpdTmst;
	private long lastUpdId_user;
	private String imgTmst;

	/**
	 * Obtained on demand by getConn and set back to null by releaseCPConnection or
	 * removeCPConnection, so each database operation uses a fresh pooled connection.
	 */
	private transient CPConnection cpConn;
	/**
	 * Set while the metadata is being read, so that a nested call to getColumnDescriptors returns
	 * an empty table instead of recursing.
	 */
	private transient boolean readingDescriptors;
	/**
	 * Filled by save and read by prepareSave; both walk it in the same order, so the SQL column
	 * list and the bound parameters stay aligned.
	 */
	private transient List<ColumnDescriptor> saveColumns;
	/**
	 * When not null, save adds "and lastUpdTmst=?" to the update and prepareSave binds this value
	 * as the last parameter.
	 */
	private transient Timestamp safeUpdTmst;
	/**
	 * True only inside saveImported, so that an auto-increment key read from the file is written
	 * instead of being generated.
	 */
	private transient boolean keepImportedKey;
	private int dBState = ST_NEW;
	private String reqIpAddress;
	private String currentFocus;
	private String currentLang;
	private String currentTab;
	private String sqlQuery;
	private Exception ex;
	private Vector<DescLangItem> descTxtLangValues;
	private Hashtable<String, DBAdapter> secondaryObjects;

	public DBAdapter() {
		super();
	}

	public DBAdapter(ApplParmFull ap) {
		super();
		setApFull(ap);
	}

	// ==================================================================
	// metodi statici
	// ==================================================================

	public static void logDebug(boolean debug, String msg) {
		if (debug) {
			System.out.println(new StringBuilder().append(getTimestamp()).append(" ").append(msg));
		}
	}

	public static DBAdapter getSecondaryObject(ApplParmFull ap, DBAdapter obj, Class<?> cls, Object pk) throws Exception {
		// The passed object is reused only when its id, as a string, equals the string form of pk;
		// for example an object with id "5" and pk 5L match. In any other case a new instance is
		// built through the no-argument constructor and loaded by primary key.
		if (obj == null || !String.valueOf(pk).equals(obj.get_Id())) {
			obj = (DBAdapter) cls.getDeclaredConstructor().newInstance();
			obj.setApFull(ap);
			obj.findByPrimaryKey(pk);
		}
		return obj;
	}

	public static String getVersion() {
		String temp = getVersionLog();
		// The first line of the version log, trimmed, is taken as the version; a log with no
		// newline is returned whole.
		return temp.indexOf('\n') >= 0 ? temp.substring(0, temp.indexOf('\n')).trim() : temp.trim();
	}

	public static String getVersionLog() {
		return getResourceAsString(VERSION_LOG);
	}

	public static Timestamp getTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	public static Date getToday() {
		return Date.valueOf(java.time.LocalDate.now());
	}

	public static Time getNow() {
		return new Time(System.currentTimeMillis());
	}

	/**
	 * Giorni da a a b (b - a): negativo se b e' prima di a
	 */
	public static long getDateDiff(java.util.Date a, java.util.Date b) {
		// Passing each value through Date.toString and back drops the time of day, so only
		// calendar days count. Rounding absorbs days of 23 or 25 hours: a gap of 23 hours gives
		// 0.958 days, which rounds to 1.
		long da = Date.valueOf(new Date(a.getTime()).toString()).getTime();
		long db = Date.valueOf(new Date(b.getTime()).toString()).getTime();
		return Math.round((db - da) / 86400000d);
	}

	public static Date getDateFromString(String s) {
		if (s == null || s.trim().isEmpty())
			return null;
		try {
			// A value with a two-digit year such as 5/3/24 is parsed with dd/MM/yy and any other
			// value with ITALIAN_DF. If that parse fails, dd/MM/yy is tried again, and null is
			// returned when both fail.
			return new Date(new SimpleDateFormat(s.trim().matches("\\d{1,2}/\\d{1,2}/\\d{2}") ? "dd/MM/yy" : SimpleDateFormat.ITALIAN_DF).parse(s.trim()).getTime());
		} catch (ParseException e) {
			try {
				return new Date(new SimpleDateFormat("dd/MM/yy").parse(s.trim()).getTime());
			} catch (ParseException e1) {
				return null;
			}
		}
	}

	public static Time getTimeFromString(String s) {
		if (s == null || s.trim().isEmpty())
			return null;
		// The formats are tried in this order and the first one that parses wins, so a value with
		// seconds keeps them; null is returned when none matches.
		String[] formati = { "HH:mm:ss", "HH:mm", "HH.mm" };
		for (String f : formati) {
			try {
				return new Time(new SimpleDateFormat(f).parse(s.trim()).getTime());
			} catch (ParseException e) {
				// provo il formato successivo
			}
		}
		return null;
	}

	public static String getTimeNameForFileUpload() {
		// Time down to the millisecond, used to give uploaded files distinct names.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new java.util.Date());
	}

	public static String convertStringToHtml(String s) {
		return convertStringToHtml(s, true);
	}

	public static String convertStringToHtml(String s, boolean changeNl) {
		if (s == null)
			return "";
		// The ampersand is replaced first, so the entities added by the later replacements are not
		// escaped a second time.
		String res = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		// CRLF is handled before a bare LF, so a Windows line ending gives a single <br>.
		return changeNl ? res.replace("\r\n", "<br>").replace("\n", "<br>") : res;
	}

	public static String convertHtmlToText(String s) {
		if (s == null)
			return "";
		// &amp; is decoded last, so "&amp;lt;" becomes the literal "&lt;" and not "<".
		return s.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&nbsp;", " ").replace("&amp;", "&");
	}

	public static String convertTo1stCap(String s) {
		if (s == null || s.isEmpty())
			return "";
		// For example, "mARIO" becomes "Mario".
		return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
	}

	public static String prepareScriptString(String s) {
		return prepareScriptString(s, true, true);
	}

	public static String prepareScriptString(String s, boolean quot) {
		return prepareScriptString(s, quot, true);
	}

	/**
	 * Prepara il testo per una stringa JavaScript
	 * 
	 * @param quot se true anche i doppi apici vengono protetti
	 * @param changeNl se true gli a capo diventano \n
	 */
	public static String prepareScriptString(String s, boolean quot, boolean changeNl) {
		if (s == null)
			return "";
		// The backslash is doubled first, so the backslashes added for the quotes are not doubled
		// again.
		String res = s.replace("\\", "\\\\").replace("'", "\\'");
		if (quot)
			res = res.replace("\"", "\\\"");
		// Carriage returns are dropped, so a CRLF ending gives exactly one \n or one space.
		res = res.replace("\r", "");
		return changeNl ? res.replace("\n", "\\n") : res.replace("\n", " ");
	}

	/**
	 * Protegge apici e backslash per un letterale SQL MySQL
	 * 
	 * @param trim se true il testo viene prima ripulito dagli spazi
	 */
	public static String prepareMySqlString(String s, boolean trim) {
		if (s == null)
			return "";
		String res = trim ? s.trim() : s;
		// Backslashes are doubled and single quotes are doubled, so "O'Hara" becomes "O''Hara".
		return res.replace("\\", "\\\\").replace("'", "''");
	}

	public static String prepareSqlString(String s) {
		return s == null ? "" : s.replace("'", "''");
	}

	public static boolean isNumeric(String s) {
		// Any string that Double.parseDouble accepts counts as numeric, such as "1e3" or "NaN"; a
		// decimal comma as in "1,5" does not.
		if (s == null || s.trim().isEmpty())
			return false;
		try {
			Double.parseDouble(s.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean copyFile(String src, String dst) throws IOException {
		File d = new File(dst);
		// The parent directories are created first, and an existing target file is overwritten.
		if (d.getParentFile() != null)
			d.getParentFile().mkdirs();
		Files.copy(new File(src).toPath(), d.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return true;
	}

	public static void copyDir(String src, String dst) throws IOException {
		File s = new File(src);
		File d = new File(dst);
		if (!s.isDirectory())
			throw new IOException("Directory non trovata: " + src);
		d.mkdirs();
		File[] files = s.listFiles();
		// Subdirectories are copied recursively and keep the same relative layout under dst.
		for (File f : files) {
			if (f.isDirectory())
				copyDir(f.getPath(), new File(d, f.getName()).getPath());
			else
				copyFile(f.getPath(), new File(d, f.getName()).getPath());
		}
	}

	public static boolean deleteDir(File dir) {
		// Children are deleted depth-first. The result is the outcome of the final delete, which
		// is false if anything was left inside.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files)
				deleteDir(f);
		}
		return dir.delete();
	}

	public static boolean isFileExist(String fileName) {
		return fileName != null && new File(fileName).exists();
	}

	/**
	 * "id_userAccessGroup" -> "USER_ACCESS_GROUP"
	 */
	public static String getTableFromId(String idName) {
		String s = idName.startsWith("id_") ? idName.substring(3) : idName;
		return Access.convertFieldToTableName(s);
	}

	public static void resetHashtables() {
		// Clears the column descriptor cache and the translation and parameter caches, so the next
		// access reads them again from the database.
		initTableDescriptorDb.clear();
		DescTxtLang.resetHashtables();
		ApplParm.resetHashtable();
	}

	public static void resetHashtables(String apCode) {
		// The loop iterates over a copy of the keys, so entries can be removed while it runs. It
		// drops the entries whose key ends with apCode.
		for (String key : new ArrayList<String>(initTableDescriptorDb.keySet())) {
			if (key.endsWith(apCode))
				initTableDescriptorDb.remove(key);
		}
		DescTxtLang.resetHashtables();
		ApplParm.resetHashtable(apCode);
	}

	public static String secToHourMinSec(long sec) {
		// For example, 3725 seconds gives 3725/3600 = 1, 125/60 = 2 and 5, so "1:02:05".
		return String.format("%d:%02d:%02d", sec / 3600, (sec % 3600) / 60, sec % 60);
	}

	/**
	 * Descrizione del livello di permesso: 1 lettura, 2 modifica, 3 inserimento, 4 cancellazione
	 */
	public static String getRW(long flgRW) {
		switch ((int) flgRW) {
		case 1:
			return "R";
		case 2:
			return "RM";
		case 3:
			return "RW";
		case 4:
			return "RWD";
		default:
			return "";
		}
	}

	public static Color getColorFromHex(String hex) {
		try {
			// A '#' is added when missing. Any decode failure, including a null argument, gives
			// black.
			return Color.decode(hex.trim().startsWith("#") ? hex.trim() : "#" + hex.trim());
		} catch (Exception e) {
			return Color.BLACK;
		}
	}

	// ==================================================================
	// ApplParmFull e connessione
	// ==================================================================

	public ApplParmFull getApFull() {
		return apFull;
	}

	public void setApFull(ApplParmFull ap) {
		this.apFull = ap;
		// Setting the context reads the column descriptors right away; when they are already
		// cached this is only a lookup.
		if (ap != null && isDatabaseBean())
			getColumnDescriptors();
	}

	public void setAp(ApplParm ap) {
		setApFull(new ApplParmFull(ap));
	}

	/** l'ApplParmFull da passare ai nuovi bean della stessa classe */
	private ApplParmFull getApForRows() {
		// Log beans pass their original context (getApOrig) to the rows they create; all other
		// beans pass their own.
		return this instanceof _LogAdapter ? ((_LogAdapter) this).getApOrig() : getApFull();
	}

	@Override
	public boolean getDebug() {
		return getApFull() != null ? getApFull().getDebug() : super.getDebug();
	}

	@Override
	public int getDebugLevel() {
		return getApFull() != null ? getApFull().getDebugLevel() : super.getDebugLevel();
	}

	protected Connection getConn() throws SQLException {
		// A pooled connection is taken only when none is held, or when the held one has no JDBC
		// connection. The request IP, URL and user id are copied onto it.
		if (cpConn == null || cpConn.getConn() == null) {
			cpConn = ConnectionPool.getInstance(getApFull()).getCPConnection();
			cpConn.setReqIpAddress(getReqIpAddress());
			cpConn.setReqUrl(getReqUrl());
			cpConn.setLastUpdId_user(getApFull().getLastUpdId_user());
		}
		return cpConn.getConn();
	}

	protected void releaseCPConnection() {
		if (cpConn != null) {
			// The connection goes back to the pool and the reference is cleared, so the next
			// getConn takes a new one.
			ConnectionPool.getInstance(getApFull()).releaseCPConnection(cpConn);
			cpConn = null;
		}
	}

	protected void removeCPConnection() {
		try {
			// Used on error paths: the connection is removed from the pool instead of being
			// returned, and the reference is cleared even if the removal throws.
			if (cpConn != null)
				ConnectionPool.getInstance(getApFull()).removeCPConnection(cpConn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		cpConn = null;
	}

	// ==================================================================
	// descrittori delle colonne
	// ==================================================================

	private static Hashtable<String, Field> getClassFields(Class<?> cls) {
		// Built once per class and cached. The walk goes from the class up through its
		// superclasses and stops before Debug. Static, final and transient fields are skipped.
		// Keys are lower-case names, and putIfAbsent keeps a subclass field over a superclass
		// field with the same name, because the subclass is visited first.
		Hashtable<String, Field> fields = classFields.get(cls);
		if (fields == null) {
			fields = new Hashtable<String, Field>();
			for (Class<?> c = cls; c != null && c != Debug.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int mod = f.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || Modifier.isTransient(mod))
						continue;
					// di DBAdapter solo le colonne comuni, non lo stato del bean
					if (c == DBAdapter.class && !COMMON_COLUMNS.contains(f.getName()))
						continue;
					Class<?> t = f.getType();
					// Only scalar types are mapped: primitives, String, Date and its subclasses,
					// Number subclasses and Boolean.
					if (t.isPrimitive() || t == String.class || java.util.Date.class.isAssignableFrom(t)
							|| Number.class.isAssignableFrom(t) || t == Boolean.class) {
						f.setAccessible(true);
						fields.putIfAbsent(f.getName().toLowerCase(), f);
					}
				}
			}
			classFields.put(cls, fields);
		}
		return fields;
	}

	/**
	 * Colonne della tabella del bean, lette dai metadati alla prima richiesta
	 */
	protected final Hashtable<String, ColumnDescriptor> getColumnDescriptors() {
		// An empty table is returned and not cached, so a later call with a context tries the
		// metadata again.
		if (getApFull() == null || !isDatabaseBean() || readingDescriptors)
			return new Hashtable<String, ColumnDescriptor>();
		// Descriptors are cached per application code as well as per bean, since different
		// databases may lay out the same table differently.
		String key = getApFull().getAp().getApCode(this);
		Hashtable<String, ColumnDescriptor> cds = initTableDescriptorDb.get(key);
		if (cds != null)
			return cds;
		cds = new Hashtable<String, ColumnDescriptor>();
		// handleDebug descrive il record (getDescRecord) e tornerebbe qui
		readingDescriptors = true;
		Hashtable<String, Field> fields = getClassFields(getClass());
		try {
			Connection conn = getConn();
			DatabaseMetaData md = conn.getMetaData();
			String table = getTableBeanName();
			HashSet<String> pks = new HashSet<String>();
			// The primary key names are collected first, so that each column can be marked as a
			// key while the columns are read.
			try (ResultSet rs = md.getPrimaryKeys(conn.getCatalog(), null, table)) {
				while (rs.next())
					pks.add(rs.getString("COLUMN_NAME"));
			}
			try (ResultSet rs = md.getColumns(conn.getCatalog(), null, table, null)) {
				while (rs.next()) {
					String col = rs.getString("COLUMN_NAME");
					ColumnDescriptor cd = new ColumnDescriptor(col, rs.getShort("DATA_TYPE"), rs.getInt("COLUMN_SIZE"),
							pks.contains(col), fields.get(col.toLowerCase()), 0, null);
					cd.setAutoIncrement("YES".equalsIgnoreCase(rs.getString("IS_AUTOINCREMENT")));
					// A column counts as a foreign key only by naming convention: it is not a
					// primary key and its name starts with "id_".
					cd.setFk(!cd.isPk() && col.startsWith("id_"));
					cds.put(col, cd);
				}
			}
			releaseCPConnection();
			// An empty result, for example for a table name that was not found, is not cached, so
			// the lookup is repeated next time.
			if (!cds.isEmpty())
				initTableDescriptorDb.put(key, cds);
		} catch (Exception e) {
			// On error the connection is removed from the pool and the partial descriptors are
			// returned without being cached.
			removeCPConnection();
			handleDebug(e);
		} finally {
			readingDescriptors = false;
		}
		return cds;
	}

	public ColumnDescriptor getPrimaryKeyDescriptor() {
		List<ColumnDescriptor> pks = getPrimaryKeyDescriptors();
		return pks.isEmpty() ? null : pks.get(0);
	}

	/** le colonne della chiave primaria (piu' di una per le chiavi composte), in ordine di nome */
	private List<ColumnDescriptor> getPrimaryKeyDescriptors() {
		List<ColumnDescriptor> pks = new ArrayList<ColumnDescriptor>();
		for (ColumnDescriptor cd : getColumnDescriptors().values()) {
			if (cd.isPk())
				pks.add(cd);
		}
		// Sorting by name gives a fixed order. The where clause and the bound values both use this
		// list, so they always match: keys id_b and id_a give " where id_a=? and id_b=?".
		pks.sort((a, b) -> a.getColumnName().compareTo(b.getColumnName()));
		return pks;
	}

	/** " where pk1=? and pk2=?" */
	private String getPrimaryKeyWc() {
		StringBuilder wc = new StringBuilder();
		for (ColumnDescriptor cd : getPrimaryKeyDescriptors())
			wc.append(wc.length() == 0 ? " where " : " and ").append(cd.getColumnName()).append("=?");
		return wc.toString();
	}

	/** lega i valori della chiave primaria a partire dal parametro i; ritorna il parametro successivo */
	private int setPrimaryKeyValues(PreparedStatement ps, int i) throws SQLException {
		// Binds the key values in the same order as getPrimaryKeyWc and returns the next free
		// index, so save can bind the lastUpdTmst check after them.
		for (ColumnDescriptor cd : getPrimaryKeyDescriptors())
			ps.setObject(i++, getFieldValue(cd.getField()));
		return i;
	}

	public String getPrimaryKeysDescription() {
		return get_IdName() + "=" + get_Id();
	}

	public String get_IdName() {
		ColumnDescriptor cd = getPrimaryKeyDescriptor();
		return cd == null ? "" : cd.getColumnName();
	}

	public String get_Id() {
		ColumnDescriptor cd = getPrimaryKeyDescriptor();
		// With a composite key only the first key column by name is used, so get_Id, get_IdName
		// and findByPrimaryKey see only that column.
		if (cd == null || cd.getField() == null)
			return "";
		Object v = getFieldValue(cd.getField());
		return v == null ? "" : String.valueOf(v);
	}

	private Object getFieldValue(Field f) {
		try {
			// Every mapped field was made accessible in getClassFields, so this only returns null
			// for a field that did not come from there.
			return f.get(this);
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	private void setFieldValue(Field f, Object v) {
		try {
			Class<?> t = f.getType();
			// A null into a primitive field becomes false for boolean and zero for every other
			// type. For example, an int field gets convertValue(0, int.class), which is Integer 0
			// and is unboxed by set.
			if (v == null) {
				if (!t.isPrimitive())
					f.set(this, null);
				else if (t == boolean.class)
					f.setBoolean(this, false);
				else
					f.set(this, convertValue(0, t));
			} else {
				f.set(this, convertValue(v, t));
			}
		} catch (Exception e) {
			// A conversion failure, such as a non-numeric string for a number field, is only
			// logged, and the field keeps its previous value.
			handleDebug(e);
		}
	}

	private static Object convertValue(Object v, Class<?> t) {
		// isInstance is always false for primitive classes, so boxed values headed for primitive
		// fields go through the numeric branch.
		if (t.isInstance(v))
			return v;
		if (v instanceof Number) {
			Number n = (Number) v;
			if (t == long.class || t == Long.class)
				return n.longValue();
			if (t == int.class || t == Integer.class)
				return n.intValue();
			if (t == double.class || t == Double.class)
				return n.doubleValue();
			if (t == float.class || t == Float.class)
				return n.floatValue();
			if (t == short.class || t == Short.class)
				return n.shortValue();
			if (t == byte.class || t == Byte.class)
				return n.byteValue();
			if (t == boolean.class || t == Boolean.class)
				return n.intValue() != 0;
			if (t == String.class)
				return String.valueOf(v);
		}
		// True and false become 1 and 0 for integer fields.
		if (v instanceof Boolean && (t == long.class || t == int.class || t == Long.class || t == Integer.class))
			return convertValue(((Boolean) v) ? 1 : 0, t);
		if (v instanceof java.util.Date) {
			long ms = ((java.util.Date) v).getTime();
			if (t == Date.class)
				return new Date(ms);
			if (t == Time.class)
				return new Time(ms);
			if (t == Timestamp.class)
				return new Timestamp(ms);
		}
		if (v instanceof java.time.LocalDateTime && t == Timestamp.class)
			return Timestamp.valueOf((java.time.LocalDateTime) v);
		if (v instanceof java.time.LocalDate && t == Date.class)
			return Date.valueOf((java.time.LocalDate) v);
		if (v instanceof String) {
			String s = ((String) v).trim();
			if (t == String.class)
				return v;
			if (t == Date.class)
				return s.isEmpty() ? null : Date.valueOf(s.length() > 10 ? s.substring(0, 10) : s);
			if (t == Time.class)
				return s.isEmpty() ? null : Time.valueOf(s);
			if (t == Timestamp.class)
				return s.isEmpty() ? null : Timestamp.valueOf(s);
			// Only "1" or "true", in any case, is true; any other text is false.
			if (t == boolean.class || t == Boolean.class)
				return "1".equals(s) || "true".equalsIgnoreCase(s);
			// All other targets are numeric. Empty or "null" becomes 0, and a decimal comma is
			// accepted. For example, "3,5" becomes 3.5, which an int field receives as 3. Text
			// that is not a number throws, and setFieldValue logs the exception.
			return convertValue(s.isEmpty() || "null".equals(s) ? 0 : Double.valueOf(s.replace(',', '.')), t);
		}
		// Any other pair is returned unchanged; if the types do not fit, Field.set throws and
		// setFieldValue logs the exception.
		return v;
	}

	// ==================================================================
	// lettura
	// ==================================================================

	/**
	 * Riempie i campi del bean con le colonne della riga corrente che hanno un campo con lo
	 * stesso nome
	 */
	protected void fillFields(ResultSet rs) {
		try {
			Hashtable<String, Field> fields = getClassFields(getClass());
			ResultSetMetaData md = rs.getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				// The column label is used, so aliases in the select map onto fields. Columns with
				// no matching field are ignored.
				Field f = fields.get(md.getColumnLabel(i).toLowerCase());
				if (f != null)
					setFieldValue(f, rs.getObject(i));
			}
		} catch (SQLException e) {
			handleDebug(e);
		}
	}

	/**
	 * Azzera i campi mappabili del bean
	 */
	protected void initFields() {
		// Every mapped field is reset, common columns included: objects become null, numbers 0 and
		// booleans false.
		for (Field f : getClassFields(getClass()).values())
			setFieldValue(f, null);
	}

	private DBAdapter newRow() throws Exception {
		// Rows are built through the no-argument constructor, so every subclass needs one.
		DBAdapter row = getClass().getDeclaredConstructor().newInstance();
		row.setApFull(getApForRows());
		return row;
	}

	protected Vectumerator findRows(PreparedStatement ps) throws SQLException {
		return findRows(ps, 0, 0);
	}

	/**
	 * Esegue la query e ritorna le righe della pagina richiesta (pageRows 0 = tutte); il totale
	 * delle righe trovate viene sempre contato
	 */
	protected Vectumerator findRows(PreparedStatement ps, int pageNumber, int pageRows) throws SQLException {
		Vectumerator<DBAdapter> vec = new Vectumerator<DBAdapter>();
		long start = System.currentTimeMillis();
		// Page numbers below 1 are treated as 1. For page 3 with 20 rows per page, first is 40,
		// and rows 40 to 59 are kept.
		int page = pageNumber < 1 ? 1 : pageNumber;
		int first = pageRows > 0 ? (page - 1) * pageRows : 0;
		int n = 0;
		setSqlQuery(ps.toString());
		try (ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				// Every row is read so that the total can be counted, but beans are built only for
				// the rows of the requested page.
				if (n >= first && (pageRows <= 0 || n < first + pageRows)) {
					DBAdapter row = newRow();
					row.fillFields(rs);
					row.setDBState(ST_EDIT);
					vec.add(row);
				}
				n++;
			}
		} catch (SQLException e) {
			// SQL errors reach the caller. Other errors, such as failing to build a row bean, are
			// only logged, and the rows gathered so far are returned.
			throw e;
		} catch (Exception e) {
			handleDebug(e);
		} finally {
			// The statement is closed and the connection released in every case, so the caller
			// must not reuse ps.
			ps.close();
			releaseCPConnection();
		}
		vec.setPageNumber(page);
		vec.setPageRow(pageRows);
		vec.setTotNumberOfRecords(n);
		// For example, with 45 rows, page 3 and 20 per page: 40 + 20 = 60 ≥ 45, so every row has
		// been fetched.
		vec.setFetchedAllRows(pageRows <= 0 || first + pageRows >= n);
		vec.setQueryTime(String.valueOf(System.currentTimeMillis() - start) + " ms");
		return vec;
	}

	protected void findFirstRecord(PreparedStatement ps) throws SQLException {
		findFirstRecord(ps, false);
	}

	/**
	 * Carica nel bean la prima riga trovata
	 * 
	 * @param unique se true la riga deve essere l'unica trovata, altrimenti il record non viene
	 *            caricato
	 */
	protected void findFirstRecord(PreparedStatement ps, boolean unique) throws SQLException {
		setSqlQuery(ps.toString());
		try (ResultSet rs = ps.executeQuery()) {
			if (rs.next()) {
				fillFields(rs);
				setDBState(ST_EDIT);
				// When unique is true and a second row exists, the loaded values are discarded and
				// the bean is left empty and new.
				if (unique && rs.next()) {
					initFields();
					setDBState(ST_NEW);
				}
			} else {
				// With no row, the bean is reset and left in state ST_NEW, so a following save
				// inserts.
				initFields();
				setDBState(ST_NEW);
			}
		} finally {
			ps.close();
			releaseCPConnection();
		}
	}

	protected DBAdapter getFirstRecord(PreparedStatement ps) throws SQLException {
		setSqlQuery(ps.toString());
		try (ResultSet rs = ps.executeQuery()) {
			if (rs.next()) {
				DBAdapter row = newRow();
				row.fillFields(rs);
				row.setDBState(ST_EDIT);
				return row;
			}
			return null;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			handleDebug(e);
			return null;
		} finally {
			ps.close();
			releaseCPConnection();
		}
	}

	protected long getTots(PreparedStatement ps) throws SQLException {
		// The value comes from getMax with nullToZero, so a NULL result or no row counts as 0, and
		// a fractional result is truncated.
		return (long) getMax(ps, true);
	}

	/**
	 * Valore numerico della prima colonna della prima riga
	 * 
	 * @param nullToZero se true un valore null (o nessuna riga) vale 0, altrimenti -1
	 */
	protected double getMax(PreparedStatement ps, boolean nullToZero) throws SQLException {
		setSqlQuery(ps.toString());
		try (ResultSet rs = ps.executeQuery()) {
			if (rs.next()) {
				double d = rs.getDouble(1);
				// wasNull tells a SQL NULL apart from a real 0, since getDouble returns 0 for
				// both.
				if (!rs.wasNull())
					return d;
			}
			return nullToZero ? 0 : -1;
		} finally {
			ps.close();
			releaseCPConnection();
		}
	}

	protected String buildWc(String wc, String cond) {
		// For example, "" with "a=1" gives " where a=1", and " where x=2" with "a=1" gives " where
		// x=2 and a=1".
		if (wc == null || wc.trim().isEmpty())
			return " where " + cond;
		return wc + " and " + cond;
	}

	public void findByPrimaryKey(Object pk) {
		String pkName = get_IdName();
		// A table with no known primary key cannot be searched, so the bean is reset to a new,
		// empty state.
		if (pkName.isEmpty()) {
			initFields();
			setDBState(ST_NEW);
			return;
		}
		try {
			// Only the first primary key column by name is matched, and the value is bound as an
			// object, so its JDBC type decides the comparison.
			PreparedStatement ps = getConn().prepareStatement("select * from " + getTableBeanName() + " where " + pkName + "=?");
			ps.setObject(1, pk);
			findFirstRecord(ps);
		} catch (Exception e) {
			removeCPConnection();
			handleDebug(e);
		}
	}

	public void findByPrimaryKey(long pk) {
		findByPrimaryKey((Object) Long.valueOf(pk));
	}

	protected String sqlStringfindAll() {
		return "select * from " + getTableBeanName();
	}

	public Vectumerator<? extends DBAdapter> findAll() {
		try {
			// Any failure gives the shared empty AB_EMPTY_VECTUMERATOR.
			return findRows(getConn().prepareStatement(sqlStringfindAll()));
		} catch (Exception e) {
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public Vectumerator migraFindAll() {
		return findAll();
	}

	protected DBAdapter getSecondaryObject(DBAdapter obj, Class<?> cls, Object pk) {
		// Related beans are cached per class name on this bean. A passed object takes precedence
		// over the cached one, and it is reloaded only when the key differs.
		if (secondaryObjects == null)
			secondaryObjects = new Hashtable<String, DBAdapter>();
		String key = cls.getName();
		DBAdapter cached = obj != null ? obj : secondaryObjects.get(key);
		try {
			cached = getSecondaryObject(getApForRows(), cached, cls, pk);
		} catch (Exception e) {
			handleDebug(e);
			try {
				// If loading fails, an empty new instance of the class is cached and returned in
				// its place.
				cached = (DBAdapter) cls.getDeclaredConstructor().newInstance();
			} catch (Exception e1) {
				handleDebug(e1);
			}
		}
		if (cached != null)
			secondaryObjects.put(key, cached);
		return cached;
	}

	// ==================================================================
	// scrittura
	// ==================================================================

	/**
	 * Lega ai parametri dello statement i valori dei campi, nell'ordine delle colonne della
	 * insert/update e, in modifica, la chiave (e il timestamp dell'aggiornamento sicuro)
	 */
	protected void prepareSave(PreparedStatement ps) throws Exception {
		int i = 1;
		// Walks saveColumns, the same list save used to build the column list, so parameter i
		// always belongs to the i-th column.
		for (ColumnDescriptor cd : saveColumns) {
			Field f = cd.getField();
			Object v = getFieldValue(f);
			if (v instanceof String) {
				String s = (String) v;
				// The case rule per column comes from Access: 1 upper, 2 lower, 3 first capital,
				// anything else unchanged. The field is rewritten too, so the bean holds what is
				// stored.
				switch (getStringValueCase(cd.getColumnName())) {
				case 1:
					s = s.toUpperCase();
					break;
				case 2:
					s = s.toLowerCase();
					break;
				case 3:
					s = convertTo1stCap(s);
					break;
				default:
				}
				setFieldValue(f, s);
				v = s;
			}
			// A zero foreign key id is written as NULL, so that referential constraints accept a
			// missing reference.
			if (v instanceof Number && ((Number) v).doubleValue() == 0 && cd.isFk() && useNullFor0())
				v = null;
			if (v == null)
				ps.setNull(i++, cd.getDataType());
			else if (v instanceof Boolean)
				ps.setBoolean(i++, (Boolean) v);
			else
				ps.setObject(i++, v);
		}
		// In an update the key values follow the SET values, and then the timestamp, in the same
		// order as the where clause that save appends.
		if (getDBState() == ST_EDIT) {
			i = setPrimaryKeyValues(ps, i);
			if (safeUpdTmst != null)
				ps.setTimestamp(i, safeUpdTmst);
		}
	}

	public ResParm save() {
		if (!isDatabaseBean())
			return new ResParm(false, "SAVE_FAIL");
		ColumnDescriptor pk = getPrimaryKeyDescriptor();
		if (pk == null || pk.getField() == null)
			return new ResParm(false, "SAVE_FAIL: " + getTableBeanName() + " senza chiave primaria");
		// The state alone decides between insert and update; a bean that was never loaded is
		// inserted even if its key matches an existing row.
		boolean insert = getDBState() != ST_EDIT;
		saveColumns = new ArrayList<ColumnDescriptor>();
		for (ColumnDescriptor cd : getColumnDescriptors().values()) {
			if (cd.getField() == null)
				continue;
			// Key columns are left out of an update, since they go in the where clause. In an
			// insert an auto-increment key is left out when it is empty, so that the database
			// generates it, unless keepImportedKey is set.
			if (cd.isPk() && (!insert || (cd.isAutoIncrement() && !keepImportedKey && isEmptyKey())))
				continue;
			saveColumns.add(cd);
		}
		// Captured before lastUpdTmst is replaced below, so that the check compares against the
		// value the row had when it was loaded.
		safeUpdTmst = !insert && isUseSafeUpdate() ? getLastUpdTmst() : null;
		Timestamp oldTmst = getLastUpdTmst();
		// al secondo, come viene salvato, perche' l'aggiornamento sicuro lo confronti uguale
		setLastUpdTmst(new Timestamp(System.currentTimeMillis() / 1000 * 1000));
		// The id of the user making the change is taken from the context each time the bean is
		// saved.
		if (getApFull() != null)
			setLastUpdId_user(getApFull().getLastUpdId_user());
		StringBuilder sql = new StringBuilder();
		if (insert) {
			StringBuilder values = new StringBuilder();
			sql.append("insert into ").append(getTableBeanName()).append(" (");
			for (ColumnDescriptor cd : saveColumns) {
				sql.append(values.length() > 0 ? "," : "").append(cd.getColumnName());
				values.append(values.length() > 0 ? ",?" : "?");
			}
			sql.append(") values (").append(values).append(")");
		} else {
			sql.append("update ").append(getTableBeanName()).append(" set ");
			for (int i = 0; i < saveColumns.size(); i++)
				sql.append(i > 0 ? "," : "").append(saveColumns.get(i).getColumnName()).append("=?");
			sql.append(getPrimaryKeyWc());
			if (safeUpdTmst != null)
				sql.append(" and lastUpdTmst=?");
		}
		setSqlQuery(sql.toString());
		ResParm rp;
		try (PreparedStatement ps = getConn().prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS)) {
			prepareSave(ps);
			int n = ps.executeUpdate();
			// No rows affected means that the key was not found, or, with a safe update, that the
			// stored lastUpdTmst no longer matches. The old timestamp is put back.
			if (n == 0) {
				setLastUpdTmst(oldTmst);
				rp = new ResParm(false, "SAVE_FAIL: record modificato da un altro utente o non trovato");
			} else {
				// The generated key is read back only in the case where the key column was left
				// out of the insert.
				if (insert && pk.isAutoIncrement() && !keepImportedKey && isEmptyKey()) {
					try (ResultSet rs = ps.getGeneratedKeys()) {
						if (rs.next())
							setFieldValue(pk.getField(), rs.getLong(1));
					}
				}
				setDBState(ST_EDIT);
				rp = new ResParm(true, AbMessages.getMessage(AbMessages.SAVE_OK));
			}
			releaseCPConnection();
		} catch (Exception e) {
			removeCPConnection();
			setLastUpdTmst(oldTmst);
			handleDebug(e);
			rp = new ResParm(false, e);
		}
		// Translations are written only after a successful save, because setDescTxtLang needs a
		// numeric id, which an insert may have just produced.
		if (rp.getStatus() && descTxtLangValues != null) {
			for (DescLangItem item : descTxtLangValues)
				setDescTxtLang(item.getCampo(), item.getLang(), item.getValue());
			descTxtLangValues = null;
		}
		if (isLogEnabled(Parm.P_LOG_USERS_UPDATES)) {
			if (!rp.getStatus())
				Log.addAggiornamentoRecordFallito(this, rp.getMsg());
			else if (insert)
				Log.addCreazioneRecord(this);
			else
				Log.addAggiornamentoRecord(this);
		}
		return rp;
	}

	private boolean isEmptyKey() {
		Object v = getFieldValue(getPrimaryKeyDescriptor().getField());
		// A key counts as empty when it is null, numerically 0 or a blank string.
		return v == null || (v instanceof Number && ((Number) v).longValue() == 0) || v.toString().trim().isEmpty();
	}

	private boolean isLogEnabled(String parm) {
		// Log beans are never logged, so writing a log record does not produce a further log
		// record; both the general log flag and the specific flag must be on.
		return !(this instanceof _LogAdapter) && getApFull() != null && getParm(Parm.P_USE_LOG).isTrue() && getParm(parm).isTrue();
	}

	public ResParm delete() {
		ResParm rp;
		try {
			// A null result from checkDeleteCascade lets the delete go ahead, and so does a
			// successful one.
			rp = checkDeleteCascade();
		} catch (Exception e) {
			handleDebug(e);
			rp = new ResParm(false, e);
		}
		if (rp != null && !rp.getStatus()) {
			if (isLogEnabled(Parm.P_LOG_USERS_DELETES))
				Log.addCancellazioneRecordFallita(this, rp.getMsg());
			return rp;
		}
		// The lookup is by lower-case name, so any field spelled datafinevld in any case enables
		// the logical delete. That path only sets the end-of-validity date to today and saves; it
		// does not run deleteCascade.
		Field fine = getClassFields(getClass()).get("datafinevld");
		if (isDeleteLogic() && fine != null) {
			setFieldValue(fine, getToday());
			rp = save();
			if (rp.getStatus()) {
				rp.setMsg(AbMessages.getMessage(AbMessages.DELETE_OK));
				if (isLogEnabled(Parm.P_LOG_USERS_DELETES))
					Log.addCancellazioneRecordLogico(this);
			}
			return rp;
		}
		String sql = "delete from " + getTableBeanName() + getPrimaryKeyWc();
		setSqlQuery(sql);
		try (PreparedStatement ps = getConn().prepareStatement(sql)) {
			// The key values are bound in the same order as the where clause from getPrimaryKeyWc.
			setPrimaryKeyValues(ps, 1);
			ps.executeUpdate();
			releaseCPConnection();
		} catch (Exception e) {
			removeCPConnection();
			handleDebug(e);
			if (isLogEnabled(Parm.P_LOG_USERS_DELETES))
				Log.addCancellazioneRecordFallita(this, e.getMessage());
			return new ResParm(false, e);
		}
		// Cascading deletes and removal of translations happen only after the row itself was
		// deleted.
		deleteCascade();
		if (useDescLangTables() && isNumeric(get_Id()))
			new DescTxtLang(getApForRows()).deleteByTabellaIdtabella(getTableBeanName(), Long.parseLong(get_Id()));
		if (isLogEnabled(Parm.P_LOG_USERS_DELETES))
			Log.addCancellazioneRecord(this);
		// The fields keep their values and only the state returns to new, so a later save would
		// insert the row again.
		setDBState(ST_NEW);
		return new ResParm(true, AbMessages.getMessage(AbMessages.DELETE_OK));
	}

	protected ResParm delete(String sql) {
		setSqlQuery(sql);
		try (Statement st = getConn().createStatement()) {
			// The SQL runs as given; the number of rows affected is returned in returnObj.
			int n = st.executeUpdate(sql);
			releaseCPConnection();
			ResParm rp = new ResParm(true, AbMessages.getMessage(AbMessages.DELETE_OK));
			rp.setReturnObj(n);
			return rp;
		} catch (Exception e) {
			removeCPConnection();
			handleDebug(e);
			return new ResParm(false, e);
		}
	}

	protected ResParm delete(PreparedStatement ps) throws SQLException {
		setSqlQuery(ps.toString());
		try {
			// Unlike the String variant, exceptions reach the caller, while the statement is
			// closed and the connection released in every case.
			int n = ps.executeUpdate();
			ResParm rp = new ResParm(true, AbMessages.getMessage(AbMessages.DELETE_OK));
			rp.setReturnObj(n);
			return rp;
		} finally {
			ps.close();
			releaseCPConnection();
		}
	}

	protected ResParm update(String sql) {
		setSqlQuery(sql);
		try (Statement st = getConn().createStatement()) {
			int n = st.executeUpdate(sql);
			releaseCPConnection();
			ResParm rp = new ResParm(true, AbMessages.getMessage(AbMessages.SAVE_OK));
			rp.setReturnObj(n);
			return rp;
		} catch (Exception e) {
			removeCPConnection();
			handleDebug(e);
			return new ResParm(false, e);
		}
	}

	protected abstract ResParm checkDeleteCascade() throws DBAdapterException, SQLException;

	protected abstract void deleteCascade();

	// ==================================================================
	// hook con valori di default
	// ==================================================================

	protected boolean isDatabaseBean() {
		return true;
	}

	protected boolean isDeleteLogic() {
		return false;
	}

	protected boolean isUseSafeUpdate() {
		// Safe updates are on only when the Access record for this bean has flgSafeUpdate equal to
		// 1.
		return getApFull() != null && Access.getAccess(this, getApFull()).getFlgSafeUpdate() == 1;
	}

	/** gli id delle chiavi esterne a 0 vengono scritti come NULL */
	protected boolean useNullFor0() {
		return true;
	}

	protected int getStringValueCase(String col) {
		// 0 means no case change; prepareSave reads the codes 1, 2 and 3.
		return getApFull() == null ? 0 : Access.getAccess(this, getApFull()).getTableColumnStringValueCase(col);
	}

	protected int getStringValueCaseOLD(String col) {
		return getStringValueCase(col);
	}

	public void fillObject(Hashtable ht) {
		Hashtable<String, Field> fields = getClassFields(getClass());
		for (Object k : ht.keySet()) {
			// Keys are matched to fields without regard to case, and values are converted by type,
			// so request strings such as "12,5" reach a double field as 12.5.
			Field f = fields.get(String.valueOf(k).toLowerCase());
			if (f != null)
				setFieldValue(f, ht.get(k));
		}
	}

	public String getDescrizione() {
		return "";
	}

	public void setDescrizione(String s) {
	}

	// ==================================================================
	// stato e informazioni
	// ==================================================================

	public int getDBState() {
		return dBState;
	}

	public void setDBState(int state) {
		this.dBState = state;
	}

	public String getTableBeanName() {
		// The table name comes from the simple class name, so renaming a subclass changes the
		// table it uses.
		return Access.convertFieldToTableName(getClass().getSimpleName());
	}

	public String getReqIpAddress() {
		// An IP set on the bean wins; otherwise the context's IP is used, and an empty string when
		// neither exists.
		if (reqIpAddress == null && getApFull() != null)
			return getApFull().getReqIpAddress();
		return reqIpAddress == null ? "" : reqIpAddress;
	}

	public void setReqIpAddress(String reqIpAddress) {
		this.reqIpAddress = reqIpAddress;
	}

	public String getReqUrl() {
		return getApFull() == null ? "" : getApFull().getReqUrl();
	}

	public String getSqlQuery() {
		return sqlQuery == null ? "" : sqlQuery;
	}

	private void setSqlQuery(String sql) {
		this.sqlQuery = sql;
	}

	public String getCurrentFocus() {
		return currentFocus == null ? "" : currentFocus;
	}

	public void setCurrentFocus(String s) {
		this.currentFocus = s;
	}

	public String getCurrentLang() {
		return currentLang == null ? "" : currentLang;
	}

	public void setCurrentLang(String s) {
		this.currentLang = s;
	}

	public String getCurrentTab() {
		return currentTab == null ? "" : currentTab;
	}

	public void setCurrentTab(String s) {
		this.currentTab = s;
	}

	public Timestamp getLastUpdTmst() {
		return lastUpdTmst;
	}

	public void setLastUpdTmst(Timestamp t) {
		this.lastUpdTmst = t;
	}

	public long getLastUpdId_user() {
		return lastUpdId_user;
	}

	private void setLastUpdId_user(long id) {
		// A change of user id clears the cached Users object, so getLastUpdUser loads the new
		// user.
		if (id != lastUpdId_user)
			lastUpdUser = null;
		this.lastUpdId_user = id;
	}

	/** "<millisecondi>.<nanosecondi>", il formato che AcServlet.fillObject rilegge */
	public String getLastUpdTmstString() {
		// For example, getTime 1500 with nanos 500000000 gives "1500.500000000".
		return lastUpdTmst == null ? "" : lastUpdTmst.getTime() + "." + lastUpdTmst.getNanos();
	}

	public String getLastUpdTmstForFiles() {
		if (lastUpdTmst == null)
			return "";
		return getApFull() != null ? getApFull().getAp().getTimestampFormatForFiles().format(lastUpdTmst)
				: new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(lastUpdTmst);
	}

	public Users getLastUpdUser() {
		// Loaded on first use only when there is a user id; otherwise an empty Users bean is
		// returned and is not cached.
		if (lastUpdUser == null && getLastUpdId_user() > 0) {
			lastUpdUser = new Users(getApFull());
			lastUpdUser.findByPrimaryKey(getLastUpdId_user());
		}
		return lastUpdUser == null ? new Users(getApFull()) : lastUpdUser;
	}

	public String getLastUpdInfo() {
		if (lastUpdTmst == null)
			return "";
		String ts = getApFull() != null ? getApFull().getTimestampFormat().format(lastUpdTmst) : lastUpdTmst.toString();
		return "Ultimo aggiornamento: " + ts + (getLastUpdId_user() > 0 ? " - " + getLastUpdUser().getDescrizione() : "");
	}

	public String getDescRecord() {
		// Lists every mapped field with its value, then the request URL and the last SQL run;
		// handleDebug uses it to describe the record.
		StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append(" ").append(getPrimaryKeysDescription()).append("\n");
		for (Field f : getClassFields(getClass()).values()) {
			sb.append(f.getName()).append(": ").append(getFieldValue(f)).append("\n");
		}
		sb.append(Log.LABEL_DASH_SEPARATOR).append(Log.LABEL_REQUEST_URL).append("\n").append(getReqUrl()).append("\n");
		sb.append(Log.LABEL_DASH_SEPARATOR).append(Log.LABEL_SQL_QUERY).append("\n").append(getSqlQuery());
		return sb.toString();
	}

	public String getImgTmst() {
		return imgTmst;
	}

	public void setImgTmst(String s) {
		this.imgTmst = s;
	}

	public String getImgFileName(int n) {
		return getImgFileName(n, getImgTmst());
	}

	public String getImgFileName(int n, String tmst) {
		// For example, id 7, tmst "abc" and n 2 give "7_abc_2.jpg".
		return get_Id() + "_" + (tmst == null ? "" : tmst) + "_" + n + ".jpg";
	}

	protected void setEx(Exception e) {
		this.ex = e;
		// The exception is kept on the bean and also passed to the debug handling.
		handleDebug(e);
	}

	// ==================================================================
	// parametri, formati, traduzioni
	// ==================================================================

	public Parm getParm(String key) {
		return getApFull() == null ? new Parm() : getApFull().getParm(key);
	}

	public Parm getParmDB(String key) {
		return getApFull() == null ? new Parm() : getApFull().getParmNoHt(key);
	}

	public String translate(String s, String lang) {
		return getApFull() == null ? s : getApFull().translate(s, lang);
	}

	protected Locale getCurrentLocale() {
		return getApFull() == null ? Locale.getDefault() : getApFull().getLocale();
	}

	protected String getDocBase() {
		return getParm(Parm.P_DOCBASE).getTesto();
	}

	protected String getPathTmp() {
		return getParm(Parm.P_PATH_TMP).getTesto();
	}

	protected NumberFormat getNf() {
		return getApFull() == null ? NumberFormat.getInstance() : getApFull().getNf();
	}

	protected SimpleDateFormat getDataFormat() {
		return getApFull() == null ? new SimpleDateFormat(SimpleDateFormat.ITALIAN_DF) : getApFull().getDataFormat();
	}

	protected String getWwwAddressParm() {
		return getParm(Parm.P_WWW_ADDRESS).getTesto();
	}

	protected String crypt(String s) {
		return getApFull() == null ? s : getApFull().getEncryptedPassword(s);
	}

	public boolean useDescLangTables() {
		return false;
	}

	public boolean isGoogleTranslatorEnable() {
		return getParm("USE_GOOGLE_TRANSLATOR").isTrue();
	}

	public void setDescTxtLangValues(Vector<DescLangItem> items) {
		this.descTxtLangValues = items;
	}

	protected String getDescTxtLang(String campo, String lang) {
		// Translations are keyed by a numeric record id, so a bean whose id is not numeric has
		// none.
		if (!isNumeric(get_Id()))
			return "";
		DescTxtLang dtl = new DescTxtLang(getApForRows());
		dtl.findByIdtabellaLangTabellaCampo(Long.parseLong(get_Id()), lang, getTableBeanName(), campo);
		// An empty string is returned when no translation row exists for the field and language.
		return dtl.getDBState() == ST_EDIT ? dtl.getDescrizione() : "";
	}

	protected void setDescTxtLang(String campo, String lang, String value) {
		if (!isNumeric(get_Id()))
			return;
		DescTxtLang dtl = new DescTxtLang(getApForRows());
		// The existing row is loaded first, so save updates it when it exists and inserts a new
		// one only when it does not.
		dtl.findByIdtabellaLangTabellaCampo(Long.parseLong(get_Id()), lang, getTableBeanName(), campo);
		dtl.setIdTabella(Long.parseLong(get_Id()));
		dtl.setLang(lang);
		dtl.setTabella(getTableBeanName());
		dtl.setCampo(campo);
		dtl.setDescrizione(value);
		dtl.save();
	}

	/**
	 * Completa le descrizioni in lingua mancanti traducendo quelle della lingua indicata con il
	 * dizionario dell'applicazione
	 */
	public ResParm translateAllDbDesc(String idLang) {
		ResParm rp = new ResParm(true, AbMessages.getMessage(AbMessages.SAVE_OK));
		if (!isNumeric(get_Id()))
			return rp;
		long id = Long.parseLong(get_Id());
		DescTxtLang dtl = new DescTxtLang(getApForRows());
		// The source texts are the rows already stored in language idLang.
		Vectumerator<DescTxtLang> vec = dtl.findCampiByIdtabellaLangTabella(id, idLang, getTableBeanName());
		// LANG_AVAILABLE is split on commas; empty entries and the source language are skipped.
		StringTokenizer st = new StringTokenizer(getParm("LANG_AVAILABLE").getTesto(), ",");
		while (st.hasMoreTokens()) {
			String lang = st.nextToken().trim();
			if (lang.isEmpty() || lang.equals(idLang))
				continue;
			for (DescTxtLang row : vec) {
				// Only missing translations are filled in; existing ones are left unchanged.
				if (getDescTxtLang(row.getCampo(), lang).isEmpty())
					setDescTxtLang(row.getCampo(), lang, translate(row.getDescrizione(), lang));
			}
		}
		return rp;
	}

	// ==================================================================
	// mail
	// ==================================================================

	public void sendMailMessage(MailProperties mp) throws Exception {
		ResParm rp = new MailMessage(getApFull()).sendMailMessage(mp, true);
		// A failed send becomes an exception carrying the mail result's message and cause.
		if (!rp.getStatus())
			throw new Exception(rp.getMsg(), rp.getException());
	}

	// ==================================================================
	// export / import xml e file zip
	// ==================================================================

	public ResParm xmlExport(String file, boolean append, boolean close) {
		return xmlExport(file, sqlStringfindAll(), append, close);
	}

	/**
	 * Scrive le righe della query nel formato di XmlTableExporter
	 * 
	 * @param append se true aggiunge al file (gia' aperto da un export precedente), altrimenti lo
	 *            crea con l'intestazione
	 * @param close se true chiude il documento
	 */
	public ResParm xmlExport(String file, String sql, boolean append, boolean close) {
		// Calls are meant to be chained: the first with append false creates the file and header,
		// the middle ones append tables, and the last with close true ends the document.
		XmlTableExporter xml = new XmlTableExporter(new FileWr(file, "UTF-8", append));
		try (PreparedStatement ps = getConn().prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
			if (!append) {
				xml.startFile();
				xml.startDbExport(getApFull().getDatabase());
			}
			xml.startTable(getTableBeanName());
			ResultSetMetaData md = rs.getMetaData();
			int n = 0;
			while (rs.next()) {
				xml.startRow();
				for (int i = 1; i <= md.getColumnCount(); i++)
					xml.addColumn(md.getColumnLabel(i), rs.getString(i));
				xml.endRow();
				n++;
			}
			xml.endTable();
			if (close) {
				xml.endDbExport();
				xml.endFile();
			}
			xml.close();
			releaseCPConnection();
			ResParm rp = new ResParm(true, "Export " + getTableBeanName() + ": " + n);
			rp.setReturnObj(n);
			return rp;
		} catch (Exception e) {
			try {
				// The writer is closed on error too, before the connection is removed from the
				// pool.
				xml.close();
			} catch (Exception e1) {
				handleDebug(e1);
			}
			removeCPConnection();
			handleDebug(e);
			return new ResParm(false, e);
		}
	}

	/**
	 * Legge dal file di XmlTableExporter le righe della tabella del bean e le inserisce o
	 * aggiorna. In returnObj le chiavi importate.
	 */
	public ResParm xmlImport(String file) {
		// Holds the ids of the imported rows; duplicates in the file count once in the total.
		HashSet<String> pks = new HashSet<String>();
		try {
			org.w3c.dom.Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file));
			NodeList tables = doc.getElementsByTagName("table");
			Hashtable<String, ColumnDescriptor> cds = getColumnDescriptors();
			for (int t = 0; t < tables.getLength(); t++) {
				Element table = (Element) tables.item(t);
				// Only table elements whose name matches this bean's table, ignoring case, are
				// imported.
				if (!getTableBeanName().equalsIgnoreCase(table.getAttribute("name")))
					continue;
				NodeList rows = table.getElementsByTagName("row");
				for (int r = 0; r < rows.getLength(); r++) {
					Hashtable<String, Object> values = new Hashtable<String, Object>();
					NodeList cols = ((Element) rows.item(r)).getElementsByTagName("col");
					for (int c = 0; c < cols.getLength(); c++) {
						Element col = (Element) cols.item(c);
						String text = col.getTextContent();
						// The text "null" is skipped, so the field keeps its default. Only names
						// that exactly match a descriptor key are taken.
						if (!"null".equals(text) && cds.containsKey(col.getAttribute("name")))
							values.put(col.getAttribute("name"), text);
					}
					DBAdapter row = newRow();
					row.fillObject(values);
					// aggiornata se la tabella ha gia la riga con tutte le colonne della chiave
					try (PreparedStatement ps = row.getConn().prepareStatement("select 1 from " + getTableBeanName() + getPrimaryKeyWc())) {
						row.setPrimaryKeyValues(ps, 1);
						try (ResultSet rs = ps.executeQuery()) {
							row.setDBState(rs.next() ? ST_EDIT : ST_NEW);
						}
					} finally {
						row.releaseCPConnection();
					}
					ResParm rp = row.saveImported();
					// The import stops at the first failed row, and the rows saved before it stay
					// in the table.
					if (!rp.getStatus())
						return rp;
					pks.add(row.get_Id());
				}
			}
		} catch (Exception e) {
			handleDebug(e);
			return new ResParm(false, e);
		}
		ResParm rp = new ResParm(true, "Import " + getTableBeanName() + ": " + pks.size());
		rp.setReturnObj(pks);
		return rp;
	}

	/** salva la riga importata mantenendo la chiave del file anche se auto-increment */
	private ResParm saveImported() {
		// Existing rows are updated normally; the key flag matters only for inserts.
		if (getDBState() == ST_EDIT)
			return save();
		ColumnDescriptor pk = getPrimaryKeyDescriptor();
		boolean auto = pk != null && pk.isAutoIncrement();
		// The flag makes save include the auto-increment key column from the file; finally resets
		// it even if save throws.
		if (auto)
			keepImportedKey = true;
		try {
			return save();
		} finally {
			if (auto)
				keepImportedKey = false;
		}
	}

	/**
	 * Comprime la directory nel file zip; le voci partono dal nome della directory
	 * 
	 * @param deleteDir se true la directory viene cancellata dopo la compressione
	 */
	protected boolean zipDir(File dir, String zipFile, boolean deleteDir) {
		File zf = new File(zipFile);
		if (zf.getParentFile() != null)
			zf.getParentFile().mkdirs();
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zf))) {
			// Every entry name starts with the directory's own name, so extracting recreates that
			// directory.
			addToZip(zos, dir, dir.getName() + "/");
		} catch (IOException e) {
			handleDebug(e);
			return false;
		}
		if (deleteDir)
			deleteDir(dir);
		return true;
	}

	private void addToZip(ZipOutputStream zos, File dir, String prefix) throws IOException {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory()) {
				// Directories get an explicit entry ending in "/", so that empty directories
				// survive a round trip.
				zos.putNextEntry(new ZipEntry(prefix + f.getName() + "/"));
				zos.closeEntry();
				addToZip(zos, f, prefix + f.getName() + "/");
			} else {
				zos.putNextEntry(new ZipEntry(prefix + f.getName()));
				Files.copy(f.toPath(), zos);
				zos.closeEntry();
			}
		}
	}

	/**
	 * Estrae il file zip nella directory in cui si trova
	 */
	protected void unzipAndrea(String zipFile) {
		File base = new File(zipFile).getAbsoluteFile().getParentFile();
		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
			ZipEntry e;
			while ((e = zis.getNextEntry()) != null) {
				File out = new File(base, e.getName());
				// Entries that would resolve outside the target directory, for example names
				// containing "../", are skipped.
				if (!out.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator))
					continue;
				if (e.isDirectory()) {
					out.mkdirs();
				} else {
					// Parent directories are created, since the zip may list a file before its
					// directory entry.
					out.getParentFile().mkdirs();
					try (OutputStream os = new FileOutputStream(out)) {
						copyStream(zis, os);
					}
				}
			}
		} catch (IOException ex) {
			handleDebug(ex);
		}
	}

	private static void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// The zip stream is not closed here, so the caller can move on to the next entry after
		// each file.
		while ((n = is.read(buf)) > 0)
			os.write(buf, 0, n);
	}
}
