package com.ralvitra.taglib;

import com.ralvitra.db.DBAdapter;

import java.sql.Date;
import java.util.Calendar;

/**
 * Repeats its body once per day from dataDa through dataA, exposing the current day as the page
 * attribute "data".
 */
public class WhileDataTag extends AbstractDbTag {
	private static final long serialVersionUID = 1L;
	public static final String BEAN_CLASS = "com.ralvitra.common.Parm";
	public static final String BEAN_NAME = "parm";
	private long week;
	private Date dataDa;
	private Date currentData;

	private Date dataA;

	@Override
    public int doEndTag() {
		return 0;
	}

	@Override
    public void doInitBody() {
	}

	/**
	 * Imposta la data iniziale nella variabile di script
	 * @return indicazione di continuare l'elaborazione
	 */
	@Override
    public int doStartTag() {
		try {
			long dataDiff;

			// A nonzero week replaces dataDa and dataA with that week of the current year, six
			// days apart. Only the week field is set, so the remaining fields, including the time
			// of day, come from now.
			if (getWeek() != 0) {
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.WEEK_OF_YEAR, (int) getWeek());
				setDataDa(new java.sql.Date(cal.getTimeInMillis()));
				cal.add(Calendar.DAY_OF_YEAR, 6);
				setDataA(new java.sql.Date(cal.getTimeInMillis()));
			}

			dataDiff = DBAdapter.getDateDiff(getDataDa(), getDataA());

			// A negative getDateDiff result skips the body entirely.
			if (dataDiff < 0) {
				return (SKIP_BODY); // Caviamo dal ciclo ...
			} else {
				setCurrentData(getDataDa());
				// Attribuiamo il valore calcolato alla variabile
				pageContext.setAttribute(getRowbeanname(), getCurrentData());
				return (EVAL_BODY_BUFFERED);
			}
		} catch (Exception e) {
			// Errors are printed and end the loop.
			e.printStackTrace();
			return SKIP_BODY;
		}

	}

	public long getWeek() {
		return week;
	}

	public void setWeek(long l_week) {
		week = l_week;
	}

	/**
	 * Genera il testo (normalmente HTML) presente nel corpo del tag
	 * @return indicazione di continuare l'elaborazione
	 */
	public int doAfterBody() {
		try {
			String body = getBodyContent().getString();
			bodyContent.getEnclosingWriter().print(body);
			bodyContent.clearBody();

			long dataDiff;
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(getCurrentData().getTime());
			// Moves on one calendar day; Calendar carries month and year rollover.
			cal.add(Calendar.DAY_OF_YEAR, 1);
			// Passiamo al giorno successivo
			setCurrentData(new Date(cal.getTimeInMillis()));

			dataDiff = DBAdapter.getDateDiff(getCurrentData(), getDataA());

			// The loop stops once getDateDiff turns negative. EVAL_BODY_BUFFERED has the same
			// value as EVAL_BODY_AGAIN, so returning it reruns the body.
			if (dataDiff < 0) {
				return (SKIP_BODY); // Caviamo dal ciclo ...
			} else {
				// Attribuiamo il valore calcolato alla variabile
				pageContext.setAttribute(getRowbeanname(), getCurrentData());
				return (EVAL_BODY_BUFFERED);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return SKIP_BODY;
		}
	}

	/**
	 * @return Returns the dataA.
	 */
	public Date getDataA() {
		return dataA;
	}

	/**
	 * @param dataA
	 *            The dataA to set.
	 */
	public void setDataA(Date dataA) {
		this.dataA = dataA;
	}

	/**
	 * @return Returns the dataDa.
	 */
	public Date getDataDa() {
		return dataDa;
	}

	/**
	 * @param dataDa
	 *            The dataDa to set.
	 */
	public void setDataDa(Date dataDa) {
		this.dataDa = dataDa;
	}

	public String getRowbeanname() {
		return ("data");
	}

	/**
	 * @return Returns the currentData.
	 */
	public Date getCurrentData() {
		return currentData;
	}

	/**
	 * @param currentData
	 *            The currentData to set.
	 */
	public void setCurrentData(Date currentData) {
		this.currentData = currentData;
	}
}
