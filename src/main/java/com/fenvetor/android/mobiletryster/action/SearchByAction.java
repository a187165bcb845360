/*
 * Starts a search centred on a focal item's coordinates by storing its latitude and longitude on
 * the calling activity's own intent and then requesting search.
 */
package com.fenvetor.android.mobiletryster.action;

import android.app.Activity;
import android.content.Intent;

import com.fenvetor.android.mobiletryster.MobileTrysterIntentExtras;
import com.fenvetor.android.mobiletryster.item.LatLongItem;

public class SearchByAction<V> implements Action<LatLongItem<V>, V> {

    @Override
    public void execute(LatLongItem<V> focalItem, Activity activity, Object... info) {
        Intent intent = activity.getIntent();
        MobileTrysterIntentExtras.setLatitude(focalItem.getLatitude(), intent);
        MobileTrysterIntentExtras.setLongitude(focalItem.getLongitude(), intent);
        // Called last, so both coordinates are already on the intent when the search request runs.
        activity.onSearchRequested();
    }

}
