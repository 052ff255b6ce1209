/*
 * Uses the administration screens over HTTP as a browser would, with one administrator session
 * shared by all tests. Each outcome is checked in the returned page and directly in the database
 * through DbTestSupport. Setup also creates the log database that the Log and LogMail screens
 * read. simpleScreen runs one cycle of create, edit, view, print, update and delete on three plain
 * screens. The other tests cover search and paging, the JSON save and per-grant refusals of
 * Blacklist, the log screen with its background delete and cron log file, and mail-log rows with
 * attachments. PARM changes are undone in finally blocks.
 */
package com.ralvitra.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvitra.DbTestSupport;
import com.ralvitra.WebTestSupport;
import com.ralvitra.db.ApplParm;
import com.ralvitra.log._LogAdapter;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The administration screens (UserProfile, Postazione, TipoPostazione, Blacklist, Log, LogMail)
 * through the running application, as a browser uses them.
 */
class AdminScreensTest {
	/**
	 * The log tables live in a second database named after this one plus "_log", as the queries
	 * below build it.
	 */
	private static final String DB = DbTestSupport.DB;
	/**
	 * Logged on once in logon and reused by every test; a test that needs another user opens its
	 * own WebTestSupport.
	 */
	private static WebTestSupport admin;

	@BeforeAll
	static void logon() throws Exception {
		WebTestSupport.base();
		_LogAdapter.createLogDatabase(DbTestSupport.ap());
		admin = new WebTestSupport();
		admin.logon("admin", "admin");
	}

	private static long id(String db, String key, String table, String where) throws Exception {
		// The highest key among matching rows is taken as the id of the row just saved. The
		// arguments are joined into the SQL text, so each must be a valid SQL fragment.
		return DbTestSupport.count(db, "select max(" + key + ") from " + table + " where " + where);
	}

	/** parametri letti di nuovo dal database al prossimo getParm */
	private static void parm(String codice, double numero, String testo) throws Exception {
		// Deleting before inserting turns this into a replace. A null testo only deletes, which
		// the finally blocks use to remove the rows they added.
		DbTestSupport.exec("delete from PARM where codice=?", codice);
		if (testo != null)
			DbTestSupport.exec("insert into PARM (codice, numero, testo) values (?,?,?)", codice, numero, testo);
		// Clears the cached parameters of this application so the next getParm reads the changed
		// rows.
		ApplParm.resetHashtable(DbTestSupport.ap().getApCode());
	}

	/** a simple screen: form and list on one page, after save and delete the list again */
	private static void simpleScreen(String servlet, String table, String key, String... fields) throws Exception {
		String url = "/admin/config/" + servlet + ".abl";
		// cmd=ni opens the empty form, recognised by its descrizione input.
		assertTrue(admin.get(url + "?cmd=ni").body().contains("name=\"descrizione\""));
		// The first six entries are cmd=asq, act=save and the key set to 0, which asks for a new
		// record; fields follow as name/value pairs. For TipoPostazione fields has 2 entries, so
		// save has 8.
		String[] save = new String[6 + fields.length];
		System.arraycopy(new String[] { "cmd", "asq", "act", "save", key, "0" }, 0, save, 0, 6);
		System.arraycopy(fields, 0, save, 6, fields.length);
		HttpResponse<String> r = admin.post(url, save);
		assertTrue(r.body().contains("Salvataggio eseguito"), r.body());
		// fields[1] is the value of the first pair, which every caller makes descrizione, so the
		// new row is found by its description.
		long id = id(DB, key, table, "descrizione='" + fields[1] + "'");
		assertTrue(id > 0);

		// cmd=md opens the edit form filled with the stored record.
		assertTrue(admin.get(url + "?cmd=md&" + key + "=" + id).body().contains("value=\"" + fields[1] + "\""));
		String view = admin.get(url + "?cmd=view&" + key + "=" + id).body();
		// cmd=view shows the record read-only, so the page must contain its description but no
		// form.
		assertTrue(view.contains(fields[1]) && !view.contains("<form"), view);
		// Only the status is checked for the print command, not the content.
		assertEquals(200, admin.get(url + "?cmd=print").statusCode());

		// Saving with the real id updates the row; only descrizione is sent.
		r = admin.post(url, "cmd", "asq", "act", "save", key, "" + id, "descrizione", fields[1] + " bis");
		assertTrue(r.body().contains("Salvataggio eseguito"), r.body());
		// Exactly one row with the new description shows an update in place and no second insert.
		assertEquals(1, DbTestSupport.count(DB, "select count(*) from " + table + " where descrizione='" + fields[1] + " bis'"));

		r = admin.post(url, "cmd", "asq", "act", "del", key, "" + id);
		assertTrue(r.body().contains("Cancellazione eseguita"), r.body());
		// The count by key proves the delete removed the row, not just hid it from the page.
		assertEquals(0, DbTestSupport.count(DB, "select count(*) from " + table + " where " + key + "=" + id));
	}

