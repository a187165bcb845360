/*
 * Keeps one itemized overlay of map points on a map activity's overlay list and turns taps on that
 * overlay into map actions. The constructor builds the inner overlay and registers it. After that,
 * add, initialize, remove and get work on its items, and detach clears it and takes it off the map
 * until initialize lists it again. A tap reaches onTap through the inner overlay, which moves the
 * focus, switches the activity's map mode if needed and animates to the point, optionally chaining
 * a tap action. Subclasses supply points by overriding newMapPoint, and destroy nulls the overlay,
 * so the other methods must not run afterwards.
 */
package com.fenvetor.android.mobiletryster.map;

import android.graphics.drawable.Drawable;
import android.os.Parcelable;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.fenvetor.android.maps.MapViewItemizedOverlay;
import com.fenvetor.android.memory.Destroyable;
import com.fenvetor.android.memory.PostDestroyRunnable;
import com.fenvetor.android.mobiletryster.action.Action;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMapOverlayController<mapPoint extends BaseMapPoint<V>, V extends Parcelable> implements Destroyable {
    BaseMapActivity mapActivity;
    InternalMapOverlay mapOverlay;
    BaseMapMode<? extends BaseMapActivity, mapPoint, V> mapMode;
    /**
     * Stored only for subclasses through the protected getter and setter; nothing in this class
     * reads it.
     */
    int actionOnCreateFlag;    
    /**
     * Optional; when null, a tap only focuses, switches mode and animates.
     */
    Action<mapPoint, V> onTapAction;
    
    /**
     * With no default marker the overlay is built without one, so each point needs its own marker.
     */
    public BaseMapOverlayController(BaseMapActivity mapActivity, BaseMapMode<? extends BaseMapActivity, mapPoint, V> mapMode) {
        this(mapActivity, mapMode, null);
    }
    
    public BaseMapOverlayController(BaseMapActivity mapActivity, BaseMapMode<? extends BaseMapActivity, mapPoint, V> mapMode, Drawable defaultMarker) {
        this.mapActivity = mapActivity;
        this.mapMode = mapMode;
        
        InternalMapOverlay overlay;
        // A given marker goes through boundCenterBottom in the overlay constructor, so its bottom
        // centre is anchored at each point.
        if(defaultMarker != null) {
            overlay = new InternalMapOverlay(defaultMarker, mapActivity.getMapView());
        } else {
            overlay = new InternalMapOverlay(mapActivity.getMapView());
        }
        
        // Registration happens here. detach() is the only place that removes the overlay from the
        // map again, and initialize() puts it back.
        mapActivity.getMapOverlays().add(overlay);
        mapOverlay = overlay;
    }
    
    /**
     * Compares by reference, so an equal but distinct point is still added. Returns the new item's
     * index, which is the size before adding: with three items a new point gets 3. An instance
     * already present is not added again and gives -1.
     */
    public int add(mapPoint mapPoint) {
        InternalMapOverlay mapOverlay = this.mapOverlay;
        int n = mapOverlay.size();
        for(int i = 0; i < n; ++i) {
            mapPoint mapPoint2 = mapOverlay.get(i);
            if(mapPoint == mapPoint2) {
                return -1;
            }
        }
        
        mapOverlay.add(mapPoint);
        return n;
    }
    
    public Drawable boundCenter(Drawable balloon) {
        return mapOverlay._boundCenter(balloon);
    }
    
    public Drawable boundCenterBottom(Drawable balloon) {
        return mapOverlay._boundCenterBottom(balloon);
    }
    
    /**
     * Does not take the overlay off the activity's overlay list; only detach does that.
     */
    public void destroy() {
        mapOverlay.destroy();
        mapOverlay = null;
        mapActivity = null;
        mapMode = null;
    }
    
    /**
     * Searches the overlay list from the end and removes only the last entry that is this overlay
     * by reference. The items are cleared first, so a later initialize starts empty.
     */
    void detach() {
        BaseMapActivity mapActivity = this.mapActivity;
        
        List<Overlay> mapOverlays = mapActivity.getMapOverlays();
        InternalMapOverlay mapOverlay = this.mapOverlay;
        
        mapOverlay.clear();
        
        int n = mapOverlays.size();
        for(int i = n - 1; i > -1; --i) {
            if(mapOverlays.get(i) == mapOverlay) {
                mapOverlays.remove(i);
                break;
            }
        }
    }
    
    public mapPoint get(int pos) {
        return mapOverlay.get(pos);
    }
    
    protected int getActionOnCreateFlag() {
        return actionOnCreateFlag;
    }
    
    public int getFocalPosition() {
        return mapOverlay.getLastFocusedIndex();
    }
    
    protected BaseMapActivity getMapActivity() {
        return mapActivity;
    }
    
    BaseMapMode<? extends BaseMapActivity, mapPoint, V> getMapMode() {
        return mapMode;
    }
    
    BaseMapOverlayController<mapPoint, V>.InternalMapOverlay getMapOverlay() {
        return mapOverlay;
    }
    
    /**
     * Replaces all points. The same overlay object is reused; after detach() it is registered on
     * the map again.
     */
    public void initialize(ArrayList<mapPoint> mapPoints) {
        InternalMapOverlay mapOverlay = this.mapOverlay;
        if(mapOverlay.size() > 0) {
            mapOverlay.clear();
        }
        mapOverlay.addAll(mapPoints);
        List<Overlay> mapOverlays = mapActivity.getMapOverlays();
        // The contains check keeps the overlay from being listed twice when initialize runs
        // without a detach in between, such as right after construction.
        if(!mapOverlays.contains(mapOverlay)) {
            mapOverlays.add(mapOverlay);
        }
    }
    
    /**
     * Returns null here; subclasses override it to build the point for a datum at index pos of n.
     */
    public mapPoint newMapPoint(V datum, int pos, int n) {
        return null;
    }
    
    /**
     * Calls newMapPoint once per datum, in order, with its index and the total: three data give
     * calls with (0, 3), (1, 3) and (2, 3).
     */
    public ArrayList<mapPoint> newMapPoints(ArrayList<V> mapData) {
        int n = mapData.size();
        ArrayList<mapPoint> mapPoints = new ArrayList<mapPoint>(n);
        for(int i = 0; i < n; ++i) {
            mapPoints.add(newMapPoint(mapData.get(i), i, n));
        }
        return mapPoints;
    }
    
    public void onTap(int pos) {
        onTap(pos, null);
    }
    
    /**
     * postRunnable may be null; the public onTap passes null.
     */
    void onTap(final int pos, final Runnable postRunnable) {
        final BaseMapActivity mapActivity = this.mapActivity;
        final InternalMapOverlay mapOverlay = this.mapOverlay;
        final BaseMapMode<? extends BaseMapActivity, mapPoint, V> mapMode = this.mapMode;
        final mapPoint mapPoint = mapOverlay.get(pos);        
        final Action<mapPoint, V> onTapAction = this.onTapAction;
        
        mapActivity.setFollowMe(false);
        
        // Read before setFocus so the comparison uses the previous focus. onFocalChanged is only
        // reported when the focus moved and a mode is set.
        boolean focalChanged = mapOverlay.getLastFocusedIndex() != pos;
        if(focalChanged) {
            mapOverlay.setFocus(mapPoint);
        }
        
        if(mapMode != null) {
            int mapModeNum = mapMode.getMapModeNum();
            if(mapModeNum != mapActivity.getMapModeNum()) {
                mapActivity.setMapMode(mapModeNum);
            }
            if(focalChanged) {
                mapActivity.onFocalChanged(pos);
            }
        }
        
        // With a tap action, the action and then the caller's runnable are chained into one
        // PostDestroyRunnable built on the activity, whose run receives the activity. Without a
        // tap action, the caller's runnable is used as is.
        Runnable wrappedPostRunnable = postRunnable;
        if(onTapAction != null) {
            wrappedPostRunnable = new PostDestroyRunnable<BaseMapActivity>(mapActivity) {
                @Override
                protected void run(BaseMapActivity mapActivity) {
                    onTapAction.execute(mapPoint, mapActivity);
                    if(postRunnable != null) {
                        postRunnable.run();
                    }
                }
            };
        }
        
        // Any runnable goes through the activity's animateTo. With none, the map controller
        // animates directly.
        if(wrappedPostRunnable != null) {
            mapActivity.animateTo(mapPoint.getPoint(), wrappedPostRunnable);
        } else {
            mapActivity.getMapController().animateTo(mapPoint.getPoint());
        }
    }
    
    public void remove(int pos) {
        mapOverlay.remove(pos);
    }
    
    protected void setActionOnCreateFlag(int actionOnCreateFlag) {
        this.actionOnCreateFlag = actionOnCreateFlag;
    }
    
    /**
     * Unlike onTap, this only moves the focus: no mode switch, no follow-me change, no animation
     * and no tap action.
     */
    void setFocalPosition(int pos) {
        InternalMapOverlay mapOverlay = this.mapOverlay;
        mapPoint mapPoint = mapOverlay.get(pos);
        mapOverlay.setFocus(mapPoint);
    }
    
    public void setOnTapAction(Action<mapPoint, V> onTapAction) {
        this.onTapAction = onTapAction;
    }
    
    public int size() {
        return mapOverlay.size();
    }
    
    /**
     * An inner class, so a tap on an item can call the enclosing controller's onTap.
     */
    class InternalMapOverlay extends MapViewItemizedOverlay<mapPoint> {
        public InternalMapOverlay(MapView mapView) {
            super(null, mapView);
        }
        
        public InternalMapOverlay(Drawable defaultMarker, MapView mapView) {
            super(boundCenterBottom(defaultMarker), mapView);
        }
        
        /**
         * The controller's public boundCenter and boundCenterBottom delegate through these two
         * wrappers.
         */
        Drawable _boundCenter(Drawable balloon) {
            return boundCenter(balloon);
        }
        
        Drawable _boundCenterBottom(Drawable balloon) {
            return boundCenterBottom(balloon);
        }
        
        /**
         * Returns true so the tap counts as handled once the controller has run its tap handling.
         */
        @Override
        protected boolean onTap(int index) {
            BaseMapOverlayController.this.onTap(index);
            return true;
        }
    }
}
