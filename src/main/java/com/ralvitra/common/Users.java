/*
 * Keeps one row of the users table in memory and does the work around it: logon checks, permission
 * lookups, searches, password handling and user mails. Each finder or logon method loads a
 * matching row into this same instance, and callers then read its fields; an id_users of 0 after a
 * lookup means no row matched. Permission answers come either from a table cached in htAccess,
 * which merges the user's own access rows with those of the user's groups, or straight from the
 * database. Many behaviours depend on values read through getParm, such as USE_LOG, PWD_CRYPT,
 * PWD_DAYS, GRANT and BLACKLIST_EMAIL_ENABLE. Outgoing mails use templates whose file name gets a
 * language suffix, and save() fills defaults before writing through prepareSave.
 */
package com.ralvitra.common;

import com.ralvitra.cart.Cart;
import com.ralvitra.db.AddImgInterface;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.DBAdapterException;
import com.ralvitra.db.DriversJdbc;
import com.ralvitra.db.ResParm;
import com.ralvitra.db.WcString;
import com.ralvitra.log.Log;
import com.ralvitra.log.LogCR;
import com.ralvitra.mail.MailMessage;
import com.ralvitra.pre.Presenza;
import com.ralvitra.util.AbMessages;
import com.ralvitra.util.FileMailingListManager;
import com.ralvitra.util.LdapCredential;
import com.ralvitra.util.RandomString;
import com.ralvitra.util.StringTokenizer;
import com.ralvitra.util.Vectumerator;

import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.HexFormat;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Each instance is one USERS row. The finder methods fill its fields and DB state, and the code
 * treats a state of ST_EDIT after a lookup as "row found"; save() writes the fields back.
 */
public class Users extends DBAdapter implements UsersI, AddImgInterface, Serializable {
	private static final long serialVersionUID = -6889158764928498295L;

	/**
	 * The bean is first looked up by the row's user and access pair, so that save() updates a
	 * record that already exists instead of inserting a second one. Whatever the lookup finds, the
	 * record that is saved carries this user's id, plus the access id and read/write flag taken
	 * from the row.
	 */
	public ResParm addAccess(UserAccess row){
		UserAccess bean=new UserAccess(this.getApFull());
		bean.findByUserAccess(row.getId_users(),row.getId_access());
		bean.setFlgRW(row.getFlgRW());
		//
		bean.setId_users(this.getId_users());
		bean.setId_access(row.getId_access());
		//
		return bean.save();
		
	}
	/**
	 * Deletes by primary key when the row has one (greater than 0). Otherwise it locates the
	 * record by the user and access pair.
	 */
	public ResParm delAccess(UserAccess row){
		UserAccess bean=new UserAccess(this.getApFull());
		if(row.getId_userAccess()>0)bean.findByPrimaryKey(row.getId_userAccess());
		else bean.findByUserAccess(row.getId_users(),row.getId_access());
		return bean.delete();
	}
	
	/**
	 * Passes adminAlwaysYes as true, so a user with profile 1 gets the same answer as user 1.
	 */
	public long getGrantType(String l_id_permesso) {
		return getGrantType(l_id_permesso,true);
	}
	public long getGrantType(String l_id_permesso,boolean adminAlwaysYes) {
		// For user 1 with CREATE_GRANT enabled, every permission id that is asked about is first
		// registered through Access.addAccess. This lets new permission ids appear just by being
		// checked.
		if(getId_users()==1 && this.getParm("CREATE_GRANT").isTrue()) {
			// accesso per amministratore
			Access bean=new Access(this.getApFull());
			bean.addAccess(l_id_permesso);
		}
		
		// User 1 always gets 4, and profile 1 gets 4 only when adminAlwaysYes is set. Everyone
		// else is answered from the cached table. For example, user 7 with profile 3 asking for
		// "X", with htAccess {X=2}, gets 2, and gets 0 if "X" is absent.
		if(getId_users()==1 || (getId_userProfile()==1l && adminAlwaysYes))		
				return 4L;
		else {
			return getGrantType(getHtAccess(),l_id_permesso);
		}
	}

	/**
	 * Reads the answer from the database on every call and ignores the htAccess cache. The checks
	 * run in a fixed order: id 0, then profile 1, then a GRANT parameter of 0 each return 4. After
	 * that a direct user access row is used, then a group row, and 0 when neither exists.
	 */
	public long getGrantTypeDb(String l_id_permesso) {
		if(this.getParm("CREATE_GRANT").isTrue()) {
			Access bean=new Access(this.getApFull());
			bean.addAccess(l_id_permesso);
		}
		if(getId_users()==0)		
				return 4L;
		else if(getId_userProfile()==1l)		
			return 4L;
		else if(this.getParm("GRANT").getNumeroInt()==0)		
			return 4L;
		else {
			// prima user access
			UserAccess up=new UserAccess(this.getApFull());
			up.findByUserAccess(this.getId_users(),l_id_permesso);
			// A direct user row is returned as it is, even when a group grants a higher flag. In
			// getHtAccess, by contrast, a group value can raise the user's value.
			if(up.getDBState()==ST_EDIT)
				return up.getFlgRW();
			// poi group access
			UserAccessGroup uag=new UserAccessGroup(this.getApFull());
			// Only reached when the user has no own row for this permission. The flag is taken
			// from the group the lookup found.
			uag.findByAccessUser(l_id_permesso,this.getId_users());
			if(uag.getDBState()==ST_EDIT)
				return uag.getAccessGroup().getFlgRW(l_id_permesso);
		}
		return 0L;
		
	}
	
	/**
	 * Separator between the encrypted passwords stored in oldPwd. Each entry is followed by it, so
	 * a history of two reads "a|b|".
	 */
	public static final String OLD_PWD_SEP="|";
	/**
	 * Characters that count as "special" in checkPwdComplessa. The '-' is escaped there before the
	 * set is used inside a regex character class.
	 */
	public static final String PWD_SPECIAL_CHAR="@#$%-_!?^";
	public static final long CHECK_LOGIN_OK 	=5;
	public static final long CHECK_LOGIN_KO 	=0;
	public static final long CHECK_LOGIN_CHANGE_PWD =6;
	
	public static final String NEW_PASSWORD_CHANGE_DEFAULT_PAGE="newpassword.jsp";
	public static final long ID_USER_PROFILE_UTENTE_STANDARD=11;

	//Mailing List
	public static final long MAILING_LIST_OK				=0;
	public static final long MAILING_LIST_ERR_EMAIL_DUP_WEB	=1;
	public static final long MAILING_LIST_ERR_EMAIL_DUP_ML	=2;
	public static final long MAILING_LIST_RECORD_ERROR		=9;

	
	/**
	 * Filled with a random number on the first save when control code access is on. findByCR
	 * filters on whether it is empty or not.
	 */
	private String controlCode;
	private String style;
	private String cognome;
	private Date dataFineVld;
	private Date dataScadenzaPwd;
	private Date dataInizioVld;
	private String eMail;
	private String flgValido;
	private long id_userProfile;
	private long id_users;
	private long flgPresenza;
	private String lang;
	/**
	 * Cache from permission id to read/write flag. It stays null until getHtAccess builds it, and
	 * setHtAccess(null) forces a rebuild.
	 */
	private Hashtable<String,Long> htAccess;
	private String login;
	private String nome;
	private String pwd;
	/**
	 * Lazily loaded profile; setId_userProfile clears it so the next getUserProfile reloads it.
	 */
	private UserProfile userProfile;
	/**
	 * Single Parm instance reused by getParm(long). It is reloaded on each call, so a reference
	 * kept from an earlier call changes after the next call.
	 */
	private Parm parm;
	/**
	 * Refreshed from the request address on every save. createIp is set only on the first save.
	 */
	private String currentIp;
	private String createIp;
	
	private Date dataInserimento;
	/**
	 * Password history made of encrypted values, each followed by OLD_PWD_SEP and trimmed to
	 * PWD_REUSE_TIMES entries by salvaNuovaPassword.
	 */
	private String oldPwd;
	private String pwdCrypt;
	private long id_postazione;
	private Postazione postazione;
	/**
	 * Random 16-character value that save() assigns when it is empty.
	 */
	private String secretKey;
	private String citta;
	private String codFisc;
	private String indirizzo;
	private String nominativo;
	private String numeroCivico;
	private String pIva;
	private String provincia;
	private String telefono;
	private String capSped;
	private String cittaSped;
	private String contatto;
	private long flgMl;
	private long flgPrivComunicazione;
	private long flgPrivSensibili;
	private long flgPrivTrattamento;
	private String langMl;
	private String numeroCivicoSped;
	private String provinciaSped;
	private String indirizzoSped;
	private String presso;
	private long flgSesso;
	private String fax;
	private String cell;
	private String nota;
	private long flgChangeLog;
	private Time oraInserimento;
	private Date dataCreazionePwd;
	private long flgEmailOk;
	private String imgProfilo;
	private Date dataNascita;
	private String cittaNascita;
	private String provinciaNascita;
	private long flgCondizioni;
	/**
	 * Comma-separated addresses or address prefixes checked by isLogonIpAbilitato. When empty,
	 * logon is allowed from any address.
	 */
	private String elencoIpAbilitati;
	/**
	 * Encrypted second password, matched only by findLogonUtentePwdSuper.
	 */
	private String pwdSuper;
	private long flgSuper;
	private long flgUsaDomainController;
	/**
	 * Account name used for domain logon. save() sets it to the login when it is empty.
	 */
	private String utenteDominio;
	private String cap;
	private String codiceAlt;
	
 public Users() {super();}

	public Users(ApplParmFull newApplParmFull) { super(newApplParmFull);}
	/**
	 * Reports success without checking anything, so no dependent record ever blocks a delete.
	 */
	protected ResParm checkDeleteCascade() { return new ResParm(true);}
	
	/** @deprecated */
	@Deprecated
	public Users  checkLogonUtenteOld(String l_login, String l_password,String l_ip) {
		// controlla e ritorna oggetto
		Users theUser=null;
		// Compares the password exactly as passed, without encryption. It returns the row found or
		// null, and also null after any database error.
		String s_Sql_Find="select A.* from "+getTableBeanName()+" AS A ";
		try {
			String wc="where login=? and pwd=? and flgValido='S' and dataFineVld is null";
			PreparedStatement ps=getConn().prepareStatement(s_Sql_Find+wc);
			ps.setString(1,l_login);
			ps.setString(2,l_password);
			theUser = (Users) getFirstRecord(ps);
		} catch(DBAdapterException dbae){
			handleDebug(dbae);
			// The pooled connection is dropped on an adapter error. For an SQLException it is
			// dropped only when the SQL state is the driver's communication error code.
			removeCPConnection();
		} catch(SQLException sqle) {
			if(DriversJdbc.SLQSTATE_COMMUNICATION_ERROR.equals(sqle.getSQLState())){
				removeCPConnection();
			}
			handleDebug(sqle,LOG_LVL_FATAL);
		}
		return theUser;
	}
	/**
	 * Loads the user by login alone, with no password. The rejection order is: no row, ended
	 * validity, flgValido "N", then a blacklisted email. There is no IP check on this path. Each
	 * outcome is written to the access log only when USE_LOG is 1.
	 */
	public ResParm findLogonUtenteSso(String l_login,String l_ip) {
		ResParm rp=new ResParm(true);
		// controlla e ritorna oggetto
		String s_Sql_Find="select A.* from "+getTableBeanName()+" AS A ";
		try {
			String wc="where login=? ";
			PreparedStatement ps=getConn().prepareStatement(s_Sql_Find+wc);
			ps.setString(1,l_login);
			
			findFirstRecord(ps);
			// Relies on the instance still holding id 0 when no row matched, so it should be
			// called on a freshly built bean.
			if(this.getId_users()==0) {
				rp.setMsg(AbMessages.getMessage(getCurrentLocale(),AbMessages.LOGIN_FAIL));
				rp.setStatus(false);
				//LOG ACCESSO ERRATO
				if(isUseLogAccess())Log.addLoginErrato(this.getApFull(),l_ip,"login SSO: "+l_login);
			}else if(this.getDataFineVld()!=null) {
				//LOG ACCESSO ERRATO
				rp.setMsg(AbMessages.getMessage(getCurrentLocale(),AbMessages.LOGIN_FAIL));
				rp.setStatus(false);
				if(isUseLogAccess())Log.addLoginCancellato(this.getApFull(),l_ip, this.getId_users(),this.getDataFineVld());
			}
			else if(this.getFlgValido().equals("N")) {
				//LOG ACCESSO ERRATO
				rp.setMsg(AbMessages.getMessage(getCurrentLocale(),AbMessages.LOGIN_FAIL));
				rp.setStatus(false);
				if(isUseLogAccess())Log.addLoginNonValido(this.getApFull(),l_ip, this.getId_users());
			
			} else if((this.getId_users()!=1) && this.getParm("BLACKLIST_EMAIL_ENABLE").isTrue()) {
				// controlla in blacklist
				Blacklist bl=new Blacklist(this.getApFull());
				bl.findByEmail(this.getEMail());
				if(bl.getDBState()==ST_EDIT) {
					rp.setMsg(AbMessages.getMessage(getCurrentLocale(),AbMessages.LOGIN_FAIL)+": your email address is blacklisted!");
					rp.setStatus(false);
					if(isUseLogAccess())Log.addLoginBlacklisted(this.getApFull(),l_ip, this.getId_users(),bl.getId_blacklist());
				}else {
					if(isUseLogAccess())Log.addLogin(this.getApFull(),l_ip, this.getId_users());
				}

			}else {
			//LOG ACCESSO OK
			if(isUseLogAccess())Log.addLogin(this.getApFull(),l_ip, this.getId_users());
			}
		} catch(DBAdapterException dbae){
			rp.setStatus(false);
			handleDebug(dbae);
			removeCPConnection();
		} catch(SQLException sqle) {
			rp.setStatus(false);
			if(DriversJdbc.SLQSTATE_COMMUNICATION_ERROR.equals(sqle.getSQLState())){
				removeCPConnection();
			}
			handleDebug(sqle,LOG_LVL_FATAL);
		}
		return rp;
	}
	public void logOff(String l_ip){
		if(isUseLogAccess())Log.addLogout(this.getApFull(),l_ip,this.getId_users());
	}
	protected void deleteCascade(){
		return ;
	}

