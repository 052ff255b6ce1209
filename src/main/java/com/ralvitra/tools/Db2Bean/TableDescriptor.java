/*
 * Holds a table's name, its column descriptors, and the counts of columns and primary-key columns.
 * Values are set together through the four-argument constructor or one at a time through the
 * setters.
 */
package com.ralvitra.tools.Db2Bean;

import com.ralvitra.db.ColumnDescriptor;

public class TableDescriptor {
	private String tableName;
	private ColumnDescriptor[] tableColumns;
	private int totColumn;
	private int totPk;
	public TableDescriptor() {
		super();
	}
	public TableDescriptor(String theTableName, ColumnDescriptor[] theTableColumns, int theTotCol, int theTotpk ) {
		super();
		// No check ties theTotCol or theTotpk to the array's length.
		setTableName(theTableName);
		setTableColumns(theTableColumns);
		setTotColumn(theTotCol);
		setTotPk(theTotpk);
	}
	public ColumnDescriptor[] getTableColumns() {
		return tableColumns;
	}
	public String getTableName() {
		return tableName;
	}
	public int getTotColumn() {
		return totColumn;
	}
	public int getTotPk() {
		return totPk;
	}
	public void setTableColumns(ColumnDescriptor[] newTableColumns) {
		// The caller's array is stored as given, so later changes to it show here.
		tableColumns = newTableColumns;
	}
	public void setTableName(String newTableName) {
		tableName = newTableName;
	}
	public void setTotColumn(int newTotColumn) {
		totColumn = newTotColumn;
	}
	public void setTotPk(int newTotPk) {
		totPk = newTotPk;
	}
}
