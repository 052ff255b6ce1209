/*
 * Maps one row of TABLE_DESC, which describes one column (nomeColonna) of an access entry
 * (id_access): its label, JDBC type, form widget, placement on the detail form and on the search
 * form (the CR-suffixed fields), search-list position and Ajax settings. Each finder builds a
 * SELECT on TABLE_DESC from conditions collected in a WcString and binds the access id. It then
 * hands the statement to the inherited findRows or findFirstRecord. On SQLException it calls
 * removeCPConnection and handleDebug, and the list finders return AB_EMPTY_VECTUMERATOR.
 * updateFields changes one named property and then persists through the inherited save. The linked
 * Access is cached, and the cache is cleared whenever id_access changes.
 */
package com.ralvitra.common;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.DriversJdbc;
import com.ralvitra.db.ResParm;
import com.ralvitra.db.WcString;
import com.ralvitra.util.StringTokenizer;
import com.ralvitra.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class TableDesc extends DBAdapter implements Serializable
{
	private long	id_tableDesc;
	public long	getId_tableDesc() {
		return	id_tableDesc;
	}
	public void	setId_tableDesc(long newId_tableDesc) {
		id_tableDesc = newId_tableDesc;
	}
	private String	id_access;
	public String	getId_access() {
		// The string getters here share one rule: null reads as an empty string and other values
		// come back trimmed, so callers can compare them without null checks.
		return	(id_access == null) ? "" : id_access.trim();
	}
	public void	setId_access(String newId_access) {
		id_access = newId_access;
		// Clearing the cached Access makes the next getAccess load the one for the new id instead
		// of returning the object that belonged to the old id.
		setAccess(null);
	}
	private String	nomeColonna;
	public String	getNomeColonna() {
		return	(nomeColonna == null) ? "" : nomeColonna.trim();
	}
	public void	setNomeColonna(String newNomeColonna) {
		nomeColonna = newNomeColonna;
	}
	private String	label;
	public String	getLabel() {
		return	(label == null) ? "" : label.trim();
	}
	public void	setLabel(String newLabel) {
		label = newLabel;
	}
	private long	flgTipo;
	public long	getFlgTipo() {
		return	flgTipo;
	}
	public void	setFlgTipo(long newFlgTipo) {
		flgTipo = newFlgTipo;
	}
	private long	flgCR;
	public long	getFlgCR() {
		return	flgCR;
	}
	public void	setFlgCR(long newFlgCR) {
		flgCR = newFlgCR;
	}
	private long	ordine;
	public long	getOrdine() {
		return	ordine;
	}
	public void	setOrdine(long newOrdine) {
		ordine = newOrdine;
	}
	private long	rowNumb;
	public long	getRowNumb() {
		return	rowNumb;
	}
	public void	setRowNumb(long newRowNumb) {
		rowNumb = newRowNumb;
	}
	private long	colLg;
	public long	getColLg() {
		return	colLg;
	}
	public void	setColLg(long newColLg) {
		colLg = newColLg;
	}
	private long	colXs;
	public long	getColXs() {
		return	colXs;
	}
	public void	setColXs(long newColXs) {
		colXs = newColXs;
	}
	private String	ajaxSearchString;
	public String	getAjaxSearchString() {
		return	(ajaxSearchString == null) ? "" : ajaxSearchString.trim();
	}
	public void	setAjaxSearchString(String newAjaxSearchString) {
		ajaxSearchString = newAjaxSearchString;
	}
	private String	ajaxFieldsMapping;
	public String	getAjaxFieldsMapping() {
		return	(ajaxFieldsMapping == null) ? "" : ajaxFieldsMapping.trim();
	}
	public void	setAjaxFieldsMapping(String newAjaxReturnValues) {
		ajaxFieldsMapping = newAjaxReturnValues;
	}
	private Access	access;
	public void	setAccess(Access newAccess) {
		access = newAccess;
	}
	public Access getAccess() {
		// Passes the current cache and id to getSecondaryObject and keeps what it returns.
		// Repeated calls therefore reuse it until setId_access or setAccess replaces it.
		access = (Access)getSecondaryObject(access, Access.class, getId_access());
		return access;
	}
	/**
	 * Always returns a success result, and deleteCascade below has an empty body, so no dependent
	 * rows are checked or removed here.
	 */
	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}
	protected void deleteCascade() {
	}
	public TableDesc() {
	}
	public TableDesc(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	/**
	 * Returns the columns of one access whose flgHidden is exactly 1. A null flag does not match,
	 * and no ORDER BY is added, so the order is whatever the database yields.
	 */
	public Vectumerator<TableDesc> findHiddenByTable(String l_id_access) {
		String s_Sql_Find = "select DISTINCT A.* from TABLE_DESC AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		wc.addWc("A.id_access=?");
		wc.addWc("A.flgHidden=1");
		try {
			// The ORDER BY text is appended after the WcString text, so every condition must be
			// added before toString is called. The single placeholder is the id_access condition.
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			stmt.setString(1, l_id_access);
			return findRows(stmt);
		} catch(SQLException e) {
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	
	/**
	 * Lists the visible columns placed on the detail form: flgHidden null or 0, and rowNumb above
	 * 0. They are sorted by row and then by position in the row, e.g. (rowNumb, ordine) pairs
	 * (2,1), (1,3), (1,1) come back as (1,1), (1,3), (2,1).
	 */
	public Vectumerator<TableDesc> findPrimaryDetailFieldsByTable(String l_id_access) {
		String s_Sql_Find = "select DISTINCT A.* from TABLE_DESC AS A";
		String s_Sql_Order = " order by A.rowNumb, A.ordine";
		WcString wc = new WcString();
		wc.addWc("A.id_access=?");
		wc.addWc("(A.flgHidden is null or A.flgHidden=0)");
		wc.addWc("A.rowNumb>0");
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			stmt.setString(1, l_id_access);
			return findRows(stmt);
		} catch(SQLException e) {
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	/**
	 * Loads into this object the first row matching both the access id and the column name, and
	 * returns nothing. An SQLException is only logged, and the caller gets no signal of it.
	 */
	public void findByTabellaColonna(String nomeTabella, String nomeColonna) {
		String s_Sql_Find = "select DISTINCT A.* from TABLE_DESC AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		wc.addWc("A.id_access=?");
		wc.addWc("A.nomeColonna=?");
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			stmt.setString(1, nomeTabella);
			stmt.setString(2, nomeColonna);
			findFirstRecord(stmt);
		} catch(SQLException e) {
			removeCPConnection();
			handleDebug(e);
		}
	}
	/**
	 * l_flgSearchType picks the order and the filter. Mode 1 keeps only flgCR=1 rows, ordered by
	 * search-form row and position. Mode 2 orders by numColSearch with nulls last. Mode 3 orders
	 * by detail-form row and position. Any other value orders by column name. Every mode except 2
	 * puts flgPk=1 rows first through the desc sort.
	 */
	public Vectumerator<TableDesc> findByTabella(String nomeTabella, long l_flgSearchType) {
		// Replacing a null numColSearch with 9999999999 makes such columns sort after any real
		// value in mode 2, so values 7, null and 3 come back as 3, 7, null.
		String s_Sql_Find_mysql = "select DISTINCT A.*, if(A.numColSearch is null,9999999999,A.numColSearch) as numColSearchOrder from TABLE_DESC AS A";
		String s_Sql_Find_sqlserver = "select DISTINCT A.*,  case when  A.numColSearch is null then 9999999999 else A.numColSearch end as numColSearchOrder from TABLE_DESC AS A";

		String s_Sql_Find = "";
		// database types 13 and 14 have no if(): they use the case-when form
		if(this.getApFull().getAp().getDbType()!=DriversJdbc.MS_SQL_SERVER_2000 &&
				this.getApFull().getAp().getDbType()!=DriversJdbc.MS_SQL_SERVER_2005_2008 ){
			s_Sql_Find = s_Sql_Find_mysql;
		}else{
			s_Sql_Find =s_Sql_Find_sqlserver;
		}
		String s_Sql_Order = " order by A.flgPk desc,A.nomeColonna";
		if (l_flgSearchType == 1) {
			s_Sql_Order = " order by A.flgPk desc,A.rowNumbCR,A.ordineCR, A.nomeColonna";
		}else if(l_flgSearchType==2) {
			s_Sql_Order = " order by numColSearchOrder, A.nomeColonna"; 
			
		} else if  (l_flgSearchType==3) {
			s_Sql_Order = " order by A.flgPk desc,A.rowNumb,A.ordine, A.nomeColonna";
		}
		WcString wc = new WcString();
		wc.addWc("A.id_access=?");
		// The flgCR filter is a literal, so in every mode the statement has just one placeholder,
		// bound below at index 1.
		if (l_flgSearchType == 1) {
			wc.addWc("A.flgCR=1");
		}
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			stmt.setString(1, nomeTabella);
			return findRows(stmt);
		} catch(SQLException e) {
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	private long maxLenght;
	public long getMaxLenght() {
		return maxLenght;
	}
	public void setMaxLenght(long maxLenght) {
		this.maxLenght = maxLenght;
	}
	private long	flgHidden;
	public long	getFlgHidden() {
		return	flgHidden;
	}
	public void	setFlgHidden(long newFlgHidden) {
		flgHidden = newFlgHidden;
	}
	private long rowNumbCR;
	public long getRowNumbCR() {
		return rowNumbCR;
	}
	public void setRowNumbCR(long rowNumbCR) {
		this.rowNumbCR = rowNumbCR;
	}
	private long colXsCR;
	public long getColXsCR() {
		return colXsCR;
	}
	public void setColXsCR(long colXsCR) {
		this.colXsCR = colXsCR;
	}
	private long colLgCR;
	public long getColLgCR() {
		return colLgCR;
	}
	public void setColLgCR(long colLgCR) {
		this.colLgCR = colLgCR;
	}
	private long ordineCR;
	public long getOrdineCR() {
		return ordineCR;
	}
	public void setOrdineCR(long ordineCR) {
		this.ordineCR = ordineCR;
	}
	
	private long	flgPk;
	public long	getFlgPk() {
		return	flgPk;
	}
	public void	setFlgPk(long newFlgPk) {
		flgPk = newFlgPk;
	}
	private long numColSearch;
	public long getNumColSearch() {
		return numColSearch;
	}
	public void setNumColSearch(long numColSearch) {
		this.numColSearch = numColSearch;
	}
	/**
	 * Pages through TABLE_DESC rows ordered by column name, passing pageNumber and pageRows to
	 * findRows. When the search text is not blank, every token split on spaces must occur
	 * somewhere in id_access. For example, tokens cli and ord give ((A.id_access like ? ) and
	 * (A.id_access like ? )), bound to %cli% and %ord%.
	 */
	public Vectumerator<TableDesc> findByCR(TableDescCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find = "select DISTINCT A.* from TABLE_DESC AS A";
		String s_Sql_Order = " order by nomeColonna";
		WcString wc = new WcString();
		List<String> params = new ArrayList<String>();
        // Blank search text adds no condition, so every row is paged.
        if(!CR.getSearchTxt().trim().isEmpty()) {
            StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
            StringBuffer txt = new StringBuffer("(");
            while(st.hasMoreTokens()) {
                String token = st.nextToken();
    				txt.append("(A.id_access like ? )");
    				params.add("%" + token + "%");
                if(st.hasMoreTokens()) {
                    txt.append(" and ");
                }
            }
            txt.append(")");
            wc.addWc(txt.toString());
        }
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// Values are bound in the order their placeholders were appended, which keeps each
			// token paired with its like.
			for (int i = 0; i < params.size(); i++) {
				stmt.setString(i + 1, params.get(i));
			}
			return findRows(stmt, pageNumber, pageRows);
		} catch(SQLException e) {
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	/**
	 * Builds the text of a getter chain, only for non-primary columns whose name starts with id_;
	 * all other columns get an empty string. For id_cliente the result is
	 * getCliente().getDescrizione() when the combo column is empty, getCliente().getNome() when it
	 * is nome, and empty when it is null. The name needs at least one character after id_, or
	 * substring(3,4) throws.
	 */
	public String getComboDescColumnMethod() {		
		if(getNomeColonna().indexOf("id_")==0 && getFlgPk()!=1) {
			String comboDescColumn = "";
			Access fkAccess = getFkAccess();
			comboDescColumn = fkAccess.getComboDescColumn(getNomeColonna());
			System.out.println("comboDescColumn: "+getNomeColonna()+" "+comboDescColumn);
			if(comboDescColumn !=null){
				String theFkBean = getNomeColonna().substring(3,4).toUpperCase()+getNomeColonna().substring(4);
				String getMethodName = "get"+theFkBean+"()";
			
				if(comboDescColumn.isEmpty()) {
					return getMethodName+".getDescrizione()";
				}else {
					return getMethodName+".get"+comboDescColumn.substring(0, 1).toUpperCase()+comboDescColumn.substring(1)+"()";
				}
			}else {
				return "";
			}
			
			
		}else {
			return "";
		}
	}
	public static final long FORM_FIELD_INPUT = 0;
	public static final long FORM_FIELD_COMBO = 1;
	public static final long FORM_FIELD_COMBO_FLG = 2;
	public static final long FORM_FIELD_CHECKBOX = 3;
	public static final long FORM_FIELD_RADIOBUTON = 4;
	public static final long FORM_FIELD_TEXT_AREA = 5;
	public static final long FORM_FIELD_AJAX = 6;
	/**
	 * Turns a form-widget code into its display label; codes outside 0 to 6 give ??. The long is
	 * cast to int before the switch, so values beyond the int range wrap first.
	 */
	public static final String getFormField(long l_flgFormField) {
		String retValue = "";
		switch((int)l_flgFormField) {
			case (int)FORM_FIELD_INPUT: retValue = "Text"; break;
			case (int)FORM_FIELD_COMBO: retValue = "ComboBox"; break;
			case (int)FORM_FIELD_COMBO_FLG: retValue = "ComboBox con flg"; break;
			case (int)FORM_FIELD_CHECKBOX: retValue = "CheckBox"; break;
			case (int)FORM_FIELD_RADIOBUTON: retValue = "Radio Button"; break;
			case (int)FORM_FIELD_TEXT_AREA: retValue = "Text Area"; break;
			case (int)FORM_FIELD_AJAX: retValue = "Ajax search"; break;
			default: retValue = "??";
		}
		return retValue;
	}
	public final String getFormField() {
		return getFormField(getFlgFormField());
	}
	private long flgFormField;
	public void setFlgFormField(long flgFormField) {
		this.flgFormField = flgFormField;
	}
	/**
	 * Names a java.sql.Types code, e.g. 12 gives Varchar. Codes not listed give Non Gestito:
	 * followed by the number, such as Non Gestito: 2. The long is cast to int like in
	 * getFormField.
	 */
	public static final String getTipo(long l_flgTipo) {
		String retValue = "";
		switch((int)l_flgTipo) {
			case Types.BIGINT: retValue= "Bigint"; break; //-5
			case Types.BOOLEAN: retValue= "Boolean"; break; //16
			case Types.CHAR: retValue= "Char"; break; //1
			case Types.DATE: retValue= "Data";break; //91
			case Types.DECIMAL: retValue= "Decimal";break; //3
			case Types.DOUBLE: retValue= "Double";break; //8
			case Types.FLOAT: retValue= "Float";break; //6
			case Types.INTEGER: retValue= "Integer";break; //4
			case Types.LONGNVARCHAR: retValue= "Long N Varchar";break; //-16
			case Types.LONGVARCHAR: retValue= "Long Varchar"; break; //-1
			case Types.SMALLINT: retValue= "Smallint";break; //5
			case Types.TIME: retValue= "Time"; break; //92
			case Types.TIMESTAMP: retValue= "Timestamp";break; //93
			case Types.TIME_WITH_TIMEZONE: retValue= "Time with timezone"; break; //2013
			case Types.VARCHAR: retValue= "Varchar";break; //12
			
			default: retValue= "Non Gestito: "+l_flgTipo;
		}
		return retValue;
	}
	public final String getTipo() {
		return getTipo(getFlgTipo());
	}
	private long flgReadOnly;
	public long getFlgReadOnly() {
		return flgReadOnly;
	}
	public void setFlgReadOnly(long flgReadOnly) {
		this.flgReadOnly = flgReadOnly;
	}
	private long tabOrder;
	public long getTabOrder() {
		return tabOrder;
	}
	public void setTabOrder(long tabOrder) {
		this.tabOrder = tabOrder;
	}
	private String tabName;
	public String getTabName() {
		return tabName == null ? "" : tabName.trim();
	}
	public void setTabName(String tabName) {
		this.tabName = tabName;
	}
	/**
	 * Visible columns flagged for the search form with rowNumbCR above 0, ordered by that row and
	 * then by ordineCR. These are the same rules as findPrimaryDetailFieldsByTable, applied to the
	 * CR layout fields.
	 */
	public Vectumerator<TableDesc> findCRFieldsByTable(String l_id_access) {
		String s_Sql_Find = "select DISTINCT A.* from TABLE_DESC AS A";
		String s_Sql_Order = " order by A.rowNumbCR, A.ordineCR";
		WcString wc = new WcString();
		wc.addWc("A.id_access=?");
		wc.addWc("(A.flgHidden is null or A.flgHidden=0)");
		wc.addWc("A.flgCR=1");
		wc.addWc("A.rowNumbCR>0");
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			stmt.setString(1, l_id_access);
			return findRows(stmt);
		} catch(SQLException e) {
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	/**
	 * Columns shown in the search result list: numColSearch above 0, in ascending column order.
	 * Null and zero values are left out.
	 */
	public Vectumerator<TableDesc> findCRListFieldsByTable(String l_id_access) {
		String s_Sql_Find = "select DISTINCT A.* from TABLE_DESC AS A";
		String s_Sql_Order = " order by A.numColSearch";
		WcString wc = new WcString();
		wc.addWc("A.id_access=?");
		wc.addWc("A.numColSearch>0");
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			stmt.setString(1, l_id_access);
			return findRows(stmt);
		} catch(SQLException e) {
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	//Variabile che memorizza se il campo è il primo della tabella
	private boolean firstField;
	public boolean isFirstField() {
		return firstField;
	}
	public void setFirstField(boolean firstField) {
		this.firstField = firstField;
	}
	private String	comboFlgValuelist;
	public String	getComboFlgValuelist() {
		return	(comboFlgValuelist == null) ? "" : comboFlgValuelist.trim();
	}
	public void	setComboFlgValuelist(String newOptionValues) {
		comboFlgValuelist = newOptionValues;
	}
	private String toolTip;
	public String getToolTip() {
		return toolTip == null ? "" : toolTip.trim();
	}
	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}
	private long	flgHtml;					// è il flag che stabilisce se un testo deve supportare l'Html o no
	public long	getFlgHtml() {
		return	flgHtml;
	}
	public void	setFlgHtml(long newFlgHtml) {
		flgHtml = newFlgHtml;
	}
	/**
	 * Sets the property named by fieldName and saves the whole bean. value is parsed as a long
	 * first; text that is not a number leaves valueL at 0, so setting flgHidden to abc stores 0.
	 * String properties receive value unparsed. An unknown name changes nothing but still calls
	 * save, and a null fieldName throws at the first equals.
	 */
	public ResParm updateFields(String fieldName, String value) {
		// An id of 0 marks a row that was never stored, so there is nothing to update.
		if (getId_tableDesc() == 0) {
			return new ResParm(false, "Errore! Impossibile aggiornare un bean nuovo.");
		}
		long valueL = 0;
		try {
			valueL = Long.parseLong(value);
		} catch(Exception e) {}
		if (fieldName.equals("label")) {
			setLabel(value);
		}else if (fieldName.equals("flgFormField")) {
			setFlgFormField(valueL);
		}else if (fieldName.equals("flgHidden")) {
			setFlgHidden(valueL);
		}else if (fieldName.equals("flgReadOnly")) {
			setFlgReadOnly(valueL);
		}else if (fieldName.equals("valoreDefaultCR")) {
			setValoreDefaultCR(value);
		}else if (fieldName.equals("flgHtml")) {
			setFlgHtml(valueL);
		}else if (fieldName.equals("maxLenght")) {
			setMaxLenght(valueL);
		}else if (fieldName.equals("comboFlgValuelist")) {
			setComboFlgValuelist(value);
		}else if (fieldName.equals("ajaxFieldsMapping")) {
			setAjaxFieldsMapping(value);
		}else if (fieldName.equals("toolTip")) {
			setToolTip(value);
		}else if (fieldName.equals("ajaxSearchString")) {
			setAjaxSearchString(value);
		}else if (fieldName.equals("ajaxReturnValues")) {
			setAjaxFieldsMapping(value);
		}else if (fieldName.equals("flgCR")) {
			setFlgCR(valueL);
		}else if (fieldName.equals("rowNumb")) {
			setRowNumb(valueL);
		}else if (fieldName.equals("ordine")) {
			setOrdine(valueL);
		}else if (fieldName.equals("colLg")) {
			setColLg(valueL);
		} else if (fieldName.equals("colXs")) {
			setColXs(valueL);
		} else if (fieldName.equals("rowNumbCR")) {
			setRowNumbCR(valueL);
		} else if (fieldName.equals("ordineCR")) {
			setOrdineCR(valueL);
		} else if (fieldName.equals("colLgCR")) {
			setColLgCR(valueL);
		} else if (fieldName.equals("colXsCR")) {
			setColXsCR(valueL);
		} else if (fieldName.equals("numColSearch")) {
			setNumColSearch(valueL);
		}
		// The ResParm from save is returned unchanged, so a failed save reaches the caller.
		return save();
	}
	public long getFlgFormField() {
		return flgFormField;
	}
	public long getAjaxNChar() {
		return ajaxNChar;
	}
	public void setAjaxNChar(long nChar) {
		this.ajaxNChar = nChar;
	}
	private long ajaxNChar;
	private String ajaxNextAction;
	
	public String getAjaxNextAction() {
		return ajaxNextAction == null ? "" : ajaxNextAction.trim();
	}
	public void setAjaxNextAction(String ajaxNextAction) {
		this.ajaxNextAction = ajaxNextAction;
	}
	public long getFlgAjaxUseSubmit() {
		return flgAjaxUseSubmit;
	}
	public void setFlgAjaxUseSubmit(long flgAjaxUseSubmit) {
		this.flgAjaxUseSubmit = flgAjaxUseSubmit;
	}
	private long flgAjaxUseSubmit;
	
	public long getFlgAjaxUseMono() {
		return flgAjaxUseMono;
	}
	public void setFlgAjaxUseMono(long flgAjaxUseMono) {
		this.flgAjaxUseMono = flgAjaxUseMono;
	}
	private long flgAjaxUseMono;
	
	public String getAjaxJavascriptmodify() {
		return ajaxJavascriptmodify == null ? "" : ajaxJavascriptmodify.trim();
	}
	public void setAjaxJavascriptmodify(String ajaxJavascriptmodify) {
		this.ajaxJavascriptmodify = ajaxJavascriptmodify;
	}
	public String getAjaxJavascriptnew() {
		return ajaxJavascriptnew == null ? "" : ajaxJavascriptnew.trim();
	}
	public void setAjaxJavascriptnew(String ajaxJavascriptnew) {
		this.ajaxJavascriptnew = ajaxJavascriptnew;
	}
	private String ajaxJavascriptmodify;
	private String ajaxJavascriptnew;
	/**
	 * For a non-primary column whose name starts with id_, builds the table key with
	 * Access.convertFieldToTableName from the text after id_ and loads that Access by primary key.
	 * Any other column gets a new, unloaded Access, so callers never receive null.
	 */
	public Access getFkAccess() {
		String id_access="";
		if(getNomeColonna().indexOf("id_")==0 && getFlgPk()!=1) {
			id_access = Access.convertFieldToTableName(getNomeColonna().substring(3));
			Access access = new Access(getApFull());
			access.findByPrimaryKey(id_access);
			return access;
		}else {
			return new Access(getApFull());
		}
			
	}
	public String getValoreDefaultCR() {
		return valoreDefaultCR == null ? "" : valoreDefaultCR.trim();
	}
	public void setValoreDefaultCR(String valoreDefaultCR) {
		this.valoreDefaultCR = valoreDefaultCR;
	}
	private String valoreDefaultCR;
	
	/**
	 * Lists the columns of one access that have a default search value, primary-key-flagged
	 * columns first and then by name. Only a null default is excluded, so an empty-string default
	 * still matches.
	 */
	public Vectumerator<TableDesc> findByTabellaDefaultValue(String nomeTabella) {
		// Database types 13 and 14 have no if(), so they use the case-when form. The computed
		// numColSearchOrder is not used by its ordering.
		String s_Sql_Find = (this.getApFull().getAp().getDbType()!=DriversJdbc.MS_SQL_SERVER_2000 && this.getApFull().getAp().getDbType()!=DriversJdbc.MS_SQL_SERVER_2005_2008)
				? "select DISTINCT A.*, if(A.numColSearch is null,9999999999,A.numColSearch) as numColSearchOrder from TABLE_DESC AS A"
				: "select DISTINCT A.*,  case when  A.numColSearch is null then 9999999999 else A.numColSearch end as numColSearchOrder from TABLE_DESC AS A";
		String s_Sql_Order = " order by A.flgPk desc,A.nomeColonna";
		WcString wc = new WcString();
		wc.addWc("A.id_access=?");
		wc.addWc("A.valoreDefaultCR is not null");
		
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			stmt.setString(1, nomeTabella);
			return findRows(stmt);
		} catch(SQLException e) {
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	private static final long serialVersionUID = 1501275837045L;
}
