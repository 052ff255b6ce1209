package com.ralvitra.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * ExtraInfo del tag parm
 */

public class ParmTagExtraInfo extends TagExtraInfo {


	/**
	 * Costruttore
	 *
	 */
	public ParmTagExtraInfo() {
		super();
	}


	//passo al bean il parm e il numberFormat
	public VariableInfo[] getVariableInfo(TagData data) {
		// These names and classes must match the page attributes ParmTag.doStartTag sets. NESTED
		// makes them visible only inside the tag body.
		return new VariableInfo[] {
			new VariableInfo(ParmTag.BEAN_NAME, 
									ParmTag.BEAN_CLASS, 
									true, 
									VariableInfo.NESTED),
			new VariableInfo("nfP", "java.text.NumberFormat", true, VariableInfo.NESTED)
		};

	}

}