	/**
	 * Builds the WHERE clause from the criteria. Rows with dataFineVld set are always excluded.
	 * Each "?" placeholder added here must be bound later in the same order: flgValido, eMail,
	 * login, lastUpdTmst.
	 */
	public Vectumerator findByCR(UsersCR CR,int pageNumber,int pageRows) {
		String s_Sql_Find = "select A.* from "+this.getTableBeanName()+"  AS A";
		String s_Sql_order= " order by A.cognome, A.nome";
		WcString wc=new WcString();
		wc.addWc("dataFineVld is null");
		
		// When a profile id is set it takes priority over the policy string; otherwise the policy
		// "#", "*" or an id list selects the profiles.
		wc=managePolicyFind(CR,wc);
		// User 1 is left out unless the criteria ask for it with isCode1.
		if(!CR.isCode1() ){
			wc.addWc("A.id_users <>1");
		}
		if(!CR.getFlgValido().isEmpty() ){
			wc.addWc("A.flgValido=?");
		}
		// The tri-state flags work like this: 0 matches null or 0, 1 matches 1, and any other
		// value adds no condition. The same rule applies to flgMl and flgControlCode below.
		if(CR.getFlgPresenza()==0){
			wc.addWc("(A.flgPresenza is null or A.flgPresenza=0)");
		}
		else if(CR.getFlgPresenza()==1){
			wc.addWc("A.flgPresenza =1");
		}
		if(CR.getFlgMl()==0){
			wc.addWc("(A.flgMl is null or A.flgMl=0)");
		}
		else if(CR.getFlgMl()==1){
			wc.addWc("A.flgMl =1");
		}
		if(CR.getFlgControlCode()==0){
			wc.addWc("(A.controlCode is null or A.controlCode='')");
		}
		else if(CR.getFlgControlCode()==1){
			wc.addWc("(A.controlCode is not null and A.controlCode!='')");
		}
		
  		// Every space-separated token must match at least one of nome, cognome or login, and '*'
  		// acts as a wildcard. For example, "mar* ros" becomes the tokens "mar%" and "%ros", and
  		// these give two OR groups joined by AND.
  		if(!CR.getTxtRicerca().trim().isEmpty()) {
  			String temp=CR.getTxtRicerca().trim().replace("*","%");
				StringTokenizer st=new StringTokenizer(temp," ");
				StringBuffer txt = new StringBuffer("(");
				int countToken=0;
				// tokens su nome, cognome e login
				while (st.hasMoreTokens()) {
					// Tokens are written into the SQL text after prepareSqlString rather than
					// bound as parameters, so they add no "?" placeholder to the binding order.
					String token=prepareSqlString(st.nextToken());
					countToken++;
					if(countToken>1)token="%"+token;
					
					txt.append("(A.nome like'%"+token+"%' or A.cognome like'%"+token+"%' or A.login like'%"+token+"%')" );
					if(st.hasMoreTokens()) txt.append(" and ");
				}
				txt.append(")");
				wc.addWc(txt.toString());
  		}
		
  		// Uses the same token logic as txtRicerca. When both are filled, both groups are added and
  		// joined by AND.
  		if(!CR.getSearchTxt().trim().isEmpty()) {
  			String temp=CR.getSearchTxt().trim().replace("*","%");
				StringTokenizer st=new StringTokenizer(temp," ");
				StringBuffer txt = new StringBuffer("(");
				int countToken=0;
				// tokens su nome, cognome e login
				while (st.hasMoreTokens()) {
					String token=prepareSqlString(st.nextToken());
					countToken++;
					if(countToken>1)token="%"+token;
					
					txt.append("(A.nome like'%"+token+"%' or A.cognome like'%"+token+"%' or A.login like'%"+token+"%')" );
					if(st.hasMoreTokens()) txt.append(" and ");
				}
				txt.append(")");
				wc.addWc(txt.toString());
  		}
  		if(!CR.getEMail().isEmpty()){
  			wc.addWc("A.eMail like ?");
  		}
  		
  		if(!CR.getLogin().isEmpty()){
  			wc.addWc("A.login like ?");
  		}
		// The profile and user ids are numbers concatenated into the SQL text, so they need no
		// binding either.
		if(CR.getId_userProfile()!=0){
			wc.addWc("A.id_userProfile="+CR.getId_userProfile());
		}
		if(CR.getId_usersS()!=0){
			wc.addWc("A.id_users="+CR.getId_usersS());
		}
		if(CR.getLastUpdTmst()!=null){
			wc.addWc("A.lastUpdTmst>?");
		}
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_order);
			
			// parametri nello stesso ordine delle condizioni
			int paramIndex=1;
			if(!CR.getFlgValido().isEmpty()) stmt.setString(paramIndex++,CR.getFlgValido());
			if(!CR.getEMail().isEmpty()) stmt.setString(paramIndex++,"%"+CR.getEMail()+"%");
			if(!CR.getLogin().isEmpty()) stmt.setString(paramIndex++,"%"+CR.getLogin()+"%");
			if(CR.getLastUpdTmst()!=null){
				stmt.setTimestamp(paramIndex,CR.getLastUpdTmst());
			}
			
