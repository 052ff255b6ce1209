/*
 * Keeps the session cart as a list of CartItem objects and passes the cart's ApplParmFull down to
 * every item, so the items share one application context. The static initCartParms method creates
 * or completes three PARM rows of type CART, one for each mail template, and saves each row.
 */
package com.ralvitra.cart;

import com.ralvitra.common.Parm;
import com.ralvitra.db.ApplParmFull;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Carrello tenuto in sessione ("cart"): elenco di CartItem.
 */
public class Cart implements Serializable {
	private static final long serialVersionUID = 1L;

	/*
	 * Codici PARM dei modelli mail (percorsi relativi a docbase)
	 */
	public static final String P_USERMSG = "USERMSG";
	public static final String P_LOSTPWDMSG = "LOSTPWDMSG";
	public static final String P_MLISTMSG = "MLISTMSG";

	/**
	 * Shared with every item: setApplParmFull copies it into each CartItem currently in the list.
	 */
	private ApplParmFull applParmFull;
	private Vector<CartItem> items = new Vector<CartItem>();

	public Cart(ApplParmFull newApplParmFull) {
		super();
		setApplParmFull(newApplParmFull);
	}

	public ApplParmFull getApplParmFull() {
		return applParmFull;
	}

	/*
	 * Il carrello sopravvive alla request: aggiorno anche gli item
	 */
	public void setApplParmFull(ApplParmFull newApplParmFull) {
		// The cart lives beyond a single request, so a new request context must reach items added
		// earlier as well. In the constructor the list is still empty, so the loop does nothing
		// there.
		this.applParmFull = newApplParmFull;
		for (CartItem item : items) {
			item.setApplParmFull(newApplParmFull);
		}
	}

	/**
	 * The enumeration runs over the live vector, not over a copy.
	 */
	public Enumeration<CartItem> getItems() {
		return items.elements();
	}

	/*
	 * Crea i PARM del carrello se mancanti
	 */
	public static void initCartParms(ApplParmFull ap) {
		String l_tipoParm = "CART";
		// The same bean is reused for all three codes; each findByCodice reloads it before its
		// fields are overwritten.
		Parm bean = new Parm(ap);

		bean.findByCodice(P_USERMSG);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_USERMSG);
		bean.setDescrizione(P_USERMSG);
		bean.setFlgTipo(Parm.TIPO_TEXT);
		// A path already stored is kept, so only an empty text gets the default template path;
		// description, type and note are rewritten on every call.
		if (bean.getTesto().isEmpty()) {
			bean.setTesto("mailMessage/userMsg.html");
		}
		bean.setNota("Modello mail dati utente, relativo a docbase. Viene aggiunto _lingua prima dell'estensione; con codice di controllo anche CC.");
		bean.save();

		bean.findByCodice(P_LOSTPWDMSG);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_LOSTPWDMSG);
		bean.setDescrizione(P_LOSTPWDMSG);
		bean.setFlgTipo(Parm.TIPO_TEXT);
		if (bean.getTesto().isEmpty()) {
			bean.setTesto("mailMessage/lostPwdMsg.html");
		}
		bean.setNota("Modello mail password dimenticata, relativo a docbase. Viene aggiunto _lingua prima dell'estensione.");
		bean.save();

		bean.findByCodice(P_MLISTMSG);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_MLISTMSG);
		bean.setDescrizione(P_MLISTMSG);
		bean.setFlgTipo(Parm.TIPO_TEXT);
		if (bean.getTesto().isEmpty()) {
			bean.setTesto("mailMessage/mlistMsg.html");
		}
		bean.setNota("Modello mail mailing list, relativo a docbase. Viene aggiunto _lingua prima dell'estensione.");
		bean.save();
	}
}
