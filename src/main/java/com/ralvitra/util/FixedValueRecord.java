/*
 * Its constructor ignores its arguments and getColumn returns an empty string for every column.
 */
package com.ralvitra.util;

public class FixedValueRecord {
    public FixedValueRecord(String record,String fixedValue) {
        super();
    }
    public String getColumn(int col) {
        return "";
    }
}
