/*
 * Moves files into and out of the running application, with a fresh temporary docbase for every
 * test. Before each test DOCBASE and PATH_TMP point into a new temp folder, so each file check
 * resolves its path under docBase. TestServlets helpers log on, create users, send multipart
 * uploads and set PARM rows; class teardown clears the rows these tests set. Tests cover an
 * attachment upload with its size limit and grant check, a profile image with a resized copy,
 * pushed files with overwrite and folder rules, a served server file and the mail logo.
 */
package com.ralvitra.servlet;

import static com.ralvitra.servlet.TestServlets.logon;
import static com.ralvitra.servlet.TestServlets.parm;
import static com.ralvitra.servlet.TestServlets.upload;
import static com.ralvitra.servlet.TestServlets.user;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvitra.WebTestSupport;
import com.ralvitra.util.UploadFile;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Files in and out of the running application: upload on a table screen, the record image, a
 * pushed file, a server file and the mail logo.
 */
class FileTransferTest {
	/**
	 * Replaced before each test, so files left by one test never reach another.
	 */
	private File docBase;

	@BeforeEach
	void docBase() throws Exception {
		docBase = Files.createTempDirectory("web9docbase").toFile();
		new File(docBase, "_tmp").mkdirs();
		// The trailing slash matters because PATH_TMP is relative and joined to DOCBASE; the links
		// returned below start from it.
		parm("DOCBASE", docBase.getPath() + "/", 0);
		parm("PATH_TMP", "_tmp/", 0);
	}

	@AfterAll
	static void clear() throws Exception {
		TestServlets.clear("DOCBASE", "PATH_TMP", "PATH_USR_IMG_PROFILO");
	}

	@Test
	void uploadOnATableScreen() throws Exception {
		HttpClient admin = logon("admin", "admin");
		String json = upload(admin, "/admin/config/Blacklist.abl", "nomeFile", "nota.txt", "ciao".getBytes(), "cmd", "saveFile").body();
		// The saved name is atch_ plus the uploading user's id, here 1 for admin, with the
		// original extension kept.
		assertTrue(json.contains("\"fileNameLink\":\"../../_tmp/atch_1.txt\"") && json.contains("\"result\":true"), json);
		assertEquals("ciao", Files.readString(new File(docBase, "_tmp/atch_1.txt").toPath()));

		// over the 20000 KB limit: the file is dropped
		json = upload(admin, "/admin/config/Blacklist.abl", "nomeFile", "big.txt", new byte[20000 * 1024 + 1], "cmd", "saveFile").body();
		assertTrue(json.contains("NON SALVATO"), json);
		// The oversized upload targets the same name atch_1, and afterwards no file by that name
		// remains.
		assertFalse(new File(docBase, "_tmp/atch_1.txt").exists());

		// a user without the insert grant
		long id = user("web9nogrant", "web9pwd");
		// user creates an account without the insert grant on BLACKLIST and returns its id, which
		// would name the file.
		json = upload(logon("web9nogrant", "web9pwd"), "/admin/config/Blacklist.abl", "nomeFile", "nota.txt", "ciao".getBytes(), "cmd", "saveFile").body();
		assertTrue(json.contains("\"result\":false") && json.contains("Permessi insufficienti"), json);
		assertFalse(new File(docBase, "_tmp/atch_" + id + ".txt").exists());
	}

	@Test
	void recordImage() throws Exception {
		parm("PATH_USR_IMG_PROFILO", "usr/", 0);
		new File(docBase, "usr").mkdirs();
		long id = user("web9img", "web9pwd");
		HttpClient admin = logon("admin", "admin");
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		// A blank 300 x 200 JPEG is enough to check the resize.
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		// The stored image name is the record id, two underscores and codImage.
		String img = id + "__1.jpg";

		String json = upload(admin, "/admin/config/TestUsers.abl", "imgFile", "foto.jpg", jpg.toByteArray(),
				"cmd", "loadImg", "id", String.valueOf(id), "codImage", "1").body();
		assertTrue(json.contains("\"imgPath\":\"../../usr/100/" + img + "\"") && json.contains("\"result\":true"), json);
		// The copy under usr/100 is scaled to 100 pixels wide; the original stays under usr.
		assertEquals(100, ImageIO.read(new File(docBase, "usr/100/" + img)).getWidth());

		WebTestSupport web = new WebTestSupport();
		web.logon("admin", "admin");
		// showImage points at the full-size file under usr, not at the 100 copy.
		assertEquals("<img src=\"../../usr/" + img + "\">", web.get("/admin/config/TestUsers.abl?cmd=showImage&id=" + id + "&codImage=1").body());

		// a user without the grant removes nothing
		user("web9imgno", "web9pwd");
		WebTestSupport nogrant = new WebTestSupport();
		nogrant.logon("web9imgno", "web9pwd");
		json = nogrant.post("/admin/config/TestUsers.abl", "cmd", "removeImg", "id", String.valueOf(id), "codImage", "1", "totImgNumber", "1").body();
		// The refusal leaves the full-size file on disk.
		assertTrue(json.contains("\"result\":false") && new File(docBase, "usr/" + img).exists(), json);

		json = web.post("/admin/config/TestUsers.abl", "cmd", "removeImg", "id", String.valueOf(id), "codImage", "1", "totImgNumber", "1").body();
		assertTrue(json.contains("cancellata"), json);
		// An allowed removal deletes both the full-size file and its 100 copy.
		assertFalse(new File(docBase, "usr/" + img).exists() || new File(docBase, "usr/100/" + img).exists());
	}

