/*
 * Keeps a Bookmark in the HTTP session under "bookmark" and edits it by command. processRequest
 * clears the JSP page and dispatches addBmItem, deleteBmItem, deleteBookmark and checkBookmark;
 * anything else goes to otherCommands, which only redirects. Each edit reads the session Bookmark,
 * or a new empty one if none is stored, changes it and writes it back. It then calls an abstract
 * after-hook that a subclass implements. chiamaJsp redirects to the callingJsp parameter or, when
 * that is empty, to bookmark.jsp.
 */
package com.ralvitra.servlet;

import com.ralvitra.bookmark.Bookmark;
import com.ralvitra.bookmark.BookmarkItem;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public abstract class AcBookmarkSvlt extends LogonSvlt {

	/**
	 * Aggiunge un BookMarkItem al BookMark (attualmente in sessione)
	 * 
	 * @param req
	 * @param res
	 */
	protected void addItem(HttpServletRequest req, HttpServletResponse res) {
		try {
			Bookmark bookmark = getBookmark(req);
			BookmarkItem bi;
			// "L" builds a link item from the link parameter; any other value builds one from id,
			// class name, description and application, and an unknown class name lands in the
			// catch.
			if (getFlgTipoBookmark(req).equals("L"))
				bi = new BookmarkItem(getLink(req));
			else
				bi = new BookmarkItem(getItemId(req), Class.forName(getItemClass(req)),
						getItemDescription(req), getApFull(req));
			// The message from addBookmarkItem is shown, and the bookmark is written back because
			// getBookmark may have returned a new one not yet in the session.
			forceMessage(req, bookmark.addBookmarkItem(bi));

			// Aggiorna sessione
			setBookmark(req, bookmark);
			afterAddItem(req, res);

		} catch (Exception e) {
			handleDebug(e);
			// On any failure the user is sent back through chiamaJsp and afterAddItem is not
			// called.
			forceMessage(req, "Impossibile aggiungere l'elemento al bookmark!");
			chiamaJsp(req, res);
		}
	}

	abstract protected void afterAddItem(HttpServletRequest req, HttpServletResponse res);

	abstract protected void afterCheckBookmark(HttpServletRequest req, HttpServletResponse res);

	abstract protected void afterDeleteBookmark(HttpServletRequest req, HttpServletResponse res);

	abstract protected void afterDeleteItem(HttpServletRequest req, HttpServletResponse res);

	/**
	 * Visualizza il contenuto del Bookmark
	 * 
	 * @param req
	 * @param res
	 */
	protected void checkBookmark(HttpServletRequest req, HttpServletResponse res) {
		try {
			Bookmark bookmark = getBookmark(req);
			// getBookmark does not return null, so a session without a bookmark is treated as an
			// empty one.
			if (bookmark.getNumberOfItems() == 0) {
				String msg = " Il carrello \u00e8 vuoto!";
				handleDebug(msg);
				sendMessage(req, msg);
				chiamaJsp(req, res);

			} else {
				// Items are exposed to the subclass hook as request attribute "items".
				req.setAttribute("items", bookmark.getItems());
				afterCheckBookmark(req, res);
			}
		} catch (Exception e) {
			// Failures only go to handleDebug; no page is chosen here.
			handleDebug(e);
		}
	}

	protected void chiamaJsp(HttpServletRequest req, HttpServletResponse res) {
		try {
			if (!getCallingJsp(req).isEmpty())
				setJspPageRelative(getCallingJsp(req), req);
			else
				setJspPageRelative("bookmark.jsp", req);
			// This is a redirect, not a forward: the browser makes a new request to the context
			// path plus the chosen page.
			res.sendRedirect(req.getContextPath() + getJspPage(req));
		} catch (Exception e) {
			handleDebug(e);
		}
	}

	/**
	 * Elimina tutti i BookmarkItem (attualmente in sessione)
	 */
	protected void deleteBookmark(HttpServletRequest req, HttpServletResponse res) {
		try {
			// After removal the next getBookmark call returns a fresh empty Bookmark.
			removeBookmark(req);
			forceMessage(req, "Bookmark svuotato");
			afterDeleteBookmark(req, res);
		} catch (Exception e) {
			handleDebug(e);
		}
	}

	/**
	 * aggiorna il Bookmark (attualmente in sessione) con rimozione del bookmarkItem selezionato dall'utente e presente
	 * come parametro nella request
	 */
	protected void deleteItem(HttpServletRequest req, HttpServletResponse res) {
		try {
			Bookmark bookmark = getBookmark(req);
			if (bookmark != null) {
				// getBookmarkItemId yields null for an empty parameter; whatever
				// removeBookmarkItem returns is shown as the message.
				sendMessage(req, bookmark.removeBookmarkItem(getBookmarkItemId(req)));
				setBookmark(req, bookmark);
				// When the last item is removed, an empty-bookmark notice is appended to the
				// removal message.
				if (bookmark.getNumberOfItems() == 0) {
					String msg = " Il bookmark \u00e8 vuoto!";
					handleDebug(msg);
					appendMessage(req, msg);
				}
				afterDeleteItem(req, res);
			} else {
				String msg = "Impossibile rimuovere un bookmark nullo!!";
				handleDebug(msg);
				forceMessage(req, msg);
			}
			// The redirect follows the hook in both branches.
			chiamaJsp(req, res);

		} catch (Exception e) {
			handleDebug(e);
			forceMessage(req, "Impossibile rimuovere l'elemento dal bookmark!");
			chiamaJsp(req, res);
		}
	}

	/**
	 * recupera,se esiste uno,uno dei Bookmark dalla sessione altrimenti ritorna un nuovo Bookmark vuoto (che puo'
	 * contenere da 0 a n BookmarkItem)
	 * 
	 * @param req
	 * @return
	 */
	protected Bookmark getBookmark(HttpServletRequest req) {
		// getSession(true) creates a session if none exists; a new Bookmark returned here is not
		// stored until setBookmark is called.
		HttpSession session = req.getSession(true);
		if (session.getAttribute("bookmark") != null) {
			return (Bookmark) session.getAttribute("bookmark");
		} else
			return new Bookmark();
	}

	/**
	 * An empty parameter gives null and "12" gives 12; non-numeric text throws
	 * NumberFormatException from the Long constructor.
	 */
	protected Long getBookmarkItemId(HttpServletRequest req) {
		if (getRequestParameter(req, "bookmarkItemId").isEmpty())
			return null;
		else
			return new Long(getRequestParameter(req, "bookmarkItemId"));
	}

	protected String getCallingJsp(HttpServletRequest req) {
		return getRequestParameter(req, "callingJsp");
	}

	protected String getFlgTipoBookmark(HttpServletRequest req) {
		return getRequestParameter(req, "flgTipoBookmark");
	}

	protected String getItemClass(HttpServletRequest req) {
		return getRequestParameter(req, "itemClass");
	}

	protected String getItemDescription(HttpServletRequest req) {
		return getRequestParameter(req, "itemDescription");
	}

	protected String getItemId(HttpServletRequest req) {
		return getRequestParameter(req, "itemId");
	}

	protected String getLink(HttpServletRequest req) {
		return getRequestParameter(req, "link");
	}

	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		chiamaJsp(req, res);
	}

	protected void removeBookmark(HttpServletRequest req) {
		req.getSession(true).removeAttribute("bookmark");
	}

	protected void processRequest(HttpServletRequest req, HttpServletResponse res) {
		String cmd = getCmd(req);

		// Each request starts with an empty page, which chiamaJsp later fills from callingJsp or
		// bookmark.jsp.
		forceJspPage("", req);

		if (cmd.equals("addBmItem")) {
			addItem(req, res);
		} else

		if (cmd.equals("deleteBmItem")) {
			deleteItem(req, res);
		} else

		if (cmd.equals("deleteBookmark")) {
			deleteBookmark(req, res);
		} else

		if (cmd.equals("checkBookmark")) {
			checkBookmark(req, res);
		} else
			otherCommands(req, res);

	}

	/**
	 * Writes under the same "bookmark" key that getBookmark reads and removeBookmark clears.
	 */
	protected void setBookmark(HttpServletRequest req, Bookmark bookmark) {
		req.getSession(true).setAttribute("bookmark", bookmark);
	}

}
