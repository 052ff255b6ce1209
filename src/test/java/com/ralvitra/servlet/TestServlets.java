/*
 * Registers test-only servlets when the container starts, and gives tests helpers to set PARM
 * rows, create users, log on with a separate cookie-keeping HttpClient and post multipart uploads.
 * parm and clear call ApplParm.resetHashtable after writing, so the application reads the new
 * values at once. The nested servlets override hooks of the framework base classes. Several
 * replace a hook's work with an HTML message naming that hook, so a test can see which step a
 * request reached.
 */
package com.ralvitra.servlet;

import com.ralvitra.DbTestSupport;
import com.ralvitra.WebTestSupport;
import com.ralvitra.api._ApiSvltAdapter;
import com.ralvitra.common.Users;
import com.ralvitra.common.UsersCR;
import com.ralvitra.db.ApplParm;
import com.ralvitra.db.CRAdapter;
import com.ralvitra.db.DBAdapter;

import java.io.ByteArrayOutputStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import javax.servlet.ServletContainerInitializer;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The servlets an application built on these bases would write, registered in the test web
 * application when it starts (META-INF/services under src/test/resources: Tomcat runs the
 * container initializers found on the class path); and the PARM rows the tests write.
 */
public class TestServlets implements ServletContainerInitializer {

	@Override
	public void onStartup(Set<Class<?>> classes, ServletContext ctx) {
		// Servlet instances are handed over already built, each mapped to the path its tests
		// request.
		ctx.addServlet("test.UsersImg", new UsersImgSvlt()).addMapping("/admin/config/TestUsers.abl");
		ctx.addServlet("test.Api", new ApiSvlt()).addMapping("/test/api/*");
		ctx.addServlet("test.Bookmark", new BookmarkSvlt()).addMapping("/admin/menu/TestBookmark.abl");
		ctx.addServlet("test.Insert", new InsertSvlt()).addMapping("/admin/menu/TestInsert.abl");
		ctx.addServlet("test.InsertSearch", new InsertSearchSvlt()).addMapping("/admin/menu/TestInsertSearch.abl");
	}

	/** a PARM row as the admin screen writes it, seen at once by the application */
	public static void parm(String codice, String testo, double numero) throws Exception {
		WebTestSupport.base();
		// Deleting first leaves exactly one row per codice after the insert, whatever an earlier
		// test left. tipoParm TEST marks the rows written by tests.
		DbTestSupport.exec("delete from PARM where codice=?", codice);
		DbTestSupport.exec("insert into PARM (codice, testo, numero, tipoParm) values (?, ?, ?, 'TEST')", codice, testo, numero);
		// Without this reset the application would keep serving cached parameter values.
		ApplParm.resetHashtable();
	}

	/** the PARM rows a test wrote, taken away again */
	public static void clear(String... codici) throws Exception {
		// Deleting a codice that is not there does nothing, so a test may list rows it never set.
		for (String codice : codici)
			DbTestSupport.exec("delete from PARM where codice=?", codice);
		// Clears the cache so the removed values stop being used.
		ApplParm.resetHashtable();
	}

	/** a user with no grant on any table, as the users screen creates it; returns its id */
	public static long user(String login, String pwd) throws Exception {
		WebTestSupport.base();
		// Deleting first keeps the login unique. The id is then taken as max(id_users), which
		// holds as long as no other USERS insert runs in between.
		DbTestSupport.exec("delete from USERS where login=?", login);
		DbTestSupport.exec("insert into USERS (login, pwd, flgValido, id_userProfile, cognome, nome, lang, flgUsaDomainController,"
				+ " dataCreazionePwd, dataInserimento) values (?, SHA2(?, 256), 'S', 2, ?, '', 'it', 0, CURRENT_DATE, CURRENT_DATE)", login, pwd, login);
		return DbTestSupport.count(DbTestSupport.DB, "select max(id_users) from USERS");
	}

