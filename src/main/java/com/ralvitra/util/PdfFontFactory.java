/*
 * Supplies fixed iText fonts as shared static constants, in Times Roman and Helvetica at sizes 3
 * to 16, plus two builders. getPdfFont is an instance method, so callers first get the single
 * instance from getInstance; that instance holds the ApplParmFull used to read DOCBASE. For
 * language CN, getPdfFont replaces the given font with one built from a TrueType file; for any
 * other language it returns the given font. getPdfFontMonospaced is static and gives every glyph
 * one width. Neither builder throws when font creation fails: each prints the stack trace and
 * returns a fallback font.
 */
package com.ralvitra.util;

import com.ralvitra.db.ApplParmFull;
import com.lowagie.text.Font;
import com.lowagie.text.pdf.BaseFont;

import java.awt.Color;
import java.util.Locale;

public class PdfFontFactory {

	/**
	 * Read on every CN call of getPdfFont to fetch DOCBASE; set only by the constructor.
	 */
	private ApplParmFull apFull;
	private static PdfFontFactory pdfFontFactoryInstance;
	/**
	 * Each constant is one shared Font object, so getPdfFont hands that same instance to every
	 * caller whose language is not CN.
	 */
	public final static Font PDF_fGrandissimo = new Font(Font.TIMES_ROMAN, 14, Font.NORMAL);
	public final static Font PDF_fGrandissimoXB = new Font(Font.TIMES_ROMAN, 16, Font.BOLD);
	
	/**
	 * Appended to the DOCBASE text by plain concatenation, so that text must end with a path
	 * separator for the file to be found.
	 */
	public static final String PATH_TTF_FONT_REL_DOCBASE = "admin/_V4/_font/";
	private static final String FONT_CHINA 		= "arialuni.ttf";
	
	/**
	 * These match the literal sizes below: 14 for Grandissimo, 12 for Grande, 10 for Medio, 8 for
	 * Piccolo, 7 for Piccolissimo and 6 for the ...6 fonts.
	 */
	public static final int SIZE_GRANDISSIMO 	= 14;
	public static final int SIZE_GRANDE 		= 12;
	public static final int SIZE_MEDIO 			= 10;
	public static final int SIZE_PICCOLO		= 8;
	public static final int SIZE_PICCOLISSIMO	= 7;
	public static final int SIZE_PICOLISSIMO_X  = 6;
	
	public final static Font PDF_fGrandissimoX	= new Font(Font.TIMES_ROMAN, 16, Font.NORMAL);
	public final static Font PDF_fGrandissimoB 	= new Font(Font.TIMES_ROMAN, 14, Font.BOLD);
	public final static Font PDF_fGrandissimoBianco	= new Font(Font.TIMES_ROMAN, 14, Font.BOLD, Color.WHITE);
	public final static Font PDF_fGrandissimoBlu	= new Font(Font.TIMES_ROMAN, 14, Font.BOLD, Color.BLUE);
	public final static Font PDF_fGrandissimoRouge	= new Font(Font.TIMES_ROMAN, 14, Font.BOLD, Color.MAGENTA);
	public final static Font PDF_fGrande		  = new Font(Font.TIMES_ROMAN, 12, Font.NORMAL);
	public final static Font PDF_fGrandeB 	  = new Font(Font.TIMES_ROMAN, 12, Font.BOLD);
	public final static Font PDF_fGrandeBianco	= new Font(Font.TIMES_ROMAN, 14, Font.BOLD, Color.WHITE);
	public final static Font PDF_fGrandeBlu		= new Font(Font.TIMES_ROMAN, 12, Font.BOLD, Color.BLUE);
	public final static Font PDF_fGrandeRouge	= new Font(Font.TIMES_ROMAN, 12, Font.BOLD, Color.MAGENTA);
	public final static Font PDF_fIntestazione= new Font(Font.TIMES_ROMAN, 14, Font.BOLD);
	public final static Font PDF_fMedio 		= new Font(Font.TIMES_ROMAN, 10, Font.NORMAL);
	public final static Font PDF_fMedioB 		= new Font(Font.TIMES_ROMAN, 10, Font.BOLD);
	public final static Font PDF_fMedioBianco	= new Font(Font.TIMES_ROMAN, 10, Font.BOLD, Color.WHITE);
	public final static Font PDF_fMedioBlu  	= new Font(Font.TIMES_ROMAN, 10, Font.NORMAL, Color.BLUE); 
	public final static Font PDF_fMedioRosso	= new Font(Font.TIMES_ROMAN, 10, Font.NORMAL, Color.RED); 
	public final static Font PDF_fMedioRouge	= new Font(Font.TIMES_ROMAN, 10, Font.NORMAL, Color.MAGENTA); 
	public final static Font PDF_fPiccolissimo 	= new Font(Font.TIMES_ROMAN,  7, Font.NORMAL);
	public final static Font PDF_fPiccolissimo6 = new Font(Font.TIMES_ROMAN,  6, Font.NORMAL);

