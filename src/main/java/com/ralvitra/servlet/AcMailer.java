package com.ralvitra.servlet;

import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;
import com.ralvitra.mail.MailMessage;
import com.ralvitra.mail.MailProperties;

import java.util.Date;
import java.util.Enumeration;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * questa servlet permette di inviare in modo generico una mail da un form HTML.
 * 
 * cmd=send permette di inviare la mail; gli altri comandi fanno solo la forward
 * sulla pagina jsp.
 * 
 * il path dei file di formato mail e' nel parm MAIL_MSG_PATH_MAILER, es.
 * 
 * MAIL_MSG_PATH_MAILER=/inviati/
 * 
 * il nome del file viene passato da pagina Html in parameter "mailFile"
 * esempio:
 * 
 * il file di formato mail e' /inviati/customerOrder.msg
 * 
 * mailFile=/customerOrder.msg
 * 
 * tutti i parametri arrivati alla request riempiono il formato mail o, senza
 * file di formato, costituiscono il testo della mail.
 * 
 * se omesso parameter "mailTo" si usa il parm indicato dal parameter
 * "MAIL_TO_MAILER". se anche questo e' omesso si usa il parm MAIL_TO_MAILER.
 * 
 * pagina JSP di risposta e messaggi: "mailResponsePage", "mailOkMsg" e
 * "mailKoMsg"
 */
public class AcMailer extends AcServlet {

	private static final long serialVersionUID = 1L;

	// definite dal form html
	protected static final String ATTR_MAIL_MSG_FILE = "mailFile";
	protected static final String ATTR_MAIL_SUBJECT_CD = "mailSubject";
	protected static final String ATTR_MAIL_TO_CD = "mailTo";
	protected static final String ATTR_MAIL_FROM_CD = "mailFrom";
	public static final String P_MAIL_TO_CD = "MAIL_TO_MAILER";
	public static final String P_MAIL_FROM_CD = "MAIL_FROM_MAILER";
	protected static final String ATTR_MAIL_RESPONSE_PAGE_CD = "mailResponsePage";
	protected static final String ATTR_MAIL_OK_MSG_CD = "mailOkMsg";
	protected static final String ATTR_MAIL_KO_MSG_CD = "mailKoMsg";
	public static final String P_MAIL_BCC_CD = "MAIL_BCC_MAILER";
	public static final String P_MAIL_MSG_PATH = "MAIL_MSG_PATH_MAILER";

	/**
	 * dirige il flusso sulla successiva pagina jsp indicata nel parametro dal
	 * form HTML e passa i messaggi di successo.
	 */
	protected void chiamaJsp(HttpServletRequest req, HttpServletResponse res) {
		setJspPageRelative(getRequestParameter(req, ATTR_MAIL_RESPONSE_PAGE_CD), req);
		try {
			RequestDispatcher rd = getServletContext().getRequestDispatcher(getJspPage(req));
			rd.forward(req, res);
		} catch (Exception e) {
			handleDebug(e);
		}
	}

	/**
	 * ottiene il nome completo del file format
	 * 
	 */
	protected String getMailMessageFile(HttpServletRequest req) {
		String temp = getRequestParameter(req, ATTR_MAIL_MSG_FILE);
		if (temp.isEmpty())
			return temp;
		else if (("/" + temp.replace('\\', '/') + "/").contains("/../"))
			throw new IllegalArgumentException("file di formato mail non valido");
		else
			return getDocBase() + getParm(P_MAIL_MSG_PATH).getTesto() + temp;
	}

	/**
	 * null (== false) implica che NON vale il controllo sul chiamante
	 * 
	 */
	@Override
	protected boolean isSecureServlet(HttpServletRequest req) {
		return false;
	}

