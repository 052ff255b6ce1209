/*
 * Declares to the JSP compiler one new Long scripting variable, named by the varname attribute or
 * _count, and visible only inside the tag body.
 */
package com.ralvitra.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ForTagExtraInfo extends TagExtraInfo {

	public VariableInfo[] getVariableInfo(TagData data) {
	String var = 
	((data.getAttributeString("varname") != null)  ? 
	  data.getAttributeString("varname") : "_count");
	return new VariableInfo[]{
	  new VariableInfo(var,
	    "Long",
	    true,
	    VariableInfo.NESTED)
	};
  }

}
