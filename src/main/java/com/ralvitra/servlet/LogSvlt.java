/*
 * Servlet for the admin log screen at /admin/config/Log.abl. It builds Log and LogCR beans for the
 * base class's detail and search flow, and adds three actions. The delClog act clears the crontab
 * log file. The getClog command, or a servlet path ending in Crontab.log, downloads that file.
 * _delLogByCr mass-deletes the records matching the submitted criteria. Both crontab-file actions
 * need a grant of at least 2 on the Log table. Every path except a successful download ends by
 * re-running search so the list is shown again.
 */
package com.ralvitra.servlet;

import com.ralvitra.common.Users;
import com.ralvitra.common.UsersCR;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;
import com.ralvitra.db.CrontabThread;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;
import com.ralvitra.log.Log;
import com.ralvitra.log.LogCR;
import com.ralvitra.util.AbMessages;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = { "/admin/config/Log.abl" }) 
public class LogSvlt extends AblServletSvlt {
	protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
	}

	// Puts the users found for a criteria bean built from the logged-in user into the request as
	// listaUsers, for the search page's user list.
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
		UsersCR CRU = new UsersCR(getLoginUser(req) );	
		req.setAttribute("listaUsers", new Users(getApFull(req)).findByCR(CRU, 0, 0) );
	}

	@Override
	protected DBAdapter getBean(HttpServletRequest req) {
		return new Log(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new LogCR(getApFull(req));
	}
	
	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return false;
	}
	
	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
	}
	
	@Override
	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
			  ApplParmFull apFull = getApFull(req);
			  Log bean = new Log(apFull);

			  try {
				  // Only the delClog act is handled here; any other act just redisplays the search
				  // list.
				  if (getAct(req).equals("delClog")) {
					  // Grant level 2 or above on the Log table's bean name is needed to clear the
					  // file; lower levels get the no-grant message instead.
					  if (getLoginUserGrant(req,bean.getTableBeanName())>=2) {
						  ResParm rp = CrontabThread.clearLog(apFull);
						  if (rp.getStatus()) {
							  // The reported file name comes from the DAILY_CRONTAB_MAIN_LOG_FILE
							  // parameter, the same one otherCommands downloads.
							  sendMessage(req,"File crontab log "+getParm("DAILY_CRONTAB_MAIN_LOG_FILE").getTesto()+" cancellato.");
						  } else {
							  sendMessage(req,"Attenzione! Impossibile cancellare il file crontab log "+getParm("DAILY_CRONTAB_MAIN_LOG_FILE").getTesto()+": "+rp.getMsg());
						  }
					  } else {
						  sendGrantMessage(req,AbMessages.getMessage(getLocale(req),AbMessages.GRANT_NO_RM));
					  }
					  search(req,res);
				  }	else {
					  search(req,res);
				  }
			  } catch (Exception e) {
				  // Any exception leaves the list flow and shows the bean with the save-failure
				  // message.
				  forceMessage(req,AbMessages.getMessage(getLocale(req),AbMessages.SAVE_FAIL));
				  showBean(req,res);
			  }

	}

	@Override
	protected ResParm beforeSearch(HttpServletRequest req, HttpServletResponse res) {
		// Exposes the logged-in user's id as a string for the search view before the base search
		// preparation runs.
		req.setAttribute("id_logonUsers",String.valueOf(getLoginUser(req).getId_users()) );
		return super.beforeSearch(req, res);
	}
	@Override
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		// Either the servlet path or the getClog command triggers the download; every other
		// command goes to the base class.
		if (req.getServletPath().endsWith("Crontab.log") || getCmd(req).equals("getClog")) {
			Log bean = new Log(getApFull(req));
			if (getLoginUserGrant(req,bean.getTableBeanName())>=2) {
				String cLogFile = getParm("DAILY_CRONTAB_MAIN_LOG_FILE").getTesto();
				sendFile(cLogFile,req,res);
			} else {
				sendGrantMessage(req,AbMessages.getMessage(getLocale(req),AbMessages.GRANT_NO_RM));
				// Without the grant, the list is searched again so the user still gets a page
				// along with the message.
				search(req,res);
			}
		} else {
			super.otherCommands(req,res);
		}
	}


	public void _delLogByCr(HttpServletRequest req,HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		Log bean = new Log(apFull);
		LogCR CR = new LogCR(apFull);
		  fillObject(req,CR);
		// Set after fillObject, so the criteria always carry the session user's id whatever the
		// request filled in.
		CR.setId_logonUsers(getLoginUserId(req));
		ResParm rp = bean.cancellazioneMassiva(CR);
		// The result message is shown whether the deletion succeeded or not, then the list is
		// refreshed.
		forceMessage(req,rp.getMsg());
		search(req,res);
	}


}
