/*
 * Keeps field names and a "|"-joined string of values, then pairs them by position into a quoted
 * list such as 'value','field', appending nextField last. addRiValues grows the value string one
 * value at a time. getRi returns the field name at an index from a list parsed lazily out of
 * returnItems. The two getSelectedKey methods walk values and field names in step. setReturnItems
 * can split a trailing NSF section off into nextField.
 */
package com.ralvitra.util;

import com.ralvitra.db.DBAdapter;

import java.util.ArrayList;

/**
 * Pairs a comma-separated list of field names with a "|"-separated list of values and builds
 * quoted pair lists from them. nextField and divList belong to each instance.
 */
public class ReturnItem {
	
	private String returnItems;
	/**
	 * Built on the first getRi call and then kept; setReturnItems does not clear it, so only
	 * setReturnItemsAL(null) forces a rebuild.
	 */
	private ArrayList<String> returnItemsAL;
	private String riValues;
	private String nextField;
	private String STND_DELIMIT_TOKEN = "|";
	private String NEXT_SELECTED_FIELDS_PREFIX = "NSF";
	private String divList;
	
	/**
	 * CUNNISNTORE VUOTO
	 */
	public ReturnItem()
	{
		super();
	}
	
	public ReturnItem(String l_ri)
	{
		super();
		setReturnItems(l_ri);
	}
	
	public ReturnItem(String 	l_ri, 
					  String 	l_nextField, 
					  String 	l_divList)
	{
		super();
		setReturnItems(l_ri);
		// This runs after setReturnItems, so l_nextField overwrites any value parsed from an NSF
		// section.
		setNextField(l_nextField);
		setDivList(l_divList);
	}
	
	/**
	 * AGGIUNGE VALORE A QUELLI ATTUALI
	 * @param l_values
	 */
	public void addRiValues(double l_values)
	{
		// The first value goes in without a separator, so n values get n-1 "|" separators; 5.0
		// then 3.5 gives 5.0|3.5.
		if(getRiValues().isEmpty())
		{
			setRiValues(String.valueOf(l_values));
		}
		else
		{
			setRiValues(getRiValues() + STND_DELIMIT_TOKEN + String.valueOf(l_values));
		}
	}
	
	/**
	 * l_values aggiunge valore a quelli attuali
	 * @param l_values
	 */
	public void addRiValues(float l_values)
	{
		if(getRiValues().isEmpty())
		{
			setRiValues(String.valueOf(l_values));
		}
		else
		{
			setRiValues(getRiValues() + STND_DELIMIT_TOKEN + String.valueOf(l_values));
		}
	}
	
	/**
	 * l_values aggiunge valore a quelli attuali
	 * @param l_values
	 */
	public void addRiValues(long l_values)
	{
		if(getRiValues().isEmpty())
		{
			setRiValues(String.valueOf(l_values));
		}
		else
		{
			setRiValues(getRiValues() + STND_DELIMIT_TOKEN + String.valueOf(l_values));
		}
	}
	
	/**
	 * l_values aggiunge valore a quelli attuali
	 * @param l_values
	 */
	public void addRiValues(Object l_values)
	{
		if(getRiValues().isEmpty())
		{
			setRiValues(String.valueOf(l_values));
		}
		else
		{
			setRiValues(getRiValues() + STND_DELIMIT_TOKEN + String.valueOf(l_values));
		}
	}
	
	/**
	 * l_values aggiunge valore a quelli attuali
	 * @param l_values
	 */
	public void addRiValues(String l_values)
	{
		if(getRiValues().isEmpty())
		{
			// An empty string is stored as a single space because StringTokenizer merges adjacent
			// "|" separators; without it, a, "" and c would split into two tokens and c would pair
			// with the second field. A null is stored as "null" when it comes first, but throws
			// NullPointerException later.
			setRiValues("".equals(l_values)?" ":String.valueOf(l_values));
		}
		else
		{
			setRiValues(getRiValues() + STND_DELIMIT_TOKEN + (l_values.isEmpty()?" ":l_values));
		}
	}
	
	public String getReturnItems() {
		return returnItems;
	}
	
	public String getRi(int l_numb)
	{
		// An index past the list returns "", which callers treat as no field. When returnItems is
		// null, getReturnItemsAL yields null and this line throws NullPointerException.
		if(l_numb < getReturnItemsAL().size())
			return getReturnItemsAL().get(l_numb);
		else
		{
			return "";
		}
	}
	
	/**
	 * Ritorna la stringa dei valori associati alle chiavi
	 */
	public String getRiValues() {
		return riValues==null?"":riValues;
	}
	
