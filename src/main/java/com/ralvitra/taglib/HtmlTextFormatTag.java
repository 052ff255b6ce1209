/*
 * Buffers its body and prints it after conversion by DBAdapter.convertStringToHtml, which receives
 * the changenl flag (true unless the attribute sets it).
 */
package com.ralvitra.taglib;

import com.ralvitra.db.DBAdapter;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class HtmlTextFormatTag extends AbstractDbTag {

	private static final long serialVersionUID = 1L;
	private boolean changenl=true;
    
	public int doAfterBody() throws JspException {
		try {
		   bodyContent.getEnclosingWriter().print(DBAdapter.convertStringToHtml(getBodyContent().getString(),getChangenl()));
			return SKIP_BODY;
		} catch (java.lang.NumberFormatException nfex) {
			return SKIP_BODY;
	   	} catch (java.lang.IllegalArgumentException iex) {
		   	return SKIP_BODY;
		} catch (IOException ioexception) {
			throw new JspTagException(ioexception.toString());
		}
	}

	public int doStartTag(){
		
		return EVAL_BODY_BUFFERED;
	}



	public boolean getChangenl() {
		return changenl;
	}

	public void setChangenl(boolean newDoublequote) {
		this.changenl = newDoublequote;
	}

}
