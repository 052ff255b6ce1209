/*
 * Writes text lines to one file in a chosen charset (ISO-8859-1 unless given), opening an
 * appending writer lazily on the first writeLine and keeping it open until closeFile. The append
 * flag acts only in the constructors, where false deletes the file once. After that the stream
 * always appends, so successive writes and instances accumulate lines. writeLine is synchronized
 * per instance, and a failed write closes the stream so the next call reopens it.
 */
package com.ralvitra.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;

/**
 *
 * Scrive su UN FILE GENERICO STANDARD THREAD SAFE
 *
 */
public class FileWr {
    private PrintWriter out;
    private String csn = "ISO-8859-1";
    private String fileName;
    private boolean append = true;
    private boolean dosNl = false;
    /**
     * With dosNl on, "\r" goes before println's own line separator, giving "\r\n" on systems whose
     * separator is "\n".
     */
    private static final String DOS_NL = "\r";

    public FileWr(String fileName, String csn) {
        super();
        this.csn = csn;
        this.fileName = fileName;
    }
    public FileWr(String fileName, boolean append) {
        super();
        setAppend(append);
        if (!append) { //se non devo fare in append cancello
            new File(fileName).delete();
        }
        this.fileName = fileName;
    }    
    public FileWr(String fileName) {
        super();
        this.fileName = fileName;
    }    
    public FileWr(String fileName, String csn, boolean append) {
        super();
        setAppend(append);
        this.csn = csn;
        if (!append) { //se non devo fare in append cancello
            new File(fileName).delete();
        }
        this.fileName = fileName;
    }
    public void closeFile() {
        try {
            if (out!= null) {
                out.flush();
                out.close();
                out = null;
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }
    protected void finalize() throws Throwable {
        if (out != null) {
            out.flush();
            out.close();
        }
        out = null;
    }
    private PrintWriter getOut() {
        if (out == null) {
            try {
                // The second argument opens in append mode. An unknown charset name throws here,
                // is caught, and makes writeLine return false.
                out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream( fileName, true)
                        ,Charset.forName(csn).newEncoder())));
            } catch (Exception e) {
                e.printStackTrace(System.out);
                return null;
            }
        }
        return out;
    }
    public boolean isAppend() {
        return append;
    }
    public void setAppend(boolean append) {
        this.append = append;
    }
    public synchronized boolean writeLine(String buf) {
        try {
            if (getOut()==null)
                return false;
            // A null buf skips the encodability check and println writes the text "null".
            if (buf != null && !Charset.forName(csn).newEncoder().canEncode(buf)) {
                System.out.println("Errore FileWriter: carattere non codificabile in " + csn);
                return false;
            }
            if (dosNl) {
                getOut().println(buf+DOS_NL);
            } else {
                getOut().println(buf);
            }
            // PrintWriter swallows IOExceptions; checkError flushes and reports them, and closing
            // here lets the next writeLine reopen the file.
            if (getOut().checkError()) {
                System.out.println("Errore FileWriter: scrittura non riuscita");
                closeFile();
                return false;
            }
            return true;
        } catch (Exception e) {
            System.out.println("Errore FileWriter:"+e.getMessage());
            e.printStackTrace(System.out);
            closeFile();
            return false;
        }

    }
    public String getFileName() {
        return fileName;
    }

    /**
     * @return the dosNl
     */
    public boolean isDosNl() {
        return dosNl;
    }

    /**
     * @param dosNl the dosNl to set
     */
    public void setDosNl(boolean dosNl) {
        this.dosNl = dosNl;
    }
}
