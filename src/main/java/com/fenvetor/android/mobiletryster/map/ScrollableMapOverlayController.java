/*
 * Adds scrolling between map points to an overlay controller, where positions just outside the
 * loaded range page through results instead. scrollTo focuses the point, tells the activity that
 * the focal index changed, and animates the map to it. An optional onScrollAction and caller
 * callback are passed to the activity's animateTo.
 */
package com.fenvetor.android.mobiletryster.map;

import android.graphics.drawable.Drawable;
import android.os.Parcelable;

import com.fenvetor.android.memory.PostDestroyRunnable;
import com.fenvetor.android.mobiletryster.action.Action;
import com.fenvetor.android.mobiletryster.page_updater.AsyncPageUpdater;

public abstract class ScrollableMapOverlayController<mapPoint extends BaseMapPoint<V>, V extends Parcelable>
	extends BaseMapOverlayController<mapPoint, V> {

	Action<mapPoint, V> onScrollAction;

	public ScrollableMapOverlayController(
		BaseMapActivity mapActivity, BaseMapMode<? extends BaseMapActivity, mapPoint, V> mapMode
	) {
		super(mapActivity, mapMode);
	}

	public ScrollableMapOverlayController(
		BaseMapActivity mapActivity,
		BaseMapMode<? extends BaseMapActivity, mapPoint, V> mapMode,
		Drawable defaultMarker
	) {
		super(mapActivity, mapMode, defaultMarker);
	}	

	protected void scrollTo(int pos) {
		scrollTo(pos, null);
	}

	void scrollTo(int pos, final Runnable postRunnable) {
		final BaseMapActivity mapActivity = getMapActivity();
		mapActivity.setFollowMe(false);
		// Position -1 asks for the previous page and position size() for the next one; with 10
		// points, scrollTo(10) loads the next page rather than indexing past the end.
		if (pos == -1) {
			AsyncPageUpdater.launch(mapActivity, AsyncPageUpdater.PREV_PAGE_ACTION);
		}
		else if (pos == size()) {
		 AsyncPageUpdater.launch(mapActivity, AsyncPageUpdater.NEXT_PAGE_ACTION);
		}
		else {
			BaseMapOverlayController<mapPoint, V>.InternalMapOverlay mapOverlay = getMapOverlay();
			final mapPoint mapPoint = mapOverlay.get(pos);
			final Action<mapPoint, V> onScrollAction = this.onScrollAction;
			// Focus and onFocalChanged are skipped when the point is already focused.
			if (mapOverlay.getLastFocusedIndex() != pos) {
				mapOverlay.setFocus(mapPoint);
				mapActivity.onFocalChanged(pos);
			}
			Runnable wrappedPostRunnable = postRunnable;
			// Combines the scroll action with the caller's runnable so both run, action first, in
			// one callback handed to the activity.
			if (onScrollAction != null) {
				wrappedPostRunnable =
					new PostDestroyRunnable<BaseMapActivity>(mapActivity){
						protected void run(BaseMapActivity mapActivity) {
							onScrollAction.execute(
								mapPoint, mapActivity
							);
							if (postRunnable != null) postRunnable.run();
						}
					};
			}
			if (wrappedPostRunnable != null) {
				mapActivity.animateTo(mapPoint.getPoint(), wrappedPostRunnable);
			}
			else {
				mapActivity.getMapController().animateTo(mapPoint.getPoint());
			}
		}
	}

	public void setOnScrollAction(Action<mapPoint, V> onScrollAction) {
		this.onScrollAction = onScrollAction;
	}
}
