// Stand-in for the Google Maps v1 add-on class com.google.android.maps.ItemizedOverlay.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Draws the items that populate() read from createItem, each with its own marker or else the
 * default one, and hands taps on them to onTap(int). Focus is an index only: it does not change
 * how items are drawn.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private ArrayList<Item> items = new ArrayList<Item>();
	private int lastFocusedIndex = -1;

	/**
	 * defaultMarker may be null; items without a marker of their own are then not drawn.
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/**
	 * Sets the bounds so the drawable's centre sits on the point, and returns it.
	 */
	protected static Drawable boundCenter(Drawable balloon) {
		int w = balloon.getIntrinsicWidth();
		int h = balloon.getIntrinsicHeight();
		balloon.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
		return balloon;
	}

	/**
	 * Sets the bounds so the drawable's bottom centre sits on the point, and returns it.
	 */
	protected static Drawable boundCenterBottom(Drawable balloon) {
		int w = balloon.getIntrinsicWidth();
		int h = balloon.getIntrinsicHeight();
		balloon.setBounds(-w / 2, 1 - h, w - w / 2, 1);
		return balloon;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * Calls createItem once for each index below size() and keeps the items. A focus that no
	 * longer fits is cleared.
	 */
	protected final void populate() {
		int n = size();
		ArrayList<Item> items = new ArrayList<Item>(n);
		for (int i = 0; i < n; ++i) {
			items.add(createItem(i));
		}
		this.items = items;
		if (lastFocusedIndex >= n) {
			lastFocusedIndex = -1;
		}
	}

	/**
	 * The item kept by the last populate().
	 */
	public final Item getItem(int position) {
		return items.get(position);
	}

	public final int getLastFocusedIndex() {
		return lastFocusedIndex;
	}

	protected void setLastFocusedIndex(int lastFocusedIndex) {
		this.lastFocusedIndex = lastFocusedIndex;
	}

	/**
	 * Focuses the populated item that is this very object, or nothing when there is none.
	 */
	public void setFocus(Item item) {
		for (int i = items.size() - 1; i > -1; --i) {
			if (items.get(i) == item) {
				lastFocusedIndex = i;
				return;
			}
		}
		lastFocusedIndex = -1;
	}

	/**
	 * Called for a tap on the item at index. The overlay never moves the focus itself.
	 */
	protected boolean onTap(int index) {
		return false;
	}

	/**
	 * hitX and hitY are relative to the item's point, like the marker's bounds.
	 */
	protected boolean hitTest(Item item, Drawable marker, int hitX, int hitY) {
		return marker.getBounds().contains(hitX, hitY);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		ArrayList<Item> items = this.items;
		Point point = new Point();
		for (int i = 0, n = items.size(); i < n; ++i) {
			Item item = items.get(i);
			Drawable marker = item.mMarker != null ? item.mMarker : defaultMarker;
			if (marker != null) {
				mapView.getProjection().toPixels(item.getPoint(), point);
				canvas.save();
				canvas.translate(point.x, point.y);
				marker.draw(canvas);
				canvas.restore();
			}
		}
	}

	/**
	 * A tap on items whose markers overlap goes to the one whose marker centre is nearest.
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Point tap = mapView.getProjection().toPixels(p, null);
		int index = hit(tap.x, tap.y, mapView);
		return index != -1 && onTap(index);
	}

	/**
	 * Runs hitTest for the items at a finger going down; never consumes the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			hit((int) e.getX(), (int) e.getY(), mapView);
		}
		return false;
	}

	/**
	 * The index of the item hit at pixel x, y nearest its marker centre, or -1.
	 */
	private int hit(int x, int y, MapView mapView) {
		ArrayList<Item> items = this.items;
		Point point = new Point();
		int nearest = -1;
		long nearestDistance = Long.MAX_VALUE;
		for (int i = 0, n = items.size(); i < n; ++i) {
			Item item = items.get(i);
			Drawable marker = item.mMarker != null ? item.mMarker : defaultMarker;
			if (marker != null) {
				mapView.getProjection().toPixels(item.getPoint(), point);
				int hitX = x - point.x;
				int hitY = y - point.y;
				if (hitTest(item, marker, hitX, hitY)) {
					Rect bounds = marker.getBounds();
					long dx = hitX - bounds.centerX();
					long dy = hitY - bounds.centerY();
					if (dx * dx + dy * dy < nearestDistance) {
						nearestDistance = dx * dx + dy * dy;
						nearest = i;
					}
				}
			}
		}
		return nearest;
	}

}