			// pageNumber and pageRows are handed to findRows; callers such as rebuildMl and
			// findAll pass 0 and 0.
			return findRows(stmt,pageNumber,pageRows);
		} catch(Exception e) {
			handleDebug(e);
		}
		// Any failure, including a bad policy token, is logged and gives an empty result instead
		// of an exception.
		return AB_EMPTY_VECTUMERATOR;
	}
  public Vectumerator getUserAccess(int pageNumber,int pageRows){
	  return new UserAccess(this.getApFull()).findAccesssByUser(this.getId_users(),pageNumber,pageRows);
  }
  public Vectumerator getUserAccessGroup(int pageNumber,int pageRows){
	  return new UserAccessGroup(this.getApFull()).findByUser(this.getId_users(),pageNumber,pageRows);
  }
  /**
   * Only considers valid, active rows other than user 1. With an empty login no login condition is
   * added, so whichever matching row comes first is loaded.
   */
  public void findUsersByLogin(String theLogin){
	  String s_Sql_Find = "select  A.* from "+this.getTableBeanName()+"  AS A";
	  String wc=" where dataFineVld is null";
	  wc=buildWc(wc,"A.id_users <>1");
	  wc=buildWc(wc,"A.flgValido='S'");
	  if(!theLogin.isEmpty()){
			wc=buildWc(wc,"A.login=?");
		}
	  try	{
		  PreparedStatement  stmt =  getConn().prepareStatement(s_Sql_Find + wc);
		  if(!theLogin.isEmpty()) stmt.setString(1,theLogin);
		  findFirstRecord(stmt,true);
	 } catch(Exception  e) {
		  handleDebug(e);
		  }
  }

  
  /**
   * Excludes user 1 and ended rows but not rows with flgValido "N", so an account not yet enabled
   * can still be found by its code.
   */
  public void findUsersByControlCode(String theControlCode){
	  String s_Sql_Find = "select  A.* from "+this.getTableBeanName()+"  AS A";
	  String wc=" where dataFineVld is null";
	  wc=buildWc(wc,"A.id_users <>1");
	  wc=buildWc(wc,"A.controlCode=?");
	  
	  try	{
		  PreparedStatement  stmt =  getConn().prepareStatement(s_Sql_Find + wc);
		  stmt.setString(1,theControlCode);
		  findFirstRecord(stmt,true);
	 } catch(Exception  e) {
		  handleDebug(e);
		  }
  }
  
  /**
   * Valore del cookie di logon: l'id dell'utente e la firma HMAC-SHA256 dell'id con chiave login e
   * password salvata; non si costruisce per un altro utente e cade al cambio della password.
   */
  public String getLogonCookieValue() {
	  try {
		  Mac mac = Mac.getInstance("HmacSHA256");
		  // The key is "login|pwd" using the stored password value; it always contains at least
		  // the separator, so SecretKeySpec never receives the empty array it rejects. For id 42
		  // the result is "42." followed by 64 hex digits, the 32-byte HMAC.
		  mac.init(new SecretKeySpec((getLogin() + "|" + getPwd()).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		  return getId_users() + "." + HexFormat.of().formatHex(mac.doFinal(String.valueOf(getId_users()).getBytes(StandardCharsets.UTF_8)));
	  } catch (GeneralSecurityException e) {
		  // HmacSHA256 is a standard Java algorithm, so this only signals a broken runtime and
		  // never a bad input.
		  throw new IllegalStateException(e);
	  }
  }

  /**
   * Carica l'utente del cookie di logon; falso se la firma non e' la sua.
   */
  public boolean findByLogonCookie(String cookieValue) {
	  // The id is the text before the first '.'. For "42.ab…" that is 42. With no '.', Math.max
	  // turns -1 into 0, the substring is empty, and NumberUtils.toLong returns 0.
	  findByPrimaryKey(NumberUtils.toLong(cookieValue.substring(0, Math.max(cookieValue.indexOf('.'), 0))));
	  // The && means the signature is only rebuilt once a row was actually loaded. The whole
	  // cookie, id prefix included, is compared with MessageDigest.isEqual against the value
	  // expected for that row.
	  return getDBState() == ST_EDIT && MessageDigest.isEqual(getLogonCookieValue().getBytes(StandardCharsets.UTF_8), cookieValue.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Excludes ended rows and user 1 but ignores flgValido. With an empty address no email condition
   * is added, and the first active row is loaded.
   */
  public void findUsersByEmail(String theEMail){
	  String s_Sql_Find = "select  A.* from "+this.getTableBeanName()+"  AS A";
	  WcString wc=new WcString();
	  wc.addWc("dataFineVld is null");
	  wc.addWc("A.id_users <>1");
	  if(!theEMail.isEmpty()){
			wc.addWc("A.eMail=?");
		}
	  try	{
		  PreparedStatement  stmt =  getConn().prepareStatement(s_Sql_Find + wc);
		  if(!theEMail.isEmpty()) stmt.setString(1,theEMail);
		  findFirstRecord(stmt);
	 } catch(Exception  e) {
		  handleDebug(e);
		  }
  }
  /**
   * Works like findUsersByEmail but on codFisc. An empty code again loads the first active row.
   */
  public void findUsersByCodiceFiscale(String l_codFisc){
	  String s_Sql_Find = "select  A.* from "+this.getTableBeanName()+"  AS A";
	  WcString wc=new WcString();
	  wc.addWc("dataFineVld is null");
	  wc.addWc("A.id_users <>1");
	  if(!l_codFisc.isEmpty()){
			wc.addWc("A.codFisc=?");
		}
	  try	{
		  PreparedStatement  stmt =  getConn().prepareStatement(s_Sql_Find + wc);
		  if(!l_codFisc.isEmpty()) stmt.setString(1,l_codFisc);
		  findFirstRecord(stmt);
	 } catch(Exception  e) {
		  handleDebug(e);
		  }
  }
  /**
   * Same pattern as the tax code lookup, on pIva.
   */
  public void findUsersByPartitaIva(String l_pIva){
	  String s_Sql_Find = "select  A.* from "+this.getTableBeanName()+"  AS A";
	  WcString wc=new WcString();
	  wc.addWc("dataFineVld is null");
	  wc.addWc("A.id_users <>1");
	  if(!l_pIva.isEmpty()){
			wc.addWc("A.pIva=?");
		}
	  try	{
		  PreparedStatement  stmt =  getConn().prepareStatement(s_Sql_Find + wc);
		  if(!l_pIva.isEmpty()) stmt.setString(1,l_pIva);
		  findFirstRecord(stmt);
	 } catch(Exception  e) {
		  handleDebug(e);
		  }
  }
  
/**
 * Selects profiles with an id up to the given one, inclusive. A value of 0 selects every profile.
 */
public Vectumerator findUsersByProfileMax(long l_id_profiloUtente){
	  String s_Sql_Find = "select  A.* from "+this.getTableBeanName()+"   AS A";
	  String s_Sql_order= " order by A.cognome, A.nome";
	  String wc="  where dataFineVld is null";
	  wc=buildWc(wc,"A.id_users <>1");
	  wc=buildWc(wc,"A.flgValido='S'");
	  if(l_id_profiloUtente!=0L){
		  wc=buildWc(wc,"A.id_userProfile<="+l_id_profiloUtente);
	  }
		try	{
			PreparedStatement  stmt =  getConn().prepareStatement(s_Sql_Find + wc+s_Sql_order);
			return findRows(stmt);
		} catch(Exception  e) {
			handleDebug(e);
		}
	 return AB_EMPTY_VECTUMERATOR;
}
/**
 * Ignores flgValido, so invalid accounts that have flgPresenza 1 are included.
 */
public Vectumerator findUsersPresenze(){
	  String s_Sql_Find = "select  A.* from "+this.getTableBeanName()+"   AS A";
	  String s_Sql_order= " order by A.cognome, A.nome";
	  String wc="  where dataFineVld is null";
	  wc=buildWc(wc,"A.id_users <>1");
	  wc=buildWc(wc,"A.flgPresenza=1");
		try	{
			PreparedStatement  stmt =  getConn().prepareStatement(s_Sql_Find + wc+s_Sql_order);
			return findRows(stmt);
		} catch(Exception  e) {
			handleDebug(e);
		}
	 return AB_EMPTY_VECTUMERATOR;
}
	  /**
	   * Both names match as prefixes: "Ros" is bound as "Ros%".
	   */
	  public Vectumerator findUsersByProfileNomeCognome(long l_id_profiloUtente,String theNome,String theCognome){
	  String s_Sql_Find = "select  A.* from "+this.getTableBeanName()+" AS A";
	  String s_Sql_order= " order by A.cognome, A.nome";
	  String wc="  where dataFineVld is null";
	  wc=buildWc(wc,"A.id_users <>1");
	  wc=buildWc(wc,"A.flgValido='S'");
	  if(l_id_profiloUtente!=0L){
		  wc=buildWc(wc,"A.id_userProfile="+l_id_profiloUtente);
	  }
	  if(!theNome.isEmpty()){
			wc=buildWc(wc,"A.nome like ?");
		}
  		if(!theCognome.isEmpty()){
			wc=buildWc(wc,"A.cognome like ?");
		}
		try	{
			PreparedStatement  stmt =  getConn().prepareStatement(s_Sql_Find + wc+s_Sql_order);
			int paramIndex=1;
			if(!theNome.isEmpty()) stmt.setString(paramIndex++,theNome+"%");
			// paramIndex is 2 here when a nome was bound and 1 otherwise, which keeps it aligned
			// with the placeholders added above.
			if(!theCognome.isEmpty()) stmt.setString(paramIndex,theCognome+"%");
			return findRows(stmt);
		} catch(Exception  e) {
			handleDebug(e);
		}
 		return AB_EMPTY_VECTUMERATOR;
	  }
	  /**
	   * The same text is bound to both placeholders as a prefix, so "Ros" matches either a nome or
	   * a cognome starting with it.
	   */
	  public Vectumerator findUsersByProfileText(long l_id_profiloUtente,String testoLibero	,int pageNumber,int pageRows){
	  String s_Sql_Find = "select  A.* from "+this.getTableBeanName()+"   AS A";
	  String s_Sql_order= " order by A.cognome, A.nome";
	  String wc="  where dataFineVld is null";
	  wc=buildWc(wc,"A.id_users <>1");
		wc=buildWc(wc,"A.flgValido='S'");
	  if(l_id_profiloUtente!=0L){
		  wc=buildWc(wc,"A.id_userProfile="+l_id_profiloUtente);
	  }
	  if(!testoLibero.isEmpty()) { 
		  wc=buildWc(wc,"(A.nome like ? or A.cognome like ?)");    
	  }
		try	{
			PreparedStatement  stmt =  getConn().prepareStatement(s_Sql_Find + wc +s_Sql_order);
			if(!testoLibero.isEmpty()) {
				stmt.setString(1,testoLibero+"%");
				stmt.setString(2,testoLibero+"%");
			}
	
			return findRows(stmt,pageNumber,pageRows);
		} catch(Exception  e) {
			handleDebug(e);
		}
 		return AB_EMPTY_VECTUMERATOR;
	  }
  
  public String getControlCode() { return controlCode==null?"":controlCode;}
  public String getCognome() { return cognome==null?"":cognome.trim();}
  public String getDescrizione() { return getCognomeNome(); }
  public String getCognomeNome() { return getCognome() + " " + getNome(); }
  public Date getDataFineVld() { return dataFineVld; }
  public Date getDataInizioVld() { return dataInizioVld; }
  public String getEMail() { return eMail==null?"":eMail.trim();}
  /**
   * A null flag reads as "N", so the logon checks treat it as invalid.
   */
  public String getFlgValido() { return flgValido==null?"N":flgValido;}
  public long getId_userProfile() { return id_userProfile; }

  public long getId_users() { return id_users;}
  public String getLangUser() { return getLang(); }
  /**
   * Writes the default into the field, the lowercased country code of Locale.ITALY ("it"), so the
   * next save stores it.
   */
  public String getLang() {
	  if(lang==null || lang.equals("")) {
		  lang=Locale.ITALY.getCountry().toLowerCase();
	  }
	  return lang;
  }

  public String getLogin() { return login==null?"":login.trim();}
  public String getNome() { return nome==null?"":nome.trim();}
  public String getNomeCognome() { return getNome() + " " + getCognome(); }
  public String getPwd() { return pwd==null?"":pwd.trim();}
  protected long getPrimaryKey() { return getId_users(); }
  /**
   * The profile is loaded once and cached only when found. If it is not found or the load fails,
   * each call returns a new empty UserProfile and the next call tries the query again. Exceptions
   * are swallowed.
   */
  public UserProfile getUserProfile()  {
	  if (this.userProfile == null && getId_userProfile()!=0)
	  {try {
		  UserProfile loaded= new UserProfile(this.getApFull());
		  loaded.findByPrimaryKey( new Long(this.getId_userProfile()));
		  if (loaded.getDBState()==ST_EDIT) this.userProfile=loaded;
		  }
	  catch (Exception  e) {}
	  }
	  return (this.userProfile==null)?new UserProfile():this.userProfile;
	  }
  public boolean hasRights(long l_id_profiloUtente) { 

	  return getUserProfile().checkRights(l_id_profiloUtente); }
  /**
   * Goes with the finders here, which exclude rows whose dataFineVld is set.
   */
  protected boolean isDeleteLogic() { return true; }
  /**
   * Only the value 1 turns the feature on; any other number leaves it off.
   */
  public boolean isUseControCodeAccess(){
	  return this.getParm("USE_CONTROL_CODE_ACCESS").getNumeroLong()==1 ;
  }
  protected boolean isUseLogAccess(){
	  return this.getParm("USE_LOG").getNumeroLong()==1 ;
  }
  	/**
  	 * Takes the string WHERE clause built by buildWc. With policy "3, 5" it adds "(
  	 * id_userProfile=3 or id_userProfile=5)". "#" selects rows with no profile, and "*" adds
  	 * nothing.
  	 */
  	protected String managePolicyFind(UsersCR CR,String l_wc){
		if(CR.getId_userProfile()!=0L){
			l_wc=buildWc(l_wc,"A.id_userProfile="+CR.getId_userProfile());
		}
		else if(CR.getPolicy().equals("#")){
			l_wc=buildWc(l_wc,"A.id_userProfile is null");
		}
		else if(!CR.getPolicy().equals("*")){
			java.util.StringTokenizer st=new java.util.StringTokenizer(CR.getPolicy(),",");
			String l_wcOr="";
			while(st.hasMoreTokens()){
				if(!l_wcOr.isEmpty()){
					l_wcOr+=" or id_userProfile="+parsePolicyId(st.nextToken());
				}
				else{
					l_wcOr=" id_userProfile="+parsePolicyId(st.nextToken());
				}
			}
			l_wc=buildWc(l_wc,"("+l_wcOr+")");
		}
		return l_wc;
	
}
	/**
	 * Trims the token, so spaces around commas are accepted. A non-numeric token throws
	 * NumberFormatException, which the finders catch.
	 */
	private static long parsePolicyId(String token){
		return Long.parseLong(token.trim());
	}

  public void setControlCode(String newCodiceControllo) { controlCode = newCodiceControllo; }
  public void setCognome(String newCognome) { cognome = newCognome; }
  public void setDataFineVld(Date newDataFineVld) { dataFineVld = newDataFineVld; }
  public void setDataInizioVld(Date newDataInizioVld) { dataInizioVld = newDataInizioVld; }
  public void setEMail(String newEMail) { eMail = newEMail; }
  public void setFlgValido(String newFlgValido) { flgValido = newFlgValido; }
  /**
   * Clearing the cached profile makes getUserProfile load the new id the next time it is called.
   */
  public void setId_userProfile(long newId_profiloUtente) { id_userProfile = newId_profiloUtente; setUserProfile(null); }
  public void setId_users(long newId_utente) { id_users = newId_utente; }
  public void setLang(String newLang) { lang = newLang; }
  public void setLogin(String newLogin) { login = newLogin; }
  public void setNome(String newNome) { nome = newNome; }
  public void setPwd(String newPassword) { pwd = newPassword; }
  public void setUserProfile(UserProfile newProfiloUtente) { userProfile = newProfiloUtente; }
 
  public String getStyle() { return style==null?"":style;}
  public void setStyle(String newStyle) { style = newStyle; }
	/**
	 * Passing 0 and 0 to findRows returns every matching row without paging.
	 */
	public Vectumerator findAll(UsersCR CR) {
		String s_Sql_Find = "select  A.* from "+this.getTableBeanName()+"  AS A";
		String s_Sql_order= " order by A.cognome, A.nome";
		String wc="  where dataFineVld is null";
			if(!CR.isCode1() ){
				wc=buildWc(wc,"A.id_users <>1");
			}
			if(!CR.getFlgValido().isEmpty()){
				wc=buildWc(wc,"A.flgValido=?");
			}
			
			try	{
				PreparedStatement  stmt =  getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
				if(!CR.getFlgValido().isEmpty()) stmt.setString(1,CR.getFlgValido());
				return findRows(stmt,0,0);
			} catch(Exception  e) {
				handleDebug(e);
				}
	     return AB_EMPTY_VECTUMERATOR;
	}
	/**
	 * Each call loads the given key into the shared parm field. Only a failure returns a separate
	 * empty Parm.
	 */
	public Parm getParm(long theKey) {
		if (this.parm == null) this.parm= new Parm(this.getApFull());
		try {
			parm.findByPrimaryKey( new Long(theKey));
		} catch (Exception  e) {
			handleDebug(e);
			return new Parm();}
		return parm;
	}
	
	/**
	 * Checks every row except this one, ended and invalid rows included. Any error counts as
	 * "duplicated", so a failed check blocks the caller instead of letting a duplicate through.
	 */
	public boolean isLogonDuplicated(){
		String s_Sql_Find="select * from "+this.getTableBeanName()+"  AS A ";
		String s_Sql_Order="";
		WcString wc=new WcString();
		wc.addWc("A.login=?");
		wc.addWc("A.id_users !="+getId_users());
	
		DBAdapter bean;
		try {
			PreparedStatement stmt=this.getConn().prepareStatement(s_Sql_Find+wc+s_Sql_Order);
			stmt.setString(1,getLogin());
			bean=getFirstRecord(stmt);
            if(bean!=null && bean.getDBState()==ST_EDIT){
            	return true;
            }
        }catch(Exception e) {
        	  handleDebug(e);
        	  return true;
        }
		return false;
	}
/**
 * Same rule as isLogonDuplicated, applied to eMail.
 */
public boolean isEmailDuplicated(){
	String s_Sql_Find="select * from "+this.getTableBeanName()+"  AS A ";
	String s_Sql_Order="";
	WcString wc=new WcString();
	wc.addWc("A.eMail=?");
	wc.addWc("A.id_users !="+getId_users());

	DBAdapter bean;
	try {
		PreparedStatement stmt=this.getConn().prepareStatement(s_Sql_Find+wc+s_Sql_Order);
		stmt.setString(1,getEMail());
		bean=getFirstRecord(stmt);
        if(bean!=null && bean.getDBState()==ST_EDIT){
        	return true;
        }
    }catch(Exception e) {
    	  handleDebug(e);
    	  return true;
    }
	return false;
}

public Vectumerator getLogs(LogCR CR,int pageNumber, int pageRows){
	  // Overwrites the user id in the caller's criteria, so only this user's log rows come back.
	  CR.setId_users(this.getId_users());
	return new Log(this.getApFull()).findByCR(CR,pageNumber, pageRows);
}
public ResParm addLog(Log row){
	Log bean=new Log(this.getApFull());
	// For an existing id, the state found by the lookup is copied onto the row, so save() updates
	// that log entry instead of inserting a new one.
	if(row.getId_log()>0){
		bean.findByPrimaryKey(row.getId_log());
		if(bean!=null){
			row.setDBState(bean.getDBState());
		}
		else{
			row.setDBState(0);
		}
	}
	row.setId_users(this.getId_users());
	return row.save();	
}	
@Override
protected void prepareSave(PreparedStatement ps) throws Exception{
    // if document is new 
    	if(this.getDBState()==ST_NEW  && this.isUseControCodeAccess()) {
        	// nextDouble is in [0,1), so the code runs from 0 to 99999999. For example,
        	// 0.123456789 × 100000000 gives 12345678.
        	setControlCode(String.valueOf((long)(new SecureRandom().nextDouble()*100000000)));
    	}
    	// Creation date, time and IP are set only while dataInserimento is still null, which in
    	// practice means the first save.
    	if(this.getDataInserimento()==null) {
    		this.setDataInserimento(this.getToday());
    		Calendar cal=Calendar.getInstance();
    		this.setOraInserimento(new Time(cal.getTimeInMillis()));
    		this.setCreateIp(this.getReqIpAddress());
    	}
		this.setCurrentIp(this.getReqIpAddress());
		// Called last so that the values set above are already in place when the base class
		// prepares the statement.
		super.prepareSave(ps);
}


/**
 * Copies the DB state found for the row's id, so an existing link is updated. The row is always
 * saved under this user's id.
 */
public ResParm addAccessGroup(UserAccessGroup row){
	UserAccessGroup bean=new UserAccessGroup(this.getApFull());
	bean.findByPrimaryKey(row.getId_userAccessGroup());
	if(bean!=null) row.setDBState(bean.getDBState());
	row.setId_users(this.getId_users());
	//
	return row.save();
	
}
/**
 * Deletes by the row's primary key only; the user id in the row is not used.
 */
public ResParm delAccessGroup(UserAccessGroup row){
	UserAccessGroup bean=new UserAccessGroup(this.getApFull());
	bean.findByPrimaryKey(row.getId_userAccessGroup());
	return bean.delete();
}

/**
 * Built once per instance, and only for a non-zero id. For id 0 it returns null, which the static
 * getGrantType answers with 4. Later changes made through addAccess or addAccessGroup are not
 * reflected until setHtAccess(null) is called.
 */
public Hashtable<String,Long> getHtAccess() {
	if(this.htAccess==null && getId_users()!=0 ) {
		// prima user
		htAccess=new Hashtable<String,Long>();
		UserAccess ua=new UserAccess(this.getApFull());
		Vectumerator vec=ua.findAccesssByUser(getId_users(), 0, 0);
		while(vec.hasMoreElements()) {
			UserAccess row=(UserAccess)vec.nextElement();
			String l_access=row.getAccess().getId_access();
			Long l_rw=new Long(row.getFlgRW());
				// The user's own rows go in first, and the first row for a given permission wins.
				if(!htAccess.containsKey(l_access))
					htAccess.put(l_access,l_rw);			
		}
		// poi group
		UserAccessGroup uag=new UserAccessGroup(this.getApFull());
		AccessGroupAccess aga=new AccessGroupAccess(this.getApFull());
		vec=uag.findByUser(getId_users(), 0, 0);
		while(vec.hasMoreElements()) {
			UserAccessGroup row=(UserAccessGroup)vec.nextElement();
			Vectumerator vecAga=aga.findByAccessGroup(row.getId_accessGroup(), 0, 0);
			while(vecAga.hasMoreElements()) {
				AccessGroupAccess rowAga=(AccessGroupAccess)vecAga.nextElement();
				String l_access=rowAga.getAccess().getId_access();
				Long l_rw=new Long(rowAga.getFlgRW());
				// Group rows take the highest flag. For example, a user row X=1 followed by group
				// rows X=2 and X=3 leaves X=3, while a group-only Y seen as 2 and then 1 stays 2.
				if(!htAccess.containsKey(l_access))
					htAccess.put(l_access,l_rw);	
				else {
					// se già esiste confronta per scegliere il max
					Long l_rwRec=htAccess.get(l_access);
					if(l_rwRec<l_rw) htAccess.put(l_access,l_rw);		
				}
			}
		}
	}
	return this.htAccess;
}
public void setHtAccess(Hashtable<String,Long>  htAccess) {
	this.htAccess = htAccess;
}
/**
 * A null table means no restrictions apply and gives 4. A table without the key gives 0.
 */
public static long getGrantType(Hashtable<String, Long> ht,String l_id_permesso) {

	if(ht!=null) {
		if(ht.containsKey(l_id_permesso)) {
			return ht.get(l_id_permesso);			
		}else
			return 0L;
	}
	else {
		return 4L;
	}
		
}
public long getFlgPresenza() {
	return flgPresenza;
}
public void setFlgPresenza(long flgPresenza) {
	this.flgPresenza = flgPresenza;
}
public Date getDataInserimento() {
	return dataInserimento;
}
public void setDataInserimento(Date dataInserimento) {
	this.dataInserimento = dataInserimento;
}

public ResParm delAllLogs(){
	// Refuses ids of 0 or below, which also covers an instance that never loaded a row.
	if(this.getId_users()>0){
		return Log.delUserLog(this.getApFull(),getId_users());
	}
	return new ResParm(false,"ERRORE! Id_users <=0");
}
/**
 * Looks only at today's last movement. No movement today gives 1, a last value of 1 gives 2, and
 * any other last value gives 1.
 */
public long getNextMovValido() {
	// leggi ultimo presenza
	Presenza bean=this.getUltimoMovimento();
	if(bean.getDBState()==ST_NEW)
		return 1L;
	if(bean.getFlgIngressoUscita()==1L)
		return 2L;
	else 
		return 1L;
}
@Override
public Presenza getUltimoMovimento() {
	Presenza bean=new Presenza(this.getApFull());
	return bean.getUltimoMovimentoByUsersData(getId_users(),getToday());
}
public String getCurrentIp() { return currentIp==null?"":currentIp.trim();}
public void setCurrentIp(String currentIp) { this.currentIp = currentIp; }
public String getCreateIp() { return createIp==null?"":createIp.trim();}
public void setCreateIp(String createIp) { this.createIp = createIp; }

public void initApplicationParms(ApplParmFull  ap) {
}

@Override
protected String sqlStringfindAll() {

	// Reads the USERS table by name, leaves out user 1, and does not filter on dataFineVld.
	return "select * from USERS as A where A.id_users <>1 order by A.cognome, A.nome";
}
public Date getDataScadenzaPwd() {
	return dataScadenzaPwd;
}
public void setDataScadenzaPwd(Date dataScadenzaPwd) {
	this.dataScadenzaPwd = dataScadenzaPwd;
}
public String getOldPwd() { return oldPwd==null?"":oldPwd.trim();}
public void setOldPwd(String oldPwd) { this.oldPwd = oldPwd; }



public String getPwdCrypt() { return pwdCrypt==null?"":pwdCrypt.trim();}
public void setPwdCrypt(String pwdCrypt) { this.pwdCrypt = pwdCrypt; }


public long getId_postazione() {
	return this.id_postazione;
}
public PostazioneI getPostazione() {
	this.postazione=(Postazione)this.getSecondaryObject(this.postazione, Postazione.class,this.getId_postazione());
	return this.postazione;
}
public void setId_postazione(long id_postazione) {
	this.id_postazione = id_postazione;
	this.setPostazione(null);
}
public void setPostazione(Postazione postazione) {
	this.postazione = postazione;
}
/**
 * Treats every stored password as plain text and stores getEncryptedPassword of it. Admin row 1 is
 * handled first and on its own, because findAll leaves id 1 out. The other rows are processed only
 * if the admin save succeeds.
 */
public static final ResParm updateAllPwdCrypt(ApplParmFull  ap){
	Users bean=new Users(ap);
	long flgCrypt=bean.getParm("PWD_CRYPT").getNumeroLong();
	ResParm rp=new ResParm(true);
	if(flgCrypt>0) {
	// prima mette admin
		bean.findByPrimaryKey(1L);
		// prima plain pwd
		String plainPwd=bean.getPwd();
		String newPwd=ap.getEncryptedPassword(plainPwd);
		bean.setPwd(newPwd);
		rp=bean.save();
	
		if(rp.getStatus()) {
			//poi altri
			Vectumerator vec=bean.findAll();
	    	while(vec.hasMoreElements()){
	    		Users row=(Users)vec.nextElement();
	    		// Rows with an empty password are skipped, and the loop returns at the first save
	    		// that fails, leaving the rows after it unchanged.
	    		if(!row.getPwd().isEmpty()) {
	    			// prima plain pwd
	    			plainPwd=row.getPwd();
	    			newPwd=ap.getEncryptedPassword(plainPwd);
	    			row.setPwd(newPwd);
	    			row.setPwdCrypt("");
		    		rp.append(row.save());
		    		if(!rp.getStatus())
		    			return rp;
	    		}
	    	}
		}
	}else {
		// With PWD_CRYPT at 0 or below, nothing is changed and only a message is returned.
		rp.setMsg("Plain Password!!");
	}
	return rp;
}
public Date getDataCreazionePwd() {
	return dataCreazionePwd;
}
public void setDataCreazionePwd(Date dataCreazionePwd) {
	this.dataCreazionePwd = dataCreazionePwd;
}

public String getCap() { return cap==null?"":cap;}
public String getCitta() { return citta==null?"":citta;}
public String getCodFisc() { return codFisc==null?"":codFisc;}
public String getIndirizzo() { return indirizzo==null?"":indirizzo;}
public String getNominativo() { return nominativo==null?"":nominativo;}
public String getNumeroCivico() { return numeroCivico==null?"":numeroCivico;}
public String getPIva() { return pIva==null?"":pIva;}
public String getProvincia() { return provincia==null?"":provincia;}
public String getTelefono() { return telefono==null?"":telefono;}
public String getCapSped() { return capSped==null?"":capSped;}
public String getCittaSped() { return cittaSped==null?"":cittaSped;}
public String getIndirizzoSped() { return indirizzoSped==null?"":indirizzoSped;}
public String getNumeroCivicoSped() { return numeroCivicoSped==null?"":numeroCivicoSped;}
public String getProvinciaSped() { return provinciaSped==null?"":provinciaSped;}
public String getContatto() { return contatto==null?"":contatto.trim();}
public void setContatto(String contatto) { this.contatto = contatto; }


public long getFlgMl() {
	return flgMl;
}
public void setFlgMl(long flgMl) {
	this.flgMl = flgMl;
}
public long getFlgPrivComunicazione() {
	return flgPrivComunicazione;
}
public void setFlgPrivComunicazione(long flgPrivComunicazione) {
	this.flgPrivComunicazione = flgPrivComunicazione;
}
public long getFlgPrivSensibili() {
	return flgPrivSensibili;
}
public void setFlgPrivSensibili(long flgPrivSensibili) {
	this.flgPrivSensibili = flgPrivSensibili;
}
public long getFlgPrivTrattamento() {
	return flgPrivTrattamento;
}
public void setFlgPrivTrattamento(long flgPrivTrattamento) {
	this.flgPrivTrattamento = flgPrivTrattamento;
}
public String getLangMl() { return langMl==null?"":langMl;}
public void setLangMl(String langMl) { this.langMl = langMl; }

public void setCap(String cap) { this.cap = cap; }
public void setCitta(String citta) { this.citta = citta; }
public void setCodFisc(String codFisc) { this.codFisc = codFisc; }
public void setIndirizzo(String indirizzo) { this.indirizzo = indirizzo; }
public void setNominativo(String nominativo) { this.nominativo = nominativo; }
public void setPIva(String iva) { this.pIva = iva; }
public void setProvincia(String provincia) { this.provincia = provincia; }
public void setTelefono(String telefono) { this.telefono = telefono; }
public void setCapSped(String capSped) { this.capSped = capSped; }
public void setCittaSped(String cittaSped) { this.cittaSped = cittaSped; }
public void setNumeroCivicoSped(String numeroCivicoSped) { this.numeroCivicoSped = numeroCivicoSped; }
public void setProvinciaSped(String provinciaSped) { this.provinciaSped = provinciaSped; }
public void setIndirizzoSped(String indirizzoSped) { this.indirizzoSped = indirizzoSped; }
protected String getUserMailMessage(String lang){
	// lang non significativo
	if(lang!=null && lang.isEmpty())lang="it";
	
	// Inserts "_" plus the lowercased language before the last dot. For example, "mail/user.html"
	// with "EN" becomes "mail/user_en.html". An empty language becomes "it", and null leaves the
	// name as it is.
	String temp=getDocBase()+this.getParm(Cart.P_USERMSG).getTesto();
	if(lang!=null && !lang.isEmpty()) {
		// modifica temp per lingua
		int dot=temp.lastIndexOf (".");
		if(dot>0)
			temp=temp.substring(0,dot)+"_"+lang.toLowerCase()+temp.substring(dot);
	}
	return temp;
}
public String getPresso() { return presso==null?"":presso.trim();}
public void setPresso(String presso) { this.presso = presso; }


public long getFlgSesso() {
	return flgSesso;
}
public void setFlgSesso(long flgSesso) {
	this.flgSesso = flgSesso;
}
/**
 * An empty tax code is never a duplicate. Unlike isLogonDuplicated, a database error here gives
 * false.
 */
public boolean isCodFiscDuplicated(){
	boolean isPresente=false;
	if(!getCodFisc().isEmpty()) {
		String s_Sql_Find="select * from USERS AS A ";
		String s_Sql_Order="";
		String wc="";
		wc=buildWc(wc,"A.codFisc=?");
		wc=buildWc(wc,"A.id_users !="+getId_users());

		Users bean;
		try {
			PreparedStatement stmt=this.getConn().prepareStatement(s_Sql_Find+wc+s_Sql_Order);
			stmt.setString(1,getCodFisc());
			bean=(Users)getFirstRecord(stmt);
	        if(bean!=null && bean.getDBState()==ST_EDIT){
	        	return true;
	        }
	    }catch(Exception e) {
	    	  handleDebug(e);
	    }
	}

	return isPresente;
}
/**
 * Ignores rows whose profile is the mailing list profile, so an address used only for the
 * newsletter does not block registration.
 */
public boolean isEmailDuplicatedNoMl(){
	String s_Sql_Find="select * from "+this.getTableBeanName()+"  AS A ";
	String s_Sql_Order="";
	WcString wc=new WcString();
	wc.addWc("A.eMail=?");
	wc.addWc("A.id_users !="+getId_users());
	wc.addWc("A.id_userProfile !="+getIdUserProfileMailingList());

	DBAdapter bean;
	try {
		PreparedStatement stmt=this.getConn().prepareStatement(s_Sql_Find+wc+s_Sql_Order);
		stmt.setString(1,getEMail());
		bean=getFirstRecord(stmt);
        if(bean!=null && bean.getDBState()==ST_EDIT){
        	return true;
        }
    }catch(Exception e) {
    	  handleDebug(e);
    	  return true;
    }
	return false;
}
public boolean isPIvaCodfiscDuplicated(){
	if (this.isPIvaDuplicated() || this.isCodFiscDuplicated() )
		return true;
	else
	return false;
}
	/**
	 * Same logic as isCodFiscDuplicated, on pIva; errors again give false.
	 */
	public boolean isPIvaDuplicated(){
		boolean isPresente=false;
		if(!getPIva().isEmpty()) {
			String s_Sql_Find="select * from USERS AS A ";
			String s_Sql_Order="";
			String wc="";
			wc=buildWc(wc,"A.pIva=?");
			wc=buildWc(wc,"A.id_users !="+getId_users());
	
			Users bean;
			try {
				PreparedStatement stmt=this.getConn().prepareStatement(s_Sql_Find+wc+s_Sql_Order);
				stmt.setString(1,getPIva());
				bean=(Users)getFirstRecord(stmt);
		        if(bean!=null && bean.getDBState()==ST_EDIT){
		        	return true;
		        }
		    }catch(Exception e) {
		    	  handleDebug(e);
		    }
		}
	
		return isPresente;
	}
	public boolean isTodayUser() {
		if(this.getDataInserimento()==null)
			return false;

		// False when dataInserimento is null or when getDateDiff from it to today is positive, so
		// only rows inserted today give true.
		if(getDateDiff(this.getDataInserimento(),this.getToday())>0)
			return false;
		else
			return true;
	}
/**
 * The lock is on this instance, so it only serializes rebuilds started through the same Users
 * object. The caller's criteria are overwritten to select valid, opted-in users with no pending
 * control code, across all profiles.
 */
public ResParm rebuildMl(UsersCR CR){
	ResParm rp =new ResParm();
	// blocca per evitare doppie sul rebuild
	synchronized ( this ) {
		String fileIt=getMailingListFile()+"_it";
		String fileEn=getMailingListFile()+"_en";
		FileMailingListManager fmlm_it = FileMailingListManager.getInstance(fileIt);
		FileMailingListManager fmlm_en = FileMailingListManager.getInstance(fileEn);
		// rebuild su file
		// load users mailing list e inline active
		CR.setFlgValido("S");
		CR.setFlgMl(1);
		CR.setFlgControlCode(0);
		CR.setPolicy("*");
		Vectumerator vec=findByCR(CR, 0, 0);
		Vector<String> emailVecIt=new Vector<String>();
		Vector<String> emailVecEn=new Vector<String>();
		int numEmailIt=0;
		int numEmailEn=0;
		while(vec.hasMoreElements()) {
			Users userRow=(Users)vec.nextElement();
			if(!userRow.getEMail().isEmpty()) {
				// Only langMl "it" goes to the _it file. Every other value, an empty one included,
				// goes to the _en file.
				if(userRow.getLangMl().equals("it")) {
					emailVecIt.add(userRow.getEMail());
					numEmailIt++;
				} else {
					emailVecEn.add(userRow.getEMail());
					numEmailEn++;
				}

			}
		}
		boolean mlRet=fmlm_it.rebuild(emailVecIt);
		// Because of the &&, the English file is not rebuilt when the Italian rebuild fails.
		mlRet= mlRet && fmlm_en.rebuild(emailVecEn);
		if(!mlRet) {
			rp.appendMsg(" Attenzione!! Mailing list non aggiornata. Contattare l'amministratore.");
		} else {
			rp.appendMsg(" Rebuild Mailing list riuscito con successo. Numero componenti mailing list: "+numEmailIt+" italiano, "+numEmailEn+" inglese");
		}
		return rp;
	}
}


public String getMailingListFile() {
	return this.getParm("MAIL_LIST_FILE").getTesto();
}
public String getFax() { return fax==null?"":fax.trim();}
public void setFax(String fax) { this.fax = fax; }
public String getCell() { return cell==null?"":cell.trim();}
public void setCell(String cell) { this.cell = cell; }
public void setNumeroCivico(String numeroCivico) { this.numeroCivico = numeroCivico; }

public ResParm sendLostPasswordMailMessage(String lostEmail,String id_profiles){
	return sendLostPasswordMailMessage(lostEmail,this.getLangMl(),id_profiles);
}


public ResParm sendLostPasswordMailMessage(String lostEmail,String lang,String id_profiles){
	ResParm rp = new ResParm(true);
	try{
		if(lang.isEmpty())lang="it";
		Users bean=new Users(this.getApFull());
		UsersCR CR=new UsersCR();
		CR.setEMail(lostEmail);
		bean.findUsersByEmail(lostEmail);
		// Sends only to users whose profile is the USER_PROFILE_ID_WWW profile. Everyone else, and
		// an empty address, gets "Email non in archivio".
		if (!lostEmail.isEmpty() && bean.getDBState()==ST_EDIT && bean.getId_userProfile()==this.getIdUserProfileWww()){
			MailMessage mf=new MailMessage(this.getApFull(),getLostPwdMailMessage(lang));
			mf.setQuestionMark(false);
			mf.setString("login",bean.getLogin());
			// Puts the stored password value into the template, exactly as it is held in the row.
			mf.setString("pwd",bean.getPwd());
			mf.setString("nominativo",bean.getNominativo());
			mf.setString("nome",bean.getNome());
			mf.setString("cognome",bean.getCognome());
			rp=mf.sendMailMessageSystem(bean.getEMail(),mf.getMailSubject()+" "+translate("Richiesta Password", lang)+" ",true);
		}
		else{
			rp.setStatus(false);
			rp.setMsg("Email non in archivio");
		}
	}catch(Exception e){
		handleDebug(e);
		rp.setStatus(false);
		rp.setMsg(e.toString()+"\n"+e.getMessage());
	}
	return rp;
}

public ResParm sendMLMailMessage(String ipAddress,String lang){
	ResParm rp=new ResParm(true);
	try{
		if(lang.equals(""))lang="it";
		MailMessage mf=new MailMessage(this.getApFull(),this.getDocBase()+getMLMailMessage(lang));
		mf.setQuestionMark(false);
		mf.setString("ip",ipAddress);
		java.util.Date d=new java.util.Date(System.currentTimeMillis());
		mf.setString("timestamp",d.toString());
		if(!this.getControlCode().isEmpty()){
			// The control code goes through crypt and is then URL-encoded into the confirmation
			// link. The link text uses langMl, while the subject uses the lang argument.
			String codiceConferma="<a href=\"http://"+getWwwAddressParm()+"/Users.abl?mlCzy="+URLEncoder.encode(crypt(this.getControlCode()),"UTF-8")+"\">"+translate("Clicca qui per attivare",this.getLangMl())+" </a>";
			mf.setString("codiceConferma",codiceConferma);
		}
		
		rp=mf.sendMailMessageSystem(this.getEMail(),mf.getMailSubject()+" "+translate("Iscrizione Newsletter", lang),true);
	}catch(Exception e){
		handleDebug(e);
		rp.setStatus(false);
		rp.setMsg(e.toString()+"\n"+e.getMessage());
	}
	return rp;
}
/**
 * Behaves like sendUserDataMailMessage, but the password comes from the argument and an empty one
 * is shown as "******".
 */
public ResParm sendUserDataMailMessageCrypt(String l_password){
	return sendUserDataMailMessageCrypt(this.getLang(),l_password);
}
public ResParm sendUserDataMailMessageCrypt(String lang,String l_password){
	ResParm rp=new ResParm(true);
	try{
		if(this.getDBState()==ST_EDIT){
		String userMailMessage=this.getUserMailMessage(lang);
		if(isUseControCodeAccess()&& !getControlCode().isEmpty()){
			// Inserts "CC" five characters before the end, which assumes a four-letter extension:
			// "user_it.html" becomes "user_itCC.html". A name shorter than five characters throws,
			// and the catch turns that into a failed result.
			userMailMessage=userMailMessage.substring(0,userMailMessage.length()-5)+"CC"+userMailMessage.substring(userMailMessage.length()-5,userMailMessage.length());
		}
		MailMessage mf=new MailMessage(this.getApFull(),userMailMessage);
			mf.setQuestionMark(false);
			if(!this.getControlCode().isEmpty()){
				mf.setString("controlCode", getControlCode());
				}
			mf.setString("login",this.getLogin());
			if(l_password.isEmpty()){
				mf.setString("pwd","******");
			}else{
				mf.setString("pwd",l_password);
			}
			mf.setString("nominativo",this.getNominativo());
			mf.setString("nome",this.getNome());
			mf.setString("cognome",this.getCognome());
			mf.setString("indirizzo",this.getIndirizzo());
			mf.setString("numero",this.getNumeroCivico());
			mf.setString("cap",this.getCap());
			mf.setString("citta",this.getCitta());
			mf.setString("provincia",this.getProvincia());
			mf.setString("codfisc",this.getCodFisc());
			mf.setString("piva",this.getPIva());
			mf.setString("email",this.getEMail());
			mf.setString("nota",this.getNota());
			// When there is no separate shipping address, the main address fields fill the
			// shipping placeholders, with " c/o presso" appended when presso is set.
			if(this.getIndirizzoSped().trim().isEmpty()){
				if(this.getPresso().isEmpty()){
					mf.setString("indirizzoSped",this.getIndirizzo());
				}
				else{
					mf.setString("indirizzoSped",this.getIndirizzo() + " c/o " + this.getPresso());
				}
				mf.setString("numeroSped",this.getNumeroCivico());
				mf.setString("capSped",this.getCap());
				mf.setString("cittaSped",this.getCitta());
				mf.setString("provinciaSped",this.getProvincia());
			}
			else{
				if(this.getPresso().isEmpty()){
					mf.setString("indirizzoSped",this.getIndirizzoSped());
				}
				else{
					mf.setString("indirizzoSped",this.getIndirizzoSped() + " c/o " + this.getPresso());
				}
				mf.setString("numeroSped",this.getNumeroCivicoSped());
				mf.setString("capSped",this.getCapSped());
				mf.setString("cittaSped",this.getCittaSped());
				mf.setString("provinciaSped",this.getProvinciaSped());
			}
			mf.setString("telefono",this.getTelefono());
		
			
			rp=mf.sendMailMessageSystem(this.getEMail(),mf.getMailSubject()+translate(" Conferma registrazione account utente ", lang),true);
		}
		else{
			rp.setStatus(false);
			rp.setMsg("Email non in archivio");
		}
	}catch(Exception e){
		handleDebug(e);
		rp.setStatus(false);
		rp.setMsg(e.getMessage());
	}
	return rp;
}
public String getNota() { return nota==null?"":nota.trim();}
public void setNota(String nota) { this.nota = nota; }
/**
 * Same language-suffix rule as getUserMailMessage, applied to the lost-password template.
 */
protected String getLostPwdMailMessage(String lang){
	// lang non significativo
	if(lang!=null && lang.isEmpty())lang="it";
	
	String temp=this.getDocBase()+getParm(Cart.P_LOSTPWDMSG).getTesto();
	if(lang!=null && !lang.isEmpty()) {
		// modifica temp per lingua
		int dot=temp.lastIndexOf (".");
		if(dot>0)
			temp=temp.substring(0,dot)+"_"+lang.toLowerCase()+temp.substring(dot);
	}
	return (temp);
}
	/**
	 * Unlike the other template getters, it adds no document base (the caller adds it) and does
	 * not turn an empty language into "it".
	 */
	public String getMLMailMessage(String lang){
		String temp=getParm(Cart.P_MLISTMSG).getTesto();
		if(lang!=null && !lang.isEmpty()) {
			// modifica temp per lingua
			int dot=temp.lastIndexOf (".");
			if(dot>0)
				temp=temp.substring(0,dot)+"_"+lang.toLowerCase()+temp.substring(dot);
		}
		return temp;
	}

	public ResParm sendMLMailMessageOLD(String ipAddress){
		return sendMLMailMessage(ipAddress,this.getLangMl());
	}

	/**
	 * Finds the row by utenteDominio among accounts flagged for the domain controller and applies
	 * the same local checks as findLogonUtente, IP included. Only when they all pass does the LDAP
	 * check run, and its result replaces rp.
	 */
	private ResParm findLogonUtenteLDAP(String l_login, String l_password,String l_ip) {
		ResParm rp=new ResParm(true);
		// controlla e ritorna oggetto
		String s_Sql_Find="select A.* from "+this.getTableBeanName()+" AS A ";
		try {
			String wc="where utenteDominio=? and flgUsaDomainController=1";
			PreparedStatement ps=getConn().prepareStatement(s_Sql_Find+wc);
			ps.setString(1,l_login);
			
			findFirstRecord(ps);
			if(this.getId_users()==0) {
				rp.setMsg(AbMessages.getMessage(getCurrentLocale(),AbMessages.LOGIN_FAIL));
				rp.setStatus(false);
				//LOG ACCESSO ERRATO
				if(isUseLogAccess())Log.addLoginErrato(this.getApFull(),l_ip,"login: "+l_login);
			}else if(this.getDataFineVld()!=null) {
				//LOG ACCESSO ERRATO
				rp.setMsg(AbMessages.getMessage(getCurrentLocale(),AbMessages.LOGIN_FAIL));
				rp.setStatus(false);
				if(isUseLogAccess())Log.addLoginCancellato(this.getApFull(),l_ip, this.getId_users(),this.getDataFineVld());
			}
			else if(this.getFlgValido().equals("N")) {
				//LOG ACCESSO ERRATO
				rp.setMsg(AbMessages.getMessage(getCurrentLocale(),AbMessages.LOGIN_FAIL));
				rp.setStatus(false);
				if(isUseLogAccess())Log.addLoginNonValido(this.getApFull(),l_ip, this.getId_users());
			
			}else if(!isLogonIpAbilitato(l_ip)) {
				// controlla autorizzazione per ip
				rp.setMsg(AbMessages.getMessage(getCurrentLocale(),AbMessages.LOGIN_FAIL)+": your logon ip address is not enabled!");
				rp.setStatus(false);
				//LOG ACCESSO ERRATO
				if(isUseLogAccess())Log.addLoginIpNonConsentito(this.getApFull(),l_ip, this.getId_users());
			} else if((this.getId_users()!=1) && this.getParm("BLACKLIST_EMAIL_ENABLE").isTrue()) {
				// controlla in blacklist
				Blacklist bl=new Blacklist(this.getApFull());
				bl.findByEmail(this.getEMail());
				if(bl.getDBState()==ST_EDIT) {
					rp.setMsg(AbMessages.getMessage(getCurrentLocale(),AbMessages.LOGIN_FAIL)+": your email address is blacklisted!");
					rp.setStatus(false);
					if(isUseLogAccess())Log.addLoginBlacklisted(this.getApFull(),l_ip, this.getId_users(),bl.getId_blacklist());
				}
			}
			
		} catch(DBAdapterException dbae){
			rp.setStatus(false);
			handleDebug(dbae);
			removeCPConnection();
		} catch(SQLException sqle) {
			rp.setStatus(false);
			if(DriversJdbc.SLQSTATE_COMMUNICATION_ERROR.equals(sqle.getSQLState())){
				removeCPConnection();
			}
			handleDebug(sqle,LOG_LVL_FATAL);
		}
		if(rp.getStatus()) {
			// verifica le credenziali sul dominio
			LdapCredential ldc=new LdapCredential(this.getParm("AUTENTICAZIONE_LDAP_SERVER").getTesto(),this.getParm("AUTENTICAZIONE_LDAP_DOM_NAME").getTesto());
			// Receives the plain password, because the directory check needs the value the user
			// typed.
			rp=ldc.checkDomainUser(l_login, l_password);
		}			
		return rp;
	}
public long getFlgChangeLog() {
	return flgChangeLog;
}
public void setFlgChangeLog(long flgChangeLog) {
	this.flgChangeLog = flgChangeLog;
}
public ResParm setAllChangeLog(long l_flgChangeLog) {
	// Updates every row of the table with no WHERE clause.
	String s_sql = "update USERS SET flgChangeLog="+l_flgChangeLog ;
	return this.update(s_sql);
}
public void resetChangeLog() {
	// resetta flag change log
	if(this.getDBState()==ST_EDIT){
		this.setFlgChangeLog(0);
		this.save();
	}
}
public String getChangeLog() {
	return this.getParm("CHANGE_LOG_TEXT").getTesto();
}
	public static final String getMovimento(long l_flgIngressoUscita){
		return Log.getMovimento(l_flgIngressoUscita);
	}
	
	public Time getOraInserimento() {
		return oraInserimento;
	}
	public void setOraInserimento(Time oraCreazione) {
		this.oraInserimento = oraCreazione;
	}
	public long getIdUserProfileMailingList(){
		return this.getParm("USER_PROFILE_ID_MAILING_LIST").getNumeroLong();
	}
	public long getIdUserProfileWww(){
		return this.getParm("USER_PROFILE_ID_WWW").getNumeroLong();
	}
	public long getIdUserProfileNoReg(){
		return this.getParm("USER_PROFILE_ID_NO_REG").getNumeroLong();
	}
	public long getIdUserProfileStandardUser()	{
		return this.getParm("USER_PROFILE_ID_STANDARD_USER").getNumeroLong();
	}

	public Vectumerator<String> findStili(){
		Vectumerator<String> res;
		// The STYLES parameter is a comma-separated list; an empty value gives an empty list.
		String stili=this.getParm("STYLES").getTesto();
		if(stili.isEmpty()){
			res=new Vectumerator<String>();
		}
		else{
			res=new Vectumerator<String>();
			StringTokenizer st=new StringTokenizer(stili,",");
			while(st.hasMoreTokens()){
				String currentStile=st.nextToken();
				res.add(currentStile);
			}
		}
		return res;
	}
	/**
	 * Has no validity or user 1 filter, so ended rows and the admin can be loaded.
	 */
	public void findByEmail(String l_eMail){
		String s_Sql_Find="select * from USERS  AS A ";
		String s_Sql_Order="";
		WcString wc=new WcString();
		wc.addWc("A.eMail=?");
		try {
			PreparedStatement stmt=this.getConn().prepareStatement(s_Sql_Find+wc+s_Sql_Order);
			stmt.setString(1,l_eMail);
			findFirstRecord (stmt);
	    }catch(Exception e) {
	    	  handleDebug(e);
	    }
		}

	public void findByLogin(String l_login){
		String s_Sql_Find="select * from USERS  AS A ";
		String s_Sql_Order="";
		WcString wc=new WcString();
		// The login is written into the SQL after prepareMySqlString instead of being bound as a
		// parameter.
		wc.addWc("A.login='"+prepareMySqlString(l_login,false)+"'");
		try {
			PreparedStatement stmt=this.getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			findFirstRecord (stmt);
	    }catch(Exception e) {
	    	  handleDebug(e);
	    }
		}
	
	public long getFlgEmailOk() {
		return flgEmailOk;
	}
	public void setFlgEmailOk(long flgEmailOk) {
		this.flgEmailOk = flgEmailOk;
	}
	public String getImgProfilo() {
		return imgProfilo==null?"":imgProfilo.trim();
	}
	public void setImgProfilo(String imgProfilo) {
		this.imgProfilo = imgProfilo;
	}
	@Override
	public String getPathAttach() {
		return getPathImgProfilo();
	}
	public String getPathImgProfilo(){
		return this.getParm("PATH_USR_IMG_PROFILO").getTesto();
	}
	/**
	 * The new name is the id, "_", the current milliseconds and the temp file's extension, for
	 * example "42_<millis>.png". The old file is removed only after the database save succeeds.
	 * The in-memory name changes even if the save fails.
	 */
	public ResParm saveImmagineProfilo(String tmpImage){
		ResParm rp=new ResParm();
		if(!tmpImage.isEmpty()){
			// file old, cancellato dopo il salvataggio
			File f=new File(getDocBase()+this.getPathImgProfilo()+getImgProfilo());
			// crea file new
			int dot=tmpImage.lastIndexOf('.');
			this.setImgProfilo(getId_users()+"_"+Calendar.getInstance().getTimeInMillis()+(dot>=0?tmpImage.substring(dot):""));
			// copia file
			try {
				String newFile=getDocBase()+this.getPathImgProfilo()+getImgProfilo();
				copyFile(tmpImage,newFile);
				//aggiorna database
				rp=super.save();
				if(rp.getStatus())
					f.delete();
			}
			catch(Exception e){
				e.printStackTrace();
				rp.setException(e);
			}
			
		}
		else{
			rp.setStatus(false);
			rp.setMsg("ERRORE! Immagine non caricata.");
		}
		return rp;
	}
	
	public Date getDataNascita() {
		return dataNascita;
	}
	public void setDataNascita(Date dataNascita) {
		this.dataNascita = dataNascita;
	}
	public String getCittaNascita() { return cittaNascita==null?"":cittaNascita.trim();}
	public void setCittaNascita(String cittaNascita) { this.cittaNascita = cittaNascita; }
	public String getProvinciaNascita() { return provinciaNascita==null?"":provinciaNascita.trim();}
	public void setProvinciaNascita(String provinciaNascita) { this.provinciaNascita = provinciaNascita; }
	public long getFlgCondizioni() {
		return flgCondizioni;
	}
	public void setFlgCondizioni(long flgCondizioni) {
		this.flgCondizioni = flgCondizioni;
	}
	@Override
	public long getGiorniAScadenzaPassword() {
		
		// User 1, and any PWD_DAYS of 0 or below, never expire; Long.MAX_VALUE marks that case.
		if(this.getId_users()==1)
			return Long.MAX_VALUE;
		
		long days=this.getParm("PWD_DAYS").getNumeroLong();
		if(days>0) {
			Calendar cal=Calendar.getInstance();
			// A missing creation date is set to today and saved as a side effect of asking, so the
			// countdown starts now.
			if(this.getDataCreazionePwd()==null) {
				this.setDataCreazionePwd(this.getToday());
				super.save();
			}
			Date l_dataCreazionePwd=this.getDataCreazionePwd();
			cal.setTime(l_dataCreazionePwd);
			cal.add(Calendar.DAY_OF_YEAR, (int)days);
			Date dataScadenza=new Date(cal.getTimeInMillis());
			// For example, with PWD_DAYS 90, a creation day D and today D+85, the expiry is D+90
			// and the result is getDateDiff(today, expiry), which is 5.
			return this.getDateDiff(this.getToday(),dataScadenza);
		} else {
			return Long.MAX_VALUE;
		}
		
	}
	public boolean isPasswordScaduta() {
		
		// Zero days left still counts as valid; only a negative count means the password has
		// expired.
		if(this.getGiorniAScadenzaPassword()>=0)
			return false;
		
		else
			return true;
	}
	/**
	 * Stores the encrypted password and appends it to oldPwd, trimming the history to
	 * PWD_REUSE_TIMES entries. It also restarts the expiry countdown from today.
	 */
	public ResParm salvaNuovaPassword(String plainPwd) {
		// salva nuova password su db
		this.setDataCreazionePwd(this.getToday());
		String newPwd=this.getApFull().getEncryptedPassword(plainPwd);
		long pwdreuseTimes=this.getParm("PWD_REUSE_TIMES").getNumeroLong();
		StringTokenizer st=new StringTokenizer(this.getOldPwd(),OLD_PWD_SEP);
		int numOldPwd=st.countToken();
		// For example, with 5 entries and a reuse count of 3, partenza is 3, so positions 3 and 4
		// are copied and the new value added, leaving 3 entries. With a reuse count of 0 and an
		// empty history, only the new value remains.
		if(numOldPwd>=pwdreuseTimes) {
			int partenza=(int)(numOldPwd-pwdreuseTimes+1);
			StringBuilder sb=new StringBuilder();
			for(int i=partenza;i<numOldPwd;i++) {
				sb.append(st.getToken(i));
				sb.append(OLD_PWD_SEP);
			}
			sb.append(newPwd);
			sb.append(OLD_PWD_SEP);
			this.setOldPwd(sb.toString());
		}else {
			this.setOldPwd(this.getOldPwd()+newPwd+OLD_PWD_SEP);
		}
		this.setPwd(newPwd);

   		return this.save();
	}
	public ResParm salvaNuovaPasswordSuper(String plainPwd) {
		// Only pwdSuper changes; the normal password, its history and its creation date are left
		// alone.
		String newPwd=this.getApFull().getEncryptedPassword(plainPwd);
		this.setPwdSuper(newPwd);
		return this.save();
	}
	@Override
	public String getScadenzaPasswordMessage() {
		// More than 10 days shows green, 1 to 10 orange, and 0 or less red. For example, a gap of
		// 0 gives the red "scade tra 0 giorni".
		long gap=this.getGiorniAScadenzaPassword();
		if(gap==Long.MAX_VALUE) {
			return "";	
		} else {
			String msg="La password scade tra "+(gap)+" giorni.";
			if(gap>10)
				msg="<span class='green'>"+msg+"</span>";
			else if(gap>0 && gap<=10)
				msg="<span class='orange'>Attenzione! "+msg+"</span>";
			else
				msg="<span class='red'>Attenzione! "+msg+"</span>";
					
					
			return msg;
		}
	}
	/**
	 * The minimum length is raised to at least 4. The password must contain a digit, a lowercase
	 * letter, an uppercase letter and one of PWD_SPECIAL_CHAR. For example, "Abc1@" passes with
	 * length 4 and fails with length 8.
	 */
	public static final boolean checkPwdComplessa(String pwd,long lunghezzaPwd) {
		// torna true se complessa
		lunghezzaPwd=Math.max(4, lunghezzaPwd);

		String PASSWORD_PATTERN = "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*["+PWD_SPECIAL_CHAR.replace("-","\\-")+"]).{"+lunghezzaPwd+",})"; 
         Pattern pattern = Pattern.compile(PASSWORD_PATTERN);
         Matcher matcher = pattern.matcher(pwd);
         return matcher.matches();
	}
	@Override
	public long getFlgSuper() {
		return flgSuper;
	}
	public void setFlgSuper(long flgSuper) {
		this.flgSuper = flgSuper;
	}
	public String getElencoIpAbilitati() { return elencoIpAbilitati==null?"":elencoIpAbilitati;}
	public void setElencoIpAbilitati(String elencoIpAbilitati) { this.elencoIpAbilitati = elencoIpAbilitati; }
	public String getPwdSuper() { return pwdSuper==null?"":pwdSuper;}
	public void setPwdSuper(String pwdSuper) { this.pwdSuper = pwdSuper; }
	/**
	 * Matches the login together with the encrypted super password. It does not filter on
	 * flgUsaDomainController and has no LDAP fallback. The other checks run in the same order as
	 * findLogonUtente.
	 */
	public ResParm findLogonUtentePwdSuper(String l_login, String l_password, String l_ip) {
		ResParm rp=new ResParm(true);
		// controlla e ritorna oggetto
		
		String s_Sql_Find="select A.* from "+this.getTableBeanName()+" AS A ";
		try {
			String wc="where login=? and pwdSuper=? ";
			PreparedStatement ps=getConn().prepareStatement(s_Sql_Find+wc);
			ps.setString(1,l_login);
			l_password=this.getApFull().getEncryptedPassword(l_password);
			ps.setString(2,l_password);
			this.findFirstRecord(ps);
			
			if(this.getId_users()==0) {
				rp.setMsg(AbMessages.getMessage(getCurrentLocale(),AbMessages.LOGIN_FAIL));
				rp.setStatus(false);
				//LOG ACCESSO ERRATO
				if(isUseLogAccess())Log.addLoginErrato(this.getApFull(),l_ip,"login: "+l_login);
			}
			else if(this.getDataFineVld()!=null) {
				//LOG ACCESSO ERRATO
				rp.setMsg(AbMessages.getMessage(getCurrentLocale(),AbMessages.LOGIN_FAIL));
				rp.setStatus(false);
				if(isUseLogAccess())Log.addLoginCancellato(this.getApFull(),l_ip, this.getId_users(),this.getDataFineVld());
			}
			else if(this.getFlgValido().equals("N")) {
				//LOG ACCESSO ERRATO
				rp.setMsg(AbMessages.getMessage(getCurrentLocale(),AbMessages.LOGIN_FAIL));
				rp.setStatus(false);
				if(isUseLogAccess())Log.addLoginNonValido(this.getApFull(),l_ip, this.getId_users());
			} 
			else if(!isLogonIpAbilitato(l_ip)) {
				// controlla autorizzazione per ip
				rp.setMsg(AbMessages.getMessage(getCurrentLocale(),AbMessages.LOGIN_FAIL));
				rp.setStatus(false);
				//LOG ACCESSO ERRATO
				if(isUseLogAccess())Log.addLoginIpNonConsentito(this.getApFull(),l_ip, this.getId_users());
			} else if((this.getId_users()!=1) && this.getParm("BLACKLIST_EMAIL_ENABLE").isTrue()) {
				// controlla in blacklist
				Blacklist bl=new Blacklist(this.getApFull());
				bl.findByEmail(this.getEMail());
				if(bl.getDBState()==ST_EDIT) {
					rp.setMsg(AbMessages.getMessage(getCurrentLocale(),AbMessages.LOGIN_FAIL)+": your email address is blacklisted!");
					rp.setStatus(false);
					if(isUseLogAccess())Log.addLoginBlacklisted(this.getApFull(),l_ip, this.getId_users(),bl.getId_blacklist());
				}else {
					//LOG ACCESSO OK
					if(isUseLogAccess())Log.addLogin(this.getApFull(),l_ip, this.getId_users());
				}

			}
			else if(isUseLogAccess())Log.addLogin(this.getApFull(),l_ip, this.getId_users());
		} catch(DBAdapterException dbae){
			rp.setStatus(false);
			handleDebug(dbae);
			removeCPConnection();
		} catch(SQLException sqle) {
			rp.setStatus(false);
			if(DriversJdbc.SLQSTATE_COMMUNICATION_ERROR.equals(sqle.getSQLState())){
				removeCPConnection();
			}
			handleDebug(sqle,LOG_LVL_FATAL);
		}
		return rp;
	}
	public boolean isLogonIpAbilitato(String logon_ip) {
		// An empty list allows every address.
		if(this.getElencoIpAbilitati().isEmpty())
			return true;
		// First tries an exact match against the list with its spaces removed.
		if((","+this.getElencoIpAbilitati().replace(" ","")+",").contains(","+logon_ip+","))
			return true; 
		else {
			StringTokenizer st=new StringTokenizer(this.getElencoIpAbilitati(),",");
			boolean res=false;
			while(st.hasMoreTokens()) {
				String currentIp=st.nextToken().trim();
				if(logon_ip.indexOf(currentIp)==0) {
					res=true;
					break;
				}
			}
			return res;
		}
			
	}
	
	
	public long getFlgUsaDomainController() {
		return flgUsaDomainController;
	}
	public String getUtenteDominio() { return utenteDominio==null?"":utenteDominio.trim();}
	/**
	 * Fills defaults before writing: utenteDominio becomes the login and the secret key a random
	 * 16-character string, each only when empty.
	 */
	public ResParm save(){
		if(this.getUtenteDominio().isEmpty())
			this.setUtenteDominio(this.getLogin());

		if(this.getSecretKey().isEmpty()) {
			RandomString randomString=new RandomString(16);
			this.setSecretKey(randomString.nextString());
			
		}

		return super.save();
	}
	public void setFlgUsaDomainController(long flgUsaDomainController) {
		this.flgUsaDomainController = flgUsaDomainController;
	}
	public void setUtenteDominio(String utenteDominio) {
		this.utenteDominio = utenteDominio;
	}
	/**
	 * Encrypts the given password, then matches it together with the login among accounts not
	 * flagged for the domain controller. When nothing matches and AUTENTICAZIONE_LDAP_ENABLE is
	 * true, the domain logon decides the result. The rejection order is: ended, invalid, IP not
	 * allowed, blacklisted.
	 */
	public ResParm findLogonUtente(String l_login, String l_password, String l_ip) {
		ResParm rp=new ResParm(true);
		// controlla e ritorna oggetto
		
		String s_Sql_Find="select A.* from "+this.getTableBeanName()+" AS A ";
		try {
			String wc="where login=? and pwd=? and (flgUsaDomainController is null or flgUsaDomainController=0)";
			PreparedStatement ps=getConn().prepareStatement(s_Sql_Find+wc);
			ps.setString(1,l_login);
			// The plain value is kept before encryption so that it can be passed to the LDAP
			// fallback.
			String plainPassword=l_password;
			l_password=this.getApFull().getEncryptedPassword(l_password);
			ps.setString(2,prepareMySqlString(l_password, true));
			this.findFirstRecord(ps);
			if(this.getId_users()==0) {
				if(this.getParm("AUTENTICAZIONE_LDAP_ENABLE").isTrue())
					rp=findLogonUtenteLDAP(l_login, plainPassword, l_ip);
				else {
					rp.setMsg(AbMessages.getMessage(getCurrentLocale(),AbMessages.LOGIN_FAIL));
					rp.setStatus(false);
					//LOG ACCESSO ERRATO
					if(isUseLogAccess())Log.addLoginErrato(this.getApFull(),l_ip,"login: "+l_login);
				}
			}
			else if(this.getDataFineVld()!=null) {
				//LOG ACCESSO ERRATO
				rp.setMsg(AbMessages.getMessage(getCurrentLocale(),AbMessages.LOGIN_FAIL));
				rp.setStatus(false);
				if(isUseLogAccess())Log.addLoginCancellato(this.getApFull(),l_ip, this.getId_users(),this.getDataFineVld());
			}
			else if(this.getFlgValido().equals("N")) {
				//LOG ACCESSO ERRATO
				rp.setMsg(AbMessages.getMessage(getCurrentLocale(),AbMessages.LOGIN_FAIL));
				rp.setStatus(false);
				if(isUseLogAccess())Log.addLoginNonValido(this.getApFull(),l_ip, this.getId_users());
			}	
			else if(!isLogonIpAbilitato(l_ip)) {
				// controlla autorizzazione per ip
				rp.setMsg(AbMessages.getMessage(getCurrentLocale(),AbMessages.LOGIN_FAIL)+": your logon ip address is not enabled!");
				rp.setStatus(false);
				//LOG ACCESSO ERRATO
				if(isUseLogAccess())Log.addLoginIpNonConsentito(this.getApFull(),l_ip, this.getId_users());
			} else if((this.getId_users()!=1) && this.getParm("BLACKLIST_EMAIL_ENABLE").isTrue()) {
				// controlla in blacklist
				Blacklist bl=new Blacklist(this.getApFull());
				bl.findByEmail(this.getEMail());
				if(bl.getDBState()==ST_EDIT) {
					rp.setMsg(AbMessages.getMessage(getCurrentLocale(),AbMessages.LOGIN_FAIL)+": your email address is blacklisted!");
					rp.setStatus(false);
					if(isUseLogAccess())Log.addLoginBlacklisted(this.getApFull(),l_ip, this.getId_users(),bl.getId_blacklist());
				}else {
					//LOG ACCESSO OK
					if(isUseLogAccess())Log.addLogin(this.getApFull(),l_ip, this.getId_users());
				}

			}
			else if(isUseLogAccess())Log.addLogin(this.getApFull(),l_ip, this.getId_users());
		} catch(DBAdapterException dbae){
			rp.setStatus(false);
			handleDebug(dbae);
			removeCPConnection();
		} catch(SQLException sqle) {
			rp.setStatus(false);
			if(DriversJdbc.SLQSTATE_COMMUNICATION_ERROR.equals(sqle.getSQLState())){
				removeCPConnection();
			}
			handleDebug(sqle,LOG_LVL_FATAL);
		}
		
		return rp;
	}
	/**
	 * Shows the stored password only when PWD_CRYPT is 0. Otherwise it shows a label, and a value
	 * other than 1 to 3 gives just "Crypted with ".
	 */
	public String getPwdPlain() {
		if (this.getFlgCrypt()==0) return getPwd();
		StringBuilder sb=new StringBuilder("Crypted with ");
		switch ((int)this.getFlgCrypt()) {
		case 1:
			sb.append("UF1");
			break;
		case 2:
			sb.append("MD5");
			break;
		case 3:
			sb.append("SHA-256");
			break;
		}
		return sb.toString();
	}
	public long getFlgCrypt() {
		return this.getParm("PWD_CRYPT").getNumeroLong();
	}
	public String getPwdSuperPlain() {
		if (this.getFlgCrypt()==0) return getPwdSuper();
		StringBuilder sb=new StringBuilder("Crypted with ");
		switch ((int)this.getFlgCrypt()) {
		case 1:
			sb.append("UF1");
			break;
		case 2:
			sb.append("MD5");
			break;
		case 3:
			sb.append("SHA-256");
			break;
		}
		return sb.toString();
	}
	/**
	 * Same rules as the string version, except that an empty policy adds no condition here.
	 */
	protected WcString managePolicyFind(UsersCR CR,WcString l_wc){
		if(CR.getId_userProfile()!=0L){
			l_wc.addWc("A.id_userProfile="+CR.getId_userProfile());
		}
		else if(CR.getPolicy().equals("#")){
			l_wc.addWc("A.id_userProfile is null");
		}
		else if(!CR.getPolicy().isEmpty() && !CR.getPolicy().equals("*")){
			java.util.StringTokenizer st=new java.util.StringTokenizer(CR.getPolicy(),",");
			String l_wcOr="";
			while(st.hasMoreTokens()){
				if(!l_wcOr.isEmpty()){
					l_wcOr+=" or id_userProfile="+parsePolicyId(st.nextToken());
				}
				else{
					l_wcOr=" id_userProfile="+parsePolicyId(st.nextToken());
				}
			}
			l_wc.addWc("("+l_wcOr+")");
		}
		return l_wc;
    
	}
	public ResParm sendLostPasswordMailMessageCrypt(String lostEmail){
		return sendLostPasswordMailMessageCrypt(lostEmail,this.getLangMl());
	}

	/**
	 * Creates an 8-character random password and stores it through salvaNuovaPassword, so it is
	 * encrypted and added to the history. The plain value is mailed only after that save succeeds.
	 * Unlike sendLostPasswordMailMessage, there is no profile restriction.
	 */
	public ResParm sendLostPasswordMailMessageCrypt(String lostEmail,String lang){
		ResParm rp = new ResParm(true);
		try{
			if(lang.isEmpty())lang="it";
			Users bean=new Users(this.getApFull());
			UsersCR CR=new UsersCR();
			CR.setEMail(lostEmail);
			bean.findUsersByEmail(lostEmail);
			if (!lostEmail.isEmpty() && bean.getDBState()==ST_EDIT) {
				// new password
				RandomString randomString=new RandomString(8);
				String newPwd=randomString.nextString();
				// salva nuova password su db
				rp=bean.salvaNuovaPassword(newPwd);
				if(rp.getStatus()) {
					MailMessage mf=new MailMessage(this.getApFull(),getLostPwdMailMessage(lang));
					mf.setQuestionMark(false);
					mf.setString("login",bean.getLogin());
					mf.setString("pwd",newPwd);
					mf.setString("nominativo",bean.getNominativo());
					mf.setString("nome",bean.getNome());
					mf.setString("cognome",bean.getCognome());
					// If sending fails, the password has already been changed in the database.
					rp=mf.sendMailMessageSystem(bean.getEMail(),mf.getMailSubject()+" "+translate("Richiesta Password", lang)+" ",true);
				}	
			}
			else{
				rp.setStatus(false);
				rp.setMsg("Email non in archivio");
			}
		}catch(Exception e){
			handleDebug(e);
			rp.setStatus(false);
			rp.setMsg(e.toString()+"\n"+e.getMessage());
		}
		return rp;
	}
	
	public boolean isNoReg(){
		// Compares with the USER_PROFILE_ID_NO_REG parameter, read again on each call.
		if(this.getId_userProfile()==this.getIdUserProfileNoReg()){
			return true;
		}
		else{
			return false;
		}
	}
	public String getSecretKey() { return secretKey==null?"":secretKey;}
	public void setSecretKey(String secretKey) { this.secretKey = secretKey; }
	/**
	 * Unlike most getters here, it returns null as it is instead of "".
	 */
	public String getCodiceAlt() {
		return codiceAlt;
	}
	public void setCodiceAlt(String codiceAlt) {
		this.codiceAlt = codiceAlt;
	}
	/**
	 * Excludes ended rows and user 1 but ignores flgValido.
	 */
	public void findUsersByCodiceAlt(String l_codiceAlt){
		  String s_Sql_Find = "select  A.* from "+this.getTableBeanName()+"  AS A";
		  WcString wc=new WcString();
		  wc.addWc("dataFineVld is null");
		  wc.addWc("A.id_users <>1");
		  wc.addWc("A.codiceAlt=?");
		  try	{
			  PreparedStatement  stmt =  getConn().prepareStatement(s_Sql_Find + wc);
			  stmt.setString(1,l_codiceAlt);
			  findFirstRecord(stmt);
		 } catch(Exception  e) {
			  handleDebug(e);
			  }
	  }
	public ResParm sendUserDataMailMessage(){
		return sendUserDataMailMessage(this.getLang());
	}
	/**
	 * Sends the confirmation template for a loaded row only. The template name gets the "CC"
	 * variant when a control code is in use. The pwd placeholder gets the stored value.
	 */
	public ResParm sendUserDataMailMessage(String lang){
		ResParm rp=new ResParm(true);
		try{
			if(this.getDBState()==ST_EDIT){
			String userMailMessage=this.getUserMailMessage(lang);
			if(isUseControCodeAccess()&& !getControlCode().isEmpty()){
				userMailMessage=userMailMessage.substring(0,userMailMessage.length()-5)+"CC"+userMailMessage.substring(userMailMessage.length()-5,userMailMessage.length());
			}
			MailMessage mf=new MailMessage(this.getApFull(),userMailMessage);
				mf.setQuestionMark(false);
				if(!this.getControlCode().isEmpty()){
					mf.setString("controlCode", getControlCode());
					}
				mf.setString("login",this.getLogin());
				mf.setString("pwd",this.getPwd());
				mf.setString("nominativo",this.getNominativo());
				mf.setString("nome",this.getNome());
				mf.setString("cognome",this.getCognome());
				mf.setString("indirizzo",this.getIndirizzo());
				mf.setString("numero",this.getNumeroCivico());
				mf.setString("cap",this.getCap());
				mf.setString("citta",this.getCitta());
				mf.setString("provincia",this.getProvincia());
				mf.setString("codfisc",this.getCodFisc());
				mf.setString("piva",this.getPIva());
				mf.setString("email",this.getEMail());
				mf.setString("nota",this.getNota());
				// Same shipping fallback as in sendUserDataMailMessageCrypt: the main address is
				// used when no separate shipping address is set.
				if(this.getIndirizzoSped().trim().isEmpty()){
					if(this.getPresso().isEmpty()){
						mf.setString("indirizzoSped",this.getIndirizzo());
					}
					else{
						mf.setString("indirizzoSped",this.getIndirizzo() + " c/o " + this.getPresso());
					}
					mf.setString("numeroSped",this.getNumeroCivico());
					mf.setString("capSped",this.getCap());
					mf.setString("cittaSped",this.getCitta());
					mf.setString("provinciaSped",this.getProvincia());
				}
				else{
					if(this.getPresso().isEmpty()){
						mf.setString("indirizzoSped",this.getIndirizzoSped());
					}
					else{
						mf.setString("indirizzoSped",this.getIndirizzoSped() + " c/o " + this.getPresso());
					}
					mf.setString("numeroSped",this.getNumeroCivicoSped());
					mf.setString("capSped",this.getCapSped());
					mf.setString("cittaSped",this.getCittaSped());
					mf.setString("provinciaSped",this.getProvinciaSped());
				}
				mf.setString("telefono",this.getTelefono());
			
				
				rp=mf.sendMailMessageSystem(this.getEMail(),mf.getMailSubject()+translate(" Conferma registrazione account utente ", lang),true);
			}
			else{
				rp.setStatus(false);
				rp.setMsg("Email non in archivio");
			}
		}catch(Exception e){
			handleDebug(e);
			rp.setStatus(false);
			rp.setMsg(e.getMessage());
		}
		return rp;
	}
	
}
