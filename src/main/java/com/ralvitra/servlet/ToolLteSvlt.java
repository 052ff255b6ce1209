/*
 * Serves a page that converts a table definition, posted in the source parameter, into new text
 * through LteTools. It uses no database bean and reports itself as not secure. Each of the three
 * conversion methods reads source, runs one LteTools conversion, stores both the input and the
 * output as request attributes, and then hands off to the page, so the page can show them side by
 * side.
 */
package com.ralvitra.servlet;

import com.ralvitra.db.CRAdapter;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.tools.LteTools;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ToolLteSvlt extends AblServletSvlt {

  private static final long serialVersionUID = 1L;

  /**
   * Reports the servlet as not secure, so whatever checks the base class ties to this flag do not
   * apply here.
   */
  @Override
  protected boolean isSecureServlet(HttpServletRequest request) {
    return false;
  }

  @Override
  protected void fillComboAfterDetail(DBAdapter beanA,HttpServletRequest request,HttpServletResponse response) {}

  @Override
  protected void fillComboAfterSearch(CRAdapter CRA, HttpServletRequest request,HttpServletResponse response) {}

  /**
   * No bean is created because the conversions work only on the posted text, never on stored
   * records.
   */
  @Override
  protected DBAdapter getBean(HttpServletRequest request) {
    return null;
  }

  @Override
  protected CRAdapter getBeanCR(HttpServletRequest request) {
    return null;
  }

  /**
   * Every conversion result is rendered by this one page name.
   */
  @Override
  protected String getBeanPageName(HttpServletRequest request) {
    return "/convertLte";
  }

  @Override
  protected boolean isSimpleServlet(HttpServletRequest request) {
    return true;
  }

  /**
   * Converte la tabella di ricerca indicata nel parametro source
   *
   * @param request HttpServletRequest
   * @param response HttpServletResponse
   */
  public void _convertiTabRicerca(HttpServletRequest request, HttpServletResponse response) {
    String source;
    String result;

    source = getRequestParameter(request,"source");
    // A new LteTools is built on each call, so no converter state is shared between requests.
    var lte = new LteTools();
    result = lte.convertiTabRicerca(source);
    request.setAttribute("source",source);
    request.setAttribute("result",result);
    callJsp(request, response);
  }

  /**
   * Converte la tabella liste indicata nel parametro source
   *
   * @param request HttpServletRequest
   * @param response HttpServletResponse
   */
  public void _convertiTabListe(HttpServletRequest request, HttpServletResponse response) {
    String source;
    String result;

    source = getRequestParameter(request,"source");
    var lte = new LteTools();
    result = lte.convertiTabellaListe(source);
    request.setAttribute("source",source);
    request.setAttribute("result",result);
    callJsp(request, response);
  }

  /**
   * Converte la tabella di dettaglio indicata nel parametro source
   *
   * @param request HttpServletRequest
   * @param response HttpServletResponse
   */
  public void _convertiTabDettaglio(HttpServletRequest request, HttpServletResponse response) {
    String source;
    String result;

    source = getRequestParameter(request,"source");
    var lte = new LteTools();
    result = lte.convertiTabDettaglio(source);
    request.setAttribute("source",source);
    request.setAttribute("result",result);
    callJsp(request, response);
  }
}
