/*
 * Base SQLiteOpenHelper that runs a callback against a readable or writable database and turns any
 * exception it throws into SQLiteDbRuntimeException.
 */
package com.fenvetor.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class SQLiteDbTemplate extends SQLiteOpenHelper {

	public SQLiteDbTemplate(Context context, String dbName,
			int currentDbVersion) {
		super(context, dbName, null, currentDbVersion);
	}

	public Object executeRead(SQLiteDbCallback sqLiteDbCallback) {
		try {
			return sqLiteDbCallback.doInSQLiteDb(getReadableDatabase());
		} catch (Exception e) {
			throw new SQLiteDbRuntimeException(e);
		} finally {
			// Closing after every call, even on failure, means each call reopens the database and
			// a callback must not keep db for later use.
			close();
		}
	}

	public Object executeWrite(SQLiteDbCallback sqLiteDbCallback) {
		try {
			return sqLiteDbCallback.doInSQLiteDb(getWritableDatabase());
		} catch (Exception e) {
			throw new SQLiteDbRuntimeException(e);
		} finally {
			close();
		}
	}

}
