package com.ralvitra.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class WhileVecTagExtraInfo extends TagExtraInfo {
	public VariableInfo[] getVariableInfo(TagData tagData) {
		// The defaults rowBean and com.ralvitra.db.DBAdapter apply when the attributes are absent.
		// The name must match the default in WhileVecTag.getRowbeanname.
		String theNarrowBeanName = (tagData.getAttributeString("rowbeanname") != null) ? tagData.getAttributeString("rowbeanname") : "rowBean";
		String theNarrowClass = (tagData.getAttributeString("rowbeanclass") != null) ? tagData.getAttributeString("rowbeanclass") : "com.ralvitra.db.DBAdapter";

		return new VariableInfo[] {
				new VariableInfo(theNarrowBeanName, theNarrowClass, true,
						VariableInfo.NESTED),

				new VariableInfo(theNarrowBeanName + "color",
						"Boolean", true,
						VariableInfo.NESTED), };
	}

}
