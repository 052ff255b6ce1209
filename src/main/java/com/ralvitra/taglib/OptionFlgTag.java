/*
 * Builds HTML option elements for a select from a comma-separated valuelist. The option whose
 * value equals a property read by reflection from a data object is marked selected, and each label
 * comes from a reflective per-value getter. doStartTag assembles bodyString, doAfterBody may
 * prepend an empty-valued option taken from the body, and doEndTag prints the result and clears
 * the per-use fields. The data object is dbadapter, else the request attribute named by bean, else
 * request attribute bean or CR. A CRAdapter adds a leading -1 option.
 */
package com.ralvitra.taglib;

import com.ralvitra.db.CRAdapter;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.util.StringTokenizer;

import java.io.IOException;
import java.lang.reflect.Method;

import javax.servlet.jsp.JspException;

public class OptionFlgTag extends com.ralvitra.taglib.AbstractDbTag {
	private static final long serialVersionUID = 1L;

	// campi del tag
	private String 	bodyString;
	private String 	boundcolumn;
	private String 	valuelist;
    private String  lang;
    private String bean;
    private DBAdapter dbadapter;
    /**
     * Cached by getDbObject and cleared in doEndTag, so a reused tag instance looks the object up
     * again.
     */
    private Object dbObject;
	
	/**
	 * 
	 * @return int
	 * @exception javax.servlet.jsp.JspException
	 */
	@Override
	public int doAfterBody() throws javax.servlet.jsp.JspException {
		try {
			String temp="";
			String body = (bodyContent.getString()).trim();
            // A non-empty body becomes an extra first option with an empty value, selected when
            // valuelist is empty or "0". It is not added for CRAdapter objects.
            if (!body.isEmpty() && !this.isCR()) {
	            temp = "\n<option value = \""+"\"";
	        	if (this.getValuelist().isEmpty() || this.getValuelist().equals("0"))
	                temp = temp + "selected ";
	        	temp = temp + ">" +body+ "</option>";
	        	bodyString = temp + bodyString;
            }    
			return SKIP_BODY;
		} catch (Exception e) {
			throw new javax.servlet.jsp.JspException("Tag optionflg: doAfterBody(): " + e.getMessage());
		}
	}

	/**
	 * 
	 * @return int
	 * @exception javax.servlet.jsp.JspException
	 */
	@Override
	public int doEndTag() throws JspException {
		try {
			// A null bodyContent, left when no body was evaluated, makes the tag fail instead of
			// printing.
			if (bodyContent == null) {
				throw new javax.servlet.jsp.JspException("Tag optionFlgvec: doEndTag(): body content must NOT be empty");
			} else {
				bodyContent.getEnclosingWriter().print(bodyString);
			}
		} catch (IOException ioe) {
			throw new javax.servlet.jsp.JspException("Tag optionFlgvec: doEndTag(): "+ ioe.getMessage());
		}
		// Without clearing dbObject here, getDbObject would keep returning the object cached by
		// the previous use of this instance.
		bodyString = null;
		boundcolumn = null;
		valuelist = null;
		dbObject = null;
		return super.doEndTag();
	}

	/**
	 * 
	 * @return int
	 * @exception javax.servlet.jsp.JspException
	 */
	@Override
	public int doStartTag() throws javax.servlet.jsp.JspException {
		try {
       		this.bodyString="";

                // For a CRAdapter, a "-1" option comes first. It is selected when the bound value
                // is "-1" and gets its label from the same getter as the other options.
                if (isCR()) {
                    String value = "-1";
                    bodyString = bodyString + "\n<option ";
                    if (this.getBoundcolumnValue().equals(value))
                        bodyString = bodyString + "selected=\"selected\" ";
                    
                    bodyString = bodyString + " value = \"" + value + "\">" + this.getDesccolumnValue(value) + "</option>";                    
                }
                
                
        		// Each token becomes one option, in list order. For valuelist "1,2" with bound
        		// value "2", only the second option is selected.
        		StringTokenizer st = new StringTokenizer(
        				this.getValuelist(), ",");
        		
        		while (st.hasMoreTokens()) {
        		    String value = st.nextToken();
        			
        			bodyString = bodyString + "\n<option ";
        			if (this.getBoundcolumnValue().equals(value)) {
        				bodyString = bodyString + "selected=\"selected\" ";
        			}
        			
        			bodyString = bodyString + " value = \"" + value +
        				"\">" + this.getDesccolumnValue(value) + "</option>";
        		}
			return EVAL_BODY_BUFFERED;
		} catch (Exception e) {
			throw new javax.servlet.jsp.JspException("Tag optionvec: startTag(): " + e.getMessage());
		}
	}

	/**
	 * Return the boundcolumn property.
	 * @return java.lang.String
	 */
	public java.lang.String getBoundcolumn() {
		return boundcolumn;
	}

