/*
 * Column names and a paged newest-first query for stored bookmarks.
 */
package com.fenvetor.android.mobiletryster.db;

import android.provider.BaseColumns;

public interface Bookmarks extends BaseColumns {
	String TABLE = "bookmarks";

    String TAG = "tag";
    String LOCATION = "location";
    String ADDRESS = "address";
    String TELEPHONE = "telephone";
	String LATITUDE = "latitude";
	String LONGITUDE = "longitude";
	String CREATE_DA = "create_da";
	
	String ALL_COLUMNS = _ID + ", " + TAG + ", " + LOCATION + ", " + ADDRESS + ", " + TELEPHONE + ", "
    + LATITUDE + ", " + LONGITUDE + ", " + CREATE_DA;
	
	/**
	 * Binds limit, then offset; for example 20 and 40 return the third page of 20.
	 */
	String SELECT_ALL = "select " + ALL_COLUMNS + " from " + TABLE 
	+ " order by " + CREATE_DA + " desc limit ? offset ?";
}
