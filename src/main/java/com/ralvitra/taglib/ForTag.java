package com.ralvitra.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * The tag iterate a body content from a start number to stop number
 * example:
 *	<db:for begin="1" end="10" varname="numero">
 *		<db:out value="${numero}">
 *	</db:for>
 *	<br>
 *    
 */
public class ForTag extends AbstractDbTag {
	private static final long serialVersionUID = 1L;
	private long     end;
	private String  varname = "_count";
	private long count = 0;
	private long begin;

	/**
	 * The body is always evaluated at least once, even when begin exceeds end. For begin=1 and
	 * end=3 it runs with the variable at 1, 2 and 3, then stops when count reaches 4.
	 */
	public int doAfterBody() throws JspException {
		try {
			count++;
			if(count <= getEnd()){
				pageContext.setAttribute(getVarname(),new Long(count));
				return EVAL_BODY_AGAIN;
			}else{
				// The buffered body collects the output of every pass and is written once, after
				// the last pass.
				bodyContent.writeOut(bodyContent.getEnclosingWriter());
				return SKIP_BODY;
			}
		  
		} catch (IOException ex) {
			throw new JspException(ex.getMessage());
		}
	}

	/**
	 * Publishes the begin value before the first pass; doAfterBody publishes the later ones.
	 */
	public void doInitBody(){
		pageContext.setAttribute(getVarname(), new Long(count));
	}
	
    
	public int doStartTag() {
		count = getBegin();
		return EVAL_BODY_BUFFERED;
	}

		/**
		 * Returns the end.
		 * @return long
		 */
		public long getEnd() {
			return end;
		}

		/**
		 * Returns the varname.
		 * @return String
		 */
		public String getVarname() {
			return varname;
		}
	
		/**
		 * Sets the begin.
		 * @param begin The begin to set
		 */
		public void setBegin(long begin) {
			this.begin = begin;
		}

		/**
		 * Sets the end.
		 * @param val The end to set
		 */
		public void setEnd(long val) {
			this.end = val;
		}
	
		/**
		 * Sets the varname.
		 * @param val The varname to set
		 */
		public void setVarname(String val) {
			this.varname = val;
		}
	
	
		/**
		 * Returns the begin.
		 * @return long
		 */
		public long getBegin() {
			return begin;
		}

}
