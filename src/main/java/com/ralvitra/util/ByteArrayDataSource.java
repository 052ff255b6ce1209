package com.ralvitra.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.activation.DataSource;

/**
 * DataSource over a String, used for the html body of mails. The text is sent as UTF-8, the
 * charset the html header of the mails declares; the content type says so.
 */
public class ByteArrayDataSource implements DataSource {

	private final byte[] data;
	private final String type;

	public ByteArrayDataSource(String data, String type) {
		this.data = data.getBytes(StandardCharsets.UTF_8);
		this.type = type + "; charset=UTF-8";
	}

	public InputStream getInputStream() throws IOException {
		return new ByteArrayInputStream(data);
	}

	public OutputStream getOutputStream() throws IOException {
		throw new IOException("ByteArrayDataSource is read-only");
	}

	public String getContentType() {
		return type;
	}

	public String getName() {
		return "ByteArrayDataSource";
	}
}