	/** a browser of its own (session cookie), logged on through the logon form */
	public static HttpClient logon(String login, String pwd) throws Exception {
		// The client's own CookieManager keeps this session apart from other clients. Redirects
		// are followed, so the logon's redirect is not what gets returned.
		HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();
		// login and pwd go into the form body without URL encoding, so they must not contain &, =
		// or other characters that need encoding.
		http.send(HttpRequest.newBuilder(URI.create(WebTestSupport.base() + "/admin/menu/Logon.abl"))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("cmdIU=check&login=" + login + "&pwd=" + pwd)).build(),
				HttpResponse.BodyHandlers.discarding());
		return http;
	}

	/** a multipart form with one file field, as a browser posts it; fields are pairs of name, value */
	public static HttpResponse<String> upload(HttpClient http, String path, String fileField, String fileName, byte[] data,
			String... fields) throws Exception {
		// Fixed boundary: no field value or file content may contain it.
		String b = "----web9boundary";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Fields are read in name, value pairs. For example, fields cmd, save write one part named
		// cmd with body save. An odd count makes the last name's value index fall outside the
		// array.
		for (int i = 0; i < fields.length; i += 2)
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
		// The file part comes after all the plain fields, declared as application/octet-stream
		// whatever the file is.
		body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(data);
		// CRLF ends the file data, and the boundary followed by two hyphens closes the body.
		body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return http.send(HttpRequest.newBuilder(URI.create(WebTestSupport.base() + path))
				.header("Content-Type", "multipart/form-data; boundary=" + b)
				.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(), HttpResponse.BodyHandlers.ofString());
	}

	/** the table screen of USERS, whose bean takes images (AddImgInterface) */
	public static class UsersImgSvlt extends AblServletSvlt {
		private static final long serialVersionUID = 1L;

		protected DBAdapter getBean(HttpServletRequest req) {
			return new Users(getApFull(req));
		}

		protected CRAdapter getBeanCR(HttpServletRequest req) {
			return new UsersCR(getApFull(req));
		}

		/**
		 * Left empty: this screen fills no combo lists after a detail or a search.
		 */
		protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
		}

		protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
		}
	}

	/**
	 * Returns null beans, since neither handler below uses one. Each handler answers with a
	 * message naming its HTTP verb, so a test can tell which one the request reached.
	 */
	public static class ApiSvlt extends _ApiSvltAdapter {
		private static final long serialVersionUID = 1L;

		protected DBAdapter getBean(HttpServletRequest req) {
			return null;
		}

		protected CRAdapter getBeanCR(HttpServletRequest req) {
			return null;
		}

		public void _orders_GET(HttpServletRequest req, HttpServletResponse res) {
			// Echoes the API parameters the base class parsed, so a test can check them.
			sendHtmlMsgResponse(req, res, "GET orders " + getApiParms());
		}

		public void _orders_POST(HttpServletRequest req, HttpServletResponse res) {
			// Echoes the item field of the posted JSON body.
			sendHtmlMsgResponse(req, res, "POST orders " + getApiJsonObject().getString("item"));
		}
	}

	public static class BookmarkSvlt extends AcBookmarkSvlt {
		private static final long serialVersionUID = 1L;

		/**
		 * Answers with the bookmark's item count, so each hook that calls this shows the count
		 * after its action.
		 */
		private void items(HttpServletRequest req, HttpServletResponse res) {
			sendHtmlMsgResponse(req, res, getBookmark(req).getNumberOfItems() + " items");
		}

		protected void afterAddItem(HttpServletRequest req, HttpServletResponse res) {
			items(req, res);
		}

		protected void afterCheckBookmark(HttpServletRequest req, HttpServletResponse res) {
			items(req, res);
		}

		protected void afterDeleteBookmark(HttpServletRequest req, HttpServletResponse res) {
			items(req, res);
		}

		/**
		 * Left empty, so deleting an item sends no message from this class.
		 */
		protected void afterDeleteItem(HttpServletRequest req, HttpServletResponse res) {
		}
	}

	/**
	 * Each overridden step answers with its own name instead of doing its work, so tests see which
	 * step StndInsertSvlt chose for a request.
	 */
	public static class InsertSvlt extends StndInsertSvlt {
		private static final long serialVersionUID = 1L;

		private void step(HttpServletRequest req, HttpServletResponse res, String step) {
			sendHtmlMsgResponse(req, res, step);
		}

		protected void accessiSql(HttpServletRequest req, HttpServletResponse res) {
			step(req, res, "accessiSql");
		}

		protected void chiamaJsp(HttpServletRequest req, HttpServletResponse res) {
			step(req, res, "chiamaJsp");
		}

		protected void gestioneRighe(HttpServletRequest req, HttpServletResponse res) {
			step(req, res, "gestioneRighe");
		}

		protected void mostraDettaglio(HttpServletRequest req, HttpServletResponse res) {
			step(req, res, "mostraDettaglio");
		}

		protected void nuovoInserimento(HttpServletRequest req, HttpServletResponse res) {
			step(req, res, "nuovoInserimento");
		}
	}

	/**
	 * Same pattern for StndInsertSearchSvlt, adding the search-criteria and search steps.
	 */
	public static class InsertSearchSvlt extends StndInsertSearchSvlt {
		private static final long serialVersionUID = 1L;

		private void step(HttpServletRequest req, HttpServletResponse res, String step) {
			sendHtmlMsgResponse(req, res, step);
		}

		protected void accessiSql(HttpServletRequest req, HttpServletResponse res) {
			step(req, res, "accessiSql");
		}

		protected void chiamaJsp(HttpServletRequest req, HttpServletResponse res) {
			step(req, res, "chiamaJsp");
		}

		protected void mostraCriteriRicerca(HttpServletRequest req, HttpServletResponse res) {
			step(req, res, "mostraCriteriRicerca");
		}

		protected void mostraDettaglio(HttpServletRequest req, HttpServletResponse res) {
			step(req, res, "mostraDettaglio");
		}

		protected void nuovoInserimento(HttpServletRequest req, HttpServletResponse res) {
			step(req, res, "nuovoInserimento");
		}

		protected void search(HttpServletRequest req, HttpServletResponse res) {
			step(req, res, "search");
		}
	}
}
