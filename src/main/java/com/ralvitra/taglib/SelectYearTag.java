/*
 * Renders a year drop-down by completing a select element found in the tag body. doAfterBody
 * copies the body up to its closing select tag and appends a placeholder option with value -1,
 * labelled by getDesc. It then appends one option per year from getStart to getStop in steps of
 * getStep, and marks the year equal to getValue as selected. When start or stop is zero, it falls
 * back to a named request parameter and then to the current calendar year; a zero step falls back
 * to 1.
 */
package com.ralvitra.taglib;

import java.util.Calendar;

import javax.servlet.jsp.JspException;

public class SelectYearTag extends AbstractDbTag {
  private static final long serialVersionUID = 1L;
  private String name;
  private int start;
  private int step;
  private String stopParm;
  private long value;
  private String startParm;
  private String stepParm;
  private int stop;
  private String desc;

  public SelectYearTag() {
  }

  @Override
  public int doAfterBody() throws JspException {
    try {
      StringBuffer bodyString = new StringBuffer();
      String temp = this.getBodyContent().getString().trim();
      //controllo se c'è l'oggetto select: ====================================
      int idx = temp.indexOf("</select>");
      // A closing select at index 0 also takes the error branch, because the body must hold
      // something before it; any text after the closing tag is dropped.
      if(idx>0){
        //copio il contenuto fino al tag finale select:
        bodyString.append(temp.substring(0, idx));
        bodyString.append("\n<option value = \"-1\">"+getDesc()+"</option>");
        // The bound is inclusive: start 10, stop 14, step 2 gives options 10, 12 and 14, and if
        // start exceeds stop only the placeholder is written.
        for (int i = this.getStart(); i <= this.getStop(); i=i + this.getStep()) {
          bodyString.append("\n<option value = \"");
          bodyString.append(i);
          bodyString.append("\"");
          if(this.getValue() == i){
            bodyString.append(" selected");
          }
          bodyString.append(">");
          bodyString.append(i);
          bodyString.append("</option>");
        }
        bodyString.append("\n</select>");
      }else{
        bodyString.append("ERRORE TAG SELECT YEAR! Body string non contiene oggetto select");
      }
      this.getBodyContent().getEnclosingWriter().print(bodyString);
    } catch (Exception e) {
      throw new JspException("Tag SelectTimeTag: doAfterBody(): "+ e.getMessage());
    }
    return SKIP_BODY;
  }

  public String getName() {
    return this.name;
  }

  public int getStart() {
    // Zero means unset. The value of the parameter named by startParm is used when that name is
    // non-empty and the value is non-zero; otherwise the current year is used. With both ends
    // unset, the list holds just the current year.
    if(this.start == 0){
      if(!this.getStartParm().isEmpty() && this.getParm(this.getStartParm()).getNumeroInt() != 0){
        return this.getParm(this.getStartParm()).getNumeroInt();
      }
      return Calendar.getInstance().get(Calendar.YEAR);
    }
    return this.start;
  }

  public int getStep() {
    // A zero step is replaced by 1 so the year loop in doAfterBody advances.
    return this.step == 0 ? 1 : this.step;
  }

  public int getStop() {
    if(this.stop == 0){
      if(!this.getStopParm().isEmpty() && this.getParm(this.getStopParm()).getNumeroInt() != 0){
        return this.getParm(this.getStopParm()).getNumeroInt();
      }
      return Calendar.getInstance().get(Calendar.YEAR);
    }
    return this.stop;
  }

  public long getValue() {
    return this.value;
  }

  public void setName(String name) {
    this.name =name;
  }

  public void setStart(int start) {
    this.start = start;
  }

  public void setStep(int step) {
    this.step = step;
  }

  public void setStop(int stop) {
    this.stop = stop;
  }

  public void setValue(long newValue) {
    value = newValue;
  }

  public String getStartParm() {
    return this.startParm == null ? "" : this.startParm;
  }

  public void setStartParm(String startParm) {
    this.startParm = startParm;
  }

  public String getStepParm() {
    return this.stepParm == null ? "" : this.stepParm;
  }

  public void setStepParm(String stepParm) {
    this.stepParm = stepParm;
  }
  
  public String getStopParm() {
    return this.stopParm == null ? "" : this.stopParm;
  }

  public void setStopParm(String stopParm) {
    this.stopParm = stopParm;
  }

  public String getDesc() {
    return this.desc == null ? "Anno" : this.desc.trim();
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

}
