/*
 * Starts a GreenMail server, points mail.smtp.port at it and stores PARM rows that enable debug at
 * FATAL level. The test triggers Debug mails through Parm.handleDebug and authenticated mails
 * through MailMessage, all on one GreenMail instance. It checks the recipient, the subject, the
 * message body and the LOG row in the separate log database. It also checks the MIME structure of
 * an HTML mail with an embedded image and of a plain-text mail. A final FATAL error checks that
 * the auth settings of the earlier mail do not stop the next unauthenticated one. stop removes the
 * PARM rows and resets ApplParm so later test classes do not see them.
 */
package com.ralvitra.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.ralvitra.DbTestSupport;
import com.ralvitra.common.Parm;
import com.ralvitra.db.ApplParm;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.ResParm;
import com.ralvitra.log.Log;
import com.ralvitra.mail.MailEmbededImages;
import com.ralvitra.mail.MailMessage;
import com.ralvitra.mail.MailProperties;
import com.ralvitra.mail.MailTestSupport;

import java.io.File;
import java.nio.file.Files;
import java.sql.SQLException;

import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The FATAL error mail of Debug (bundle SMTP / FROM / TO_DEBUG, port from -Dmail.smtp.port), with a
 * mail with SMTP auth sent between two of them in the same JVM.
 */
class DebugMailTest {
	private static ApplParmFull ap;
	private static GreenMail greenMail;

	@BeforeAll
	static void server() throws Exception {
		ap = DbTestSupport.ap();
		greenMail = MailTestSupport.start();
		// This must be set before any mail is sent, since the port is chosen by GreenMail.
		System.setProperty("mail.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
		MailTestSupport.parm("DEBUG", "true", 0);
		MailTestSupport.parm("DEBUG_LEVEL", "", 0); // FATAL only
		ap.getParm("FROM"); // a running application has loaded its PARM table, DEBUG included
	}

	@AfterAll
	static void stop() throws Exception {
		greenMail.stop();
		DbTestSupport.exec("delete from PARM where codice in ('DEBUG','DEBUG_LEVEL')");
		// Drops what ApplParm holds from PARM, so the deleted DEBUG rows do not carry over to
		// other tests.
		ApplParm.resetHashtable();
	}

	@Test
	void fatalErrorsAreMailedAndLoggedBeforeAndAfterAnAuthenticatedMail() throws Exception {
		Parm bean = new Parm(ap);
		bean.setPropertyFile("debugMailTest");
		// The exception text is searched for both in the mail body and in the LOG description.
		bean.handleDebug(new SQLException("tabella PIPPO mancante"));

		MimeMessage[] received = greenMail.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("debug@localhost", received[0].getAllRecipients()[0].toString());
		assertTrue(received[0].getSubject().endsWith("ralvitra.jar debug mail - FATAL EXCEPTION"), received[0].getSubject());
		assertTrue(GreenMailUtil.getBody(received[0]).contains("tabella PIPPO mancante"));
		// The LOG table is in the database named DB plus "_log", filtered on the FATAL movement
		// code.
		assertEquals(1, DbTestSupport.count(DbTestSupport.DB + "_log", "select count(*) from LOG where flgMovimento="
				+ Log.MOV_FATAL + " and descrizione like '%tabella PIPPO mancante%'"));

		// with SMTP auth, after the session without authenticator above
		greenMail.purgeEmailFromAllMailboxes();
		// Registers the login that the mail below authenticates with.
		greenMail.setUser("smtpuser@localhost", "smtpuser", "segreta");
		File logo = new File(MailTestSupport.docBase, "logo.png");
		// A few bytes are enough, because only the part structure and the content ID are checked,
		// not the image.
		Files.write(logo.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		MailProperties mp = new MailProperties();
		mp.setProperty(MailProperties.MAIL_TO, "cliente@localhost");
		mp.setProperty(MailProperties.MAIL_SUBJECT, "Con logo");
		mp.setProperty(MailProperties.MAIL_MSG, "<img src=\"cid:logo\">");
		mp.setProperty(MailProperties.MAIL_ISHTML, "true");
		mp.setProperty(MailProperties.MAIL_SMTP_USE_AUTH, "true");
		mp.setProperty(MailProperties.MAIL_SMTP_USER, "smtpuser");
		mp.setProperty(MailProperties.MAIL_SMTP_PASSWORD, "segreta");
		Vectumerator<MailEmbededImages> images = new Vectumerator<MailEmbededImages>();
		images.add(new MailEmbededImages(logo.getPath(), "logo", "Logo"));
		ResParm rp = new MailMessage(ap).sendMailMessageEmbedded(mp, images);

		assertTrue(rp.getStatus(), rp.getMsg());
		received = greenMail.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("Con logo", received[0].getSubject());
		// The outer multipart holds, as part 0, a related multipart whose part 0 is the HTML body
		// and whose part 1 is the image.
		MimeMultipart related = (MimeMultipart) ((MimeMultipart) received[0].getContent()).getBodyPart(0).getContent();
		assertEquals("<img src=\"cid:logo\">", related.getBodyPart(0).getContent());
		// The content ID is wrapped in angle brackets and matches the "cid:logo" reference in the
		// HTML.
		assertEquals("<logo>", ((MimeBodyPart) related.getBodyPart(1)).getContentID());

		// a text body keeps its lines
		greenMail.purgeEmailFromAllMailboxes();
		// With HTML off, "<br>" in the message must become a line break in a text/plain part.
		mp.setProperty(MailProperties.MAIL_ISHTML, "false");
		mp.setProperty(MailProperties.MAIL_MSG, "riga 1<br>riga 2");
		assertTrue(new MailMessage(ap).sendMailMessageEmbedded(mp, new Vectumerator<MailEmbededImages>()).getStatus());
		related = (MimeMultipart) ((MimeMultipart) greenMail.getReceivedMessages()[0].getContent()).getBodyPart(0).getContent();
		assertTrue(related.getBodyPart(0).isMimeType("text/plain"));
		// CRLF from the transport is normalised before comparing.
		assertEquals("riga 1\nriga 2", related.getBodyPart(0).getContent().toString().replace("\r\n", "\n"));

		// and a FATAL error after the authenticated mail is mailed without auth again
		greenMail.purgeEmailFromAllMailboxes();
		// The same bean is used, now after an authenticated session; exactly one mail must arrive
		// again.
		bean.handleDebug(new SQLException("seconda"));
		received = greenMail.getReceivedMessages();
		assertEquals(1, received.length);
		assertTrue(GreenMailUtil.getBody(received[0]).contains("seconda"));
	}
}
