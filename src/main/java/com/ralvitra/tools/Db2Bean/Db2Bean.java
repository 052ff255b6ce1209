/*
 * Generates Java bean source files from database metadata through an interactive console. It asks
 * for a table-name filter and a package. For each matching table it writes a data-access class
 * extending DBAdapter and a companion "CR" search class, and it writes a separate key class for
 * each table whose primary key has more than one column. createBean drives the run: for each
 * table, init resets the shared string accumulators and allocates a fresh column array,
 * createTableDescriptor fills that array from JDBC metadata with key columns first, and the column
 * loop appends generated source fragments to the shared fields. The fragments go to ClassWriter
 * objects in a fixed order, and composite-key tables are queued in keyTableNames so their key
 * classes are written after all tables are done.
 */
package com.ralvitra.tools.Db2Bean;

import com.ralvitra.db.ColumnDescriptor;
import com.ralvitra.db.DriversJdbc;
import com.ralvitra.util.DbConsole;
import com.ralvitra.util.FileWr;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Console tool that inherits database access (getDb) and line input (getCi) from DbConsole; all
 * generation state lives in instance fields that are rebuilt table by table.
 */
public class Db2Bean extends DbConsole
{
	/**
	 * Generated serialVersionUID declaration, rebuilt by init from the current time, so each run
	 * writes a different value.
	 */
	String serialId;
	private static final String OVERRIDE = "@Override";
	/**
	 * Comma-separated column names that never become bean fields; createBean matches whole items
	 * only, by wrapping both the list and the name in commas.
	 */
	static final String COLUMN_TO_SKIP = "lastUpdTmst,lastUpdId_user,created,createdby,updated,updatedby,ad_client,ad_client_id,ad_org,ad_org_id";
	ColumnDescriptor cd;
	int colNumb;
	String columnName;
	int columnSize;
	short dataType;

	public static void main(String[] args) 
	{
		Db2Bean d2b = new Db2Bean();
		d2b.createBean();
		System.out.println("bye");
	}
		
	String 	dichiarazioneOggetti = "",
			dichiarazioni = "",
			fillField,
			getMethods = "",
			initField;
	
	/**
	 * Primary-key column names of the current table, stored as name-to-name pairs and used only as
	 * a lookup set.
	 */
	Hashtable keyColumns, FKColumns;
	/**
	 * TableDescriptor entries for every table with a multi-column key, collected over the whole
	 * run and consumed by the key-class loop at the end of createBean.
	 */
	Vector keyTableNames = new Vector();
	
	FileWr javaFile;
	String 	navigationMethods,
			cascadeMethods;
	int 	numColonne = 0,
			numPk = 0,
			numRighe = 0;
	
	private String packages;
	int pkIdx;
	String 	prepareDeleteKeyField,
			prepareKeyField,
			prepareSave,
			findByCR;
	int 	prepareSaveColumnNumber,
			prepareSaveColumnNumberKey;
	String 	prepareSaveWhere,
			retrievePkMethod;
	ResultSet rstColumns, rstPk;
	ResultSetMetaData rstMd;
	String setMethods 					= "", 
			  sqlInsert, 				  
			  sqlInsertValue, 
			  sqlStringDelete, 
			  sqlStringFindAll, 
			  sqlStringFindByPrimaryKey, 				  
			  sqlUpdate;
	ResultSet rstTables;
	/**
	 * Current table's columns with key columns at indices 0..totPk-1 and the other columns after
	 * them; init allocates room for 300 entries.
	 */
	ColumnDescriptor[] tableColumns;
	String tableName = "";
	/**
	 * Distinct column count and distinct key-column count of the current table, both set by
	 * createTableDescriptor.
	 */
	int totCol, totPk;
	String whereCondition;
	
