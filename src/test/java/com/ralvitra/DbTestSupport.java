package com.ralvitra;

import com.ralvitra.db.ApplParm;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DriversJdbc;
import com.ralvitra.util.Debug;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Database of the tests on the local MariaDB (user ralvitra, see .ci/run): created once per run
 * from the shipped schema script, through the code's own MySQL path (dbDriver 3).
 */
public final class DbTestSupport {
	public static final String SERVER = "//127.0.0.1:3306";
	/** -Dtest.db=... gives a build its own database */
	public static final String DB = System.getProperty("test.db", "ralvitra_test");
	private static ApplParmFull ap;

	private DbTestSupport() {
	}

	public static synchronized ApplParmFull ap() throws Exception {
		if (ap == null) {
			createDatabase(DB, "/com/ralvitra/db/createMysql.sql");
			ap = new ApplParmFull(new ApplParm(DriversJdbc.MYSQL_CONNECTORJ, SERVER + "/" + DB, "ralvitra", "ralvitra", 1, 20, 30));
		}
		return ap;
	}

	public static void createDatabase(String db, String script) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mysql:" + SERVER + "/", "ralvitra", "ralvitra");
				Statement st = c.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS " + db);
			st.execute("DROP DATABASE IF EXISTS " + db + "_log");
			st.execute("CREATE DATABASE " + db);
			st.execute("USE " + db);
			for (String sql : Debug.getResourceAsString(script).replaceAll("(?m)^--.*$", "").split(";\\s*(\\r?\\n|$)")) {
				if (!sql.trim().isEmpty())
					st.execute(sql);
			}
		}
	}

	/** the PARM row the test needs, written as the admin screen would */
	public static void exec(String sql, Object... args) throws Exception {
		ap();
		try (Connection c = connection(); java.sql.PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			ps.execute();
		}
	}

	public static long count(String db, String sql) throws Exception {
		ap();
		try (Connection c = DriverManager.getConnection("jdbc:mysql:" + SERVER + "/" + db, "ralvitra", "ralvitra");
				Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			rs.next();
			return rs.getLong(1);
		}
	}

	private static Connection connection() throws Exception {
		return DriverManager.getConnection("jdbc:mysql:" + SERVER + "/" + DB, "ralvitra", "ralvitra");
	}
}
