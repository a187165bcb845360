/*
 * Wraps a MobileTryst as a map point built from its blurb, its location's address and its
 * coordinates, with the tryst kept as the point's datum, and records animation progress through
 * the AnimatableOverlayItem getters and setters.
 */
package com.fenvetor.android.mobiletryster.map;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import com.fenvetor.android.maps.AnimatableOverlayItem;
import com.fenvetor.android.mobiletryster.data.MobileTryst;

public class MobileTrystPoint
	extends BaseMapPoint<MobileTryst> implements AnimatableOverlayItem {

	int lastAnimationFrame;
	long lastAnimationRun;

	public MobileTrystPoint(MobileTryst mt) {
		super(
			mt.getBlurb(),
			mt.getLocation().getAddress(),
			mt.getLocation().getLatitude(),
			mt.getLocation().getLongitude(),
			mt
		);
	}

	/**
	 * Yields null whenever mMarker is not an AnimationDrawable, including when it is null.
	 */
	public AnimationDrawable getAnimationMarker() {
		Drawable d = mMarker;
		return (d instanceof AnimationDrawable) ? (AnimationDrawable)d : null;
	}

	public int getLastAnimationFrame() {
		return lastAnimationFrame;
	}

	public long getLastAnimationRun() {
		return lastAnimationRun;
	}

	public void setLastAnimationFrame(int frame) {
		lastAnimationFrame = frame;
	}

	public void setLastAnimationRun(long when) {
		lastAnimationRun = when;
	}
}
