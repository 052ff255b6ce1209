package com.ralvitra.servlet;

import com.ralvitra.common.UserProfile;
import com.ralvitra.common.UserProfileCR;
import com.ralvitra.db.CRAdapter;
import com.ralvitra.db.DBAdapter;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Admin page for user profiles. Only user id 1 gets in through checkLoginProfile; the rest is the
 * standard AblServletSvlt flow with empty hooks.
 */
@WebServlet(urlPatterns= {"/admin/config/UserProfile.abl"})
public class UserProfileSvlt extends AblServletSvlt {

  private static final long serialVersionUID = 1L;

  /**
   * Verifica se l'utente e` di tipo administrator
   * @param request HttpServletRequest
   * @return boolean true se ha l'autorizzazione
   */
   @Override
   protected boolean checkLoginProfile (HttpServletRequest request)
  {
    try {
      if (getLoginUser(request) == null)
      {
        forceJspPage (getLoginPage (null,null),request);
        return true;
      }

      // Only the user whose id_users is 1 passes. Any other user is sent to the login page and
      // loses both login session attributes, so the next request starts logged out.
      if (getLoginUser(request).getId_users() != 1L)
      {
        forceJspPage (super.getLoginPage (null,null),request);
        request.getSession ().removeAttribute ("loginUser_id");
        request.getSession ().removeAttribute ("utenteLogon");
        return false;
      }

      return true;
    }
    catch (Exception ex)
    {
      // Any exception during the check is passed to handleDebug and ends in false, so access is
      // refused.
      handleDebug (ex);
    }

    return false;
  }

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
    // A new UserProfile is built on each call, bound to the getApFull value of this request. The
    // search bean below is built the same way.
    return new UserProfile (getApFull (request));
  }

  /**
   *
   * @param request HttpServletRequest
   * @return CRAdapter
   */
  @Override
  protected CRAdapter getBeanCR (HttpServletRequest request)
  {
    return new UserProfileCR (getApFull (request));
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
