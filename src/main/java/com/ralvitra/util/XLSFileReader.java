/*
 * Reads one sheet of a spreadsheet through Apache POI, a row at a time. The workbook is opened
 * lazily from the file the first time getSheet or getWb needs it, and the file stream is closed
 * right after parsing. The sheet is chosen by a zero-based index, which defaults to 0. nextRecord
 * moves a row cursor that starts at -1 and fills currentRecord with every cell rendered as a
 * string, and getField reads from that array. Until the first nextRecord, getField sees a 99-slot
 * array of nulls.
 */
package com.ralvitra.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class XLSFileReader {
	private String fileName;

	private Sheet sheet;
	private InputStream inputStream;
	private int sheetNumber;
	private String[] currentRecord; // filled when next record is called
	/**
	 * Starting at -1 makes the first nextRecord read row 0.
	 */
	private int recordNumber = -1; // current row
	private Workbook wb;

	public XLSFileReader(String l_fileName) {
		setFileName(l_fileName);
	}

	public XLSFileReader(String l_fileName, int l_sheetNumber) {
		setFileName(l_fileName);
		setSheetNumber(l_sheetNumber);
	}


	private void fillCurrentRecord() {
		Row row = null;
		row = sheet.getRow(this.recordNumber);	
			// A missing row yields an empty array, so any getField call on it throws.
			if (row == null) {
				currentRecord = new String[0];
				return;
			}
			// getLastCellNum is one past the last cell index, so gaps before it become "".
			currentRecord = new String[row.getLastCellNum()];
			for (int j = 0; j < row.getLastCellNum(); j++) {
				try {
					Cell theCell = row.getCell(j);
					
					if (theCell == null){
						getCurrentRecord()[j] = "";
					} else if (theCell.getCellType() == CellType.NUMERIC  ){
						// Date-formatted numbers keep POI's formatted text. Other numbers go
						// through BigDecimal to avoid exponent notation: 1.0E7 becomes "10000000".
						if ( DateUtil.isCellDateFormatted(theCell) ){
							this.getCurrentRecord()[j] = theCell.toString();
						} else {
							this.getCurrentRecord()[j] = new BigDecimal(String.valueOf(theCell.getNumericCellValue())).toPlainString();
						}
					} else {
						this.getCurrentRecord()[j] = theCell.toString();
					}
				} catch (Exception e) {
					System.out.println(j);
					e.printStackTrace();
				}
			}
		}

	/**
	 * getWb normally closes and clears the stream already, so this only matters if it was opened
	 * but never parsed.
	 */
	protected void finalize() throws Throwable {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	public String[] getCurrentRecord() {
		if (currentRecord == null) {
			currentRecord = new String[99];
		}
		return currentRecord;
	}

	/**
	 * 
	 * @param l_column
	 * @return
	 */
	public String getField(int l_column) {
		// A column at or beyond the row's cell count throws ArrayIndexOutOfBoundsException.
		return getCurrentRecord()[l_column];
	}

	public String getFileName() {
		return fileName;
	}

	public InputStream getInputStream() {
		if (inputStream == null) {
			try {
				inputStream = new FileInputStream(getFileName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return inputStream;
	}

	public int getRecordNumber() {
		return recordNumber;
	}

	public Sheet getSheet() {
		// Stays null if the file name is empty or the index is outside the workbook's sheets, and
		// then nextRecord fails on it.
		if (sheet == null && !getFileName().isEmpty() && getSheetNumber() >= 0
				&& getSheetNumber() < getWb().getNumberOfSheets()) {
			sheet = this.getWb().getSheetAt(getSheetNumber());
		}
		return sheet;
	}

	public int getSheetNumber() {
		return sheetNumber;
	}

	public void gotoFirstRecord() {
		// The cursor is set to row 0 without refilling currentRecord, so the following nextRecord
		// reads row 1.
		setRecordNumber(0);
	}

	public boolean nextRecord() {
		this.recordNumber++;
		// getLastRowNum is the zero-based index of the last row, so it is included.
		if(this.recordNumber <= getSheet().getLastRowNum()) {
			fillCurrentRecord();
			return true;
		} 
		return false;

	}
	
	public int getTotnumberOfRows() {
		// This is the last row's index: rows 0–9 give 9.
		return getSheet().getLastRowNum();
	}


	public void setFileName(String newFileName) {
		fileName = newFileName;
	}

	public void setRecordNumber(int newRecordNumber) {
		recordNumber = newRecordNumber;
	}

	public void setSheetNumber(int sheetNumber) {
		this.sheetNumber = sheetNumber;
	}



	/**
	 * @return the wb
	 */
	public Workbook getWb() {
		if(wb == null) {
			try {
				// The stream is closed and cleared whether or not parsing succeeds, so after a
				// failure wb stays null and the next call tries again with a new stream.
				wb = WorkbookFactory.create(getInputStream());
			}catch(Exception e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
					inputStream = null;
				}
			}
		}
		return wb;
	}


}
