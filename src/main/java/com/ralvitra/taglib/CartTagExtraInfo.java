/*
 * Declares the variables that CartTag sets: rowBeanItem and rowBean inside the body, and
 * id_itemsVector from the start of the tag onward.
 */
package com.ralvitra.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class CartTagExtraInfo extends TagExtraInfo {

	@SuppressWarnings("static-access")
	public VariableInfo[] getVariableInfo(TagData tagdata) {
		// Defaults the declared type of rowBeanItem to com.ralvitra.db.DBAdapter.
		String rowBeanItemClass = tagdata.getAttributeString("rowbeanitemclass") != null ? tagdata
				.getAttributeString("rowbeanitemclass") : "com.ralvitra.db.DBAdapter";

		// AT_BEGIN keeps id_itemsVector in scope after the tag closes, which is where the value
		// CartTag sets at the end of iteration is read.
		return (new VariableInfo[] {
				new VariableInfo("rowBeanItem", rowBeanItemClass, true, VariableInfo.NESTED),
				new VariableInfo("rowBean", "com.ralvitra.cart.CartItem", true, VariableInfo.NESTED),
				new VariableInfo("id_itemsVector", "java.lang.String", true, VariableInfo.AT_BEGIN) });
	}
}
