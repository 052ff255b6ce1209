/*
 * Wraps one UploadFile transfer as a Callable so it can run on an executor. Before call() runs,
 * setObj must be given a DBAdapter: call casts it, logs the send and the success through it, and
 * hands it back as the result's return object. If the bean also implements
 * UploadFileBeanInterface, its hook result is appended whether or not the transfer succeeded.
 */
package com.ralvitra.util;

import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;

import java.util.concurrent.Callable;

public class UploadFileCallable implements Callable<ResParm>{
	private UploadFile uf;
	private String urlServletRicevente;
	private String sourceFileS;
	private String destPath;
	/**
	 * Must hold a DBAdapter by the time call() runs; a null value fails at the first writeLog.
	 */
	private Object obj;
	private boolean overwriteRemoteFile = false;

	public UploadFileCallable(String urlServletRicevente, String sourceFileS,
			String destPath) {
		this.destPath = destPath;
		this.sourceFileS = sourceFileS;
		this.urlServletRicevente = urlServletRicevente;
	}


	public UploadFileCallable(String urlServletRicevente, String sourceFileS, String destPath, boolean overwriteRemoteFile) {
		this.destPath = destPath;
		this.sourceFileS = sourceFileS;
		this.urlServletRicevente = urlServletRicevente;
		this.overwriteRemoteFile = overwriteRemoteFile;
	}

	
	@Override
	public ResParm call() throws Exception {		
		// A bean of any other type throws ClassCastException here, before anything is sent.
		DBAdapter bean = (DBAdapter)getObj();
		
		bean.writeLog("---------------->>>>>>>> Invio vero e proprio di " + sourceFileS + " su " + urlServletRicevente + destPath);
		
		// getUf creates the UploadFile lazily, so repeated calls on this callable reuse one
		// instance.
		ResParm rp = getUf().transferFile(urlServletRicevente, sourceFileS, destPath, overwriteRemoteFile);
		// On failure the ResParm from transferFile is passed on with its exception and message
		// unchanged.
		if(rp.getStatus()) {
			rp.setMsg("File " + sourceFileS + " inviato correttamente su " + urlServletRicevente + destPath);
			bean.writeLog("File " + sourceFileS + " inviato correttamente su " + urlServletRicevente + destPath);
		}
		
		if (bean instanceof UploadFileBeanInterface) {
			rp.append(((UploadFileBeanInterface)bean).impostaFileInviato());
		}
		// Attaching the bean lets the caller of a Future tell which bean a result belongs to.
		rp.setReturnObj(getObj());
		return rp;
	}


	public Object getObj() {
		return obj;
	}
	public void setObj(Object obj) {
		this.obj = obj;
	}


	public UploadFile getUf() {
		if(uf == null) {
			uf = new UploadFile();
		}
		return uf;
	}

}
