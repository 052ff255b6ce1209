package com.ralvitra;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.StringJoiner;

import org.apache.catalina.Context;
import org.apache.tomcat.util.descriptor.web.ApplicationParameter;

/**
 * The web application as the start command serves it (embedded Tomcat through the launcher
 * stand-in), once per test run on a free port, over the test database; and a browser-like client
 * that keeps its session cookie.
 */
public final class WebTestSupport {
	private static String base;

	private final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager())
			.followRedirects(HttpClient.Redirect.NORMAL).build();

	public static synchronized String base() throws Exception {
		if (base == null) {
			DbTestSupport.ap();
			// the classes and the Tomcat work folder of this build (see build.dir in the pom)
			java.io.File buildDir = new java.io.File(WebTestSupport.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
			System.setProperty("tomcat.classes", new java.io.File(buildDir, "classes").getPath());
			System.setProperty("tomcat.baseDir", new java.io.File(buildDir, "tomcat").getPath());
			org.apache.catalina.startup.Tomcat tomcat = org.apache.tomcat.startup.Tomcat.create(0);
			Context ctx = (Context) tomcat.getHost().findChildren()[0];
			ApplicationParameter db = new ApplicationParameter();
			db.setName("database");
			db.setValue(DbTestSupport.SERVER + "/" + DbTestSupport.DB);
			db.setOverride(false);
			ctx.addApplicationParameter(db);
			tomcat.start();
			base = "http://localhost:" + tomcat.getConnector().getLocalPort();
		}
		return base;
	}

	public HttpResponse<String> get(String path) throws Exception {
		return http.send(HttpRequest.newBuilder(URI.create(base() + path)).build(), HttpResponse.BodyHandlers.ofString());
	}

	/** a form posted as a browser does; pairs of name, value */
	public HttpResponse<String> post(String path, String... nameValues) throws Exception {
		StringJoiner form = new StringJoiner("&");
		for (int i = 0; i < nameValues.length; i += 2)
			form.add(URLEncoder.encode(nameValues[i], StandardCharsets.UTF_8) + "=" + URLEncoder.encode(nameValues[i + 1], StandardCharsets.UTF_8));
		return http.send(HttpRequest.newBuilder(URI.create(base() + path)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form.toString())).build(), HttpResponse.BodyHandlers.ofString());
	}

	/** logon through the login page's form */
	public HttpResponse<String> logon(String login, String pwd) throws Exception {
		return post("/admin/menu/Logon.abl", "cmdIU", "check", "login", login, "pwd", pwd);
	}
}
