/*
 * Checks logon, logoff and the checks run before every servlet, through the running application.
 * Users, PARM rows and BLACKLIST rows are written straight to the database; after each PARM
 * change, the status page's act=rh makes the application read its parameters again, and finally
 * blocks undo the change. assertPage compares the final URI after redirects, so a test checks both
 * where a request ended and what it showed. PRESENZA counts taken before and after show whether a
 * saved request ran after logon.
 */
package com.ralvitra.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvitra.DbTestSupport;
import com.ralvitra.WebTestSupport;
import com.ralvitra.db.DBAdapter;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The logon jobs (LogonSvlt, IndexSvlt, LangSvlt, the checks of AcServlet before every servlet)
 * through the running application.
 */
class LogonSvltTest {
	private static final String LOGON = "/admin/menu/Logon.abl";
	/**
	 * The status page on IndexSvlt; its act parameter picks a reset, and rh is used after every
	 * PARM change.
	 */
	private static final String STATUS = "/admin/menu/Index.abl?cmd=ab-status";

	/** the database is created when the application starts: before the rows of the tests */
	@BeforeAll
	static void start() throws Exception {
		WebTestSupport.base();
	}

	/**
	 * r.uri() is the URI of the last request, so a redirect is checked by the page it ended on.
	 */
	private static void assertPage(HttpResponse<String> r, String path, String text) {
		assertEquals(200, r.statusCode());
		assertTrue(r.uri().getPath().equals(path), r.uri().toString());
		assertTrue(r.body().contains(text), r.body());
	}

	/** a user with a login of its own; the password is stored as PWD_CRYPT 3 does */
	private static void addUser(String login, String pwd, String controlCode, String dataCreazionePwd) throws Exception {
		// oldPwd starts the password history with the current hash and a closing '|', which is
		// what makes reuse of the same password detectable.
		DbTestSupport.exec("insert into USERS (login, pwd, oldPwd, flgValido, id_userProfile, flgUsaDomainController, controlCode, dataCreazionePwd)"
				+ " values (?, SHA2(?,256), concat(SHA2(?,256),'|'), 'S', 1, 0, ?, ?)", login, pwd, pwd, controlCode, dataCreazionePwd);
	}

	/** an administrator's session: the status page and its resets need a logon */
	private static WebTestSupport admin() throws Exception {
		WebTestSupport a = new WebTestSupport();
		a.logon("admin", "admin");
		return a;
	}

	private static long count(String sql) throws Exception {
		return DbTestSupport.count(DbTestSupport.DB, sql);
	}

	@Test
	void logonLogoffAndRefusals() throws Exception {
		WebTestSupport w = new WebTestSupport();
		// A wrong password and empty fields are both refused on the logon page.
		assertPage(w.logon("admin", "sbagliata"), LOGON, "Accesso negato");
		assertPage(w.logon("", ""), LOGON, "Accesso negato");

		assertPage(w.logon("admin", "admin"), LOGON, "Accesso eseguito");
		// cmdIU=login logs off: the form is shown again, and the next protected page sends the
		// browser to logon.jsp.
		assertPage(w.get(LOGON + "?cmdIU=login"), LOGON, "name=\"pwd\"");
		assertPage(w.get("/admin/menu/Presenza.abl?cmd=view"), "/admin/menu/logon.jsp", "name=\"pwd\"");
		// a json call without logon is not run either
		assertEquals(401, w.get("/admin/menu/Presenza.abl?cmd=view&_callType=_json").statusCode());
	}

	@Test
	void logonOnlyFromAnEnabledIp() throws Exception {
		addUser("ipweb", "Ipweb123", null, java.time.LocalDate.now().toString());
		DbTestSupport.exec("update USERS set elencoIpAbilitati='127.0.0.10' where login='ipweb'");
		// The enabled list holds only an address other than the client's, so the logon is refused;
		// the comma-separated list that includes the client's address admits it.
		assertPage(new WebTestSupport().logon("ipweb", "Ipweb123"), LOGON, "not enabled");
		DbTestSupport.exec("update USERS set elencoIpAbilitati='10.0.0.,127.0.0.1' where login='ipweb'");
		assertPage(new WebTestSupport().logon("ipweb", "Ipweb123"), LOGON, "Accesso eseguito");
	}

	@Test
	void pagesWithoutLogon() throws Exception {
		WebTestSupport w = new WebTestSupport();
		assertPage(w.get(LOGON + "?cmdIU=ni"), LOGON, "Nuovo utente");
		// showVersionInfo works without logon and reports the version of the class named in _cn.
		assertPage(w.get(LOGON + "?cmd=showVersionInfo&_cn=com.ralvitra.db.DBAdapter"), LOGON, DBAdapter.getVersion());
		// Lang.abl sets the language and redirects to the page in hrf, which renders in German.
		assertPage(w.get("/Lang.abl?lang=de&hrf=/admin/menu/logon.jsp?lang=de"), "/admin/menu/logon.jsp", "<html lang=\"de\">");
	}

