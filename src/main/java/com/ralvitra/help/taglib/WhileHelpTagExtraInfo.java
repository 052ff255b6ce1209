/*
 * Declares for WhileHelpTag a scripting variable of type Help named by rowbeanname, falling back
 * to "rowBean" as the tag does.
 */
package com.ralvitra.help.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class WhileHelpTagExtraInfo extends TagExtraInfo {

  public VariableInfo[] getVariableInfo(TagData audata) {

    String ctail = audata.getAttributeString("rowbeanname") != null ? audata.getAttributeString("rowbeanname") : "rowBean";
    String ctype = "com.ralvitra.help.Help";

    // Scope 0 is NESTED, so the variable exists only inside the tag body.
    VariableInfo bean = new VariableInfo(ctail, ctype, true, 0);
    VariableInfo avariableinfo[] = { bean };

    return avariableinfo;
  }

}
