package com.ralvitra.bookmark;

import com.ralvitra.util.AbMessages;
import com.ralvitra.util.Vectumerator;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Questa classe rappresenta un bookmark, ossia un insieme di 
 * bookmarkItem che un utente ha segnato di suo interesse.
 * 
 * @see BookmarkItem
 */

public class Bookmark implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**hashtable dei bookmarkItem
	 */
	private Hashtable items = null;
	
	/**
	 * numero dei bookmarkItem presenti nel bookmark
	 */
	private int numberOfItems = 0;
	
	/**
	 * messaggio di ritorno dovuto ad operazioni compiute sul bookmark
	 */
	private String msg;

	/**
	 * Costruttore della classe Bookmark. Posso istanziare
	 * un bookmark con una hash table di bookmarkItem vuota
	 */
	public Bookmark(){
		this.items = new Hashtable();
	}
	
	/**
	 * Aggiunge un bookmarkItem al bookmark
	 * @param theBI è il bookmarkItem da inserire nel bookmark
	 * @return il messaggio relativo alla aggiunta del bookmarkItem
	 * 
	 * @see BookmarkItem
	 */
	public String addBookmarkItem(BookmarkItem theBI){
		// Items are keyed by getBookmarkItemId(), so a second item with the same id is refused and
		// numberOfItems stays equal to the table size.
		if (!this.items.containsKey(theBI.getBookmarkItemId())){
			this.items.put(theBI.getBookmarkItemId(),theBI);
			this.numberOfItems++;
			this.setMsg(AbMessages.getMessage(AbMessages.BM_ITEM_ADDED));
			return AbMessages.getMessage(AbMessages.BM_ITEM_ADDED);
		} else {
			this.setMsg(AbMessages.getMessage(AbMessages.BM_ITEM_PRESENT));
			return AbMessages.getMessage(AbMessages.BM_ITEM_PRESENT);
		}
	}
	
	/**
	 * svuota il bookmark da tutti i bookmarkItem presenti
	 */
	public void clear(){
		this.items.clear();
		this.numberOfItems=0;
	}
	
	/**
	 * distrugge l'oggetto
	 * @throws Throwable
	 */
	@Override
	protected void finalize() throws Throwable{
			this.items.clear();
	}
	
	/**
	 * restituisce gli elementi presenti nel bookmark
	 * @return un vettore di bookmarkItem
	 * 
	 * @see BookmarkItem
	 */
	public Vectumerator getItems(){
		// Hashtable enumeration order is unspecified, so callers cannot rely on insertion order.
		return new Vectumerator(this.items.elements());
	}
	
	/**
	 * restituisce il messaggio presente nel bookmark
	 * @return il messaggio presente nel boookmark
	 */
	public String getMsg(){
		// The message is consumed by reading: a second call returns "" until another operation
		// sets it.
		if (this.msg==null) return "";
		String temp = this.msg;
		this.setMsg(null);
		return temp;
	}
	
	/**
	 * restituisce il numero di bookamrkItem presenti nel bookmark
	 * @return il numero di bookmarkItem
	 */
	public int getNumberOfItems(){
		return this.numberOfItems;
	}

	/**
	 * Rimuove un bookmarkItem dal bookmark
	 * @param theBI è il bookmarkItem da eliminare
	 * @return il messaggio relativo alla cancellazione
	 * 
	 * @see BookmarkItem
	 */
	public String removeBookmarkItem(BookmarkItem theBI){
		if (this.items.containsKey(theBI.getBookmarkItemId())){
			this.items.remove(theBI.getBookmarkItemId());
			this.numberOfItems--;
			this.setMsg(AbMessages.getMessage(AbMessages.BM_ITEM_DELETED));
			return AbMessages.getMessage(AbMessages.BM_ITEM_DELETED);
		} else {
			this.setMsg(AbMessages.getMessage(AbMessages.BM_ITEM_NOT_PRESENT));
			return AbMessages.getMessage(AbMessages.BM_ITEM_NOT_PRESENT);
		}
	}

	/**
	 * Rimuove un bookmarkItem dal bookmark
	 * @param bookmarkItemId è l'identificatore del bookmark da eliminare
	 * @return il messaggio relativo alla cancellazione
	 * 
	 * @see BookmarkItem
	 */
	public String removeBookmarkItem(Long bookmarkItemId){
		// Unlike the BookmarkItem overload, this one does not store the message, so getMsg will
		// not report it.
		if (this.items.containsKey(bookmarkItemId)){
			this.items.remove(bookmarkItemId);
			this.numberOfItems--;
			return AbMessages.getMessage(AbMessages.BM_ITEM_DELETED);
		} else {
			return AbMessages.getMessage(AbMessages.BM_ITEM_NOT_PRESENT);
		}
	}
	
	/**
	 * imposta un nuovo messaggio nel bookmark
	 * @param newMsg messaggio da impostare nel bookmark
	 */
	private void setMsg(String newMsg) {
		this.msg = newMsg;
	}
	
}