	@Test
	void logonResumesSavedRequest() throws Exception {
		WebTestSupport w = new WebTestSupport();
		long in = count("select count(*) from PRESENZA where flgIngressoUscita=1");
		// Each cmd=in adds a PRESENZA row with flgIngressoUscita=1. Here the request is stopped at
		// the logon page, then run after logon, so the count grows by exactly one.
		assertPage(w.get("/admin/menu/Presenza.abl?cmd=in"), "/admin/menu/logon.jsp", "name=\"pwd\"");
		assertPage(w.logon("admin", "admin"), "/admin/menu/Presenza.abl", "<h1>Menu</h1>");
		assertEquals(in + 1, count("select count(*) from PRESENZA where flgIngressoUscita=1"));
	}

	/** the link of the confirmation mail logs on; IndexSvlt then resumes the request saved before */
	@Test
	void controlCodeLinkThenIndexResumes() throws Exception {
		addUser("lnk", "Lnk12345", "CC-LNK-1", null);
		WebTestSupport w = new WebTestSupport();
		long out = count("select count(*) from PRESENZA where flgIngressoUscita=2");
		assertPage(w.get("/admin/menu/Presenza.abl?cmd=out"), "/admin/menu/logon.jsp", "name=\"pwd\"");

		// A wrong control code is refused; the right one logs the user on and clears controlCode
		// to an empty string.
		assertPage(w.get(LOGON + "?cmdIU=ckcclnk&controlCode=CC-LNK-2"), LOGON, "Codice di controllo errato");
		assertPage(w.get(LOGON + "?cmdIU=ckcclnk&controlCode=CC-LNK-1"), LOGON, "Codice di controllo corretto");
		assertEquals(1, count("select count(*) from USERS where login='lnk' and controlCode=''"));

		// The first Index visit resumes the saved cmd=out request and adds one row; the second
		// shows plain Index, so the saved request runs only once.
		assertPage(w.get("/admin/menu/Index.abl"), "/admin/menu/Presenza.abl", "<h1>Menu</h1>");
		assertEquals(out + 1, count("select count(*) from PRESENZA where flgIngressoUscita=2"));
		assertPage(w.get("/admin/menu/Index.abl"), "/admin/menu/Index.abl", "<h1>Menu</h1>");
	}

	@Test
	void expiredPasswordChange() throws Exception {
		addUser("scad", "Vecchia1", null, "2000-01-01");
		WebTestSupport w = new WebTestSupport();
		WebTestSupport adm = admin();
		try {
			// Each pair is passed as the bind values, code then number. PWD_DAYS 30 makes the
			// user's old creation date expired, and the other two set a minimum length of 8 and
			// forbid reusing the last 3 passwords.
			for (Object[] p : new Object[][] { { "PWD_DAYS", 30 }, { "PWD_REUSE_LUNGHEZZA", 8 }, { "PWD_REUSE_TIMES", 3 } }) {
				DbTestSupport.exec("delete from PARM where codice=?", p[0]);
				DbTestSupport.exec("insert into PARM (codice, numero) values (?, ?)", p);
			}
			adm.get(STATUS + "&act=rh");
			assertPage(w.logon("scad", "Vecchia1"), LOGON, "Password scaduta");

			// "Corta1" has 6 characters, under the minimum of 8.
			assertPage(w.post(LOGON, "cmdIU", "np", "login", "scad", "pwd", "Vecchia1", "newpwd", "Corta1", "newpwd2", "Corta1"),
					LOGON, "Lunghezza Password errata");
			// The current password is already in oldPwd, so it is refused as reused.
			assertPage(w.post(LOGON, "cmdIU", "np", "login", "scad", "pwd", "Vecchia1", "newpwd", "Vecchia1", "newpwd2", "Vecchia1"),
					LOGON, "utilizzata gi");
			// An accepted change logs the user on and shows the menu.
			assertPage(w.post(LOGON, "cmdIU", "np", "login", "scad", "pwd", "Vecchia1", "newpwd", "Nuova1234", "newpwd2", "Nuova1234"),
					LOGON, "<h1>Menu</h1>");
			assertPage(w.logon("scad", "Nuova1234"), LOGON, "Accesso eseguito");
		} finally {
			DbTestSupport.exec("delete from PARM where codice in ('PWD_DAYS','PWD_REUSE_LUNGHEZZA','PWD_REUSE_TIMES')");
			adm.get(STATUS + "&act=rh");
		}
	}

