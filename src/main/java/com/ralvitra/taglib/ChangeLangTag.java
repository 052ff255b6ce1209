/*
 * Writes the tag body with each "#" replaced by a link to the current page in the target language,
 * or writes nothing when the link stays hidden. doStartTag buffers the body, and doAfterBody
 * builds the link from the requested servlet path. It uses the LANG_AVAILABLE parameter to
 * recognise a language suffix already present in the page name.
 */
package com.ralvitra.taglib;

import java.io.IOException;
import java.util.Arrays;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * @name ChangeLangTag
 * @desc Cambia la lingua
 */

public class ChangeLangTag extends AbstractDbTag {

	private static final long serialVersionUID = 8566578629191797992L;

	private String targetlang;

	private boolean hide = false;

	private String links;

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.BodyTagSupport#doAfterBody()
	 */
	@Override
	public int doAfterBody() throws JspException {

		try {
			boolean debug = false;

			String theContent = getBodyContent().getString().trim();
			boolean l_hide = isHide();

			if (debug)
				System.out.print("target: " + getTargetlang() + " lang: " + getLang() + " ");

			// The hide attribute is overridden, and the link shown, whenever the current language
			// differs from the target, unless no language is set and the target is the default.
			// Example: current "" and target "it" with default "it" keeps hide; current "it" with
			// target "en" shows the link.
			if ((!getLang().isEmpty() || !getTargetlang().equals(getDafaultLang()))
					&& !getLang().equals(getTargetlang())) {
				l_hide = false;
			}

			if (debug)
				System.out.println(l_hide);

			if (!l_hide) {

				String link = "#";

				// A path stored in the request as "_originalServletPath" takes precedence over the
				// servlet path of this request.
				String chiamata = (String) getReq().getAttribute("_originalServletPath");
				if (chiamata == null || chiamata.isEmpty())
					chiamata = getReq().getServletPath();

				if (chiamata.startsWith("/"))
					chiamata = chiamata.substring(1);

				String ext = "";
				String page = "";

				// Splits off the extension at the last dot. A dot at position 0 leaves the whole
				// name in page with no extension.
				if (chiamata.lastIndexOf(".") > 0) {
					ext = chiamata.substring(chiamata.lastIndexOf('.'), chiamata.length());
					page = chiamata.substring(0, chiamata.lastIndexOf('.'));
				} else {
					page = chiamata;
				}

				// Per le pagine JSP e ABL devo tornare alla default page
				if (ext.equals(".jsp") || ext.equals(".abl")) {
					link = "index-" + targetlang + ".html";
				} else {

					// Se è separato da '-'
					if (chiamata.lastIndexOf('-') > 0) {

						// Torno alla default di ogni lingua
						if (page.endsWith("-")) {
							link = page + targetlang + ext;
						} else {
							// Example: page "news-en" with target "de" becomes "news-de.html" when
							// "en" is listed in LANG_AVAILABLE, otherwise "news-en-de.html". A
							// page ending in "-" just gets the target appended.
							String possibleLang = page.substring(page.lastIndexOf('-') + 1,
									page.length());

							if (Arrays.asList(getApFull().getParm("LANG_AVAILABLE")
									.getTesto().split("\\W+")).contains(possibleLang))
								link = page.substring(0, page.lastIndexOf('-')) + "-" + targetlang
										+ ext;
							else
								link = page + "-" + targetlang + ext;
						}
					} else {
						link = page + "-" + targetlang + ext;
					} // - si o no
				} // ext not JSP or ABL

				theContent = theContent.replace("#", link);
				bodyContent.getEnclosingWriter().print(theContent);
			}

			return SKIP_BODY;

		} catch (IllegalArgumentException e) {
			return SKIP_BODY;
		} catch (IOException ioexception) {
			throw new JspTagException(ioexception.toString());

		}
	}

	/**
	 * @return
	 * @see javax.servlet.jsp.tagext.BodyTagSupport#doStartTag()
	 */
	@Override
	public int doStartTag() {
		return EVAL_BODY_BUFFERED;
	}

	/**
	 * @return the targetlang
	 */
	public String getTargetlang() {
		return targetlang.trim();
	}

	/**
	 * @param targetlang the targetlang to set
	 */
	public void setTargetlang(String targetlang) {
		this.targetlang = targetlang;
	}

	/**
	 * @return the hide
	 */
	public boolean isHide() {
		return hide;
	}

	/**
	 * @param hide the hide to set
	 */
	public void setHide(boolean hide) {
		this.hide = hide;
	}

	public String getLinks() {
		return links;
	}

	public void setLinks(String links) {
		this.links = links;
	}

}
