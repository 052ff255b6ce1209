package com.ralvitra.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The selected key of a search window (ReturnItem, and its older copy), with the next field of its
 * own list while another window's list is in use.
 */
class ReturnItemTest {
	@Test
	void eachItemKeepsItsNextField() {
		ReturnItem ri = new ReturnItem("codice,descrizione,NSF,quantita");
		ri.addRiValues("A1");
		ri.addRiValues("Vite");
		new ReturnItem("id_users");
		assertEquals("'A1','codice','Vite','descrizione','quantita'", ri.getSelectedKey());

		ReturnItemOld old = new ReturnItemOld("codice,NSF,quantita");
		old.addRiValues("A1");
		new ReturnItemOld("id_users");
		assertEquals("'A1','codice','quantita'", old.getSelectedKey());
	}
}
