/*
 * Shows a map whose content is picked from numbered map modes: mode 1 pages through stored mobile
 * trysts, mode 2 holds one focal tryst, mode 3 pages through bookmarks, and a local search mode
 * sits beside them. Custom intent actions choose the mode: the static launchers start this
 * activity with CLEAR_TOP, then onNewIntent, startUpdater and onPostUpdateSetFocus read the action
 * to detach, select and reload modes or to move focus. Popups, their dropdowns and alert dialogs
 * are built on demand from integer ids. The focal mode object is created in onInitialized after
 * the superclass call, returned by onCreateMapMode(2) and destroyed in onDestroy after the
 * superclass call.
 */
package com.fenvetor.android.mobiletryster.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.fenvetor.android.memory.PostDestroyRunnable;
import com.fenvetor.android.mobiletryster.MobileTrysterApplication;
import com.fenvetor.android.mobiletryster.MobileTrysterIntentExtras;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.action.Action;
import com.fenvetor.android.mobiletryster.action.LocationSendSmsAction;
import com.fenvetor.android.mobiletryster.action.SearchByAction;
import com.fenvetor.android.mobiletryster.action.ShowDialogAction;
import com.fenvetor.android.mobiletryster.data.Bookmark;
import com.fenvetor.android.mobiletryster.data.BookmarkExample;
import com.fenvetor.android.mobiletryster.data.Location;
import com.fenvetor.android.mobiletryster.data.MobileTryst;
import com.fenvetor.android.mobiletryster.data.MobileTrystExample;
import com.fenvetor.android.mobiletryster.db.MobileTrysterSQLiteDbService;
import com.fenvetor.android.mobiletryster.dialog.AddBookmarkDialogProxy;
import com.fenvetor.android.mobiletryster.dialog.DialogProxy;
import com.fenvetor.android.mobiletryster.dialog.DialogProxyController;
import com.fenvetor.android.mobiletryster.dialog.DropdownProxy;
import com.fenvetor.android.mobiletryster.map.BaseLocationMapActivity;
import com.fenvetor.android.mobiletryster.map.BaseMapMode;
import com.fenvetor.android.mobiletryster.map.BaseMapModeState;
import com.fenvetor.android.mobiletryster.map.BaseMapOverlayController;
import com.fenvetor.android.mobiletryster.map.BaseMapPoint;
import com.fenvetor.android.mobiletryster.map.BookmarkOverlayController;
import com.fenvetor.android.mobiletryster.map.BookmarkPoint;
import com.fenvetor.android.mobiletryster.map.BookmarkPopupProxy;
import com.fenvetor.android.mobiletryster.map.IncrementalMapMode;
import com.fenvetor.android.mobiletryster.map.LocalSearchMode;
import com.fenvetor.android.mobiletryster.map.LocationPopupProxy;
import com.fenvetor.android.mobiletryster.map.LocationSearchMode;
import com.fenvetor.android.mobiletryster.map.MapOverlayNavItem;
import com.fenvetor.android.mobiletryster.map.MobileTrystOverlayController;
import com.fenvetor.android.mobiletryster.map.MobileTrystPoint;
import com.fenvetor.android.mobiletryster.map.MobileTrystPopupProxy;
import com.fenvetor.android.mobiletryster.message.MessageUtils;
import com.fenvetor.android.mobiletryster.page_updater.AsyncPageUpdater;
import com.fenvetor.android.mobiletryster.page_updater.BookmarkUpdater;
import com.fenvetor.android.mobiletryster.page_updater.MobileTrystUpdater;

import java.util.ArrayList;

/**
 * Supplies the modes, dialogs, menus and intent handling that the base location map activity asks
 * for through the hooks overridden below.
 */
public class LaunchpadMapActivity extends BaseLocationMapActivity {
    /**
     * Package-private so other activities in the package can build intents for this screen.
     * FOCAL_MOBILE_TRYST and BOOKMARK_RELAUNCH are handled in onNewIntent; MOBILE_TRYST and
     * BOOKMARK select a mode in startUpdater; SEARCH and MY_LOCATION skip the updater and are
     * handled in onPostUpdateSetFocus.
     */
    static final String INTENT_ACTION_MOBILE_TRYST = "com.fenvetor.android.mobiletryster.activity.LaunchpadMapActivity.intent.action.MOBILE_TRYST";
    static final String INTENT_ACTION_FOCAL_MOBILE_TRYST = "com.fenvetor.android.mobiletryster.activity.LaunchpadMapActivity.intent.action.FOCAL_MOBILE_TRYST";
    static final String INTENT_ACTION_BOOKMARK = "com.fenvetor.android.mobiletryster.activity.LaunchpadMapActivity.intent.action.BOOKMARK";
    static final String INTENT_ACTION_BOOKMARK_RELAUNCH = "com.fenvetor.android.mobiletryster.activity.LaunchpadMapActivity.intent.action.BOOKMARK_RELAUNCH";
    static final String INTENT_ACTION_SEARCH = "com.fenvetor.android.mobiletryster.activity.LaunchpadMapActivity.intent.action.SEARCH";
    static final String INTENT_ACTION_MY_LOCATION = "com.fenvetor.android.mobiletryster.activity.LaunchpadMapActivity.intent.action.MY_LOCATION";

