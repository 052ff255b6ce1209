/*
 * Declares a nested scripting variable named data, of type java.sql.Date, that the JSP container
 * makes visible inside the tag's body.
 */
package com.ralvitra.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class WhileDataTagExtraInfo extends TagExtraInfo {
	public VariableInfo[] getVariableInfo(TagData tagData) {
		return new VariableInfo[] { new VariableInfo("data",
				"java.sql.Date", true, VariableInfo.NESTED) };
	}

}
