/*
 * Sets the friendly-URL PARM rows and checks the three outcomes of an .html request. A URL
 * matching a rule is dispatched to the rule's servlet and command. A URL with no rule falls back
 * to the JSP of the same name. Anything else gets the 404 page.
 */
package com.ralvitra.servlet;

import static com.ralvitra.servlet.TestServlets.parm;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvitra.WebTestSupport;

import java.io.File;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class RewriteUrlSvltTest {

	@Test
	void friendlyUrls() throws Exception {
		parm("DOCBASE", new File("src/main/webapp").getAbsolutePath() + "/", 0);
		parm("REWRITE_URL_LANG", "it,en", 0);
		parm("REWRITE_URL_RULES", "LTE,/admin/config/ToolLte.abl,convertiTabListe,lte,x@source", 0);
		// Rewriting is switched on through the numero column, set after the language and rule rows
		// it uses.
		parm("REWRITE_URL_ENABLE", "", 1);
		WebTestSupport web = new WebTestSupport();

		// a rule: the servlet, its command and the parameter from the URL
		HttpResponse<String> res = web.get("/tabelle_LTE-ciao-en.html");
		assertEquals(200, res.statusCode());
		assertTrue(res.body().contains(">ciao</textarea>") && !res.body().contains("readonly></textarea>"), res.body());

		// no rule: the JSP of the same name
		res = web.get("/admin/menu/menu.html");
		assertTrue(res.body().contains("<h1>Menu</h1>"), res.body());

		// neither
		res = web.get("/pagina_NONE-1.html");
		assertEquals(404, res.statusCode());
		assertTrue(res.body().contains("Pagina non trovata"), res.body());
		TestServlets.clear("DOCBASE", "REWRITE_URL_LANG", "REWRITE_URL_RULES", "REWRITE_URL_ENABLE");
	}
}
