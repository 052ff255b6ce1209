/*
 * Holds one rewrite rule: a command, a servlet name, a code, an action, and three Vectumerator
 * lists of parameters, constant values and constant parameters. Only getParm has logic beyond get
 * and set.
 */
package com.ralvitra.db;

import com.ralvitra.util.Vectumerator;

public class RewriteRule {
	private String cmd; 	// poi dal comand si passa
	private String servlet;	// alla servlet desiderata
	private String code;				
	private Vectumerator parms;	//dall'act
	private String act;
	private Vectumerator constValues;
	private Vectumerator constParms;
	
	public String getCmd() {
		return cmd;
	}
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
	public String getAct() {
		return act;
	}
	public void setAct(String act) {
		this.act = act;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public Vectumerator getParms() {
		return parms;
	}
	public void setParms(Vectumerator parms) {
		this.parms = parms;
	}
	public String getServlet() {
		return servlet;
	}
	public void setServlet(String servlet) {
		this.servlet = servlet;
	}
	public String getParm(int idx) {
		// Returns null when no list is set or idx is at or past getTotNumberOfRecords; otherwise
		// it casts the element to String, so a non-String element throws ClassCastException. A
		// negative idx passes the check.
		return getParms()!=null?(idx<getParms().getTotNumberOfRecords()?(String) getParms().get(idx):null):null; 
	}
	public Vectumerator getConstValues() {
		return constValues;
	}
	public void setConstValues(Vectumerator values) {
		this.constValues = values;
	}
	public Vectumerator getConstParms() {
		return constParms;
	}
	public void setConstParms(Vectumerator constParms) {
		this.constParms = constParms;
	}
	
}
