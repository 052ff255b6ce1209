/*
 * Keeps one pool of CPConnection objects per database, user and password in a static table and
 * hands them out and takes them back. Each pool holds two vectors, free and used, plus the
 * counters freeCons and usedCons, which the code adjusts by hand next to every vector change.
 * getInstance builds and pre-fills a pool the first time a key is asked for. getCPConnection moves
 * a connection from free to used, creating one or waiting up to the timeout when the limit is
 * reached, and the release methods move it back or close it. garbageCollection, resetAll and
 * resetOldUsed sweep out invalid, all, or long-held connections, calling notify so that waiting
 * callers wake up.
 */
package com.ralvitra.db;

import com.ralvitra.util.Debug;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Inherits handleDebug and the debug flag from Debug; the overrides below take the debug file and
 * level from the pool's ApplParm.
 */
public class ConnectionPool extends Debug {

	private static final long serialVersionUID = 4388984206513662169L;
	//~ Static fields //////////////////////////////////////////////////////////////////////////////
	// ----------------------------------------------------------------------------------------------------------------
	/**
	 * Hashtable containing connection pools
	 */
	private static Hashtable<String, ConnectionPool> ht_connectionPools;
	/**
	 * Stored as a connection's last calling stack trace when tracing is off; the text is HTML
	 * markup for display.
	 */
	private static final String NO_CALLING_STACK_TRACE_MSG = "<b>For full stack trace pls. set debug level to DEBUG (5) or INFO1 (1)</b>";

	//~ Instance fields ////////////////////////////////////////////////////////////////////////////
	// ----------------------------------------------------------------------------------------------------------------
	/**
	 * Holds Parameters containing information about how the connection pool
	 * should operate
	 */
	private ApplParm ap;
	/**
	 * The Vector containing the free connections
	 */
	private Vector<CPConnection> free;
	/**
	 * Count of entries in free, kept in step by hand on every add and remove; getCPConnection
	 * clamps it back to 0 if it has gone negative.
	 */
	private int freeCons;

	/**
	 * The Vector containing the used connections
	 */
	private Vector<CPConnection> used;
	/**
	 * Count of handed-out connections; getCPConnection compares it with ap.getMaxCons() to decide
	 * whether it may create another connection.
	 */
	private int usedCons;

	/**
	 * Set only by the ApplParmFull constructor; when it is non-null, printDebugMsg adds its
	 * request URL to the output.
	 */
	private ApplParmFull apFull;

	/**
	 * Creates the table on first use, and again after resetAll has set it to null.
	 */
	private static Hashtable<String, ConnectionPool> getHt_connectionPools() {

		if ( ht_connectionPools == null ) {
			ht_connectionPools = new Hashtable<String, ConnectionPool>();

		}

		return ht_connectionPools;

	}

	/**
	 * Values of the current table; after resetAll the next call sees a new, empty table.
	 */
	public static Enumeration<ConnectionPool> getCpools() {

		return getHt_connectionPools().elements();

	}

	public static synchronized ConnectionPool getInstance( ApplParm ap ) {

		// The key joins database, user and password with underscores, e.g. "sales", "app", "pw"
		// gives "sales_app_pw"; a null part becomes "null" through String.valueOf.
		String cpKey = new StringBuilder( String.valueOf( ap.getDatabase() ) ).append( "_" ).append( ap.getUser() )
		        .append( "_" ).append( ap.getPassword() ).toString();

		// A cached pool is returned as is, so other settings in a later ap, such as maxCons or
		// timeout, are ignored for an existing key.
		if ( getHt_connectionPools().containsKey( cpKey ) ) {

			return getHt_connectionPools().get( cpKey );

		}

		// The constructor loads the driver, then initCPConnection pre-fills the pool before it is
		// published in the table, all under the class lock.
		ConnectionPool cp = new ConnectionPool( ap );
		cp.initCPConnection();
		getHt_connectionPools().put( cpKey, cp );

		return cp;

	}

