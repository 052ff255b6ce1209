/*
 * Sends mails through MailMessage to the GreenMail server set in PARM by MailTestSupport.start,
 * and checks what arrives and what LOG_MAIL records. The tests cover template rendering with an
 * attachment and its logged copy, a failed send that returns its error and writes no log row, and
 * SMTP authentication and STARTTLS driven by PARM. RecordingSmtpTransport captures the session
 * properties that the last test inspects.
 */
package com.ralvitra.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.ralvitra.DbTestSupport;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.ResParm;
import com.ralvitra.log.LogMail;
import com.ralvitra.log.LogMailAttach;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Mails sent through the GreenMail SMTP server named by PARM SMTP / SMTP_PORT, and their LOG_MAIL
 * rows.
 */
class MailMessageTest {
	private static ApplParmFull ap;
	private static GreenMail greenMail;

	@BeforeAll
	static void server() throws Exception {
		ap = DbTestSupport.ap();
		greenMail = MailTestSupport.start();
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
	 * With a null msg, MAIL_MSG stays unset, so the body comes from the template.
	 */
	private static MailProperties mail(String to, String subject, String msg) {
		MailProperties mp = new MailProperties();
		mp.setProperty(MailProperties.MAIL_TO, to);
		mp.setProperty(MailProperties.MAIL_SUBJECT, subject);
		if (msg != null)
			mp.setProperty(MailProperties.MAIL_MSG, msg);
		return mp;
	}

	@Test
	void templateAndAttachmentAreSentAndLogged() throws Exception {
		File template = new File(MailTestSupport.docBase, "mailMessage/contatto.html");
		template.getParentFile().mkdirs();
		// nota is never set, so the ab:if block is dropped and the body has no "Nota".
		Files.writeString(template.toPath(), "<p>Gentile <%= nome %>,</p><ab:if nota><p>Nota: <%= nota %></p></ab:if>");
		File allegato = new File(MailTestSupport.docBase, "allegato.txt");
		Files.writeString(allegato.toPath(), "contenuto allegato");

		MailMessage mm = new MailMessage(ap, template.getPath());
		mm.setString("nome", "Mario Rossi");
		MailProperties mp = mail("cliente@localhost", "Richiesta contatto", null);
		mp.setProperty(MailProperties.MAIL_FILES, allegato.getPath());
		// The string "7" ends up as id_users 7 on the log row.
		mp.setProperty(MailProperties.MAIL_ID_USERS, "7");
		assertTrue(mm.sendMailMessage(mp, false).getStatus());

		MimeMessage[] received = greenMail.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("cliente@localhost", received[0].getAllRecipients()[0].toString());
		assertEquals(MailTestSupport.FROM, received[0].getFrom()[0].toString());
		assertEquals("Richiesta contatto", received[0].getSubject());
		// Part 0 is the HTML body and part 1 is the attachment.
		MimeMultipart parts = (MimeMultipart) received[0].getContent();
		assertTrue(parts.getBodyPart(0).isMimeType("text/html"));
		String body = (String) parts.getBodyPart(0).getContent();
		assertTrue(body.contains("<p>Gentile Mario Rossi,</p>") && !body.contains("Nota"), body);
		assertEquals("allegato.txt", parts.getBodyPart(1).getFileName());
		assertEquals("contenuto allegato", new String(parts.getBodyPart(1).getInputStream().readAllBytes()));

		LogMail log = new LogMail(ap);
		log.findByPrimaryKey(MailTestSupport.lastLogMailId());
		assertEquals("Sent", log.getResult());
		assertEquals("cliente@localhost", log.getLmTo());
		assertEquals("Richiesta contatto", log.getOggetto());
		assertEquals(7, log.getId_users());
		assertTrue(log.getTestoMessaggio().contains("Gentile Mario Rossi"));
		LogMailAttach attach = log.getAllegati().nextElement();
		assertEquals("allegato.txt", attach.getNomeFile());
		// The copy sits at DOCBASE + LOG_MAIL_ATTACH + log id + file name, for example
		// logMail/12/allegato.txt.
		File copia = new File(MailTestSupport.docBase, "logMail/" + log.getId_logMail() + "/allegato.txt");
		assertEquals("contenuto allegato", Files.readString(copia.toPath()));

		// Deleting the attachment removes both its row and the copied file.
		assertTrue(log.delAllegato(attach).getStatus(), "the attachment is removed from the log database");
		assertFalse(log.hasAllegati());
		assertFalse(copia.exists());
	}

	@Test
	void failingSendReturnsItsErrorAndIsNotLogged() throws Exception {
		int closedPort;
		// Binding port 0 takes a free port, and closing the socket leaves it with no listener for
		// the send.
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		long lastLog = MailTestSupport.lastLogMailId();
		MailProperties mp = mail("cliente@localhost", "Non parte", "testo");
		// This property overrides PARM SMTP_PORT for this message only.
		mp.setProperty(MailProperties.MAIL_SMTP_PORT, String.valueOf(closedPort));
		ResParm rp = new MailMessage(ap).sendMailMessage(mp, true);

		assertFalse(rp.getStatus());
		assertTrue(rp.getMsg().startsWith("CANNOT SEND MAIL TO cliente@localhost"), rp.getMsg());
		assertEquals(0, greenMail.getReceivedMessages().length);
		// An unchanged highest id means the failed send added no LOG_MAIL row.
		assertEquals(lastLog, MailTestSupport.lastLogMailId(), "only a sent mail is logged");
	}

	@Test
	void smtpAuthAndStartTlsFromParm() throws Exception {
		// GreenMail will accept login smtpuser with password segreta.
		greenMail.setUser("smtpuser@localhost", "smtpuser", "segreta");
		MailTestSupport.parm("SMTP_USE_AUTH", "", 1);
		MailTestSupport.parm("SMTP_STARTTLS", "", 1);
		MailTestSupport.parm("SMTP_USER", "smtpuser", 0);
		MailTestSupport.parm("SMTP_PASSWORD", "segreta", 0);
		try {
			assertTrue(new MailMessage(ap).sendMailMessage(mail("cliente@localhost", "Con auth", "testo"), true).getStatus());
			// last holds the properties of the session that most recently built the transport,
			// which here is the send just made.
			assertEquals("true", RecordingSmtpTransport.last.getProperty("mail.smtp.starttls.enable"), "SMTP_STARTTLS applied");
			assertNull(System.getProperty("mail.smtp.starttls.enable"), "the session's settings stay out of the JVM-wide properties");
			MailProperties wrong = mail("cliente@localhost", "Password errata", "testo");
			// Overrides only the password for this message, so the server rejects the login and
			// the send fails.
			wrong.setProperty(MailProperties.MAIL_SMTP_PASSWORD, "sbagliata");
			assertFalse(new MailMessage(ap).sendMailMessage(wrong, true).getStatus(), "the server checked the credentials");

			MimeMessage[] received = greenMail.getReceivedMessages();
			// Only the authenticated mail arrived; the one with the wrong password was never
			// delivered.
			assertEquals(1, received.length);
			assertEquals("Con auth", received[0].getSubject());
			assertEquals("testo", GreenMailUtil.getBody(received[0]).trim());
		} finally {
			// Removes the auth rows and resets the cache so later tests send without
			// authentication.
			DbTestSupport.exec("delete from PARM where codice in ('SMTP_USE_AUTH','SMTP_STARTTLS','SMTP_USER','SMTP_PASSWORD')");
			com.ralvitra.db.ApplParm.resetHashtable();
		}
	}
}
