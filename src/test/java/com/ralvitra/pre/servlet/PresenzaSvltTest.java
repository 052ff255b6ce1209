/*
 * Drives the Presenza servlet over HTTP with WebTestSupport. An anonymous request gets the logon
 * page and records nothing. A logged-on admin clocks in and out, adding two PRESENZA rows for
 * today. The view then lists both movements, and reloading the latest row shows an entry. count()
 * counts user 1's rows for today, and comparing against the starting value keeps reruns valid.
 */
package com.ralvitra.pre.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvitra.DbTestSupport;
import com.ralvitra.WebTestSupport;

import org.junit.jupiter.api.Test;

class PresenzaSvltTest {
	private static final String URL = "/admin/menu/Presenza.abl";

	private static long count() throws Exception {
		return DbTestSupport.count(DbTestSupport.DB, "select count(*) from PRESENZA where id_users=1 and dataPresenza=CURRENT_DATE");
	}

	@Test
	void clockInAndOut() throws Exception {
		WebTestSupport.base();
		long before = count();
		// nobody logged on: the logon page, nothing recorded
		assertTrue(new WebTestSupport().get(URL + "?cmd=in").body().contains("name=\"pwd\""));
		assertEquals(before, count());

		WebTestSupport web = new WebTestSupport();
		web.logon("admin", "admin");
		String in = web.get(URL + "?cmd=in").body();
		assertTrue(in.contains("<h1>Menu</h1>") && in.contains("Salvataggio eseguito"), in);
		assertTrue(web.get(URL + "?cmd=out").body().contains("Salvataggio eseguito"));
		assertEquals(before + 2, count());

		String view = web.get(URL + "?cmd=view").body();
		assertTrue(view.contains("<td>Entrata</td>") && view.contains("<td>Uscita</td>"), view);

		// re-read the last one: after an exit the valid movement is an entry
		long id = DbTestSupport.count(DbTestSupport.DB, "select max(id_presenza) from PRESENZA");
		// act=refresh reloads the row by id_presenza.
		String page = web.get(URL + "?cmd=md&act=refresh&id_presenza=" + id).body();
		assertTrue(page.contains("N. " + id + " - Entrata"), page);
	}
}
