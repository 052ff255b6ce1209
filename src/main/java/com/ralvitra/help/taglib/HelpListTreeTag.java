/*
 * Emits a script that builds a WebFX tree of help topics rooted at id_help and writes it into the
 * page. doStartTag resets the buffer, doAfterBody fills it only when the buffered body is
 * non-blank, and doEndTag prints it. aggiungiFigli walks the subtree depth-first and declares each
 * branch variable before recursing into its children. When a ReturnItem is stored in the request
 * as "RI", links call selectKey instead of selectHelp.
 */
package com.ralvitra.help.taglib;

import com.ralvitra.db.DBAdapter;
import com.ralvitra.help.Help;
import com.ralvitra.help.HelpCR;
import com.ralvitra.taglib.AbstractDbTag;
import com.ralvitra.util.ReturnItem;
import com.ralvitra.util.Vectumerator;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

public class HelpListTreeTag extends AbstractDbTag {
	
	private long	    							id_help;
	private Help	    							help;
	private			StringBuffer				bodyString;
	private boolean                             solovisibili;

    public int doAfterBody() throws JspException {
        try {
            String body = this.getBodyContent().getString().trim();
            if (!body.isEmpty()) {
                bodyString = new StringBuffer();
                bodyString.append("<script>\n" +
                        "if (document.getElementById) {\n\t");
                aggiungiFigli(bodyString, getHelp());
                // Once the recursion returns, the root variable holds the whole tree, so writing
                // it renders everything.
                bodyString.append("document.write(_" + getId_help() + ");");
                bodyString.append("\n" +
                        "}</script>");
            }
            return SKIP_BODY;
        } catch (Exception e) {
            // Any failure is wrapped, and only its message is kept.
            throw new JspException("Tag tarlist: doAfterBody(): " + e.getMessage());
        }
    }
	
	public int doEndTag() throws JspException {
		try {
			if (this.getBodyContent() == null) 
				throw new JspException("Tag tarlist: doEndTag(): body content must be NOT empty");
			else { 
				BodyContent 	pt = this.getBodyContent();
				pt.getEnclosingWriter().print(bodyString);
			}
		} 
		catch (IOException ioe) {
			throw new JspException("Tag HelpListTreeTag: doEndTag(): " + ioe.getMessage());
		}
		
		return super.doEndTag();
	}

	public int doStartTag() {
		bodyString = new StringBuffer();
		return EVAL_BODY_BUFFERED;
	}
	
	/**
	 * Example: root 5 with child 7, whose only child 9 has no children, yields var _5=new
	 * WebFXTree(...); var _7=new WebFXTreeItem(...); _5.add(_7); _7.add(new WebFXTreeItem(...));
	 * so leaves get no variable of their own.
	 */
	protected StringBuffer aggiungiFigli(StringBuffer sb, Help currentHelp) {
	  // A new filter is made on each call, but every level applies the same visibility rule.
	  HelpCR  							CR = new HelpCR();
	  if(isSolovisibili())   CR.setFlgVisibile(1);
	  Vectumerator 	 			vec = currentHelp.findFigli(CR, 0, 0);
	  ReturnItem 					RI = (ReturnItem)getReq().getAttribute("RI");
	  // The shared ReturnItem is reset to this node's id and full description before its selected
	  // key is read into the link below.
	  if (RI != null) { 
	  	RI.setRiValues("");
	  	RI.addRiValues(currentHelp.getId_help());
	  	RI.addRiValues(currentHelp.getDescrizioneCompleta());
	  } 
	  // The root is always handled as a branch, even with no children, so the variable later
	  // passed to document.write is always declared.
	  if (vec.hasMoreElements() || currentHelp.getId_help() == getId_help()) { 
	  
	  	sb.append("var _" + currentHelp.getId_help()); 
		  if (currentHelp.getId_help() != getId_help())
				    sb.append("=new WebFXTreeItem(\"");
	      else  sb.append("=new WebFXTree(\"");
	    	
	    	// A node with id 0 gets the fixed label instead of a description.
	    	if (currentHelp.getId_help() != 0) sb.append(currentHelp.getDescrizione4Script());
	    	else	       				   sb.append("Elenco Argomenti");
	    	
	      if(RI != null) sb.append("\",\"javascript:selectKey(" +RI.getSelectedKey()+ ")\");\n\t");
	      else sb.append("\",\"javascript:selectHelp('" + currentHelp.getCodice() + "')\");\n\t");
	    	
	      // The root (id_help) is never attached; any other branch attaches to its parent's variable,
	      // which must already be declared earlier in the script.
	      if (currentHelp.getId_help() != getId_help())
	        sb.append("_" + currentHelp.getId_helpPadre())
	      .append(".add(_")
	      .append(currentHelp.getId_help())
	      .append(");\n\t");
	      while (vec.hasMoreElements()) {
	      	aggiungiFigli(sb, (Help)vec.nextElement());
	    	}
	      return sb;
	
	  }
	  else { 
			//creo il foglio
	    sb.append("_" + currentHelp.getId_helpPadre())
	      .append(".add(new WebFXTreeItem(\"")
	      .append(currentHelp.getDescrizione4Script()); 
	    if(RI != null) sb.append("\",\"javascript:selectKey(" +RI.getSelectedKey()+ ")\"));\n\t");
	    else sb.append("\",\"javascript:selectHelp('" + currentHelp.getCodice() + "')\"));\n\t");         	  	
			return sb;
	  }
	}
	
