/*
 * Base for list screens that show location search results next to a map. On initialization it
 * copies the query string and coordinates out of the location-search mode state.
 * postCreateStartUpdater then hands those values to the subclass's startLocationSearch to begin
 * the search. Meanwhile the progress dialog shows the query in bold. The class supplies a location
 * list controller and tags the intent that opens the map screen with a fixed map mode number.
 */
package com.fenvetor.android.mobiletryster.map;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.fenvetor.android.mobiletryster.MobileTrysterIntentExtras;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.data.Location;
import com.fenvetor.android.mobiletryster.list.BaseListController;
import com.fenvetor.android.mobiletryster.list.LocationListController;
import com.fenvetor.android.mobiletryster.list.LocationListItem;
import com.fenvetor.android.mobiletryster.page_updater.AsyncPageUpdater;
import com.fenvetor.android.mobiletryster.page_updater.LocationSearchUpdater;

public abstract class BaseLocationMaplistActivity extends BaseMaplistActivity<LocationListItem, Location> {

    double latitude;

    double longitude;

    /**
     * Set in onInitialized. onPrepareProgressDialog and postCreateStartUpdater both read it, so
     * both must run after initialization.
     */
    String queryString;

    public BaseLocationMaplistActivity(Class<? extends BaseLocationMapActivity> mapActivityClass) {
        super(LocationListItem.class, mapActivityClass);
    }

    @Override
    protected BaseListController<LocationListItem, Location> onCreateMaplistController() {
        return new LocationListController(this);
    }

    @Override
    protected void onInitialized(BaseMapModeState mapModeState) {
        super.onInitialized(mapModeState);
        setProgressOnUpdateFlag(1);
        // The cast requires the mode state passed in to be a LocationSearchModeState; any other
        // state type throws ClassCastException here.
        LocationSearchModeState locationSearchModeState = (LocationSearchModeState) mapModeState;
        queryString = locationSearchModeState.getQueryString();
        latitude = locationSearchModeState.getLatitude();
        longitude = locationSearchModeState.getLongitude();
    }

    @Override
    protected void onPrepareMapActivity(Intent launcherIntent) {
        super.onPrepareMapActivity(launcherIntent);
        MobileTrysterIntentExtras.setMapMode(1934339, launcherIntent);
    }

    @Override
    protected void onPrepareProgressDialog(ProgressDialog progressDialog) {
        String query = queryString;
        CharSequence baseMessage = getResources().getString(R.string.search_progress_message, query);
        SpannableString message = new SpannableString(baseMessage);
        // The bold span covers the last query.length() characters, so it lands on the query only
        // when the string resource ends with the query. For "Searching for pizza" with query
        // "pizza", characters 14 to 19 are bolded.
        message.setSpan(new StyleSpan(Typeface.BOLD), baseMessage.length() - query.length(), baseMessage.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        progressDialog.setMessage(message);
    }

    @Override
    public AsyncPageUpdater<? extends BaseLocationMaplistActivity, Location> postCreateStartUpdater(Intent intent) {
        return startLocationSearch(queryString, latitude, longitude, intent);
    }

    protected abstract LocationSearchUpdater<? extends BaseLocationMaplistActivity> startLocationSearch(
            String queryString, double latitude, double longitude, Intent intent);

}
