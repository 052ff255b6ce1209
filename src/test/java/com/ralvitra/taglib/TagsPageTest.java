/*
 * Renders /tags.jsp and the logon and menu pages in the running application and checks fragments
 * of the HTML. White space is collapsed to single spaces, so the expected strings need not follow
 * the page layout. A BeforeAll step copies the logo into a temporary DOCBASE, so the thumbnail tag
 * writes there. Tests that change PARM rows remove them with drop, some in a finally block.
 */
package com.ralvitra.taglib;

import static com.ralvitra.servlet.TestServlets.parm;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvitra.DbTestSupport;
import com.ralvitra.WebTestSupport;
import com.ralvitra.db.ApplParm;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.NumberFormat;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tag library as the running application renders it: the example page /tags.jsp (data from
 * the schema script: the help topics TAG and LINGUE), and the logon box of the logon and menu
 * pages. DOCBASE is a folder of the test with the logo, so the thumbnail is written there.
 */
class TagsPageTest {
	/**
	 * Static so the BeforeAll method can use it. It is shared by every test in the class.
	 */
	@TempDir
	static Path docBase;

	@BeforeAll
	static void docBase() throws Exception {
		Files.createDirectories(docBase.resolve("_img/logo"));
		Files.copy(new File("src/main/webapp/_img/logo/logo.png").toPath(), docBase.resolve("_img/logo/logo.png"));
		// The logo is copied before DOCBASE is set, so the page finds it on its first request.
		parm("DOCBASE", docBase + "/", 0);
	}

	/** the page, white space collapsed */
	private static String page(WebTestSupport w, String path) throws Exception {
		HttpResponse<String> r = w.get(path);
		// Any status other than 200 fails here, with the body as the message.
		assertEquals(200, r.statusCode(), r.body());
		// For example, a body of li, a newline and two spaces, then a, becomes li, one space, a.
		return r.body().replaceAll("\\s+", " ");
	}

	/** PARM rows removed, as the admin screen removes them */
	private static void drop(String codici) throws Exception {
		// codici is pasted into the SQL as a ready quoted list, for example drop("'A','B'"). The
		// cache reset then makes the removal visible at once.
		DbTestSupport.exec("delete from PARM where codice in (" + codici + ")");
		ApplParm.resetHashtable();
	}

	private static void assertHas(String body, String... parts) {
		// A missing part fails with that part and the whole body in the message.
		for (String p : parts)
			assertTrue(body.contains(p), p + " in " + body);
	}

	@Test
	void listWithPagingAndGroupHeaders() throws Exception {
		WebTestSupport w = new WebTestSupport();
		String p1 = page(w, "/tags.jsp");
		// Page 1 shows type 1 topics and the start of type 2, with alternating dispari and pari
		// rows, a header and footer row per group, and three styles of page links.
		assertHas(p1, "<tr><th colspan=\"2\">Tipo 1</th></tr> <tr class=\"dispari\"><td>TAG_ELENCHI</td><td>Elenchi e pagine</td></tr>",
				"<tr class=\"pari\"><td>TAG_CONDIZIONI</td><td>Blocchi condizionali</td></tr> <tr><td colspan=\"2\">Fine tipo 1</td></tr>",
				"<tr><th colspan=\"2\">Tipo 2</th></tr> <tr class=\"dispari\"><td>TAG_FORMATI</td><td>Formati</td></tr> <tr><td colspan=\"2\">Fine tipo 2</td></tr>",
				"<p class=\"pagine\"> [1 | <a href=\"tags.jsp?pageNumber=2\">2</a>] <a href=\"tags.jsp?pageNumber=2\">successiva</a></p>",
				"<ul class=\"pagine2\"><li>1</li><li><a href=\"tags.jsp?pageNumber=2\">2</a></li></ul>");
		// TAG_BOZZA falls on page 2, where the checks below find it.
		assertFalse(p1.contains("TAG_BOZZA"));
		assertHas(page(w, "/tags.jsp"), "<p class=\"pagine\"> [1 | <a href="); // again, with the tags reused

		String p2 = page(w, "/tags.jsp?pageNumber=2");
		assertHas(p2, "<tr><th colspan=\"2\">Tipo 2</th></tr> <tr class=\"dispari\"><td>TAG_BOZZA</td>",
				"<p class=\"pagine\"><a href=\"tags.jsp?pageNumber=1\">precedente</a> [<a href=\"tags.jsp?pageNumber=1\">1</a> | 2] </p>",
				"<ul class=\"pagine3\"><li class=\"\"><a href=\"tags.jsp?pageNumber=1\">1</a></li><li class=\"attiva\">2</li></ul>");
		assertFalse(p2.contains("TAG_ELENCHI</td>"));
	}

