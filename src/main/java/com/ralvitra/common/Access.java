/*
 * Maps one ACCESS table row, keyed by an upper-cased id that doubles as a database table name, and
 * uses it to drive code generation for that table. The row holds per-table settings:
 * comma-separated column lists for case conversion and encoding, combo and ajax settings, the
 * servlet path and the bean's class name. createTableDesc reads the bean's column descriptors and
 * seeds TableDesc rows; the crea* methods then read those rows back through TableDesc finders and
 * write JSP and JavaScript files under getDocBase(). Static getAccess keeps one loaded Access per
 * table in a shared map, and every successful save or delete drops that map so later lookups
 * reload.
 */
package com.ralvitra.common;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.ColumnDescriptor;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.EncodedField;
import com.ralvitra.db.ResParm;
import com.ralvitra.db.WcString;
import com.ralvitra.reg.EcDc;
import com.ralvitra.util.FileFormatter;
import com.ralvitra.util.FileWr;
import com.ralvitra.util.Vectumerator;

import java.io.File;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;

public class Access extends DBAdapter implements Serializable {

	private static final long serialVersionUID = -1780248797366622876L;
	/**
	 * Per-JVM cache used by getAccess, created lazily by getHtTablesSingleton. It is set to null
	 * as a whole after each successful save or delete; those assignments lock Access.class, the
	 * same monitor the static synchronized getAccess uses.
	 */
	private static HashMap<String,Access> htTablesSingleton;
	public static final long		MASK_TYPE_SIMPLE = 0;
	public static final long		MASK_TYPE_SEARCH_DETAIL = 1;
	
	/**
	 * Page kinds passed to getDivField, getFieldValue and getHiddenField. PRYMARY_DETAIL and
	 * SIMPLE_DETAIL render against a JSP variable named bean and use the detail column widths. CR
	 * and SIMPLE_DETAIL_FILTER render against CR, use the CR widths and add an onChange that calls
	 * searching().
	 */
	public static final long		PAGE_TYPE_CR = 0;
	public static final long		PAGE_TYPE_PRYMARY_DETAIL = 1;
	public static final long		PAGE_TYPE_SIMPLE_DETAIL = 2;
	public static final long		PAGE_TYPE_SIMPLE_DETAIL_FILTER = 3;
	
	/**
	 * Codes labelled by getCombo(long): 0 "No", 1 "ComboBox", 2 "Ajax"; any other value gives
	 * "??".
	 */
	public static final long		COMBO_NONE = 0;
	public static final long		COMBO_BOX = 1;
	public static final long		COMBO_AJAXSEARCH = 2;
	

	/**
	 * Template paths are relative to getDocBase(). creaSimpleDetailJspPage writes the simple
	 * template path as its own literal rather than reading this constant, so editing the constant
	 * alone does not change that method.
	 */
	public static final String		PATH_PRIMARY_SIMPLE_PAGE_DEFAULT = "admin/config/_template/simple.jsp";
	public static final String		PATH_PRIMARY_DETAIL_PAGE_DEFAULT = "admin/config/_template/primaryDetail.jsp";
	public static final String		PATH_CR_PAGE_DEFAULT = "admin/config/_template/CR.jsp";
	/**
	 * Copied by creaJavascriptPage to the per-class script file only when that file does not exist
	 * yet.
	 */
	public static final String		PATH_JAVASRIPT_PAGE_DEFAULT = "admin/config/_template/ab.js";
	/**
	 * The three attr lists hold comma-separated column names, or "*", matched by
	 * getTableColumnStringValueCase; their getters strip every space, so "nome, cognome" is read
	 * as "nome,cognome".
	 */
	private String					attr1Maiuscoli;		
	private String					attrMaiuscoli;
	private String					attrMinuscoli;
	private String 					suffissoPD;
	private long					flgSafeUpdate;
	
	/**
	 * Primary key of the row. getId_access upper-cases and trims it, and the result is also used
	 * as the table name for JDBC metadata lookups and for every TableDesc finder.
	 */
	private String					id_access;
	/**
	 * Filter column for findByCR and findAccessHeader. prepareSave sets it to 1 when the table has
	 * string columns, and no code in this class sets it back to 0.
	 */
	private long					flgTabella;
	private long					flgDeleteCascade;
	private String					servletPath;
	private long					flgMaskType;
	/**
	 * Header id and its lazily loaded Access; setId_accessHeader clears the loaded object, so
	 * getAccessHeader fetches again for the new id.
	 */
	private String					id_accessHeader;
	private Access					accessHeader;
	/**
	 * Fully qualified bean class name. createTableDesc and the page generators pass it to
	 * Class.forName and take the part after the last dot as the simple class name.
	 */
	private String					nomeClasse;
	private long					flgAutoPD;
	private String					ajaxSearchServlet;
	private String					comboDescColumn;
	private String					ajstReturnFields;
	private long					flgCombo;
	private long					flgEncodeAlgoritmo;
	private long					flgEncodeModalita;
	private String					help;
	private long					flgAutoAJST;
	private long					flgAutoCR;
	private String					descrizione;
	private String 					suffissoCR;
	/**
	 * Comma-separated column names read by getTableColumnEncodedField; unlike the case lists, its
	 * getter only trims and keeps inner spaces.
	 */
	private String					attrEncoded;
	private String 					suffissoE;

	public Access() {
		super();
	}

	/**
	 * Every helper bean this class creates is given the same getApFull() value, so all of them
	 * share these application parameters.
	 */
	public Access(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	// esempio: se l_field e' flgSt si trasfora in FLG_ST
	public final static String convertFieldToTableName(String l_field) {	
		// Only the first character is lowered; the rest keeps its case for the regex that follows.
		// An empty argument makes substring(0,1) throw StringIndexOutOfBoundsException.
		String res = new StringBuilder(l_field.substring(0,1).toLowerCase()).append(l_field.substring(1)).toString();
		// Matches do not overlap. "idAccessHeader" becomes "id_Access_Header" and then
		// ID_ACCESS_HEADER. A run of capitals splits in pairs: "flgABC" becomes "flg_AB_C".
		res = res.replaceAll("(.)([A-Z])", "$1_$2");
		return res.toUpperCase();			
	}

	/**
	 * Creates the ACCESS row only when findByPrimaryKey leaves the new bean in state ST_NEW. It
	 * returns the save result in that case. An existing row yields a true ResParm with an empty
	 * message, so the status alone does not tell whether a row was written. The save goes through
	 * the overridden save, which also clears the getAccess cache.
	 */
	public ResParm addAccess(String l_id_access) {
		Access bean = new Access(getApFull());
		bean.findByPrimaryKey(l_id_access);
		if (bean.getDBState() == ST_NEW) {
			logDebug(true,new StringBuilder("getGrantType: addAccess ").append(l_id_access).toString());
			bean.setId_access(l_id_access);
			// Ids with the M_ prefix get a description built from the rest of the id: "M_USERS"
			// gives "_Menu users". Any other id is stored lower-cased as its own description.
			if (l_id_access.startsWith("M_")) {
				bean.setDescrizione(new StringBuilder("_Menu ").append(l_id_access.toLowerCase().substring(2)).toString());
			} else {
				bean.setDescrizione(l_id_access.toLowerCase());
			}				
			ResParm rp = bean.save();
			if (!rp.getStatus()) {
				logDebug(true,new StringBuilder("getGrantType: addAccess ERROR: ").append(rp.getMsg()).toString());
			} else {
				logDebug(true,new StringBuilder("getGrantType: addAccess OK: ").append(bean.getDescrizione()).toString());							
			}
			return rp;
		} else {
			return new ResParm(true,"");
		}	
	}

	/**
	 * Deletion is always allowed and cascades nothing: the check returns success and deleteCascade
	 * has an empty body.
	 */
	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}

	protected void deleteCascade() { }


	/**
	 * Builds a paged query over ACCESS ordered by descrizione. The search text adds a LIKE on both
	 * descrizione and id_access. flgTabella 0 matches null or 0, a positive value matches exactly,
	 * and a negative value adds no filter. Any exception is logged and the shared empty
	 * AB_EMPTY_VECTUMERATOR is returned.
	 */
	public Vectumerator<? extends DBAdapter> findByCR (AccessCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* from ACCESS AS A";
		String s_Sql_Order = " order by A.descrizione";
		WcString wc = new WcString();
		if (!CR.getSearchTxt().isEmpty()) {
			wc.addWc("(A.descrizione like ?  or A.id_access like ?)");	
		}
		if (CR.getFlgTabella()==0) {
			wc.addWc("(A.flgTabella is null or A.flgTabella=0)");
		} else if (CR.getFlgTabella()>0) {
			// The flag is a long, so concatenating it gives a plain number in the SQL; only the
			// search text goes through bind parameters.
			wc.addWc(new StringBuilder("A.flgTabella=")
					.append(CR.getFlgTabella())
					.toString());	
		}

		try {
			// The two LIKE placeholders are the only parameters, so they are always indexes 1 and
			// 2. Searching "cli" binds "%cli%" to both.
			PreparedStatement stmt = getConn().prepareStatement(new StringBuilder(s_Sql_Find).append(wc).append(s_Sql_Order).toString());
			if (!CR.getSearchTxt().isEmpty()) {
				String likeTxt = new StringBuilder("%").append(CR.getSearchTxt()).append("%").toString();
				stmt.setString(1, likeTxt);
				stmt.setString(2, likeTxt);
			}
			return findRows(stmt,pageNumber,pageRows);
		} catch (Exception ex) {
			handleDebug(ex,LOG_LVL_ERROR);
			return AB_EMPTY_VECTUMERATOR;
		}					
	}

