/*
 * SQLException used by the database layer to carry an optional ResParm and to flag duplicate-key
 * errors. Only the SQLException constructor copies a SQL state and sets the duplicate-key flag;
 * getMessage and getSQLState then read those values.
 */
package com.ralvitra.db;

import java.sql.SQLException;

public class DBAdapterException extends SQLException {
    private ResParm rp = null;
    private boolean duplicateKeyError = false;
    private String mySQLState;
    public DBAdapterException() {
        super();
    }
    
    /**
     * Only the text of e.toString() is kept; e is not stored as the cause.
     */
    public DBAdapterException(Exception e) {
        super(e.toString());
        
    }
    public DBAdapterException(String s) {
        super(s);
    }
    
    public DBAdapterException(String s, ResParm rp) {
        super(s);
        this.setRp(rp);
    }

    public DBAdapterException(SQLException sqle) {
        super(sqle.getMessage());
        this.setSQLState(sqle.getSQLState());
        if(sqle.getSQLState()!=null){
            // SQL state S1009 is treated as a duplicate-key error. A null state leaves
            // the flag false.
            if(sqle.getSQLState().equals("S1009")
                    ){
                this.duplicateKeyError = true; 
            }else{
                this.duplicateKeyError = false;
            }
        }
    }

    /**
     * For a duplicate-key error this fixed text replaces the driver's message.
     */
    public String getMessage() {
        if(this.isDuplicateKeyError()){
            return "Duplicated Key error!!!";
        }
        return super.getMessage();
    }

    public ResParm getRp() {
        return rp;
    }

    public String getSQLState() {
        // A state copied from a wrapped SQLException wins; without one, the superclass state is
        // returned.
        if(mySQLState==null){
            return super.getSQLState();
        }else{
            return mySQLState;
        }
    }

    public boolean isDuplicateKeyError() {
        return duplicateKeyError;
    }
    private void setRp(ResParm newRp) {
        rp = newRp;
    }
    private void setSQLState(String newSQLState) {
        this.mySQLState = newSQLState;
    }
}
