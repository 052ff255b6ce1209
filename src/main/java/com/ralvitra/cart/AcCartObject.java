/*
 * Serializable record of one cart entry: the item class to instantiate, its id, a quantity, an RM
 * flag, a promo code and a language. CartItem copies the class and id from it and loads the
 * matching bean from them. The constructors that take a long box the id as a Long, which
 * CartItem.getDbItem looks up by primary key; any other id is treated as a CartItemId.
 */
package com.ralvitra.cart;

import java.io.Serializable;

public class AcCartObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private Class<CartItemIterface> itemClass;
	private Object id;
	private double quantity;
	private boolean	RM;
	private String	codPromo;
	private String lang;

	public AcCartObject() {
		super();
		
	}

	public AcCartObject(Class theItemClass, Object theId, double theQuantity) {
		super();
		
		setItemClass(theItemClass);
		setId(theId);
		setQuantity(theQuantity);
		
	}

	public AcCartObject(Class theItemClass, long theId, double theQuantity, boolean RM) {
		super();
		
		setItemClass(theItemClass);
		setId(new Long(theId));
		setQuantity(theQuantity);
		setRM(RM);
		
	}

	public AcCartObject(Class theItemClass, long theId, double theQuantity) {
		super();
		
		setItemClass(theItemClass);
		setId(new Long(theId));
		setQuantity(theQuantity);
		
	}	

	public AcCartObject(Class theItemClass, Object theId, double theQuantity, boolean RM) {
		super();
		
		setItemClass(theItemClass);
		setId(theId);
		setQuantity(theQuantity);
		setRM(RM);
		
	}	
	
	public Object getId() {
		return this.id;
	}
	public Class<CartItemIterface> getItemClass() {
		return this.itemClass;
	}


	public double getQuantity() {
		return this.quantity;
	}


	public void setId(Object newId) {
		this.id = newId;
	}
	public void setId(long newId) {
		this.id = new Long(newId);
	}
	
	
	public void setItemClass(Class<CartItemIterface> newItemClass) {
		this.itemClass = newItemClass;
	}
	public void setQuantity(double newQuantity) {
		this.quantity = newQuantity;
	}

	
	/**
	 * Joins the id and the class with a space, e.g. Long 42 and CartItem give "42 class
	 * com.ralvitra.cart.CartItem"; throws NullPointerException if no item class was set.
	 */
	public String getItemsKey() {
		return this.getId() + " " + this.getItemClass().toString(); 
	}
	public boolean isRM() {
		return RM;
	}
	public void setRM(boolean rM) {
		RM = rM;
	}
	public String getCodPromo() {
		// Null reads as an empty string and other values are trimmed, so callers never get null
		// here or from getLang.
		return codPromo == null ? "" : codPromo.trim();
	}
	public void setCodPromo(String codPromo) {
		this.codPromo = codPromo;
	}
	public String getLang() {
		return lang == null ? "" : lang.trim();
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
}
