/*
 * A map mode that runs a place search from a query string and a latitude and longitude, then turns
 * the found location points into rows for the overlay slider. The query and coordinates live in
 * plain fields; saveInstanceState copies them into a LocationSearchModeState, and
 * restoreInstanceState reads them back. startUpdater passes them to the subclass's
 * startLocationSearch, so they must be set before it runs. onCreateMapOverlayController builds the
 * overlay controller and wires its scroll and tap actions to the activity. getMapOverlayNavItems
 * reads that controller's points to build one nav item per point.
 */
package com.fenvetor.android.mobiletryster.map;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.fenvetor.android.mobiletryster.MobileTrysterApplication;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.action.Action;
import com.fenvetor.android.mobiletryster.data.Location;
import com.fenvetor.android.mobiletryster.page_updater.AsyncPageUpdater;
import com.fenvetor.android.mobiletryster.page_updater.LocationSearchUpdater;

import java.util.ArrayList;

public abstract class LocationSearchMode extends BaseMapMode<BaseLocationMapActivity, LocationPoint, Location> {
	String queryString;
	/**
	 * Latitude and longitude are primitives, so the Double setters and restoreInstanceState unbox
	 * their argument, and a null Double throws NullPointerException there.
	 */
	double latitude;
	double longitude;
	
	public LocationSearchMode(int mapModeNum, BaseLocationMapActivity mapActivity) {
		super(mapModeNum, new LocationSearchModeState(mapModeNum), mapActivity);
		
		// Both constructors set the same progress flag, so either construction path behaves the
		// same when the page updates.
		setProgressOnUpdateFlag(1);
	}
	
	public LocationSearchMode(int mapModeNum, BaseLocationMapActivity mapActivity, Class<? extends BaseLocationMaplistActivity> maplistActivityClass) {
		super(mapModeNum, new LocationSearchModeState(mapModeNum), mapActivity, maplistActivityClass);
		
		setProgressOnUpdateFlag(1);
	}

	/**
	 * Boxes the primitive field, so this getter never returns null.
	 */
	Double getLatitude() {
		return latitude;
	}

	Double getLongitude() {
		return longitude;
	}
	
