package com.ralvitra.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * ExtraInfo del tag randomnumber
 */
public class RandomNumberTagExtraInfo extends TagExtraInfo {



  /**
   * constructor
   * 
   */
  public RandomNumberTagExtraInfo()  {
  
    super();
    
  }


  //passo al bean del tag il nome di rowbeanname
  public VariableInfo[] getVariableInfo(TagData tagdata) {
    
  	// nome bean da usare per il rowbeanname
  	String rowBeanName;
    // The variable is "rndNumber", the attribute key set by RandomNumberTag.doStartTag. Its type
    // is String because the tag stores String.valueOf(result).
    rowBeanName = "rndNumber";
    // nome classe bean da usare per il rowbeanname
    String rowBeanClass = "java.lang.String";

    return new VariableInfo[] {
      new VariableInfo(rowBeanName, rowBeanClass, true, VariableInfo.NESTED)
    };

  }

}