	public String getDescrizione() {
		// Null becomes "", so callers such as addAccess and the generators can use the value
		// without null checks.
		return descrizione==null?"":descrizione;
	}

	public String getId_access() {
		// " cliente " and "CLIENTE" give the same key "CLIENTE". That lets lookups and the cache
		// match ids whatever their stored case.
		return id_access==null?"":id_access.toUpperCase().trim();
	}

	public void setDescrizione(String newDescrizione) {
		this.descrizione = newDescrizione;
	}

	public void setId_access(String newId_permesso) {
		this.id_access = newId_permesso;
	}

	public String getAttr1Maiuscoli() {
		return attr1Maiuscoli==null?"":attr1Maiuscoli.replaceAll(" ", "");
	}

	public void setAttr1Maiuscoli(String attr1Maiuscoli) {
		this.attr1Maiuscoli = attr1Maiuscoli;
	}

	public String getAttrMaiuscoli() {
		return attrMaiuscoli==null?"":attrMaiuscoli.replaceAll(" ", "").trim();
	}

	public void setAttrMaiuscoli(String attrMaiuscoli) {
		this.attrMaiuscoli = attrMaiuscoli;
	}

	public String getAttrMinuscoli() {
		return attrMinuscoli==null?"":attrMinuscoli.replaceAll(" ", "");
	}

	public void setAttrMinuscoli(String attrMinuscoli) {
		this.attrMinuscoli = attrMinuscoli;
	}

	public long getFlgSafeUpdate() {
		return flgSafeUpdate;
	}

	public void setFlgSafeUpdate(long flgSafeUpdate) {
		this.flgSafeUpdate = flgSafeUpdate;
	}


	/**
	 * Returns 1, 2 or 3 according to which list names the column: attrMaiuscoli, attrMinuscoli,
	 * then attr1Maiuscoli. It returns 0 when none does, when the row is not loaded (state other
	 * than ST_EDIT), or when the column is null. Matching is exact and case-sensitive.
	 */
	public int getTableColumnStringValueCase(String columnName) {
		
		if (getDBState()!=ST_EDIT || columnName == null) return 0;
		final String COMMA = ",";
		final String STAR = "*";
		// Commas around both the list and the name force whole-name matches. The list
		// "nome,cognome" becomes ",nome,cognome,", which contains ",nome," but not ",no,".
		String temp = new StringBuilder(COMMA).append(getAttrMaiuscoli()).append(COMMA).toString();
		if (temp.indexOf(new StringBuilder(COMMA).append(columnName).append(COMMA).toString()) >= 0) {
			return 1;
		}
		temp = new StringBuilder(COMMA).append(getAttrMinuscoli()).append(COMMA).toString();
		if (temp.indexOf(new StringBuilder(COMMA).append(columnName).append(COMMA).toString()) >= 0) {
			return 2;
		}
		temp = new StringBuilder(COMMA).append(getAttr1Maiuscoli()).append(COMMA).toString();
		if (temp.indexOf(new StringBuilder(COMMA).append(columnName).append(COMMA).toString()) >= 0) {
			return 3;
		}
		// Wildcards are checked only after all three explicit lists. With attrMaiuscoli="*" and
		// attrMinuscoli="email", column "email" gives 2 and every other column gives 1.
		if (getAttrMaiuscoli().equals(STAR)) {
			return 1;
		} else if (getAttrMinuscoli().equals(STAR)) {
			return 2;
		} else if (getAttr1Maiuscoli().equals(STAR)) {
			return 3;
		}		
		return 0;
	}

	@Override
	protected int getStringValueCase(String l_columnName) {
		return 0;
	}
	
	/**
	 * Lists the table's character-type columns from JDBC metadata, then appends the field names
	 * that DescTxtLang.findCampiTabella returns for this id. It returns an empty list when the row
	 * is not loaded. On an exception it prints the stack trace and returns whatever was collected
	 * so far.
	 */
	public final Vectumerator<String> getTableStringAttributes() {
		if (getDBState()!=ST_EDIT) return new Vectumerator<>();
		Vectumerator<String> vec = new Vectumerator<>();
		ResultSet rstColumns = null;
		try {
			
			// The first query uses the upper-cased id as the table name. If it finds no column,
			// the query is repeated with the lower-cased name, because metadata name matching can
			// be case-sensitive.
			rstColumns = getConn().getMetaData().getColumns(null, null, getId_access(), null);
			if (!rstColumns.next()) {
				rstColumns.close();
				rstColumns = getConn().getMetaData().getColumns(null, null, getId_access().toLowerCase(), null);
			} else {
				// The probe's next() has already consumed the first row, so the same query is run
				// again to read the columns from the start.
				rstColumns.close();
				rstColumns = getConn().getMetaData().getColumns(null, null, getId_access(), null);
			}				
			while (rstColumns.next()) {
				short dataType 	= rstColumns.getShort("DATA_TYPE");
				String columnName = rstColumns.getString("COLUMN_NAME");
				if (dataType == Types.CHAR  
				 || dataType == Types.VARCHAR 
				 || dataType == Types.LONGNVARCHAR
				 || dataType == Types.LONGVARCHAR
				 || dataType == Types.NCHAR 
				 || dataType == Types.NVARCHAR) {
					vec.add(columnName);
				}
			}                                       

			rstColumns.close();
			// The pooled connection is released before DescTxtLang runs its own query.
			releaseCPConnection();
			DescTxtLang dtl = new DescTxtLang(getApFull());
			Vectumerator<? extends DBAdapter> vecDtl = dtl.findCampiTabella(getId_access());
			while (vecDtl.hasMoreElements()) {
				DescTxtLang row = (DescTxtLang) vecDtl.nextElement();
				vec.add(row.getCampo());
			}
			
			return vec;
		} catch (Exception ex) {
			ex.printStackTrace();			
		}
		return vec;
	}	

	protected void prepareSave(PreparedStatement ps) throws Exception {
		// Because getTableStringAttributes returns an empty list outside ST_EDIT, only a row that
		// is already loaded can have flgTabella raised to 1 here. The flag must be set before
		// super.prepareSave, which fills the statement.
		if (getTableStringAttributes().getTotNumberOfRecords()>0) {
			setFlgTabella(1);
		}
		super.prepareSave(ps);
	}

	public long getFlgTabella() {
		return flgTabella;
	}

	public void setFlgTabella(long flgTabella) {
		this.flgTabella = flgTabella;
	}

	public long getFlgDeleteCascade() {
		return flgDeleteCascade;
	}

	public void setFlgDeleteCascade(long flgDeleteCascade) {
		this.flgDeleteCascade = flgDeleteCascade;
	}

	public void setServletPath(String newServletPath) {
		this.servletPath = newServletPath;
	}

	public void setFlgMaskType(long newFlgMaskType) {
		this.flgMaskType = newFlgMaskType;
	}

	public void setId_accessHeader(String newId_accessHeader) {
		this.id_accessHeader = newId_accessHeader;
		setAccessHeader(null);
	}

	
	public String getServletPath() {
		// Guarantees a trailing slash: "admin/anag" becomes "admin/anag/". Generators append file
		// names directly after this value.
		return servletPath==null?"":servletPath.endsWith("/")?servletPath.trim():new StringBuilder(servletPath.trim()).append("/").toString();
	}

	public long getFlgMaskType() {
		return flgMaskType;
	}

	public static final String getMaskType(long l_flgMaskType) {
		switch ((int) l_flgMaskType) {
			case 0:  return "Semplice";
			case 1:  return "Ricerca + dettaglio";
			default: return "??";
		} 
	}

	public String getMaskType() {
		return getMaskType(getFlgMaskType());
	}

	public String getId_accessHeader() {
		return id_accessHeader==null?"":id_accessHeader.trim();
	}

	public void setAccessHeader(Access newAccessHeader) {
		this.accessHeader = newAccessHeader;
	}

	public Access getAccessHeader() {
		// The cached object, the class and the header id go to the base getSecondaryObject, and
		// whatever it returns replaces the cache.
		accessHeader = (Access) getSecondaryObject(accessHeader,Access.class,getId_accessHeader());
		return accessHeader;
	}


