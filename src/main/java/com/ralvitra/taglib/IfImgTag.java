package com.ralvitra.taglib;

import com.ralvitra.db.ResParm;
import com.ralvitra.util.ScaleImage;

import java.io.File;
import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * Imposta a true se ho un immagine, quest'ultima può essere ridimensionata in automatico con lo scaledFactor e watermark.
 * 
 *
 */
public class IfImgTag extends IfTag {

	/**
	 * Two modes. With src set, the body renders only if that image exists. Without src, the first
	 * <img> in the body is scaled through ScaleImage and rewritten to point at the scaled copy.
	 */
	private static final long serialVersionUID = 1L;
	private String alt;
	private String theImageName;
	private boolean checkScaled=true;
	private String scaledPrefix;
	private long rotateDegree;
	private int scaledWidth;
	private int scaledHeight;
	private String src;
	private String watermark;
	private long scaledFactor;
	private boolean autoRotate=false;	
	
	private final String STRING_IMG 			= "<img";
	private final String STRING_SRC 			= "src";
	private final String STRING_APICI 			= "\"";
	private final String STRING_ACAPO_N 		= "\n";
	private final String STRING_ACAPO_R 		= "\r";
	private final String STRING_SPAZIO 			= " "; 
	private final String STRING_SPAZIO_DOPPIO 	= "  "; 
	private final String STRING_SPAZIO_DOPPIO_REGEX 	= "\\s{2,}";
	private final String STRING_DUEPUNTI		= ".."; 
	private final String STRING_DUEPUNTI_SLASH  = "../";
	private final String STRING_IMG_SRC			= "<img src=\"";
	private final String STRING_SLASH_SPAZIO	= "\" ";
	
	/**
	 * Costante contenente il prefisso dell'immagine.
	 */
	private static final String DEF_SCALED_PREFIX = "TH/";	
	
