// Stand-in for the Google Maps v1 add-on class com.google.android.maps.MapView: it draws no map
// tiles, only a plain background under its overlays.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The world in a plain equirectangular projection: at zoom 0 the 360 degrees of longitude span 256
 * pixels, every level doubles that, and a degree of latitude is as tall as one of longitude. It
 * draws a plain background and then its overlays in list order. Touches go to the overlays topmost
 * first; a drag pans the map and a short touch that does not move is a tap. Before the first layout
 * the display size stands in for the view's size.
 */
public class MapView extends ViewGroup {

	/**
	 * Where a reticle would be drawn. This map draws none.
	 */
	public enum ReticleDrawMode {
		DRAW_RETICLE_OVER, DRAW_RETICLE_UNDER, DRAW_RETICLE_NEVER
	}

	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;

	// None of these names is among the fields BaseMapActivity nulls by reflection on destroy.
	private final MapController controller = new MapController(this);
	private final ArrayList<Overlay> overlays = new ArrayList<Overlay>();
	private final ArrayList<Runnable> posted = new ArrayList<Runnable>();
	private final int touchSlop;
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = MIN_ZOOM;
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	private final Projection projection = new Projection() {
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			double scale = scale();
			// The copy of the point nearer the centre across the date line
			long dLon = in.getLongitudeE6() - (long) center.getLongitudeE6();
			if (dLon > 180000000L) {
				dLon -= 360000000L;
			} else if (dLon < -180000000L) {
				dLon += 360000000L;
			}
			long dLat = in.getLatitudeE6() - (long) center.getLatitudeE6();
			out.set((int) Math.round(width() / 2.0 + dLon / scale),
					(int) Math.round(height() / 2.0 - dLat / scale));
			return out;
		}

		public GeoPoint fromPixels(int x, int y) {
			return offset(x - width() / 2.0, y - height() / 2.0);
		}
	};

	/**
	 * The key is ignored.
	 */
	public MapView(Context context, String apiKey) {
		super(context);
		setWillNotDraw(false);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MapController getController() {
		return controller;
	}

	/**
	 * The live list: changes to it show at the next draw.
	 */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	/**
	 * One object that always uses the current centre, zoom and size.
	 */
	public Projection getProjection() {
		return projection;
	}

	/**
	 * Exactly the point last given to the controller, or the one a drag ended on.
	 */
	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	/**
	 * The view's height in microdegrees; each zoom level halves it.
	 */
	public int getLatitudeSpan() {
		return (int) Math.round(height() * scale());
	}

	/**
	 * The view's width in microdegrees; each zoom level halves it.
	 */
	public int getLongitudeSpan() {
		return (int) Math.round(width() * scale());
	}

	public void setBuiltInZoomControls(boolean on) {
		// no zoom controls
	}

	public void setReticleDrawMode(ReticleDrawMode mode) {
		// no reticle
	}

	public void setSatellite(boolean on) {
		// no imagery
	}

	public void setStreetView(boolean on) {
		// no imagery
	}

	void setCenter(GeoPoint point) {
		center = point;
		invalidate();
	}

	int setZoom(int zoomLevel) {
		this.zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		invalidate();
		return this.zoomLevel;
	}

	/**
	 * Posts runnable to run once on the UI thread, unless the view leaves the window first.
	 */
	void postOnce(final Runnable runnable) {
		Runnable once = new Runnable() {
			public void run() {
				posted.remove(this);
				runnable.run();
			}
		};
		posted.add(once);
		post(once);
	}

	/**
	 * Microdegrees per pixel
	 */
	private double scale() {
		return 360E6 / 256 / (1 << zoomLevel);
	}

	private int width() {
		int width = getWidth();
		return width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
	}

	private int height() {
		int height = getHeight();
		return height > 0 ? height : getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * The point dx, dy pixels away from the centre; latitude is clamped and longitude wrapped.
	 */
	private GeoPoint offset(double dx, double dy) {
		double scale = scale();
		double lat = Math.max(-90E6, Math.min(90E6, center.getLatitudeE6() - dy * scale));
		double lon = center.getLongitudeE6() + dx * scale;
		lon -= Math.floor((lon + 180E6) / 360E6) * 360E6;
		return new GeoPoint((int) Math.round(lat), (int) Math.round(lon));
	}

	@Override
	protected void onDetachedFromWindow() {
		for (Runnable once : posted) {
			removeCallbacks(once);
		}
		posted.clear();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xffe8e4dc);
		for (Overlay overlay : overlays.toArray(new Overlay[overlays.size()])) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// no children
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int action = e.getActionMasked();
		float x = e.getX();
		float y = e.getY();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
		}
		// Copies, because overlays may change the list while they handle the event
		Overlay[] topFirst = overlays.toArray(new Overlay[overlays.size()]);
		for (int i = topFirst.length - 1; i > -1; --i) {
			if (topFirst[i].onTouchEvent(e, this)) {
				dragging = true;
				return true;
			}
		}
		if (action == MotionEvent.ACTION_MOVE) {
			if (!dragging && Math.abs(x - downX) <= touchSlop && Math.abs(y - downY) <= touchSlop) {
				return true;
			}
			dragging = true;
			setCenter(offset(lastX - x, lastY - y));
			lastX = x;
			lastY = y;
		} else if (action == MotionEvent.ACTION_UP && !dragging
				&& e.getEventTime() - e.getDownTime() < ViewConfiguration.getLongPressTimeout()) {
			GeoPoint p = projection.fromPixels((int) x, (int) y);
			for (int i = topFirst.length - 1; i > -1; --i) {
				if (topFirst[i].onTap(p, this)) {
					break;
				}
			}
		}
		return true;
	}

}