	/**
	 * Returns null rather than an empty list when there is no controller or it holds no points;
	 * MapOverlaySlider.onMapOverlayChanged checks for both cases.
	 */
	@Override public ArrayList<MapOverlayNavItem> getMapOverlayNavItems() {
		
		LocationOverlayController itemOverlayCtrl = (LocationOverlayController) getMapOverlayController();
		ArrayList<MapOverlayNavItem> mapOverlayNavItems;
		if (itemOverlayCtrl != null) {
			int nItems = itemOverlayCtrl.size();
			if (nItems > 0) {
				mapOverlayNavItems = new ArrayList<MapOverlayNavItem>(nItems);
				for (int i = 0; i < nItems; i++) {
					LocationPoint locationPoint = itemOverlayCtrl.get(i);
					Location location = locationPoint.getDatum();
					String distanceStr = location.getDistanceString();
					CharSequence snippet;
					// With a distance, the snippet is the address lines, a newline, then the
					// distance in italics; without one, it is the address alone.
					if (distanceStr != null) {
						String addressStr = location.getAddress("\n");
						SpannableStringBuilder snippetBuilder = new SpannableStringBuilder(addressStr);
						snippetBuilder.append("\n");
						snippetBuilder.append(distanceStr);
						// The span starts at the end of the address, so it covers the newline and
						// the distance. For example, address "1 Main St" (9 chars) plus "\n2 km"
						// gives a 14-char builder, with italics over 9 to 14.
						snippetBuilder.setSpan(new StyleSpan(Typeface.ITALIC), addressStr.length(), snippetBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						snippet = snippetBuilder;
					} else {
						snippet = location.getAddress();
					}
					MapOverlayNavItem navItem = new MapOverlayNavItem(locationPoint, snippet, i, this);
					// Clears the subtitle copied from the point, so the slider row hides its
					// subtitle view.
					navItem.markerSubtitle = null;
					String nameStr = location.getName();
					if (nameStr != null) {
						// setSnippetTitle ignores empty names and cuts long ones to 20 characters
						// plus "...".
						navItem.setSnippetTitle(nameStr);
					}
					mapOverlayNavItems.add(navItem);
				}
			} else {
				mapOverlayNavItems = null;
			}
		} else {
			mapOverlayNavItems = null;
		}
		
		return mapOverlayNavItems;
	}

	String getQueryString() {
		return queryString;
	}
	
	@Override protected BaseMapOverlayController<LocationPoint, Location> onCreateMapOverlayController() {
		final BaseLocationMapActivity mapActivity = getMapActivity();
		LocationOverlayController itemOverlayCtrl = new LocationOverlayController(mapActivity, this);
		itemOverlayCtrl.setOnScrollAction(new Action<LocationPoint, Location>() {
			public void execute(LocationPoint item, Activity activity, Object... params) {
				mapActivity.onScroll(item);
			}
		});
		itemOverlayCtrl.setOnTapAction(new Action<LocationPoint, Location>() {
			public void execute(LocationPoint item, Activity activity, Object... params) {
				// A tap is logged before it is forwarded to the activity. Scrolling is not logged.
				MobileTrysterApplication.getAppInstance().logEvent(activity, "0016");
				mapActivity.onTap(item);
			}
		});
		return itemOverlayCtrl;
	}

	/**
	 * queryString must be non-null here, because its length sets where the bold span starts.
	 */
	public void onPrepareProgressDialog(ProgressDialog progressDlg) {
		
		String queryStr = queryString;
		Resources r = getMapActivity().getResources();
		String msg = r.getString(R.string.search_progress_message, queryStr);
		
		SpannableString msgSpannable = new SpannableString(msg);
		int queryLen = queryStr.length();
		// Bolds the last queryLen characters, which assumes the formatted message ends with the
		// query. For example, "cafe" (4) in an 18-char message bolds characters 14 to 18.
		msgSpannable.setSpan(new StyleSpan(Typeface.BOLD), msg.length()-queryLen, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		progressDlg.setMessage(msgSpannable);
	}

	@Override
	public void restoreInstanceState(BaseMapModeState mapModeStateToBeRestored) {
		super.restoreInstanceState(mapModeStateToBeRestored);
		
		// The cast holds because both constructors give the superclass a LocationSearchModeState.
		LocationSearchModeState locationMapModeState = (LocationSearchModeState) mapModeStateToBeRestored;
		queryString = locationMapModeState.getQueryString();
		// The state must carry both coordinates, since unboxing a null Double throws.
		latitude = locationMapModeState.getLatitude();
		longitude = locationMapModeState.getLongitude();
	}

	@Override
	public BaseMapModeState saveInstanceState(Intent outState) {
		LocationSearchModeState locationMapModeState = (LocationSearchModeState) super.saveInstanceState(outState);
		locationMapModeState.setQueryString(queryString);
		locationMapModeState.setLatitude(latitude);
		locationMapModeState.setLongitude(longitude);
		return locationMapModeState;
	}

	void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	/**
	 * Subclasses start the actual search with these values and return the updater that runs it.
	 */
	protected abstract LocationSearchUpdater startLocationSearch(String queryString, double latitude, double longitude, Intent pageParams);

	/**
	 * Returns null while no query has been set, so no search starts until setQueryString has been
	 * called.
	 */
	public AsyncPageUpdater startUpdater(Intent pageParams) {
		String queryString = this.queryString;
		AsyncPageUpdater updater;
		if (queryString != null) {
			updater = startLocationSearch(queryString, this.latitude, this.longitude, pageParams);
		} else {
			updater = null;
		}
		return updater;
	}
}