	@Test
	void simpleScreensCreateFindUpdateDelete() throws Exception {
		simpleScreen("UserProfile", "USER_PROFILE", "id_userProfile", "descrizione", "Magazzino", "policy", "*");
		simpleScreen("TipoPostazione", "TIPO_POSTAZIONE", "id_tipoPostazione", "descrizione", "Banco vendita");
		simpleScreen("Postazione", "POSTAZIONE", "id_postazione", "descrizione", "Cassa uno", "ipAddress", "10.1.2.3");
	}

	@Test
	void searchOnTheTablesOwnTextAndPaging() throws Exception {
		// No key is posted, so each save inserts a new Postazione.
		admin.post("/admin/config/Postazione.abl", "cmd", "asq", "act", "save", "descrizione", "Sportello nord", "ipAddress", "10.7.7.1");
		admin.post("/admin/config/Postazione.abl", "cmd", "asq", "act", "save", "descrizione", "Sportello sud", "ipAddress", "10.7.7.2");
		// Both rows contain the first word, so only the whole two-word text can keep the second
		// row out of the result.
		String page = admin.get("/admin/config/Postazione.abl?cmd=search&searchTxt=sportello+nord").body();
		assertTrue(page.contains("Sportello nord") && !page.contains("Sportello sud"), page);
		// A search on the address finds the row, so ipAddress is searched as well as descrizione.
		assertTrue(admin.get("/admin/config/Postazione.abl?cmd=search&searchTxt=10.7.7.2").body().contains("Sportello sud"));

		// pageRow=1 allows one row per page. The first page shows only the first row and links to
		// page 2; act=back with pageNumber=2 shows the other row and links back to page 1.
		page = admin.get("/admin/config/Postazione.abl?cmd=search&searchTxt=sportello&pageRow=1").body();
		assertTrue(page.contains("Sportello nord") && !page.contains("Sportello sud") && page.contains("pageNumber=2\">"), page);
		page = admin.get("/admin/config/Postazione.abl?cmd=search&act=back&pageNumber=2&pageRow=1").body();
		assertTrue(page.contains("Sportello sud") && !page.contains("Sportello nord") && page.contains("pageNumber=1\">"), page);

		admin.post("/admin/config/TipoPostazione.abl", "cmd", "asq", "act", "save", "descrizione", "Reception");
		// A lowercase fragment finds "Reception", so the match is case-insensitive and not
		// anchored to whole words.
		assertTrue(admin.get("/admin/config/TipoPostazione.abl?cmd=search&searchTxt=recep").body().contains("Reception"));
	}

