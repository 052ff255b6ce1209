/*
 * Persists one record per mail sent (recipients, subject, text, result, send time, user) together
 * with its LogMailAttach rows. It also finds, pages through and deletes these records. addLogMail
 * builds and saves the record, then adds one attachment row per file listed in the FILES property.
 * Deleting a record first removes its attachments through deleteCascade. Bulk deletion by criteria
 * runs on a ThreadCancellaLog thread. The static threadCancellaLog flag, checked under a lock on
 * LogMail.class, allows only one such thread at a time; threadCancellaLogMsg reports its progress.
 */
package com.ralvitra.log;

import com.ralvitra.common.Users;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.ResParm;
import com.ralvitra.db.WcString;
import com.ralvitra.mail.MailProperties;
import com.ralvitra.util.SimpleDateFormat;
import com.ralvitra.util.Timer;
import com.ralvitra.util.Vectumerator;

import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.StringTokenizer;

public class LogMail extends _LogAdapter implements Serializable {
	private static final long serialVersionUID = 1448626122225L;
	private long id_logMail;
	private Timestamp tsInvio;
	private String lmTo;
	private String lmCc;
	private String lmBcc;
	private String testoMessaggio;
	private String result;
	private long id_users;
	private Users users;
	private String oggetto;
	
	/**
	 * The constructor starts the thread itself, so creating one is enough; callers do not call
	 * start().
	 */
	class ThreadCancellaLog extends Thread {
		private LogMailCR CR;

		public ThreadCancellaLog(LogMailCR CR) {
			super();
			this.CR = CR;
			// The check and the flag update happen under the same class lock that
			// cancellazioneMassiva uses. Setting the flag before start() means a second caller
			// sees the thread as active at once.
			synchronized (LogMail.class) {
				if (!isThreadAttivo()) {
					threadCancellaLog = true;
					start();
				}
			}
		}

		@Override
		public void run() {
			Timer timer = new Timer();
			timer.start();
			System.out.println("##############\nCANCELLAZIONE LOG MAIL\nSTART: " + timer.getTStart().toString());
			try {
				LogMail bean = new LogMail(getApOrig());
				int nrighe = 100;
				int recordCancellati = 0;
				Vectumerator<LogMail> vec;
				// always reload the first page: the rows read before have been deleted
				while ((vec=bean.findByCR(CR, 1, nrighe)).hasMoreElements()) {
					while (vec.hasMoreElements()) {
						LogMail row = vec.nextElement();
						ResParm rp = row.delete();
						// Stops at the first record that cannot be deleted; the catch logs the
						// failure at fatal level.
						if (!rp.getStatus()) throw new Exception("record non cancellato: " + row.getId_logMail());
						recordCancellati++;
						// Progress text other pages can show while the thread runs, e.g. "Record
						// processati:  250" after 250 deletions.
						threadCancellaLogMsg = "Attenzione! Thread CANCELLAZIONE LOG MAIL in esecuzione!!! Record processati:  " + recordCancellati;
					}
				}
				handleDebug("CANCELLAZIONE LOG MAIL. CANCELLATI " + recordCancellati + " record.", LOG_LVL_INFORMATION);
				timer.stop();
				System.out.println("STOP: " + timer.getTStop().toString());
				SimpleDateFormat dfT = new SimpleDateFormat("HH:mm:ss ");
				System.out.println("DURATA: " + timer.getDurataHourMin() + "\nCANCELLAZIONE coda messaggi concluso\n****************");
			} catch (Exception e) {
				handleDebug(" ERRORE! CANCELLAZIONE LOG MAIL. " + e.getMessage() + "\n" + e.getStackTrace(), LOG_LVL_FATAL);
			} finally {
				// The flag is cleared on success and on failure, so a failed run does not block
				// later runs.
				threadCancellaLog = false;
			}
		}
	}

	/**
	 * Volatile so that a read by isThreadAttivo from another thread sees the latest value without
	 * taking the lock.
	 */
	public static volatile boolean threadCancellaLog = false;
	public static String threadCancellaLogMsg = "";
	
	public LogMail(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}	

	public LogMail() {
		super();
	}	

	public void setId_logMail(long newId_logMail) {
		this.id_logMail = newId_logMail;
	}
	
	public void setTsInvio(Timestamp newDataInvio) {
		this.tsInvio = newDataInvio;
	}
	
	public void setLmTo(String newTo) {
		this.lmTo = newTo;
	}
	
	public void setLmCc(String newCc) {
		this.lmCc = newCc;
	}
	
	public void setLmBcc(String newBcc) {
		this.lmBcc = newBcc;
	}
	
	public void setTestoMessaggio(String newTestoMessaggio) {
		this.testoMessaggio = newTestoMessaggio;
	}
	
	public void setResult(String newResult) {
		this.result = newResult;
	}
	
