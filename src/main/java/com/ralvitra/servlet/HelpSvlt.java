/*
 * Serves help text for the admin screens as JSON. The record beans are Access and AccessCR, bound
 * to /admin/config/Help.abl. checkLoginProfile lets only the user with id 1 through unchanged. The
 * two help commands map an id_name parameter to a table name, look up either a column's label and
 * tooltip in TableDesc or a table's help and description in Access, and answer with an empty body
 * when no help text exists.
 */
package com.ralvitra.servlet;

import com.ralvitra.common.Access;
import com.ralvitra.common.AccessCR;
import com.ralvitra.common.TableDesc;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;
import com.ralvitra.db.DBAdapter;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * Implements the servlet for the <code>Access</code> table.
 * 
 */
@WebServlet(urlPatterns = { "/admin/config/Help.abl" })
public class HelpSvlt extends AblServletSvlt {

  private static final long serialVersionUID = 1L;
  
  // Returns true in every branch except an exception, which gives false. When there is no login
  // user it sets the login page as target. For any user whose id is not 1 it sets the base login
  // page and removes the two login attributes from the session, so that user must log in again.
  protected boolean checkLoginProfile(HttpServletRequest req) {
    //Controllo che utente sia loggato e che sia amministratore (id_users=1)
    try {
      if (getLoginUser(req)==null) {
        forceJspPage(getLoginPage(null, null), req);
        return true;
      }
      
      if (getLoginUser(req).getId_users()==1)
        return true;
      else {
        forceJspPage(super.getLoginPage(null, null), req);
        req.getSession().removeAttribute("loginUser_id");
        req.getSession().removeAttribute("utenteLogon");
        return true;
      }    
    } catch (Exception e) {
      handleDebug(e);
      return false;
    }
  }

  protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {

  }

  protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
    
  }

  protected DBAdapter getBean(HttpServletRequest req) {
    return new Access(getApFull(req));
  }

  protected CRAdapter getBeanCR(HttpServletRequest req) {
    return new AccessCR(getApFull(req));
  }

  protected boolean isSimpleServlet(HttpServletRequest req) {
    return false;
  }

  protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
  }

  protected void addRows(HttpServletRequest req, HttpServletResponse res) {
  }
  
  // Whatever command reaches this hook, the response is the field help.
  protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
    _fetchFieldHelp(req, res);
  }
  
/**
 *  Comando che restituisce il tooltip per la colonna specificata,  	
 */  
  public void _fetchFieldHelp(HttpServletRequest req, HttpServletResponse res) {
    String id_name = getRequestParameter(req, "id_name");
    String fieldName = getRequestParameter(req, "fieldName");
    
    ApplParmFull apFull = getApFull(req);
    TableDesc bean = new TableDesc(apFull);
    
    String beanName = "";
    if (id_name.length() > 3)
      beanName = DBAdapter.getTableFromId(id_name);
    
    bean.findByTabellaColonna(beanName, fieldName);
    // An empty tooltip gives an empty response body. Otherwise the client gets an object with
    // "label" and "tooltip" keys.
    if (bean.getToolTip().isEmpty()) {
      sendHtmlMsgResponse(req, res, "");
    } else {
      JSONObject jso = new JSONObject();
      jso.put( "label", bean.getLabel());
      jso.put( "tooltip", bean.getToolTip());
      sendHtmlMsgResponse(req, res, jso.toString());
    }
  }
  
  // Looks up the Access row whose key is the table name derived from id_name, using the same
  // length rule as field help. It returns "help" and "title" from the row's help and description,
  // or an empty body when the help text is empty.
  public void _fetchTableHelp(HttpServletRequest req, HttpServletResponse res) {
    String id_name = getRequestParameter(req, "id_name");    
    ApplParmFull apFull = getApFull(req);
    Access bean = new Access(apFull);
    
    String beanName = "";
    if (id_name.length() > 3)
      beanName = DBAdapter.getTableFromId(id_name);
    
    bean.findByPrimaryKey(beanName);
    if (bean.getHelp().isEmpty()) {
      sendHtmlMsgResponse(req, res, "");
    } else {
      JSONObject jso = new JSONObject();
      jso.put( "help", bean.getHelp());
      jso.put( "title", bean.getDescrizione());
      sendHtmlMsgResponse(req, res, jso.toString());
    }     
  }
}
