package com.ralvitra.mail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.ralvitra.DbTestSupport;
import com.ralvitra.db.ApplParm;
import com.ralvitra.log._LogAdapter;

import java.io.File;
import java.nio.file.Files;

/**
 * A GreenMail SMTP server on a free port of 127.0.0.1, and the PARM rows that point the application
 * at it and turn on the mail log (attachments copied under DOCBASE + LOG_MAIL_ATTACH).
 */
public final class MailTestSupport {
	public static final String FROM = "ralvitra@localhost";
	public static File docBase;

	private MailTestSupport() {
	}

	public static GreenMail start() throws Exception {
		GreenMail greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		greenMail.start();
		docBase = Files.createTempDirectory("docbase").toFile();
		_LogAdapter.createLogDatabase(DbTestSupport.ap());
		DbTestSupport.exec("delete from PARM where codice in ('SMTP','SMTP_PORT','SMTP_USE_AUTH','SMTP_STARTTLS','FROM','TO','CC','BCC','TO_TEST',"
				+ "'DOCBASE','USE_LOG','LOG_MAIL_ENABLE','LOG_MAIL_ATTACH')");
		parm("SMTP", "127.0.0.1", 0);
		parm("SMTP_PORT", "", greenMail.getSmtp().getPort());
		parm("FROM", FROM, 0);
		parm("DOCBASE", docBase.getPath() + "/", 0);
		parm("USE_LOG", "", 1);
		parm("LOG_MAIL_ENABLE", "", 1);
		parm("LOG_MAIL_ATTACH", "logMail/", 0);
		return greenMail;
	}

	/** a PARM row as the admin screen writes it */
	public static void parm(String codice, String testo, double numero) throws Exception {
		DbTestSupport.exec("delete from PARM where codice=?", codice);
		DbTestSupport.exec("insert into PARM (codice, testo, numero, tipoParm) values (?, ?, ?, 'MAIL')", codice, testo, numero);
		ApplParm.resetHashtable();
	}

	public static long lastLogMailId() throws Exception {
		return DbTestSupport.count(DbTestSupport.DB + "_log", "select coalesce(max(id_logMail),0) from LOG_MAIL");
	}
}
