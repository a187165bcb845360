/*
 * Adds location features to a base map activity: touches pass through a gesture detector, and a
 * long press or double tap that lands on no overlay item is handled as a map gesture. A long press
 * reverse-geocodes the pressed point on a background task and adds the result to the geocoder map
 * mode; a tap on My Location opens a popup with the resolved address. The search mode, geocoder
 * mode, location lookup service, gesture listener and suggestion history are created in
 * onInitialized and released in onDestroy, and the other methods rely on them existing between
 * those calls. My Location can be parked as a fixed anchor overlay that replaces the live overlay,
 * and the anchored point is carried across restarts in the saved state.
 */
package com.fenvetor.android.mobiletryster.map;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Address;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.fenvetor.android.app.ActivityUtils;
import com.fenvetor.android.app.FlurryParameterBuilder;
import com.fenvetor.android.maps.ItemizedOverlaySupport;
import com.fenvetor.android.memory.Destroyable;
import com.fenvetor.android.memory.PostDestroyRunnable;
import com.fenvetor.android.memory.PostDestroyable;
import com.fenvetor.android.mobiletryster.MobileTrysterApplication;
import com.fenvetor.android.mobiletryster.MobileTrysterIntentExtras;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.action.Action;
import com.fenvetor.android.mobiletryster.data.Location;
import com.fenvetor.android.mobiletryster.dialog.DialogProxy;
import com.fenvetor.android.mobiletryster.dialog.DialogProxyController;
import com.fenvetor.android.mobiletryster.item.FocusableItem;
import com.fenvetor.android.mobiletryster.locationapi.LocationApiService;
import com.fenvetor.android.mobiletryster.provider.SearchRecentLocationsProvider;
import com.fenvetor.android.mobiletryster.provider.SuggestionsHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses must supply the location search mode through onCreateLocationSearchMode. Mode id
 * 1934339 selects that search mode and 1000 selects the geocoder mode throughout the class.
 */
public abstract class BaseLocationMapActivity extends BaseMapActivity {
    /**
     * Bundle keys for mode state that this class saves itself, only when the base class has no
     * registered map mode for the id.
     */
    static final String GEOCODER_MODE_STATE_BUNDLE_KEY = "geocoderModeState";
    static final String LOCATION_SEARCH_MODE_STATE_BUNDLE_KEY = "locationSearchModeState";
    static final String MY_LOCATION_BUNDLE_KEY = "myLocation";

    /**
     * Non-null only while My Location is parked at a fixed point. It is set by
     * setFocusOnMyLocation, by ParkMyLocationOnPositionAction and on restore, and it is cleared by
     * detach.
     */
    InternalMyLocationOverlayAnchor anchor;
    InternalGeocoderMode geocoderMode;
    LocationApiService locationApiService;
    GestureDetector gestureDetector;
    InternalOnGestureListener onGestureListener;
    SuggestionsHistory suggestionsHistory;
    LocationSearchMode locationSearchMode;

    /**
     * Feed touch events to our own gesture detector so long presses and double taps on the map can be handled before the default dispatch.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees every event first, but its result is ignored, so the map still gets
        // the full event stream from the normal dispatch.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * The z-index of the geocoder mode.
     * 
     * @return The zIndex.
     */
    protected int getGeocoderModeZIndex() {
        // Subclasses can override this to place the geocoder overlay above or below other modes.
        return 1000;
    }

    /**
     * Called from the background tasks, so it must not touch views. GeoPoint holds microdegrees,
     * so 37422000 becomes 37.422. At most one address is requested from the lookup service.
     */
    protected Location newLocation(GeoPoint point) {
        double latitude = ((double) point.getLatitudeE6()) / 1E6;
        double longitude = ((double) point.getLongitudeE6()) / 1E6;

        String addressText;
        String phone = null;
        List<Address> address = locationApiService.getFromLocation(latitude, longitude, 1);

        if (address != null && address.size() > 0) {
            Address nearestAddress = address.get(0);
            // Android reports -1 when an address has no lines, which gives zero lines and an empty
            // address text.
            int addressLines = nearestAddress.getMaxAddressLineIndex() + 1;
            StringBuilder addressBuffer = new StringBuilder("");

            for (int i = 0; i < addressLines; ++i) {
                // Lines after the first are separated by newlines, so a two-line address becomes
                // "line0\nline1".
                if (i > 0) {
                    addressBuffer.append("\n");
                }

                addressBuffer.append(nearestAddress.getAddressLine(i));
            }

            addressText = addressBuffer.toString();
            phone = nearestAddress.getPhone();
        } else {
            // With no address the coordinates become the text, for example "Latitude=37.422,
            // Longitude=-122.084", and the phone stays null.
            addressText = "Latitude=" + latitude + ", Longitude=" + longitude;
        }

        // The id and name are left null, so callers supply a name when they need one.
        return new Location(null, addressText, phone, latitude, longitude);
    }

