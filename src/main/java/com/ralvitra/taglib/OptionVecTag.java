package com.ralvitra.taglib;

import com.ralvitra.util.StringTokenizer;
import com.ralvitra.util.Vectumerator;

import java.io.IOException;
import java.lang.reflect.Method;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * Renders <option> elements from a Vectumerator in request scope: doStartTag builds them,
 * doAfterBody can prepend a blank option, and doEndTag writes the result.
 */
public class OptionVecTag     extends AbstractDbTag  {

  private static final long serialVersionUID = 1L;

  /**
    * Comment for <code>bodyString</code><br>
    * Stringa creata in fase di START_TAG
    */
  private String bodyString;

  /**
   * Comment for <code>boundcolumn</code><br>
   * Nome del bean e della proprietà che ospita il value dell'opzione<br>
   * (non deve dare errore se il field è un <code>String</code><br>
   *
   */
  private String boundcolumn;

  /**
   * Comment for <code>desccolumn</code><br>
   * Nome del bean e della proprietà che ospita la descrizione dell'opzione
   */
  private String desccolumn;
  
  private String lang;

  private String langResource;

  /**
   * Comment for <code>excludekey</code><br>
   * Chiave da saltare perchè gia' selezionata su altro campo combo
   */
  private String excludekey;

  private Vectumerator theList;

  private String value;

  /**
   * Comment for <code>vectumerator</code><br>
   * Nome del bean che ospita un oggetto di tipo <code>vectumerator</code>
   */
  private String vectumerator;



  // metodi public

  public int doAfterBody() throws JspException  {


    try  {

      String temp = "";

      // The body is trimmed, so a body of only whitespace adds no blank option.
      String body = getBodyContent().getString().trim();

      // se il body non è vuoto aggiungo un'opzione vuota in testa
      if (!body.isEmpty()) {
	      temp = "\n<option value = \"\"";
	
	    	// The blank option is marked selected when no value is set or the value is "0".
	    	if (getValue().isEmpty() || getValue().equals("0")) {
	    		temp += "selected ";
				}
	    	
	      temp += ">" + body + "</option>";

				// Prepended, so the blank option comes before the options built in doStartTag.
				bodyString = temp + bodyString;
      }

      return (SKIP_BODY);

    }
    catch (Exception e)  {

      throw new JspException("Tag optionvec: doAfterBody(): " + e.getMessage());

    }

  }




	/**
	 * @throws JspException
	 */
	@Override
	public int doEndTag() throws JspException {

	  try  {

	    // Body content is null when the tag is written with an empty body, and that case is
	    // rejected with an error.
	    if (getBodyContent() != null)  {

	      getBodyContent().getEnclosingWriter().print(bodyString);

	    }
	    else  {

	      throw new JspException("Tag optionvec: doEndTag(): body content must be NOT empty");

	    }

	  }
	  catch (IOException ioe)  {

	    throw new JspException("Tag optionvec: doEndTag(): " + ioe.getMessage());

	  }
	
		// azzero lo stato del tag
		bodyString=null;
		// The container may reuse this handler for another use of the tag, so per-use fields are
		// cleared here.
		boundcolumn=null;
		desccolumn=null;
		excludekey=null;
		theList=null;
		value=null;
		vectumerator=null;
		
		return super.doEndTag();

	}

  /**
   * @throws JspException
   */
  public int doStartTag() throws JspException  {

    // The list is looked up only in request scope, under the name given by the vectumerator
    // attribute. If it is missing, no options are built but the body is still evaluated.
    theList = (Vectumerator) pageContext.getAttribute(getVectumerator(), PageContext.REQUEST_SCOPE);

    try  {

      bodyString = "";

      if (theList != null)  {

				// Rewinds the list, so one already iterated earlier in the request still starts
				// from its first element.
				theList.moveFirst();

				while (theList.hasMoreElements())  {
	
	        Object obj = theList.nextElement();

					// With an empty excludekey every element is kept. Otherwise the element whose
					// bound value equals excludekey is skipped.
					String bcv = getBoundcolumnValue(obj);

					// se la keyvalue della colonna bound è uguale all'escludeKey allora non aggiungo
					if (getExcludekey().equals("") || !getExcludekey().equals(bcv))  {

		        bodyString += "\n<option ";

						// This is an exact string match. setValue(5.0) stores "5", so it matches
						// a bound value of "5".
						if (getBoundcolumnValue(obj).equals(getValue()))
							bodyString += "selected=\"selected\" ";
	
	          // Both the value and the label are escaped. A null label passes through escapeHtml
	          // and is appended as "null".
	          bodyString += " value = \"" + escapeHtml(bcv) + "\">" + escapeHtml(getDesccolumnValue(obj)) + "</option>";

					}
				}

      }



      return (EVAL_BODY_BUFFERED);

    }
    catch (Exception e)  {

      throw new JspException("Tag optionvec: startTag(): " + e.getMessage());

    }

  }


