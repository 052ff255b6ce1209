package com.ralvitra.util;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Legge i messaggi dai ResourceBundle "messages", tenendo in cache un bundle per lingua.
 */
public class AbMessages {
	/**
	 * Keyed by language code only. The first locale loaded for a language serves all its country
	 * variants; en_US loaded first also answers en_GB.
	 */
	private static Hashtable 	propertyResources;
	public static final String ERROR = "ERROR";
	public static final String LOG_ERROR = "LOG_ERROR";
	public static final String WARNING = "WARNING";
	public static final String YES = "YES";
	public static final String NO = "NO";
	public static final String CANCEL = "CANCEL";
	public static final String ATTENTION = "ATTENTION";
	public static final String OK = "OK";
	public static final String READ_OK = "READ_OK";
	public static final String NO_RECORDS_FOUND = "NO_RECORDS_FOUND";
	public static final String SAVE_OK = "SAVE_OK";
	public static final String SEARCH_OK = "SEARCH_OK";
	public static final String DELETE_OK = "DELETE_OK";
	public static final String READ_FAIL = "READ_FAIL";
	public static final String SAVE_FAIL = "SAVE_FAIL";
	public static final String DELETE_FAIL = "DELETE_FAIL";
	public static final String CONFIRM_DELETE = "CONFIRM_DELETE";
	public static final String CONFIRM_SAVE = "CONFIRM_SAVE";
	public static final String CART_SUBMIT_EMPTY = "CART_SUBMIT_EMPTY";
	public static final String ALREADY_SAVED = "ALREADY_SAVED";
	public static final String CART_NEED_LOGIN = "CART_NEED_LOGIN";
	public static final String REFRESH_BEAN_FAILED = "REFRESH_BEAN_FAILED";
	public static final String UNCHANGED_DATA = "UNCHANGED_DATA";
	public static final String NEW = "NEW";
	public static final String NEED_FIELDS = "NEED_FIELDS"; // Alcuni Campi obbligatori sono vuoti
	public static final String NO_ROW_SELECTED = "NO_ROW_SELECTED";
	public static final String RECORD_LOCKED	  = "RECORD_LOCKED";
	public static final String READ_LOCKED	  = "READ_LOCKED";
	public static final String DUPLICATE_KEY	  = "DUPLICATE_KEY";
	public static final String REF_INTEGRITY_FAIL	  = "REF_INTEGRITY_FAIL";	
	public static final String SEL_MAX_FAIL	  = "SEL_MAX_FAIL";
	public static final String SEL_SUM_FAIL	  = "SEL_SUM_FAIL";
	
	public static final String LOGIN_OK = "LOGIN_OK";
	public static final String LOGIN_FAIL = "LOGIN_FAIL";
	public static final String LOGIN_FIRST_ACCESS = "LOGIN_FIRST_ACCESS";
	
	public static final String CONTROL_CODE_OK = "CONTROL_CODE_OK";
	public static final String CONTROL_CODE_FAIL = "CONTROL_CODE_FAIL";
	
	public static final String BM_ITEM_ADDED = "BM_ITEM_ADDED";
	public static final String BM_ITEM_PRESENT = "BM_ITEM_PRESENT";
	public static final String BM_ITEM_DELETED = "BM_ITEM_DELETED";
	public static final String BM_ITEM_NOT_PRESENT = "BM_ITEM_NOT_PRESENT";
	public static final String MR_FILE_ERROR = "MR_FILE_ERROR";
	public static final String MR_FILE_LENGTH_ERROR = "MR_FILE_LENGTH_ERROR";
	public static final String GRANT_NO_RW = "GRANT_NO_RW"; 		// No grants to perform this action
	public static final String GRANT_NO_RWD = "GRANT_NO_RWD";		// No grants to delete record(s)
	public static final String GRANT_NO_RM = "GRANT_NO_RM";
	public static final String GRANT_NO_R = "GRANT_NO_R";
	
	public static final String UPDATE_0 = "UPDATE_0";		//aggiornamento con 0 righe
	public static final String PK_NULL_ERROR = "PK_NULL_ERROR";		//PK ha un campo null
	public static final String LOGIN_SESSION_CLOSED = "LOGIN_SESSION_CLOSED";
	
/**
 * Nome base del ResourceBundle dei messaggi.
 */
protected static String getFileName() {
	return "messages";
}
/**
 * Scarica la propertyResource specificata per il Locale o effettua il lookup per 'key' del messaggio
 *
 * @param key the message key to look up
 */
public static String getMessage(String key) {
	
	return getMessage(Locale.getDefault(), key);
}
/**
 * Uses the same cache as the String overload.
 */
public static String getMessage(Locale locale,String key) {
	try {		// forzo utf8
		String prKey = locale.getLanguage();
		
		if (getPropertyResources().containsKey(prKey)) {
		// Turns the chars back into ISO-8859-1 bytes and decodes them as UTF-8, so UTF-8 files
		// read as Latin-1 come out right. "Ã¨" becomes "è". Chars outside Latin-1 become '?'.
		return new String(((ResourceBundle)  getPropertyResources().get(prKey)).getString(key).getBytes(StandardCharsets.ISO_8859_1),StandardCharsets.UTF_8);	
		}
		
		ResourceBundle pr = ResourceBundle.getBundle(getFileName(), locale);
		getPropertyResources().put(prKey, pr);
		
		return new String(pr.getString(key).getBytes(StandardCharsets.ISO_8859_1),StandardCharsets.UTF_8);
	} catch (Exception e) {
		return "";
	}
}
/**
 * Scarica la propertyResource specificata per il Locale o effettua il lookup per 'key' del messaggio
 *
 * @param key the message key to look up
 */
public static String getMessage(String s_locale,String key) {
	try {
		// The string is split into language, country and variant. "it_IT" gives language "it".
		String[] parts = s_locale.split("[_-]", 3);
		Locale locale = parts.length == 1 ? new Locale(parts[0])
				: parts.length == 2 ? new Locale(parts[0], parts[1])
				: new Locale(parts[0], parts[1], parts[2]);
		String prKey = locale.getLanguage();
		
		if (getPropertyResources().containsKey(prKey)) {
		// Unlike the Locale overload, no UTF-8 re-decoding, so the same key can read differently.
		return ((ResourceBundle)  getPropertyResources().get(prKey)).getString(key);	
		}
		
		ResourceBundle pr = ResourceBundle.getBundle(getFileName(), locale);
		getPropertyResources().put(prKey, pr);
		
		return  pr.getString(key);
	} catch (Exception e) {
		return "";
	}
}
public static Hashtable getPropertyResources() {
	if (propertyResources == null) {
		propertyResources = new Hashtable();
	}
	return propertyResources;
}

/**
 * Clears only this cache. ResourceBundle.getBundle keeps its own, so files may not be reread.
 */
public static void resetMessages() {
	if (propertyResources != null) {
		propertyResources.clear();
		propertyResources = null;
	}
}
}
