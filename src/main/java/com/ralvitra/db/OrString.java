/*
 * Builds a parenthesised OR group from SQL conditions, and doubles single quotes for SQL literals.
 */
package com.ralvitra.db;

public class OrString {
	private static final String OR=" OR ";
	private static final String SPACE=" ";
	private StringBuilder theString;
	private static final String START=" (";
	private static final String STOP=") ";
	
	@Override
	public  String  toString(){
		return getTheString().toString()+STOP ;
	}
	
	/**
	 * Blank input is skipped; "a=1" then "b=2" build " ( a=1 OR  b=2", and toString adds ") ". If
	 * nothing was added, toString returns only ") ".
	 */
	public void addOr(String l_or){
		if(!l_or.trim().isEmpty()){
			if (getTheString().length() == 0){
				getTheString().append(START) ;
			} else {
				getTheString().append(OR);
			}
			getTheString().append(SPACE);
			getTheString().append(l_or);
		}
	}

	private StringBuilder getTheString() {
		if(theString==null){
			theString=new StringBuilder();
		}
		return theString;
	}
	
	/**
	 * Doubles each single quote, so "it's" becomes "it''s"; the search resumes two past the quote
	 * so the inserted quote is not matched again.
	 */
	public static final String prepareSqlStatement(String sqlString){
		int idx=sqlString.indexOf('\'');
		while (idx!=-1){
			sqlString=sqlString.substring(0,idx)+'\''+sqlString.substring(idx,sqlString.length());
			idx=sqlString.indexOf('\'',idx+2);
		}
		return sqlString;
	}
}
