/*
 * Stores a random whole number under the page attribute "rndNumber" in doStartTag, then echoes the
 * body unchanged in doAfterBody.
 */
package com.ralvitra.taglib;

import com.ralvitra.util.DoubleOperator;

import javax.servlet.jsp.JspException;

/**
 * Recupera il numero passandolo alla request.<br>
 */
public class	RandomNumberTag	extends	AbstractDbTag	{

	private static final long serialVersionUID = 1L;

	private long startnumber;
	private long stopnumber;



	//costruttore
	public RandomNumberTag(){

		super();

	}


	public int doAfterBody() throws JspException {

		try	{

			String body = getBodyContent().getString();
		    this.bodyContent.getEnclosingWriter().print(body);

		    return(SKIP_BODY);

		}
		catch(Exception e)	{
			e.printStackTrace();
			return(SKIP_BODY);
		}

	}


	public	int	doStartTag()	{

		try {

      DoubleOperator dop = new DoubleOperator(Math.random());
      dop.multiply(getStopnumber());
      // The long cast drops the fractional part of the DoubleOperator result, and the whole part
      // is added to startnumber.
      long result = getStartnumber() + (long) dop.getResult();
						
			// This is page scope; RandomNumberTagExtraInfo declares the same name as a String
			// variable, so the stored value must stay a String.
			pageContext.setAttribute("rndNumber",String.valueOf(result));

			return EVAL_BODY_BUFFERED;

		}
		catch(Exception e) {
			// Any failure is printed, and the body is then skipped instead of an exception being
			// raised.
			e.printStackTrace();
			return SKIP_BODY;
		}

	}


	protected String getBannerAbsolutePath() {

		return "";

	}



	/**
   * @return the startnumber
   */
  public long getStartnumber() {
  
  	return startnumber;
  	
  }



	/**
   * @return the stopnumber
   */
  public long getStopnumber() {
  
  	return stopnumber;
  	
  }



	/**
   * @param startnumber the startnumber to set
   */
  public void setStartnumber(long startnumber) {
  
  	this.startnumber = startnumber;
  	
  }



	/**
   * @param stopnumber the stopnumber to set
   */
  public void setStopnumber(long stopnumber) {
  
  	this.stopnumber = stopnumber;
  	
  }

}
