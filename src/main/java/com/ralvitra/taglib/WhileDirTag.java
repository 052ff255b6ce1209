/*
 * Loops a JSP body over the entries of a directory and exposes each entry as a java.io.File in the
 * page attribute rowBean. doStartTag lists the directory and shows the first entry. Each
 * doAfterBody call then shows the next entry until the array is used up, and at that point writes
 * out the body collected from all passes.
 */
package com.ralvitra.taglib;

import java.io.File;
import java.io.IOException;

import javax.servlet.jsp.JspException;

public class WhileDirTag extends AbstractDbTag {
	private static final long serialVersionUID = 1L;

	public static final String ROWBEAN_NAME = "rowBean";

	private int currentIdx;

	private String dir;

	private File[] theList;

	/**
	 * With three files, doStartTag shows file 0 and the first two passes show files 1 and 2. The
	 * third pass finds the index at 3 and flushes the body.
	 */
	public int doAfterBody() throws JspException {
		try {
			if (this.currentIdx < this.theList.length) {
				pageContext.setAttribute(ROWBEAN_NAME, this.theList[this.currentIdx]);
				this.currentIdx++;
				return EVAL_BODY_AGAIN;
			}
			String body = getBodyContent().getString();
			this.bodyContent.getEnclosingWriter().print(body);
		} catch (IOException ioexception) {
			throw new JspException(ioexception.getMessage());
		} catch (Exception exception) {
			throw new JspException(exception.getMessage());
		}
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		this.theList = null;
		return super.doEndTag();
	}

	public void doInitBody() {
	}

	public int doStartTag() throws JspException {
		// dir is appended directly to docBase, and no separator is added between them.
		this.theList = new File(this.getDocBase() + this.getDir()).listFiles();

		// listFiles returns null when the path is not a readable directory
		if (this.theList == null || this.theList.length == 0)
			return SKIP_BODY;

		this.currentIdx = 0;
		pageContext.setAttribute(ROWBEAN_NAME, this.theList[this.currentIdx]);
		this.currentIdx++;
		return EVAL_BODY_AGAIN;
	}

	public String getDir() {
		return this.dir;
	}

	public void setDir(String newDir) {
		this.dir = newDir;
	}

}