	@Test
	void blacklistDetailJsonAndGrants() throws Exception {
		String url = "/admin/config/Blacklist.abl";
		assertTrue(admin.get(url + "?cmd=ni").body().contains("name=\"eMail\""));
		// saveJson with id 0 inserts the record and answers in JSON with status and message.
		HttpResponse<String> r = admin.post(url, "cmd", "asq", "act", "saveJson", "id_blacklist", "0", "flgAttivo", "1",
				"descrizione", "Spam", "ipAddress", "10.9.8.7", "eMail", "spam@example.org");
		assertTrue(r.body().contains("\"status\":true") && r.body().contains("Salvataggio eseguito"), r.body());
		long id = id(DB, "id_blacklist", "BLACKLIST", "descrizione='Spam'");
		// The JSON carries the new key as _id, checked against the id read from the table.
		assertTrue(r.body().contains("\"_id\":\"" + id + "\""), r.body());

		// A plain save with the real id answers with the form page, which already shows the
		// updated description.
		r = admin.post(url, "cmd", "asq", "act", "save", "id_blacklist", "" + id, "flgAttivo", "0", "descrizione", "Spam vecchio");
		assertTrue(r.body().contains("Salvataggio eseguito") && r.body().contains("value=\"Spam vecchio\""), r.body());
		// With flgAttivo=0 (set by the save above) a fragment of the e-mail finds the row; the
		// next search, filtered on flgAttivo=1, must not list it.
		String list = admin.get(url + "?cmd=search&searchTxt=spam@example&flgAttivo=0").body();
		assertTrue(list.contains("cmd=md&amp;id_blacklist=" + id), list);
		assertFalse(admin.get(url + "?cmd=search&searchTxt=spam&flgAttivo=1").body().contains("id_blacklist=" + id + "\""));
		assertTrue(admin.get(url + "?cmd=view&id_blacklist=" + id).body().contains("spam@example.org"));
		assertTrue(admin.get(url + "?cmd=md&id_blacklist=" + id).body().contains("value=\"10.9.8.7\""));

		// an operator with the grant of USER_ACCESS on BLACKLIST: 0 read, 1 modify, 2 insert, 3 delete
		DbTestSupport.exec("insert ignore into ACCESS (id_access, descrizione, flgTabella) values ('BLACKLIST', 'Blacklist', 1)");
		// The operator is created with profile 2 and a SHA2 hash of its password, so it logs on
		// like a normal user.
		DbTestSupport.exec("insert into USERS (login, pwd, flgValido, id_userProfile, cognome, nome, flgUsaDomainController, dataCreazionePwd)"
				+ " values ('operatore', SHA2('operatore', 256), 'S', 2, 'Rossi', 'Operatore', 0, CURRENT_DATE)");
		long op = id(DB, "id_users", "USERS", "login='operatore'");
		// Each row holds cmd, act and the wording expected in the refusal. Pass g stores grant
		// value g, tries cases[g] and must be refused with cases[g][2].
		String[][] cases = { { "search", "", "la lettura" }, { "asq", "save", "la modifica" }, { "asq", "save", "l'inserimento" },
				{ "asq", "del", "la cancellazione" } };
		for (int grant = 0; grant < cases.length; grant++) {
			// The operator's grants are replaced in each pass, so only one value exists at a time.
			// A new session logs on after the change.
			DbTestSupport.exec("delete from USER_ACCESS where id_users=?", op);
			DbTestSupport.exec("insert into USER_ACCESS (id_users, id_access, flgRW) values (?, 'BLACKLIST', ?)", op, grant);
			WebTestSupport user = new WebTestSupport();
			user.logon("operatore", "operatore");
			// Index 2 is the insert case, so it posts key 0; the other cases target the existing
			// row.
			String key = grant == 2 ? "0" : "" + id;
			r = user.post(url, "cmd", cases[grant][0], "act", cases[grant][1], "id_blacklist", key, "descrizione", "Operatore");
			assertTrue(r.body().contains("Permessi insufficienti per " + cases[grant][2]), grant + ": " + r.body());
		}
		// None of the four attempts wrote a row with the description they posted.
		assertEquals(0, DbTestSupport.count(DB, "select count(*) from BLACKLIST where descrizione='Operatore'"));
		// user profiles are for user 1 only: the operator is sent to the logon page
		WebTestSupport user = new WebTestSupport();
		// The logon page is recognised by its password field.
		user.logon("operatore", "operatore");
		assertTrue(user.get("/admin/config/UserProfile.abl?cmd=search").body().contains("name=\"pwd\""));
		// The operator and its grants are removed, so later runs can insert the same login again.
		DbTestSupport.exec("delete from USER_ACCESS where id_users=?", op);
		DbTestSupport.exec("delete from USERS where id_users=?", op);

		r = admin.post(url, "cmd", "asq", "act", "del", "id_blacklist", "" + id);
		// After a delete the response is the Blacklist screen itself, with its heading.
		assertTrue(r.body().contains("Cancellazione eseguita") && r.body().contains("<h1>Blacklist</h1>"), r.body());
		assertEquals(0, DbTestSupport.count(DB, "select count(*) from BLACKLIST where id_blacklist=" + id));
	}

