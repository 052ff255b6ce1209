/*
 * Renders a pagination bar from a Vectumerator found in request scope. It uses the tag's trimmed
 * body as a template, repeated once for each entry it emits. doStartTag looks the list up and
 * buffers the body. doAfterBody then picks a window of page numbers around the current page and
 * fills the #PAGE_NUMBER#, #PAGE_LINK# and #CLASS_ACTIVE# placeholders for each page. When the
 * window does not reach the first or last page, it adds that page together with a separator
 * filler, then writes the whole result once.
 */
package com.ralvitra.taglib;

import com.ralvitra.util.Vectumerator;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class VecPageList3Tag extends AbstractDbTag {
	private static final long serialVersionUID = 1L;
	/**
	 * URL pattern in which every "#" is replaced by the page number, so "list.jsp?p=#" gives
	 * "list.jsp?p=4". It must be set: a null link fails inside doAfterBody and surfaces as a
	 * JspException.
	 */
	private String link;

	/**
	 * Name of the request-scope attribute that holds the Vectumerator.
	 */
	private String vectumerator;

	/**
	 * Set by doStartTag; doAfterBody reads the current page and the total page count from it.
	 */
	private Vectumerator theList;

	/**
	 * Read by getSeparator. doStartTag sets it to false before rendering, so the separator is
	 * never swapped for an empty string while the bar is built.
	 */
	private boolean firstPage = true;

	/**
	 * Text used as the page number in the filler entries beside the first and last page; "-" when
	 * unset.
	 */
	private String separator;

	private String cssclass;

	/**
	 * Width of the page window; 0 lists every page.
	 */
	private int numberofpages;

	private String htmlCssclass;

	/**
	 * Substituted, trimmed, for #CLASS_ACTIVE# in the current page's entry; every other entry gets
	 * an empty string there.
	 */
	private String cssclassactive;

	private String htmlCssclassActive;

	private String cssclassdots;

	private String htmlCssclassDots;

	/**
	 * The body template may contain these markers; whether #PAGE_LINK# is present decides between
	 * filling a URL slot and wrapping the number in a generated anchor.
	 */
	private static final String PAGE_NUMBER_PLACEHOLDER = "#PAGE_NUMBER#";

	private static final String PAGE_LINK_PLACEHOLDER = "#PAGE_LINK#";

	private static final String CLASS_ACTIVE_PLACEHOLDER = "#CLASS_ACTIVE#";

	private boolean useactivehref = false;

	@Override
    public int doAfterBody() throws JspException {
		int startPage;
		int endPage;
		String theContent;
		boolean hasPageLink;
		try {
			StringBuffer s = new StringBuffer();
			// The trimmed body is read once and copied with different substitutions for every
			// entry.
			theContent = getBodyContent().getString().trim();
			// Without #PAGE_LINK#, each non-current page number is replaced by a complete <a>
			// element built from the link.
			hasPageLink = theContent.indexOf(PAGE_LINK_PLACEHOLDER) >= 0;

			// Zero means no window, so pages 1 through the total are all listed.
			if (getNumberofpages() == 0) {
				startPage = 1;
				endPage = theList.getTotNumberOfPages();
			} else {
				// Half-width of the window; with an even size the missing slot comes from the
				// stretch below. Example: size 4, current 5, total 10 gives start 4 and end 6,
				// only 3 slots, so start becomes 6-4+1=3 and pages 3..6 show.
				int pageLeftRight = (getNumberofpages() - 1) / 2;
				startPage = theList.getPageNumber() - pageLeftRight;
				if (startPage <= 0) {
					startPage = 1;
				}

				endPage = theList.getPageNumber() + pageLeftRight;
				if (endPage > theList.getTotNumberOfPages()) {
					endPage = theList.getTotNumberOfPages();
				}

				// Clamping at either edge can leave fewer pages than requested, so the window is
				// stretched away from the clamped edge. Example: size 5, current 2, total 10 gives
				// start 1 and end 4, so end becomes min(10,5)=5. With current 9, start 7 and end
				// 10, so start becomes 10-5+1=6.
				if (((endPage - startPage) + 1) < getNumberofpages()) {
					if (startPage == 1) {
						endPage = Math.min(theList.getTotNumberOfPages(),
								getNumberofpages());
					} else {
						startPage = Math.max(1, endPage - getNumberofpages()
								+ 1);
					}
				}
			}

			// Page 1 lies outside the window, so it is emitted first, followed by a filler entry
			// built from the separator.
			if (startPage > 1) {
				if (hasPageLink) {
					s.append(theContent
							.replace(CLASS_ACTIVE_PLACEHOLDER, "")
							.replace(PAGE_NUMBER_PLACEHOLDER, String.valueOf(1))
							.replace(PAGE_LINK_PLACEHOLDER,
									getLink().replace("#", String.valueOf(1))));
					// The filler takes the separator as its number and "#" as its URL.
					s.append(theContent
							.replace(CLASS_ACTIVE_PLACEHOLDER, "")
							.replace(PAGE_NUMBER_PLACEHOLDER, getSeparator())
							.replace(PAGE_LINK_PLACEHOLDER, "#"));
				} else {
					s.append(theContent
							.replace(CLASS_ACTIVE_PLACEHOLDER, "")
							.replace(
									PAGE_NUMBER_PLACEHOLDER,
									"<a href=\"" + getLink().replace("#", String.valueOf(1)) + "\">"
											+ String.valueOf(1) + "</a>"));
					s.append(theContent
							.replace(CLASS_ACTIVE_PLACEHOLDER, "")
							.replace(PAGE_NUMBER_PLACEHOLDER, getSeparator()));
				}
			}

			for (int pageNumber = startPage; pageNumber <= endPage; pageNumber++) {
				// The current page gets the active class and the link "#"; in the form without a
				// link placeholder it shows as a bare number with no anchor.
				if (pageNumber == theList.getPageNumber()) {
					if (hasPageLink) {
						s.append(theContent
								.replace(CLASS_ACTIVE_PLACEHOLDER,
										getCssclassactive())
								.replace(PAGE_NUMBER_PLACEHOLDER,
										String.valueOf(pageNumber))
								.replaceAll(PAGE_LINK_PLACEHOLDER, "#"));
					} else {
						s.append(theContent
								.replace(CLASS_ACTIVE_PLACEHOLDER,
										getCssclassactive()).replace(
										PAGE_NUMBER_PLACEHOLDER,
										String.valueOf(pageNumber)));
					}
				} else {
					if (hasPageLink) {
						s.append(theContent
								.replace(CLASS_ACTIVE_PLACEHOLDER, "")
								.replace(PAGE_NUMBER_PLACEHOLDER,
										String.valueOf(pageNumber))
								.replace(PAGE_LINK_PLACEHOLDER,
										getLink().replace("#",
												String.valueOf(pageNumber))));
					} else {
						s.append(theContent
								.replace(CLASS_ACTIVE_PLACEHOLDER, "")
								.replace(
										PAGE_NUMBER_PLACEHOLDER,
										"<a href=\""
												+ getLink().replace("#", String.valueOf(pageNumber))
												+ "\">" + String.valueOf(pageNumber) + "</a>"));
					}
				}
			}

			// Mirror of the leading case: when the window stops before the last page, a filler and
			// then the last page are appended.
			if (endPage < theList.getTotNumberOfPages()) {
				if (hasPageLink) {
					s.append(theContent
							.replace(CLASS_ACTIVE_PLACEHOLDER, "")
							.replace(PAGE_NUMBER_PLACEHOLDER, getSeparator())
							.replaceAll(PAGE_LINK_PLACEHOLDER, "#"));
					s.append(theContent
							.replace(CLASS_ACTIVE_PLACEHOLDER, "")
							.replace(PAGE_NUMBER_PLACEHOLDER,
									String.valueOf(theList.getTotNumberOfPages()))
							.replaceAll(
									PAGE_LINK_PLACEHOLDER,
									getLink().replace("#",
											String.valueOf(theList.getTotNumberOfPages()))));
				} else {
					s.append(theContent
							.replace(CLASS_ACTIVE_PLACEHOLDER, "").replace(
									PAGE_NUMBER_PLACEHOLDER, getSeparator()));
					s.append(theContent
							.replace(CLASS_ACTIVE_PLACEHOLDER, "")
							.replace(
									PAGE_NUMBER_PLACEHOLDER,
									"<a href=\""
											+ getLink().replace("#", String.valueOf(theList.getTotNumberOfPages())) + "\">"
											+ String.valueOf(theList.getTotNumberOfPages()) + "</a>"));
				}
			}

			// All entries go to the enclosing writer in one print; returning SKIP_BODY stops the
			// body from being evaluated again.
			bodyContent.getEnclosingWriter().print(s.toString());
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

	@Override
    public int doStartTag() {
		// If no list is stored under the configured name, the body is skipped and doAfterBody does
		// not run, so theList is never null there.
		theList = (Vectumerator) pageContext.getAttribute(getVectumerator(),
				PageContext.REQUEST_SCOPE);
		// Clearing the flag here makes getSeparator return the separator, or "-", from its first
		// call onward.
		firstPage = false;

		if (theList != null) {
			theList.moveFirst();
			return EVAL_BODY_BUFFERED;
		} else {
			return SKIP_BODY;
		}
	}

	public String getCssclass() {
		// An unset class reads as an empty string.
		return cssclass == null ? "" : cssclass;
	}

	public String getLink() {
		return link;
	}

	/**
	 * Restituisce il valore della Proprieta' numberofpages
	 * @return int
	 */
	public int getNumberofpages() {
		return numberofpages;
	}

	/**
	 * Restituisce il valore della Proprieta' separator
	 * @return String
	 */
	public String getSeparator() {
		// While firstPage is set, a call returns "" and clears it. Other calls return separator,
		// or "-" when it is unset.
		if (firstPage) {
			firstPage = false;
			return "";
		} else {
			return separator == null ? "-" : separator;
		}
	}

	/**
	 * Restituisce il valore della Proprieta' vectumerator
	 * @return String
	 */
	public String getVectumerator() {
		return vectumerator;
	}

	/**
	 * Imposta il valore della Proprieta' cssclass
	 * @param newCssclass The cssclass to set
	 */
	public void setCssclass(String newCssclass) {
		// Drops the cached class attribute so that getHtmlCssclass rebuilds it from the new value.
		cssclass = newCssclass;
		setHtmlCssclass(null);
	}

	/**
	 * Imposta il valore della Proprieta' link
	 * @param newLink The link to set
	 */
	public void setLink(String newLink) {
		link = newLink;
	}

	/**
	 * Imposta il valore della Proprieta' numberofpages
	 * @param newNumberofpages The numberofpages to set
	 */
	public void setNumberofpages(int newNumberofpages) {
		numberofpages = newNumberofpages;
	}

	/**
	 * Imposta il valore della Proprieta' separator
	 * @param newSeparator The separator to set
	 */
	public void setSeparator(String newSeparator) {
		separator = newSeparator;
	}

	/**
	 * Imposta il valore della Proprieta' vectumerator
	 * @param newVectumerator The vectumerator to set
	 */
	public void setVectumerator(String newVectumerator) {
		vectumerator = newVectumerator;
	}

	private String getHtmlCssclass() {
		// Built lazily and cached: ' class="x"' for a non-empty class, otherwise an empty string.
		if (htmlCssclass == null) {
			htmlCssclass = getCssclass().equals("") ? "" : " class=\""
					+ getCssclass() + "\"";
		}
		return htmlCssclass;
	}

	private void setHtmlCssclass(String htmlCssclass) {
		this.htmlCssclass = htmlCssclass;
	}

	/**
	 * @return la cssclassactive
	 */
	public String getCssclassactive() {
		// Null becomes an empty string and surrounding spaces are trimmed, so #CLASS_ACTIVE#
		// receives a bare class name.
		return cssclassactive == null ? "" : cssclassactive.trim();
	}

	/**
	 * @param cssclassactive
	 *            la cssclassactive da impostare
	 */
	public void setCssclassactive(String cssclassactive) {
		this.cssclassactive = cssclassactive;
		// Drops the cached active-class attribute so it is rebuilt on next use.
		setHtmlCssclassActive(null);
	}

	private String getHtmlCssclassActive() {
		if (htmlCssclassActive == null) {
			htmlCssclassActive = getCssclassactive().equals("") ? "" : " class=\"" + getCssclassactive() + "\"";
		}
		return htmlCssclassActive;
	}

	private void setHtmlCssclassActive(String htmlCssclass) {
		this.htmlCssclassActive = htmlCssclass;
	}

	/**
	 * @return la cssclassdots
	 */
	public String getCssclassdots() {
		return cssclassdots == null ? "" : cssclassdots.trim();
	}

	/**
	 * @param cssclassdots
	 *            la cssclassdots da impostare
	 */
	public void setCssclassdots(String cssclassdots) {
		this.cssclassdots = cssclassdots;
	}

	private String getHtmlCssclassDots() {
		if (htmlCssclassDots == null) {
			htmlCssclassDots = getCssclassdots().equals("") ? "" : " class=\"" + getCssclassdots() + "\"";
		}
		return htmlCssclassDots;
	}

	/**
	 * @return the useactivehref
	 */
	public boolean isUseactivehref() {
		return useactivehref;
	}

	/**
	 * @param useactivehref the useactivehref to set
	 */
	public void setUseactivehref(boolean useactivehref) {
		this.useactivehref = useactivehref;
	}
}
