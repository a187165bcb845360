// Stand-in for the Google Maps v1 add-on class com.google.android.maps.MyLocationOverlay.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.SystemClock;

/**
 * Shows the last fix as a dot inside its accuracy circle. Fixes come from the GPS and network
 * providers while enabled, or from direct onLocationChanged calls; they never move the map.
 */
public class MyLocationOverlay extends Overlay implements LocationListener {

	private final LocationManager locationManager;
	private final MapView mapView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float dotRadius;
	private boolean enabled;
	private Location lastFix;
	private GeoPoint myLocation;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.mapView = mapView;
		this.dotRadius = 6 * mapView.getResources().getDisplayMetrics().density;
	}

	/**
	 * Asks the enabled ones of the GPS and network providers for fixes on the calling thread's
	 * looper, and returns whether there was any.
	 */
	public synchronized boolean enableMyLocation() {
		enabled = false;
		for (String provider : new String[] {
				LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (locationManager.isProviderEnabled(provider)) {
				locationManager.requestLocationUpdates(provider, 1000L, 0F, this);
				enabled = true;
			}
		}
		return enabled;
	}

	public synchronized void disableMyLocation() {
		locationManager.removeUpdates(this);
		enabled = false;
	}

	public synchronized boolean isMyLocationEnabled() {
		return enabled;
	}

	public Location getLastFix() {
		return lastFix;
	}

	/**
	 * The last fix in truncated microdegrees, or null before the first.
	 */
	public GeoPoint getMyLocation() {
		return myLocation;
	}

	/**
	 * Keeps location as the last fix and redraws; null is ignored.
	 */
	public synchronized void onLocationChanged(Location location) {
		if (location != null) {
			myLocation = new GeoPoint((int) (location.getLatitude() * 1E6),
					(int) (location.getLongitude() * 1E6));
			lastFix = location;
			mapView.postInvalidate();
		}
	}

	/**
	 * Called for a tap on the dot. Returns whether the tap was handled.
	 */
	protected boolean dispatchTap() {
		return false;
	}

	/**
	 * Draws the accuracy circle and the dot.
	 */
	protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix,
			GeoPoint myLocation, long when) {
		Projection projection = mapView.getProjection();
		Point point = projection.toPixels(myLocation, null);
		// About 111 km to a degree of latitude
		GeoPoint north = new GeoPoint(myLocation.getLatitudeE6()
				+ (int) (lastFix.getAccuracy() * 1E6 / 111320), myLocation.getLongitudeE6());
		paint.setColor(0x306666ff);
		canvas.drawCircle(point.x, point.y, point.y - projection.toPixels(north, null).y, paint);
		paint.setColor(0xff3366ff);
		canvas.drawCircle(point.x, point.y, dotRadius, paint);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Location lastFix = this.lastFix;
		if (lastFix != null) {
			drawMyLocation(canvas, mapView, lastFix, myLocation, SystemClock.uptimeMillis());
		}
	}

	/**
	 * A tap within twice the dot's radius calls dispatchTap.
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		GeoPoint myLocation = this.myLocation;
		if (myLocation == null) {
			return false;
		}
		Point tap = mapView.getProjection().toPixels(p, null);
		Point dot = mapView.getProjection().toPixels(myLocation, null);
		return Math.abs(tap.x - dot.x) <= 2 * dotRadius && Math.abs(tap.y - dot.y) <= 2 * dotRadius
				&& dispatchTap();
	}

}
