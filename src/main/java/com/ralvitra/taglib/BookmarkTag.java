package com.ralvitra.taglib;

import com.ralvitra.bookmark.Bookmark;
import com.ralvitra.bookmark.BookmarkItem;
import com.ralvitra.util.Vectumerator;

import java.io.IOException;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;

/**
 * @name BookmarkTag
 * @desc Itera sugli elementi del bookmark in sessione
 */

@SuppressWarnings({ "rawtypes" })
public class BookmarkTag extends AbstractDbTag {

	private static final long serialVersionUID = 1L;

	private String rowbeanname;

	private Vectumerator theList;

	/**
	 * Invoked after the doInitBody() method and after the body evaluation has been performed. If
	 * the return value is EVAL_BODY_BUFFERED, the body is evaluated and doAfterBody() is
	 * invoked again, until the value returned is SKIP_BODY.
	 * 
	 * @return
	 * @throws JspException
	 */
	@Override
	public int doAfterBody() throws JspException {

		try {
			BookmarkItem obj = null;

			// ITERAZIONE VARIABILE
			if (theList.hasMoreElements()) {
				// Exposes the next item under the row bean name and evaluates the body again.
				obj = (BookmarkItem) theList.nextElement();

				pageContext.setAttribute(getRowbeanname(), obj);

				return (EVAL_BODY_BUFFERED);
			} else {
				// Flushes the output accumulated across all iterations.
				bodyContent.writeOut(bodyContent.getEnclosingWriter());

				return (SKIP_BODY);
			}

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

		try {
			theList = getBookmark().getItems();
		} catch (Exception e) {
			theList = new Vectumerator();
		}

		if (theList == null)
			return SKIP_BODY;

		// Rewinds, so iteration starts at the first item even if the enumerator was advanced
		// earlier.
		theList.moveFirst();

		BookmarkItem obj = null;

		// SE E' UN ELENCO INTERROGABILE
		// ITERAZIONE VARIABILE
		if (theList.hasMoreElements()) {
			obj = (BookmarkItem) theList.nextElement();

			pageContext.setAttribute(getRowbeanname(), obj);

			return (EVAL_BODY_BUFFERED);
		} else {
			return SKIP_BODY;
		}
	}

	/**
	 * @return Bookmark
	 */
	protected Bookmark getBookmark() {

		HttpSession session = pageContext.getSession();

		if (session.getAttribute("bookmark") != null) {
			return (Bookmark) session.getAttribute("bookmark");
		} else {
			// A new Bookmark is not stored in the session, so it stays empty for this request.
			return new Bookmark();
		}
	}

	public String getRowbeanname() {
		// The default "rowBean" must match the default in BookmarkTagExtraInfo.
		return rowbeanname == null ? "rowBean" : rowbeanname;
	}

	public void setRowbeanname(String s) {
		rowbeanname = s;
	}
}
