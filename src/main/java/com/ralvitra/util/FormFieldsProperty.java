/*
 * Maps form field names to an integer property and turns that property into HTML attribute text
 * for the field.
 */
package com.ralvitra.util;

import java.util.Hashtable;

public class FormFieldsProperty {
    private Hashtable fieldPropertyHT;
    private Hashtable getFieldPropertyHT(){
        if (fieldPropertyHT==null) {
            fieldPropertyHT = new Hashtable();
        }
        return fieldPropertyHT;
    }
    public void putFieldProperty(String name,int fieldProperty) {
        getFieldPropertyHT().put((Object)name,(Object)new Integer(fieldProperty));
    }
    /**
     * Names never registered with putFieldProperty fall back to FIELD_STD.
     */
    public int getFieldProperty(String name) {
        if (getFieldPropertyHT().containsKey((Object)name)) {
            return ((Integer)getFieldPropertyHT().get((Object)name)).intValue();
        } else {
            return FIELD_STD;
        }
    }
    public static final int FIELD_STD = 0;
    public static final int FIELD_MANDATORY = 1;
    public static final int FIELD_READONLY = 2;
    /**
     * Example: after putFieldProperty("x", FIELD_READONLY), getFieldClass("x") yields the readonly
     * class plus the readonly attribute. Any value other than 1 or 2 yields an empty string.
     * Leading and trailing spaces let the result sit between other attributes.
     */
    public String getFieldClass(String name) {
        int fieldProperty =getFieldProperty(name);
        switch (fieldProperty) {
            case FormFieldsProperty.FIELD_MANDATORY:
                return " class=\"mandatoryField\" ";
            case FormFieldsProperty.FIELD_READONLY:
                return " class=\"readonlyField\" readonly ";
            default:
                return "";
        }
    }
    
}
