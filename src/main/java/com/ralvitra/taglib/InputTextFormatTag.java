package com.ralvitra.taglib;

import com.ralvitra.db.DBAdapter;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * Formattazione del testo per il value="..." di un campo input (es. dentro ab:inputajax):
 * &amp; &lt; &gt; e i doppi apici diventano entità, gli a capo restano.
 */
public class InputTextFormatTag extends AbstractDbTag {

	private static final long serialVersionUID = 1L;

	public int doAfterBody() throws JspException {
		try {
			bodyContent.getEnclosingWriter().print(DBAdapter.convertStringToHtml(getBodyContent().getString(), false));
			return SKIP_BODY;
		} catch (IOException ioexception) {
			throw new JspTagException(ioexception.toString());
		}
	}

	public int doStartTag() {
		return EVAL_BODY_BUFFERED;
	}

}
