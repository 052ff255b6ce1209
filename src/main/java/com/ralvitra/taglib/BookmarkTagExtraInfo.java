/*
 * Declares to the JSP translator the variable that BookmarkTag sets for each bookmark item, so the
 * tag body can use it as a typed BookmarkItem.
 */
package com.ralvitra.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class BookmarkTagExtraInfo extends TagExtraInfo {

	public BookmarkTagExtraInfo() {
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TagExtraInfo#getVariableInfo(javax.servlet.jsp.tagext.TagData)
	 */
	public VariableInfo[] getVariableInfo(TagData tagdata) {
		// Uses the same default name as BookmarkTag.getRowbeanname, so both agree when the
		// attribute is left out.
		String rowBeanName = tagdata.getAttributeString("rowbeanname") != null ? tagdata
				.getAttributeString("rowbeanname") : "rowBean";
		String rowBeanClass = "com.ralvitra.bookmark.BookmarkItem";

		return (new VariableInfo[] { new VariableInfo(rowBeanName, rowBeanClass, true,
				VariableInfo.NESTED) });
	}
}
