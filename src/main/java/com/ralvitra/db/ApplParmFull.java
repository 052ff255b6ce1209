/*
 * Wraps an ApplParm and forwards nearly every getter, setter and debug call to it unchanged,
 * adding request context on top: the updating user's id, the client IP, the request URL and a free
 * message. Because the delegating methods dereference the wrapped ap, it must be set by a
 * constructor or setAp before they are called, otherwise they throw NullPointerException. The
 * updating user is loaded lazily from the stored id by getLastUpdUser and cached, and
 * setLastUpdId_user drops that cache. getEncryptedPassword picks a hashing or encoding scheme from
 * the PWD_CRYPT parameter read through the same delegation.
 */
package com.ralvitra.db;

import com.ralvitra.common.Parm;
import com.ralvitra.common.Users;
import com.ralvitra.reg.EcDc;
import com.ralvitra.util.SimpleDateFormat;

import java.sql.PreparedStatement;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Properties;

public class ApplParmFull implements java.io.Serializable {

   private static final long serialVersionUID = 5716730193350553875L;
   /**
    * Wrapped application parameters.
    */
   private ApplParm ap;
   /**
    * Id of the user behind the current update; only a value above zero makes getLastUpdUser load a
    * user.
    */
   private long lastUpdId_user;
   private String reqIpAddress;
   /**
    * Cache for getLastUpdUser; null means not loaded yet, and setLastUpdId_user puts it back to
    * null.
    */
   private Users lastUpdUser;
   private String reqUrl;
   private String msg;

   /**
    * Metodo costruttore
    */
   public ApplParmFull(ApplParm newAp,
                       long newUserIid,
                       String newReqIpAddress,
                       String newReqUrl) {
      super();
      // lastUpdUser stays null here, so the first getLastUpdUser call loads the user for
      // newUserIid when it is positive.
      this.ap = newAp;
      this.lastUpdId_user = newUserIid;
      this.reqIpAddress = newReqIpAddress;
      this.reqUrl = newReqUrl;
   }

public long getLastUpdId_user() {
	return lastUpdId_user;
}

public void setLastUpdId_user(long lastUpdId_user) {
	this.lastUpdId_user = lastUpdId_user;
	// Clearing the cached user forces getLastUpdUser to reload for the new id; without it the user
	// of the old id would still be returned.
	this.setLastUpdUser(null);
}

/**
 * @return the reqIpAddress
 */
public String getReqIpAddress() {
	// Never returns null: a missing address becomes "" and a present one is trimmed.
	return reqIpAddress == null ? "" : reqIpAddress.trim();
}

/**
 * @param reqIpAddress the reqIpAddress to set
 */
public void setReqIpAddress(String reqIpAddress) {
	this.reqIpAddress = reqIpAddress;
}

/**
 * Leaves ap null, so every delegating method below throws NullPointerException until setAp is
 * called.
 */
public ApplParmFull() {
}

   /**
    * Metodo costruttore
    */
   public ApplParmFull(ApplParm newAp) {
      super();
      this.ap = newAp;
   }

public ApplParm getAp() {
      return ap;
   }

   public void setAp(ApplParm newAp) {
      this.ap = newAp;
   }

   public Parm getParm(final String theKey) {
      return this.getAp().getParm(theKey);
   }

   public String getApCode() {
      return this.getAp().getApCode();
   }

   /**
    * The hash comes from the wrapped ap, so two wrappers around the same ApplParm hash alike; it
    * throws NullPointerException while ap is null.
    */
   public int hashCode() {
      return this.ap.hashCode();
   }

   public void handleDebug(final Exception e) {
      this.ap.handleDebug(e);
   }

   public void handleDebug(final Exception e,
                           final int level) {
      this.ap.handleDebug(e, level);
   }

   public void handleDebug(final PreparedStatement ps) {
      this.ap.handleDebug(ps);
   }

   public void handleDebug(final PreparedStatement ps,
                           final int level) {
      this.ap.handleDebug(ps, level);
   }

   public void handleDebug(final String debugMessage) {
      this.ap.handleDebug(debugMessage);
   }

   public void handleDebug(final String debugMessage,
                           final int level) {
      this.ap.handleDebug(debugMessage, level);
   }

   public String getApCode(final com.ralvitra.db.DBAdapter dbAdapter) {
      return this.ap.getApCode(dbAdapter);
   }

