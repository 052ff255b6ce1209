package com.ralvitra.servlet;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Saved copy of the parameters and attributes of a request
 * 
 */
public class SavedHttpRequest {

	private String servletPath;
	
	private Vector allParametersNAttributes;
	/** decides if the redirect will be done using sendRedirect() instead of the RequestDispatcher method*/
	private boolean useSendRedirect = false;
	/** contains the complete URI requested to be sent to the browser*/
	private String completeRequestedURI;

	/**
	 * @return Returns the allParametersNAttributes.
	 */
	public Vector getAllParametersNAttributes() {
		if (allParametersNAttributes == null ) {
			allParametersNAttributes = new Vector();
		}
		return allParametersNAttributes;
	}

	/**
	 * @return Returns the completeRequestedURI.
	 */
	public String getCompleteRequestedURI() {
		return completeRequestedURI;
	}

	/**
	 * @return Returns the useSendRedirect.
	 */
	public boolean isUseSendRedirect() {
		return useSendRedirect;
	}

	public boolean isOk() {
		if (getServletPath() !=null && ! getServletPath().isEmpty()) {
			return true;
		}
		return false;
	}
	public void loadRequest(HttpServletRequest request ) {
		request.setAttribute("cmdIU", "null");
		Enumeration<RequestAttribute> parms = getAllParametersNAttributes().elements();
		while (parms.hasMoreElements()) {
			RequestAttribute ra = parms.nextElement();
			request.setAttribute(ra.getName(), ra.getObject());
		}		
	}
	
	/**
	 * @param newAllParametersNAttributes The allParametersNAttributes to set.
	 */
	public void setAllParametersNAttributes(Vector newAllParametersNAttributes) {
		this.allParametersNAttributes = newAllParametersNAttributes;
	}

	/**
	 * Saves all the parameters and attributes of the given request.
	 * @param request the request to save
	 */
	public void setAllParametersNAttributes(HttpServletRequest request) {
		Vector vec = new Vector();
		String parmName="";
		Object parmValue;

		/**
		 * Load all the Parms received by the request
		 */
		Enumeration parms = request.getParameterNames();
		while (parms.hasMoreElements() ) {
			parmName = (String) parms.nextElement();
			parmValue = request.getParameter(parmName);
			if (parmName.toLowerCase().equals("usesendredirect") && ((String)parmValue).toLowerCase().equals("yes")) {
				setUseSendRedirect(true);
				continue;
			}
			vec.addElement(new RequestAttribute(parmName, parmValue));
		}
		
		/**
		 * Load all the Attributes in the request
		 */
		parms = request.getAttributeNames();
		while (parms.hasMoreElements() ) {
			parmName = (String) parms.nextElement();
			parmValue = request.getAttribute(parmName);
			if (parmName.toLowerCase().equals("usesendredirect") && ((String)parmValue).toLowerCase().equals("yes")) {
				setUseSendRedirect(true);
				continue;
			}
			vec.addElement(new RequestAttribute(parmName, parmValue));
		}
		setAllParametersNAttributes(vec);
	}
	/**
	 * @param newCompleteRequestedURI The completeRequestedURI to set.
	 */
	public void setCompleteRequestedURI(String newCompleteRequestedURI) {
		this.completeRequestedURI = newCompleteRequestedURI;
	}

	/**
	 * @param newUseSendRedirect The useSendRedirect to set.
	 */
	public void setUseSendRedirect(boolean newUseSendRedirect) {
		this.useSendRedirect = newUseSendRedirect;
	}


	public String getServletPath() {
		return servletPath;
	}


	public void setServletPath(String servletPath) {
		this.servletPath = servletPath;
	}


}
