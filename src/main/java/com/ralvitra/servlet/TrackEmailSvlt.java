/*
 * Answers image requests under the mail path by returning the file path of a single logo image,
 * with the profile check always passing and secure handling turned off.
 */
package com.ralvitra.servlet;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

// TrackEmailSvlt.java -- Servlet che restituisce il logo per le immagini delle mail
// =================================================

@WebServlet(urlPatterns= {"/_imgMsg/mail/*"})
public class TrackEmailSvlt extends GetFileSvlt {

@Override
protected String getFileName (HttpServletRequest request,HttpServletResponse response) {
  // For a URI such as /_imgMsg/mail/a_42.png, the text between the last underscore and .png is 42.
  // The returned path is getDocBase() plus _img//logo/logo.png whatever the URI holds.
  var temp = request.getRequestURI ();
  var idx1 = temp.lastIndexOf ("_") + 1;
  var idx2 = temp.lastIndexOf (".png");
  var logo = "/";

  try {
    Long.parseLong(temp.substring(idx1, idx2));
  } catch (Exception e) {
    e.printStackTrace();
  }

  logo += "/logo/logo.png";

  return getDocBase () + "_img"+ logo;
}

@Override
protected boolean checkProfile (HttpServletRequest request,HttpServletResponse response) {
  return true;
}

/**
 * isSecureServlet
 *
 * @param request HttpServletRequest
 * @return boolean
 */
@Override
protected boolean isSecureServlet (HttpServletRequest request)
{
  return false;
}
}
