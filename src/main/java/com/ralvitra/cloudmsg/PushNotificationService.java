/*
 * Sends the same notification and data payloads to each device token through Firebase Cloud
 * Messaging, one HTTP POST per token, and prints each response to standard output. The server key
 * given to the constructor goes into the Authorization header of every request.
 * sendPushNotification loops over the tokens, and callToFcmServer builds the CloudMsgJson body
 * with Gson, posts it and formats the status and body as text.
 */
package com.ralvitra.cloudmsg;

import com.google.gson.Gson;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

public class PushNotificationService {

	public PushNotificationService(String serverkey) {
		setFirebaseServerkey(serverkey);
	}

	private final String FIREBASE_API_URL = "https://fcm.googleapis.com/fcm/send";

	private String firebaseServerkey;
	public static final String P_FIREBASE_SERVER_KEY = "FIREBASE_SERVER_KEY";

	public void sendPushNotification(List<String> tokens, MsgJson notifica,
			MsgJson data) {
		// Tokens are sent one after another; an empty list sends nothing.
		tokens.forEach((token) -> {
			System.out.println("\nCalling fcm Server >>>>>>>");
			String response = callToFcmServer(token, notifica, data);
			System.out.println("Got response from fcm Server : " + response
					+ "\n\n");
		});

	}

	private String callToFcmServer(String token, MsgJson notifica, MsgJson data) {
		// Only notification, data and to are set; apns stays null, and Gson leaves null fields out
		// of the JSON.
		CloudMsgJson cmj = new CloudMsgJson(notifica, data, token);
		StringBuilder result = new StringBuilder(); // a StringBuilder to
													// construct our output
		// A new client per call; a failure for one token is caught below and does not stop the
		// others.
		try (CloseableHttpClient client = HttpClientBuilder.create().build()) {
			HttpPost request = new HttpPost(FIREBASE_API_URL);
			request.setHeader("Content-Type", "application/json");
			request.setHeader("Authorization",
					"key=" + getFirebaseServerkey());
			Gson gson = new Gson();
			StringEntity params = new StringEntity(gson.toJson(cmj), "UTF-8");

			request.setEntity(params);
			HttpResponse resp = client.execute(request);
			String content = EntityUtils.toString(resp.getEntity());
			int statusCode = resp.getStatusLine().getStatusCode();

			// For a 200 reply the result reads Status Code: 200, then statusCode = 200, then
			// content = and the body; it stays empty if an exception was caught.
			result.append("Status Code: " + statusCode);
			result.append("\nstatusCode = " + statusCode);
			result.append("\ncontent = " + content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	public String getFirebaseServerkey() {
		return firebaseServerkey;
	}

	public void setFirebaseServerkey(String firebaseServerkey) {
		this.firebaseServerkey = firebaseServerkey;
	}

}