   public void setDebug(final boolean l_debug) {
      this.ap.setDebug(l_debug);
   }

   public void setDebugLevel(final int l_debugLevel) {
      this.ap.setDebugLevel(l_debugLevel);
   }

   public void writeLog(final String logMessage) {
      this.ap.writeLog(logMessage);
   }

   public String getApDescription() {
      return this.ap.getApDescription();
   }

   public int getConnectionLifeTime() {
      return this.ap.getConnectionLifeTime();
   }

   public String getConnectionString() {
      // Connessione come da applicazione
      return this.ap.getConnectionString();
   }

   public String getDatabase() {
      return this.ap.getDatabase();
   }

   public SimpleDateFormat getDataFormat() {
      return this.ap.getDataFormat();
   }

   public String toString() {
      return this.ap.toString();
   }

   public Properties getDbEnvironProperty() {
      return this.ap.getDbEnvironProperty();
   }

   public String getDbAtinavpasswd() {
      return this.ap.getDbAtinavpasswd();
   }

   public int getDbType() {
      return this.ap.getDbType();
   }

   public boolean getDebug() {
      return this.ap.getDebug();
   }

   public String getDebugFile() {
      return this.ap.getDebugFile();
   }

   public int getDebugLevel() {
      return this.ap.getDebugLevel();
   }

   public String getDefaultLangCode() {
      return this.ap.getDefaultLangCode();
   }

   public String getDriverManager() {
      return this.ap.getDriverManager();
   }

   public int getInitialCons() {
      return this.ap.getInitialCons();
   }

   public String getLangCode() {
      return this.ap.getLangCode();
   }

   public Locale getLocale() {
      return this.ap.getLocale();
   }

   public int getMaxConnectionHits() {
      return this.ap.getMaxConnectionHits();
   }

   public int getMaxCons() {
      return this.ap.getMaxCons();
   }

   public String getMdwpath() {
      return this.ap.getMdwpath();
   }

   public NumberFormat getNf() {
      return this.ap.getNf();
   }

   public String getPassword() {
      return this.ap.getPassword();
   }

   public String getPropertyFileName() {
      return this.ap.getPropertyFileName();
   }

   public String getResource(final String nomeChiave) {
      return this.ap.getResource(nomeChiave);
   }

   public String getPropertyFile() {
	      return this.ap.getPropertyFile();
	   }

   public void setPropertyFile(final String s) {
	      this.ap.setPropertyFile(s);
	   }

   public final String getSoftwareVersion() {
      return this.ap.getSoftwareVersion();
   }

   public String getResourceFromPropertyFile(final String nomeChiave) {
      return this.ap.getResourceFromPropertyFile(nomeChiave);
   }

   public final String getSoftwareVersionLog() {
      return this.ap.getSoftwareVersionLog();
   }

   public SimpleDateFormat getTimeFormat() {
      return this.ap.getTimeFormat();
   }

   public int getTimeout() {
      return this.ap.getTimeout();
   }

   public String getUrl() {
      return this.ap.getUrl();
   }

   public String getUser() {
      return this.ap.getUser();
   }

   public boolean isBlock() {
      return this.ap.isBlock();
   }

   public boolean isReuseCons() {
      return this.ap.isReuseCons();
   }

   public void setApCode(final String newApCode) {
      this.ap.setApCode(newApCode);
   }

   public void setBlock(final boolean newBlock) {
      this.ap.setBlock(newBlock);
   }

   public void setConnectionLifeTime(final int l_connectionLifeTime) {
      this.ap.setConnectionLifeTime(l_connectionLifeTime);
   }

   public void setDatabase(final String newDatabase) {
      this.ap.setDatabase(newDatabase);
   }

   public void setDbEnvironProperty(final Properties newDbEnvironProperty) {
      this.ap.setDbEnvironProperty(newDbEnvironProperty);
   }

   public void setDbAtinavpasswd(final String newDbpasswd) {
      this.ap.setDbAtinavpasswd(newDbpasswd);
   }

   public void setDbType(final int newDbType) {
      this.ap.setDbType(newDbType);
   }

   public void setDebugFile(final String string) {
      this.ap.setDebugFile(string);
   }

   public void setInitialCons(final int l_initialCons) {
      this.ap.setInitialCons(l_initialCons);
   }

