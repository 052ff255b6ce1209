/*
 * Base class for log entities that sends every DBAdapter operation to a companion database named
 * after the application database plus "_log". setApFull keeps the original ApplParmFull and hands
 * the superclass a derived one for the log database. Parameters, locale, debug settings and the
 * last-update user are still read from the original. createLogDatabase is a static setup step: it
 * connects to the server, creates the log database if it is absent, then runs the DDL script
 * returned by getCreateLogString one statement at a time.
 */
package com.ralvitra.log;

import com.ralvitra.common.Parm;
import com.ralvitra.common.Users;
import com.ralvitra.db.ApplParm;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.DBAdapterException;
import com.ralvitra.db.DriversJdbc;
import com.ralvitra.db.ResParm;
import com.ralvitra.util.Debug;
import com.ralvitra.util.StringTokenizer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;

public abstract class _LogAdapter extends DBAdapter {
	/**
	 * Appended to the database name. On SQL Server it goes before a trailing ';'.
	 */
	public static final String LOG_DATABASE_SUFF = "_log";
	public static final String BLACKLIST_CLASS_NAME = "com.ralvitra.common.Blacklist";
	private static final String CREATE_LOG_FILE = "createLog";

	public _LogAdapter() {
		super();
	}

	public _LogAdapter(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	@Override
	protected ResParm checkDeleteCascade() throws DBAdapterException, SQLException {
		// The default is null; subclasses such as LogMailAttach return their own result.
		return null;
	}

	@Override
	protected void deleteCascade() {
	}

	/**
	 * The configuration as passed in, before the log database replaced it. getParm, locale, debug
	 * and user lookups read from it.
	 */
	private ApplParmFull apOrig;

	@Override
	public void setApFull(ApplParmFull theAp) {
		// The original must be kept here, because the superclass only ever receives the derived
		// log configuration.
		setApOrig(theAp);
		String databaseLog;
		// MSSQL connection strings may end with ';': the suffix goes before it
		if ((theAp.getDbType() == DriversJdbc.MS_SQL_SERVER_2005_2008)
				|| (theAp.getDbType() == DriversJdbc.MS_SQL_SERVER_2000)) {
			// Example: "//h;databaseName=app;" becomes "//h;databaseName=app_log;", and "//h/app"
			// becomes "//h/app_log".
			if (theAp.getDatabase().endsWith(";"))
				databaseLog = theAp.getDatabase().substring(0, theAp.getDatabase().length() - 1)
						+ LOG_DATABASE_SUFF + ";";
			else
				databaseLog = theAp.getDatabase() + LOG_DATABASE_SUFF;
		} else
			databaseLog = theAp.getDatabase() + LOG_DATABASE_SUFF;
		ApplParm apLog;
		// Same type, credentials, pool sizes and timeout as the original; only the database name
		// differs.
		apLog = new ApplParm(theAp.getDbType(), databaseLog, theAp.getUser(), theAp.getPassword(),
				theAp.getInitialCons(), theAp.getMaxCons(), theAp.getTimeout());
		apLog.setLangCode(theAp.getLangCode());
		// The last-update user, request IP and URL are carried over, so audit data matches the
		// request that triggered the log write.
		super.setApFull(new ApplParmFull(apLog, theAp.getLastUpdId_user(), theAp.getReqIpAddress(), theAp.getReqUrl()));
	}

	@Override
	public Parm getParm(String theKey) {
		if (getApOrig() != null)
			return getApOrig().getParm(theKey);
		// With no original configuration, callers such as getPathAllegato get an empty Parm
		// instead of null.
		return new Parm();
	}

	public ApplParmFull getApOrig() {
		return apOrig;
	}

	private void setApOrig(ApplParmFull apOrig) {
		this.apOrig = apOrig;
	}

	@Override
	protected Locale getCurrentLocale() {
		// Requires setApFull to have run. Unlike getParm, there is no fallback when the original
		// is null.
		return getApOrig().getLocale();
	}

	@Override
	public boolean getDebug() {
		if (getApOrig() != null) {
			return getApOrig().getDebug();
		}
		return super.getDebug();
	}

	@Override
	public int getDebugLevel() {
		if (getApOrig() != null) {
			return getApOrig().getDebugLevel();
		}
		return super.getDebugLevel();
	}

	@Override
	public Users getLastUpdUser() {
		if ((lastUpdUser == null) && (getLastUpdId_user() > 0)) {
			// Users is built from the original configuration, so the user is looked up in the
			// application database and not in the log database.
			lastUpdUser = new Users(getApOrig());
			lastUpdUser.findByPrimaryKey(getLastUpdId_user());
		}
		return (lastUpdUser == null) ? new Users(getApOrig()) : lastUpdUser;
	}

	public static final boolean createLogDatabase(ApplParmFull theAp) {
		String databaseLogFull;
		String databaseServer;
		String databaseLog;
		boolean result = true;
		if ((theAp.getDbType() == DriversJdbc.MS_SQL_SERVER_2005_2008)
				|| (theAp.getDbType() == DriversJdbc.MS_SQL_SERVER_2000)) {
			if (theAp.getDatabase().endsWith(";"))
				databaseLogFull = theAp.getDatabase().substring(0, theAp.getDatabase().length() - 1)
						+ LOG_DATABASE_SUFF + ";";
			else
				databaseLogFull = theAp.getDatabase() + LOG_DATABASE_SUFF;
			// The server part is everything before "databasename=", matched case-insensitively,
			// and the +13 skips that 13-character key. If the key is missing, indexOf gives -1 and
			// substring throws before any connection is made.
			databaseServer = databaseLogFull.substring(0, databaseLogFull.toLowerCase().indexOf("databasename="));
			databaseLog = databaseLogFull.substring(databaseServer.length() + 13);
		} else {
			databaseLogFull = theAp.getDatabase() + LOG_DATABASE_SUFF;
			// server part: up to the first '/' found after the third character
			databaseServer = databaseLogFull.substring(0, databaseLogFull.substring(3).indexOf('/') + 3);
			// Example: "//h:3306/app_log" → searching from index 3 finds '/' at 5 of the
			// substring, so the server is "//h:3306" and the database is "app_log".
			databaseLog = databaseLogFull.substring(databaseServer.length() + 1);
		}
		Connection conn = null;
		Statement stmt = null;
		try {
			Class.forName(theAp.getDriverManager()).newInstance();
			// The first connection targets only the server, so it works while the log database
			// does not yet exist.
			if (theAp.getDbEnvironProperty() != null)
				conn = DriverManager.getConnection(theAp.getConnectionString() + ":" + databaseServer,
						theAp.getDbEnvironProperty());
			else
				conn = DriverManager.getConnection(theAp.getConnectionString() + ":" + databaseServer, theAp.getUser(),
						theAp.getPassword());
			stmt = conn.createStatement();
			// On SQL Server existence is checked in master.dbo.sysdatabases; the other types use
			// CREATE DATABASE IF NOT EXISTS.
			if ((theAp.getDbType() == DriversJdbc.MS_SQL_SERVER_2005_2008)
					|| (theAp.getDbType() == DriversJdbc.MS_SQL_SERVER_2000))
				stmt.executeUpdate("IF  NOT EXISTS (SELECT name FROM master.dbo.sysdatabases WHERE name = N'"
						+ databaseLog + "')  CREATE DATABASE " + databaseLog);
			else
				stmt.executeUpdate("CREATE DATABASE IF NOT EXISTS " + databaseLog);
		} catch (Exception e) {
			e.printStackTrace();
			// On SQL Server a failure still leaves result true, so the script runs anyway. For
			// other types, false skips the script and is returned.
			if ((theAp.getDbType() == DriversJdbc.MS_SQL_SERVER_2005_2008)
					|| (theAp.getDbType() == DriversJdbc.MS_SQL_SERVER_2000))
				result = true;
			else
				result = false;
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (result) { // se la connessione ha dato buon frutto lancio tutto lo script
			PreparedStatement ps = null;
			try {
				// The second connection opens the full log database URL, so the script's
				// statements run inside it.
				if (theAp.getDbEnvironProperty() != null)
					conn = DriverManager.getConnection(theAp.getConnectionString() + ":" + databaseLogFull,
							theAp.getDbEnvironProperty());
				else
					conn = DriverManager.getConnection(theAp.getConnectionString() + ":" + databaseLogFull,
							theAp.getUser(), theAp.getPassword());
				String token;
				// The script is split on '#', and each piece is prepared and executed as one
				// statement.
				StringTokenizer st = new StringTokenizer(getCreateLogString(theAp.getDbType()), "#");
				while (st.hasMoreTokens()) {
					token = st.nextToken();
					// The previous statement is closed before the next one is prepared. The last
					// one is closed in finally.
					if (ps != null)
						ps.close();
					ps = conn.prepareStatement(token);
					try {
						ps.execute();
					} catch (Exception e) {
						// a failing statement does not stop the script
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if ((theAp.getDbType() == DriversJdbc.MS_SQL_SERVER_2005_2008)
						|| (theAp.getDbType() == DriversJdbc.MS_SQL_SERVER_2000))
					result = true;
				else
					result = false;
			} finally {
				if (conn != null) {
					try {
						conn.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (ps != null) {
					try {
						ps.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Statement-level errors in the script never change result. Only connection failures on
		// non-SQL-Server types make it false.
		return result;
	}

	/**
	 * Types 13 and 14 read createLogMSsql.sql and type 3 reads createLogMysql.sql. Any other type
	 * looks up "/com/ralvitra/log/createLog" with no suffix.
	 */
	private static final String getCreateLogString(int dbType) {
		String packageName = "/com/ralvitra/log/";
		StringBuilder fileName = new StringBuilder(CREATE_LOG_FILE);
		switch (dbType) {
		case DriversJdbc.MS_SQL_SERVER_2000:
		case DriversJdbc.MS_SQL_SERVER_2005_2008:
			fileName.append("MSsql.sql");
			break;
		case DriversJdbc.MYSQL_CONNECTORJ:
			fileName.append("Mysql.sql");
			break;
		}
		return Debug.getResourceAsString(packageName + fileName.toString());
	}
}
