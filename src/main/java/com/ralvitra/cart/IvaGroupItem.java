/*
 * One VAT bucket holding a VAT id, a rate in percent and an accumulated taxable amount, with the
 * scale set to two decimals after each addition. IvaGroup creates one per VAT id and asks each
 * bucket for its VAT.
 */
package com.ralvitra.cart;

import com.ralvitra.util.DoubleOperator;

public class IvaGroupItem {
	private long iva;
	private double aliquota;
	private double imponibile;

public IvaGroupItem(long l_iva, double l_aliquota) {
	this.setIva(l_iva);
	this.setAliquota(l_aliquota);
	
}

public void addImporto(double l_imponibile) {
	DoubleOperator dImponibile = new DoubleOperator(this.getImponibile());
	dImponibile.add(l_imponibile);
	dImponibile.setScale(2, 5);				
	this.setImponibile(dImponibile.getResult());
}

public double getImponibile() {
	return this.imponibile;
}

public void setImponibile(double newImponibile) {
	this.imponibile = newImponibile;
}


public long getIva() {
	return this.iva;
}

/**
 * Computes taxable × rate / 100, with scale 4 during the multiplication and 2 on the result, e.g.
 * 100.00 at 22 gives 22.00.
 */
public double getImportoIvaCalc() {
	DoubleOperator temp = new DoubleOperator(this.getImponibile());
	temp.setScale(4, 5);				
	temp.multiply(this.getAliquota());
	temp.divide(100.0F);
	temp.setScale(2, 5);				
	return temp.getResult();
}

public void setIva(long iva) {
	this.iva = iva;
}
/**
 * @return the aliquota
 */
public double getAliquota() {
	return aliquota;
}
/**
 * @param aliquota the aliquota to set
 */
public void setAliquota(double aliquota) {
	this.aliquota = aliquota;
}
}