	@Test
	void formFieldsShowTheCurrentValue() throws Exception {
		String p = page(new WebTestSupport(), "/tags.jsp");
		// Each select marks the option equal to the page's current value. For example, 540 minutes
		// divided by 60 gives 9:00, and 480 gives 8:00.
		assertHas(p, "<select name=\"codice\"> <option value = \"\">nessuno</option> <option value = \"TAG_ELENCHI\">Elenchi e pagine</option>"
				+ " <option value = \"TAG_CONDIZIONI\">Blocchi condizionali</option> <option selected=\"selected\" value = \"TAG_FORMATI\">Formati</option></select>",
				"<option value = \"0\">Semplice</option> <option selected=\"selected\" value = \"1\">Ricerca + dettaglio</option></select>",
				"<input type=\"hidden\" readonly name=\"id_help\" id=\"id_help\" value=\"1\"/><input type=\"text\" name=\"desHelp\" value=\"Libreria di tag &quot;ab&quot;\"",
				"Ab.caricaLista(\"tags.jsp?cerca=s\",\"desHelp\",\"listaHelp\",\"main.id_help,main.desHelp\",event,3,\"\")", "<div id=\"listaHelp\"",
				"<option value = \"2023\">2023</option> <option value = \"2024\" selected>2024</option>",
				"<option value = \"480\">8:00</option> <option value = \"540\" selected>9:00</option>");
		assertFalse(p.contains("TAG_BOZZA"), "only visible topics");
	}

	@Test
	void conditionsAndTheirElse() throws Exception {
		WebTestSupport w = new WebTestSupport();
		String p = page(w, "/tags.jsp");
		assertHas(p, "<li>Ci sono 4 argomenti, pochi. </li>", "<li>Password salvate cifrate.</li>", "<li>Non puoi modificare i parametri.</li>",
				"<li>Richiesta dal computer locale.</li>", "<li>Il logo e in _img/logo/.</li>", "<li><img src=\"_img/logo/TH/logo.png\" alt=\"miniatura\"></li>",
				"<li>Immagine manca.png assente.</li>", "<li>Periodo in corso. </li>", "<li>Versione completa.</li>");
		// The thumbnail tag wrote TH/logo.png under the temporary DOCBASE.
		assertTrue(Files.exists(docBase.resolve("_img/logo/TH/logo.png")));

		// VERSION together with a profile 1 user switches two conditions to their other branch.
		parm("VERSION", "BASE,DEMO", 0);
		DbTestSupport.exec("delete from USERS where login='tagadmin'");
		DbTestSupport.exec("insert into USERS (login, pwd, flgValido, id_userProfile, cognome, nome, lang, flgUsaDomainController, dataCreazionePwd,"
				+ " dataInserimento) values ('tagadmin', SHA2('Tag12345!', 256), 'S', 1, 'tag', '', 'it', 0, CURRENT_DATE, CURRENT_DATE)");
		w.logon("tagadmin", "Tag12345!");
		p = page(w, "/tags.jsp");
		// VERSION is removed before the checks, so a failing check does not leave it set.
		drop("'VERSION'");
		assertHas(p, "<li>Puoi modificare i parametri.</li>", "<li>Versione dimostrativa.</li>");
	}

	@Test
	void formatsLoopsAndDecorations() throws Exception {
		// Pi is formatted with the JVM's default locale and 1 to 3 fraction digits, giving for
		// example 3.142 or 3,142, so the check holds in any locale.
		NumberFormat nf3 = NumberFormat.getInstance();
		nf3.setMaximumFractionDigits(3);
		nf3.setMinimumFractionDigits(1);
		String p = page(new WebTestSupport(), "/tags.jsp");
		assertHas(p, "<li>Data 05/03/2024, anno 2024</li>", "<li>Ora 14:30</li>", "<li>Numero 1.234,50</li>", "<li>Pi greco " + nf3.format(Math.PI) + "</li>",
				"<li>Testo a &lt; b &amp; &quot;c&quot;<br>d</li>", "var titolo = 'L\\'elenco \\\"dei\\\" tag';", "<li>Parametro PWD_CRYPT = 3,00</li>",
				"Numeri [1][2][3]", "Giorni [28/02/2024][29/02/2024][01/03/2024]", "[logo.png]",
				"<ul class=\"segnalibri\"><li><a href=\"/tags.jsp\">/tags.jsp</a></li></ul>", "<ul class=\"carrello\"></ul>",
				"<meta name=\"tema\" content=\"colors/green\">", "<h1><img src=\"/_img/logo/logo.png\" width=\"32\" height=\"32\" border=\"0\"> Libreria");
		// The dice value is random, so only its range from 1 to 6 is checked.
		assertTrue(p.matches(".*Dado [1-6]</p>.*"), p);
	}

