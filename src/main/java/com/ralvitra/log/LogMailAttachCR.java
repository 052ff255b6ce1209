/*
 * Holds search criteria for attachment records with the same fields as LogMailAttach, on top of
 * CRAdapter. Setting id_logMail clears the cached LogMail so that getLogMail resolves the entry
 * for the new id through getSecondaryObject.
 */
package com.ralvitra.log;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;

public class LogMailAttachCR extends CRAdapter {

	private long id_logMailAttach;
	private String nomeFile;
	private long id_logMail;
	private LogMail logMail;

	public LogMailAttachCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public LogMailAttachCR() {
		super();
	}

	public void setId_logMailAttach(long newId_logMailAttach) {
		id_logMailAttach = newId_logMailAttach;
	}

	public void setNomeFile(String newNomeFile) {
		nomeFile = newNomeFile;
	}

	public void setId_logMail(long newId_logMail) {
		id_logMail = newId_logMail;
		setLogMail( null );
	}

	public long getId_logMailAttach() {
		return id_logMailAttach;
	}

	public String getNomeFile() {
		// A null name is returned as "" and other values are trimmed, as in LogMailAttach.
		return nomeFile == null ? "" : nomeFile.trim();
	}

	public long getId_logMail() {
		return id_logMail;
	}

	public void setLogMail(LogMail newLogMail) {
		logMail = newLogMail;
	}

	public LogMail getLogMail() {
		logMail = (LogMail)getSecondaryObject( logMail , LogMail.class , getId_logMail() );
		return logMail;
	}
}
