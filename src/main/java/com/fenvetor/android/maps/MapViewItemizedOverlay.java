/*
 * Keeps a list of map points that backs the base itemized overlay, which reads it through
 * createItem and size. Each change to the list calls populate so the overlay rebuilds its items.
 * Removals and clear also reset focus and invalidate the map view to redraw. After destroy, both
 * the list and the view are null.
 */
package com.fenvetor.android.maps;

import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.fenvetor.android.memory.Destroyable;

import java.util.ArrayList;
import java.util.Collection;

public class MapViewItemizedOverlay<mapPoint extends MapPointOverlayItem> extends
		ItemizedOverlaySupport<mapPoint> implements Destroyable {

	ArrayList<mapPoint> mapPoints = new ArrayList<mapPoint>();

	protected MapView mapView;

	public MapViewItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
		// The base overlay is drawn and tapped from its populated state, so an empty overlay is
		// populated too.
		populate();
	}

	public MapViewItemizedOverlay(Collection<mapPoint> mapPoints,
			Drawable defaultMarker, MapView mapView) {
		this(defaultMarker, mapView);
		addAll(mapPoints);
	}

	public boolean add(mapPoint mapPoint) {
		// add does not invalidate the view, so a redraw waits for the next one the map requests.
		boolean result = this.mapPoints.add(mapPoint);
		if (result) {
			populate();
		}
		return result;
	}

	public boolean addAll(Collection<mapPoint> mapPoints) {
		boolean result = this.mapPoints.addAll(mapPoints);
		if (result) {
			populate();
		}
		return result;
	}

	public void clear() {
		ArrayList<mapPoint> mapPoints = this.mapPoints;
		if (mapPoints.size() > 0) {
			mapPoints.clear();
			// After a removal, indexes shift, so the old focused index could point at a different
			// item.
			setLastFocusedIndex(-1);
			populate();
			mapView.invalidate();
		}
	}

	@Override
	protected mapPoint createItem(int i) {
		return mapPoints.get(i);
	}

	public void destroy() {
		mapPoints.clear();
		mapPoints = null;
		mapView = null;
	}

	public mapPoint get(int i) {
		return mapPoints.get(i);
	}

	public ArrayList<mapPoint> getAll() {
		// This returns the live list, and changes made through it skip populate.
		return mapPoints;
	}

	public boolean remove(int i) {
		// The item at the index is removed by equality, which takes out the first equal element in
		// the list.
		return remove(mapPoints.get(i));
	}

	public boolean remove(mapPoint mapPoint) {
		boolean result = this.mapPoints.remove(mapPoint);
		if (result) {
			setLastFocusedIndex(-1);
			populate();
			mapView.invalidate();
		}
		return result;
	}

	@Override
	public int size() {
		return mapPoints.size();
	}

}
