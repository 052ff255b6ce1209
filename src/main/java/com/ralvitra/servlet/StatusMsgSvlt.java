package com.ralvitra.servlet;

import com.ralvitra.common.StatusMsg;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * {@link StatusMsg} servlet 
 * 
 */

@WebServlet(urlPatterns={"/admin/menu/StatusMsg.abl"})
public class StatusMsgSvlt extends AcServlet {

	private static final long serialVersionUID = 1L;
	
	
	@Override
	protected void processRequest(HttpServletRequest req, HttpServletResponse res) {
		_aggiornaStatusMsg(req, res);
	}
	
	@Override
	protected boolean isSecureServlet(HttpServletRequest req) {
		return false;
	}
	
	/**
	 *  <b>Provided command</b><br> 
	 *  gets last message associated with the parameter "tagMsg" and send it to the browser
	 */
	public void _aggiornaStatusMsg(HttpServletRequest req, HttpServletResponse res) {
		String temp;
		temp = StatusMsg.getMsgHtmlByTag(getApFull(req), getRequestParameter(req,"tagMsg"));
		sendHtmlMsgResponse(req, res, temp);
	}

	
}