	/**
	 * questa servlet ammette solo il comando send, per cui la chiamata sconosciuta
	 * produce solo la forward sulla pagina jsp.
	 * 
	 */
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		chiamaJsp(req, res);
	}

	/**
	 * invia la mail, in modalita' file/format/mappingDatiRichiestaWeb se e'
	 * indicato un file di formato, altrimenti con i parametri della request come
	 * testo.
	 * 
	 * @param req
	 * @param res
	 */
	protected void sendMail(HttpServletRequest req, HttpServletResponse res) {
		try {
			// preparo mail in modalita' file-format
			MailMessage mf = null;
			String mailMessageFile = getMailMessageFile(req);
			Date d = new Date(System.currentTimeMillis());

			if (!mailMessageFile.isEmpty()) {
				mf = new MailMessage(getApFull(req), mailMessageFile);
			}

			// prendo dati dal form
			Enumeration enu = req.getParameterNames();
			StringBuffer theMsg = new StringBuffer("");
			String attName = "";
			String attValue = "";

			// costruisco la mail in polling
			while (enu.hasMoreElements()) {
				attName = (String) enu.nextElement();

				if ((!attName.equals("cmd")) && (!attName.equals("act")) && (!attName.equals(ATTR_MAIL_FROM_CD))
						&& (!attName.equals(P_MAIL_FROM_CD)) && (!attName.equals(P_MAIL_TO_CD))
						&& (!attName.equals(ATTR_MAIL_SUBJECT_CD)) && (!attName.equals(ATTR_MAIL_OK_MSG_CD))
						&& (!attName.equals(ATTR_MAIL_KO_MSG_CD)) && (!attName.equals(ATTR_MAIL_RESPONSE_PAGE_CD))
						&& (!attName.equals(ATTR_MAIL_MSG_FILE))) {
					attValue = getRequestParameter(req, attName);
					if (mf != null) {
						mf.setString(attName, attValue);
					} else {
						theMsg.append(attName);
						theMsg.append(": ");
						theMsg.append(attValue);
						theMsg.append("\n");
					}
				}
			}

			MailProperties prop = new MailProperties();

			if (getRequestParameter(req, ATTR_MAIL_TO_CD).trim().isEmpty())
				// forza in busta dal parm il to@
				if (getRequestParameter(req, P_MAIL_TO_CD).trim().isEmpty())
					prop.setProperty("TO", getParm(P_MAIL_TO_CD).getTesto().trim());
				// forza in busta dal valore in parm il to@
				else
					prop.setProperty("TO", getParm(getRequestParameter(req, P_MAIL_TO_CD)).getTesto().trim());
			// forza in busta dal calling il to@
			else
				prop.setProperty("TO", getRequestParameter(req, getRequestParameter(req, ATTR_MAIL_TO_CD).trim()));

			// per nascondere il destinatario
			if (!getParm(P_MAIL_BCC_CD).getTesto().equals(""))
				prop.setProperty("BCC", getParm(P_MAIL_BCC_CD).getTesto());

			// prendo mail mittente da chiamata HTML o da parm:
			if (getRequestParameter(req, ATTR_MAIL_FROM_CD).equals(""))
				prop.setProperty("FROM", getParm(getRequestParameter(req, P_MAIL_FROM_CD).isEmpty() ? P_MAIL_FROM_CD : getRequestParameter(req, P_MAIL_FROM_CD)).getTesto());
			else
				prop.setProperty("FROM", getRequestParameter(req, ATTR_MAIL_FROM_CD));

			prop.setProperty("SUBJECT", getRequestParameter(req, ATTR_MAIL_SUBJECT_CD));

			if (mf != null) {
				String ipAddress = req.getRemoteHost() + " " + req.getRemoteAddr();
				mf.setString("ip", ipAddress);
				mf.setString("timestamp", d.toString());
				prop.setProperty("MSG", mf.getMessage());
				prop.setProperty("ISHTML", String.valueOf(isMessageHtml(mailMessageFile)));
			} else {
				String ipAddress = req.getRemoteHost() + " " + req.getRemoteAddr();
				theMsg.append("\nIP: ");
				theMsg.append(ipAddress);
				theMsg.append("\ntimestamp:");
				theMsg.append(d.toString());
				theMsg.append("\n");
				prop.setProperty("MSG", theMsg.toString());
				prop.setProperty("ISHTML", "false");
			}

			DBAdapter.logDebug(true, "\n" + prop.toString());

			MailMessage mm = new MailMessage(getApFull());

			ResParm rp = mm.sendMailMessage(prop, false);
			if (!rp.getStatus())
				throw new Exception(rp.getMsg());
			if (getRequestParameter(req, ATTR_MAIL_OK_MSG_CD).equals(""))
				sendMessage(req, "La mail e' stata inviata correttamente.");
			else
				sendMessage(req, getRequestParameter(req, ATTR_MAIL_OK_MSG_CD));
			chiamaJsp(req, res);

		} catch (Exception e) {
			handleDebug(e);
			if (getRequestParameter(req, ATTR_MAIL_KO_MSG_CD).equals(""))
				sendMessage(req, "Impossibile inviare mail: " + e.getMessage());
			else
				sendMessage(req, getRequestParameter(req, ATTR_MAIL_KO_MSG_CD) + ": " + e.getMessage());
			chiamaJsp(req, res);
		}

	}

	/**
	 * processa i cmd per questa servlet. supporta solo il comando cmd=send.
	 */
	@Override
	protected void processRequest(HttpServletRequest req, HttpServletResponse res) {
		try {
			String cmd = getCmd(req);

			if (cmd.equals("send"))
				sendMail(req, res);
			else
				otherCommands(req, res);

		} catch (Exception e) {
			handleDebug(e);
		}
	}
}
