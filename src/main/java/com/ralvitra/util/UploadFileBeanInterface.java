/*
 * Hook that UploadFileCallable invokes on its bean after a transfer, appending the returned
 * ResParm.
 */
package com.ralvitra.util;

import com.ralvitra.db.ResParm;

public interface UploadFileBeanInterface {
	
	
	public ResParm impostaFileInviato();

}
