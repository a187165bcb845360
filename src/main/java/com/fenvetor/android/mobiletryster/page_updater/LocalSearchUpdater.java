/*
 * Runs a text query for places near a point through a list of search APIs, then sets each
 * resulting location's distance from that point. fetchPageData asks the APIs in list order,
 * passing the page's limit and offset, and keeps the first non-empty result. doInBackground then
 * computes all the distances in one call to the location service. The constructor creates the API
 * list and the location service, and destroy releases both; onPostExecute calls destroy once the
 * results are delivered.
 */
package com.fenvetor.android.mobiletryster.page_updater;

import android.app.Activity;
import android.content.Intent;

import com.fenvetor.android.memory.Destroyable;
import com.fenvetor.android.mobiletryster.MobileTrysterRuntimeException;
import com.fenvetor.android.mobiletryster.data.Location;
import com.fenvetor.android.mobiletryster.locationapi.LatLong;
import com.fenvetor.android.mobiletryster.locationapi.LocationApiService;
import com.fenvetor.android.mobiletryster.searchapi.GoogleLocalSearchApi;
import com.fenvetor.android.mobiletryster.searchapi.LocalSearchApi;

import java.util.ArrayList;

public class LocalSearchUpdater <T extends Activity & PageDataListener<Location>> extends LocationSearchUpdater<T> implements Destroyable {
	
	/**
	 * Holds one entry, a GoogleLocalSearchApi; list order decides which API is asked first.
	 */
	ArrayList<LocalSearchApi> localSearchApis;
	LocationApiService        locationApiService;

	public LocalSearchUpdater(String queryString, double latitude, double longitude, T listener, Intent intent) {
		super(queryString, latitude, longitude, listener, intent);
		ArrayList<LocalSearchApi> localSearchApis = new ArrayList<LocalSearchApi>(2);
		{
			localSearchApis.add(new GoogleLocalSearchApi(listener));
		}
		this.localSearchApis = localSearchApis;
		this.locationApiService = new LocationApiService(listener);
	}
	
	@Override
	public void destroy() {
		ArrayList<LocalSearchApi> localSearchApis = this.localSearchApis;
		// Walking from the end lets each remove take the last element, so the indices still to
		// visit stay valid; each removed API is destroyed.
		for(int i=localSearchApis.size()-1; i>=0; i-=1) {
			LocalSearchApi localSearchApi = localSearchApis.remove(i);
			localSearchApi.destroy();
		}
		this.localSearchApis = null;
		LocationApiService locationApiService = this.locationApiService;
		locationApiService.destroy();
		this.locationApiService = null;
	}
	
	@Override
	protected ArrayList<Location> doInBackground(Object... params) {
		ArrayList<Location> pageData = super.doInBackground(params);
		int n = pageData.size();
		if(n > 0) {
			ArrayList<LatLong> locations = new ArrayList<LatLong>(n);
			{
				for(int i=0; i<n; i+=1) {
					Location locationInfo = pageData.get(i);
					locations.add(new LatLong(locationInfo.getLatitude().doubleValue(), locationInfo.getLongitude().doubleValue()));
				}
			}
			// Distances line up with pageData by index, since locations was built in the same
			// order; a null result leaves all distances unset.
			float[] distances = locationApiService.calculateDistance(getLatitude(), getLongitude(), locations);
			if(distances != null) {
				for(int i=0; i<n; i+=1) {
					pageData.get(i).setDistance(distances[i]);
				}
			}
		}
		return pageData;
	}

	@Override
	protected PageDataIterator<Location> fetchPageData(int numStaticLimit, int numAccumulatedOffset) {
		T           listener         = this.listener;
		{
			boolean               hasLocalLocations = false;
			ArrayList<LocalSearchApi> localSearchApis   = this.localSearchApis;
			ArrayList<Location>       localLocations    = null;
			{
				String queryString     = getQueryString();
				double queryLatitude   = getLatitude();
				double queryLongitude  = getLongitude();
				// The same fixed range goes to every API.
				double queryRange      = 20.0;
				int    queryLimit      = numStaticLimit;
				int    numQueryOffset  = numAccumulatedOffset;
				// the first search API that returns results wins
				for(int i=0, n=localSearchApis.size(); i<n && !hasLocalLocations; i+=1) {
					LocalSearchApi localSearchApi = localSearchApis.get(i);
					try {
						localLocations   = localSearchApi.search(queryString, queryLatitude, queryLongitude, queryRange, queryLimit, numQueryOffset);
						// A null or empty list leaves hasLocalLocations false, so the loop moves
						// on to the next API.
						hasLocalLocations = localLocations != null && localLocations.size() > 0;
					} catch(Exception e) {
						// A failing API is logged and skipped rather than ending the fetch, and
						// the loop goes on to the next one.
						MobileTrysterRuntimeException.log(e, listener);
					}
				}
			}
			// When no API returned a non-empty list, null is returned in place of an iterator.
			return hasLocalLocations ? new BaseDataIterator<Location>(localLocations) : null;
		}
	}

	public int getNumPageDataLimit() {
		return 8;
	}

	@Override
	protected void onPostExecute(ArrayList<Location> result) {
		super.onPostExecute(result);
		destroy();
	}	
	
}
