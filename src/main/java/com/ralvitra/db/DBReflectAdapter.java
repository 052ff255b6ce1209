/*
 * Turns a text value into a one-element argument array for calling a setter of a given type by
 * reflection. getFieldSetArg handles String, long, int, double, float and java.sql.Date; the date
 * branch uses the date format of the ApplParm supplied through setAp.
 */
package com.ralvitra.db;

import com.ralvitra.util.Debug;
import com.ralvitra.util.SimpleDateFormat;

import java.sql.Date;
import java.text.ParseException;

public abstract  class DBReflectAdapter extends Debug implements DBReflectInterface{
    public DBReflectAdapter() {
    }
    private ApplParm fieldAp;

    public ApplParm getApFull() {
        return fieldAp;
    }
    
    public Object[] getFieldSetArg(String parmValue,Class type) throws ParseException {
        Object[] retParm = new Object[1];
        if(type.equals(String.class)){
            retParm[0] = parmValue;
        }else if(type.equals(Long.class) || type.getName().equals("long")){
            retParm[0] = new Long(parmValue);
        }else if(type.equals(Integer.class) || type.getName().equals("int")){
            retParm[0] = new Integer(parmValue);
        }else if(type.equals(Double.class) || type.getName().equals("double") ){
            // A decimal comma is accepted: "3,5" becomes 3.5.
            retParm[0] = new Double(parmValue.replace(',','.'));
        }else if(type.equals(Float.class) || type.getName().equals("float") ){
            retParm[0] = new Float(parmValue.replace(',','.'));
        }else if(type.equals(java.sql.Date.class)){
            try{
                // If the configured format fails, "dd/MM/yy" is tried, and a second failure throws
                // ParseException to the caller.
                retParm[0] = new java.sql.Date(getApFull().getDataFormat().parse(parmValue).getTime());
            }catch (ParseException e){
                // formato alternativo
                retParm[0] = new java.sql.Date(new SimpleDateFormat("dd/MM/yy").parse(parmValue).getTime());
            }
        }

        // For any other type the array holds null.
        return retParm;
    }
    public void setAp(ApplParm newFieldAp) {
        fieldAp = newFieldAp;
    }
}
