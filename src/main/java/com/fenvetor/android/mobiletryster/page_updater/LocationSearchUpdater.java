/*
 * Abstract base for location searches that keeps the query text and the reference latitude and
 * longitude given at construction. Same-package subclasses read them through package-private
 * getters; the class adds no fetching of its own.
 */
package com.fenvetor.android.mobiletryster.page_updater;

import android.app.Activity;
import android.content.Intent;

import com.fenvetor.android.mobiletryster.data.Location;

public abstract class LocationSearchUpdater <T extends Activity & PageDataListener<Location>> extends AsyncPageUpdater<T, Location> {
	
	String  queryString;
	double  latitude;
	double  longitude;

	public LocationSearchUpdater(String queryString, double latitude, double longitude, T listener, Intent intent) {
		super(listener, intent);
		this.queryString = queryString;
		this.latitude    = latitude;
		this.longitude   = longitude;
	}

	double getLatitude() {
		return latitude;
	}

	double getLongitude() {
		return longitude;
	}

	String getQueryString() {
		return queryString;
	}
}