    @Override
    protected DialogProxy onCreateDialogProxy(int dialogId, DialogProxyController dialogProxyController) {
        // Maps dialog ids to popup proxies. Ids this class does not know fall through to the base
        // class.
        DialogProxy dialogProxy;

        switch (dialogId) {
            case 107:
                // The My Location popup is built with the three dropdown ids it uses.
                dialogProxy = new MyLocationPopupProxy(107, 209, 210, 211, dialogProxyController);
                break;

            case 209:
            case 210:
            case 211: {
                // Ids 209 to 211 do not create a proxy of their own. They fetch the popup
                // registered under 107 and return its dropdown.
                MyLocationPopupProxy myLocationPopupProxy = (MyLocationPopupProxy) dialogProxyController.getDialogProxy(107);
                dialogProxy = myLocationPopupProxy.getDropdownProxy();
                break;
            }

            case 103: {
                // Loading popup for a long-pressed point. Once the address is loaded, it taps the
                // geocoder overlay's focal position so that point's own tap handling opens its
                // popup.
                dialogProxy = new LoadingAddressPopupProxy(103, dialogProxyController, new Action<LocationPoint, Location>() {
                    @Override
                    public void execute(LocationPoint item, Activity activity, Object... params) {
                        BaseLocationMapActivity locationMapActivity = ((BaseLocationMapActivity) activity);
                        BaseMapOverlayController<LocationPoint, Location> overlayController = locationMapActivity.geocoderMode.getMapOverlayController();
                        overlayController.onTap(overlayController.getFocalPosition());
                    }
                });

                break;
            }

            case 104: {
                // Loading popup for My Location. Once loaded, it replaces itself with the My
                // Location popup 107 for the resolved item.
                dialogProxy = new LoadingAddressPopupProxy(104, dialogProxyController, new Action<LocationPoint, Location>() {
                    @Override
                    public void execute(LocationPoint item, Activity activity, Object... params) {
                        ((BaseLocationMapActivity) activity).getDialogProxyController().show(107, item);
                    }
                });

                break;
            }

            default:
                dialogProxy = super.onCreateDialogProxy(dialogId, dialogProxyController);
                break;
        }

        return dialogProxy;
    }

    @Override
    protected BaseMapMode onCreateMapMode(int mapModeId) {
        // The modes already exist from onInitialized, and this only returns them. Any other id
        // yields null.
        BaseMapMode mapMode = null;

        if (1934339 == mapModeId) {
            mapMode = locationSearchMode;
            Intent intent = getIntent();

            String queryString = MobileTrysterIntentExtras.getQueryString(intent);

            // Coordinates are copied only when the launching intent carries a non-blank query.
            if (null != queryString && queryString.trim().length() > 0) {
                locationSearchMode.setQueryString(queryString);

                // 91 and 181 lie outside the valid latitude and longitude ranges, so they act as
                // defaults meaning no coordinate was supplied.
                double latitude = MobileTrysterIntentExtras.removeLatitude(91, intent);
                double longitude = MobileTrysterIntentExtras.removeLongitude(181, intent);

                // When both coordinates are absent, the application's last known location is used
                // instead.
                if (91 == latitude && 181 == longitude) {
                    android.location.Location myLocation = MobileTrysterApplication.getAppInstance().getMyLocation(this, getMapPreferences());
                    latitude = myLocation.getLatitude();
                    longitude = myLocation.getLongitude();
                }

                locationSearchMode.setLatitude(latitude);
                locationSearchMode.setLongitude(longitude);
            }
        } else if (1000 == mapModeId) {
            mapMode = geocoderMode;
        }

        return mapMode;
    }

    @Override
    protected void onDestroy() {
        // The base class is torn down first, and then each helper is destroyed and dropped so it
        // holds no reference back to the activity.
        super.onDestroy();

        gestureDetector = null;
        onGestureListener.destroy();
        onGestureListener = null;

        locationSearchMode.destroy();
        locationSearchMode = null;

        geocoderMode.destroy();
        geocoderMode = null;

        suggestionsHistory.destroy();
        suggestionsHistory = null;

        locationApiService.destroy();
        locationApiService = null;

        // The anchor exists only while My Location is parked.
        if (null != anchor) {
            anchor.destroy();
            anchor = null;
        }
    }

