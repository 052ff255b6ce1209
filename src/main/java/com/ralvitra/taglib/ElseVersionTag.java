/*
 * Renders its body only when the matching version if tag's condition was false. It reads the
 * nesting level from _WCVNESTVAL and the Boolean from _WCV plus that level. The body is buffered
 * and written out in doAfterBody. After either path, setNestedValue steps the level down, so these
 * keys stay apart from the plain _WCNESTVAL/_WC pair.
 */
package com.ralvitra.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class ElseVersionTag extends AbstractDbTag {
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
    	// No earlier tag has set the level, so there is no condition to pair with.
    	if(pageContext.getAttribute("_WCVNESTVAL") == null){
    		throw new JspTagException("If else version tag not nested");
    	}else{
    		nv = Integer.parseInt((String)pageContext.getAttribute("_WCVNESTVAL"));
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
    	String wc = "_WCV" + currentNestedValue;
        return ((Boolean)pageContext.getAttribute(wc)).booleanValue();
    }
    
    /**
     * At level 2 this stores "1". At level 1 it removes _WCVNESTVAL instead of storing 0.
     */
    private void setNestedValue(){
    	if(currentNestedValue == 1){
    		pageContext.removeAttribute("_WCVNESTVAL");
    	}else{
    		currentNestedValue--;
    		pageContext.setAttribute("_WCVNESTVAL", String.valueOf(currentNestedValue));
    	}
    }

 
}
