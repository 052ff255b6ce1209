/*
 * Posts a small HTML table to ToolLte.abl with convertiTabListe and checks the HTML-escaped
 * result. Each data cell gains a data-title taken from its column header, and header cells keep
 * their text.
 */
package com.ralvitra.servlet;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvitra.WebTestSupport;

import org.junit.jupiter.api.Test;

class ToolLteSvltTest {

	@Test
	void convertsThePastedTable() throws Exception {
		String table = "<table>\n<tr>\n<th></th><th>Nome</th>\n</tr>\n<tr>\n<td>1</td><td>Mario</td>\n</tr>\n</table>";
		String page = new WebTestSupport().post("/admin/config/ToolLte.abl", "cmd", "convertiTabListe", "source", table).body();
		assertTrue(page.contains("&lt;td data-title=\" Nome\"&gt;Mario&lt;/td&gt;"), page);
		assertTrue(page.contains("&lt;th&gt;Nome&lt;/th&gt;"), page);
	}
}
