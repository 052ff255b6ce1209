/*
 * Copies the rows of every source table into a target database through generated bean classes
 * loaded by reflection. The source connection comes from inherited settings, and the target
 * parameters are asked on the console once. For each table in the source metadata, or only the one
 * named on the command line, the code loads the bean class, fetches all rows with migraFindAll and
 * copies each column from source getter to target setter. It then saves each target bean. On
 * console confirmation the whole pass over the tables can be run again.
 */
package com.ralvitra.tools.Db2Bean;

import com.ralvitra.db.ApplParm;
import com.ralvitra.db.ColumnDescriptor;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.DriversJdbc;
import com.ralvitra.db.JdbcStub;
import com.ralvitra.db.ResParm;
import com.ralvitra.util.Vectumerator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;

public class MigraDB extends Db2Bean{
	private JdbcStub dbTarget;
	private ApplParm apTarget;
	/**
	 * Does nothing here; migra fills the beans by reflection.
	 */
	protected void fillObject(HttpServletRequest req,Object obj, int rowNumber) {}


	public MigraDB() {
		super();
	}
	protected ApplParm getApTarget() {
		// Asked only once: driver index, resource, login and password. If any step fails, such as
		// a non-numeric driver index, the method returns null and apTarget stays unset, so the
		// next call asks again.
		if (apTarget == null) {
			try {
				System.out.print("Target database. . . . .");
				System.out.println("Choose the Jdbc driver (it must be in your classpath):");
				for (int i = 0; i < DriversJdbc.getTotNumberOfDrivers(); i++) {
					System.out.println("("+i+") "+DriversJdbc.getDriverDescription(i));
				}
				String driver = getCi().readLine("Driver=");
				String DSN = getCi().readLine("jdbc resource"+DriversJdbc.getDriverDescription(Integer.parseInt(driver)));
				String login = getCi().readLine("Login: ");
				String pwd = getCi().readLine("Password: ");
				apTarget = new ApplParm(Integer.parseInt(driver),  DSN,  login,  pwd);
			} catch (Exception e) {
				e.printStackTrace(System.out);
				return null;
			}
		}
		return apTarget;
	}

	protected JdbcStub getDbTarget() {
		// Built once from getApTarget; on failure it returns null, and the next call tries again.
		if (dbTarget == null) {
			try {
				dbTarget = new JdbcStub(getApTarget());
			} catch (Exception e) {
				e.printStackTrace(System.out);
				return null;
			}
		}
		return dbTarget;
	}
	private Field getField(Object obj, String parmName) throws Exception {
		Field field = null;
		Class cls = obj.getClass();
		// Walks up from the object's own class, so a private field declared in a superclass is
		// found too; if no class below Object declares the name, the NoSuchFieldException is
		// rethrown.
		while (!cls.equals(Object.class)) {
			try {
				field = cls.getDeclaredField(parmName);
				break;
			} catch (NoSuchFieldException nsfe) {
				cls = cls.getSuperclass();
				if (cls.equals(Object.class)) {
					throw nsfe;
				}
				continue;
			} catch (Exception e) {
				throw e;
			}
		}
		return field;
	}
	@Override
	public String getPackages() {
		String temp = super.getPackages();
		// Drops the last character of the inherited value, so with "a.b." the result is "a.b";
		// migra then appends "." and the class name.
		return temp.substring(0, temp.length() - 1);
	}

