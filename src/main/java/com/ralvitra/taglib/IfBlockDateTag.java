package com.ralvitra.taglib;

import com.ralvitra.db.DBAdapter;

import java.io.IOException;
import java.sql.Date;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * Permette di visualizzare il body solo se La data corrente e tra quella di default
 * Il testo di default da inserire nel attribute "blockText"
 */

public class IfBlockDateTag extends IfTag {

	private static final long serialVersionUID = 1L;
	private String dataDa;
	private String dataA;

	public int doAfterBody() throws JspException {
		try {
			bodyContent.writeOut(bodyContent.getEnclosingWriter());
			setNestedValue();
			return SKIP_BODY;
		} catch (IOException ex) {
			throw new JspTagException(ex.toString());
		}
	}


	/**
	 * The body renders only while today lies between the from and to dates. An unset attribute
	 * falls back to the BLOCK_DATA_ON or BLOCK_DATA_OFF parameter. With no start date the
	 * condition stays false; with no end date it has no end.
	 */
	public int doStartTag() {
		currentNestedValue = getNestedValue();
		boolean whereCondition=false;
		Date fine = getDataAD();
		if((getDataDaD()==null)||(fine==null&&getDataA()!=null)){
			// inizio nullo: il blocco non avviene mai; data fine non valida
		}else{
			Date today=DBAdapter.getToday();
			// The condition holds when getDateDiff to the start is not positive and getDateDiff to
			// the end is not negative; with no end the block never ends.
			if(DBAdapter.getDateDiff(today, getDataDaD())<=0&&(fine==null||DBAdapter.getDateDiff(today, fine)>=0)){
				// data entro quella di default
				whereCondition=true;
			}else{
				// fuori dal range
				whereCondition=false;
			}
		}
		// imposto default blockText param dal db 
		if(whereCondition){
			// blockText comes from the BLOCK_DATA_TEXT parameter and is set only when the body
			// renders.
			pageContext.setAttribute("blockText",getParm("BLOCK_DATA_TEXT").getTesto());
		}
		// Stores the result at this nesting level so a following else tag can read it.
		pageContext.setAttribute("_WC" + currentNestedValue, new Boolean(whereCondition));
		if (whereCondition)
			return EVAL_BODY_BUFFERED;
		else
			return SKIP_BODY;
	}

	/**
	 * Stabilisce la data creando la data
	 * se nullo lo prende dal db 
	 * 
	 * @return Date
	 */
	private Date getDataDaD() {
		if(getDataDa()==null)
			return getParm("BLOCK_DATA_ON").getDataParm();
		else
			try {
				// A date that fails to parse prints a stack trace and yields null.
				return new java.sql.Date(getDataFormat().parse(getDataDa()).getTime());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
	}

	/**
	 * @param dataDa The dataDa to set.
	 */
	public void setDataDa(String dataDa) {
		this.dataDa = dataDa;
	}




	/**
	 * Stabilisce la data fine creando la data
	 * se nullo lo prende dal db 
	 * 
	 * @return Date
	 */
	private Date getDataAD() {
		if(getDataA()==null)
			return getParm("BLOCK_DATA_OFF").getDataParm();
		else
			try {
				return new java.sql.Date(getDataFormat().parse(getDataA()).getTime());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
	}


	/**
	 * @param dataA The dataA to set.
	 */
	public void setDataA(String dataA) {
		this.dataA = dataA;
	}

	/**
	 * Returns the dataDa.
	 * @return String
	 */
	public String getDataDa() {
		return dataDa;
	}

	/**
	 * Returns the dataA.
	 * @return String
	 */
	public String getDataA() {
		return dataA;
	}

}
