/*
 * Builds values, parses NSF sections and formats keys exactly as ReturnItem does, but keeps no
 * parsed list of field names. As a result, a null returnItems makes getRi print an error and
 * return an empty name rather than throw. getSelectedKey trims values but not field names, and it
 * echoes each pair to standard output. A nextField passed to the three-argument constructor wins
 * over an NSF section, because setNextField runs after setReturnItems.
 */
package com.ralvitra.util;

import com.ralvitra.db.DBAdapter;

/**
 * Has the same contract as ReturnItem, but getRi re-tokenizes returnItems on every call.
 */
public class ReturnItemOld {
	
	private String returnItems;
	private String riValues;
	private String nextField;
	private String STND_DELIMIT_TOKEN = "|";
	private String NEXT_SELECTED_FIELDS_PREFIX = "NSF";
	private String divList;
	
	/**
	 * CUNNISNTORE VUOTO
	 */
	public ReturnItemOld()
	{
		super();
	}
	
	public ReturnItemOld(String l_ri)
	{
		super();
		setReturnItems(l_ri);
	}
	
	public ReturnItemOld(String 	l_ri, 
					  String 	l_nextField, 
					  String 	l_divList)
	{
		super();
		setReturnItems(l_ri);
		setNextField(l_nextField);
		setDivList(l_divList);
	}
	
	/**
	 * AGGIUNGE VALORE A QUELLI ATTUALI
	 * @param l_values
	 */
	public void addRiValues(double l_values)
	{
		// The first value goes in bare and later ones are joined with "|", so 7 then 8 gives 7|8.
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
			// An empty string becomes a single space so that it still holds its "|" position when
			// split; a null is stored as "null" when first, but throws NullPointerException later.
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
		String res = "";
		
		if(getReturnItems()!=null){
			java.util.StringTokenizer st = new java.util.StringTokenizer(getReturnItems(), ",");
			// StringTokenizer merges adjacent commas, so in a,,b index 1 is b and index 2 is out
			// of range; an out-of-range index returns "".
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
		int i = 0;
		while(st.hasMoreTokens())
		{
			value = st.nextToken().trim();
			// getRi runs up to three times per value, splitting returnItems each time. An empty
			// field name skips the value, but i still advances so later pairs stay aligned.
			if(!getRi(i).isEmpty()){
				if(res.isEmpty()){
					res = "'" + value + "','" + getRi(i) + "'";
				}
				else{
					res += ",'" + value + "','" + getRi(i) + "'";
				}
				// Writes every emitted pair to standard output.
				System.out.println(value + " --- " + getRi(i));
			}
			i++;
		}
		
		if(nextField!=null && !nextField.equals(""))
			res += ",'" + nextField + "'";
		return res;
	}

	public String getSelectedKeyNoQuot()
	{
		String res = "";
		String temp = DBAdapter.prepareScriptString(getRiValues(), false);
		
		java.util.StringTokenizer st = new java.util.StringTokenizer(temp, STND_DELIMIT_TOKEN);
		// Stops at the first index with no field name; tokens and names are used untrimmed.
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
				this.returnItems = newReturnItems.substring(0, idx-1);
				// For a,b,NSF,x, idx is 4 and returnItems is a,b (length 3); nextField starts at
				// 3+3+2=8, giving x.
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

}
