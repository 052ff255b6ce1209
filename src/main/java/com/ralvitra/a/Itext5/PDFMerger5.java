/*
 * Merges several PDF files into one, either interactively from the console or through two static
 * methods that take a list of files. On the interactive path, mergePdf asks for D or F, then gets
 * input names from getDirFileNames (every entry the PdfFilter accepts in one directory) or
 * getInputFileNames (names typed one by one). It adds the output name from getOutputFileName and
 * passes the whole array to the library's ConcatPdf.main. The static concatenatePdfs and
 * concatenatePdfs2 copy each file's pages through PdfCopy into the destination file. They record
 * every failure in the returned ResParm instead of throwing. The input list and output name are
 * read from the console once and cached in fields, so later calls reuse the earlier answers unless
 * a setter replaces them.
 */
package com.ralvitra.a.Itext5;

import com.ralvitra.db.ResParm;
import com.ralvitra.util.ConsoleInput;
import com.ralvitra.util.FileWr;
import com.ralvitra.util.Vectumerator;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.tools.ConcatPdf;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import unnamed.Document;

/**
 * <p>
 * PDFMerger5:
 * Modulo di utilita' per effettuare merge di singoli file PDF.
 * </p>
 */
public class PDFMerger5 extends ConsoleInput {
	/**
	 * Runs concatenatePdfs on two fixed input files and a fixed output file; the new PDFMerger5
	 * instance is not kept and its console prompts are not used.
	 */
	public static void main(String[] args) {
		new PDFMerger5();
		final List<File> list_0= new ArrayList<File>();
		list_0.add(new java.io.File("/Users/demo/Documents/webapps/sampleapp/_docs/2017/FD-1016-2017-_1488379609709.pdf"));
		list_0.add(new java.io.File("/Users/demo/Documents/webapps/sampleapp/_docs/2017/FD-1030-2017-_1488379574278.pdf"));
		File fout = new java.io.File("/Users/demo/Documents/webapps/sampleapp/_docs/pio.pdf");
		PDFMerger5.concatenatePdfs(list_0,fout);
	}
	/**
	 * Nome del file contenente l'output del merge
	 */
	private String outputFileName;
	/**
	 * Lista dei nomi dei file da fare il merge
	 */
	private Vectumerator inputFileNames;
	/**
	 * File di scrittura del risultato
	 */
	private FileWr outFile;
	/**
	 * Classe filtro per directory e file PDF
	 */

