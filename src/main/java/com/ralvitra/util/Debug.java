/*
 * Reports diagnostic messages for subclasses: each handleDebug variant checks the enabled flag and
 * the level threshold, builds a sectioned report through createDebugMessage and writes it to the
 * log file. At FATAL level it also records the report through Log and sends a debug mail, and for
 * exceptions it can update a per-IP Blacklist record and activate it when fatal errors come too
 * fast. Mail addresses, SMTP server and other settings are read from a ResourceBundle loaded once
 * per instance. Static helpers read a version log from the classpath and summarise the current
 * call stack.
 */
package com.ralvitra.util;

import com.ralvitra.common.Blacklist;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.log.Log;
import com.ralvitra.mail.MailProperties;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * <p>
 * Classe per la gestione del debug dei programmi
 * </p>
 */

public class Debug implements DebugInterface, Serializable {

	private static final long serialVersionUID = -4327567118036402062L;
	/**
	 * Never assigned in this class; when a subclass sets it, it feeds the pool stats section,
	 * Log.addFatal and the Blacklist checks.
	 */
	protected ApplParmFull apFull;
	/**
	 * Off by default, so every handleDebug call and writeLog do nothing until setDebug(true).
	 */
	private boolean debug = false;
	private String debugFile = "/var/log/ralvitra_debug.log";
	private static final String PROPERTY_DEBUG_FILE = "debug";
	/**
	 * A message is handled only when debugLevel >= its level, so the default WARNING (3) lets
	 * FATAL, INFO_1, ERROR and WARNING through and drops INFORMATION (4) and DEBUG (5).
	 */
	private int debugLevel = LOG_LVL_WARNING;

	/**
	 * Section 0 holds theMsg when not null, section 3 the exception and its frames when e is not
	 * null; sections 1, 2, 4 and 5 (bean record for DBAdapter instances, trimmed call stack, JVM
	 * memory, pool description) appear only for DEBUG, ERROR and FATAL. l_debugLevel indexes
	 * LOG_DESC, so it must be 0 to 5 or the lookup throws ArrayIndexOutOfBoundsException.
	 */
	protected String createDebugMessage(int l_debugLevel, String theMsg,
			Exception e, ApplParmFull apFull) {
		final StringBuffer msg = new StringBuffer();
		msg.append(LOG_DESC[l_debugLevel]);
		final java.util.Date d = new java.util.Date(System.currentTimeMillis());
		msg.append(d.toString());
		msg.append("\nVersion: ");
		msg.append(DBAdapter.getVersion());
		msg.append("\nClass: ");
		msg.append(this.getClass().getName());

		if (theMsg != null) {
			msg
					.append("\n0-------------------- DEBUG MESSAGE --------------------\n");
			msg.append(theMsg);
			msg
					.append("\n0------------------------------------------------------------------\n");

		}
		if ((l_debugLevel == LOG_LVL_DEBUG) || (l_debugLevel == LOG_LVL_ERROR)
				|| (l_debugLevel == LOG_LVL_FATAL)) {
			if (this instanceof DBAdapter) {
				msg
						.append("\n\n1-------------------- BEAN DESC RECORD --------------------\n");
				msg.append(((DBAdapter) this).getDescRecord());
				msg
						.append("\n1------------------------------------------------------------------\n");
			}
			msg
					.append("\n2-------------------- Calling Stack Trace --------------------\n");
			msg.append(getCallingStackTrace());
			msg
					.append("\n2------------------------------------------------------------------\n");

		}
		if (e != null) {
			msg
					.append("\n3-------------------- Exception --------------------\n");
			msg.append(e.toString());
			msg.append("\nException Stack trace follow:\n");
			for (final StackTraceElement s : e.getStackTrace()) {
				msg.append(s);
				msg.append("\n");
			}
			msg
					.append("3------------------------------------------------------------------\n");

		}
		if ((l_debugLevel == LOG_LVL_DEBUG) || (l_debugLevel == LOG_LVL_ERROR)
				|| (l_debugLevel == LOG_LVL_FATAL)) {
			final Runtime rt = Runtime.getRuntime();
			final NumberFormat nf = NumberFormat.getInstance();
			nf.setMaximumFractionDigits(0);
			nf.setMinimumFractionDigits(0);
			msg.append("\n");
			msg
					.append("4-------------------- Virtual Machine Memory stats --------------------");
			msg.append("\n");
			msg.append(" used memory = ");
			msg.append(nf.format(rt.totalMemory() - rt.freeMemory()));
			msg.append("\n");
			msg.append(" total memory = ");
			msg.append(nf.format(rt.totalMemory()));
			msg.append("\n");
			msg.append(" free memory = ");
			msg.append(nf.format(rt.freeMemory()));
			msg.append("\n");
			msg
					.append("4------------------------------------------------------------------\n");
			msg.append("\n");
			msg
					.append("5-------------------- CONNECTION POOL STATS --------------------\n");
			// Reads the apFull parameter, not the field; the callers in this class pass the field.
			if (apFull != null)
				msg.append(apFull.getApDescription());
			else
				msg.append("ApFull NULL!!");
			msg.append("\n");
			msg
					.append("5------------------------------------------------------------------\n");
		}
		return msg.toString();
	}

