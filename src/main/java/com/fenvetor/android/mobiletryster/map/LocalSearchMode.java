/*
 * A location search mode that runs a local search updater and describes which results are on
 * screen. startLocationSearch builds a LocalSearchUpdater from the query, coordinates, activity
 * and intent, starts it with execute and returns it. getMapModeDescriptor turns the page number,
 * page size and point count into a 1-based result range for a string resource.
 */
package com.fenvetor.android.mobiletryster.map;

import android.content.Intent;

import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.page_updater.LocalSearchUpdater;
import com.fenvetor.android.mobiletryster.page_updater.LocationSearchUpdater;

public class LocalSearchMode
    extends LocationSearchMode
{
    // ----------------------------------------------------------------------
    // Constructor
    // ----------------------------------------------------------------------

    public LocalSearchMode( int mapModeNum,
        BaseLocationMapActivity mapActivity )
    {
        super(mapModeNum, mapActivity);
    }

    public LocalSearchMode( int mapModeNum,
        BaseLocationMapActivity mapActivity,
        Class<? extends BaseLocationMaplistActivity> maplistActivityClass )
    {
        super(mapModeNum, mapActivity, maplistActivityClass);
    }

    @Override
    protected LocationSearchUpdater startLocationSearch(
        String query, double latitude, double longitude,
        Intent intent)
    {
        // Started before it is returned, so the caller receives an updater that is already
        // running.
        LocalSearchUpdater pageUpdater =
            new LocalSearchUpdater(query, latitude, longitude,
                getMapActivity(),
                intent);
        pageUpdater.execute();
        return pageUpdater;
    }

    // ----------------------------------------------------------------------
    // BaseMapMode methods
    // ----------------------------------------------------------------------

    @Override
    public String getMapModeDescriptor()
    {
        LocationOverlayController locationOverlayController =
            (LocationOverlayController) getMapOverlayController();
        int numPoints = locationOverlayController.size();
        // Stays null when the overlay has no points, so no range is shown.
        String descriptor = null;

        if ( numPoints > 0 )
        {
            BaseLocationMapActivity mapActivity = getMapActivity();
            LocationSearchModeState locationSearchModeState =
                (LocationSearchModeState) getMapModeState();
            // from = (pageNum - 1) * limit + 1 and thru = from + numPoints - 1. For example, page
            // 3 with limit 10 and 7 points gives 21 through 27.
            int from =
                (locationSearchModeState.getPageNum().intValue() - 1) *
                    locationSearchModeState.getNumPageDataLimit()
                        .intValue() +
                    1;
            int thru = from + numPoints - 1;

            descriptor =
                mapActivity.getResources().getString(
                    R.string.local_search_map_descriptor,
                    from,
                    thru);
        } // if

        return descriptor;
    } // getMapModeDescriptor
} // class LocalSearchMode
