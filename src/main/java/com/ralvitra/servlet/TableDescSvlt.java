package com.ralvitra.servlet;

import com.ralvitra.common.Access;
import com.ralvitra.common.TableDesc;
import com.ralvitra.common.TableDescCR;
import com.ralvitra.db.CRAdapter;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Admin page for table descriptions on the standard AblServletSvlt flow. It adds parameter reset
 * commands and creation of a table desc from an Access entry.
 */
@WebServlet(urlPatterns= {"/admin/config/TableDesc.abl"})
public class TableDescSvlt extends AblServletSvlt {

	private static final long serialVersionUID = 5581899231419364360L;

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
   * @param beanA DBAdapter
   * @param request HttpServletRequest
   * @param response HttpServletResponse
   */
  @Override
  protected void fillComboAfterDetail (DBAdapter beanA,HttpServletRequest request,HttpServletResponse response)
  {
    // Same list as fillComboAfterSearch, so the detail and search pages offer the same Access
    // choices.
    request.setAttribute ("listaAccess",new Access (getApFull (request)).findAccessHeader (""));
  }

  /**
   *
   * @param CR CRAdapter
   * @param request HttpServletRequest
   * @param response HttpServletResponse
   */
  @Override
  protected void fillComboAfterSearch (CRAdapter CR,HttpServletRequest request,HttpServletResponse response)
  {
    request.setAttribute ("listaAccess",new Access (getApFull (request)).findAccessHeader (""));
  }

  /**
   *
   * @param request HttpServletRequest
   * @return DBAdapter
   */
  @Override
  protected DBAdapter getBean (HttpServletRequest request)
  {
    return new TableDesc (getApFull (request));
  }

  /**
   *
   * @param request HttpServletRequest
   * @return CRAdapter
   */
  @Override
  protected CRAdapter getBeanCR (HttpServletRequest request)
  {
    return new TableDescCR (getApFull (request));
  }

  /**
   * isSimpleServlet
   *
   * @param request HttpServletRequest
   * @return boolean
   */
  @Override
  protected boolean isSimpleServlet (HttpServletRequest request)
  {
    return false;
  }

  /**
   *
   * @param request HttpServletRequest
   * @param response HttpServletResponse
   */
  @Override
  protected void prepareNewRecord (HttpServletRequest request,HttpServletResponse response)
  {
  }

  /**
   * Azioni specifica da servlet
   *
   * @param request HttpServletRequest
   * @param response HttpServletResponse
   */
  @Override
  protected void addRows (HttpServletRequest request,HttpServletResponse response)
  {
  }

  /**
   * Azioni specifica da servlet
   *
   * @param request HttpServletRequest
   * @param response HttpServletResponse
   */
  @Override
  protected void otherCommands (HttpServletRequest request,HttpServletResponse response)
  {
    // Reset commands are honoured only for user profile 1. Everyone else, and any other command,
    // gets the search page.
    if( getLoginUser(request).getId_userProfile() == 1L) {
      // Any command starting with _RST_ALL reloads the current ap parameters and the DBAdapter
      // hashtables. Exactly "_RST_ALL" then shows the search list; a longer code such as
      // "_RST_ALL_x" shows the current bean.
      if( getCmd (request).startsWith ("_RST_ALL"))
      {
        getApFull (request).resetCurrentApParms ();
        DBAdapter.resetHashtables ();
        sendMessage (request,"Ht parametri cancellata e ricaricata. Dictionary Resource Bundle ricaricati");

        if( getCmd (request).equals ("_RST_ALL"))
          search (request,response);
        else
          showBean (request,response);
      } else
        search (request,response);
    } else
      search (request,response);
  }

  /**
   * Chiama il metodo createTableDesc della classe Access.
   *
   * @param request HttpServletRequest oggetto che contiene il commando e i parametri
   * @param response HttpServletResponse oggetto che contiene la risposta
   */
  public void _createTableDesc (HttpServletRequest request,HttpServletResponse response)
  {
    String id_access = getRequestParameter (request,"id_access");

    Access bean = new Access (getApFull (request));
    bean.findByPrimaryKey (id_access);

    // A table desc is built only for entries flagged as tables (flgTabella 1). Otherwise a warning
    // naming the id is shown and nothing is created.
    if( bean.getFlgTabella () == 1L) {
      ResParm rp = bean.createTableDesc ();

      if( rp.getStatus ())
        sendMessage (request,"Table desc creata correttamente.");
      else
        sendMessage (request,"Errore!! " + rp.getMsg ());
    } else
      sendMessage (request,"Attenzione!! " + id_access + " NON e' una tabella!");

    // The detail page is shown in every outcome, so the message set above is displayed with it.
    showBean (request,response);
  }
}
