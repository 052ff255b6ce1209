package com.ralvitra.log;

import com.ralvitra.common.Blacklist;
import com.ralvitra.common.CrontabInterface;
import com.ralvitra.common.Users;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.DriversJdbc;
import com.ralvitra.db.ResParm;
import com.ralvitra.db.WcString;
import com.ralvitra.util.SimpleDateFormat;
import com.ralvitra.util.StringTokenizer;
import com.ralvitra.util.Timer;
import com.ralvitra.util.Vectumerator;

import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

/**
 * <p>
 * Descrizione: tabella LOG, wrapper scritto a mano. Logs
 * </p>
 */
public class Log extends _LogAdapter implements Serializable, CrontabInterface {

	/**
	 * elenco descrizione movimenti
	 */
	// Movimento che non rientra negli elenchi seguenti
	final public static long MOV_ALTRO = 0;
	// Movimento di login valido
	final public static long MOV_LOGIN = 1;
	// Movimento di logout valido
	final public static long MOV_LOGOUT = 2;
	// Movimento di login errato
	final public static long MOV_LOGIN_ERRATO = 3;
	// Movimento di login con utente non attivo
	final public static long MOV_LOGIN_NON_VALIDO = 4;
	// Movimento di tentato login con utente cancellato
	final public static long MOV_LOGIN_CANCELLATO = 5;
	// Movimento di login in blk list
	final public static long MOV_LOGIN_BLACKLISTED = 10;
	// Movimento di login da ip non consentito
	final public static long MOV_LOGIN_IP_NON_CONSENTITO = 15;
	// Movimento da ip in blk list
	final public static long MOV_IP_BLACKLISTED = 16;
	// Cancellazione record in tabella
	final public static long MOV_CANCELLAZIONE_RECORD = 20;
	// Cancellazione logica record in tabella
	final public static long MOV_CANCELLAZIONE_RECORD_LOGICA = 21;
	// Cancellazione record in tabella FALLITA
	final public static long MOV_CANCELLAZIONE_RECORD_FALLITA = 22;
	// Creazione record in tabella
	final public static long MOV_CREAZIONE_RECORD = 30;
	// Aggiornamento record in tabella
	final public static long MOV_AGGIORNAMENTO_RECORD = 31;
	// Aggiornamento record in tabella FALLITO
	final public static long MOV_AGGIORNAMENTO_RECORD_FALLITO = 32;
	// Errore
	final public static long MOV_FATAL = 99;
	// Estrai Tutto
	final public static long MOV_TUTTI = -1;

	/**
	 * These labels mark the sections of a record description. getDescrizioneCompleta splits the
	 * text on the dash separator followed by the REQUEST URL or SQL QUERY label.
	 */
	final public static String LABEL_REQUEST_URL = "<B>REQUEST URL</B>";
	final public static String LABEL_SQL_QUERY = "<B>SQL QUERY</B>";
	final public static String LABEL_PK = "PK: ";
	final public static String LABEL_PK_SEPARATOR = "-";
	final public static String LABEL_DASH_SEPARATOR = "---------------------------";
	final public static String LABEL_DESC_RECORD = "<B>BEAN DESCRIPTION</B>";
	final public static String LABEL_REQUEST_IP_ADDRESS = "REQUEST IP: ";

	public final static String CROBTAB_DAILY_JOB_NAME = "Pulizia Log giornaliera";
	/**
	 * Cron-style fields "0 0 * * *": minute 0, hour 0, every day.
	 */
	public final static String CRONTAB_DAILY_JOB = "com.ralvitra.log.Log 0 0 * * * ";

	private Blacklist blacklist;
	private Date dataLog;
	private String descrizione;

	private long flgMovimento, id_blacklist, id_log, id_users;
	private String ipAddress;
	private Users users;
	private String tabella;
	private Time oraLog;
	private String pk;
	private String pkValue;

	/**
	 * Costruttore da utilizzare
	 * 
	 * @param ap
	 */
	public Log(ApplParmFull ap) {
		super(ap);
	}

	public Log() {
		super();
	}

	/**
	 * Aggiunge una riga <i>altro</i> al log
	 * 
	 * @param l_ip
	 *            ip di chi ha provocato il log
	 * @param l_id_users
	 *            utente che ha provocato il log
	 * @param l_descrizione
	 *            descrizione del log
	 * @return ritorna l'esito della scrittura
	 */
	public static final ResParm addAltro(ApplParmFull ap, String l_ip, long l_id_users, String l_descrizione) {
		// Always stored with blacklist 0 and no table or pk, so getDescrizioneCompleta shows it as
		// plain text.
		return addLog(ap, MOV_ALTRO, l_descrizione, l_ip, l_id_users, 0l);
	}

	public static final ResParm addCreazioneRecord(DBAdapter theBean) {
		return addLog(theBean.getApFull(), MOV_CREAZIONE_RECORD, theBean.getDescRecord(), theBean.getReqIpAddress(), theBean.getLastUpdId_user(), 0l, theBean.getTableBeanName(), theBean.get_IdName(), theBean.get_Id());
	}

