/*
 * Binds the Postazione admin URL to the shared AblServletSvlt flow. It supplies a Postazione bean
 * for detail work and a PostazioneCR for searches, both built from the request's application
 * parameters. The row, combo and new-record hooks do nothing, and isSimpleServlet answers true for
 * every request.
 */
package com.ralvitra.servlet;

import com.ralvitra.common.Postazione;
import com.ralvitra.common.PostazioneCR;
import com.ralvitra.db.CRAdapter;
import com.ralvitra.db.DBAdapter;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet of Ralvitra Cms objects {@link Postazione}
 */

@WebServlet(urlPatterns={"/admin/config/Postazione.abl"})
public class PostazioneSvlt extends AblServletSvlt {
	
	private static final long serialVersionUID = 1L;
	
	@Override
	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
		
	}

	@Override
	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
	}

	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
	}

	@Override
	protected DBAdapter getBean(HttpServletRequest req) {
		// A fresh bean is built on each call, so no record state is kept between requests.
		return new Postazione(getApFull(req));
	}

	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new PostazioneCR(getApFull(req));
	}

	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return true;
	}

	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
		
	}

}