	public static synchronized void resetAll() {

		// Each pool closes every used and free connection before the table is dropped.
		Enumeration<ConnectionPool> enu = getCpools();

		while ( enu.hasMoreElements() ) {

			ConnectionPool l_cp = enu.nextElement();
			l_cp.resetAllConnection();

		}

		// With the table gone, the next getInstance builds a fresh pool even for a key that
		// existed before; callers still holding an old pool keep using it.
		ht_connectionPools = null;

	}

	//~ Constructors ///////////////////////////////////////////////////////////////////////////////
	// ----------------------------------------------------------------------------------------------------------------
	private ConnectionPool( ApplParm newAp ) {

		ap = newAp;

		// A failed driver load is only printed to stderr, and the pool is still constructed.
		try {

			// Instantiate Driver:
			Class.forName( ap.getDriverManager() ).newInstance();

		} catch ( ClassNotFoundException cnf ) {
			System.err.println( "Connection Pool: " + cnf.getMessage() );

		} catch ( Exception e ) {
			System.err.println( "Connection Pool: " + e.getMessage() );

		}

	}

	/**
	 * Same as the ApplParm constructor, but it keeps apFull and takes ap from it.
	 */
	private ConnectionPool( ApplParmFull newAp ) {

		apFull = newAp;
		ap = apFull.getAp();

		try {

			// Instantiate Driver:
			Class.forName( ap.getDriverManager() ).newInstance();

		} catch ( ClassNotFoundException cnf ) {
			System.err.println( "Connection Pool: " + cnf.getMessage() );

		} catch ( Exception e ) {
			System.err.println( "Connection Pool: " + e.getMessage() );

		}

	}

	//~ Methods ////////////////////////////////////////////////////////////////////////////////////
	// ----------------------------------------------------------------------------------------------------------------
	/**
	 * Creates a new Connection object, adding it to the free Vector. If not
	 * available set ResParm to false
	 * 
	 * @return ResParm
	 */
	private ResParm addCPConnection() {

		// Three outcomes: no wrapper, a wrapper without a JDBC connection, or the wrapper's own
		// ResParm, whose status then decides success.
		CPConnection cpConn = CPConnection.getInstance( getAp() );
		ResParm rp = new ResParm();

		if ( cpConn == null ) {
			rp.setStatus( false );
			rp.setMsg( "Errore! addCPConnection.getInstance() CPConnection null!" );

		} else if ( cpConn.getConn() == null ) {
			rp.setStatus( false );
			rp.setMsg( "Errore! addCPConnection.getInstance() Connection null! " + cpConn.getRp().getMsg() );

		} else {
			rp = cpConn.getRp();

		}

		// Only a successful connection is added to free and counted; on failure the counters stay
		// unchanged and the caller decides whether to throw.
		if ( rp.getStatus() ) {
			getFree().addElement( cpConn );
			freeCons++ ;
			printDebugMsg( "Add new connection..." );

		}

		return rp;

	}

	// This validates all free connections
	private synchronized boolean checkFreeConnection() {

		boolean test = true;
		// Iterates over a clone because removeFreeConnection removes entries from the real vector
		// inside the loop; returns false if any connection was invalid.
		Enumeration<CPConnection> enu = ( ( Vector<CPConnection> ) getFree().clone() ).elements();

		while ( enu.hasMoreElements() ) {

			CPConnection con = enu.nextElement();

			if ( !con.isValid() ) {
				// Closes the connection, drops it from free and decrements freeCons.
				removeFreeConnection( con );
				test = false;
			}

		}

		return test;

	}

	// This validates all used connections
	private synchronized boolean checkUsedConnection() {

		boolean test = true;
		// Clone for the same reason; returns true only when every used connection still passes
		// isValid.
		Enumeration<CPConnection> enu = ( ( Vector<CPConnection> ) getUsed().clone() ).elements();

		while ( enu.hasMoreElements() ) {

			CPConnection con = enu.nextElement();

			if ( !con.isValid() ) {
				// Goes through releaseCPConnection with reuse off, which removes it from used,
				// decrements usedCons, closes it and notifies a waiter.
				removeCPConnection( con );
				test = false;
			}

		}

		return test;

	}

