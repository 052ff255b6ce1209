/*
 * Drives the PARM, ACCESS-help and TABLE_DESC admin screens over HTTP with a logged-on session,
 * and checks each effect by querying the database directly through sql. Each test logs on, posts
 * form commands such as cmd asq with act save, saveJson or del, and reads back from the tables the
 * ids the server assigned. Later requests in the same test depend on those ids, so the steps must
 * run in order. The first two tests delete the rows they insert. The generated-page test restores
 * the ACCESS flag and removes generated files in a finally block.
 */
package com.ralvitra.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvitra.DbTestSupport;
import com.ralvitra.WebTestSupport;

import java.io.File;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/**
 * Schermate di amministrazione Parametri (Parm.abl), tabelle e help (Help.abl, righe ACCESS) e
 * descrizione colonne (TableDesc.abl), usate come da browser dopo il logon.
 */
class ParmHelpTableDescTest {
	private static final String PARM = "/admin/config/Parm.abl";
	private static final String HELP = "/admin/config/Help.abl";
	private static final String TABLE_DESC = "/admin/config/TableDesc.abl";

	/**
	 * Each call builds a new WebTestSupport, so each logon gets its own session. The password is
	 * the login itself, which is how the admin and lettore accounts used here are set up.
	 */
	private static WebTestSupport logon(String login) throws Exception {
		WebTestSupport w = new WebTestSupport();
		w.logon(login, login);
		return w;
	}

	/**
	 * Returns the single number the query selects, so it serves both for count(*) and for reading
	 * back an id column.
	 */
	private static long sql(String query) throws Exception {
		return DbTestSupport.count(DbTestSupport.DB, query);
	}

	@Test
	void parmScreen() throws Exception {
		WebTestSupport w = logon("admin");
		// cmd=ni renders the empty form for a new record, including the tipoParmNew field that the
		// save below fills.
		assertTrue(w.get(PARM + "?cmd=ni").body().contains("name=\"tipoParmNew\""));
		// id_parm 0 asks for a new row. Its generated id is found afterwards by codice and
		// tipoParm.
		String page = w.post(PARM, "cmd", "asq", "act", "save", "id_parm", "0", "codice", "T_SCHERMO", "descrizione", "Prova",
				"tipoParmNew", "PROVE", "flgTipo", "5", "numero", "0").body();
		assertTrue(page.contains("Salvataggio eseguito"), page);
		long id = sql("select id_parm from PARM where codice='T_SCHERMO' and tipoParm='PROVE'");
		// The search list links each row to its detail with cmd=md and the id, so finding that
		// link proves the new row is listed.
		assertTrue(w.get(PARM + "?cmd=search&searchTxt=T_SCHERMO").body().contains("cmd=md&id_parm=" + id));
		// Only id_parm and descrizione are posted, and the check below looks only at descrizione.
		w.post(PARM, "cmd", "asq", "act", "save", "id_parm", "" + id, "descrizione", "Modificata");
		assertEquals(1, sql("select count(*) from PARM where id_parm=" + id + " and descrizione='Modificata'"));
		// saveJson returns a JSON body rather than a page. The saved id comes back as a string in
		// _id, together with status true.
		String json = w.post(PARM, "cmd", "asq", "act", "saveJson", "id_parm", "" + id, "nota", "da json").body();
		assertTrue(json.contains("\"_id\":\"" + id + "\"") && json.contains("\"status\":true"), json);
		// view shows the detail read-only, with its fields wrapped in a disabled fieldset.
		assertTrue(w.get(PARM + "?cmd=view&id_parm=" + id).body().contains("<fieldset disabled>"));
		assertTrue(w.get(PARM + "?cmd=search&searchTxt=T_SCHERMO&flgReport=1").body().contains("Modificata"));
		// cambiaBool flips numero. The insert set it to 0, so after one call the row reads 1.
		w.get(PARM + "?cmd=cambiaBool&id_parm=" + id);
		assertEquals(1, sql("select numero from PARM where id_parm=" + id));
		page = w.post(PARM, "cmd", "asq", "act", "del", "id_parm", "" + id).body();
		assertTrue(page.contains("Cancellazione eseguita"), page);
		assertEquals(0, sql("select count(*) from PARM where id_parm=" + id));
	}

