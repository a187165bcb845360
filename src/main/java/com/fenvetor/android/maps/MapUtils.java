/*
 * Static helpers for map views that work in microdegrees. They compute bounding boxes for zooming
 * in or out, and pick the best last known location, falling back to coordinates saved in
 * MapPreferences. They also test whether a point lies inside a box and convert a Location to a
 * GeoPoint.
 */
package com.fenvetor.android.maps;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.maps.GeoPoint;

public class MapUtils {

	private MapUtils() {
		// Prevents creating objects of this 'static' class
	}

	/**
	 * Returns top, left, bottom, right, lat span and lng span, each edge moved inward by a quarter
	 * span. Example: a lat span of 4000000 gives a quarter of 1000000, so top 10000000 becomes
	 * 9000000, bottom 6000000 becomes 7000000, and the new span is 2000000. Integer division
	 * truncates odd spans.
	 */
	public static int[] calculateZoomInBoundingBox(int topLeftLatitude,
			int topLeftLongitude, int bottomRightLatitude,
			int bottomRightLongitude, int latSpanE6, int lngSpanE6) {
		int halfLatSpan = latSpanE6 / 2;
		int halfLngSpan = lngSpanE6 / 2;

		int post2ZoomLatSpan = halfLatSpan / 2;
		int post2ZoomLngSpan = halfLngSpan / 2;

		int[] post2ZoomBoundLatLng = new int[6];

		// Lat of new top, Lng of new left
		post2ZoomBoundLatLng[0] = topLeftLatitude - post2ZoomLatSpan;
		post2ZoomBoundLatLng[1] = topLeftLongitude + post2ZoomLngSpan;

		// Lat of new bottom, Lng of new right
		post2ZoomBoundLatLng[2] = bottomRightLatitude + post2ZoomLatSpan;
		post2ZoomBoundLatLng[3] = bottomRightLongitude - post2ZoomLngSpan;

		// New lat span and Lng span
		post2ZoomBoundLatLng[4] = halfLatSpan;
		post2ZoomBoundLatLng[5] = halfLngSpan;
		return post2ZoomBoundLatLng;
	}

	/**
	 * Uses the same array layout, but each edge moves outward by half a span and the spans double.
	 * Example: a lat span of 4000000 moves top 10000000 to 12000000 and bottom 6000000 to 4000000,
	 * giving a new span of 8000000.
	 */
	public static int[] calculateZoomOutBoundingBox(int topLeftLatitude,
			int topLeftLongitude, int bottomRightLatitude,
			int bottomRightLongitude, int latSpanE6, int lngSpanE6) {
		int halfLatSpan = latSpanE6 / 2;
		int halfLngSpan = lngSpanE6 / 2;

		int post2ZoomLatSpan = halfLatSpan;
		int post2ZoomLngSpan = halfLngSpan;

		int[] post2ZoomBoundLatLng = new int[6];

		// Lat of new top, Lng of new left
		post2ZoomBoundLatLng[0] = topLeftLatitude + post2ZoomLatSpan;
		post2ZoomBoundLatLng[1] = topLeftLongitude - post2ZoomLngSpan;

		// Lat of new bottom, Lng of new right
		post2ZoomBoundLatLng[2] = bottomRightLatitude - post2ZoomLatSpan;
		post2ZoomBoundLatLng[3] = bottomRightLongitude + post2ZoomLngSpan;

		// New lat span and Lng span
		post2ZoomBoundLatLng[4] = latSpanE6 * 2;
		post2ZoomBoundLatLng[5] = lngSpanE6 * 2;
		return post2ZoomBoundLatLng;
	}

	public static Location getMyLocation(Activity context,
			MapPreferences mapPreferences) {

		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		// Finds the most accurate last known location (not necessarily mine)
		Location lastKnownLocation = null;
		// The first non-null location is taken. A later one replaces it only if it has accuracy
		// and the current one either lacks accuracy or has a strictly larger value. Ties keep the
		// earlier one.
		float accuracy = 0F;
		for (String name : locationManager.getProviders(true)) {
			Location location = locationManager.getLastKnownLocation(name);
			if (location != null) {
				if (lastKnownLocation == null) {
					lastKnownLocation = location;
					accuracy = location.getAccuracy();
				} else {
					if (location.hasAccuracy()) {
						if (!lastKnownLocation.hasAccuracy()) {
							lastKnownLocation = location;
							accuracy = location.getAccuracy();
						} else {
							float currentAccuracy = location.getAccuracy();
							if (currentAccuracy < accuracy) {
								lastKnownLocation = location;
								accuracy = currentAccuracy;
							}
						}
					}
				}
			}
		}

		// The saved default is used only when no enabled provider has a last known location.
		if (lastKnownLocation == null && mapPreferences != null) {
			return mapPreferences.getDefaultLocation();
		}

		return lastKnownLocation;

	}

	public static boolean isBounded(int latitude, int longtitude,
			int top_left_lat, int top_left_long, int bottom_right_lat,
			int bottom_right_long) {
		// The longitude may lie between the two edges, whichever is larger. The latitude must lie
		// between bottom and top, and both checks include the edges. Example: edges 10 and 20 with
		// longitude 15 pass either way round.
		if (top_left_long > bottom_right_long) {
			return ((top_left_long >= longtitude && bottom_right_long <= longtitude)
					&& (top_left_lat >= latitude && bottom_right_lat <= latitude));
		} else {
			return ((top_left_long <= longtitude && bottom_right_long >= longtitude)
					&& (top_left_lat >= latitude && bottom_right_lat <= latitude));
		}
	}

	public static GeoPoint newGeoPoint(Location location) {
		double latitude = location.getLatitude() * 1E6;
		double longitude = location.getLongitude() * 1E6;
		// The cast truncates toward zero, so 52.5000009 degrees becomes 52500000.
		return new GeoPoint((int) latitude, (int) longitude);
	}
}