    /**
     * Received a double-tap event.
     * 
     * SDK NOTE: Override for derived implementation.
     * 
     * @return True if the event is consumed, false if it's to be redispatched to other recipients.
     */
    protected boolean onDoubleTap(MotionEvent event) {
        // The default returns false, meaning not consumed. The gesture listener ignores the return
        // value.
        return false;
    }

    /**
     * Received a scroll event for the given geocoded point.
     * 
     * SDK NOTE: Override for derived implementation.
     */
    protected void onGeocoderPointScroll(LocationPoint locationPoint) {
        // Both the geocoder scroll and tap handlers show popup 102 for the point.
        getDialogProxyController().show(102, locationPoint);
    }

    /**
     * Received a tap event for the given point.
     * 
     * SDK NOTE: Override for derived implementation.
     */
    protected void onGeocoderPointTap(LocationPoint locationPoint) {
        getDialogProxyController().show(102, locationPoint);
    }

    @Override
    protected void onInitialized(Bundle savedInstanceState) {
        // The base class initialises first. The search mode comes from the subclass factory under
        // the search mode id.
        super.onInitialized(savedInstanceState);

        locationSearchMode = onCreateLocationSearchMode(1934339);
        geocoderMode = new InternalGeocoderMode(1000, this);

        locationApiService = new LocationApiService(this);

        onGestureListener = new InternalOnGestureListener(this);
        // The listener must exist before the detector that calls it. dispatchTouchEvent uses the
        // detector from this point on.
        gestureDetector = new GestureDetector(this, onGestureListener);

        suggestionsHistory = new SuggestionsHistory(this, SearchRecentLocationsProvider.AUTHORITY);
    }

    @Override
    protected void onMyLocationTap(GeoPoint point) {
        DialogProxyController dialogProxyController = getDialogProxyController();
        double latitude = point.getLatitudeE6() / 1E6;
        double longitude = point.getLongitudeE6() / 1E6;

        // Set the dialog offset based on whether our anchor is active
        int dialogOffsetY = 3;

        if (null != anchor) {
            dialogOffsetY = 26;
        }

        ((LoadingAddressPopupProxy) dialogProxyController.getDialogProxy(104)).setOffsetY(dialogOffsetY);
        // The placeholder point carries only coordinates. The name and address arrive later
        // through the lookup task.
        dialogProxyController.show(104, new LocationPoint(null, null, null, latitude, longitude));

        new InternalMyLocationOnTapTask(this).execute(point);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only search intents are handled here, but every intent still reaches the base class at
        // the end.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String queryString = intent.getStringExtra(SearchManager.QUERY);
            MobileTrysterApplication app = MobileTrysterApplication.getAppInstance();

            // Logs the search event with the query string as its single parameter.
            app.logEvent(this, "0008", new FlurryParameterBuilder(1).setParameter("0008-0001", queryString).create());

            LocationSearchMode mode = locationSearchMode;
            mode.setQueryString(queryString);

            double latitude = mode.getLatitude();
            double longitude = mode.getLongitude();

            // 91 and 181 mean onSearchRequested found no coordinates in the intent. In that case
            // the last known location is stored in the mode, so later searches reuse it.
            if (91 == latitude && 181 == longitude) {
                android.location.Location myLocation = app.getMyLocation(this, getMapPreferences());
                latitude = myLocation.getLatitude();
                longitude = myLocation.getLongitude();
                mode.setLatitude(latitude);
                mode.setLongitude(longitude);
            }

            // Each submitted query is added to the recent-suggestions history.
            suggestionsHistory.save(queryString);

            // The mode is switched only when another mode is active, so an active search mode is
            // not set again.
            if (1934339 != getMapModeNum()) {
                setMapMode(1934339);
            }
        }

        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;

        // The search item logs an event and opens the search UI. Other items are passed to the
        // base class.
        switch (item.getItemId()) {
            case R.id.search_menu_item:
                MobileTrysterApplication app = MobileTrysterApplication.getAppInstance();
                app.logEvent(this, "0003");
                onSearchRequested();
                consumed = true;
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }

