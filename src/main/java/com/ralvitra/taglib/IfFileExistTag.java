package com.ralvitra.taglib;

import java.io.File;
import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * Check if exist a filename in a context directory
 * 
 *
 */

public class IfFileExistTag extends IfTag {


	private static final long serialVersionUID = 1L;
	private String filename;
	private String path;

	public int doAfterBody() throws JspException {
		try {
			// The body is trimmed, so leading and trailing whitespace never reaches the page.
			String temp=getBodyContent().getString().trim();
			bodyContent.getEnclosingWriter().print(temp);
			setNestedValue();
			return SKIP_BODY;
		} catch (IOException ex) {
			throw new JspTagException(ex.toString());
		}
	}


	public int doStartTag() {
		currentNestedValue = getNestedValue();
		// Each getWherecondition call checks the file system again. The Boolean stored at this
		// level is what a following else tag reads.
		pageContext.setAttribute("_WC" + currentNestedValue, new Boolean(getWherecondition()));
		if (getWherecondition())
			return EVAL_BODY_BUFFERED;
		else
			return SKIP_BODY;
	}


	/**
	 * Returns the filename to check.
	 * @return String
	 */
	public String getFilename() {
		return filename;
	}

	/**
	 * Sets the filename to check.
	 * @param newFilename the filename to set
	 */
	public void setFilename(String newFilename) {
		this.filename = newFilename;
	}

	/**
	 * Returns the path.
	 * es. /oggetti/fammod/
	 * @return String
	 */
	public String getPath(){
		// An unset path is treated as empty, so the full name becomes docBase plus filename.
		return path==null?"":path;
	}
	
	public void setPath(String path){
		this.path=path;
	}

	/**
	 * Checks whether the file exists
	 * @see com.ralvitra.taglib.IfTag#getWherecondition()
	 */
	public boolean getWherecondition() {
		return new File(getFullFilename()).exists();
	}

	
	/**
	 * torna il nome completo del file: docBase + path + filename
	 * @return
	 */
	public String getFullFilename(){
		// Plain concatenation with no separator added. For example, path "/oggetti/fammod/" and
		// filename "a.pdf" give docBase + "/oggetti/fammod/a.pdf".
		return getDocBase()+getPath()+getFilename();
	}



}
