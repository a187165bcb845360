/*
 * Static helpers that read an Activity's window view tree. They find the title TextView by walking
 * a fixed path from the decor view, return the first child of the content frame, convert raw
 * screen coordinates into content-relative ones, and check whether the orientation is landscape.
 * centerTitle depends on getTitle and does nothing when that returns null.
 */
package com.fenvetor.android.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActivityUtils {
	public static void centerTitle(final Activity activity) {
		final TextView titleTextView = getTitle(activity);

		if (titleTextView != null) {
			titleTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			titleTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns the root of the layout placed in the content frame, or null when the frame has no
	 * child yet.
	 */
	public static ViewGroup getMainLayout(final Activity parentActivity) {
		return (ViewGroup) ((ViewGroup) parentActivity.getWindow().findViewById(android.R.id.content)).getChildAt(0);
	}

	public static float[] getRelativeCoords(final Activity contextActivity, final float xCoord, final float yCoord) {
		View contentView = contextActivity.getWindow().findViewById(android.R.id.content);

		// Converts raw screen coordinates into content-relative ones. The offset is the content's
		// place on the screen, below any status and title bar, so for raw y 300, a screen top of
		// 50 and paddingTop 10 the result is 240.
		final int[] location = new int[2];
		contentView.getLocationOnScreen(location);
		final int offsetTop = location[1] + contentView.getPaddingTop();
		final int offsetLeft = location[0] + contentView.getPaddingLeft();

		return new float[] { xCoord - offsetLeft, yCoord - offsetTop };
	}

	/**
	 * Uses the raw coordinates because getX and getY are relative to the view that received the
	 * event, not to the screen.
	 */
	public static float[] getRelativeCoords(final Activity contextActivity, final MotionEvent evt) {
		return getRelativeCoords(contextActivity, evt.getRawX(), evt.getRawY());
	}

	/**
	 * Walks decor view, then its first child as a LinearLayout, then that child's first child as a
	 * FrameLayout, then that child's first child as a TextView. Any missing child or other type
	 * returns null, for example when the window has no title bar.
	 */
	public static TextView getTitle(final Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		if (decorView.getChildCount() > 0) {
			View temp = decorView.getChildAt(0);
			if (temp instanceof LinearLayout) {
				LinearLayout root = (LinearLayout) temp;
				if (root.getChildCount() > 0) {
					temp = root.getChildAt(0);
					if (temp instanceof FrameLayout) {
						FrameLayout titleContainer = (FrameLayout) temp;
						if (titleContainer.getChildCount() > 0) {
							temp = titleContainer.getChildAt(0);
							return temp instanceof TextView ? (TextView) temp : null;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Compares against landscape only, so portrait and undefined orientations both give false.
	 */
	public static boolean isLandscapeOrient(final Activity contextActivity) {
		return contextActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	private ActivityUtils() {
		super();
	}
}
