/*
 * Holds search criteria for status messages (an id, a tag and a message) on top of CRAdapter. Both
 * string getters trim their value and turn null into an empty string, so callers never receive
 * null.
 */
package com.ralvitra.common;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;

public class StatusMsgCR extends CRAdapter{

	// I metodi costruttori
	public StatusMsgCR(ApplParmFull newApplParmFull){
		super(newApplParmFull);
	}

	public  StatusMsgCR(){
		super();
	}

	// Gli attributi
	private long id_statusMsg;
	private String tag;
	private String msg;

	// Gli Impostatori(Setters)
	public void setId_statusMsg(long newId_statusMsg) {
		id_statusMsg = newId_statusMsg;
	}
	public void setTag(String newTag) {
		tag = newTag;
	}
	public void setMsg(String newMsg) {
		msg = newMsg;
	}

	// Gli Estrattori (Getters)

	public long getId_statusMsg(){
	return id_statusMsg;
}
	public String getTag(){
	return tag==null?"":tag.trim();
}
	public String getMsg(){
	return msg==null?"":msg.trim();
}

}