	@Test
	void languageSwitch() throws Exception {
		parm("LANG_AVAILABLE", "it,en", 0);
		// Missing-dictionary entries are written to the temporary DOCBASE rather than to the
		// project.
		parm("DICT_MISS_PROP_PTH", docBase + "/", 0);
		try {
			WebTestSupport w = new WebTestSupport();
			String p = page(w, "/tags.jsp");
			assertHas(p, "<p>Benvenuto</p>", "<p class=\"lingue\"> <a href=\"index-en.html\">en</a> </p>");

			// Lang.abl switches the session to en and returns the page named in hrf. The language
			// links then offer it instead of en.
			p = page(w, "/Lang.abl?lang=en&hrf=/tags.jsp");
			assertHas(p, "<p>.Benvenuto.</p>", "<p class=\"lingue\"><a href=\"index-it.html\">it</a> </p>");
		} finally {
			drop("'LANG_AVAILABLE','DICT_MISS_PROP_PTH'");
		}
	}

	@Test
	void helpTrees() throws Exception {
		String p = page(new WebTestSupport(), "/tags.jsp");
		assertHas(p, "var _1=new WebFXTree(\"Libreria di tag\",\"javascript:selectHelp('TAG')\"); _1.add(new WebFXTreeItem(\"Elenchi e pagine\"",
				"var _4=new WebFXTreeItem(\"Formati\",\"javascript:selectHelp('TAG_FORMATI')\"); _1.add(_4); _4.add(new WebFXTreeItem(\"Date e ore\"",
				"document.write(_1);",
				"<ul id=\"mymenu\" class=\"filetree\"><li><span class=\"folder\"><a href=\"javascript:selectHelp('TAG')\">Libreria di tag</a></span><ul>",
				"<li><a href=\"javascript:selectHelp('LINGUE')\">Lingue</a></li> </ul>",
				"<ul class=\"menu\"><li>TAG - Libreria di tag<ul><li>TAG_ELENCHI - Elenchi e pagine</li><li>TAG_CONDIZIONI - Blocchi condizionali</li>"
						+ "<li>TAG_FORMATI - Formati</li></ul></li><li>LINGUE - Lingue<ul></ul></li></ul>");
		// The tree holds no _0 node and no draft topic.
		assertFalse(p.contains("_0.add") || p.contains("Bozza"), p);
	}

	@Test
	void logonBox() throws Exception {
		WebTestSupport w = new WebTestSupport();
		// Logged out, the logon box shows the password form, and the menu links to the logon page.
		assertHas(page(w, "/admin/menu/logon.jsp"), "name=\"pwd\"", "cmdIU=ni");
		assertHas(page(w, "/admin/menu/menu.jsp"), "<h1>Menu</h1>", "<a href=\"/admin/menu/logon.jsp\">Accesso</a>");
		assertHas(page(w, "/admin/menu/_inc-menu.jsp"), "action=\"/admin/menu/Logon4.abl\"");

		// After logon the same pages show the Esci link instead, and no password field.
		w.logon("admin", "admin");
		String p = page(w, "/admin/menu/logon.jsp");
		assertHas(p, "cmdIU=login\">Esci</a>");
		assertFalse(p.contains("name=\"pwd\""));
		assertFalse(page(w, "/admin/menu/menu.jsp").contains(">Accesso</a>"));
		assertHas(page(w, "/admin/menu/_inc-menu.jsp"), "<h1>Menu</h1>", "cmdIU=login\">Esci</a>");
	}

	@Test
	void misuseIsReported() throws Exception {
		WebTestSupport w = new WebTestSupport();
		// Each errore value makes the page misuse one tag. These three fail the request with
		// status 500 and the given message in the body.
		String[][] cases = { { "else", "If else tag not nested" }, { "optionvec", "body content must be NOT empty" },
				{ "headercolumn", "HeadercolumnValue: java.lang.NoSuchMethodException" } };
		for (String[] c : cases) {
			HttpResponse<String> r = w.get("/tags.jsp?errore=" + c[0]);
			assertEquals(500, r.statusCode());
			assertTrue(r.body().contains(c[1]), r.body());
		}
		// selectyear reports its misuse inside a normal 200 page rather than failing the request.
		assertHas(page(w, "/tags.jsp?errore=selectyear"), "ERRORE TAG SELECT YEAR! Body string non contiene oggetto select");
	}
}
