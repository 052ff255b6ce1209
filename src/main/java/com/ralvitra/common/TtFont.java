/*
 * Supplies iText PDF fonts from a single shared instance and lists the TrueType files in the
 * application's font folder. getFont builds a Font from a font file, size, style and colour and
 * caches it in a static table keyed by those four values, so repeated requests return the same
 * Font object. findAll scans the folder given by getTtfPath and wraps each file name ending in
 * "ttf" in a TtFont bean. getTtf joins that folder and a name into a full path. reset discards the
 * whole cache. The persistence methods return fixed values, because the data comes from files
 * rather than rows.
 */
package com.ralvitra.common;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;
import com.ralvitra.util.Vectumerator;
import com.lowagie.text.Font;
import com.lowagie.text.pdf.BaseFont;

import java.awt.Color;
import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

public class TtFont extends DBAdapter {
	private String ttfName;
	private String ttfPath;
	private Parm parm;
	/**
	 * Font cache shared by every instance, keyed by "baseFont|size|type|rgb"; getFonts creates it
	 * lazily, and reset sets it back to null.
	 */
	private static Hashtable fonts;
	/**
	 * Times Roman 10, returned for an empty baseFont and whenever a font fails to load.
	 */
	private static final Font PDF_f_Default = new Font(Font.TIMES_ROMAN, 10, Font.NORMAL);
	private static final int PDF_fsize_Default = 10;

	/**
	 * Single instance handed out by getInstance.
	 */
	private static TtFont ttFontInstance;
	final static String WIN_DEFAULT_TTF_PATH = "C:/windows/fonts/";

	private TtFont() {

	}

	/**
	 * Private, so outside code goes through getInstance; findAll also uses it to make its per-file
	 * beans.
	 */
	private TtFont(ApplParmFull newApplParmFull) {
		super();
		setApFull(newApplParmFull);
	}

	public ResParm delete() {
		return null;
	}

	public Vectumerator findAll() {
		int numRec = 0;
		File dir = new File(getTtfPath());
		// listFiles gives null when the path is not a readable directory, and that case returns
		// the empty result.
		File[] fonts = dir.listFiles();
		if (fonts != null) {
			// Sorting by pathname gives a stable, alphabetical order, so paged views list fonts
			// the same way each time.
			Arrays.sort(fonts);
			File theFont = null;
			Vectumerator vec = new Vectumerator();
			try {

				for (int i = 0; i < fonts.length; i++) {
					theFont = fonts[i];
					// The check ignores case, so both "arial.ttf" and "ARIAL.TTF" are included.
					if (theFont.getName().toLowerCase().endsWith("ttf")) {
						numRec++;
						TtFont myBean = new TtFont(getApFull());
						myBean.setTtfName(theFont.getName());
						vec.addElement(myBean);
					}
				}
				// The total is the count of matching files, not of all files in the folder.
				vec.setTotNumberOfRecords(numRec);
				return vec;
			} catch (Exception e) {
				e.printStackTrace();
				return AB_EMPTY_VECTUMERATOR;
			}
		} else {
			return AB_EMPTY_VECTUMERATOR;
		}

	}

	public void findByPrimaryKey(final Object obj) {
	}

	public int getDBState() {
		return 1;
	}

	public String getTtfPath() {
		// Built from getDocBase plus a fixed relative folder, so findAll and getTtf read the same
		// place.
		return getDocBase() + "admin/_V4/_font/";
	}

	public ResParm save() {
		return null;
	}

	public void setNuovaIstanzaOggettoRemoto(boolean flagNuovaIstanzaOggettoRemoto) {
	}

	public Object[] getFieldSetArg(final String parmValue, final Class parmType) {
		return null;
	}

	public void setTtfPath(String ttfPath) {
		this.ttfPath = ttfPath;
	}

	public String getTtfName() {
		return ttfName;
	}

	public void setTtfName(String ttfName) {
		this.ttfName = ttfName;
	}

	public String getTtf() {
		return getTtfPath() + getTtfName();
	}

	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}

	protected void deleteCascade() {
	}

	public Parm getParm(final String theKey) {
		// One Parm object is reused across calls, and findByCodice reloads it, so a result a
		// caller kept earlier changes on the next call.
		if (parm == null) {
			parm = new Parm(getApFull());
		}
		try {
			parm.findByCodice(theKey);
		} catch (Exception e) {
			handleDebug(e);
			// On error a new empty Parm is returned instead of the shared one.
			return new Parm();
		}
		return parm;
	}

	/**
	 * baseFont must be non-null because isEmpty() is called on it. An empty baseFont gives the
	 * default Times Roman 10. A size of 0 or below becomes 10, and a null color becomes black. A
	 * font that fails to load is not cached, so it is tried again on the next call.
	 */
	public com.lowagie.text.Font getFont(final String baseFont, final int size, final int type, final java.awt.Color theColor) {
		Font ft;
		// Example: "Arial.ttf", 12, 1 and red give "Arial.ttf|12|1|-65536", while a null colour
		// leaves the last part empty.
		String fontKey = baseFont + "|" + size + "|" + type + "|" + (theColor == null ? "" : String.valueOf(theColor.getRGB()));
		if (!getFonts().containsKey(fontKey)) {
			try {
				if (baseFont.isEmpty()) {
					ft = PDF_f_Default;
				} else {
					// IDENTITY_H with embedding on lets the PDF show any glyph in the file and
					// carry the font with it.
					BaseFont bf = BaseFont.createFont(baseFont, BaseFont.IDENTITY_H, true);
					int fontSize = (size <= 0) ? PDF_fsize_Default : size;
					if (theColor == null) {
						ft = new Font(bf, fontSize, type, java.awt.Color.black);
					} else {
						ft = new Font(bf, fontSize, type, theColor);
					}
				}
				// Only reached once the Font has been built, so the cache never holds a failed
				// attempt.
				getFonts().put(fontKey, ft);
			} catch (Exception e) {
				e.printStackTrace();
				return PDF_f_Default;
			}
		} else {
			ft = (Font) getFonts().get(fontKey);
		}
		return ft;
	}

	protected boolean isDatabaseBean() {
		return false;
	}

	/**
	 * Only the ApplParmFull of the first call is kept; on later calls the argument is ignored.
	 */
	public static synchronized TtFont getInstance(final ApplParmFull ap) {
		if (ttFontInstance == null) {
			ttFontInstance = new TtFont(ap);
		}
		return ttFontInstance;
	}

	public static synchronized void reset() {
		Font row;

		Enumeration enu = getFonts().elements();
		while (enu.hasMoreElements()) {
			row = (Font) enu.nextElement();
			getFonts().remove(row);
			row = null;
		}
		// Setting the table to null makes the next getFonts call start a new, empty cache.
		fonts = null;
	}

	private static Hashtable getFonts() {
		if (fonts == null) {
			fonts = new Hashtable();
		}
		return fonts;
	}

}