	/**
	 * Takes a path ending in a slash and returns its last segment. For "a/b/c/", the slash before
	 * "c" is at index 3, so the result is "c". An empty path throws because the substring end
	 * becomes -1.
	 */
	private String getCbName(String fbn) { 
	//FULL BRANCH NAME (fbn)
		int	idxStart = fbn.substring(0, fbn.length()-1).lastIndexOf("/") + 1;
		int 	idxEnd = fbn.length()-1;	
		return fbn.substring(idxStart, idxEnd);
	}
	
	/**
	 * Returns everything up to and including the slash before the last segment, so "a/b/c/" gives
	 * "a/b/".
	 */
	private String getParentBranchName(String fbn) { 
	//FULL BRANCH NAME (fbn)
		int	idxStart = 0;
		int idxEnd = fbn.substring(0, fbn.length()-1).lastIndexOf("/") + 1;
		return fbn.substring(idxStart, idxEnd);
	}
	
	/**
	 * Like getCbName but keeps the final character: "a/b/leaf" gives "leaf", while "a/b/c/" gives
	 * "c/".
	 */
	private String getLeafName(String fbn) { 
	//FULL BRANCH NAME (fbn)
		int	idxStart = fbn.substring(0, fbn.length()-1).lastIndexOf("/") + 1;
		int 	idxEnd = fbn.length();	
		return fbn.substring(idxStart, idxEnd);
	}
	
	public long 			getId_help() {		return id_help;}
	
 	/**
 	 * Loads and caches the topic for id_help, accepting it only in ST_EDIT state. With id 0 every
 	 * call returns a new unloaded bean.
 	 */
 	public Help 	getHelp() { 
		if(help == null && getId_help() != 0) { 
      try { 
        DBAdapter	bean = getHelpBean(); 
        bean.findByPrimaryKey(getId_help());
        if (bean.getDBState() != DBAdapter.ST_EDIT)
          throw new IllegalStateException("Help " + getId_help() + " non trovato");
        help = (Help) bean;
      }
      catch(Exception e) {
        e.printStackTrace();
        throw new RuntimeException("Tag HelpListTreeTag: getHelp(): " + e.getMessage(), e);
      }
    }
    return (help == null) ? (Help)getHelpBean() : help;
	}
	
	public void setId_help(long realPK) {
    id_help = realPK;
	  // Clearing the cached bean makes the next getHelp load the new id.
	  setHelp(null);
  }

  public void setHelp(Help realBean) {
    help = realBean;
  }

  protected DBAdapter getHelpBean() {
    return new Help(getApFull());
  }

    public boolean isSolovisibili() {
        return solovisibili;
    }

    public void setSolovisibili(boolean solovisibili) {
        this.solovisibili = solovisibili;
    }
}
