/*
 * Keeps a catalog of JDBC drivers keyed by integer codes 0 to 16, plus SQLSTATE values, a MySQL
 * URL suffix and last-insert-id queries. Each code indexes three parallel arrays: the URL prefix,
 * a text showing the URL form the driver expects, and the driver class name to load. A caller
 * picks a code, loads the class from getDriverManager and joins getConnectionString with a
 * database part. No setup call is needed, because the first call of each getter builds its array.
 */
package com.ralvitra.db;

import java.io.Serializable;

public class DriversJdbc implements Serializable {
    private static final long serialVersionUID = -6271689236194338969L;

    public DriversJdbc() {
        super();
    }

	/**
	 * Error code used by MySql when it fails due to a timeout or a communication problem.
	 */
	public final static String SLQSTATE_COMMUNICATION_ERROR="08S01";	

	
	public final static String SLQSTATE_SQLSERVER_LOCK_REQUEST_TIME_EXEDEED="S0003";		// Ms Sql Server time exceeded

	/**
	 * Sql state when a UNIQUE key is violated, or a FOREIGN KEY putting not existing value.
	 */
	public final static String SLQSTATE_INTEGRITY_CONSTRAINT_VIOLATION="23000";

	/**
	 * Fine stringa di connessione per avere caratteri accentati su mysql.
	 */
	public final static String MYSQL_UTF8_CONNECTION_STRING="?useUnicode=true&characterEncoding=UTF-8";
	
	/**
	 * Must equal the highest code plus one, since every array is sized by it; a code at or above
	 * it makes the assignment in the getters throw ArrayIndexOutOfBoundsException, and
	 * getTotNumberOfDrivers reports this value to callers.
	 */
	private static final int TOT_NUMBER_OF_DRIVERS=17;	// non va aggiornato automaticamente, va cambiato manualmente 
	
	/**
	 * These codes are array indexes shared by all three getters, so they must stay contiguous from
	 * 0; a gap would leave a null slot in each array.
	 */
	public static final int JDBC_ODBC=0;
	public static final int ORACLE=1;
	public static final int HSQLDB=2;
	public static final int MYSQL_CONNECTORJ=3;
	public static final int POSTGRES=4;
	public static final int MARIA_DB=5;
	public static final int SYBASE=6;
	public static final int INTERBASE=7;
	public static final int DB2=8;
	public static final int INFORMIX=9;
	public static final int ZYH_DBF=10;
	public static final int ATINAV_ACCESS=11;
    public static final int EASY_JDBC = 12;
    public static final int MS_SQL_SERVER_2000 = 13;
    public static final int MS_SQL_SERVER_2005_2008 = 14;
    public static final int PERVASIVE_PSQL_JDBC = 15;
    public static final int UCANACCESS = 16;


	// per i driver jdbc-odbc, inglobiamo l' ODBC DSN
	private static volatile String[] driverDescription;	
	/**
	 * All three arrays stay null until their getter first runs; volatile makes a fully filled
	 * array visible to other threads once it is stored.
	 */
	private static volatile String[] driverManager;	// per registrare il jdbc/driver
	private static volatile String[] connectionString;	

	public static String getConnectionString(int code){
			if(connectionString==null){
				// The array is filled as a local and only then stored in the field, so no thread
				// reads a partly filled table; two threads racing here build identical copies, and
				// the last store wins.
				String[] connectionString=new String[TOT_NUMBER_OF_DRIVERS];
				connectionString[JDBC_ODBC]="jdbc:odbc";
				connectionString[ORACLE]="jdbc:oracle";
				connectionString[HSQLDB]="jdbc:hsqldb";
				connectionString[MYSQL_CONNECTORJ]="jdbc:mysql";
				connectionString[POSTGRES]="jdbc:postgresql";
				connectionString[MARIA_DB]="jdbc:mariadb";
				connectionString[SYBASE]="jdbc:sybase:Tds";
				connectionString[INTERBASE]="jdbc:interbase";
				connectionString[DB2]="jdbc:db2";
				connectionString[INFORMIX]="jdbc:informix-sqli";
				connectionString[ZYH_DBF]="jdbc:DBF";
				connectionString[ATINAV_ACCESS]="jdbc:atinav";
                connectionString[EASY_JDBC] = "jdbc:easysoft";
                connectionString[MS_SQL_SERVER_2000] = "jdbc:microsoft:sqlserver";
                connectionString[MS_SQL_SERVER_2005_2008] = "jdbc:sqlserver";
                connectionString[PERVASIVE_PSQL_JDBC] = "jdbc:pervasive";
                connectionString[UCANACCESS] = "jdbc:ucanaccess";
                DriversJdbc.connectionString=connectionString;
			}
			// The local array is out of scope here, so this reads the static field; a code outside
			// 0 to 16 throws ArrayIndexOutOfBoundsException.
			return connectionString[code];
		}
		

