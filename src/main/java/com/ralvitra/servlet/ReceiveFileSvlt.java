/*
 * Receives a file sent as the raw request body and writes it to disk. processRequest reads the
 * name, path, overwriteRemoteFile and bs parameters and falls back to defaults where they are
 * missing. It answers 403 for any target that isInDocBase refuses, then copies the stream in
 * bs-sized chunks, and sets 500 if anything throws.
 */
package com.ralvitra.servlet;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  Standard Servlet used to receive files from remote storage.
 */


public class ReceiveFileSvlt extends  AcServlet {

	private static final long serialVersionUID = 1L;
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
	}
	
	
	@Override
	protected boolean isSecureServlet(HttpServletRequest req) {
		return false;
	}
	

	@Override
	protected void processRequest(HttpServletRequest request, HttpServletResponse response) {
		// parameters: path, name, overwriteRemoteFile, bs (buffer size)

		String fileName = request.getParameter("name");
		String destPath = request.getParameter("path");

		request.getParameter("overwriteRemoteFile");
		// Only the exact string "true" enables overwriting; any other value or a missing parameter
		// keeps an existing file.
		boolean overwriteRemoteFile = "true".equals(request.getParameter("overwriteRemoteFile"));

		int bufferSize = (int) getRequestLongParameter(request, "bs");
		// A zero, negative or over-MAX_BUFFER_SIZE bs falls back to 1024 bytes, so bs=0 reads in
		// 1024-byte chunks.
		if (bufferSize <= 0 || bufferSize > MAX_BUFFER_SIZE) {
			bufferSize = 1024;
		}

		if (destPath == null || destPath.isEmpty()) {
			// The path is joined to the name with no separator, so it must end with one: path=dir/
			// and name=a.txt give dir/a.txt, but path=dir gives dira.txt.
			destPath = getDocBase() + "files/";
		}

		if (fileName != null && !fileName.isEmpty()) {
			System.out.println("ReceiveFileSvlt File : " + fileName + " is ready to transfer to path " + destPath + "(owf=" + overwriteRemoteFile + ")");
		} else {
			// With no name nothing is written and the response status is left unchanged.
			return;
		}

		
		try {
			String baseSalvataggioFile = destPath;
			File destFile = new File(baseSalvataggioFile + fileName);
			// solo dentro la docbase
			if (!isInDocBase(destFile)) {
				System.out.println("ReceiveFileSvlt Attenzione! " + destFile + " fuori dalla docbase");
				response.setStatus(HttpServletResponse.SC_FORBIDDEN);
			} else if (overwriteRemoteFile || !destFile.exists()) {
				// The directory is created first so that the FileOutputStream can open the file
				// inside it.
				new File(baseSalvataggioFile).mkdirs();
				try (DataInputStream dataIn = new DataInputStream(request.getInputStream());
						BufferedOutputStream buffOut = new BufferedOutputStream(new FileOutputStream(destFile))) {

				int c = bufferSize;
				byte[] b = new byte[c];
				int cnt = 0;
				// The loop copies until read returns -1 at end of stream, writing only the cnt
				// bytes actually read on each pass.
				while ((cnt = dataIn.read(b)) > -1) {
					buffOut.write(b, 0, cnt);
				}

				buffOut.flush();
				}
			} else {
				// An existing file with overwrite off is skipped without changing the response
				// status.
				System.out.println("ReceiveFileSvlt Attenzione! file " + fileName + " già presente in remoto");
			}
		} catch (Exception e) {
			System.out.println("Error in Servlet : " + e.getMessage());
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
}
