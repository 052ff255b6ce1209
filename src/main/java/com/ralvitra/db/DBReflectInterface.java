/*
 * Contract for converting a text value into reflective setter arguments.
 */
package com.ralvitra.db;

import java.text.ParseException;

public interface DBReflectInterface {
    public Object[] getFieldSetArg(String parmValue,Class type)
                throws ParseException;
}
