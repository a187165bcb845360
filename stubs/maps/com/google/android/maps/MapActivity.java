// Stand-in for the Google Maps v1 add-on class com.google.android.maps.MapActivity.
package com.google.android.maps;

import android.app.Activity;

/**
 * The host of a MapView. The map view stops its own posted work when it leaves the window, so
 * nothing needs forwarding.
 */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();

}
