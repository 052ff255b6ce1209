/*
 * DBAdapter variant that reports it is not a database bean, does nothing on cascade delete and
 * returns null from the cascade-delete check.
 */
package com.ralvitra.db;

import java.sql.SQLException;

public class StringAdapter extends DBAdapter {

	public StringAdapter() {
		super();
	}

	public StringAdapter(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	@Override
	protected boolean isDatabaseBean() {
		return false;
	}

	@Override
	protected void deleteCascade() {
		
	}

	@Override
	protected ResParm checkDeleteCascade() throws DBAdapterException,
			SQLException {
		return null;
	}

}
