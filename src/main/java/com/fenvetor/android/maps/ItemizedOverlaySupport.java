/*
 * Counts how many items the base overlay's hit test reports as hit since the most recent
 * ACTION_DOWN. The onTouchEvent override clears the counter on each press, and the hitTest
 * override increments it on each hit, so getLastRunHitTest reports the count for the latest press.
 */
package com.fenvetor.android.maps;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

public abstract class ItemizedOverlaySupport<Item extends OverlayItem> extends
		ItemizedOverlay<Item> {

	int lastRunHitTest;

	public ItemizedOverlaySupport(Drawable marker) {
		super(marker);
	}

	public int getLastRunHitTest() {
		return lastRunHitTest;
	}

	@Override
	protected boolean hitTest(Item item, Drawable drawable, int hitX, int hitY) {
		boolean hit = super.hitTest(item, drawable, hitX, hitY);
		if (hit) {
			lastRunHitTest++;
		}
		return hit;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// The reset comes before delegating, so any hit tests the base handler runs for this
			// press are counted from zero.
			lastRunHitTest = 0;
		}
		return super.onTouchEvent(e, mapView);
	}

}