	/**
	 * FLAG che indica se occorre stampare il debug FALSE - non viene stampato
	 * TRUE - viene stampato
	 * 
	 * @return debug
	 */
	@Override
	public boolean getDebug() {
		return debug;
	}

	/**
	 * Nome file del LOG
	 * 
	 * @return nome file
	 */
	@Override
	public String getDebugFile() {
		return debugFile;
	}

	/**
	 * Livello debug - ammesse le costanti def 0 - FATALE - e' stato ravvisato
	 * un errore fatale che rende inutilizzabile al classe e quindi terminate
	 * l'esecuzione 1 - INFO_1 2 - ERRORE - si e' verificato un errore. La
	 * classe e' comunque utilizzabile 3 - WARNING - si intende segnalare una
	 * situazione anomala da verificare 4 - INFORMAZIONE - segnala le mosse
	 * della classe 5 - DEBUG - attiva tutti i messaggi di tracciatura
	 * 
	 * @return livello debug
	 */
	@Override
	public int getDebugLevel() {
		return this.debugLevel;
	}

	/**
	 * Stampa un debug con una eccezione
	 * 
	 * @param exception
	 *            Eccezione
	 */
	@Override
	public void handleDebug(Exception exception) {
		if (exception instanceof SQLException) {
			handleDebug(exception, LOG_LVL_FATAL);
		}
		handleDebug(exception, LOG_LVL_INFORMATION);
	}

	/**
	 * Stampa un debug con una eccezione
	 * 
	 * @param exception
	 *            eccezione
	 * @param logLevel
	 *            livello di log
	 */
	@Override
	public void handleDebug(Exception exception, int logLevel) {
		// With debug on and level WARNING (3), a FATAL (0) call passes 3 >= 0 while an INFORMATION
		// (4) call fails 3 >= 4 and is ignored.
		if (getDebug() && (getDebugLevel() >= logLevel)) {
			final String msg = createDebugMessage(logLevel, null, exception,
					apFull);

			System.out.print(msg);
			writeLog(msg);
			if (logLevel == LOG_LVL_FATAL) {
				// Log.addFatal and the Blacklist update are skipped when apFull is null, when the
				// database name ends in _log, or when the reporting object is Blacklist itself;
				// the mail below is sent in every FATAL case.
				if ((apFull != null)
						&& (!apFull.getDatabase().endsWith("_log") && !this
								.getClass().getName().equals(
										"com.ralvitra.common.Blacklist"))) {
					Log
							.addFatal(apFull, apFull.getReqIpAddress(), apFull
									.getLastUpdId_user(), msg);
					// With BLACKLIST_AUTO_FILL on, the row for the request IP is loaded, its IP
					// set and its fatal count raised by one, and it is saved at the end whatever
					// the auto-enable branch decides.
					if (apFull.getParm("BLACKLIST_AUTO_FILL").isTrue()) {
						System.out.println(this.getClass().getName());
						final Blacklist bl = new Blacklist(apFull);
						bl.findByIp(apFull.getReqIpAddress(), false);
						bl.setIpAddress(apFull.getReqIpAddress());
						bl.setFatalCount(bl.getFatalCount() + 1);
						// se ho attivato l'autoblacklist
						if (apFull.getParm("BLACKLIST_AUTO_ENABLE").isTrue()) {
							final Timestamp tmstStartCount = bl
									.getTmstStartCount();
							// Whole seconds since the counting window opened; the long division by
							// 1000 drops the fraction before the value becomes a double.
							final double secondiTraFatal = (DBAdapter
									.getTimestamp().getTime() - tmstStartCount
									.getTime()) / 1000;
							// Inside a 60-second window the allowed count grows with elapsed time:
							// BLACKLIST_FATAL_COUNT 30 after 20 seconds gives 30 * 20 / 60 = 10,
							// so a count of 11 activates the entry.
							if (secondiTraFatal < 60) {
								final double l_fatalCountMax = (apFull.getParm(
										"BLACKLIST_FATAL_COUNT")
										.getNumeroDouble() * secondiTraFatal) / 60; // max
																					// per
																					// minuto
								System.out.println(new StringBuilder().append(
										"#####\nsecondiFraFatalMax: ").append(
										l_fatalCountMax).append(
										" current fatal count for ").append(
										bl.getIpAddress()).append(": ").append(
										bl.getFatalCount()).append("\n#####"));
								// A limit of 0, from a zero setting or from no whole second
								// elapsed yet, never activates; otherwise the entry gets a start
								// time, description, the request URL and the active flag, and a
								// mail is sent.
								if ((l_fatalCountMax > 0)
										&& (bl.getFatalCount() > l_fatalCountMax)) {
									bl.setTmstStartBlacklist(DBAdapter
											.getTimestamp());
									bl
											.setDescrizione("Too many fatal error. Probably a sql injection attack!!!");
									bl.setNotaBlacklist(apFull.getReqUrl());
									bl.setFlgAttivo(1);
									sendDebugMailMessage(new StringBuilder()
											.append(
													"RALVITRA AUTO BLACKLIST :")
											.append(bl.getIpAddress())
											.toString(),
											bl.getTmstStartBlacklist()
													+ "\n\n"
													+ bl.getNotaBlacklist());

								}

							} else {
								// A window of 60 seconds or more restarts: the start time becomes
								// now and the count resets to 1, replacing the increment made
								// above.
								bl.setTmstStartCount(DBAdapter.getTimestamp());
								bl.setFatalCount(1);
							}
						}
						bl.save();
					}
				}
				sendDebugMailMessage(
						"ralvitra.jar debug mail - FATAL EXCEPTION", msg);
			}
		}
	}

