// Stand-in for the Google Maps v1 add-on class com.google.android.maps.MapController.
package com.google.android.maps;

/**
 * Moves and zooms one map view. Animations are not drawn: the map moves at once.
 */
public final class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}

	/**
	 * Centres the map on point at once and posts runnable to the UI thread. It is dropped only when
	 * the map view leaves the window first.
	 */
	public void animateTo(GeoPoint point, Runnable runnable) {
		mapView.setCenter(point);
		mapView.postOnce(runnable);
	}

	public void setCenter(GeoPoint point) {
		mapView.setCenter(point);
	}

	/**
	 * Clamps zoomLevel to 1..21 and returns the level set.
	 */
	public int setZoom(int zoomLevel) {
		return mapView.setZoom(zoomLevel);
	}

	public boolean zoomIn() {
		int zoomLevel = mapView.getZoomLevel();
		return mapView.setZoom(zoomLevel + 1) != zoomLevel;
	}

	public boolean zoomOut() {
		int zoomLevel = mapView.getZoomLevel();
		return mapView.setZoom(zoomLevel - 1) != zoomLevel;
	}

}
