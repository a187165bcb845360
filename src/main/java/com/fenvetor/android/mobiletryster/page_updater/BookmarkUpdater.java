/*
 * Loads bookmarks a page at a time from the local SQLite store and, before passing them on, sets
 * each bookmark location's distance from the reference point given at construction. fetchPageData
 * wraps the queried rows in a BaseDataIterator. doInBackground then sends all coordinates to the
 * location service in one call. onPostExecute releases that service through destroy, so each
 * instance serves a single run.
 */
package com.fenvetor.android.mobiletryster.page_updater;

import android.app.Activity;
import android.content.Intent;

import com.fenvetor.android.memory.Destroyable;
import com.fenvetor.android.mobiletryster.data.Bookmark;
import com.fenvetor.android.mobiletryster.data.Location;
import com.fenvetor.android.mobiletryster.db.MobileTrysterSQLiteDbService;
import com.fenvetor.android.mobiletryster.locationapi.LatLong;
import com.fenvetor.android.mobiletryster.locationapi.LocationApiService;

import java.util.ArrayList;

public class BookmarkUpdater <T extends Activity & PageDataListener<Bookmark>> extends AsyncPageUpdater<T, Bookmark> implements Destroyable {
	
	/**
	 * Created in the constructor; destroy, which onPostExecute calls, releases it and sets it to
	 * null.
	 */
	LocationApiService locationApiService;
	final double    latitude;
	final double    longitude;

	public BookmarkUpdater(T listener, Intent intent, double latitude, double longitude) {
		super(listener, intent);
		this.latitude  = latitude;
		this.longitude = longitude;
		this.locationApiService = new LocationApiService(listener);
	}
	
	@Override
	public void destroy() {
		LocationApiService locationApiService = this.locationApiService;
		locationApiService.destroy();
		this.locationApiService = null;
		
	}
	
	@Override
	protected ArrayList<Bookmark> doInBackground(Object... params) {
		ArrayList<Bookmark> pageData = super.doInBackground(params);
		int n = pageData.size();
		// An empty page skips the distance call entirely.
		if(n > 0) {
			ArrayList<LatLong> locations = new ArrayList<LatLong>(n);
			{
				for(int i=0; i<n; i+=1) {
					Bookmark bookmarkInfo = pageData.get(i);
					Location location = bookmarkInfo.getLocation();
					locations.add(new LatLong(location.getLatitude().doubleValue(), location.getLongitude().doubleValue()));
				}
			}
			// distances[i] belongs to pageData.get(i) because locations was filled in the same
			// order; a null result leaves every distance unset.
			float[] distances = locationApiService.calculateDistance(latitude, longitude, locations);
			if(distances != null) {
				for(int i=0; i<n; i+=1) {
					pageData.get(i).getLocation().setDistance(distances[i]);
				}
			}
		}
		return pageData;
	}

	@Override
	protected PageDataIterator<Bookmark> fetchPageData(int numStaticLimit, int numAccumulatedOffset) {
		return new BaseDataIterator<Bookmark>(MobileTrysterSQLiteDbService.getBookmarks(listener, numStaticLimit, numAccumulatedOffset));
	}

	public int getNumPageDataLimit() {
		return 8;
	}

	@Override
	protected void onPostExecute(ArrayList<Bookmark> result) {
		super.onPostExecute(result);
		destroy();
	}

}
