/*
 * Holds the result of a save: the record id, its last-update timestamp and info as strings, a
 * message and a status flag. The constructor sets every field, and setters can replace them; no
 * value is checked or converted.
 */
package com.ralvitra.db;

public class DBAdapterSaveResponse {
   private String _id;
   private String lastUpdTmst;
   private String lastUpdInfo;
   private String msg;
   private boolean status;
   /**
    * In the argument list lastUpdTmst comes before lastUpdInfo.
    */
   public DBAdapterSaveResponse(String _id, String lastUpdTmst, String lastUpdInfo, String msg, boolean status) {
      this._id = _id;
      this.lastUpdInfo = lastUpdInfo;
      this.lastUpdTmst = lastUpdTmst;
      this.msg = msg;
      this.status = status;
   }

   public String get_id() {
      return _id;
   }

   public void set_id(String _id) {
      this._id = _id;
   }

   /**
    * Returns the stored message as is; a null message yields null.
    */
   public String getMsg() {
      return msg;
   }

   public void setMsg(String msg) {
      this.msg = msg;
   }

   public String getLastUpdTmst() {
      return lastUpdTmst;
   }

   public void setLastUpdTmst(String lastUpdTmst) {
      this.lastUpdTmst = lastUpdTmst;
   }

   public String getLastUpdInfo() {
      return lastUpdInfo;
   }

   public void setLastUpdInfo(String lastUpdInfo) {
      this.lastUpdInfo = lastUpdInfo;
   }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean dbStatus) {
        this.status = dbStatus;
    }
}
