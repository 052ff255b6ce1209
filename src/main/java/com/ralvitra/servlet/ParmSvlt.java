package com.ralvitra.servlet;

import com.ralvitra.common.Parm;
import com.ralvitra.common.ParmCR;
import com.ralvitra.db.ApplParm;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;
import com.ralvitra.log._LogAdapter;
import com.ralvitra.util.Out;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet of Ralvitra Cms objects {@link Parm}
 */

@WebServlet(urlPatterns={"/admin/config/Parm.abl"})

/**
 * <b>Provided Access command:</b>
 * <table>
 * <tr><td style='vertical-align:top;'><li>"_init"</li></td><td>perform the parameters initialization </td></tr>
 * <tr><td style='vertical-align:top;'><li>"_cambiaBool"</li></td><td>changes the boolean value of the given parameter.</td></tr>
 * <tr><td style='vertical-align:top;'><li>"_RST_BUNDLE"</li></td><td>reloads all the resource bundle.</td></tr>
 * <tr><td style='vertical-align:top;'><li>"_RST_BUNDLE_D"</li></td><td>reloads all the resource bundle stays in detail mode.</td></tr>
 * <tr><td style='vertical-align:top;'><li>"_RST_ALL"</li></td><td>empties the Hashtable now caught on the memory and recalculate it from the Database, in addition it re-establishes all the connections to the Databases.</td></tr>
 * <tr><td style='vertical-align:top;'><li>"_RST_ALL_D"</li></td><td>empties the Hashtable now caught on the memory and recalculate it from the Database, in addition it re-establishes all the connections to the Database stays in detail mode.</td></tr>
 * <tr><td style='vertical-align:top;'><li>"_TEST_MAIL"</li></td><td>sends a test mail using parameters now in memory (these could be not initialized).</td></tr>
 * <tr><td style='vertical-align:top;'><li>"_TEST_MAIL_D"</li></td><td>sends a test mail using parameters now in memory staying in detail mode (these could be not initialized).</td></tr>
 * </table>
 */
public class ParmSvlt extends AblServletSvlt {

	private static final long serialVersionUID = 1L;

	@Override
	protected String getGrantedProfiles() {
		return "1";
	}
	
	@Override
	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
		
	}

	@Override
	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res){
		req.setAttribute("listaTipiParm",new Parm(getApFull(req)).findTipiParm());
	}
  
	
	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res){
		req.setAttribute("listaTipiParm",new Parm(getApFull(req)).findTipiParm());
	}

	@Override
	protected DBAdapter getBean(HttpServletRequest req) {
		return new Parm(getApFull(req));
	}

	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		ParmCR CR = new ParmCR(getApFull(req));
		CR.setId_user(getLoginUserId(req));
		return CR;
	}	
	
	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
		req.setAttribute("listaTipiParm",new Parm(getApFull(req)).findTipiParm());
	}
	
	@Override
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		if (!getCmd(req).equals("init")) {
			if (getLoginUser(req).getId_userProfile() == 1) {
				if (getCmd(req).startsWith("_RST_ALL")) {
					// _RST_ALL
					apFull.resetCurrentApParms();
					getJspLangPages().clear();
					DBAdapter.resetHashtables(getApFull().getApCode());
					
					AcServlet.resetStaticVars();
					String msg = "Ht parametri cancellata e ricaricata. Dictionary Resource Bundle ricaricati.";
					boolean result = _LogAdapter.createLogDatabase(apFull);
					if (result) {
						msg += "<br>Database Log creato correttamente.";
					} else {
						msg += "<br>ERRORE! Impossibile creare database Log.";
					}

					sendMessage(req, msg);
					if (getCmd(req).equals("_RST_ALL")) {
						search(req, res);
					} else {
						showBean(req, res);
					}

				} else if (getCmd(req).startsWith("_RST_BUNDLE")) {
					// _RST_BUNDLE
					ApplParm.reloadAllResourceBundles();
					getJspLangPages().clear();
					sendMessage(req, "Dictionary Resource Bundle ricaricati");
					if (getCmd(req).equals("_RST_BUNDLE")) {
						search(req, res);
					} else {
						showBean(req, res);
					}
				} else if (getCmd(req).startsWith("_TEST_MAIL")) {
					// _TEST_MAIL
					ResParm rp = Parm.sendTestMail(apFull);
					if (rp.getStatus()) {
						sendMessage(req, "Test email inviata correttamente.");
					} else {
						sendMessage(req, rp.getErrMsg());
					}
					if (getCmd(req).endsWith("_D")) {
						showBean(req, res);
					} else {
						search(req, res);
					}
				} else {
					// non ha trovato una corrispondenza  devo ripassare al default
					search(req, res);
				}
			} else {
				sendMessage(req, "ERRORE! permessi mancanti!");
				search(req, res);
			}
		}
	}

	/**
	 *  <b>Provided command</b><br>
	 * - inizializza i parametri standard<br>
	 * - effettua una ricerca
	 */
	public void _init(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		if (getLoginUser(req).getId_users() == 1) {
			StringBuilder msg = new StringBuilder("Ricaricati parametri standard.");

			try {
				Parm.initMainParms(apFull, req, getServletContext().getRealPath(""), getRequestParameter(req,"newPwd1"));				
				getLoginUser(req).initApplicationParms(apFull);

			} catch (Exception e) {
				Out o = new Out(System.out);
				e.printStackTrace(o);
				msg.append("<br>ERRORE! Probabile mancanza database log. " + o.getMsg());
			}
			sendMessage(req, msg.toString());
			search(req, res);

		} else {
			sendMessage(req, "ERRORE! permessi mancanti!");
			search(req, res);
		}
	}

	/**
	 *  <b>Provided command</b><br>
	 * inverte il valore (boolean ed integer) del numero
	 */
	public void _cambiaBool(HttpServletRequest req, HttpServletResponse res) {
		getApFull(req);
        Parm bean = new Parm(getApFull(req));
        long l_id_parm = getRequestLongParameter(req,"id_parm");
        bean.findByPrimaryKey( l_id_parm);

        bean.setNumero(bean.getNumero() == 1d ? 0 : 1);
        ResParm rp = bean.save();
		if (rp.getStatus()) { 
			sendMessage(req, "Aggiornamento Effettuato");
		} else {
			sendMessage(req,"Errore! "+rp.getMsg());
		}
		search(req, res);		
	}	
}