        return consumed;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The base class restores the registered map modes. This method restores the shared modes
        // that were never registered, mirroring onSaveInstanceState.
        super.onRestoreInstanceState(savedInstanceState);
        HashMap<Integer, BaseMapMode> mapModes = getMapModes();

        // Restore state for shared modes that haven't been created as map modes.
        if (mapModes.get(1934339) == null) {
            LocationSearchModeState savedState = (LocationSearchModeState) savedInstanceState.getParcelable(LOCATION_SEARCH_MODE_STATE_BUNDLE_KEY);
            locationSearchMode.restoreInstanceState(savedState);
        }

        if (mapModes.get(1000) == null) {
            BaseMapModeState savedState = savedInstanceState.getParcelable(GEOCODER_MODE_STATE_BUNDLE_KEY);
            geocoderMode.restoreInstanceState(savedState);
        }

        // Recreate the My Location overlay anchor if one was saved.
        Location location = savedInstanceState.getParcelable(MY_LOCATION_BUNDLE_KEY);

        if (null != location) {
            anchor = new InternalMyLocationOverlayAnchor(new LocationPoint(location), this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the same cases that onRestoreInstanceState reads back, under the same keys.
        super.onSaveInstanceState(outState);

        HashMap<Integer, BaseMapMode> mapModes = getMapModes();

        if (mapModes.get(1934339) == null) {
            outState.putParcelable(LOCATION_SEARCH_MODE_STATE_BUNDLE_KEY, locationSearchMode.saveInstanceState(null));
        }

        if (mapModes.get(1000) == null) {
            outState.putParcelable(GEOCODER_MODE_STATE_BUNDLE_KEY, geocoderMode.saveInstanceState(null));
        }

        // Save the My Location overlay anchor's datum whenever the anchor is active.
        if (null != anchor) {
            // Only the anchor's Location datum is stored. On restore it is wrapped in a new
            // LocationPoint.
            outState.putParcelable(MY_LOCATION_BUNDLE_KEY, anchor.myLocationPoint.getDatum());
        }
    }

    /**
     * Received a scroll event for the given point.
     * 
     * SDK NOTE: Override for derived implementation.
     */
    public void onScroll(LocationPoint locationPoint) {
        // Both the scroll and tap handlers show popup 105 for the point.
        getDialogProxyController().show(105, locationPoint);
    }

    @Override
    public boolean onSearchRequested() {
        // Coordinates from the intent, or the 91 and 181 defaults, are copied into the search mode
        // before the search UI opens. onNewIntent later replaces the defaults with the last known
        // location.
        LocationSearchMode mode = locationSearchMode;
        Intent intent = getIntent();

        double latitude = MobileTrysterIntentExtras.removeLatitude(91, intent);
        double longitude = MobileTrysterIntentExtras.removeLongitude(181, intent);

        mode.setLatitude(latitude);
        mode.setLongitude(longitude);

        return super.onSearchRequested();
    }

    /**
     * Received a tap event for the given point.
     * 
     * SDK NOTE: Override for derived implementation.
     */
    public void onTap(LocationPoint locationPoint) {
        getDialogProxyController().show(105, locationPoint);
    }

    /**
     * Set map focus on the user's location.
     * 
     * When a location provider is enabled the default behavior is used. Otherwise My Location is anchored at the default address and the map is
     * animated to it.
     */
    @Override
    protected <T extends PostDestroyable> void setFocusOnMyLocation(PostDestroyRunnable<T> postFocusOp) {
        // There are three paths. An existing anchor is animated to. Without an anchor, any enabled
        // provider hands off to the base behaviour. With no enabled provider, a new anchor is
        // created at the default address for the current locale.
        InternalMyLocationOverlayAnchor anchoredLocation = anchor;
        LocationPoint focalPoint;

        if (null == anchoredLocation) {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Passing true returns only the enabled providers, so an empty list means no live
            // location is possible.
            List<String> providers = locationManager.getProviders(true);

            if (providers.size() > 0) {
                super.setFocusOnMyLocation(postFocusOp);
                return;
            }

            Address address = getMapPreferences().getDefaultAddress(Locale.getDefault());
            String addressString = address.getAddressLine(0);

            // The anchor point takes its name from the first line of the default address.
            // Constructing the anchor replaces the live overlay through createItem.
            focalPoint = new LocationPoint(null, addressString, null, address.getLatitude(), address.getLongitude());
            anchoredLocation = new InternalMyLocationOverlayAnchor(focalPoint, this);
            anchor = anchoredLocation;
        }

        LocationPoint myLocation = anchoredLocation.myLocationPoint;

        // With a callback, the activity's animateTo runs it after the animation. Without one, the
        // map controller simply animates.
        if (null != postFocusOp) {
            GeoPoint point = myLocation.getPoint();
            animateTo(point, postFocusOp);
        } else {
            getMapController().animateTo(myLocation.getPoint());
        }
    }

    protected abstract LocationSearchMode onCreateLocationSearchMode(int mapModeId);

    /**
     * Logs an event and detaches the anchor, which restores the live My Location overlay and
     * unparks its popup.
     */
    public static class EnableMyLocationUpdatesAction implements Action {
        @Override
        public void execute(FocusableItem item, Activity activity, Object... params) {
            BaseLocationMapActivity locationMapActivity = (BaseLocationMapActivity) activity;
            MobileTrysterApplication.getAppInstance().logEvent(locationMapActivity, "0010");
            locationMapActivity.anchor.detach();
        }
    }

    /**
     * Holds the points produced by long-press geocoding and exposes them as overlay items and
     * navigation entries.
     */
    static class InternalGeocoderMode extends IncrementalMapMode<BaseLocationMapActivity, LocationPoint, Location> {
        InternalGeocoderMode(int modeId, BaseLocationMapActivity mapActivity) {
            super(modeId, mapActivity);
        }

        @Override
        public String getMapModeDescriptor() {
            // The mode descriptor is the focal point's name, or null when there is no focal point.
            LocationPoint focalPoint = getFocalPoint();

            return null != focalPoint ? focalPoint.name : null;
        }

        @Override
        public ArrayList<MapOverlayNavItem> getMapOverlayNavItems() {
            // Returns null rather than an empty list when there is no controller or no points.
            ArrayList<MapOverlayNavItem> navItems = null;
            BaseMapOverlayController<LocationPoint, Location> mapOverlayController = getMapOverlayController();

            if (null != mapOverlayController) {
                int size = mapOverlayController.size();

                if (size > 0) {
                    navItems = new ArrayList<MapOverlayNavItem>(size);

                    // Add nav items in descending order
                    for (int i = size - 1; i > -1; --i) {
                        LocationPoint point = mapOverlayController.get(i);
                        Location location = point.getDatum();
                        MapOverlayNavItem navItem = new MapOverlayNavItem(point, location.getAddress(), i, this);

                        navItem.setSnippetTitle(point.name);
                        navItems.add(navItem);
                    }
                }
            }

            return navItems;
        }

        @Override
        public int getZIndex() {
            // Delegates to the activity so subclasses can override the z-index in one place.
            return getMapActivity().getGeocoderModeZIndex();
        }

        @Override
        protected BaseMapOverlayController<LocationPoint, Location> onCreateMapOverlayController() {
            BaseMapOverlayController<LocationPoint, Location> overlayController = new BaseMapOverlayController<LocationPoint, Location>(getMapActivity(),
                    this) {
                @Override
                public LocationPoint newMapPoint(Location datum, int index, int size) {
                    BaseMapActivity mapActivity = getMapActivity();

                    // Unnamed locations are named after the point's 1-based position
                    if (null == datum.getName()) {
                        datum.setName(mapActivity.getString(R.string.geo_location_name, index + 1));
                    }

                    LocationPoint point = new LocationPoint(datum);

                    // Set up marker attributes
                    point.setMarkerTitle(mapActivity.getString(R.string.geo_location_marker_title));

                    point.setMarkerResId(R.drawable.bluepin);
                    // boundCenterBottom places the pin's bottom centre on the coordinate.
                    point.setMarker(boundCenterBottom(mapActivity.getResources().getDrawable(point.getMarkerResId())));

                    return point;
                }
            };

            // A tap logs an event and then defers to onGeocoderPointTap, which subclasses can
            // override.
            overlayController.setOnTapAction(new Action<LocationPoint, Location>() {
                @Override
                public void execute(LocationPoint item, Activity activity, Object... params) {
                    MobileTrysterApplication app = MobileTrysterApplication.getAppInstance();
                    app.logEvent(activity, "0019");

                    ((BaseLocationMapActivity) activity).onGeocoderPointTap(item);
                }
            });

            return overlayController;
        }
    }

    /*
     * SDK NOTE: Default implementation for geocoding user map selections and providing resolved information to a popup.
     */
    static class InternalGeocoderTask extends AsyncTask<GeoPoint, Integer, Location> implements Destroyable {
        BaseLocationMapActivity mapActivity;

        InternalGeocoderTask(BaseLocationMapActivity mapActivity) {
            this.mapActivity = mapActivity;
        }

        @Override
        public void destroy() {
            // Dropping the activity reference is the whole teardown. It is called at the end of
            // onPostExecute.
            mapActivity = null;
        }

        /**
         * Note, this will be run on a thread other than the UI thread; keep it clean and don't twiddle with views.
         */
        @Override
        protected Location doInBackground(GeoPoint... points) {
            BaseLocationMapActivity mapActivity = this.mapActivity;

            // Only the first point passed to execute is resolved.
            return mapActivity.newLocation(points[0]);
        }

        @Override
        protected void onPostExecute(Location result) {
            BaseLocationMapActivity mapActivity = this.mapActivity;
            // A map destroyed while the address was looked up, by a rotation for example, has no
            // mode or popup left to show it in.
            if (mapActivity.isDestroyed()) {
                destroy();
                return;
            }
            InternalGeocoderMode mode = mapActivity.geocoderMode;

            // Switches to the geocoder mode before adding the point, so the result lands in the
            // active mode.
            if (1000 != mapActivity.getMapModeNum()) {
                mapActivity.setMapMode(1000);
            }

            mode.put(result);
            LoadingAddressPopupProxy dialogProxy = (LoadingAddressPopupProxy) mapActivity.getDialogProxyController()
                    .getDialogProxy(103);
            // The popup is given the mode's focal point after the put, not the raw result.
            dialogProxy.runOnLoaded(mode.getFocalPoint(), mapActivity);
            destroy();
        }
    }

    /**
     * Started by onMyLocationTap after loading popup 104 is shown. It resolves the My Location
     * point for that popup.
     */
    static class InternalMyLocationOnTapTask extends AsyncTask<GeoPoint, Integer, Location> implements Destroyable {
        BaseLocationMapActivity mapActivity;

        InternalMyLocationOnTapTask(BaseLocationMapActivity mapActivity) {
            this.mapActivity = mapActivity;
        }

        @Override
        public void destroy() {
            mapActivity = null;
        }

        /**
         * Note, this will be run on a thread other than the UI thread; keep it clean and don't twiddle with views.
         */
        @Override
        protected Location doInBackground(GeoPoint... points) {
            BaseLocationMapActivity mapActivity = this.mapActivity;

            return mapActivity.newLocation(points[0]);
        }

        @Override
        protected void onPostExecute(Location result) {
            BaseLocationMapActivity mapActivity = this.mapActivity;
            if (mapActivity.isDestroyed()) {
                destroy();
                return;
            }

            String name = result.getName();
            // newLocation never sets a name, so its results always get the localized My Location
            // name here.
            if (null == name || name.trim().length() == 0) {
                result.setName(mapActivity.getString(R.string.my_location_name));
            }

            LoadingAddressPopupProxy dialogProxy = (LoadingAddressPopupProxy) mapActivity.getDialogProxyController()
                    .getDialogProxy(104);

            // The result is wrapped as a MyLocationPoint before the loaded action runs, and that
            // action shows popup 107.
            dialogProxy.runOnLoaded(new MyLocationPoint(result), mapActivity);
            destroy();
        }
    }

    /**
     * A one-item overlay that draws an anchor pin at a fixed My Location. The constructor adds it
     * to the map and calls populate, and populate calls createItem, whose side effects take over
     * from the live My Location overlay.
     */
    static class InternalMyLocationOverlayAnchor extends ItemizedOverlaySupport<LocationPoint> implements BaseMapActivity.DurableOverlay, Destroyable {
        LocationPoint myLocationPoint;
        BaseLocationMapActivity mapActivity;

        InternalMyLocationOverlayAnchor(LocationPoint myLocationPoint, BaseLocationMapActivity mapActivity) {
            super(boundCenterBottom(mapActivity.getResources().getDrawable(R.drawable.anchor)));
            this.myLocationPoint = myLocationPoint;
            this.mapActivity = mapActivity;
            mapActivity.getMapOverlays().add(this);
            populate();
        }

        @Override
        protected LocationPoint createItem(int posn) {
            BaseLocationMapActivity mapActivity = this.mapActivity;
            BaseMapActivity.InternalMyLocationOverlay myLocationOverlay = mapActivity.getMyLocationOverlay();
            // The map point is read before the overlay lists change.
            List<Overlay> overlays = mapActivity.getMapOverlays();
            LocationPoint mapPoint = myLocationPoint;

            // Replace the standard look 'n feel. Clean up everything we can.
            myLocationOverlay.destroy();
            mapActivity.setMyLocationOverlay(null);
            int size = overlays.size();

            // Scans backwards so removing an entry does not shift the indices still to be checked.
            for (int i = size - 1; i > -1; --i) {
                if (overlays.get(i) == myLocationOverlay) {
                    overlays.remove(i);
                }
            }

            mapActivity.getMapView().invalidate();

            DialogProxyController dialogManager = mapActivity.getDialogProxyController();
            ((MyLocationPopupProxy) dialogManager.getDialogProxy(107)).setParked(true);

            // Save to the application so we can retrieve the user's last known location
            android.location.Location updateLocation = new android.location.Location(getClass().getName());

            updateLocation.setLatitude(mapPoint.latitude);
            updateLocation.setLongitude(mapPoint.longitude);

            MobileTrysterApplication.getAppInstance().setMyLocation(updateLocation);

            return myLocationPoint;
        }

        @Override
        public void destroy() {
            // Only clears the activity reference and leaves the overlay in the map's list, which
            // detach handles.
            mapActivity = null;
        }

        void detach() {
            // The activity and overlay list are captured first, because destroy clears the field
            // they come from.
            BaseLocationMapActivity mapActivity = this.mapActivity;
            List<Overlay> overlays = mapActivity.getMapOverlays();

            destroy();
            // Clearing the activity's field makes setFocusOnMyLocation and onSaveInstanceState
            // treat My Location as unparked.
            mapActivity.anchor = null;
            int size = overlays.size();

            for (int i = size - 1; i > -1; --i) {
                if (overlays.get(i) == this) {
                    overlays.remove(i);
                }
            }

            // Resurrect the standard look 'n feel
            mapActivity.onCreateMyLocationOverlay();
            mapActivity.getMapView().invalidate();

            DialogProxyController dialogManager = mapActivity.getDialogProxyController();
            ((MyLocationPopupProxy) dialogManager.getDialogProxy(107)).setParked(false);
        }

        @Override
        protected boolean onTap(int posn) {
            // Animates to the anchor and runs onMyLocationTap once the animation finishes.
            // Returning true consumes the tap.
            BaseLocationMapActivity mapActivity = this.mapActivity;
            final GeoPoint point = myLocationPoint.getPoint();

            mapActivity.animateTo(point, new PostDestroyRunnable<BaseLocationMapActivity>(mapActivity) {
                @Override
                protected void run(BaseLocationMapActivity mapActivity) {
                    mapActivity.onMyLocationTap(point);
                }
            });

            return true;
        }

        @Override
        public int size() {
            // Always reports one item, so populate creates exactly the single anchored point.
            return 1;
        }
    }

    /*
     * Skips map long presses and double taps that land on My Location or on an item of an itemized overlay, so those keep priority.
     */
    static class InternalOnGestureListener extends GestureDetector.SimpleOnGestureListener implements Destroyable {
        BaseLocationMapActivity mapActivity;

        /**
         * Cached map view drawing bounds, used when determining whether My Location was hit.
         */
        Rect mapViewBounds;

        InternalOnGestureListener(BaseLocationMapActivity mapActivity) {
            this.mapActivity = mapActivity;
        }

        @Override
        public void destroy() {
            mapActivity = null;
        }

        /**
         * Returns true when the touch falls on the live My Location marker or when any itemized
         * overlay reports a hit from its last hit test. The first match ends the scan.
         */
        boolean dispatchTapEvent(MotionEvent e) {
            boolean hitTest = false;
            BaseLocationMapActivity mapActivity = this.mapActivity;
            List<Overlay> overlays = mapActivity.getMapOverlays();
            // Touch coordinates are converted to be relative to the activity before being compared
            // with projected pixels.
            float[] coords = ActivityUtils.getRelativeCoords(mapActivity, e);
            int x = (int) coords[0];
            int y = (int) coords[1];
            int overlayCount = overlays.size();

            for (int i = 0; i < overlayCount; ++i) {
                Overlay overlay = overlays.get(i);

                if (overlay instanceof MyLocationOverlay) {
                    MyLocationOverlay myLocationOverlay = (MyLocationOverlay) overlay;
                    GeoPoint myLocation = myLocationOverlay.getMyLocation();

                    if (null != myLocation && hitTest(myLocation, x, y)) {
                        hitTest = true;
                        break;
                    }
                } else if (overlay instanceof ItemizedOverlaySupport<?>) {
                    ItemizedOverlaySupport<?> itemizedOverlay = (ItemizedOverlaySupport<?>) overlay;

                    if (0 < itemizedOverlay.getLastRunHitTest()) {
                        hitTest = true;
                        break;
                    }
                }
            }

            return hitTest;
        }

        /**
         * Tests the touch against a 24 by 24 pixel box centred on the projected point and clipped
         * to the map's drawing rectangle. The edges are inclusive.
         */
        boolean hitTest(GeoPoint point, int x, int y) {
            BaseLocationMapActivity mapActivity = this.mapActivity;
            Point screenPoint = mapActivity.getMapProjection().toPixels(point, null);
            int markerWidth = 24;
            int markerHeight = 24;
            Rect bounds = mapViewBounds;

            if (null == bounds) {
                bounds = new Rect();
                mapActivity.getMapView().getDrawingRect(bounds);
                mapViewBounds = bounds;
            }

            // A point projected to (100, 200) gives a box from 88 to 112 horizontally and 188 to
            // 212 vertically, so a touch at (110, 205) hits.
            int left = screenPoint.x - (markerWidth / 2);
            int top = screenPoint.y - (markerHeight / 2);
            int right = screenPoint.x + (markerWidth / 2);
            int bottom = screenPoint.y + (markerHeight / 2);

            // Clipping keeps the box inside the view. A point at x 5 with the view's left at 0
            // gets left 0 instead of -7.
            if (left < bounds.left) {
                left = bounds.left;
            }

            if (top < bounds.top) {
                top = bounds.top;
            }

            if (right > bounds.right) {
                right = bounds.right;
            }

            if (bottom > bounds.bottom) {
                bottom = bounds.bottom;
            }

            if (top <= y && bottom >= y) {
                if (left <= x && right >= x) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The activity hears a double tap only when no overlay item was hit. Returning false
            // leaves the event unconsumed.
            if (!dispatchTapEvent(e)) {
                mapActivity.onDoubleTap(e);
            }

            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (!dispatchTapEvent(e)) {
                BaseLocationMapActivity mapActivity = this.mapActivity;

                // Long presses are ignored while the overlay slider is open.
                if (!mapActivity.getMapOverlaySlider().isOpened()) {
                    MobileTrysterApplication app = MobileTrysterApplication.getAppInstance();
                    app.logEvent(mapActivity, "0009");
                    float[] coords = ActivityUtils.getRelativeCoords(mapActivity, e);
                    // Converts the touch pixels to a GeoPoint, then to degrees, so 37422000
                    // microdegrees becomes 37.422.
                    GeoPoint point = mapActivity.getMapProjection().fromPixels((int) coords[0], (int) coords[1]);
                    double latitude = ((double) point.getLatitudeE6()) / 1E06;
                    double longitude = ((double) point.getLongitudeE6()) / 1E06;

                    // The placeholder popup appears first, and then the geocoder task resolves the
                    // same point in the background.
                    mapActivity.getDialogProxyController().show(103, new LocationPoint(null, null, null, latitude, longitude));
                    new InternalGeocoderTask(mapActivity).execute(point);
                }
            }
        }
    }

    /**
     * Logs an event and parks My Location at the given item by building an anchor. The anchor's
     * constructor adds the overlay and replaces the live one.
     */
    public static class ParkMyLocationOnPositionAction implements Action<LocationPoint, Location> {
        @Override
        public void execute(LocationPoint item, Activity activity, Object... params) {
            BaseLocationMapActivity locationMapActivity = (BaseLocationMapActivity) activity;
            MobileTrysterApplication.getAppInstance().logEvent(locationMapActivity, "0011");
            locationMapActivity.anchor = new InternalMyLocationOverlayAnchor(item, locationMapActivity);
        }
    }

    /**
     * Removes the geocoder mode's focal point, identified by the controller's focal position.
     */
    public static class RemoveGeocoderPointAction implements Action<LocationPoint, Location> {
        @Override
        public void execute(LocationPoint item, Activity activity, Object... params) {
            BaseLocationMapActivity locationMapActivity = (BaseLocationMapActivity) activity;
            InternalGeocoderMode mode = locationMapActivity.geocoderMode;
            BaseMapOverlayController<LocationPoint, Location> overlayController = mode.getMapOverlayController();

            mode.remove(overlayController.getFocalPosition());
        }
    }
}
