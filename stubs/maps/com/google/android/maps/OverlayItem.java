// Stand-in for the Google Maps v1 add-on class com.google.android.maps.OverlayItem.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

/**
 * A point with an optional marker of its own. The title and snippet are not kept.
 */
public class OverlayItem {

	/**
	 * Null until setMarker, and then the overlay's default marker is drawn instead.
	 */
	protected Drawable mMarker;

	private final GeoPoint point;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}

	/**
	 * The marker is drawn with its own bounds, relative to the item's point.
	 */
	public void setMarker(Drawable marker) {
		mMarker = marker;
	}

}