	@Test
	void logScreenAndItsCommands() throws Exception {
		String url = "/admin/config/Log.abl";
		// A temporary file with known content is set as DAILY_CRONTAB_MAIN_LOG_FILE, so getClog
		// and delClog have something to read and empty.
		Path clog = Files.createTempFile("crontab", ".log");
		Files.writeString(clog, "job eseguito");
		parm("DAILY_CRONTAB_MAIN_LOG_FILE", 0, clog.toString());
		// These switches are on so that saving a record writes a LOG row. They get an empty text
		// rather than null, because null would delete the row.
		parm("USE_LOG", 1, "");
		parm("LOG_USERS_UPDATES", 1, "");
		try {
			admin.post("/admin/config/TipoPostazione.abl", "cmd", "asq", "act", "save", "descrizione", "Sala riunioni");
			long tipo = id(DB, "id_tipoPostazione", "TIPO_POSTAZIONE", "descrizione='Sala riunioni'");
			// The list is filtered on table and key of the record just created.
			String list = admin.get(url + "?cmd=search&tabella=TIPO_POSTAZIONE&pkValue=" + tipo).body();
			// The matching LOG row is read straight from the log database and must be linked in
			// the list.
			long log = id(DB + "_log", "id_log", "LOG", "flgMovimento=30 and tabella='TIPO_POSTAZIONE' and pkValue='" + tipo + "'");
			assertTrue(log > 0 && list.contains("id_log=" + log + "\""), list);
			// user and blacklist live in the main database
			assertTrue(admin.get(url + "?cmd=search&descUser=amministratore&pkValue=" + tipo).body().contains("id_log=" + log + "\""));
			DbTestSupport.exec("insert into BLACKLIST (flgAttivo, descrizione, eMail) values (0, 'log', 'bl@example.org')");
			// The LOG row is written directly with a blacklist id and a plain description, so the
			// screen has a row joined to BLACKLIST to search.
			DbTestSupport.exec("insert into " + DB + "_log.LOG (flgMovimento, descrizione, id_blacklist, dataLog) values (10, 'bloccato', ?, CURRENT_DATE)",
					id(DB, "id_blacklist", "BLACKLIST", "eMail='bl@example.org'"));
			long bloccato = id(DB + "_log", "id_log", "LOG", "descrizione='bloccato'");
			assertTrue(admin.get(url + "?cmd=search&descBlacklist=bl@example").body().contains("id_log=" + bloccato + "\""));
			// a description without the request and query parts is shown whole
			assertTrue(admin.get(url + "?cmd=view&id_log=" + bloccato).body().contains("bloccato"));

			// The edit page heading carries the log id.
			assertTrue(admin.get(url + "?cmd=md&id_log=" + log).body().contains("<h1>Log " + log + "</h1>"));
			assertTrue(admin.get(url + "?cmd=view&id_log=" + log).body().contains("Creazione record"));
			assertTrue(admin.post(url, "cmd", "asq", "act", "del", "id_log", "" + log).body().contains("Cancellazione eseguita"));
			assertEquals(0, DbTestSupport.count(DB + "_log", "select count(*) from LOG where id_log=" + log));

			// delLogByCr starts the delete in the background and answers at once. The loop polls
			// up to 50 times at 100 ms, about five seconds, before the final check.
			assertTrue(admin.get(url + "?cmd=delLogByCr&descLog=bloccato").body().contains("CANCELLAZIONE LOG avviato"));
			for (int i = 0; i < 50 && DbTestSupport.count(DB + "_log", "select count(*) from LOG where descrizione='bloccato'") > 0; i++)
				Thread.sleep(100);
			assertEquals(0, DbTestSupport.count(DB + "_log", "select count(*) from LOG where descrizione='bloccato'"));

			// getClog answers with the file content as the whole body.
			assertEquals("job eseguito", admin.get(url + "?cmd=getClog").body());
			assertTrue(admin.get(url + "?cmd=gr&act=delClog").body().contains("cancellato"));
			// Files.size would throw on a missing file, so a size of 0 shows delClog empties the
			// file and leaves it in place.
			assertEquals(0, Files.size(clog));
		} finally {
			// A null text deletes each row again and resets the cache, so later tests see these
			// parameters absent.
			parm("USE_LOG", 0, null);
			parm("LOG_USERS_UPDATES", 0, null);
			parm("DAILY_CRONTAB_MAIN_LOG_FILE", 0, null);
			Files.deleteIfExists(clog);
		}
	}

