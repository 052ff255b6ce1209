/*
 * Cart line that wraps an AcCartObject and forwards every price, VAT, description, availability
 * and delivery query to a bean loaded from the database. The item class must be both a DBAdapter
 * and a CartItemIterface, because it is instantiated and used as both. getDbItem caches that bean;
 * setItemId clears the cache and getAvailItemQty discards it to force a fresh read. The line
 * totals multiply quantity by the unit price the bean returns.
 */
package com.ralvitra.cart;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.util.DoubleOperator;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Locale;

public class CartItem implements CartItemIterface, Serializable {
	private static final long serialVersionUID = 1L;
	private AcCartObject	cartObject;
	private boolean 		RM;
	private NumberFormat	nf2;
	private String 			cartItemTag;
	
	private Object itemId;
	private double quantity;
	private Class<CartItemIterface> itemClass;

	private ApplParmFull applParmFull;
	private DBAdapter dbItem;
	
	public static final long	TYPE_ARTICOLO = 0;
	public static final long	TYPE_ARTICOLO_VARIANTE = 1;
	public static final long	TYPE_ARTICOLO_TAGLIA = 2;
	public static final long	TYPE_ARTICOLO_VARIANTE_TAGLIA = 3;
	public static final long	TYPE_ARTICOLO_TAGLIA_KIT = 4;
	public static final long	TYPE_ARTICOLO_VARIANTE_TAGLIA_KIT = 5;	

public CartItem() {
	super();
	
	this.quantity = 1;
}

/**
 * Takes its id and class from the cart object but its quantity from the argument, so the two
 * quantities can differ; the RM flag is not copied.
 */
public CartItem(AcCartObject l_aco, ApplParmFull theApplParmFull, double newQuantity) {
	super();
	
	this.setCartObject(l_aco);
	this.setItemId(l_aco.getId());
	this.setQuantity(newQuantity);
	this.setItemClass(l_aco.getItemClass());
	this.setApplParmFull(theApplParmFull);
	try {
		// A throwaway instance supplies the tag; if instantiation fails the trace is printed, the
		// tag stays null and getCartItemTag returns "".
		CartItemIterface bean = this.getItemClass().newInstance();
		this.cartItemTag = bean.getCartItemTag();
	} catch (Exception e) {
		e.printStackTrace();
	}

	
}

public ApplParmFull getApplParmFull() {
	return applParmFull;
}

/**
 * Loads lazily: a Long id goes through findByPrimaryKey and any other id is cast to CartItemId and
 * goes through findByCartitemId. The bean is cached only when its state is ST_EDIT after the
 * lookup. Otherwise each call returns a new empty instance, and if instantiation fails it returns
 * null, so the forwarding methods throw NullPointerException. A null id skips the lookup and also
 * yields an empty instance.
 */
public DBAdapter getDbItem() {
	if (this.dbItem == null) {
		if (this.itemId != null) {
			try {
				if (this.getItemId() instanceof Long) {
					DBAdapter bean = (DBAdapter)this.getItemClass().newInstance();
					bean.setApFull(this.getApplParmFull());
					bean.findByPrimaryKey(this.getItemId()); 	
					if (bean.getDBState() == DBAdapter.ST_EDIT) {
						this.dbItem = bean;
					}
				} else {			//	itemId is a CartItemId
					CartItemId	cii = (CartItemId)this.getItemId();
					DBAdapter bean = (DBAdapter)this.getItemClass().newInstance();
					bean.setApFull(this.getApplParmFull());
					((CartItemIterface)bean).findByCartitemId(cii); 	
					if (bean.getDBState() == DBAdapter.ST_EDIT) {
						this.dbItem = bean;
					}
				}
				
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	try {
		return this.dbItem == null ? (DBAdapter)this.getItemClass().newInstance() : this.dbItem;
	} catch (Exception e) {
		e.printStackTrace();
	}
	return this.dbItem;
}


public Class<CartItemIterface> getItemClass() {
	return this.itemClass;
}


public Object getItemId() {
	return this.itemId;
}

public double getQuantity() {
	return this.quantity;
}


public void setApplParmFull(ApplParmFull newApplParmFull) {
	this.applParmFull = newApplParmFull;
}

public void setDbItem(DBAdapter newDbItem) {
	this.dbItem = newDbItem;
}


public void setItemClass(Class<CartItemIterface> newItemClass) {
	this.itemClass = newItemClass;
}


/**
 * Clearing the cached bean makes the next query load the row for the new id instead of the old
 * one.
 */
public void setItemId(Object newItemId) {
	this.itemId = newItemId;
	this.setDbItem(null);
}

public void setQuantity(double newQuantity) {
	this.quantity = newQuantity;
}


/**
 * Like the other forwarding methods, this depends on getDbItem returning a non-null bean that
 * implements CartItemIterface.
 */
public double getPriceWVat() {
	return ((CartItemIterface)this.getDbItem()).getPriceWVat();
}


public double getPrice() {
	return ((CartItemIterface)this.getDbItem()).getPrice();
}


public boolean isItemAvailable(){
	// Quantity may equal the available stock, e.g. quantity 2 with 2 available is true, while 3
	// with 2 available is false; each call rereads stock.
	if(this.getQuantity() <= this.getAvailItemQty()){
		return true;
	}
	return false;
}


/**
 * Multiplies quantity by unit price in a DoubleOperator set to scale 4, e.g. 3 × 2.50 gives 7.5;
 * the other total methods work the same way with their own unit price.
 */
public double getTotPrice() {
	DoubleOperator temp = new DoubleOperator(this.getQuantity()); 
	temp.setScale(4, 5);
	temp.multiply(this.getPrice());
	return temp.getResult();
}


public double getAvailItemQty() {
	double l_dispo = 0;
		
	if(this.itemId != null){
		// Dropping the cache forces a new database read, so stock reflects the current row rather
		// than the value loaded earlier.
		this.dbItem = null;
		l_dispo = ((CartItemIterface)this.getDbItem()).getAvail();
	} else {
		l_dispo = 0;
	} 

  	return l_dispo;		
}


public double getAvail() {
	return ((CartItemIterface)this.getDbItem()).getAvail();
}


public String getCartItemDescriptionUrl() {
	return ((CartItemIterface)this.getDbItem()).getCartItemDescriptionUrl();
}


public String getCartItemDescription3(String lang) {
	return ((CartItemIterface)this.getDbItem()).getCartItemDescription3(lang);
}


public String getCartItemDescription2(String lang) {
	return ((CartItemIterface)this.getDbItem()).getCartItemDescription2(lang);
}


public String getCartItemImage() {
	return ((CartItemIterface)this.getDbItem()).getCartItemImage();
}

public double getCost() {
	return ((CartItemIterface)this.getDbItem()).getCost();
}


public double getDiscount() {
	return ((CartItemIterface)this.getDbItem()).getDiscount();
}


public boolean isSale() {
	return ((CartItemIterface)this.getDbItem()).isSale();
}


public double getIvaAliquota(long l_id_users) {
	return ((CartItemIterface)this.getDbItem()).getIvaAliquota(l_id_users);
}


public Object getId_iva() {
	// Always returns null; it does not consult the bean.
	return null;
}


public boolean isRM() {
	return RM;
}


public long getIvaItemId(long l_id_users) {
	return ((CartItemIterface)this.getDbItem()).getIvaItemId(l_id_users);
}


public long getCartItemUdm() {
	return ((CartItemIterface)this.getDbItem()).getCartItemUdm();
}


public double getPrice(long l_id_users) {
	return ((CartItemIterface)this.getDbItem()).getPrice(l_id_users);
}


public String getCartItemDescription(String lang) {
	return ((CartItemIterface)this.getDbItem()).getCartItemDescription(lang);
}


public double getTotPrice(long l_id_users) {
	DoubleOperator temp = new DoubleOperator(this.getQuantity()); 
	temp.setScale(4, 5);
	temp.multiply(this.getPrice(l_id_users));
	return temp.getResult();
}


public String getCartItemTag() {
	return this.cartItemTag == null ? "" : this.cartItemTag.trim();
}


public void setRM(boolean rM) {
	RM = rM;
}


/**
 * Built once and reused, with Italian grouping and decimal marks and exactly two decimals, e.g.
 * 1234.5 formats as "1.234,50".
 */
public NumberFormat getNf() {
		if(nf2 == null) {
			nf2 = NumberFormat.getInstance(Locale.ITALY);
			nf2.setMaximumFractionDigits(2);
			nf2.setMinimumFractionDigits(2);
		}
		return nf2;	
}


public double getTotPriceWVat() {
	DoubleOperator temp = new DoubleOperator(this.getQuantity()); 
	temp.setScale(4, 5);
	temp.multiply(this.getPriceWVat());
	return temp.getResult();	
}


public double getTotPriceWVat(long l_id_users) {
	DoubleOperator temp = new DoubleOperator(this.getQuantity()); 
	temp.setScale(4, 5);
	temp.multiply(this.getPriceWVat(l_id_users));
	return temp.getResult();	}


public double getPriceWVat(long l_id_users) {
	return ((CartItemIterface)this.getDbItem()).getPriceWVat(l_id_users);
}
public AcCartObject getCartObject() {
	return cartObject;
}
public void setCartObject(AcCartObject cartObject) {
	this.cartObject = cartObject;
}


public String getCartItemDescriptionCC(String lang) {
	return ((CartItemIterface)this.getDbItem()).getCartItemDescriptionCC(lang);
}


public void findByCartitemId(CartItemId cii) {
	((CartItemIterface)this.getDbItem()).findByCartitemId(cii);
}


public boolean isCostoSpedizionePreventivo(String l_id_nazione) {
	return ((CartItemIterface)this.getDbItem()).isCostoSpedizionePreventivo(l_id_nazione);
}


public double getDeliveryCost(String l_id_nazione) {
	return ((CartItemIterface)this.getDbItem()).getDeliveryCost(l_id_nazione);
}


public long getPercentileSpedizione() {
	return ((CartItemIterface)this.getDbItem()).getPercentileSpedizione();
}


public boolean isScontoTroppoAlto() {
	return ((CartItemIterface)this.getDbItem()).isScontoTroppoAlto();
}

}
