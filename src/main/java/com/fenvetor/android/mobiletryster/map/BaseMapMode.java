/*
 * Base for one map display mode. It ties a map activity to an overlay controller that draws the
 * mode's points, and to a BaseMapModeState that tracks paging. Page data enters the state through
 * onStateChanged or restoreInstanceState. initializeController turns a page of raw items into map
 * points, creating the subclass's controller on first use. The state is written to intents when
 * screens are launched and refreshed from result intents. detach and destroy both tear down the
 * controller, and only detach also clears the state. Subclasses supply the controller factory and
 * the updater that loads pages.
 */
package com.fenvetor.android.mobiletryster.map;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Parcelable;

import com.fenvetor.android.memory.Destroyable;
import com.fenvetor.android.mobiletryster.list.BaseListItem;
import com.fenvetor.android.mobiletryster.page_updater.AsyncPageUpdater;

import java.util.ArrayList;

public abstract class BaseMapMode<mapActivity extends BaseMapActivity, T extends BaseMapPoint<V>, V extends Parcelable>
        implements Destroyable {

    int mapModeNum;

    BaseMapModeState mapModeState;

    mapActivity mapActivity;

    BaseMapOverlayController<T, V> mapOverlayController;

    Class<? extends BaseMaplistActivity<? extends BaseListItem<V>, V>> maplistActivityClass;

    /**
     * Only the value 1 makes showProgressOnUpdate return true; the default 0 means no progress is
     * shown while updating.
     */
    int progressOnUpdateFlag;

    /**
     * The public constructors create a fresh state for the mode number. The package-private ones
     * accept an existing state object, such as a subclass state. maplistActivityClass stays null
     * when none is given.
     */
    public BaseMapMode(int mapModeNum, mapActivity mapActivity) {
        this(mapModeNum, new BaseMapModeState(mapModeNum), mapActivity, null);
    }

    BaseMapMode(int mapModeNum, BaseMapModeState mapModeState, mapActivity mapActivity) {
        this(mapModeNum, mapModeState, mapActivity, null);
    }

    public BaseMapMode(int mapModeNum, mapActivity mapActivity,
            Class<? extends BaseMaplistActivity<? extends BaseListItem<V>, V>> maplistActivityClass) {
        this(mapModeNum, new BaseMapModeState(mapModeNum), mapActivity, maplistActivityClass);
    }

    BaseMapMode(int mapModeNum, BaseMapModeState mapModeState, mapActivity mapActivity,
            Class<? extends BaseMaplistActivity<? extends BaseListItem<V>, V>> maplistActivityClass) {
        this.mapModeNum = mapModeNum;
        this.mapModeState = mapModeState;
        this.mapActivity = mapActivity;
        this.maplistActivityClass = maplistActivityClass;
    }

    /**
     * Leaves mapModeState untouched, unlike detach. Afterwards getMapActivity returns null.
     */
    @Override
    public void destroy() {
        if (mapOverlayController != null) {
            mapOverlayController.destroy();
            mapOverlayController = null;
        }
        mapActivity = null;
    }

    /**
     * Detaches the controller before destroying it. It then resets the state so page data and
     * bounds are dropped and the next writeToIntent writes defaults. mapActivity is kept, so the
     * mode can be initialized again.
     */
    public void detach() {
        BaseMapOverlayController<T, V> mapOverlayController = this.mapOverlayController;
        if (mapOverlayController != null) {
            mapOverlayController.detach();
            mapOverlayController.destroy();
            this.mapOverlayController = null;
        }
        mapModeState.reset();
    }

    /**
     * Returns null when no controller exists yet, or when the controller's focal position is -1,
     * meaning no point is focused.
     */
    public T getFocalPoint() {
        T focalPoint = null;
        BaseMapOverlayController<T, V> mapOverlayController = this.mapOverlayController;
        if (mapOverlayController != null) {
            int focalIndex = mapOverlayController.getFocalPosition();
            if (focalIndex != -1) {
                focalPoint = mapOverlayController.get(focalIndex);
            }
        }
        return focalPoint;
    }

    protected mapActivity getMapActivity() {
        return mapActivity;
    }

    Class<? extends BaseMaplistActivity<? extends BaseListItem<V>, V>> getMaplistActivityClass() {
        return maplistActivityClass;
    }

    public String getMapModeDescriptor() {
        return null;
    }

    public int getMapModeNum() {
        return mapModeNum;
    }

    protected BaseMapModeState getMapModeState() {
        return mapModeState;
    }

    public BaseMapOverlayController<T, V> getMapOverlayController() {
        return mapOverlayController;
    }

    public ArrayList<MapOverlayNavItem> getMapOverlayNavItems() {
        return null;
    }

    /**
     * Returns null when no controller has been created, which differs from an existing controller
     * with no points.
     */
    public ArrayList<T> getMapPoints() {
        ArrayList<T> mapPoints = null;
        BaseMapOverlayController<T, V> mapOverlayController = this.mapOverlayController;
        if (mapOverlayController != null) {
            mapPoints = mapOverlayController.getMapOverlay().getAll();
        }
        return mapPoints;
    }

    ArrayList getPageData() {
        return mapModeState.getPageData();
    }

    public int getZIndex() {
        return -1;
    }

    /**
     * An existing controller is reused, so repeated calls reinitialize the same controller with
     * fresh points instead of creating another.
     */
    BaseMapOverlayController<T, V> initializeController(ArrayList<V> pageData) {
        BaseMapOverlayController<T, V> mapOverlayController = this.mapOverlayController;
        if (mapOverlayController == null) {
            mapOverlayController = onCreateMapOverlayController();
            this.mapOverlayController = mapOverlayController;
        }
        ArrayList<T> mapPoints = mapOverlayController.newMapPoints(pageData);
        mapOverlayController.initialize(mapPoints);
        return mapOverlayController;
    }

    public void onPrepareMaplistActivity(Intent launcherIntent) {
    }

    public void onPrepareMapMode(Intent launcherIntent) {
        mapModeState.writeToIntent(launcherIntent);
    }

    public void onPrepareProgressDialog(ProgressDialog progressDialog) {
    }

    /**
     * A null pageData keeps the data already held. The intent read only overwrites fields whose
     * extras are present.
     */
    public void onStateChanged(ArrayList pageData, Intent activityResultIntent) {
        BaseMapModeState mapModeState = this.mapModeState;
        if (pageData != null) {
            mapModeState.setPageData(pageData);
        }
        mapModeState.readFromIntent(activityResultIntent);
    }

    protected abstract BaseMapOverlayController<T, V> onCreateMapOverlayController();

    /**
     * Copies field by field into this mode's own state instead of replacing the object, so the
     * state keeps its own mapModeNum and runtime type. The saved state's mapModeNum is ignored,
     * and the page data list is shared by reference.
     */
    public void restoreInstanceState(BaseMapModeState mapModeState) {
        BaseMapModeState newMapModeState = this.mapModeState;
        newMapModeState.setPageNum(mapModeState.getPageNum());
        newMapModeState.setPageLeftBound(mapModeState.getPageLeftBound());
        newMapModeState.setPageRightBound(mapModeState.getPageRightBound());
        newMapModeState.setPageActionFlag(mapModeState.getPageActionFlag());
        newMapModeState.setLastPageFlag(mapModeState.getLastPageFlag());
        newMapModeState.setNumPageDataLimit(mapModeState.getNumPageDataLimit());
        newMapModeState.setPageData(mapModeState.getPageData());
    }

    /**
     * Returns the live state object, so later changes to this mode also show in the returned
     * value.
     */
    public BaseMapModeState saveInstanceState(Intent stateChangedResultIntent) {
        BaseMapModeState mapModeState = this.mapModeState;
        if (stateChangedResultIntent != null) {
            mapModeState.readFromIntent(stateChangedResultIntent);
        }
        return mapModeState;
    }

    protected void setProgressOnUpdateFlag(int progressOnUpdateFlag) {
        this.progressOnUpdateFlag = progressOnUpdateFlag;
    }

    public abstract AsyncPageUpdater startUpdater(Intent activityResultIntent);

    public boolean showProgressOnUpdate() {
        return progressOnUpdateFlag == 1;
    }

}