	@Test
	void receivePushedFile() throws Exception {
		File src = new File(docBase, "push.txt");
		Files.writeString(src.toPath(), "primo");
		String url = WebTestSupport.base() + "/ReceiveFile.abl";
		// An empty target folder stores the file under files/ in the docbase.
		assertTrue(new UploadFile().transferFile(url, src, "", null, false).getStatus());
		File received = new File(docBase, "files/push.txt");
		assertEquals("primo", Files.readString(received.toPath()));

		// an existing file is kept unless the sender asks to overwrite it
		Files.writeString(src.toPath(), "secondo");
		// Without the overwrite flag the earlier content stays.
		new UploadFile().transferFile(url, src, "", null, false);
		assertEquals("primo", Files.readString(received.toPath()));
		new UploadFile().transferFile(url, src, "", null, true);
		assertEquals("secondo", Files.readString(received.toPath()));

		// a folder outside the docbase is refused
		File outside = Files.createTempDirectory("fuori").toFile();
		// An absolute folder outside the docbase is refused, and nothing is written there.
		assertFalse(new UploadFile().transferFile(url, src, outside.getPath() + "/", null, false).getStatus());
		assertFalse(new File(outside, "push.txt").exists());

		// a source file that is not there gives a failed result
		assertFalse(new UploadFile().transferFile(url, new File(docBase, "manca.txt"), "", null, false).getStatus());
	}

	@Test
	void sendServerFile() throws Exception {
		File file = new File(docBase, "dati.txt");
		Files.writeString(file.toPath(), "contenuto");
		WebTestSupport web = new WebTestSupport();
		web.logon("admin", "admin");
		// fileName carries the full path, URL-encoded.
		assertEquals("contenuto", web.get("/GetFile.abl?fileName=" + URLEncoder.encode(file.getPath(), StandardCharsets.UTF_8)).body());
		HttpResponse<String> missing = web.get("/GetFile.abl?fileName=" + URLEncoder.encode(file.getPath() + ".no", StandardCharsets.UTF_8));
		// The final URI of the response shows the request ended on fileNotFound.jsp.
		assertEquals("/fileNotFound.jsp", missing.uri().getPath());
		File outside = File.createTempFile("fuori", ".txt");
		Files.writeString(outside.toPath(), "altro");
		// A real file outside the docbase gets the same answer as a missing one.
		assertEquals("/fileNotFound.jsp", web.get("/GetFile.abl?fileName=" + URLEncoder.encode(outside.getPath(), StandardCharsets.UTF_8)).uri().getPath());

		// the mail logo, from the webapp folder
		File webapp = new File("src/main/webapp").getAbsoluteFile();
		// DOCBASE is moved to the source webapp folder so the logo is read from a real file; the
		// next test's setup points it away again.
		parm("DOCBASE", webapp.getPath() + "/", 0);
		// A plain client with no logon: the request for news_42.png under _imgMsg/mail must return
		// the bytes of _img/logo/logo.png as a PNG.
		HttpResponse<byte[]> logo = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(WebTestSupport.base() + "/_imgMsg/mail/news_42.png")).build(),
				HttpResponse.BodyHandlers.ofByteArray());
		assertEquals("image/png", logo.headers().firstValue("Content-Type").orElse(""));
		assertArrayEquals(Files.readAllBytes(new File(webapp, "_img/logo/logo.png").toPath()), logo.body());
	}
}
