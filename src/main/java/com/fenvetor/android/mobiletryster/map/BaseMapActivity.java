/*
 * Runs a Google Maps screen that shows pages of points through interchangeable map modes kept in a
 * map keyed by mode number, with the current mode chosen by mapModeNum. Each mode starts an
 * AsyncPageUpdater, which reports back through onDataChanged or onEmptyData. Those callbacks build
 * the mode's overlay controller, pick a focal item and refresh the prev/next/maplist buttons
 * through onFocalChanged and invalidateViewport. Mode states, the focal position, dialog state and
 * whether an update was running are packed into one Intent, both across recreation and when
 * handing over to or coming back from the maplist screen. A my-location overlay, a follow-me flag
 * and gesture hooks track the user, and onDestroy takes the screen apart by hand.
 */
package com.fenvetor.android.mobiletryster.map;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButton;
import android.widget.ZoomControls;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.fenvetor.android.app.ActivityUtils;
import com.fenvetor.android.maps.MapPreferences;
import com.fenvetor.android.maps.MapUtils;
import com.fenvetor.android.memory.CleanupUtils;
import com.fenvetor.android.memory.Destroyable;
import com.fenvetor.android.memory.PostDestroyRunnable;
import com.fenvetor.android.memory.PostDestroyable;
import com.fenvetor.android.mobiletryster.MobileTrysterApplication;
import com.fenvetor.android.mobiletryster.MobileTrysterConstants;
import com.fenvetor.android.mobiletryster.MobileTrysterIntentExtras;
import com.fenvetor.android.mobiletryster.MobileTrysterRuntimeException;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.action.Events;
import com.fenvetor.android.mobiletryster.dialog.DialogProxy;
import com.fenvetor.android.mobiletryster.dialog.DialogProxyController;
import com.fenvetor.android.mobiletryster.dialog.DialogProxyControllerAware;
import com.fenvetor.android.mobiletryster.item.FocusableItem;
import com.fenvetor.android.mobiletryster.page_updater.AsyncPageUpdater;
import com.fenvetor.android.mobiletryster.page_updater.PageDataListener;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class BaseMapActivity extends MapActivity implements DialogProxyControllerAware, PageDataListener, PostDestroyable {
    static final String TAG = "BaseMapActivity";

    static final String FOLLOW_ME_BUNDLE_KEY = "followMe";
    static final String SAVED_INSTANCE_STATE_BUNDLE_KEY = "savedInstanceState";
    static final String ZOOM_LEVEL_BUNDLE_KEY = "zoomLevel";

    static final String INTENT_ACTION_MAPLIST_RELAUNCH = 
        "com.fenvetor.android.mobiletryster.map.BaseMapActivity.intent.action.MAPLIST_RELAUNCH";

    /**
     * Zoom set on the map in onCreate, and the fallback when restored state holds no zoom level.
     */
    static final int MAP_OPTIMAL_ZOOM = 15;

    /**
     * Context received in attachBaseContext, kept so onDestroy can pass it to CleanupUtils and
     * then drop it.
     */
    Context baseContext;
    /**
     * Only dialogs built by the dialog proxy controller are recorded here. onPrepareDialog uses
     * this map to decide whether to forward to the proxy, and onSaveInstanceState and onDestroy
     * remove every entry.
     */
    HashMap<Integer, Dialog> managedDialogs;
    MapController mapController;
    Projection mapProjection;
    boolean destroyed;
    MapView mapView;
    MapPreferences mapPreferences;
    /**
     * Key into mapModes for the current mode. It can name a mode that has no entry yet, so
     * getMapMode may return null.
     */
    int mapModeNum;
    HashMap<Integer, BaseMapMode> mapModes;
    List<Overlay> mapOverlays;
    InternalMyLocationOverlay myLocationOverlay;
    DialogProxyController dialogProxyController;
    LinearLayout mapOverlayControls;
    TextView mapModeDescriptor;
    MapOverlaySlider mapOverlaySlider;

    /**
     * Set when the progress dialog (id 11) is prepared and cleared by its dismiss listener.
     * onDataChanged and onEmptyData only call dismissDialog while it is true.
     */
    boolean isProgressShowing;
    /**
     * True while setFocusOnMyLocation animates to the user. During that time
     * InternalMyLocationOverlay.onLocationChanged ignores new fixes.
     */
    boolean fixOnMyLocation;

    ImageView myLocationButton;
    /**
     * Each button's listener is also kept as a Destroyable so onDestroy can clear its back
     * reference to this activity.
     */
    Destroyable myLocationOnClickListener;
    ZoomButton zoomDownButton;    
    Destroyable zoomDownOnClickListener;
    ZoomButton zoomUpButton;
    Destroyable zoomUpOnClickListener;
    ImageView maplistButton;
    Destroyable maplistOnClickListener;
    ImageView scrollPrevButton;
    Destroyable scrollPrevOnClickListener;
    ImageView scrollNextButton;
    Destroyable scrollNextOnClickListener;

    /**
     * Fed every touch from dispatchTouchEvent. Its listener only turns followMe off on scroll or
     * fling.
     */
    GestureDetector gestureDetector;
    Destroyable gestureSweepDetector;
    Destroyable progressDialogOnDismissListener;
    /**
     * When true, each accepted location fix recenters the map. The my-location button turns it on,
     * and panning, flinging or changing mode turns it off.
     */
    boolean followMe;

    /**
     * The running page update, or null. It is cleared when data or empty data arrives and when the
     * progress dialog is dismissed, and it is cancelled in onDestroy. onSaveInstanceState uses its
     * presence to decide whether an update must restart.
     */
    AsyncPageUpdater currPageUpdater;
    /**
     * False until the first update after creation has been handled. onDataChanged and onEmptyData
     * act differently on that first update, for example animating to the focal item rather than
     * tapping it, or focusing on the user rather than showing a toast.
     */
    boolean onCreateUpdateFinished;

    /**
     * Runs the callback in either case: after the animation when the map has to move, or at once
     * when the map is already centered on the point, so callers can always rely on it running.
     */
    protected void animateTo(GeoPoint point, Runnable runnable) {
        // animate only if the map is not already centered on the point
        if (!this.mapView.getMapCenter().equals(point)) {
            this.mapController.animateTo(point, runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        this.baseContext = newBase;
    }

    /**
     * Searches zoom levels for the tightest one at which every point lies in the visible box,
     * working on a copy of the current box rather than moving the map. If the points fit at the
     * current level, it zooms in until they stop fitting and returns the last level that fit. If
     * they do not fit, it zooms out until they do and returns that level. The search stays
     * strictly between 0 and 22.
     */
    protected int calculateMinEnclosingZoom(ArrayList<GeoPoint> mapPoints) {
        MapView mapView = this.mapView;
        Projection mapProjection = this.mapProjection;

        // initialize computable map-real-estate in map-coordinates
        int latSpanE6 = mapView.getLatitudeSpan();
        // Spans and corners are in microdegrees (E6), the unit that MapUtils.isBounded and the
        // bounding-box helpers work in.
        int longSpanE6 = mapView.getLongitudeSpan();
        int zoomLevel = mapView.getZoomLevel();
        GeoPoint topLeft = mapProjection.fromPixels(0, 0);
        GeoPoint bottomRight = mapProjection.fromPixels(mapView.getWidth(),mapView.getHeight());
        int topLeftLat = topLeft.getLatitudeE6();
        int topLeftLon = topLeft.getLongitudeE6();
        int bottomRightLat = bottomRight.getLatitudeE6();
        int bottomRightLon = bottomRight.getLongitudeE6();
        int nMapPoints = mapPoints.size();
        boolean enclosing = true;
        boolean zoomIn = false;
        int iters = 0;

        // Example: start at 15 with all points inside. The first pass sets zoomIn and moves to 16.
        // If a point falls outside at 16, the level drops back to 15 and the loop breaks, so 15 is
        // returned. Starting at 15 with a point outside gives 14, and if everything fits at 14 the
        // loop breaks and returns 14. An empty list always counts as enclosed, so the loop climbs
        // until the level reaches 22.
        while (zoomLevel > 0 && zoomLevel < 22) {
            // loop through all map points for each zoom level
            for (int i = 0; i < nMapPoints && enclosing; ++i) {
                // The inner loop stops at the first point outside the box, so enclosing ends up
                // false as soon as one point fails.
                GeoPoint mapPoint = mapPoints.get(i);
                int latE6 = mapPoint.getLatitudeE6();
                int lonE6 = mapPoint.getLongitudeE6();
                enclosing = MapUtils.isBounded(
                    latE6, lonE6, 
                    topLeftLat, topLeftLon, 
                    bottomRightLat, bottomRightLon);
            }

            if (enclosing) {
                // if all points enclosed by map, zoom in
                if (iters == 0) {
                    // The direction is fixed by the first pass only. Later passes either keep
                    // going that way or stop.
                    zoomIn = true;
                }

                // Zooming in: the level and the box move together, so the next pass tests the box
                // for the new level.
                if (zoomIn) {
                    ++zoomLevel;
                    int[] bbox = MapUtils.calculateZoomInBoundingBox(
                        topLeftLat, topLeftLon, 
                        bottomRightLat, bottomRightLon, 
                        latSpanE6, longSpanE6);
                    topLeftLat = bbox[0];
                    topLeftLon = bbox[1];
                    bottomRightLat = bbox[2];
                    bottomRightLon = bbox[3];
                    latSpanE6 = bbox[4];
                    longSpanE6 = bbox[5];
                    enclosing = true;
                } else {
                    break;
                }

            } else {
                // if not all points enclosed by map, zoom out
                --zoomLevel;

                // Having zoomed in, the first failure means the previous level was the last one
                // that fit. Decrementing before the break restores it.
                if (zoomIn) {
                    break;
                } else {
                    int[] bbox = MapUtils.calculateZoomOutBoundingBox(
                        topLeftLat, topLeftLon, 
                        bottomRightLat, bottomRightLon, 
                        latSpanE6, longSpanE6);
                    topLeftLat = bbox[0];
                    topLeftLon = bbox[1];
                    bottomRightLat = bbox[2];
                    bottomRightLon = bbox[3];
                    latSpanE6 = bbox[4];
                    longSpanE6 = bbox[5];
                    enclosing = true;
                }
            }
            // Reset so that the next pass starts by assuming every point fits until one fails.
            enclosing = true;
            ++iters;
        }
        return zoomLevel;
    }

    /**
     * Detaches every mode's overlays, then removes every overlay that is not a DurableOverlay. The
     * my-location overlay implements DurableOverlay, so it stays.
     */
    protected void clearMap() {
        // remove all non-persistent overlays
        HashMap<Integer, BaseMapMode> mapModes = this.mapModes;
        List<Overlay> mapOverlays = this.mapOverlays;

        {
            Iterator<Integer> modeIt = mapModes.keySet().iterator();
            while (modeIt.hasNext()) {
                BaseMapMode mapMode = mapModes.get(modeIt.next());
                mapMode.detach();
            }        
        }

        // Walks backwards so that removing index i does not shift the items still to be visited.
        for (int i = mapOverlays.size() - 1; i > -1; --i) {
            Overlay overlay = mapOverlays.get(i);
            if (overlay instanceof DurableOverlay) {
                continue;
            }
            mapOverlays.remove(i);
        }

        invalidateViewport();
    }

    protected void detachMapMode(int mapModeNum) {
        HashMap<Integer, BaseMapMode> mapModes = this.mapModes;
        BaseMapMode mapMode = mapModes.get(mapModeNum);
        if (mapMode != null) {
            mapMode.detach();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // The detector sees every touch before normal dispatch. Its listener returns false, so the
        // map still receives the event.
        this.gestureDetector.onTouchEvent(e);
        return super.dispatchTouchEvent(e);
    }

    @Override
    public DialogProxyController getDialogProxyController() {
        return this.dialogProxyController;
    }

    protected MapController getMapController() {
        return this.mapController;
    }

    RelativeLayout getMapLayout() {
        return (RelativeLayout) ActivityUtils.getMainLayout(this);
    }

    protected BaseMapMode getMapMode() {
        return this.mapModes.get(this.mapModeNum);
    }

    protected int getMapModeNum() {
        return this.mapModeNum;
    }

    protected HashMap<Integer, BaseMapMode> getMapModes() {
        return this.mapModes;
    }

    /**
     * Collects the user's position, when the overlay has one, plus every item point of each
     * itemized overlay. Returns null only when the map has no overlays at all. It can return an
     * empty list when overlays exist but hold no points.
     */
    protected ArrayList<GeoPoint> getMapOverlayItemPoints() {
        List<Overlay> mapOverlays = this.mapOverlays;
        int nMapOverlays = mapOverlays.size();
        if (nMapOverlays > 0) {
            ArrayList<GeoPoint> mapPoints = new ArrayList<GeoPoint>();
            for (int i = 0; i < nMapOverlays; ++i) {
                Overlay mapOverlay = mapOverlays.get(i);
                if (mapOverlay instanceof MyLocationOverlay) {
                    GeoPoint myLocationPoint = ((MyLocationOverlay) mapOverlay).getMyLocation();
                    if (myLocationPoint != null) {
                        mapPoints.add(myLocationPoint);
                    }
                } else if (mapOverlay instanceof ItemizedOverlay<?>) {
                    ItemizedOverlay itemizedOverlay = (ItemizedOverlay) mapOverlay;
                    int nOverlayItems = itemizedOverlay.size();
                    for (int j = 0; j < nOverlayItems; ++j) {
                        mapPoints.add(itemizedOverlay.getItem(j).getPoint());
                    }
                }
            }
            return mapPoints;
        } else {
            return null;
        }
    }

    List<Overlay> getMapOverlays() {
        return this.mapOverlays;
    }

    MapOverlaySlider getMapOverlaySlider() {
        return this.mapOverlaySlider;
    }

    protected MapPreferences getMapPreferences() {
        return this.mapPreferences;
    }

    Projection getMapProjection() {
        return this.mapProjection;
    }

    protected MapView getMapView() {
        return this.mapView;
    }

    protected InternalMyLocationOverlay getMyLocationOverlay() {
        return this.myLocationOverlay;
    }

    // Walks the map's internal fields by reflection and points the store's context at the given context.
    void hackAndroidPersistentStore(Context origContext) {
        // The chain starts at this activity: each name is looked up on the class of the object
        // reached by the previous step.
        final String[] fieldNames = new String[] {
            "mMap", "mapService", "flashService", "store"
        };
        final String fieldName = "context";

        try {
            Object currObj = this;
            Class<?> currClass = getClass();
            Field currField;
            
            for (int i = 0, n = fieldNames.length; i < n; ++i) {
                currField = CleanupUtils.getDeclaredField(currClass, fieldNames[i]);
                if (currField == null) {
                    return;
                }
                AccessibleObject.setAccessible(new AccessibleObject[] {currField}, true);
                currObj = currField.get(currObj);
                if (currObj == null) {
                    return;
                }
                currClass = currObj.getClass();

                // After the fourth step (i == 3) the store object has been reached, and its
                // context field is overwritten with origContext.
                if (i == 3) {
                    // currObj is now the store object
                    currField = CleanupUtils.getDeclaredField(currClass, fieldName);
                    if (currField == null) {
                        return;
                    }
                    AccessibleObject.setAccessible(new AccessibleObject[] {currField}, true);
                    currField.set(currObj, origContext);
                }
            }
        } catch (Exception e) {
            throw MobileTrysterRuntimeException.wrapException(e, this);
        }
    }

    /**
     * Unlike getMapOverlayItemPoints, the user's position does not count, because only itemized
     * overlays with at least one item make this true.
     */
    protected boolean hasMapOverlayItemPoints() {
        List<Overlay> mapOverlays = this.mapOverlays;
        int nMapOverlays = mapOverlays.size();
        if (nMapOverlays > 0) {
            for (int i = 0; i < nMapOverlays; ++i) {
                Overlay mapOverlay = mapOverlays.get(i);
                if (mapOverlay instanceof ItemizedOverlay<?>) {
                    if (((ItemizedOverlay) mapOverlay).size() > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Hides the descriptor and the whole controls row when the current mode has no controller or
     * an empty one. Hides only the descriptor when nothing is focused. In every case the slider is
     * told that the overlay changed.
     */
    protected void invalidateViewport() {
        BaseMapMode mapMode = this.mapModes.get(this.mapModeNum);
        TextView mapModeDescriptor = this.mapModeDescriptor;
        BaseMapOverlayController mapOverlayController = 
                mapMode != null ? mapMode.getMapOverlayController() : null;

        if (mapOverlayController == null || mapOverlayController.size() == 0) {
            mapModeDescriptor.setVisibility(View.GONE);
            this.mapOverlayControls.setVisibility(View.INVISIBLE);
        } else if (mapOverlayController.getFocalPosition() == -1) {
            mapModeDescriptor.setVisibility(View.GONE);
        }

        this.mapOverlaySlider.onMapOverlayChanged();
    }

    @Override
    public boolean isDestroyed() {
        return this.destroyed;
    }

    protected boolean isRouteDisplayed() {
        return false;
    }

    protected boolean onBackKeyPress() {
        return false;
    }

    @Override
    protected final void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.hackAndroidPersistentStore(this);

        // The layout is set first because the map view, created in code, is added afterwards at
        // index 0 of the content frame, beneath the layout's controls.
        setContentView(R.layout.map);
        this.managedDialogs = new HashMap<Integer, Dialog>();
        this.mapModes = new HashMap<Integer, BaseMapMode>();
        this.dialogProxyController = new InternalDialogProxyController(this);
        this.isProgressShowing = false;

        // set up map
        final MapView mapView = 
                new MapView(this, MobileTrysterConstants.getMapsApiKey());
        mapView.setClickable(true);
        mapView.setEnabled(true);
        mapView.setBuiltInZoomControls(false);
        mapView.setSatellite(false);
        mapView.setStreetView(false);
        mapView.setReticleDrawMode(MapView.ReticleDrawMode.DRAW_RETICLE_UNDER);

        { // add map to screen
            ViewGroup mapContainer = (ViewGroup) findViewById(android.R.id.content);
            mapContainer.addView(mapView, 0, 
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT, 
                            ViewGroup.LayoutParams.FILL_PARENT));
        }

        final MapController mapController = mapView.getController();
        // The projection and overlay list are taken from the view once and cached in fields. Later
        // code reads these fields instead of asking the view again.
        mapController.setZoom(MAP_OPTIMAL_ZOOM);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final MapPreferences mapPreferences = new MapPreferences(prefs);

        { // initialize global fields that are used all over the place
        this.mapPreferences = mapPreferences;
        this.mapView = mapView;
        this.mapController = mapController;
        this.mapProjection = mapView.getProjection();
        this.mapOverlays = mapView.getOverlays();
        }

        // Runs after mapView is stored in its field, which repositionGoogleLogo reads.
        this.repositionGoogleLogo();
        // Needs mapOverlays and mapPreferences, so it must follow the field assignments above.
        this.onCreateMyLocationOverlay();

        TextView mapModeDescriptor = (TextView) findViewById(R.id.map_mode_descriptor);
        // Starts invisible. invalidateViewport and onFocalChanged decide later whether to show it.
        mapModeDescriptor.setVisibility(View.INVISIBLE);
        this.mapModeDescriptor = mapModeDescriptor;

        View mapControls = findViewById(R.id.map_controls);
        { // set up myLocationButton
        ImageView myLocationButton = (ImageView) mapControls.findViewById(R.id.my_location_button);

        Destroyable onClickListener = new BtnMyLocationOnClickListener(this);
        myLocationButton.setFocusable(false);
        myLocationButton.setOnClickListener((OnClickListener) onClickListener);

        this.myLocationButton = myLocationButton;
        this.myLocationOnClickListener = onClickListener;
        }

        { // set up zoomDownButton and zoomUpButton
        ZoomControls zoomControls = (ZoomControls) mapControls.findViewById(R.id.zoom_controls);

        // Child 1 of the ZoomControls gets the zoom-down skin and a listener built with true,
        // which calls zoomIn. Child 0 gets the zoom-up skin and a listener built with false, which
        // calls zoomOut.
        ZoomButton zoomDownButton = (ZoomButton) zoomControls.getChildAt(1);
        Destroyable onClickListener = new InternalZoomControlOnClickListener(true, this);
        zoomDownButton.setBackgroundResource(R.drawable.btn_zoom_down);
        zoomDownButton.setFocusable(false);
        zoomDownButton.setOnClickListener((OnClickListener) onClickListener);

        this.zoomDownButton = zoomDownButton;
        this.zoomDownOnClickListener = onClickListener;

        ZoomButton zoomUpButton = (ZoomButton) zoomControls.getChildAt(0);
        onClickListener = new InternalZoomControlOnClickListener(false, this);
        zoomUpButton.setBackgroundResource(R.drawable.btn_zoom_up);
        zoomUpButton.setFocusable(false);
        zoomUpButton.setOnClickListener((OnClickListener) onClickListener);

        this.zoomUpButton = zoomUpButton;
        this.zoomUpOnClickListener = onClickListener;
        }

        { // set up everything in mapOverlayControls
        LinearLayout mapOverlayControls = (LinearLayout) mapControls.findViewById(R.id.map_overlay_controls);
        // Hidden until onFocalChanged finds at least one enabled button.
        mapOverlayControls.setVisibility(View.INVISIBLE);
        this.mapOverlayControls = mapOverlayControls;

        { // set up maplistButton
        ImageView maplistButton = (ImageView) mapOverlayControls.findViewById(R.id.maplist_button);
        Destroyable onClickListener = new BtnMaplistOnClickListener(this);
        maplistButton.setFocusable(false);
        maplistButton.setOnClickListener((OnClickListener) onClickListener);

        this.maplistButton = maplistButton;
        this.maplistOnClickListener = onClickListener;
        }

        { // set up scrollPrevButton
        ImageView scrollPrevButton = (ImageView) mapOverlayControls.findViewById(R.id.scroll_prev_button);
        Destroyable onClickListener = new BtnScrollOnClickListener(false, this);
        scrollPrevButton.setFocusable(false);
        scrollPrevButton.setOnClickListener((OnClickListener) onClickListener);

        this.scrollPrevButton = scrollPrevButton;
        this.scrollPrevOnClickListener = onClickListener;
        }

        { // set up scrollNextButton
        ImageView scrollNextButton = (ImageView) mapOverlayControls.findViewById(R.id.scroll_next_button);
        Destroyable onClickListener = new BtnScrollOnClickListener(true, this);
        scrollNextButton.setFocusable(false);
        scrollNextButton.setOnClickListener((OnClickListener) onClickListener);

        this.scrollNextButton = scrollNextButton;
        this.scrollNextOnClickListener = onClickListener;
        }
        }

        // init mapOverlaySlider
        this.mapOverlaySlider = new MapOverlaySlider(this);

        // init gesture map stuff
        InternalGestureSweepDetector gestureSweepDetector = new InternalGestureSweepDetector(this);
        // The gesture listener is stored as a Destroyable so onDestroy can clear its back
        // reference. The GestureDetector field itself is only nulled.
        this.gestureDetector = new GestureDetector(this,gestureSweepDetector);
        this.gestureSweepDetector = gestureSweepDetector;

        this.onInitialized(icicle);
    }

    @Override
    protected final Dialog onCreateDialog(int dialogId) {
        Dialog ret = onCreateStandaloneDialog(dialogId);
        if (ret == null) {
            ret = this.dialogProxyController.onCreateDialog(dialogId);
            if (ret != null) {
                this.managedDialogs.put(dialogId,ret);
            }
        }
        return ret;
    }

    protected DialogProxy onCreateDialogProxy(
        int dialogId, 
        DialogProxyController dialogProxyController)
    {
        return null;
    }

    /**
     * Adds the overlay to the map, turns on location updates and seeds the overlay with the
     * location cached by the application. The seed goes through the filtering onLocationChanged
     * override like any other fix.
     */
    protected void onCreateMyLocationOverlay() {
        // set up myLocation event listener
        final InternalMyLocationOverlay myLocationOverlay = 
                new InternalMyLocationOverlay(this);
        this.myLocationOverlay = myLocationOverlay;
        this.mapOverlays.add(myLocationOverlay);
        if (!myLocationOverlay.isMyLocationEnabled()) {
            myLocationOverlay.enableMyLocation();
        }
        Location myLocation = 
                MobileTrysterApplication.getAppInstance().getMyLocation(
                        this, this.mapPreferences);
        myLocationOverlay.onLocationChanged(myLocation);
    }

    /**
     * The dismiss listener is stored so onDestroy can destroy it. Dismissing the dialog cancels
     * any running update.
     */
    protected Dialog onCreateStandaloneDialog(int dialogId) {
        Dialog ret = null;
        // 11 is the progress dialog shown while page data is fetched
        if (11 == dialogId) {
            ProgressDialog progressDialog = new ProgressDialog(this);
            final InternalProgressDialogOnDismissListener onDismissListener = 
                new InternalProgressDialogOnDismissListener(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setOnDismissListener(onDismissListener);
            this.progressDialogOnDismissListener = onDismissListener;
            ret = progressDialog;
        }

        return ret;
    }

    @Override
    public void onDataChanged(ArrayList pageData, int pageNum) {
        // Cleared before the progress dialog is dismissed, so the dismiss listener finds no
        // updater and does not cancel anything.
        this.currPageUpdater = null;

        int mapModeNum = this.mapModeNum;
        BaseMapMode mapMode = this.mapModes.get(mapModeNum);
        MapController mapController = this.mapController;
        Intent launcherIntent = getIntent();
        // The mode gets the new page first, and then its overlay controller is rebuilt from the
        // same data.
        mapMode.onStateChanged(pageData, launcherIntent);
        BaseMapOverlayController mapOverlayController = mapMode.initializeController(pageData);        

        if (mapMode.showProgressOnUpdate() && this.isProgressShowing) {
            this.dismissDialog(11);
        }

        // determine the focal position
        int focalPosition = MobileTrysterIntentExtras.removeFocalPosition(-1,launcherIntent);
        // A focal position carried in the intent is removed as it is read, so it only applies
        // once. Without one, focus goes to the first item, or to the last slot of the page when
        // paging backwards. Example: limit 10 and PREV_PAGE_ACTION give focal position 9.
        if (focalPosition == -1) {
            focalPosition = 0;
            int pageAction = MobileTrysterIntentExtras.getPageActionFlag(AsyncPageUpdater.NEXT_PAGE_ACTION,launcherIntent);
            if (pageAction == AsyncPageUpdater.PREV_PAGE_ACTION) {
                int pageDataLimit = MobileTrysterIntentExtras.getNumPageDataLimit(0,launcherIntent);
                focalPosition = pageDataLimit - 1;
            }
        }

        ArrayList mapPoints = mapOverlayController.getMapOverlay().getAll();
        int nMapPoints = mapPoints.size();
        ArrayList<GeoPoint> geoPoints = new ArrayList<GeoPoint>(nMapPoints);
        for (int i = 0; i < nMapPoints; ++i) {
            BaseMapPoint mapPoint = (BaseMapPoint) mapPoints.get(i);
            geoPoints.add(mapPoint.getPoint());
        }

        // Subclasses can take over focusing by returning true from onPostUpdateSetFocus.
        if (!onPostUpdateSetFocus()) {
            // On the first update, unless the controller's on-create action flag is 1, the map
            // animates to the focal item and the buttons are refreshed directly. Later updates, or
            // a flag of 1, go through scrollTo or onTap instead.
            if (!this.onCreateUpdateFinished && mapOverlayController.getActionOnCreateFlag() != 1) {
                // animate to the specified location
                mapController.animateTo(mapOverlayController.get(focalPosition).getPoint());
                // The focal position is set on the controller before onFocalChanged, which relies
                // on it.
                mapOverlayController.setFocalPosition(focalPosition);
                onFocalChanged(focalPosition);
            } else {
                if (mapOverlayController instanceof ScrollableMapOverlayController) {
                    ((ScrollableMapOverlayController) mapOverlayController).scrollTo(focalPosition);
                } else {
                    mapOverlayController.onTap(focalPosition);
                }
            }
        }

        // From here on, updates count as later updates for onDataChanged, onEmptyData and their
        // first-update checks.
        this.onCreateUpdateFinished = true;
        invalidateViewport();
    }

    public void onDatumAdded(Object datum) {
        // no-op
    }

    @Override
    protected void onDestroy() {
        // Tear-down starts by cancelling the running update so it cannot call back into fields
        // that are about to be nulled.
        super.onDestroy();

        if (this.currPageUpdater != null) {
            this.currPageUpdater.cancel(true);
            this.currPageUpdater = null;
        }

        // Each button loses its listener, and the listener loses its activity reference, so
        // neither keeps the other alive.
        this.myLocationButton.setOnClickListener(null);
        this.myLocationButton = null;
        this.myLocationOnClickListener.destroy();
        this.myLocationOnClickListener = null;
        this.zoomDownButton.setOnClickListener(null);
        this.zoomDownButton = null;
        this.zoomDownOnClickListener.destroy();
        this.zoomDownOnClickListener = null;
        this.zoomUpButton.setOnClickListener(null);
        this.zoomUpButton = null;
        this.zoomUpOnClickListener.destroy();
        this.zoomUpOnClickListener = null;
        this.maplistButton.setOnClickListener(null);
        this.maplistButton = null;
        this.maplistOnClickListener.destroy();
        this.maplistOnClickListener = null;
        this.scrollPrevButton.setOnClickListener(null);
        this.scrollPrevButton = null;
        this.scrollPrevOnClickListener.destroy();
        this.scrollPrevOnClickListener = null;
        this.scrollNextButton.setOnClickListener(null);
        this.scrollNextButton = null;
        this.scrollNextOnClickListener.destroy();
        this.scrollNextOnClickListener = null;

        // The gesture listener checks for a null activity itself, so touches that arrive later are
        // harmless.
        this.gestureDetector = null;
        this.gestureSweepDetector.destroy();
        this.gestureSweepDetector = null;

        // Only present if the progress dialog was ever created.
        if (this.progressDialogOnDismissListener != null) {
            this.progressDialogOnDismissListener.destroy();
            this.progressDialogOnDismissListener = null;
        }

        // Proxy dialogs are handled below through managedDialogs.
        this.dialogProxyController.destroy();
        this.dialogProxyController = null;

        // destroy also turns off location updates and marks the overlay destroyed, so later fixes
        // are dropped.
        if (this.myLocationOverlay != null) {
            this.myLocationOverlay.destroy();
            this.myLocationOverlay = null;
        }

        {
            // Modes are destroyed before the overlay list they drew into is cleared.
            HashMap<Integer, BaseMapMode> mapModes = this.mapModes;
            Iterator<BaseMapMode> modeIt = mapModes.values().iterator();
            while (modeIt.hasNext()) {
                BaseMapMode mapMode = modeIt.next();
                mapMode.destroy();
            }
            mapModes.clear();
            this.mapModes = null;
        }

        {
            List<Overlay> mapOverlays = this.mapOverlays;
            mapOverlays.clear();
            this.mapOverlays = null;
        }

        // Depends on the overlay list no longer being needed, so it comes after it is cleared.
        this.mapOverlaySlider.destroy();
        this.mapOverlaySlider = null;

        this.mapController = null;
        this.mapProjection = null;
        this.mapModeDescriptor = null;
        {
            // The buttons have already lost their listeners. Removing the row's children detaches
            // them from it.
            LinearLayout mapOverlayControls = this.mapOverlayControls;
            mapOverlayControls.removeAllViews();
            this.mapOverlayControls = null;
        }
        this.mapPreferences = null;

        {
            // removeDialog does not change this map, so iterating its keys while calling it is
            // fine. The map is cleared afterwards.
            HashMap<Integer, Dialog> managedDialogs = this.managedDialogs;
            Iterator<Integer> dialogIt = managedDialogs.keySet().iterator();
            while (dialogIt.hasNext()) {
                Integer dialogId = dialogIt.next();
                Dialog dialog = managedDialogs.get(dialogId);
                if (dialog instanceof Destroyable) {
                    ((Destroyable) dialog).destroy();
                }
                // Each removeDialog happens after the dialog's own destroy, when the dialog
                // implements Destroyable.
                this.removeDialog(dialogId);
            }
            managedDialogs.clear();
            this.managedDialogs = null;
        }

        Window window = getWindow();

        { // remove map from UI
            // The map view was added to this content frame in onCreate. All views are removed here
            // before the map view's fields are handed to CleanupUtils.
            ViewGroup mapContainer = (ViewGroup) window.findViewById(android.R.id.content);    
            mapContainer.removeAllViews();
        }

        {
            MapView mapView = this.mapView;
            // Passes MapView's named internal fields to CleanupUtils.destroyObjectFields.
            CleanupUtils.destroyObjectFields(
                MapView.class, mapView,
                new String[] {
                    "mContext",
                    "mController",
                    "mConverter",
                    "mGestureDetector",
                    "mMap",
                    "mParent",
                    "mRepainter",
                    "mZoomButtonsController",
                    "mZoomHelper"
                });
            this.mapView = null;
        }

        Class activityClass = getClass();

        {
            // The same is done for the inflater held by the activity, and below for the activity,
            // its base context and its window. Each is given the field names it declares.
            CleanupUtils.destroyFieldObjectFields(
                activityClass, "mInflater", this,
                new String[] {
                    "mConstructorArgs", 
                    "mContext"
                });
        }

        {
            CleanupUtils.destroyObjectFields(
                activityClass, this,
                new String[] {
                    "mBase",
                    "mConfig",
                    "mInflater",
                    "mMapView",
                    "mNetworkHandler",
                    "mWindow"
                });
            // Uses the context stored in attachBaseContext, which is dropped right after.
            CleanupUtils.destroyObjectFields(
                baseContext.getClass(), baseContext,
                new String[] {
                    "mLayoutInflater",
                    "mOuterContext",
                    "mSearchManager"
                });
            this.baseContext = null;
        }

        {
            Class windowClass = window.getClass();
            CleanupUtils.destroyObjectFields(
                windowClass, window,
                new String[] {
                    "mCallback",
                    "mContext",
                    "mContextMenuCallback",
                    "mContentParent",
                    "mKeycodeMenuTimeoutHandler",
                    "mLayoutInflater",
                    "mWindowManager"
                });
        }

        // Set last, so isDestroyed becomes true only once cleanup has finished.
        this.destroyed = true;
    }

    /**
     * Called when an update returns nothing. On page 1 the mode is cleared. On a later page the
     * mode keeps its earlier data and focus moves to the last item of the current page.
     */
    public void onEmptyData(int workingPage) {
        this.currPageUpdater = null;
        int mapModeNum = this.mapModeNum;
        BaseMapMode mapMode = this.mapModes.get(mapModeNum);

        if (mapMode.showProgressOnUpdate() && this.isProgressShowing) {
            this.dismissDialog(11);
        }

        // Page 1 with nothing: the first update falls back to focusing on the user, while later
        // ones show a zero-results toast. Both steps are skipped if onPostUpdateSetFocus handled
        // focus.
        if (workingPage == 1) {
            // Update map with nothing
            mapMode.detach();

            if (!onPostUpdateSetFocus()) {
                if (!this.onCreateUpdateFinished) {
                    setFocusOnMyLocation(null);
                } else {
                    String toastMessage = getResources().getString(R.string.zero_results_message1);
                    Toast toast = Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        }
        else {
            // Passing null page data tells the mode that the requested page was empty.
            Intent launcherIntent = getIntent();
            mapMode.onStateChanged(null, launcherIntent);

            // Example: with a page limit of 10, focus goes back to position 9, the last item
            // already shown.
            int pageDataLimit = MobileTrysterIntentExtras.getNumPageDataLimit(0,launcherIntent);
            int focalPosition = pageDataLimit - 1;
            onFocalChanged(focalPosition);
            String toastMessage = getResources().getString(R.string.zero_results_message2);
            Toast toast = Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT);
            toast.show();
        }

        this.onCreateUpdateFinished = true;
        invalidateViewport();
    }

    /**
     * Refreshes the descriptor text and the prev, next and maplist buttons for the given focal
     * position. The controls row is shown only when at least one button ends up enabled.
     */
    void onFocalChanged(int focalPosition) {
        BaseMapMode mapMode = this.mapModes.get(this.mapModeNum);
        BaseMapOverlayController mapOverlayController = mapMode.getMapOverlayController();
        TextView mapModeDescriptor = this.mapModeDescriptor;
        LinearLayout mapOverlayControls = this.mapOverlayControls;
        ImageView maplistButton = this.maplistButton;
        ImageView scrollPrevButton = this.scrollPrevButton;
        ImageView scrollNextButton = this.scrollNextButton;
        boolean maplistButtonVisible = false;
        boolean scrollPrevButtonVisible = false;
        boolean scrollNextButtonVisible = false;

        // Counts the items held by the current controller. This is used for the last-item check
        // below and for enabling the maplist button.
        int nScrollableItems = mapOverlayController.size();

        {
            // A null descriptor from the mode hides the label.
            String mapModeDescriptorString = mapMode.getMapModeDescriptor();
            if (mapModeDescriptorString != null) {
                mapModeDescriptor.setText("Showing " + mapModeDescriptorString);
                mapModeDescriptor.setVisibility(View.VISIBLE);
            } else {
                mapModeDescriptor.setVisibility(View.GONE);
            }
        }

        // Scroll buttons appear only for scrollable controllers. Both are made visible, and
        // enabled says whether scrolling that way is possible. BtnScrollOnClickListener depends on
        // this, since it casts to ScrollableMapOverlayController.
        if (mapOverlayController instanceof ScrollableMapOverlayController) {
            Intent launcherIntent = getIntent();
            // Prev is possible from any item past the first, or from the first item when the
            // page's left bound shows earlier data.
            if (focalPosition == 0) {
                int pageLeftBound = MobileTrysterIntentExtras.getPageLeftBound(0,launcherIntent);
                if (pageLeftBound > 0) {
                    scrollPrevButtonVisible = true;
                } else {
                    scrollPrevButtonVisible = false;
                }
            } else {
                scrollPrevButtonVisible = true;
            }
            scrollPrevButton.setEnabled(scrollPrevButtonVisible);
            scrollPrevButton.setVisibility(View.VISIBLE);

            // Next is possible unless the focus is on the last item. On the last item it is
            // possible only if the page is full and the intent does not mark it as the last page.
            // Example: limit 10, 10 items, focal 9 and last-page flag 0 leave next enabled. With 7
            // items it is disabled.
            if (focalPosition + 1 == nScrollableItems) {
                int pageDataLimit = MobileTrysterIntentExtras.getNumPageDataLimit(0,launcherIntent);
                if (nScrollableItems == pageDataLimit) {
                    int lastPageFlag = MobileTrysterIntentExtras.getLastPageFlag(0,launcherIntent);
                    if (lastPageFlag == 0) {
                        scrollNextButtonVisible = true;
                    } else {
                        scrollNextButtonVisible = false;
                    }
                } else {
                    scrollNextButtonVisible = false;
                }
            } else {
                scrollNextButtonVisible = true;
            }

            scrollNextButton.setEnabled(scrollNextButtonVisible);
            scrollNextButton.setVisibility(View.VISIBLE);
        } else {
            scrollPrevButton.setVisibility(View.INVISIBLE);
            scrollNextButton.setVisibility(View.INVISIBLE);
        }

        // The maplist button is shown only when the mode names a maplist activity, and enabled
        // only if there are items to list.
        Class mapListClass = mapMode.getMaplistActivityClass();
        if (mapListClass != null) {
            maplistButtonVisible = nScrollableItems > 0;
            maplistButton.setEnabled(maplistButtonVisible);
            maplistButton.setVisibility(View.VISIBLE);
        } else {
            maplistButton.setVisibility(View.INVISIBLE);
        }

        // Visible or disabled buttons do not count, only enabled ones, so a row of disabled
        // buttons is hidden.
        mapOverlayControls.setVisibility(
                maplistButtonVisible || scrollPrevButtonVisible || scrollNextButtonVisible 
                ? View.VISIBLE : View.INVISIBLE);
    }

    protected void onInitialized(Bundle icicle) {
        // noop
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        MapOverlaySlider mapOverlaySlider = this.mapOverlaySlider;
        // Order matters: an open slider gets the key first, then back goes to the onBackKeyPress
        // hook, and only then to default handling. Each step runs only if the earlier ones
        // declined.
        return (mapOverlaySlider.isOpened() && mapOverlaySlider.onKeyDown(keyCode,event))
               || ((KeyEvent.KEYCODE_BACK == keyCode) && onBackKeyPress())
               || super.onKeyDown(keyCode, event);
    }

    protected void onMyLocationTap(GeoPoint myLocation) {
        // no-op
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The new intent replaces the launcher intent, so later getIntent calls read its extras.
        super.setIntent(intent);
        String action = intent.getAction();
        // A relaunch from the maplist screen carries the mode states built by
        // onPrepareMaplistActivity. They are restored here in place of starting a fresh update.
        if (INTENT_ACTION_MAPLIST_RELAUNCH.equals(action)) {
            onRestoreInstanceState(intent);
            // An optional map event says what to do with the restored focal item.
            final int mapEvent = MobileTrysterIntentExtras.getMapEvent(-1,intent);
            if (mapEvent != -1) {
                // Posted to the map view's queue, so the event runs after the current restore has
                // returned.
                this.mapView.post(new PostDestroyRunnable<BaseMapActivity>(this) {
                    @Override
                    protected void run(BaseMapActivity mapActivity) {
                        int mapModeNum = mapActivity.mapModeNum;
                        BaseMapMode mapMode = mapActivity.mapModes.get(mapModeNum);
                        BaseMapOverlayController mapOverlayController = mapMode.getMapOverlayController();
                        int focalPosition = mapOverlayController.getFocalPosition();
    
                        // ON_ANIMATE only moves the map when it is not already centered on the
                        // focal point. ON_TAP goes through the controller's tap handling. Any
                        // other value does nothing.
                        switch (mapEvent) {
                            case Events.ON_ANIMATE:
                                // animate to the focal point
                                BaseMapPoint mapPoint = mapOverlayController.get(focalPosition);
                                final GeoPoint point = mapPoint.getPoint();
                                MapView mapView = mapActivity.mapView;
                                if (!mapView.getMapCenter().equals(point)) {
                                    mapActivity.mapController.animateTo(point);
                                }
                                break;
    
                            case Events.ON_TAP:
                                // tap the focal point
                                mapOverlayController.onTap(focalPosition);
                                break;
    
                            default:
                                break;
                        }
                    }
                });
            }
        } else {
            this.startUpdater(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLocationOverlay myLocationOverlay = this.myLocationOverlay;
        if (myLocationOverlay != null && myLocationOverlay.isMyLocationEnabled()) {
            myLocationOverlay.disableMyLocation();
        }
    }

    @Override
    protected final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Intent launcherIntent = getIntent();

        // Only an update running during the save is restarted. Otherwise the restored state
        // stands as it is.
        if (savedInstanceState != null 
                && savedInstanceState.containsKey(SAVED_INSTANCE_STATE_BUNDLE_KEY)) 
        {
            // This is the Intent built in onSaveInstanceState. A cancelled-flag of 1 means an
            // update was running when the state was saved.
            Intent savedIntent = (Intent) savedInstanceState.get(SAVED_INSTANCE_STATE_BUNDLE_KEY);

            // handle cancelled updates
            if (MobileTrysterIntentExtras.getPageUpdaterCancelledFlag(0,savedIntent) == 1) 
            {
                // Writing the flag back makes it explicit on the launcher intent, with
                // NEXT_PAGE_ACTION when it was absent, before the update restarts.
                int persistedPageAction = MobileTrysterIntentExtras.getPageActionFlag(AsyncPageUpdater.NEXT_PAGE_ACTION,launcherIntent);
                MobileTrysterIntentExtras.setPageActionFlag(persistedPageAction,launcherIntent);
                this.startUpdater(launcherIntent);
            }
        } else {
            // recreate the overlays from the initial major update
            this.onCreateUpdateFinished = false;
            // The first update after a fresh start. startUpdater also shows the progress dialog
            // when the mode asks for it.
            AsyncPageUpdater pageUpdater = this.startUpdater(launcherIntent);
            // When the mode starts no update, nothing will call onDataChanged. Focus therefore
            // falls back to the user's position here, and the first update counts as done.
            if (pageUpdater == null) {
                if (!onPostUpdateSetFocus()) {
                    setFocusOnMyLocation(null);
                }
                this.onCreateUpdateFinished = true;
            }
        }
    }

    protected boolean onPostUpdateSetFocus() {
        return false;
    }

    @Override
    protected void onPrepareDialog(int dialogId, Dialog dialog) {
        // Preparing the progress dialog lets the mode set its text and marks it as showing. Other
        // dialogs go to the proxy only if the proxy created them.
        if (11 == dialogId) {
            BaseMapMode mapMode = this.mapModes.get(this.mapModeNum);
            mapMode.onPrepareProgressDialog((ProgressDialog) dialog);
            this.isProgressShowing = true;
        } else if (this.managedDialogs.containsKey(dialogId)) {
            this.dialogProxyController.onPrepareDialog(dialogId,dialog);
        }
    }

    protected void onPrepareMaplistActivity(Intent launcherIntent) {
        HashMap<Integer, BaseMapMode> mapModes = this.mapModes;
        final int mapModeNum = this.mapModeNum;
        BaseMapMode mapMode = mapModes.get(mapModeNum);
        // The current mode decides which activity opens and adds its own extras.
        launcherIntent.setClass(this,mapMode.getMaplistActivityClass());
        mapMode.onPrepareMaplistActivity(launcherIntent);
    
        ArrayList<BaseMapModeState> mapModeStates = new ArrayList<BaseMapModeState>(mapModes.size());
        Iterator<BaseMapMode> modeIt = mapModes.values().iterator();
    
        // set new intent extras
        while (modeIt.hasNext()) {
            BaseMapMode qMapMode = modeIt.next();
            BaseMapModeState qMapModeState;
            // Only the current mode saves its state with the launcher intent. The others save with
            // null. onSaveInstanceState follows the same rule.
            if (qMapMode.getMapModeNum() == mapMode.getMapModeNum()) {
                qMapModeState = qMapMode.saveInstanceState(getIntent());
            } else {
                qMapModeState = qMapMode.saveInstanceState(null);
            }
            mapModeStates.add(qMapModeState);
        }
    
        // The maplist screen gets the current mode number and every mode's state.
        // INTENT_ACTION_MAPLIST_RELAUNCH restores them in onNewIntent.
        MobileTrysterIntentExtras.setMapMode(mapMode.getMapModeNum(),launcherIntent);
        MobileTrysterIntentExtras.setMapModeStates(mapModeStates,launcherIntent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);

        // Handle inState
        Intent savedIntent = (Intent) inState.get(SAVED_INSTANCE_STATE_BUNDLE_KEY);
        // The saved Intent holds this app's own Parcelable mode states, so unmarshalling its
        // extras needs the app's class loader.
        savedIntent.setExtrasClassLoader(this.getClassLoader());
        onRestoreInstanceState(savedIntent);
        {
            // followMe and zoom are stored in the Bundle itself, not in the saved Intent. The zoom
            // is applied only if the controller exists.
            this.followMe = inState.getBoolean(FOLLOW_ME_BUNDLE_KEY);

            MapController mapController = this.mapController;
            if (mapController != null) {
                mapController.setZoom(inState.getInt(ZOOM_LEVEL_BUNDLE_KEY, MAP_OPTIMAL_ZOOM));
            }
        }
    }

    /**
     * Rebuilds the mode table from an Intent made by onSaveInstanceState or
     * onPrepareMaplistActivity. Modes that do not exist yet are created through onCreateMapMode,
     * each is restored, and a mode whose saved page holds data gets its controller rebuilt. The
     * current mode defaults to 1.
     */
    protected void onRestoreInstanceState(Intent savedIntent) {
        int mapMode = MobileTrysterIntentExtras.getMapMode(1, savedIntent);
        this.mapModeNum = mapMode;

        HashMap<Integer, BaseMapMode> mapModes = this.mapModes;
        BaseMapMode mapModeObj = null;
        ArrayList<BaseMapModeState> mapModeStates = 
            MobileTrysterIntentExtras.getMapModeStates(savedIntent);
        // Each saved state updates its mode in place. A state whose mode number is not yet in the
        // table creates the mode.
        for (int i = 0, n = mapModeStates.size(); i < n; ++i) {
            BaseMapModeState qMapModeState = mapModeStates.get(i);
            int qMapModeNum = qMapModeState.getMapModeNum();
            BaseMapMode qMapMode = mapModes.get(qMapModeNum);
            if (qMapMode == null) {
                qMapMode = onCreateMapMode(qMapModeNum);
                mapModes.put(qMapModeNum, qMapMode);
            }
            qMapMode.restoreInstanceState(qMapModeState);

            ArrayList qMapData = qMapModeState.getPageData();
            // Null or empty page data leaves the controller as it is.
            if (qMapData != null && qMapData.size() > 0) {
                qMapMode.initializeController(qMapData);
            }

            if (mapMode == qMapModeNum) {
                mapModeObj = qMapMode;
            }
        }

        // Only the current mode is prepared. If no saved state matches the current mode number,
        // nothing is prepared.
        if (mapModeObj != null) {
            Intent launcherIntent = getIntent();
            mapModeObj.onPrepareMapMode(launcherIntent);
        }

        int pageUpdaterCancelledFlag = MobileTrysterIntentExtras.getPageUpdaterCancelledFlag(0, savedIntent);
        // If an update was running, focus and dialogs are left untouched, and onPostCreate
        // restarts the update instead.
        if (pageUpdaterCancelledFlag == 0) {
            BaseMapOverlayController mapOverlayController = null;
            if (mapModeObj != null) {
                mapOverlayController = mapModeObj.getMapOverlayController();
            }
            // Focus is restored only when a position was saved, which happens only when no update
            // was running. Otherwise the controller keeps whatever focus it has.
            int focalPosition = MobileTrysterIntentExtras.getFocalPosition(-1, savedIntent);
            FocusableItem focalItem = null;
            if (mapOverlayController != null && focalPosition != -1) {
                mapOverlayController.setFocalPosition(focalPosition);
                onFocalChanged(focalPosition);
                focalItem = mapOverlayController.get(focalPosition);
            }
            // The dialog proxy gets the saved Intent and the focal item, which is null when no
            // focus was restored.
            this.dialogProxyController.onRestoreInstanceState(savedIntent, focalItem);
            invalidateViewport();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLocationOverlay myLocationOverlay = this.myLocationOverlay;
        if (myLocationOverlay != null && !myLocationOverlay.isMyLocationEnabled()) {
            myLocationOverlay.enableMyLocation();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        HashMap<Integer, BaseMapMode> mapModes = this.mapModes;
        BaseMapMode mapMode = mapModes.get(this.mapModeNum);
        // Falls back to mode 1 when the current mode has no object, matching the default that
        // onRestoreInstanceState reads.
        final int mapModeNum = mapMode != null ? mapMode.getMapModeNum() : 1;
        
        // set new intent extras
        Intent launcherIntent = getIntent();

        {
            // A fresh Intent holds everything, and the Bundle carries it under
            // SAVED_INSTANCE_STATE_BUNDLE_KEY.
            Intent savedIntent = new Intent();
            
            MobileTrysterIntentExtras.setMapMode(mapModeNum, savedIntent);
    
            {
                ArrayList<BaseMapModeState> mapModeStates = new ArrayList<BaseMapModeState>(
                    mapModes.size());
                Iterator<BaseMapMode> modeIt = mapModes.values().iterator();
                while (modeIt.hasNext()) {
                    BaseMapMode qMapMode = modeIt.next();
                    BaseMapModeState qMapModeState;
                    // The current mode saves with the launcher intent, the rest with null.
                    if (qMapMode.getMapModeNum() == mapModeNum) {
                        qMapModeState = qMapMode.saveInstanceState(launcherIntent);
                    } else {
                        qMapModeState = qMapMode.saveInstanceState(null);
                    }
                    mapModeStates.add(qMapModeState);
                }
                MobileTrysterIntentExtras.setMapModeStates(mapModeStates,savedIntent);
            }
    
            // An update still running is flagged, and onPostCreate restarts it on recreation with
            // the saved page action; it runs on until onDestroy, so a screen that is only stopped
            // still gets its data. In this case neither focus nor dialog state is saved.
            if (this.currPageUpdater != null) {
                // Only the page action and the cancelled-flag 1 are written in this branch. There
                // is no focal position and no dialog state.
                int persistedPageAction = MobileTrysterIntentExtras.getPageActionFlag(AsyncPageUpdater.NEXT_PAGE_ACTION,launcherIntent);
                MobileTrysterIntentExtras.setPageActionFlag(persistedPageAction,savedIntent);
                MobileTrysterIntentExtras.setPageUpdaterCancelledFlag(1, savedIntent);
            } else {
                // No update is running: the focal position is saved when there is one, then the
                // dialog proxy's state, with the cancelled-flag 0.
                BaseMapOverlayController mapOverlayController = null;
                if (mapMode != null) {
                    mapOverlayController = mapMode.getMapOverlayController();
                }
                if (mapOverlayController != null) {
                    int focalPosition = mapOverlayController.getFocalPosition();
                    if (focalPosition != -1) {
                        MobileTrysterIntentExtras.setFocalPosition(focalPosition, savedIntent);
                    }
                }
                this.dialogProxyController.onSaveInstanceState(savedIntent);
    
                MobileTrysterIntentExtras.setPageUpdaterCancelledFlag(0,savedIntent);                    
            }

            outState.putParcelable(SAVED_INSTANCE_STATE_BUNDLE_KEY,savedIntent);
        }

        // followMe and the zoom level go straight into the Bundle. onRestoreInstanceState(Bundle)
        // reads them back.
        outState.putBoolean(FOLLOW_ME_BUNDLE_KEY, this.followMe);
        {
            MapView mapView = this.mapView;
            if (mapView != null) {
                outState.putInt(ZOOM_LEVEL_BUNDLE_KEY, mapView.getZoomLevel());
            }
        }

        {
            // Managed proxy dialogs are removed rather than saved by the framework. They come back
            // through the dialog proxy state in the saved Intent.
            HashMap<Integer, Dialog> managedDialogs = this.managedDialogs;
            Iterator<Integer> dialogIt = managedDialogs.keySet().iterator();
            while (dialogIt.hasNext()) {
                this.removeDialog(dialogIt.next());
            }
        }
    }

    /**
     * Reads MapView's private mGoogleLogo field by reflection. When it holds a bitmap drawable,
     * the bitmap is copied into the layout's own logo view and the map's drawable is given alpha
     * 0, so only the layout's copy is visible. If the field is missing, nothing changes. If it
     * holds something else or reflection fails, the layout's view is hidden.
     */
    void repositionGoogleLogo() {
        final MapView mapView = this.mapView;
        final ImageView googleLogo = (ImageView) findViewById(R.id.google_logo);

        try {
            Class mapViewClass = mapView.getClass();
            Field googleLogoField = CleanupUtils.getDeclaredField(mapViewClass, "mGoogleLogo");
            if (googleLogoField != null) {
                AccessibleObject.setAccessible(new AccessibleObject[] {googleLogoField}, true);
                Object googleLogoObj = googleLogoField.get(mapView);
                if (googleLogoObj instanceof BitmapDrawable) {
                    BitmapDrawable googleLogoDrawable = (BitmapDrawable) googleLogoObj;
                    googleLogo.setImageBitmap(googleLogoDrawable.getBitmap());
                    googleLogo.setVisibility(View.VISIBLE);
                    googleLogoDrawable.setAlpha(0);
                } else {
                    googleLogo.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // A failure is logged, not thrown, so onCreate carries on without a logo.
            googleLogo.setVisibility(View.GONE);
            MobileTrysterRuntimeException.log(e,this);
        }
    }

    /**
     * Centers on the user's last known location and, once the map is there, runs the optional
     * callback. Nothing happens when there is no my-location overlay.
     */
    protected <T extends PostDestroyable> void setFocusOnMyLocation(
        final PostDestroyRunnable<T> postRunnable) 
    {
        MyLocationOverlay myLocationOverlay = this.myLocationOverlay;
        if (myLocationOverlay != null) {
            Location myLocation = MobileTrysterApplication.getAppInstance().getMyLocation(
                this, this.mapPreferences);
            // The cached location goes through the overlay's filter before the flag below is set,
            // so this fix can still be accepted.
            myLocationOverlay.onLocationChanged(myLocation);
            // While this is true the overlay drops new fixes, so a fix arriving mid-animation
            // cannot recenter the map. The animation callback clears it.
            this.fixOnMyLocation = true;
            GeoPoint myLocationPoint = MapUtils.newGeoPoint(myLocation);
            // animateTo runs the callback at once when the map is already centered there, so the
            // flag is also cleared in that case.
            animateTo(myLocationPoint, new PostDestroyRunnable<BaseMapActivity>(this) {
                @Override
                protected void run(BaseMapActivity mapActivity) {
                    mapActivity.fixOnMyLocation = false;
                    if (postRunnable != null) { 
                        postRunnable.run();
                    }
                }
            });
        }
    }

    public void setFollowMe(boolean followMe) {
        this.followMe = followMe;
    }

    protected void setMapMode(int newMapMode) {
        // Changing mode stops following the user.
        this.followMe = false;
        HashMap<Integer, BaseMapMode> mapModes = this.mapModes;
        this.mapModeNum = newMapMode;

        BaseMapMode newMapModeObj = mapModes.get(newMapMode);
        // A new mode is created and stored without being prepared and without touching focus or
        // overlay order. Those steps run only for a mode that already existed.
        if (newMapModeObj == null) {
            newMapModeObj = onCreateMapMode(newMapMode);
            mapModes.put(newMapMode, newMapModeObj);
        } else {
            Intent launcherIntent = getIntent();

            newMapModeObj.onPrepareMapMode(launcherIntent);

            BaseMapOverlayController mapOverlayController = 
                newMapModeObj.getMapOverlayController();
    
            if (mapOverlayController != null) {
                // move this mode's overlay to the end of the overlay list so it is drawn on top
                final Overlay mapOverlay = mapOverlayController.getMapOverlay();
                // The comparator ranks the mode's overlay above every other overlay and all others
                // as equal. Because Collections.sort is stable, the others keep their order.
                // Example: [A, T, B] becomes [A, B, T].
                Collections.sort(
                    this.mapOverlays, 
                    new Comparator<Overlay>() {
                        public int compare(Overlay object1, Overlay object2) {
                            return object1 == mapOverlay ? 1 : object2 == mapOverlay ? -1 : 0;
                        }
                    });
                // The buttons are refreshed for the mode's own focal position, which may be -1.
                int focalPosition = mapOverlayController.getFocalPosition();
                onFocalChanged(focalPosition);
            }
        }
    }

    protected void setMyLocationOverlay(InternalMyLocationOverlay myLocationOverlay) {
        this.myLocationOverlay = myLocationOverlay;
    }

    protected AsyncPageUpdater startUpdater(Intent launcherIntent) {
        BaseMapMode mapMode = this.mapModes.get(this.mapModeNum);
        // The mode decides whether an update is needed. A null result means nothing was started,
        // and no dialog or updater field is touched.
        AsyncPageUpdater pageUpdater = mapMode.startUpdater(launcherIntent);
        if (pageUpdater != null) {
            // The progress dialog is shown before the updater is stored. Its later dismissal
            // cancels whatever updater is stored then.
            if (mapMode.showProgressOnUpdate()) {
                this.showDialog(11);
            }
            this.currPageUpdater = pageUpdater;
        }
        return pageUpdater;
    }

    /**
     * Creates the mode for a mode number the first time it is needed, from setMapMode or while
     * restoring state.
     */
    protected abstract BaseMapMode onCreateMapMode(int mapMode);

    /**
     * Opens the maplist screen with an Intent built by onPrepareMaplistActivity, which sets the
     * target class and all mode states. Holds the activity until onDestroy calls destroy.
     */
    static class BtnMaplistOnClickListener implements OnClickListener, Destroyable {
        BaseMapActivity mapActivity;

        BtnMaplistOnClickListener(BaseMapActivity mapActivity) {
            this.mapActivity = mapActivity;
        }

        public void destroy() {
            this.mapActivity = null;
        }

        public void onClick(View v) {
            BaseMapActivity mapActivity = this.mapActivity;
            Intent launcherIntent = new Intent();
            mapActivity.onPrepareMaplistActivity(launcherIntent);
            mapActivity.startActivity(launcherIntent);
        }
    }

    /**
     * Handles the my-location button. It logs an event, centers on the user and then turns
     * followMe on, so later accepted fixes keep the map centered.
     */
    static class BtnMyLocationOnClickListener implements OnClickListener, Destroyable {
        BaseMapActivity mapActivity;

        BtnMyLocationOnClickListener(BaseMapActivity mapActivity) {
            this.mapActivity = mapActivity;
        }

        public void destroy() {
            this.mapActivity = null;
        }

        public void onClick(View v) {
            BaseMapActivity mapActivity = this.mapActivity;
            MobileTrysterApplication.getAppInstance().logEvent(mapActivity, "0004");
            mapActivity.setFocusOnMyLocation(null);
            mapActivity.followMe = true;
        }
    }

    /**
     * Steps through the items of a scrollable controller. nextPos picks the direction. The cast is
     * valid because onFocalChanged shows the scroll buttons only for
     * ScrollableMapOverlayController.
     */
    static class BtnScrollOnClickListener implements OnClickListener, Destroyable {
        boolean nextPos;
        BaseMapActivity mapActivity;

        BtnScrollOnClickListener(boolean nextPos, BaseMapActivity mapActivity) {
            this.nextPos = nextPos;
            this.mapActivity = mapActivity;
        }

        public void destroy() {
            this.mapActivity = null;
        }

        public void onClick(View v) {
            BaseMapActivity mapActivity = this.mapActivity;

            int mapModeNum = mapActivity.mapModeNum;
            BaseMapMode mapMode = mapActivity.mapModes.get(mapModeNum);
            ScrollableMapOverlayController mapOverlayController = 
                    (ScrollableMapOverlayController) mapMode.getMapOverlayController();
            // The first press with nothing focused goes to item 0.
            int scrollPosition = mapOverlayController.getFocalPosition();

            if (scrollPosition == -1) {
                scrollPosition = 0;
            } else {
                BaseMapPoint mapPoint = mapOverlayController.get(scrollPosition);
                GeoPoint point = mapPoint.getPoint();
                MapView mapView = mapActivity.mapView;

                // The position moves only when the map is already centered on the focused item.
                // Otherwise scrollTo gets the same position and brings the map back to it.
                // Example: focus 3, centered, next pressed: scroll to 4. Focus 3 after panning
                // away: scroll to 3.
                if (mapView.getMapCenter().equals(point)) {
                    if (this.nextPos) {
                        ++scrollPosition;
                    } else {
                        --scrollPosition;
                    }
                }
            }
            mapOverlayController.scrollTo(scrollPosition);
        }
    }

    /**
     * Overlays implementing this survive clearMap.
     */
    public interface DurableOverlay {
        // marker interface
    }

    /**
     * Lets subclasses supply dialog proxies by forwarding the controller's factory call to
     * BaseMapActivity.onCreateDialogProxy, which returns null unless overridden.
     */
    static class InternalDialogProxyController extends DialogProxyController {
        InternalDialogProxyController(BaseMapActivity mapActivity) {
            super(mapActivity);
        }

        @Override
        protected DialogProxy onCreateDialogProxy(int dialogNum) {
            BaseMapActivity mapActivity = (BaseMapActivity) getActivity();
            return mapActivity.onCreateDialogProxy(dialogNum, this);
        }
    }

    /**
     * Turns followMe off on any scroll or fling, so dragging the map stops it from snapping back
     * to the user. It returns false, so gesture handling goes on, and after destroy it does
     * nothing.
     */
    static class InternalGestureSweepDetector extends SimpleOnGestureListener implements Destroyable {
        BaseMapActivity mapActivity;

        InternalGestureSweepDetector(BaseMapActivity mapActivity) {
            this.mapActivity = mapActivity;
        }

        public void destroy() {
            this.mapActivity = null;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            BaseMapActivity mapActivity = this.mapActivity;
            if (mapActivity != null) {
                mapActivity.followMe = false;
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            BaseMapActivity mapActivity = this.mapActivity;
            if (mapActivity != null) {
                mapActivity.followMe = false;
            }
            return false;
        }
    }

    /**
     * My-location overlay that BaseMapActivity adds in onCreate. It only accepts fixes that are
     * better than the last one, recenters when following, stores accepted fixes in the application
     * and draws its own marker if the library's drawing throws. It implements DurableOverlay, so
     * clearMap keeps it.
     */
    protected static class InternalMyLocationOverlay extends MyLocationOverlay 
            implements DurableOverlay, Destroyable, PostDestroyable {
        boolean destroyed;
        BaseMapActivity mapActivity;
        /**
         * Set once the library's drawMyLocation throws. From then on, every draw uses the
         * hand-drawn path.
         */
        boolean bugged = false;

        /**
         * Drawing resources for the hand-drawn marker, created on first use and reused on every
         * later draw.
         */
        Drawable drawable;
        Paint accuracyPaint;
        int width;
        int height;
        Point center;
        Point left;

        InternalMyLocationOverlay(BaseMapActivity mapActivity) {
            super(mapActivity, mapActivity.mapView);
            this.mapActivity = mapActivity;
            // Passes the library overlay's mController field name to
            // CleanupUtils.destroyObjectFields for this instance.
            CleanupUtils.destroyObjectFields(
                MyLocationOverlay.class, this,
                new String[] {"mController"});
        }

        /**
         * Turns off location updates and marks the overlay destroyed, which makes
         * onLocationChanged ignore later fixes.
         */
        public void destroy() {
            this.disableMyLocation();
            this.mapActivity = null;
            this.destroyed = true;
        }

        /**
         * A tap on the user's position animates there, then logs an event and calls the activity's
         * onMyLocationTap hook. Returning true marks the tap as handled.
         */
        @Override
        protected boolean dispatchTap() {
            BaseMapActivity mapActivity = this.mapActivity;
            final GeoPoint point = getMyLocation();
            mapActivity.animateTo(point, new PostDestroyRunnable<BaseMapActivity>(mapActivity) {
                @Override
                protected void run(BaseMapActivity mapActivity) {
                    MobileTrysterApplication.getAppInstance().logEvent(mapActivity, "0020");
                    mapActivity.onMyLocationTap(point);
                }
            });
            return true;
        }

        @Override
        protected void drawMyLocation(Canvas canvas,MapView mapView,Location lastFix,GeoPoint myLocation,long when) {
            // The library's drawing is tried until the first exception. After that it is no longer
            // called.
            if(!bugged){
                try{
                    super.drawMyLocation(canvas,mapView,lastFix,myLocation,when);
                }catch (Exception e) {
                    bugged = true;
                }
            }
            if(bugged){
                // draw the location marker and accuracy circle ourselves
                if(drawable == null){
                    // Set up once, on the first fallback draw.
                    accuracyPaint = new Paint();
                    accuracyPaint.setAntiAlias(true);
                    accuracyPaint.setStrokeWidth(2.0f);
                    drawable = mapView.getContext().getResources().getDrawable(R.drawable.mylocation);
                    width = drawable.getIntrinsicWidth();
                    height = drawable.getIntrinsicHeight();
                    center = new Point();
                    left = new Point();
                }

                Projection projection = mapView.getProjection();
                double latitude = lastFix.getLatitude();
                double longitude = lastFix.getLongitude();
                // The accuracy is a radius in meters around the last fix.
                float accuracy = lastFix.getAccuracy();

                float[] result = new float[1];

                // Gets the ground length of one degree of longitude at this latitude, used to turn
                // meters into degrees.
                Location.distanceBetween(latitude,longitude,latitude,longitude+1.0,result);
                float longitudeLineDistance = result[0];

                // A point west of the fix by the accuracy distance. Example: with accuracy 50 and
                // a degree measuring 100000 m, the offset is 0.0005 degrees, which is 500
                // microdegrees in the E6 GeoPoint.
                GeoPoint leftGeo = new GeoPoint(
                    (int)(latitude*1.0e6),
                    (int)((longitude-accuracy/longitudeLineDistance)*1.0e6));
                projection.toPixels(leftGeo,left);
                projection.toPixels(myLocation,center);
                // The horizontal pixel gap between the fix and that western point is the circle's
                // radius on screen at the current zoom.
                int radius = center.x - left.x; 

                accuracyPaint.setColor(0xff6666ff);
                accuracyPaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(center.x,center.y,radius,accuracyPaint);

                // The fill reuses the stroke's color with a small alpha, so the map shows through
                // the circle.
                accuracyPaint.setColor(0x186666ff);
                accuracyPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(center.x,center.y,radius,accuracyPaint);

                // The marker's intrinsic size is centered on the fix. Odd sizes lose a pixel to
                // integer halving.
                drawable.setBounds(
                        center.x-width/2,
                        center.y-height/2,
                        center.x+width/2,
                        center.y+height/2);
                drawable.draw(canvas);
            }
        }

        /**
         * Decides whether a new fix should replace the current one, using age first and then
         * accuracy. No current fix always means yes. A fix more than 120000 ms newer wins and one
         * more than 120000 ms older loses. Otherwise the fix must be more accurate, or newer and
         * no less accurate, or newer, from the same provider and at most 200 worse.
         */
        private boolean isBetterLocation(Location location, Location currentBestLocation) {
            boolean betterLocation = false;
            if (currentBestLocation == null) {
                // A new location is always better than no location
                betterLocation = true;
            } else {
                // Check whether the new location fix is newer or older
                long timeDelta = location.getTime() - currentBestLocation.getTime();
                boolean isSignificantlyNewer = timeDelta > 120000L;
                boolean isSignificantlyOlder = timeDelta < -120000L;
                boolean isNewer = timeDelta > 0;

                // If it's been more than two minutes since the current location, use the new location
                if (isSignificantlyNewer) {
                    betterLocation = true;
                    // If the new location is more than two minutes older, it must be worse
                } else if (isSignificantlyOlder) {
                    betterLocation = false;
                } else {
                    // Check whether the new location fix is more or less accurate
                    int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
                    // The accuracy difference is truncated to int. Example: 30.7 against 30.2
                    // gives 0, so the fix counts as neither more nor less accurate, and being
                    // newer is then enough.
                    boolean isLessAccurate = accuracyDelta > 0;
                    boolean isMoreAccurate = accuracyDelta < 0;
                    // Example: new accuracy 250 against 40 gives 210, which fails even for a newer
                    // fix from the same provider.
                    boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                    // Check if the old and new location are from the same provider
                    boolean isFromSameProvider = location.getProvider() == null
                            ? currentBestLocation.getProvider() == null
                            : location.getProvider().equals(currentBestLocation.getProvider());

                    // Determine location quality using a combination of timeliness and accuracy
                    if (isMoreAccurate) {
                        betterLocation = true;
                    } else if (isNewer && !isLessAccurate) {
                        betterLocation = true;
                    } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                        betterLocation = true;
                    }
                }
            }
        
            return betterLocation;
        }

        public boolean isDestroyed() {
            return this.destroyed;
        }

        /**
         * Synchronized so overlapping fixes are checked against getLastFix and applied one at a
         * time. Nothing happens after destroy.
         */
        @Override
        public synchronized void onLocationChanged(Location location) {
            if (!isDestroyed()) {
                BaseMapActivity mapActivity = this.mapActivity;
                MapController mapController = mapActivity.mapController;

                // only update on a better location
                if (isBetterLocation(location, getLastFix())
                        && !mapActivity.fixOnMyLocation) 
                {
                    // Following uses setCenter, which jumps without animating, so the map tracks
                    // each accepted fix.
                    if (mapActivity.followMe) {
                        GeoPoint myLocationPoint = MapUtils.newGeoPoint(location);
                        mapController.setCenter(myLocationPoint);
                    }
                    // cache location
                    MobileTrysterApplication.getAppInstance().setMyLocation(location);
                    // Only accepted fixes reach the library overlay. A rejected fix leaves the
                    // last fix and the drawn position as they were.
                    super.onLocationChanged(location);
                }
            }
        }
    }

    /**
     * Dismissing the progress dialog, by the user or by dismissDialog, clears isProgressShowing
     * and cancels any update still stored in currPageUpdater. After destroy it does nothing.
     */
    static class InternalProgressDialogOnDismissListener 
            implements OnDismissListener, Destroyable, PostDestroyable {
        boolean destroyed;
        BaseMapActivity mapActivity;

        InternalProgressDialogOnDismissListener(BaseMapActivity mapActivity) {
            this.mapActivity = mapActivity;
        }

        public void destroy() {
            this.mapActivity = null;
            this.destroyed = true;
        }

        public boolean isDestroyed() {
            return this.destroyed;
        }

        public void onDismiss(DialogInterface dialog) {
            if (!isDestroyed()) {
                BaseMapActivity mapActivity = this.mapActivity;
                AsyncPageUpdater pageUpdater = mapActivity.currPageUpdater;
                // Cleared first, so the next update's showDialog sets it again through
                // onPrepareDialog.
                mapActivity.isProgressShowing = false;

                // onDataChanged and onEmptyData null the updater before they dismiss, so only a
                // dismissal during a running update cancels it.
                if (pageUpdater != null) {
                    // handle cancellation
                    pageUpdater.cancel(true);
                    mapActivity.currPageUpdater = null;
                }
            }
        }
    }

    /**
     * Zooms the map by one level per click. Built with true it calls zoomIn, and with false it
     * calls zoomOut.
     */
    static class InternalZoomControlOnClickListener implements View.OnClickListener, Destroyable {
        boolean zoomDown;
        BaseMapActivity mapActivity;

        InternalZoomControlOnClickListener(boolean zoomDown, BaseMapActivity mapActivity) {
            this.zoomDown = zoomDown;
            this.mapActivity = mapActivity;
        }

        public void destroy() {
            this.mapActivity = null;
        }

        public void onClick(View v) {
            MapController mapController = this.mapActivity.mapController;
            if (this.zoomDown) {
                mapController.zoomIn();
            } else {
                mapController.zoomOut();
            }
        }
    }
}
