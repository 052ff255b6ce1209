/*
 * Reads a text file of separated values one line at a time and splits each line into trimmed
 * fields held in a reused array. The column count comes from the first line: getReader opens the
 * file lazily, counts the separators in that line, then reopens the file, so the first line is
 * also returned as a record. nextRecord advances and fills the array, and getField reads from it.
 * gotoFirstRecord and closeFile reset the position by dropping the reader. With a fixed column
 * set, no count is taken and nextRecord always returns false.
 */
package com.ralvitra.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class SVFileReader {

	private String fileName;
	private int columnCount;
	private String separator;
	private String fixedColumn;
	private BufferedReader reader;
	/**
	 * Sized to the column count and reused for each line; null until first asked for, and reset to
	 * null by each nextRecord and each change of count.
	 */
	private String[] currentRecord;
	/**
	 * Counts lines parsed since the last reset, so the first line of the file is record 1.
	 */
	private int recordNumber = 0;
	public SVFileReader(String l_fileName) {
		super();
		setFileName(l_fileName);
	}
	
	public SVFileReader(String l_fileName, char l_separator) {
		super();
		// The char form yields a one-character separator, which parsing relies on because it
		// strips and steps past exactly one character.
		setSeparator(new Character(l_separator).toString());
		setFileName(l_fileName);
	}
	
	public SVFileReader(String l_fileName, String l_fixedColumn) {
		super();
		setFixedColumn(l_fixedColumn);
		setFileName(l_fileName);
	}
	
	public void closeFile() {
		try {
			// Tested on the field rather than through getReader, which would open the file just to
			// close it.
			if (reader != null)	{
				getReader().close();
				setReader(null);
			}
		} catch (Exception exception) {
			exception.printStackTrace(System.out);
		}
	}

	@Override
	protected void finalize() throws Throwable {

		closeFile(); 
	}

	public int getColumnCount() {
		// A zero count is filled in by reading the first line. The reader is then closed, so the
		// next read reopens the file at its first line.
		if (this.columnCount == 0) {
			gotoFirstRecord();
			closeFile();
			setRecordNumber(0);
		}
		return columnCount;
	}

	public String[] getCurrentRecord() {
		if (this.currentRecord == null ) {
			this.currentRecord = new String[getColumnCount()];
		}
		return currentRecord;
	}

	public String getField(int l_column) {
		// Throws ArrayIndexOutOfBoundsException when l_column is not below the column count, and
		// returns null for a column the current line did not supply.
		return getCurrentRecord()[l_column];
	}

	public String getFileName() {
		return fileName;
	}
	private BufferedReader getReader() throws IOException {
		if (reader == null) {
			if (getFileName() == null) {
				throw new IOException("Filename not valid");
			}
			try {
				if (getFixedColumn() == null) {
					// the column count is taken from the separators in the first line
					this.reader = new BufferedReader(new FileReader(getFileName()));				
					
					String temp = "";
					int cc = 0;
					int fi = 0;
					int nfi = 0;
					// An empty file leaves the column count at zero.
					if ((temp = this.reader.readLine()) != null ) {
						if (temp.indexOf(getSeparator()) == 0) {
							temp = temp.substring(1);
						}
						// Example with "|": "|a|b|" loses its leading and trailing separator to
						// become "a|b", one separator is found, and the count is 2.
						if (temp.lastIndexOf(getSeparator()) == temp.length() - 1 ) {
							temp = temp.substring(0,temp.length() - 1);
						}
					
						while ((nfi = temp.indexOf(getSeparator(), fi)) >= 0) {
							cc++;
							fi = nfi + 1;
						}
						cc++;
						setColumnCount(cc);
					}
					// Reopening below puts the reader back at the first line.
					this.reader.close();
					setReader(null);
				}
				
				this.reader = new BufferedReader(new FileReader(getFileName()));				
				
			} catch (Exception exception) {
				// Failures are printed, and the method returns whatever reader is set, possibly
				// null.
				exception.printStackTrace(System.out);
			}
		}
		return reader;
	}

	public int getRecordNumber() {
		return recordNumber;
	}

	public String getSeparator() {
		return (this.separator == null) ? "|" : this.separator;
	}

	public boolean gotoFirstRecord() {
		// Dropping the reader makes the next getReader reopen the file from its start and recount
		// the columns.
		closeFile();
		setRecordNumber(0);
		return nextRecord();
	}

	public boolean	nextRecord() {
		try {
			String temp = "";
			// Cleared before getReader, so a recount there is followed by a fresh array of the new
			// size.
			setCurrentRecord(null);
			if ((temp = getReader().readLine()) != null) {
				if (getFixedColumn() == null) {
					int beginIndex = 0;
					int endIndex = 0;
					int i = 0;
					// A separator is appended so every field, including the last, ends at one; "a
					// | b" becomes "a | b|" and yields "a" and "b".
					if (!temp.endsWith(getSeparator())) {
						temp = temp + getSeparator();
					}
					if (temp.indexOf(getSeparator()) == 0) {
						temp = temp.substring(1);
					}
					String temp2 = "";
					// Fields beyond the column count are dropped, and columns the line lacks stay
					// null.
					while (i < getCurrentRecord().length && (endIndex = temp.indexOf(getSeparator(), beginIndex)) > 0) {
						temp2 = temp.substring(beginIndex, endIndex).trim();
						getCurrentRecord()[i] = temp2;
						beginIndex = endIndex + 1;
						i++;
					}
					this.recordNumber++;
					return true;
				} else return false;
			} else
				return false;
		} catch (Exception exception) {
			exception.printStackTrace(System.out);
		}
		return false;
	}

	private void setColumnCount(int newColumnCount) {
		columnCount = newColumnCount;
		// Dropped so the next getCurrentRecord allocates an array of the new size.
		setCurrentRecord(null);
	}

	private void setCurrentRecord(String[] newCurrentRecord) {
		currentRecord = newCurrentRecord;
	}

	public void setFileName(String newFileName) {
		fileName = newFileName;
	}

	private void setReader(BufferedReader newReader) {
		reader = newReader;
	}

	public void setRecordNumber(int newRecordNumber) {
		recordNumber = newRecordNumber;
	}

	public void setSeparator(String newSeparator) {
		separator = newSeparator;
	}

	public String getFixedColumn() {
		return fixedColumn;
	}

	public void setFixedColumn(String fixedColumn) {
		this.fixedColumn = fixedColumn;
	}

}
