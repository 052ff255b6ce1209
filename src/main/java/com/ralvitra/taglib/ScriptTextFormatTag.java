/*
 * Writes the buffered body after passing it through DBAdapter.prepareScriptString.
 */
package com.ralvitra.taglib;

import com.ralvitra.db.DBAdapter;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * Formattazione del testo
 */

public class ScriptTextFormatTag extends AbstractDbTag {
	
  private static final long serialVersionUID = 1L;
  

  public int doAfterBody() throws JspException {
  
		try	{

			bodyContent.getEnclosingWriter().print(DBAdapter.prepareScriptString(getBodyContent().getString()));

			return SKIP_BODY;

		}
		catch(NumberFormatException e1) {

			return SKIP_BODY;

		}
		catch(IllegalArgumentException e2) {

			return SKIP_BODY;

		}
		catch (IOException ioexception)	{
			throw new JspTagException(ioexception.toString());
		}

  }

  public int doStartTag() {

		return(EVAL_BODY_BUFFERED);

  }

}
