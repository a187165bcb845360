/*
 * Defines the app's database, named mobile_tryster.db at version 2, and builds its schema.
 * onCreate makes the mobile_trysts, blurb_suggestions and bookmarks tables and seeds
 * blurb_suggestions from a string-array resource. onUpgrade adds the bookmarks table to databases
 * older than version 2. The context stored by the constructor is needed for that resource read and
 * is cleared by close.
 */
package com.fenvetor.android.mobiletryster.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenvetor.android.db.SQLiteDbTemplate;
import com.fenvetor.android.mobiletryster.R;

public class MobileTrysterSQLiteDbTemplate extends SQLiteDbTemplate {

	static String DATABASE_NAME = "mobile_tryster.db";
	static int DATABASE_VERSION = 2;

	Context context;

	public MobileTrysterSQLiteDbTemplate(Context context) {
		super(context, DATABASE_NAME, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Drops the context reference after the parent closes. Because onCreate reads that context, a
	 * closed template must not be used to create the schema.
	 */
	@Override
	public synchronized void close() {
		super.close();
		this.context = null;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();

		// TABLE MOBILE_TRYSTS
		sb.append("create table ").append("mobile_trysts").append("(");
		// Time columns marked mSec hold epoch milliseconds, as written by the service's getTime
		// and currentTimeMillis calls.
		sb.append("_id").append(" integer primary key autoincrement,");
		sb.append("owner").append(" text,");
		sb.append("tag").append(" text,");
		sb.append("start_time").append(" integer,"); // mSec
		sb.append("start_time_hint").append(" text,");
		sb.append("end_time").append(" integer,"); // mSec
		sb.append("end_time_hint").append(" text,");
		sb.append("location").append(" text,");
		sb.append("address").append(" text,");
		sb.append("telephone").append(" text,");
		sb.append("blurb").append(" text,");
		sb.append("message_id").append(" integer,");
		sb.append("supersede_message_id").append(" integer,");
		sb.append("secret_in").append(" integer,");
		sb.append("latitude").append(" real,");
		sb.append("longitude").append(" real,");
		sb.append("create_da").append(" integer,"); // mSec
		sb.append("last_update_da").append(" integer"); // mSec
		sb.append(")");
		db.execSQL(sb.toString());

		// TABLE BLURB_SUGGESTIONS
		StringBuilder sb2 = new StringBuilder();
		sb2.append("create table ").append("blurb_suggestions").append("(");
		sb2.append("_id").append(" integer primary key autoincrement,");
		sb2.append("suggest_blurb_text1").append(" text,");
		sb2.append("default_in").append(" integer,");
		sb2.append("create_da").append(" integer");
		sb2.append(")");
		db.execSQL(sb2.toString());
		// Each entry of the blurb_suggestions resource array becomes one row with default_in set
		// to 1. All rows share a single creation time, taken before the loop.
		CharSequence[] suggestionArray = context.getResources().getTextArray(R.array.blurb_suggestions);
		int sz = suggestionArray.length;
		long createDa = System.currentTimeMillis();
		for (int i = 0; i < sz; i++) {
			StringBuilder sb3 = new StringBuilder();
			sb3.append("insert into ").append("blurb_suggestions").append("(");
			sb3.append("suggest_blurb_text1").append(", ");
			sb3.append("default_in").append(", ");
			sb3.append("create_da").append(") values (?, ?, ?)");
			db.execSQL(sb3.toString(),
					new Object[] { suggestionArray[i], Integer.valueOf(1), Long.valueOf(createDa) });
		}

		// TABLE BOOKMARKS
		sb = new StringBuilder();
		// This definition must stay identical to the one in onUpgrade, so new and upgraded
		// databases end up with the same bookmarks table.
		sb.append("create table ").append("bookmarks").append("(");
		sb.append("_id").append(" integer primary key autoincrement,");
		sb.append("tag").append(" text,");
		sb.append("location").append(" text,");
		sb.append("address").append(" text,");
		sb.append("telephone").append(" text,");
		sb.append("latitude").append(" real,");
		sb.append("longitude").append(" real,");
		sb.append("create_da").append(" integer"); // mSec
		sb.append(")");
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any database below version 2 lacks bookmarks. Its existing tables and rows are kept, and
		// only the bookmarks table is added.
		if (oldVersion < 2) {
			// TABLE BOOKMARKS
			StringBuilder sb = new StringBuilder();
			sb.append("create table ").append("bookmarks").append("(");
			sb.append("_id").append(" integer primary key autoincrement,");
			sb.append("tag").append(" text,");
			sb.append("location").append(" text,");
			sb.append("address").append(" text,");
			sb.append("telephone").append(" text,");
			sb.append("latitude").append(" real,");
			sb.append("longitude").append(" real,");
			sb.append("create_da").append(" integer"); // mSec
			sb.append(")");
			db.execSQL(sb.toString());
		}
	}

}
