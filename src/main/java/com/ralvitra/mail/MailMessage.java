/*
 * Builds and sends MIME e-mail through JavaMail, taking each setting from a MailProperties key
 * when present and otherwise from configuration. For settings such as TO, FROM, CC, BCC, SUBJECT
 * and SMTP, configuration means a non-empty Parm text found by code, then a non-empty resource
 * from ApplParmFull. sendMailMessage(MailProperties, boolean) resolves recipients, subject, body
 * and HTML mode, and may rewrite them for test mode. It then configures SMTP host, port and
 * optional authentication in a per-call Session and sends either a single-part message or a
 * multipart one with file attachments. sendMailMessageEmbedded builds a mixed/related structure so
 * HTML can reference inline images, and the String-based overloads only fill a MailProperties and
 * delegate. All lookups share the single Parm held by getParm, so each value must be read before
 * the next getParm call.
 */
package com.ralvitra.mail;

import com.ralvitra.common.Parm;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;
import com.ralvitra.log.LogMail;
import com.ralvitra.util.ByteArrayDataSource;
import com.ralvitra.util.FileFormatter;
import com.ralvitra.util.Vectumerator;

import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/* prop chiavi utilizzate
 *    
 * "MSG"
 * "SUBJECT"
 * "ISHTML"
 * "FROM"
 * "TO"
 * "CC"
 * "BCC"
 * "SMTP"
 * "FILES"
 */

public class MailMessage extends FileFormatter
{
  /**
   * Supplies resources through getResource, and is handed to Parm and to LogMail; it must be set
   * before any lookup runs.
   */
  private ApplParmFull					apFull;
  /**
   * Created lazily by getParm and then repositioned on every later lookup.
   */
  private Parm							parm;

public MailMessage (ApplParmFull ap, String l_fileName, boolean useQuestionMark)
  {
    super(l_fileName, useQuestionMark);
    this.setApFull(ap);
  }

  public MailMessage (ApplParmFull ap, String l_fileName)
  {
    super(l_fileName, false);
    this.setApFull(ap);
  }

  public MailMessage (ApplParmFull ap)
  {
    super(false);
    this.setApFull(ap);
  }

  public ApplParmFull getApFull ()
  {
    return apFull;
  }

  /**
   * Delegates to apFull, so a null apFull makes this throw.
   */
  protected String getResource (String l_key)
  {
    return getApFull().getResource(l_key);
  }

  public void setApFull (ApplParmFull ap)
  {
    this.apFull = ap;
  }

