/*
 * Focusable item that also gives its coordinates and street address.
 */
package com.fenvetor.android.mobiletryster.item;

public interface LatLongItem<T> extends FocusableItem<T> {
	Double getLatitude();
	Double getLongitude();
	String getStreetAddress();
}