	private String getRealColumnName(Class theClass, String columnName) {
		Field[] fields = theClass.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			String fieldName = fields[i].getName();
			// Three forms match: exact, the field in lower case, or the field in upper case;
			// column "CODICEART" matches field "codiceArt", and the getter becomes getCodiceArt.
			if (fieldName.equals(columnName) || fieldName.toLowerCase().equals(
					columnName) || fieldName.toUpperCase().equals(columnName)) {
				return fieldName;
			}
		}
		if (theClass.equals(Object.class)) {
			return null;
		}
		return getRealColumnName(theClass.getSuperclass(), columnName);
	}

	private int getStopEvery() {
		String se = getCi().readLine("Stop every num. record[1000]: ");
		// Blank input gives 1000. Zero or a negative number turns the pauses off, and non-numeric
		// input throws out of migra, which then returns false.
		if (se.isEmpty()) {
			return  1000;
		}else {
		   return Integer.valueOf (se);}
	}

	public static void main(String[] args) {
		String l_table = null;
		if (args.length > 0) {
			l_table = args[0];
		}
		// Exits with status 0 whatever migra returns.
		new MigraDB().migra(l_table);
		System.exit(0);
	}

	public boolean migra(String l_table) {

		try {
			int recordCount = 0;
			int se = 0; //stop every
			System.out.print("Inserire il database source . . . . .");
			tableColumns = new ColumnDescriptor[100];
			Object[] apSource = { getApFull().getAp() };
			Object[] apTarget = { getApTarget() };
			if (apTarget[0] == null) {
				return false;
			}
			Class[] apClass = { com.ralvitra.db.ApplParm.class };
			// These are looked up once on DBAdapter and invoked on each bean, so the bean classes
			// must extend DBAdapter.
			Method setApMth = DBAdapter.class.getMethod("setAp", apClass);
			Method findAllMth = DBAdapter.class.getMethod("migraFindAll", null);
			Method saveMth = DBAdapter.class.getMethod("save", null);
			Method gpkdMth = DBAdapter.class.getMethod("getPrimaryKeysDescription", null);
			String setMethodName = "";
			Object[] args = new Object[1];
			Class[] param = new Class[1];
			se = getStopEvery();
			// Table metadata is read again on every pass.
			do {
				rstTables = getDb().getConn().getMetaData().getTables(getDb().getConn().getCatalog(), null, null, null);
				while (rstTables.next()) {	
					// Errors are caught per table, so one failing table is logged and the next one
					// is still processed.
					try {
					tableName = rstTables.getString("TABLE_NAME");
					createTableDescriptor();
					// The class is loaded before the table filter, so a table without a bean class
					// logs an error even when it is not the one selected.
					Class beanClass = Class.forName(getPackages() + "." +
							getClassName(tableName));

					if (l_table == null ||
							tableName.toUpperCase().equals(l_table.toUpperCase())) {
						System.out.print("Migrating table " + tableName +
								".....");
						System.out.print("Continue?");
						if (consoleYN()) {
							Object beanSource = beanClass.newInstance();
							setApMth.invoke(beanSource, apSource); // devo settare l'ap
							Vectumerator vecSource = (Vectumerator) findAllMth.invoke(beanSource,
									null); // findall dell'origine;
							System.out.println("Find source done for "+vecSource.getTotNumberOfRecords()+ " records");

							while (vecSource.hasMoreElements()) {
								// The count is never reset, so it runs across tables and passes;
								// with se=1000 the pauses fall at records 1000, 2000 and so on.
								recordCount++;
								System.out.print("Rec. # " + recordCount + ":");
								if (se >0 && recordCount  % se ==0) {
									System.out.print("Continue ");
									if (!consoleYN()) {
										// Declining ends only this table's record loop; "END
										// Migrating" is still printed.
										break;
									}
								}
								beanSource = vecSource.nextElement();
								Object beanTarget = beanClass.newInstance();
								setApMth.invoke(beanTarget, apTarget); // devo
								// settare
								// l'ap
								// nella
								// destinaz.
								for (int i = 0; i < totCol; i++) {
									// prendo il field:
									cd = tableColumns[i];
									// The comma wrapping forces a whole-name match: with the list
									// "A,B" the text ",A,B," is searched for ",A,", so a column
									// "AB" is not skipped.
									columnName = cd.getColumnName();
									// colonne senza campo nel bean generato (save riscrive lastUpdTmst e lastUpdId_user)
									if (("," + COLUMN_TO_SKIP + ",").indexOf("," + columnName + ",") >= 0)
										continue;
									columnName = getRealColumnName(
										beanClass, columnName);
									if (columnName.equals("dataFineVld")) {
									}
								
									// chiamo il metodo di source:
									Method mth = beanSource.getClass().getMethod(
											"get" +
											columnName.substring(0, 1)
											.toUpperCase() +
											columnName.substring(1),
											null);
									// args is reused for every column and holds the one value for
									// the setter.
									args[0] = mth.invoke(beanSource, null);
									Field field = getField(beanTarget, columnName);
									// The setter is found by the target field's declared type, so
									// it must take exactly that type.
									param[0] = field.getType();
									setMethodName = "set" +
											columnName.substring(0, 1).toUpperCase() +
											columnName.substring(1);
									mth = beanTarget.getClass().getMethod(setMethodName, param);
									mth.invoke(beanTarget, args);
								}
								try {
									// A failed save shows the primary-key description, and
									// declining to continue stops this table.
									ResParm rp = (ResParm) saveMth.invoke(beanTarget,
										null); // save: l'errore torna nel ResParm
									if (!rp.getStatus())
										throw new Exception(rp.getMsg());
								} catch (Exception dbae) {
									System.out.println(dbae.getMessage());
									System.out.println(
											"tablename: " + tableName +
											" colname: " + columnName);
									System.out.println(gpkdMth.invoke(beanTarget,null));
									dbae.printStackTrace();
									System.out.print("Continue ");
									if (!consoleYN()) {
										break;
									}
								}
							}
							System.out.println("END Migrating table " +
									tableName);
						} else {
							System.out.println("Table " + tableName +
									" Skipped!");

						}
					}
				
				} 
				   catch (Exception dbae) {
					System.out.println(dbae.getMessage());
					System.out.println(
							"tablename: " + tableName +
							" colname: " + columnName);
					
					dbae.printStackTrace();
					
					

				}
			}
				// The result set is closed before the next pass opens a new one.
				rstTables.close();
				System.out.print("Begin again ");
			} while (consoleYN());

			System.out.println("Done");
			return true;
		} catch (Exception e) {
			// This reached only by setup failures, such as reflection lookups or the stop prompt,
			// and it makes migra return false.
			System.out.println(e.getMessage());
			System.out.println(
				"tablename: " + tableName +
				" colname: " + columnName);
		e.printStackTrace();
		
		}
		return false;
	}
}
