/*
 * APNs header values; Gson writes apnspriority under the JSON key apns-priority, and the getter
 * returns 10 when the field is unset.
 */
package com.ralvitra.cloudmsg;

import com.google.gson.annotations.SerializedName;

public class HeadersJson {

	@SerializedName("apns-priority")
	private String apnspriority;

	public String getApnspriority() {
		return apnspriority == null ? "10" : apnspriority.trim();
	}

	public void setApnspriority(String apnspriority) {
		this.apnspriority = apnspriority;
	}

}
