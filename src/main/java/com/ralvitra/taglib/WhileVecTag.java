/*
 * Loops a JSP body over a list stored in request scope. Each element is exposed as a page
 * attribute named by rowbeanname (default rowBean), along with an alternating boolean stored under
 * that name plus "color". doStartTag fetches and rewinds the list and shows the first element;
 * each doAfterBody call shows the next element until the list ends, and then writes the collected
 * body once. When headercolumn holds comma-separated property paths, both methods also set
 * NEW_HEADER and NEW_FOOTER flags for each level, read from each row by reflection, so the page
 * can open and close groups. doEndTag clears all state.
 */
package com.ralvitra.taglib;

import com.ralvitra.util.StringTokenizer;
import com.ralvitra.util.Vectumerator;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class WhileVecTag extends AbstractDbTag {
	private static final long serialVersionUID = 1L;

	/**
	 * Reads the footer flag for level idx that doStartTag or doAfterBody set; an absent attribute
	 * counts as false.
	 */
	private boolean getNewFooter(int idx) {
		return pageContext.getAttribute(NEW_FOOTER + getVectumerator() + idx) == null ? false
				: ((Boolean) pageContext.getAttribute(NEW_FOOTER + getVectumerator() + idx))
						.booleanValue();
	}

	/**
	 * Fixed at false here, so the progress printing in doStartTag and doAfterBody runs only if
	 * this is changed.
	 */
	private boolean debug = false;
	private long i;
	private final static int DEBUG_DOT_EVERY = 10;
	private final static int DEBUG_LINE_EVERY = 100;

	private String rowbeanclass;

	private String rowbeanname;

	private Vectumerator theList;

	private String columntosum;

	private String vectumerator;

	private Boolean rowBeanColor;

	private String headercolumn;

	private Vectumerator headercolumnV;

	/**
	 * For each level, holds the header value of the row that opened the current group; each new
	 * row is compared against it to set NEW_HEADER.
	 */
	private Hashtable<Integer,String> previuousHeaderColumnValueTable;

	private Object obj;

	/**
	 * For each level, caches the last value the getter chain returned, filled by setPreviousObj.
	 */
	private Vectumerator previousObjV;

	public static final String ROWBEAN_NAME = "rowBean";


	/**
	 * The full attribute name is prefix + vectumerator + level; for example, a list named orders
	 * at level 0 gives _NEWHEADERorders0.
	 */
	public static final String NEW_FOOTER = "_NEWFOOTER";

	public static final String NEW_HEADER = "_NEWHEADER";

	public int doAfterBody() throws JspException {
		Object obj;
		try {
			// Flipped on every pass, the last one included, so consecutive rows alternate false,
			// true, false.
			this.rowBeanColor = this.rowBeanColor.booleanValue() ? Boolean.FALSE
					: Boolean.TRUE;

			pageContext.setAttribute(this.getRowbeanname() + "color", this.rowBeanColor);

			// The body content is not cleared between passes, so the output of all rows reaches
			// the page here, in one write.
			if (!this.theList.hasMoreElements()) {
				this.bodyContent.writeOut(this.bodyContent
						.getEnclosingWriter());
				this.theList = null;
				return SKIP_BODY;
			}

			obj = pageContext.getAttribute(this.getRowbeanname(),
					PageContext.PAGE_SCOPE);
			// Next bean
			obj = this.theList.nextElement();
			// Replacing the page attribute exposes the next row to the next evaluation of the
			// body.
			pageContext.setAttribute(this.getRowbeanname(), obj);

			if (debug) {
				this.i++;
				if ((this.i % DEBUG_DOT_EVERY) == 0) {
					System.out.print(".");
				}
				if ((this.i % DEBUG_LINE_EVERY) == 0) {
					System.out.println(this.i + " su "
							+ this.theList.getTotNumberOfRecords());
				}
			}

			if (this.getHeadercolumn() != null) {
				for (int i=0; i<this.getHeadercolumnV().getTotNumberOfRecords(); i++){
					// Check if the fields are different and calculate the newheader
					if (this.getHeaderColumnValue(i,obj).equals(
							this.getPreviuousHeaderColumnValue(i))) {
						pageContext.setAttribute(NEW_HEADER
								+ this.getVectumerator() + i,
								new Boolean(false));
					} else {
						this.setPreviuousHeaderColumnValue(i, this
								.getHeaderColumnValue(i,obj));
						pageContext.setAttribute(NEW_HEADER
								+ this.getVectumerator()+ i, new Boolean(true));
					}
					// Check if there are other elements
					if (this.theList.hasMoreElements()) {
						Object nextObj = this.theList.elementAt(this.theList
								.getIndex());
						// Check if the fields are different and calculate the newfooter
						if (this.getHeaderColumnValue(i, nextObj).equals(
								this.getPreviuousHeaderColumnValue(i))) {
							pageContext.setAttribute(NEW_FOOTER
									+ this.getVectumerator() + i, new Boolean(
									false));
						} else {
							pageContext.setAttribute(NEW_FOOTER
									+ this.getVectumerator()+ i, new Boolean(
									true));
						}
					} else {
						// The last row closes the group at every level.
						pageContext.setAttribute(NEW_FOOTER
								+ this.getVectumerator()+ i, new Boolean(true));
					}
				}
				if (this.getHeadercolumn() != null)
					if (this.getNewFooter(0) && !this.getColumntosum().equals(""))
					{
					}
			}
			
			// Set even when headercolumn is absent, so level 0 always marks the last row.
			if (!this.theList.hasMoreElements())
				pageContext.setAttribute(NEW_FOOTER+ this.getVectumerator()+ "0", new Boolean(true));
		} catch (IOException ioexception) {
			throw new JspException(ioexception.getMessage());
		} catch (Exception exception) {
			throw new JspException(exception.getMessage());
		}
		obj = null;
		return EVAL_BODY_AGAIN;
	}

	public void doInitBody() {
	}

	public int doStartTag() throws JspException {
		this.i = 0;
		if (debug)
			System.out
					.println("\nwhilevec: " + this.getRowbeanclass() + " "
							+ this.getRowbeanname() + " "
							+ this.getHeadercolumn());

		// Get the list
		this.theList = (Vectumerator) pageContext.getAttribute(this
				.getVectumerator(), PageContext.REQUEST_SCOPE);
		if (this.theList == null) {
			return SKIP_BODY;
		}
		// getColumntosum returns an empty string rather than null when unset, so the list always
		// receives a value here.
		if (this.getColumntosum() != null)
			this.theList.setColumnToSum(this.getColumntosum());
		// Move to the first element
		this.theList.moveFirst();
		// Label Color
		this.rowBeanColor = new Boolean(false);
		pageContext.setAttribute(this.getRowbeanname() + "color", this.rowBeanColor);
		if (this.theList.hasMoreElements()) {
			// Object Bean
			this.setObj(this.theList.nextElement());
			pageContext.setAttribute(this.getRowbeanname(), this.getObj());
			//		Put new flag true...
			if (this.getHeadercolumn() != null ){
				// The first row opens a group at every level, so each NEW_HEADER is true and each
				// value seeds the comparison table.
				for (int i=0; i<this.getHeadercolumnV().getTotNumberOfRecords(); i++){

					this.setPreviuousHeaderColumnValue(i, this
							.getHeaderColumnValue(i,this.obj));
					// Set the new true
					pageContext.setAttribute(NEW_HEADER
							+ this.getVectumerator() + i, new Boolean(true));
					// Newfooter
					if (this.theList.hasMoreElements()) {
						Object nextObj = this.theList.elementAt(this.theList
								.getIndex());
						// If the next is equal the newfooter is false
						if (this.getHeaderColumnValue(i, nextObj).equals(
								this.getPreviuousHeaderColumnValue(i))) {
							pageContext.setAttribute(NEW_FOOTER
									+ this.getVectumerator() + i, new Boolean(
									false));
						} else {
							pageContext.setAttribute(NEW_FOOTER
									+ this.getVectumerator() + i, new Boolean(
									true));
						}
					} else {
						// There is a newfooter
						pageContext.setAttribute(NEW_FOOTER
								+ this.getVectumerator() + i, new Boolean(true));
					}			
				}
			}
			return EVAL_BODY_AGAIN;
		}
		// An empty list still sets the color attribute but evaluates no body.
		return SKIP_BODY;
	}

	public String getHeadercolumn() {
		return this.headercolumn;
	}

	/**
	 * Returns the idx-th comma-separated path, or null once idx exceeds the count.
	 */
	private String getHeadercolumn(int idx) {
		if (this.getHeadercolumnV().getTotNumberOfRecords() >= idx)
			return (String) this.headercolumnV.get(idx);
		return null;
	}

	/**
	 * Resolves the value of one header level for a row by following a chain of getters: the path
	 * customer.name calls getCustomer() on the row, then getName() on the result. A null final
	 * value gives an empty string. A missing method or a failing getter becomes a JspException
	 * that names the last getter tried. Without headercolumn the result is an empty string.
	 */
	private String getHeaderColumnValue(int idx,Object obj)
			throws JspException {
		String returnValue = null;
		if (this.getHeadercolumn() != null) {
			// Check if there is a previous object
			if (this.getPreviousObj(idx) != null )
				if ( this.getPreviousObj(idx).equals(obj) )
					return obj.toString();
			String getMethodName = "";
			try {
				Method getMth = null;
				Object currentObj = obj;
				// A trailing dot is appended before the path is split on dots.
				StringTokenizer st = new StringTokenizer(this
						.getHeadercolumn(idx)
						+ ".", ".");
				String currentFieldName;
				while (st.hasMoreTokens()) {
					currentFieldName = st.nextToken();
					// Build the getMethodName
					getMethodName = "get"
							+ currentFieldName.substring(0, 1).toUpperCase()
							+ currentFieldName.substring(1);
					// Get the Method
					getMth = currentObj.getClass().getMethod(getMethodName, null);
					// Get the new Object
					currentObj = getMth.invoke(currentObj, null);
				}
				// Update the previousObj
				this.setPreviousObj(idx, currentObj);
				returnValue = currentObj == null ? "" : currentObj.toString();
			} catch (Exception e) {
				throw new JspException(
						"HeadercolumnValue: " + e.toString() + " " + getMethodName);
			}
		} else
			returnValue = "";
		return returnValue;
	}

	private Object getObj() {
		return this.obj;
	}

	/**
	 * String.valueOf turns a missing entry into the text "null", so the caller's equals compares
	 * against that text rather than failing on null.
	 */
	public String getPreviuousHeaderColumnValue(int idx) {
		return String.valueOf(this.getPreviuousHeaderColumnValueTable().get(
				new Integer(idx)));
	}

	public String getRowbeanclass() {
		return this.rowbeanclass;
	}

	/**
	 * Falls back to rowBean, the same default that WhileVecTagExtraInfo declares.
	 */
	public String getRowbeanname() {
		return this.rowbeanname == null ? ROWBEAN_NAME : this.rowbeanname;
	}

	public String getVectumerator() {
		return this.vectumerator;
	}

	public void setHeadercolumn(String newHeadercolumn) {
		this.headercolumn = newHeadercolumn;
	}

	private void setObj(Object newObj) {
		this.obj = newObj;
	}

	private void setPreviuousHeaderColumnValue(int idx,
			String newPreviuousHeaderColumnValue) {
		this.getPreviuousHeaderColumnValueTable().put(new Integer(idx),
				newPreviuousHeaderColumnValue);

	}

	public void setRowbeanclass(String rowbeanclass) {
		this.rowbeanclass = rowbeanclass;
	}

	public void setRowbeanname(String rowbeanname) {
		this.rowbeanname = rowbeanname;
	}

	public void setVectumerator(String vectumerator) {
		this.vectumerator = vectumerator;
	}

	public String getColumntosum() {
		return this.columntosum == null ? "" : this.columntosum;
	}

	public void setColumntosum(String columntosum) {
		this.columntosum = columntosum;
	}
	/**
	 * Created on first use and dropped in doEndTag, so each use of the tag starts with no stored
	 * values.
	 */
	public Hashtable<Integer,String> getPreviuousHeaderColumnValueTable() {
		if (this.previuousHeaderColumnValueTable == null)
			this.previuousHeaderColumnValueTable = new Hashtable<Integer,String>();
		return previuousHeaderColumnValueTable;
	}
//	 Headerlevel
	private Vectumerator getHeadercolumnV() {
		// Splits headercolumn on commas once and caches the result; if headercolumn is unset, the
		// list is empty.
		if (this.headercolumnV == null) {
			this.headercolumnV = new Vectumerator();
			if (this.getHeadercolumn() != null) {
				StringTokenizer st = new StringTokenizer(this.getHeadercolumn(),",");
				while (st.hasMoreTokens()){
					this.headercolumnV.add(st.nextToken());
				}
			}
		}
		return this.headercolumnV;
	}
	
	// getPreviousObjV
	private Vectumerator getPreviousObjV(){
		if (this.previousObjV == null) {
			this.previousObjV = new Vectumerator();
		}
		return this.previousObjV;
	}

	/**
	 * Returns null when fewer than idx+1 values are stored.
	 */
	private Object getPreviousObj(int idx) {
		if (this.getPreviousObjV().getTotNumberOfRecords() < (idx+1)) {
			return null;
		} else {
			return this.getPreviousObjV().elementAt(idx);
		}
	}
	/**
	 * @param newPreviousObjV The Vectumerator to set.
	 */
	public void setPreviousObjV(Vectumerator newPreviousObjV) {
		this.previousObjV = newPreviousObjV;
	}

	public void setPreviousObj(int idx, Object obj) {
		this.getPreviousObjV().add(idx,obj);
	}
	
	/**
	 * Clears every field, including those set from tag attributes, before the container may reuse
	 * this handler instance.
	 */
	public int doEndTag() throws JspException {
		this.columntosum = null;
		this.headercolumn = null;
		this.headercolumnV = null;
		this.obj = null;
		this.previousObjV = null; 
		this.previuousHeaderColumnValueTable = null;
		this.rowbeanclass = null;
		this.rowBeanColor = null;
		this.rowbeanname = null;
		this.theList = null;
		this.vectumerator = null;
		
		return super.doEndTag();
	}

}
