/*
 * Holds the values of a table-description search and extends CRAdapter: setters store raw values
 * and getters clean them up. Each String getter returns "" for null and a trimmed value otherwise,
 * so callers never see null or surrounding blanks. The linked Access is fetched on demand through
 * getSecondaryObject from id_access. setId_access drops any Access already held, so the next
 * getAccess call resolves the new id. getTipo turns the numeric flgTipo into text by delegating to
 * TableDesc.
 */
package com.ralvitra.common;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;

public class TableDescCR extends CRAdapter {
  private long id_tableDesc;
  /**
   * Key of the linked Access, kept as set; getId_access hands it out trimmed and never null.
   */
  private String id_access;
  private String nomeColonna;
  private String lebel;
  /**
   * Numeric type code that getTipo passes to TableDesc.getTipo to get its text.
   */
  private long flgTipo;
  private long flgCR;
  private long ordine;
  private long rowNumb;
  private long colLg;
  private long colXs;
  private String optionValues;
  // colonna della descrizione nel caso in cui si tratti di una combo e della descrizione della combo nel caso si tratti di un autocomplete
  private String comboDescColumn;
  // stringa di ricerca in caso di autocomplete
  private String ajaxSearchString;
  private String ajaxReturnValues;
  public static final long SEARCH_TYPE_ELENCO_COLONNE = 0;
  public static final long SEARCH_TYPE_VISTA_CR = 1;
  public static final long SEARCH_TYPE_VISTA_CR_LISTA = 2;
  public static final long SEARCH_TYPE_VISTA_DETTAGLIO = 3;
  /**
   * Access resolved for id_access; it is null until getAccess first runs, and setId_access sets it
   * back to null.
   */
  private Access access;

/**
 * Crea bean record di tipo "TableDescCR"
 */
public TableDescCR(ApplParmFull newApplParmFull) {
  super(newApplParmFull);
} 

public TableDescCR() {
  super();
} 

/**
 * Settaggio variabili di istanza 
 */
public void setId_tableDesc(long newId_tableDesc) {
  this.id_tableDesc = newId_tableDesc;
} 

public void setId_access(String newId_access) {
  this.id_access = newId_access;
  this.setAccess(null);
} 

public void setNomeColonna(String newNomeColonna) {
  this.nomeColonna = newNomeColonna;
} 

public void setLebel(String newLebel) {
  this.lebel = newLebel;
} 

public void setFlgTipo(long newFlgTipo) {
  this.flgTipo = newFlgTipo;
} 

public void setFlgCR(long newFlgCR) {
  this.flgCR = newFlgCR;
} 

public void setOrdine(long newOrdine) {
  this.ordine = newOrdine;
} 

public void setRowNumb(long newRowNumb) {
  this.rowNumb = newRowNumb;
} 

public void setColLg(long newColLg) {
  this.colLg = newColLg;
} 

public void setColXs(long newColXs) {
  this.colXs = newColXs;
} 

public void setOptionValues(String newOptionValues) {
  this.optionValues = newOptionValues;
} 

public void setComboDescColumn(String newComboDescColumn) {
	this.comboDescColumn = newComboDescColumn;
} 

public void setAjaxSearchString(String newAjaxSearchString) {
	this.ajaxSearchString = newAjaxSearchString;
} 

public void setAjaxReturnValues(String newAjaxReturnValues) {
	this.ajaxReturnValues = newAjaxReturnValues;
} 

/**
 * Lettura variabili di istanza 
 */
public long getId_tableDesc() {
  return this.id_tableDesc;
} 

public String getId_access() {
  // A null id becomes "", and " A1 " becomes "A1"; getAccess looks up this trimmed form.
  return (id_access == null) ? "" : id_access.trim();
} 

public String getNomeColonna() {
  return (nomeColonna == null) ? "" : nomeColonna.trim();
} 

public String getLebel() {
  return (lebel == null) ? "" : lebel.trim();
} 

public long getFlgTipo() {
  return this.flgTipo;
} 

public long getFlgCR() {
  return this.flgCR;
} 

public long getOrdine() {
  return this.ordine;
} 

public long getRowNumb() {
  return this.rowNumb;
} 

public long getColLg() {
  return this.colLg;
} 

public long getColXs() {
  return this.colXs;
} 

public String getOptionValues() {
  return (optionValues == null) ? "" : optionValues.trim();
} 

public String getComboDescColumn() {
	return (comboDescColumn == null) ? "" : comboDescColumn.trim();
} 

public String getAjaxSearchString() {
	return (ajaxSearchString == null) ? "" : ajaxSearchString.trim();
} 

public String getAjaxReturnValues() {
	return (ajaxReturnValues == null) ? "" : ajaxReturnValues.trim();
} 

public void setAccess(Access newAccess) {
  this.access = newAccess;
} 

public Access getAccess() {
  // getSecondaryObject receives the Access held now plus the trimmed id, and its result is stored
  // back, so the next call passes in whatever this call returned.
  access = (Access) getSecondaryObject(access, Access.class, getId_access());
	return access;
} 

public final String getTipo() {
  return TableDesc.getTipo(getFlgTipo());
} 

/**
 * Static form for callers that have a flgTipo value but no TableDescCR; for the same code it gives
 * the same text as the instance getTipo, since both delegate to TableDesc.getTipo.
 */
public static final String getTipo(long l_flgTipo) {
  return TableDesc.getTipo(l_flgTipo);
} 

} //TableDescCR