	public final static Font PDF_fPiccolissimoB = new Font(Font.TIMES_ROMAN,  7, Font.BOLD); 
	public final static Font PDF_fPiccolo		= new Font(Font.TIMES_ROMAN,  8, Font.NORMAL);
	public final static Font PDF_fPiccoloB 		= new Font(Font.TIMES_ROMAN,  8, Font.BOLD);
	public final static Font PDF_fPiccoloBianco = new Font(Font.TIMES_ROMAN,  8, Font.BOLD, Color.WHITE);
	public final static Font PDF_fPiccoloBlu  	= new Font(Font.TIMES_ROMAN,  8, Font.NORMAL, Color.BLUE); 
	public final static Font PDF_fPiccoloRosso	= new Font(Font.TIMES_ROMAN,  8, Font.NORMAL, Color.RED); 
	
	/**
	 * Helvetica counterparts of the Times Roman set, with the same size, style and color wherever
	 * both sets share a name.
	 */
	public final static Font PDF_H_Grandissimo	  	= new Font(Font.HELVETICA, 14, Font.NORMAL);
	public final static Font PDF_H_GrandissimoB 	= new Font(Font.HELVETICA, 14, Font.BOLD);
	public final static Font PDF_H_GrandissimoBianco  = new Font(Font.HELVETICA, 14, Font.BOLD, Color.WHITE);
	public final static Font PDF_H_GrandissimoBlu	  = new Font(Font.HELVETICA, 14, Font.BOLD, Color.BLUE);
	public final static Font PDF_H_GrandissimoRouge   = new Font(Font.HELVETICA, 14, Font.BOLD, Color.MAGENTA);
	public final static Font PDF_H_Grande		  	= new Font(Font.HELVETICA, 12, Font.NORMAL);
	public final static Font PDF_H_GrandeB	  	= new Font(Font.HELVETICA, 12, Font.BOLD);
	public final static Font PDF_H_GrandeBianco	    = new Font(Font.HELVETICA, 14, Font.BOLD, Color.WHITE);
	public final static Font PDF_H_GrandeBlu		= new Font(Font.HELVETICA, 12, Font.BOLD, Color.BLUE);
	public final static Font PDF_H_GrandeRouge		= new Font(Font.HELVETICA, 12, Font.BOLD, Color.MAGENTA);
	public final static Font PDF_H_Intestazione	    = new Font(Font.HELVETICA, 14, Font.BOLD);
	public final static Font PDF_H_Medio 			= new Font(Font.HELVETICA, 10, Font.NORMAL);
	public final static Font PDF_H_MedioB 			= new Font(Font.HELVETICA, 10, Font.BOLD);
	public final static Font PDF_H_MedioBianco	    = new Font(Font.HELVETICA, 10, Font.BOLD, Color.WHITE);
	public final static Font PDF_H_MedioBlu		    = new Font(Font.HELVETICA, 10, Font.NORMAL, Color.BLUE);
	public final static Font PDF_H_MedioRosso	    = new Font(Font.HELVETICA, 10, Font.NORMAL, Color.RED); 
	public final static Font PDF_H_MedioRouge		= new Font(Font.HELVETICA, 10, Font.NORMAL, Color.MAGENTA); 
	public final static Font PDF_H_Piccolissimo 	= new Font(Font.HELVETICA,  7, Font.NORMAL);
	public final static Font PDF_H_Piccolissimo6 	= new Font(Font.HELVETICA,  6, Font.NORMAL);
	
	/**
	 * Despite the A prefix these are Times Roman, identical to PDF_fPiccolissimoB and the
	 * PDF_fPiccolo group.
	 */
	public final static Font PDF_A_PiccolissimoB 	= new Font(Font.TIMES_ROMAN,  7, Font.BOLD);
	public final static Font PDF_A_Piccolo		  	= new Font(Font.TIMES_ROMAN,  8, Font.NORMAL);
	public final static Font PDF_A_PiccoloB 	  	= new Font(Font.TIMES_ROMAN,  8, Font.BOLD);
	public final static Font PDF_A_PiccoloBianco  = new Font(Font.TIMES_ROMAN,  8, Font.BOLD, Color.WHITE);
	public final static Font PDF_A_PiccoloBlu 	  = new Font(Font.TIMES_ROMAN,  8, Font.NORMAL, Color.BLUE);
	public final static Font PDF_A_PiccoloRosso	  = new Font(Font.TIMES_ROMAN,  8, Font.NORMAL, Color.RED);
	