	/**
	 * Importa dal db campi di tabella
	 */
	public ResParm createTableDesc() {
		ResParm rp = new ResParm();
		// An empty id returns the freshly built ResParm untouched, without setting a status or
		// message.
		if (getId_access().isEmpty()) return rp;
		long rowOrdine = 0;
		long rowNumb = 0;
		long numCol = 0;
		// Each ordinary column gets col-lg 3 and col-xs 6 on both the detail and CR layouts. Four
		// columns go on each row, so 4 × 3 fills the 12-column grid.
		final long COL_LG_STD = 3;
		final long COL_XS_STD = 6;
		final long ROW_COL_STD = 4;
		try {
			TableDesc td = new TableDesc(getApFull());
			// A wrong nomeClasse fails here, before any TableDesc row is written, and the
			// exception is stored in rp with status false.
			Class<?> theClass = Class.forName(getNomeClasse());
			DBAdapter obj = (DBAdapter) theClass.newInstance();
			obj.setApFull(getApFull());
			// Column descriptors are keyed by the application code of a fresh instance of the
			// bean. If no entry exists, the null map makes elements() throw, and the exception
			// ends up in rp.
			Hashtable<String,ColumnDescriptor> columnDescriptor = DBAdapter.initTableDescriptorDb.get(getApFull().getAp().getApCode(obj));
			Enumeration<ColumnDescriptor> enu = columnDescriptor.elements();
			// If the table already has TableDesc rows, new columns are still added but get no row
			// or order. This keeps the existing layout intact.
			Vectumerator<TableDesc> vecTd = td.findByTabella(getId_access(), 0);
			boolean aggiungoSolamente = false;
			if (vecTd.getTotNumberOfRecords()>0) {
				aggiungoSolamente = true;
			}
			// Hashtable enumeration order is not the table's column order, so the row and order
			// numbers follow the hash order of the column names.
			while (enu.hasMoreElements()) {
				ColumnDescriptor cd = enu.nextElement();
				short dataType 	= cd.getDataType();
				String columnName = cd.getColumnName();
				int columnSize = cd.getColumnSize();
				// These two audit columns never get a TableDesc row.
				if (columnName.equals("lastUpdId_user")) continue;
				if (columnName.equals("lastUpdTmst")) continue;
				// The same td is reused. This lookup either loads the column's existing row or
				// leaves the bean in ST_NEW, and the branch below depends on that.
				td.findByTabellaColonna(getId_access(), columnName);
				// Primary keys do not use a layout slot. For non-key columns a, b, c, d, e, the
				// rows are a=1/1, b=1/2, c=1/3, d=1/4 and e=2/1, because numCol 4 % 4 == 0 starts
				// row 2 and resets the order.
				if (!cd.isPk()) {
					rowOrdine = rowOrdine + 1;
					if (numCol % ROW_COL_STD == 0) {
						rowNumb = rowNumb + 1;
						rowOrdine = 1;
					}
					numCol = numCol + 1;
				}
				if (td.getDBState()==ST_NEW) {
					td.setId_access(getId_access());
					td.setNomeColonna(columnName);
					// The label is the column name with a capital first letter: "descrizione"
					// gives "Descrizione".
					td.setLabel(new StringBuilder(columnName.substring(0,1).toUpperCase()).append(columnName.substring(1)).toString());
					td.setFlgTipo(dataType);
					// Key columns are flagged and hidden. createTmst and encodedFields are hidden
					// with no widths, and only the other columns get grid widths and, on a first
					// run, positions.
					if (cd.isPk()) {					
						td.setFlgPk(1);
						td.setFlgHidden(1);
					} else if (cd.getColumnName().equals("createTmst") || cd.getColumnName().equals("encodedFields")) {
						td.setFlgHidden(1);
					} else {
						td.setColLg(COL_LG_STD);
						td.setColXs(COL_XS_STD);
						td.setColLgCR(COL_LG_STD);
						td.setColXsCR(COL_XS_STD);
						if (!aggiungoSolamente) {
							td.setRowNumb(rowNumb);
							td.setOrdine(rowOrdine);
						}
					}
					td.setMaxLenght(columnSize);
					td.save();
				} else {
					td.setMaxLenght(columnSize);
					td.save();
				}
			}
			rp.setStatus(true);
			rp.setMsg("Table Desc creata correttamente");
			return rp;
		} catch (Exception ex) {
			ex.printStackTrace();
			rp.setException(ex);
			rp.setStatus(false);
		}
		return rp;
	}

	public String getNomeClasse() {
		return nomeClasse==null?"":nomeClasse.trim();
	}

	public void setNomeClasse(String className) {
		this.nomeClasse = className;
	}

	/**
	 * Writes the primary-detail JSP from the template: hidden key fields first, then the detail
	 * fields grouped into Bootstrap rows by rowNumb. The file is named by
	 * getBeanAutoPrimaryJspPage under getServletPath().
	 */
	public ResParm creaPrimaryDetailJspPage() {
		ResParm rp = new ResParm();
		try {
			TableDesc td = new TableDesc(getApFull());	
			// Loading the class first makes a bad nomeClasse fail before any file is written.
			Class<?> theClass = Class.forName(getNomeClasse());
			DBAdapter obj = (DBAdapter) theClass.newInstance();
			obj.setApFull(getApFull());
			Hashtable<String,ColumnDescriptor> columnDescriptors = DBAdapter.initTableDescriptorDb.get(getApFull().getAp().getApCode(obj));
			// "com.x.Cliente" gives "Cliente". With no dot, lastIndexOf returns -1 and the whole
			// name is kept. jspPageName then becomes "cliente".
			String className = getNomeClasse().substring(getNomeClasse().lastIndexOf(".")+1);
			String jspPageName = new StringBuilder(className.substring(0,1).toLowerCase()).append(className.substring(1)).toString();
			String primaryDetailJspFile = new StringBuilder(getDocBase()).append(getServletPath()).append(getBeanAutoPrimaryJspPage()).toString();
			// The script file is created first. Its rp is overwritten on success below, but it is
			// what the method returns, with the exception added, if a later step throws.
			rp = creaJavascriptPage();
			FileFormatter myJsp = new FileFormatter(new StringBuilder(getDocBase()).append(PATH_PRIMARY_DETAIL_PAGE_DEFAULT).toString());
			myJsp.setQuestionMark(false);
			myJsp.setString("pageTitle",getDescrizione());
			myJsp.setString("beanClass",getNomeClasse());
			myJsp.setString("className",className);
			myJsp.setString("backToSearch",new StringBuilder(getServletPath()).append(className).toString());			
			// Only a "/admin" segment is rewritten: "/admin/anag/" with class Cliente gives
			// "../anag/Cliente.abl". A path without "/admin" is used as it is.
			myJsp.setString("actionPage",new StringBuilder(getServletPath().replace("/admin",".."))
										   .append(className).append(".abl").toString());
			myJsp.setString("javaScriptPage",new StringBuilder(getServletPath().replace("/admin",".."))
										   .append("_js/ab-").append(jspPageName).append(".js").toString());
				
			// Inserisci i campi hidden (PK)
			Vectumerator<TableDesc> vec = td.findHiddenByTable(getId_access());
			StringBuilder sb = new StringBuilder();
			// One hidden input per column from findHiddenByTable, each rendered against bean via
			// getHiddenField.
			while (vec.hasMoreElements()) {
				TableDesc row = vec.nextElement();
 				sb.append(getHiddenField(row,PAGE_TYPE_PRYMARY_DETAIL));
			}						
			myJsp.setString("hiddenFields",sb.toString());
			
			// The grouping below assumes the finder returns fields ordered by rowNumb; an
			// unordered list would open a new row div at every change.
			vec = td.findPrimaryDetailFieldsByTable(getId_access());
			sb = new StringBuilder();
			long currentRowNumb = 0;
			boolean firstField = true;
			while (vec.hasMoreElements()) {
				TableDesc row = vec.nextElement();
				// Only the first detail field is marked, so getDivField gives it the defaultFocus
				// attribute.
				if (firstField) {
					firstField = false;
					row.setFirstField(true);
				}						
				// currentRowNumb starts at 0, so the first field opens a row without closing
				// anything. For rowNumb values 1, 1, 2 the output is a row holding two fields, a
				// closing tag, then a row holding the third.
				if (row.getRowNumb()!=currentRowNumb) {
					if (currentRowNumb>0) sb.append("</div>");
					sb.append(" <div class=\"row\">");
					currentRowNumb = row.getRowNumb();
				}		
 				sb.append(getDivField(row,PAGE_TYPE_PRYMARY_DETAIL,false));
  			}
			// Closes the last open row. With no detail fields this tag is written without a
			// matching opening tag.
			sb.append("</div>");
			myJsp.setString("detailBody",sb.toString());
			myJsp.getMessage();
			
			// Crea il final File
			File pdkf = new File(primaryDetailJspFile);
			// Any earlier file is removed first, so the new content replaces it entirely.
			if (pdkf.exists()) {
				pdkf.delete();
			}
			FileWr fw = new FileWr(primaryDetailJspFile);
			fw.writeLine(myJsp.getMessageForJsp());
			fw.closeFile();		
			
			rp.setStatus(true);
			rp.setMsg(new StringBuilder("Primary Detail creata: ").append(primaryDetailJspFile).toString());
			return rp;
		} catch (Exception ex) {
			// Only the exception is recorded; status keeps whatever the last step set.
			rp.setException(ex);
		}
		return rp;
	}

	/**
	 * Copies the template script to <docBase><servletPath>_js/ab-<class>.js. Class "Cliente" gives
	 * ab-cliente.js. An existing file is never overwritten, so edits made by hand are kept, and
	 * both branches report success.
	 */
	public ResParm creaJavascriptPage() {
		ResParm rp = new ResParm();
		try {
			new TableDesc(getApFull());	
			String className = getNomeClasse().substring(getNomeClasse().lastIndexOf(".")+1);
			
			String jspPageName = new StringBuilder(className.substring(0,1).toLowerCase()).append(className.substring(1)).toString();
			String javascriptPagePath = new StringBuilder(getDocBase()).append(getServletPath()).append("_js").toString();
			String javascriptPageFile = new StringBuilder(javascriptPagePath).append("/ab-").append(jspPageName).append(".js").toString();
			File dirJs = new File(javascriptPagePath);
			// Creates the _js directory and any missing parents before copying.
			if (!dirJs.exists()) {
				dirJs.mkdirs();
			}
			File jsFile = new File(javascriptPageFile);
			if (!jsFile.exists()) {
				copyFile(new StringBuilder(getDocBase()).append(PATH_JAVASRIPT_PAGE_DEFAULT).toString()
						, javascriptPageFile);
				rp.setStatus(true);
				rp.setMsg(new StringBuilder("Js file creato: ").append(javascriptPageFile).toString());				
			} else {
				rp.setStatus(true);
				rp.setMsg(new StringBuilder("Js file ").append(javascriptPageFile).append(" già presente.").toString());				
			}	
		} catch (Exception ex) {
			rp.setException(ex);
		}
		return rp;
	}
	