    /**
     * The single instance used as map mode 2. Each onCreateMapMode(2) call returns this same
     * object, so a tryst put into it stays with it across a detach and reselect.
     */
    InternalFocalMobileTrystMode focalMobileTrystMode;

    /**
     * Starts this activity with the BOOKMARK action. The confirm handler of dialog 3 calls this
     * right after deleting a bookmark, so the bookmark list is reloaded without the removed entry.
     */
    public static void launchBookmarkMode(Activity activity) {
        Intent launcherIntent = new Intent(activity, LaunchpadMapActivity.class);
        launcherIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launcherIntent.setAction(INTENT_ACTION_BOOKMARK);
        activity.startActivity(launcherIntent);
    }

    /**
     * Leaves the intent action null. In startUpdater a null action with mode 2 current detaches
     * mode 2 and switches to mode 1.
     */
    public static void launchtop(Activity activity) {
        Intent launcherIntent = new Intent(activity, LaunchpadMapActivity.class);
        launcherIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(launcherIntent);
    }

    /**
     * Puts the tryst in the intent extras. onNewIntent takes it back out with removeMobileTryst
     * before handing it to the focal mode.
     */
    public static void launchtop(Activity activity, MobileTryst focalMobileTryst) {
        Intent launcherIntent = new Intent(activity, LaunchpadMapActivity.class);
        launcherIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MobileTrysterIntentExtras.setMobileTryst(focalMobileTryst, launcherIntent);
        launcherIntent.setAction(INTENT_ACTION_FOCAL_MOBILE_TRYST);
        activity.startActivity(launcherIntent);
    }

    /**
     * Matches the z-index of InternalBookmarkMode; the other modes in this class return 1, 3 and
     * 100.
     */
    @Override
    protected int getGeocoderModeZIndex() {
        return 4;
    }

    /**
     * Forwards only a successful result for the send-message request code to MessageUtils. Any
     * other request code or result code is dropped here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode && MessageUtils.SEND_MESSAGE_REQUEST_CODE == requestCode) {
            MessageUtils.launchSendMessageOnActivityResult(data, requestCode, this);
        }
    }

    /**
     * Dropdown ids never get objects of their own: they look up their parent popup through the
     * controller and return that popup's dropdown. The parent popup must therefore already have
     * been created by this controller, because its proxy is cast to the popup type.
     */
    @Override
    protected DialogProxy onCreateDialogProxy(int id, DialogProxyController dialogProxyController) {
        DialogProxy dialogProxy;

        switch (id) {
        case 101:
            // Bookmark popup with its dropdowns 200, 201 and 202.
            dialogProxy = new BookmarkPopupProxy(101, 200, 201, 202, dialogProxyController);
            break;

        case 200:
        case 201:
        case 202:
            dialogProxy = ((BookmarkPopupProxy)dialogProxyController.getDialogProxy(101)).getDropdownProxy();
            break;

        case 102:
            // This location popup gets an explicitly built dropdown (id 203) with four options.
            // The add-bookmark option shows dialog 100, which case 100 below creates as an
            // AddBookmarkDialogProxy.
            dialogProxy = new LocationPopupProxy(102, dialogProxyController, new DropdownProxy.Builder(203, dialogProxyController)
                                                 .setTitle(R.string.location_dropdown_title)
                                                 .addOption(R.string.add_bookmark_dropdown_item, new ShowDialogAction(100, true))
                                                 .addOption(R.string.search_by_dropdown_item, new SearchByAction())
                                                 .addOption(R.string.send_to_friend_dropdown_item, new LocationSendSmsAction())
                                                 .addOption(R.string.remove_dropdown_item, new RemoveGeocoderPointAction()));
            break;

        case 203:
            dialogProxy = ((LocationPopupProxy)dialogProxyController.getDialogProxy(102)).getDropdownProxy();
            break;

        case 106:
            // Mobile tryst popup with its dropdowns 206, 207 and 208.
            dialogProxy = new MobileTrystPopupProxy(106, 206, 207, 208, dialogProxyController);
            break;

        case 206:
        case 207:
        case 208:
            dialogProxy = ((MobileTrystPopupProxy)dialogProxyController.getDialogProxy(106)).getDropdownProxy();
            break;

        case 100:
            dialogProxy = new AddBookmarkDialogProxy(100, dialogProxyController);
            break;

        case 105:
            // Unlike case 102, this location popup is given two dropdown ids (204 and 205) and no
            // built option list.
            dialogProxy = new LocationPopupProxy(105, 204, 205, dialogProxyController);
            break;

        case 204:
        case 205:
            dialogProxy = ((LocationPopupProxy)dialogProxyController.getDialogProxy(105)).getDropdownProxy();
            break;

        default:
            // Any id not matched above, including other dropdown or popup ids, is left to the base
            // activity.
            dialogProxy = super.onCreateDialogProxy(id, dialogProxyController);
            break;
        }

        return dialogProxy;
    }