	public class PdfFilter implements FileFilter {
		/**
		 * Directories are accepted too, so the listing in getDirFileNames also returns
		 * subdirectories; for files, the test is only a case-insensitive "pdf" suffix, so "A.PDF"
		 * passes.
		 */
		public boolean accept(File pathname) {
			if (pathname.isDirectory()) {
				return true;
			}
			final String nm_f = pathname.getName().toLowerCase();
			return (nm_f.toLowerCase().endsWith("pdf"));

		}
	}
	/**
	 * Prompts only while no name is cached. The ".pdf" check is case-sensitive, so "report"
	 * becomes "report.pdf" and "report.PDF" becomes "report.PDF.pdf".
	 */
	public String getOutputFileName() {
		if (this.outputFileName == null) {
			this.outputFileName = readLine("Nome file output?: ");
			if (!this.outputFileName.endsWith(".pdf")) {
				this.outputFileName = this.outputFileName + ".pdf";
			}
		}
		return this.outputFileName;
	}
	public void mergePdf() {
		java.lang.System.out.println("Merge pdf V. 1.0");
		String temp ="";
		try {
			/**
			 *--------------------
			 * Branch # 1 
			 * input di elenco file
			 *--------------------
			 */
			java.lang.System.out
					.println("Premi D per unire in ordine alfabetico i file PDF di una directori:");
			java.lang.System.out
					.println("Premi F per unire i singoli file PDF:");
			temp = this.readLine("Scegli D o F ?: ");
			// Keeps prompting until the answer is d or f in either case; any other input,
			// including an empty line, asks again.
			while (!(temp.toLowerCase().equals("d")
					|| temp.toLowerCase().equals("f"))) {
				temp = this.readLine("Scegli D o F ?: ");
			}
			final Vectumerator vec;
			if (temp.toLowerCase().equals("f"))
				vec = this.getInputFileNames();
			else
				vec = this.getDirFileNames();
			// One slot per input name plus one for the output name, which ConcatPdf.main expects
			// last; with 3 inputs the array has length 4 and the output goes at index 3.
			final String args[] = new String[vec.getTotNumberOfRecords() + 1];
			int i = 0;
			while (vec.hasMoreElements()) {
				final String currentInputFile = (String) vec.nextElement();
				args[i] = currentInputFile;
				i++;
			}
			// After the loop, i is one past the last input, which is the reserved final slot.
			args[i] = getOutputFileName();
			ConcatPdf.main(args);
		} catch (Exception e) {
			// Any failure, including one inside ConcatPdf, is printed to standard output together
			// with the last D/F answer.
			e.printStackTrace(java.lang.System.out);
			java.lang.System.out.println(temp);
		}
	}
	public void setOutputFileName(String outputFileName) {
		this.outputFileName = outputFileName;
	}
	public Vectumerator getDirFileNames() {
		if (this.inputFileNames == null) {
			this.inputFileNames = new Vectumerator();
			String temp = "";
			temp = this.readLine("Dammi la directori contentente tutti i file pdf: ");
			File dirTargetDir = new File(temp);
			// Keeps asking until the path names an existing directory.
			while (!dirTargetDir.isDirectory() || !dirTargetDir.exists()) {
				java.lang.System.out.println("Directori non trovata!!!");
				temp = this
						.readLine("Dammi la directori contentente tutti i file pdf: ");
				dirTargetDir = new File(temp);
			}
			try {
				PdfFilter pdf_f = this.new PdfFilter();
				final File[] fs = dirTargetDir.listFiles(pdf_f);
				for (int j = 0; j < fs.length; j++) {					
					java.lang.System.out.println("File n. " + (j + 1) + ": "
							+ fs[j].getCanonicalPath());
					// Stores canonical paths, in the order listFiles returns them, and prints them
					// numbered from 1.
					this.inputFileNames.addElement(fs[j].getCanonicalPath());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return this.inputFileNames;
	}
	public void setInputFileNames(Vectumerator inputFileNames) {
		this.inputFileNames = inputFileNames;
	}
	public FileWr getOutFile() {
		if (this.outFile == null) {
			// The output name is taken from getOutputFileName, so this may prompt on the console
			// if no name is set yet.
			this.outFile = new FileWr(getOutputFileName(), false);
		}
		return this.outFile;
	}
	public void setOutFile(FileWr outFile) {
		this.outFile = outFile;
	}
	public Vectumerator getInputFileNames() {
		if (this.inputFileNames == null) {
			this.inputFileNames = new Vectumerator();
			String temp;
			int i = 0;
			// Reads names until an empty line; numbering starts at 0, and ".pdf" is appended when
			// the name does not already end with it.
			while (!((temp = this.readLine("Dammi il file pdf n. " + i + ": "))
					.equals(""))) {
				if (!temp.endsWith(".pdf")) {
					temp = temp + ".pdf";
				}
				this.inputFileNames.add(i, temp);
				i++;
			}
		}
		return this.inputFileNames;
	}
	public PDFMerger5() {
		super();
	}
	/**
	 * Uses an A4 document and a PdfCopy over a stream that overwrites the destination. Each
	 * failure sets ok to false and adds an "errore_0" message, then processing continues with the
	 * next step.
	 */
	public static ResParm concatenatePdfs(final List<File> listOfFiles,
			File destinationFile) {
		final ResParm rp = new ResParm();
		// Create a document and set it's size
		final Document document = new Document(PageSize.A4);
		PdfCopy copy =null;
		java.io.FileOutputStream outStream = null;
		try {
			// Inialize
			try {
				//Set up first page into result PDF-File
				//Document in print mode
				outStream = new java.io.FileOutputStream(destinationFile);
				copy = new PdfCopy(document,	outStream);
			} catch (Exception e) {
				String ersMess = "Bang arrendamento"+e.getLocalizedMessage();
				rp.setOk(false);
				rp.addError("errore_0", ersMess);
			}
			try {
				document.open();
			} catch (Exception e) {
				String ersMess = "Scoppio 1"+e.getLocalizedMessage();
				rp.setOk(false);
				rp.addError("errore_0", ersMess);
			}
		} catch (Exception e) {
			String ersMess = "Bang arrendamento"+e.getLocalizedMessage();
			rp.setOk(false);
			rp.addError("errore_0", ersMess);
		}
		// With an empty list, only an error is recorded and the stream is closed; the document is
		// not closed.
		if(listOfFiles.size()>0){
			PdfReader reader = null;
			for (File p : listOfFiles) {
				try {
					//Open InputStream into recive File
					reader = new PdfReader(p.getCanonicalPath());
					java.lang.System.out.println("file inserrito su stream: "+p);
				} catch (Exception e) {
					String ersMess = "Scoppio 2A:"+e.getLocalizedMessage();
					rp.setOk(false);
					rp.addError("errore_0", ersMess);
					// A file that cannot be opened is skipped, and the remaining files are still
					// merged.
					continue;
				}
				try {
					//Write InpuStream on[Document]
					copy.addDocument(reader);
					java.lang.System.out.println("file inserrito su oggetto: "+p);
					reader.close();
				} catch (Exception e) {
					String ersMess = "Scoppio 2B:"+e.getLocalizedMessage();
					rp.setOk(false);
					rp.addError("errore_0", ersMess);
					reader.close();
				}
			}
			try {
				reader.close();
			} catch (Exception e) {
				String ersMess = "Scoppio 3A:"+e.getLocalizedMessage();
				rp.setOk(false);
				rp.addError("errore_0", ersMess);
			}
			try {
				// Closing the document completes the merged output.
				document.close();
			} catch (Exception e) {
				String ersMess = "Scoppio 3B:"+e.getLocalizedMessage();
				rp.setOk(false);
				rp.addError("errore_0", ersMess);
			}
		} else{
			String ersMess = "Scoppio 3B:"+"File da concatenare inesistenti";
			rp.setOk(false);
			rp.addError("errore_0", ersMess);
			if (outStream != null) {
				try {
					outStream.close();
				} catch (java.io.IOException e) {
				}
			}
		}
		return rp;
	}
	/**
	 * Unlike concatenatePdfs, the page size is taken from page 1 of the first file, including its
	 * rotation. If the list is empty, get(0) throws, an error is recorded, and the default
	 * Document is kept.
	 */
	public static ResParm concatenatePdfs2(List<File> listOfFiles, File destinationFile) {
		ResParm rp = new ResParm();
		// Creiamo un decument vuoto
		Document document = new Document();
		try {
			// Inizializziamo una cartella imput di lettura
			try {
				com.lowagie.text.pdf.PdfReader reader = new com.lowagie.text.pdf.PdfReader(listOfFiles.get(0).getCanonicalPath());
				document = new Document(reader.getPageSizeWithRotation(1));
				reader.close();
				document.open();
			} catch (Exception e) {
				String ersMess = "Bang arrendamento"+"Lista file iniziale vuota";
				rp.setOk(false);
				rp.addError("errore_0", ersMess);
			}
		} catch (Exception e) {
			String ersMess = "Bang arrendamento"+e.getLocalizedMessage();
			rp.setOk(false);
			rp.addError("errore_0", ersMess);
		}
		// Settiamo la carta al foglio di stampa con il plugin PdfReader della librea com.lowagie
		com.lowagie.text.pdf.PdfReader reader_test = null;
		try{
			
			// Like concatenatePdfs, this stream overwrites the destination.
			PdfCopy copy = new PdfCopy(document, new java.io.FileOutputStream(destinationFile));
			document.open();
			
			// This first pass only opens and closes each file to check that it can be read;
			// failures are recorded, but they do not stop the copy pass below.
			for (File p : listOfFiles) {
				
				try {
					// Leggiamo ogni file
					reader_test = new com.lowagie.text.pdf.PdfReader(p.getCanonicalPath());
					reader_test.close();
				} catch (Exception e) {
					String ersMess = "accidenti"+"Lista file iniziale vuota";
				rp.setOk(false);
				rp.addError("errore_0", ersMess);
				}
			}
	
			// Each file is read again and appended; a failing file is reported by name and
			// skipped, and the others are still merged.
			for (File p : listOfFiles) {
				
				try {
					// Leggiamo ogni file e lo accodiamo al documento
					reader_test = new com.lowagie.text.pdf.PdfReader(p.getCanonicalPath());
						java.lang.System.out.println("Java Reader exists for "+p.getName());
					copy.addDocument(reader_test);
					reader_test.close();
				} catch (Exception e) {
					String ersMess = "accidenti"+"Lista file iniziale vuota";
				rp.setOk(false);
					java.lang.System.out.println("Java Reader not exists for "+p.getName());
				rp.addError("errore_0", ersMess);
				}
			}
			java.lang.System.out.println("Merge pdf '" + destinationFile.getName() + "' - In esecuzione");
			document.close();
		} catch (Exception eNew) {
			// A failure to create the output stream or the PdfCopy ends the merge with a single
			// error entry.
			String ersMess = "accidenti"+eNew.getLocalizedMessage();
			rp.setOk(false);
			rp.addError("errore_0", ersMess);
		}

		return rp;
	}// End Method

}