	/**
	 * Writes the search (CR) JSP. It has hidden key fields, filter fields laid out by rowNumbCR
	 * with a search button, and a result table with one header and cell per list field. The bean
	 * class is nomeClasse and the filter class is nomeClasse followed by "CR".
	 */
	public ResParm creaCRJspPage() {
		ResParm rp = new ResParm();
		try {
			TableDesc td = new TableDesc(getApFull());	
			String className = getNomeClasse().substring(getNomeClasse().lastIndexOf(".")+1);
			
			String jspPageName = new StringBuilder(className.substring(0,1).toLowerCase()).append(className.substring(1)).toString();
			String CRJspFile = new StringBuilder(getDocBase()).append(getServletPath()).append(getBeanAutoCRJspPage()).toString();
			rp = creaJavascriptPage();
			FileFormatter myJsp = new FileFormatter(new StringBuilder(getDocBase()).append(PATH_CR_PAGE_DEFAULT).toString());
			myJsp.setQuestionMark(false);
			myJsp.setString("pageTitle",getDescrizione());
			myJsp.setString("beanClass",getNomeClasse());
			myJsp.setString("beanCRClass",new StringBuilder(getNomeClasse()).append("CR").toString());
			myJsp.setString("className",className);
			myJsp.setString("backToSearch",new StringBuilder(getServletPath()).append(className).toString());			
			myJsp.setString("beanNameLowerCase",new StringBuilder(className.substring(0,1).toLowerCase()).append(className.substring(1)).toString());
			myJsp.setString("actionPage",new StringBuilder(getServletPath().replace("/admin",".."))
										   .append(className).append(".abl").toString());
			myJsp.setString("javaScriptPage",new StringBuilder(getServletPath().replace("/admin",".."))
										   .append("_js/ab-").append(jspPageName).append(".js").toString());
				
			// Inserisci i campi hidden (PK)
			Vectumerator<TableDesc> vec = td.findHiddenByTable(getId_access());
			StringBuilder sb = new StringBuilder();
			while (vec.hasMoreElements()) {
				TableDesc row = vec.nextElement();
 				sb.append(getHiddenField(row,PAGE_TYPE_CR));
			}						
			myJsp.setString("hiddenFields",sb.toString());
			
			//campi dettaglio
			vec = td.findCRFieldsByTable(getId_access());
			sb = new StringBuilder();
			// As in the detail pages, rows open and close when rowNumbCR changes, which relies on
			// the finder's ordering.
			long currentRowNumb = 0;
			// Sums col-lg widths for the current row only; it restarts at each new row, so after
			// the loop it holds the width of the last row.
			long currentLgCount = 0;
			while (vec.hasMoreElements()) {
				TableDesc row = vec.nextElement();
				if (row.getRowNumbCR()!=currentRowNumb) {
					if (currentRowNumb>0) sb.append("</div>");
					sb.append(" <div class=\"row\">");
					currentRowNumb = row.getRowNumbCR();
					currentLgCount = 0;
				}
				currentLgCount = currentLgCount + row.getColLgCR();
				sb.append(getDivField(row,PAGE_TYPE_CR,false));
			}
			// The search button fills the space left in the last row. Fields of width 3 and 3
			// leave col-lg-6. A full row of 12 or more gets a separate full-width footer instead.
			// With no filter fields the button takes col-lg-12.
			if (currentLgCount < 12) {
				sb.append(new StringBuilder("<div class=\"col-lg-").append(12-currentLgCount).append(" col-xs-6\">").toString());
				sb.append("<a class=\"btn btn-app btn-app-sm pull-right hidden-print\" href=\"javascript:searching()\"> <i class=\"fa fa-search\"title=\"Cerca\"></i>Cerca </a>");
				sb.append("</div>");
			} else {
				sb.append(" <div class=\"box-footer hidden-print\"> ");
				sb.append("<div class=\"col-lg-12 col-xs-12\">");
				sb.append("<a class=\"btn btn-app btn-app-sm pull-right\" href=\"javascript:searching()\"> <i class=\"fa fa-search\"title=\"Cerca\"></i>Cerca </a>");
				sb.append("</div>");
				sb.append("</div>");
			}		
			sb.append("</div>");
			myJsp.setString("detailBody",sb.toString());
			
			// campi lista per i risultati di ricerca
			vec = td.findCRListFieldsByTable(getId_access());
			// The empty first header matches the leading column the template puts before the
			// generated cells.
			StringBuilder sbThead = new StringBuilder("<th>&nbsp;</th>");
			sb = new StringBuilder();
			while (vec.hasMoreElements()) {
				TableDesc row = vec.nextElement();
				System.out.println(row.getNomeColonna());
				String thcenter;
				// Checkbox columns are centred in both the header and the cell; data-title carries
				// the label for each cell.
				if (row.getFlgFormField()==TableDesc.FORM_FIELD_CHECKBOX) {
					thcenter = " class=\"text-center\"";
				} else {
					thcenter = "";
				}				
				sbThead.append(new StringBuilder("<th").append(thcenter).append(">").toString());
				sbThead.append(row.getLabel());
				sbThead.append("</th>");
				sb.append("<td data-title=\"");
				sb.append(row.getLabel());
				sb.append("\"");
				sb.append(thcenter);
				sb.append(">");
				sb.append(getTagFieldView(row));
				sb.append("</td>");
			}
			myJsp.setString("thead",sbThead.toString());
			myJsp.setString("rowTd",sb.toString());
			myJsp.getMessage();
			
			// Crea il final File
			File pdkf = new File(CRJspFile);
			if (pdkf.exists()) {
				pdkf.delete();
			}
			FileWr fw = new FileWr(CRJspFile);
			fw.writeLine(myJsp.getMessageForJsp());
			fw.closeFile();		
			
			rp.setStatus(true);
			rp.setMsg(new StringBuilder("Pagina di ricerca CR creata: ").append(CRJspFile).toString());
			return rp;
		} catch (Exception ex) {
			rp.setException(ex);
		}
		return rp;
	}

	/**
	 * Lists ACCESS rows with flgTabella=1, ordered by descrizione. A non-empty id is excluded from
	 * the list, so a row cannot be offered as its own header. An empty id adds no exclusion.
	 * Errors are logged and the shared empty result is returned.
	 */
	public Vectumerator<Access> findAccessHeader(String l_id_accessX) {
		String s_Sql_Find = "select A.* from ACCESS AS A";
		String s_Sql_Order = " order by A.descrizione";
		WcString wc = new WcString();
		wc.addWc("A.flgTabella=1");
		if (!l_id_accessX.isEmpty()) {
			wc.addWc("A.id_access <>?");
		}

		try {
			PreparedStatement stmt = getConn().prepareStatement(new StringBuilder(s_Sql_Find).append(wc).append(s_Sql_Order).toString());
			if (!l_id_accessX.isEmpty()) {
				stmt.setString(1, l_id_accessX);
			}
			return (Vectumerator<Access>) findRows(stmt);
		} catch (Exception ex) {
			handleDebug(ex,LOG_LVL_ERROR);
			return (Vectumerator<Access>) DBAdapter.AB_EMPTY_VECTUMERATOR;
		}								         
	}

	/**
	 * Builds the JSP fragment that shows one field of rowBean in a list cell, choosing the getter
	 * and the formatting from the TableDesc form-field kind.
	 */
	private final static String getTagFieldView(TableDesc td) {
		String theField = td.getNomeColonna();
		String rowBean = "rowBean";
		// Combo cells show the description through getComboDescColumnMethod, appended as it is
		// after "rowBean.", and always unformatted as VARCHAR.
		if (td.getFlgFormField() == TableDesc.FORM_FIELD_COMBO) {
			String l_comboDescColumnMethod = td.getComboDescColumnMethod();
			String getMethod = new StringBuilder(rowBean)
								.append(".").append(l_comboDescColumnMethod)								
								.toString(); 
			return getTagFieldViewFormatField(getMethod,Types.VARCHAR);

		} else if (td.getFlgFormField() == TableDesc.FORM_FIELD_COMBO_FLG) {
			// Flag combos drop the first three characters of the column name: "flgStato" becomes
			// "rowBean.getStato()".
			String temp = theField.substring(3);
			String getMethod = new StringBuilder(rowBean)
								.append(".get")
								.append(temp.substring(0,1).toUpperCase()).append(temp.substring(1))
								.append("()").toString(); 
			return getTagFieldViewFormatField(getMethod,Types.VARCHAR);
		} else if (td.getFlgFormField() == TableDesc.FORM_FIELD_CHECKBOX) {
			StringBuilder tagFieldView = new StringBuilder("<ab:if wherecondition='<%=");
				tagFieldView.append(rowBean)
					.append(".get").append(new StringBuilder(theField.substring(0,1).toUpperCase()).append(theField.substring(1)).append("()").toString());
				tagFieldView.append("==1%>'><i class=\"fa fa-check\" title=\"");
				tagFieldView.append(td.getLabel());
				tagFieldView.append(" attivo");
				tagFieldView.append("\"></i></ab:if>");
			return tagFieldView.toString();			
		} else {
			// Any other kind calls the plain getter, for example "importo" gives
			// rowBean.getImporto(), formatted by the column's SQL type.
			String getMethod = new StringBuilder(rowBean)
							.append(".get")
							.append(theField.substring(0,1).toUpperCase()).append(theField.substring(1))
							.append("()").toString(); 
			return getTagFieldViewFormatField(getMethod,(int) td.getFlgTipo());
		}
	}