	public long getId_logMail() {
		return id_logMail;
	}
	
	public Timestamp getTsInvio() {
		return tsInvio;
	}
	
	public String getLmTo() {
		return  (lmTo==null ? "" : lmTo.trim());
	}
	
	public String getLmCc() {
		return  (lmCc==null ? "" : lmCc.trim());
	}
	
	public String getLmBcc() {
		return  (lmBcc==null ? "" : lmBcc.trim());
	}
	
	public String getTestoMessaggio() {
		return  (testoMessaggio==null ? "" : testoMessaggio.trim());
	}
	
	public String getResult() {
		return  (result==null ? "" : result.trim());
	}

	/**
	 * Deletion is never refused here; deleteCascade removes every attachment row returned by
	 * getAllegati.
	 */
	@Override
	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}

	@Override
	protected void deleteCascade() {
		Vectumerator<LogMailAttach> vec = getAllegati();
		while (vec.hasMoreElements()) {
			LogMailAttach row = vec.nextElement();
			row.delete();
		}
	}

	/**
	 * Finds logs matching the criteria, newest first, one page at a time. The recipient and
	 * subject filters are substring matches with LIKE.
	 */
	public Vectumerator<LogMail> findByCR(LogMailCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find = "select  A.* from LOG_MAIL AS A";
		String s_Sql_Order = " order by A.tsInvio desc";
		WcString wc = new WcString();
		if (!CR.getLmTo().isEmpty()) wc.addWc("A.lmTo like ?");
		// The user id goes into the SQL as a number and takes no placeholder. Only the two LIKE
		// parameters are bound, so their binding order below must match the order in which they
		// were added.
		if (CR.getId_users()>0) wc.addWc(new StringBuilder("A.id_users=").append(CR.getId_users()).toString());
		if (!CR.getOggetto().isEmpty()) wc.addWc("A.oggetto like ?");
	    
		try {
			PreparedStatement stmt = getConn().prepareStatement(new StringBuilder(s_Sql_Find).append(wc.toString()).append(s_Sql_Order).toString());
			int index = 1;
			// A criterion "abc" binds "%abc%", matching any recipient that contains it.
			if (!CR.getLmTo().isEmpty()) stmt.setString(index++, "%" + CR.getLmTo() + "%");
			if (!CR.getOggetto().isEmpty()) stmt.setString(index++, "%" + CR.getOggetto() + "%");
			return (Vectumerator<LogMail>) findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			// After an SQL error the connection is dropped and an empty result is returned instead
			// of an exception.
			removeCPConnection();
			handleDebug(e);
			return (Vectumerator<LogMail>) AB_EMPTY_VECTUMERATOR;
		}
	}
	
	/**
	 * Unlike the criteria class, this caches the Users object even when the lookup finds no row.
	 * An id of 0 or less gives a new empty Users on each call.
	 */
	public Users getUsers() {
		if (users==null && getId_users()>0) {
			users = new Users(getApOrig());
			users.findByPrimaryKey(getId_users());
		}
		return users==null ? new Users(getApOrig()) : users;
	}
	
	public void setId_users(long newId_users) {
		this.id_users = newId_users;
		setUsers(null);
	}
	
	public void setUsers(Users newUsers) {
		this.users = newUsers;
	}

	/**
	 * Returns a failed ResParm at once when ap is null. Otherwise it returns the result of saving
	 * the log row; attachment failures do not change that result.
	 */
	public final static ResParm addLogMail(ApplParmFull ap, MailProperties prop, String l_oggetto, String l_msg, String result, long l_id_users) {
		if (ap!=null) {
			LogMail logMail = new LogMail(ap);
			logMail.setLmTo(prop.getProperty("TO"));
			logMail.setLmCc(prop.getProperty("CC"));
			logMail.setLmBcc(prop.getProperty("BCC"));
			logMail.setTsInvio(getTimestamp());
			logMail.setResult(result);
			logMail.setTestoMessaggio(l_msg);
			logMail.setOggetto(l_oggetto);
			logMail.setId_users(l_id_users);
			// A missing user id is reported on standard output only; the log row is still saved.
			if (l_id_users==0) System.out.println("ERRORE FATAL (sys.out)!  ADD LOG. ID_USERS NON IMPOSTATO.\n");
			ResParm rp = logMail.save();
			// Attachments are added only after the row is saved, and each takes the log id the row
			// holds at that point.
			if (rp.getStatus()) {
				String l_files = prop.getProperty("FILES");
				if (l_files !=null   &&  l_files.length() >0) {
					StringTokenizer st = new StringTokenizer(l_files,",");
					while(st.hasMoreElements()) {
						String currentFile = st.nextToken();
						// Keeps the text after the last '/': "/tmp/a/report.pdf" gives
						// "report.pdf", and a path with no '/' is kept whole because lastIndexOf
						// returns -1.
						String nomeFile = currentFile.substring(currentFile.lastIndexOf('/')+1);
						LogMailAttach lma = new LogMailAttach(ap);
						lma.setId_logMail(logMail.getId_logMail());
						lma.setNomeFile(nomeFile);
						lma.setFileCompletoDaSalvare(currentFile);
						logMail.addAllegato(lma);
					}
					return rp;
				}
				return rp;
			}
			return rp;
		}
		return new ResParm(false, "Error!. No Appl Parm defined. Could not save log");
	}
	
	public long getId_users() {
		return id_users;
	}
	
	public String getOggetto() {
		return  (oggetto==null ? "" : oggetto.trim());
	}

	public void setOggetto(String oggetto) {
		this.oggetto = oggetto;
	}

	/**
	 * Refuses a second attachment with the same file name for the same log id; otherwise it saves
	 * the given row.
	 */
	public ResParm addAllegato(LogMailAttach row) {
		LogMailAttach bean = new LogMailAttach(getApOrig());
		bean.findByLogMailNomeFile(row.getId_logMail(), row.getNomeFile());
		if (bean.getDBState()==ST_EDIT) {
			return new ResParm(false, "Nome File Duplicato");
		}
		row.setDBState(0);
		return row.save();
	}

	/**
	 * Deletes the row loaded again by primary key, not the object passed in.
	 */
	public ResParm delAllegato(LogMailAttach row) {
		LogMailAttach bean = new LogMailAttach(getApOrig());
		bean.findByPrimaryKey(row.getId_logMailAttach());
		return bean.delete();
	}
	
	public Vectumerator<LogMailAttach> getAllegati() {
		return new LogMailAttach(getApOrig()).findByLogMail(getId_logMail(), 0, 0);
	}

	/**
	 * Asks for page 1 with one row, enough to know whether any attachment exists.
	 */
	public boolean hasAllegati() {
		Vectumerator<LogMailAttach> vec = new LogMailAttach(getApOrig()).findByLogMail(getId_logMail(), 1, 1);
		if (vec.hasMoreElements()) return true;
		return false;
	}

	public ResParm deleteLogs(int days) {
		ResParm rp = new ResParm(true);
		Calendar cal = Calendar.getInstance();
		// For days=30 the cutoff shown in the message is 30 days before now.
		cal.add(Calendar.DAY_OF_YEAR, -days);
		java.sql.Date dataLimite = new java.sql.Date(cal.getTimeInMillis());
		Vectumerator<LogMail> vec = findByMailLogGG(days, 0, 0);
		while (vec.hasMoreElements()) {
			LogMail row = vec.nextElement();
			rp = row.delete();
			// Deletion stops at the first failure and that ResParm is returned; an empty result
			// keeps the initial success.
			if (!rp.getStatus()) break;
		}
		if (rp.getStatus()) rp.setMsg(new StringBuilder("Cancellazione Log ").append(getApFull().getDatabase()).append(" di giorni ").append(days).append(" fino alla data ").append(dataLimite).append(" effettuata.").toString());
		return rp;
	}

	public Vectumerator<LogMail> findByMailLogGG(int mailLogGg, int pageNumber, int pageRows) {
		String s_Sql_Find = "select  A.* from LOG_MAIL AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		wc.addWc("tsInvio<=? ");

		try {
			PreparedStatement stmt = getConn().prepareStatement(new StringBuilder(s_Sql_Find).append(wc.toString()).append(s_Sql_Order).toString());
			// Zero is treated as one day, so the cutoff is always at least a day in the past. The
			// date is computed after the statement is prepared and bound to the single
			// placeholder.
			if (mailLogGg==0) mailLogGg=1;
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_YEAR, -mailLogGg);
			java.sql.Date dataLimite = new java.sql.Date(cal.getTimeInMillis());	
			stmt.setDate(1,dataLimite);
			return (Vectumerator<LogMail>) findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			removeCPConnection();
			handleDebug(e);
			return (Vectumerator<LogMail>) AB_EMPTY_VECTUMERATOR;
		}
	}
	
	/**
	 * Returns false without starting anything when a deletion thread is already active.
	 */
	public final ResParm cancellazioneMassiva(LogMailCR CR) {

		synchronized (LogMail.class) {
			if (!isThreadAttivo()) {
				new ThreadCancellaLog(CR);
				return new ResParm(true, "Thread CANCELLAZIONE LOG avviato"); 
			} else {
				return new ResParm(false, "ATTENZIONE!! Thread in esecuzione!!!"); 
			}
		}
	}
	
	public String getTestoMessaggioText() {
		return convertHtmlToText(getTestoMessaggio());
	}
	
	public static boolean isThreadAttivo() {
		return threadCancellaLog;
	}

}
