/*
 * Checks two cart behaviours against the test database. Cart.initCartParms inserts the PARM rows
 * it needs when they are absent, and keeps the text and the single row of a code that is already
 * there. A CartItem survives a Java serialization round trip with its article id and quantity.
 */
package com.ralvitra.cart;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralvitra.DbTestSupport;
import com.ralvitra.common.Parm;
import com.ralvitra.db.ApplParmFull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

/**
 * The cart's PARM rows: created when missing, an administrator's text kept; a cart line saved with
 * the session.
 */
class CartTest {
	@Test
	void initCartParmsCreatesMissingAndKeepsText() throws Exception {
		ApplParmFull ap = DbTestSupport.ap();
		// Removes all three codes first, so whatever earlier runs left behind cannot decide which
		// rows count as missing.
		DbTestSupport.exec("delete from PARM where codice in (?,?,?)", Cart.P_USERMSG, Cart.P_LOSTPWDMSG, Cart.P_MLISTMSG);
		// Seeds one code with custom text, so that initCartParms meets one existing row and at
		// least one missing row.
		DbTestSupport.exec("insert into PARM (codice, testo, tipoParm) values (?, 'mie/pwd.html', 'CART')", Cart.P_LOSTPWDMSG);

		Cart.initCartParms(ap);

		Parm p = new Parm(ap);
		p.findByCodice(Cart.P_USERMSG);
		assertEquals("mailMessage/userMsg.html", p.getTesto());
		p.findByCodice(Cart.P_LOSTPWDMSG);
		assertEquals("mie/pwd.html", p.getTesto());
		// A count of exactly one proves that init did not add a second row beside the kept one.
		assertEquals(1, DbTestSupport.count(DbTestSupport.DB, "select count(*) from PARM where codice='" + Cart.P_LOSTPWDMSG + "'"));
	}

	@Test
	void cartItemIsSavedWithTheSession() throws Exception {
		CartItemId id = new CartItemId();
		id.setId_articolo(42);
		CartItem item = new CartItem(new AcCartObject(CartItem.class, id, 2), DbTestSupport.ap(), 2);
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		// Writing and reading through Java serialization is the path a session attribute takes
		// when it is saved; a non-serializable field anywhere in the item would make writeObject
		// throw NotSerializableException.
		try (ObjectOutputStream out = new ObjectOutputStream(saved)) {
			out.writeObject(item);
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(saved.toByteArray()))) {
			CartItem back = (CartItem) in.readObject();
			assertEquals(42, ((CartItemId) back.getItemId()).getId_articolo());
			assertEquals(2, back.getQuantity());
		}
	}
}
