/*
 * Renders a pagination bar as generated HTML from a Vectumerator in request scope, either as li
 * items or as anchors joined by a separator. doStartTag finds the list and re-arms firstPage.
 * doAfterBody computes a window of page numbers around the current page and finds where the number
 * goes in the link. It then asks buildPageLink for each page, adding the first and last page with
 * a " ... " marker when the window does not reach them. The link passes through getLinkNoZero on
 * each use, so "-0" sequences are collapsed before the number is inserted.
 */
package com.ralvitra.taglib;

import com.ralvitra.util.Vectumerator;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class VecPageListTag extends AbstractDbTag {
	private static final long serialVersionUID = 1L;

	/**
	 * Link pattern: the page number replaces its first "#", or is placed before its last ")" when
	 * there is no "#". It must be set.
	 */
	private String link;

	private String vectumerator;

	private Vectumerator theList;

	/**
	 * True at the start of each rendering. The first getSeparator call returns "" and clears it,
	 * so in separator mode no separator comes before the first entry.
	 */
	private boolean firstPage = true;

	private String separator;

	private String cssclass;

	/**
	 * Class for the " ... " gap items.
	 */
	private String cssclassdots;

	/**
	 * Width of the page window; 0 lists every page.
	 */
	private int numberofpages;

	private String htmlCssclass;

	private String cssclassactive;

	private String htmlCssclassActive;

	private String htmlCssclassDots;

	/**
	 * When set, the current page inside an li is wrapped in <a href='#'>.
	 */
	private boolean useactivehref = false;

	/**
	 * Selects li items instead of separator-joined anchors.
	 */
	private boolean useli;

	@Override
    public int doAfterBody() throws JspException {
		int startPage;
		int endPage;
		try {
			StringBuffer s = new StringBuffer();

			// Same window rule as the template variant: a half-width of (n-1)/2 around the current
			// page, clamped to 1..total and then stretched away from the clamped edge. Example: n
			// 5, current 9, total 10 gives 6..10.
			if (getNumberofpages() == 0) {
				startPage = 1;
				endPage = theList.getTotNumberOfPages();
			} else {
				int pageLeftRight = (getNumberofpages() - 1) / 2;
				startPage = theList.getPageNumber() - pageLeftRight;
				if (startPage <= 0) {
					startPage = 1;
				}

				endPage = theList.getPageNumber() + pageLeftRight;
				if (endPage > theList.getTotNumberOfPages()) {
					endPage = theList.getTotNumberOfPages();
				}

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

			// The page number replaces the first "#" if present, else it goes just before the last
			// ")". For example, "page-#.htm" becomes "page-3.htm" for page 3. The link must be set and contain one of these, or substring fails and a
			// JspException follows.
			int idx = getLinkNoZero().indexOf("#");
			// Fallback for script-style links. For "go()", idx is 3 and buildPageLink keeps the
			// ")", so page 7 yields "go(7)".
			if (idx < 0) {
				idx = getLinkNoZero().lastIndexOf(")");
			}

			// Page 1 lies outside the window, so it is emitted as a link followed by a gap marker.
			if (startPage > 1) {
				s.append(buildPageLink(1, idx, true));

				// The gap marker is an li holding a span, whatever useli is set to; its class
				// attribute is empty when cssclassdots is unset.
				if (getCssclassdots().isEmpty()) {
					s.append("<li");
					s.append(getHtmlCssclassDots());
					s.append(">");
					s.append("<span>");
					s.append(" ... ");
					s.append("</span>");
					s.append("</li>");
				} else {
					s.append("<li");
					s.append(getHtmlCssclassDots());
					s.append(">");
					s.append("<span>");
					s.append(" ... ");
					s.append("</span>");
					s.append("</li>");
				}
			}

			// Only the current page is built without a link.
			for (int pageNumber = startPage; pageNumber <= endPage; pageNumber++) {
				if (pageNumber == theList.getPageNumber()) {
					s.append(buildPageLink(pageNumber, idx, false));
				} else {
					s.append(buildPageLink(pageNumber, idx, true));
				}
			}

			// The window ends before the last page, so a gap marker and then the last page as a
			// link are appended.
			if (endPage < theList.getTotNumberOfPages()) {
				if (getCssclassdots().isEmpty()) {
					s.append("<li");
					s.append(getHtmlCssclassDots());
					s.append(">");
					s.append("<span>");
					s.append(" ... ");
					s.append("</span>");
					s.append("</li>");
				} else {
					s.append("<li");
					s.append(getHtmlCssclassDots());
					s.append(">");
					s.append("<span>");
					s.append(" ... ");
					s.append("</span>");
					s.append("</li>");
				}
				s.append(buildPageLink(theList.getTotNumberOfPages(), idx, true));
			}

			// Everything is printed once to the enclosing writer; SKIP_BODY ends body evaluation.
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
		// not run.
		theList = (Vectumerator) pageContext.getAttribute(getVectumerator(),
				PageContext.REQUEST_SCOPE);
		// Re-armed on each use so that the first separator-mode entry has no leading separator.
		firstPage = true;

		if (theList != null) {
			theList.moveFirst();
			return EVAL_BODY_BUFFERED;
		} else {
			return SKIP_BODY;
		}
	}

	public String getCssclass() {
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

	/**
	 * Builds one entry for pageNumber. idx is the insertion point found in doAfterBody, and
	 * useLink is false only for the current page. In li mode the class goes on the li. In
	 * separator mode getSeparator is called before every entry and the class goes on the anchor.
	 */
	private String buildPageLink(int pageNumber, int idx, boolean useLink) {
		StringBuffer s = new StringBuffer();
		boolean useActiveHref = isUseactivehref();

		if (isUseli()) {
			if (useLink) {
				s.append("<li");
				s.append(getHtmlCssclass());
				s.append(">");

				s.append("<a href=\"");
				// The output is the text before idx, then the number, then the rest; a "#" at idx
				// is dropped and a ")" is kept. Example: "p.jsp?n=#&x=1" with page 4 gives
				// "p.jsp?n=4&x=1".
				s.append(getLinkNoZero().substring(0, idx));
				s.append(pageNumber);
				s.append(getLinkNoZero().substring(getLinkNoZero().charAt(idx) == '#' ? idx + 1 : idx, getLinkNoZero().length()));
				s.append("\"");
				s.append(">");
				s.append(pageNumber);
				s.append("</a>");

				s.append("</li>");
			} else {
				// For the current page, the li carries the active class only when one is set.
				if (getCssclassactive().isEmpty()) {
					s.append("<li>");

					if (useActiveHref) {
						s.append("<a href='#'>");
					}
					s.append(pageNumber);
					if (useActiveHref) {
						s.append("</a>");
					}

					s.append("</li>");
				} else {
					s.append("<li");
					s.append(getHtmlCssclassActive());
					s.append(">");

					if (useActiveHref) {
						s.append("<a href='#'>");
					}
					s.append(pageNumber);
					if (useActiveHref) {
						s.append("</a>");
					}

					s.append("</li>");
				}
			}
		} else {
			if (useLink) {
				// With the separator unset and pages 1..3 with current 2, the output is <a
				// ...>1</a>-2-<a ...>3</a>.
				s.append(getSeparator());

				s.append("<a href=\"");
				s.append(getLinkNoZero().substring(0, idx));
				s.append(pageNumber);
				s.append(getLinkNoZero().substring(getLinkNoZero().charAt(idx) == '#' ? idx + 1 : idx, getLinkNoZero().length()));
				s.append("\"");
				s.append(getHtmlCssclass());
				s.append(">");
				s.append(pageNumber);
				s.append("</a>");
			} else {
				s.append(getSeparator());
				if (getCssclassactive().isEmpty()) {
					s.append(pageNumber);
				} else {
					// With an active class, the number is wrapped in a span carrying it; otherwise
					// it is plain text.
					s.append("<span " + getHtmlCssclassActive() + ">");
					s.append(pageNumber);
					s.append("</span>");
				}
			}
		}
		return s.toString();
	}

	private String getHtmlCssclass() {
		// Built lazily and cached until setCssclass clears it: ' class="x"' for a non-empty class,
		// otherwise an empty string.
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
		return cssclassactive == null ? "" : cssclassactive.trim();
	}

	/**
	 * @param cssclassactive
	 *            la cssclassactive da impostare
	 */
	public void setCssclassactive(String cssclassactive) {
		this.cssclassactive = cssclassactive;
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
		// Drops the cached dots attribute so it is rebuilt from the new value.
		htmlCssclassDots = null;
	}

	/**
	 * @return the useli
	 */
	public boolean isUseli() {
		return useli;
	}

	/**
	 * @param useli
	 *            the useli to set
	 */
	public void setUseli(boolean useli) {
		this.useli = useli;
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

	private String getLinkNoZero() {
		// replaceAll reads "-0" as a regex that matches only that literal text, so "item-05-#"
		// becomes "item-5-#". The link is fetched afresh on every call, so an unset link throws
		// each time.
		return getLink().replaceAll("-0", "-");
	}
}
