/*
 * Exercises the DBAdapter base class through the TipoPostazione and Parm beans on the test MariaDB
 * database. It covers insert with an auto-increment key, find, an update that restamps
 * lastUpdTmst, delete, paging in findByCR, a delete vetoed by checkDeleteCascade, case-insensitive
 * text search, and a LOG row written on create when PARM turns logging on.
 */
package com.ralvitra.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvitra.DbTestSupport;
import com.ralvitra.common.Parm;
import com.ralvitra.common.ParmCR;
import com.ralvitra.common.TipoPostazione;
import com.ralvitra.common.TipoPostazioneCR;
import com.ralvitra.log.Log;
import com.ralvitra.log._LogAdapter;
import com.ralvitra.util.Vectumerator;

import java.sql.Timestamp;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The beans' base class on MariaDB, through the beans as the program uses them.
 */
class DBAdapterTest {
	private static ApplParmFull ap;

	@BeforeAll
	static void db() throws Exception {
		ap = DbTestSupport.ap();
	}

	/**
	 * Saves a new row and fails the test at once if the save fails. The returned bean carries its
	 * generated key.
	 */
	private static TipoPostazione nuova(String descrizione) {
		TipoPostazione t = new TipoPostazione(ap);
		t.setDescrizione(descrizione);
		assertTrue(t.save().getStatus());
		return t;
	}

	@Test
	void saveFindUpdateDelete() throws Exception {
		TipoPostazione t = nuova("Cassa");
		assertTrue(t.getId_tipoPostazione() > 0, "auto-increment key read back");

		TipoPostazione letta = new TipoPostazione(ap);
		letta.findByPrimaryKey(t.getId_tipoPostazione());
		// A found row gives DBState 1; after the delete, the same lookup gives 0 and leaves the id
		// at 0.
		assertEquals(1, letta.getDBState());
		assertEquals("Cassa", letta.getDescrizione());
		Timestamp prima = letta.getLastUpdTmst();

		// Without this wait the new stamp could equal the old one, and after() would fail.
		Thread.sleep(1100); // lastUpdTmst is kept to the second
		letta.setDescrizione("Cassa 2");
		assertTrue(letta.save().getStatus());
		TipoPostazione aggiornata = new TipoPostazione(ap);
		aggiornata.findByPrimaryKey(t.getId_tipoPostazione());
		assertEquals("Cassa 2", aggiornata.getDescrizione());
		assertTrue(aggiornata.getLastUpdTmst().after(prima), "lastUpdTmst stamped again");

		assertTrue(aggiornata.delete().getStatus());
		TipoPostazione cancellata = new TipoPostazione(ap);
		cancellata.findByPrimaryKey(t.getId_tipoPostazione());
		assertEquals(0, cancellata.getDBState());
		assertEquals(0, cancellata.getId_tipoPostazione());
	}

	@Test
	void findRowsPagesAndCountsAllRows() throws Exception {
		// Emptying the table makes the five rows the only ones, so the totals and page counts are
		// known.
		DbTestSupport.exec("delete from TIPO_POSTAZIONE");
		for (int i = 1; i <= 5; i++)
			nuova("T" + i);
		// Page 2 with 2 rows a page holds rows 3 and 4 of 5, so T3 and T4. Five rows at two a page
		// give 3 pages.
		Vectumerator<?> page2 = new TipoPostazione(ap).findByCR(new TipoPostazioneCR(ap), 2, 2);
		assertEquals(2, page2.size());
		assertEquals(5, page2.getTotNumberOfRecords());
		assertEquals(3, page2.getTotNumberOfPages());
		assertEquals("T3", ((TipoPostazione) page2.get(0)).getDescrizione());
		// Backward order makes the enumeration start from the end of the page, so it returns T4
		// first.
		page2.setOrderBackward();
		assertEquals("T4", ((TipoPostazione) page2.nextElement()).getDescrizione());
		assertEquals(5, new TipoPostazione(ap).findByCR(new TipoPostazioneCR(ap), 1, 0).size(), "0 rows a page: all");
	}

	/** a bean whose rule refuses the delete */
	public static class TipoPostazioneInUso extends TipoPostazione {
		public TipoPostazioneInUso() {
		}

		public TipoPostazioneInUso(ApplParmFull ap) {
			super(ap);
		}

		@Override
		public String getTableBeanName() {
			return "TIPO_POSTAZIONE";
		}

		@Override
		protected ResParm checkDeleteCascade() {
			return new ResParm(false, "in uso");
		}
	}

	@Test
	void deleteStoppedByCheckDeleteCascade() throws Exception {
		long id = nuova("In uso").getId_tipoPostazione();
		TipoPostazioneInUso t = new TipoPostazioneInUso(ap);
		t.findByPrimaryKey(id);
		ResParm rp = t.delete();
		assertFalse(rp.getStatus());
		assertEquals("in uso", rp.getMsg());
		TipoPostazione ancora = new TipoPostazione(ap);
		ancora.findByPrimaryKey(id);
		assertEquals(1, ancora.getDBState());
	}

	@Test
	void findByCRSearchesText() throws Exception {
		for (String codice : new String[] { "ZZ_ALFA", "ZZ_BETA" }) {
			Parm p = new Parm(ap);
			p.setCodice(codice);
			p.setDescrizione(codice);
			p.setTipoParm("TEST");
			assertTrue(p.save().getStatus());
		}
		ParmCR cr = new ParmCR(ap);
		// Lower-case text that still finds the upper-case code shows the search ignores case.
		cr.setSearchTxt("zz_alfa");
		cr.setFlgTipo(-1);
		Vectumerator<Parm> vec = new Parm(ap).findByCR(cr, 1, 10);
		assertEquals(1, vec.getTotNumberOfRecords());
		assertEquals("ZZ_ALFA", vec.get(0).getCodice());
	}

	@Test
	void createWritesLogRowWhenParmAsks() throws Exception {
		// Creates the _log database that holds the LOG table.
		assertTrue(_LogAdapter.createLogDatabase(ap));
		try {
			DbTestSupport.exec("insert into PARM (codice, numero, tipoParm) values ('USE_LOG', 1, 'LOG'), ('LOG_USERS_UPDATES', 1, 'LOG')");
			// Drops the cached PARM values, so the two rows just inserted take effect on the next
			// save.
			ApplParm.resetHashtable();
			TipoPostazione t = nuova("Registrata");
			// Looks in the _log database for one creation movement on this table, keyed by the new
			// id.
			assertEquals(1, DbTestSupport.count(DbTestSupport.DB + "_log",
					"select count(*) from LOG where tabella='TIPO_POSTAZIONE' and flgMovimento=" + Log.MOV_CREAZIONE_RECORD
							+ " and pkValue='" + t.getId_tipoPostazione() + "'"));
		} finally {
			// Removes the flags and resets the cache again, so later tests do not write LOG rows.
			DbTestSupport.exec("delete from PARM where codice in ('USE_LOG','LOG_USERS_UPDATES')");
			ApplParm.resetHashtable();
		}
	}
}
