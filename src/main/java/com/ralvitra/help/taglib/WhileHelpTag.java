/*
 * Repeats its body over the visible children of a parent help topic, skipping any whose
 * description in the chosen language is empty. Each kept child is placed in page scope under
 * getRowbeanname before the body runs. doStartTag finds the first such child, and doAfterBody
 * resumes the same list cursor to find the next. Output from every pass accumulates in the
 * buffered body and is written out once no child remains.
 */
package com.ralvitra.help.taglib;

import com.ralvitra.help.Help;
import com.ralvitra.help.HelpCR;
import com.ralvitra.taglib.AbstractDbTag;
import com.ralvitra.util.Vectumerator;

import java.io.IOException;

import javax.servlet.jsp.JspException;

public class WhileHelpTag extends AbstractDbTag {

	private Vectumerator theList;
	private String rowbeanname;
	private long id_HelpPadre;
	private long id_HelpPadreSelected;
	private long id_reparto;
	private String flgStockOfferte;
	private String lang;

	// metodi |***********************************************

	@Override
	public int doAfterBody() throws JspException {

        try {
			boolean flgOk = false;
			Help obj = null;
			// Resumes where the last scan stopped. Example: with children A, B (empty description)
			// and C, the first pass shows A, this loop skips B and shows C, and the next call
			// finds nothing and flushes.
			while (theList.hasMoreElements()) {
				obj = (Help) theList.nextElement();
				if (!obj.getDescrizioneCompleta(getLang()).equals("")) {
					flgOk = true;
					break;
				}
			}
			if (flgOk) {
				pageContext.setAttribute(getRowbeanname(), obj);
				return EVAL_BODY_AGAIN;
			} else {
				// Each EVAL_BODY_AGAIN pass appended to the same bodyContent, so this single write
				// emits all iterations.
				bodyContent.writeOut(bodyContent.getEnclosingWriter());
				return SKIP_BODY;
			}
		} catch (IOException ioexception) {
			throw new JspException(ioexception.getMessage());
		} catch (Exception exception) {
			throw new JspException(exception.getMessage());
		}
	}

	public void doInitBody() {}

	@Override
	public int doStartTag() {

        try {
			// Runs only at the top level (0) or for the selected parent; otherwise the body is
			// skipped entirely.
			if (getId_HelpPadre() == 0 || getId_HelpPadre() == getId_HelpPadreSelected()) {
				Help bean = new Help(getApFull());
				if (getId_HelpPadre() != 0)
					bean.findByPrimaryKey(getId_HelpPadre());
				HelpCR CR = new HelpCR();
				CR.setFlgVisibile(1);
				theList = bean.findFigli(CR, 0, 0);
			}
			else
				return SKIP_BODY;
		} catch (Exception e) {
			// A failed lookup yields an empty list, so the tag renders nothing instead of failing.
			theList = new Vectumerator();
		}

		if (theList != null) {
			// The full list, including children with empty descriptions, is also shared on the
			// request as "listaTipi".
			pageContext.getRequest().setAttribute("listaTipi", theList);
			theList.moveFirst();
			boolean flgOk = false;
			Help obj = null;
			while (theList.hasMoreElements()) {
				obj = (Help) theList.nextElement();
				if (!obj.getDescrizioneCompleta(getLang()).equals("")) {
					flgOk = true;
					break;
				}
			}
			if (flgOk) {
				pageContext.setAttribute(getRowbeanname(), obj);
				return EVAL_BODY_BUFFERED;
			}
		}
		return SKIP_BODY;
	}

	// Proprietaria |*****************************************
	public String getRowbeanname() {
		String s;
		// This default has to match the one in WhileHelpTagExtraInfo.
		if (rowbeanname == null)
			s = "rowBean";
		else
			s = rowbeanname;
		return s;
	}

	public void setRowbeanname(String s) {
		rowbeanname = s;
	}

	public long getId_HelpPadreSelected() {
        return id_HelpPadreSelected;
    }

	public void setId_HelpPadreSelected(long id_HelpPadreSelected) {
        this.id_HelpPadreSelected = id_HelpPadreSelected;
    }

    public String getLang() {
		return (lang == null) ? "" : lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public long getId_HelpPadre() {
		return id_HelpPadre;
	}

	public void setId_HelpPadre(long url) {
		this.id_HelpPadre = url;
	}

	public long getId_reparto() {
		return id_reparto;
	}

	public void setId_reparto(long id_struttura) {
		this.id_reparto = id_struttura;
	}

	public String getFlgStockOfferte() {
		return (flgStockOfferte == null) ? "" : flgStockOfferte;
	}

	public void setFlgStockOfferte(String flgStato) {
		flgStockOfferte = flgStato;
	}

}
