/*
 * Lets an overlay item expose an animation drawable and keep a long and an int for its last
 * animation run and frame.
 */
package com.fenvetor.android.maps;

import android.graphics.drawable.AnimationDrawable;

public interface AnimatableOverlayItem {
	public long getLastAnimationRun();

	public void setLastAnimationRun(long lastAnimationRun);

	public int getLastAnimationFrame();

	public void setLastAnimationFrame(int lastAnimationFrame);

	public AnimationDrawable getAnimationMarker();

}
