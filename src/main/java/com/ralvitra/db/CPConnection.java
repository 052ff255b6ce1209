/*
 * Holds one JDBC connection opened from an ApplParm's connection string, database name and
 * credentials, together with bookkeeping about it: creation time, hit count, last call time and
 * stack trace, and the request that used it. getInstance builds the object and opens the
 * connection at once, recording success or failure in a ResParm returned by getRp instead of
 * throwing. Timing helpers derive the connection's age from the creation time and the current
 * call's duration from the call time that callers set. Debug settings come from the ApplParm when
 * one is present.
 */
package com.ralvitra.db;

import com.ralvitra.util.Debug;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

public class CPConnection extends Debug {
   private static final long serialVersionUID = -616911378329804676L;
   private ApplParm ap; // Parametri applicazione
   private Connection conn; // Connessione a DB
   private Timestamp createTs; // Data di creazione
   private int hits; // numero di richieste alla connessione
   /**
    * lastCallingStackTrace and callTs are only written by callers through their setters; nothing
    * in this class fills them.
    */
   private String lastCallingStackTrace; // Ultimo stacktrace di chiamata
   private Timestamp callTs;

   private String reqUrl;
   private long lastUpdId_user;
   private String reqIpAddress;

   /**
    * Outcome of the connection attempt made in getInstance.
    */
   private ResParm rp;


   /**
    * Locking on ap makes construction and connecting sequential for threads sharing the same
    * ApplParm; a failed connect still returns an instance, with conn null and a false status in
    * rp.
    */
   public static CPConnection getInstance(ApplParm ap) {

      CPConnection cpC = null;

      synchronized (ap) {
         cpC = new CPConnection(ap);
         cpC.setRp(cpC.initConn());
      }

	return cpC;

   }

   private CPConnection(
		   ApplParm newAp) {
      super();
      ap = newAp;
   }

   public void addHit() {
      hits++;
   }

   /**
    * SQLException from close is logged at fatal level and not rethrown; the field keeps the closed
    * Connection, so isValid then reports false.
    */
   public void close() {
      if (conn != null) {
         try {
			conn.close();
		} catch (SQLException e) {
			this.handleDebug(e, LOG_LVL_FATAL);
		}
      }
   }


   protected void finalize() throws Throwable {
      this.close();
      this.conn = null;
   }

   public ApplParm getApFull() {
      return ap;
   }

   public Connection getConn() {
      return conn;
   }

   /**
    * Drops the reference without closing it.
    */
   public void setConnNul() {
	   this.conn = null;
   }

   public Timestamp getCreateTs() {
      return createTs;
   }

   public boolean getDebug() {
      if (this.getApFull() != null) {
         return this.getApFull().getDebug();
      }

      return super.getDebug();
   }

   public String getDebugFile() {
      if (this.getApFull() != null) {
         return this.getApFull().getDebugFile();
      }

      return this.getDebugFile();
   }

   public int getDebugLevel() {
      if (this.getApFull() != null) {
         return this.getApFull().getDebugLevel();
      }

      return this.getDebugLevel();
   }

   public int getHits() {
      return hits;
   }

   public String getLastCallingStackTrace() {
      return lastCallingStackTrace;
   }

   public Timestamp getCallTs() {
      return callTs;
   }

