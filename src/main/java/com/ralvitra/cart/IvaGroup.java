/*
 * Groups cart rows by VAT id to build a VAT summary. Non-RM rows add their taxable amount to the
 * IvaGroupItem for their id and to a running total. RM rows only add to importoRM. Both the
 * Hashtable and the total are created lazily on first use. getTotIva sums each group's VAT into a
 * single figure.
 */
package com.ralvitra.cart;

import com.ralvitra.util.DoubleOperator;

import java.util.Enumeration;
import java.util.Hashtable;

public class IvaGroup {
	private Hashtable ri;
	private DoubleOperator totImponibileDO;
	private double importoRM;
	

public void addCartRow(double imponibile, long l_iva, double l_aliquota, boolean isRM) {
	
	Object theKey = new Long(l_iva);
	IvaGroupItem rii;
	if(!isRM) {
			
		// A repeated VAT id reuses the existing group, so amounts accumulate; putting the same
		// object back is harmless.
		if(this.getRi().containsKey(theKey)) {
			rii = (IvaGroupItem)(this.getRi().get(theKey));
		}else{
			rii = new IvaGroupItem(l_iva,l_aliquota);
		}
		rii.addImporto(imponibile);
		this.getTotImponibileDO().add(imponibile);
		this.getRi().put(theKey,rii);
	}else{
		
		synchronized(this){
			// RM amounts are kept apart and count toward neither the VAT groups nor
			// getTotImponibile.
			DoubleOperator	dop = new DoubleOperator(this.importoRM);
			dop.add(imponibile);
			this.importoRM = dop.getResult();
		}
	}

}




public Enumeration elements() {
	return this.getRi().elements();
}




private Hashtable getRi() {
	if(this.ri == null) {
		this.ri = new Hashtable();
	}
	return this.ri;
}




public double getImportoRM() {
	return importoRM;
}




public void setImportoRM(double newImportoRM) {
	this.importoRM = newImportoRM;
}




public void addCartRowRM(double imponibile, long l_iva, double l_aliquota, boolean isRM, double costo) {
	
	Object theKey = new Long(l_iva);
	IvaGroupItem rii;
	if(!isRM) {
			
		if(this.getRi().containsKey(theKey)) {
			rii = (IvaGroupItem)(this.getRi().get(theKey));
		}else{
			rii = new IvaGroupItem(l_iva,l_aliquota);
		}
		rii.addImporto(imponibile);
		this.getTotImponibileDO().add(imponibile);
		this.getRi().put(theKey,rii);
	}else{
		
		synchronized(this){
			DoubleOperator	dop = new DoubleOperator(this.importoRM);
			dop.add(imponibile);
			this.importoRM = dop.getResult();
		
			// Adding zero registers the RM row's VAT id as a group, so that rate appears in
			// elements() even when it has no taxable amount.
			double l_imponibile = 0.0;
			
			if(this.getRi().containsKey(theKey)) {
				rii = (IvaGroupItem)(this.getRi().get(theKey));
			}else{
				rii = new IvaGroupItem(l_iva,l_aliquota);
			}
			rii.addImporto(l_imponibile);
			this.getTotImponibileDO().add(l_imponibile);
			this.getRi().put(theKey,rii);
		}
	}
}




private DoubleOperator getTotImponibileDO() {
	if(this.totImponibileDO == null) {
		this.totImponibileDO = new DoubleOperator();
	}
	return this.totImponibileDO;
}




public double getTotImponibile() {
	return this.getTotImponibileDO().getResult();
}




/**
 * Adds each group's already-rounded VAT and then sets the scale to 2, e.g. 100.00 at 22 and 50.00
 * at 10 give 22.00 + 5.00 = 27.00.
 */
public double getTotIva() {
	Enumeration enu = this.getRi().elements();
	DoubleOperator dIva = new DoubleOperator();
	dIva.setScale(4, 5);

	while(enu.hasMoreElements()) {
		IvaGroupItem row = (IvaGroupItem) enu.nextElement();
		dIva.add(row.getImportoIvaCalc());
	}
	dIva.setScale(2, 5);
	return dIva.getResult();
}
}
