/*
 * Contract that every cart item type meets: prices with and without VAT (optionally per user),
 * availability, descriptions by language, VAT rate and id per user, delivery cost by the given id
 * and a lookup by CartItemId. CartItem implements it by forwarding each call to a database bean
 * that also implements it.
 */
package com.ralvitra.cart;

public interface CartItemIterface{
	Object getItemId();
	double getPrice();
	double getPriceWVat();
	boolean isSale();
	boolean isRM();
	double getDiscount();
	double getCost();
	String getCartItemDescriptionUrl();
	String getCartItemDescription2(String lang);	
	String getCartItemDescription3(String lang);	
	String getCartItemDescriptionCC(String lang);
	long getCartItemUdm();
	double getAvail();
	double getIvaAliquota(long l_id_users);
	long getIvaItemId(long l_id_users);	
	String getCartItemImage();
	String getCartItemDescription(String lang);
	String getCartItemTag();
	double getPrice(long l_id_users);	
	double getPriceWVat(long l_id_users);
	void findByCartitemId(CartItemId cii	);
	boolean isCostoSpedizionePreventivo(String l_id_nazione);
	double getDeliveryCost(String l_id_nazione);
	boolean isScontoTroppoAlto();
	long getPercentileSpedizione();
}