  /**
   * @param prop
   * @param useDefaultParameter
   * 	I missing parameter sono caricati di default 
   */
  public ResParm sendMailMessage(MailProperties prop, boolean useDefaultParameter)
  {
	// Fixed at true, so the console dump always prints and session debugging depends only on
	// useSmtpAuth.
	boolean debug = true;
    ResParm rp = new ResParm(true);
    String subject = null;
    String from = null;
    String cc = null;
    String bcc = null;
    String to, l_msg, l_files;
    // Read again below; this method never consults the SMTP property key, unlike
    // sendMailMessageEmbedded.
    String l_smtp = getMailSMTPServer();
    boolean w_isHtml = false;
	boolean useSmtpAuth = false;
	String to_TEST = null;
	long id_users = 0;
	long smtpPort = 25;

	// utilizza tutti i parametri di default
	if (useDefaultParameter) {
	    cc = prop.getProperty("CC") == null?getMailCc():prop.getProperty("CC");
	    from = prop.getProperty("FROM") == null?getMailFrom():prop.getProperty("FROM");
	    bcc =  prop.getProperty("BCC") == null?getMailBcc():prop.getProperty("BCC");
	    subject = prop.getProperty("SUBJECT") == null?getMailSubject():prop.getProperty("SUBJECT");
	    to = prop.getProperty("TO") == null?getMailTo():prop.getProperty("TO");
	} else {
		// Lo utilizzo nel caso in cui la receipt list può essere nulla
	    cc = prop.getProperty("CC") == null?"":prop.getProperty("CC");
	    from = prop.getProperty("FROM") == null?getMailFrom():prop.getProperty("FROM");
	    bcc =  prop.getProperty("BCC") == null?"":prop.getProperty("BCC");
	    subject = prop.getProperty("SUBJECT") == null?"":prop.getProperty("SUBJECT");
	    to = prop.getProperty("TO") == null?"":prop.getProperty("TO");
	}

	// getMailToTest yields "" when nothing is configured, so a non-empty value here is what
	// switches test mode on.
	to_TEST = prop.getProperty("TO_TEST") == null?getMailToTest():prop.getProperty("TO_TEST");
	
	// Parsed outside the try block, so a non-numeric ID_USERS throws NumberFormatException to the
	// caller.
	id_users = prop.getProperty("ID_USERS") == null?0:Long.parseLong(prop.getProperty("ID_USERS"));
	
    // Body precedence is the formatter's message, then MSG, then a fixed placeholder; for example,
    // an empty getMessage with no MSG gives "Mail with no body!!!".
    l_msg = getMessage();
    
    if (l_msg == null || l_msg.isEmpty()) {
    	l_msg = prop.getProperty("MSG"); 
    }
    
    if (l_msg == null || l_msg.isEmpty()) {
    	l_msg = "Mail with no body!!!";
    }
    
    l_files = prop.getProperty("FILES");

    l_smtp = getMailSMTPServer();

    // With a file name, its extension decides and ISHTML is ignored. Otherwise only a missing
    // ISHTML or exactly "false" gives plain text, so "FALSE" or "no" select HTML.
    if (this.getFileName() != null) {
      w_isHtml = isHtmlMail();
    } else if (prop.getProperty("ISHTML") == null || prop.getProperty("ISHTML").equals("false")) {
      w_isHtml = false;
    } else {
      w_isHtml = true;
    }

    // Does not return here; the send below still runs, and a failure there replaces this message.
    if (to == null)
    {
      rp.setStatus(false);
      rp.setMsg("SendMailMessage(): No TO mail specified!");
    }
	// For plain text only the exact forms "<br>" and "<BR>" become newlines; variants such as
	// "<Br>" or "<br/>" stay in the text.
	String aCapo;
    if (w_isHtml) {
    	aCapo = "<br>";
    } else {
    	aCapo = "\n";
    	l_msg = l_msg.replace("<br>", aCapo);
        l_msg = l_msg.replace("<BR>", aCapo);
    }

    // Example: TO "a@x", CC null, TO_TEST "t@y" gives a body starting with a banner that lists
    // "TO: a@x" and "CC: null". The mail goes only to t@y, and the subject becomes "TEST! - " plus
    // the original.
    if (!to_TEST.isEmpty()) {
	    // Se è attiva la modalità di test, il messaggio viene indirizzato al destinatario di test 
	    // e nel corpo del messaggio vengono riportati i destinatari originali
        l_msg = new StringBuilder("----------- TEST MODE ------------").append(aCapo)
    		.append("TO: ").append(to).append(aCapo)
    		.append("CC: ").append(cc).append(aCapo)
    		.append("BCC: ").append(bcc).append(aCapo)
    		.append("--------------------------------------").append(aCapo)
    		.append(aCapo)
        	.append (l_msg)
        	.toString();
        
        to = to_TEST;
        // indexOf > 0 needs the domain text after the first character; when it is absent, a fixed
        // BCC replaces the original BCC.
        if (to_TEST.indexOf("@company.example") > 0) {
        	bcc = null;
        } else {
        	bcc = "tester@company.example";
        }
        
        cc = null;
        
        subject = new StringBuilder("TEST! - ").append(subject).toString();
    }
    
    // A property value counts only when it equals "true" exactly; without the property, a Parm
    // number of 1 enables authentication.
    useSmtpAuth = prop.getProperty("SMTP_USE_AUTH") == null?(getParm("SMTP_USE_AUTH").getNumero() == 1):prop.getProperty("SMTP_USE_AUTH").equals("true");
    
    // Any failure, such as SMTP_PORT "abc", leaves the default 25; a resolved 0 is also mapped
    // back to 25.
    try { smtpPort = prop.getProperty("SMTP_PORT") == null?(getParm("SMTP_PORT").getNumeroLong()):Long.parseLong(prop.getProperty("SMTP_PORT")); } catch (Exception e) {}
    if (smtpPort == 0) { smtpPort = 25; }

    
    if (debug) {
		System.out.println("----------------sendMailMessage----------------------\n");
	    System.out.println("TO TEST: " + to_TEST);
		System.out.println("smtp: " + l_smtp);
		System.out.println("to: " + to);
		System.out.println("bcc: " + bcc);
		System.out.println("-----------------------------------------------------\n");
	}

    String mailer = "Ralvitra(c) mail Servlet";
    // These start from the JVM-wide system properties as defaults; values put here stay local to
    // this call.
    Properties props = new Properties(System.getProperties());
    
    // mail.smtp.localhost fixes the host name JavaMail announces in its SMTP greeting.
    props.put("mail.smtp.host", l_smtp);
    props.put("mail.smtp.localhost","127.0.0.1");
    props.put("mail.smtp.port", String.valueOf(smtpPort));
    
    MailAuthenticator auth = null;
    Authenticator auth2 = null;
    
    if (useSmtpAuth) {
    	props.put("mail.smtp.auth", "true");
    	
    	// Written as "true" or "false" from the Parm flag, and set only in the authenticated
    	// branch.
    	props.put("mail.smtp.starttls.enable", String.valueOf(getParm("SMTP_STARTTLS").isTrue()));
    	// Credentials prefer the properties and fall back to Parm text; they are read only when
    	// authentication is on.
    	final String smtpUser = prop.getProperty("SMTP_USER") == null?getParm("SMTP_USER").getTesto():prop.getProperty("SMTP_USER");
    	final String smtpPassword = prop.getProperty("SMTP_PASSWORD") == null?getParm("SMTP_PASSWORD").getTesto():prop.getProperty("SMTP_PASSWORD");
        // This instance is the authenticator passed to the Session below.
        auth = new MailAuthenticator(smtpUser, smtpPassword);
        auth2 = new Authenticator() {
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(smtpUser, smtpPassword);
            }
        };
    } else {
    	// An explicit "false" keeps a "true" given in the system properties from carrying over.
    	props.put("mail.smtp.auth", "false");
    }
    
