/*
 * A Vector that is also its own Enumeration, holding a cursor over the fetched rows together with
 * page metadata for paged query results. When columnToSum is set, each nextElement reads the named
 * properties through no-argument getters found by reflection. It adds Double, Float and Long
 * values to both a grand total and a partial total for each column, and values of other types are
 * ignored. resetAllPartialResults starts a new partial group from the element at cursor minus one.
 * moveFirst rewinds the cursor and drops both totals, so a second pass does not count rows twice.
 */
package com.ralvitra.util;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Vectumerator<E> extends Vector<E> implements Enumeration<E>, Serializable{
	private static final long serialVersionUID = -6720522069312411496L;
	/**
	 * Separator between column names in columnToSum; one is appended before tokenising.
	 */
	private static String COLUMN_DELIMITER = ";";
	private static Double ZERO_DOUBLE = new Double(0); 
	/**
	 * Created lazily on first access and set back to null by moveFirst.
	 */
	private Hashtable<String, Double> sumResults;
	private Hashtable<String, Double> sumPartialResults;
	/**
	 * Counts elements handed out; in backward order it is not the index of the element returned.
	 */
	private int i = 0;//current position
	private int pageNumber;//indexed from 1, 
	private int pageRow;
	/**
	 * Zero means the number of fetched elements is used instead.
	 */
	private int totNumberOfRecords;
	private boolean fetchedAllRows = true;
	private String columnToSum;
	private boolean orderForward = true; //default
	private String queryTime;
	

	public Vectumerator() {
		super();
	}

	public Vectumerator(int initialCapacity) {
		super(initialCapacity);
	}


	public Vectumerator(int initialCapacity, int capacityIncrement) {
		super(initialCapacity, capacityIncrement);
	}
	
	 /**
     * Constructs a vector with elements taken from an enumeration.
     * 
     * @param enu
     *            Any enumeration, generally a Vector rarely a Stack.
     */
	public Vectumerator(Enumeration<E> enu) {
        super();
            while (enu.hasMoreElements()) {
                this.add(enu.nextElement());
            }               
    }
    

    /**
     * Get current pointer position.
     * @return
     *   The position.
     */
    public int getIndex() {
        return i;
    }
    //	first pageNumber is 1
	public int getPageNumber() {
		// An unset page number of 0 reads as page 1.
		return pageNumber == 0? 1: pageNumber;
	}
	
    /**
     * Get the number of rows per page.
     * @return
     *   The rows per page.
     */
	public int getPageRow() {
		return pageRow;
	}
	
	private Vectumerator<E> getThis() {
		// get rid of the extra allocated space, in order to release memory
		if(this.capacity() > this.elementCount) {
			this.trimToSize();
		}
		return this;
	}

	public int getTotNumberOfPages() {
		// pageRow 0 means everything is one page. Otherwise the pages are rounded up: 45 records
		// at 20 per page gives ceil(2.25) = 3.
		return pageRow == 0? 1: (int)Math.ceil((double)getTotNumberOfRecords() / (double)pageRow);
		
	}
	public int getTotNumberOfRecords() {
//		 totNumberOfRecords = 0 means the fetched size is used
		return totNumberOfRecords == 0? this.size(): totNumberOfRecords;
	}

	//Enumeration
	public boolean hasMoreElements() {
        // Bounded by the fetched elements, not by totNumberOfRecords, so enumeration never goes
        // past what is held.
        if(i < getThis().elementCount) {
            return true;
        }
        return false;
	}
	
	public boolean hasMoreRecords() {
		// On page 2 of 3 this is true; on the last page it is false.
		return getTotNumberOfPages() > getPageNumber()? true : false;
	}

	public boolean isEmpty() {
		// Unlike Vector.isEmpty, a declared total counts: an empty vector with totNumberOfRecords
		// 50 is not empty.
		return getTotNumberOfRecords() <= 0;
	}
	
	/**
	 * Only the read direction changes; the cursor is kept, so switching mid-way continues the same
	 * count from the other end.
	 */
	public void setOrderBackward() {
		this.orderForward = false;
	}
	public void setOrderForward() {
		this.orderForward = true;
	}
	public void moveFirst() {
		sumResults = null;
		sumPartialResults = null;
		setIndex(0);
	}
    /**
     * Get next object.
     * @return
     *   The next element
     */
	public E nextElement() {
    	if(hasMoreElements()) {
    		E ret;
    		if(orderForward) {
    			ret = elementAt(i);
    		} else {
    			// Backward order reads from the end: with 5 records, i=0 returns element 4 and i=4
    			// returns element 0. The end comes from the number of elements held.
    			ret = elementAt(elementCount-1- i);
    		}
            i++;
            // Totals are updated after the cursor moves, for the element about to be returned.
            if(getColumnToSum() != null && !getColumnToSum().isEmpty()) {
            	StringTokenizer st = new StringTokenizer(getColumnToSum()+COLUMN_DELIMITER, COLUMN_DELIMITER);
            	try {
            		while(st.hasMoreTokens()) {
            			String currentColumn = st.nextToken();
	                	// A column "amount" maps to getAmount.
	                	String getMethodName = "get" + currentColumn.substring(0, 1).toUpperCase() + currentColumn.substring(1);
	                	Method getMth = ret.getClass().getMethod(getMethodName, new Class[]{});
	                	Object ctsObj = getMth.invoke(ret, null);
	                	addSumResult(currentColumn, ctsObj);
            		}            		
            	} catch(Exception e) {
            		e.printStackTrace();
            	}
            }
            return ret;
        }
        // Past the end this returns null instead of throwing.
        return null;
	}

    /**
     * Set pointer position.
     * @param newI
     *      The position.
     */
	public void setIndex(int newI) {
		// Moving the cursor leaves the totals as they are.
		this.i = newI;
	}
	
	public void setPageNumber(int newPageNumber) {
		pageNumber = newPageNumber;
	}
    /**
     * Set the number of rows per page.
     * @param newPageRow
     *      
     */
	public void setPageRow(int newPageRow) {
		pageRow = newPageRow;
	}
	public void setTotNumberOfRecords(int newTotNumberOfRecords) {
		totNumberOfRecords = newTotNumberOfRecords;
	}
	
	public String getColumnToSum() {
		return columnToSum;
	}
	public void setColumnToSum(String string) {
		columnToSum = string;
	}
	
	
	private 
	Hashtable<String, Double> getSumResults() {
		if(sumResults == null) {
			sumResults = new Hashtable<String, Double>();
		}
		return sumResults;
	}

	private 
	Hashtable<String, Double> getSumPartialResults() {
		if(sumPartialResults == null) {
			sumPartialResults = new Hashtable<String, Double>();
		}
		return sumPartialResults;
	}
	/**
	 * Reading an unknown column stores and returns 0, so a read also creates the key.
	 */
	public double getSumResult(String theColumn) {
		if(getSumResults().containsKey(theColumn)) {
			return getSumResults().get(theColumn);
		}
		getSumResults().put(theColumn, ZERO_DOUBLE);//default
		return 0;
	}
	
	public double getSumPartialResult(String theColumn) {
		if(getSumPartialResults().containsKey(theColumn)) {
			return getSumPartialResults().get(theColumn);
		}
		getSumPartialResults().put(theColumn, ZERO_DOUBLE);//default
		return 0;
	}
	
	public void setSumResult(String theColumn, double theValue) {
		getSumResults().put(theColumn, new Double(theValue));
	}
	public void setSumPartialResult(String theColumn, double theValue) {
		getSumPartialResults().put(theColumn, new Double(theValue));
	}
	public void resetPartialResults(String theColumn) {
		// After removal the next read of this column starts again from 0.
		getSumPartialResults().remove(theColumn);
	}

	/**
	 * Drops every partial total, then seeds each column's partial with the value of the element at
	 * i-1; in forward order that is the element just returned. At least one nextElement must come
	 * first, or elementAt(-1) throws outside the try.
	 */
	public void resetAllPartialResults() {
		sumPartialResults = null;
		Object ret = elementAt(i-1);
		
		StringTokenizer st = new StringTokenizer(getColumnToSum()+COLUMN_DELIMITER, COLUMN_DELIMITER);
		try {
			String currentColumn;
			while(st.hasMoreTokens()) {
				currentColumn = st.nextToken();
            	String getMethodName = "get" + currentColumn.substring(0, 1).toUpperCase() + currentColumn.substring(1);
            	Method getMth = ret.getClass().getMethod(getMethodName, new Class[]{});
            	Object ctsObj = getMth.invoke(ret, null);
            	if (ctsObj instanceof Double) {
            		setSumPartialResult(currentColumn, (Double)ctsObj);
            	} else if (ctsObj instanceof Float) {
					float a = (float)ctsObj;
            		setSumPartialResult(currentColumn, (double)a);
				} else if (ctsObj instanceof Long) {
					long a = (Long)ctsObj;
            		setSumPartialResult(currentColumn, a);
				}
			}            		
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Adds one value to both the grand and the partial total of a column. Doubles and Floats go
	 * through DoubleOperator. Longs are added as longs and stored back as doubles: with a total of
	 * 10 and a value of 5 the total becomes 15.
	 */
	private void addSumResult(String currentColumn, Object ctsObj) {
		if (ctsObj instanceof Double) {
    		DoubleOperator dop = new DoubleOperator(getSumResult(currentColumn));
    		dop.add((double)(Double)ctsObj);
    		setSumResult(currentColumn, dop.getResult());
    		// partial results
    		dop = new DoubleOperator(getSumPartialResult(currentColumn));
    		dop.add((double)(Double)ctsObj);
    		setSumPartialResult(currentColumn, dop.getResult());			    			
		} else if (ctsObj instanceof Float) {
			DoubleOperator dop = new DoubleOperator(getSumResult(currentColumn));
    		dop.add((float)(Float)ctsObj);
    		setSumResult(currentColumn, dop.getResult());
    		// partial results
    		dop = new DoubleOperator(getSumPartialResult(currentColumn));
    		dop.add((double)(Float)ctsObj);
    		setSumPartialResult(currentColumn, dop.getResult());			    			
		} else if (ctsObj instanceof Long) {
			long a = (long)getSumResult(currentColumn);
			long b = (Long)ctsObj;
			setSumResult(currentColumn, (a+b));
			// partial results
			a = (long)getSumPartialResult(currentColumn);
			setSumPartialResult(currentColumn, (a+b));
			
		}
	}
	public boolean isFetchedAllRows() {
		return fetchedAllRows;
	}
	public void setFetchedAllRows(boolean b) {
		this.fetchedAllRows = b;
	}
	/**
	 * Counts only the rows held, unlike getTotNumberOfRecords, which may report a declared total.
	 */
	public int getTotNumberFetchedRecord() {
		return this.size();
	}
	public String getQueryTime() {
		// Null reads as an empty string; set values are trimmed.
		return queryTime == null ? "": queryTime.trim();
	}
	public void setQueryTime(String queryTime) {
		this.queryTime = queryTime;
	}
}