   public void setLangCode(final String newlangCode) {
      this.ap.setLangCode(newlangCode);
   }

   public void setMaxConnectionHits(final int newMaxConnectionHits) {
      this.ap.setMaxConnectionHits(newMaxConnectionHits);
   }

   public void setMaxCons(final int l_maxCons) {
      this.ap.setMaxCons(l_maxCons);
   }

   public void setMdwpath(final String mdwpath) {
      this.ap.setMdwpath(mdwpath);
   }

   public void setPassword(final String password) {
      this.ap.setPassword(password);
   }

   public void setPropertyFileName(final String newPropertyFileName) {
      this.ap.setPropertyFileName(newPropertyFileName);
   }

   public void setReuseCons(final boolean reuseCons) {
      this.ap.setReuseCons(reuseCons);
   }

   public void setTimeout(final int l_timeout) {
      this.ap.setTimeout(l_timeout);
   }

   public void setUser(final String user) {
      this.ap.setUser(user);
   }

   public RewriteRule getRewriteRule(String theCode) {
      return this.ap.getRewriteRule(theCode);
   }

   public void resetCurrentApParms() {
      this.ap.resetCurrentApParms();
   }

   public String translate(final String sentence,
                           final String l_lang) {
      return this.ap.translate(sentence, l_lang);
   }

   public NumberFormat getNf0() {
      return this.ap.getNf0();
   }

   public NumberFormat getNf2() {
      return this.ap.getNf2();
   }

   public NumberFormat getNf3() {
      return this.ap.getNf3();
   }

   public String getConnectionsCreateTs() {
      return this.ap.getConnectionsCreateTs();
   }

   public NumberFormat getNf4() {
      return this.ap.getNf4();
   }

   public NumberFormat getNf1() {
      return this.ap.getNf1();
   }

   public SimpleDateFormat getTimestampFormat() {
      return this.ap.getTimestampFormat();
   }

   public Parm getParmNoHt(String theKey) {
      return this.ap.getParmNoHt(theKey);
   }

/**
 * Loads at most once per id: with id 42 and no cache it builds a Users bound to this wrapper,
 * looks up key 42 and keeps the result for later calls.
 */
public Users getLastUpdUser() {
	if (this.lastUpdUser == null && this.getLastUpdId_user() > 0) {
		this.lastUpdUser = new Users(this);
        this.lastUpdUser.findByPrimaryKey(this.getLastUpdId_user());
	}
	// With an id of 0 or less nothing is cached and each call hands back a fresh empty Users, so
	// callers never receive null.
	return this.lastUpdUser == null ? new Users(this) : this.lastUpdUser;
}

public void setLastUpdUser(Users lastUpdUser) {
	this.lastUpdUser = lastUpdUser;
}

public String getReqUrl() {
	// Same null-to-empty and trimming rule as getReqIpAddress.
	return reqUrl == null ? "" : reqUrl.trim();
}

public void setReqUrl(String reqUrl) {
	this.reqUrl = reqUrl;
}

/**
 * Returns the input unchanged when PWD_CRYPT matches none of the three known types; for example, a
 * value equal to PWD_CRYPT_TYPE_MD5 routes s through EcDc.cryptMD5.
 */
public String getEncryptedPassword(final String s) {
      String passwordCryptata = s;
      // Se il flag è attivo
      long flgCrypt = this.getParm("PWD_CRYPT").getNumeroLong();

      if (flgCrypt == Parm.PWD_CRYPT_TYPE_CRYPT) {
         passwordCryptata = EcDc.encodeDizionario(s, "CHANGE_ME");
      } else if (flgCrypt == Parm.PWD_CRYPT_TYPE_MD5) {
         passwordCryptata = EcDc.cryptMD5(s);
      } else if (flgCrypt == Parm.PWD_CRYPT_TYPE_SHA_256) {
         // The algorithm name is passed to EcDc.cryptSHA as a string, here the standard SHA-256
         // digest.
         passwordCryptata = EcDc.cryptSHA(s, "SHA-256");
      }

      return passwordCryptata;
   }

/**
 * @return the msg
 */
public String getMsg() {
	// Same null-to-empty and trimming rule as the other request fields.
	return msg == null ? "" : msg.trim();
}

/**
 * @param msg the msg to set
 */
public void setMsg(String msg) {
	this.msg = msg;
}

}
