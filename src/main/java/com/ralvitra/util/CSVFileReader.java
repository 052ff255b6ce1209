package com.ralvitra.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

public class CSVFileReader {
	private String fileName;
	private int columnCount;
	private String separator;
	private String fixedColumn;
	private BufferedReader reader;
	private String[] currentRecord;
	private int recordNumber = 0;

	public CSVFileReader(String l_fileName) {
		setFileName(l_fileName);
	}

	public CSVFileReader(String l_fileName, char l_separator) {
		setSeparator(new Character(l_separator).toString());
		setFileName(l_fileName);
	}

	/**
	 * Every character of l_fixedColumn counts as a delimiter.
	 */
	public CSVFileReader(String l_fileName, String l_fixedColumn) {
		setFixedColumn(l_fixedColumn);
		setFileName(l_fileName);
	}

	public void closeFile() {
		try {
			if (reader != null) {
				getReader().close();
				// Clearing the reader makes the next read start from the first line again.
				reader = null;
			}
		} catch (Exception exception) {
			exception.printStackTrace(System.out);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		closeFile();
	}

	/**
	 * Computed on first use by reading the first line. The reader is then closed, so the next
	 * read starts again at line 1.
	 */
	public int getColumnCount() {
		if (columnCount == 0) {
			// Reading calls getReader, which sets columnCount; for an empty or unopenable file it
			// stays 0, and this runs again on the next call.
			gotoFirstRecord();
			closeFile();
			setRecordNumber(0);
		}
		return columnCount;
	}

	public String[] getCurrentRecord() {
		if (currentRecord == null) {
			// A fresh array is made after each setCurrentRecord(null), so columns not filled by a
			// line stay null.
			currentRecord = new String[getColumnCount()];
		}
		return currentRecord;
	}

	public String getField(int l_column) {
		// Indexes outside the column count throw ArrayIndexOutOfBoundsException.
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
					reader =
					new BufferedReader(new FileReader(getFileName()));

					String temp = "";
					int cc = 0;
					int fi = 0;
					int nfi = 0;

					// An empty file leaves the column count unchanged.
					if ((temp = reader.readLine()) != null) {

						//tolgo il separatore iniziale
						if (temp.indexOf(getSeparator()) == 0) {
							temp = temp.substring(1);
						}

						// For "|a|b|c|" the trimming leaves "a|b|c", which has two separators, so
						// the count is 3.
						if (temp.lastIndexOf(getSeparator()) == temp.length() -
								1) {
							temp = temp.substring(0,temp.length()-1);
						}

						while ((nfi = temp.indexOf(getSeparator(), fi)) >= 0) {
							cc++;
							fi = nfi + 1;
						}

						cc = cc + 1;
						setColumnCount(cc);
					}
					reader.close();
					reader = null;
				} else {
					reader =
					new BufferedReader(new FileReader(getFileName()));
					String temp = reader.readLine();
					if (temp != null) {
						// The minimum of one means a first line with no tokens still gives a
						// single column.
						setColumnCount(Math.max(1,
								new StringTokenizer(temp, getFixedColumn()).countTokens()));
					}
					reader.close();
					reader = null;
				}
				reader =
						new BufferedReader(new
						FileReader(getFileName()));

			} catch (Exception exception) {
				// Open failures leave the reader null; nextRecord then fails on readLine and
				// returns false.
				exception.printStackTrace(System.out);
			}
		}
		return reader;
	}

	public int getRecordNumber() {
		return recordNumber;
	}

	public String getSeparator() {
		return separator == null ? "|" : separator;
	}

	public boolean gotoFirstRecord() {
		closeFile();
		setRecordNumber(0);
		// Returns whether the file has a first line.
		return nextRecord();
	}

	public boolean nextRecordOld() {
		try {
			String temp = "";

			if ((temp = getReader().readLine()) != null) {
				if (getFixedColumn() == null) {
					int beginIndex = 0;
					int endIndex = 0;
					int i = 0;
					if (!temp.endsWith(getSeparator()))
						temp = temp + getSeparator();

					//tolgo il separatore iniziale
					if (temp.indexOf(getSeparator()) == 0) {
						temp = temp.substring(1);
					}

					String temp2 = "";
					while ((endIndex = temp.indexOf(getSeparator(),
							beginIndex)) > 0) {
						temp2 = temp.substring(beginIndex, (endIndex));
						temp2 = temp2.trim();
						getCurrentRecord()[i] = temp2;
						beginIndex = endIndex + 1;
						i++;
					}

					recordNumber++;
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (Exception exception) {
			exception.printStackTrace(System.out);
			return false;
		}
	}

	private void setColumnCount(int newColumnCount) {
		columnCount = newColumnCount;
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

	public boolean nextRecord() {
		try {
			String temp = "";
			StringTokenizer st;
			setCurrentRecord(null);

			if ((temp = getReader().readLine()) != null) {
				if (getFixedColumn() == null) {
					// StringTokenizer skips empty fields: "a||c" fills only columns 0 and 1. Fields
					// beyond the column count are dropped.
					st = new StringTokenizer(temp, getSeparator());
				} else {
					st = new StringTokenizer(temp, getFixedColumn());
				}
				int i = 0;
				// The index moves on only when another token follows, so it never passes the last
				// slot. With three columns, "a|b" gives [a, b, null].
				while (st.hasMoreTokens() && i < getCurrentRecord().length) {
					String token = st.nextToken();
					getCurrentRecord()[i] = token;
					if (st.hasMoreTokens()) {
						i++;
					}
				}
				// Counts lines read; gotoFirstRecord resets it.
				recordNumber++;
				return true;
			} else {
				return false;
			}
		} catch (Exception exception) {
			// I/O errors return false, just like the end of the file.
			exception.printStackTrace(System.out);
			return false;
		}
	}
}
