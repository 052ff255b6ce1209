/*
 * Declares two variables for the JSP container, both nested in the directory loop's body: rowBean
 * as java.io.File and rowBeancolor as Boolean.
 */
package com.ralvitra.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class WhileDirTagExtraInfo extends TagExtraInfo {
	public VariableInfo[] getVariableInfo(TagData tagData) {

		String theNarrowBeanName = "rowBean";

		String theClass = "java.io.File";

		return new VariableInfo[] {
				new VariableInfo(theNarrowBeanName, theClass,
						true,
						VariableInfo.NESTED),

				new VariableInfo(theNarrowBeanName + "color",
						"Boolean", true,
						VariableInfo.NESTED), };
	}

}
