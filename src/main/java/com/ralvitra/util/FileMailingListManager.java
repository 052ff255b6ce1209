/*
 * Keeps a plain text file with one email address per line, changing it by reading the whole file
 * into memory and rewriting it. getInstance hands out one shared manager per path string from a
 * lazily created static table, so callers using the same path share one object. That object's
 * synchronized updateMailingListFile serializes add, remove and rebuild. Each change writes
 * through a lazily opened writer that outClose flushes, closes and clears, so the next change
 * opens and truncates the file again. Add and remove print line counts before and after and report
 * a mismatch through handleDebug.
 */
package com.ralvitra.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Description: classe per gestire un file con una lista di email.
 * 
 * indicare il full path del file
 * 
 * usare sempre FileMailingListManager.getInstance(fileName); (gia' sincronizzato) 
 * 
  */


@SuppressWarnings("rawtypes")
public class FileMailingListManager  extends Debug {

   

    /**
     * Action codes understood by updateMailingListFile; any other value makes it return false
     * without touching the file.
     */
    private static final int ACTION_ADD = 1;
    private static final int ACTION_REMOVE = 2;


    /**
     * Maps each path string to its single manager; only the synchronized static methods reach it
     * through getHt_files.
     */
    private static Hashtable ht_files;
    private String fileName;
    /**
     * Open writer for the rewrite in progress; it is null between updates.
     */
    private PrintWriter out;

  



    private FileMailingListManager(String fileName) {
        super();
        this.fileName = fileName;
      
    }
    /**
     * Returns true both when the address is written and when it is already present; returns false
     * only when an exception is caught.
     */
    public boolean addEmail(String email){
    	return updateMailingListFile((Object) email, ACTION_ADD);
    }
    /**
     * Replaces the whole file with the vector's elements, one per line, without reading the old
     * content.
     */
    public boolean rebuild(Vector vecFiles){
    	return updateMailingListFile((Object) vecFiles, ACTION_REBUILD);
    }
    
    /**
     * FileWriter without the append flag truncates the file, so the first call in each update
     * starts an empty file. On failure it returns null and the following println throws a
     * NullPointerException, which add and remove catch and turn into false.
     */
    private PrintWriter getOut(){
        if (out==null) {
            try {
                out = new PrintWriter(new BufferedWriter(new FileWriter(this.fileName)));
            } catch (Exception e) {
                e.printStackTrace(System.out);
                return null;
            }
        }
        return out;
    }
    /**
     * Clearing out is what makes the next update reopen and truncate the file instead of writing
     * to a closed stream.
     */
    private boolean outClose(){
        try {
            getOut().flush();
            getOut().close();
            out = null;
            return true;
        } catch (Exception e) {
            e.printStackTrace(System.out);
            return false;
        }
    }
    public boolean removeEmail(String email){
    	return updateMailingListFile((Object) email, ACTION_REMOVE);
    }        
    /**
     * Worked example for a file holding a and b: adding c reads 2 lines, writes a, b, c (3 lines),
     * and the check 2 == 3-1 passes. Removing a from a, b, c reads 3, writes 2, and 3 == 2+1
     * passes.
     */
    private synchronized boolean updateMailingListFile(Object value, int action){
    	int numEmail = 0;
    	int numEmailDopo = 0;
    	
    	
    	
    	
    	
    		if (action==ACTION_ADD){
	    		try {
	    			String email = (String) value;
	                boolean finito = false;
	                Vector vecMail = new Vector();
	                if (new File(fileName).exists()) {
	                    BufferedReader in = new BufferedReader(new FileReader(fileName));
	                    
	                    String line;
	                    // readLine runs before !finito is tested, so the loop stops right after
	                    // the matching line. numEmail then counts only lines up to the match, but
	                    // in that case nothing is rewritten.
	                    while (((line = in.readLine())!=null)&&(!finito)) {
	                    	numEmail++;
	                        // Comparison is exact and case-sensitive, with no trimming.
	                        if (line.equals(email)) {
	                            finito = true;
	                        } else 
	                            vecMail.addElement(line);
	                    }
	                    in.close();
	                }
	                // When the file is missing, the vector is empty and the new file holds only
	                // this address: 0 lines before, 1 after.
	                if (!finito) {
	                    vecMail.addElement(email);
	                    
	                    Enumeration enumMail = vecMail.elements();
	                    while (enumMail.hasMoreElements()) {
	                       	numEmailDopo++;
	                        getOut().println((String) enumMail.nextElement());
	                    }
	                    outClose();
	                    //STAMPIAMO A CONSOLE COSI C'E' SEMPRE TRACCIA
	                    String msg = "MAILING LIST SUBSCRIBE:"
	                    	+ "\nNum Email prima: " + numEmail
	                    	+ "\nNum Email dopo: " + numEmailDopo
	                    	+"\nemail:" + email;
	                    System.out.println(msg);
	                    //AGGIUNGIAMO CONTROLLO DI ERRORE PER VEDERE SE CI SONO PROBLEMI DI SCRITTURA NEL FILE
	                    //SUL NUMERO DEI RIGHE DEL FILE, UNA VOLTA RISCRITTO DEVONO ESSERE DI UNO DI PIU
	                    if (numEmail != numEmailDopo - 1){
	                    	String msgE = "MAILING LIST SUBSCRIBE ERROR:"
	                            	+ "\nNum Email prima: " + numEmail
	                            	+ "\nNum Email dopo: " + numEmailDopo
	                            	+"\nemail:" + email;
	            	       System.out.println(msgE);
	            	       this.handleDebug(msgE, LOG_LVL_FATAL);
	                    }
	                    return true;
	                } else {
	                	//email gia' presente
	                	return true;
	                }
	            } catch (Exception e) {
	                this.handleDebug(e, LOG_LVL_FATAL);
	                return false;
	            }
	        } else if (action==ACTION_REMOVE){
	    		try {
	    			String email = (String) value;
	                Vector vecMail = new Vector();
	                boolean finito = false;
	                if (new File(fileName).exists()) {
	                    BufferedReader in = new BufferedReader(new FileReader(fileName));
	                    String line;
	                    // Reads every line and drops each one equal to the address, so all
	                    // duplicates go. Example: for a, b, a, removing a gives 3 before and 1
	                    // after, so the check at the count test logs an error but the method
	                    // returns true.
	                    while ((line = in.readLine())!=null) {
	                    	numEmail++;
	                        if ((line.equals(email))) {
	                            finito = true;
	                        } else 
	                            vecMail.addElement(line);
	                    }
	                    in.close();
	                }
	                // The file is rewritten only if at least one line matched; otherwise it is
	                // left as it was.
	                if (finito) {
	                    Enumeration enumMail = vecMail.elements();
	                    while (enumMail.hasMoreElements()) {
	                    	numEmailDopo++;
	                        getOut().println((String) enumMail.nextElement());
	                    }
	                    outClose();
	                    //STAMPIAMO A CONSOLE COSI C'E' SEMPRE TRACCIA
	                    String msg = "MAILING LIST CANCELLAZIONE:" 
	                    	+ "\nNum Email prima: " + numEmail
	                    	+ "\nNum Email dopo: " + numEmailDopo
	                    	+"\nemail:" + email;
	                    System.out.println(msg);
	                    //AGGIUNGIAMO CONTROLLO DI ERRORE PER VEDERE SE CI SONO PROBLEMI DI SCRITTURA NEL FILE
	                    //SUL NUMERO DEI RIGHE DEL FILE, UNA VOLTA RISCRITTO DEVONO ESSERE DI UNO DI MENO
	                    if (numEmail != numEmailDopo + 1){
	                    	String msgE = "MAILING LIST CANCELLAZIONE ERROR:"
	                            	+ "\nNum Email prima: " + numEmail
	                            	+ "\nNum Email dopo: " + numEmailDopo
	                            	+"\nemail:" + email;
	            	       System.out.println(msgE);
	            	       this.handleDebug(msgE, LOG_LVL_FATAL);
	                    }
	                    return true;
	                } else {
	                	//email non presente
	                	return true;
	                }
	            } catch (Exception e) {
	                this.handleDebug(e, LOG_LVL_FATAL);
	                return false;
	            }
	        } else if (action==ACTION_REBUILD){
	    			// No try here, so a wrong value type or a write failure propagates to the
	    			// caller. An empty vector still leaves an empty file, because outClose calls
	    			// getOut, which opens and truncates it.
	    			Vector vecMail = (Vector)value;
	                
	                Enumeration enumMail = vecMail.elements();
	                while (enumMail.hasMoreElements()) {
	                	numEmailDopo++;
	                    getOut().println((String) enumMail.nextElement());
	                }
	                outClose();
	                return true;
	
	    	} else {
	    			return false;
	    	}
	    	
    	
    	
    }
 
    
    /**
     * non usare mai questo metodo a meno che <BR> 
     * non si voglia un errore.
     * 
     * @param fn chiave da usare
     */
    public synchronized static void closeInstance(String fn){
        // Removing the entry means the next getInstance for this path builds a fresh manager; the
        // old instance stays usable by anyone still holding it.
        if (getHt_files().containsKey((Object) fn)) {
        	FileMailingListManager fl = (FileMailingListManager) getHt_files().get((Object)fn);
            fl.active = false;
            synchronized (fl) {
                fl.notify();
            }
            fl = null;
            getHt_files().remove((Object)fn);
        }
    }
    private static Hashtable getHt_files(){
        if (ht_files==null) {
            ht_files = new Hashtable();
        }
        return ht_files;
    }
    /**
     * Keys match by string equality, so two spellings of the same path get separate managers whose
     * updates do not lock each other.
     */
    public synchronized static FileMailingListManager getInstance(String fn) {
        if (getHt_files().containsKey((Object) fn)) {
            return (FileMailingListManager) getHt_files().get((Object)fn);
        } else {
        	FileMailingListManager fl = new FileMailingListManager(fn);
            getHt_files().put((Object) fn, (Object) fl);
            return fl;
        }
    }
    public static void main(String[] argv) {
        
    }
    
    private boolean active = true;

    private static final int ACTION_REBUILD = 9;
}