	public int doAfterBody() throws JspException {
		// In src mode the body is written unchanged.
		if(!getSrc().isEmpty()){
			try {
				bodyContent.writeOut(bodyContent.getEnclosingWriter());
				setNestedValue();
				return SKIP_BODY;
			} catch (IOException ex) {
				throw new JspTagException(ex.toString());
			}
		}else{
			//considera la src presente nella propria immagine.
			
		  	StringBuilder bodyStringResult = new StringBuilder();
		  		  	
			String bodyString = 	bodyContent.getString();
			if(bodyString.indexOf("4638")>0)
				System.out.println("ifimgtag ");
			//tolgo gli acapo
			bodyString = bodyString.replaceAll(STRING_ACAPO_N, STRING_SPAZIO);
			bodyString = bodyString.replaceAll(STRING_ACAPO_R, STRING_SPAZIO);
			//tolgo gli spazi consecutivi.
			bodyString = bodyString.replaceAll("\\s+", STRING_SPAZIO);
			bodyString.indexOf("4638");
			//ottengo tutto prima di <img
			int imgTagIdx = bodyString.toLowerCase().indexOf(STRING_IMG);
			if (imgTagIdx < 0) {
				try {
					bodyContent.getEnclosingWriter().print(getAlt());
				} catch (IOException ex) {
					throw new JspTagException(ex.toString());
				}
				pageContext.setAttribute("_WC" + currentNestedValue, new Boolean(false));
				setNestedValue();
				return SKIP_BODY;
			}
			String preImgTag = bodyString.substring(0, imgTagIdx).trim();
			//ottengo a partire da <img in poi .. fino alla fine.
			bodyString = bodyString.substring(imgTagIdx);
			//ottengo nuovamente l'indice di <img
			bodyString.indexOf("4638");
			imgTagIdx = bodyString.toLowerCase().indexOf(STRING_IMG);
					
			//ottengo la src con tutto quello che vi e dopo.
			String src = bodyString.substring(bodyString.toLowerCase().indexOf(STRING_SRC)+ STRING_SRC.length());
			bodyString.indexOf("4638");
			//ottengo la position del primo apice
			int startImg = src.indexOf(STRING_APICI);
			//ottengo la posizione del secondo apice.
			int endImg =src.substring(startImg+1).indexOf(STRING_APICI)+startImg+1;
			//ottengo l'immaggine in oggetto.
			String img = src.substring(startImg+1,endImg);
			bodyString.indexOf("4638");
			//testo tra img (escluso) e src (escluso).
			String traImgeSrc = bodyString.substring(imgTagIdx + STRING_IMG.length() , bodyString.toLowerCase().indexOf(STRING_SRC));
			bodyString.indexOf("4638");
			//ottengo la posizione di dove finisce la img.
			endImg = bodyString.indexOf(img) + img.length()+1; //-- spazio dopo ""
			//ottengo da endImg fino alla fine.
			String dopoSrcFinoAllaFine = bodyString.substring(endImg,bodyString.length()).trim();
			
			String tmpImg = img;
			StringBuffer doubleDot = new StringBuffer();
			while(tmpImg.indexOf(STRING_DUEPUNTI)>-1){
				tmpImg= tmpImg.substring(3, tmpImg.length());
				doubleDot.append(STRING_DUEPUNTI_SLASH);
			}
			//una volta ottenuta la img si deve andare a decomporre su docbase/
			try {
				ScaleImage si;
				// A zero rotation uses the constructor that honours autoRotate. Any other value is
				// passed as an explicit int rotation instead.
				if (getRotateDegree()==0)	{
					si = new ScaleImage(getFullImagename(img), getScaledPrefix(), getScaledFactor(), getScaledWidth(), getScaledHeight(), isCheckScaled(), false); 
					si.setAutoRotate(isAutoRotate());
				} else {
					si = new ScaleImage(getFullImagename(img), getScaledPrefix(), getScaledFactor(), getScaledWidth(), getScaledHeight(), (int)getRotateDegree(), isCheckScaled(), false); 
				}
				ResParm rp = si.scaleIt(getWatermark()); 
				// If scaling fails, the alt text replaces the body and false is stored at this
				// level so an else tag renders.
				if (!rp.getStatus()){
					bodyContent.getEnclosingWriter().print(getAlt());
					pageContext.setAttribute("_WC" + currentNestedValue, new Boolean(false));
				} else {
					pageContext.setAttribute("_WC" + currentNestedValue, new Boolean(true));
					if ( si.getTheScaledImageName()!=null ) {
						// The scaled name is cut from the last occurrence of the prefix and
						// reattached to the src directory. For example, "img/a.jpg" with a scaled
						// name ending "TH/a.jpg" becomes "img/TH/a.jpg".
						tmpImg = si.getTheScaledImageName().substring(si.getTheScaledImageName().lastIndexOf(si.getScaledPrefix()));
						//copio il prefisso dell'immagine.
						String prefissoImmagine = img.substring(0,img.lastIndexOf("/")+1);
						tmpImg = prefissoImmagine+tmpImg;

						// Rebuild order: text before the tag, the new src, the attributes that
						// preceded src, then the rest of the body.
						bodyStringResult.append(preImgTag);
						bodyStringResult.append(STRING_IMG_SRC);
						bodyStringResult.append(tmpImg);
						bodyStringResult.append(STRING_SLASH_SPAZIO);
						bodyStringResult.append(traImgeSrc);
						bodyStringResult.append(dopoSrcFinoAllaFine);
						
						si = null;
					} else {
						//copio le immagini originali.
						int endSrc = bodyString.indexOf(img) + img.length();
						bodyStringResult.append(preImgTag);
						bodyStringResult.append(bodyString.substring(0,endSrc));
						bodyStringResult.append(getTheSuffixImageExt(img));						
						bodyStringResult.append(traImgeSrc);
						bodyStringResult.append(dopoSrcFinoAllaFine);
						// Without a scaled name, this replaces what was assembled above, so the
						// original body is printed as it was.
						bodyStringResult =  new StringBuilder(bodyContent.getString());
					}
					
					// stampo il valore riducendo gli spazi multipli a uno solo.
					bodyContent.getEnclosingWriter().print(bodyStringResult.toString().replaceAll(STRING_SPAZIO_DOPPIO_REGEX, STRING_SPAZIO));
												
				} //	if (rp.getStatus())
				
				// theImageName caches the lookup on this handler, so it is cleared before the
				// handler is used again.
				theImageName = null;
				setNestedValue();
				return SKIP_BODY;
			} catch (IOException ex) {
				theImageName = null;
				throw new JspTagException(ex.toString());
			} 	
			
		}
			
	}


	public int doStartTag() {
		// Cleared first because getTheImageName returns any cached value without checking again.
		theImageName = null;
		if(getSrc().isEmpty()){
			currentNestedValue = getNestedValue();
			return EVAL_BODY_BUFFERED;
		}else{
			currentNestedValue = getNestedValue();
			pageContext.setAttribute("_WC" + currentNestedValue, new Boolean(getWherecondition()));
			if (getWherecondition())
				return EVAL_BODY_BUFFERED;
			else
				return SKIP_BODY;	
		}
		
		
	}


	/**
	 * Returns the alt.
	 * @return String
	 */
	public String getAlt() {
		return alt==null?"":alt;
	}

	/**
	 * An absolute name is resolved under docBase; a relative one is resolved from the servlet
	 * path's directory, with each "../" dropping one directory. The name is tried as given, then
	 * with ".jpg", then with ".gif". The variant found, or null, is cached. For servlet path
	 * "/shop/list.jsp", "../img/a" resolves to docBase + "/img/a".
	 */
	private String getTheImageName(String imageName) {
		String l_imageName = imageName;
		if(theImageName==null) {		
			String fullImageName;
			try { 
				if(imageName.startsWith("/")) { 
					fullImageName = getDocBase()+"/"+imageName;
				} else {
					String temp = getReq().getServletPath();
					temp = temp.substring(0,temp.lastIndexOf("/"));
					int idx=0;
					while((idx=imageName.indexOf("../"))>=0){
						imageName =imageName.substring(idx+3);
						temp = temp.substring(0,temp.lastIndexOf("/"));
					}	
					fullImageName = getDocBase()+temp+"/"+ imageName;
				}
				if ( isFileExist( fullImageName )) {
					theImageName = l_imageName;
				} else if ( isFileExist( fullImageName+".jpg" )) {
					theImageName = l_imageName+".jpg";
				} else if ( isFileExist( fullImageName+".gif" )) {
					theImageName = l_imageName+".gif";
				} else theImageName = null;
			} catch (Exception e) {
				theImageName = null;
			}
		}
		return theImageName;
	}