	private synchronized boolean resetAllConnection() {

		// Returns true if at least one connection was closed, false when both vectors were empty.
		boolean test = false;

		Enumeration<CPConnection> enu = ( ( Vector<CPConnection> ) getUsed().clone() ).elements();

		while ( enu.hasMoreElements() ) {

			CPConnection con = enu.nextElement();

			// Used connections go through the release path, so usedCons drops and a waiter is
			// notified for each; callers still holding them get closed connections.
			removeCPConnection( con );
			test = true;

		}

		// getUsed recreates the vector lazily on the next access.
		used = null;

		enu = ( ( Vector<CPConnection> ) getFree().clone() ).elements();

		while ( enu.hasMoreElements() ) {

			CPConnection con = enu.nextElement();
			// Free connections are closed directly and freeCons is decremented for each, bringing
			// it back to zero.
			con.close();
			getFree().removeElement( con );
			con = null;
			freeCons-- ;
			test = true;

		}

		// Recreated lazily by getFree, like used above.
		free = null;

		return test;

	}

	@Override
    protected void finalize() throws Throwable {

		// Closes every connection the pool still holds when the pool object is finalized.
		resetAllConnection();

	}

	/**
	 * This method is called to make sure that there aren't any bad free or
	 * used connections
	 * 
	 * @return String
	 */
	public final synchronized String garbageCollection( int l_logLevel ) {

		// This method is the backup in the case that the
		// Connection has not been released back to the free Vector

		String msg = new StringBuilder( "\nConnection Pool Garbage Collection for:" ).append( getAp().getUrl() )
		        .toString();

		try {

			// Counts are taken before the sweeps so the message can report the difference, e.g. 5
			// used before and 3 after gives "Released connections: 2".
			int uc = getUsedCons();
			int fc = getFreeCons();

			checkUsedConnection();
			checkFreeConnection();

			msg += "\nUsed connections before gc: " + uc;
			msg += "\nUsed connections after gc: " + getUsedCons();
			msg += "\nReleased connections: " + ( uc - getUsedCons() );
			msg += "\nFree connections before gc: " + fc;
			msg += "\nFree connections after gc: " + getFreeCons();
			msg += "\nDeleted connections: " + ( fc - getFreeCons() );
			msg += "\n--------------------------------------------\n";

			handleDebug( msg, l_logLevel );

			// Instantiate Driver:
			Class.forName( ap.getDriverManager() ).newInstance();

		} catch ( Exception e ) {
			// Any exception, including a failed driver reload, is logged at level 0 and the
			// message built so far is still returned.
			handleDebug( e, 0 );

		}

		return msg;

	}

