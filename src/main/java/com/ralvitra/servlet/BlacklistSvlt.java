/*
 * Ties the Blacklist table to the generic table servlet mapped at /admin/config/Blacklist.abl.
 * getBean and getBeanCR each build a fresh Blacklist record bean and BlacklistCR criteria bean
 * from the request's application parameters. The combo-filling, new-record and addRows hooks are
 * empty, so nothing is added to the request around detail, search or new-record handling.
 */
package com.ralvitra.servlet;

import com.ralvitra.common.Blacklist;
import com.ralvitra.common.BlacklistCR;
import com.ralvitra.db.CRAdapter;
import com.ralvitra.db.DBAdapter;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Implements the servlet for the <code>Blacklist</code> table.
 * 
 */
@WebServlet(urlPatterns = { "/admin/config/Blacklist.abl" })
public class BlacklistSvlt extends AblServletSvlt {

	private static final long serialVersionUID = -6165136501335760655L;

	protected void fillComboAfterDetail(DBAdapter beanA,
			HttpServletRequest req, HttpServletResponse res) {
	}

	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req,
			HttpServletResponse res) {
	}

	protected DBAdapter getBean(HttpServletRequest req) {
		return new Blacklist(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new BlacklistCR(getApFull(req));
	}

	// Always false, so this table is never handled as a simple servlet.
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return false;
	}

	protected void prepareNewRecord(HttpServletRequest req,
			HttpServletResponse res) {
	}
	
	protected void addRows(HttpServletRequest req,
			HttpServletResponse res) {
	}
}
