/*
 * Stops Tomcat through the same reflective call to the static main(String[]) of
 * org.apache.tomcat.startup.Tomcat, passing -stop as the only argument; failures are printed, not
 * rethrown.
 */
package com.ralvitra.tomcat;

import java.lang.reflect.Method;

public class StopTomcat {

	public static void main(String[] args) {
		try {
			Class aClass = Class.forName("org.apache.tomcat.startup.Tomcat");
			Method method = null;
			Class[] argsClass = new Class[1];
			argsClass[0] = String[].class;
			method = aClass.getMethod("main", argsClass);
			// Null receiver, as main is static.
			Object object = null;
			Object[] arguments = new Object[1];
			arguments[0] = new String[] { "-stop" };
			method.invoke(object, arguments);
		} catch (Exception e) {
			System.out.println("Exception occurred:  " + e.getMessage());
			e.printStackTrace();
		}
	}

}