	/**
	 * Returns a free Connection from the Pool, or blocks until a Connection
	 * becomes free. Throws an SQLException if in non-blocking mode and we have
	 * reached the Connection limit
	 * 
	 * @return a free Connection
	 */
	public synchronized CPConnection getCPConnection() throws java.sql.SQLException {

		// Path: reuse a free connection if there is one, otherwise create one, wait, or reset;
		// then check lifetime and validity, move it to used and record the caller.
		CPConnection cpCon = null;

		// Clamps a negative counter, which can come from setFreeCons, so the checks below treat
		// the pool as empty.
		if ( this.freeCons < 0 ) {
			this.freeCons = 0;

		}

		// Starts as success so that, when a free connection exists, the checks below pass without
		// creating a new one.
		ResParm rp = new ResParm( true );

		if ( freeCons == 0 ) {

			// A maxCons of 0 means no limit, e.g. maxCons 10 with usedCons 10 takes this branch,
			// while maxCons 0 never does.
			if ( ( ( ap.getMaxCons() != 0 ) && ( usedCons >= ap.getMaxCons() ) ) ) {

				if ( ap.isBlock() == false ) {
					// In non-blocking mode the limit fails at once instead of waiting.
					throw new java.sql.SQLException( "Max number of connections reached!\n***************************\n"
					        );

				} else {

					// Wait for a maximum of 'timeout' milliseconds
					try {

						// wait releases the pool's monitor so releaseCPConnection can run and
						// notify; a timeout of 0 waits until notified.
						this.wait( this.ap.getTimeout() );

					} catch ( InterruptedException ie ) {
						// An interrupt is only printed, and the code goes on to recheck the pool
						// as after a timeout.
						System.err.println( "Interrupted Exception: " + ie.getMessage() );

					}

					if ( freeCons == 0 ) { // after wait still no Connection
											// available: validate or reset
											// the pool and add a new
											// connection

						if ( ( ( this.ap.getMaxCons() == 0 ) || ( this.usedCons < this.ap.getMaxCons() ) ) ) {
							// usedCons may have dropped during the wait because a release closed
							// its connection instead of reusing it, or a sweep removed it.
							rp = addCPConnection();

						} else if ( this.checkUsedConnection() ) { // all used
																	// connections
																	// are still
																	// valid
							if ( !resetAllConnection() ) {
								// Every used connection is still valid and the limit is reached,
								// so all connections are closed; a false result means there was
								// nothing to close.
								throw new java.sql.SQLException( "After timeout error resetting all connection..." + "db:"
								        + this.getAp().getUrl() + " free:" + this.freeCons + " used:" + this.getUsedCons()
								        + "\n***************************\n" );

							} else {
								// After the reset usedCons is zero, so a new connection can be
								// created; the warning is logged at level 0.
								rp = addCPConnection();
								handleDebug( "WARNING! CONNECTION POOL RESET. CHANGE TIMEOUT OR MAXCON PARMS OR CHECK FOR ERRORS ON YOU CODE db:"
								        + getAp().getUrl(), 0 );

							}

						} else {

							// checkUsedConnection has removed invalid used connections, so
							// usedCons may now be below the limit.
							if ( ( ( this.ap.getMaxCons() == 0 ) || ( this.usedCons < this.ap.getMaxCons() ) ) ) {
								rp = addCPConnection();

							} else {
								throw new java.sql.SQLException( "After timeout still connection non available. IT SHOULD BE NEVER HAPPEN!!.."
								        + "db:" + this.getAp().getUrl() + " free:" + this.freeCons + " used:"
								        + this.getUsedCons() + "\n***************************\n" );

							}

						}

					}

				}

			} else {
				// Below the limit with nothing free, a new connection is created straight away.
				rp = addCPConnection();

				if ( !rp.getStatus() ) {
					throw new java.sql.SQLException( "cp.getCPConnection() addCPConnection(): cannot get a new connection ..."
					        + "db:" + this.getAp().getUrl() + "\nusername:" + this.getAp().getUser() + "\npassword:"
					        + "********" + "\nfree:" + this.freeCons + " used:" + this.getUsedCons()
					        + "\naddCPConnection Exception:\n" + rp.getMsg() + "\n***************************\n" );

				}

			}

		}

		// Catches a failed creation from the waiting branches above, which do not check rp
		// themselves.
		if ( rp.getStatus() == false ) {
			throw new java.sql.SQLException(
			        "cp.getCPConnection() after retries: cannot get a new connection ..." + "db:"
			                + this.getAp().getUrl() + "\nusername:" + this.getAp().getUser() + "\npassword:"
			                + "********" + "\nfree:" + this.freeCons + " used:" + this.getUsedCons()
			                + "\naddCPConnection Exception:\n" + rp.getMsg() + "\n***************************\n"
			                );

		}

		// Takes the last element, so the most recently added or returned connection is reused
		// first.
		cpCon = this.getFree().lastElement();
		this.getFree().removeElement( cpCon );
		this.freeCons-- ;

		// Connection life time
		if ( getAp().getConnectionLifeTime() > 0 ) {

			// Lifetime is in minutes from creation, e.g. created at 10:00 with a lifetime of 30 is
			// discarded from 10:30 onward.
			Calendar cts = Calendar.getInstance();
			cts.setTime( cpCon.getCreateTs() );
			cts.add( Calendar.MINUTE, getAp().getConnectionLifeTime() );

			Calendar now = Calendar.getInstance();

			if ( now.after( cts ) ) {

				handleDebug( "getCPConnection: too old connection. I'll get a new one. " + "db:" + this.getAp().getUrl()
				        + " free:" + this.freeCons + " used:" + this.getUsedCons() + " connection timestamp: "
				        + cpCon.getLifeTime() + " Connection life time: " + this.getAp().getConnectionLifeTime()
				        + " min.", 5 );

				// The old connection was already removed from free and is not in used, so closing
				// it is enough; the recursive call re-enters the same monitor and picks another.
				cpCon.close();
				cpCon = null;
				return getCPConnection();

			}

		}

		// A connection that fails isValid is replaced by a new, uncounted instance; rp keeps its
		// previous value when getInstance returns null.
		if ( !cpCon.isValid() ) {

			handleDebug( "getCPConnection: connection no more valid. " + "db:" + this.getAp().getUrl() + " free:"
			        + this.freeCons + " used:" + this.getUsedCons() + " connection timestamp: " + cpCon.getLifeTime(), 5 );

			cpCon.close();
			cpCon = CPConnection.getInstance( getAp() );

			if ( cpCon != null ) {
				rp = cpCon.getRp();
			}

		}

		if ( ( cpCon == null ) || ( cpCon.getConn() == null ) || ( rp.getStatus() == false ) ) {

			throw new java.sql.SQLException( "cp.getCPConnection(): cannot get a new connection ..." + "db:"
			        + this.getAp().getUrl() + "\nusername:" + this.getAp().getUser() + "\npassword:"
			        + "********" + "\nfree:" + this.freeCons + " used:" + this.getUsedCons() + "\n"
			        + "\naddCPConnection new connection after invalid connection. Exception:\n" + rp.getMsg()
			        + "\n***************************\n" );

		}

		// Only a connection that got this far is counted as used.
		this.getUsed().addElement( cpCon );
		this.usedCons++ ;

		// set hit
		cpCon.addHit();

		// Set Call Timestamp
		cpCon.setCallTs( new Timestamp( System.currentTimeMillis() ) );

		// Tracing runs only when debug is on and the level is at least INFO1; otherwise a fixed
		// hint is stored.
		if ( this.getDebug() && ( this.getDebugLevel() >= LOG_LVL_INFO1 ) ) {

			StringBuffer msg = new StringBuffer( "Connection Calling Stack Trace:\n" );
			StringBuffer msgAll = new StringBuffer( "Connection Calling Stack Trace (NO DBAdapter class found!):\n" );

			StackTraceElement[] callingFrame = Thread.currentThread().getStackTrace();

			boolean dbAdapterTrovato = false;
			boolean dbAdapterSparito = false;

			if ( callingFrame.length > 0 ) {

				int numRigheDBAdapter = 0;

				// Starts at 1, skipping the top frame of the captured stack.
				for ( int i = 1; i < callingFrame.length; i++ ) {

					String temp = new StringBuilder( String.valueOf( callingFrame[ i ].getClassName() ) ).append( "." )
					        .append( callingFrame[ i ].getMethodName() ).toString();
					msgAll.append( temp );
					msgAll.append( "\n" );

					// Marks that a frame whose class or method name contains "DBAdapter" after its
					// second character has been seen.
					if ( temp.indexOf( "DBAdapter" ) > 1 ) {
						dbAdapterTrovato = true;
					}

					// The first frame without "DBAdapter" after one that had it is where the
					// callers of the adapter begin.
					if ( dbAdapterTrovato && ( temp.indexOf( "DBAdapter" ) < 0 ) ) {
						dbAdapterSparito = true;
					}

					// From that frame on, up to four frames are kept, e.g. after X.DBAdapter.find
					// come Y.Service.load and Z.Ctl.handle.
					if ( dbAdapterSparito ) {

						msg.append( temp );
						msg.append( "\n" );
						numRigheDBAdapter++ ;

						if ( numRigheDBAdapter >= 4 ) {
							break;
						}

					}

				}

			}

			// Without a DBAdapter frame followed by a caller, the full stack is stored instead.
			if ( dbAdapterSparito ) {
				cpCon.setLastCallingStackTrace( msg.toString() );

			} else {
				cpCon.setLastCallingStackTrace( msgAll.toString() );

			}

		} else {
			cpCon.setLastCallingStackTrace( ConnectionPool.NO_CALLING_STACK_TRACE_MSG );

		}

		// Level-5 trace of the counters after each checkout.
		handleDebug( "getCPConnection: db:" + this.getAp().getUrl() + " free:" + this.freeCons + " used:"
		        + this.getUsedCons(), 5 );

		return cpCon;

	}