    @Override
    protected LocationSearchMode onCreateLocationSearchMode(int mapModeNum) {
        return new InternalLocalSearchMode(mapModeNum, this);
    }

    @Override
    protected BaseMapMode onCreateMapMode(int mapModeNum) {
        BaseMapMode mapMode;

        switch (mapModeNum) {
        case 1:
            mapMode = new InternalMobileTrystMode(1, this);
            break;

        case 2:
            mapMode = focalMobileTrystMode;
            break;

        case 3:
            mapMode = new InternalBookmarkMode(3, this);
            break;

        default:
            mapMode = super.onCreateMapMode(mapModeNum);
            break;
        }

        return mapMode;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.launchpad_map, menu);

        // The menu is inflated first, so the base class can still add to or adjust it.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected Dialog onCreateStandaloneDialog(int id) {
        Dialog standaloneDialog;

        if (2 == id) {
            standaloneDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_dialog_alert)
                .setTitle(R.string.quit_confirm_dialog_title)
                .setMessage(getString(R.string.quit_confirm_dialog_message, getString(R.string.app_name)))
                .setPositiveButton(R.string.confirm_positive_button, new DialogInterface.OnClickListener() {
                    @Override
                 public void onClick(DialogInterface dialog, int which) {
                        LauncherActivity.quit(LaunchpadMapActivity.this);
                    }})
                .setNegativeButton(R.string.confirm_negative_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses dismissDialog, so the Activity keeps this dialog and reuses it on
                        // the next showDialog(2). Its text does not change, so reuse is fine.
                        dismissDialog(2);
                    }})
                .create();
        }

        else if (3 == id) {
            // Assumes the active mode is the bookmark mode whenever dialog 3 is shown. The focal
            // bookmark is read once here, and its tag is baked into the message text.
            final InternalBookmarkMode bookmarkMode = (InternalBookmarkMode)getMapMode();
            final BookmarkPoint bookmarkPoint = bookmarkMode.getFocalPoint();

            standaloneDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_dialog_alert)
                .setTitle(R.string.remove_confirm_dialog_title)
                .setMessage(getString(R.string.remove_confirm_dialog_message, bookmarkPoint.getDatum().getTagString()))
                .setPositiveButton(R.string.confirm_positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            // Steps run in this order: delete the row, relaunch into bookmark mode
                            // so the list reloads, show a toast, then drop this dialog.
                            MobileTrysterSQLiteDbService.removeBookmark(bookmarkPoint.getDatum().getId(), LaunchpadMapActivity.this);

                            launchBookmarkMode(LaunchpadMapActivity.this);

                            Toast.makeText(LaunchpadMapActivity.this, R.string.remove_bookmark_message, Toast.LENGTH_LONG).show();

                            // removeDialog, used on every exit path of this dialog, makes the
                            // Activity discard it. The next showDialog(3) then rebuilds it, so it
                            // names the bookmark that is focal at that time instead of an older
                            // one.
                            removeDialog(3);
                    }})
                .setNegativeButton(R.string.confirm_negative_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            removeDialog(3);
                    }})
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                            // Backing out drops it as Cancel does.
                            removeDialog(3);
                    }})
                .create();
        }

        else if (9 == id) {
            // Shown from the options menu when the active mode has no points, so only whole-map
            // actions are offered: index 0 zooms to fit and index 1 clears the map.
            standaloneDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.map_options_dropdown_title)
                .setItems(new String[] {
                        getString(R.string.zoom_to_fit_map_dropdown_item),
                        getString(R.string.clear_map_dropdown_item)
                    }, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int i) {
                            switch (i) {
                            case 0:
                                zoomToFit();
                                break;

                            case 1:
                                clearMap();
                                break;
                            }
                        }})
                .create();
        }

        else if (8 == id) {
            // The Activity keeps this dialog after its first use, but the listener calls
            // getMapMode() at click time. Each choice therefore acts on whichever mode is active
            // when it is tapped. Indexes 0 to 4 follow the order of the five strings above.
            standaloneDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.map_options_dropdown_title)
                .setItems(new String[] {
                        getString(R.string.zoom_to_fit_mapmode_dropdown_item),
                        getString(R.string.zoom_to_fit_map_dropdown_item),
                        getString(R.string.clear_mapmode_dropdown_item),
                        getString(R.string.clear_all_but_this_mapmode_dropdown_item),
                        getString(R.string.clear_map_dropdown_item)
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            BaseMapMode mapMode = getMapMode();

                            switch (i) {
                            case 0: {
                                // Zoom to fit map operation active mode.
                                ArrayList mapPoints = mapMode.getMapPoints();
                                int n = mapPoints.size();

                                ArrayList<GeoPoint> points = new ArrayList<GeoPoint>(n);

                                for (int j = 0; j < n; j++) {
                                    BaseMapPoint mapPoint = (BaseMapPoint)mapPoints.get(j);
                                    points.add(mapPoint.getPoint());
                                }

                                // The pivot is the first point unless the mode has a focal point.
                                // For points A, B and C with B focal, the map animates to B and
                                // the zoom is then set to the smallest level that encloses A, B
                                // and C.
                                GeoPoint pivot = points.get(0);

                                final BaseMapPoint focalPoint = mapMode.getFocalPoint();

                                if (null != focalPoint) {
                                    pivot = focalPoint.getPoint();
                                }

                                // The zoom is put into the runnable handed to animateTo instead of
                                // being set here. The runnable uses the activity passed to run,
                                // not LaunchpadMapActivity.this.
                                PostDestroyRunnable<LaunchpadMapActivity> postRunnable = new PostDestroyRunnable<LaunchpadMapActivity>(LaunchpadMapActivity.this) {
                                        @Override
                                    protected void run(LaunchpadMapActivity mapActivity) {
                                            MapController mapController = mapActivity.getMapController();
                                            mapController.setZoom(mapActivity.calculateMinEnclosingZoom(points));
                                        }};

                                animateTo(pivot, postRunnable);
                            } break;

                            case 1:
                                zoomToFit();
                                break;

                            case 2:
                                // Clear map operation on active mode.
                                detachMapMode(mapMode.getMapModeNum());
                                // Detaching alone does not redraw. invalidateViewport refreshes
                                // the map after the mode's overlay is removed.
                                invalidateViewport();
                                break;

                            case 3: {
                                // Clear all but this map operation on active mode.
                                int mapModeNum = getMapModeNum();

                                // The keys are copied into a list, so the loop walks a snapshot
                                // rather than the live key set that detachMapMode works on. For
                                // modes {1, 3, 5} with 3 active, modes 1 and 5 are detached.
                                ArrayList<Integer> mapModes = new ArrayList<Integer>(getMapModes().keySet());

                                int n = mapModes.size();

                                for (int j = 0; j < n; j++) {
                                    int q = mapModes.get(j).intValue();

                                    if (mapModeNum != q) {
                                        detachMapMode(q);
                                    }
                                }

                                invalidateViewport();
                            } break;

                            case 4:
                                // Clear map operation.
                                clearMap();
                                break;
                            }
                        }})
                .create();
        }
        else {
            standaloneDialog = super.onCreateStandaloneDialog(id);
        }

        return standaloneDialog;
    }

    @Override
    protected void onDestroy() {
        // The application is told about the destroy before the superclass tears down. The focal
        // mode is destroyed only after super.onDestroy and then nulled, so it outlives the base
        // class's cleanup.
        MobileTrysterApplication.getAppInstance().onActivityDestroy(this);

        super.onDestroy();

        focalMobileTrystMode.destroy();
        focalMobileTrystMode = null;
    }

    @Override
    protected boolean onDoubleTap(MotionEvent e) {
        MapController mapController = getMapController();
        // A double tap zooms one level in and returns true, so the event is consumed here.
        mapController.zoomIn();
        return true;
    }

    @Override
    protected void onInitialized(Bundle savedInstanceState) {
        // The activity registers with the application before base initialisation. The focal mode
        // is built only after super.onInitialized has returned.
        MobileTrysterApplication.getAppInstance().onActivityCreate(this);

        super.onInitialized(savedInstanceState);

        focalMobileTrystMode = new InternalFocalMobileTrystMode(2, this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        String intentAction = intent.getAction();

        // For a focal tryst, modes 1 and 2 are both detached, and mode 2 is selected only if it is
        // not already current. The tryst is then taken out of the intent and put into the focal
        // mode, whose put opens its popup.
        if (INTENT_ACTION_FOCAL_MOBILE_TRYST.equals(intentAction)) {
            detachMapMode(1);

            detachMapMode(2);

            if (2 != getMapModeNum()) {
                setMapMode(2);
            }

            MobileTryst mobileTryst = MobileTrysterIntentExtras.removeMobileTryst(intent);

            focalMobileTrystMode.put(mobileTryst);
        }

        else if (INTENT_ACTION_BOOKMARK.equals(intentAction) || INTENT_ACTION_BOOKMARK_RELAUNCH.equals(intentAction)) {
            // A relaunch first restores the state carried in the intent. Both bookmark actions
            // then detach and reselect mode 3, so the bookmark list is loaded fresh.
            if (INTENT_ACTION_BOOKMARK_RELAUNCH.equals(intentAction)) {
                onRestoreInstanceState(intent);
            }

            detachMapMode(3);

            setMapMode(3);
        }

        // The superclass runs last, so it sees the mode chosen above.
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
        case R.id.home_menu_item:
            LauncherActivity.launch(this);
            result = true;
            break;

        case R.id.my_mobitryst_map_menu_item:
            MobileTrysterApplication.getAppInstance().logEvent(this, "0001");

            // Both tryst modes are detached before mode 1 is selected. The plain intent that
            // follows has a null action; in startUpdater, with mode 1 current, this just starts
            // the normal updater.
            detachMapMode(2);

            detachMapMode(1);

            setMapMode(1);

            startActivity(new Intent(this, LaunchpadMapActivity.class));

            result = true;
            break;

        case R.id.my_bookmarks_menu_item:
            MobileTrysterApplication.getAppInstance().logEvent(this, "0002");

            detachMapMode(3);

            setMapMode(3);

            startActivity(new Intent(this, LaunchpadMapActivity.class));

            result = true;
            break;

        case R.id.map_options_menu_item:
            MobileTrysterApplication.getAppInstance().logEvent(this, "0015");

            // A null point list and an empty one both lead to the short dialog 9. Dialog 8's
            // zoom-to-mode option needs at least one point.
            ArrayList mapPoints = getMapMode().getMapPoints();

            if (null == mapPoints || 0 >= mapPoints.size()) {
                showDialog(9);
            }
            else {
                showDialog(8);
            }

            result = true;
            break;

        case R.id.quit_menu_item:
            MobileTrysterApplication.getAppInstance().logEvent(this, "0005");
            showDialog(2);
            result = true;
            break;

        default:
            result = super.onOptionsItemSelected(item);
            break;
        }

        return result;
    }

    @Override
    protected boolean onPostUpdateSetFocus() {
        boolean focusSet;

        Intent intent = getIntent();

        String intentAction = intent.getAction();

        if (INTENT_ACTION_SEARCH.equals(intentAction)) {
            // For a search launch, the map first centres on the device location, and the search UI
            // is opened from the runnable afterwards.
            setFocusOnMyLocation(new PostDestroyRunnable<LaunchpadMapActivity>(this) {
                    @Override
                    protected void run(LaunchpadMapActivity mapActivity) {
                        mapActivity.onSearchRequested();
                    }});
            focusSet = true;
        }

        else if (INTENT_ACTION_MY_LOCATION.equals(intentAction)) {
            setFocusOnMyLocation(null);
            // For a my-location launch, the map is focused on the device location and follow-me is
            // turned on. No runnable follows.
            setFollowMe(true);
            focusSet = true;
        }

        else {
            focusSet = false;
        }

        return focusSet;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is about to show, so the database counts are queried again every
        // time. With zero bookmarks stored, the bookmarks item is hidden.
        int n = menu.size();

        for (int i = 0; i < n; i++) {
            MenuItem menuItem = menu.getItem(i);

            if (menuItem.getItemId() == R.id.my_mobitryst_map_menu_item) {
                menuItem.setVisible(MobileTrysterSQLiteDbService.getNumMobileTrysts(this) > 0);
            }

            else if (menuItem.getItemId() == R.id.my_bookmarks_menu_item) {
                menuItem.setVisible(MobileTrysterSQLiteDbService.getNumBookmarks(this) > 0);
            }

            else if (menuItem.getItemId() == R.id.map_options_menu_item) {
                menuItem.setVisible(hasMapOverlayItemPoints());
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration with the application happens after the superclass start.
        MobileTrysterApplication.getAppInstance().onContextStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistration with the application happens after the superclass stop.
        MobileTrysterApplication.getAppInstance().onContextStop(this);
    }

    @Override
    protected AsyncPageUpdater startUpdater(Intent intent) {
        AsyncPageUpdater asyncPageUpdater;

        String intentAction = intent.getAction();

        // Search and my-location launches start no page updater and return null. Their work
        // happens in onPostUpdateSetFocus instead.
        if (INTENT_ACTION_SEARCH.equals(intentAction) || INTENT_ACTION_MY_LOCATION.equals(intentAction)) {
            asyncPageUpdater = null;
        }

        else {
            if (INTENT_ACTION_MOBILE_TRYST.equals(intentAction)) {
                setMapMode(1);
            }
            else if (INTENT_ACTION_BOOKMARK.equals(intentAction)) {
                setMapMode(3);
            }
            // Mode 2 has no updater: a plain relaunch (after a remove) shows the stored trysts.
            else if (null == intentAction && 2 == getMapModeNum()) {
                detachMapMode(2);
                setMapMode(1);
            }

            // Once the action has selected the mode, the superclass starts and returns the
            // updater.
            asyncPageUpdater = super.startUpdater(intent);
        }

        return asyncPageUpdater;
    }

    /**
     * Zooms so that every point from getMapOverlayItemPoints is visible, centring on the device
     * location rather than a map point. A null point list does nothing.
     */
    void zoomToFit() {
        final ArrayList<GeoPoint> points = getMapOverlayItemPoints();

        if (null != points) {
            setFocusOnMyLocation(new PostDestroyRunnable<LaunchpadMapActivity>(this) {
                    @Override
                    protected void run(LaunchpadMapActivity mapActivity) {
                        MapController mapController = mapActivity.getMapController();
                        // The zoom is applied in the runnable after the focus call, using the
                        // activity passed to run.
                        mapController.setZoom(mapActivity.calculateMinEnclosingZoom(points));
                    }});
        }
    }

    /**
     * Mode 3: shows one page of bookmarks at a time, with a progress dialog during updates. Its
     * overlay taps open popup 101, whose dropdowns are ids 200 to 202.
     */
    static class InternalBookmarkMode extends BaseMapMode<LaunchpadMapActivity, BookmarkPoint, Bookmark> {
        InternalBookmarkMode(int mapModeNum, LaunchpadMapActivity mapActivity) {
            super(mapModeNum, mapActivity, BookmarkMaplistActivity.class);

            setProgressOnUpdateFlag(1);
        }

        @Override
        public String getMapModeDescriptor() {
            // The controller is cast and sized without a null check, unlike in
            // getMapOverlayNavItems.
            BookmarkOverlayController bookmarkOverlayController = (BookmarkOverlayController)getMapOverlayController();
            String mapDescriptor;
            int n = bookmarkOverlayController.size();

            if (n > 0) {
                LaunchpadMapActivity mapActivity = getMapActivity();
                BaseMapModeState mapModeState = getMapModeState();
                // Converts the page number to a 1-based range. For page 3, a page limit of 10 and
                // 7 items, start is (3-1)*10+1 = 21 and end is 21+7-1 = 27. With no items, the
                // descriptor is null.
                int startPosition = (mapModeState.getPageNum().intValue() - 1) * mapModeState.getNumPageDataLimit().intValue() + 1;
                int endPosition = startPosition + n - 1;

                mapDescriptor = mapActivity.getResources().getString(R.string.bookmark_map_descriptor, startPosition, endPosition);
            }
            else {
                mapDescriptor = null;
            }

            return mapDescriptor;
        }

        @Override
        public ArrayList<MapOverlayNavItem> getMapOverlayNavItems() {
            BookmarkOverlayController bookmarkOverlayController = (BookmarkOverlayController)getMapOverlayController();

            ArrayList<MapOverlayNavItem> mapOverlayNavItems;

            if (null != bookmarkOverlayController) {
                int n = bookmarkOverlayController.size();

                if (n > 0) {
                    LaunchpadMapActivity mapActivity = getMapActivity();

                    mapOverlayNavItems = new ArrayList<MapOverlayNavItem>(n);

                    for (int i = 0; i < n; i++) {
                        BookmarkPoint bookmarkPoint = bookmarkOverlayController.get(i);
                        Bookmark bookmark = bookmarkPoint.getDatum();
                        CharSequence itemSnippet;

                        // Example bookmarks show a fixed text. Real ones show their address split
                        // by newlines, plus a distance line when a distance is known.
                        if (bookmark instanceof BookmarkExample) {
                            itemSnippet = mapActivity.getText(R.string.bookmark_example);
                        }
                        else {
                            Location location = bookmark.getLocation();
                            String distanceString = location.getDistanceString();
                            if (null != distanceString) {
                                String locationAddress = location.getAddress("\n");
                                SpannableStringBuilder ssb = new SpannableStringBuilder(locationAddress);
                                ssb.append("\n");
                                ssb.append(distanceString);
                                // The italic span starts at the end of the address and runs to the
                                // end of the builder, so it covers the newline and the distance.
                                // For a 20-character address and a 5-character distance, the span
                                // covers 20 to 26.
                                ssb.setSpan(new StyleSpan(Typeface.ITALIC), locationAddress.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                itemSnippet = ssb;
                            }
                            else {
                                itemSnippet = location.getAddress();
                            }
                        }

                        MapOverlayNavItem mapOverlayNavItem = new MapOverlayNavItem(bookmarkPoint, itemSnippet, i, this);
                        // The marker subtitle is cleared, and the bookmark's tag becomes the
                        // snippet title.
                        mapOverlayNavItem.markerSubtitle = null;
                        mapOverlayNavItem.setSnippetTitle(bookmark.getTag());

                        mapOverlayNavItems.add(mapOverlayNavItem);
                    }
                }
                else {
                    mapOverlayNavItems = null;
                }
            }
            else {
                mapOverlayNavItems = null;
            }

            return mapOverlayNavItems;
        }

        @Override
        public int getZIndex() {
            return 4;
        }

        @Override
        protected BaseMapOverlayController<BookmarkPoint, Bookmark> onCreateMapOverlayController() {
            LaunchpadMapActivity mapActivity = getMapActivity();

            // A single action instance is shared: scrolling to a point shows popup 101 directly,
            // and a tap first logs an event and then runs the same action.
            final ShowDialogAction showDialogAction = new ShowDialogAction(101, true);

            BookmarkOverlayController bookmarkOverlayController = new BookmarkOverlayController(mapActivity, this);
            bookmarkOverlayController.setOnScrollAction(showDialogAction);
            bookmarkOverlayController.setOnTapAction(new Action<BookmarkPoint, Bookmark>() {
                @Override
                public void execute(BookmarkPoint focalItem, Activity activity, Object... contextArgs) {
                    MobileTrysterApplication.getAppInstance().logEvent(activity, "0017");
                    showDialogAction.execute(focalItem, activity, contextArgs);
                }});

            return bookmarkOverlayController;
        }

        @Override
        public void onPrepareProgressDialog(ProgressDialog progressDialog) {
            LaunchpadMapActivity mapActivity = getMapActivity();
            Resources resources = mapActivity.getResources();
            // Sets the text shown in the progress dialog while bookmarks load.
            progressDialog.setMessage(resources.getString(R.string.bookmark_progress_message));
        }

        @Override
        public AsyncPageUpdater startUpdater(Intent intent) {
            LaunchpadMapActivity mapActivity = getMapActivity();

            // Takes the device location from the application, using this map's preferences. The
            // updater gets its latitude and longitude, so a location must be available here.
            android.location.Location myLocation = MobileTrysterApplication.getAppInstance().getMyLocation(mapActivity, mapActivity.getMapPreferences());

            AsyncPageUpdater pageUpdater = new BookmarkUpdater(mapActivity, intent, myLocation.getLatitude(), myLocation.getLongitude());
            // execute starts the updater. The updater is returned so the caller keeps hold of the
            // running update.
            pageUpdater.execute();
            return pageUpdater;
        }
    }

    /**
     * Mode 2: holds data put into it one item at a time instead of loading pages. Its z-index of
     * 100 is the highest of the modes here. Taps open popup 106.
     */
    static class InternalFocalMobileTrystMode extends IncrementalMapMode<LaunchpadMapActivity, MobileTrystPoint, MobileTryst> {
        InternalFocalMobileTrystMode(int mapModeNum, LaunchpadMapActivity mapActivity) {
            super(mapModeNum, mapActivity);
        }

        @Override
        public ArrayList<MapOverlayNavItem> getMapOverlayNavItems() {
            BaseMapOverlayController<MobileTrystPoint, MobileTryst> mobileTrystOverlayController = getMapOverlayController();

            ArrayList<MapOverlayNavItem> mapOverlayNavItems;

            // Nav items exist only when exactly one point is present. With zero points or two or
            // more, the result is null.
            if (null != mobileTrystOverlayController && 1 == mobileTrystOverlayController.size()) {
                mapOverlayNavItems = new ArrayList<MapOverlayNavItem>(1);

                MobileTrystPoint mobileTrystPoint = mobileTrystOverlayController.get(0);
                MobileTryst mobileTryst = mobileTrystPoint.getDatum();
                // The snippet is the event time (formatted with a "-\n" separator), a newline, and
                // the location string, at index 0.
                MapOverlayNavItem mapOverlayNavItem = new MapOverlayNavItem(mobileTrystPoint, mobileTryst.getEventTimeString("-\n") + "\n" + mobileTryst.getLocationString(), 0, this);
                mapOverlayNavItem.setSnippetTitle(mobileTryst.getTag());

                mapOverlayNavItems.add(mapOverlayNavItem);
            }
            else {
                mapOverlayNavItems = null;
            }

            return mapOverlayNavItems;
        }

        @Override
        public int getZIndex() {
            return 100;
        }

        @Override
        protected BaseMapOverlayController<MobileTrystPoint, MobileTryst> onCreateMapOverlayController() {
            LaunchpadMapActivity mapActivity = getMapActivity();

            BaseMapOverlayController<MobileTrystPoint, MobileTryst> baseMapOverlayController = new BaseMapOverlayController<MobileTrystPoint, MobileTryst>(mapActivity, this) {
                    @Override
                    public MobileTrystPoint newMapPoint(MobileTryst datum, int pos, int size) {
                        Resources resources = getMapActivity().getResources();

                        MobileTrystPoint mobileTrystPoint = new MobileTrystPoint(datum);

                        long now = System.currentTimeMillis();

                        datum.setMarkerDecor(mobileTrystPoint, now, -1, resources);

                        Drawable marker = boundCenterBottom(resources.getDrawable(mobileTrystPoint.getMarkerResId()));
                        mobileTrystPoint.setMarker(marker);

                        return mobileTrystPoint;
                    }};

            // Unlike the other modes, this one sets no scroll action and no event logging on tap.
            baseMapOverlayController.setOnTapAction(new ShowDialogAction(106, true));

            return baseMapOverlayController;
        }

        @Override
        public void put(MobileTryst datum) {
            // After the datum is added, a tap on index 0 is posted to the map view's queue. This
            // opens the popup for the new point only after the current work on that thread has
            // finished.
            super.put(datum);

            final LaunchpadMapActivity mapActivity = getMapActivity();

            mapActivity.getMapView().post(new PostDestroyRunnable<LaunchpadMapActivity>(mapActivity) {
                    @Override
                    protected void run(LaunchpadMapActivity mapActivity) {
                        getMapOverlayController().onTap(0);
                    }});
        }
    }

    /**
     * Search mode only overrides the list activity class and the z-index.
     */
    static class InternalLocalSearchMode extends LocalSearchMode {
        InternalLocalSearchMode(int mapMode, LaunchpadMapActivity mapActivity) {
            super(mapMode, mapActivity, LocalSearchMaplistActivity.class);
        }

        @Override
        public int getZIndex() {
            return 3;
        }
    }

    /**
     * Mode 1: shows one page of stored trysts at a time, with a progress dialog during updates.
     * Taps open popup 106, whose dropdowns are ids 206 to 208.
     */
    static class InternalMobileTrystMode extends BaseMapMode<LaunchpadMapActivity, MobileTrystPoint, MobileTryst> {
        InternalMobileTrystMode(int mapModeNum, LaunchpadMapActivity mapActivity) {
            super(mapModeNum, mapActivity, MobileTrystMaplistActivity.class);

            setProgressOnUpdateFlag(1);
        }

        @Override
        public String getMapModeDescriptor() {
            MobileTrystOverlayController mobileTrystOverlayController = (MobileTrystOverlayController)getMapOverlayController();
            String mapDescriptor;
            int n = mobileTrystOverlayController.size();

            if (n > 0 ) {
                LaunchpadMapActivity mapActivity = getMapActivity();
                BaseMapModeState mapModeState = getMapModeState();
                // Same 1-based range as in the bookmark mode: page 2 with a limit of 10 and 4
                // items gives 11 to 14.
                int startPosition = (mapModeState.getPageNum().intValue() - 1) * mapModeState.getNumPageDataLimit().intValue() + 1;
                int endPosition = startPosition + n - 1;

                mapDescriptor = mapActivity.getResources().getString(R.string.mobile_tryst_map_descriptor, startPosition, endPosition);
            }
            else {
                mapDescriptor = null;
            }

            return mapDescriptor;
        }

        @Override
        public ArrayList<MapOverlayNavItem> getMapOverlayNavItems() {
            MobileTrystOverlayController mobileTrystOverlayController = (MobileTrystOverlayController)getMapOverlayController();

            ArrayList<MapOverlayNavItem> mapOverlayNavItems;

            if (null != mobileTrystOverlayController) {
                int n = mobileTrystOverlayController.size();

                if (n > 0) {
                    LaunchpadMapActivity mapActivity = getMapActivity();

                    mapOverlayNavItems = new ArrayList<MapOverlayNavItem>(n);

                    for (int i = 0; i < n; i++) {
                        MobileTrystPoint mobileTrystPoint = mobileTrystOverlayController.get(i);
                        MobileTryst mobileTryst = mobileTrystPoint.getDatum();

                        CharSequence itemSnippet;

                        // Example trysts show a fixed text. Real ones show the event time (with a
                        // "-\n" separator), a newline and their location.
                        if (mobileTryst instanceof MobileTrystExample) {
                            itemSnippet = mapActivity.getText(R.string.mobile_tryst_example);
                        }
                        else {
                            itemSnippet = mobileTryst.getEventTimeString("-\n") + "\n" + mobileTryst.getLocationString();
                        }

                        MapOverlayNavItem mapOverlayNavItem = new MapOverlayNavItem(mobileTrystPoint, itemSnippet, i, this);
                        mapOverlayNavItem.setSnippetTitle(mobileTryst.getTag());

                        mapOverlayNavItems.add(mapOverlayNavItem);
                    }
                }
                else {
                    mapOverlayNavItems = null;
                }
            }
            else {
                mapOverlayNavItems = null;
            }

            return mapOverlayNavItems;
        }

        @Override
        public int getZIndex() {
            return 1;
        }

        @Override
        protected BaseMapOverlayController<MobileTrystPoint, MobileTryst> onCreateMapOverlayController() {
            LaunchpadMapActivity mapActivity = getMapActivity();

            // As in the bookmark mode, scrolling shows popup 106 directly, while a tap logs an
            // event and then runs the same shared action.
            final ShowDialogAction showDialogAction = new ShowDialogAction(106, true);

            MobileTrystOverlayController mobileTrystOverlayController = new MobileTrystOverlayController(mapActivity, this);
            mobileTrystOverlayController.setOnScrollAction(showDialogAction);
            mobileTrystOverlayController.setOnTapAction(new Action<MobileTrystPoint, MobileTryst>() {
                @Override
                public void execute(MobileTrystPoint focalItem, Activity activity, Object... contextArgs) {
                    MobileTrysterApplication.getAppInstance().logEvent(activity, "0018");
                    showDialogAction.execute(focalItem, activity, contextArgs);
                }});

            return mobileTrystOverlayController;
        }

        @Override
        public void onPrepareProgressDialog(ProgressDialog progressDialog) {
            LaunchpadMapActivity mapActivity = getMapActivity();
            Resources resources = mapActivity.getResources();
            // Sets the text shown in the progress dialog while trysts load.
            progressDialog.setMessage(resources.getString(R.string.mobile_tryst_progress_message));
        }

        @Override
        public AsyncPageUpdater startUpdater(Intent intent) {
            // Unlike the bookmark updater, this one needs no device location. It is started and
            // returned right away.
            AsyncPageUpdater pageUpdater = new MobileTrystUpdater(getMapActivity(), intent);
            pageUpdater.execute();
            return pageUpdater;
        }
    }
}
