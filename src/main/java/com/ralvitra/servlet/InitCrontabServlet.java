/*
 * Starts the scheduled-job thread when the web application starts, since loadOnStartup=1 makes the
 * container create this servlet at deploy time. init builds database parameters from the servlet
 * context init parameters and wraps them in an ApplParmFull with a fixed user id and label. It
 * starts CrontabThread only if DAILY_CRONTAB_ENABLE is 1, then deletes every stored status
 * message. The servlet answers no requests.
 */
package com.ralvitra.servlet;

import com.ralvitra.common.StatusMsg;
import com.ralvitra.db.ApplParm;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CrontabThread;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 
 * Servlet di inizializzazione che si occupa di eseguire la classe <code>CrontabThread</code>.
 * 
 * InitCrontabServlet.java 
 */
@WebServlet(loadOnStartup=1)
public class InitCrontabServlet extends AcServlet {
	
	private static final long serialVersionUID = 1L;

	protected void processRequest(HttpServletRequest request, HttpServletResponse response) {
	}
	
	/**
	 * Status messages are deleted on every startup, whether or not the crontab is enabled.
	 */
	public void init(ServletConfig config) throws ServletException
	{
		ApplParmFull apFull = getApFull(config);

		if (apFull.getParm("DAILY_CRONTAB_ENABLE").getNumeroInt() == 1)
			CrontabThread.getInstance(apFull);
		StatusMsg.deleteAllMsg(apFull);
	}
	 
	/**
	 * dbDriver, initialCons, maxCons and timeout go through Integer.parseInt, so a missing or
	 * non-numeric value throws NumberFormatException and fails startup. reuseCons,
	 * maxConnectionHits and connectionLifeTime are applied only when present, so the ApplParm
	 * defaults stay otherwise. Debug is always switched on.
	 */
	private ApplParm getAp(ServletConfig sc) {
		//Leggo i parametri dal contesto
		int dbDriver = Integer.parseInt(sc.getServletContext().getInitParameter("dbDriver"));
		String dbName = sc.getServletContext().getInitParameter("database");
		String userDb = sc.getServletContext().getInitParameter("user");
		String password = sc.getServletContext().getInitParameter("password");
		int initialCons = Integer.parseInt(sc.getServletContext().getInitParameter("initialCons"));
		int maxCons = Integer.parseInt(sc.getServletContext().getInitParameter("maxCons"));
		int timeOut = Integer.parseInt(sc.getServletContext().getInitParameter("timeout"));
		String dbPropertyFile = sc.getServletContext().getInitParameter("dbPropertyFile");
		
		//Creo l'oggetto ApplParm
		ApplParm ap = new ApplParm(dbDriver,
								 dbName,
								 userDb,
								 password,
								 initialCons,
								 maxCons,
								 timeOut);
		ap.setPropertyFileName(dbPropertyFile);
		ap.setDebug(true);
        //Parametri opzionali: impostati solo se presenti nel contesto
        if (sc.getServletContext().getInitParameter("reuseCons") != null) {
	        boolean reuseCons = Boolean.parseBoolean(sc.getServletContext().getInitParameter("reuseCons"));
	        ap.setReuseCons(reuseCons);
        }
        if (sc.getServletContext().getInitParameter("maxConnectionHits") != null) {
            int maxConnectionHits = Integer.parseInt(sc.getServletContext().getInitParameter("maxConnectionHits"));
            ap.setMaxConnectionHits(maxConnectionHits);
        }
		if (sc.getServletContext().getInitParameter("connectionLifeTime") != null) {
			int connectionLifeTime = Integer.parseInt(sc.getServletContext().getInitParameter("connectionLifeTime"));
			ap.setConnectionLifeTime(connectionLifeTime);
		}
		return ap;
	}
	
	protected ApplParmFull getApFull(ServletConfig sc) {
		// Uses user id 1 and the fixed label "Crontab Servlet" in place of a logged-in user,
		// because no request exists at startup.
		return new ApplParmFull(getAp(sc),1,"127.0.0.0","Crontab Servlet");
	}
}
