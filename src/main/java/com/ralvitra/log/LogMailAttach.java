/*
 * Stores attachment records of a mail log entry in table LOG_MAIL_ATTACH and keeps each
 * attachment's file on disk next to its record. It extends _LogAdapter, so its queries run against
 * the log database while parameters still come from the application configuration. The finders add
 * WcString conditions to a select and load rows through findRows or findFirstRecord, and
 * getLogMail resolves the parent entry from id_logMail. save writes the row first and then copies
 * the file named by fileCompletoDaSalvare into the folder given by getPathAllegato; deleteCascade
 * removes that same file.
 */
package com.ralvitra.log;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;
import com.ralvitra.db.WcString;
import com.ralvitra.util.Vectumerator;

import java.io.File;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class LogMailAttach extends _LogAdapter implements Serializable {

	private static final long serialVersionUID = 1448626122254L;
	
	private long id_logMailAttach;
	private String nomeFile;
	private long id_logMail;
	

	/**
	 * Cached parent entry, refreshed through getSecondaryObject in getLogMail.
	 */
	private LogMail logMail;

	public LogMailAttach(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public LogMailAttach() {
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
		// Dropping the cached LogMail makes the next getLogMail look up the entry for the new id
		// instead of returning the one for the old id.
		setLogMail( null );
	}

	public long getId_logMailAttach() {
		return id_logMailAttach;
	}

	public String getNomeFile() {
		// A null name becomes "" and whitespace is trimmed, so the disk paths built from it never
		// contain "null".
		return nomeFile == null ? "" : nomeFile.trim();
	}

	public long getId_logMail() {
		return id_logMail;
	}

	public void setLogMail(LogMail newLogMail) {
		logMail = newLogMail;
	}

	public LogMail getLogMail() {
		// The current cache and the id both go to getSecondaryObject, and its result replaces the
		// cache.
		logMail = (LogMail)getSecondaryObject( logMail , LogMail.class , getId_logMail() );
		return logMail;
	}

	@Override
	protected ResParm checkDeleteCascade() {
		// Deletion is always allowed here: a successful ResParm replaces the base class's null.
		return new ResParm( true );
	}

	public Vectumerator<LogMailAttach> findByCR( LogMailAttachCR CR, int pageNumber , int pageRows ) {

		String s_Sql_Find = "select DISTINCT A.* from LOG_MAIL_ATTACH AS A";
		String s_Sql_Order = "";

		// No condition is added to wc, so the query returns every LOG_MAIL_ATTACH row, unordered
		// and paged by pageNumber and pageRows.
		WcString wc = new WcString();

		try {
			PreparedStatement stmt = getConn().prepareStatement( s_Sql_Find + wc.toString() + s_Sql_Order );
			return (Vectumerator<LogMailAttach>) findRows( stmt , pageNumber, pageRows );
		} catch (SQLException e) {
			removeCPConnection();
			handleDebug( e );
			// On an SQL error the caller gets the shared empty result instead of an exception.
			return (Vectumerator<LogMailAttach>) AB_EMPTY_VECTUMERATOR;
		}
	}

	public String getNomeFileSuDisco() {
		return getNomeFile();
	}
	@Override
	protected void deleteCascade() {
		// The file is removed from its mail's folder. The boolean returned by File.delete is
		// ignored, so a missing file raises nothing.
		new File( getPathAllegato() + getNomeFileSuDisco() ).delete();
	}
	public String getPathAllegato() {
		// Example: a doc base of "/web/", a parameter text of "att/" and id_logMail 42 give
		// "/web/att/42/", which is one folder per mail entry.
		return getDocBase() + getParm("LOG_MAIL_ATTACH").getTesto() + getId_logMail() + "/";
	}

	public void findByLogMailNomeFile( long l_id_logMail, String l_id_nomeFile ) {
		String s_Sql_Find = "select DISTINCT A.* from LOG_MAIL_ATTACH AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		// The id is a long and is concatenated into the SQL, while the file name, which is text,
		// is bound as parameter 1.
		wc.addWc( "A.id_logMail=" + l_id_logMail );
		wc.addWc( "A.nomeFile=?" );

		try {
			PreparedStatement stmt = getConn().prepareStatement( s_Sql_Find + wc.toString() + s_Sql_Order );
			stmt.setString( 1, l_id_nomeFile );
			// The first matching row is loaded into this object, and an SQL error is only logged.
			findFirstRecord( stmt );
		} catch (SQLException e) {
			handleDebug( e );
		}
	}

	public Vectumerator<LogMailAttach> findByLogMail( long l_id_logMail, int pageNumber , int pageRows ) {

		String s_Sql_Find = "select DISTINCT A.* from LOG_MAIL_ATTACH AS A";
		String s_Sql_Order = " order by A.nomeFile";
		WcString wc = new WcString();
		wc.addWc( "A.id_logMail=" + l_id_logMail );

		try {
			PreparedStatement stmt = getConn().prepareStatement( s_Sql_Find + wc.toString() + s_Sql_Order );
			return (Vectumerator<LogMailAttach>) findRows( stmt, pageNumber, pageRows );

		} catch (SQLException e) {
			handleDebug( e );
			return (Vectumerator<LogMailAttach>) AB_EMPTY_VECTUMERATOR;
		}
	}
	
	/**
	 * Full path of a source file to copy when saving. A null or blank value skips the copy.
	 */
	private String fileCompletoDaSalvare; 
	public String getFileCompletoDaSalvare() {
		if (fileCompletoDaSalvare == null) return "";
		return fileCompletoDaSalvare.trim();
	}

	public void setFileCompletoDaSalvare(String fileCompletoDaSalvare) {
		this.fileCompletoDaSalvare = fileCompletoDaSalvare;
	}
	@Override
	public ResParm save() {		
		// The row is saved first, and the copy happens only if that save succeeded, a source path
		// is set and isFileExist reports the file present.
		ResParm rp = super.save();
		if ( rp.getStatus() && !getFileCompletoDaSalvare().isEmpty() && isFileExist(getFileCompletoDaSalvare()) ) {
			String targetFile = getPathAllegato() + getNomeFileSuDisco();
			// Any older file with the same name is deleted before the copy.
			new File( targetFile ).delete();
			File pathAllegato = new File( getPathAllegato() );
			if (!pathAllegato.exists()) {
				// The mail's folder is created the first time an attachment is stored for it.
				pathAllegato.mkdirs();
			}
			try {
				DBAdapter.copyFile( getFileCompletoDaSalvare() , targetFile );
			} catch (Exception e) {
				// A failed copy is logged at fatal level, but rp still reports the save as
				// successful.
				handleDebug(e , LOG_LVL_FATAL);
			}		
		}
		return rp;
	}
}
