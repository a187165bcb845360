package com.fenvetor.android.mobiletryster.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.fenvetor.android.memory.Destroyable;

/**
 * Wrapper for suggestions history.
 *
 */
public class SuggestionsHistory implements Destroyable {

    Context context; // Required to access the ContentResolver

    Uri providerUri; // The URL of the content provider for this history

    /**
     * Create the provider URL and cache any other required data. Note that the provider declared in the manifest for this content (the
     * authority) must match...
     * 
     * @param context Application context.
     * @param providerAuthority The provider of the content to access.
     */
    public SuggestionsHistory(Context context, String providerAuthority) {

        super();
        this.context = context;
        providerUri = Uri.parse("content://" + providerAuthority);

    }

    /**
     * Clear the history.
     */
    public void clear() {

        ContentResolver cr = context.getContentResolver();
        // Null selection and arguments delete every row of this history.
        cr.delete(providerUri, null, null);

    }

    /*
     * (non-Javadoc)
     * @see com.fenvetor.android.memory.Destroyable#destroy()
     */
    public void destroy() {

        // Only the context is released; clear or save after destroy throws NullPointerException.
        context = null;

    }

    /**
     * Save the query to the history.
     * 
     * @param query To save.
     */
    public void save(String query) {

        // Store the search query to a provider and bind
        // the provider to the SearchView.
        ContentResolver cr = context.getContentResolver();

        // Store an entry per search.
        long currTime = System.currentTimeMillis();

        // Add this new query to the provider (calls the insert method on the Provider).
        ContentValues values = new ContentValues(2);
        // Indexes 1 to 3 rely on the column order in SuggestionsHistoryProvider.DB_TABLE_COLUMNS;
        // reordering that array changes which value lands in which column.
        values.put(SuggestionsHistoryProvider.DB_TABLE_COLUMNS[1], query); // Suggest query column.
        values.put(SuggestionsHistoryProvider.DB_TABLE_COLUMNS[2], query); // Suggest text 1 column.
        values.put(SuggestionsHistoryProvider.DB_TABLE_COLUMNS[3], currTime); // Timestamp column.
        cr.insert(providerUri, values);

    }

}
