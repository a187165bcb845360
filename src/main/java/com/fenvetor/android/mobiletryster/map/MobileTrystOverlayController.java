/*
 * An overlay controller that turns a list of MobileTryst records into map points. Each point gets
 * a marker decoration chosen from one shared timestamp and its index in the list, then an icon
 * bounded so its bottom centre sits on the point.
 */
package com.fenvetor.android.mobiletryster.map;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.fenvetor.android.mobiletryster.data.MobileTryst;

import java.util.ArrayList;

public class MobileTrystOverlayController extends ScrollableMapOverlayController<MobileTrystPoint, MobileTryst> {

	public MobileTrystOverlayController(BaseMapActivity mapActivity, BaseMapMode<? extends BaseMapActivity, MobileTrystPoint, MobileTryst> mapMode) {
		super(mapActivity, mapMode);
	}

	@Override
	public ArrayList<MobileTrystPoint> newMapPoints(ArrayList<MobileTryst> mobileTryst) {
		BaseMapActivity mapActivity = getMapActivity();
		Resources r = mapActivity.getResources();
		int nMobileTrysts = mobileTryst.size();
		
		ArrayList<MobileTrystPoint> mobileTrystPoints = new ArrayList<MobileTrystPoint>(nMobileTrysts);
		// One timestamp is taken for the whole batch, so every point is decorated against the same
		// instant.
		long timestamp = System.currentTimeMillis();
		for (int i = 0; i < nMobileTrysts; i++) {
			MobileTryst m = mobileTryst.get(i);
			
			MobileTrystPoint pt = new MobileTrystPoint(m);
			// The decoration is applied to pt before its marker resource id is read, so the icon
			// lookup sees any id the decoration sets.
			m.setMarkerDecor(pt, timestamp, i, r);
			Drawable markerIcon = boundCenterBottom(r.getDrawable(pt.getMarkerResId()));
			pt.setMarker(markerIcon);
			
			mobileTrystPoints.add(pt);
		}

		return mobileTrystPoints;
	}

}
