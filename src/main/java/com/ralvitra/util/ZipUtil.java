package com.ralvitra.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Collects file paths and writes them into a single zip archive at zipFileName, flat unless saveOriginalPath is set.
 */
public class ZipUtil {

	private String zipFileName;
	/**
	 * Being a set, each path is added once, and the entries come out in no fixed order.
	 */
	private HashSet<String> hsFiles;
	private boolean saveOriginalPath = false;
	public ZipUtil(String zipFileName, boolean saveOriginalPath) {
		this.zipFileName = zipFileName;
		this.saveOriginalPath = saveOriginalPath;
	}
	public void addFile(String file) {
		getHsFiles().add(file);
	}
	public String getZipFile() {
		boolean ok = true;
		String currentFile = "";
		
		if(new FileDb(zipFileName).exists()) {
			// delete previous archive
			new FileDb(zipFileName).delete();
		}
		OutputStream out = null;
		ZipOutputStream zout = null;
		try {
			out = new FileOutputStream(zipFileName);
			zout = new ZipOutputStream(out);
			// If addFile was never called, hsFiles is still null, so the result is null.
			Iterator<String> iterator = hsFiles.iterator();
			while (iterator.hasNext()) {
				currentFile = iterator.next();
				// Unless saveOriginalPath is set, only the part after the last '/' is kept, so
				// "/tmp/a/report.pdf" is stored as "report.pdf". Two files with the same name in
				// different folders then fail as duplicate entries.
				String currentEntry = saveOriginalPath ? currentFile : currentFile.substring(currentFile.lastIndexOf('/')+1);
				zout.putNextEntry(new ZipEntry(currentEntry));

				System.out.println("ZipDir: " + "adding file" + currentFile);
				InputStream in = new FileInputStream(new File(currentFile));

				// Transfer bytes from the file to the ZIP file
				try {
					byte[] buffer = new byte[1024];
					int readCount;
					while ((readCount = in.read(buffer)) >= 0) {
						zout.write(buffer, 0, readCount);
					}
				} finally {
					in.close();
				}
				// Complete the entry
				zout.closeEntry();
			}
		} catch (Exception e) {
			ok = false;
			e.printStackTrace();
		} finally {
			try {
				if(zout != null) {
					zout.close();
				}	
			} catch (Exception e2) {
				ok = false;
				e2.printStackTrace();
			}
		}
		// Returns the archive path on success and null on any failure. currentFile names the file
		// being processed when the failure happened.
		if(ok) {
			System.out.println("ZipDir: ");
			return zipFileName;
		}
		System.out.println("ZipDir: " + "Error zipping on file " + currentFile);
		return null;
	}
	private HashSet<String> getHsFiles() {
		if(hsFiles == null) {
			hsFiles = new HashSet<>();
		}
		return hsFiles;
	}
}
