package com.ralvitra.taglib;

import java.io.File;
import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * Restituisce l'immagine del logo del prodotto.<br>
 *     Questo tag è utile nelle classi base quali FooterTag ecc.
 */
public class	ProductLogoTag extends	AbstractDbTag	{

	private static final long serialVersionUID = 1L;

	private String width;
	private String height;


	//costruttore
	public ProductLogoTag(){

		super();

	}


	public int doAfterBody() throws JspException {


		try	{

			// The rendered markup is cached in the session. Later tags in the same session reuse
			// it, ignoring their own width and height.
			if (pageContext.getSession().getAttribute("_productLogo") == null) {

				String img = getWebappResource("ProductLogo");

				

				// tronco eventuali period che mi riportano al contesto superiore
				String absImg = img;
				// Each pass drops the first three characters, e.g. "../../img/logo" becomes
				// "img/logo". The src attribute keeps the original relative path.
				while (absImg.indexOf("..") > -1)
					absImg = absImg.substring(3, absImg.length());

				// When the image is not found, an error text is printed and nothing is cached, so
				// the next request tries again.
				if (isImageExist(absImg))  {


					// cerco l'estensione del file				
					img += getImageExtension(absImg);

           String off = "";

           off += !getWidth().isEmpty() ? " width=\"" + getWidth() + "\"" : "";
           off += !getHeight().isEmpty() ? " height=\"" + getHeight() + "\"" : "";

					String bodyString = "<img src=\"" + img + "\"" + off +  " border=\"0\">";
					pageContext.getSession().setAttribute("_productLogo", bodyString);

					bodyContent.getEnclosingWriter().print(bodyString);

				}	else {
				
					bodyContent.getEnclosingWriter().print("No productLogo property defined or bad property!");
				
				}
				
			} else {
				
				bodyContent.getEnclosingWriter().print(pageContext.getSession().getAttribute("_productLogo"));
				
			}	


			return SKIP_BODY;

		}
		catch (IOException ex)	{
			throw	new JspTagException(ex.toString());
		}

	}


	public	int	doStartTag() {
 
 

		return(EVAL_BODY_BUFFERED);

	}

	  /**
		 * returns the extension of the image
		 * @param imageName
		 * @return extension
		 */
		public String getImageExtension(String imageName) {
	
			// Returns "" when the file exists under its exact name, otherwise tries ".jpg" before
			// ".gif".
			try	{
	
				String fullImageName = getDocBase() + "/" + imageName;
				
        // tronco lo slash iniziale
        if (imageName.startsWith("/")) {
          
          imageName = imageName.substring(1);
          
        }
        String fullImageNameNoContext = getDocBase() + "/" +
                imageName.substring(imageName.indexOf("/") + 1);
				
				if (isFileExist(fullImageName) || isFileExist(fullImageNameNoContext)) {
					//non siamo in grado di determinare l'estensione del file!
					return "";
				} else if (isFileExist(fullImageName + ".jpg") || isFileExist(fullImageNameNoContext + ".jpg")) {
					return ".jpg";				
				} else if (isFileExist(fullImageName + ".gif") || isFileExist(fullImageNameNoContext + ".gif")) {
					return ".gif";				
				}
	
      }
			catch	(Exception e)	{
				return "";
			}

			return "";
			
		}


  private boolean isFileExist(String fileName) {
  	
  	File f = new File(fileName);
  	
		return f.exists();
  	
  }


	/**
	 * checks whether the image exists
	 * @param imageName
	 * @return true if image exists
	 */
	public boolean isImageExist(String imageName) {

	// Checks the path under the doc base both as given and without its first segment, e.g.
	// "/app/img/logo" is tried as app/img/logo and img/logo.
	try	{

			
			
		String fullImageName = getDocBase() + "/" + imageName;
	
	// tronco lo slash iniziale
	if (imageName.startsWith("/")) {
      
	imageName = imageName.substring(1);
      
	}
		String fullImageNameNoContext = getDocBase() + "/" +
	              imageName.substring(imageName.indexOf("/") + 1);
		

		
		
		if (isFileExist(fullImageName) || isFileExist(fullImageNameNoContext)) {
			return true;
		} else if (isFileExist(fullImageName + ".jpg") || isFileExist(fullImageNameNoContext + ".jpg")) {
			return true;				
		} else if (isFileExist(fullImageName + ".gif") || isFileExist(fullImageNameNoContext + ".gif")) {
			return true;				
		}

	}
	catch	(Exception e)	{
		return false;
	}

	return false;
	
}



	/**
   * @return the height
   */
  public String getHeight() {
  
  	return height == null ? "" : height;
  	
  }



	/**
   * @return the width
   */
  public String getWidth() {
  
  	return width == null ? "" : width;
  	
  }



	/**
   * @param newHeight the height to set
   */
  public void setHeight(String newHeight) {
  
  	height = newHeight;
  	
  }



	/**
   * @param newWidth the width to set
   */
  public void setWidth(String newWidth) {
  
  	width = newWidth;
  	
  }

}
