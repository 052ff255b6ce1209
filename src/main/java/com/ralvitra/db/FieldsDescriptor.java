/*
 * Describes one field by name, sort order, description and value; each text getter trims and turns
 * null into an empty string.
 */
package com.ralvitra.db;

import java.io.Serializable;

public class FieldsDescriptor implements Serializable{
	private static final long serialVersionUID = 556854217105509091L;
	private String fieldName;
	private long order;
	private String desc;
	private String val;
	
	
	public FieldsDescriptor(String fieldName, long order, String desc, String val) {
		super();
		this.fieldName = fieldName;
		this.order = order;
		this.desc = desc;
		this.val=val;
	}

	public String getFieldName() {
		return fieldName==null?"":fieldName.trim();
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public long getOrder() {
		return order;
	}

	public void setOrder(long order) {
		this.order = order;
	}

	public String getDesc() {
		return desc==null?"":desc.trim();
	}

	public void setDesc(String desc) {
		// Unlike setFieldName and setVal, which store raw text that is trimmed only on read, this
		// method trims at store time and replaces null.
		this.desc = desc==null?"":desc.trim();
	}

	public String getVal() {
		return val==null?"":val.trim();
	}

	public void setVal(String val) {
		this.val = val;
	}

}
