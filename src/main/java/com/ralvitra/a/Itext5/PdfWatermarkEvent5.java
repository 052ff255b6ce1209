/*
 * Page event that draws a watermark under each page's content when a watermark file name is set:
 * the text "SampleApp", centred and slanted, plus the image read from that file. onStartPage is
 * the only callback with a body; all the others do nothing. Placement comes from the stored page
 * size (A4 unless given), not from the document being written. printMiddleDash is only stored and
 * exposed through its accessors.
 */
package com.ralvitra.a.Itext5;

import com.lowagie.text.BadElementException;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPageEvent;
import com.lowagie.text.pdf.PdfWriter;

import java.io.IOException;
import java.net.MalformedURLException;

import unnamed.BaseColor;
import unnamed.Document;
import unnamed.Image;
import unnamed.PageSize;
import unnamed.Rectangle;

public class PdfWatermarkEvent5 implements PdfPageEvent {
	//************************** Instance attributes
	private String wmFileName;
	private boolean printMiddleDash;
	private Rectangle pageSize;
	//************************** Interface PdfPageEvent methods
	public void onChapter(PdfWriter writer, Document document,
			float paragraphPosition, Paragraph title) {
	}
	public void onChapterEnd(PdfWriter writer, Document document,
			float position) {
	}
	public void onCloseDocument(PdfWriter writer, Document document) {
	}
	public void onEndPage(PdfWriter writer, Document document) {
	}
	public void onGenericTag(PdfWriter writer, Document document,
			Rectangle rect, String text) {
	}
	public void onOpenDocument(PdfWriter writer, Document document) {
	}
	public void onParagraph(PdfWriter writer, Document document,
			float paragraphPosition) {
	}
	public void onParagraphEnd(PdfWriter writer, Document document,
			float paragraphPosition) {
	}
	public void onSection(PdfWriter writer, Document document,
			float paragraphPosition, int depth, Paragraph title) {
	}
	public void onSectionEnd(PdfWriter writer, Document document,
			float paragraphPosition) {
	}
	/**
	 * Disegna la filigrana (testo e immagine) sotto il contenuto della pagina
	 */
	public void onStartPage(PdfWriter writer, Document document) {
		// An empty file name turns the watermark off for the page.
		if (!getWmFileName().equals("")) {
			Image image;
			try {
				image = Image.getInstance(getWmFileName());
				image.scalePercent(50);
				// The image is halved and rotated by PI/3 radians; the text below uses the same
				// angle converted to 60 degrees.
				image.setRotation(new Float(Math.PI / 3).floatValue());
				// Drawing on the under-content layer puts the watermark beneath whatever the page
				// itself writes.
				final PdfContentByte cb = writer.getDirectContentUnder();
				cb.setColorFill(BaseColor.LIGHT_GRAY);
				// createFont() with no arguments gives the standard Helvetica, here at size 50.
				cb.setFontAndSize(BaseFont.createFont(), 50);
				cb.beginText();
				cb.showTextAligned(Element.ALIGN_CENTER, "SampleApp", 
						getPageSize().getWidth() / 2,
						getPageSize().getHeight() / 2, new Float(Math.toDegrees(Math.PI / 3)).floatValue());
				cb.endText();
				// The matrix scales the image to 55% of the page width and height and places it
				// 22.5% from the left and 25% from the bottom; on A4 (595 x 842) that is about 327
				// x 463 at (134, 210).
				cb.addImage(image, getPageSize().getWidth() * 0.55f, 0f,
						0f, getPageSize().getHeight() * 0.55f,
						getPageSize().getWidth() * 0.225f, 
								getPageSize().getHeight() * 0.25f);
			} catch (BadElementException e) {
				// Errors are only printed, so the page is still produced, perhaps with the text
				// but without the image.
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (DocumentException e) {
				e.printStackTrace();
			}
		}
	}
	//**************************Instance construtors 
	/**
	 * Class constructor
	 */
	public PdfWatermarkEvent5(String newWmFileName, boolean newPrintMiddleDash) {
		//Initialize instance attributes
		this.wmFileName = newWmFileName;
		this.printMiddleDash = newPrintMiddleDash;
		this.pageSize = PageSize.A4;
	}
	/**
	 * Class constructor
	 */
	public PdfWatermarkEvent5(String newWmFileName, boolean newPrintMiddleDash,	Rectangle newPageSize) {
		//Initialize instance attributes
		this.wmFileName = newWmFileName;
		this.printMiddleDash = newPrintMiddleDash;
		this.pageSize = newPageSize;
	}
	//**************************Instance methods
	public String getWmFileName() {
		return this.wmFileName;
	}
	public void setWmFileName(String wmFileName) {
		this.wmFileName = wmFileName;
	}
	public boolean isPrintMiddleDash() {
		return this.printMiddleDash;
	}
	public void setPrintMiddleDash(boolean printMiddleDash) {
		this.printMiddleDash = printMiddleDash;
	}
	/**
	 * A null size, for example after setPageSize(null), falls back to A4.
	 */
	public Rectangle getPageSize() {
		if (this.pageSize == null)
			return PageSize.A4;
		else
			return this.pageSize;
	}
	public void setPageSize(Rectangle pageSize) {
		this.pageSize = pageSize;
	}	
}
