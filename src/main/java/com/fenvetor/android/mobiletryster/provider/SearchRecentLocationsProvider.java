package com.fenvetor.android.mobiletryster.provider;

/**
 * {@link SuggestionsHistoryProvider} for recent locations.
 * 
 */
public class SearchRecentLocationsProvider extends SuggestionsHistoryProvider {

    // The authority for this provider.
    public static final String AUTHORITY = "com.fenvetor.android.mobiletryster.provider.searchrecentlocationsprovider";

    /**
     * Create the provider.
     */
    public SearchRecentLocationsProvider() {

        // Must equal the authority declared for this provider in the manifest; SuggestionsHistory
        // must be built with the same string to reach it.
        super(AUTHORITY);
    }

}
