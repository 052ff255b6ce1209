/*
 * Merges PDF files from the console: the user chooses a directory, whose PDF files are taken in
 * sorted order, or types file names one by one, then gives an output name, and all names go to
 * ConcatPdf.main with the output last. Input list, output name and output writer are prompted for
 * on first use and cached in fields; the setters preset them so no prompt appears. concatenatePdfs
 * is a separate, non-interactive merge through PDFBox that reports the outcome in a ResParm.
 */
package com.ralvitra.tools;

import com.ralvitra.db.ResParm;
import com.ralvitra.util.ConsoleInput;
import com.ralvitra.util.FileWr;
import com.ralvitra.util.Vectumerator;
import com.lowagie.tools.ConcatPdf;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.multipdf.PDFMergerUtility;

public class PDFMerger extends ConsoleInput{


	private Vectumerator inputFileNames;
	private String outputFileName;
	private FileWr OutFile;

	public PDFMerger() {};

	public static void main(String[] args) {
		PDFMerger p = new PDFMerger();
		p.mergePdf();

	}

	public  String getOutputFileName() {
		if(outputFileName==null) {
			outputFileName = this.readLine("Nome file output?: ");
			// The check is case-sensitive, so report.PDF becomes report.PDF.pdf.
			if (!outputFileName.endsWith(".pdf")) {
				outputFileName = outputFileName + ".pdf";
			}
		}		
		return outputFileName;
	}

	public class PdfFilter implements FileFilter{
		@Override
		public boolean accept(File pathname) {
			// le sottodirectory non sono file da unire
			if(pathname.isDirectory()){
				return false;
			}
			String name = pathname.getName().toLowerCase();
			// Accepts any name ending in pdf in any case, even without a dot before it.
			return name.toLowerCase().endsWith("pdf");
		}
	}

	public void mergePdf()  {

		System.out.println("Merge pdf V. 1.0");
		String temp="";
		try {
			System.out.println("Premi D per unire in ordine alfabetico i file PDF di una directori:");
			System.out.println("Premi F per unire i singoli file PDF:");

			temp = this.readLine("Scegli D o F ?: ");
			// Re-prompts until the answer is d or f, either case.
			while (!temp.toLowerCase().equals("d") && !temp.toLowerCase().equals("f")) {
				temp = this.readLine("Scegli D o F ?: ");
			}
			Vectumerator vec;
			if (temp.toLowerCase().equals("f")) {
				vec = getInputFileNames();
			} else {
				vec = getDirFileNames();
			}		

			// One slot more than the inputs, for the output name placed last: three inputs fill
			// args[0..2] and the output goes in args[3].
			String[] args = new String[vec.getTotNumberOfRecords()+ 1];    
			int i=0;
			while (vec.hasMoreElements()){
				String currentInputFile = (String)vec.nextElement();            	
				args[i] = currentInputFile;
				i++;
			}
			args[i] = getOutputFileName();
			ConcatPdf.main(args);



		} catch(Exception e) {
			e.printStackTrace(System.out);
			System.out.println(temp);
		}	

	}
	public void setOutputFileName(String outputFileName) {
		this.outputFileName = outputFileName;
	}
	public  Vectumerator getDirFileNames() {
		if(inputFileNames==null) {
			inputFileNames = new Vectumerator();
			String temp = this.readLine("Dammi la directori contentente tutti i file pdf: ");
			File dirTargetDir = new File(temp);
			// Prompts again until the path names an existing directory.
			while (!dirTargetDir.isDirectory() || !dirTargetDir.exists()) {
				System.out.println("Directori non trovata!!!");
				temp = this.readLine("Dammi la directori contentente tutti i file pdf: ");
				dirTargetDir = new File(temp);
			}


			try {
				File pdfFiles[] = dirTargetDir.listFiles(new PdfFilter());
				java.util.Arrays.sort(pdfFiles); // in ordine alfabetico, come dice il menu

				for (int j=0; j<pdfFiles.length;j++){
					// Canonical paths are listed numbered from 1 and stored in sorted order.
					System.out.println("File n. " + (j+1) + ": " + pdfFiles[j].getCanonicalPath());
					inputFileNames.addElement(pdfFiles[j].getCanonicalPath());
				}

			} catch(Exception e) {
				e.printStackTrace();
			}

		}
		return inputFileNames;
	}
	public void setInputFileNames(Vectumerator inputFileNames) {
		this.inputFileNames = inputFileNames;
	}
	public FileWr getOutFile() {
		if (OutFile==null) {
			// Built on first call from the output name, which may prompt for it.
			this.OutFile = new FileWr(getOutputFileName(), false);
		}
		return OutFile;
	}
	public void setOutFile(FileWr outFile) {
		OutFile = outFile;
	}
	public Vectumerator getInputFileNames() {
		if(inputFileNames==null) {
			inputFileNames = new Vectumerator();
			String temp;
			int i = 0;
			// An empty answer ends the list; names are numbered from 0 and get .pdf appended when
			// it is missing.
			while(!(temp = this.readLine("Dammi il file pdf n. " + i +": ")).equals("")) {
				if (!temp.endsWith(".pdf")) {
					temp = temp + ".pdf";
				}
				inputFileNames.add(i,temp);
				i++;
			}
		}		
		return inputFileNames;

	}

	/**
	 * Adds each file as a source in list order and merges into outputFile, buffering in temporary
	 * files only rather than main memory; returns ResParm(true) on success or ResParm(false, e)
	 * with the caught exception.
	 */
	public static ResParm concatenatePdfs(List<File> listOfPdfFiles, File outputFile) {
		ResParm rp = new ResParm(true);
	    try {
	    	PDFMergerUtility ut = new PDFMergerUtility();
	        String[] args = new String[listOfPdfFiles.size() + 1]; 
	        int i=0;
	        for (File inFile : listOfPdfFiles) {
	        	ut.addSource(inFile);
	        	args[i] = inFile.getAbsolutePath();
	        	i++;
	        }
	        ut.setDestinationFileName(outputFile.getAbsolutePath());     
			ut.mergeDocuments(MemoryUsageSetting.setupTempFileOnly());
	        
	        return rp;
	    } catch (Exception e) {
	    	return new ResParm(false, e);
	    }
	}
	

}
