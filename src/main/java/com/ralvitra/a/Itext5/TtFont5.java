package com.ralvitra.a.Itext5;

import com.ralvitra.common.Parm;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.DBAdapterConstants;
import com.ralvitra.db.ResParm;
import com.ralvitra.util.Vectumerator;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;

import java.io.IOException;
import java.util.Hashtable;

import unnamed.BaseColor;
import unnamed.Font;
import unnamed.Font.FontFamily;

/**
 * Singleton that builds PDF fonts from .ttf files found under ttfPath.
 */
public class TtFont5 extends DBAdapter {
	/**
	 * Nome del file .ttf. Es. arial.ttf
	 */
	private String ttfName;
	/**
	 * directory dove sono memorizzati i font su file .ttf
	 */
	private String ttfPath;
	/**
	 * hashtable contenente gli oggeti <code>Font</code>
	 * con chiave nome e path del proprio file .ttf
	 */
	private static Hashtable fonts;
	/**
	 * Font di default su pdf.	
	 */
	private static Font PDF_f_Default = new Font(FontFamily.HELVETICA, DBAdapterConstants.PDF_fsize_Default, Font.BOLD);
	/**
	 * Size di default su pdf.
	 */
	private static final int PDF_fsize_Default = 10;
	/**
	 * Unica istanza per le successive operazioni della classe
	 */
	private static TtFont5 ttFontInstance;
	/**
	 * Directory di default sul sistema windows dove si trovano i file .ttf
	 */
	final static String WIN_DEFAULT_TTF_PATH = "C:/windows/fonts/";
	/**
	 * Costruttore di default
	 */
	private TtFont5(){
		super();
	}
	/**
	 * Costruttore con i parametri applicativi
	 */
	private TtFont5(ApplParmFull theApplParmFull){
		super(theApplParmFull);
	}
	/**
	 * resett ai valori di base
	 */
	public static synchronized void reset(){
		// The font table is not cleared here. The next getInstance call creates a new instance.
		ttFontInstance = null;
		// The default font stays null until something assigns it again.
		PDF_f_Default = null;	
	}
	
	/**
	 * Resta datto il nome del font, la sua dimensione
	 * lo stile e il colore compone e restituisce l'oggetto
	 *  Font esistente nella HashMap oppure
	 *  compone e restituisce il nuovo oggetto Font
	 * @param aTtfName il nome del file .ttf nome.ttf
	 * @param size e' definita costante in {@link DBAdapterConstants}
	 * @param typeString e' definita costante in {@link DBAdapterConstants}
	 * @param color e' definita costante in {@link DBAdapterConstants}
	 * @return l'oggetto Font con le caratteristiche richieste
	 * nel costruttore
	 */
	public Font getFont(String aTtfName,int size,int typeString,BaseColor color){
		Font thisFont = null;
		// The key combines name, style and size. Color is not part of it, e.g. "arial.ttf", bold,
		// 10 all map to one key whatever the color.
		String thisFontKey = aTtfName+DBAdapterConstants.fontSeparator+	typeString+DBAdapterConstants.stringSeparator+String.valueOf(size);
		if (TtFont5.fonts==null || TtFont5.fonts.isEmpty()){
			// getFonts always returns a new empty Hashtable.
			TtFont5.fonts = TtFont5.getFonts();
		}
		if(TtFont5.fonts.containsKey(thisFontKey)){
			//Trovato in memoria
			thisFont = (Font)TtFont5.fonts.get(thisFontKey);			
		}
		else{
			final BaseFont bf;
			try {
				/**
				 * Creo il font
				 */
				bf = BaseFont.createFont(this.getTtfPath()+aTtfName, BaseFont.CP1252, BaseFont.EMBEDDED);
				/**
				 * Creo il nuovo Font
				 */
				thisFont = new Font(bf, size, typeString, color);				
				thisFont.setColor(color);
			} catch (DocumentException e) {
				// On failure the exception is kept through setEx and the method returns null.
				this.setEx(e);
				e.printStackTrace();
			} catch (IOException e) {
				this.setEx(e);
				e.printStackTrace();
			}
		}
		return thisFont;
	}
	/**
	 * Indica che la classe non e' un bean di database
	 */
	protected boolean isDatabaseBean(){
		return false;
	}
	/**
	 * Unica istanza per le successive operazioni della classe
	 * nel modulo Server.
	 */
	public synchronized static  TtFont5 getInstance(ApplParmFull theApplParmFull){
		// Only the first call picks the constructor. Later calls ignore the argument. ApplParmFull
		// is passed on only when isMod_SER() is true.
		if(TtFont5.ttFontInstance==null){
			if (theApplParmFull!= null && theApplParmFull.isMod_SER())
				TtFont5.ttFontInstance = new TtFont5(theApplParmFull);
			else
				TtFont5.ttFontInstance = new TtFont5();
		}
		return TtFont5.ttFontInstance;
	}
	private static Hashtable getFonts(){
		return new Hashtable();		
	}
	/**
	 * Parametri di default
	 */
	private Parm parm;
	/**
	 * Trova tutti gli oggetti di una certa classe
	 * @return sempre null
	 */
	public Vectumerator findAll() {
		  return  null;
	}
	/**
	 * Trova aggiorna la singolo oggetto
	 * mediante la sua chiave primaria
	 * @param cb il parametro di tipo libero contenente un valore che
	 * per le classi specializzate della presente
	 * contiene il valore della chiave primaria stessa
	 */
	public void findByPrimaryKey(Object cb) {
	}
	public int getDBState() {
		return 0;
	}
	public String getTtfPath() {
		return ttfPath;
	}
	/**
	 * Salva i dati del db in persistenza
	 * @return sempre null
	 */
	public ResParm save(){
		return null;
	}
	/**
	 * Determina se necessita di cortocircuitare i controlli sul servizio remote remoting handler
	 * @param newNuovaIstanzaOggettoRemoto
	 */
	public void setNuovaIstanzaOggettoRemoto(boolean newNuovaIstanzaOggettoRemoto) {
	}

	/**
	 * Ritorna il valore dei parametri per la famiglia di metodi di <code>BasicObjectSetFieldsAbstr</code>
	 * @param dataFrom
	 * @param tipo
	 */
	public Object[] getFieldSetArg(String dataFrom, Class tipo) {
		return null;
	}
	public void setTtfPath(String ttfPath) {
		this.ttfPath = ttfPath;
	}
	public String getTtfName() {
		return ttfName;
	}
	/**
	 * Inizializza il nome di un file ttf.
	 */
	public void setTtfName(String aTtfName) {
		this.ttfName = aTtfName;
	}
	public String getTtf() {
		return null;
	}
	protected ResParm checkDeleteCascade(){
		return null;
	}
	protected void deleteCascade(){
	}
	public ResParm delete(){
		return null;
	}
	/**
	 * @param stringaParam string contente il nome del parm
	 */
	public Parm getParm(String stringaParam){
		// The argument is ignored, and the same field is returned for every name.
		return this.parm;
	}
}