   /**
    * On success createTs and hits are reset for the new connection. The URL is the connection
    * string, a colon and the database name, so "jdbc:x" with database "db" gives "jdbc:x:db";
    * environment properties, when present, replace the user and password pair.
    */
   private ResParm initConn() {
      ResParm rp = new ResParm(true);

      if (conn == null) {
         try {
            if (ap.getDbEnvironProperty() != null) {
               conn =
                  DriverManager.getConnection(ap.getConnectionString() + ":" +
                                              ap.getDatabase(),
                                              ap.getDbEnvironProperty());
            } else {
               conn =
                  DriverManager.getConnection(ap.getConnectionString() + ":" +
                                              ap.getDatabase(), ap.getUser(),
                                              ap.getPassword());
            }

            createTs = new Timestamp(Calendar.getInstance().getTime().getTime());
            hits = 0;
            rp.setStatus(true);
         } catch (Exception e) {
        	 rp.setStatus(false);
        	 // Le password non vengono riportate nel messaggio
        	 rp.setMsg("CPConnection.initConn: Error during connection.....: " +
                    e.getMessage() +
                    "\nDatabase resource: " + ap.getDatabase() + "\n" +
                    "Database type: " + ap.getDbType() + "\n" +
                    "Database url: " + ap.getUrl() + "\n" + "User: " +
                    ap.getUser() + "\n" + "Password: " + "****" +
                    "\n" + "Dbpasswd: " +
                    "****" + "\n" + e.getMessage());
         }
      } else {
    	  // An instance that already holds a connection reports failure and keeps its existing
    	  // conn.
    	  rp.setStatus(false);
    	  rp.setMsg("CPConnection.initConn: connessione nulla!!");
      }

      return rp;
   }

   /**
    * A timeout of 0 means no limit for the driver check; any exception is logged and counted as
    * invalid.
    */
   public boolean isValid() {

      if(this.getConn() == null) return false;

      try {
			return this.getConn().isValid(0);
		} catch (Exception e) {
			this.handleDebug(e, LOG_LVL_FATAL);
			return false;
		}

   }


   public void setLastCallingStackTrace(String lastCallingStackTrace) {
      this.lastCallingStackTrace = lastCallingStackTrace;
   }


   public void setCallTs(Timestamp lastFreeTs) {
      this.callTs = lastFreeTs;
   }


   public long getLifeTimeSeconds() {
      long mt1, mt2;
      mt1 = this.getCreateTs().getTime();
      mt2 = Calendar.getInstance().getTimeInMillis();

      // Integer division truncates, so an age of 2999 ms reports 2 seconds.
      return (mt2 - mt1) / 1000;
   }


   public String getLifeTime() {
      return DBAdapter.secToHourMinSec(this.getLifeTimeSeconds());
   }


   /**
    * Under ten seconds the value shows milliseconds after a comma, so 1234 ms becomes "1,234 s";
    * from 10000 ms on, whole seconds go to secToHourMinSec.
    */
   public String getCallTime() {
      long ctm = this.getCallTimeMilliSeconds();
      if (ctm < 10000) {
         int sec = (int)ctm / 1000;
         int ms = (int)(ctm - (sec * 1000));
         return sec + "," + String.format("%03d", ms) + " s";
      } else {
         return DBAdapter.secToHourMinSec(ctm / 1000);
      }
   }


   public long getCallTimeMilliSeconds() {
      long mt1, mt2;

      if (this.getCallTs() != null) {
         mt1 = this.getCallTs().getTime();
         mt2 = Calendar.getInstance().getTimeInMillis();

         return mt2 - mt1;
      }

      // Zero when no call time has been recorded.
      return 0;
   }


   public String getReqIpAddress() {
      // Unlike ApplParmFull, null becomes "" but the value is not trimmed.
      return reqIpAddress == null ? "" : reqIpAddress;
   }


   public void setReqIpAddress(String reqIpAddress) {
      this.reqIpAddress = reqIpAddress;
   }

   public String getReqUrl() {
      return reqUrl == null ? "" : reqUrl;
   }

   public void setReqUrl(String reqUrl) {
      this.reqUrl = reqUrl;
   }

   public long getLastUpdId_user() {
      return lastUpdId_user;
   }

   public void setLastUpdId_user(long lastUpdId_user) {
      this.lastUpdId_user = lastUpdId_user;
   }

   /**
    *
    * @return ResParm ResParm
    */
   public ResParm getRp() {
      return rp;
   }

   /**
    * 
    * @param rp ResParm
    */
   public void setRp(ResParm rp) {
      this.rp = rp;
   }
}
