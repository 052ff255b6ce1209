/*
 * Declares a new String scripting variable, blockText, scoped to the tag body. The date-block tag
 * sets it while its condition holds.
 */
package com.ralvitra.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class IfBlockDateTagExtraInfo extends TagExtraInfo {

	public VariableInfo[] getVariableInfo(TagData data) {
		String var = "blockText";
		return new VariableInfo[]{new VariableInfo(var,"java.lang.String",true,VariableInfo.NESTED)};
	}

}