	/**
	 * Returns the Connection Pool parameters as a String
	 * 
	 * @return a String describing the parameters
	 */
	public String getCpParms() {

		// Summary string of the limits and current counters, used only for display.
		String temp = "Initial Connections: " + ap.getInitialCons() + "\n" + "Max Connections: " + ap.getMaxCons()
		        + "\n" + "Timeout: " + ap.getTimeout() + "\n" + "Free Connections: " + this.freeCons + "\n"
		        + "Used Connections: " + this.usedCons;

		return temp;

	}

	/**
	 * Returns the number of free Connections
	 * 
	 * @return int
	 */
	public int getFreeCons() {

		return freeCons;

	}

	/**
	 * Returns the number of used Connections
	 * 
	 * @return int
	 */
	public int getUsedCons() {

		return usedCons;

	}

	/**
	 * Fills the ConnectionPool with the minimum number of Connections
	 */
	private void initCPConnection() {

		// Stops when freeCons reaches initialCons, after maxCons attempts, or on the first
		// failure, e.g. initialCons 5 with maxCons 3 gives 3 connections; with maxCons 0 the pool
		// starts empty.
		for ( int i = 0; ( freeCons < ap.getInitialCons() ) && ( i < ap.getMaxCons() ); i++ ) {

			ResParm rp = addCPConnection();

			if ( rp.getStatus() == false ) {
				break;

			}

		}

		// The pool starts with nothing handed out.
		usedCons = 0;

	}