	public static final ResParm addCancellazioneRecordLogico(DBAdapter theBean) {
		return addLog(theBean.getApFull(), MOV_CANCELLAZIONE_RECORD_LOGICA, theBean.getDescRecord(), theBean.getReqIpAddress(), theBean.getLastUpdId_user(), 0l, theBean.getTableBeanName(), theBean.get_IdName(), theBean.get_Id());
	}

	/**
	 * aggiunge log
	 * 
	 * @param l_flgMov
	 *            tipo di movimento
	 * @param l_descrizione
	 *            descrizione dell'evento
	 * @param l_ip
	 *            ip di chi ha provocato l'evento
	 * @param l_id_users
	 *            utente che ha provocato l 'evento
	 * @param l_id_blacklist
	 *            blacklist coinvolta nell'evento
	 * @return ritorna l'esito della scrittura del log
	 */
	private static final ResParm addLog(ApplParmFull ap, long l_flgMov, String l_descrizione, String l_ip, long l_id_users, long l_id_blacklist) {
		return addLog(ap, l_flgMov, l_descrizione, l_ip, l_id_users, l_id_blacklist, "", "", "");
	}

	/**
	 * Every record-level add method ends here. A null ap writes nothing and returns a failed
	 * ResParm. Empty strings for table, pk and pk value mean the row is not tied to a record.
	 */
	private static final ResParm addLog(ApplParmFull ap, long l_flgMov, String l_descrizione, String l_ip, long l_id_users, long l_id_blacklist, String l_tabella, String l_pk, String l_pk_value) {
		if (ap != null) {
			Log log = new Log(ap);
			log.setFlgMovimento(l_flgMov);
			log.setIpAddress(l_ip);
			log.setDataLog(getToday());
			log.setOraLog(getNow());
			// A description of 65535 characters or more is cut to its first 65535 characters. A
			// null description is stored as null, and getDescrizione later reads it back as "".
			int maxlen = 65535;
			if (l_descrizione != null) {
				if (l_descrizione.length() < maxlen) {
					log.setDescrizione(l_descrizione);
				} else {
					// tronca la descrizione alla lunghezza massima
					log.setDescrizione(l_descrizione.substring(0, maxlen));
				}
			}
			log.setId_users(l_id_users);
			log.setId_blacklist(l_id_blacklist);
			log.setTabella(l_tabella);
			log.setPk(l_pk);
			log.setPkValue(l_pk_value);
			return log.save();
		}
		return new ResParm(false, "Error!. No Appl Parm defined. Could not save log");
	}

	/**
	 * Aggiunge log login valido
	 * 
	 * @param l_ip
	 *            ip di chi ha provocato l'evento
	 * @param l_id_users
	 *            utente che ha provocato l'evento
	 * @return ritorna l'esito della scrittura di log
	 */
	public static final ResParm addLogin(ApplParmFull ap, String l_ip, long l_id_users) {
		// User 1 is never logged on login, logout or blocked-access events. The caller still gets
		// a successful ResParm, so it cannot tell that no row was written.
		if (l_id_users == 1)
			return new ResParm(true, "Log Override!");
		return addLog(ap, MOV_LOGIN, null, l_ip, l_id_users, 0l);
	}

	/**
	 * aggiunge log per tentato login con un email in blacklist
	 * 
	 * @param l_ip
	 *            ip di chi ha provocato l'evento
	 * @param l_id_users
	 *            utente che ha provocato l'evento
	 * @param l_id_blacklist
	 *            indirizzo il blacklist
	 * @return ritorna l'esito della scrittura di log
	 */
	public static final ResParm addLoginBlacklisted(ApplParmFull ap, String l_ip, long l_id_users, long l_id_blacklist) {
		if (l_id_users == 1)
			return new ResParm(true, "Log Override!");
		return addLog(ap, MOV_LOGIN_BLACKLISTED, null, l_ip, l_id_users, l_id_blacklist);
	}

	/**
	 * aggiunge log per login da ip NON consentito
	 * 
	 * @param l_ip
	 *            ip di chi ha provocato l'evento
	 * @param l_id_users
	 *            utente che ha provocato l'evento
	 * @return ritorna l'esito della scrittura di log
	 */
	public static final ResParm addLoginIpNonConsentito(ApplParmFull ap, String l_ip, long l_id_users) {
		if (l_id_users == 1)
			return new ResParm(true, "Log Override!");
		return addLog(ap, MOV_LOGIN_IP_NON_CONSENTITO, null, l_ip, l_id_users, 0l);
	}

	/**
	 * aggiunge log per accesso da ip in blacklist
	 * 
	 * @param l_ip
	 *            ip di chi ha provocato l'evento
	 * @param l_id_users
	 *            utente che ha provocato l'evento
	 * @param bl
	 *            record di blacklist, la cui descrizione viene scritta nel log
	 * @return ritorna l'esito della scrittura di log
	 */
	public static final ResParm addIpBlacklisted(ApplParmFull ap, String l_ip, long l_id_users, Blacklist bl) {
		if (l_id_users == 1)
			return new ResParm(true, "Log Override!");
		// bl must not be null, because its full description becomes the log text.
		return addLog(ap, MOV_IP_BLACKLISTED, bl.getDescrizioneCompleta(), l_ip, l_id_users, 0l);
	}

