package com.fenvetor.android.mobiletryster.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Content provider keeping a history of search queries in its own SQLite database, and answering
 * the search dialog's suggestion queries from it. The text typed so far arrives as the first
 * selection argument (the searchable config sets searchSuggestSelection).
 */
public class SuggestionsHistoryProvider extends ContentProvider {

    /**
     * Row id, suggest query, suggest text 1 and timestamp, in the order SuggestionsHistory writes
     * them.
     */
    public static final String[] DB_TABLE_COLUMNS = { BaseColumns._ID, SearchManager.SUGGEST_COLUMN_QUERY,
            SearchManager.SUGGEST_COLUMN_TEXT_1, "create_da" };

    static final String DB_TABLE = "suggestions";

    final String authority;

    SQLiteOpenHelper dbHelper;

    /**
     * Create the provider.
     * 
     * @param authority The authority declared for the provider in the manifest; it also names the
     *            database.
     */
    protected SuggestionsHistoryProvider(String authority) {

        super();
        this.authority = authority;

    }

    @Override
    public boolean onCreate() {

        Context context = getContext();
        dbHelper = new SQLiteOpenHelper(context, authority + ".db", null, 1) {

            @Override
            public void onCreate(SQLiteDatabase db) {
                String[] c = DB_TABLE_COLUMNS;
                // A repeated query replaces its older row, so each query is suggested once.
                db.execSQL("create table " + DB_TABLE + "(" + c[0] + " integer primary key autoincrement, " + c[1]
                        + " text unique on conflict replace, " + c[2] + " text, " + c[3] + " integer)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                db.execSQL("drop table if exists " + DB_TABLE);
                onCreate(db);
            }

        };
        return true;

    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        String typed = selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : null;
        String[] c = DB_TABLE_COLUMNS;
        String[] columns = { c[0], c[2], c[1] };
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Newest first; with nothing typed, every earlier query is suggested.
        if (typed == null || typed.trim().length() == 0) {
            return db.query(DB_TABLE, columns, null, null, null, null, c[3] + " desc");
        }
        return db.query(DB_TABLE, columns, c[2] + " like ?", new String[] { "%" + typed.trim() + "%" }, null, null,
                c[3] + " desc");

    }

    @Override
    public String getType(Uri uri) {

        return SearchManager.SUGGEST_MIME_TYPE;

    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        long id = dbHelper.getWritableDatabase().insert(DB_TABLE, null, values);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        return dbHelper.getWritableDatabase().delete(DB_TABLE, selection, selectionArgs);

    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        throw new UnsupportedOperationException();

    }

}
