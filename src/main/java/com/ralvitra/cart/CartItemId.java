/*
 * Composite key for an article, its variant, its size and kit ids, with a compact string form used
 * in requests. toString writes one of four forms, and caricaCartItemIdFromReqId parses those same
 * forms back after zeroing every field. Only the fields written by the chosen form survive a round
 * trip; the kit article and kit variant ids are never encoded.
 */
package com.ralvitra.cart;

import com.ralvitra.util.StringTokenizer;

import java.io.Serializable;

public class CartItemId implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id_articolo = 0;             	
	private long id_articoloVariante = 0;
	private long id_articoloTaglia = 0;

	private long id_articoloTagliaKit = 0;
	private long id_articoloKit = 0;
	private long id_articoloVarianteKit = 0;

	
	/**
	 * @return the id_articolo
	 */
	public long getId_articolo() {
		return id_articolo;
	}

	/**
	 * @param id_articolo the id_articolo to set
	 */
	public void setId_articolo(long id_articolo) {
		this.id_articolo = id_articolo;
	}

	/**
	 * @return the id_articoloVariante
	 */
	public long getId_articoloVariante() {
		return id_articoloVariante;
	}

	/**
	 * @param id_articoloVariante the id_articoloVariante to set
	 */
	public void setId_articoloVariante(long id_articoloVariante) {
		this.id_articoloVariante = id_articoloVariante;
	}

	/**
	 * @return the id_articoloTaglia
	 */
	public long getId_articoloTaglia() {
		return id_articoloTaglia;
	}

	/**
	 * @param id_articoloTaglia the id_articoloTaglia to set
	 */
	public void setId_articoloTaglia(long id_articoloTaglia) {
		this.id_articoloTaglia = id_articoloTaglia;
	}
	public long getId_articoloKit() {
		return id_articoloKit;
	}
	public void setId_articoloKit(long newIdArticoloKit) {
		id_articoloKit = newIdArticoloKit;
	}
	public long getId_articoloVarianteKit() {
		return id_articoloVarianteKit;
	}
	public void setId_articoloVarianteKit(long newIdArticoloVarianteKit) {
		id_articoloVarianteKit = newIdArticoloVarianteKit;
	}
	public long getId_articoloTagliaKit() {
		return id_articoloTagliaKit;
	}
	public void setId_articoloTagliaKit(long newIdArticoloTagliaKit) {
		id_articoloTagliaKit = newIdArticoloTagliaKit;
	}

	/**
	 * Picks the first match: size and size kit both above 0 give "TK12,5", else a variant gives
	 * "V7", else a size gives "T3", else the bare article id such as "42", or "0" when all fields
	 * are zero.
	 */
	public String toString(){
		StringBuilder sb = new StringBuilder(); 
		String COMMA = ",";
	
		if(this.getId_articoloTaglia() > 0 && this.getId_articoloTagliaKit() > 0) {
			sb.append("TK");
			sb.append(this.getId_articoloTaglia());
			sb.append(COMMA);
			sb.append(this.getId_articoloTagliaKit());
		} else if(this.getId_articoloVariante() > 0) {
			sb.append("V");
			sb.append(this.getId_articoloVariante());
		} else if(this.getId_articoloTaglia() > 0) {
			sb.append("T");
			sb.append(this.getId_articoloTaglia());
		} else { 
			sb.append(this.getId_articolo());
		}
		return sb.toString();
	}

	/**
	 * Resets every field first so values from an earlier parse never leak into this one. An empty
	 * string leaves all fields at zero, null throws NullPointerException and a non-numeric part
	 * throws NumberFormatException.
	 */
	public void caricaCartItemIdFromReqId(String l_id) {
		this.initFields();
				
		if(!l_id.isEmpty()){
			// The "TK" test must come before "T", since "TK12,5" also starts with "T"; tokens 0
			// and 1 after the prefix become the size and size kit ids.
			if(l_id.startsWith("TK")) {
				StringTokenizer st = new StringTokenizer(l_id.substring(2),",");
				this.setId_articoloTaglia(Long.parseLong(st.getToken(0)));
				this.setId_articoloTagliaKit(Long.parseLong(st.getToken(1)));
			} else if(l_id.startsWith("V")) {
				this.setId_articoloVariante(Long.parseLong(l_id.substring(1)));
			} else if(l_id.startsWith("T")) {
				this.setId_articoloTaglia(Long.parseLong(l_id.substring(1)));
			} else {
				this.setId_articolo(Long.parseLong(l_id));
			}
		}
	}
	private void initFields() {
		this.setId_articolo(0);
		this.setId_articoloKit(0); 
		this.setId_articoloTaglia(0);
		this.setId_articoloTagliaKit(0);
		this.setId_articoloVariante(0);
		this.setId_articoloVarianteKit(0);
	}
}
