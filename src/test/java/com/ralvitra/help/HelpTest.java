/*
 * Checks the jobs of the Help bean. Keyword indexing feeds the text search, "see also" links are
 * added and removed, a help exported to its zip and deleted comes back with its children,
 * keywords, link and attachment, and a save that would make a parent link circular is refused.
 * Child beans are built from name/value pairs with fillObject. The export test points every path
 * PARM at a TempDir.
 */
package com.ralvitra.help;

import static com.ralvitra.servlet.TestServlets.parm;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvitra.DbTestSupport;
import com.ralvitra.db.ApplParmFull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the Help bean: keywords for the search, "see also" links, export to its zip and
 * import back.
 */
class HelpTest {
	/**
	 * JUnit creates a fresh directory for each test and removes it afterwards; the export test
	 * uses it as DOCBASE.
	 */
	@TempDir
	Path docBase;

	/** a help saved as the bean saves it; not visible, so the trees of /tags.jsp leave it out */
	private static Help newHelp(String codice, String text) throws Exception {
		Help h = new Help(DbTestSupport.ap());
		h.setCodice(codice);
		h.setTitolo_it(codice);
		h.setText_it(text);
		h.setFlgVisibile(0);
		assertTrue(h.save().getStatus());
		return h;
	}

	/**
	 * Takes name, value pairs, so ("id_help", 5, "id_help1", 6) becomes two entries. An odd count
	 * of arguments throws ArrayIndexOutOfBoundsException.
	 */
	private static <T extends com.ralvitra.db.DBAdapter> T row(T bean, Object... nameValues) {
		Hashtable<String, Object> ht = new Hashtable<>();
		for (int i = 0; i < nameValues.length; i += 2)
			ht.put((String) nameValues[i], nameValues[i + 1]);
		bean.fillObject(ht);
		return bean;
	}

	private static long count(String sql) throws Exception {
		return DbTestSupport.count(DbTestSupport.DB, sql);
	}

	@Test
	void keywordsFindTheHelp() throws Exception {
		Help h = newHelp("KW_TEST", "<p class=\"nota\">Questo argomento spiega la paginazione degli elenchi.</p>");
		// Excludes "Questo" for Italian, so that word must not become a key.
		DbTestSupport.exec("insert into EXCLUDE_KEYWORDS (id_excludeKeywords, lang, theKey) values ('kw-questo', 'it', 'Questo')");

		// Indexing runs twice. The second run still reports 5 keys and the table still holds 5
		// rows, so indexing again replaces the keys instead of adding to them.
		assertTrue(h.indicizzaKeyword().getStatus());
		assertTrue(h.indicizzaKeyword().getMsg().endsWith("Create 5 chiavi."));
		assertEquals(5, count("select count(*) from HELP_KEYWORD where id_help=" + h.getId_help()));
		// Neither the excluded word nor the words inside the HTML markup may become keys.
		assertEquals(0, count("select count(*) from HELP_KEYWORD where theKey in ('Questo','nota','class')"));

		HelpCR cr = new HelpCR(DbTestSupport.ap());
		cr.setSearchTxt("paginazione");
		assertEquals("KW_TEST", ((Help) h.findByCR(cr, 0, 0).firstElement()).getCodice());
	}

	@Test
	void seeAlsoLinks() throws Exception {
		Help a = newHelp("REL_A", "a");
		Help b = newHelp("REL_B", "b");

		assertTrue(a.addHelp(row(new HelpRel(DbTestSupport.ap()), "id_help", a.getId_help(), "id_help1", b.getId_help())).getStatus());
		// Adding the same link a second time still succeeds but leaves a single link.
		assertTrue(a.addHelp(row(new HelpRel(DbTestSupport.ap()), "id_help", a.getId_help(), "id_help1", b.getId_help())).getStatus());
		assertEquals(1, a.getHelpRel().size(), "the same link twice is one link");
		HelpRel rel = (HelpRel) a.getHelpRel().firstElement();
		assertEquals(b.getId_help(), rel.getId_help1());

		assertTrue(a.delHelp(rel).getStatus());
		assertEquals(0, a.getHelpRel().size());
	}

