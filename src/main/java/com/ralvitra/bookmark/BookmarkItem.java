package com.ralvitra.bookmark;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;

import java.io.Serializable;

/**
 * Questa classe rappresenta un bookmarkItem
 * che puo' essere un link o un dbadapter:
 * <ul>
 * <li>itemID: oggetto ID, primary key dell'oggetto da bookmarkare
 * <li>itemClass: la classe dell'item da bookmarkare
 * <li>applParmFull: l'oggetto contenente i parametri globali
 * <li>dbItem: il dbadapter risultante dal ritrovamento del singolo
 * 	bookmarkItem, che deve estentere dbAdapter
 * </ul> 
 * 
 * con il nuovo costruttore si definiscono invece gli attributi
 * <ul>
 * <li>link: stringa contenente il link
 * <li>itemDescription: stringa contenente la descrizione dell'item puntato
 * </ul>
 * 
 * @see DBAdapter
 */

public class BookmarkItem implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private Object itemId;
	private Class itemClass;
	private ApplParmFull applParmFull;
	private DBAdapter dbItem;
	private String flgTipoBookmarkItem;
	public final static String TIPO_RISORSA="R";
	public final static String TIPO_LINK="L";
	private String link;
	private String itemDescription;
	
	/**
	 * Costruttore della classe
	 * @param anItemPrimaryKey è l'identificatore dell'oggetto, ossia la sua primary key
	 * @param theItemClass classe dell'oggetto
	 * @param theItemDescription descrizione di sintesi dell'oggetto
	 * @param theApplParmFull parametri di applicazione
	 * 
	 * @see DBAdapter
	 */
	public BookmarkItem(Object anItemPrimaryKey, Class theItemClass, String theItemDescription, ApplParmFull theApplParmFull) {
		this.setItemClass(theItemClass);
		this.setApplParmFull(theApplParmFull);
		this.setFflgTipoBookmarkItem(TIPO_RISORSA);
		this.setItemDescription(theItemDescription);
	    this.setItemId(anItemPrimaryKey);
	}
	
	/**
	 * A link item leaves itemId and itemClass null, so only the link takes part in its id.
	 */
	public BookmarkItem(String link) {
		this.setLink(link);
		this.setFflgTipoBookmarkItem(TIPO_LINK);
	}
	
	/**
	 * Restituisce l'oggetto ApplParmFull
	 * @return applParmFull
	 */
	public ApplParmFull getApplParmFull() {
		return applParmFull;
	}
		
	/**
	 * Restituisce l'identificativo del bookmarkItem (una primary key)
	 * @return identificativo del bookmarkItem
	 */
	public Long getBookmarkItemId() {
		// The id is a String hash, so distinct items can share it, and Bookmark then treats them
		// as the same. Example: link "x" gives "Lx".hashCode() = 76*31+120 = 2476.
		if(this.getFlgTipoBookmarkItem().equals(TIPO_LINK)) 
			return new Long(
						(this.getFlgTipoBookmarkItem()+
						 this.getLink()).hashCode());
		else
			return new Long(
						(this.getFlgTipoBookmarkItem()+
						 this.getItemId() + 
						 this.getItemClass().toString()).hashCode());
	}
	
	/**
	 * Restituisce l'oggetto dbAdapter, ossia l'oggetto puntato dal bookmark	
	 * @return l'oggetto puntato dal bookmark
	 */
	public DBAdapter getDbItem() {
		// Loaded lazily and cached once its row is found; a failed load is tried again on the next
		// call. The class needs a no-arg constructor and must extend DBAdapter; exceptions are
		// printed, not thrown.
		if (dbItem==null && itemId!=null) {
			try {
				DBAdapter bean = (DBAdapter) this.getItemClass().newInstance();
				bean.setApFull(this.getApplParmFull());
				bean.findByPrimaryKey(this.getItemId());
				if (bean.getDBState() != DBAdapter.ST_EDIT)
					return bean;
				this.dbItem = bean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dbItem;
	}
	
	/**
	 * Restituisce la classe dell'item puntato
	 * @return classe dell'item
	 */
	private Class getItemClass() {
		return itemClass;
	}

	/**
	 * Restituisce la descrizione dell'item
	 * @return descrizione dell'item
	 */
	public String getItemDescription() {
		return (itemDescription==null ? "" : itemDescription);
	}

	/**
	 * ritorna l'id dell'oggetto puntato dal bookmark
	 * @return id dell'oggetto puntato dal bookmark
	 */
	public Object getItemId() {
		// The stored id must be a decimal String; it is cast and parsed on every call, so anything
		// else throws here.
		return new Long((String)this.itemId);
	}
	
	
	/**
	 * ritorna il link dell'oggett puntato
	 * @return link dell'oggetto
	 */
	public String getLink() {
		return link;
	}


	/**
	 * imposta l'applParmFull
	 * @param newApplParmFull dataBean di globali
	 * 
	 * @see ApplParmFull
	 * 
	 */
	private void setApplParmFull(ApplParmFull newApplParmFull) {
		this.applParmFull = newApplParmFull;
	}

	/**
	 * imposta il dbItem
	 * @param newDbItem dataBean del bookmark
	 * 
	 * @see DBAdapter
	 */
	private void setDbItem(DBAdapter newDbItem) {
		this.dbItem = newDbItem;
	}
	
	/**
	 *  imposta il bookmark item
	 *  @param newFflgTipoBookmarkItem R/L tipo di oggetto da bookmarkare 
	 */
	private void setFflgTipoBookmarkItem(String newFflgTipoBookmarkItem) {
		this.flgTipoBookmarkItem = newFflgTipoBookmarkItem;
	}

	/**
	 * Imposta l'item class
	 * @param newItemClass classe dell'item
	 */
	private void setItemClass(Class newItemClass) {
		this.itemClass = newItemClass;
	}

	/**
	 * imposta la descrizione dell'item
	 * @param newItemDescription descrizione dell'item
	 */
	private void setItemDescription(String newItemDescription) {
		this.itemDescription = newItemDescription;
	}

	/**
	 * imposta l'identificatore del bookmark
	 * @param newItemId identificatore del bookmark
	 */
	public void setItemId(Object newItemId) {
		this.itemId = newItemId;
		// Dropping the cached bean makes getDbItem reload it for the new id.
		this.setDbItem(null);
	}


	/**
	 * imposta il link di un bookmark
	 * @param newLink link di un bookmark
	 */
	private void setLink(String newLink) {
		this.link = newLink;
	}
	
	/**
	 * ritorna la descrizione del bookamrkItem da visualizzare
	 * @return la descrizione del bookmarkItem
	 */
	public String getDescrizione(){
		// A type other than link or resource yields "???".
		if(this.getFlgTipoBookmarkItem().equals(TIPO_LINK))
			return this.getLink();
		if(this.getFlgTipoBookmarkItem().equals(TIPO_RISORSA))
			return this.getItemDescription();
		return "???";
	}

	/**
	 * ritorna il tipo di oggetto BookmarkItem (link o risorsa)
	 * @return il FlgTipoBookmarkItem
	 */
	public String getFlgTipoBookmarkItem() {
		return flgTipoBookmarkItem;
	}
	
	public String getTipoBookmarkItem() {
		if(this.getFlgTipoBookmarkItem().equals(TIPO_LINK))
			return "Link";
		if(this.getFlgTipoBookmarkItem().equals(TIPO_RISORSA))
			return "Risorsa";
		return "???";
	}

	/**
	 * ritorna il tipo di oggetto puntato
	 * @return tipo oggetto
	 */
	public String getItemClassType() {
		// Drops the six-character "class " prefix of Class.toString(), e.g. "class com.a.B" gives
		// "com.a.B".
		return this.itemClass.toString().substring(6);
	}

}