	/**
	 * Returns the JSP expression that prints a field's current value. Detail pages read from bean,
	 * and every other page type reads from CR. nf and df are variables the generated JSP has to
	 * provide.
	 */
	private final static String getFieldValue(TableDesc td,long flgPageType) {							
		
		String theField = td.getNomeColonna();
		String bean;
		if (flgPageType==PAGE_TYPE_PRYMARY_DETAIL || flgPageType==PAGE_TYPE_SIMPLE_DETAIL) {
			bean = "bean";
		} else {
			bean = "CR";
		}
		// The filter of the simple page reads the S variant of each getter: "nome" gives
		// CR.getNomeS().
		String simpleDatailFilterPrefix;
		if (flgPageType==PAGE_TYPE_SIMPLE_DETAIL_FILTER) {
			simpleDatailFilterPrefix = "S";
		} else {
			simpleDatailFilterPrefix = "";
		}
		// Questa a causa dei campi data che vanno formattati
		String value;
		// A DOUBLE field "importo" on a detail page gives "<%=nf.format(bean.getImporto())%>". A
		// DATE field is formatted with df. Text and integer types are printed directly.
		switch ((int) td.getFlgTipo()) {
		case java.sql.Types.LONGNVARCHAR:
		case java.sql.Types.LONGVARCHAR:
		case java.sql.Types.CHAR:
		case java.sql.Types.INTEGER: 
		case java.sql.Types.BIGINT:
		case java.sql.Types.VARCHAR: {
			value = new StringBuilder("<%=").append(bean).append(".get")
					.append(theField.substring(0,1).toUpperCase())
					.append(theField.substring(1)).append(simpleDatailFilterPrefix).append("()%>").toString();
		}; break;
		case java.sql.Types.DECIMAL:
		case java.sql.Types.FLOAT:
		case java.sql.Types.DOUBLE: {
			value = new StringBuilder("<%=nf.format(")
					.append(bean).append(".get")
					.append(theField.substring(0,1).toUpperCase())
					.append(theField.substring(1)).append(simpleDatailFilterPrefix).append("())%>").toString();
		}; break;
		case java.sql.Types.DATE: {
			value = new StringBuilder("<%=df.format(")
					.append(bean).append(".get")
					.append(theField.substring(0,1).toUpperCase())
					.append(theField.substring(1)).append(simpleDatailFilterPrefix).append("())%>").toString();							
		}; break;
		// Types not listed here, TIME and NUMERIC among them, put this literal text into the page
		// in place of an expression.
		default: value = "??undefined type??";	
		}
		return value;
	}

	/**
	 * Hidden inputs always use the plain column name for name and id, even for the filter page;
	 * only the value follows getFieldValue.
	 */
	private final static String getHiddenField(TableDesc td,long flgPageType) {
		
		String theField = td.getNomeColonna();
		String value = getFieldValue(td,flgPageType);
		return new StringBuilder("<input type=\"hidden\" name=\"").append(theField).append("\" id=\"").append(theField)
				.append("\" value=\"").append(value).append("\">").toString();
	}

