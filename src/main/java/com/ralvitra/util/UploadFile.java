/*
 * Sends a local file's bytes as the body of a single HTTP request to a receiving URL and reports
 * the outcome in a ResParm. The buffer size, overwrite flag, destination name and destination path
 * travel as query parameters. Every overload delegates to the five-argument transferFile. When not
 * given, destFileName is null, so the source file's name is used, and overwriteRemoteFile is
 * false. getBufferLength picks the read-buffer size from the file length, and that size is also
 * sent to the receiver as bs. The connection lives in a field only for the length of one call and
 * is cleared in the finally block.
 */
package com.ralvitra.util;

import com.ralvitra.db.ResParm;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UploadFile extends Debug {
	private HttpURLConnection con;

	public static void main(String[] args) {
		try {
			File srcFile = new File("/Users/sampleuser/Downloads/numeri-promo.pdf");
			String destPath = "/Users/sampleuser/Downloads/xx/";
						
			String urlServletRicevente = "http://127.0.0.1/feLte/ReceiveFile.abl";
			ResParm rp = new UploadFile().transferFile(urlServletRicevente, srcFile, destPath, null, true);
			System.out.println(rp.getMsg());
		} catch (Exception e) {
			System.out.println("Usage: sourcePath destPath");
			System.exit(1);
		}
	}

	public ResParm transferFile(String urlServletRicevente, File sourceFile,
			String destPath, String destFileName, boolean overwriteRemoteFile) {
		// The result starts as a success; only the catch block turns the status to false.
		ResParm rp = new ResParm(true);
		boolean debug = true;
		// Whole kilobytes of the source, used only in the closing log line.
		long lenK = sourceFile.length() / 1024;
		int bufferlength = getBufferLength(sourceFile);

		Timer timer = new Timer();
		FileInputStream fin = null;
		DataOutputStream dataOut = null;
		try {
			System.gc();
			String fileName;
			// A null or empty destFileName falls back to the source file's own name.
			if (destFileName == null || destFileName.isEmpty()) {
				fileName = sourceFile.getName();
			} else {
				fileName = destFileName;
			}
			fin = new FileInputStream(sourceFile);
			// Name and path are URL-encoded as UTF-8 because they may contain spaces or slashes;
			// bs and the flag are a plain number and boolean.
			URL url = new URL(urlServletRicevente + "?bs=" + bufferlength
					+ "&overwriteRemoteFile=" + overwriteRemoteFile + "&name="
					+ java.net.URLEncoder.encode(fileName, "UTF-8") + "&path="
					+ URLEncoder.encode(destPath, "UTF-8"));

			con = (HttpURLConnection) url.openConnection();
			// Declares Content-Length up front, so the body streams without being buffered in
			// memory; HttpURLConnection fails if the bytes written differ from this length.
			con.setFixedLengthStreamingMode(sourceFile.length());

			con.setRequestProperty("REQUEST_METHOD", "POST");

			con.setDoInput(true);
			con.setDoOutput(true); // Triggers POST
			con.setUseCaches(true);

			con.setRequestProperty("Content-Type", "multipart-formdata");

			// Timing covers the body upload and the response read, and stops in finally even on
			// failure.
			timer.start();
			dataOut = new DataOutputStream(
					con.getOutputStream());
			int c = bufferlength;
			byte b[] = new byte[c];

			int cnt = 0;
			// Only cnt bytes are written, so a final partial buffer is not padded; read returns -1
			// at end of file.
			while ((cnt = fin.read(b)) > -1) {
				dataOut.write(b, 0, cnt);
			}
			dataOut.flush();

			dataOut.close();
			fin.close();
			// Asking for the response completes the request; an HTTP error status raises an
			// IOException here, which the catch turns into a failed ResParm. The body is drained
			// but not kept.
			BufferedReader read = new BufferedReader(new InputStreamReader(
					con.getInputStream()));
			String line = read.readLine();
			String html = "";
			while (line != null) {
				html += line;
				line = read.readLine();
			}
		} catch (Exception e) {
			handleDebug(e);
			rp.setException(e);

			long heapsize = Runtime.getRuntime().totalMemory();

			System.out.println("heapsize is::" + heapsize);
			rp.setStatus(false);
		} finally {
			// Each close is attempted separately with errors ignored, so one failing close doesn't
			// skip the other; closing an already closed stream is harmless.
			try {
				if (dataOut != null) dataOut.close();
			} catch (Exception e) {
			}
			try {
				if (fin != null) fin.close();
			} catch (Exception e) {
			}
			con = null;
			timer.stop();
		}
		// debug is fixed to true, so every call prints size in KB, buffer in KB and elapsed
		// seconds.
		if (debug) {
			System.out.println("UploadFile.transferFile: " + "lenk= " + lenK
					+ " buff=" + (bufferlength / 1024) + "kb time: "
					+ ((double) timer.getDurataMilliSec() / 1000) + " - "
					+ sourceFile);
		}
		return rp;
	}


	/**
	 * String-path overload; the remote file is not overwritten.
	 */
	public ResParm transferFile(String urlServletRicevente, String sourceFileS,
			String destPath) {
		return transferFile(urlServletRicevente, new File(sourceFileS),
				destPath, null, false);
	}
	public ResParm transferFile(String urlServletRicevente, String sourceFileS,
			String destPath, boolean overwriteRemoteFile) {
		return transferFile(urlServletRicevente, new File(sourceFileS),
				destPath, null, overwriteRemoteFile);
	}

	public ResParm transferFile(String urlServletRicevente, File sourceFile,
			String destPath) {
		return transferFile(urlServletRicevente, sourceFile, destPath, null, false);
	}
	
		
	

	/**
	 * Picks 1–128 KB from the file size in KB. For 300 KB: 300/128=2 is not >2, 300/64=4 >2, so 64
	 * KB. For 20 KB: 20/16=1 fails, 20/8=2 passes, so 8 KB. Files under 2 KB keep 1 KB.
	 */
	private int getBufferLength(File sourceFile) {
		int kb = 1;
		long lenK = sourceFile.length() / 1024;
		if (lenK / 128 > 2) {
			kb = 128;
		} else if (lenK / 64 > 2) {
			kb = 64;
		} else if (lenK / 32 >= 2) {
			kb = 32;
		} else if (lenK / 16 >= 2) {
			kb = 16;
		} else if (lenK / 8 >= 1) {
			kb = 8;
		} else if (lenK / 4 >= 1) {
			kb = 4;
		} else if (lenK / 2 >= 1) {
			kb = 2;
		}
		return kb * 1024;
	}

	/**
	 * Overload that sets the remote file name; overwrite stays false.
	 */
	public ResParm transferFile(String urlServletRicevente, String sourceFileS,
			String destPath, String destFileName) {
		return transferFile(urlServletRicevente, new File(sourceFileS), destPath, destFileName, false);
	}
}
