/*
 * Collects WHERE conditions joined by AND, GROUP BY columns joined by commas, and HAVING
 * conditions, each in a builder created on first use. setWhere replaces the where text wholesale,
 * and toStringWOWhere gives the conditions without their keyword.
 */
package com.ralvitra.db;

/**
 * toString emits the where text, then group-by, then having, separated by single spaces. Empty
 * parts leave only spaces.
 */
public class WcString {
	private static final String GROUP_BY=" GROUP BY";
	private static final String WHERE=" WHERE";
	private static final String SPACE=" ";
	private StringBuilder wcString;
	private StringBuilder theGroupBy;
	private StringBuilder havingString;
	private static final String AND=" AND ";
	private static final String HAVING=" HAVING";
	
	@Override
	public  String  toString(){
		return getWcString().toString() + SPACE+ getTheGroupBy().toString() + SPACE +getHavingString().toString() ;
	}
	
	/**
	 * Blank input is skipped; "x=1" then "y=2" give " WHERE x=1 AND  y=2".
	 */
	public void addWc(String l_wc){
		if(!l_wc.trim().isEmpty()){
			if (getWcString().length() == 0){
				getWcString().append(WHERE) ;
			} else {
				getWcString().append(AND);
			}
			getWcString().append(SPACE);
			getWcString().append(l_wc);
		}
	}

	/**
	 * Unlike addWc, this does not skip blank input; it is still appended after HAVING or AND.
	 */
	public void addHavingWc(String l_wc){
		if (getHavingString().length() == 0){
			getHavingString().append(HAVING) ;
		} else {
			getHavingString().append(AND);
		}
		getHavingString().append(SPACE);
		getHavingString().append(l_wc);
		
	}

	private StringBuilder getWcString() {
		if(wcString==null){
			wcString=new StringBuilder();
		}
		return wcString;
	}
	
	/**
	 * "a" then "b" give " GROUP BY a, b".
	 */
	public void addGroupBy(String l_column){
		if(!l_column.trim().isEmpty()){
			if (getTheGroupBy().length() == 0){
				getTheGroupBy().append(GROUP_BY);
			} else {
				getTheGroupBy().append(",");
			}
			getTheGroupBy().append(SPACE);
			getTheGroupBy().append(l_column);
		}
	}

	private StringBuilder getTheGroupBy() {
		if(theGroupBy==null){
			theGroupBy=new StringBuilder();
		}
		return theGroupBy;
	}
	
	public String toStringWOWhere(){
		if ( getWcString().length() == 0){
			return getWcString().toString();
		} else {
			// Drops the first seven characters, the length of " WHERE ", so " WHERE x=1" gives
			// "x=1"; setWhere text shorter than seven characters throws
			// StringIndexOutOfBoundsException.
			return getWcString().toString().substring(WHERE.length() + SPACE.length());
		}
	}
	
	public void setWhere(String l_whereCondition){
		// The text is stored as given; if it is non-empty, the next addWc appends " AND ", and
		// only an empty text gets " WHERE " added.
		wcString=new StringBuilder(l_whereCondition);		
	}

	/**
	 * Same quote doubling as OrString.prepareSqlStatement.
	 */
	public static final String prepareSqlStatement(String sqlString){
		int idx=sqlString.indexOf('\'');
		while (idx!=-1){
			sqlString=sqlString.substring(0,idx)+'\''+sqlString.substring(idx,sqlString.length());
			idx=sqlString.indexOf('\'',idx+2);
		}
		return sqlString;
	}

	private StringBuilder getHavingString() {
		if(havingString==null){
			havingString=new StringBuilder();
		}
		return havingString;
	}

}
