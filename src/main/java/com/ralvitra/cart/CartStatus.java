/*
 * Holds one numeric outcome code, starting at 0 (equal to ST_OK), next to the named codes for
 * add-item, check-out and lost-password results.
 */
package com.ralvitra.cart;

public class CartStatus {
	private long	status = 0;
	public static final long RES_ADD_ITEM_OK = 21;
	public static final long RES_ADD_ITEM_KO = 22;
	public static long ST_CHECK_OUT_ERROR =9;
	public static long ST_CHECK_OUT_OK = 1;
	public static long ST_CHECK_OUT_OK_NO_MAIL = 2;
	public static long ST_LOSTPWD_SEND_ERROR = 12;
	public static long ST_OK = 0;
	public static long ST_LOSTPWD_SEND_OK = 10;
	
public long getStatus() {
	return status;
}

public void setStatus(long newStatus) {
	this.status = newStatus;
}
}