	/**
	 * Releases a Connection back to the ConnectionPool
	 * 
	 * @param con the Connection to release
	 */
	public void releaseCPConnection( CPConnection con ) {

		// Whether the connection goes back to free is taken from ap.isReuseCons().
		releaseCPConnection( con, ConnectionPool.this.ap.isReuseCons() );

	}

	private synchronized void releaseCPConnection( CPConnection con, boolean reuseThisCon ) {

		if ( con != null ) {

			// Clears the request address so the next user does not inherit it.
			con.setReqIpAddress( "" );

			// Only a connection found in used is counted down, so releasing the same connection
			// twice does not decrement usedCons twice.
			if ( this.getUsed().contains( con ) ) {
				this.getUsed().removeElement( con );
				this.usedCons-- ;

				if ( reuseThisCon ) {

					if ( getAp().getMaxConnectionHits() > 0 ) {

						// Hits are added in getCPConnection; with a maximum of 100, a connection
						// at 101 hits is closed and one at 100 goes back to free.
						if ( con.getHits() > getAp().getMaxConnectionHits() ) {
							con.close();
							con = null;

						} else {
							this.getFree().addElement( con );
							this.freeCons++ ;

						}

					} else {
						this.getFree().addElement( con );
						this.freeCons++ ;

					}

				} else {
					con.close();
					con = null;
					printDebugMsg( "Removed connection..." );

				}

				// Wakes one caller waiting in getCPConnection, which then rechecks freeCons and
				// usedCons.
				notify();

			} else {

				// A connection not in used is logged with its last calling stack trace and a sweep
				// of both vectors runs.
				handleDebug( "releaseCPConnection: used Connection " + con
				        + " not from this Connection Pool or connection already removed! Processing Garbage Collection..."
				        + "db:" + this.getAp().getUrl() + " free:" + this.freeCons + " used:" + this.getUsedCons()
				        + "\n" + con.getLastCallingStackTrace(), 0 );

				garbageCollection( 0 );

			}

		} else {
			handleDebug( "releaseCPConnection: trying to release a null connection!! Processing Garbage Collection "
			        + "db:" + this.getAp().getUrl() + " free:" + this.freeCons + " used:" + this.getUsedCons(), 0 );
			// A null release is only logged and also triggers a sweep.
			garbageCollection( 0 );

		}

		handleDebug( "releaseCPConnection: well done ..." + "db:" + this.getAp().getUrl() + " free:" + this.freeCons
		        + " used:" + this.getUsedCons(), 5 );

	}

