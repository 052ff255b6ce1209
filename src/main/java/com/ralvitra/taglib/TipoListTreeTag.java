/*
 * Renders a hierarchy of tipo records as an inline script that builds a WebFXTree object graph and
 * writes it to the page. doAfterBody walks the tree from getTipo with aggiungiFigli. Each node
 * that has children, or whose id equals id_tipo, gets a script variable named by an underscore
 * plus its id. doAfterBody then appends a document.write of the variable for id_tipo, and doEndTag
 * prints the buffer. The root is loaded through the subclass's getTipoBean and cached until
 * setId_tipo changes the id.
 */
package com.ralvitra.taglib;

import com.ralvitra.common.TipoInterface;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.util.ReturnItem;
import com.ralvitra.util.Vectumerator;

import java.io.IOException;

import javax.servlet.jsp.JspException;

public abstract class TipoListTreeTag extends AbstractDbTag {
  private StringBuffer bodyString;
  private long id_tipo;
  private TipoInterface tipo;

  public int doAfterBody() throws JspException {
    try {
      String body = this.getBodyContent().getString().trim();
      if(!body.isEmpty()){
        this.bodyString = new StringBuffer();
        bodyString.append("<script>\nif (document.getElementById) {\n\t");
        aggiungiFigli(bodyString, this.getTipo());
        bodyString.append("document.write(_"+this.getId_tipo()+");");
        bodyString.append("\n}</script>");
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
    // The buffer is reset here so that a blank body leaves doEndTag printing an empty buffer.
    this.bodyString = new StringBuffer();
    return EVAL_BODY_AGAIN;
  }

  protected StringBuffer aggiungiFigli(StringBuffer sb, TipoInterface currentTipo) {
    Vectumerator vec = currentTipo.findFigli(0,0);
    // Each call overwrites the shared "RI" request attribute with this node's id, full description
    // and flag before reading getSelectedKey. The key is therefore read before the children
    // overwrite those values.
    ReturnItem RI = (ReturnItem)this.getReq().getAttribute("RI");
    RI.setRiValues("");
    RI.addRiValues(currentTipo.getId_tipo());
    RI.addRiValues(currentTipo.getDescrizioneCompleta());
    RI.addRiValues(currentTipo.getFlgUsaVarianti());
    // A node whose id equals id_tipo gets a variable even without children, as the WebFXTree root;
    // for id 7 the output starts "var _7=new WebFXTree(".
    if (vec.hasMoreElements() || currentTipo.getId_tipo() == this.getId_tipo()) {
      sb.append("var _");
      sb.append(currentTipo.getId_tipo());
      if (currentTipo.getId_tipo()!= this.getId_tipo()) {
        sb.append("=new WebFXTreeItem(\"");
      }
      else {sb.append("=new WebFXTree(\"");}
      if(currentTipo.getId_tipo()!=0){
        sb.append(currentTipo.getDescrizione4Script());
      } else {sb.append("Elenco Tipi");}
      sb.append("\",\"javascript:selectKey(");
      sb.append(RI.getSelectedKey());
      sb.append(")\");\n\t");
      // Each child is added to its parent's variable, which already exists because a node is
      // emitted before its children; for id 12 with parent 7 this writes "_7.add(_12);".
      if(currentTipo.getId_tipo()!= this.getId_tipo()){
        sb.append("_"+currentTipo.getId_tipoPadre());
        sb.append(".add(_");
        sb.append(currentTipo.getId_tipo());
        sb.append(");\n\t");
      }
      while (vec.hasMoreElements()) {
        aggiungiFigli(sb, (TipoInterface) vec.nextElement());
      }
    }else{
    	// A leaf gets no variable of its own and is added inline to its parent.
    	sb.append("_"+currentTipo.getId_tipoPadre());
      sb.append(".add(new WebFXTreeItem(\"");
      sb.append(currentTipo.getDescrizione4Script());
      sb.append("\",\"javascript:selectKey(");
      sb.append(RI.getSelectedKey());
      sb.append(")\"));\n\t");
    }
    return sb;
  }

  private String getCbName(String fbn)
  {
    // For "a/b/c/" this returns "c"; the final character is excluded and an empty string throws.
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
    // For "a/b/c/" this returns "c/".
    int idxStart= fbn.substring(0, fbn.length()-1).lastIndexOf("/") + 1;
    int idxEnd= fbn.length();
    return fbn.substring(idxStart, idxEnd);
  }

  public long getId_tipo() {
    return this.id_tipo;
  }

  public TipoInterface getTipo() {
    if(this.tipo == null && this.getId_tipo() != 0){
      try {
        DBAdapter tipo = this.getTipoBean();
        tipo.findByPrimaryKey(this.getId_tipo());
        // A lookup that leaves the bean outside ST_EDIT counts as not found; the catch below adds
        // id_tipo and the cause's message.
        if (tipo.getDBState() != DBAdapter.ST_EDIT)
          throw new IllegalStateException("non trovato");
        this.setTipo((TipoInterface) tipo);
      } catch (Exception e) {
        e.printStackTrace();
        throw new IllegalStateException("Tipo " + this.getId_tipo() + " not found: " + e.getMessage(), e);
      }
    }
    return this.tipo == null ? (TipoInterface)getTipoBean() : this.tipo;
  }

  protected abstract DBAdapter getTipoBean() ;

  public void setId_tipo(long id_tipo) {
    this.id_tipo = id_tipo;
    this.setTipo(null);
  }

  public void setTipo(TipoInterface tipo) {
    this.tipo = tipo;
  }
}
