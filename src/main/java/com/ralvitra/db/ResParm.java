/*
 * Holds the outcome of an operation: a success flag, a message, info text, an exception, an error
 * code, a Vector and a return object. append merges another outcome into this one, so a chain of
 * steps reports one result. The message and info getters never return null.
 */
package com.ralvitra.db;

import com.ralvitra.util.Out;

import java.util.Vector;

public class ResParm{
	
	private String msg;
	private Vector vec;
	private long errorCode=0;
	private Exception exception;
	private boolean status;
	private String infoMsg;
	private Object returnObj;

	public ResParm(){
		super();
	}

	public ResParm(boolean l_status, String l_msg){
		super();
		setStatus(l_status);
		setMsg(l_msg);
	}
	public ResParm(boolean l_status){
		super();
		setStatus(l_status);
		setMsg("");
	}

	/**
	 * e must not be null; its message becomes the text.
	 */
	public ResParm(boolean l_status, Exception e){
		super();
		setStatus(l_status);
		setException(e);
		setMsg(e.getMessage());
	}
	public String getMsg() {
		return msg==null?"":msg;
	}
	public boolean getStatus() {
		return status;
	}
	
	public Vector getVec(){
		return vec;
	}


	public void appendMsg(String text) {
		setMsg(getMsg()+text);
		
	}

	/**
	 * Status turns false if either side failed, and non-empty texts are joined with "->", so
	 * "load" and "parse" give "load->parse". The return object and Vector are replaced by the
	 * other's, even when those are null.
	 */
	public void append(ResParm other) {
		setStatus(getStatus()&&other.getStatus());
		if (getMsg().isEmpty()){
			if(!other.getMsg().isEmpty()){
				setMsg(other.getMsg());
			}
		} else {
			if(!other.getMsg().isEmpty()){
				setMsg(getMsg()+"->"+other.getMsg());
			}
		}
		if (getInfoMsg().isEmpty()){
			if(!other.getInfoMsg().isEmpty()){
				setInfoMsg(other.getInfoMsg());
			}
		} else {
			if(!other.getInfoMsg().isEmpty()){
				setInfoMsg(getInfoMsg()+"->"+other.getInfoMsg());
			}
		}
		setReturnObj(other.getReturnObj());
		setVec(other.getVec());

	}
	
	public void setStatus(boolean b) {
		status=b;
	}

	public void setVec(Vector l_vec){
		vec=l_vec;
	}

	public Exception getException() {
		return exception;
	}

	/**
	 * Returns the exception's toString, a newline, then what the Out's getMsg gives after the
	 * trace is printed into it; returns empty without an exception.
	 */
	public String getExceptionStackTrace() {
		if(getException()!=null){
	        Out out=new Out(System.out);
			getException().printStackTrace(out);
			return getException().toString()+"\n"+out.getMsg();
		}
		return "";
	}

	
	public void setException(Exception exception) {
		this.exception = exception;
	}

	public void setMsg(String s) {
		this.msg=s;
		
	}
	
	public void setMsg(Exception e) {
		setException(e);
		// The text is toString followed by the message, so an IOException with message "x" gives
		// "java.io.IOException: x: x".
		this.msg=e.toString()+": "+e.getMessage();
		
	}

	public long getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(long errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrMsg(){
		// On failure, adds "Error! " unless the message contains "erro" in any case: "Timeout"
		// becomes "Error! Timeout", while "Errore db" stays as it is.
		return !getStatus()&&getMsg().toLowerCase().indexOf("erro")<0?"Error! "+getMsg():getMsg();
	}
	public String getInfoMsg(){
		// Makes sure the text starts with a space: "done" gives " done"; text that already starts
		// with a space is returned untrimmed.
		return infoMsg==null?"":infoMsg.startsWith(" ")?infoMsg:(" "+infoMsg.trim());
	}

	public void setInfoMsg(String infoMsg) {
		this.infoMsg = infoMsg;
	}

	public void appendInfoMsg(String s) {
		setInfoMsg(getInfoMsg()+s);		
	}

	public Object getReturnObj() {
		return returnObj;
	}
	public void setReturnObj(Object returnObj) {
		this.returnObj = returnObj;
	}
	
}
