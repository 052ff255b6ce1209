/*
 * Holds a style selector, a property name and its value as a plain mutable triple, the same three
 * items CssManager.setProperty takes. The full constructor just passes each argument through its
 * setter.
 */
package com.ralvitra.servlet;

/** 
 * Represents a css property to be edited.
 * 
 * CssProperty.java 
 */
public class CssProperty {
	private String style;
	private String property;
	private String value;
	
	public CssProperty(){}
	
	public CssProperty(String l_style, String l_property, String l_propValue){
		setStyle(l_style);
		setProperty(l_property);
		setValue(l_propValue);
	}
	
	public String getProperty() {
		return property;
	}
	public String getStyle() {
		return style;
	}
	public String getValue() {
		return value;
	}
	public void setProperty(String newProperty) {
		property = newProperty;
	}
	public void setStyle(String newStyle) {
		style = newStyle;
	}
	public void setValue(String newValue) {
		value = newValue;
	}
}
