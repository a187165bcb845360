/*
 * Exercises the recent-locations provider through the application's ContentResolver. insert writes
 * rows holding a query, its display text and a time, and suggest sends the search dialog's
 * suggestion query with the typed text as its only selection argument. suggestions reads
 * SUGGEST_COLUMN_TEXT_1 back as a list string. The test checks case-insensitive substring
 * matching, newest-first order, that inserting a query again leaves one row, the column names, and
 * that deleting with no selection empties the table.
 */
package com.fenvetor.android.mobiletryster.provider;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The recent searches, through a ContentResolver as SuggestionsHistory and the search dialog reach them. */
@RunWith(RobolectricTestRunner.class)
public class SearchRecentLocationsProviderTest {

	static final Uri HISTORY = Uri.parse("content://" + SearchRecentLocationsProvider.AUTHORITY);

	static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/** The search dialog's suggestion query for the typed text. */
	public static Cursor suggest(String typed) {
		return resolver().query(Uri.withAppendedPath(HISTORY, SearchManager.SUGGEST_URI_PATH_QUERY), null, " ? ",
				new String[] { typed }, null);
	}

	/** The suggested texts for the typed text, in order. */
	public static String suggestions(String typed) {
		Cursor cursor = suggest(typed);
		ArrayList<String> texts = new ArrayList<String>();
		while (cursor.moveToNext()) {
			texts.add(cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		}
		cursor.close();
		// Gives "[a, b]" form for the assertions; an empty cursor gives "[]".
		return texts.toString();
	}

	static void insert(String query, long time) {
		ContentValues values = new ContentValues();
		values.put(SearchManager.SUGGEST_COLUMN_QUERY, query);
		values.put(SearchManager.SUGGEST_COLUMN_TEXT_1, query);
		// Orders suggestions: with pizza at 1000, deli at 3000 and "pizza & beer" at 2000, the
		// order is deli, "pizza & beer", pizza.
		values.put("create_da", time);
		resolver().insert(HISTORY, values);
	}

	@Test
	public void suggestsMatchingQueriesNewestFirstOnceEachUntilDeleted() {
		insert("pizza", 1000);
		insert("deli", 3000);
		insert("pizza & beer", 2000);
		assertEquals("[pizza & beer, pizza]", suggestions("IZZ"));
		assertEquals("[deli, pizza & beer, pizza]", suggestions(""));
		assertEquals("[]", suggestions("sushi"));

		// A newer time for an existing query moves it first, and it still appears only once.
		insert("pizza", 4000);
		assertEquals("[pizza, deli, pizza & beer]", suggestions(""));
		Cursor cursor = suggest("deli");
		assertEquals("[_id, suggest_text_1, suggest_intent_query]", Arrays.toString(cursor.getColumnNames()));
		cursor.moveToFirst();
		// Column 2 is suggest_intent_query, so this reads the stored query.
		assertEquals("deli", cursor.getString(2));

		// Three rows remain because the second pizza insert kept a single pizza row.
		assertEquals(3, resolver().delete(HISTORY, null, null));
		assertEquals("[]", suggestions(""));
	}
}
