/*
 * Echoes the buffered body, cut to at most its first five characters, and prints nothing when the
 * body is exactly the text "null"; doStartTag requests buffering so doAfterBody can read the body.
 */
package com.ralvitra.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class TimeFormatTag extends AbstractDbTag {
  private static final long serialVersionUID = 1L;
  private String timeFormat;
  public TimeFormatTag() {
  }

  @Override
  public int doAfterBody() throws JspException
  {
    try
    {
      // A body of "14:30:00" prints "14:30", and a body shorter than five characters prints whole.
      if (this.getBodyContent().getString().equals("null")){bodyContent.getEnclosingWriter().print("");}else {bodyContent.getEnclosingWriter().print(getBodyContent().getString().substring(0, Math.min(5, getBodyContent().getString().length())));}

      return SKIP_BODY;
    }
    catch (NumberFormatException nfe) {return SKIP_BODY;}
    catch (IllegalArgumentException iae) {return SKIP_BODY;}
    catch (IOException ioexception) {throw new JspTagException(ioexception.toString());}
  }

  public int doStartTag() {
    return EVAL_BODY_BUFFERED;
  }

  public String getTimeFormat() {
    // A null or empty format is replaced by dd/MM/yyyy and stored, so later calls return the
    // stored value directly.
    if(this.timeFormat == null || this.timeFormat.isEmpty()){
      timeFormat = "dd/MM/yyyy";
    }
    return this.timeFormat;
  }

  public void setTimeFormat(String timeFormat) {
    this.timeFormat = timeFormat;
  }
}
