/*
 * Carries an access-group id and descrizione as criteria values on top of CRAdapter.
 * getDescrizione turns a null into the empty string, while the id stays 0 until it is set.
 */
package com.ralvitra.common;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;

public class AccessGroupCR extends CRAdapter {
	private long            id_accessGroup      ;
	private String          descrizione         ;
	
	public AccessGroupCR(ApplParmFull newApplParmFull) { 
		super(newApplParmFull); 
	}
	public AccessGroupCR() { 
		super(); 
	}
	


	public void setId_accessGroup (long newId_accessGroup) { 
		this.id_accessGroup = newId_accessGroup;           
	}
	public void setDescrizione (String newDescrizione) { 
		this.descrizione = newDescrizione;           
	}



	
	public long getId_accessGroup ()  { 
		return this.id_accessGroup ; 
	}	
	public String getDescrizione ()  { 
		return this.descrizione== null?"": this.descrizione; 
	}
}
