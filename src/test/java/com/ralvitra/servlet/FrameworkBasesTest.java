/*
 * Drives the test subclasses in TestServlets through HTTP to check the base classes they extend: a
 * REST API base behind Basic authentication, a session bookmark, and two deprecated templates that
 * dispatch commands. The subclasses answer with plain text naming what they ran, so most
 * assertions compare whole bodies. API credentials go into PARM only for the REST test and are
 * cleared at its end.
 */
package com.ralvitra.servlet;

import static com.ralvitra.servlet.TestServlets.parm;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvitra.WebTestSupport;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Base64;

import org.junit.jupiter.api.Test;

/**
 * The bases an application subclasses, run through the subclasses in TestServlets.
 */
class FrameworkBasesTest {

	/**
	 * Builds a request under /test/api with a Basic header made by base64-encoding
	 * "user:password"; a null json sends no body.
	 */
	private static String api(String method, String path, String user, String json) throws Exception {
		HttpRequest.Builder req = HttpRequest.newBuilder(URI.create(WebTestSupport.base() + "/test/api/" + path))
				.method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json))
				.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(user.getBytes()));
		return HttpClient.newHttpClient().send(req.build(), HttpResponse.BodyHandlers.ofString()).body();
	}

	@Test
	void restApi() throws Exception {
		parm("API_LOCAL_USERNAME", "web9api", 0);
		parm("API_LOCAL_PASSWORD", "segreta", 0);
		// The resource is the first path part and the rest ("12/righe") is passed on. The POST
		// answer shows the item field of the JSON body.
		assertEquals("GET orders 12/righe", api("GET", "orders/12/righe", "web9api:segreta", null));
		assertEquals("POST orders libro", api("POST", "orders", "web9api:segreta", "{\"item\":\"libro\"}"));
		// A resource the subclass does not handle answers with an empty body.
		assertEquals("", api("GET", "clienti/1", "web9api:segreta", null));
		// A wrong password is refused with the base class's error text instead of reaching the
		// subclass.
		assertEquals("ERRORE ApiSvlt!! Fallito test basic Auth!", api("GET", "orders/12", "web9api:altra", null));
		TestServlets.clear("API_LOCAL_USERNAME", "API_LOCAL_PASSWORD");
	}

	@Test
	void sessionBookmark() throws Exception {
		WebTestSupport web = new WebTestSupport();
		String url = "/admin/menu/TestBookmark.abl";
		// empty: back to the calling page, else the bookmark page
		assertTrue(web.get(url + "?cmd=checkBookmark&callingJsp=menu.jsp").body().contains("<h1>Menu</h1>"));
		// Without callingJsp an empty bookmark goes to bookmark.jsp; the final URI path shows
		// where the redirect ended.
		assertEquals("/admin/menu/bookmark.jsp", web.get(url + "?cmd=checkBookmark").uri().getPath());

		// A link item (type L) and then a record item (type R) are added, and each answer gives
		// the new count.
		assertEquals("1 items", web.post(url, "cmd", "addBmItem", "flgTipoBookmark", "L", "link", "/a.html").body());
		assertEquals("2 items", web.post(url, "cmd", "addBmItem", "flgTipoBookmark", "R", "itemId", "1",
				"itemClass", "com.ralvitra.common.Users", "itemDescription", "admin").body());
		assertEquals("2 items", web.get(url + "?cmd=checkBookmark").body());
		// The item id is the hashCode of the type letter, a slash and the link, which is how the
		// link item added above is named.
		web.post(url, "cmd", "deleteBmItem", "bookmarkItemId", String.valueOf("L/a.html".hashCode()), "callingJsp", "menu.jsp");
		assertEquals("1 items", web.get(url + "?cmd=checkBookmark").body());
		// deleteBookmark removes every item at once.
		assertEquals("0 items", web.get(url + "?cmd=deleteBookmark").body());
	}

	@Test
	void deprecatedTemplates() throws Exception {
		WebTestSupport web = new WebTestSupport();
		// secure: the logon page first
		assertTrue(web.get("/admin/menu/TestInsert.abl?cmd=ni").body().contains("name=\"pwd\""));
		web = new WebTestSupport();
		web.logon("admin", "admin");
		assertEquals("nuovoInserimento", web.get("/admin/menu/TestInsert.abl?cmd=ni").body());
		assertEquals("accessiSql", web.get("/admin/menu/TestInsert.abl?cmd=asq").body());
		assertEquals("chiamaJsp", web.get("/admin/menu/TestInsert.abl?cmd=altro").body());
		assertEquals("mostraCriteriRicerca", web.get("/admin/menu/TestInsertSearch.abl?cmd=cr").body());
		assertEquals("search", web.get("/admin/menu/TestInsertSearch.abl?cmd=search").body());
		// A multipart upload with no cmd field is dispatched to accessiSql.
		assertEquals("accessiSql", TestServlets.upload(TestServlets.logon("admin", "admin"), "/admin/menu/TestInsertSearch.abl",
				"nomeFile", "a.txt", new byte[1]).body());
	}
}
