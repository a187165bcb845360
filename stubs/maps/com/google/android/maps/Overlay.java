// Stand-in for the Google Maps v1 add-on class com.google.android.maps.Overlay.
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Something drawn over the map. Every method does nothing by default.
 */
public abstract class Overlay {

	/**
	 * This map draws no shadows, so shadow is always false.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * Called for a single tap, topmost overlay first, until one returns true.
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	/**
	 * Sees every touch event, topmost overlay first. Returning true keeps it from the overlays
	 * below and from the map, which then neither pans nor taps.
	 */
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return false;
	}

}