	/**
	 * aggiunge log per tentato login di utente cancellato
	 * 
	 * @param l_ip
	 *            ip di chi ha provocato l'evento
	 * @param l_id_users
	 *            utente che ha provocato l'evento
	 * @return ritorna l'esito della scrittura di log
	 */
	public static final ResParm addLoginCancellato(ApplParmFull ap, String l_ip, long l_id_users, Date l_dataFineVld) {
		if (l_id_users == 1)
			return new ResParm(true, "Log Override!");
		// Formats the end-of-validity date as day/month/year for the stored description.
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		String l_descrizione = "Data cancellazione: " + df.format(l_dataFineVld);
		return addLog(ap, MOV_LOGIN_CANCELLATO, l_descrizione, l_ip, l_id_users, 0l);
	}

	/**
	 * aggiunge log per login errato
	 * 
	 * @param l_ip
	 *            ip di chi ha provocato l'evento
	 * @param l_descrizione
	 *            descrizione dell'evento
	 * @return ritorna l'esito della scrittura di log
	 */
	public static final ResParm addLoginErrato(ApplParmFull ap, String l_ip, String l_descrizione) {
		// A failed login has no known user, so the row is always stored with user 0 and no user-1
		// check is made.
		return addLog(ap, MOV_LOGIN_ERRATO, l_descrizione, l_ip, 0l, 0l);
	}

	/**
	 * aggiunge log per tentato login di utente non attivo
	 * 
	 * @param l_ip
	 *            ip di chi ha provocato l'evento
	 * @param l_id_users
	 *            utente che ha provocato l'evento
	 * @return ritorna l'esito della scrittura di log
	 */
	public static final ResParm addLoginNonValido(ApplParmFull ap, String l_ip, long l_id_users) {
		if (l_id_users == 1)
			return new ResParm(true, "Log Override!");
		return addLog(ap, MOV_LOGIN_NON_VALIDO, null, l_ip, l_id_users, 0l);
	}

	/**
	 * aggiunge log logout
	 * 
	 * @param l_ip
	 *            ip di chi ha provocato l'evento
	 * @param l_id_users
	 *            utente che ha provocato l'evento
	 * @return ritorna l'esito della scrittura di log
	 */
	public static final ResParm addLogout(ApplParmFull ap, String l_ip, long l_id_users) {
		if (l_id_users == 1)
			return new ResParm(true, "Log Override!");
		return addLog(ap, MOV_LOGOUT, null, l_ip, l_id_users, 0l);
	}

	/**
	 * Any code not listed here is shown as "??".
	 */
	public static final String getMovimento(long l_flgIngressoUscita) {
		if (l_flgIngressoUscita == MOV_ALTRO)
			return "Altri mov.";
		else if (l_flgIngressoUscita == MOV_LOGIN)
			return "Login";
		else if (l_flgIngressoUscita == MOV_LOGOUT)
			return "Logout";
		else if (l_flgIngressoUscita == MOV_LOGIN_ERRATO)
			return "Login Errato";
		else if (l_flgIngressoUscita == MOV_LOGIN_NON_VALIDO)
			return "Login non valido";
		else if (l_flgIngressoUscita == MOV_LOGIN_CANCELLATO)
			return "Login Cancellato";
		else if (l_flgIngressoUscita == MOV_LOGIN_BLACKLISTED)
			return "Login Blacklisted";
		else if (l_flgIngressoUscita == MOV_LOGIN_IP_NON_CONSENTITO)
			return "Login da ip non consentito";
		else if (l_flgIngressoUscita == MOV_IP_BLACKLISTED)
			return "Ip in blacklist";
		else if (l_flgIngressoUscita == MOV_CANCELLAZIONE_RECORD)
			return "Cancellazione record";
		else if (l_flgIngressoUscita == MOV_CANCELLAZIONE_RECORD_FALLITA)
			return "Cancellazione record FALLITA ";
		else if (l_flgIngressoUscita == MOV_CANCELLAZIONE_RECORD_LOGICA)
			return "Canc. logica record ";
		else if (l_flgIngressoUscita == MOV_CREAZIONE_RECORD)
			return "Creazione record ";
		else if (l_flgIngressoUscita == MOV_AGGIORNAMENTO_RECORD)
			return "Aggiornamento record ";
		else if (l_flgIngressoUscita == MOV_AGGIORNAMENTO_RECORD_FALLITO)
			return "Aggiornamento record FALLITA ";
		else if (l_flgIngressoUscita == MOV_FATAL)
			return "FATAL ERROR ";
		else if (l_flgIngressoUscita == MOV_TUTTI)
			return "-- tutti --";
		else
			return "??";
	}

