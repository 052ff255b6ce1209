/*
 * Starts a local SMTP server, points the mail and crontab PARM rows at it, and starts the crontab
 * with a single request to StatusMsg.abl. The test then waits for the mail sent by the Log job and
 * checks that the old LOG row is gone. It also polls the crontab log file until it holds both the
 * Log job line and the exception for the missing class. The finally block switches the crontab
 * off, removes the mail and crontab rows, and stops the server.
 */
package com.ralvitra.servlet;

import static com.ralvitra.servlet.TestServlets.parm;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.ralvitra.DbTestSupport;
import com.ralvitra.WebTestSupport;
import com.ralvitra.log._LogAdapter;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * The crontab started by a request: its first pass runs at once, the next at each whole minute.
 */
class ScheduledJobsTest {

	@Test
	void crontabRunsTheMatchingLines() throws Exception {
		// Port 0 with dynamicPort picks a free port, which is read back below for SMTP_PORT.
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		smtp.start();
		File log = new File(Files.createTempDirectory("web9cron").toFile(), "crontab.log");
		try {
			_LogAdapter.createLogDatabase(DbTestSupport.ap());
			// A row dated 2000-01-01 that the Log clean-up is expected to delete, with LOG_GG set
			// to 30 below.
			DbTestSupport.exec("insert into " + DbTestSupport.DB + "_log.LOG (dataLog, descrizione) values ('2000-01-01', 'web9 old')");
			parm("SMTP", "127.0.0.1", 0);
			parm("SMTP_PORT", "", smtp.getSmtp().getPort());
			parm("FROM", "ralvitra@localhost", 0);
			parm("LOG_GG", "", 30);
			parm("DAILY_CRONTAB_MAIN_LOG_FILE", log.getPath(), 0);
			// the Log clean-up with its result mailed, and a line whose class does not exist
			parm("DAILY_CRONTAB", "com.ralvitra.log.Log * * * * * web9@localhost\ncom.ralvitra.NoSuchJob * * * * *", 0);
			parm("DAILY_CRONTAB_ENABLE", "", 1);
			new WebTestSupport().get("/admin/menu/StatusMsg.abl");

			// Waits up to 30 seconds for one message, since the job runs on its own thread.
			assertTrue(smtp.waitForIncomingEmail(30000, 1));
			assertEquals("web9@localhost", smtp.getReceivedMessages()[0].getAllRecipients()[0].toString());
			assertEquals(0, DbTestSupport.count(DbTestSupport.DB + "_log", "select count(*) from LOG where descrizione='web9 old'"));
			String text = "";
			// Polls once a second, at most 30 times, because the job thread writes the file
			// asynchronously and the file may not exist yet.
			for (int i = 0; i < 30 && !(text.contains("NoSuchJob") && text.contains("CrontabJobThread: com.ralvitra.log.Log")); i++, Thread.sleep(1000))
				text = log.exists() ? Files.readString(log.toPath()) : "";
			assertTrue(text.contains("CrontabJobThread: com.ralvitra.log.Log") && text.contains("Exception CRONTAB JOB: com.ralvitra.NoSuchJob"), text);
		} finally {
			parm("DAILY_CRONTAB_ENABLE", "", 0);
			TestServlets.clear("SMTP", "SMTP_PORT", "FROM", "LOG_GG", "DAILY_CRONTAB");
			smtp.stop();
		}
	}
}