	public String getSelectedKey()
	{
		String res = "";
		String temp = DBAdapter.prepareScriptString(getRiValues());
		
		java.util.StringTokenizer st = new java.util.StringTokenizer(temp, STND_DELIMIT_TOKEN);
		String value;
		String returnField;
		int i = 0;
		while(st.hasMoreTokens())
		{
			// Both parts are trimmed. i advances even when there is no field name, so later values
			// stay aligned with their fields: prepared values 12|Bolt with CODE,DESC give
			// '12','CODE','Bolt','DESC'.
			value = st.nextToken().trim();
			returnField = getRi(i).trim();
			
			if(!returnField.isEmpty()){
				if(res.isEmpty()){
					res = "'" + value + "','" + returnField + "'";
				}
				else{
					res += ",'" + value + "','" + returnField + "'";
				}
			}
			i++;
		}
		
		// nextField is appended untrimmed; if no pairs were written, the result starts with a
		// comma.
		if(nextField!=null && !nextField.equals(""))
			res += ",'" + nextField + "'";
		return res;
	}

	public String getSelectedKeyNoQuot()
	{
		String res = "";
		String temp = DBAdapter.prepareScriptString(getRiValues(), false);
		
		java.util.StringTokenizer st = new java.util.StringTokenizer(temp, STND_DELIMIT_TOKEN);
		// Unlike getSelectedKey, this loop stops at the first index with no field name, and it
		// trims neither tokens nor names.
		for(int i = 0; st.hasMoreTokens() && !getRi(i).isEmpty(); i++)
		{
			if(res.isEmpty()){
				res = "'" + st.nextToken() + "','" + getRi(i) + "'";
			}
			else{
				res += ",'" + st.nextToken() + "','" + getRi(i) + "'";
			}
		}
		
		if(nextField!=null && !nextField.equals(""))
			res += ",'" + nextField + "'";
		return res;
	}

	public void setReturnItems(String newReturnItems) {
		int idx;
		
		if(newReturnItems != null && newReturnItems.indexOf(NEXT_SELECTED_FIELDS_PREFIX) > 0)
		{
			idx = newReturnItems.indexOf(NEXT_SELECTED_FIELDS_PREFIX);

			int riL = newReturnItems.length();
			
			if(idx == 0)
			{
				int firstitemIdx = newReturnItems.indexOf(",");
				//il prefisso e' all'inizio
				this.returnItems = newReturnItems.substring(firstitemIdx+1);
				
				//dopo il prefisso la virgola seguita dalla lista dei campi per il nextfield
				this.nextField = newReturnItems.substring(NEXT_SELECTED_FIELDS_PREFIX.length()+1, firstitemIdx);
			}
			else 
			{
				// Expects fields,NSF,next. For CODE,DESC,NSF,NEXTF, idx is 10 and returnItems
				// becomes CODE,DESC (length 9); nextField starts at 9+3+2=14, giving NEXTF.
				this.returnItems = newReturnItems.substring(0, idx-1);
				this.nextField =  newReturnItems.substring(this.returnItems.length()+NEXT_SELECTED_FIELDS_PREFIX.length()+2, riL );
			}
			
			
		}
		else
		{
			// Input that is null, has no NSF, or begins with NSF is stored whole, and nextField is
			// reset to empty.
			this.returnItems = newReturnItems;
			this.nextField = "";
		}
	}

	public void setRiValues(String newRiValues) {
		this.riValues = newRiValues;
	}

	public String getNextField() {
		return nextField==null?"":nextField.trim();
	}

	public void setNextField(String nextField) {
		this.nextField = nextField;
	}

	public String getDivList() {
		return divList==null?"":divList.trim();
	}

	public void setDivList(String divList) {
		this.divList = divList;
	}

	private ArrayList<String> getReturnItemsAL() {
		if(returnItemsAL == null){
			String res = "";
			
			if(getReturnItems()!=null){
				this.returnItemsAL = new ArrayList<String>();
				StringTokenizer st = new StringTokenizer(getReturnItems(), ",");
				for(int i = 0; st.hasMoreTokens(); i++)
				{
					res = st.nextToken();
					returnItemsAL.add(res);
				}
			}
		}
		return returnItemsAL;
	}

	public void setReturnItemsAL(ArrayList<String> returnItemsAL) {
		this.returnItemsAL = returnItemsAL;
	}
	/**
	 *  VECCHIO
	 * @param l_numb
	 */
	@SuppressWarnings("unused")
	public String getRiOLD(int l_numb)
	{
		String res = "";
		
		if(getReturnItems()!=null){
			// Putting a space between adjacent commas keeps an empty field as a token, so in a,,b
			// the field b stays at index 2.
			java.util.StringTokenizer st = new java.util.StringTokenizer(getReturnItems().replace(",,", ", ,"), ",");
			if(l_numb < st.countTokens())
			{
				for(int i=0; i<=l_numb; i++)
				{
					res = st.nextToken();
				}
			}
		}
		else 
		{
			System.err.println("ERROR!: returnItems is null");
		}
		
		return res;
	}
}