	/**
	 * Renders one form field wrapped in a Bootstrap column div with a label. The markup depends on
	 * the form-field kind and the page type. isLast adds a submit attribute, and
	 * creaSimpleDetailJspPage is the only caller in this class that passes true.
	 */
	private final static String getDivField(TableDesc td,long flgPageType,boolean isLast) {

	long l_colLg;
	long l_colXs;
	String bean;
	String valueListPrefix = "";
	String onChangeCR;
	// Detail pages use the detail widths and no onChange. CR-type pages use the CR widths, run
	// searching() on change and prefix flag value lists with "-1,".
	if (flgPageType==PAGE_TYPE_PRYMARY_DETAIL || flgPageType==PAGE_TYPE_SIMPLE_DETAIL) {
		l_colLg = td.getColLg();
		l_colXs = td.getColXs();
		bean = "bean";
		onChangeCR = "";
	} else {
		l_colLg = td.getColLgCR();
		l_colXs = td.getColXsCR();
		bean = "CR";
		onChangeCR = " onChange=\"searching()\"";
		valueListPrefix = "-1,";
	}		

	String defaultFocus;
	if (td.isFirstField()) {
		defaultFocus = " defaultFocus=\"focus\""; 
	} else {
		defaultFocus = ""; 
	}		
	String submitLast; 
	if (isLast) {
		submitLast = " submit "; 
	} else {
		submitLast = ""; 
	}	
	
	String theField = td.getNomeColonna();		
	String theFieldBoundColumn = td.getNomeColonna();
	
	// Nel filtro della pagina semplice il campo ha il suffisso S
	if (flgPageType==PAGE_TYPE_SIMPLE_DETAIL_FILTER) {
		// The filter page renames the input, "stato" becoming "statoS", while theFieldBoundColumn
		// keeps the column name for bound tags.
		theField = new StringBuilder(td.getNomeColonna()).append("S").toString();
		valueListPrefix = "-1,";
	}
	
	String theFieldCapital = new StringBuilder(theField.substring(0,1).toUpperCase()).append(theField.substring(1)).toString();
					
	String theFkBean;
	// Foreign-key columns name the list that feeds their combo: "id_cliente" gives "Cliente", used
	// below as the vectumerator "listaCliente".
	if (td.getNomeColonna().indexOf("id_")==0) {
		theFkBean = new StringBuilder(td.getNomeColonna().substring(3, 4).toUpperCase()).append(td.getNomeColonna().substring(4)).toString();
	} else {
		theFkBean = "";
	}
	StringBuilder sb = new StringBuilder(new StringBuilder("<div class=\"col-lg-")
											.append(l_colLg).append(" col-xs-").append(l_colXs).append("\">")
											.append("<label for=\"").append(theField).append("\">")
											.append(td.getLabel()).append(":</label><br>").toString());
	String value = getFieldValue(td,flgPageType);
	String theClass = getFieldDivClass(td,flgPageType);
	String readonly = "";
	// Read-only applies only to detail pages; CR and filter fields stay editable whatever
	// flgReadOnly says.
	if (flgPageType==PAGE_TYPE_PRYMARY_DETAIL || flgPageType==PAGE_TYPE_SIMPLE_DETAIL) {
		if (td.getFlgReadOnly()==1) {
			readonly = " readonly disabled=\"disabled\""; 
		}
	}
	if (td.getFlgFormField()==TableDesc.FORM_FIELD_INPUT) {
		if (readonly.isEmpty()) {
			// Editable date inputs get a datepicker with the dd/mm/yyyy format. Their maxlength is
			// fixed at 10, the length of that format, and not taken from the column.
			if (td.getFlgTipo()==Types.DATE) {
				sb.append(new StringBuilder("<div class=\"input-group\">")
							.append("<input  data-provide=\"datepicker\"  data-date-format=\"dd/mm/yyyy\" ")
							.append(defaultFocus).append(readonly).append(submitLast).append(" type=\"text\" class=\"").append(theClass).append("\" name=\"")
							.append(theField).append("\" id=\"").append(theField).append("\" value=\"").append(value)
							.append("\" maxlength=\"10\"").append(onChangeCR).append(">")
							.append(" <div class=\"input-group-addon\"> <i class=\"fa fa-calendar\"></i> </div></div>").toString());
			} else {
				sb.append(new StringBuilder("<input").append(defaultFocus).append(readonly).append(submitLast).append(" type=\"text\" class=\"").append(theClass).append("\" name=\"")
							.append(theField).append("\" id=\"").append(theField).append("\" value=\"").append(value)
							.append("\" maxlength=\"").append(td.getMaxLenght()).append("\"")
							.append(onChangeCR).append(">").toString());
			}
		} else {
			// A read-only input with a combo description method shows that description as bold
			// text. Otherwise it becomes a disabled input holding the value.
			String l_comboDescColumnMethod = td.getComboDescColumnMethod();
			if (!l_comboDescColumnMethod.isEmpty()) {
				String navigazione = new StringBuilder(bean).append(".").append(l_comboDescColumnMethod).toString();
				sb.append(new StringBuilder("<strong><%=").append(navigazione).append("%>").append("</strong>").toString());
			} else {
				sb.append(new StringBuilder("<input").append(readonly).append(" type=\"text\" class=\"").append(theClass).append("\" name=\"")
					.append(theField).append("\" id=\"").append(theField).append("\" value=\"").append(value)
					.append("\" maxlength=\"").append(td.getMaxLenght())
					.append("\"")
					.append("\">").toString());
			}
		}
	} else if (td.getFlgFormField()==TableDesc.FORM_FIELD_TEXT_AREA) {		
		// On the CR page a text area becomes a single-line input, and there the readonly text is
		// always empty.
		if (flgPageType==PAGE_TYPE_CR) {
			sb.append(new StringBuilder("<input").append(readonly).append(" type=\"text\" class=\"").append(theClass).append("\" name=\"")
					.append(theField).append("\" id=\"").append(theField).append("\" value=\"").append(value)
					.append("\" maxlength=\"").append(td.getMaxLenght())
					.append("\"")
					.append("\">").toString());
		} else {
			sb.append(new StringBuilder("<textarea rows=\"4\" ").append(defaultFocus).append(readonly).append(" type=\"text\" class=\"").append(theClass).append("\" name=\"")
					.append(theField).append("\" id=\"").append(theField).append("\">").append(value)
					.append("</textarea>").toString());
		}				
	} else if (td.getFlgFormField()==TableDesc.FORM_FIELD_COMBO) {
		// The description column comes from the Access row of the referenced table. The select
		// binds to the real column name and reads its options from the lista<Bean> list.
		Access fkAccess = td.getFkAccess();
		String l_comboDescColumn = fkAccess.getComboDescColumn();		
		System.out.println(new StringBuilder("combodesccolumn:").append(td.getNomeColonna()).append(" ").append(l_comboDescColumn).toString());
		
		sb.append(new StringBuilder("<select").append(defaultFocus).append(readonly).append(" class=\"").append(theClass).append("\" name=\"")
				.append(theField).append("\" id=\"").append(theField).append("\"")
				.append(onChangeCR).append(">").toString());
		sb.append(new StringBuilder("<ab:optionvec boundcolumn=\"").append(theFieldBoundColumn)
				.append("\" desccolumn=\"").append(l_comboDescColumn)
				.append("\" vectumerator=\"lista").append(theFkBean).append("\" value=\"").append(value).append("\">&nbsp;</ab:optionvec> </select>").toString());					
	} else if (td.getFlgFormField()==TableDesc.FORM_FIELD_COMBO_FLG) {
		
		// Only the filter page binds the flag options to CR and uses a plain space as the empty
		// option; other pages use &nbsp;.
		String comboFlgBean = "";
		String comboDefault = "&nbsp;";
		if (flgPageType==PAGE_TYPE_SIMPLE_DETAIL_FILTER) {
			comboFlgBean = " bean=\"CR\"";		
			comboDefault = " ";
		}
		
		sb.append(new StringBuilder("<select ").append(defaultFocus).append(" class=\"").append(theClass).append("\" name=\"")
				.append(theField).append("\" id=\"").append(theField).append("\"")
				.append(onChangeCR).append(">").toString());
		sb.append(new StringBuilder("<ab:optionflg boundcolumn=\"").append(theField)
				.append("\" valuelist=\"").append(valueListPrefix).append(td.getComboFlgValuelist()).append("\"").append(comboFlgBean).append(">")
				.append(comboDefault).append("</ab:optionflg> </select>").toString());		
	} else if (td.getFlgFormField()==TableDesc.FORM_FIELD_CHECKBOX) {
		// The visible checkbox gets a "ck" prefix and is checked when the getter returns 1. The
		// hidden input keeps the field's own name and carries the value.
		sb.append(new StringBuilder("<input").append(defaultFocus).append(" type=\"checkbox\" class=\"").append(theClass).append("\" name=\"ck")
				.append(theField).append("\" id=\"ck").append(theField).append("\" <%=")
				.append(bean).append(".get").append(theFieldCapital).append("()==1?\"checked\":\"\"%>").append(">").toString());
		sb.append(new StringBuilder("<input type=\"hidden\"  name=\"").append(theField).append("\" id=\"").append(theField).append("\" value=\"")
				.append(value).append("\"").append(onChangeCR)
				.append(">").toString());			
	} else if (td.getFlgFormField()==TableDesc.FORM_FIELD_RADIOBUTON) {
		// The radio-button kind is rendered as a plain text input.
		sb.append(new StringBuilder("<input ").append(defaultFocus).append(" type=\"text\" class=\"").append(theClass).append("\" name=\"")
				.append(theField).append("\" id=\"").append(theField).append("\" value=\"")
				.append(value).append("\">").toString());	
	} else if (td.getFlgFormField()==TableDesc.FORM_FIELD_AJAX) {
		// The ajax tag always binds to bean, whatever the page type.
		sb.append("<ab:inputajax bean=\"bean\" boundcolumn=\"");
			sb.append(theFieldBoundColumn);
			sb.append("\" action='");
			// The fixed form, servlet followed by "?searchTxt=", is used on the CR page or when
			// there is no search string. Otherwise the search string becomes a JSP expression
			// built below.
			if (td.getAjaxSearchString().isEmpty() || flgPageType==PAGE_TYPE_CR) {
				sb.append(td.getAccess().getAjaxSearchServlet()); 
				sb.append("?searchTxt=");
			} else {
				sb.append("<%=\"");
				sb.append(td.getAccess().getAjaxSearchServlet());
				sb.append("?");
				// Turns "a=X&b=Y" into a Java string concatenation. "=" becomes ="+ and "&"
				// becomes +"&, so the output is <%="servlet?a="+X+"&b="+Y+"&searchTxt="%>, where X
				// and Y are evaluated in the page.
				sb.append(td.getAjaxSearchString().replaceAll("=", "=\"+").replaceAll("&", "+\"&"));
				sb.append("+\"&searchTxt=\"%>");		
			}
			sb.append("' nchar=\"");
				sb.append(td.getAjaxNChar());
			sb.append("\" returndata=\""); 
				sb.append(td.getAjaxFieldsMapping());
			sb.append("\" nextacion=\""); 
				sb.append(td.getAjaxNextAction());
			sb.append("\" usesubmit=\"");
				sb.append(td.getFlgAjaxUseSubmit()==1?"true":"false");
			sb.append("\" usemono=\"");
				sb.append(td.getFlgAjaxUseMono()==1?"true":"false");
			sb.append("\" javascriptmodify=\"");
				sb.append(td.getAjaxJavascriptmodify());
			sb.append("\" javascriptnew=\"");
				sb.append(td.getAjaxJavascriptnew());				
			sb.append("\">");
			sb.append("\n");
			// The visible search box is named after the table's combo description column and
			// starts with the description returned by getComboDescColumnMethod.
			sb.append("<div class=\"input-group input-group-sm\"> <input name=\"");
				sb.append(td.getAccess().getComboDescColumn());
			sb.append("\" type=\"text\" class=\"form-control input-sm ajSearchText\" id=\"");
				sb.append(td.getAccess().getComboDescColumn());
			sb.append("\" value=\"<ab:inputTextFormat>");
			
				sb.append(new StringBuilder("<%=").append(bean).append(".").append(td.getComboDescColumnMethod()).append("%>").toString());
				
			sb.append("</ab:inputTextFormat>\"");	
			sb.append(" /> </div> </ab:inputajax>");

	}						
	
	sb.append("</div>");
	return sb.toString();
	
	}

	/**
	 * DECIMAL, FLOAT and DOUBLE go through nf, DATE and TIME through df, and every other type,
	 * BIGINT included, is printed directly.
	 */
	private final static String getTagFieldViewFormatField(String getMethod,int l_flgTipo) {
		String result = "";
		switch (l_flgTipo) {
				case Types.LONGNVARCHAR:
				case Types.LONGVARCHAR:
				case Types.CHAR:	
				case Types.INTEGER: 
				case Types.VARCHAR: {
					result = new StringBuilder("<%=").append(getMethod).append("%>").toString();
				}; break;
				case Types.DECIMAL:
				case Types.FLOAT:
				case Types.DOUBLE: {
					result = new StringBuilder("<%=nf.format(").append(getMethod).append(")%>").toString();
				}; break;
				case Types.DATE :
				case Types.TIME: {
					result = new StringBuilder("<%=df.format(").append(getMethod).append(")%>").toString();
				}; break;							
				default: result = new StringBuilder("<%=").append(getMethod).append("%>").toString();					
			} 
		return result;
	}

	/**
	 * Builds the CSS classes for the field. Inputs add numberinput, datemask or timemask by SQL
	 * type, with BIGINT getting none of them. Combos get select2. Radio buttons and ajax fields
	 * get an empty class.
	 */
	private final static String getFieldDivClass(TableDesc td,long flgPageType) {
		StringBuilder sb = new StringBuilder();
		if (td.getFlgFormField()==TableDesc.FORM_FIELD_INPUT) {
			sb.append("form-control input-sm");
			switch ((int) td.getFlgTipo()) {
				case Types.DECIMAL:
				case Types.INTEGER: 
				case Types.FLOAT:
				case Types.DOUBLE: {
					sb.append(" numberinput");
				}; break;		
				case Types.DATE : {
					sb.append(" datemask");
				}; break;
				case Types.TIME: {
					sb.append(" timemask");
				}; break;		
				default:
			} 
		} else if (td.getFlgFormField()==TableDesc.FORM_FIELD_CHECKBOX) {	
			sb.append("minimal");
		} else if (td.getFlgFormField()==TableDesc.FORM_FIELD_COMBO || td.getFlgFormField()==TableDesc.FORM_FIELD_COMBO_FLG) {
			sb.append("form-control input-sm select2");
		} else if (td.getFlgFormField()==TableDesc.FORM_FIELD_TEXT_AREA) {
			sb.append("form-control input-sm");
		}			
		return sb.toString();
	}

