/*
 * Gives JavaMail the user and password fixed at construction whenever a mail session asks for SMTP
 * authentication.
 */
package com.ralvitra.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Autenticazione SMTP con utente e password.
 */
public class MailAuthenticator extends Authenticator {

	private final String user;
	private final String password;

	public MailAuthenticator(String user, String password) {
		this.user = user;
		this.password = password;
	}

	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}
}
