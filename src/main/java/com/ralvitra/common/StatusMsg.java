/*
 * Stores tagged status messages in the STATUS_MSG table through the DBAdapter persistence it
 * inherits. Each static helper builds a fresh StatusMsg bound to the given ApplParmFull and is
 * synchronized on the class, so the helpers run one at a time. The append and update helpers load
 * the first row for a tag with findByTag and then save it. The two text readers load every row
 * with findByCR and filter by tag in memory.
 */
package com.ralvitra.common;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;
import com.ralvitra.db.WcString;
import com.ralvitra.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class StatusMsg extends DBAdapter implements Serializable {

  private static final long serialVersionUID = 1543946266505L;

// I metodi costruttori
  public StatusMsg(ApplParmFull newApplParmFull){
    super(newApplParmFull);
  }

  public  StatusMsg(){
    super();
  }

// Gli attributi
  private long id_statusMsg;
  private String tag;
  private String msg;

// Le costanti
  private static final String DIV_OPEN="<div>";
  private static final String DIV_CLOSE="</div>";

// Gli Impostatori(Setters)
  public void setId_statusMsg(long newId_statusMsg) {
    id_statusMsg = newId_statusMsg;
  }
  public void setTag(String newTag) {
    tag = newTag;
  }
  public void setMsg(String newMsg) {
    msg = newMsg;
  }

// Gli Estrattori (Getters)

  public long getId_statusMsg(){
  return id_statusMsg;
}
  public String getTag(){
  return tag==null?"":tag.trim();
}
  public String getMsg(){
    // The trimmed text is cut to 5999 characters only when it is longer than 6000: a
    // 6001-character message comes back with 5999 characters, while one of exactly 6000 is kept
    // whole.
    if (msg==null){
      return "";
    }
    if (msg.trim().length()>6000){
      return msg.trim().substring(0, 5999);
    }
    return msg.trim();
}

  @Override
  protected ResParm checkDeleteCascade() {
    return new ResParm(true);
  }

  /**
   * Cancellazioni
   */
  @Override
  protected void deleteCascade() {
  }

  public Vectumerator<StatusMsg> findByCR(StatusMsgCR CR,int pageNumber,int pageRows){
    String s_Sql_Find="select DISTINCT A.* from STATUS_MSG AS A";
    String s_Sql_Order=" order by A.id_statusMsg";
    // The where clause stays empty, so the query covers all rows in id order. A SQLException drops
    // the pooled connection and yields the shared empty list.
    WcString wc= new WcString();
    try{
      PreparedStatement stmt= getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
      return((Vectumerator<StatusMsg>) findRows(stmt, pageNumber, pageRows));
    }catch(SQLException e){
      removeCPConnection();
      handleDebug(e);
    }
    return (Vectumerator<StatusMsg>) AB_EMPTY_VECTUMERATOR;
  }

  public void findByTag(String l_tag){
    String s_Sql_Find="select DISTINCT A.* from STATUS_MSG AS A";
    String s_Sql_Order=" order by A.id_statusMsg";
    WcString wc= new WcString();
    // An empty tag adds no condition, so the first row of the whole table is loaded; a null tag
    // throws NullPointerException here.
    if (!l_tag.isEmpty()){
      wc.addWc("A.tag=?");
    }
    try{
      PreparedStatement stmt= getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
      if (!l_tag.isEmpty()){
        stmt.setString(1, l_tag);
      }
      findFirstRecord(stmt);
    }catch(SQLException e){
      removeCPConnection();
      handleDebug(e);
    }
  }
  
  public String getMsgWww() {
    // Line breaks and both spellings of the br tag become spaces, so each message fits on one line
    // before HTML conversion.
    String temp=getMsg().replace("\n", " ");
    temp=temp.replace("<br>", " ");
    temp=temp.replace("<BR>", " ");
    return temp;
  }

public static final synchronized ResParm deleteAllMsg(ApplParmFull apFull){
  StatusMsg bean=new StatusMsg(apFull);
  return bean.delete("delete from STATUS_MSG");
}
public static final synchronized ResParm deleteMsgByTag(ApplParmFull apFull, String l_tag){
  StatusMsg bean=new StatusMsg(apFull);
  // apici raddoppiati per l'SQL
  return bean.delete("delete from STATUS_MSG where tag='"+String.valueOf(l_tag).replace("'", "''")+"'");
}
public static final synchronized void appendMsgByTag(ApplParmFull apFull, String l_tag, String l_msg){
  StatusMsg bean=new StatusMsg(apFull);
  bean.findByTag(l_tag);
  bean.setTag(l_tag);
  // If the loaded message is empty, the result starts with a newline: appending "ok" gives "\nok".
  bean.setMsg(bean.getMsg()+"\n"+l_msg);
  bean.save();
}
public static final synchronized String getMsgByTag(ApplParmFull apFull, String l_tag){
  StatusMsg bean=new StatusMsg(apFull);
  // Every row is read, and the filter below compares the trimmed argument with each row's trimmed
  // tag; a null or empty argument keeps all rows. Rows tagged A and B with texts x and y give "A:
  // x\nB: y".
  Vectumerator<StatusMsg> vec=bean.findByCR(null,0,0);
  StringBuilder sb=new StringBuilder();
  boolean first=true;
  while (vec.hasMoreElements()){
    StatusMsg row=vec.nextElement();
    if (l_tag!=null && !l_tag.isEmpty() && !row.getTag().equals(l_tag.trim())){
      continue;
    }
    if (!first){
      sb.append("\n");
    }
    first=false;
    if (!row.getTag().isEmpty()){
      sb.append(row.getTag());
      sb.append(": ");
    }
    sb.append(row.getMsg());
  }
  return sb.toString();
}
public static final synchronized String getMsgHtmlByTag(ApplParmFull apFull, String l_tag){
  StatusMsg bean=new StatusMsg(apFull);
  // Uses the same filter as getMsgByTag, but each row becomes its own div and the tag gets a
  // leading #, for example <div>#A: x</div>.
  Vectumerator<StatusMsg> vec=bean.findByCR(null,0,0);
  StringBuilder sb=new StringBuilder();
  while (vec.hasMoreElements()){
    StatusMsg row=vec.nextElement();
    if (l_tag!=null && !l_tag.isEmpty() && !row.getTag().equals(l_tag.trim())){
      continue;
    }
    sb.append(DIV_OPEN);
    if (!row.getTag().isEmpty()){
      sb.append("#");
      sb.append(row.getTag());
      sb.append(": ");
    }
    sb.append(convertStringToHtml(row.getMsgWww()));
    sb.append(DIV_CLOSE);
  }
  return sb.toString();
}
public static final synchronized void updateMsgByTag(ApplParmFull apFull, String l_tag, String l_msg){
  StatusMsg bean=new StatusMsg(apFull);
  bean.findByTag(l_tag);
  bean.setTag(l_tag);
  // Replaces the stored text instead of appending to it.
  bean.setMsg(l_msg);
  bean.save();
}
@Override
protected void prepareSave(PreparedStatement ps) throws Exception {
  if (getMsg().length()>6000) {
    setMsg(getMsg().substring(0, 5999));
  }
  super.prepareSave(ps);
}
  
}
