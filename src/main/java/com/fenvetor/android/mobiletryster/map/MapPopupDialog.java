/*
 * A popup anchored to a map point. Before each draw, if no offset has been set and the point has a
 * marker icon, it derives an offset from the icon's size so the popup sits clear of the marker. It
 * then sets the anchor axis to the point's pixel position from the map projection. setDrawPoint
 * must be called before the popup draws, since onPreDraw reads that point.
 */
package com.fenvetor.android.mobiletryster.map;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.Gravity;

import com.fenvetor.android.app.ToastDialog;
import com.fenvetor.android.mobiletryster.dialog.PopupDialog;

class MapPopupDialog<T extends BaseMapPoint<V>, V extends Parcelable> extends PopupDialog {
	
	T drawPoint;

	public MapPopupDialog(BaseMapActivity mapActivity) {
		super(mapActivity);
	}
	
	@Override
	protected void onPreDraw(ToastDialog.LayoutParams layoutParams) {
		super.onPreDraw(layoutParams);
		
		BaseMapActivity mapActivity = (BaseMapActivity) getActivity();
		T drawPoint = this.drawPoint;
		int drawableResId = drawPoint.getMarkerResId();
		// Offsets are filled only when both are zero, so any offset set by the caller is kept.
		if (layoutParams.offsetX == 0 && layoutParams.offsetY == 0) {
			if (drawableResId != 0) {
				Resources r = mapActivity.getResources();
				Drawable d = r.getDrawable(drawableResId);
				int offsetX;
				int offsetY;
				if (layoutParams.gravity == Gravity.LEFT) {								//align with 'left' gravity
					offsetY = 10;
					// For example, a 40-pixel-wide icon gives offsetX 20 - 8 + 2 = 14. A 10-pixel
					// icon gives -1, which is clamped to 0.
					offsetX = (d.getIntrinsicWidth() / 2) - 8 + 2;
					if (offsetX < 0) {
						offsetX = 0;
					}
				} else {																//align with 'top' gravity
					offsetX = 0;
					// For example, a 30-pixel-tall icon gives offsetY 30 - 8 + 2 = 24.
					offsetY = (d.getIntrinsicHeight() - 8) + 2;
					if (offsetY < 0) {
						offsetY = 0;
					}
				}
				layoutParams.offsetX = offsetX;
				layoutParams.offsetY = offsetY;
			}
		}
		
		// Recomputed on each onPreDraw call, so the popup follows the point's current screen
		// position.
		Point point = mapActivity.getMapProjection().toPixels(drawPoint.getPoint(), null);
		layoutParams.axisX = point.x;
		layoutParams.axisY = point.y;
	}

	public void setDrawPoint(T drawPoint) {
		this.drawPoint = drawPoint;
	}
}