	/**
	 * Used by checkFreeConnection to drop an invalid free connection: it leaves the vector, is
	 * closed and freeCons goes down by one.
	 */
	private synchronized void removeFreeConnection( CPConnection con ) {

		if ( con != null ) {

			con.setReqIpAddress( "" );

			if ( this.getFree().contains( con ) ) {

				this.getFree().removeElement( con );
				con.close();
				con = null;
				this.freeCons-- ;

			} else {

				handleDebug( "removeFreeConnection: Free Connection " + con
				        + " not from this Connection Pool or connection already removed!..." + "db:"
				        + this.getAp().getUrl() + " free:" + this.freeCons + " used:" + this.getUsedCons(), 0 );

				garbageCollection( 0 );

			}

			// Wakes a waiter even though free has shrunk; getCPConnection rechecks the counters
			// after waking.
			notify();

		} else {

			handleDebug( "removeFreeConnection: trying to release a null connection!! Processing Garbage Collection "
			        + "db:" + this.getAp().getUrl() + " free:" + this.freeCons + " used:" + this.getUsedCons(), 0 );

			garbageCollection( 0 );

		}

		handleDebug( "removeFreeConnection: well done ..." + "db:" + this.getAp().getUrl() + " free:" + this.freeCons
		        + " used:" + this.getUsedCons(), 5 );

	}

	/**
	 * Remove a Connection from the ConnectionPool
	 * 
	 * @param con the Connection to release
	 */
	public void removeCPConnection( CPConnection con ) {

		// Same path as a release with reuse off: the connection leaves used and is closed instead
		// of going back to free.
		releaseCPConnection( con, false );

	}

	/**
	 * Sets the number of Free Connections.
	 * 
	 * @param newFreeCons the number of Free Connections.
	 */
	public void setFreeCons( int newFreeCons ) {

		// Overwrites the counter without touching the free vector.
		this.freeCons = newFreeCons;

	}

	/**
	 * Sets the number of used Connections.
	 * 
	 * @param newUsedCons the number of used Connections.
	 */
	public void setUsedCons( int newUsedCons ) {

		// Overwrites the counter without touching the used vector.
		this.usedCons = newUsedCons;

	}

	@Override
    public String getDebugFile() {

		// With an ApplParm present, the debug file comes from it.
		if ( ( this.getAp() != null ) ) {
			return this.getAp().getDebugFile();

		} else {
			return getDebugFile();

		}

	}

	@Override
    public int getDebugLevel() {

		// With an ApplParm present, the debug level comes from it, which decides whether
		// getCPConnection records stack traces.
		if ( ( this.getAp() != null ) ) {
			return this.getAp().getDebugLevel();

		} else {
			return getDebugLevel();

		}

	}

	@Override
    public boolean getDebug() {

		if ( ( this.getAp() != null ) ) {
			// The debug flag comes from Debug in both branches.
			return super.getDebug();

		} else {
			return super.getDebug();

		}

	}

	public Vector<CPConnection> getFree() {

		if ( free == null ) {
			// Created lazily with initialCons as capacity, including after resetAllConnection has
			// set it to null.
			free = new Vector<CPConnection>( ap.getInitialCons() );

		}

		return free;

	}

	public void setFree( Vector<CPConnection> free ) {

		// Replaces the vector without changing freeCons.
		this.free = free;

	}

	public Vector<CPConnection> getUsed() {

		if ( used == null ) {
			// Same lazy creation as getFree.
			used = new Vector<CPConnection>( ap.getInitialCons() );

		}

		return used;

	}