	@Test
	void helpAndTableDescScreens() throws Exception {
		WebTestSupport w = logon("admin");
		// voce ACCESS: inserita, trovata, modificata con l'help della tabella, letta come JSON
		w.post(HELP, "cmd", "asq", "act", "save", "id_access", "M_PROVA", "descrizione", "Voce di prova");
		assertTrue(w.get(HELP + "?cmd=search&searchTxt=M_PROVA").body().contains("id_access=M_PROVA"));
		w.post(HELP, "cmd", "asq", "act", "save", "id_access", "M_PROVA", "help", "Spiegazione");
		// fetchTableHelp is keyed by the table's id field name. Here id_mProva resolves to the
		// ACCESS row M_PROVA, whose help comes back as help and whose descrizione comes back as
		// title.
		String json = w.get(HELP + "?cmd=fetchTableHelp&id_name=id_mProva").body();
		assertTrue(json.contains("\"help\":\"Spiegazione\"") && json.contains("\"title\":\"Voce di prova\""), json);
		assertTrue(w.get(HELP + "?cmd=view&id_access=M_PROVA").body().contains("Spiegazione"));
		w.post(HELP, "cmd", "asq", "act", "del", "id_access", "M_PROVA");
		assertEquals(0, sql("select count(*) from ACCESS where id_access='M_PROVA'"));
		// colonna TABLE_DESC con il tooltip che Help.abl restituisce per il campo
		w.post(TABLE_DESC, "cmd", "asq", "act", "save", "id_tableDesc", "0", "id_access", "BLACKLIST", "nomeColonna", "ipAddress",
				"label", "Indirizzo IP", "toolTip", "Indirizzo o prefisso");
		// id_tableDesc 0 created the row, so its id is read back by table and column.
		long id = sql("select id_tableDesc from TABLE_DESC where id_access='BLACKLIST' and nomeColonna='ipAddress'");
		assertTrue(w.get(TABLE_DESC + "?cmd=search&searchTxt=BLACKLIST").body().contains("id_tableDesc=" + id));
		w.post(TABLE_DESC, "cmd", "asq", "act", "save", "id_tableDesc", "" + id, "toolTip", "Indirizzo IPv4");
		// fetchFieldHelp combines the table's id field name with a column name and returns that
		// column's TABLE_DESC tooltip and label.
		json = w.get(HELP + "?cmd=fetchFieldHelp&id_name=id_blacklist&fieldName=ipAddress").body();
		assertTrue(json.contains("\"tooltip\":\"Indirizzo IPv4\"") && json.contains("\"label\":\"Indirizzo IP\""), json);
		// A column with no TABLE_DESC row gives an empty body, not an empty JSON object.
		assertEquals("", w.get(HELP + "?cmd=fetchFieldHelp&id_name=id_blacklist&fieldName=eMail").body());
		w.post(TABLE_DESC, "cmd", "asq", "act", "del", "id_tableDesc", "" + id);
		assertEquals(0, sql("select count(*) from TABLE_DESC where id_tableDesc=" + id));
	}