	/**
	 * Writes the simple page: detail form, result list and an optional filter block in one JSP. It
	 * uses the same target file name as creaPrimaryDetailJspPage, so whichever of the two runs
	 * last decides what that file contains.
	 */
	public ResParm creaSimpleDetailJspPage() {
		ResParm rp = new ResParm();
		final boolean debug = false;
		try {
			TableDesc td = new TableDesc(getApFull());	
			// Loading the class early makes a bad nomeClasse fail before any file is written.
			Class<?> theClass = Class.forName(getNomeClasse());
			DBAdapter obj = (DBAdapter) theClass.newInstance();
			obj.setApFull(getApFull());
			Hashtable<String,ColumnDescriptor> columnDescriptors = DBAdapter.initTableDescriptorDb.get(getApFull().getAp().getApCode(obj));
			String className = getNomeClasse().substring(getNomeClasse().lastIndexOf(".")+1);
			
			String jspPageName = new StringBuilder(className.substring(0,1).toLowerCase()).append(className.substring(1)).toString();
			String primaryDetailJspFile = new StringBuilder(getDocBase()).append(getServletPath()).append(getBeanAutoPrimaryJspPage()).toString();
			String beanNameLowercase = new StringBuilder(className.substring(0,1).toLowerCase()).append(className.substring(1)).toString();
			rp = creaJavascriptPage();
			FileFormatter myJsp = new FileFormatter(new StringBuilder(getDocBase()).append("admin/config/_template/simple.jsp").toString());
			myJsp.setQuestionMark(false);
			myJsp.setString("pageTitle",getDescrizione());
			myJsp.setString("beanClass",getNomeClasse());
			myJsp.setString("beanCRClass",new StringBuilder(getNomeClasse()).append("CR").toString());
			myJsp.setString("className",className);
			myJsp.setString("beanNameLowerCase",beanNameLowercase);
			myJsp.setString("actionPage",new StringBuilder(getServletPath().replace("/admin",".."))
										   .append(className).append(".abl").toString());
			myJsp.setString("javaScriptPage",new StringBuilder(getServletPath().replace("/admin",".."))
										   .append("_js/ab-").append(jspPageName).append(".js").toString());
				
			// Inserisci i campi hidden (PK)
			Vectumerator<TableDesc> vec = td.findHiddenByTable(getId_access());
			StringBuilder sb = new StringBuilder();
			while (vec.hasMoreElements()) {
				TableDesc row = vec.nextElement();
 				sb.append(getHiddenField(row,PAGE_TYPE_SIMPLE_DETAIL));
			}						
			myJsp.setString("hiddenFields",sb.toString());
			
			vec = td.findPrimaryDetailFieldsByTable(getId_access());
			sb = new StringBuilder();
			long currentRowNumb = 0;
			boolean firstField = true;
			while (vec.hasMoreElements()) {
				TableDesc row = vec.nextElement();
				if (debug) System.out.println(new StringBuilder("Access.creaSimpleDetailJspPage dettaglio: ").append(row.getNomeColonna()).toString());
				if (firstField) {
					firstField = false;
					row.setFirstField(true);
				}						
				if (row.getRowNumb()!=currentRowNumb) {
					if (currentRowNumb>0) sb.append("</div>");
					sb.append(" <div class=\"row\">");
					currentRowNumb = row.getRowNumb();
				}
				// The end of the list is checked after nextElement has taken the current row, so
				// only the final detail field is rendered with isLast set to true.
				if (vec.hasMoreElements()) {
					sb.append(getDivField(row,PAGE_TYPE_SIMPLE_DETAIL,false));
				} else {
					sb.append(getDivField(row,PAGE_TYPE_SIMPLE_DETAIL,true));
				}					 
  			}
			sb.append("</div>");
			myJsp.setString("detailBody",sb.toString());

			vec = td.findCRListFieldsByTable(getId_access());
			StringBuilder sbThead = new StringBuilder("<th>&nbsp;</th>");
			sb = new StringBuilder();
			
			// se il bean usa id_ prende la colonna id
			StringBuilder trSuccess = new StringBuilder("<%=rowBean.getId_");
			// Rows are highlighted when their key equals the bean's. Class "Cliente" looks up the
			// column "id_cliente". If the bean has no such column, pk is null and the method ends
			// in the catch, with the exception recorded in rp.
			trSuccess.append(beanNameLowercase);
			ColumnDescriptor pk = columnDescriptors.get(new StringBuilder("id_").append(beanNameLowercase).toString());
			// Integer keys are compared with ==, while any other key type uses equals, because the
			// generated code compares the values returned by the getters.
			if (pk.getDataType()==java.sql.Types.INTEGER) {
				trSuccess.append("()==bean.getId_");
				trSuccess.append(beanNameLowercase);
				trSuccess.append("()?\"class='success'\":\"\"%>");
			} else {			
				trSuccess.append("().equals(bean.getId_");
				trSuccess.append(beanNameLowercase);
				trSuccess.append("())?\"class='success'\":\"\"%>");
			}
			myJsp.setString("trSuccess",trSuccess.toString());
			while (vec.hasMoreElements()) {
				TableDesc row = vec.nextElement();
				if (debug) System.out.println(new StringBuilder("Access.creaSimpleDetailJspPage lista: ").append(row.getNomeColonna()).toString());
				String thcenter;
				if (row.getFlgFormField()==TableDesc.FORM_FIELD_CHECKBOX) {
					thcenter = " class=\"text-center\"";
				} else {
					thcenter = "";
				}				
				sbThead.append(new StringBuilder("<th").append(thcenter).append(">").toString());
				sbThead.append(row.getLabel());
				sbThead.append("</th>");
				sb.append("<td data-title=\"");
				sb.append(row.getLabel());
				sb.append("\"");
				sb.append(thcenter);
				sb.append(">");
				sb.append(getTagFieldView(row));
				sb.append("</td>");
			}
			myJsp.setString("thead",sbThead.toString());
			myJsp.setString("rowTd",sb.toString());
			
			vec = td.findCRFieldsByTable(getId_access());
			// A filter block is built only when CR fields exist. Its layout and search button
			// follow the same rules as in creaCRJspPage.
			if (vec.hasMoreElements()) {
				sb = new StringBuilder();
				currentRowNumb = 0;
				long currentLgCount = 0;
				while (vec.hasMoreElements()) {
					TableDesc row = vec.nextElement();
					if (row.getRowNumbCR()!=currentRowNumb) {
						if (currentRowNumb>0) sb.append("</div>");
						sb.append(" <div class=\"row\">");
						currentRowNumb = row.getRowNumbCR();
						currentLgCount = 0;
					}
					currentLgCount = currentLgCount + row.getColLgCR();
					sb.append(getDivField(row,PAGE_TYPE_SIMPLE_DETAIL_FILTER,false));
				}
				if (currentLgCount < 12) {
					sb.append(new StringBuilder("<div class=\"col-lg-").append(12-currentLgCount).append(" col-xs-6\">").toString());
					sb.append("<a class=\"btn btn-app btn-app-sm pull-right hidden-print\" href=\"javascript:searching()\"> <i class=\"fa fa-search\"title=\"Cerca\"></i>Cerca </a>");
					sb.append("</div>");
				} else {
					sb.append(" <div class=\"box-footer  hidden-print\"> ");
					sb.append("<div class=\"col-lg-12 col-xs-12\">");
					sb.append("<a class=\"btn btn-app btn-app-sm pull-right\" href=\"javascript:searching()\"> <i class=\"fa fa-search\"title=\"Cerca\"></i>Cerca </a>");
					sb.append("</div>");
					sb.append("</div>");
				}		
				sb.append("</div>");
				myJsp.setString("filterBody",sb.toString());
			} else {
				// With no filter fields the template's filter area receives the hidden class
				// instead of a body.
				myJsp.setString("hiddenFilter"," hidden");
			}
			myJsp.getMessage();
			
			// Crea il final File
			File pdkf = new File(primaryDetailJspFile);
			// The earlier file is removed so the new content replaces it entirely.
			if (pdkf.exists()) {
				pdkf.delete();
			}
			FileWr fw = new FileWr(primaryDetailJspFile);
			fw.writeLine(myJsp.getMessageForJsp());
			fw.closeFile();		
			
			rp.setStatus(true);
			rp.setMsg(new StringBuilder("Simple Detail creata: ").append(primaryDetailJspFile).toString());
			return rp;
		} catch (Exception ex) {
			rp.setException(ex);
			ex.printStackTrace();
			rp.setException(ex);
		}
		return rp;
	}

	public String getComboDescColumn() {
		return comboDescColumn==null?"":comboDescColumn.trim();
	}

	public void setComboDescColumn(String newComboDescColumn) {
		this.comboDescColumn = newComboDescColumn;
	}

	public String getAjaxSearchServlet() {
		return ajaxSearchServlet==null?"":ajaxSearchServlet.trim();
	}

	public void setAjaxSearchServlet(String ajaxSearchServlet) {
		this.ajaxSearchServlet = ajaxSearchServlet;
	}

	public String getAjstReturnFields() {
		return ajstReturnFields==null?"":ajstReturnFields.trim();
	}

	public void setAjstReturnFields(String ajstReturnFields) {
		this.ajstReturnFields = ajstReturnFields;
	}

	public long getFlgCombo() {
		return flgCombo;
	}

	public void setFlgCombo(long flgCombo) {
		this.flgCombo = flgCombo;
	}

	public String getHelp() {
		return help==null?"":help.trim();
	}

	public void setHelp(String help) {
		this.help = help;
	}