  /**
   * Escapes the five HTML-sensitive characters, e.g. Tom & "Jerry" becomes Tom &amp;
   * &quot;Jerry&quot;. Null input returns null.
   */
  private static String escapeHtml(String s)  {

    if (s == null)
      return null;

    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++)  {
      char c = s.charAt(i);
      switch (c)  {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();

  }


  // metodi get

  public String getBoundcolumn()  {

    return boundcolumn;

  }



  /**
   *  Descrizione. : Ritorna il valore del campo bound<br>
   *
   * @param obj
   * @return
   * @throws JspException
   */
  private String getBoundcolumnValue(Object obj) throws JspException  {

		// A String element serves as both the option value and its label.
		if (obj instanceof String)
			return (String) obj;

    String getMethodName = "";

    try {

      // The property name is capitalised into a getter name, e.g. "code" becomes getCode. An empty
      // boundcolumn makes substring throw, which is reported as a JspException.
      getMethodName = "get" + getBoundcolumn().substring(0, 1).toUpperCase() + getBoundcolumn().substring(1);

      Method getMth=obj.getClass().getMethod(getMethodName,null);

      // If the getter returns null, toString throws, and that also ends in a JspException.
      return getMth.invoke(obj,null).toString();

    } catch (Exception e) {

      throw new JspException ("BoundcolumnValue: " + e.toString() + " " + getMethodName);

    }

  }

  public String getDesccolumn()  {

    return desccolumn.trim();

  }


  /**
   *  Descrizione. : estrae la descrizione da visualizzare in lista<br>
   *
   *  @param obj
   *  @return the desc column value
   */
  private String getDesccolumnValue(Object obj) throws JspException  {


		if (obj instanceof String)
			return (String) obj;

    String getMethodName = "";

    try  {

			Method getMth = null;
			Object currentObj = obj;
			// Splits desccolumn on dots, so "category.name" calls getCategory().getName() on each
			// element in turn.
			StringTokenizer st = new StringTokenizer(getDesccolumn() + ".", ".");

			// lang
		  Class[] parmClass = new Class[1];
		  Object[] parmValues = new Object[1];
		  
		  if (lang != null)  {
		
				parmClass[0] = getLang().getClass();
				parmValues[0] = getLang();		  
				
			}

			while (st.hasMoreTokens())  {
			
				String currentFieldName = st.nextToken();

				getMethodName = "get" + currentFieldName.substring(0, 1).toUpperCase() + currentFieldName.substring(1);

	      // When lang is set, only the last getter in the path is called with the language String
	      // as its single argument.
	      if (lang != null && !st.hasMoreTokens())  {

			    // se il token è l'ultimo gli passo la lingua
		
		      getMth=currentObj.getClass().getMethod(getMethodName, parmClass);

		      currentObj = getMth.invoke(currentObj, parmValues);
    
				}
				else  {

		      getMth=currentObj.getClass().getMethod(getMethodName, null);

		      currentObj = getMth.invoke(currentObj, null);

				}

	    }

			// lang
			if (getLang().isEmpty() && !getLangResource().isEmpty())  {

        // The text is translated through langResource only when no lang is given and langResource
        // is non-empty.
        return getApFull().translate(currentObj.toString(), getLangResource());
			
			}
			else  {
			
		    return currentObj.toString();
			}

    } catch (Exception e) {

      // Any failure along the path, including a null intermediate object, is reported as a missing
      // method.
      throw new JspException ("ComboVec - getDesccolumnValue(Object): metodo " + getMethodName + "()  inesistente!!!!");

    }

  }

  public String getExcludekey()  {
  
  	return excludekey == null ? "" : excludekey;
  	
  }

  public String getValue()  {
  
  	return value == null ? "" : value;
  	
  	
  }

  public String getVectumerator()  {

    return vectumerator;

  }


  // metodi set

  public void setBoundcolumn(String newBoundcolumn)  {

    boundcolumn = newBoundcolumn;

  }

  public void setDesccolumn(String newDesccolumn)  {

    desccolumn = newDesccolumn;

  }

  /**
   * Chiave da saltare perchè gia' selezionata su altro campo combo
   *
   * @param newExclude
   */
  public void setExcludekey(String newExclude)  {
  
  	excludekey = newExclude;
  	
  }

  public void setValue(double newValue)  {

    value = newValue == (long) newValue ? String.valueOf((long) newValue) : String.valueOf(newValue);

  }

  public void setValue(int newValue)  {

    value = String.valueOf(newValue);

  }

  public void setValue(String newValue)  {
  
  	value = newValue;
  	
  }

  public void setValue(long newValue)  {

    value = String.valueOf(newValue);

  }

  public void setVectumerator(String newVectumerator)  {

    vectumerator = newVectumerator;

  }



	/**
	 * @return the lang
	 */
	@Override
	public String getLang() {
		return lang == null ? "" : lang.toLowerCase().trim();
	}



	/**
	 * @param lang the lang to set
	 */
	public void setLang(String lang) {
		this.lang = lang;
	}



	/**
	 * @return the langResource
	 */
	public String getLangResource() {
		return langResource == null ? "" : langResource.toLowerCase().trim();
	}



	/**
	 * @param langResource the langResource to set
	 */
	public void setLangResource(String langResource) {
		this.langResource = langResource;
	}

}