	private String getDesccolumnValue(String flgValue) throws JspException {
		Object obj = getDbObject();
		
		if (obj != null) {
			String getMethodName ="";
			try {				
                // The label getter name comes from boundcolumn: drop its first three characters
                // and capitalise the next one. It takes a long argument, so boundcolumn "flgStato"
                // with value "2" calls getStato(2L). Any failure, including a value that is not a
                // number, is reported as a missing method.
                String descColumn = getBoundcolumn().substring(3);

	           	getMethodName = "get"+ descColumn.substring(0,1).toUpperCase() + descColumn.substring(1);
				Class[] parm = new Class[1];
				parm[0] = long.class;
				Long[] parmValue = { new Long(flgValue) };
				Method getMth = obj.getClass().getMethod(getMethodName, parm);
                if (!getLang().isEmpty())
				    return this.getApFull().translate(getMth.invoke(obj,
				            parmValue).toString(), this.getLang());
                else
                    return getMth.invoke(obj,
                            parmValue).toString();
                    
			} catch (Exception e) {
				throw new JspException( "OptionFlgTag - getDesccolumnValue(Object): metodo " +
					 getMethodName + "()  inesistente!!!!");
			}

		}
		return "";
	}


	/**
	 * Return the valuelist property.
	 * @return java.lang.String
	 */
	public java.lang.String getValuelist() {
		return valuelist==null?"":valuelist;
	}
	/**
	 * Set the boundcolumn property.
	 * @param newBoundcolumn Data to set valore to the boundcolumn property.
	 */
	public void setBoundcolumn(java.lang.String newBoundcolumn) {
		this.boundcolumn = newBoundcolumn;
	}


	/**
	 * The numeric value setters replace valuelist with a single entry, so only one option is
	 * built. A double is truncated, so 3.9 gives "3".
	 */
	public void setValue(double newValue) {
		this.valuelist = String.valueOf((long) newValue);
	}


	public void setValue(int newValue) {
		this.valuelist = String.valueOf(newValue);
	}


	/**
	 * Set the valuelist property.
	 * @param newValue Data to set valore to the valuelist property.
	 */
	public void setValuelist(java.lang.String newValue) {
		this.valuelist = newValue;
	}



	public void setValue(long newValue) {
		this.valuelist = String.valueOf(newValue);
	}


    /**
     * @return the lang
     */
    @Override
    public String getLang() {
        // Replaces the inherited getter, so translation depends only on this tag's own lang
        // attribute, lowercased and trimmed. Leaving it unset means no translation.
        return lang==null?"":lang.toLowerCase().trim();
    }

    /**
     * @param lang the lang to set
     */
    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * Finds the object like getDbObject but without caching, and also checks page scope for bean.
     * It then calls the no-argument getter named by boundcolumn with its first letter capitalised:
     * "flgStato" calls getFlgStato(). The string result is compared with each option value. With
     * no object it returns the empty string.
     */
    private String getBoundcolumnValue() throws JspException {
        Object obj = getDbadapter();
        if (obj == null) {
        	if (getBean()!=null) {
        		obj = getReq().getAttribute(getBean());
        		if (obj == null) {
            		obj = pageContext.getAttribute(getBean());
        		}
        	}
        }
        if (obj == null)
        	obj = (DBAdapter) getReq().getAttribute("bean");
        if (obj == null)
        	obj = (CRAdapter) getReq().getAttribute("CR");
        if (obj != null) {
        	String getMethodName ="";
            try {
            	getMethodName = "get"+ getBoundcolumn().substring(0,1).toUpperCase() + getBoundcolumn().substring(1);

                Method getMth = obj.getClass().getMethod(getMethodName, null);
                return getMth.invoke(obj, null).toString();
            } catch (Exception e) {
            	throw new JspException("BoundcolumnValue: " + e.toString() + " " + getMethodName);
            }

        }
        return "";
    }

	/**
	 * @return Returns the bean.
	 */
	public String getBean() {
		return bean;
	}

	/**
	 * @param bean The bean to set.
	 */
	public void setBean(String bean) {
		this.bean = bean;
	}

	/**
	 * @return Returns the dbadapter.
	 */
	public DBAdapter getDbadapter() {
		return dbadapter;
	}

	/**
	 * @param dbAdapter The dbadapter to set.
	 */
	public void setDbadapter(DBAdapter dbAdapter) {
		this.dbadapter = dbAdapter;
	}

	private Object getDbObject() {
		if (dbObject == null) {
			dbObject = getDbadapter();
			if (dbObject == null) {
				if (getBean()!=null) {
					dbObject = getReq().getAttribute(getBean());
				}
			}
			if (dbObject == null)
				dbObject = (DBAdapter) getReq().getAttribute("bean");
			if (dbObject == null)
				dbObject = (CRAdapter) getReq().getAttribute("CR");
		}
		return dbObject;
	}
	
	private boolean isCR() {
		if (getDbObject() instanceof CRAdapter)
			return true;
		else
			return false;
	}

	/**
	 * @param dbObject the dbObject to set
	 */
	public void setDbObject(Object dbObject) {
		this.dbObject = dbObject;
	}
}
