package com.ralvitra.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base for servlets that route a short command code from getCmd to one of five abstract steps.
 * Subclasses supply each step and may override otherCommands for codes not listed.
 */
@Deprecated
public abstract class StndInsertSvlt extends AcServlet {

  /**
   * Imposta un determinato stato.
   *
   * @param request  javax.servlet.http.HttpServletRequest
   * @param stato    stato
   */
  protected void forceStato (HttpServletRequest request, String stato)
  {
    request.setAttribute ("stato",stato);
  }

  /**
   * Imposta lo stato solo se non e` gia` presente.
   *
   * @param request  javax.servlet.http.HttpServletRequest
   * @param stato    stato
   */
  protected void sendStato (HttpServletRequest request,String stato)
  {
    // A stato already on the request is kept, so after forceStato or an earlier sendStato the
    // first value stays for the rest of the request.
    if (request.getAttribute ("stato") == null)
      request.setAttribute ("stato",stato);
  }
  protected abstract void accessiSql (HttpServletRequest request,HttpServletResponse response);
  protected abstract void chiamaJsp (HttpServletRequest request,HttpServletResponse response);
  protected abstract void gestioneRighe (HttpServletRequest request,HttpServletResponse response);
  protected abstract void mostraDettaglio (HttpServletRequest request,HttpServletResponse response);
  protected abstract void nuovoInserimento (HttpServletRequest request,HttpServletResponse response);

  /*
  * Gestisce i comandi non previsti richiamando la pagina JSP.
  */
  protected void otherCommands (HttpServletRequest request,HttpServletResponse response)
  {
    chiamaJsp (request,response);
  }

  /*
  * Processa le richieste HTTP <code>POST</code> e <code>GET</code>.
  */
  @Override
  protected void processRequest (HttpServletRequest request,HttpServletResponse response)
  {
    String command = getCmd (request);
    // Codes are matched exactly and case-sensitively. "cr" runs no step at all, and any unknown
    // code goes to otherCommands, which by default calls chiamaJsp.
    if( command.equals ("ccp")) {
      chiamaJsp (request,response);
    } else if( command.equals ("cr")) {
      // nessuna azione
    } else if( command.equals ("ni")) {
      nuovoInserimento (request,response);
    } else if( command.equals ("asq")) {
      accessiSql (request,response);
    } else if( command.equals ("md")) {
      mostraDettaglio (request,response);
    } else if( command.equals ("gr")) {
      gestioneRighe (request,response);
    } else {
      otherCommands (request,response);
    }
  }
}
