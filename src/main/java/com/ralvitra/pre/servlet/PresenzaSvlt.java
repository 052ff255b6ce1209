/*
 * Serves attendance records on top of AblServletSvlt, supplying the Presenza bean and PresenzaCR
 * criteria object that the base class works with. The user list for presence forms goes into the
 * request as "listaUsers" after a detail, after a search and before a new record. Commands "in"
 * and "out" store a movement for the logged-in user and return to the menu. view lists only the
 * logged-in user's records for today, and showBean reloads a record when the action is "refresh".
 */
package com.ralvitra.pre.servlet;

import com.ralvitra.common.Users;
import com.ralvitra.db.CRAdapter;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;
import com.ralvitra.pre.Presenza;
import com.ralvitra.pre.PresenzaCR;
import com.ralvitra.servlet.AblServletSvlt;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PresenzaSvlt extends AblServletSvlt {

	protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
		Presenza bean = (Presenza) beanA;
		req.setAttribute("listaUsers", new Users(getApFull(req)).findUsersPresenze());
	}

	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
		req.setAttribute("listaUsers", new Users(getApFull(req)).findUsersPresenze());
	}

	protected DBAdapter getBean(HttpServletRequest req) {
		return new Presenza(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new PresenzaCR(getApFull(req));
	}

	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
		req.setAttribute("listaUsers", new Users(getApFull(req)).findUsersPresenze());
		Presenza bean = new Presenza(getApFull(req));
	}

	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
	}

	protected ResParm beforeSearch(HttpServletRequest req, HttpServletResponse res) {
		return super.beforeSearch(req, res);
	}

	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		// "in" stores flag 1 and "out" stores flag 2 for the logged-in user; any other command
		// falls back to the base search.
		if (getCmd(req).equals("in") || getCmd(req).equals("out")) {
			Presenza bean = new Presenza(getApFull(req));
			bean.setId_users(getLoginUserId(req));

			if (getCmd(req).equals("in")) {
				bean.setFlgIngressoUscita(1);
			} else {
				bean.setFlgIngressoUscita(2);
			}
			// The message from save is shown on menu.jsp whether the save succeeded or not.
			ResParm rp = bean.save();
			sendMessage(req, rp.getMsg());
			setJspPageRelative("menu.jsp", req);
			callJsp(req, res);

		} else
			search(req, res);

	}

	protected void print(HttpServletRequest req, HttpServletResponse res) {
		boolean flgPrint = false;
		try {
			long l_id = 0;

			int l_flgTipo = (int) getRequestLongParameter(req, "flgTipoReport");
			new Presenza(getApFull(req));
			PresenzaCR CR = new PresenzaCR(getApFull(req));
			fillObject(req, CR);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void showBean(HttpServletRequest req, HttpServletResponse res) {
		// On "refresh" the record named by id_presenza is reloaded and copied into the request
		// before the base class renders it.
		if (getAct(req).equals("refresh")) {
			long l_id = getRequestLongParameter(req, "id_presenza");
			Presenza bean = new Presenza(getApFull(req));
			bean.findByPrimaryKey(l_id);
			// flgIngressoUscita is then overwritten with getMovValido, so the form shows that
			// value instead of the one copied from the bean.
			fillObject(req, bean);
			// forzo per refresh.
			req.setAttribute("flgIngressoUscita", String.valueOf(bean.getMovValido()));

		}
		super.showBean(req, res);
	}

	////////////////////////////////////////////////////////
	// Operatore
	protected void view(HttpServletRequest req, HttpServletResponse res) {
		// Criteria are fixed to the login user and today's date, so request parameters cannot
		// widen the list.
		PresenzaCR CR = new PresenzaCR(getApFull(req));
		CR.setId_users(getLoginUserId(req));
		CR.setDataPresenza(DBAdapter.getToday());
		Presenza bean = new Presenza(getApFull(req));
		req.setAttribute("list", bean.findByCR(CR, 1, 40));
		req.setAttribute("CR", CR);
		forceJspPageRelative("/presenzaView.jsp", req);
		callJsp(req, res);
	}

}