	/**
	 * Stampa un debug con un PreparedStatement
	 * 
	 * @param ps
	 *            PreparedStateemnt da stampare
	 */
	@Override
	public void handleDebug(PreparedStatement ps) {
		handleDebug(ps, LOG_LVL_WARNING);
	}

	/**
	 * Stampa un debug con un PreparedStatement
	 * 
	 * @param ps
	 *            PreparedStateemnt da stampare
	 * @param logLevel
	 *            log level
	 */
	@Override
	public void handleDebug(PreparedStatement ps, int logLevel) {
		if (getDebug() && (getDebugLevel() >= logLevel)) {
			// The text is ps.toString(), whose content depends on the JDBC driver; FATAL mails it
			// but, unlike the exception path, doesn't call Log.addFatal.
			final String msg = createDebugMessage(logLevel, ps.toString(), null,
					apFull);
			System.out.print(msg);
			writeLog(msg);
			if (logLevel == LOG_LVL_FATAL)
				sendDebugMailMessage(
						"ralvitra.jar debug mail - FATAL PreparedStatement ERROR",
						msg);
		}
	}

	/**
	 * Stampa un debug
	 * 
	 * @param s
	 *            Messaggio di debug da stampare
	 */
	@Override
	public void handleDebug(String s) {
		handleDebug(s, LOG_LVL_INFORMATION);
	}

	/**
	 * Stampa un debug
	 * 
	 * @param s
	 *            Messaggio di debug da stampare
	 * @param logLevel
	 *            LOG LEVEL
	 */
	@Override
	public void handleDebug(String s, int logLevel) {
		if (getDebug() && (getDebugLevel() >= logLevel)) {
			// Unlike the exception and statement variants, the report isn't printed to stdout,
			// only written to the log file.
			final String msg = createDebugMessage(logLevel, s, null, apFull);
			writeLog(msg);
			if (logLevel == LOG_LVL_FATAL) {
				if (apFull != null)
					Log
							.addFatal(apFull, apFull.getReqIpAddress(), apFull
									.getLastUpdId_user(), msg);

				sendDebugMailMessage(
						"ralvitra.jar debug mail - FATAL MESSAGE ERROR", msg);
			}
		}
	}

