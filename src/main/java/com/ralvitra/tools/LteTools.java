/*
 * Turns pasted HTML table markup into div- and class-based markup: convertiTabRicerca and
 * convertiTabDettaglio lay out a form box, and convertiTabellaListe builds a list table wrapped in
 * an ab:whilevec loop. Rows and cells are found by position through getContenutoTr, getContenutoTd
 * and getContenutoTH, each scanning the text from its start. The assembled string is then patched
 * with literal replacements.
 */
package com.ralvitra.tools;

import com.ralvitra.util.DbConsole;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

public class LteTools extends DbConsole {

	public static void main(String[] args) {

		LteTools bean = new LteTools();
		// Reads a fixed local file as UTF-8, converts it as a search form and prints the result.
		String content = readFile("/Users/user/Downloads/aa.txt", StandardCharsets.UTF_8);
		String result = bean.convertiTabRicerca(content);
		System.out.println(result);
		System.exit(0);
	}


	/**
	 * Returns the file decoded with the given charset, or an empty string after printing the stack
	 * trace.
	 */
	static String readFile(String path, Charset encoding) {
		try {
			byte[] encoded = Files.readAllBytes(Paths.get(path));
			return new String(encoded, encoding);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}


	/**
	 * Each row becomes a row div and each cell a column whose label is the cell text before its
	 * first '<' and whose body is the rest, e.g. Name <input type="text"> gives label Name. tipo
	 * completes the box class box-<tipo>. On an exception the message is returned instead of
	 * markup.
	 */
	private String convertiTabRicercaDettaglio(String txtDaConvertire, String tipo) {		
		String temp = txtDaConvertire;
		try {						
			String head = "<div class=\"row  hidden-print\"><div class=\"col-lg-12\"><div class=\"box box-"+tipo+"\"><div class=\"box-body\">";
			String foot = " </div></div></div></div>";						
			String startRiga = " <div class=\"row\">";
			String fineDiv = "</div>";						
			String startColonna = "<div class=\"col-lg-3 col-xs-6\">";
			String startLabel = "<label for=\"txtRicerca\">";
			String endLabel = "</label>";
			String classInputText = "class=\"form-control  input-sm\"";
			String classCheckBox = "class=\"minimal\"";
			String classSelect = " class=\"form-control input-sm select2\" style=\"width: 100%;\"";
			
			String result = head;			
			// Rows are taken from position 1 until the first empty one, at most 998.
			for (int i = 1; i<999; i++) {				
				String riga = getContenutoTr(temp,i);
				if (riga.isEmpty()) break;
				result = result + startRiga;
				int j = 1;				
				String colonna = "";				
				do {					
					colonna = getContenutoTd(riga,j);
					// continue in a do-while jumps to the condition, which fails for an empty
					// cell, so the first empty cell ends the row.
					if (colonna.isEmpty()) {
						continue;
					}
					int idx = colonna.indexOf("<");
					// A cell without '<' also ends the row, emitting no column.
					if (idx<0) break;
					result = result + startColonna + startLabel + colonna.substring(0,idx) + endLabel + colonna.substring(idx) + fineDiv;
					j++;					
				} while (!colonna.isEmpty() );				
				result = result + fineDiv;				
			}
			result = result + foot;			
			// These replacements act on the whole assembled text: CSS classes go onto text inputs,
			// selects and checkboxes, and mandatoryField classes are dropped.
			result = result.replace("type=\"text\"", "type=\"text\" " +  classInputText);		
			result = result.replace("<select", "<select " +  classSelect);		
			result = result.replace("type=\"checkbox\"", "type=\"checkbox\" " +  classCheckBox);	
			result = result.replace("class=\"mandatoryField\"", "");	
			result = result.replace("\u00c2", "");
			result = result.replace("</ab:optionvec>", "&nbsp;</ab:optionvec>");
										
			// Strips size attributes: the closing quote is sought from 7 chars after size=, so for
			// size="10" at 0 idxfine is 9, and replace turns every identical copy into a space at
			// once.
			while (result.contains("size=")) {
				int idxSize = result.indexOf("size=");
				int idxfine = result.substring(idxSize + 7).indexOf("\"") + idxSize + 8;
				if (idxfine < idxSize || idxSize<0) { // tag non chiuso
					System.out.println ("ERRORE! TAG NON CHIUSO: " + result.substring(idxSize + 7));
					continue;											
				}
				String size = result.substring(idxSize, idxfine);
				result = result.replace(size, " ");
			}

			// Removes <%=Ab.jsCr ... %> scriptlets the same way, the end index landing just past
			// %>.
			while (result.contains("<%=Ab.jsCr")) {
				int idxSize = result.indexOf("<%=Ab.jsCr");
				int idxfine = result.substring(idxSize + 7).indexOf("%>") + idxSize + 9;
				if (idxfine < idxSize || idxSize<0) { // tag non chiuso
					System.out.println ("ERRORE! TAG NON CHIUSO: " + result.substring(idxSize + 7));
					continue;											
				}
				String size = result.substring(idxSize, idxfine);
				result = result.replace(size, "");
			}
			
			return result;

		} catch (Exception e) {
			e.printStackTrace();
			return e.getMessage();
		}
	}


	/**
	 * Returns the inner text of the n-th <tr (1-based), from past the '>' of its opening tag to
	 * the next </tr>; empty when there is no n-th row, and error text when </tr> is missing, which
	 * callers take as a row.
	 */
	public String getContenutoTr(String txt, int n) {		
		int startIdx = 0;	
		int endIdx = 0;
		for (int i=0; i<n; i++) {
			startIdx = txt.indexOf("<tr", startIdx+1);
		}
		if (startIdx < 0) {
			return "";
		}
		startIdx = txt.indexOf(">", startIdx+1) + 1;
		endIdx = txt.indexOf("</tr>", startIdx);
		if (endIdx < startIdx) {
			return "ERRORE! non trovo chiusura tr n." + n + ": " + txt;
		}
		return txt.substring(startIdx, endIdx);		
	}
	/**
	 * Same lookup for the n-th <td of a row; a missing </td> is also printed.
	 */
	public  String getContenutoTd(String txt, int n) {		
		int startIdx = 0;	
		int endIdx = 0;
		for (int i=0; i<n; i++) {
			 startIdx = txt.indexOf("<td", startIdx+1);
		}
		if (startIdx < 0) {
			return "";
		}
		startIdx = txt.indexOf(">", startIdx+1) + 1;
		endIdx = txt.indexOf("</td>", startIdx);
		if (endIdx == -1) {
			System.out.println ("ERRORE! non trovo chiusura td n." + n + ": " + txt);
			return "ERRORE! non trovo chiusura td n." + n + ": " + txt;
		}
		return txt.substring(startIdx, endIdx);		
	}
	/**
	 * The first row's th cells become the header and the data-title of each later cell; each later
	 * row becomes one template row whose first cell is replaced by edit and delete links. On an
	 * exception the message is returned instead of markup.
	 */
	public  String convertiTabellaListe(String txtDaConvertire) {
		String temp = txtDaConvertire;
		try {			
			String head = "<div class=\"box-body \" id=\"no-more-tables\" > <table class=\"table table-bordered table-hover table-striped dataTable table-condensed\">";
			String foot = " </table></div>";			
			String tdComandi = "<td class=\"comandi text-center\"><div class=\"inline text-center hidden-print\"> <a href=\"javascript:modifyCommand('<%=rowBean.getId_xxx()%>');\"><i class=\"fa fa-edit\" title=\"Modifica Record\"></i></a> <a href=\"javascript:deleteCommandCR('<%=rowBean.getId_xxx()%>','<%= rowBean.getLastUpdTmstString() %>');\"><i class=\"fa fa-trash-o\" title=\"Cancella Record\"></i></a></td> ";
			String startTd = "<td data-title=\" ";
			String endTd = "</td>";
			String endTr = "</tr>";
			String inizioWhile = "<ab:whilevec  rowbeanclass=\"xxx\" vectumerator=\"list\">";						
			String fineWhile = "</ab:whilevec> ";
			
			String result = head;
			ArrayList<String> colonneTh = new ArrayList<String>();			
			result = result + "<tr>";
			// Headers are kept in order so cell j takes colonneTh.get(j-1); a row with more cells
			// than headers throws and ends in the catch.
			String rigaTH = getContenutoTr(temp, 1);			
			for (int i = 1; i<999; i++) {
				String riga = getContenutoTH(rigaTH,i);
				if (riga.equals("XX_FINE_XX")) break;
				colonneTh.add(riga);
				System.out.println(i + " " + riga);
			  	result = result + "<th>" + riga + "</th>";		
			}		
			result = result + endTr;

			String rbc = "xxx";
			// rowbeanclass="Foo" at 0 puts the value at 14 and the next quote at 17, giving Foo;
			// without the attribute xxx is kept.
			int idxRbc = txtDaConvertire.indexOf("rowbeanclass=");
			int idxfineRbc = txtDaConvertire.substring(idxRbc + 14).indexOf("\"")  + idxRbc + 14;
			if (idxfineRbc < idxRbc || idxRbc<0) { // tag non chiuso
				System.out.println ("ERRORE! ROWBEANCLASS NON TROVATO: " + txtDaConvertire.substring(idxRbc + 9));				
			} else {
				rbc = txtDaConvertire.substring(idxRbc + 14, idxfineRbc);
			}			
			result = result + inizioWhile.replace("xxx", rbc);

			for (int i = 2; i<999; i++) {				
				String riga = getContenutoTr(temp,i);
				if (riga.isEmpty()) break;
				result = result + "<tr>";							
				int j = 1;							
				String colonna = "";				
				do {					
					colonna = getContenutoTd(riga,j);
					System.out.println(colonna);
					if (colonna.isEmpty() && j>1) {
						break;
					}
					if (j==1) {
						String id_comandi = "xxx";
						// For rowBean.getId_foo() idxfine lands past the parentheses, so
						// id_comandi is foo() and replaces xxx() in both links; without the call
						// no command cell is added.
						int idxGet = colonna.indexOf("rowBean.getId_");						
						if (idxGet > 0) {
							int idxfine = colonna.substring(idxGet + 7).indexOf("(") + idxGet + 9;
							if (idxfine < idxGet || idxGet<0) { // tag non chiuso
								System.out.println ("ERRORE! TAG NON CHIUSO: " + colonna.substring(idxGet + 9));						
							} else {
								id_comandi = colonna.substring(idxGet + 14, idxfine);
							}
							result = result + tdComandi.replace("xxx()", id_comandi);
						}												
					} else {						
						result = result + startTd + colonneTh.get(j-1) + "\">" + colonna +  endTd;						
					}					
					j++;									
				} while (!colonna.isEmpty() );				
				result = result  + endTr;				
			}
			result = result  + fineWhile;
			result = result + foot;				
			result = result.replace("\u00c2", "");
			
			// width attributes are stripped like size in the form conversion.
			while (result.contains("width=")) {
				int idxSize = result.indexOf("width=");
				int idxfine = result.substring(idxSize + 7).indexOf("\"") + idxSize + 8;
				if (idxfine < idxSize || idxSize<0) { // tag non chiuso
					System.out.println ("ERRORE! width NON CHIUSO: " + result.substring(idxSize + 7));
					continue;											
				}
				String size = result.substring(idxSize, idxfine);
				result = result.replace(size, " ");
			}
															
			return result;

		} catch (Exception e) {
			e.printStackTrace();
			return e.getMessage();
		}
	}
	
	public String convertiTabRicerca(String txtDaConvertire) {
		return convertiTabRicercaDettaglio(txtDaConvertire, "ricerca");
	}
	
	public String convertiTabDettaglio(String txtDaConvertire) {
		return convertiTabRicercaDettaglio(txtDaConvertire, "dettaglio");
	}

	/**
	 * Like getContenutoTr but for <th, searching from index 0 and returning the sentinel
	 * XX_FINE_XX when there are fewer than n header cells.
	 */
	public  String getContenutoTH(String txt, int n) {
		int startIdx = -1;	
		int endIdx = 0;
		for (int i=0; i<n; i++) {
			startIdx = txt.indexOf("<th", startIdx+1);
			if (startIdx <0) {				
					return "XX_FINE_XX";
			}
		}
		if (startIdx < 0) {
			return "XX_FINE_XX";
		}
		startIdx = txt.indexOf(">", startIdx+1) + 1;
		endIdx = txt.indexOf("</th>", startIdx);
		if (endIdx < startIdx) {
			return "ERRORE! non trovo chiusura th n." + n + ": " + txt;
		}
		return txt.substring(startIdx, endIdx);		
	}
}
