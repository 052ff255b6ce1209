package com.ralvitra.mail;

import com.sun.mail.smtp.SMTPTransport;

import java.util.Properties;

import javax.mail.Session;
import javax.mail.URLName;

/**
 * The SMTP transport of the tests (META-INF/javamail.providers): it sends as the real one and
 * keeps the properties of the last session that used it.
 */
public class RecordingSmtpTransport extends SMTPTransport {
	static volatile Properties last;

	public RecordingSmtpTransport(Session session, URLName urlname) {
		super(session, urlname);
		last = session.getProperties();
	}
}