	/**
	 * setta il flag per la visualizzazione del Debug
	 * 
	 * @param flag
	 *            TRUE: - attiva il debug FALSE: disattiva il debug
	 */
	@Override
	public void setDebug(boolean flag) {
		debug = flag;
	}

	/**
	 * info sul nome del file (completo con eventuale directory)
	 * 
	 * @param string
	 *            nome file per LOG
	 */
	@Override
	public void setDebugFile(String string) {
		debugFile = string;
	}

	/**
	 * Livello di debug possibili valori. Settare per avere una mess di debug
	 * maggiore 0 - FATALE - si e' ravvisato un errore fatale che rende
	 * inutilizzabile al classe e quindi terminate l'esecuzione 1 - INFO_1 2 -
	 * ERRORE - si e' verificato un errore. La classe e' comunque utilizzabile
	 * 3 - WARNING - si intende segnalare una situazione anomala da verificare
	 * 4 - INFORMAZIONE - segnala le mosse della classe 5 - DEBUG - attiva
	 * tutti i messaggi di tracciatura
	 * 
	 * @param i
	 */
	@Override
	public void setDebugLevel(int i) {
		debugLevel = i;
	}

	/**
	 * Scrive una riga sul file di log
	 * 
	 * @param msg
	 */
	@Override
	public synchronized void writeLog(String msg) {
		// Needs debug on and a non-empty file name; the message goes to the FileLogger obtained
		// for the current name, and the method is synchronized on this instance.
		if (getDebug() && (getDebugFile() != null) && (!getDebugFile().isEmpty())) {
			FileLogger.getInstance(getDebugFile()).writeMessage(msg);
		}
	}

