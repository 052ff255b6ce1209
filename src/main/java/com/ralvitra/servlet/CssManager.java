/*
 * Reads and rewrites property values in a single stylesheet file named at construction. Each
 * public call reopens and rereads the file from disk, so no parsed state is kept between calls.
 * setProperty reads the whole file into memory before it writes through a writer that getOut opens
 * lazily and outClose closes and resets. Errors are printed to standard output rather than thrown,
 * so callers get an empty value or an unchanged file instead.
 */
package com.ralvitra.servlet;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

/** 
 * Rewrites a stylesheet file setting a property.
 * 
 * <br>
 * CssManager.java <br> 
 */
public class CssManager {
	private String fileName = "";
	/**
	 * Opened lazily by getOut and set back to null by outClose, so each setProperty call that
	 * writes gets a new writer on the file.
	 */
	private PrintWriter out;
	
	public CssManager(String cssFile) {
		fileName = cssFile;
	}
	
	/**
	 * Opening a FileWriter on fileName truncates the file, so this must only run after the file
	 * has been read. It returns null if opening fails.
	 */
	private PrintWriter getOut() {
		if (out==null) {
			try {
				out = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
			} catch (Exception ex) {
				ex.printStackTrace(System.out);
				return null;
			}
		}
		return out;
	}

	/**
	 * Returns the value of the specified css property.
	 * 
	 */	
	public String getPropertyValue(String l_style, String l_property){
		String theLine, returnValue = "";
		BufferedReader reader;
		int propCol, propColEnd;
		
		try {
			reader = new BufferedReader(new FileReader(fileName));
		    
			while (( theLine = reader.readLine()) != null) {  
				if (theLine.startsWith(l_style)) {
					propCol = theLine.indexOf(l_property);
					if (propCol != -1) {
						propCol = theLine.indexOf(":", propCol) + 1;
						propColEnd = theLine.indexOf(";", propCol);
						if (propColEnd == -1) propColEnd = theLine.indexOf("}", propCol);
						if (propColEnd == -1) propColEnd = theLine.length();
						returnValue = theLine.substring(propCol, propColEnd);
					}
				}
		    }
			reader.close();
		} catch (Exception ex) {
			ex.printStackTrace(System.out);
		}
		return returnValue;
	}
	
	/**
	 * Test only.
	 * 
	 */
	public static void main(String[] args) {
		CssManager cm = new CssManager("c:/00/Master.css");
		System.out.println(cm.getPropertyValue("BODY", "font-family"));
		cm.setProperty("BODY", "font-family", "Comic Sans MS");
		System.out.println(cm.getPropertyValue("BODY", "font-family"));		
	}

	/**
	 * Flushes and closes the shared writer and clears it so a later getOut opens a new one.
	 * Returns false if any step throws.
	 */
	private boolean outClose() {
		try {
			getOut().flush();
			getOut().close();
			out = null;
			return true;
		} catch (Exception ex) {
			ex.printStackTrace(System.out);
			return false;
		}
	}
	
	/**
	 * Saves the edited file with a new name.
	 * 
	 */
	public void saveAs(String l_newFileName){
		try {
			String theLine;
			BufferedReader reader = new BufferedReader(new FileReader(fileName));
			PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(l_newFileName)));
			
			while (( theLine = reader.readLine()) != null)
		    	pw.println(theLine);
			
			reader.close();
			pw.close();
		} catch (Exception ex) {
			ex.printStackTrace(System.out);
		}
	}
	
	/**
	 * Sets the value of the specified property on the stylesheet.
	 * 
	 */
	public void setProperty(String l_style, String l_property, String l_propValue){
		String theLine, theLineModified;
		BufferedReader reader;
		int propCol, propColEnd;
		boolean modified;
		
		try {
			reader = new BufferedReader(new FileReader(fileName));
			// Every line is buffered here because the writer opened later truncates the same file.
			Vector vector = new Vector();
			modified = false;
			
			while (( theLine = reader.readLine()) != null) {  
				if (theLine.startsWith(l_style)) {
					theLineModified = theLine;					
					propCol = theLine.indexOf(l_property);
					if (propCol != -1) {
						modified = true;
						propCol = theLine.indexOf(":", propCol) + 1;
						propColEnd = theLine.indexOf(";", propCol);
						if (propColEnd == -1) propColEnd = theLine.indexOf("}", propCol);
						if (propColEnd == -1) propColEnd = theLine.length();
						theLineModified = theLine.substring(0, propCol) + l_propValue + " " + theLine.substring(propColEnd);
					}
					vector.addElement(theLineModified);
				} else {
					vector.addElement(theLine);
				}
		    }
			reader.close();

			// If no line matched, the file is left untouched and no writer is opened.
			if (modified) {
				for (Enumeration enumeration = vector.elements(); enumeration.hasMoreElements();) {
					getOut().println((String) enumeration.nextElement());
				}
					
				outClose();
			}
			
		} catch (Exception ex) {
			ex.printStackTrace(System.out);
		}
	}
}
