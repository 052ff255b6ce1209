/*
 * A PrintStream whose println(String) appends the text plus a newline to an in-memory buffer
 * instead of the stream, readable via getMsg. println(Object) discards its argument.
 */
package com.ralvitra.util;

import java.io.OutputStream;
import java.io.PrintStream;

public class Out extends PrintStream {
    private StringBuffer msg = new StringBuffer();
    public Out(OutputStream out, boolean autoFlush) {
        super(out, autoFlush);
    }
    public Out(OutputStream out) {
        super(out);
    }
    public void println(String buf) {
        msg.append(buf);
        msg.append("\n");
    }
    public void println(Object buf) {
    }
    public String getMsg() {
        return msg.toString();
    }
}
