/*
 * Renders the children of a chosen help topic, or the top-level topics when no id is set, as
 * nested HTML lists with folder spans for branches. doStartTag buffers the body. doAfterBody
 * builds the markup only when that body is non-blank, walking the tree depth-first through
 * aggiungiFigli. doEndTag prints the result to the enclosing writer. The visibility filter lives
 * in the CR field, so every level of the recursion shares it.
 */
package com.ralvitra.help.taglib;

import com.ralvitra.db.DBAdapter;
import com.ralvitra.help.Help;
import com.ralvitra.help.HelpCR;
import com.ralvitra.taglib.AbstractDbTag;
import com.ralvitra.util.Vectumerator;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

public class HelpListJQTreeTag extends AbstractDbTag {
	
	private Help	    		help;
	private long	id_help;
  private boolean solovisibili;
	private	HelpCR							CR = new HelpCR();
	private		StringBuffer			bodyString;

	public HelpListJQTreeTag() {
		super();
	}
	
	public int doAfterBody() throws JspException { 

    // The filter is rebuilt on each pass, so a visibility flag set by an earlier use of this tag
    // instance does not carry over when solovisibili is now false.
    CR = new HelpCR();
    bodyString = new StringBuffer();
    try {
      if (isSolovisibili()) {
        CR.setFlgVisibile(1);
      }
			String body = this.getBodyContent().getString().trim();
			if (!body.isEmpty()) {
	      bodyString = new StringBuffer();
			  bodyString.append("<ul id=\"mymenu\" class=\"filetree\">");
        Vectumerator  vec = getHelp().findFigli(CR, 0 ,0);
        while (vec.hasMoreElements()) {
          aggiungiFigli(bodyString, (Help) vec.nextElement());
        }
				bodyString.append("</ul>");
			}
		}
    catch(Exception e) {
        // On any failure the partial markup is dropped and the fixed message is printed instead.
        e.printStackTrace();
 		   bodyString = new StringBuffer("Nessu argomento visibile...");
		}

    return SKIP_BODY;
	}	
	
	public int doEndTag() throws JspException {  
		try { 
		  if (this.getBodyContent() == null) 
				throw new JspException("Tag tarlist: doEndTag(): body content must be NOT empty");
		  else { 
		  	BodyContent pt = this.getBodyContent();
		  	pt.getEnclosingWriter().print(bodyString);
		  }
		}  
    catch (IOException ioe) {
      throw new JspException("Tag HelpListJQTreeTag: doEndTag(): " + ioe.getMessage());
    }
  	return super.doEndTag();
 	}	
	
	public int doStartTag() { 
		return EVAL_BODY_BUFFERED;
	}  

	/**
	 * Appends one topic and its whole subtree to sb and returns the same buffer; a topic with id 0
	 * appends nothing. Example: A with one child A1 gives <li><span class="folder"><a
	 * ...>A</a></span><ul><li><a ...>A1</a></li></ul></li>, while a topic with no children becomes
	 * a single <li> link.
	 */
	protected StringBuffer	aggiungiFigli(StringBuffer sb, Help currentHelp) { 
		long 		 numris = 0;
		
		if (currentHelp.getId_help() != 0) {
	  	Vectumerator		vecFigli =  currentHelp.findFigli(CR, 0 , 0);
	  	if (vecFigli.getTotNumberOfRecords() > 0) {
	    	if (currentHelp.getId_help() != 0) {
		    		sb.append("<li><span class=\"folder\"><a href=\"javascript:selectHelp('")
			      .append(currentHelp.getCodice())
			      .append("')\">")
			      .append(currentHelp.getDescrizione4Script())
			      .append("</a></span>");
		    }
		    sb.append("<ul>");
			  while (vecFigli.hasMoreElements())
			        aggiungiFigli(sb, (Help) vecFigli.nextElement());
			  sb.append("</ul>");
			  sb.append("</li>\n");
			  return sb;
	  	}
		  else { 
				//creo il foglio
				sb.append("<li><a href=\"javascript:selectHelp('")
					     .append(currentHelp.getCodice())
					     .append("')\">")
					     .append(currentHelp.getDescrizione4Script())
					     .append("</a></li>\n");
	  	}
		}
	  return sb;
	}	
	
	/**
	 * Loads the topic for id_help on the first call and caches it. The lookup counts as found only
	 * when the bean ends in ST_EDIT state, and any failure is rethrown unchecked.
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
        throw new RuntimeException("Tag HelpListJQTreeTag: getHelp(): " + e.getMessage(), e);
      }
    }
    // With id 0 each call returns a new unloaded bean, whose children are the top-level topics.
    return (help == null) ? (Help)getHelpBean() : help;
	}

 	public long getId_help() { return id_help; 	}

  public void setHelp(Help realBean) {
    help = realBean;
  }

  public void setId_help(long realPK) {
    // Clearing the cached bean makes the next getHelp load the new id.
    id_help = realPK;
	  setHelp(null);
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
