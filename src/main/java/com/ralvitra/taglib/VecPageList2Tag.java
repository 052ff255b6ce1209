/*
 * Renders pagination links for a Vectumerator found in request scope under the name given by the
 * vectumerator attribute. doStartTag looks up the list and skips the body when it is absent.
 * doAfterBody picks a window of page numbers around the current page, adds the first and last
 * pages with dots when they fall outside it, and builds each entry through buildPageLink. Entries
 * are either list items (useli) or bare links joined by a separator. The CSS class attributes are
 * cached strings that their setters reset.
 */
package com.ralvitra.taglib;

import com.ralvitra.util.Vectumerator;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class VecPageList2Tag extends AbstractDbTag {
  private static final long serialVersionUID = 1L;
  private String link;
  private String separator;
  private Vectumerator theList;
  private String vectumerator;
  private boolean firstPage = true;
  private String cssclass;
  private String cssclassdots;
  private int numberofpages; //sistema le pagine in base al valore di pagine visualizzate
  private String htmlCssclass;
  private String cssclassactive;
  private String htmlCssclassActive;
  private boolean useli;
  private String htmlCssclassDots;

  public VecPageList2Tag() {
  }

  public int doAfterBody() throws JspException {
    try {
      StringBuffer sb = new StringBuffer();
      int startPage, endPage;
    	// Zero means no limit: every page from 1 to the total is listed.
    	if (this.getNumberofpages() == 0) {
    		startPage = 1; endPage = theList.getTotNumberOfPages();
    	} else {
    		// The window is centred on the current page and then shifted to keep its size at the
    		// edges. With 5 pages shown, current page 2 of 10 gives 1 to 5, and page 9 of 10 gives
    		// 6 to 10. An even size such as 4 first yields 3 pages around the current one and is
    		// then widened on the low side, so page 5 of 10 gives 3 to 6.
    		int pageLeftRight = (getNumberofpages() - 1) / 2;
    		startPage = theList.getPageNumber() - pageLeftRight;
    		if (startPage <= 0) { startPage = 1; }
    		endPage = theList.getPageNumber() + pageLeftRight;
    		if (endPage > theList.getTotNumberOfPages()) { endPage = theList.getTotNumberOfPages(); }
    		if (endPage - startPage + 1 < this.getNumberofpages()) {
    			if (startPage == 1)
    				endPage = Math.min(theList.getTotNumberOfPages(), this.getNumberofpages());
    			else
    				startPage = Math.max(1, endPage - this.getNumberofpages() + 1);
    		}
    	}

      //ricava la posizione in link dove inserire il numero di pagina ("#" oppure l'ultima ")")
    	int idx = getLink().indexOf("#");
    	// Without '#' the number goes before the last ')', so "go(1,)" becomes "go(1,7)" for page
    	// 7. With neither character, idx is -1; the substring in buildPageLink then fails, and the
    	// failure surfaces as a JspException.
    	if (idx < 0) { idx = getLink().lastIndexOf(")"); }
    	// The first page is still listed when the window starts after it; the dots are wrapped in
    	// a list item only when cssclassdots is set.
    	if (startPage > 1) {
        sb.append(buildPageLink(1, idx, true));
        if(this.getCssclassdots().isEmpty()){
          sb.append(" ... ");
        }else{
          sb.append("<li"+this.getHtmlCssclassDots()+">");
          sb.append(" ... ");
          sb.append("</li>");
        }
    	}
      for (int pageNumber = startPage; pageNumber <= endPage; pageNumber++) {
      	// The current page is rendered without a link.
      	if (pageNumber == theList.getPageNumber()) {
      		sb.append(buildPageLink(pageNumber, idx, false));
      	} else {
      		sb.append(buildPageLink(pageNumber, idx, true));
      	}
      }
      // Likewise, the last page is appended after the dots when the window ends before it.
      if (endPage < theList.getTotNumberOfPages()) {
        if(this.getCssclassdots().isEmpty()){
          sb.append(" ... ");
        }else{
          sb.append("<li"+this.getHtmlCssclassDots()+">");
          sb.append(" ... ");
          sb.append("</li>");
        }
      	sb.append(buildPageLink(theList.getTotNumberOfPages(), idx, true));
      }
      bodyContent.getEnclosingWriter().print(sb.toString());
      return SKIP_BODY;
    } catch (IOException ioexception) {
      throw new JspException(ioexception.getMessage());
    } catch (Exception exception) {
      throw new JspException(exception.getMessage());
    }
  }

  @Override
  public void doInitBody() {
  }

  public int doStartTag() {
    theList = (Vectumerator)this.pageContext.getAttribute(this.getVectumerator(),PageContext.REQUEST_SCOPE);
    // Resetting firstPage means the first entry of each rendering gets no separator, because
    // getSeparator clears the flag on first use.
    firstPage = true;
    if(theList != null){
      theList.moveFirst();
      return EVAL_BODY_AGAIN;
    }else{return SKIP_BODY;}
  }

  public String getCssclass() {
    return this.cssclass == null ? "" : cssclass;
  }

  public String getLink() {
    return link;
  }

  public int getNumberofpages() {
    return numberofpages;
  }

  public String getSeparator() {
    // The first call returns "" and clears the flag, so separators go only between entries; after
    // that, a null separator gives "-".
    if(firstPage) { firstPage = false; return ""; }
    return this.separator==null ? "-" : this.separator;
  }

  public String getVectumerator() {
    return this.vectumerator;
  }

  public void setCssclass(String newCssclass) {
    this.cssclass = newCssclass;
    this.setHtmlCssclass(null);
  }

  public void setLink(String link) {
    this.link = link;
  }

  public void setNumberofpages(int newNumberofpages) {
    this.numberofpages = newNumberofpages;
  }

  public void setSeparator(String newSeparator) {
    this.separator = newSeparator;
  }

  public void setVectumerator(String vectumerator) {
    this.vectumerator = vectumerator;
  }

  private String buildPageLink(int pageNumber, int idx, boolean useLink) {
    StringBuffer s = new StringBuffer();
    if(useli){
      if(useLink){
        s.append("<li"+this.getHtmlCssclass()+">");
        s.append("<a href=\"");
        // When '#' is at idx the marker itself is skipped, so "go(#)" and page 3 give "go(3)".
        s.append(getLink().substring(0, idx));
        s.append(pageNumber);
        s.append(getLink().substring(getLink().charAt(idx) == '#' ? idx+1 : idx, getLink().length()));
        s.append("\"");
        s.append(">");
        s.append(pageNumber);
        s.append("</a>");
        s.append("</li>");
      }else{
        // Without an active class the current page is plain text in a list item; with one, it is a
        // link with an empty href.
        if(this.getCssclassactive().isEmpty()){
          s.append("<li>");
          s.append(pageNumber);
          s.append("</li>");
        }else{
          s.append("<li"+this.getHtmlCssclassActive()+">");
          s.append("<a href=\"\">");
          s.append(pageNumber);
          s.append("</a>");
          s.append("</li>");
        }
      }
    }else{
      if(useLink){
        s.append(this.getSeparator());
        s.append("<a href=\"");
        s.append(getLink().substring(0,idx));
        s.append(pageNumber);
        s.append(getLink().substring(getLink().charAt(idx) == '#' ? idx+1 : idx, getLink().length()));
        s.append("\"");
        s.append(this.getHtmlCssclass());
        s.append(">");
        s.append(pageNumber);
        s.append("</a>");
      }else{
        s.append(this.getSeparator());
        if(this.getCssclassactive().isEmpty()){
          s.append(pageNumber);
        }else{
          s.append("<li "+this.getHtmlCssclassActive()+">");
          s.append(pageNumber);
          s.append("</li>");
        }
      }
    }
    return s.toString();
  }

  private String getHtmlCssclass() {
    if(this.htmlCssclass == null){
      // The attribute is built once and cached, and setCssclass clears the cache so the next call
      // rebuilds it. For class "x" it gives ' class="x"' with a leading space, or "" when the
      // class is unset.
      this.htmlCssclass = this.getCssclass().equals("") ? "" : " class=\"" + this.getCssclass() + "\"" ;
    }
    return this.htmlCssclass;
  }

  private void setHtmlCssclass(String htmlCssclass) {
    this.htmlCssclass = htmlCssclass;
  }

  public String getCssclassactive() {
    // Unlike getCssclass, this value is trimmed, so a blank value counts as unset.
    return this.cssclassactive == null ? "" : cssclassactive.trim();
  }

  public void setCssclassactive(String cssclassactive) {
    this.cssclassactive = cssclassactive;
    this.setHtmlCssclassActive(null);
  }

  private String getHtmlCssclassActive() {
    if(this.htmlCssclassActive == null){
      this.htmlCssclassActive = this.getCssclassactive().equals("") ? "" : " class=\"" + this.getCssclassactive() + "\"" ;
    }
    return this.htmlCssclassActive;
  }

  private void setHtmlCssclassActive(String htmlCssclass) {
    this.htmlCssclassActive = htmlCssclass;
  }

  public String getCssclassdots() {
    return cssclassdots == null ? "" : cssclassdots.trim();
  }

  public void setCssclassdots(String cssclassdots) {
    this.cssclassdots = cssclassdots;
    this.htmlCssclassDots = null;
  }

  public boolean isUseli() {
    return useli;
  }

  public void setUseli(boolean useli) {
    this.useli = useli;
  }

  private String getHtmlCssclassDots() {
    if(this.htmlCssclassDots == null){
      this.htmlCssclassDots = this.getCssclassdots().equals("") ? "" : " class=\"" + this.getCssclassdots() + "\"" ;
    }
    return this.htmlCssclassDots;
  }

}
