/*
 * Sets up the same CLI_ARTICOLO schema in a source and a target MySQL database. It then answers
 * Db2Bean's console prompts to generate bean sources into a temporary folder and compiles them
 * into the test classes folder. The tests load the generated bean by name to save a row, and run
 * MigraDB to copy rows from source to target. beans must finish before either test, because both
 * rely on the compiled classes and on the shared apSrc and apDst. console swaps System.in and
 * System.out so a scripted string answers the prompts and the printed text can be checked.
 */
package com.ralvitra.tools.Db2Bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvitra.DbTestSupport;
import com.ralvitra.db.ApplParm;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DriversJdbc;
import com.ralvitra.db.DBAdapter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The beans that Db2Bean writes for a table, compiled against the project, and MigraDB copying the
 * table's rows through them. The same table is in both databases, as in a real migration.
 */
class Db2BeanTest {
	/**
	 * The same string is typed into Db2Bean's and MigraDB's package prompts and used with
	 * Class.forName, so all three must agree.
	 */
	private static final String PKG = "com.ralvitra.tools.Db2Bean.gen";
	private static final String SRC = "ralvitra_cli_src";
	private static final String DST = "ralvitra_cli_dst";
	/**
	 * Set once in beans and then read by both tests and by the overrides in migraDB.
	 */
	private static ApplParmFull apSrc;
	private static ApplParm apDst;

	@BeforeAll
	static void beans(@TempDir Path dir) throws Exception {
		DbTestSupport.createDatabase(SRC, "/com/ralvitra/tools/Db2Bean/cli.sql");
		DbTestSupport.createDatabase(DST, "/com/ralvitra/tools/Db2Bean/cli.sql");
		// Wrapped in ApplParmFull because getApFull returns that type, while the target stays a
		// plain ApplParm for getApTarget.
		apSrc = new ApplParmFull(new ApplParm(DriversJdbc.MYSQL_CONNECTORJ, DbTestSupport.SERVER + "/" + SRC, "ralvitra", "ralvitra", 1, 20, 30));
		apDst = new ApplParm(DriversJdbc.MYSQL_CONNECTORJ, DbTestSupport.SERVER + "/" + DST, "ralvitra", "ralvitra", 1, 20, 30);
		// The override makes Db2Bean read its tables from the test source database.
		Db2Bean d2b = new Db2Bean() {
			@Override
			protected ApplParmFull getApFull() {
				return apSrc;
			}
		};
		// filtro tabelle, cartella di output, package
		console("CLI_ARTICOLO\n" + dir + "\n" + PKG + "\n", d2b::createBean);
		// compilati nelle classi dei test, dove MigraDB li trova con Class.forName
		String classes = new File(Db2BeanTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// The system compiler is only available on a JDK. The test's own class path lets the
		// generated code resolve project types, and an exit code of 0 means both generated files
		// compiled.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getProperty("java.class.path"),
				"-d", classes, dir.resolve("CliArticolo.java").toString(), dir.resolve("CliArticoloCR.java").toString()));
	}

	@Test
	void generatedBeanSavesARow() throws Exception {
		// The class is loaded by name because it did not exist when this test was compiled.
		Class<?> cls = Class.forName(PKG + ".CliArticolo");
		DBAdapter bean = (DBAdapter) cls.getConstructor(ApplParmFull.class).newInstance(apSrc);
		cls.getMethod("setDescrizione", String.class).invoke(bean, "nuovo");
		cls.getMethod("setPrezzo", double.class).invoke(bean, 2.5);
		assertTrue(bean.save().getStatus());
		// The count below matches on this id, so it checks both that save wrote the row and that
		// the key was read back into the bean.
		long id = (Long) cls.getMethod("getId_cliArticolo").invoke(bean);
		assertEquals(1, DbTestSupport.count(SRC, "select count(*) from CLI_ARTICOLO where id_cliArticolo=" + id
				+ " and descrizione='nuovo' and prezzo=2.5"));
	}

	@Test
	void migraDbCopiesTheRowsAndReportsAFailedSave() throws Exception {
		// Both tables are emptied so the counts do not depend on rows left by
		// generatedBeanSavesARow.
		exec(SRC, "delete from CLI_ARTICOLO");
		exec(DST, "delete from CLI_ARTICOLO");
		// Explicit keys 7, 8 and 9; row 8 has a null date, so a null column also passes through
		// the copy.
		exec(SRC, "insert into CLI_ARTICOLO (id_cliArticolo, descrizione, prezzo, dataIns) values "
				+ "(7, 'uno', 1.5, '2024-01-02'), (8, 'due', 2, null), (9, 'tre', 3, '2024-03-04')");
		// ogni record ogni 1000, package, migrare la tabella, non ricominciare
		console("\n" + PKG + "\nY\nN\n", () -> migraDB().migra("CLI_ARTICOLO"));
		assertEquals(3, DbTestSupport.count(DST, "select count(*) from CLI_ARTICOLO"));
		assertEquals(1, DbTestSupport.count(DST, "select count(*) from CLI_ARTICOLO where id_cliArticolo=7"
				+ " and descrizione='uno' and prezzo=1.5 and dataIns='2024-01-02'"));

		// di nuovo: le chiavi ci sono gia', il primo save fallito viene segnalato e N chiude la tabella
		String out = console("\n" + PKG + "\nY\nN\nN\n", () -> migraDB().migra("CLI_ARTICOLO"));
		// On the second run every key already exists in the target, so the first failed save (key
		// 7) must be named in the output.
		assertTrue(out.contains("id_cliArticolo=7"), out);
		// Still 3 after the second run, so the duplicate keys added no rows.
		assertEquals(3, DbTestSupport.count(DST, "select count(*) from CLI_ARTICOLO"));
	}

	private static MigraDB migraDB() {
		return new MigraDB() {
			@Override
			protected ApplParmFull getApFull() {
				return apSrc;
			}

			@Override
			protected ApplParm getApTarget() {
				return apDst;
			}
		};
	}

	/** runs r with input on System.in and returns what it printed */
	static String console(String input, Runnable r) {
		// The originals are kept so the finally block restores them even if r throws.
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(input.getBytes()));
		// Autoflush sends each print straight into buf.
		System.setOut(new PrintStream(buf, true));
		try {
			r.run();
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		return buf.toString();
	}

	private static void exec(String db, String sql) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mysql:" + DbTestSupport.SERVER + "/" + db, "ralvitra", "ralvitra");
				Statement st = c.createStatement()) {
			st.execute(sql);
		}
	}
}
