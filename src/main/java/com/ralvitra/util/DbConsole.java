/*
 * Base for interactive setup programs: database settings come from the property bundle or, when
 * missing, from console prompts, and the parameter object, JDBC stub and Parm lookup are then
 * built lazily and cached. getDb and getParm both depend on getApFull, and every prompt goes
 * through one shared ConsoleInput.
 */
package com.ralvitra.util;

import com.ralvitra.common.Parm;
import com.ralvitra.db.ApplParm;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DriversJdbc;
import com.ralvitra.db.JdbcStub;

/**
 * <p>
 * Consol di base per programmi di settaggio iniziale e uso interno
 * </p>
 */
public class DbConsole extends Debug {
	/**
	 * Hides the apFull field inherited from Debug; the inherited debug methods read that one,
	 * which this class doesn't assign.
	 */
	protected ApplParmFull apFull;
	private ConsoleInput ci;
	private JdbcStub db;
	private String outputPaht;
	private Parm parm;

	/**
	 * Legge answer da console - return False se digitato N - return True
	 * altrimenti
	 * 
	 * @return
	 */
	protected boolean consoleYN() {
		final String temp = getCi().readLine("(Y/N)[Y]: ");
		// Only "n" or "N" answers false; an empty line, "y" or any other text counts as yes.
		if (temp.toLowerCase().equals("n")) {
			return false;
		} else {
			return true;
		}
	}

	protected ApplParmFull getApFull() {
		if (apFull == null) {
			try {

				// Both dbDriver and database must be set to skip the prompts; getResource gives ""
				// for a missing key.
				if (getResource("dbDriver").equals("")
						|| getResource("database").equals("")) {
					System.out.println("Jdbc connection.....");
					System.out
							.println("Choose the Jdbc driver (it must be in your classpath):");
					for (int i = 0; i < DriversJdbc.getTotNumberOfDrivers(); i++) {
						System.out.println(new StringBuilder().append("(")
								.append(i).append(") ")
								.append(DriversJdbc.getDriverDescription(i))
								.toString());
					}
					final String driver = getCi().readLine("Driver=");
					// The typed driver number must parse as an int; otherwise the catch below
					// returns null and apFull stays null, so the next call prompts again.
					final String DSN = getCi().readLine(
							"jdbc resource: "
									+ DriversJdbc.getDriverDescription(Integer
											.parseInt(driver)));
					final String login = getCi().readLine("Login: ");
					final String pwd = getCi().readLine("Password: ");
					final ApplParm ap = new ApplParm(Integer.parseInt(driver),
							DSN, login, pwd);
					apFull = new ApplParmFull(ap);
				} else {
					final ApplParm ap = new ApplParm(Integer
							.parseInt(getResource("dbDriver")), getResource("database"), // DSN
							getResource("user"), // DB User
							getResource("password"), // DB Pwd
							1, // minPoolSize
							10, // maxPoolSize
							300);

					// A missing or non-numeric DEBUG_LEVEL makes parseInt throw, which also ends
					// in the null return.
					ap.setDebugLevel(Integer.parseInt(getResource("DEBUG_LEVEL")));
					ap.setPropertyFileName(this.getPropertyFile());
					apFull = new ApplParmFull(ap);

				}
			} catch (final Exception e) {
				e.printStackTrace(System.out);
				return null;
			}
		}
		return apFull;
	}

	protected ConsoleInput getCi() {
		if (ci == null) {
			ci = new ConsoleInput();
		}
		return ci;
	}

	protected JdbcStub getDb() {
		if (db == null) {
			try {
				// If getApFull returned null this throws inside the try, so null is returned and
				// creation is retried next call.
				db = new JdbcStub(this.getApFull().getAp());
			} catch (final Exception e) {
				e.printStackTrace(System.out);
				return null;
			}
		}
		return db;
	}

	protected final String getOutputPaht() {
		if (outputPaht == null) {
			// Asked once and cached; an empty answer takes the fixed default, and a trailing slash
			// is added when absent, so "out" becomes "out/".
			outputPaht = getCi().readLine(
					"Output path:(/Users/someuser/Downloads/_temp) ");
			if (outputPaht.isEmpty()) {
				outputPaht = "/Users/someuser/Downloads/_temp";
			}
			if (!outputPaht.endsWith("/"))
				outputPaht = new StringBuilder().append(outputPaht).append("/")
						.toString();
		}
		return outputPaht;
	}

	protected String getPs() {
		return "/";
	}

	/**
	 * Every call reuses and reloads the same Parm object, so a reference from an earlier call
	 * reflects the latest key. On a lookup failure an empty Parm is returned.
	 */
	public Parm getParm(final String theKey) {
		if (parm == null) {
			parm = new Parm(this.getApFull());
		}
		try {
			parm.findByCodice(theKey);
			return parm;
		} catch (final Exception e) {
			this.handleDebug(e);
			return new Parm();
		}
	}

}