	/** Parm.abl?cmd=init sets the administrator password as logon encodes it, also under PWD_CRYPT 1 */
	@Test
	void initPasswordLogsOnUnderCrypt1() throws Exception {
		WebTestSupport w = new WebTestSupport();
		assertPage(w.logon("admin", "admin"), LOGON, "Accesso eseguito");
		// init rewrites many PARM rows (USE_LOG among them, without the log database here): they are put back
		DbTestSupport.exec("create table PARM_KEEP as select * from PARM");
		try {
			DbTestSupport.exec("update PARM set numero=1 where codice='PWD_CRYPT'");
			// The change of PWD_CRYPT takes effect only after the reload.
			w.get(STATUS + "&act=rh");
			w.get("/admin/config/Parm.abl?cmd=init&newPwd1=Init1234");
			// Logs off, so the next logon really checks the new password.
			w.get(LOGON + "?cmdIU=login");
			assertPage(w.logon("admin", "Init1234"), LOGON, "Accesso eseguito");
		} finally {
			// The whole table is replaced from the copy, the copy is dropped, and the admin
			// password is set back to the SHA2 hash the other tests log on with.
			DbTestSupport.exec("delete from PARM");
			DbTestSupport.exec("insert into PARM select * from PARM_KEEP");
			DbTestSupport.exec("drop table PARM_KEEP");
			DbTestSupport.exec("update USERS set pwd=SHA2('admin',256) where id_users=1");
			w.get(STATUS + "&act=rh");
		}
	}

	@Test
	void statusPageAndResets() throws Exception {
		// without logon: the menu of IndexSvlt, no status page
		assertPage(new WebTestSupport().get(STATUS + "&act=gc"), "/admin/menu/Index.abl", "<h1>Menu</h1>");
		WebTestSupport w = admin();
		// Only a logged-on administrator gets the status page with the connection pool.
		assertPage(w.get(STATUS), "/admin/menu/Index.abl", "Pool di connessioni");
		assertPage(w.get(STATUS + "&act=rh"), "/admin/menu/Index.abl", "ALL THE WEB APPLICATIONS HAS BEEN RESET");
		assertPage(w.get(STATUS + "&act=ru"), "/admin/menu/Index.abl", "ALL USED CONNECTIONS HAS BEEN RESET");
		// ro with waName resets only the named web application.
		assertPage(w.get(STATUS + "&act=ro&wa=x&waName=ralvitra"), "/admin/menu/Index.abl", "ralvitra WEB APPLICATIONS HAS BEEN RESET");
		assertPage(w.get(STATUS + "&act=gc"), "/admin/menu/Index.abl", "GARBAGE COLLECTION DONE");
	}

	@Test
	void blacklistedIpIsStopped() throws Exception {
		WebTestSupport w = new WebTestSupport();
		// 127.0.0.1 = 2130706433, as Blacklist.save stores ipMin/ipMax
		DbTestSupport.exec("insert into BLACKLIST (flgAttivo, ipAddress, ipMin, ipMax) values (1, '127.0.0.1', 2130706433, 2130706433)");
		try {
			assertPage(w.get(LOGON), LOGON, "Accesso bloccato");
		} finally {
			DbTestSupport.exec("delete from BLACKLIST where ipAddress='127.0.0.1'");
		}
		assertPage(w.get(LOGON), LOGON, "name=\"pwd\"");
	}

	@Test
	void logonByCookieWhenParmAsks() throws Exception {
		java.net.http.HttpClient browser = java.net.http.HttpClient.newBuilder().followRedirects(java.net.http.HttpClient.Redirect.NORMAL).build();
		// This client follows redirects but has no cookie handler, so it carries only the Cookie
		// header each request sets. With the logon cookie off, LUId=1 leads to the logon page.
		assertPage(browser.send(presenza("LUId=1"), HttpResponse.BodyHandlers.ofString()), "/admin/menu/logon.jsp", "name=\"pwd\"");
		WebTestSupport adm = admin();
		DbTestSupport.exec("insert into PARM (codice, testo, tipoParm) values ('USE_LOGON_COOKIE', 'true', 'LOGON')");
		try {
			adm.get(STATUS + "&act=rh");
			// Takes the LUId cookie set by a real logon, keeping only name=value before the first
			// ';'.
			String cookie = new WebTestSupport().logon("admin", "admin").headers().allValues("set-cookie").stream()
					.filter(c -> c.startsWith("LUId=")).findFirst().orElseThrow().split(";")[0];
			// With that cookie and no session, the request reaches Presenza without a logon page.
			assertEquals("/admin/menu/Presenza.abl", browser.send(presenza(cookie), HttpResponse.BodyHandlers.ofString()).uri().getPath());
			// a user id the client writes itself is no logon
			assertPage(browser.send(presenza("LUId=1"), HttpResponse.BodyHandlers.ofString()), "/admin/menu/logon.jsp", "name=\"pwd\"");
		} finally {
			DbTestSupport.exec("delete from PARM where codice='USE_LOGON_COOKIE'");
			adm.get(STATUS + "&act=rh");
		}
	}

	private static java.net.http.HttpRequest presenza(String cookie) throws Exception {
		// Presenza with cmd=view and a chosen Cookie header; with no session cookie, only that
		// header can log the request on.
		return java.net.http.HttpRequest.newBuilder(java.net.URI.create(WebTestSupport.base() + "/admin/menu/Presenza.abl?cmd=view")).header("Cookie", cookie).build();
	}
}