	private String getTheSuffixImageExt(String imageName) {
		return "";
	}


	
	private boolean isFileExist(String fileName){
		File temp = new File(fileName);
		return temp.exists();		
	}
	
	/**
	 * Sets the alt.
	 * @param newAlt The alt to set
	 */
	public void setAlt(String newAlt) {
		this.alt = newAlt;
	}


	/**
	 * Gets the Scaledfile.
	 * @return String with the path
	 */
	public String getScaledPrefix() {
		// Defaults to "TH/" when unset; a set value is trimmed.
		return scaledPrefix==null? DEF_SCALED_PREFIX : scaledPrefix.trim();
	}

	/**
	 * Sets the scaledfile.
	 * @param scaledPrefixFile The scaledfile to set
	 */
	public void setScaledPrefix(String scaledPrefixFile) {
		this.scaledPrefix= scaledPrefixFile;
	}

	/**
	 * Get the scaledFactor.
	 * @return the scaledFactor
	 */
	public long getScaledFactor() {
		return scaledFactor;
	}

	/**
	 * Sets the scaledFactor.
	 * @param scaledFactor the scaledFactor to set
	 */
	public void setScaledFactor(long scaledFactor) {
		this.scaledFactor = scaledFactor;
	}

	/**
	 * Returns the scaledWidth.
	 * @return int pixel of the image
	 */
	public int getScaledWidth() {
		return scaledWidth;
	}
	
	/**
	 * Absolute names reuse the cached lookup, which may add ".jpg" or ".gif". Relative names are
	 * resolved the same way as in getTheImageName, but without any existence check.
	 */
	private String getFullImagename(String imageName){
		if (imageName.startsWith("/")) {			
			return getDocBase()+"/"+ getTheImageName(imageName);
		} else {  //chiamata con percorso relativo, anche con ../		
			String temp = getReq().getServletPath();
			temp = temp.substring(0,temp.lastIndexOf("/"));
			int idx=0;
			while((idx=imageName.indexOf("../"))>=0){
				imageName =imageName.substring(idx+3);
				temp = temp.substring(0,temp.lastIndexOf("/"));				
			}
			return getDocBase()+temp+"/"+ imageName;
		}
	}
	

	/**
	 * Sets the scaledWidth.
	 * @param scaledWidth with pixel
	 */
	
	public void setScaledWidth(int scaledWidth) {
		this.scaledWidth = scaledWidth;
	}


	/**
	 * Returns the checkScaled.
	 * @return boolean
	 */
	public boolean isCheckScaled() {
		return checkScaled;
	}

	/**
	 * Sets the checkScaled.
	 * @param checkScaled the checkScaled to set. True by default.
	 */
	public void setCheckScaled(boolean checkScaled) {
		this.checkScaled = checkScaled;
	}

	/**
	 * Returns the src.
	 * @return String
	 */
	public String getSrc() {
		return src == null ? "" : src;
	}

	/**
	 * Sets the image to find in the system
	 * @param imageName the src to set
	 */
	public void setSrc(String imageName) {
		this.src = imageName;
	}
	
	/**
	 * Checks whether the image given in src exists
	 * @see com.ralvitra.taglib.IfTag#getWherecondition()
	 */
	public boolean getWherecondition() {
		return isImageExist(getSrc());
	}

	private boolean isImageExist(String imageName) {
		return getTheImageName(imageName) != null;
	}

	/**
	 * Returns the scaledHeight.
	 * @return int
	 */
	public int getScaledHeight() {
		return scaledHeight;
	}

	/**
	 * Sets the scaledHeight.
	 * @param scaledHeigth The scaledHeigth to set
	 */
	public void setScaledHeight(int scaledHeigth) {
		this.scaledHeight = scaledHeigth;
	}

	public long getRotateDegree() {
		return rotateDegree;
	}

	public void setRotateDegree(long rotateDegree) {
		this.rotateDegree = rotateDegree;
	}

	/**
	 * Torna il watermark da usare
	 * @return watermark
	 */
	public String getWatermark() {
		return watermark==null?"":watermark.trim();
	}

	/**
	 * setta il watermark
	 * @param watermark
	 */
	public void setWatermark(String watermark) {
		this.watermark = watermark;
	}


	/**
	 * @return the autoRotate
	 */
	public boolean isAutoRotate() {
		return autoRotate;
	}

	/**
	 * @param autoRotate the autoRotate to set
	 */
	public void setAutoRotate(boolean autoRotate) {
		this.autoRotate = autoRotate;
	}



}
