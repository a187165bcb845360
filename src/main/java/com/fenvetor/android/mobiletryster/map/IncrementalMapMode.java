/*
 * A map mode whose points are added and removed one at a time, not loaded by a page updater:
 * startUpdater returns null and onPrepareMapMode does nothing. mapData mirrors the controller's
 * points by position. put appends to both lists and moves focus to the new point. remove deletes
 * the same index from both and detaches once none remain, and detaching clears mapData.
 * saveInstanceState and restoreInstanceState carry mapData through the mode state.
 */
package com.fenvetor.android.mobiletryster.map;

import android.content.Intent;
import android.os.Parcelable;

import com.fenvetor.android.mobiletryster.list.BaseListItem;
import com.fenvetor.android.mobiletryster.page_updater.AsyncPageUpdater;

import java.util.ArrayList;

public abstract
class
IncrementalMapMode<M extends BaseMapActivity,
                T extends BaseMapPoint<V>,
                V extends Parcelable>
extends BaseMapMode<M, T, V>
{
    /**
     * Entry i is the datum of controller point i. It is null before the first put and after
     * detach.
     */
    ArrayList<V> mapData;

    // ----------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------

    public IncrementalMapMode( int mapModeNum, M mapActivity )
    {
        super(mapModeNum, mapActivity);
    }

    public IncrementalMapMode( int mapModeNum, M mapActivity,
        Class<? extends BaseMaplistActivity<? extends BaseListItem<V>, V>>
            maplistActivityClass)
    {
        super(mapModeNum, mapActivity, maplistActivityClass);
    }

    // ----------------------------------------------------------------------
    // Implementation methods
    // ----------------------------------------------------------------------

    @Override
    public void detach()
    {
        super.detach();
        mapData = null;
    }

	@Override
	public AsyncPageUpdater startUpdater(Intent intent){return null;
	}

	@Override
	public void onPrepareMapMode(Intent intent) {}
    
    // keeps a reference to the data the controller is built from
    @Override
    protected
    BaseMapOverlayController<T, V> initializeController(
        ArrayList<V> mapData)
    {
        // Keeps the same list the controller is built from, so later puts and removes extend it in
        // step.
        this.mapData = mapData;
        return super.initializeController(mapData);
    }

    // adds a datum, creating the controller on first use, and focuses it
    public void put(V datum)
    {
        M mapActivity = getMapActivity();
        int pos = 0;
        BaseMapOverlayController<T, V> mapOverlayController =
            getMapOverlayController();

        // First put: a one-element list starts the controller and pos stays 0.
        if (mapOverlayController == null)
        {
            ArrayList<V> mapData =
                new ArrayList<V>(1);
            mapData.add(datum);
            mapOverlayController = initializeController(mapData);
        } // if
        else
        {
            ArrayList<V> mapData = this.mapData;
            // The new point takes the old size as its index. With 3 points, pos is 3 and the count
            // passed is 4. The point is added to the controller before the list.
            pos = mapData.size();
            mapOverlayController.add(
                mapOverlayController.newMapPoint(datum, pos, pos + 1));
            mapData.add(datum);
        } // else

        // Focus moves to the new point, then the activity is told, then the view is redrawn.
        mapOverlayController.setFocalPosition(pos);
        mapActivity.onFocalChanged(pos);
        mapActivity.invalidateViewport();
    } // put

    // removes a datum and detaches the mode once nothing is left
    public void remove(int pos)
    {
        BaseMapOverlayController<T, V> mapOverlayController =
            getMapOverlayController();

        // Assumes a controller exists and pos is valid. The same index is removed from both lists
        // so that they stay aligned.
        mapOverlayController.remove(pos);
        mapData.remove(pos);

        if (mapOverlayController.size() == 0)
        {
            detach();
        }

        getMapActivity().invalidateViewport();
    }

    @Override
    public void restoreInstanceState(
        BaseMapModeState savedInstanceState)
    {
        // Only the data list is restored here. The controller is not rebuilt in this method.
        mapData = savedInstanceState.getPageData();
    }

    @Override
    public BaseMapModeState saveInstanceState( Intent intent )
    {
        BaseMapModeState mapModeState = getMapModeState();
        mapModeState.setPageData(mapData);
        return mapModeState;
    }
}
