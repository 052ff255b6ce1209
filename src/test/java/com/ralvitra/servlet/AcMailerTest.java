/*
 * Sends mail through the running application to a local GreenMail server, for two features: the
 * form mail posted to AcMailer.abl and the test mail of the Parm screen. Class setup starts the
 * web base and the mail server, writes the PARM rows the mailer reads and puts an HTML template
 * under the docbase. Each test checks the received message and the last LOG_MAIL row, then repeats
 * the send with SMTP_PORT on a closed port. greenMail is shared by both tests and emptied before
 * each one, so received counts start from zero.
 */
package com.ralvitra.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.ralvitra.DbTestSupport;
import com.ralvitra.WebTestSupport;
import com.ralvitra.log.LogMail;
import com.ralvitra.mail.MailTestSupport;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * I lavori di posta dall'applicazione in esecuzione: il form mail (AcMailer.abl cmd=send) e la
 * mail di prova (Parm.abl?cmd=_TEST_MAIL), ricevuti da GreenMail e registrati in LOG_MAIL; poi lo
 * stesso invio con SMTP_PORT su una porta chiusa.
 */
class AcMailerTest {
	private static GreenMail greenMail;

	@BeforeAll
	static void server() throws Exception {
		WebTestSupport.base();
		greenMail = MailTestSupport.start();
		// Any stored MAIL_TO_MAILER or MAIL_BCC_MAILER row is removed, so the one recipient
		// asserted later comes from the MAIL_PRODOTTI parameter that the request names.
		DbTestSupport.exec("delete from PARM where codice in ('MAIL_TO_MAILER','MAIL_BCC_MAILER')");
		MailTestSupport.parm("MAIL_MSG_PATH_MAILER", "mailMessage/", 0);
		MailTestSupport.parm("MAIL_FROM_MAILER", "sito@localhost", 0);
		MailTestSupport.parm("MAIL_PRODOTTI", "prodotti@localhost", 0);
		MailTestSupport.parm("SUBJECT", "Ralvitra", 0);
		MailTestSupport.parm("TO", "admin@localhost", 0);
		File template = new File(MailTestSupport.docBase, "mailMessage/contatto.html");
		template.getParentFile().mkdirs();
		// The template has two substitutions and an ab:if block on nota; the first test posts no
		// nota, so the block must disappear from the body.
		Files.writeString(template.toPath(), "<p>Richiesta da <%= nome %> (<%= email %>)</p><ab:if nota><p>Nota: <%= nota %></p></ab:if>");
	}

	@AfterAll
	static void stop() {
		greenMail.stop();
	}

	@BeforeEach
	void purge() throws Exception {
		greenMail.purgeEmailFromAllMailboxes();
	}

	/**
	 * Loads the LOG_MAIL row with the highest id, which is the row of the most recent send.
	 */
	private static LogMail lastLog() throws Exception {
		LogMail log = new LogMail(DbTestSupport.ap());
		log.findByPrimaryKey(MailTestSupport.lastLogMailId());
		return log;
	}

	/** SMTP_PORT su una porta senza server durante l'invio, poi di nuovo GreenMail */
	private static String withClosedSmtpPort(java.util.concurrent.Callable<String> send) throws Exception {
		// Binding port 0 lets the system pick a free port; closing the socket at once leaves that
		// port with no listener, so the SMTP connection is refused.
		int closedPort;
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		// Emptied here so the later check for zero received messages counts only this send.
		greenMail.purgeEmailFromAllMailboxes();
		MailTestSupport.parm("SMTP_PORT", "", closedPort);
		try {
			return send.call();
		} finally {
			// Restored in finally so the other test still reaches GreenMail even when the send
			// throws.
			MailTestSupport.parm("SMTP_PORT", "", greenMail.getSmtp().getPort());
		}
	}

	@Test
	void mailFormSendsTemplateToParmAddress() throws Exception {
		WebTestSupport browser = new WebTestSupport();
		String page = browser.post("/AcMailer.abl", "cmd", "send", "mailFile", "contatto.html", "mailSubject", "Richiesta contatto",
				"MAIL_TO_MAILER", "MAIL_PRODOTTI", "mailResponsePage", "mailResponse.jsp", "nome", "Mario Rossi", "email", "mario@localhost").body();
		assertTrue(page.contains("La mail e' stata inviata correttamente."), page);

		MimeMessage[] received = greenMail.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("prodotti@localhost", received[0].getAllRecipients()[0].toString());
		assertEquals("sito@localhost", received[0].getFrom()[0].toString());
		assertEquals("Richiesta contatto", received[0].getSubject());
		assertTrue(received[0].isMimeType("text/html"), received[0].getContentType());
		String body = GreenMailUtil.getBody(received[0]);
		// Both posted fields must be substituted, and the ab:if block must be dropped because nota
		// was not sent.
		assertTrue(body.contains("<p>Richiesta da Mario Rossi (mario@localhost)</p>") && !body.contains("Nota"), body);
		LogMail log = lastLog();
		assertEquals("Sent", log.getResult());
		assertEquals("prodotti@localhost", log.getLmTo());
		assertEquals("Richiesta contatto", log.getOggetto());

		// invio non riuscito: la pagina di risposta riporta mailKoMsg, LOG_MAIL registra solo gli invii
		long lastId = MailTestSupport.lastLogMailId();
		page = withClosedSmtpPort(() -> browser.post("/AcMailer.abl", "cmd", "send", "mailFile", "contatto.html", "mailSubject", "Non parte",
				"MAIL_TO_MAILER", "MAIL_PRODOTTI", "mailResponsePage", "mailResponse.jsp", "mailKoMsg", "Invio non riuscito",
				"nome", "Mario Rossi").body());
		// The failure page puts the posted mailKoMsg in front of the error text, which names the
		// recipient.
		assertTrue(page.contains("Invio non riuscito: CANNOT SEND MAIL TO prodotti@localhost"), page);
		assertEquals(0, greenMail.getReceivedMessages().length);
		assertEquals(lastId, MailTestSupport.lastLogMailId(), "only a sent mail is logged");
	}

	@Test
	void testMailOfParmScreen() throws Exception {
		WebTestSupport admin = new WebTestSupport();
		admin.logon("admin", "admin");
		String page = admin.get("/admin/config/Parm.abl?cmd=_TEST_MAIL").body();
		assertTrue(page.contains("Test email inviata correttamente."), page);

		String database = DbTestSupport.ap().getDatabase();
		MimeMessage[] received = greenMail.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("admin@localhost", received[0].getAllRecipients()[0].toString());
		// The subject and the body both carry the name of the connected database, so the expected
		// text is built from it at run time.
		assertEquals("Ralvitra Test Message - " + database, received[0].getSubject());
		assertEquals("This is a test message from webapp " + database, GreenMailUtil.getBody(received[0]).trim());
		LogMail log = lastLog();
		assertEquals("Sent", log.getResult());
		assertEquals("admin@localhost", log.getLmTo());

		page = withClosedSmtpPort(() -> admin.get("/admin/config/Parm.abl?cmd=_TEST_MAIL").body());
		// With no SMTP server listening, the Parm screen reports the error together with the TO
		// address instead of the success message.
		assertTrue(page.contains("SEND TEST MAIL ERROR TO admin@localhost"), page);
		assertEquals(0, greenMail.getReceivedMessages().length);
	}
}
