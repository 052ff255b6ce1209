package com.ralvitra.servlet;

import com.ralvitra.common.TipoPostazione;
import com.ralvitra.common.TipoPostazioneCR;
import com.ralvitra.db.CRAdapter;
import com.ralvitra.db.DBAdapter;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Admin page for TipoPostazione records on the standard AblServletSvlt flow. It needs no combo
 * lists, extra rows or new-record defaults, so those hooks stay empty.
 */
@WebServlet(urlPatterns= {"/admin/config/TipoPostazione.abl"})
public class TipoPostazioneSvlt extends AblServletSvlt  {

  private static final long serialVersionUID = 1L;

  /**
   *
   * @param request HttpServletRequest
   * @param response HttpServletResponse
   */
  @Override
  protected void addRows (HttpServletRequest request,HttpServletResponse response)
  {}

  /**
   *
   * @param bean DBAdapter
   * @param request HttpServletRequest
   * @param response HttpServletResponse
   */
  @Override
  protected void fillComboAfterDetail (DBAdapter bean,HttpServletRequest request,HttpServletResponse response)
  {}

  /**
   *
   * @param CR CRAdapter
   * @param request HttpServletRequest
   * @param response HttpServletResponse
   */
  @Override
  protected void fillComboAfterSearch (CRAdapter CR,HttpServletRequest request,HttpServletResponse response)
  {}

  /**
   *
   * @param request HttpServletRequest
   * @return DBAdapter
   */
  @Override
  protected DBAdapter getBean (HttpServletRequest request)
  {
    // A new TipoPostazione is built on each call, bound to the getApFull value of this request.
    // The search bean below is built the same way.
    return new TipoPostazione (getApFull (request));
  }

  /**
   *
   * @param request HttpServletRequest
   * @return CRAdapter
   */
  @Override
  protected CRAdapter getBeanCR (HttpServletRequest request)
  {
    return new TipoPostazioneCR (getApFull (request));
  }

  /**
   *
   * @param request HttpServletRequest
   * @param response HttpServletResponse
   */
  @Override
  protected void prepareNewRecord (HttpServletRequest request,HttpServletResponse response)
  {}

  /**
   * isSimpleServlet
   *
   * @param request HttpServletRequest
   * @return boolean
   */
  @Override
  protected boolean isSimpleServlet (HttpServletRequest request)
  {
    return true;
  }
}