	// getInstance creates a new Session rather than the shared default, so these properties apply
	// only to this send.
	Session mailSession = Session.getInstance(props, auth);
	mailSession.setDebug(debug && !useSmtpAuth);

    try
    {
      MimeMessage msg = new MimeMessage(mailSession);
      msg.setFrom(new InternetAddress(from));
      msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to, false));
      
      // CC and BCC headers are set only when the values are non-null; test mode clears CC to skip
      // it.
      if (cc != null)
        msg.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc, false));
      
      if (bcc != null)
        msg.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(bcc, false));

      msg.setSubject(subject);

      // Any non-null FILES, even "", makes a multipart body: the text part first, then one part
      // per comma-separated path, named by the file's own name. Tokens are not trimmed, so "a.pdf,
      // b.pdf" yields the path " b.pdf".
      if (l_files != null)
      {
        Multipart mp = new MimeMultipart();
        MimeBodyPart mbText = new MimeBodyPart();

        if (w_isHtml)
        {
          mbText.setDataHandler(new DataHandler(new ByteArrayDataSource(l_msg, "text/html")));
        }
        else
        {
          mbText.setText(l_msg);
        }
        mp.addBodyPart(mbText);

        StringTokenizer st = new StringTokenizer(l_files, ",");

        while (st.hasMoreElements())
        {
          MimeBodyPart mbFile = new MimeBodyPart();
          FileDataSource fds = new FileDataSource(st.nextToken());
          mbFile.setDataHandler(new DataHandler(fds));
          mbFile.setFileName(fds.getName());
          mp.addBodyPart(mbFile);
        }
          
        msg.setContent(mp);
      }
      else if (w_isHtml)
      {
        msg.setDataHandler(new DataHandler(new ByteArrayDataSource(l_msg, "text/html")));
      }
      else
      {
        msg.setText(l_msg);
      }

      msg.setHeader("X-Mailer", mailer);
      // The sent date comes from DBAdapter.getToday, not from the JVM clock.
      msg.setSentDate(DBAdapter.getToday());
        
      // Transport.send uses the session's properties and authenticator and throws on any delivery
      // or connection failure, which lands in the catch below.
      Transport.send(msg);
      
		// Logging happens only after a successful send, and only when both flags are on; it
		// records the possibly test-rewritten subject and body.
		if (getParm("USE_LOG").isTrue() && getParm("LOG_MAIL_ENABLE").isTrue()) {
			LogMail.addLogMail(this.getApFull(), prop, subject, l_msg, "Sent", id_users);
		}
      
    }
    catch (Exception e)
    {
      // Any exception while building or sending becomes a false status, with a message naming the
      // final TO and subject.
      System.out.println("ERRORE MailMessage.sendMailMessage(..): ");
      e.printStackTrace();
      rp.setStatus(false);
      rp.setMsg("CANNOT SEND MAIL TO " + to + " with subject:" + subject + ":  " + e.getMessage());
    }
    
    return rp;
  }
  
  /**
   * Reads embeddedImages until hasMoreElements is false, leaving it exhausted. An element that is
   * not a MailEmbededImages fails the cast inside the try and is reported as a failed send.
   */
  public ResParm sendMailMessageEmbedded(MailProperties prop, Vectumerator embeddedImages)
  {
	// Sends the body (HTML as ISHTML says) with inline images referenced by Content-ID. Missing
	// CC, FROM, BCC, SUBJECT and TO always fall back to configured defaults.
	ResParm rp = new ResParm(true);
    String subject = null;
    String from = null;
    String cc = null;
    String bcc = null;
    String to, l_msg, l_files;
    String l_smtp = getMailSMTPServer();
    boolean w_isHtml = false;

    boolean useSmtpAuth = false;
	String to_TEST = null;

	long smtpPort = 25;
    
    cc = prop.getProperty("CC") == null?getMailCc():prop.getProperty("CC");
    
    from = prop.getProperty("FROM") == null?getMailFrom():prop.getProperty("FROM");
    bcc =  prop.getProperty("BCC") == null?getMailBcc():prop.getProperty("BCC");
    subject = prop.getProperty("SUBJECT") == null?getMailSubject():prop.getProperty("SUBJECT");
    to = prop.getProperty("TO") == null?getMailTo():prop.getProperty("TO");
	to_TEST = prop.getProperty("TO_TEST") == null?getMailToTest():prop.getProperty("TO_TEST");
    // The body comes only from MSG here; the formatter's getMessage is not consulted.
    l_msg = prop.getProperty("MSG") == null?"Mail with no body!!!":prop.getProperty("MSG") ;
    
    l_files = prop.getProperty("FILES");
    // Here an SMTP property overrides the configured server.
    if (prop.getProperty("SMTP") != null)
      l_smtp = prop.getProperty("SMTP");

    if (this.getFileName() != null) {
      w_isHtml = isHtmlMail();
    } else if (prop.getProperty("ISHTML") == null || prop.getProperty("ISHTML").equals("false")) {
      w_isHtml = false;
    } else {
      w_isHtml = true;
    }

    if (to == null)
    {
      rp.setStatus(false);
      rp.setMsg("SendMailMessage(): No TO mail specified!");
    }
	String aCapo;
    if (w_isHtml) {
    	aCapo = "<br>";
    } else {
    	aCapo = "\n";
    	l_msg = l_msg.replace("<br>", aCapo);
        l_msg = l_msg.replace("<BR>", aCapo);
    }
   
    if (!to_TEST.isEmpty()) {
	    // Se è attiva la modalità di test, il messaggio viene indirizzato al destinatario di test 
	    // e nel corpo del messaggio vengono riportati i destinatari originali
        l_msg = new StringBuilder("----------- TEST MODE -----------").append(aCapo)
    		.append("TO: ").append(to).append(aCapo)
    		.append("CC: ").append(cc).append(aCapo)
    		.append("BCC: ").append(bcc).append(aCapo)
    		.append("--------------------------------------").append(aCapo)
    		.append(aCapo)
        	.append (l_msg)
        	.toString();
        
        to = to_TEST;
        // Unlike sendMailMessage, test mode here always drops BCC.
        bcc = null;
        cc = null;
        
        subject = new StringBuilder("TEST! - ").append(subject).toString();
    }
    
    useSmtpAuth = prop.getProperty("SMTP_USE_AUTH") == null?(getParm("SMTP_USE_AUTH").getNumero() == 1):prop.getProperty("SMTP_USE_AUTH").equals("true");
    // Credentials are resolved even when authentication is off; they are used only by the
    // authenticator below.
    final String smtpUser = prop.getProperty("SMTP_USER") == null?getParm("SMTP_USER").getTesto():prop.getProperty("SMTP_USER");
    final String smtpPassword = prop.getProperty("SMTP_PASSWORD") == null?getParm("SMTP_PASSWORD").getTesto():prop.getProperty("SMTP_PASSWORD");
    
    try { smtpPort = prop.getProperty("SMTP_PORT") == null?(getParm("SMTP_PORT").getNumeroLong()):Long.parseLong(prop.getProperty("SMTP_PORT")); } catch (Exception e) {}
    if (smtpPort == 0) { smtpPort = 25; }
    
    
    String mailer = "Ralvitra(c) mail Servlet";
    Properties props = new Properties(System.getProperties());
    

    
    props.put("mail.smtp.host", l_smtp);
    props.put("mail.smtp.localhost","127.0.0.1");
    props.put("mail.smtp.port", String.valueOf(smtpPort));
   
    Authenticator auth = null;
    
    if (useSmtpAuth) {
    	props.put("mail.smtp.auth", "true");
    	// STARTTLS is put only when the flag is true, so otherwise any value inherited from system
    	// properties applies. Without authentication, mail.smtp.auth is likewise left to those
    	// defaults.
    	if (getParm("SMTP_STARTTLS").isTrue())
    		props.put("mail.smtp.starttls.enable","true");
    	
    	auth = new Authenticator() {
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(smtpUser, smtpPassword);
            }
        };
    } 
    
	Session mailSession = Session.getInstance(props, auth);

    // Session debugging is on whenever authentication is off.
    mailSession.setDebug(!useSmtpAuth);

    try
    {
      MimeMessage msg = new MimeMessage(mailSession);
      msg.setFrom(new InternetAddress(from));
      msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to, false));
      
      if (cc != null)
        msg.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc, false));
      
      if (bcc != null)
        msg.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(bcc, false));

      msg.setSubject(subject);

      // Structure: a top-level mixed part holding a related part (the text, then the images) and
      // optionally a part wrapping a nested multipart of files. For example, one image and two
      // files give mixed[related[text, image], multipart[file, file]].
      Multipart msgBody = new MimeMultipart("mixed");
      Multipart html_mp = new MimeMultipart("related");
      
      MimeBodyPart mbText = new MimeBodyPart();
      if (w_isHtml)
        mbText.setDataHandler(new DataHandler(new ByteArrayDataSource(l_msg, "text/html")));
      else
        mbText.setText(l_msg);
      
      html_mp.addBodyPart(mbText);
      
      while (embeddedImages.hasMoreElements()) {
    	  MailEmbededImages mei = (MailEmbededImages)embeddedImages.nextElement();
    	  String imagefile = mei.getFileName();
    	  String cid = mei.getCid();
    	  
    	  MimeBodyPart rel_bpi = new MimeBodyPart();
          FileDataSource ifds = new FileDataSource (imagefile);
          rel_bpi.setFileName(ifds.getName());
          rel_bpi.setText(mei.getImageName());
          rel_bpi.setDataHandler(new DataHandler(ifds));
          // The Content-ID is the cid wrapped in angle brackets, which HTML references as "cid:"
          // followed by the bare cid.
          rel_bpi.setHeader("Content-ID", "<" + cid + ">");
          rel_bpi.setDisposition("inline");

          html_mp.addBodyPart(rel_bpi);
      }
      
      BodyPart attach = null;
      
      // Unlike sendMailMessage, an empty FILES string adds no attachment part here.
      if (l_files != null && !l_files.isEmpty())
      {
        Multipart mpAttach = new MimeMultipart();
        attach = new MimeBodyPart();
        
        StringTokenizer st = new StringTokenizer(l_files, ",");

        while (st.hasMoreElements())
        {
          MimeBodyPart mbFile = new MimeBodyPart();
          FileDataSource fds = new FileDataSource(st.nextToken());
          mbFile.setDataHandler(new DataHandler(fds));
          mbFile.setFileName(fds.getName());
          mpAttach.addBodyPart(mbFile);
        }
        
        attach.setContent(mpAttach);
      }
      
      BodyPart embed = new MimeBodyPart();
      embed.setContent(html_mp);
      msgBody.addBodyPart(embed);
      
      if (attach != null) {
    	  msgBody.addBodyPart(attach);
      }
      
      msg.setContent(msgBody);

      msg.setHeader("X-Mailer", mailer);
      // Uses the JVM clock, and no mail log is written after sending.
      msg.setSentDate(new Date());
        
      Transport.send(msg);
    }
    catch (Exception e)
    {
      rp.setStatus(false);
      rp.setMsg("CANNOT SEND MAIL TO " + to + " with subject:" + subject + ": " + e.getMessage());
    }

    return rp;
  }
  
  /**
   * The getMail getters share one order: non-empty Parm text, then non-empty resource, else null.
   * The SMTP and SUBJECT getters return "" instead of null.
   */
  public String getMailBcc ()
  {
    if (!getParm("BCC").getTesto().equals(""))
      return getParm("BCC").getTesto();
    else if (!getResource("BCC").equals(""))
      return getResource("BCC");
    else
      return null;
  }

  public String getMailCc ()
  {
    if (!getParm("CC").getTesto().equals(""))
      return getParm("CC").getTesto();
    else if (!getResource("CC").equals(""))
      return getResource("CC");
    else
      return null;
  }

  public String getMailFrom ()
  {
    if (!getParm("FROM").getTesto().equals(""))
      return getParm("FROM").getTesto();
    else if (!getResource("FROM").equals(""))
      return getResource("FROM");
    else
      return null;
  }

  /**
   * Returning "" keeps props.put from receiving null, which a Properties table rejects with
   * NullPointerException.
   */
  protected String getMailSMTPServer ()
  {
    if (!getParm("SMTP").getTesto().equals(""))
      return getParm("SMTP").getTesto();
    else if (!getResource("SMTP").equals(""))
      return getResource("SMTP");
    else
      return "";
  }

  public String getMailSubject ()
  {
    if (!getParm("SUBJECT").getTesto().equals(""))
      return getParm("SUBJECT").getTesto();
    else if (!getResource("SUBJECT").equals(""))
      return getResource("SUBJECT");
    else
      return "";
  }

  public String getMailTo ()
  {
    if (!getParm("TO").getTesto().equals(""))
      return getParm("TO").getTesto();
    else if (!getResource("TO").equals(""))
      return getResource("TO");
    else
      return null;
  }
  
  /**
   * The check is case-insensitive: "Report.HTM" gives true, and "mail.txt" gives false.
   */
  public boolean isHtmlMail ()
  {
    if (this.getFileName() == null)
      return false;
    else if (this.getFileName().toLowerCase().endsWith(".html") || this.getFileName().toLowerCase().endsWith(".htm"))
      return true;
    else 
      return false;
  }
  
  /**
   * One Parm instance is reused and repositioned by each lookup, so read its value before calling
   * getParm again. A failed lookup prints the trace and returns an empty Parm.
   */
  public Parm getParm(String theKey)
  {
    // Creating the Parm needs apFull, so setApFull must run before the first lookup.
    if (parm == null)
    	parm = new Parm(getApFull());

    try
    {
      parm.findByCodice(theKey);
      return parm;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return new Parm();
    }
  }

  /**
   * System sends are recorded with user id 1.
   */
  public ResParm sendMailMessageSystem (String l_to, String l_subject, boolean useDefaultParameter)
  {
	  return sendMailMessage(l_to, l_subject, useDefaultParameter, 1);
  }
  
  /**
   * TO and SUBJECT are put only when non-null, so the defaults can fill them. FROM and MSG are
   * copied from configuration and the formatter, and ID_USERS is stored as text to be parsed back
   * by the delegate.
   */
  public ResParm sendMailMessage (String l_to, String l_subject, boolean useDefaultParameter, long id_users)
  {
    MailProperties mp = new MailProperties();

    if (l_to != null)
      mp.setProperty("TO", l_to);

    if (l_subject != null)
      mp.setProperty("SUBJECT", l_subject);

    mp.setProperty("FROM", getMailFrom());
    mp.setProperty("MSG", getMessage());
    mp.setProperty("ID_USERS", String.valueOf(id_users));    
    
    return sendMailMessage(mp, useDefaultParameter);
  }

/**
 * Consults only Parm, never resources; an empty result means test mode is off.
 */
protected String getMailToTest() {
    if (!getParm("TO_TEST").getTesto().isEmpty())
        return getParm("TO_TEST").getTesto();
      else
        return "";
}
}
