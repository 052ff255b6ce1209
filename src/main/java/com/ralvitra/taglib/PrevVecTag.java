/*
 * Renders a "previous page" link for a paged Vectumerator stored earlier in request scope.
 * doStartTag looks the list up by the name held in the vectumerator attribute and skips the body
 * when nothing is found. Otherwise doAfterBody wraps the trimmed body text in an anchor, and only
 * when the list is past page one. With useli set, the anchor goes inside an li element.
 */
package com.ralvitra.taglib;

import com.ralvitra.util.Vectumerator;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * Full dynamic PrevVecTag
 */
public class PrevVecTag	extends	AbstractDbTag  {



	private static final long serialVersionUID = 1L;


	private String link;

											// vectumerator contiene NULL oppure il vectumerator
											// dal quale ricaverà la listLength, il pageNumber et pageLength
	private String vectumerator;

	private String cssclass;

	private String id;

	private boolean useli;


	// oggetti privati
	private Vectumerator theList;


	// metodi public

	public int doAfterBody() throws JspException  {

		try	{

			String s = getBodyContent().getString().trim();

			String l_cssClass = getCssclass().equals("") ? "" : " class=\"" + getCssclass() + "\"";
			String l_id = getId().isEmpty() ? "" : " id=\"" + getId() + "\"";

			// On page one or lower there is no previous page, so the body text is dropped and
			// nothing is written.
			if (theList.getPageNumber() > 1)  {

        // The first # in the link marks where the page number goes; a link without one is used as
        // it stands.
        int idx = getLinkNoZero().indexOf("#");

        if (idx < 0)  {

  	      if (useli)
  	        s= "<li>" + "<a href=\"" + getLinkNoZero() + "\"" + l_cssClass + l_id + ">" + s + "</a>" + "</li>";
  	      else
  	        s= "<a href=\"" + getLinkNoZero() + "\"" + l_cssClass + l_id + ">" + s + "</a>";

        }
        else  {
       	
          // Example: link "list-#.do" on page 3 gives "list-2.do"; any later # signs are kept as
          // they are.
          int pageNumber = theList.getPageNumber() - 1;

  				// con # sostituito dal numero di pagina precedente
  	      if (useli)
  	        s= "<li>" + "<a href=\"" + getLinkNoZero().substring(0, idx) + pageNumber + getLinkNoZero().substring(idx + 1, getLinkNoZero().length()) + "\"" + l_cssClass
  	            + l_id
  	            + ">" + s + "</a>" + "</li>";
  	      else
  	        s= "<a href=\"" + getLinkNoZero().substring(0, idx) + pageNumber + getLinkNoZero().substring(idx + 1, getLinkNoZero().length()) + "\"" + l_cssClass
  	            + l_id
  	            + ">" + s + "</a>";

					// fine use #
					
        }
				
	      bodyContent.getEnclosingWriter().print(s);

			}

			return SKIP_BODY;

		}
		catch(IOException ioexception)	{
			throw new JspException(ioexception.getMessage());
		}
		catch(Exception exception)	{
			throw new JspException(exception.getMessage());
		}

	}


	@Override
	public void doInitBody()  {



	}


	public int doStartTag()	{

		// The list is rewound before the body is evaluated; a null result skips the body, so
		// doAfterBody never runs without a list.
		theList = (Vectumerator) pageContext.getAttribute(getVectumerator(), PageContext.REQUEST_SCOPE);
		if (theList!=null){
			theList.moveFirst();
			return(EVAL_BODY_BUFFERED);
		}
		return SKIP_BODY;


	}


	// metodi get

	public String getCssclass()	{

		return cssclass==null?
	           "" : cssclass;

	}

	public String getLink()	{

		return link;

	}

	public String getVectumerator()	{

		return vectumerator;

	}


	// metodi set

	public void setCssclass(String newCssclass)	{

		cssclass = newCssclass;

	}

	public void setLink(String newLink)	{

		link = newLink;

	}

	public void setVectumerator(String newVectumerator)	{

		vectumerator = newVectumerator;

	}




	/**
	 * @return the id
	 */
	public String getId() {
		return id==null? "" : id;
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
	 * Ritorna il link sostituendo "-0" con "-"
	 *
	 * @return
	 */
	private String getLinkNoZero() {
		
		// replaceAll reads "-0" as a pattern that matches literally and replaces every match, so
		// "p-0-07" becomes "p--7"; a null link throws here, and doAfterBody turns that into a
		// JspException.
		return getLink().replaceAll("-0", "-");
		
	}


}