	/**
	 * Runs the whole generation and returns true even when an exception stops it, since the catch
	 * block only prints the stack trace.
	 */
	public boolean createBean() 
	{		
		String filtroTab = "";
		String temp;
		// richiedo il filtro delle tabelle
		temp = this.getCi().readLine("Filtro tabelle: ");		
		// An empty answer leaves the filter empty, so every table is processed.
		if (!temp.isEmpty())
			filtroTab = temp;

		try 
		{
			// Only the connection's catalog (database), every schema, table name and table type.
			rstTables = this.getDb().getConn().getMetaData().getTables(this.getDb().getConn().getCatalog(), null, null, null);			 
			// Names already handled; getTables is called with a null schema pattern, so the same
			// table can appear once per schema and only the first is used.
			HashSet<String> tableNames = new HashSet<String>();
			while (rstTables.next())
			{
				tableName = rstTables.getString("TABLE_NAME");				
				if (!filtroTab.isEmpty())
				{
					// Plain substring match, case-sensitive: filter "ord" keeps "order_line" but
					// not "ORDER_LINE".
					if (tableName.indexOf(filtroTab) < 0)
						continue;
				}
				if (!tableNames.contains(tableName))
				{
					tableNames.add(tableName);
				}
				else
				{
					System.out.println("Tabella duplicata probabilmente su schemi deiversi (postgres):"+tableName);
					continue;
				}
				// Names starting with view, sys or dt in any case are skipped; this check comes
				// after the duplicate check, so skipped names are still recorded.
				if (tableName.toLowerCase().startsWith("view")
					|| tableName.toLowerCase().startsWith("sys")
					|| tableName.toLowerCase().startsWith("dt"))
				{
					continue;
				}
				// Output path plus class name, e.g. table "order_line" gives "<output>OrderLine"
				// and "<output>OrderLineCR".
				ClassWriter cw = new ClassWriter(this.getOutputPaht() + getClassName(tableName));
				ClassWriter cwCR = new ClassWriter(this.getOutputPaht() + getClassName(tableName)+"CR");
				cw.setPackages(getPackages());
				cwCR.setPackages(getPackages());

				// init must run before createTableDescriptor because it allocates the new
				// tableColumns array that createTableDescriptor fills, and it resets every
				// fragment string that the column loop appends to.
				init(cw);
				initCR(cwCR);
				createTableDescriptor();
				System.out.print("creating table bean "+tableName+"..... ");
				numPk = 0;
				HashSet<String> columns = new HashSet<String>();
				// Key columns are visited first because createTableDescriptor stores them at the
				// front of tableColumns, so numPk counts 1, 2, ... before any plain column is
				// seen.
				for (int i = 0; i < this.totCol; i++)
				{
					this.cd = this.tableColumns[i];
					this.columnName = this.cd.getColumnName();
					this.dataType = this.cd.getDataType();
					if (!columns.contains(this.columnName))
					{
						columns.add(columnName);
					}
					else
					{
						System.out.print("@"+columnName+" ");
						continue;
					}
					// confronto sull'elenco separato da virgole, non su sottostringhe
					if ((("," + COLUMN_TO_SKIP + ",").indexOf("," + columnName + ",") < 0))
					{
						if (this.cd.isPk())
						{								
							// numPk is the 1-based position of this key column and becomes its
							// parameter index in the delete and find-by-key statements.
							numPk++;
							this.prepareDeleteKeyField += "\n\t\tps.set" + 
								getRstTypeName(dataType)+"("+ 
								numPk + ", get" + 
								getMethodName(columnName)+"());";

							if (this.numPk == 1)
							{
								// caso pk composta
								if (this.totPk > 1)
								{
									retrievePkMethod = "\n\tprotected void retrieveAutoIncrementID() throws java.sql.SQLException\n\t"+
																"{\n\t"+
																"}";
									
									this.prepareKeyField += "\n\t\t"+ getClassName(tableName)+
											"Key classKey = ("+getClassName(tableName)+"Key) pk;"
									;
									
									this.prepareKeyField += "\n\t\tps.set" + 
											getRstTypeName(dataType)+"("+
											numPk + ", classKey.get" + 
											getMethodName(columnName)+"());\n";
								}
								// caso pk semplice
								else
								{
									retrievePkMethod = "\n\tprotected void retrieveAutoIncrementID() throws java.sql.SQLException\n\t"+
											"{";
									
									// INTEGER key columns are flagged as auto-increment in
									// createTableDescriptor, so for them the generated method
									// reloads the id via getLastInsertId.
									if (this.cd.isAutoIncrement())
										retrievePkMethod += "\n\t\tset" + 
											getMethodName(columnName)+
											"(getLastInsertId());";	
									
									retrievePkMethod += "\n\t}";
									
									// Object-typed keys are cast directly; primitive keys are
									// unboxed. An INTEGER key gives type "long", so the generated
									// line is "ps.setLong(1,((Long) pk).longValue());".
									if (this.getTypeInitValue(dataType).equals("null"))
									{
										this.prepareKeyField += "\n\t\tps.set" + 
												getRstTypeName(dataType)+"("+
												numPk + ",(" + 
												getRstTypeName(dataType)+") pk);\n";

									}
									else
									{
										this.prepareKeyField += "\n\t\tps.set" + 
												getRstTypeName(dataType)+"("+
												numPk + ",((" + 
												getRstTypeName(dataType)+") pk)."+
												getTypeName(dataType)+"Value());\n";
									}
								}
							}
							else
							{
								this.prepareKeyField += "\n\t\tps.set" + 
									getRstTypeName(dataType)+"("+
									numPk + ", classKey.get" + 
									getMethodName(columnName)+"());\n";
							}
							// Builds the shared where clause; keys a and b give " where a=? and
							// b=?", reused by find-by-key, delete and update.
							if (this.numPk==1)
								this.whereCondition += " where "+columnName+"=?";
							else
								this.whereCondition += " and "+columnName+"=?";
									
							// The first key column opens the returned string literal of the
							// generated insert; later columns are appended inside that same
							// literal.
							if (this.numPk==1)
							{
								this.sqlInsert +="\n\t\treturn \"insert into "+this.tableName.toUpperCase() + " ("+columnName;
								this.sqlInsertValue = " values(?";
							}
							else
							{
								this.sqlInsert +=", "+columnName;
								this.sqlInsertValue =this.sqlInsertValue+",?";
							}			
							if (this.numPk==1)
								this.sqlUpdate +="\n\t\treturn \"update "+this.tableName.toUpperCase() + " set "+columnName+"=?";
							else
								this.sqlUpdate +=", "+columnName+"=?";
							
							prepareSaveColumnNumber++;
							
							// Key columns take the first SET parameters, in the same order in
							// which sqlUpdate lists them first.
							this.prepareSave += "\n\t\tps.set" + 
								getRstTypeName(dataType)+"("+prepareSaveColumnNumber
								+ ", get" + 
								getMethodName(columnName)+"());";
								
							// Parameters for the where clause of an update start after totCol set
							// parameters; for a key at i = 0 with totCol = 5, the index is 6.
							prepareSaveColumnNumberKey = totCol+1 
								+ i ;
							this.prepareSaveWhere += "\n\t\t\tps.set" + 
								getRstTypeName(dataType)+"("+prepareSaveColumnNumberKey
								+ ", get" + 
								getMethodName(columnName)+"());";
						}
						this.dichiarazioni += 
							"\n\tprivate "+getTypeName(dataType)+" "+columnName+";";

						this.getMethods += "\n\n\tpublic "+getTypeName(dataType)+" get"+
							getMethodName(columnName)+"() {";
						
						// Generated String getters never return null: a null field yields
						// DBAdapter.AB_EMPTY_STRING and any other value is trimmed.
						if (this.getTypeName(dataType).equals("String"))
							this.getMethods += "\n\t\treturn "+
								columnName+" == null ? DBAdapter.AB_EMPTY_STRING : " +
								columnName+".trim();\n\t}";
						else
							this.getMethods += "\n\t\treturn "+
								columnName+";\n\t}";
						
						setMethods += "\n\n\tpublic void"+	
							" set"+getMethodName(columnName)+"("+
							getTypeName(dataType)+" new"+getMethodName(columnName)+") {";

						// The setter is left open here so that a navigation reset can be added
						// before it is closed after the navigation block.
						setMethods += "\n\t\t"+columnName+"=new"+getMethodName(columnName)+";";
						
						// se il nome del campo inizia con id o finisce con _id e non è pk genero l'oggetto di navigazione
						if (!(columnName.length()< 2))
						{
							// Non-key columns such as "id_cliente" (prefix id, longer than 3
							// chars) or "cliente_id" (suffix _id) get a lazily loaded related
							// object.
							if (((columnName.substring(0, 2).equals("id") && columnName.length() > 3)
									|| (columnName.endsWith("_id"))) 
									& (!this.cd.isPk()))
							{
								String singleNavigationFieldName, 
								singleNavigationObjectName;
								// The prefix form drops three characters, so "id_cliente" gives
								// field "cliente" and type "Cliente"; the suffix form drops "_id",
								// so "cliente_id" gives field "cliente" and type "Cliente".
								if (columnName.substring(0, 2).equals("id"))
								{
									singleNavigationFieldName = getSingleNavigationFieldName(columnName);
									singleNavigationObjectName = getSingleNavigationObjectName(columnName);
								}
								else
								{
									singleNavigationFieldName = getSingleNavigationFieldNameAdempiere(columnName);
									singleNavigationObjectName = getSingleNavigationObjectNameAdempiere(columnName);
								}
								// dichiarazione oggetto daddetto alla navigazione
								dichiarazioneOggetti += "\n\tprivate "+ singleNavigationObjectName + " "+
														singleNavigationFieldName + ";";
								
								navigationMethods += "\n\n\tpublic void"+	
										" set"+singleNavigationObjectName+"("+
										singleNavigationObjectName+" new"+singleNavigationObjectName+") {";
										
								navigationMethods += "\n\t\t"+singleNavigationFieldName+"=new"+singleNavigationObjectName + ";\n\t}";
								// metodo get
								navigationMethods += "\n\n\tpublic "+ singleNavigationObjectName+" get"+
											singleNavigationObjectName + "() {";
								// The generated getter passes the cached object, the target class
								// and the current id to getSecondaryObject and stores the returned
								// object back in the field.
								navigationMethods += "\n\t\t"+singleNavigationFieldName+" = ("+
										singleNavigationObjectName+") getSecondaryObject(";
								navigationMethods += "\n\t\t"+singleNavigationFieldName+",";
								navigationMethods += "\n\t\t"+singleNavigationObjectName+".class,";
								navigationMethods += "get"+getMethodName(columnName)+"());";
								
								navigationMethods += "\n\t\treturn "+
										singleNavigationFieldName + ";";
								
								navigationMethods += "\n\t}";

								// aggiungo sul setter dell'id il reset dell'oggetto
								setMethods += "\n\t\t"+"set" + singleNavigationObjectName + "(null);";
							}
						}
						
						
						setMethods += "\n\t}";
						// Fills fields by column label, e.g. a DOUBLE column "importo" gives
						// "setImporto(rst.getDouble(\"importo\"));".
						fillField += "\n\t\tset"+getMethodName(columnName)+"(rst.get"
								+ getRstTypeName(dataType) +"(\""+columnName+"\"));";
						
						initField += "\n\t\tset"+ getMethodName(columnName)+"(" + 
								getTypeInitValue(dataType) + ");";
							
						
						if (!this.cd.isPk())
						{
							// Each non-key column closes the current literal and starts a new one,
							// so the generated code reads "insert into T (id" + ", nome)
							// values(?,?)".
							sqlInsert += "\"\n\t\t+\", "+columnName;
							sqlInsertValue = sqlInsertValue+",?";
						}
						if (!this.cd.isPk())
							sqlUpdate += "\"\n\t\t+\", "+columnName+"=?";

						// prepare save campi da salvare (non chiave)
						if (!this.cd.isPk())
						{
							// Plain columns continue the numbering after the key columns, matching
							// their order in the generated update statement.
							prepareSaveColumnNumber++;
							prepareSave += "\n\t\tps.set" + 
								getRstTypeName(dataType)+"("+prepareSaveColumnNumber
								+ ", get" + 
								getMethodName(columnName)+"());";
						}
					}
					else
					{						
						System.out.print("#"+columnName+" ");
					}
				}
				System.out.println(" fine");
				sqlStringFindAll += "\n\t\treturn \"select * from "+ tableName.toUpperCase() + "\";";
				sqlStringFindByPrimaryKey += "\n\t\treturn \"select * from "+ tableName.toUpperCase() + whereCondition + "\";";
				sqlStringDelete += "\n\t\treturn \"delete from "+ tableName.toUpperCase() + whereCondition + "\";";
				fillField += "\n\t}";
				initField  += "\n\t}";
				sqlStringFindAll += "\n\t}";
				prepareDeleteKeyField += "\n\t}";
				prepareKeyField  += "\n\t}";
				// The where-parameter block is added inside prepareSave; its if block, which runs
				// only when getDBState() is ST_EDIT, is closed by the next line.
				prepareSave += prepareSaveWhere;
				prepareSave  += "\n\t\t}\n\t}";
				sqlStringDelete += "\n\t}";
				sqlStringFindByPrimaryKey += "\n\t}";
				// Closes the insert, e.g. key id and column nome end as "... (id\" + \", nome)
				// values(?,?)\";".
				sqlInsert += ") "+sqlInsertValue+")\";\n\t}";
				sqlUpdate += " "+ whereCondition+"\";\n\t}";

				
				findByCR = "\n\n\t@SuppressWarnings(\"unchecked\")"
						+ "\n\tpublic com.ralvitra.util.Vectumerator<"
						+ getClassName(tableName)
						+ "> findByCR("
						+ getClassName(tableName) + "CR CR,"
						+ "int pageNumber,"+ "\tint pageRows)\n";

				// Generated search method: each space-separated token of the search text adds one
				// bracketed condition joined with " and ", and each token is bound twice as
				// %token% in the order the parameters were added. On SQLException it removes the
				// pooled connection and returns the empty result.
				findByCR += "\t{\n"
						+ "\t//////////////////////////////////////////////////"
						+ "\n\t// search statement"
						+ "\n\t//////////////////////////////////////////////////"
						+ "\n\tString s_Sql_Find = \"select DISTINCT A.* from "+this.tableName.toUpperCase()+" AS A\";"
						+ "\n\t///////////////////////////////////////////////////"
						+ "\n\tString s_Sql_Order = com.ralvitra.db.DBAdapter.AB_EMPTY_STRING;"
						+ "\n\t// where condition" 
						+ "\n\tWcString wc = new WcString();"
						+ "\n\tjava.util.List<String> searchParams = new java.util.ArrayList<String>();"
						
						+ "\n\tif (!CR.getSearchTxt().trim().isEmpty()) {"
						+ "\n\t\tStringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(),\" \");"
						+ "\n\t\tStringBuffer txt = new StringBuffer(\"(\");"
						+ "\n\t\tString token;"
						+ "\n\t\twhile (st.hasMoreTokens()) {"
						+ "\n\t\t\ttoken = st.nextToken();"
						+ "\n\t\t\ttxt.append(\"(A.Cognome like ? or A.Nome like ?)\");" //solo esempio
						+ "\n\t\t\tsearchParams.add(\"%\" + token + \"%\");"
						+ "\n\t\t\tsearchParams.add(\"%\" + token + \"%\");"
						+ "\n\t\t\tif (st.hasMoreTokens())"
						+ "\n\t\t\t\ttxt.append(\" and \");"
						+ "\n\t\t}"
						+ "\n\t\ttxt.append(\")\");"
						+ "\n\t\twc.addWc(txt.toString());"
						+ "\n\t}"
						+ "\n\ttry"
						+ "\n\t{"
						+ "\n\t\tjava.sql.PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);"
						+ "\n\t\tfor (int i = 0; i < searchParams.size(); i++)"
						+ "\n\t\t\tstmt.setString(i + 1, searchParams.get(i));"
						+ "\n\t\treturn (Vectumerator<"+ getClassName(tableName)+">) findRows(stmt, pageNumber, pageRows);"
						+ "\n\t}"
						+ "\n\tcatch (SQLException e)"
						+ "\n\t{"
						+ "\n\t\tremoveCPConnection();"
						+ "\n\t\thandleDebug(e);"
						+ "\n\t\treturn (Vectumerator<"+getClassName(tableName)+">) AB_EMPTY_VECTUMERATOR;"
						+ "\n\t}"
						+ "\n}";
						
				// The order of these calls decides the layout of the written class: declarations
				// come first, then setters, getters, navigation, cascade hooks and the search
				// method.
				cw.addDeclaration(serialId);
				cw.addDeclaration(dichiarazioni);  
				cw.addDeclaration(dichiarazioneOggetti);
				cw.addMethod(setMethods);
				cw.addMethod(getMethods);
				cw.addMethod(navigationMethods);
				cw.addMethod(cascadeMethods);
				cw.addMethod(findByCR);
				cw.writeClass();
				cw.closeFile();
				
				// The CR class reuses the same fields and accessors but gets no serial id, cascade
				// hooks or search method.
				cwCR.addDeclaration(dichiarazioni);
				cwCR.addDeclaration(dichiarazioneOggetti);
				cwCR.addMethod(setMethods);
				cwCR.addMethod(getMethods);
				cwCR.addMethod(navigationMethods);
				cwCR.writeClass();
				cwCR.closeFile();
				
			}

			/////////////////////////////////////////
			// crea classi chiave delle tabelle PK -> 2 campi
			/////////////////////////////////////////
			Enumeration enu = keyTableNames.elements();
			TableDescriptor td;
			while (enu.hasMoreElements())
			{
				td = (TableDescriptor) enu.nextElement();
				// The accumulators are cleared by hand here because init is not called for key
				// classes.
				dichiarazioni = "";
				getMethods = "";
				setMethods = "";
				String constructorMethods = "";
				String 	cmArgs = "",
						cmBody = "";
				dichiarazioneOggetti = "";
				navigationMethods = "";
				
				// tableName must be set before getImport and getClassName run, since both read it
				// to build the class name and header.
				this.tableName = td.getTableName();	
				tableColumns = td.getTableColumns();
				totCol = td.getTotColumn();
				System.out.print("Creating key classes "+tableName+" ........");
				ClassWriter cw = new ClassWriter(this.getOutputPaht()+getClassName(tableName)+"Key");
				cw.setPackages(getPackages());
				cw.addImport(getImport());
				cw.setDefinizione("public class "+getClassName(tableName)+"Key implements java.io.Serializable {\n}");
				constructorMethods = "\n\tpublic "+getClassName(tableName)+"Key(";

				for (int i = 0; i < totCol; i++)
				{
					this.cd = this.tableColumns[i];
					this.dataType = this.cd.getDataType();
					this.columnName = this.cd.getColumnName();
					// Only key columns enter the key class; their order in tableColumns sets the
					// order of the constructor arguments, e.g. "(long newIdA, long newIdB)".
					if (this.cd.isPk())
					{
						if (cmArgs.isEmpty())
							cmArgs = getTypeName(dataType) + " new"+getMethodName(columnName);
						else
							cmArgs += ", "+getTypeName(dataType) + " new"+getMethodName(columnName);

						cmBody += "\n\t\t\tset"+getMethodName(columnName) + "(new"+getMethodName(columnName)+");";
						dichiarazioni += "\n\tprivate "+getTypeName(dataType)+" "+columnName+";";
						
						getMethods += "\n\n\tpublic "+getTypeName(dataType)+" get"+
							getMethodName(columnName)+"() {";
						getMethods += "\n\t\treturn "+columnName+";\n\t}\n";

						setMethods += "\n\n\tpublic void"+
							" set"+getMethodName(columnName)+"("+
							getTypeName(dataType)+" new"+getMethodName(columnName)+") {";

						setMethods += "\n\t\t"+columnName+"=new"+getMethodName(columnName)+";";
						setMethods += "\n\t}";
					}
				}
				constructorMethods += cmArgs+")\n\t{\n\t\t"+cmBody+"\n\t}";
				
				cw.addDeclaration(dichiarazioni);	
				cw.addDeclaration(dichiarazioneOggetti);	
				cw.addMethod(constructorMethods);
				cw.addMethod(setMethods);
				cw.addMethod(getMethods);
				cw.addMethod(navigationMethods);
				cw.writeClass();
				cw.closeFile();
				System.out.println("Done");
			}
			
			
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	    return true;
	}

	/**
	 * Loads the key and column metadata of the current table into tableColumns and queues the
	 * table for a key class when its key has more than one column.
	 */
	protected void createTableDescriptor() throws SQLException
	{		
		this.keyColumns = new Hashtable();
		this.FKColumns = new Hashtable();

		this.pkIdx = 0;
		this.colNumb = 0;
		this.totCol = 0;
		// verifico colonne PK
		if (tableName.equals("profilo_utente_utente"))
			totCol = 0;
		this.rstPk = this.getDb().getConn().getMetaData().getPrimaryKeys(this.getDb().getConn().getCatalog(), null, tableName);
		this.totPk = 0;			
		while (rstPk.next())
		{
			totPk++;
			this.columnName = rstPk.getString("COLUMN_NAME");
			keyColumns.put(columnName, columnName);        
		}
		// The count is replaced by the map size, so a key column reported more than once counts
		// only once.
		this.totPk = keyColumns.size();
		rstPk.close();
		
		this.rstColumns = this.getDb().getConn().getMetaData().getColumns(this.getDb().getConn().getCatalog(), null, tableName, null);
		try 
		{
			 HashSet<String> columnNames = new HashSet<String>();
			 while (this.rstColumns.next()) 
			 {
				 this.dataType = this.rstColumns.getShort("DATA_TYPE");
				 this.columnName = this.rstColumns.getString("COLUMN_NAME");
				 this.columnSize = this.rstColumns.getInt("COLUMN_SIZE");
				 	// A repeated column name, e.g. from another schema, is reported and skipped,
				 	// so totCol counts distinct names.
				 	if (!columnNames.contains(columnName))
				 	{
				 		columnNames.add(columnName);
						totCol++;			 
					 	if (this.keyColumns.containsKey(columnName))
					 	{
						 	// pkIdx fills the front slots and totPk+colNumb the slots after them;
						 	// with 2 key columns the first plain column goes to index 2, whatever
						 	// order the driver returns.
						 	this.tableColumns[this.pkIdx] = 
						 		new ColumnDescriptor(this.columnName, this.dataType, this.columnSize, true);
						 	
						 	// gestisco @ per autoincrement
						 	if (this.dataType == Types.INTEGER)
						 		this.tableColumns[this.pkIdx].setAutoIncrement(true);
						 	else
						 		this.tableColumns[this.pkIdx].setAutoIncrement(false);	
						 	
						 	if (this.FKColumns.containsKey(columnName))
						 		this.tableColumns[this.pkIdx].setFk(true);
						 	
						 	this.pkIdx++;
					 	}
					 	else
					 	{
						 	this.tableColumns[this.totPk+this.colNumb] = 
						 		new ColumnDescriptor(this.columnName, this.dataType, this.columnSize, false);
						 	if (this.FKColumns.containsKey(columnName))
						 		this.tableColumns[this.totPk+this.colNumb].setFk(true);
						 	
						 	this.colNumb++;
					 	}
				 	}
				 	else
				 	{
				 		System.out.println("Colonna duplicata:"+columnName);
				 	}

				}
		  } catch (SecurityException e) 
		  {
			  e.printStackTrace();
		  }
		  finally
		  {
			  this.rstColumns.close();
		  }

		// The current array is stored together with its counts; the key-class loop reads it back
		// after all tables are processed.
		if (this.totPk > 1)
		{	
			keyTableNames.add(new TableDescriptor(this.tableName, this.tableColumns, this.totCol, this.totPk));		
		}
	} 

	/**
	 * Prints a result set as a text table: each column width is the name length when the display
	 * size is shorter, otherwise the display size capped at 30, so a 255-wide column prints 30
	 * wide. Values are padded to that width and cut at 30 characters. It returns true even after
	 * an error, whose message is printed.
	 */
	private boolean displayResultset(ResultSet rst)
	{   
		int maxColWidth = 30;
	      String str = "";	      
	      Object myObj = null;
	      int numColonne = 0;
	      int numRighe = 0;
	      try 
	      {         
	         ResultSetMetaData rstMd = rst.getMetaData();
		     numColonne = rstMd.getColumnCount(); 		     		      
		     int[] colWidth = new int[numColonne+1];
		     System.out.println("Numero Colonne: " + numColonne);
		     for (int i = 1; i <= numColonne; i++)
		     {
		    	 if (rstMd.getColumnDisplaySize(i) < rstMd.getColumnName(i).length())		    		 
		    		 colWidth[i] = rstMd.getColumnName(i).length();
		    	 else
				    if (rstMd.getColumnDisplaySize(i) > maxColWidth)
				    	colWidth[i] = maxColWidth;
				    else
				    	colWidth[i] = rstMd.getColumnDisplaySize(i);
		    	 str = rstMd.getColumnName(i) + spaces(colWidth[i]-rstMd.getColumnName(i).length()) + " | ";
		         System.out.print(str);
		     }
		     System.out.println();
		     numRighe = 0;
		     while (rst.next())
		     {
		    	 numRighe++;
		    	 for (int i = 1; i <= numColonne; i++)
			     {		    		 
		    		 myObj = rst.getObject(i);
		    		 if (myObj == null)
		    			 str = "null";
		    		 else
		    			 str = myObj.toString();
		    		 str += spaces(colWidth[i]-str.length());
		    		 if (str.length() > maxColWidth)
		    			 str = str.substring(0, maxColWidth);
		    		 System.out.print(str+" | " );
			     }
		    	 System.out.println();
		     }
		     System.out.println("Numero di record; "+numRighe+"\n");
	      } 
	      catch (Exception e) 
	      {
	         System.out.println(e.getMessage()); 
	      }
	      return true;
	}
	
	/**
	 * Converts a table name to a class name: the first letter is upper-cased, the rest
	 * lower-cased, and each underscore is removed while the letter after it is upper-cased, so
	 * "ORDER_LINE" gives "OrderLine". The name must not end with an underscore, because the
	 * character after it is read.
	 */
	protected String getClassName(String tableName)
	{
		String temp =  tableName.substring(0, 1).toUpperCase()+
				tableName.substring(1).toLowerCase();	
		
		int usIdx = -1;
		while ((usIdx = temp.indexOf("_")) != -1)
		{
			temp = temp.substring(0, usIdx) + temp.substring(usIdx+1, usIdx+2).toUpperCase() + 
					temp.substring(usIdx+2, temp.length());
		}
		return temp;
	}
	
	/**
	 * Import block plus a header comment naming the class built from the current tableName and the
	 * current date; used for bean and key classes.
	 */
	private String getImport()
	{
		String temp = "import java.sql.SQLException;\n";
		temp += "import java.sql.Date;\n";
		temp += "import java.sql.Time;\n";
		temp += "import java.sql.Timestamp;\n";
		temp += "import com.ralvitra.db.DBAdapter;\n";
		temp += "import com.ralvitra.db.ResParm;\n";
		temp += "import com.ralvitra.db.WcString;\n";
		temp += "import com.ralvitra.util.StringTokenizer;\n";
		temp += "import com.ralvitra.util.Vectumerator;\n";
		temp += "/**\n";		
		temp += " * Bean class: "+getClassName(tableName)+"\n";
		temp += " * <br>Creation date:"+new Date(System.currentTimeMillis()) + "\n";
		temp += " * @author com.ralvitra.tool.DB2Bean \n";		
		temp += " */\n";
		return temp;
	}

	/**
	 * Wildcard import block and header comment used for the CR classes.
	 */
	private String getImportCR()
	{
		String temp = "import com.ralvitra.db.*;\n";
		temp += "import java.sql.*;\n\n";
		temp += "/**\n";
		temp += " * Bean class: "+getClassName(tableName)+"CR\n";
		temp += " * <br>Creation date:"+new Date(System.currentTimeMillis()) + "\n";
		temp += " * @author Luca Bianchi \n";		
		temp += " */\n";
		return temp;
	}
	
	/**
	 * Upper-cases only the first character and keeps the rest, so "id_cliente" gives "Id_cliente"
	 * for names like "getId_cliente".
	 */
	private String getMethodName(String columnName)
	{
		String temp = columnName.substring(0, 1).toUpperCase();
		temp = temp+columnName.substring(1);		
		return temp;
	}	

	/**
	 * Asks for the package only on the first call and caches it; a non-empty answer gets a
	 * trailing ";" added, and an empty answer is kept without asking again.
	 */
	public String getPackages() 
	{
		if (this.packages == null)
		{
			this.packages = this.getCi().readLine("Package: ");
			if (!this.packages.isEmpty() && (!this.packages.endsWith(";")))
				this.packages += ";";
		}

		return this.packages;
	}

	
	/**
	 * Capitalised Java type name used to build JDBC setter and getter names, so "long" gives
	 * "Long" for setLong and getLong.
	 */
	private String getRstTypeName(short dataType)
	{
		return getTypeName(dataType).substring(0, 1).toUpperCase() + 
				getTypeName(dataType).substring(1);
	}
	
	/**
	 * Drops the first three characters, so "id_cliente" gives "cliente".
	 */
	private String getSingleNavigationFieldName(String columnName)
	{
		return columnName.substring(3);
	}
	
	/**
	 * Drops the last three characters, so "cliente_id" gives "cliente".
	 */
	private String getSingleNavigationFieldNameAdempiere(String columnName)
	{
		return columnName.substring(0, columnName.length() - 3);
	}
	
	private String getSingleNavigationObjectName(String columnName)
	{
		String temp = columnName.substring(3, 4).toUpperCase() + 
				columnName.substring(4);
		return temp;
	}
	
	/**
	 * Returns null, after printing the stack trace, when the column is shorter than four
	 * characters.
	 */
	private String getSingleNavigationObjectNameAdempiere(String columnName)
	{
		String temp;
		try {
			temp = getSingleNavigationFieldNameAdempiere(columnName);
			temp = temp.substring(0, 1).toUpperCase() + 
					temp.substring(1);
			return temp;
		} catch (Exception e) {
			e.printStackTrace();
		}
				
		return null;
	}
	
	/**
	 * Default value written into the generated initFields: "0" for numeric and bit types, "null"
	 * for every other type; createBean also uses it to tell primitive keys from object keys.
	 */
	private String getTypeInitValue(short dataType)
	{
		switch (dataType) 
		{
		case Types.CHAR:
			case Types.VARCHAR:
				case Types.OTHER:
					return "null";
		
		case Types.TIMESTAMP:
			case Types.DATE:
				case Types.TIME:
					return "null";
		
		case Types.TINYINT:		
			case Types.DECIMAL:
				case Types.FLOAT:
					case Types.DOUBLE:
						case Types.SMALLINT:
							case Types.BIT:
								case Types.NUMERIC:
									case Types.INTEGER:
										return "0";
		}

		return "null";
	}

	/**
	 * Maps a JDBC type code to the Java type used in the generated code; timestamps become Date on
	 * the two SQL Server types and Timestamp otherwise, and unmatched codes fall to "String".
	 */
	private String getTypeName(short dataType)
	{
		switch (dataType) 
		{
		case Types.CHAR:
			case Types.VARCHAR:
				case Types.OTHER:
					return "String";
		
		case Types.TIMESTAMP:
			if ((getApFull().getDbType() == DriversJdbc.MS_SQL_SERVER_2000) 
					|| (getApFull().getDbType() == DriversJdbc.MS_SQL_SERVER_2005_2008))
				return "Date";
			else
				return "Timestamp";
	    // The default branch sits mid-switch but still handles only codes no case matches; it
	    // leads to the final return.
	    default:
	    	break;
		case Types.DATE:
			return "Date";
		case Types.TIME:
			return "Time";
		case Types.TINYINT:		
			case Types.SMALLINT:
				return "int";
		case Types.DECIMAL:
			case Types.DOUBLE:
				return "double";
		case Types.BIT:
			return "boolean";
		case Types.FLOAT:
			return "float";
		case Types.NUMERIC:
			case Types.INTEGER:
				return "long";
		}

		return "String";
	}
	
	/**
	 * Resets all per-table fragments to their method headers and writes the class definition and
	 * both constructors; it must run after tableName is set for the table.
	 */
	protected void init(ClassWriter cw)
	{
		Calendar cal = Calendar.getInstance();
		serialId = "\n\tprivate static final long serialVersionUID =" +
				cal.getTimeInMillis()+"L;";
		
		
		fillField = "\n\n\tprotected void fillFields(java.sql.ResultSet rst) {\n";
		initField = "\n\n\tpublic void initFields()\n\t{\n";
		sqlStringFindAll = "\n\tprotected java.lang.String sqlStringfindAll() {\n";
		prepareDeleteKeyField = "\n\n\tprotected void prepareDeleteKeyField(java.sql.PreparedStatement ps) throws java.sql.SQLException {\n";
		prepareKeyField = "\n\n\tprotected void prepareKeyField(java.sql.PreparedStatement ps, Object pk) throws java.sql.SQLException {";
		prepareSave = "\n\n\tprotected void prepareSave(java.sql.PreparedStatement ps) throws java.sql.SQLException {\n";
		prepareSaveWhere  = "\n\n\t\t// campo chiave per where"+
				"\n\t\tif (getDBState() == ST_EDIT)\n\t\t{";
		prepareSaveColumnNumber=0;
		sqlStringDelete = "\n\n\tprotected String sqlStringDelete() {\n";
		sqlStringFindByPrimaryKey = "\n\n\tprotected String sqlStringfindByPrimaryKey() {\n";
		sqlInsert = "\n\n\tprotected String sqlStringInsert() {\n";
		sqlInsertValue = "";
		sqlUpdate = "\n\n\tprotected String sqlStringUpdate() {\n";
		whereCondition = "";		
		dichiarazioni = "";
		dichiarazioneOggetti = "";
		getMethods = "";
		setMethods = "";
		navigationMethods = "";
		cascadeMethods = "\n\t@Override"
						+ "\n\tprotected ResParm checkDeleteCascade()"
						+ "\n\t{"
								+ "\n\t\treturn new ResParm(true);"
						+ "\n\t}";
		cascadeMethods += "\n\t"+OVERRIDE+"\n\tprotected void deleteCascade() {}";
		findByCR = "";
		// A fresh array per table, so the one stored for an earlier composite-key table is not
		// refilled.
		tableColumns = new ColumnDescriptor[300];
		cw.addImport(getImport());		
		cw.setDefinizione("public class "+getClassName(tableName)+" extends DBAdapter implements java.io.Serializable {\n}");
		cw.addMethod("\tpublic "+
			getClassName(tableName)+"(com.ralvitra.db.ApplParmFull newApplParmFull) {\n\t\tsuper(newApplParmFull);\n\t}");
		cw.addMethod("\tpublic "+
				getClassName(tableName)+"(){}");
	}

	/**
	 * Sets up the CR class for the current tableName with imports, its CRAdapter definition and
	 * two constructors.
	 */
	protected void initCR(ClassWriter cw)
	{
		cw.addImport(getImportCR());		
		cw.setDefinizione("public class "+getClassName(tableName)+"CR extends CRAdapter {\n}");
		cw.addMethod("\tpublic "+
			getClassName(tableName)+"CR(ApplParmFull newApplParmFull) {\n\t\tsuper(newApplParmFull);\n\t}");
		cw.addMethod("\tpublic "+
				getClassName(tableName)+"CR(){}");
	}
	
	/**
	 * Builds n spaces; zero or a negative n gives an empty string, so padding never shortens a
	 * value.
	 */
	private String spaces(int n_spaces)
	{
		String str = "";
		for (int i = 0; i < n_spaces; i++)
		{
			str += " ";
		}
		return str;
	}
}
