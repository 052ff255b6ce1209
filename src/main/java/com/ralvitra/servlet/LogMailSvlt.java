/*
 * Drives the LogMail table screens at /admin/config/LogMail.abl and adds crontab log handling.
 * Detail and search pages get the attachment list and the user list as request attributes. addRows
 * handles the "delClog" action, and otherCommands serves the crontab log file for a Crontab.log
 * path or the "getClog" command. Both need a grant of at least 2 on the LogMail table.
 * _delLogMailByCr deletes by criteria built from the request and then shows the list again.
 */
package com.ralvitra.servlet;

import com.ralvitra.common.Users;
import com.ralvitra.common.UsersCR;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;
import com.ralvitra.db.CrontabThread;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;
import com.ralvitra.log.LogMail;
import com.ralvitra.log.LogMailCR;
import com.ralvitra.util.AbMessages;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Implements the servlet for the <code>LogMail</code> table.
 * <br/><br/>
 * LogMailSvlt.java
 */
@WebServlet(urlPatterns = { "/admin/config/LogMail.abl" } )
public class LogMailSvlt extends AblServletSvlt {

	protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
		LogMail bean = (LogMail) beanA; 
    // The detail page reads the attachments from the "listaAllegati" attribute.
    req.setAttribute("listaAllegati", bean.getAllegati());
	}

	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
  // The user list for the search form is filtered by criteria built from the login user.
  UsersCR CRU = new UsersCR(getLoginUser(req));
  req.setAttribute("listaUsers", new Users(getApFull(req)).findByCR(CRU, 0, 0));  
	}

	protected DBAdapter getBean(HttpServletRequest req) {
		return new LogMail(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new LogMailCR(getApFull(req));
	}

	protected boolean isSimpleServlet(HttpServletRequest req) {
		return false;
	}

	protected void prepareNewRecord(HttpServletRequest req,
			HttpServletResponse res) {
	}
	
	// With the "delClog" action and a grant of 2 or more, this clears the crontab log and reports
	// success or the failure message with the file name. Every other action just runs the search.
	// Any exception shows the save-failure message and the current bean.
	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);		
		LogMail bean = new LogMail(apFull);
    
		try {
			if (getAct(req).equals("delClog")) {
				if (getLoginUserGrant(req, bean.getTableBeanName()) >= 2) {
					ResParm rp = CrontabThread.clearLog(apFull);
					if (rp.getStatus())
						sendMessage(req, "File crontab log " + getParm("DAILY_CRONTAB_MAIN_LOG_FILE").getTesto() + " cancellato." );
					else
						sendMessage(req, "Attenzione! Impossibile cancellare il file crontab log " + getParm("DAILY_CRONTAB_MAIN_LOG_FILE").getTesto() + ": " + rp.getMsg());
				} else {
					sendGrantMessage(req, AbMessages.getMessage(getLocale(req), AbMessages.GRANT_NO_RM));
				}
				search(req, res);
			} else {
				search(req, res);				
			}
    } catch (Exception e) {
    	forceMessage(req, AbMessages.getMessage(getLocale(req), AbMessages.SAVE_FAIL));
    	showBean(req, res);
    }			
	}
  
  protected ResParm beforeSearch(HttpServletRequest req, HttpServletResponse res) {
      //Imposto il parametro dell'id logon dell'utente
      req.setAttribute("id_logonUsers", String.valueOf(getLoginUser(req).getId_users()));
      return super.beforeSearch(req, res);
  }   
	  
  protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {			  
		// Matches either a servlet path ending in "Crontab.log" or the "getClog" command. A grant
		// below 2 gives a grant message and the search list instead of the file. All other
		// commands go to the base class.
		if (req.getServletPath().endsWith("Crontab.log") || getCmd(req).equals("getClog")) {
			LogMail bean = new LogMail(getApFull(req));
			if (getLoginUserGrant(req, bean.getTableBeanName()) >= 2) {
				String cLogFile = getParm("DAILY_CRONTAB_MAIN_LOG_FILE").getTesto();
				sendFile(cLogFile, req, res);
			} else {
				sendGrantMessage(req, AbMessages.getMessage(getLocale(req), AbMessages.GRANT_NO_RM));
				search(req, res);				
			}
		} else 
			super.otherCommands(req, res);
  }
  
  public void _delLogMailByCr(HttpServletRequest req, HttpServletResponse res) {
	    ApplParmFull apFull = getApFull(req);
	    LogMail bean = new LogMail(apFull);
	    LogMailCR CR = new LogMailCR(apFull);
	    fillObject(req, CR);
	    
	    // Set after fillObject so that a request parameter cannot replace the login user's id in
	    // the criteria used for the mass deletion.
	    CR.setId_logonUsers(getLoginUserId(req));
	    
	    ResParm rp = bean.cancellazioneMassiva(CR);
	    forceMessage(req, rp.getMsg());
	    search(req, res); 
  }
}
