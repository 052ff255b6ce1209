/*
 * Message body that Gson serializes for a push request: notification and data payloads, the target
 * token in to, and optional APNs options. PushNotificationService fills the first three through
 * the three-argument constructor.
 */
package com.ralvitra.cloudmsg;

public class CloudMsgJson {

	private MsgJson notification;
	private MsgJson data;
	private String to;

	private ApnsJson apns;

	public CloudMsgJson(MsgJson notifica, MsgJson data, String token) {
		super();
		this.notification = notifica;
		this.data = data;
		this.to = token;
	}

	public CloudMsgJson() {

	}

	public MsgJson getNotification() {
		return notification;
	}

	public void setNotification(MsgJson notification) {
		this.notification = notification;
	}

	public MsgJson getData() {
		return data;
	}

	public void setData(MsgJson data) {
		this.data = data;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public ApnsJson getApns() {
		return apns;
	}

	public void setApns(ApnsJson apns) {
		this.apns = apns;
	}

}
