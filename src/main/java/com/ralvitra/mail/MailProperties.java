package com.ralvitra.mail;

import java.util.Properties;

/**
 * Property keys read by MailMessage when sending. Set values through these constants.
 */
public class MailProperties extends Properties {
	private static final long serialVersionUID = 1L;
	
	// Utilizzare le costanti definite di seguito per valorizzare i parametri disponibili

	// Parametri email
	public static final String MAIL_TO = "TO";
	/**
	 * A non-empty value redirects the mail to this address and prefixes the subject with "TEST! -
	 * ".
	 */
	public static final String MAIL_TO_TEST = "TO_TEST";
	public static final String MAIL_TO_DEBUG = "TO_DEBUG";
	public static final String MAIL_CC = "CC";
	public static final String MAIL_ID_USERS = "ID_USERS";
	public static final String MAIL_SUBJECT = "SUBJECT";
	public static final String MAIL_ISHTML = "ISHTML";
	public static final String MAIL_FROM = "FROM";
	public static final String MAIL_MSG = "MSG";
	public static final String MAIL_FILES = "FILES";
	public static final String MAIL_SMTP = "SMTP";
	public static final String MAIL_SMTP_USER = "SMTP_USER";
	public static final String MAIL_SMTP_PASSWORD = "SMTP_PASSWORD";
	public static final String MAIL_SMTP_PORT = "SMTP_PORT";
	public static final String MAIL_SMTP_USE_AUTH = "SMTP_USE_AUTH";
	public static final String MAIL_SMTP_STARTTLS = "SMTP_STARTTLS";

	/**
	 * Same key as MAIL_SMTP.
	 */
	public static final String PROP_SMTP_SERVER = "SMTP";
	
	// Costanti correlate ad utilizzo solo intero del corpo di messaggio in fase di elaborazione testo prima dell'invio della mail
	public static final String MSG_HTML_HEADER = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><title>Mail Message</title></head><body style=\"margin:0; padding:0\">";
	public static final String MSG_HTML_FOOTER = "</body></html>";

	// Parametri relativi alla mailing list
	public static final String MAIL_NO_REPLY = "NO_REPLY";	
	public static final String MAIL_TOT_IND_BCC = "MAILING_LIST_TOT_IND_BCC"; // Numero indirizzi BCC
	public static final String MAIL_BCC = "BCC";
	
	public static final String TAG_IP = "ip";
	public static final String TAG_TIMESTAMP = "timestamp";
	
	public MailProperties() {
		super();
	}
	
	/**
	 * getProperty looks up keys missing here in the given defaults, so the mail methods treat them
	 * as set.
	 */
	public MailProperties(Properties defalutsValues) {
		super(defalutsValues);
	}
	
	
  
}
