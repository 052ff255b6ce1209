package com.ralvitra.taglib;

import com.ralvitra.jsp.Ab;

import javax.servlet.jsp.JspException;

/**
 * Full dynamic SelectTimeTag  (returns a full cleaned string, removes the last objects menu)
 */
public class SelectTimeTag extends	AbstractDbTag {

  static final int	MH_MINUTES = 0;
  static final int	MH_HOUR = 1;



  private static final long serialVersionUID = 1L;

  private String nextField;

  private int mh;
  // nome menu
  private String name;
  // valore iniziale
  private int start;
  // valore finale
  private int stop;
  // step
  private int step;
  // valore di default
  private long value;





  // metodi public

  public int doAfterBody()	throws JspException	{

    try	{

      StringBuffer	bodyString = new StringBuffer();

      String temp = getBodyContent().getString().trim();

      // Everything from "</select>" on is replaced by generated options. The closing tag must
      // appear after position 0, or an error text is printed.
      int idx = temp.indexOf("</select>");
      // elimino tutto il menu

      if (idx > 0)	{

        bodyString.append(temp.substring(0, idx));

        bodyString.append("\n<option value = \"\"></option>");

        // start and stop are inclusive. With start 0, stop 60 and the default step 30, the options
        // are 0, 30 and 60.
        for (int i = getStart(); i <= getStop(); i += getStep())  {

          bodyString.append("\n<option value = \"");
          bodyString.append(i);
          bodyString.append("\"");

          if (getValue() == i)
          	bodyString.append(" selected");

          bodyString.append(">");

          // With mh set to MH_HOUR the raw number is shown. Any other mh value formats it as
          // minutes.
          if (getMh() == MH_HOUR)
	          bodyString.append(i);
	        else
	        	bodyString.append(getHour(i));

	      	bodyString.append("</option>");
	      	
        }

        bodyString.append("\n</select>");

      }	else	{
        bodyString.append("ERRORE TAG SELECT YEAR! Body string non contiene oggetto select");
      }

      getBodyContent().getEnclosingWriter().print(
        bodyString);

      return(SKIP_BODY);
    }	catch(Exception e)	{
      throw new JspException("Tag SelectTimeTag: doAfterBody(): " + e.getMessage());

    }

  }

  
  
  /**
   * Formats minutes as h:mm, e.g. 90 gives "1:30" and 5 gives "0:05".
   */
  private String getHour(int minutes)  {
    
    String h = String.valueOf(minutes / 60);
    String min = String.valueOf(minutes - ((minutes / 60) * 60));
    if (min.length() == 1)
      min = "0" + min;
    return h + ":" + min;
    
  }

  /**
   * @return the mh
   */
  public int getMh() {
    return mh;
  }

  /**
   * @param newMh the mh to set
   */
  public void setMh(int newMh) {
    mh = newMh;
  }

  /**
   * @return the name
   */
  public String getName() {
    return name;
  }

  /**
   * @param string the name to set
   */
  public void setName(String string) {
    name = string;
  }

  /**
   * @return the start
   */
  public int getStart() {
    return start;
  }

  /**
   * @param newStart the start to set
   */
  public void setStart(int newStart) {
    start = newStart;
  }

  /**
   * @return the step
   */
  public int getStep() {
    // A step of 0 means the default of 30, which keeps the option loops from repeating forever.
    return step == 0 ? 30 : step;
  }
  /**
   * @param newStep the step to set
   */
  public void setStep(int newStep) {
    step = newStep;
  }

  /**
   * @return the stop
   */
  public int getStop() {
    return stop;
  }





  /**
   * @return the value
   */
  public long getValue() {
    return value;
  }





  /**
   * @param newStop the stop to set
   */
  public void setStop(int newStop) {
    stop = newStop;
  }





  /**
   * @param newValue the value to set
   */
  public void setValue(long newValue) {
    value = newValue;
  }

	/**
   * @return the nextField
   */
  public String getNextField() {
  
  	return nextField == null ? "" : nextField;
  	
  }

	/**
   * @param nextField the nextField to set
   */
  public void setNextField(String nextField) {
  
  	this.nextField = nextField;
  	
  }
  /**
   * Builds the whole select element from name and nextField instead of the body, with no leading
   * blank option.
   */
  public int doAfterBodyxxx() throws JspException {
    
		try {
      StringBuffer bodyString = new StringBuffer();
      bodyString.append("<select name=\"");
      bodyString.append(getName());
      bodyString.append("\" id=\"");
      bodyString.append(getName());
      bodyString.append("\" ");
      bodyString.append(Ab.jsCr(getNextField())); 
      bodyString.append(">");
      
			for (int i = getStart(); i <= getStop(); i += getStep())  {

			  bodyString.append("\n<option value = \"");
			  bodyString.append(i);
			  bodyString.append("\"");
			  if (getValue() == i)
			  	bodyString.append(" selected");
			  bodyString.append(">");
				if (getMh() == MH_HOUR)
				  bodyString.append(i);
				else
				  bodyString.append(getHour(i));
				
				
				bodyString.append("</option>");
        
			}
		  
			bodyString.append("\n</select>");

			getBodyContent().getEnclosingWriter().print(bodyString);

      return SKIP_BODY;

    } catch (Exception e) {

      throw new JspException("Tag SelectTimeTag: doAfterBody(): " + e.getMessage());

    }

  }
  
  
}
