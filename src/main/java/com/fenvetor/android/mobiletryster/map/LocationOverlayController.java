/*
 * Creates LocationPoint markers for Location data in a scrollable overlay. The constructor sets
 * the action-on-create flag to 1. For each datum, newMapPoint builds a point and lets the datum
 * decorate it using its position. It then loads the point's marker drawable and records the
 * position and total count that popups use for their "N of M" subtitle.
 */
package com.fenvetor.android.mobiletryster.map;

import android.content.res.Resources;

import com.fenvetor.android.mobiletryster.data.Location;

public class LocationOverlayController extends
        ScrollableMapOverlayController<LocationPoint, Location> {
    // ----------------------------------------------------------------------
    // Constructor
    // ----------------------------------------------------------------------

    public LocationOverlayController(
            BaseMapActivity mapActivity,
            BaseMapMode<? extends BaseMapActivity, LocationPoint, Location> mapMode) {
        super(mapActivity, mapMode);
        setActionOnCreateFlag(1);
    }

    // ----------------------------------------------------------------------
    // BaseMapOverlayController methods
    // ----------------------------------------------------------------------

    @Override
    public LocationPoint newMapPoint(Location datum, int pos,
            int numMapPoints) {
        BaseMapActivity mapActivity = getMapActivity();
        Resources r = mapActivity.getResources();
        LocationPoint point = new LocationPoint(datum);
        // The datum decorates the point first, and the marker resource id is read only after that.
        datum.setMarkerDecor(point, pos, r);
        // boundCenterBottom anchors the drawable so that its bottom center sits on the coordinate.
        point.setMarker(boundCenterBottom(r.getDrawable(point
                .getMarkerResId())));
        point.setPos(pos);
        point.setNumMapPoints(numMapPoints);
        return point;
    }
}
