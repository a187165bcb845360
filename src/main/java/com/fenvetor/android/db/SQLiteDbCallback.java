/*
 * Unit of database work that receives an open SQLiteDatabase and returns any result.
 */
package com.fenvetor.android.db;

import android.database.sqlite.SQLiteDatabase;

public interface SQLiteDbCallback {

	Object doInSQLiteDb(SQLiteDatabase db) throws Exception;
}
