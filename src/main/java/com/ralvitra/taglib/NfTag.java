package com.ralvitra.taglib;

import java.io.IOException;
import java.text.NumberFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;

/**
 * Creates a Number Format Object and
 * 
 * exposes it as a scoped variable named nfVVV where VVV is the max value
 */
public class NfTag extends com.ralvitra.taglib.AbstractDbTag{

	private static final long serialVersionUID = 1L;


	private int max = 2;
	private int min = 2;

	@Override
	public int doStartTag() throws JspException {
		try{
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMaximumFractionDigits(this.getMax());
			nf.setMinimumFractionDigits(this.getMin());
			//@todo: verificare max e min.
			pageContext.setAttribute("nf"+this.getMax(), nf, PageContext.REQUEST_SCOPE); //@todo:locale
			return SKIP_BODY;
		}catch (Exception e){
		  e.printStackTrace();
		  throw new JspException("Can't instantiate nf: " + e.getMessage());
		}
  }

	/**
	 * @return Returns the max.
	 */
	public int getMax() {
		return max;
	}
	/**
	 * @return Returns the min.
	 */
	public int getMin() {
		return min;
	}
	/**
	 * @param max The max to set.
	 */
	public void setMax(int max) {
		this.max = max;
	}
	/**
	 * @param min The min to set.
	 */
	public void setMin(int min) {
		this.min = min;
	}

	@Override
	public int doAfterBody() throws JspException {
		try {
			bodyContent.print("<jsp:useBean id=\"nf" + this.getMax() + "\" scope=\"request\" type=\"java.text.NumberFormat\" /> ");
			return SKIP_BODY;
		} catch (IOException ex) {
			throw new JspTagException(ex.toString());
		}

	}

}
