package com.ralvitra.db;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Specifica le caratteristiche di ogni colonna in una tabella
 */
public class ColumnDescriptor implements Serializable {
	private static final long serialVersionUID = 359290152229948067L;
	private boolean autoIncrement = false;
	private String columnName;
	private short dataType;
	private int columnSize;
	private transient Field field;
	private int stringCaseValue = 0;
	private EncodedField encodedField;
	
	

	public int getStringCaseValue() {
		return stringCaseValue;
	}
	/**
	 * 
	 * @param stringCaseValue
	 */
	public void setStringCaseValue(int stringCaseValue) {
		this.stringCaseValue = stringCaseValue;
	}

	public Field getField() {
		return field;
	}
	/**
	 * 
	 * @param field
	 */
	public void setField(Field field) {
		this.field = field;
	}

	public int getColumnSize() {
		return columnSize;
	}
	/**
	 * 
	 * @param columnSize
	 */
	public void setColumnSize(int columnSize) {
		this.columnSize = columnSize;
	}
	private boolean fk;
	private boolean fkNum = false;
	private boolean pk;
	/**
	 * Both remain null until set explicitly. No constructor fills them.
	 */
	private transient Method getMethod, setMethod;
	/**
	 * Costruttore della classe
	 * @param theColumnName
	 * @param theDataType
	 * @param theColumnSize
	 * @param isPk
	 */
	public ColumnDescriptor(String theColumnName, short theDataType, int theColumnSize, boolean isPk) {
		// Short constructor. The field, encodedField and getter/setter methods stay null and
		// stringCaseValue stays 0.
		setColumnName(theColumnName);
		setDataType(theDataType);
		setPk(isPk);
		setColumnSize(theColumnSize);
	}

	/**
	 * Full constructor. The get and set methods are still left null and must be assigned
	 * separately.
	 */
	public ColumnDescriptor(String theColumnName, short theDataType, int theColumnSize, boolean isPk, 
			Field theField, int l_strigCase, EncodedField l_econdedField) {
		setColumnName(theColumnName);
		setDataType(theDataType);
		setPk(isPk);
		setColumnSize(theColumnSize);
		setField(theField);
		setStringCaseValue(l_strigCase);
		setEncodedField(l_econdedField);
	}	
	/**
	 * @return the columnName
	 */
	public String getColumnName() {
		return this.columnName;
	}

	/**
	 * @return the dataType
	 */
	public short getDataType() {
		return this.dataType;
	}

	/**
	 * @return the autoIncrement
	 */
	public boolean isAutoIncrement() {
		return this.autoIncrement;
	}
	/**
	 * @return the fk
	 */
	public boolean isFk() {
		return this.fk;
	}

	/**
	 * @return the fkNum
	 */
	public boolean isFkNum() {
		return this.fkNum;
	}

	/**
	 * @return the pk
	 */
	public boolean isPk() {
		return this.pk;
	}

	/**
	 * @param newAutoIncrement the autoIncrement to set
	 */
	public void setAutoIncrement(boolean newAutoIncrement) {
		this.autoIncrement = newAutoIncrement;
	}

	/**
	 * @param newColumnName the columnName to set
	 */
	public void setColumnName(String newColumnName) {
		this.columnName = newColumnName;
	}

	/**
	 * @param newDataType the dataType to set
	 */
	public void setDataType(short newDataType) {
		this.dataType = newDataType;
	}

	/**
	 * @param newFk the fk to set
	 */
	public void setFk(boolean newFk) {
		this.fk = newFk;
	}
	
	/**
	 * @param newFkNum the fkNum to set
	 */
	public void setFkNum(boolean newFkNum) {
		this.fkNum = newFkNum;
	}
	/**
	 * @param newPk the pk to set
	 */
	public void setPk(boolean newPk) {
		this.pk = newPk;
	}
	/**
	 * Torna il metodo "get" della colonna
	 * @return the getMethod
	 */
	public Method getGetMethod() {
		return this.getMethod;
	}
	/**
	 * Torna il metodo "set" della colonna
	 * @return the setMethod
	 */
	public Method getSetMethod() {
		return this.setMethod;
	}
	/**
	 * @param method the getMethod to set
	 */
	public void setGetMethod(Method method) {
		this.getMethod = method;
	}
	/**
	 * @param method the setMethod to set
	 */
	public void setSetMethod(Method method) {
		this.setMethod = method;
	}
	/**
	 * Torna la codifica per il casting; se non e' stata inizializzata ne crea una vuota
	 * 
	 * @return la codifica (mai null)
	 */
	public EncodedField getEncodedField() {
		// Created on first access, so callers never get null, even after setEncodedField(null).
		if (encodedField==null) {
			encodedField = new EncodedField();
		}
		return this.encodedField;
	}
	/**
	 * Modifica l'elenco di codifica da utilizzare per il casting
	 * 
	 * @param encodedField - the encodedField to set
	 */
	public void setEncodedField(EncodedField encodedField) {
		// Null is accepted. getEncodedField then replaces it with an empty EncodedField.
		this.encodedField = encodedField;
	}
}