	/** cmd=init e _RST_ALL, poi le righe TABLE_DESC di PARM dai metadati e la pagina di dettaglio generata */
	@Test
	void initResetAndGeneratedPage() throws Exception {
		WebTestSupport w = logon("admin");
		// cmd=init reloads the standard parameters, and DOCBASE must then exist exactly once.
		String page = w.get(PARM + "?cmd=init").body();
		assertTrue(page.contains("Ricaricati parametri standard."), page);
		assertEquals(1, sql("select count(*) from PARM where codice='DOCBASE'"));
		page = w.get(PARM + "?cmd=_RST_ALL").body();
		assertTrue(page.contains("Database Log creato correttamente."), page);
		// createTableDesc builds the TABLE_DESC rows of PARM, and the count below is the number
		// the test expects for that table.
		page = w.get(TABLE_DESC + "?cmd=createTableDesc&id_access=PARM").body();
		assertTrue(page.contains("Table desc creata correttamente."), page);
		assertEquals(12, sql("select count(*) from TABLE_DESC where id_access='PARM'"));
		// M_PROVA has no table behind it, so no rows are created and the page reports the refusal.
		assertTrue(w.get(TABLE_DESC + "?cmd=createTableDesc&id_access=M_PROVA").body().contains("M_PROVA NON e' una tabella!"));
		File dir = new File("src/main/webapp/admin/config");
		// Records whether _js already existed, so the cleanup removes ab-parm.js and the folder
		// only when this test created them.
		boolean jsDir = new File(dir, "_js").exists();
		try {
			// With flgAutoPD set on the PARM access row, the md detail page is generated. It posts
			// back to Parm.abl and carries the flgAdmin field with value 1.
			w.post(HELP, "cmd", "asq", "act", "save", "id_access", "PARM", "flgAutoPD", "1");
			long id = sql("select id_parm from PARM where codice='DOCBASE'");
			page = w.get(PARM + "?cmd=md&id_parm=" + id).body();
			assertTrue(page.contains("<form method=\"post\" action=\"../config/Parm.abl\"") && page.contains("name=\"flgAdmin\" id=\"flgAdmin\" value=\"1\""), page);
			w.post(PARM, "cmd", "asq", "act", "save", "id_parm", "" + id, "descrizione", "Cartella della webapp");
			assertEquals(1, sql("select count(*) from PARM where id_parm=" + id + " and descrizione='Cartella della webapp'"));
		} finally {
			// The flag is reset and the PARM_AUTO_ files are deleted from the webapp folder, so
			// the generated page does not outlive this test.
			DbTestSupport.exec("update ACCESS set flgAutoPD=0 where id_access='PARM'");
			for (File f : dir.listFiles((d, name) -> name.startsWith("PARM_AUTO_")))
				f.delete();
			if (!jsDir) {
				new File(dir, "_js/ab-parm.js").delete();
				new File(dir, "_js").delete();
			}
		}
	}

	/** un utente con profilo non amministratore e permesso di sola lettura su PARM, ACCESS e TABLE_DESC */
	@Test
	void readOnlyProfileIsRefused() throws Exception {
		// insert ignore keeps an existing profile 2 row in place. Profile 1 is the one Parm.abl
		// accepts.
		DbTestSupport.exec("insert ignore into USER_PROFILE (id_userProfile, descrizione, policy) values (2, 'Sola lettura', '2')");
		DbTestSupport.exec("insert into USERS (login, pwd, flgValido, id_userProfile, flgUsaDomainController) values ('lettore', SHA2('lettore', 256), 'S', 2, 0)");
		long user = sql("select id_users from USERS where login='lettore'");
		// flgRW 1 is granted on each of the three tables. The checks below show that this grant
		// alone does not open these screens.
		for (String table : new String[] { "PARM", "ACCESS", "TABLE_DESC" })
			DbTestSupport.exec("insert into USER_ACCESS (id_users, id_access, flgRW) values (?, ?, 1)", user, table);
		WebTestSupport w = logon("lettore");
		// Parm.abl accetta solo il profilo 1: l'utente viene scollegato e mandato alla pagina di logon
		HttpResponse<String> r = w.get(PARM + "?cmd=search");
		// r.uri() is the URI of the final response, so a path ending in logon.jsp shows that the
		// request was sent back to the logon page.
		assertTrue(r.uri().getPath().endsWith("/admin/menu/logon.jsp"), r.uri().toString());
		// il salvataggio JSON da scollegato non viene eseguito (AcServlet.service)
		assertEquals(401, w.post(PARM, "cmd", "asq", "act", "saveJson", "_callType", "_json", "id_parm", "1", "descrizione", "x").statusCode());
		assertEquals(0, sql("select count(*) from PARM where descrizione='x'"));
		// Help.abl e TableDesc.abl sono del solo amministratore (id_users 1)
		w = logon("lettore");
		// For this user, Help.abl answers with the access page (h1 Accesso) instead of the help
		// screen.
		assertTrue(w.get(HELP + "?cmd=search").body().contains("<h1>Accesso</h1>"));
		w = logon("lettore");
		assertTrue(w.get(TABLE_DESC + "?cmd=search").uri().getPath().endsWith("/admin/menu/logon.jsp"));
	}
}
