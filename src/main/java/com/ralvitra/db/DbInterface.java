/*
 * Contract for a database-backed record: loading all rows or one by primary key, and saving or
 * deleting with a ResParm result. It also covers translating language descriptions and exposing
 * request details such as IP address, URL and current focus, tab and language, along with the
 * record id and its SQL query.
 */
package com.ralvitra.db;

import com.ralvitra.common.DescLangItem;
import com.ralvitra.util.Vectumerator;

import java.util.Vector;

public interface DbInterface {
   public Vectumerator<? extends DBAdapter> findAll();
   public void findByPrimaryKey(Object pk);
   public ResParm save();
   public ResParm delete();
   public ResParm translateAllDbDesc(String idLang);
   public String getReqIpAddress();
   public void setReqIpAddress(String reqIpAddress);
   public boolean useDescLangTables();
   public boolean isGoogleTranslatorEnable();
   public void setDescTxtLangValues(Vector<DescLangItem> descLangItems);
   public int getDBState();
   public String getCurrentFocus();
   public String getCurrentLang();
   public String getCurrentTab();
   public String getLastUpdTmstString();
   public String getLastUpdTmstForFiles();
   public String get_Id();
   public String get_IdName();
   public String getReqUrl();
   public String getSqlQuery();
}