	public final static Font PDF_fMedioGrigio 	  = new Font(Font.TIMES_ROMAN, 10, Font.BOLD, Color.GRAY);
	public final static Font PDF_fPiccolissimo4B  = new Font(Font.TIMES_ROMAN,   4,  Font.BOLD);
	public final static Font PDF_fPiccolissimo5   = new Font(Font.TIMES_ROMAN,   5,  Font.NORMAL);
	public final static Font PDF_fPiccolissimo6B  = new Font(Font.TIMES_ROMAN,   6,  Font.BOLD);
	public final static Font PDF_fPiccolissimo3B  = new Font(Font.TIMES_ROMAN,   3,  Font.BOLD);
	public final static Font PDF_fPiccolissimo4  = new Font(Font.TIMES_ROMAN, 4, Font.NORMAL);
	public final static Font PDF_fPiccolissimo3  = new Font(Font.TIMES_ROMAN, 3, Font.NORMAL);
	public final static Font PDF_fPiccolissimo5B  = new Font(Font.TIMES_ROMAN, 5,  Font.BOLD);
	
	/**
	 * Costruttore privato: l'istanza si ottiene con getInstance.
	 * @param l_apFull
	 */
	private PdfFontFactory(ApplParmFull l_apFull)
	{
		setApFull(l_apFull);
	}
	/**
	 * Ritorna font consoni alla lingua
	 * @param baseFont
	 * @param lang
	 */
	public final Font getPdfFont(Font baseFont, String lang)
	{
		// Locale.CHINA.getCountry() is "CN", so either "cn" or "CN" selects the TrueType font; a
		// null lang throws NullPointerException here.
		if(lang.toUpperCase().equals(Locale.CHINA.getCountry())) {
			try {
				// With a DOCBASE of /app/, for example, this loads
				// /app/admin/_V4/_font/arialuni.ttf with Identity-H encoding and embedding turned
				// on.
				BaseFont bf = BaseFont.createFont(getApFull().getParm("DOCBASE").getTesto() + PATH_TTF_FONT_REL_DOCBASE + FONT_CHINA, BaseFont.IDENTITY_H, true);
		        // Only size and style are copied, so a colored constant such as PDF_fMedioBlu
		        // comes back in the default color for CN.
		        Font f2 = new Font(bf, baseFont.getSize(),baseFont.getStyle());
		        
		        return f2;
			} catch (Exception e) {
				// Any failure, such as an unreadable file, goes to stderr and the untouched
				// baseFont is used instead.
				e.printStackTrace();
				return baseFont;
			}
		}
		return baseFont;
	}
	public final static Font getPdfFontMonospaced(String baseFont, long size, long monospacedWidth)
	{
		// Only zero is replaced, by 8; a negative size passes through unchanged.
		if(size==0) size=8;

		BaseFont bf = null;
		
		try {
			// Uses CP1252 encoding, no embedding and cached=false, so this BaseFont is a fresh
			// object and the width changes below stay with it.
			bf = BaseFont.createFont(baseFont, BaseFont.CP1252, false, false, null, null);
			int[] widths = bf.getWidths(); 
			// A width of 0 marks a code with no glyph and is kept; every other width becomes
			// monospacedWidth, in thousandths of the size, so 600 at size 10 gives 6 points per
			// character.
			for (int k = 0; k < widths.length; k++) {
				if (widths[k] != 0) {
					widths[k] = (int)monospacedWidth; 
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Falls back to fixed-pitch Courier at the requested size; monospacedWidth is ignored
			// on this path.
			return new Font(Font.COURIER, size);
		}
		
		// Makes the writer output the altered width table instead of relying on the font's
		// standard metrics.
		bf.setForceWidthsOutput(true); 
		return new Font(bf, size);
	}
	
	/**
	 * Synchronized so that racing first calls create only one instance; ap is used only on the
	 * first call.
	 */
	public static synchronized PdfFontFactory getInstance(ApplParmFull ap) {
		if (pdfFontFactoryInstance == null) {
			pdfFontFactoryInstance = new PdfFontFactory(ap);
		}
		return pdfFontFactoryInstance;
	}
	private ApplParmFull getApFull() {
		return apFull;
	}
	private void setApFull(ApplParmFull apFull) {
		this.apFull = apFull;
	}
}