	@Test
	void exportThenImportRestoresTheHelp() throws Exception {
		// Paths below are relative to DOCBASE, which therefore ends with "/".
		parm("DOCBASE", docBase + "/", 0);
		parm("PATH_TMP", "_tmp/", 0);
		parm("HELP_EXPORT_PATH", "helpExp/", 0);
		parm("HELP_ATTACH_PATH", "_help/allegati/", 0);
		parm("HELP_IMG_PATH", "_help/img/", 0);
		Path allegato = docBase.resolve("_help/allegati/guida.txt");
		Files.createDirectories(allegato.getParent());
		Files.writeString(allegato, "guida");
		Files.createDirectories(docBase.resolve("_help/img"));
		ApplParmFull ap = DbTestSupport.ap();

		Help x = newHelp("EXP_TEST", "<p>Esportazione completa</p>");
		Help figlio = new Help(ap);
		figlio.setId_helpPadre(x.getId_help());
		figlio.setCodice("EXP_FIGLIO");
		assertTrue(figlio.save().getStatus());
		figlio.setText("Testo del figlio");
		Help pb = new Help(ap);
		pb.setId_helpPadre(x.getId_help());
		// The ampersand in the code must survive the trip through the export zip.
		pb.setCodice("EXP_P&B");
		assertTrue(pb.save().getStatus());
		x.setText("Testo in lingua");
		x.indicizzaKeyword();
		assertTrue(x.addHelp(row(new HelpRel(ap), "id_help", x.getId_help(), "id_help1", 1L)).getStatus());
		assertTrue(x.addAllegato(row(new HelpAllegato(ap), "id_help", x.getId_help(), "nomeFile", "guida.txt")).getStatus());
		String where = " where id_help=" + x.getId_help();

		assertTrue(x.exportHelp().getStatus());
		// PATH_TMP "_tmp/" and HELP_EXPORT_PATH "helpExp/" give the zip _tmp/helpExp.zip under
		// DOCBASE.
		assertTrue(Files.exists(docBase.resolve("_tmp/helpExp.zip")));

		// After the delete, the keyword, link and attachment rows and the attachment file are
		// removed too, so only the import can bring them back. The count of EXP_ codes at zero
		// shows that the delete also removed both children.
		assertTrue(x.delete().getStatus());
		DbTestSupport.exec("delete from HELP_KEYWORD" + where);
		DbTestSupport.exec("delete from HELP_REL" + where);
		DbTestSupport.exec("delete from HELP_ALLEGATO" + where);
		Files.delete(allegato);
		assertEquals(0, count("select count(*) from HELP where codice like 'EXP_%'"));

		com.ralvitra.db.ResParm rpi = new Help(ap).importHelp(); assertTrue(rpi.getStatus(), rpi.getMsg());
		Help back = new Help(ap);
		back.findByCodice("EXP_TEST");
		// The import restores the original id, not just the code.
		assertEquals(x.getId_help(), back.getId_help());
		assertEquals("Testo in lingua", back.getText());
		assertEquals(2, count("select count(*) from HELP_KEYWORD" + where));
		assertEquals(1, back.getHelpRel().size());
		assertEquals("guida.txt", ((HelpAllegato) back.getHelpAllegati().firstElement()).getNomeFile());
		// The attachment file comes back from the zip with its content.
		assertEquals("guida", Files.readString(allegato));
		back.findByCodice("EXP_FIGLIO");
		assertEquals(x.getId_help(), back.getId_helpPadre());
		assertEquals("Testo del figlio", back.getText());
		back.findByCodice("EXP_P&B");
		assertEquals(x.getId_help(), back.getId_helpPadre());
	}

	@Test
	void saveRefusesACircularLink() throws Exception {
		Help a = newHelp("CYC_A", "a");
		Help b = new Help(DbTestSupport.ap());
		b.setId_helpPadre(a.getId_help());
		b.setCodice("CYC_B");
		b.setFlgVisibile(0);
		assertTrue(b.save().getStatus());
		// Making the parent a child of its own child forms a cycle, so the save must fail.
		a.setId_helpPadre(b.getId_help());
		assertFalse(a.save().getStatus());
	}
}
