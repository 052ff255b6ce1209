/*
 * Reads and rewrites simple name=value lines in one text file. readProperty scans for the first
 * line that begins with the name followed by "=". writeProperty reads every line, replaces,
 * appends or drops the matching ones, then rewrites the whole file through a lazily opened
 * PrintWriter that outClose flushes, closes and resets. deleteProperty is writeProperty with an
 * empty value.
 */
package com.ralvitra.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

public class FileIniManager 
{
	private String fileName;
	/**
	 * Opened only for writing; FileWriter truncates the file, so it must be opened after the old
	 * lines have been read.
	 */
	private PrintWriter out;
public FileIniManager(String nameIniFile) 
{
	fileName= nameIniFile;
}
	public boolean deleteProperty(String nameProp) 
	{
		return (writeProperty(nameProp,""));
	}
	/**
	 * PrintWriter initialization.
	 */
	private PrintWriter getOut(){
		if (out==null){
			try{
				out = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
			}
			catch (Exception e) {
				e.printStackTrace(System.out);
				return null;
			}
		}
		return out;
	}
	public static void main(String[] args) 
	{
		FileIniManager fil = new FileIniManager("c:/00/aa.ini");
		System.out.println("LETTURA1 "+fil.readProperty("MaxDoc"));
		fil.writeProperty("MaxDoc","ANDREA");
		System.out.println("LETTURA DOPO WRITE "+fil.readProperty("MaxDoc"));
		fil.deleteProperty("MaxDoc");
		System.out.println("Dopo cancella: "+fil.readProperty("MaxDoc"));
		fil.writeProperty("MaxDoc","111 riwrite");
		System.out.println("Dopo riwrite: "+fil.readProperty("MaxDoc"));
	}
	/**
	 * PrintWriter close.
	 */
	private boolean outClose(){
		try{
			getOut().flush();
			getOut().close();
			// Clearing the field makes the next write open a fresh writer instead of reusing a
			// closed one.
			out=null;
			return true;
		}
		catch (Exception e) {
			e.printStackTrace(System.out);
			return false;
		}		
	}
	public String readProperty (String nameProp) 
	{
		try {
		    BufferedReader input =new BufferedReader(new FileReader(fileName));
			
			String line;
			
			while ((line=input.readLine())!= null)
			{
				// The "=" in the prefix keeps "MaxDocs=5" from matching "MaxDoc".
				if (line.startsWith(nameProp+"="))
				{
					input.close();
					return line.substring(nameProp.length() + 1);
				}
			}
			input.close();
			// An absent property, an empty value and a read failure all return "".
			return "";
		} catch (Exception ex) {
        	ex.printStackTrace(System.out);
        }
		return ""; 
	}
	public boolean writeProperty (String nameProp,String valor) 
	{
		try {
		    // The file must already exist; otherwise FileReader throws and the method returns
		    // false without creating it.
		    BufferedReader input =new BufferedReader(new FileReader(fileName));
			Vector lines = new Vector();
			String line;
			boolean gotIt=false;
			
			while ((line=input.readLine())!= null)
			{
				// Every matching line is handled, so duplicate entries are each rewritten or each
				// removed.
				if (line.startsWith(nameProp+"="))
				{
					// an empty value removes the property
					if (!valor.isEmpty())
					{
						lines.addElement(nameProp + "=" + valor);
					}
					gotIt=true;
				}
				else
				{
					lines.addElement(line);
				}
			}
			input.close();
			if (!gotIt && !valor.isEmpty())
			{
				lines.addElement(nameProp+"="+valor);
			}
			if (!gotIt && valor.isEmpty())
			{
				// Deleting a property that isn't there reports false and leaves the file
				// untouched.
				return false;
			}
			PrintWriter out = getOut();
			Enumeration elenco = lines.elements();
			while (elenco.hasMoreElements())
			{
				out.println((String)elenco.nextElement());
			}
			outClose();
			return true;
		} catch (Exception ex) {
    		ex.printStackTrace(System.out);
        }
		return false; 
	}
}
