/*
 * Names the mobile_trysts table and its columns and builds the SQL text used to read it.
 * ALL_COLUMNS joins the id and each column constant in a fixed order. Each select below returns
 * columns in that order, so cursor column indexes follow that list. The qualified MobileTrysts.
 * prefix lets ALL_COLUMNS use column constants declared further down.
 */
package com.fenvetor.android.mobiletryster.db;

import android.provider.BaseColumns;

public interface MobileTrysts extends BaseColumns {
	public static final String TABLE = "mobile_trysts";
	
	/**
	 * Internal needs
	 */
	public static final String ALL_COLUMNS =
		new StringBuilder()
			.append(_ID).append(", ")
			.append(MobileTrysts.OWNER).append(", ")
			.append(MobileTrysts.TAG).append(", ")
			.append(MobileTrysts.LOCATION).append(", ")
			.append(MobileTrysts.ADDRESS).append(", ")
			.append(MobileTrysts.TELEPHONE).append(", ")
			.append(MobileTrysts.START_TIME).append(", ")
			.append(MobileTrysts.START_TIME_HINT).append(", ")
			.append(MobileTrysts.END_TIME).append(", ")
			.append(MobileTrysts.END_TIME_HINT).append(", ")
			.append(MobileTrysts.BLURB).append(", ")
			.append(MobileTrysts.MESSAGE_ID).append(", ")
			.append(MobileTrysts.SUPERSEDE_MESSAGE_ID).append(", ")
			.append(MobileTrysts.SECRET_IN).append(", ")
			.append(MobileTrysts.LATITUDE).append(", ")
			.append(MobileTrysts.LONGITUDE).append(", ")
			.append(MobileTrysts.CREATE_DA).append(", ")
			.append(MobileTrysts.LAST_UPDATE_DA)
			.toString();
	/**
	 * A bare where-clause, "_id = ?", taking the row id as its one argument, unlike
	 * SELECT_FIND_BY_ID, which is a full statement.
	 */
	public static final String FIND_BY_ID_CLAUSE = 
		new StringBuilder(_ID)
			.append(" = ?")
			.toString();
	/**
	 * Pages through every row, earliest start_time first. The arguments bind in order as limit
	 * then offset, so limit 20 with offset 40 returns rows 41 to 60.
	 */
	public static final String SELECT_ALL =
		"select "
		+ ALL_COLUMNS
		+ " from "
		+ TABLE
		+ " order by " 
		+ MobileTrysts.START_TIME
		+ " asc"
		+ " limit ?"
		+ " offset ?";
	/**
	 * Like SELECT_ALL, but it leaves out one row and sorts latest start_time first. It takes three
	 * arguments in order: the _id to exclude, then limit, then offset.
	 */
	public static final String SELECT_FILTER_BY =
		"select "
		+ ALL_COLUMNS
		+ " from "
		+ TABLE
		+ " where " + _ID + " <> ? "
		+ " order by " 
		+ MobileTrysts.START_TIME 
		+ " desc"
		+ " limit ?"
		+ " offset ?";
	/**
	 * Full select of the rows with the given _id, with columns in ALL_COLUMNS order.
	 */
	public static final String SELECT_FIND_BY_ID =
		"select " 
		+ ALL_COLUMNS 
		+ " from " 
		+ TABLE 
		+ " where " + _ID + " = ? ";
	
	
	/**
	 * Object needs
	 */
	public static final String OWNER = "owner";
	public static final String TAG = "tag";
	public static final String LOCATION = "location";
	public static final String ADDRESS = "address";
	public static final String TELEPHONE = "telephone";
	public static final String START_TIME = "start_time";
	public static final String START_TIME_HINT = "start_time_hint";
	public static final String END_TIME = "end_time";
	public static final String END_TIME_HINT = "end_time_hint";
	public static final String BLURB = "blurb";
	public static final String MESSAGE_ID = "message_id";
	public static final String SUPERSEDE_MESSAGE_ID = "supersede_message_id";
	public static final String SECRET_IN = "secret_in";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String CREATE_DA = "create_da";
	public static final String LAST_UPDATE_DA = "last_update_da";
}
