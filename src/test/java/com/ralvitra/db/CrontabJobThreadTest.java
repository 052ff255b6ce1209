/*
 * Runs the daily log-cleanup crontab job on its own thread, then checks the result mail in
 * GreenMail and its LOG_MAIL row. The GreenMail server is started once for the class and stopped
 * afterwards.
 */
package com.ralvitra.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.ralvitra.DbTestSupport;
import com.ralvitra.log.Log;
import com.ralvitra.log.LogMail;
import com.ralvitra.mail.MailTestSupport;

import java.io.File;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The result mail of a crontab job (Users.sendMailMessage, i.e. DBAdapter.sendMailMessage),
 * received by GreenMail and logged in LOG_MAIL.
 */
class CrontabJobThreadTest {
	private static GreenMail greenMail;

	@BeforeAll
	static void server() throws Exception {
		greenMail = MailTestSupport.start();
	}

	@AfterAll
	static void stop() {
		greenMail.stop();
	}

	@Test
	void resultOfTheLogCleanupIsMailed() throws Exception {
		ApplParmFull ap = DbTestSupport.ap();
		MailTestSupport.parm("DAILY_CRONTAB_MAIN_LOG_FILE", new File(MailTestSupport.docBase, "crontab.log").getPath(), 0);
		// LOG_GG is the day count that the body is expected to report, as in "di giorni 30".
		MailTestSupport.parm("LOG_GG", "", 30);

		CrontabJobThread job = CrontabJobThread.getInstance(new Log(), ap, "Pulizia Log giornaliera", "admin@localhost");
		// join waits at most 30 seconds. If the job is still running at that point, no mail has
		// arrived yet and the count assertion fails.
		job.join(30000);

		MimeMessage[] received = greenMail.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("admin@localhost", received[0].getAllRecipients()[0].toString());
		// Only the prefix up to " del " is fixed; the rest of the subject is not checked.
		assertTrue(received[0].getSubject().startsWith("Crontab Job Pulizia Log giornaliera " + ap.getDatabase() + " del "));
		String body = GreenMailUtil.getBody(received[0]);
		assertTrue(body.contains("Pulizia Log giornaliera started!!") && body.contains("FINISHED")
				&& body.contains("Cancellazione Log " + ap.getDatabase() + "_log di giorni 30"), body);
		LogMail log = new LogMail(ap);
		log.findByPrimaryKey(MailTestSupport.lastLogMailId());
		assertEquals("Sent", log.getResult());
		// The logged oggetto must match the received subject exactly.
		assertEquals(received[0].getSubject(), log.getOggetto());
	}
}
