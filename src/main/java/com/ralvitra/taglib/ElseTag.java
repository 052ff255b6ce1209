/*
 * Renders its body only when the matching if tag's condition was false. doStartTag reads the
 * nesting level from the _WCNESTVAL page attribute and the condition from the Boolean stored under
 * _WC plus that level. doAfterBody writes the buffered body out. On either path, setNestedValue
 * then lowers the level, so the enclosing if/else pair sees its own level.
 */
package com.ralvitra.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class ElseTag extends AbstractDbTag {
	private static final long serialVersionUID = 1L;
    private int currentNestedValue;

	public int doAfterBody() throws JspException {
		try {
			bodyContent.writeOut(bodyContent.getEnclosingWriter());
			setNestedValue();
			return SKIP_BODY;
		} catch (IOException ioexception) {
			throw new JspTagException(ioexception.toString());
		}
	}


	/**
	 * True means the if branch already rendered, so the body is skipped. The level is lowered here
	 * because doAfterBody will not run.
	 */
	public int doStartTag() throws JspException {
        if(getWhereCondition()){
        	setNestedValue();
        	return SKIP_BODY;
        }else
        	return EVAL_BODY_BUFFERED;
	}
	
    /**
     * 
     * Method getNestedValue.
     * @return int
     */
    private int getNestedValue() throws JspException{
    	int nv;
    	if(pageContext.getAttribute("_WCNESTVAL") == null){
    		throw new JspTagException("If else tag not nested");
    	}else{
    		nv = Integer.parseInt((String)pageContext.getAttribute("_WCNESTVAL"));
    	}
    	return nv;
    }

    /**
     * 
     * Method getWhereCondition.
     * @return boolean
     */
    private boolean getWhereCondition() throws JspException{
    	currentNestedValue = getNestedValue();
    	String wc = "_WC" + currentNestedValue;
        return ((Boolean)pageContext.getAttribute(wc)).booleanValue();
    }
    
    /**
     * At level 1 the attribute is removed rather than set to 0. At level 3 it is stored as "2".
     */
    private void setNestedValue(){
    	if(currentNestedValue == 1){
    		pageContext.removeAttribute("_WCNESTVAL");
    	}else{
    		currentNestedValue--;
    		pageContext.setAttribute("_WCNESTVAL", String.valueOf(currentNestedValue));
    	}
    }

 
}
