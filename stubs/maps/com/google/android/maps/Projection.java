// Stand-in for the Google Maps v1 add-on interface com.google.android.maps.Projection.
package com.google.android.maps;

import android.graphics.Point;

/**
 * Converts between points and pixels relative to the map view's top-left corner, always at the
 * map's current centre, zoom and size.
 */
public interface Projection {

	/**
	 * Fills out, or a new Point when out is null, and returns it.
	 */
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);

}
