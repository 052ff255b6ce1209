/*
 * Wraps a JDBC Connection and runs plain SQL text through Statement objects. One constructor loads
 * the driver class named in ApplParm and connects with its URL and credentials; the other takes an
 * existing Connection as it is. Statements from ExecuteQuery stay open so their ResultSets stay
 * readable until Close, which leaves the connection open.
 */
package com.ralvitra.db;

import com.ralvitra.util.Debug;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class JdbcStub extends Debug {

	private boolean isRegistered=false;
	private Statement stmt;
	private List<Statement> openStmts = new ArrayList<Statement>();
	private ResultSet rst;
	private Connection conn;
	private ApplParm ap;

	
	public JdbcStub(ApplParm applParm) throws SQLException

	{
	ap=applParm;

	// isRegistered is an instance field, so every new stub enters this block and loads the driver
	// class again.
	if (!isRegistered){
		synchronized(this){
			try {
				Class.forName(ap.getDriverManager()).newInstance();  
			}catch (Exception E) {
			// A failed driver load is only printed; construction continues, and a real problem
			// surfaces in getConnection.
			System.err.println("Errore: "+E.getMessage());
			}
			isRegistered=true;
		}
	}

	// effetta la connessione
	String url=ap.getConnectionString()+":"+ap.getDatabase();
	handleDebug( "Connecting... with " + url+ " user:"+ap.getUser());					
	// An empty user name connects without credentials; the user must not be null.
	if( ap.getUser().isEmpty()){
		setConn(DriverManager.getConnection(url));
	 } else {
         setConn(DriverManager.getConnection(url, ap.getUser(), ap.getPassword()));
     }
	handleDebug( "Connessione ok");
	}

	public JdbcStub(Connection connection)

	{

		conn = connection;



	}

	/**
	 * Only the statements are closed. The connection stays open.
	 */
	public void Close() throws SQLException

	{
		
		if(stmt!=null){
			stmt.close();
		}
		for (Statement s : openStmts) {
			s.close();
		}
		openStmts.clear();

    }

	/**
	 * Each call creates a statement, tracked in openStmts and left open so the returned ResultSet
	 * stays usable; call Close once the rows are read.
	 */
	public ResultSet ExecuteQuery(String theQuery) throws SQLException 
	{
		try{
		stmt =conn.createStatement();
		openStmts.add(stmt);
		rst = stmt.executeQuery(theQuery);
		return rst;
		}catch (SQLException ex) 

		{
			throw ex;
		}

    }


	

	public int ExecuteUpdate(String theQuery) throws SQLException 
	{
		// Closing first also ends the statements behind earlier ExecuteQuery results, so those
		// ResultSets can no longer be read.
		Close();// Close any current statement if any
		try{// Try to execute the query and return number of rows changed
			stmt =conn.createStatement();
			return stmt.executeUpdate(theQuery);
			}catch (SQLException ex) 
			{
			ex.printStackTrace(System.out);

			// The caller gets a plain SQLException; the original details go only to standard
			// output.
			throw new SQLException();
			}
			finally{
				stmt.close();
			}

	}

	@Override
    protected void finalize() throws SQLException 
    {
        Close();
    }

	public Connection getConn() {
		return conn;
	}

	public void setConn(Connection conn) {
		this.conn = conn;
	}
}
