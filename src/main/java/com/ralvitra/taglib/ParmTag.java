package com.ralvitra.taglib;

import com.ralvitra.common.Parm;
import com.ralvitra.db.DBAdapter;

/**
 * Elenco param di sistema.
 */
public class ParmTag extends AbstractDbTag {

  private static final long serialVersionUID = 1L;

  public static final String BEAN_CLASS = "com.ralvitra.common.Parm";
  public static final String BEAN_NAME = "parm";

  /**
   * codice
   */
  private String codice;
  
  private boolean useHT = true;


  
  private String lang;



/**
	 * costruttore
	 *
	 */
	public ParmTag() {

		super();

	}


  @Override
  public int doEndTag() {

		return SKIP_BODY;
	}

  public void doInitBody() {

  }

  /**
   * Looks up the parameter under a language-specific code first, e.g. "TITLE-EN", then falls back
   * to the plain codice.
   */
  public int doStartTag() {

//		registra un oggetto di tipo numberFormat
		this.pageContext.setAttribute("nfP", getNf());

		
		Parm theParm = null;

  	try	{
  
			theParm = new Parm();
			
			String codice = "";
			// getLang is trimmed, then uppercased in the derived code, so a lang of " en " gives
			// the code "TITLE-EN".
			if (!getLang().isEmpty())  {
			
				codice = getCodice() + "-" + getLang().toUpperCase();
				theParm = getTheParm(codice);
				
			}

			// se il parametro è vuoto (e cioè non esiste nessun parm per la lingua)
			if (theParm.getDBState() == DBAdapter.ST_NEW)  {
			
				theParm = getTheParm(getCodice());

				if (!getLang().isEmpty())  {
					// The language copy stores the base text wrapped in dots, e.g. "Ciao" becomes
					// ".Ciao.", under the language-specific code.
					theParm.setTesto("." + theParm.getTesto() + ".");
					// salvo automaticamente
					theParm.setDBState(0);
					theParm.setId_parm(0L);
					theParm.setCodice(codice);
					theParm.setDescrizione(codice);
					theParm.save();
				}
			}

			// Only a parm in state 1 is exposed as the "parm" variable. Otherwise the body is
			// skipped.
			if (theParm.getDBState() != DBAdapter.ST_EDIT)  {
				return SKIP_BODY;
			}

	  	this.pageContext.setAttribute(BEAN_NAME,theParm);
			return EVAL_BODY_BUFFERED;

  	}
  	catch (Exception e)  {
			e.printStackTrace();
			return SKIP_BODY;
  	}

	}

  /**
   * @return the codice
   */
  public String getCodice() {
  
  	return codice;
  	
  }




  /**
   * @param code the codice to set
   */
  public void setCodice(String code) {
  
  	this.codice = code;
  	
  }
  
  
  

	public int doAfterBody() {
	
		try	{
	
			String body = getBodyContent().getString();
		  this.bodyContent.getEnclosingWriter().print(body);
			return SKIP_BODY;

		}
		catch(Exception e) {
			e.printStackTrace();
			return (SKIP_BODY);
		}
	
	}




 public boolean getUseHT() {
	
		return this.useHT;
	
	}
	
  public void setUseHT(boolean useHT) {
	
		this.useHT = useHT;
	
	}



  /**
   * @return the lang
   */
  @Override
  public String getLang() {
  
  	return lang == null ? "" : lang.trim();
  	
  }

  /**
   * @param lang the lang to set
   */
  public void setLang(String lang) {
  
  	this.lang = lang;
  	
  }
  
  /**
   * Errors are printed and swallowed, so callers get a Parm in its initial state instead of an
   * exception.
   */
  private Parm getTheParm(String codice)   {
  
    Parm theParm = new Parm();
    
  	try  {
	  
	    // prima vedo se è nella hashtable (HT)
	    // altrimenti lo trovo col classico findXXX()
	  
	    if (useHT)  {
	    
	      // con HT
	      theParm = getParm(codice);
	      
	    }  else  {
	    
	      // no HT
	      theParm = new Parm(getApFull());
	      theParm.findByCodice(codice);
	      
	    }
	    
    
    } catch (Exception e)  {

	    e.printStackTrace();
  	
  	}
  	
  	return theParm;
    
  }
  
  
}
