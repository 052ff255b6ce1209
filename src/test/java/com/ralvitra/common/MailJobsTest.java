/*
 * Checks the mails that Parm and Users send through the GreenMail server started by
 * MailTestSupport, both the received messages and their LOG_MAIL rows, and the per-language files
 * written by Users.rebuildMl. The ApplParmFull and the server are shared by all tests and set up
 * once. Mailboxes are purged before each test, so every received count starts from zero. PARM rows
 * are written with MailTestSupport.parm, which replaces the row and resets the ApplParm cache, so
 * the next read sees the new value.
 */
package com.ralvitra.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.ralvitra.DbTestSupport;
import com.ralvitra.cart.Cart;
import com.ralvitra.db.ApplParm;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.log.LogMail;
import com.ralvitra.mail.MailTestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The mails of Parm (test mail of ParmSvlt cmd=_TEST_MAIL) and Users (lost password, control code),
 * received by GreenMail and logged in LOG_MAIL, and the mailing-list files of Users.
 */
class MailJobsTest {
	private static ApplParmFull ap;
	private static GreenMail greenMail;

	@BeforeAll
	static void server() throws Exception {
		ap = DbTestSupport.ap();
		greenMail = MailTestSupport.start();
		// SUBJECT becomes the subject prefix, as in "Ralvitra Test Message - " and "Ralvitra
		// Richiesta Password" below.
		MailTestSupport.parm("SUBJECT", "Ralvitra", 0);
		// id 1 is the administrator, whom the e-mail searches skip
		DbTestSupport.exec("insert ignore into USERS (id_users, login) values (1, 'admin')");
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
	 * Writes a template under docBase and creates its directories on the way; Files.writeString
	 * replaces any earlier content, so reruns pick up the current text.
	 */
	private static File template(String path, String text) throws Exception {
		File f = new File(MailTestSupport.docBase, path);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
		return f;
	}

	/**
	 * Saves a valid user (flgValido "S") and fails the test at once if the save fails, so later
	 * steps never work on an unsaved user.
	 */
	private static Users utente(String login, String eMail) {
		Users u = new Users(ap);
		u.setLogin(login);
		u.setEMail(eMail);
		u.setFlgValido("S");
		assertTrue(u.save().getStatus());
		return u;
	}

	@Test
	void testMailOfParm() throws Exception {
		MailTestSupport.parm("TO", "admin@localhost", 0);
		assertTrue(Parm.sendTestMail(ap).getStatus());

		MimeMessage[] received = greenMail.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("admin@localhost", received[0].getAllRecipients()[0].toString());
		// The subject is the SUBJECT text, then " Test Message - ", then the database name.
		assertEquals("Ralvitra Test Message - " + ap.getDatabase(), received[0].getSubject());
		assertEquals("This is a test message from webapp " + ap.getDatabase(), GreenMailUtil.getBody(received[0]).trim());
		LogMail log = new LogMail(ap);
		// lastLogMailId returns the highest LOG_MAIL id, which is the row of the mail just sent.
		log.findByPrimaryKey(MailTestSupport.lastLogMailId());
		assertEquals("Sent", log.getResult());
		assertEquals("admin@localhost", log.getLmTo());
	}

	@Test
	void lostPasswordAndControlCodeMailsOfUsers() throws Exception {
		// Each PARM row names a base file. The test writes lostPwdMsg_it.html and
		// userMsg_itCC.html, and relies on the lookup for lang "it" (and for the control-code
		// mail) resolving to those suffixed names.
		MailTestSupport.parm(Cart.P_LOSTPWDMSG, "mailMessage/lostPwdMsg.html", 0);
		MailTestSupport.parm(Cart.P_USERMSG, "mailMessage/userMsg.html", 0);
		template("mailMessage/lostPwdMsg_it.html", "Login: <%= login %> Password: [<%= pwd %>]");
		template("mailMessage/userMsg_itCC.html", "Ciao <%= login %>, codice di controllo: [<%= controlCode %>]");

		Users mario = utente("mario", "mario@localhost");
		assertTrue(new Users(ap).sendLostPasswordMailMessageCrypt("mario@localhost", "it").getStatus());
		MimeMessage[] received = greenMail.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("mario@localhost", received[0].getAllRecipients()[0].toString());
		assertEquals("Ralvitra Richiesta Password", received[0].getSubject().trim());
		// Captures the eight word characters between the brackets, which are the generated
		// password.
		Matcher pwd = Pattern.compile("Login: mario Password: \\[(\\w{8})\\]").matcher(GreenMailUtil.getBody(received[0]));
		assertTrue(pwd.find(), GreenMailUtil.getBody(received[0]));
		Users letto = new Users(ap);
		letto.findByPrimaryKey(mario.getId_users());
		// The stored pwd must equal the encrypted form of the mailed text: the mail carries the
		// plain password and the row holds the encrypted one.
		assertEquals(ap.getEncryptedPassword(pwd.group(1)), letto.getPwd(), "the mailed password is the stored one");
		LogMail log = new LogMail(ap);
		log.findByPrimaryKey(MailTestSupport.lastLogMailId());
		assertEquals("mario@localhost", log.getLmTo());
		assertEquals(1, log.getId_users());

		// An address that matches no user fails.
		assertFalse(new Users(ap).sendLostPasswordMailMessageCrypt("nessuno@localhost", "it").getStatus());
		// A crc32 of every password, concatenated in id order, acts as one fingerprint of the
		// whole table. Comparing it before and after the call with an empty address proves that no
		// row was reset.
		long pwds = DbTestSupport.count(DbTestSupport.DB, "select crc32(group_concat(pwd order by id_users)) from USERS");
		assertFalse(new Users(ap).sendLostPasswordMailMessageCrypt("", "it").getStatus());
		assertEquals(pwds, DbTestSupport.count(DbTestSupport.DB, "select crc32(group_concat(pwd order by id_users)) from USERS"), "no password reset");

		// Turns on control-code access. The finally block puts it back to 0, so other tests do not
		// see the setting.
		MailTestSupport.parm(Parm.P_USE_CONTROL_CODE_ACCESS, "", 1);
		try {
			Users luigi = utente("luigi", "luigi@localhost");
			assertFalse(luigi.getControlCode().isEmpty());
			// Purges again so the count that follows covers only the user-data mail.
			greenMail.purgeEmailFromAllMailboxes();
			assertTrue(luigi.sendUserDataMailMessage("it").getStatus());
			received = greenMail.getReceivedMessages();
			assertEquals(1, received.length);
			assertEquals("luigi@localhost", received[0].getAllRecipients()[0].toString());
			assertTrue(GreenMailUtil.getBody(received[0]).contains("Ciao luigi, codice di controllo: [" + luigi.getControlCode() + "]"));
		} finally {
			MailTestSupport.parm(Parm.P_USE_CONTROL_CODE_ACCESS, "", 0);
		}
	}

	@Test
	void mailingListFilesOfUsers() throws Exception {
		// rebuildMl writes one file per language by appending "_" and the language to this path,
		// for example ml/lista_it and ml/lista_en.
		File lista = new File(MailTestSupport.docBase, "ml/lista");
		lista.getParentFile().mkdirs();
		MailTestSupport.parm(Parm.P_MAILING_LIST_FILE, lista.getPath(), 0);
		Users anna = utente("anna", "anna@localhost");
		anna.setFlgMl(1);
		anna.setLangMl("it");
		assertTrue(anna.save().getStatus());
		Users john = utente("john", "john@localhost");
		john.setFlgMl(1);
		john.setLangMl("en");
		assertTrue(john.save().getStatus());
		// A user saved without flgMl set must appear in neither file.
		utente("senzaml", "senzaml@localhost");

		assertTrue(new Users(ap).rebuildMl(new UsersCR()).getMsg().contains("successo"));

		String it = Files.readString(new File(lista.getPath() + "_it").toPath());
		String en = Files.readString(new File(lista.getPath() + "_en").toPath());
		// Each address is checked with its trailing newline, which means one address per line.
		assertTrue(it.contains("anna@localhost\n") && !it.contains("john@") && !it.contains("senzaml@"), it);
		assertTrue(en.contains("john@localhost\n") && !en.contains("anna@"), en);
	}
}
