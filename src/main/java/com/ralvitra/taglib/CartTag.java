/*
 * Iterates over the cart stored in the session, exposing each item to the buffered body as
 * "rowBean" and its database item as "rowBeanItem". doStartTag loads the list and handles the
 * first item, and doAfterBody repeats this for each following item. Both append each item id to
 * id_itemsVector. After the last item the trailing comma is removed and the string is published as
 * a page attribute.
 */
package com.ralvitra.taglib;

import com.ralvitra.cart.Cart;
import com.ralvitra.cart.CartItem;
import com.ralvitra.util.Vectumerator;

import java.io.IOException;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;

/**
 * @name CartTag
 * @desc Itera sugli elementi del carrello in sessione e raccoglie gli id degli item
 */

@SuppressWarnings({ "rawtypes" })
public class CartTag extends AbstractDbTag {

	private static final long serialVersionUID = 1L;

	private String rowbeanitemclass;

	private Vectumerator theList;

	private CartItem cartItemObj;

	private String id_itemsVector;

	@Override
	public int doAfterBody() throws JspException {

		try {

			// ITERAZIONE VARIABILE
			if (theList.hasMoreElements()) {
				cartItemObj = (CartItem) theList.nextElement();

				pageContext.setAttribute("rowBean", cartItemObj);
				pageContext.setAttribute("rowBeanItem", cartItemObj.getDbItem());
				// Ids that are not strings and have no tag are appended bare; otherwise the tag
				// and id are joined and quoted. For example, ids 3 and 7 give "3,7", while tag "A"
				// with id 5 gives "'A5'".
				if (!(cartItemObj.getItemId() instanceof String)
						&& cartItemObj.getCartItemTag().equals("")) {
					id_itemsVector += cartItemObj.getItemId() + ",";
				} else {
					id_itemsVector += "'" + cartItemObj.getCartItemTag() + cartItemObj.getItemId()
							+ "'" + ",";
				}

				return (EVAL_BODY_BUFFERED);
			} else {
				bodyContent.writeOut(bodyContent.getEnclosingWriter());
				// Drops the comma left by the last append. The first item was already appended in
				// doStartTag, so the string is never empty here.
				id_itemsVector = id_itemsVector.substring(0, id_itemsVector.length() - 1);

				pageContext.setAttribute("id_itemsVector", id_itemsVector);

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
			theList = new Vectumerator(getCart().getItems());
		} catch (Exception e) {
			theList = new Vectumerator();
		}

		// An empty cart skips the body, so doAfterBody does not run and no id_itemsVector
		// attribute is set.
		if (theList == null || !theList.hasMoreElements())
			return SKIP_BODY;

		id_itemsVector = "";
		theList.moveFirst();

		// SE E' UN ELENCO INTERROGABILE
		// ITERAZIONE VARIABILE
		if (theList.hasMoreElements()) {
			cartItemObj = (CartItem) theList.nextElement();

			pageContext.setAttribute("rowBean", cartItemObj);
			pageContext.setAttribute("rowBeanItem", cartItemObj.getDbItem());
			if (!(cartItemObj.getItemId() instanceof String)
					&& cartItemObj.getCartItemTag().equals("")) {
				id_itemsVector += cartItemObj.getItemId() + ",";
			} else {
				id_itemsVector += "'" + cartItemObj.getCartItemTag() + cartItemObj.getItemId()
						+ "'" + ",";
			}
		}

		return EVAL_BODY_BUFFERED;

	}

	/**
	 * @return Cart
	 */
	private Cart getCart() {

		HttpSession session = pageContext.getSession();

		if (session.getAttribute("cart") != null) {
			Cart cart = (Cart) session.getAttribute("cart");
			// Attaches the current connection parameters to the session cart before its items are
			// read.
			cart.setApplParmFull(getApFull());
			return cart;
		} else {
			return new Cart(getApFull());
		}
	}

	public String getRowbeanitemclass() {
		return rowbeanitemclass;
	}

	public void setRowbeanitemclass(String rowbeanclass) {
		this.rowbeanitemclass = rowbeanclass;
	}

}
