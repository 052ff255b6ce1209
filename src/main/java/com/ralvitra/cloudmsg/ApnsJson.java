/*
 * Holds APNs options for a message; getHeaders creates an empty HeadersJson on first access.
 */
package com.ralvitra.cloudmsg;

public class ApnsJson {

	private HeadersJson headers;

	public HeadersJson getHeaders() {
		if (headers == null)
			headers = new HeadersJson();
		return headers;
	}

	public void setHeaders(HeadersJson headers) {
		this.headers = headers;
	}
}
