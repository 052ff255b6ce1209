/*
 * Buffers the tag body and writes it once, trimmed, to the enclosing writer. When getLang() is
 * non-empty and differs from getDafaultLang(), the text is first translated into that language;
 * otherwise it passes through unchanged.
 */
package com.ralvitra.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class LangTag extends com.ralvitra.taglib.AbstractDbTag{

	private static final long serialVersionUID = 1L;

	@Override
	public int doAfterBody() throws JspException {
		try {
		    String theContent = (bodyContent.getString()).trim();
		    if (!this.getLang().isEmpty() && !this.getLang().equals(this.getDafaultLang())) {
		        String langContent = this.getApFull().translate(theContent, this.getLang());
    			bodyContent.getEnclosingWriter().print(langContent);		        
		    } else {
                bodyContent.getEnclosingWriter().print(theContent);		        
		    }
			return SKIP_BODY;
		} catch (IllegalArgumentException ex) {
			try {
				bodyContent.getEnclosingWriter().print((bodyContent.getString()).trim());
			} catch (IOException ioe) {
				throw new JspTagException(ioe.toString());
			}
			return SKIP_BODY;
		} catch (IOException ex) {
			throw new JspTagException(ex.toString());
		}
	}

	@Override
	public int doStartTag() {
		return EVAL_BODY_BUFFERED;
	}
    
}
