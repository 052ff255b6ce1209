/*
 * Carries the settings of one encoded field: whether encoding is on, an algorithm number, and a
 * mode, either master key (0) or user (1).
 */
package com.ralvitra.db;

import java.io.Serializable;

public class EncodedField implements Serializable {
	private static final long serialVersionUID = 5011020454180333811L;

	public static final long MODALITA_MASTER=0;
	public static final long MODALITA_USER=1;
	
	public EncodedField(boolean codifica, long flgAlgoritmo, long modalita) {
		this.flgAlgoritmo = flgAlgoritmo;
		this.codifica = codifica;
		this.flgModalita = modalita;
	}

	public EncodedField() {
	}

	/**
	 * The no-argument constructor leaves algorithm 1, encoding off and mode 0, which is
	 * MODALITA_MASTER.
	 */
	private long flgAlgoritmo=1;
	private boolean codifica=false;
	private long flgModalita;


	public long getFlgAlgoritmo() {
		return flgAlgoritmo;
	}
	public void setFlgAlgoritmo(long flgAlgoritmo) {
		this.flgAlgoritmo = flgAlgoritmo;
	}
	public boolean isCodifica() {
		return codifica;
	}
	public void setCodifica(boolean codifica) {
		this.codifica = codifica;
	}
	
	public long getFlgModalita() {
		return flgModalita;
	}
	public void setFlgModalita(long modalita) {
		this.flgModalita = modalita;
	}

	/**
	 * Mode, algorithm, then a fixed 0: mode 1 with algorithm 1 gives "1,1,0".
	 */
	public String getEncodedFieldsPrefix(){
		return getFlgModalita()+","+getFlgAlgoritmo()+",0";
	}

	/**
	 * Any mode other than 0 or 1 gives an empty string.
	 */
	public static final String getModalita(long l_flgModalita) {
		if(l_flgModalita==MODALITA_MASTER)
			return "Master Key";
		else if(l_flgModalita==MODALITA_USER)
			return "User";
		else 
			return "";
	}
	
}