	// ####################################################################################
	// ## METODI DI INVIO SPED MAIL
	// ####################################################################################
	private void sendMailMessage(final MailProperties prop) {
		String subject = null;
		String from = null;
		String cc = null;
		String bcc = null;
		String l_msg = null;
		String l_files = null;
		// The configured SMTP server is the default, replaced when prop carries its own SMTP
		// entry.
		String l_smtp = getMailSMTPServer();
		boolean isHtml = false;

		from = prop.getProperty("FROM");
		subject = prop.getProperty("SUBJECT");
		final String to = prop.getProperty("TO");
		l_msg = prop.getProperty("MSG");
		l_files = prop.getProperty("FILES");
		if (prop.getProperty("SMTP") != null) {
			l_smtp = prop.getProperty("SMTP");
		}
		final String mailer = "Ralvitra(c) mail Servlet";
		// The JVM-wide system properties are the defaults; a new session is made on every call.
		// Debug mails go without SMTP auth, whatever the system properties say.
		final Properties props = new Properties(System.getProperties());
		props.put("mail.smtp.host", l_smtp);
		props.put("mail.smtp.auth", "false");
		final Session mailSession = Session.getInstance(props, null);
		mailSession.setDebug(false);

		try {
			final MimeMessage msg = new MimeMessage(mailSession);
			// FROM must parse as an address; any error from here to Transport.send is caught
			// below.
			msg.setFrom(new InternetAddress(from));
			msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(
					to, false));
			if (cc != null) {
				msg.setRecipients(Message.RecipientType.CC,
						InternetAddress.parse(cc, false));
			}
			if (bcc != null) {
				msg.setRecipients(Message.RecipientType.BCC,
						InternetAddress.parse(bcc, false));
			}
			msg.setSubject(subject);

			// FILES is a comma-separated list of paths: the text goes in the first body part and
			// each path becomes an attachment named after its file, so "a.log,b.log" gives three
			// parts.
			if (l_files != null) {
				final Multipart mp = new MimeMultipart();
				MimeBodyPart mbText = new MimeBodyPart();

				if (isHtml) {
					mbText.setDataHandler(new DataHandler(
							new ByteArrayDataSource(l_msg, "text/html")));
				} else {
					mbText.setText(l_msg);
				}
				mp.addBodyPart(mbText);
				final java.util.StringTokenizer st = new java.util.StringTokenizer(l_files, ",");
				while (st.hasMoreElements()) {
					mbText = new MimeBodyPart();
					final FileDataSource fds = new FileDataSource(st
							.nextToken());
					mbText.setDataHandler(new DataHandler(fds));
					mbText.setFileName(fds.getName());
					mp.addBodyPart(mbText);
				}
				msg.setContent(mp);
			} else if (isHtml) {
				msg.setDataHandler(new DataHandler(
						new ByteArrayDataSource(l_msg, "text/html")));
			} else {
				msg.setText(l_msg);
			}

			msg.setHeader("X-Mailer", mailer);
			msg.setSentDate(new Date());
			Transport.send(msg);
			// The confirmation is printed and logged without a level check; writeLog still needs
			// debug on.
			final String msgOk = createDebugMessage(LOG_LVL_INFORMATION,
					"Debug mail message sent to " + to, null, apFull);
			System.out.print(msgOk);
			writeLog(msgOk);

		} catch (final Exception e) {
			// Reported at WARNING, which never reaches the FATAL mail path, so a failing mail
			// can't trigger another mail.
			handleDebug(e, LOG_LVL_WARNING);
		}
	}

	private void sendDebugMailMessage(final String subject, final String l_msg) {

		// FROM, TO_DEBUG and SMTP must all be non-empty; otherwise only a warning report is
		// printed and logged.
		if (getMailFrom().isEmpty() || getMailToDebug().isEmpty()
				|| getMailSMTPServer().isEmpty()) {
			final String msg = createDebugMessage(LOG_LVL_WARNING,
					"Cannot send debug mail message!", null, apFull);
			System.out.println(msg);
			writeLog(msg);
		} else {
			final MailProperties mp = new MailProperties();
			mp.setProperty("FROM", getMailFrom());
			mp.setProperty("TO", getMailToDebug());
			// The subject becomes host, " - ", subject; when the local host can't be resolved the
			// host part stays empty.
			String hostname = "";
			try {
				final InetAddress addr = InetAddress.getLocalHost();
				// Get hostname
				hostname = addr.getHostName();
			} catch (final UnknownHostException e) {
			}
			mp.setProperty("SUBJECT", new StringBuilder().append(
					hostname).append(" - ").append(subject).toString());
			mp.setProperty("MSG", l_msg);
			sendMailMessage(mp);
		}

	}

	protected String getMailSMTPServer() {
		// Each mail getter returns the bundle value, or "" when the key is missing, since
		// getResource maps failures to "".
		if (!getResource("SMTP").equals(""))
			return getResource("SMTP");
		else
			return "";
	}

	protected String getMailTo() {
		if (!getResource("TO").equals(""))
			return getResource("TO");
		else
			return "";
	}

	protected String getMailToDebug() {
		if (!getResource("TO_DEBUG").equals(""))
			return getResource("TO_DEBUG");
		else
			return "";
	}

	protected String getMailFrom() {
		if (!getResource("FROM").equals(""))
			return getResource("FROM");
		else
			return "";
	}

	/**
	 * Cached on first use, with base name "debug" when getPropertyFile is empty and that name
	 * otherwise, so later setPropertyFile calls don't change a cached bundle. The field is
	 * transient, so a deserialized instance reloads it.
	 */
	private ResourceBundle getPropertyResource() {
		if (propertyResource == null) {
			if (getPropertyFile().isEmpty())
				propertyResource = ResourceBundle
						.getBundle(PROPERTY_DEBUG_FILE);
			else
				propertyResource = ResourceBundle.getBundle(getPropertyFile());
		}
		return propertyResource;
	}

	/**
	 * Return property form PROPERTY_DEBUG_FILE or getPropertyFile();
	 * 
	 * @param key
	 * @return
	 */
	protected String getResource(String key) {
		try {
			// A missing bundle or key is reported at WARNING and turned into "", so callers can't
			// tell an absent key from an empty value.
			return getPropertyResource().getString(key);
		} catch (Exception e) {
			this.handleDebug("Debug: " + e.getMessage() + " . Property file:"
					+ PROPERTY_DEBUG_FILE, LOG_LVL_WARNING);
			return "";
		}
	}

	/**
	 * Return property form PROPERTY_DEBUG_FILE or getPropertyFile()
	 * 
	 * @param key
	 * @return
	 */

	protected int getResourceInt(String key) {
		// A missing or empty key gives 0, and text that doesn't parse is reported at WARNING and
		// also gives 0; getResourceLong and getResourceDouble follow the same rule.
		if (getResource(key).isEmpty())
			return 0;
		else {
			try {
				return Integer.parseInt(getResource(key));
			} catch (Exception e) {
				this.handleDebug(e, LOG_LVL_WARNING);
			}
		}
		return 0;
	}

	/**
	 * Return property form PROPERTY_DEBUG_FILE or getPropertyFile()
	 * 
	 * @param key
	 * @return
	 */

	protected long getResourceLong(String key) {
		if (getResource(key).isEmpty())
			return 0;
		else {
			try {
				return Long.parseLong(getResource(key));
			} catch (Exception e) {
				this.handleDebug(e, LOG_LVL_WARNING);
			}
		}
		return 0;
	}

	/**
	 * Return property form PROPERTY_DEBUG_FILE or getPropertyFile()
	 * 
	 * @param key
	 * @return
	 */

	protected double getResourceDouble(String key) {
		if (getResource(key).isEmpty())
			return 0;
		else {
			try {
				return Double.parseDouble(getResource(key));
			} catch (Exception e) {
				this.handleDebug(e, LOG_LVL_WARNING);
			}
		}
		return 0;
	}

	public String getPropertyFile() {
		// A null name becomes "" and any other is trimmed, so a blank name selects the debug
		// bundle.
		if (propertyFile == null)
			return "";
		else
			return propertyFile.trim();
	}

	private String propertyFile = "ralvitra";
	private transient ResourceBundle propertyResource;
	public static final String VERSION_LOG_FILE = "versionLog.txt";

	public void setPropertyFile(String propertyFile) {
		this.propertyFile = propertyFile;
	}

	public final String getSoftwareVersion() {
		final String temp = getSoftwareVersionLog();
		if (temp.indexOf("\n") >= 0)
			return temp.substring(0, temp.indexOf("\n"));
		else
			return temp;
	}

	public final String getSoftwareVersionLog() {
		// Built from the runtime class's package, so a subclass elsewhere reads its own package's
		// file; package a.b gives /a/b/versionLog.txt, whose first line getSoftwareVersion
		// returns.
		String packageName = "/"
				+ this.getClass().getPackage().getName()
						.replace('.', '/')
				+ "/";
		return getResourceAsString(packageName + VERSION_LOG_FILE);
	}
	
	public final static String getCallingStackTrace() {
		final StringBuilder msg = new StringBuilder(
				"Connection Calling Stack Trace:\n");
		final StringBuilder msgAll = new StringBuilder(
				"Connection Calling Stack Trace (NO DBAdapter class found!):\n");
		// Frame 0 is Thread.getStackTrace itself, so the loop starts at 1.
		final StackTraceElement[] callingFrame = Thread.currentThread()
				.getStackTrace();
		boolean dbAdapterTrovato = false;
		boolean dbAdapterSparito = false;
		if (callingFrame.length > 0) {
			int numRigheDBAdapter = 0;
			for (int i = 1; i < callingFrame.length; i++) {
				final String temp = new StringBuilder().append(
						callingFrame[i].getClassName()).append(".").append(
						callingFrame[i].getMethodName()).toString();
				msgAll.append(temp);
				msgAll.append("\n");
				// Frames are matched as class.method text: after the first frame containing
				// DBAdapter past index 1, the first later frame without it starts the short list,
				// which then keeps at most five frames. If that switch never happens, the full
				// trace is returned under a heading saying no DBAdapter was found.
				if (temp.indexOf("DBAdapter") > 1)
					dbAdapterTrovato = true;
				if (dbAdapterTrovato && (temp.indexOf("DBAdapter") < 0))
					dbAdapterSparito = true;
				if (dbAdapterSparito) {
					msg.append(temp);
					msg.append("\n");
					numRigheDBAdapter++;
					if (numRigheDBAdapter >= 5)
						break;
				}
			}
		}
		if (dbAdapterSparito)
			return msg.toString();
		else
			return msgAll.toString();
	}
	public final static String getResourceAsString(String resource) {
		final StringBuilder temp = new StringBuilder();
		final InputStream input = Debug.class
				.getResourceAsStream(resource);
		final BufferedInputStream bis = new BufferedInputStream(input);

		// Reads the resource in 1024-byte chunks, each decoded with the platform default charset;
		// a read error appends an error note and the message instead of throwing.
		final byte[] contents = new byte[1024];
		int bytesRead = 0;

		try {
			while ((bytesRead = bis.read(contents)) != -1) {
				temp.append(new String(contents, 0, bytesRead));
			}
		} catch (final Exception e) {
			temp.append("ERROR READING " + resource);
			temp.append(e.getMessage());
		} finally {
			try {
				bis.close();
				input.close();
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		return temp.toString();
	}

}
