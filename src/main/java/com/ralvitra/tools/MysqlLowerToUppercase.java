/*
 * Copies the dump <name>.sql to <name>_up.sql line by line, upper-casing the backquoted table name
 * after TABLE, LOCK TABLES, INSERT INTO, DROP TABLE IF EXISTS or REFERENCES and copying other
 * lines unchanged. The base name comes from setSqlFileName or is asked at the console.
 */
package com.ralvitra.tools;

import com.ralvitra.util.DbConsole;
import com.ralvitra.util.FileWr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class MysqlLowerToUppercase extends DbConsole {

	private String sqlFileName;
	public static void main(String[] args) {
		MysqlLowerToUppercase d2b = new  MysqlLowerToUppercase();
		d2b.converti();
		System.out.println("bye");
	}

	public boolean converti() {
		BufferedReader reader = null;
		String outputFileName = getSqlFileName() + "_up.sql";
		// Removes an earlier output of the same name before FileWr opens it.
		new File(outputFileName).delete();
		FileWr Outputfile = new FileWr(outputFileName);
		char delim = '`';
		String createTable = "TABLE `";
		String lockTable = "LOCK TABLES `";
		String insertInto = "INSERT INTO `";
		String drop = "DROP TABLE IF EXISTS `";
		String references = "REFERENCES `";

		try {
			// letto nel charset di FileWr (ISO-8859-1), cosi' i byte del dump passano invariati
			reader = new BufferedReader(new FileReader(getSqlFileName()+ ".sql", java.nio.charset.StandardCharsets.ISO_8859_1));
			if (reader !=null) {
				String currentLine;							
				while((currentLine = reader.readLine()) != null) {				
					String currentDelim = "";
					// righe senza nome di tabella da convertire: copiate invariate
					if (currentLine.indexOf(createTable) < 0 && currentLine.indexOf(lockTable) < 0 && currentLine.indexOf(insertInto) < 0 
							&& currentLine.indexOf(drop) < 0 && currentLine.indexOf(references) < 0) {
						Outputfile.writeLine(currentLine);
					} else {

						// Only the first keyword found, in this order of checks, is used, so at
						// most one name per line is upper-cased.
						if (currentLine.indexOf(createTable) >= 0) {
							currentDelim = createTable;
						} else {
							if (currentLine.indexOf(lockTable) >= 0) {
								currentDelim = lockTable;
							} else {
								if (currentLine.indexOf(insertInto) >= 0)  {
									currentDelim = insertInto;
								} else {
									if (currentLine.indexOf(drop) >= 0) {
										currentDelim = drop;
									} else {
										if (currentLine.indexOf(references) >= 0) {
											currentDelim = references;
										} else {
											break;
										}
									}
								}
							}
						}

						int startIdx = currentLine.indexOf(currentDelim) + currentDelim.length();
						// The closing backquote is searched from one past the name's start: for
						// INSERT INTO `users` VALUES, startIdx is 13, the backquote is at 18 and
						// users becomes USERS.
						int endiIdx = currentLine.substring(startIdx+1).indexOf(delim) + startIdx + 1;
						String table = currentLine.substring(startIdx, endiIdx);
						String temp = currentLine.substring(0, startIdx) + table.toUpperCase()  + currentLine.substring(endiIdx);
						Outputfile.writeLine(temp);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				Outputfile.closeFile();
			} catch (Exception ex) {
				handleDebug(ex);
			}
		}
		// Returns true even when an exception was caught and printed.
		return true;
	}

	public  void setSqlFileName(String val) {
		sqlFileName = val;
	}

	public  String getSqlFileName() {
		// Asks when no name is set; an empty answer leaves it unset, so the next call, such as the
		// second one in converti, asks again.
		if (sqlFileName==null || sqlFileName.equals("")) {
			String temp = getCi().readLine("File sql (senza estensione): ");
			if (!temp.isEmpty()) {
				sqlFileName = temp;
			}
		}			
		return sqlFileName;
	}

}
