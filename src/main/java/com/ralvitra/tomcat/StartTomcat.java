/*
 * Launches Tomcat by reflectively invoking the static main(String[]) of
 * org.apache.tomcat.startup.Tomcat with no arguments; failures are printed, not rethrown.
 */
package com.ralvitra.tomcat;

import java.lang.reflect.Method;

public class StartTomcat {

	public static void main(String[] args) {
		try {
			Class aClass = Class.forName("org.apache.tomcat.startup.Tomcat");
			Method method = null;
			Class[] argsClass = new Class[1];
			argsClass[0] = String[].class;
			method = aClass.getMethod("main", argsClass);
			Object object = null;
			// invoke spreads this array over main's parameters, so the String[] is its single
			// element.
			Object[] arguments = new Object[1];
			arguments[0] = new String[0];
			method.invoke(object, arguments);
		} catch (Exception e) {
			System.out.println("Exception occurred:  " + e.getMessage());
			e.printStackTrace();
		}
	}

}