	@Test
	void logMailWithAttachments() throws Exception {
		String url = "/admin/config/LogMail.abl";
		String logDb = DB + "_log";
		// The mail row and its attachment go straight into the log database, with no real send.
		DbTestSupport.exec("insert into " + logDb + ".LOG_MAIL (tsInvio, lmTo, oggetto, testoMessaggio, result, id_users) values (NOW(), 'cliente@example.org', 'Fattura 12', 'In allegato la fattura', 'OK', 1)");
		long mail = id(logDb, "id_logMail", "LOG_MAIL", "oggetto='Fattura 12'");
		DbTestSupport.exec("insert into " + logDb + ".LOG_MAIL_ATTACH (id_logMail, nomeFile) values (?, 'fattura12.pdf')", mail);

		// The lmTo filter matches on a leading fragment of the address.
		assertTrue(admin.get(url + "?cmd=search&lmTo=cliente@").body().contains("Fattura 12"));
		// A subject that matches nothing must leave the row out.
		assertFalse(admin.get(url + "?cmd=search&oggetto=Fattura+99").body().contains("Fattura 12"));
		String detail = admin.get(url + "?cmd=md&id_logMail=" + mail).body();
		assertTrue(detail.contains("fattura12.pdf") && detail.contains("In allegato la fattura"), detail);
		assertTrue(admin.get(url + "?cmd=view&id_logMail=" + mail).body().contains("fattura12.pdf"));
		assertTrue(admin.post(url, "cmd", "asq", "act", "del", "id_logMail", "" + mail).body().contains("Cancellazione eseguita"));
		// Deleting the mail also removed its LOG_MAIL_ATTACH rows.
		assertEquals(0, DbTestSupport.count(logDb, "select count(*) from LOG_MAIL_ATTACH where id_logMail=" + mail));

		// This row has only address and subject, and is the target of the background delete below.
		DbTestSupport.exec("insert into " + logDb + ".LOG_MAIL (tsInvio, lmTo, oggetto) values (NOW(), 'vecchio@example.org', 'Vecchia')");
		assertTrue(admin.get(url + "?cmd=delLogMailByCr&lmTo=vecchio@").body().contains("CANCELLAZIONE LOG avviato"));
		// Same polling as in the log test: at most 50 checks 100 ms apart.
		for (int i = 0; i < 50 && DbTestSupport.count(logDb, "select count(*) from LOG_MAIL where lmTo='vecchio@example.org'") > 0; i++)
			Thread.sleep(100);
		assertEquals(0, DbTestSupport.count(logDb, "select count(*) from LOG_MAIL where lmTo='vecchio@example.org'"));
	}
}
