package com.ralvitra.servlet;

/**
 * Name and value of a request parameter or attribute.
 * Ralvitra cms uses this class to keep trace of HttpRequest
 *
 */
public class RequestAttribute {
	private String name;
	private Object object;

public RequestAttribute(String attName, Object attObject) {
	setName(attName);
	setObject(attObject);
}

	public String getName() {
		return name;
	}
	
	public Object getObject() {
		return object;	
	}

	public void setName(String newName) {
			name = newName;
	}

	public void setObject(Object newObject) {
		object = newObject;
	}
}
