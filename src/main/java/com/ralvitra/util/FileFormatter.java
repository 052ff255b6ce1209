/*
 * Fills a text template, loaded once from a file or from a string set with setTextMessage, by one
 * of two substitution modes. In question-mark mode each '?' is replaced in order by a positional
 * parameter set with setString(int, ...). In named mode, placeholders such as "<%= name %>" are
 * replaced by values from a name map, and "<ab:if name>...</ab:if>" blocks are kept or dropped
 * depending on whether that name has a value. getMessage, getMessageForJsp and getMessageGtLt
 * share this logic and differ only in their markers. The file name or text message and the mode
 * must be set before the template is first loaded, because loadMessage caches it and sizes the
 * parameter array at that point.
 */
package com.ralvitra.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.Date;
import java.sql.Time;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;

public class FileFormatter {
	private String fileName;
	/**
	 * Template text, null until loadMessage runs; once set it is never reloaded.
	 */
	private StringBuffer message;
	/**
	 * Positional values, sized to the number of '?' in the template.
	 */
	private String[] parametri;
	/**
	 * True selects positional '?' mode; false selects named placeholders.
	 */
	private boolean questionMark=true;
	private Hashtable<String,String> nameParms;
	private SimpleDateFormat df;
	private NumberFormat nf;
	private String textMessage;
public FileFormatter(String l_fileName){
	fileName = l_fileName;
}
public FileFormatter(String l_fileName,boolean useQuestionMark){
	fileName = l_fileName;
	setQuestionMark(useQuestionMark);
}
public FileFormatter(boolean useQuestionMark){
	setQuestionMark(useQuestionMark);
}
public String getMessage() {
	
	loadMessage();
	
	if (message != null) {
		int openPost;
		int closePost;
		String parm;
		String nameParm;
		String txt = message.toString();
		
		if (isQuestionMark()) 
		{
			// Each pass replaces the first remaining '?', so when a parameter's value itself
			// contains '?', that mark is filled by the next parameter; an unset slot is inserted
			// as the text "null".
			for (int i = 0;i < parametri.length;i++)
				txt = txt.substring(0,
									txt.indexOf('?'))
										+parametri[i]
										+txt.substring(txt.indexOf('?') + 1,
														txt.length());
			return txt;
		} else
		{
			nameParm="";
			parm="";
			// always searches from the start: each pass removes the placeholder it found
			while ((openPost=txt.indexOf("<%=")) != -1) 
			{
				closePost=txt.indexOf("%>",openPost+3);
				nameParm=txt.substring(openPost+3, closePost).trim();
				// A missing value and an empty value are handled alike.
				if (!getNameParms().containsKey(nameParm) || getNameParms().get(nameParm).isEmpty())
				{
					int createDelOpen;
					int createDelClose;
					// Only the first "<ab:if name>" tag for this name is considered, and the close
					// tag used is the first one after the placeholder.
					if ((createDelOpen=txt.indexOf("<ab:if "+nameParm+">"))!=-1)
					{
						// no value: drop the whole conditional block
						createDelClose=txt.indexOf("</ab:if>",openPost+3);
						txt = txt.substring(0,createDelOpen)
							+txt.substring(createDelClose+8,txt.length());
					} else
					{
						parm="";
						txt = txt.substring(0,openPost)+parm+txt.substring(closePost+2,txt.length());
					}
				} else
				{
					int createDelOpen;
					int createDelClose;
					parm = getNameParms().get(nameParm);
					// With a value present, the block's content stays and only its tags go:
					// "<ab:if x>Hi <%= x %></ab:if>" with x set to Bob becomes "Hi Bob".
					txt = txt.substring(0,openPost)+parm+txt.substring(closePost+2,txt.length());
					if ((createDelOpen=txt.indexOf("<ab:if "+nameParm+">"))!=-1)
					{
						// "<ab:if " is 7 characters and ">" is 1, so the open tag spans the name
						// length plus 8.
						createDelClose=createDelOpen+nameParm.length()+8;
						txt = txt.substring(0,createDelOpen)
							+txt.substring(createDelClose,txt.length());
						createDelOpen=txt.indexOf("</ab:if>",createDelOpen);
						createDelClose=createDelOpen+8;
						txt = txt.substring(0,createDelOpen)
						+txt.substring(createDelClose,txt.length());
					}
				}
			}
			return txt;
		}
	}
	return null;
	}
/**
 * Same as getMessage, but named placeholders are written "<?= name ?>"; the conditional tags are
 * unchanged.
 */
public String getMessageForJsp() {
	
	loadMessage();
	
	if (message != null) {
		int openPost;
		int closePost;
		String parm;
		String nameParm;
		String txt = message.toString();
		
		if (isQuestionMark()) 
		{
			for (int i = 0;i < parametri.length;i++)
				txt = txt.substring(0,
									txt.indexOf('?'))
										+parametri[i]
										+txt.substring(txt.indexOf('?') + 1,
														txt.length());
			return txt;
		} else
		{
			nameParm="";
			parm="";
			while ((openPost=txt.indexOf("<?=")) != -1) 
			{
				closePost=txt.indexOf("?>",openPost+3);
				nameParm=txt.substring(openPost+3, closePost).trim();
				if (!getNameParms().containsKey(nameParm) || getNameParms().get(nameParm).isEmpty())
				{
					int createDelOpen;
					int createDelClose;
					if ((createDelOpen=txt.indexOf("<ab:if "+nameParm+">"))!=-1)
					{
						createDelClose=txt.indexOf("</ab:if>",openPost+3);
						txt = txt.substring(0,createDelOpen)
							+txt.substring(createDelClose+8,txt.length());
					} else
					{
						parm="";
						txt = txt.substring(0,openPost)+parm+txt.substring(closePost+2,txt.length());
					}
				} else
				{
					int createDelOpen;
					int createDelClose;
					parm = getNameParms().get(nameParm);
					txt = txt.substring(0,openPost)+parm+txt.substring(closePost+2,txt.length());
					if ((createDelOpen=txt.indexOf("<ab:if "+nameParm+">"))!=-1)
					{
						createDelClose=createDelOpen+nameParm.length()+8;
						txt = txt.substring(0,createDelOpen)
							+txt.substring(createDelClose,txt.length());
						createDelOpen=txt.indexOf("</ab:if>",createDelOpen);
						createDelClose=createDelOpen+8;
						txt = txt.substring(0,createDelOpen)
						+txt.substring(createDelClose,txt.length());
					}
				}
			}
			return txt;
		}
	}
	return null;
	}
	/**
	 * @return Returns the questionMark.
	 */
	public boolean isQuestionMark() {
		return questionMark;
	}
	/**
	 * Starts the application.
	 * @param args an array of command-line arguments
	 */
	public static void main(java.lang.String[] args) {
	    FileFormatter formatter = new FileFormatter("C:/work/sample/web3/mailMessage/checkOut.txt");
	    formatter.setString(1,"primo campo");
	    formatter.setString(2,"secondo campo");
	    formatter.setString(3,"terzo campo");
	    
	    System.out.println(formatter.getMessage());
	}
	private void readFileMessage()
	{
		try {
		    BufferedReader input =new BufferedReader(new FileReader(fileName));
		    String line;
		    message = new StringBuffer();
		    while (( line = input.readLine()) != null)
		    {
		    	// Lines are rejoined with "\n", so the text ends with a newline whenever the file
		    	// has any line.
		    	message.append(line);
		    	message.append("\n");
		    }
		      input.close();
		      if (isQuestionMark())
		      {
			      int cont = 0;
			      for (int i = 0; i < message.length(); i++)
			      {
			    	  // The count covers the whole text, so every '?', including ones in ordinary
			    	  // sentences, takes a slot.
			    	  if (message.charAt(i) == '?')
			    		  cont++;
			      }
			      // One slot per '?' in the file.
			      parametri = new String[cont];
		      }
		} catch (Exception ex) {
        	// If the file cannot be opened, message stays null, so getMessage returns null and the
        	// next call tries the read again.
        	ex.printStackTrace(System.out);
        }
		}
	/**
	 * @param questionMark_in The questionMark to set.
	 */
	public void setQuestionMark(boolean questionMark_in) {
		questionMark = questionMark_in;
	}
	public void setString(int i, String par) {
		// Loads the template first so that the parameter array exists; the index is 1-based, so 1
		// fills the first '?'.
		loadMessage();
		parametri[i-1] = par;
	}
	public void setString(int i, StringBuffer par) {
		
		setString(i ,par.toString());
	}
	public void setString(String nameParm,String value)
	{
		getNameParms().put(nameParm,value);
	}
	public void setString(String nameParm,StringBuffer value)
	{
		setString(nameParm,value.toString());
	}
	public void setDate(String nameParm,Date date)
	{
		// Formats with the pattern from getDf, which is "dd/MM/yyyy" unless setDf replaced it.
		setString(nameParm, getDf().format(date));
	}
	public void setTime(String nameParm,Time time)
	{
		// The java.sql.Time is rewrapped as a java.sql.Date for the same instant, of which only
		// the hour and minute are read.
		setTime(nameParm, new Date(time.getTime()));
	}
	public void setTime(String nameParm,Date date)
	{
		// A null date leaves the parameter unset, which named mode treats as missing.
		if (date!=null){
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// The hour uses the 24-hour field, so 3 pm gives 15.
			String formattedValue = String.valueOf(cal.get(Calendar.HOUR_OF_DAY))+":"+cal.get(Calendar.MINUTE);
			setString(nameParm,formattedValue);
		}
	}
	public void setLong(String nameParm,long value)
	{
		setString(nameParm,String.valueOf(value));
	}
	public void setDouble(String nameParm,double value)
	{
		// Italian grouping with two fixed decimals: 1234.5 becomes "1.234,50".
		setString(nameParm, getNf().format(value));
	}
	/**
	 * @return Returns the df.
	 */
	public SimpleDateFormat getDf() {
		if (df == null)
			df = new SimpleDateFormat("dd/MM/yyyy");
		return df;
	}
	/**
	 * @param df The df to set.
	 */
	public void setDf(SimpleDateFormat df) {
		this.df = df;
	}
	/**
	 * @return Returns the nameParms.
	 */
	public Hashtable<String,String> getNameParms() {
		if (nameParms == null)
		{
			nameParms = new Hashtable<String,String>();
		}
		return nameParms;
	}
	/**
	 * @return Returns the nf.
	 */
	public NumberFormat getNf() {
		if (nf == null)
		{
			nf = NumberFormat.getInstance(Locale.ITALY);
			nf.setMaximumFractionDigits(2);
			nf.setMinimumFractionDigits(2);
		}
		return nf;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	/**
	 * Same as getMessage for HTML-escaped templates: "&lt;%=" is 6 characters, "%&gt;" 5, and
	 * "&lt;/ab:if&gt;" 14.
	 */
	public String getMessageGtLt() {
		
		loadMessage();
		
		if (message != null) {
			int openPost;
			int closePost;
			String parm;
			String nameParm;
			String txt = message.toString();
			
			if (isQuestionMark()) 
			{
				for (int i = 0;i < parametri.length;i++)
					txt = txt.substring(0,
										txt.indexOf('?'))
											+parametri[i]
											+txt.substring(txt.indexOf('?') + 1,
															txt.length());
				return txt;
			} else
			{
				nameParm="";
				parm="";
				while ((openPost=txt.indexOf("&lt;%=")) != -1) 
				{
					closePost=txt.indexOf("%&gt;",openPost+6);
					nameParm=txt.substring(openPost+6, closePost).trim();
					if (!getNameParms().containsKey(nameParm) || getNameParms().get(nameParm).isEmpty())
					{
						int createDelOpen;
						int createDelClose;
						if ((createDelOpen=txt.indexOf("&lt;ab:if "+nameParm+"&gt;"))!=-1)
						{
							createDelClose=txt.indexOf("&lt;/ab:if&gt;",openPost+5);
							txt = txt.substring(0,createDelOpen)
								+txt.substring(createDelClose+14,txt.length());
						} else
						{
							parm="";
							txt = txt.substring(0,openPost)+parm+txt.substring(closePost+5,txt.length());
						}
					} else
					{
						int createDelOpen;
						int createDelClose;
						parm = getNameParms().get(nameParm);
						txt = txt.substring(0,openPost)+parm+txt.substring(closePost+5,txt.length());
						if ((createDelOpen=txt.indexOf("&lt;ab:if "+nameParm+"&gt;"))!=-1)
						{
							// "&lt;ab:if " is 10 characters and "&gt;" 4, hence the name plus 14.
							createDelClose=createDelOpen+nameParm.length()+14;
							txt = txt.substring(0,createDelOpen)
								+txt.substring(createDelClose,txt.length());
							createDelOpen=txt.indexOf("&lt;/ab:if&gt;",createDelOpen);
							createDelClose=createDelOpen+14;
							txt = txt.substring(0,createDelOpen)
							+txt.substring(createDelClose,txt.length());
						}
					}
				}
				return txt;
			}
		}
		return null;
		}

	public String getTextMessage() {
		// An unset text message is treated as an empty template.
		return (textMessage==null?"":textMessage);
	}

	public void setTextMessage(String textMessage_) {
		textMessage = textMessage_;
	}
	private void loadMessage()
	{
		if (message == null)
		{
			// A file name takes precedence over any text message.
			if (getFileName()!=null)
			{
				readFileMessage();
			}else{
				message = new StringBuffer(getTextMessage());
				if (isQuestionMark())
					parametri = new String[getTextMessage().split("\\?", -1).length - 1];
			}
		}
	}

}
