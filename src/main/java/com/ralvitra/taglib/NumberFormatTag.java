/*
 * Parses the buffered body as a Double and prints it through a NumberFormat that getNf builds on
 * each call. The locale and fraction-digit limits come from tag attributes or webapp resources.
 * Zero prints as an empty string, and text that cannot be parsed prints nothing at all.
 */
package com.ralvitra.taglib;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class NumberFormatTag extends com.ralvitra.taglib.AbstractDbTag{

	private static final long serialVersionUID = 1L;
	
	private int minfd;
	private int maxfd;

	@Override
	public int doAfterBody() throws JspException {
		try {
		    Double ilNumero = new Double((bodyContent.getString()).trim());
		    if (ilNumero.doubleValue() == 0.0){
		        bodyContent.getEnclosingWriter().print("");
		    } else {
    			bodyContent.getEnclosingWriter().print(getNf().format(ilNumero));
		    }
			return SKIP_BODY;
		} catch (NumberFormatException ex) {
			return SKIP_BODY;
		} catch (IllegalArgumentException ex) {
			return SKIP_BODY;
		} catch (IOException ex) {
			throw new JspTagException(ex.toString());
		}
	}

	@Override
	public int doStartTag() {
		return EVAL_BODY_BUFFERED;
	}
	
	/**
	 * The locale resource values IT, US and UK map to their Locale; any other value, or a missing
	 * resource, falls back to Locale.ITALIAN.
	 */
	protected Locale getLocale() {
		if (getWebappResource("locale")!= null){
			String s_locale = getWebappResource("locale");
			if (s_locale.equals("IT"))
				return Locale.ITALIAN;
			else if (s_locale.equals("US"))
				return Locale.US;
			else if (s_locale.equals("UK"))
				return Locale.UK;
			else
				return Locale.ITALIAN;
		} else
			return Locale.ITALIAN;

	}
	
	/**
	 * A positive maxfd attribute wins. Otherwise a non-empty maximumFractionDigits resource is
	 * parsed, else 0 is used; with maxfd 0 and a resource of "3", three digits are allowed.
	 */
	protected int getMaximumFractionDigits() {
	    if (this.getMaxfd() > 0)
	        return this.getMaxfd();
	    else if  (getWebappResource("maximumFractionDigits")!= null && !getWebappResource("maximumFractionDigits").equals(""))
	        return Integer.parseInt(getWebappResource("maximumFractionDigits"));
	    else
	        return 0;
	}

	protected int getMinimumFractionDigits() {
	    if (this.getMinfd() > 0)
            return this.getMinfd();
        else if  (getWebappResource("minimumFractionDigits")!= null && !getWebappResource("minimumFractionDigits").equals("")){
            return Integer.parseInt(getWebappResource("minimumFractionDigits"));
        } else 
            return 0;
	}

    @Override
	protected NumberFormat getNf() {
		// The minimum is set after the maximum, and NumberFormat raises the maximum when the
		// minimum exceeds it. So minfd 4 with maxfd 2 shows four fraction digits.
		NumberFormat nf = NumberFormat.getInstance(this.getLocale());
		nf.setMaximumFractionDigits(this.getMaximumFractionDigits());
		nf.setMinimumFractionDigits(this.getMinimumFractionDigits());
		return nf;
	}

    /**
     * @return the maxfd
     */
    public int getMaxfd() {
        return maxfd;
    }

    /**
     * @return the minfd
     */
    public int getMinfd() {
        return minfd;
    }

    /**
     * @param l the maxfd to set
     */
    public void setMaxfd(int l) {
        this.maxfd = l;
    }

    /**
     * @param l the minfd to set
     */
    public void setMinfd(int l) {
        this.minfd = l;
    }
}
