/*
 * Routes each request to hooks that a subclass implements. A multipart form post goes straight to
 * manageMultipartRequest, which runs accessiSql by default. Otherwise fixed cmd codes select the
 * new-insert, SQL-access, detail, row, search-criteria, search, print, mail and fetch hooks, and
 * any other code reaches otherCommands. Several default hooks only render the page through
 * chiamaJsp.
 */
package com.ralvitra.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet non JMVC template.
 * 
 */
@Deprecated
public abstract class StndInsertSearchSvlt extends AcServlet { 

	/**
	 * forceStato always overwrites the stato attribute.
	 */
	protected void forceStato(HttpServletRequest req, String stato) {
		req.setAttribute("stato", stato);
	}

	/**
	 * sendStato sets stato only if no earlier step has set it, so calling forceStato and then
	 * sendStato keeps the forced value.
	 */
	protected void sendStato(HttpServletRequest req, String stato) {
		if (req.getAttribute("stato") == null) {
			req.setAttribute("stato", stato);
		}
	}

	protected abstract void accessiSql(HttpServletRequest req,	HttpServletResponse res);
	
	protected abstract void chiamaJsp(HttpServletRequest req, HttpServletResponse res);
	
	protected void fetch(HttpServletRequest req, HttpServletResponse res) {
		chiamaJsp(req, res);
	}

	/**
	 * Does nothing unless a subclass overrides it, so the gr command has no effect by default.
	 */
	protected void gestioneRighe(HttpServletRequest req, HttpServletResponse res) {
	}

	protected void mail(HttpServletRequest req, HttpServletResponse res) {
		chiamaJsp(req, res);
	}

	protected void manageMultipartRequest(HttpServletRequest req, HttpServletResponse res) {
		accessiSql(req, res);
	}

	protected abstract void mostraCriteriRicerca(HttpServletRequest req,HttpServletResponse res);

	protected abstract void mostraDettaglio(HttpServletRequest req, HttpServletResponse res);

	protected abstract void nuovoInserimento(HttpServletRequest req,HttpServletResponse res);

	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		chiamaJsp(req, res);
	}

	protected void print(HttpServletRequest req, HttpServletResponse res) {
		chiamaJsp(req, res);
	}

	protected abstract void search(HttpServletRequest req, HttpServletResponse res);

	@Override
	protected void processRequest(HttpServletRequest req, HttpServletResponse res) {
		// The content type is checked before cmd, so a multipart post is never routed by its
		// command code.
		if (req.getContentType() != null
				&& req.getContentType().startsWith("multipart/form-data")) {
			manageMultipartRequest(req, res);
		} else {
			// normal processing
			String cmd = getCmd(req);

			// Each code is matched exactly and case-sensitively; "ccp" only renders the page.
			if (cmd.equals("ccp")) {
				// Cambia corrente proprietario
				chiamaJsp(req, res);
			} else if (cmd.equals("ni")) {
				// Nuovo Inserimento
				nuovoInserimento(req, res);
			}
			else if (cmd.equals("asq")) {
				// access to the SQL table.
				accessiSql(req, res);
			}  
			else if (cmd.equals("md")) {
				// Mostra Dettaglio
				mostraDettaglio(req, res);
			}
			else if (cmd.equals("gr")) {
				// Gestione righe dettaglio
				gestioneRighe(req, res);
			}
			else if (cmd.equals("cr")) {
				// Chiama Criteri Ricerca
				mostraCriteriRicerca(req, res);
			}
			else if (cmd.equals("search")) {
				// connects to DB and make a search
				search(req, res);
			}else if (cmd.equals("print")) {
				// stampa pagina
				print(req, res);
			}else if (cmd.equals("mail")) {
				// send a mail
				mail(req, res);
			}else if (cmd.equals("fetch")) {
				// fetch
				fetch(req, res);
			}else {
				// Any unmatched code falls through here, and by default that only renders the
				// page.
				otherCommands(req, res);
			} 
		}
	}
}
