/*
 * Holds per-request view state (paging, search text, tab, focus, command, language, report flags)
 * and the application parameters (ApplParmFull), and turns a subclass's field values into a
 * readable summary. getDescrizioneCR and getDescrizioneHtmlCR first run buildDescrizioneCRMap.
 * That method walks the runtime class hierarchy, reads each field through its public getter via
 * getCRValueByFieldname, and formats the value with convertCRValueToString using the formats from
 * apFull. Non-empty results go into crFieldDescriptor, which is then sorted and joined. Most
 * string getters return the trimmed value, or AB_EMPTY_STRING when the field is null.
 */
package com.ralvitra.db;

import com.ralvitra.annotation.CRDescriptor;
import com.ralvitra.common.Parm;
import com.ralvitra.util.Debug;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class CRAdapter extends Debug {
	private static final long serialVersionUID = -693587215327844433L;
	/**
	 * Fallback returned by the string getters when the stored value is null.
	 */
	public static String AB_EMPTY_STRING = "";
	/**
	 * Keyed by field description (the annotation's descrizione, otherwise the field name) and
	 * created lazily. Builds only add or overwrite entries, never remove them, so the map keeps
	 * entries from earlier calls.
	 */
	protected HashMap<String,FieldsDescriptor> crFieldDescriptor; 

	protected DBAdapter getSecondaryObject(DBAdapter obj, Class<?> objClass, long pkLongValue) {
		// The cast to Long is what selects the Object overload; with a plain long argument this
		// call would resolve to this same method and recurse.
		return getSecondaryObject(obj, objClass, (Long)pkLongValue);
	}

	protected DBAdapter getSecondaryObject(DBAdapter obj, Class<?> objClass, Object pkValue) {
		try {
			// On any exception the error goes to handleDebug and the obj passed in is returned
			// unchanged.
			obj = DBAdapter.getSecondaryObject(this.getApFull(),obj,objClass,pkValue);
		} catch (Exception e) {
			handleDebug(e);
		}
		return obj;
	}

	private boolean searchRequest = false;
	
	private long flgOrderBy;
	private long flgTipoReport;
	private int pageRow;
	private int pageNumber;
	private int searchPageNumber;
	private String currentTab;
	private String cmd;
	
	private String flgReport;
	private long id_users;
	private String act;
	private String lang;
	/**
	 * Defaults to 0, while flgMobileView defaults to 1.
	 */
	private long flgShowDeleteLogic = 0;
	private String currentFocus;
	private String _id;
	private String filePdf;
	private String fileName;
	private Timestamp createTmst; 	/* DATA CREAZIONE (CreateTmst) */
	private Timestamp lastUpdTmst; /* DATA ORA ULTIMO UPD (LastUpdTmst) */
	private String searchRighe;
	private String searchRighe2;
	private long flgMobileView=1;
	
	private ApplParmFull apFull;
	

	private String searchTxt;
	
	public CRAdapter() {
	}
	/**
	 * 
	 * @param newAp
	 */
	public CRAdapter(ApplParmFull newAp) {
		this.setApFull(newAp);
	}

	public ApplParmFull getApFull() {
		return apFull;
	}

	public String getFlgReport() {
		// Never returns null; surrounding blanks are removed.
		return flgReport==null ? "" : flgReport.trim();
	}

	public String getLang() {
		// Defaults to "it" and normalises case, e.g. " EN " becomes "en".
		return lang==null ? "it" : lang.trim().toLowerCase();
	}

	public int getSearchPageNumber() {
		// A stored 0 (unset) is reported as page 1; negative values are returned as they are.
		return searchPageNumber==0 ? 1 :this.searchPageNumber;
	}

	public boolean isSearchRequest() {
		return searchRequest;
	}
	/**
	 * @param newAp - the apFull to set
	 */
	public void setApFull(ApplParmFull newAp) {
		this.apFull = newAp;
	}
	/**
	 * @param newFlgReport - the flgReport to set
	 */
	public void setFlgReport(String newFlgReport) {
		this.flgReport = newFlgReport;
	}
	/**
	 * @param newLang - the lang to set
	 */
	public void setLang(String newLang) {
		this.lang = newLang;
	}
	/**
	 * 
	 * @param newSearchPageNumber
	 */
	public void setSearchPageNumber(int newSearchPageNumber) {
		this.searchPageNumber = newSearchPageNumber;
	}
	/**
	 * 
	 * @param newSearchRequest
	 */
	public void setSearchRequest(boolean newSearchRequest) {
		this.searchRequest = newSearchRequest;
	}
	
	public long getFlgTipoReport() {
		return flgTipoReport;
	}
	
	public void setFlgTipoReport(long flgTipoReport) {
		this.flgTipoReport = flgTipoReport;
	}
	/**
	 * @return the pageNumber
	 */
	public int getPageNumber() {
		return pageNumber;
	}
	/**
	 * @param pageNumber the pageNumber to set
	 */
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}
	/**
	 * @return the pageRow
	 */
	public int getPageRow() {
		return pageRow;
	}
	/**
	 * @param pageRow the pageRow to set
	 */
	public void setPageRow(int pageRow) {
		this.pageRow = pageRow;
	}
	/**
	 * @return the searchTxt
	 */
	public String getSearchTxt() {
		return searchTxt==null? AB_EMPTY_STRING : searchTxt.trim();
	}
	/**
	 * @param searchTxt the searchTxt to set
	 */
	public void setSearchTxt(String searchTxt) {
		this.searchTxt = searchTxt;
	}
	/**
	 * @return the currentTab
	 */
	public String getCurrentTab() {
		return currentTab==null? AB_EMPTY_STRING : currentTab.trim();
	}
	/**
	 * @param currentTab the currentTab to set
	 */
	public void setCurrentTab(String currentTab) {
		this.currentTab = currentTab;
	}

	public long getFlgOrderBy() {
		return flgOrderBy;
	}
	public void setFlgOrderBy(long flgOrderBy) {
		this.flgOrderBy = flgOrderBy;
	}

	public long getId_users() {
		return id_users;
	}
	/**
	 * 
	 * @param newId_users - the id_users to set
	 */
	public void setId_users(long newId_users) {
		this.id_users = newId_users;
	}
	/**
	 * 
	 * @param cmd
	 */
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getCmd() {
		return cmd==null? AB_EMPTY_STRING : cmd.trim();
	}

	public String getAct() {
		return act==null? AB_EMPTY_STRING : act.trim();
	}
	/**
	 * 
	 * @param act
	 */
	public void setAct(String act) {
		this.act = act;
	}

	public long getFlgShowDeleteLogic() {
		return flgShowDeleteLogic;
	}
	/**
	 * 
	 * @param flgShowDeleteLogic
	 */
	public void setFlgShowDeleteLogic(long flgShowDeleteLogic) {
		this.flgShowDeleteLogic = flgShowDeleteLogic;
	}
	/**
	 * @return the currentFocus
	 */
	public String getCurrentFocus() {
		return currentFocus==null? AB_EMPTY_STRING : currentFocus.trim();
	}
	/**
	 * @param currentFocus the currentFocus to set
	 */
	public void setCurrentFocus(String currentFocus) {
		this.currentFocus = currentFocus;
	}

	public String get_id() {
		return _id==null? AB_EMPTY_STRING : _id.trim();
	}
	/**
	 * 
	 * @param id
	 */
	public void set_id(String id) {
		this._id = id;
	}

	public String getFilePdf() {
		return filePdf;
	}
	/**
	 * 
	 * @param filePdf
	 */
	public void setFilePdf(String filePdf) {
		this.filePdf = filePdf;
	}

	private void buildDescrizioneCRMap() {
		boolean debug = true;
		initCrFieldDescriptor();
		Class currentClass = this.getClass();
		Field[] fields;
		// Stops on reaching CRAdapter by class name, so only fields declared in subclasses are
		// described; on a plain CRAdapter instance the loop body never runs.
		while (!currentClass.getName().equals("com.ralvitra.db.CRAdapter")) {
			fields = currentClass.getDeclaredFields();
			// Order restarts at 1000 for each class level and advances only when a new key is
			// added, so fields at different levels can share an order value.
			int order = 1000;
			for (int i=0; i<fields.length; i++) {
				String name = fields[i].getName();
				String desc = name;
				CRDescriptor annotation = fields[i].getAnnotation(CRDescriptor.class);
				// Fields without the annotation are included under their own name; annotated
				// fields with abilita false are skipped.
				if (annotation==null || annotation.abilita()) {
					if (annotation!=null)
						desc = annotation.descrizione();
					Object valueUpd = getCRValueByFieldname(name,fields[i].getType(),this);
					
					String valueS = convertCRValueToString(valueUpd,fields[i].getType());
					DBAdapter.logDebug(debug,"buildDescrizioneCRMap: "+desc+" ("+name+")"+": "+valueS);
					DBAdapter.logDebug(debug,name+": "+valueUpd);
					// Empty results (null, zero or negative numbers, blank strings) are not
					// stored, so they never appear in the description.
					if (!valueS.isEmpty()) {
						// For a repeated description the first order is kept and only the value is
						// replaced. Because subclasses are visited first, a superclass field with
						// the same description overwrites the subclass value.
						if (this.getCrFieldDescriptor().containsKey(desc)) {
							FieldsDescriptor currentCRFD = this.getCrFieldDescriptor().get(desc);
							currentCRFD.setVal(valueS);
							this.getCrFieldDescriptor().put(desc,currentCRFD);
						} else {
							this.getCrFieldDescriptor().put(desc, new FieldsDescriptor(desc,order,desc,
									convertCRValueToString(valueUpd,fields[i].getType())));
							order++;
						}
					}
				}
			}
			currentClass = currentClass.getSuperclass();
		}
	}
	/**
	 * 
	 * @param filedName
	 * @param tipo
	 * @param obj 
	 * @return
	 */
	private static Object getCRValueByFieldname(String filedName, Class<?> tipo, CRAdapter obj) {
		Class[] parm;
		Object[] parmValue;
		String functionName = "get"+filedName.substring(0,1).toUpperCase()+filedName.substring(1);
		Object value = null;
		Method method;
		try {
			method = obj.getClass().getMethod(functionName);
			value = method.invoke(obj);
			// A primitive long returned by invoke arrives boxed, so instanceof Long holds for long
			// getters as well.
			if (filedName.startsWith("flg") && (value instanceof Long)) {
				String descColumn = filedName.substring(3);
				functionName = "get"+descColumn.substring(0,1).toUpperCase()+descColumn.substring(1);
				parm = new Class[1];
				parm[0] = long.class;
				parmValue = new Long[1];
				parmValue[0] = (Long)value;
				method = obj.getClass().getMethod(functionName);
				value = method.invoke(obj);
			} else if (filedName.startsWith("id_")) {
				functionName = "get"+filedName.substring(3,4).toUpperCase()+filedName.substring(4);
				method = obj.getClass().getMethod(functionName);
				Object currentObj = method.invoke(obj);
				// If the related object is null, the raw id read from the first getter stays as
				// the value.
				if (currentObj!=null) {
					Method descMethod = currentObj.getClass().getMethod("getDescrizione");
					value = descMethod.invoke(currentObj);
				}
			}
		} catch (SecurityException e1) {
		} catch (NoSuchMethodException e2) {
		} catch (IllegalArgumentException e3) {
			e3.printStackTrace();
		} catch (IllegalAccessException e4) {
		} catch (InvocationTargetException e5) {
		}
		return value;
	}
	
	/**
	 * Verifica se la variabile contiene un valore 
	 * @param valueUpd
	 * @param tipo
	 * @return
	 */
	private static boolean isNotEmpty(Object valueUpd, Class<?> tipo) {
		boolean ret = false;
		if (valueUpd!=null) {
			String sclass = valueUpd.getClass().getName();
			if (sclass.indexOf("Long")>0 || sclass.indexOf("Double")>0 || 
				sclass.indexOf("String")>0 || sclass.indexOf("Date")>0 || sclass.indexOf("Time")>0) {
				if (tipo.getName()=="long") {
					if ((Long)valueUpd==0l || (Long)valueUpd==-1l)
						ret = false;
					else
						ret = true;
				} else if (tipo.getName()=="double") {
					if ((Double)valueUpd==0d)
						ret = false;
					else
						ret = true;
				} else if (tipo.getName().indexOf("String")>0) {
					if (((String)valueUpd).equals("") || ((String)valueUpd).isEmpty())
						ret = false;
					else
						ret = true;
				} else if (tipo.getName().indexOf("Date")>0) {
					Date data = (Date)valueUpd;
					if (data==null)
						ret = false;
					else
						ret = true;
				} else if (tipo.getName().indexOf("Time")>0) {
					java.util.Date ora = (java.util.Date)valueUpd;
					if (ora==null)
						ret = false;
					else
						ret = true;
				}
			}
		}
			
		return ret;
	}
	/**
	 * Converte il valore letto in stringa
	 * @param valueUpd Dato letto: puo' avere uno dei seguenti formati
	 * @param tipo Tipo di dato 
	 */
	private final String convertCRValueToString(Object valueUpd, Class<?> tipo) {
		String ret = AB_EMPTY_STRING;
		if (valueUpd!=null) {
			String sclass = valueUpd.getClass().getName();
			// Tested first because flg and id_ lookups may return a String even when the field is
			// declared long.
			if (sclass.indexOf("String")>0) {
				ret = (String)valueUpd; 
			} else if (sclass.indexOf("Long")>0 || sclass.indexOf("Double")>0 || 
				sclass.indexOf("String")>0 || sclass.indexOf("Date")>0 || sclass.indexOf("Time")>0) {
				if (tipo.getName()=="long") {
					// Only positive longs are shown, e.g. 0 or -1 give an empty result and the
					// field is dropped.
					if ((Long)valueUpd>0)
						ret = valueUpd.toString();
				} else if (tipo.getName()=="double" || tipo.getName()=="float") {
					// Positive values are rendered with the application's number format; zero and
					// negatives give an empty result.
					if ((Double)valueUpd>0)
						ret = getApFull().getNf().format(valueUpd);
				} else if (tipo.getName().indexOf("String")>0) {
					ret = (String)valueUpd;
				} else if (tipo.getName().indexOf("Date")>0) {
					Date data = (Date)valueUpd;
					if (data!=null) {
						ret = getApFull().getDataFormat().format(data);
					}
				} else if (tipo.getName().indexOf("Timestamp")>0) {
					Timestamp ts = (Timestamp)valueUpd;
					if (ts!=null)
						ret = getApFull().getTimestampFormat().format(ts);
				} else if (tipo.getName().indexOf("Time")>0) {
					Time ora = (Time)valueUpd;
					if (ora!=null)
						ret = getApFull().getTimeFormat().format(ora);
				}
			}
		}
		
		// The trim means a whitespace-only string counts as empty in buildDescrizioneCRMap.
		return ret.trim();
	}
	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName==null? AB_EMPTY_STRING:fileName.trim();
	}
	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * 
	 * @param theKey
	 * @return
	 */
	public Parm getParm(String theKey) {
		// Without apFull a fresh default Parm is returned rather than null, so callers can chain
		// calls on the result.
		if (getApFull()!=null)
			return getApFull().getAp().getParm(theKey);
		else
			return new Parm();
	}
	
	
	/**
	 * 
	 * @param theKey
	 * @return
	 */
	public final boolean checkVersion(String theKey) {
		// VERSION is read as a comma-separated list; the leading comma lets the first item match
		// too. Example: ",A,BETA" contains ",BETA", so checkVersion("BETA") is true. Any item that
		// merely starts with the key also matches.
		String temp = ","+getParm("VERSION").getTesto();
		if (temp.indexOf(","+theKey)>=0)
			return true;
		else
			return false;
	}

	/**
	 * @return the createTmst
	 */
	public Timestamp getCreateTmst() {
		return this.createTmst;
	}

	/**
	 * @param createTmst the createTmst to set
	 */
	public void setCreateTmst(Timestamp createTmst) {
		this.createTmst = createTmst;
	}

	public final HashMap<String, FieldsDescriptor> getCrFieldDescriptor() {
		return crFieldDescriptor;
	}

	/**
	 * @param crFieldDescriptor
	 */
	public void setCrFieldDescriptor(HashMap<String, FieldsDescriptor> crFieldDescriptor) {
		this.crFieldDescriptor = crFieldDescriptor;
	}

	protected void initCrFieldDescriptor() {
		// Keeps an existing map, so entries survive repeated builds.
		if (crFieldDescriptor==null) crFieldDescriptor = new HashMap<String, FieldsDescriptor>();
	}

	public String getDescrizioneCR() {
		StringBuilder sb = new StringBuilder();
		buildDescrizioneCRMap();
		// The comparator receives the filled map so that it can order the keys of the TreeMap
		// built from that map.
		FieldsComparator comparator = new FieldsComparator(getCrFieldDescriptor());
		// HashMap ordinata per chiave
		Map<String, FieldsDescriptor> orderMap = new TreeMap<String, FieldsDescriptor>(comparator);
		orderMap.putAll(getCrFieldDescriptor());
		for (Map.Entry<String, FieldsDescriptor> entry : orderMap.entrySet()) {
			if (!entry.getValue().getVal().isEmpty()) {
				// Separators go only between items, giving e.g. "A: x - B: y".
				if (sb.length()>0) sb.append(" - ");
				sb.append(entry.getValue().getDesc()+": ");sb.append(entry.getValue().getVal());
			}
		}
		
		return sb.toString();
	}

	public String getDescrizioneHtmlCR() {
		StringBuilder sb = new StringBuilder();
		buildDescrizioneCRMap();
		FieldsComparator comparator = new FieldsComparator(getCrFieldDescriptor());
		// HashMap ordinata per chiave
		Map<String, FieldsDescriptor> orderMap = new TreeMap<String, FieldsDescriptor>(comparator);
		orderMap.putAll(getCrFieldDescriptor());
		for (Map.Entry<String, FieldsDescriptor> entry : orderMap.entrySet()) {
			if (!entry.getValue().getVal().isEmpty()) {
				// Same entries and order as getDescrizioneCR, separated by an HTML line break
				// instead of " - ".
				if (sb.length()>0) sb.append("<br />");
				sb.append(entry.getValue().getDesc()+": ");sb.append(entry.getValue().getVal());
			}
		}
		
		return sb.toString();
	}

	/**
	 * @return the lastUpdTmst
	 */
	public Timestamp getLastUpdTmst() {
		return this.lastUpdTmst;
	}

	/**
	 * @param lastUpdTmst the lastUpdTmst to set
	 */
	public void setLastUpdTmst(Timestamp lastUpdTmst) {
		this.lastUpdTmst = lastUpdTmst;
	}

	public String getSearchRighe() {
		return searchRighe==null? AB_EMPTY_STRING : searchRighe.trim();
	}

	/**
	 * @param searchRighe
	 */
	public void setSearchRighe(String searchRighe) {
		this.searchRighe = searchRighe;
	}

	public String getSearchRighe2() {
		return searchRighe2==null? AB_EMPTY_STRING : searchRighe2.trim();
	}

	/**
	 * @param searchRighe2
	 */
	public void setSearchRighe2(String searchRighe2) {
		this.searchRighe2 = searchRighe2;
	}
	/**
	 * Verifica se utilizzare o meno il traduttore Google
	 * 
	 * @return
	 */
	public boolean isGoogleTranslatorEnable() {
		// Reads the USE_GOOGLE_TRANSLATOR application parameter; without apFull the default Parm
		// from getParm decides.
		return getParm("USE_GOOGLE_TRANSLATOR").isTrue();
	}

	public long getFlgMobileView() {
		return flgMobileView;
	}
	/**
	 * @param flgMobileView
	 */
	public void setFlgMobileView(long flgMobileView) {
		this.flgMobileView = flgMobileView;
	}
	
}