	/**
	 * Returns readable hint text built on first call like the prefix table; several codes carry
	 * only a label and no format.
	 */
	public static String getDriverDescription(int code){
			if(driverDescription==null){
				String[] driverDescription=new String[TOT_NUMBER_OF_DRIVERS];
				driverDescription[JDBC_ODBC]="JDBC-ODBC:\t<data-source-name>[;<attribute-name>=<attribute-value>] (es:UID=me;PWD=secret)";
				driverDescription[ORACLE]="ORACLE THIN: ";
				driverDescription[HSQLDB]="HSQLDB DRIVER:\thsql://[hostname] (Server Mode)\n\t\t[DatabasePath] (Stand alone)";
				driverDescription[MYSQL_CONNECTORJ]="jdbc:mysql://[hostname][,failoverhost...][:port]/[dbname][?param1=value1][&param2=value2]";
				driverDescription[POSTGRES]="POSTGRES:\t[//[hostname]/][dbname]:";
				driverDescription[MARIA_DB]="MARIA DB:\t//[hostname][:port]/[DB?user=[dbuser]&password=[dbpassword]]: ";
				driverDescription[SYBASE]="SYBASE: ";
				driverDescription[INTERBASE]="INTERBASE: ";
				driverDescription[DB2]="DB2: ";
				driverDescription[INFORMIX]="INFORMIX IFX:\t[//][host]:[port]/[dbname]:INFORMIXSERVER=[dbservername]: ";
				driverDescription[ZYH_DBF]="ZYH DBF-FOXPRO:\t/[path to dbf files] or [//][host][:port]/[DatabasePath]: ";
				driverDescription[ATINAV_ACCESS]="ATINAV-ACCESS:\t[hostname]:[serverportno]:[databasepath] (port usually is 7227): ";
                driverDescription[EASY_JDBC] = "EasySoft JDBC-ODBC:\t//[hostname]/[DSN]: ";
                driverDescription[MS_SQL_SERVER_2000] = "MS Sql Server 2000 JDBC driver:\t//[hostname]:1433;databaseName=[dbname];user=[dbuser];password=[dbpassword];: ";
                driverDescription[MS_SQL_SERVER_2005_2008] = "MS Sql Server 2005/2008 JDBC driver:\t//[hostname]:1433;databaseName=[dbname];user=[dbuser];password=[dbpassword];: ";
                driverDescription[PERVASIVE_PSQL_JDBC] = "Pervasive PSQL 10 JDBC driver:\t//[hostname]:1583/[DATABASE][;encoding=;encrypt=;encryption=] ";
                driverDescription[UCANACCESS] = "UCanAccess JDBC driver:\t//db_or_accdb_file_path";
                DriversJdbc.driverDescription=driverDescription;
			}
			return driverDescription[code];
		}
	

		/**
		 * Returns the fully qualified driver class name for Class.forName; nothing is loaded here,
		 * so a class missing from the classpath only fails when a caller loads it.
		 */
		public static String getDriverManager(int code) {
			if(driverManager==null){
				String[] driverManager=new String[TOT_NUMBER_OF_DRIVERS];
				driverManager[JDBC_ODBC]="sun.jdbc.odbc.JdbcOdbcDriver";
				driverManager[ORACLE]="oracle.jdbc.OracleDriver";
				driverManager[HSQLDB]="org.hsqldb.jdbcDriver";
				driverManager[MYSQL_CONNECTORJ]="com.mysql.jdbc.Driver";
				driverManager[POSTGRES]="org.postgresql.Driver";
				driverManager[MARIA_DB]="org.mariadb.jdbc.Driver";
				driverManager[SYBASE]="com.sybase.jdbc.SybDriver";
				driverManager[INTERBASE]="interbase.interclient.Driver";
				driverManager[DB2]="COM.ibm.db2.jdbc.app.DB2Driver";
				driverManager[INFORMIX]="com.informix.jdbc.IfxDriver";
				driverManager[ZYH_DBF]="zyh.sql.dbf.DBFDriver";
				driverManager[ATINAV_ACCESS]="acs.jdbc.Driver";
                driverManager[EASY_JDBC] = "easysoft.sql.jobDriver";
                driverManager[MS_SQL_SERVER_2000] = "com.microsoft.jdbc.sqlserver.SQLServerDriver";		// microsoft jdbc driver
                driverManager[MS_SQL_SERVER_2005_2008] = "com.microsoft.sqlserver.jdbc.SQLServerDriver";	// la nuova la mettiamo per 2008
                driverManager[PERVASIVE_PSQL_JDBC] = "com.pervasive.jdbc.v2.Driver";		// pervasive psql jdbc driver
                driverManager[UCANACCESS] = "net.ucanaccess.jdbc.UcanaccessDriver";
                DriversJdbc.driverManager=driverManager;
			}
			return driverManager[code];
		}

		
		/**
		 * Lets callers loop over every valid code, from 0 up to this value minus one.
		 */
		public static int getTotNumberOfDrivers (){
			return DriversJdbc.TOT_NUMBER_OF_DRIVERS;
		}
	
	/*
	 * ========================================================================================================== 
	 * Last insert ID by various databases and driver
	 * ========================================================================================================== 
	 */
	public static final String LAST_INSERT_ID_MYSQL="Select LAST_INSERT_ID() as id ";
	
	public static final String LAST_INSERT_ID_MS_SQL_SERVER="SELECT @@IDENTITY AS id ";

	/**
	 * Ends in "from ", so the caller must append a table name before running it.
	 */
	public static final String LAST_INSERT_ID_INFORMIX="Select dbinfo('sqlca.sqlerrd1') as id from ";
}
