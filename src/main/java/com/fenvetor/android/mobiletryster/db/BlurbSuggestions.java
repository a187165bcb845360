/*
 * Table and column names, plus SQL for clearing, checking and filtering stored blurb suggestions.
 */
package com.fenvetor.android.mobiletryster.db;

import android.provider.BaseColumns;

public interface BlurbSuggestions extends BaseColumns {
	String TABLE = "blurb_suggestions";
	String SUGGEST_BLURB_TEXT1 = "suggest_blurb_text1";
	String CREATE_DA = "create_da";
	String DEFAULT_IN = "default_in";
	
	/**
	 * Rows with a non-null default_in are kept.
	 */
	String DELETE_ALL = "delete from " + TABLE + " where " + DEFAULT_IN + " is null"; 
	
	/**
	 * A result of 0 means the exact text is not stored yet.
	 */
	String SELECT_EXISTS = "select count(" + _ID + ") from " + TABLE
	+ " where " + SUGGEST_BLURB_TEXT1 + " = ?";
	
	/**
	 * The caller binds the LIKE pattern with its own wildcards; the newest rows come first.
	 */
	String SELECT_FILTER_BY = "select " + _ID + ", " + SUGGEST_BLURB_TEXT1
	+ " from " + TABLE + " where " + SUGGEST_BLURB_TEXT1 + " like ? "  
	+ " order by " + CREATE_DA + " desc";
}
