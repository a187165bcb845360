package com.fenvetor.android.maps;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class MapPointOverlayItem extends OverlayItem {

	public String name, address;
	public Double latitude, longitude;
	public int x, y;

	public MapPointOverlayItem(String name, String address, Double latitude, Double longitude) {
		// GeoPoint takes microdegrees, so 52.5 becomes 52500000 and the cast truncates. A null
		// latitude or longitude throws on unboxing.
		super(new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6)), name, address);
		this.name = name;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public Drawable getMarker() {
		return this.mMarker;
	}

}