	/**
	 * Returns the description column to show for a foreign key. Keys without the id_ prefix give
	 * "". An unknown table, or a row with no comboDescColumn set, gives "descrizione".
	 */
	public String getComboDescColumn(String l_id_fk) {
		if (l_id_fk.indexOf("id_")!=0) return "";
		String tabellaNavigazione = l_id_fk.substring(3).toUpperCase();
		// "id_cliente" loads the CLIENTE row into this same instance, replacing whatever this bean
		// held before the call.
		findByPrimaryKey(tabellaNavigazione);
		if (getDBState()==ST_EDIT) {
			return getComboDescColumn().isEmpty()?"descrizione":getComboDescColumn();
		} else {
			return "descrizione";
		}
	}

	public String getCombo() {
		return getCombo(getFlgCombo());
	}
	
	public final static String getCombo(long l_flgCombo) {
		switch ((int) l_flgCombo) {
			case 0:  return "No";
			case 1:  return "ComboBox";
			case 2:  return "Ajax";
			default: return "??";
		} 
	}

	/**
	 * The name combines the id, the value of getLastUpdTmstForFiles() and a suffix, for example
	 * "CLIENTE_AUTO_<value>_CR.jsp". The name changes whenever that value changes, and an empty id
	 * gives "".
	 */
	public String getBeanAutoCRJspPage() {
		if (!getId_access().isEmpty()) {
			return new StringBuilder(getId_access()).append("_AUTO_").append(getLastUpdTmstForFiles()).append("_CR.jsp").toString();
		}
		return "";
	}

	public String getBeanAutoPrimaryJspPage() {
		if (!getId_access().isEmpty()) {
			return new StringBuilder(getId_access()).append("_AUTO_").append(getLastUpdTmstForFiles()).append("_PD.jsp").toString();
		}
		return "";
	}

	public long getFlgAutoPD() {
		return flgAutoPD;
	}

	public void setFlgAutoPD(long flgAutoPD) {
		this.flgAutoPD = flgAutoPD;
	}

	public long getFlgAutoAJST() {
		return flgAutoAJST;
	}

	public void setFlgAutoAJST(long flgAutoAJST) {
		this.flgAutoAJST = flgAutoAJST;
	}

	public long getFlgAutoCR() {
		return flgAutoCR;
	}

	public void setFlgAutoCR(long flgAutoCR) {
		this.flgAutoCR = flgAutoCR;
	}

	/**
	 * Exports the ACCESS rows with flgTabella=1 and then the TableDesc rows into one file under
	 * admin/config/_exportAccess/. The TableDesc export runs only if the first one succeeded. The
	 * file name starts with the current time in milliseconds, so each export creates a new file.
	 */
	public ResParm exportAccessTableDescToXml() {
		ResParm rp = new ResParm(true);
		String targetDir = new StringBuilder(getDocBase()).append("admin/config/_exportAccess/").toString();
		File targetDirFile = new File(targetDir);
		if (!targetDirFile.exists()) targetDirFile.mkdirs();
		Calendar cal = Calendar.getInstance();
		String currentTimestamp = String.valueOf(cal.getTimeInMillis());
		String filename = new StringBuilder(targetDir).append(currentTimestamp).append("_access.xml").toString();
		rp = xmlExport(filename,"SELECT * FROM ACCESS WHERE flgTabella=1",false,false);
		if (rp.getStatus()) {
			TableDesc td = new TableDesc(getApFull());
			// The same file name is passed to the TableDesc export; the success message is set
			// only if both exports succeed.
			rp = td.xmlExport(filename, true, true);				
		}
		if (rp.getStatus()) {
			rp.setMsg(new StringBuilder("Creati il file di export: ").append(filename).toString());
		}
		return rp;		
	}

	/**
	 * Imports ACCESS rows from the file, then removes all TABLE_DESC rows for the imported ids
	 * before importing TableDesc from the same file. The imported descriptions therefore replace
	 * the old ones rather than being merged with them.
	 */
	public ResParm importAccessTableDescFromXml(String fileXml) {
		ResParm rp = new ResParm(true);
		rp = xmlImport(fileXml);
		if (rp.getStatus()) {
			// The ACCESS import returns the set of imported primary keys in getReturnObj; each key
			// is an id_access whose descriptions are removed.
			HashSet<String> importedPks = (HashSet<String>) rp.getReturnObj();
			TableDesc td = new TableDesc(getApFull());
			// A failed delete is only logged, and the TableDesc import still runs afterwards.
			try (PreparedStatement stmt = getConn().prepareStatement("delete from TABLE_DESC where id_access=?")) {
				for(String pk : importedPks) {
					stmt.setString(1, pk);
					stmt.executeUpdate();
				}
			} catch (Exception ex) {
				handleDebug(ex,LOG_LVL_ERROR);
			}
			releaseCPConnection();
			rp = td.xmlImport(fileXml);
		}
		if (rp.getStatus()) {
			rp.setMsg("Import xml avvenuto correttamente: ");
		}
		return rp;		
	}

	/**
	 * The cache key is the bean's table name, as ACCESS rows are keyed: a class Cliente gives
	 * CLIENTE, TipoPostazione gives TIPO_POSTAZIONE. Beans not found in the database are cached too,
	 * so a missing row is not looked up again until the cache is cleared.
	 */
	public static synchronized final Access getAccess(DBAdapter theBean,ApplParmFull ap) {
		// The stored Access instance is shared by all callers and keeps the ApplParmFull of the
		// first caller that loaded it.
		String theKey = theBean.getTableBeanName();
		if (!getHtTablesSingleton().containsKey(theKey)) {
			Access bean = new Access(ap);
			bean.findByPrimaryKey(theKey);
			getHtTablesSingleton().put(theKey,bean);
		}
		return getHtTablesSingleton().get(theKey);	
	}

	private static HashMap<String, Access> getHtTablesSingleton() {
		// Called from getAccess, which holds the Access.class lock; save and delete take that same
		// lock when they reset the field.
		if (htTablesSingleton==null) {
			htTablesSingleton = new HashMap<String, Access>();
		}
		return htTablesSingleton;
	}

	@Override
	public ResParm delete() {
		// A successful delete drops the whole cache, so the next getAccess reloads the row from
		// the database.
		ResParm rp = super.delete();
		if (rp.getStatus()) {
			synchronized (Access.class) { htTablesSingleton = null; }
		}
		return rp;
	}

	
	protected boolean isDeleteLogic() {
		return false;
	}

	public ResParm save() {
		// Every successful save, including those made by addAccess, clears the whole cache so
		// later getAccess calls see the saved settings.
		ResParm rp = super.save();
		if (rp.getStatus()) {
			synchronized (Access.class) { htTablesSingleton = null; }
		}
		return rp;
	}

	public String getSuffissoPD() {
		return suffissoPD == null ?"":suffissoPD.trim();
	}

	public void setSuffissoPD(String suffissoPD) {
		this.suffissoPD = suffissoPD;
	}

	public String getSuffissoCR() {
		return suffissoCR == null ?"":suffissoCR.trim();
	}

	public void setSuffissoCR(String suffissoCR) {
		this.suffissoCR = suffissoCR;
	}

	public long getFlgEncodeAlgoritmo() {
		return flgEncodeAlgoritmo;
	}

	public void setFlgEncodeAlgoritmo(long algoritmo) {
		this.flgEncodeAlgoritmo = algoritmo;
	}
	

	public long getFlgEncodeModalita() {
		return flgEncodeModalita;
	}


	public void setFlgEncodeModalita(long flgModalita) {
		this.flgEncodeModalita = flgModalita;
	}
	
	public EncodedField getTableColumnEncodedField(String columnName) {
		
		// Uses the same comma-wrapped whole-name matching as getTableColumnStringValueCase but
		// with no "*" wildcard. A listed column gets an EncodedField built from this row's
		// algorithm and mode; any other column, an unloaded row or a null name gets the default
		// EncodedField.
		if (getDBState()!=ST_EDIT || columnName == null) return new EncodedField();
		final String COMMA = ",";
		final String STAR = "*";
		String temp = new StringBuilder(COMMA).append(getAttrEncoded()).append(COMMA).toString();
		if (temp.indexOf(new StringBuilder(COMMA).append(columnName).append(COMMA).toString()) >= 0) {
			return new EncodedField(true,getFlgEncodeAlgoritmo(),getFlgEncodeModalita());
		}
		return new EncodedField();
	}

	public String getAttrEncoded() {
		return this.attrEncoded==null?"":attrEncoded.trim();
	}

	public void setAttrEncoded(String encodedFields) {
		this.attrEncoded = encodedFields;
	}
	
	/**
	 * The static and instance forms return the same label; the instance form passes this row's own
	 * flag.
	 */
	public final static String getEncodeModalita(long l_flgEncodeModalita) {
		return EncodedField.getModalita(l_flgEncodeModalita);
	}

	public String getEncodeModalita() {
		return EncodedField.getModalita(getFlgEncodeModalita());
	}
	
	public final static String getEncodeAlgoritmo(long  l_flgEncodeAlgoritmo) {
		return EcDc.getEncodeAlgoritmo(l_flgEncodeAlgoritmo);
	}

	public String getEncodeAlgoritmo() {
		return EcDc.getEncodeAlgoritmo(getFlgEncodeAlgoritmo());
	}

	public String getSuffissoE() {
		return suffissoE == null ?"":suffissoE.trim();
	}

	public void setSuffissoE(String suffissoE) {
		this.suffissoE = suffissoE;
	}

}
