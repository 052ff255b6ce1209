/*
 * Declares one nested scripting variable of type com.ralvitra.ecom.Tipo. Its name comes from the
 * rowbeanname tag attribute, or is rowBean when that attribute is absent.
 */
package com.ralvitra.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class WhileTipoTagExtraInfo extends TagExtraInfo {
	public VariableInfo[] getVariableInfo(TagData tagData) {
		
		String theNBName = (tagData.getAttributeString("rowbeanname") != null) ? tagData.getAttributeString("rowbeanname") : "rowBean";
		
		String theClass = "com.ralvitra.ecom.Tipo";
			
		return new VariableInfo[] {
				new VariableInfo(theNBName, theClass, true,
						VariableInfo.NESTED),
		};
	}

}
