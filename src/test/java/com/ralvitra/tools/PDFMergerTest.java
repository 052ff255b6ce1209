/*
 * Builds blank PDFs with PDFBox and checks the merged output by page count. It tests both the
 * direct concatenatePdfs call and mergePdf driven by console input. Page sizes differ between
 * inputs, so the page order can be read back from the page width.
 */
package com.ralvitra.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Arrays;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PDF files merged into one, by the caller's call (PDFBox) and by the console's folder choice
 * (ConcatPdf).
 */
class PDFMergerTest {
	@TempDir
	Path dir;

	@Test
	void concatenatePdfsKeepsEveryPage() throws Exception {
		// A4 for one file and LETTER for the other; the LETTER width is about 17 points larger,
		// which tells the sources apart.
		File a = pdf("a.pdf", 1, PDRectangle.A4);
		File b = pdf("b.pdf", 2, PDRectangle.LETTER);
		File out = dir.resolve("out.pdf").toFile();
		assertTrue(PDFMerger.concatenatePdfs(Arrays.asList(a, b), out).getStatus());
		assertEquals(3, pages(out));
	}

	@Test
	void folderMergedInAlphabeticalOrderWithoutSubfolders() throws Exception {
		// mkdirs creates a folder named like a PDF, so the merge must skip subfolders even when
		// their name ends in ".pdf".
		dir.resolve("in/vecchi.pdf").toFile().mkdirs();
		// b.pdf is written before a.pdf, so a correct order comes from sorting the names, not from
		// creation order.
		pdf("in/b.pdf", 2, PDRectangle.LETTER);
		pdf("in/a.pdf", 1, PDRectangle.A4);
		File out = dir.resolve("unito.pdf").toFile();
		InputStream in = System.in;
		// D = tutti i pdf di una cartella, la cartella, il file di output
		System.setIn(new ByteArrayInputStream(("D\n" + dir.resolve("in") + "\n" + out + "\n").getBytes()));
		try {
			new PDFMerger().mergePdf();
		} finally {
			System.setIn(in);
		}
		try (PDDocument d = PDDocument.load(out)) {
			assertEquals(3, d.getNumberOfPages());
			// A tolerance of 1 point accepts A4 but rejects LETTER, proving a.pdf came first.
			assertEquals(PDRectangle.A4.getWidth(), d.getPage(0).getMediaBox().getWidth(), 1, "a.pdf first");
		}
	}

	/**
	 * Writes a PDF with the given number of blank pages of one size.
	 */
	private File pdf(String name, int pages, PDRectangle size) throws Exception {
		File f = dir.resolve(name).toFile();
		try (PDDocument d = new PDDocument()) {
			for (int i = 0; i < pages; i++)
				d.addPage(new PDPage(size));
			d.save(f);
		}
		return f;
	}

	private static int pages(File f) throws Exception {
		try (PDDocument d = PDDocument.load(f)) {
			return d.getNumberOfPages();
		}
	}
}
