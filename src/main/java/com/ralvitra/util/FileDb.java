/*
 * Searches a text file line by line for records whose selected field equals a given string, using
 * the package's StringTokenizer to split each line either by a column array or by a delimiter. The
 * file is the one this File names, and each call reopens it and reads it from the start. When
 * orderedFile is set, matching records are taken to be contiguous, and the scan stops at the first
 * non-matching line after a match.
 */
package com.ralvitra.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URI;
import java.util.Vector;

public class FileDb extends File {
	
	/**
	 * Off by default, so the whole file is scanned.
	 */
	private boolean orderedFile;

	public FileDb(File parent, String child) {
		super(parent, child);
	}

	public FileDb(String parent, String child) {
		super(parent, child);
	}

	public FileDb(String pathname) {
		super(pathname);
	}

	public FileDb(URI uri) {
		super(uri);
	}
	/**
	 * Each matching line is returned whole, in file order; no match gives an empty Vector, and a
	 * read failure gives whatever was gathered so far, since exceptions are only printed.
	 */
	public Vector<String>  findrecordByField(int numToken,String theField,long[] columns){
		Vector<String> result = new Vector<String>();
		try {
			BufferedReader br = new BufferedReader(new FileReader(getAbsoluteFile()));
			String currentLine;
			boolean foundField=false;
			while ((currentLine = br.readLine()) != null)
			{
				StringTokenizer st = new StringTokenizer(currentLine,columns);
				if(st.getToken(numToken).equals(theField)){
					foundField=true;
					result.add(currentLine);
				}else{
					// With orderedFile true, lines A,B,B,C,B searched for B return only the two
					// adjacent B lines.
					if(foundField && isOrderedFile())break;
				}
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Same scan as the column version, but each line is split on the given delimiter string.
	 */
	public Vector<String>  findrecordByField(int numToken,String theField,String delimiter){
		Vector<String> result = new Vector<String>();
		try {
			BufferedReader br = new BufferedReader(new FileReader(getAbsoluteFile()));
			String currentLine;
			boolean foundField=false;
			while ((currentLine = br.readLine()) != null)
			{
				StringTokenizer st = new StringTokenizer(currentLine,delimiter);
				if(st.getToken(numToken).equals(theField)){
					foundField=true;
					result.add(currentLine);
				}else{
					if(foundField && isOrderedFile())break;
				}
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * @return the orderedFile
	 */
	public boolean isOrderedFile() {
		return orderedFile;
	}

	/**
	 * @param orderedFile the orderedFile to set
	 */
	public void setOrderedFile(boolean orderedFile) {
		this.orderedFile = orderedFile;
	}

}
