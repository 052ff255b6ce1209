/*
 * Renders a "next page" link around its body for a paged Vectumerator stored in request scope
 * under the name given by the vectumerator attribute. doStartTag fetches and rewinds the list and
 * buffers the body. doAfterBody prints the link, wrapped in li when useli is set, only while later
 * records and pages remain; otherwise it prints nothing.
 */
package com.ralvitra.taglib;

import com.ralvitra.util.Vectumerator;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class NextVecTag extends com.ralvitra.taglib.AbstractDbTag {
	private static final long serialVersionUID = 1L;

	// campi del tag
	private String link = null;
	private String cssclass = null;
	private String id = null;
	private String vectumerator = null;
	private Vectumerator theList;
	private int numberofpages =0;
	private boolean useli =false;

	@Override
	public int doAfterBody() throws JspException {
		try {
			String s = bodyContent.getString().trim();
			
			String l_cssClass = (getCssclass().equals(""))?"":" class=\"" + getCssclass() +"\"";
			String l_id = (getId().isEmpty())?"":" id=\"" + getId() +"\"";
			
			int firstPageNextGroup = 0;
			if (getNumberofpages()!=0) {
				// With numberofpages N, pages form groups of N, and this is the first page of the
				// next group. Page 7 with N 5 gives ((6/5)+1)*5+1 = 11.
				firstPageNextGroup = (((theList.getPageNumber()-1)/getNumberofpages())+1)*getNumberofpages()+1;
			}
			
			// A link requires more records and more than one page in total. When grouping is on,
			// the next group must also exist: with 10 total pages, page 7 and N 5, 11 > 10, so
			// nothing is printed.
			if (theList.hasMoreRecords() && theList.getTotNumberOfPages() > 1 && 
					 ( (getNumberofpages()==0)  || 
					   (  (getNumberofpages()!=0) &&
					      (  (firstPageNextGroup <= theList.getTotNumberOfPages() )) ) 
					 ) 
			   ){
				
				// Without a "#", the link is used as given. Otherwise the first "#" becomes the
				// current page number plus one, so "list-#.jsp" on page 3 becomes "list-4.jsp".
				int idx = getLinkNoZero().indexOf("#");
				if (idx < 0) {
				    if (this.isUseli()) {
	                    s = "<li><a href=\"" + getLinkNoZero() + "\"" + l_cssClass +
	                          l_id + ">" + s + "</a></li>";
				    } else {
	                    s = "<a href=\"" + getLinkNoZero() + "\"" + l_cssClass +
	                          l_id + ">" + s + "</a>";
				    }
				} else {
					int pageNumber = theList.getPageNumber() + 1;
		            if (this.isUseli()) {
					    s = "<li><a href=\"" + getLinkNoZero().substring(0, idx) + pageNumber +
					      getLinkNoZero().substring(idx + 1, getLinkNoZero().length()) + "\"" + 
					      l_cssClass + l_id + ">" + s + "</a></li>";
		            } else {
	                    s = "<a href=\"" + getLinkNoZero().substring(0, idx) + pageNumber +
	                      getLinkNoZero().substring(idx + 1, getLinkNoZero().length()) + "\"" + 
	                      l_cssClass + l_id + ">" + s + "</a>";
		            }
				}
				bodyContent.getEnclosingWriter().print(s);
			}
			return SKIP_BODY;
		} catch (IOException ex) {
			throw new JspException(ex.getMessage());
		} catch (Exception ex) {
			throw new JspException(ex.getMessage());
		}
	}

	@Override
	public void doInitBody(){
	}

	@Override
	public int doStartTag() {
		// A missing attribute skips the body, so doAfterBody, which uses theList without a null
		// check, is reached only when a list exists.
		theList = (Vectumerator)pageContext.getAttribute(getVectumerator(), PageContext.REQUEST_SCOPE);
		if (theList != null){
			theList.moveFirst();
			return EVAL_BODY_BUFFERED;
		} else {
			return SKIP_BODY;
		}
	}

	public String getCssclass() {
		return (cssclass == null)?"":cssclass;
	}

	public String getLink() {
		return link;
	}

	public int getNumberofpages() {
		return numberofpages;
	}

	public String getVectumerator() {
		return vectumerator;
	}

	public void setCssclass(String newCssclass) {
		this.cssclass = newCssclass;
	}

	public void setLink(String s) {
		link = s;
	}

	public void setNumberofpages(int newNumberofpages) {
		this.numberofpages = newNumberofpages;
	}

	public void setVectumerator(String s) {
		vectumerator = s;
	}
    /**
     * @return the id
     */
    public String getId() {
        return (id==null)?"":id;
    }
    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the useli
     */
    public boolean isUseli() {
        return useli;
    }

    /**
     * @param useli the useli to set
     */
    public void setUseli(boolean useli) {
        this.useli = useli;
    }
    
    /**
     * @return the link with every "-0" replaced by "-"
     */
    private String getLinkNoZero() {
    	// Every href built in doAfterBody passes through here. getLink() has no empty-string
    	// default, so the link attribute must be set.
    	return getLink().replaceAll("-0", "-");
    }
}