	/**
	 * Routine personalizzata prima della cancellazione in cascata
	 */
	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}

	/**
	 * cancella il record corrente
	 */
	public ResParm delete() {
		// Only a bean whose DB state is 1 issues the delete. In any other state a default ResParm
		// is returned and nothing is sent to the database.
		if (getDBState() == ST_EDIT) {
			String s_sql_delete = "delete from LOG where id_log=";
			return delete(s_sql_delete + getId_log());
		} else {
			return new ResParm();
		}
	}

	/**
	 * cancella i log in base al criterio di ricerca, a blocchi di 100 righe
	 */
	public ResParm deleteByCR(LogCR CR) {
		// Page 1 is always re-read, because rows deleted in one pass no longer match in the next.
		// The loop ends when the query returns no rows or a pass deletes none, and count is the
		// number of delete calls made.
		ResParm rp = new ResParm(true);
		Log bean = new Log(getApOrig());
		int nrighe = 100;
		int count = 0;
		Vectumerator vec;
		boolean cancellato = true;
		while (cancellato && (vec = bean.findByCR(CR, 1, nrighe)).hasMoreElements()) {
			cancellato = false;
			while (vec.hasMoreElements()) {
				Log row = (Log) vec.nextElement();
				if (row.delete().getStatus())
					cancellato = true;
				count++;
			}
		}
		rp.setMsg("Cancellazione Massiva: n. log cancellati: " + count);
		return rp;
	}

	/**
	 * Routine personalizzata dopo la cancellazione in cascata
	 */
	protected void deleteCascade() {
	}

	/**
	 * trova in base al criterio di ricerca<br>
	 * 
	 * @param CR
	 *            criterio di ricerca
	 * @param pageNumber
	 *            numero di pagina attuale
	 * @param pageRows
	 *            nr. di righe per pagine
	 * @return ritorna l'elenco dei log trovati
	 */
	public Vectumerator findByCR(LogCR CR, int pageNumber, int pageRows) {

		// La variabile flgOttimizzo indica se eseguire o meno le ultime
		// ottimizzazioni.
		boolean flgOttimizzo = true;
		int start = 0;
		int stop = 0;
		if (flgOttimizzo) {
			// Page 0 is treated as page 1. For example, page 3 with 100 rows gives start 200 and
			// stop 300, and stop becomes the TOP limit for db types 13 and 14.
			if (pageNumber == 0)
				pageNumber = 1;
			start = (pageNumber - 1) * pageRows;
			stop = start + pageRows;
		}

		StringBuffer s_Sql_Find = new StringBuffer("select DISTINCT A.* from LOG AS A");
		// For db types 13 and 14 the query is capped at the last row of the requested page, so
		// findRows never scans further rows.
		if (flgOttimizzo && (getApFull().getDbType() == DriversJdbc.MS_SQL_SERVER_2005_2008 || getApFull().getDbType() == DriversJdbc.MS_SQL_SERVER_2000)) {
			s_Sql_Find = new StringBuffer("select  TOP " + stop + " A.* from LOG AS A");
		}

		String s_Sql_Order = " order by A.lastUpdTmst desc";

		WcString wc = new WcString();

		// crea la where condition
		findByCRCreateWC(CR, s_Sql_Find, wc);
		try {
			// prepara lo statement
			PreparedStatement stmt;
			if ((pageNumber == 0 && pageRows == 0) || !flgOttimizzo) {
				stmt = getConn().prepareStatement((s_Sql_Find + wc.toString() + s_Sql_Order));
			} else {
				if (getApFull().getDbType() == DriversJdbc.MS_SQL_SERVER_2005_2008 || getApFull().getDbType() == DriversJdbc.MS_SQL_SERVER_2000) {
					stmt = getConn().prepareStatement((s_Sql_Find + wc.toString() + s_Sql_Order));
				} else {
					stmt = getConn().prepareStatement((s_Sql_Find + wc.toString() + s_Sql_Order));
				}

			}

			// create parametri di ricerca (la where)
			findByCRCreateStmtDate(CR, stmt);

			if ((pageNumber == 0 && pageRows == 0) || !flgOttimizzo) {
				return findRows(stmt, pageNumber, pageRows);
			} else {

				if ((getApFull().getDbType() == DriversJdbc.MS_SQL_SERVER_2005_2008 || getApFull().getDbType() == DriversJdbc.MS_SQL_SERVER_2000)) {
					Vectumerator vec = findRows(stmt, pageNumber, pageRows);
					vec.setPageNumber(pageNumber);
					// rileva numero totale di elementi scansionati
					if (stop >= (vec.getTotNumberOfRecords() - 1))
						vec.setTotNumberOfRecords(findByCRTotRecord(CR));
					return vec;
				} else {
					return findRows(stmt, pageNumber, pageRows);
				}
			}
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/**
	 * Parameters must be bound in exactly the order findByCRCreateWC adds the "?" markers:
	 * description tokens, user tokens, blacklist tokens, then tabella, pk, pkValue, date from and
	 * date to. Each token fills two markers. For example, a description of "mario 10.0" binds 1
	 * and 2 to "%mario%" and 3 and 4 to "%10.0%", so tabella would then be parameter 5.
	 */
	private void findByCRCreateStmtDate(LogCR CR, PreparedStatement stmt) {
		try {
			int dataCount = 1;
			if (!CR.getDescLog().trim().isEmpty()) {
				StringTokenizer st = new StringTokenizer(CR.getDescLog().trim(), " ");
				while (st.hasMoreTokens()) {
					String token = "%" + st.nextToken() + "%";
					stmt.setString(dataCount++, token);
					stmt.setString(dataCount++, token);
				}
			}
			if (!CR.getDescUser().trim().isEmpty()) {
				StringTokenizer st = new StringTokenizer(CR.getDescUser().trim(), " ");
				while (st.hasMoreTokens()) {
					String token = "%" + st.nextToken() + "%";
					stmt.setString(dataCount++, token);
					stmt.setString(dataCount++, token);
				}
			}
			if (!CR.getDescBlacklist().trim().isEmpty()) {
				StringTokenizer st = new StringTokenizer(CR.getDescBlacklist().trim(), " ");
				while (st.hasMoreTokens()) {
					String token = "%" + st.nextToken() + "%";
					stmt.setString(dataCount++, token);
					stmt.setString(dataCount++, token);
				}
			}
			if (!CR.getTabella().isEmpty()) {
				stmt.setString(dataCount++, CR.getTabella());
			}
			if (!CR.getPk().isEmpty()) {
				stmt.setString(dataCount++, CR.getPk());
			}
			if (!CR.getPkValue().isEmpty()) {
				stmt.setString(dataCount++, CR.getPkValue());
			}
			if (CR.getDataLogDa() != null) {
				stmt.setDate(dataCount, CR.getDataLogDa());
				dataCount++;
			}
			if (CR.getDataLogA() != null) {
				stmt.setDate(dataCount, CR.getDataLogA());
				dataCount++;
			}
		} catch (SQLException e) {
			handleDebug(e);
		}
	}


	/**
	 * Besides the WHERE parts, this appends joined tables to s_Sql_Find. It must therefore run
	 * after the SELECT text is final, and before that text is joined with wc. USERS and BLACKLIST
	 * live in the main database, so they are qualified with its name.
	 */
	private void findByCRCreateWC(LogCR CR, StringBuffer s_Sql_Find, WcString wc) {
		String mainDb = getApOrig().getDatabase().substring(getApOrig().getDatabase().lastIndexOf('/') + 1) + ".";
		// Rows with movement 3 (failed login) are hidden from everyone except the caller whose
		// logon user id is 1.
		if (CR.getId_logonUsers() != 1l) {
			// i login errati sono visibili solo all'utente 1
			wc.addWc("(A.flgMovimento!=3 or A.flgMovimento is null)");
		}
		if (CR.getId_users() != 0L) {
			wc.addWc("A.id_users=" + CR.getId_users());
		}
		// Each space-separated token must match either column, and all tokens must match. Two
		// tokens give "((.. like ? or .. like ?) and (.. like ? or .. like ?))".
		if (!CR.getDescLog().trim().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getDescLog().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				st.nextToken();
				txt.append("(A.descrizione like ? or A.ipAddress like ?)");
				if (st.hasMoreTokens())
					txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		if (!CR.getDescUser().trim().isEmpty()) {
			s_Sql_Find.append(", " + mainDb + "USERS AS C");
			wc.addWc("A.id_users=C.id_users");
			StringTokenizer st = new StringTokenizer(CR.getDescUser().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				st.nextToken();
				txt.append("(C.cognome like ? or C.nome like ?)");
				if (st.hasMoreTokens())
					txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		if (!CR.getDescBlacklist().trim().isEmpty()) {
			s_Sql_Find.append(", " + mainDb + "BLACKLIST AS B");
			wc.addWc("A.id_blacklist=B.id_blacklist");
			StringTokenizer st = new StringTokenizer(CR.getDescBlacklist().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				st.nextToken();
				txt.append("(B.eMail like ? or B.ipAddress like ?)");
				if (st.hasMoreTokens())
					txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}

		// MOV_ALTRO also matches rows with a null movement. A negative value such as MOV_TUTTI
		// adds no movement filter at all.
		if (CR.getFlgMovimento() == Log.MOV_ALTRO) {
			wc.addWc("(A.flgMovimento is null or A.flgMovimento=" + Log.MOV_ALTRO + ")");
		} else if (CR.getFlgMovimento() > Log.MOV_ALTRO) {
			wc.addWc("A.flgMovimento=" + CR.getFlgMovimento());
		}

		if (!CR.getTabella().isEmpty()) {
			wc.addWc("A.tabella=?");
		}

		if (!CR.getPk().isEmpty()) {
			wc.addWc("A.pk=?");
		}

		if (!CR.getPkValue().isEmpty()) {
			wc.addWc("A.pkValue=?");
		}

		if (CR.getDataLogDa() != null) {
			wc.addWc("A.dataLog>=?");
		}
		if (CR.getDataLogA() != null) {
			wc.addWc("A.dataLog<=?");
		}

	}

	/**
	 * This uses the same WHERE builder and binder as findByCR, so the count always matches the
	 * filter of the page query. Any error returns 0.
	 */
	private int findByCRTotRecord(LogCR CR) {

		StringBuffer s_Sql_Find = new StringBuffer("select count(*) as tot from LOG AS A ");
		WcString wc = new WcString();

		// crea la where condition
		findByCRCreateWC(CR, s_Sql_Find, wc);
		try {
			// prepara lo statement
			PreparedStatement stmt = getConn().prepareStatement((s_Sql_Find + wc.toString()));

			// create parametri di ricerca (la where)
			findByCRCreateStmtDate(CR, stmt);

			return (int) getTots(stmt);

		} catch (Exception e) {
			handleDebug(e);
			return 0;
		}

	}

	/**
	 * The filter uses only the user id. Unlike findByCR, no TOP cap and no failed-login filter are
	 * applied, so paging is left to findRows.
	 */
	public Vectumerator findByUser(long l_id_users, int pageNumber, int pageRows) {

		String s_Sql_Find = "select DISTINCT A.* from LOG AS A";

		String s_Sql_Order = " order by lastUpdTmst desc";

		WcString wc = new WcString();

		wc.addWc("A.id_users=" + l_id_users);

		try {
			// prepara lo statement
			PreparedStatement stmt = getConn().prepareStatement((s_Sql_Find + wc.toString() + s_Sql_Order));

			return findRows(stmt, pageNumber, pageRows);

		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/**
	 * Loaded lazily and cached. When id_blacklist is 0 or less, a new empty Blacklist is returned
	 * each time and nothing is cached.
	 */
	public Blacklist getBlacklist() {
		if (blacklist == null && getId_blacklist() > 0) {
			blacklist = new Blacklist(getApOrig());
			blacklist.findByPrimaryKey(getId_blacklist());
		}
		return (blacklist == null ? new Blacklist(getApOrig()) : blacklist);
	}

	/**
	 * Gets the dataLog attribute of the Log object
	 * 
	 * @return The dataLog value
	 */
	public Date getDataLog() {
		return dataLog;
	}

	@Override
	public String getDescrizione() {
		return descrizione == null ? "" : (descrizione).trim();
	}

	public String getDescrizioneCompleta() {
		StringBuilder sb = new StringBuilder();
		new SimpleDateFormat("HH:mm:ss.SS");

		/**
		 * se flgMovimento e' diverso da MOV_ALTRO, la descrizione viene divisa
		 * come segue: 1) descrizione vera e propria del record 2) request_url
		 * 3) query sql
		 */

		sb.append("<b>Mov.: ");
		sb.append(getMovimento());
		sb.append("</b> <br>");
		// For MOV_ALTRO only the converted description is returned, and the "Mov.:" header already
		// put into sb is dropped.
		if (getFlgMovimento() == Log.MOV_ALTRO)
			return ((convertStringToHtml(getDescrizione())));
		else { // elaboro descrizione
			if (!getDescrizione().isEmpty()) {
				try {
					// These three slices rely on the description holding the dash separator plus
					// the REQUEST URL label, followed later by the dash separator plus the SQL
					// QUERY label. If either marker is missing, substring throws and the
					// description is shown whole.
					String beanDescription = getDescrizione().substring(0, getDescrizione().indexOf(Log.LABEL_DASH_SEPARATOR + Log.LABEL_REQUEST_URL));
					String requestUrl = getDescrizione().substring(getDescrizione().indexOf(Log.LABEL_DASH_SEPARATOR + Log.LABEL_REQUEST_URL), getDescrizione().indexOf(Log.LABEL_DASH_SEPARATOR + Log.LABEL_SQL_QUERY));
					String sqlQuery = getDescrizione().substring(getDescrizione().indexOf(Log.LABEL_DASH_SEPARATOR + Log.LABEL_SQL_QUERY), getDescrizione().length());

					sb.append("<table width=\"100%\"><tr><td style=\"vertical-align:top\">");
					sb.append((convertStringToHtml(beanDescription)));
					sb.append("</td><td style=\"vertical-align:top\">");
					sb.append((convertStringToHtml(requestUrl)));
					sb.append("</td><td style=\"vertical-align:top\">");
					sb.append((convertStringToHtml(sqlQuery)));
					sb.append("</td></tr></table>");
				} catch (Exception e) {
					sb.append(convertStringToHtml(getDescrizione()));
				}

			}

		}
		if (getId_blacklist() > 0)
			sb.append(getBlacklist().getDescrizioneCompleta());
		return sb.toString();
	}

	/**
	 * Gets the flgMovimento attribute of the Log object
	 * 
	 * @return The flgMovimento value
	 */
	public long getFlgMovimento() {
		return flgMovimento;
	}

	/**
	 * Gets the id_blacklist attribute of the Log object
	 * 
	 * @return The id_blacklist value
	 */
	public long getId_blacklist() {
		return id_blacklist;
	}

	/**
	 * Gets the id_log attribute of the Log object
	 * 
	 * @return The id_log value
	 */
	public long getId_log() {
		return id_log;
	}

	/**
	 * Gets the id_users attribute of the Log object
	 * 
	 * @return The id_users value
	 */
	public long getId_users() {
		return id_users;
	}

	/**
	 * Gets the ipAddress attribute of the Log object
	 * 
	 * @return The ipAddress value
	 */
	public String getIpAddress() {
		return ipAddress == null ? "" : ipAddress;
	}

	/**
	 * Gets the movimento attribute of the Log object
	 * 
	 * @return The movimento value
	 */
	public String getMovimento() {
		return getMovimento(getFlgMovimento());
	}

	/**
	 * Gets the users attribute of the Log object
	 * 
	 * @return The users value
	 */
	public Users getUsers() {
		// Same lazy cache as getBlacklist. An id of 0 or less gives a fresh empty Users on every
		// call.
		if (users == null && getId_users() > 0) {
			users = new Users(getApOrig());
			users.findByPrimaryKey(getId_users());
		}
		return users == null ? new Users(getApOrig()) : users;
	}

	public void setBlacklist(Blacklist blacklist) {
		this.blacklist = blacklist;
	}

	/**
	 * Sets the dataLog attribute of the Log object
	 * 
	 * @param timeStampLog
	 *            The new dataLog value
	 */
	public void setDataLog(Date timeStampLog) {
		this.dataLog = timeStampLog;
	}

	/**
	 * Sets the descrizione attribute of the Log object
	 * 
	 * @param newDescrizione
	 *            The new descrizione value
	 */
	public void setDescrizione(String newDescrizione) {
		this.descrizione = newDescrizione;
	}

	/**
	 * Sets the flgMovimento attribute of the Log object
	 * 
	 * @param flgLog
	 *            The new flgMovimento value
	 */
	public void setFlgMovimento(long flgLog) {
		this.flgMovimento = flgLog;
	}

	/**
	 * Sets the id_blacklist attribute of the Log object<br>
	 * Se si modifica l'id_blacklist, cancella l'oggetto contenuto per
	 * rieffetturare la relazione
	 * 
	 * @param id_blacklist
	 *            The new id_blacklist value
	 */
	public void setId_blacklist(long id_blacklist) {
		// Clearing the cached object makes the next getBlacklist load the record for the new id.
		this.id_blacklist = id_blacklist;
		setBlacklist(null);
	}

	/**
	 * Sets the id_log attribute of the Log object
	 * 
	 * @param newId_log
	 *            The new id_log value
	 */
	public void setId_log(long newId_log) {
		this.id_log = newId_log;
	}

	/**
	 * Sets the id_users attribute of the Log object
	 * 
	 * @param newId_users
	 *            The new id_users value
	 */
	public void setId_users(long newId_users) {
		// Clearing the cached user makes the next getUsers load the record for the new id.
		this.id_users = newId_users;
		setUsers(null);
	}

	/**
	 * Sets the ipAddress attribute of the Log object
	 * 
	 * @param newIpAddress
	 *            The new ipAddress value
	 */
	public void setIpAddress(String newIpAddress) {
		this.ipAddress = newIpAddress;
	}

	/**
	 * Sets the users attribute of the Log object
	 * 
	 * @param newUsers
	 *            The new users value
	 */
	public void setUsers(Users newUsers) {
		this.users = newUsers;
	}

	/**
	 * Deletes every row whose dataLog is on or before today minus days. For example, days = 30 run
	 * on the 31st of a month removes everything dated on or before the 1st. A value of 0 is taken
	 * as 1, so today's rows are never removed.
	 */
	public ResParm deleteLogs(int days) {
		String s_Sql_Delete = "delete from LOG";

		WcString wc = new WcString();
		// crea la where condition
		wc.addWc("dataLog<=?");

		try {
			// prepara lo statement
			PreparedStatement stmt = getConn().prepareStatement((s_Sql_Delete + wc.toString()));

			if (days == 0)
				days = 1;
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_YEAR, -days);
			java.sql.Date dataLimite = new java.sql.Date(cal.getTimeInMillis());
			stmt.setDate(1, dataLimite);

			ResParm rp = delete(stmt);
			if (rp.getStatus())
				rp.setMsg("Cancellazione Log " + this.getApFull().getDatabase() + " di giorni " + days + " fino alla data " + dataLimite + " effettuata.");
			return rp;

		} catch (SQLException e) {
			handleDebug(e);
			return new ResParm(false, e);
		}

	}

	public final static ResParm addCancellazioneRecord(DBAdapter theBean) {
		return addLog(theBean.getApFull(), MOV_CANCELLAZIONE_RECORD, theBean.getDescRecord(), theBean.getReqIpAddress(), theBean.getLastUpdId_user(), 0L, theBean.getTableBeanName(), theBean.get_IdName(), theBean.get_Id());

	}

	public final static ResParm addCancellazioneRecordFallita(DBAdapter theBean, String reason) {
		// The reason comes before the bean description, separated by "<br>". The description then
		// no longer starts with the bean text that getDescrizioneCompleta expects in its first
		// section.
		return addLog(theBean.getApFull(), MOV_CANCELLAZIONE_RECORD_FALLITA, reason + "<br>" + theBean.getDescRecord(), theBean.getReqIpAddress(), theBean.getLastUpdId_user(), 0L, theBean.getTableBeanName(), theBean.get_IdName(), theBean.get_Id());

	}

	public final static ResParm addAggiornamentoRecordFallito(DBAdapter theBean, String reason) {
		return addLog(theBean.getApFull(), MOV_AGGIORNAMENTO_RECORD_FALLITO, reason + "<br>" + theBean.getDescRecord(), theBean.getReqIpAddress(), theBean.getLastUpdId_user(), 0L, theBean.getTableBeanName(), theBean.get_IdName(), theBean.get_Id());

	}

	public final static ResParm addAggiornamentoRecord(DBAdapter theBean) {
		return addLog(theBean.getApFull(), MOV_AGGIORNAMENTO_RECORD, theBean.getDescRecord(), theBean.getReqIpAddress(), theBean.getLastUpdId_user(), 0L, theBean.getTableBeanName(), theBean.get_IdName(), theBean.get_Id());
	}

	/**
	 * Job di crontab: cancella i log vecchi
	 */
	@Override
	public ResParm crontabJob(ApplParmFull ap) {
		ResParm rp = new ResParm(true);
		// Log and mail logs are cleaned only when at least one of LOG_GG and LOG_MAIL_GG is
		// positive. Mail logs then always use 10 days, whatever LOG_MAIL_GG holds.
		int dayLogs = ap.getParm("LOG_GG").getNumeroInt();
		int dayLogsMail = ap.getParm("LOG_MAIL_GG").getNumeroInt();

		if (dayLogs > 0 || dayLogsMail > 0) {

			// When LOG_GG is 0, rp stays the initial success, and only the mail log result is
			// appended to it.
			if (dayLogs > 0) {
				Log log = new Log(ap);
				rp = log.deleteLogs(dayLogs);
			}

			// i log mail vengono sempre cancellati dopo 10 giorni
			dayLogsMail = 10;
			if (dayLogsMail > 0) {
				LogMail logMail = new LogMail(ap);
				rp.append(logMail.deleteLogs(dayLogsMail));
			}
		} else {
			rp = new ResParm(false, "Crontab LOG job not started. LOG_GG and LOG_GG set to 0 days. Shouldn't be here!");
		}
		return rp;
	}

	public static volatile boolean threadCancellaLog = false;
	public static String threadCancellaLogMsg = "";

	/**
	 * Inner class, so getApOrig and handleDebug come from the enclosing Log. The constructor
	 * starts the thread only when no deletion is running in this JVM.
	 */
	class ThreadCancellaLog extends Thread {
		private LogCR CR;

		public ThreadCancellaLog(LogCR CR) {
			super();
			this.CR = CR;
			if (!isThreadAttivo()) {
				// The flag is static, so it is shared by all Log instances. It is set before start
				// and cleared in finally, so a failed run still allows the next one.
				threadCancellaLog = true;
				this.start();
			}
		}

		@Override
		public void run() {
			Timer timer = new Timer();
			timer.start();
			System.out.println("##############" + "\n" + "CANCELLAZIONE LOG" + "\n" + "START: " + timer.getTStart().toString());
			try {
				Log bean = new Log(getApOrig());
				int nrighe = 100;
				int recordCancellati = 0;
				Vectumerator vec;
				boolean cancellato = true;
				// Same page-1 re-read as deleteByCR. threadCancellaLogMsg holds the progress of
				// the deletion while it runs.
				while (cancellato && (vec = bean.findByCR(CR, 1, nrighe)).hasMoreElements()) {
					cancellato = false;
					while (vec.hasMoreElements()) {
						Log row = (Log) vec.nextElement();
						if (row.delete().getStatus())
							cancellato = true;
						recordCancellati++;
						threadCancellaLogMsg = "Attenzione! Thread CANCELLAZIONE LOG in esecuzione!!! Record processati:  " + recordCancellati;
					}
				}
				handleDebug("CANCELLAZIONE LOG. CANCELLATI " + recordCancellati + " record.", LOG_LVL_INFORMATION);

				timer.stop();
				System.out.println("STOP: " + timer.getTStop().toString());
				System.out.println("DURATA: " + timer.getDurataHourMin() + "\n" + "CANCELLAZIONE coda messaggi concluso" + "\n" + "****************");
			} catch (Exception e) {
				handleDebug(" ERRORE! CANCELLAZIONE LOG. " + e.getMessage() + "\n" + e.getStackTrace(), LOG_LVL_FATAL);
			} finally {
				threadCancellaLog = false;
			}
		}
	}

	/**
	 * This returns as soon as the thread has started. The number of rows deleted is reported only
	 * through handleDebug and threadCancellaLogMsg.
	 */
	public final ResParm cancellazioneMassiva(LogCR CR) {
		synchronized (Log.class) {
			if (!isThreadAttivo()) {
				new ThreadCancellaLog(CR);
				return new ResParm(true, "Thread CANCELLAZIONE LOG avviato");
			} else {
				return new ResParm(false, "ATTENZIONE!! Thread in esecuzione!!!");
			}
		}
	}

	public final static ResParm addFatal(ApplParmFull ap, String l_ip, long l_id_users, String l_descrizione) {
		return addLog(ap, Log.MOV_FATAL, l_descrizione, l_ip, l_id_users, 0l);
	}

	public static boolean isThreadAttivo() {
		return threadCancellaLog;
	}

	public String getTabella() {
		return tabella == null ? "" : tabella.trim();
	}

	public void setTabella(String tabella) {
		this.tabella = tabella;
	}

	public Time getOraLog() {
		return oraLog;
	}

	public void setOraLog(Time oraLog) {
		this.oraLog = oraLog;
	}

	public String getPk() {
		return pk == null ? "" : pk.trim();
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getPkValue() {
		return pkValue == null ? "" : pkValue.trim();
	}

	public void setPkValue(String pkValue) {
		this.pkValue = pkValue;
	}

	/**
	 * Removes every log row of the user through update, so the DB state check in delete() does not
	 * apply.
	 */
	public final static ResParm delUserLog(ApplParmFull ap, long l_id_users) {
		Log log = new Log(ap);
		return log.update("delete from LOG where id_users=" + l_id_users);
	}
}
