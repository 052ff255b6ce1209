/*
 * Writes a database export as XML lines through a FileWr, one element per call, in the layout of
 * the sample above inside a dbadapter root. The class keeps no nesting state, so the caller must
 * call startFile, startDbExport, then startTable, startRow, addColumn for each column, endRow and
 * endTable for each table and row, then endDbExport, endFile and close.
 */
package com.ralvitra.db;

import com.ralvitra.util.FileWr;

import java.io.IOException;

/*

<export-database name='databaseName'> 
<table name='tableName'>
	<row>
	<col name='col1'>val1</col>
	<col name='col2'></col>
	<col name='col3'>val2</col>
	</row>
</table>
</export-database>
*/

public class XmlTableExporter {

private static final String START_DB="<export-database name='";
private static final String END_DB="</export-database>";

private static final String START_FILE="<dbadapter>";

private static final String START_TABLE="<table name='";
private static final String END_TABLE="</table>";

private static final String END_FILE="</dbadapter>";

private static final String START_ROW="<row>";
private static final String END_ROW="</row>";

private static final String START_COL="<col name='";
private static final String END_COL="</col>";

private static final String START_CDATA="<![CDATA[";
private static final String END_CDATA="]]>";

private static final String CLOSING_WITH_TICK="'>";

/**
 * Every writing method assumes this is non-null; only close checks for null.
 */
private FileWr _fw;
	

	public XmlTableExporter(FileWr fw) {
		_fw=fw;
	}

	public void close() throws IOException {
		if (_fw != null){
			_fw.closeFile();
		}
	}

	public void startDbExport(String dbName) throws IOException {
		// The name is placed inside single quotes as it is, with no escaping.
		String stg=START_DB+dbName+CLOSING_WITH_TICK;
		_fw.writeLine(stg);
		
	}
	public void endDbExport() throws IOException {
		_fw.writeLine(END_DB);
		
	}

	public void startTable(String tableName)  throws IOException {

		String stg=START_TABLE+tableName+CLOSING_WITH_TICK;
		_fw.writeLine(stg);
		
	}

	public void endTable() throws IOException {

		_fw.writeLine(END_TABLE);
		
	}

	public void endFile() throws IOException {

		_fw.writeLine(END_FILE);
		
	}

	public void startRow() throws IOException {

		_fw.writeLine(START_ROW);
	}

	public void endRow()  throws IOException{

		_fw.writeLine(END_ROW);
		
	}

	public void addColumn(String name, String val)  throws IOException{

		String stg=null;
		// values containing markup are wrapped in a CDATA section
		if(val!=null&&(val.indexOf("<")>=0||val.indexOf(">")>=0||val.indexOf("&")>=0)){
			// Name "c1" with value "a<b" gives "<col name='c1'><![CDATA[a<b]]></col>".
			stg=START_COL+name+CLOSING_WITH_TICK+START_CDATA+val+END_CDATA+END_COL;
		} else {
			// A null value takes this branch and is written as the text null; column names are
			// never escaped.
			stg=START_COL+name+CLOSING_WITH_TICK+val+END_COL;
		}
		_fw.writeLine(stg);
		
	}

	public void startFile() throws IOException {

		_fw.writeLine(START_FILE);
		
	}

}