	public void setUsed( Vector<CPConnection> used ) {

		// Replaces the vector without changing usedCons.
		this.used = used;

	}

	private synchronized void resetOldUsedConnection( long min ) {

		System.out.println( "Resetting used connection for " + getAp().getApCode() );
		// Iterates a clone so entries can be removed from used inside the loop.
		Enumeration<CPConnection> enu = ( ( Vector<CPConnection> ) getUsed().clone() ).elements();
		CPConnection con = null;
		int i = 0;

		while ( enu.hasMoreElements() ) {
			i++ ;
			con = enu.nextElement();

			// The limit is given in minutes and compared in milliseconds, e.g. min 5 gives 300000.
			if ( con.getCallTimeMilliSeconds() > ( min * 60 * 1000 ) ) {

				System.out.println( "Force closing used connection " + i + " ...." );
				con.close();
				getUsed().removeElement( con );
				con = null;
				usedCons-- ;
				// Each forced close lowers usedCons and wakes one waiter, which may then create a
				// new connection.
				notify();

			}

		}

	}

	public ApplParm getAp() {

		return ap;

	}

	private final void printDebugMsg( String msg ) {

		// Reads a fixed depth into the stack, at most index 10, e.g. depth 30 gives index 10 and
		// depth 6 gives index 5.
		int stIdx = Math.min( Thread.currentThread().getStackTrace().length, 11 ) - 1;

		String methodName = Thread.currentThread().getStackTrace()[ stIdx ].getMethodName();
		String className = Thread.currentThread().getStackTrace()[ stIdx ].getClassName();

		// When that frame's method name contains "findRows", the frame at stIdx - 1 is reported
		// instead.
		if ( methodName.indexOf( "findRows" ) >= 0 ) { // report the caller of findRows instead
			methodName = Thread.currentThread().getStackTrace()[ stIdx - 1 ].getMethodName();
			className = Thread.currentThread().getStackTrace()[ stIdx - 1 ].getClassName();

		}

		StringBuilder sb = new StringBuilder( ">>>>>>>> Connection Pool:\n" );

		Date d = new Date( System.currentTimeMillis() );

		sb.append( d.toString() );
		sb.append( "\n" );
		sb.append( msg );
		sb.append( "\n" );
		sb.append( className );
		sb.append( "." );
		sb.append( methodName );
		sb.append( "\n" );
		if ( apFull != null ) {
			sb.append( apFull.getReqUrl() );
			sb.append( "\n" );
		}

		sb.append( ap.getDatabase() );
		sb.append( "\nTot connections= " );
		// Total is free plus used, taken from the counters rather than the vectors.
		sb.append( freeCons + usedCons );
		sb.append( "\nMax connections= " );
		sb.append( ap.getMaxCons() );
		sb.append( "\n<<<<<<<<<" );

		System.out.println( sb.toString() );

	}

	public static synchronized ConnectionPool getInstance( ApplParmFull apFull ) {

		// Builds the same key as the ApplParm overload, so both overloads share pools.
		String cpKey = new StringBuilder( String.valueOf( apFull.getAp().getDatabase() ) ).append( "_" )
		        .append( apFull.getAp().getUser() ).append( "_" ).append( apFull.getAp().getPassword() ).toString();

		if ( getHt_connectionPools().containsKey( cpKey ) ) {

			return getHt_connectionPools().get( cpKey );

		}

		// The pool is built from the inner ApplParm, so its apFull stays null.
		ConnectionPool cp = new ConnectionPool( apFull.getAp() );
		cp.initCPConnection();
		getHt_connectionPools().put( cpKey, cp );

		return cp;

	}

	public static void resetOldUsed( final long min ) {

		// Each call starts its own thread and returns at once; each pool's sweep takes that pool's
		// monitor, so it runs between checkouts and releases.
		new Thread() {

			@Override
            public void run() {

				Enumeration<ConnectionPool> enu = ConnectionPool.getCpools();

				while ( enu.hasMoreElements() ) {

					ConnectionPool l_cp = enu.nextElement();
					l_cp.resetOldUsedConnection( min );

				}

			}

		}.start();

	}

}
