/*
 * Reads lines typed on standard input after printing a prompt, keeping one buffered reader across
 * calls.
 */
package com.ralvitra.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ConsoleInput extends Debug {

    private BufferedReader br = null;

    /**
     * Made once and reused, so text already buffered from System.in stays available to the next
     * readLine call.
     */
    private BufferedReader getBr() {
        if (br == null) {
            br = new BufferedReader(new InputStreamReader(System.in));
        }
        return br;
    }

    /**
     * legge una riga dallo stdin
     * 
     */
    public String readLine(String promptStr) {
        // Stays null when the stream has ended or reading fails; failures are printed to stdout,
        // not thrown.
        String s = null;
        try {
            System.out.print(promptStr);
            s = getBr().readLine();
        } catch (IOException e) {
            e.printStackTrace(System.out);
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        return s;
    }

}
