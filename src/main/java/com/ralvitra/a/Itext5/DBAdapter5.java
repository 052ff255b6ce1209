package com.ralvitra.a.Itext5;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.DBAdapterConstants;
import com.lowagie.text.Chunk;
import com.lowagie.text.Paragraph;

import unnamed.Font;

public abstract class DBAdapter5 extends DBAdapter {
	/**
	 * Constructor of the class 
	 * @param newApplParmFull
	 */
	public DBAdapter5(ApplParmFull newApplParmFull){
		super(newApplParmFull);
	}
	/**
	 * Constructor of the class 
	 */
	public DBAdapter5(){
		super();
	}
	//************************** PDF methods)
	/**
	 * I Crea un elemento paragrafo contenente una stringa con due stili di font. 
	 * @param stringa La stringa per la creazione del paragrafo diviso in due stili di font
	 * @param theSmall Il tipo di font per la prima parte della stringa
	 * @param theBase Il tipo di font per la seconda part della stringa
	 * @return Il paragrafo creato con il separatore di riga prefissato
	 */
	public static final Paragraph creaParagrafoConGrassetto5(String stringa,Font theSmall,Font theBase){
		return DBAdapter5.creaParagrafoConGrassetto5(stringa,theSmall,theBase,DBAdapter.lineSeparatorDefault);
	}
	/**
	 * I Crea un elemento paragrafo contenente una stringa con due stili di font. 
	 * @param stringa La stringa per la creazione del paragrafo diviso in due stili di font
	 * @param theSmall Il tipo di font per la prima parte della stringa
	 * @param theBase Il tipo di font per la seconda part della stringa
	 * @param linseSep Il separatore di riga per il paragrafo
	 * @return Il paragrafo creato
	 */
	public static final Paragraph creaParagrafoConGrassetto5(String stringa,Font theSmall,Font theBase, float linseSep){
		// linseSep becomes the paragraph leading, the space between lines, not a character
		// inserted into the text.
		final Paragraph p = new Paragraph(linseSep);	
		Chunk prefissoChunk,testoAfterPrfx;
		// Rule: when the prefix marker is present, the suffix marker must appear after it,
		// otherwise the substring calls throw StringIndexOutOfBoundsException.
		if(stringa.indexOf(DBAdapterConstants.charPrfxMineChart)!= -1){
			final String prefisso = stringa.substring(0, stringa.indexOf(DBAdapterConstants.charPrfxMineChart));
			// The middle part runs from the prefix marker through the suffix marker (+1), so both
			// markers stay in the printed text. With markers written as [ and ], "ab[cd]ef" splits
			// into "ab", "[cd]", "ef".
			final String testoPrima = stringa.substring(stringa.indexOf(DBAdapterConstants.charPrfxMineChart),stringa.indexOf(DBAdapterConstants.charSufxMineChart)+1);
			final String testoDopo = stringa.substring(stringa.indexOf(DBAdapterConstants.charSufxMineChart)+1, stringa.length());
			// The outer parts use theBase and only the marked middle part uses theSmall.
			prefissoChunk = new Chunk(DBAdapterConstants.capitalize(prefisso),theBase);	
			testoAfterPrfx = new Chunk(DBAdapterConstants.capitalize(testoPrima),theSmall);
			final Chunk testoDopoPrfx = new Chunk(DBAdapterConstants.capitalize(testoDopo),theBase);
			p.add(prefissoChunk);
			p.add(testoAfterPrfx);
			p.add(testoDopoPrfx);
		}
		else{
			// Without a prefix marker the whole string is one chunk in theBase.
			prefissoChunk = new Chunk(DBAdapterConstants.capitalize(stringa),theBase);
			p.add(prefissoChunk);
		}
		return p;
	}
}
