/*
 * Decorates each new PDF page with an optional dashed guide line across the middle and an optional
 * grid of watermark images loaded from a file. It is registered as a page event on a PdfWriter;
 * only onStartPage draws, and every other callback is empty. Placement uses the page size from the
 * constructor or setter, falling back to A4, and a null file name reads as empty, which turns the
 * watermark off.
 */
package com.ralvitra.common;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPageEvent;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;

public class PdfWatermarkEvent implements PdfPageEvent {

	private String wmFileName;
	/**
	 * Use this form for pages that are not A4, since every coordinate in onStartPage comes from
	 * getPageSize and not from the document.
	 */
	public PdfWatermarkEvent(String wmFileName, boolean printMiddleDash, Rectangle l_pageSize){
		this.wmFileName=wmFileName;
		this.printMiddleDash=printMiddleDash;
		this.setPageSize(l_pageSize);
	}
	public PdfWatermarkEvent(String wmFileName, boolean printMiddleDash){
		this.wmFileName=wmFileName;
		this.printMiddleDash=printMiddleDash;
	}
	@Override
	public void onChapter(PdfWriter writer, Document document, float position,
			Paragraph title) {
		// non si utilizza. 
	}
	@Override
	public void onChapterEnd(PdfWriter writer, Document document, float position) {
		// non si utilizza.
	}
	@Override
	public void onCloseDocument(PdfWriter writer, Document document) {
		// non si utilizza.
	}
	@Override
	public void onEndPage(PdfWriter writer, Document document) {
		// non si utilizza.
	}
	@Override
	public void onGenericTag(PdfWriter writer, Document document,
			Rectangle rect, String text) {
		// non si utilizza.
	}
	@Override
	public void onOpenDocument(PdfWriter writer, Document document) {
		// non si utilizza.
	}
	@Override
	public void onParagraph(PdfWriter writer, Document document, float position) {
		// non si utilizza.
	}
	@Override
	public void onParagraphEnd(PdfWriter writer, Document document,
			float position) {
		// non si utilizza.
	}
	@Override
	public void onSection(PdfWriter writer, Document document, float position,
			int depth, Paragraph title) {
		// non si utilizza.
	}
	@Override
	public void onSectionEnd(PdfWriter writer, Document document, float position) {
		// non si utilizza.
	}

	
	public void onStartPage(PdfWriter writer, Document document) {
		// ================
		// block for draw middle-line
		//
		if (isPrintMiddleDash()){
	        // The line runs across the full width at half the page height on the direct content
	        // layer, with 5-unit dashes and 5-unit gaps starting at phase 10, 0.5 wide and grey.
	        float middleY=getPageSize().getHeight()/2;
	        PdfContentByte cb = writer.getDirectContent();
	        cb.moveTo(0, middleY);
	        cb.setLineDash(5, 5, 10);
	        cb.setLineWidth(0.5f);
	        cb.setColorStroke(Color.gray);
	        cb.lineTo(getPageSize().getWidth(), middleY);
	        cb.stroke();
		}
		//
		// end block for middle-line
		// =========================
		
		
		// ================
		// block for draw Watermark-image from file
		//
		if (!getWmFileName().isEmpty()){
			PdfContentByte cb = writer.getDirectContent();

				try{
			        Image wmImage = Image.getInstance(getWmFileName());
			        wmImage.setRotationDegrees(45f);
			        // Ridimensionamento stampa immagine
			        wmImage.scaleToFit(wmImage.getHeight()*30/wmImage.getHeight(), 30);

					float newH=30f;
					float newW=newH*wmImage.getHeight()/wmImage.getHeight();
					// per 3 colonne e 6 righe
					int nCol=3;
					int nRow=6;
					// Example on A4 (595 by 842 points): xStep = (595-60)/3 ≈ 178.3 and yStep =
					// (842-60)/6 ≈ 130.3, so tiles sit at x ≈ 89, 268, 446 and y ≈ 65, 196, up to
					// 717, each at the middle of its cell.
					float xStep=(getPageSize().getWidth()-(2*newW))/nCol;
					float yStep=(getPageSize().getHeight()-(2*newH))/nRow;
					float x;
					float y;
					for (int i=0;i<nCol;i++){
						for (int j=0;j<nRow;j++){
							x=(float)(i+.5)*xStep;
							y=(float)(j+.5)*yStep;
				            // The same Image object serves all 18 placements; each addImage call
				            // uses the absolute position set just before it.
				            wmImage.setAbsolutePosition(x, y);
					        cb.addImage(wmImage);
						}
					}

					cb.stroke();
				}catch(Exception e){
					// Any failure, such as an unreadable file, is only printed; the page keeps the
					// tiles already added and the document goes on.
					e.printStackTrace();
				}
		}
		//
		// End block draw WateRmark-image from file
		// ========================================
		
	}

	
	private boolean printMiddleDash=false;
	private Rectangle pageSize;

	public String getWmFileName() {
		return wmFileName==null ? "" : wmFileName;
	}

	public void setWmFileName(String wmFileName) {
		this.wmFileName = wmFileName;
	}
	public boolean isPrintMiddleDash() {
		return printMiddleDash;
	}
	public void setPrintMiddleDash(boolean printMiddleDash) {
		this.printMiddleDash = printMiddleDash;
	}
	public Rectangle getPageSize() {
		return pageSize==null ? PageSize.A4 : pageSize;
	}
	public void setPageSize(Rectangle pageSize) {
		this.pageSize = pageSize;
	}

}
