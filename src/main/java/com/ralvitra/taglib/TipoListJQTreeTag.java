/*
 * Renders a hierarchy of tipo records as nested HTML lists, wired to the jQuery treeview plugin.
 * On a non-empty body, doAfterBody opens the outer list and calls aggiungiFigli on the root from
 * getTipo, which recurses depth-first through findFigli. doEndTag then prints the built markup to
 * the enclosing writer. getTipo loads the root through the subclass's getTipoBean when id_tipo is
 * set.
 */
package com.ralvitra.taglib;

import com.ralvitra.common.TipoInterface;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.util.ReturnItem;
import com.ralvitra.util.Vectumerator;

import java.io.IOException;

import javax.servlet.jsp.JspException;

public abstract class TipoListJQTreeTag extends AbstractDbTag {
  private static final long serialVersionUID = 1L;
  private StringBuffer bodyString;
  private long id_tipo;
  private TipoInterface tipo;

  public int doAfterBody() throws JspException {
    try {
      String body = this.getBodyContent().getString().trim();
      // The buffer is created before the body check, so doEndTag prints an empty buffer rather
      // than null when the body is blank.
      this.bodyString = new StringBuffer();
      if(!body.isEmpty()){
        bodyString.append("<ul id=\"Tree\">\n\t");
        aggiungiFigli(bodyString, this.getTipo());
        bodyString.append("</ul>");
        bodyString.append("\n<script> $(\"#Tree\").treeview({animated: 100,unique: true,collapsed: true});</script>");
      }
      return SKIP_BODY;
    } catch (Exception e) {
      throw new JspException("Tag tarlist: doAfterBody(): " + e.getMessage());
    }
  }

  @Override
  public int doEndTag() throws JspException {
    try {
      if(this.getBodyContent() == null){
        throw new JspException("Tag tarlist: doEndTag(): body content must be NOT empty");
      }
      this.getBodyContent().getEnclosingWriter().print(bodyString);
    } catch (IOException ioe) {
      throw new JspException("Tag tarlist: doEndTag(): " + ioe.getMessage());
    }
    return super.doEndTag();
  }

  public int doStartTag() {
    return EVAL_BODY_AGAIN;
  }

  protected StringBuffer aggiungiFigli(StringBuffer sb, TipoInterface currentTipo) {
    Vectumerator vec = currentTipo.findFigli(0,0);
    // Each node overwrites the shared request attribute "RI" with its id, full description and
    // flag, then reads getSelectedKey. The key is therefore read before recursing into the
    // children, which overwrite those values.
    ReturnItem RI = (ReturnItem)this.getReq().getAttribute("RI");
    RI.setRiValues("");
    RI.addRiValues(currentTipo.getId_tipo());
    RI.addRiValues(currentTipo.getDescrizioneCompleta());
    RI.addRiValues(currentTipo.getFlgUsaVarianti());
    if (vec.hasMoreElements()) {
      // A root with id 0 gets no item of its own, so its children become direct items of the outer
      // list.
      if (currentTipo.getId_tipo() != 0){
        sb.append("<li><a href=\"javascript:selectKey(");
        sb.append(RI.getSelectedKey());
        sb.append(")\">");
        sb.append(currentTipo.getDescrizione4Script());
        sb.append("</a>");
      }
      if(vec.getTotNumberOfRecords()>0){
        if (currentTipo.getId_tipo() != 0) {sb.append("<ul>");}
        while (vec.hasMoreElements()) {
          aggiungiFigli(sb, (TipoInterface) vec.nextElement());
        }
        if(currentTipo.getId_tipo() != 0){
          sb.append("</ul>");
        }
      }
      if (currentTipo.getId_tipo() != 0) {sb.append("</li>\n");}
    }else{
      sb.append("<li><a href=\"javascript:selectKey(");
      sb.append(RI.getSelectedKey());
      sb.append(")\">");
      sb.append(currentTipo.getDescrizione4Script());
      sb.append("</a></li>\n");
    }
    return sb;
  }

  private String getCbName(String fbn)
  {
    // For "a/b/c/" the slash search skips the last character and finds index 3, so this returns
    // "c"; an empty string throws StringIndexOutOfBoundsException.
    int idxStart = fbn.substring(0, fbn.length()-1).lastIndexOf("/") + 1;
    int idxEnd   = fbn.length()-1;
    return fbn.substring(idxStart, idxEnd);
  }

  private String getParentBranchName(String fbn)
  {
    int idxStart = 0;
    // For "a/b/c/" this returns "a/b/".
    int idxEnd = fbn.substring(0, fbn.length()-1).lastIndexOf("/") + 1;
    return fbn.substring(idxStart, idxEnd);
  }

  private String getLeafName(String fbn)
  {
    // For "a/b/c/" this returns "c/", keeping the final character that getCbName drops.
    int idxStart= fbn.substring(0, fbn.length()-1).lastIndexOf("/") + 1;
    int idxEnd= fbn.length();
    return fbn.substring(idxStart, idxEnd);
  }

  public long getId_tipo() {
    return this.id_tipo;
  }

  public TipoInterface getTipo() {
    // The record is loaded lazily. The bean must be in ST_EDIT after findByPrimaryKey or the
    // lookup counts as failed, and any failure is wrapped in IllegalStateException. With id_tipo 0
    // no lookup happens, and each call returns the result of another getTipoBean call.
    if(this.tipo == null && this.getId_tipo() != 0){
      try {
        DBAdapter tipo = this.getTipoBean();
        tipo.findByPrimaryKey(this.getId_tipo());
        if (tipo.getDBState() != DBAdapter.ST_EDIT)
          throw new IllegalStateException("Tipo " + this.getId_tipo() + " non trovato");
        this.setTipo((TipoInterface) tipo);
      } catch (Exception e) {
        e.printStackTrace();
        throw new IllegalStateException(e);
      }
    }
    return this.tipo == null ? (TipoInterface)getTipoBean() : this.tipo;
  }

  protected abstract DBAdapter getTipoBean() ;

  public void setId_tipo(long id_tipo) {
    this.id_tipo = id_tipo;
    // Clearing the cached record makes the next getTipo reload it for the new id.
    this.setTipo(null);
  }

  public void setTipo(TipoInterface tipo) {
    this.tipo = tipo;
  }
}
