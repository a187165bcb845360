/*
 * Opens a maps directions page from the device's current position to a focal item's street
 * address, handing the built URL to whichever app answers an ACTION_VIEW intent.
 */
package com.fenvetor.android.mobiletryster.action;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.fenvetor.android.maps.MapPreferences;
import com.fenvetor.android.mobiletryster.MobileTrysterApplication;
import com.fenvetor.android.mobiletryster.item.LatLongItem;

import java.net.URLEncoder;

public class GetDirectionsAction<V> implements Action<LatLongItem<V>, V> {

    @Override
    public void execute(LatLongItem<V> focalItem, Activity activity, Object... info) {
        Location myLoc = MobileTrysterApplication.getAppInstance().getMyLocation(activity, new MapPreferences(
                PreferenceManager.getDefaultSharedPreferences(activity)));
        // Only the address is URL-encoded; for a position of 40.7, -74.0 and an address of "1 Main
        // St" the query becomes saddr=40.7,-74.0&daddr=1+Main+St.
        Uri uri = Uri.parse("http://maps.google.com/maps?saddr=" + myLoc.getLatitude() + "," + myLoc.getLongitude()
                + "&daddr=" + URLEncoder.encode(focalItem.getStreetAddress()));
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
