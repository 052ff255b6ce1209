/*
 * Records a user's entry or exit movements in PRESENZA as a DBAdapter bean. Before saving, a
 * missing date or time is filled from the current day and time. getMovValido reads the latest
 * movement of that day through getUltimoMovimentoByUsersData to decide whether the next one should
 * be an entry or an exit. findByCR pages through movements filtered by a PresenzaCR.
 */
package com.ralvitra.pre;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;
import com.ralvitra.db.WcString;
import com.ralvitra.util.Vectumerator;

import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;

/**
 * Table bean for PRESENZA: un movimento di ingresso (1) o uscita (2) di un utente.
 */
public class Presenza extends DBAdapter implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id_presenza;
	private long id_users;
	private Date dataPresenza;
	private Time oraPresenza;
	private long flgIngressoUscita;

	/**
	 * Crea bean record di tipo "Presenza"
	 */
	public Presenza(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public Presenza() {
		super();
	}

	public void setId_users(long newId_users) {
		this.id_users = newId_users;
	}

	public void setFlgIngressoUscita(long newFlgIngressoUscita) {
		this.flgIngressoUscita = newFlgIngressoUscita;
	}

	/**
	 * @return long 1 = ingresso, 2 = uscita
	 */
	public long getFlgIngressoUscita() {
		return flgIngressoUscita;
	}

	/**
	 * Movimento valido per l'utente nel giorno: uscita (2) se l'ultimo movimento e' un
	 * ingresso, altrimenti ingresso (1)
	 */
	public long getMovValido() {
		// With no date set, the check uses today. The lookup runs on a separate bean, so this
		// one's fields stay untouched.
		Presenza bean = getUltimoMovimentoByUsersData(id_users, dataPresenza == null ? getToday() : dataPresenza);
		// Only a loaded row counts: if the day's last movement is an entry the answer is exit (2),
		// while an exit or no row at all gives entry (1).
		if (bean.getDBState() == ST_EDIT && bean.getFlgIngressoUscita() == 1L)
			return 2L;
		return 1L;
	}

	/*
	 * Nuovo movimento: data e ora correnti
	 */
	@Override
	protected void prepareSave(PreparedStatement ps) throws Exception {
		if (dataPresenza == null)
			dataPresenza = getToday();
		if (oraPresenza == null)
			oraPresenza = getNow();
		// The defaults must be set before super.prepareSave binds the fields; values already set
		// are kept.
		super.prepareSave(ps);
	}

	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}

	protected void deleteCascade() {
	}

	public Vectumerator findByCR(PresenzaCR CR, int nPage, int maxRows) {
		String s_Sql_Find = "select  A.* from PRESENZA AS A";
		String s_Sql_Order = " order by A.dataPresenza, A.oraPresenza";
		WcString wc = new WcString();
		if (CR.getId_users() != 0)
			wc.addWc("A.id_users=?");
		if (CR.getDataPresenza() != null)
			wc.addWc("A.dataPresenza=?");
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// The counter follows the same conditions used to build the where clause, so with only
			// a date set, the date binds as parameter 1.
			int i = 1;
			if (CR.getId_users() != 0)
				stmt.setLong(i++, CR.getId_users());
			if (CR.getDataPresenza() != null)
				stmt.setDate(i++, CR.getDataPresenza());
			return findRows(stmt, nPage, maxRows);
		} catch (SQLException e) {
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/**
	 * Ultimo movimento dell'utente nel giorno; DBState 0 se non ce ne sono
	 */
	public Presenza getUltimoMovimentoByUsersData(long l_id_users, Date l_data) {
		String s_Sql_Find = "select  A.* from PRESENZA AS A";
		// Latest time comes first, and the highest id breaks ties between movements at the same
		// time, so the first row is the day's last movement.
		String s_Sql_Order = " order by A.oraPresenza desc, A.id_presenza desc";
		WcString wc = new WcString();
		wc.addWc("A.id_users=?");
		wc.addWc("A.dataPresenza=?");
		// A fresh bean sharing this one's ApplParmFull receives the row, and it is returned
		// unloaded if the query fails.
		Presenza bean = new Presenza(getApFull());
		try {
			PreparedStatement stmt = bean.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			stmt.setLong(1, l_id_users);
			stmt.setDate(2, l_data);
			bean.findFirstRecord(stmt);
		} catch (SQLException e) {
			bean.removeCPConnection();
			handleDebug(e);
		}
		return bean;
	}

}
