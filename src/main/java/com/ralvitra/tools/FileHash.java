/*
 * Hashes a file's contents with the MessageDigest algorithm named at construction and returns the
 * digest as hex text. getFileHash reads the file anew on every call, and equals, hashCode and
 * toString all use it, so equality reflects the files' current contents.
 */
package com.ralvitra.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileHash {

	public final static String SHA = "SHA";
	public final static String MD5 = "MD5";		
	private File file;
	private String algoritmo;

	public FileHash(String filename, String Algoritmo) {
		file = new File(filename);
		this.setAlgoritmo(Algoritmo);
	}

	public String getFileHash() {

		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance(getAlgoritmo());
			InputStream is = new FileInputStream(file);
			// Reads in 8 KB chunks, so the whole file is never held in memory.
			byte[] buffer = new byte[8192];
			int read = 0;
			String output;
			try {
				while ((read = is.read(buffer)) > 0) {
					digest.update(buffer, 0, read);
				}
				byte[] md5sum = digest.digest();
				// Signum 1 keeps the number non-negative; toString(16) omits leading zeros, so a
				// digest whose first byte is 0x0a gives text starting with a.
				BigInteger bigInt = new BigInteger(1, md5sum);
				output = bigInt.toString(16);
			} catch (IOException e) {
				throw new RuntimeException("Unable to process file for "+ getAlgoritmo(), e);
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					throw new RuntimeException("Unable to close input stream for "+ getAlgoritmo() + " calculation", e);
				}
			}
			return output;

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		}
		// Reached only after a missing algorithm or file; the algorithm name is returned in place
		// of a hash.
		return algoritmo;
	}

	public String toString() {
		return (algoritmo + " : "+  getFileHash());
	}

	public boolean equals(Object o) {
		if (!(o instanceof FileHash)) {
			return false;
		}
		FileHash p = (FileHash)o;
		return (getFileHash().equals(p.getFileHash()));
	}

	public int hashCode() {
		return getFileHash().hashCode();
	}

	public  String getAlgoritmo() {
		return algoritmo;
	}

	public  void setAlgoritmo(String algoritmo) {
		this.algoritmo = algoritmo;
	}

}
