/*
 * Drives LaunchpadMapActivity and its list screens through Robolectric. Each test starts from the
 * home list and builds every started activity from the intent the previous one recorded. setUp
 * starts the web services and makes AsyncTasks run inline, so address lookups and page loads
 * finish inside the click that starts them, unless a test swaps the executor. The static helpers
 * turn user actions into real events. touch and tap convert a GeoPoint to window pixels, tapPopup
 * and dropdown drive the marker popup and its options, and shown, layers and marker read back what
 * is on screen. The tests cover map modes, popups and their options, paging, zoom, layer clearing,
 * the layer panel, both list screens, and the home and quit menu items.
 */
package com.fenvetor.android.mobiletryster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetor.android.mobiletryster.AppStartTest;
import com.fenvetor.android.mobiletryster.MobileTrysterMarkers;
import com.fenvetor.android.mobiletryster.PreparingActivityShadow;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.data.Bookmark;
import com.fenvetor.android.mobiletryster.data.Location;
import com.fenvetor.android.mobiletryster.data.MobileTryst;
import com.fenvetor.android.mobiletryster.db.MobileTrysterSQLiteDbService;
import com.fenvetor.android.mobiletryster.map.BaseMapPoint;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import java.util.List;
import android.os.Bundle;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.WebServicesStandIn;

/**
 * The map screen's jobs, each started from the home list as a user would. The device has no fix
 * unless a test feeds one, so My Location is the default address (Disneyland Park).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PreparingActivityShadow.class)
public class LaunchpadMapActivityTest {

	@Before
	public void setUp() throws Exception {
		WebServicesStandIn.start();
		// Runnable::run executes each AsyncTask on the calling thread, so its result is posted
		// before the next idle() returns; the page-load test replaces this executor to hold a load
		// back.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idle(int ms) {
		// idleFor moves the main looper's clock ahead by ms and runs every message due in that
		// span, such as a long-press check or a panel animation step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public static ActivityController<LauncherActivity> home() {
		ActivityController<LauncherActivity> home = Robolectric.buildActivity(LauncherActivity.class).setup();
		// setup() runs create, start and resume; idle() then lets posted first-run work finish
		// before callers read the list.
		idle();
		return home;
	}

	/** Clicks the home row that shows text and builds the map it starts. */
	public static ActivityController<LaunchpadMapActivity> open(LauncherActivity home, String text) {
		click(home.getListView(), text);
		return started(home, LaunchpadMapActivity.class);
	}

	/** Clicks the first row of the list that shows text. */
	public static void click(ListView list, String text) {
		// Scans adapter positions from 0; because the text is matched in brackets, it must equal a
		// whole text view's text, so "T8" does not match a row that only shows "T80".
		int i = 0;
		while (!AppStartTest.texts(list.getAdapter().getView(i, null, list)).contains("[" + text + "]")) {
			i++;
		}
		// Positions come straight from the adapter, so no header offset is added.
		list.performItemClick(null, i, list.getAdapter().getItemId(i));
		idle();
	}

	public static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
		// Takes and removes the activity's next recorded start, asserts it targets type, then
		// builds that activity from the same intent so its extras carry over.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
		idle();
		return started;
	}

	/** Hands the intent the activity started to the running (singleTop) activity. */
	public static void relaunch(Activity from, ActivityController<?> running) {
		// The first idle lets the click that recorded the intent finish; newIntent then hands the
		// intent to the existing controller instead of building a second activity.
		idle();
		running.newIntent(shadowOf(from).getNextStartedActivity());
		idle();
	}

	public static MapView mapView(Activity map) {
		// The MapView is taken as the first child of the content frame.
		return (MapView) ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** A finger held ms at the point, then moved by dx, dy, through the activity as the screen sends it. */
	public static void touch(Activity map, GeoPoint p, int ms, int dx, int dy) {
		// toPixels gives coordinates relative to the MapView; adding its window offset from at
		// turns them into the window coordinates the activity's dispatchTouchEvent expects.
		Point px = mapView(map).getProjection().toPixels(p, null);
		int[] at = new int[2];
		mapView(map).getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px.x + at[0], px.y + at[1], 0));
		// The hold between down and up decides the gesture: tap uses 50 ms, and the long-press
		// tests hold for 1000 ms.
		idle(ms);
		// A move is sent only when the finger travels, so a still touch stays a tap or long press;
		// the follow test moves 120 px sideways to pan the map.
		if (dx != 0 || dy != 0) {
			map.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_MOVE, px.x + at[0] + dx, px.y + at[1] + dy, 0));
		}
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, px.x + at[0] + dx, px.y + at[1] + dy, 0));
		idle();
	}

	public static void tap(Activity map, GeoPoint p) {
		touch(map, p, 50, 0, 0);
	}

	/** A tap on the latest popup, away from its close button. */
	public static void tapPopup() {
		Dialog popup = ShadowDialog.getLatestDialog();
		View root = popup.findViewById(R.id.root);
		int[] at = new int[2];
		root.getLocationOnScreen(at);
		long t = SystemClock.uptimeMillis();
		// Screen coordinates are used because the popup is a separate window; for example, a root
		// at (10, 300) with height 120 is touched at (12, 418), its lower-left corner.
		int x = at[0] + 2, y = at[1] + root.getHeight() - 2;
		popup.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		popup.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** The bracketed texts of the shown text views. */
	public static String shown(View view) {
		// A view that is not VISIBLE, and everything under it, contributes nothing, so only what
		// the user sees is listed.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return "[" + ((TextView) view).getText() + "]";
		}
		StringBuilder sb = new StringBuilder();
		// For a view that is neither a TextView nor a ViewGroup, the loop ends at once and the
		// result is an empty string.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			sb.append(shown(((ViewGroup) view).getChildAt(i)));
		}
		return sb.toString();
	}

	public static String popup() {
		Dialog popup = ShadowDialog.getLatestDialog();
		// If the latest dialog is no longer showing, the result is empty rather than its stale
		// texts.
		return popup.isShowing() ? shown(popup.getWindow().getDecorView()) : "";
	}

	/** The title and items of the latest list dialog; then picks item pick (-1: none). */
	public static String dropdown(int pick) {
		AlertDialog dropdown = (AlertDialog) ShadowDialog.getLatestDialog();
		// Title and items are read before the pick is clicked, because the click dismisses the
		// dialog; the result looks like "Map Options[Zoom-To-Fit Layer, ...]".
		String items = shadowOf(dropdown).getTitle() + Arrays.toString(shadowOf(dropdown).getItems());
		if (pick != -1) {
			shadowOf(dropdown).clickOnItem(pick);
			idle();
		}
		return items;
	}

	public static String text(Activity map, int id) {
		return shown(map.findViewById(id));
	}

	/** Every itemized layer on the map, bottom first. */
	public static ArrayList<ItemizedOverlay<?>> layers(Activity map) {
		// Only ItemizedOverlays are kept, so MyLocationOverlay and other plain overlays are
		// skipped; the order follows getOverlays.
		ArrayList<ItemizedOverlay<?>> layers = new ArrayList<ItemizedOverlay<?>>();
		for (Overlay overlay : mapView(map).getOverlays()) {
			if (overlay instanceof ItemizedOverlay) {
				layers.add((ItemizedOverlay<?>) overlay);
			}
		}
		return layers;
	}

	/** The top layer. */
	public static ItemizedOverlay<?> layer(Activity map) {
		ArrayList<ItemizedOverlay<?>> layers = layers(map);
		// Throws IndexOutOfBoundsException when the map has no itemized layer, so callers must
		// know that one exists.
		return layers.get(layers.size() - 1);
	}

	public static GeoPoint marker(Activity map, int i) {
		return layer(map).getItem(i).getPoint();
	}

	public static int markerResId(Activity map, int i) {
		// Items are cast to BaseMapPoint, so the top layer must hold the app's map points.
		return ((BaseMapPoint<?>) layer(map).getItem(i)).getMarkerResId();
	}

	public static boolean onScreen(Activity map, GeoPoint p) {
		Point px = mapView(map).getProjection().toPixels(p, null);
		// The bounds are inclusive against the MapView's size, so a point exactly on the right or
		// bottom edge counts as visible.
		return px.x >= 0 && px.y >= 0 && px.x <= mapView(map).getWidth() && px.y <= mapView(map).getHeight();
	}

	/** Trysts T0, T1... starting 20, 40... hours from now, a little apart around Disneyland. */
	public static void addTrysts(Context context, int n) {
		// Worked example: T0 starts 20 h ahead at 33.8121 - 0.0012 = 33.8109, -117.919 - 0.0015 =
		// -117.9205, and T1 40 h ahead at 33.8145, -117.919. The latitude step alternates sign and
		// the longitude step cycles -1, 0, +1. The L literal keeps the product long, which int
		// would overflow once i + 1 reaches 30.
		for (int i = 0; i < n; i++) {
			MobileTrysterSQLiteDbService.addMobileTryst(new MobileTryst.Builder().setTag("T" + i)
					.setStartTime(System.currentTimeMillis() + (i + 1) * 20 * 3600000L)
					.setLocation(new Location("P" + i, "Addr " + i, null, 33.8121 + 0.0012 * (i + 1) * (i % 2 * 2 - 1),
							-117.919 + 0.0015 * (i % 3 - 1))).create(), context);
		}
	}

	/** The trysts map of n stored trysts, stepped with Next to the eighth marker of its first page. */
	public static ActivityController<LaunchpadMapActivity> trystMapAtItsEighthMarker(int n) {
		LauncherActivity home = home().get();
		addTrysts(home, n);
		ActivityController<LaunchpadMapActivity> controller = open(home, "View My MobiTrysts");
		View next = controller.get().findViewById(R.id.scroll_next_button);
		// Seven Next clicks move focus from marker 0 to marker 7; with the example tryst at index
		// 0, that is T6.
		for (int i = 0; i < 7; i++) {
			next.performClick();
			idle();
		}
		return controller;
	}

	public static void addBookmark(Context context, String tag, String address, String phone, double lat, double lng) {
		MobileTrysterSQLiteDbService.addBookmark(new Bookmark(tag, new Location(tag, address, phone, lat, lng)), context);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void viewMyTrystsShowsColouredMarkersAndTheTrystPopup() throws Exception {
		LauncherActivity home = home().get();
		addTrysts(home, 4);
		LaunchpadMapActivity map = open(home, "View My MobiTrysts").get();

		// Five markers: the four added trysts plus the example one.
		int[] colours = new int[5];
		for (int i = 0; i < 5; i++) {
			colours[i] = markerResId(map, i);
		}
		// The example first (it has no start time), then under 1, 2 and 3 days, then later
		assertEquals(Arrays.toString(new int[] { MobileTrysterMarkers.getGreenAlphaSquareResId(0),
				MobileTrysterMarkers.getRedAlphaSquareResId(1), MobileTrysterMarkers.getYellowAlphaSquareResId(2),
				MobileTrysterMarkers.getGreenAlphaSquareResId(3), MobileTrysterMarkers.getWhiteAlphaSquareResId(4) }),
				Arrays.toString(colours));
		assertEquals("[Showing MobiTrysts 1 - 5]", text(map, R.id.map_mode_descriptor));
		assertTrue(map.findViewById(R.id.map_overlay_controls).isShown() && map.findViewById(R.id.maplist_button).isEnabled()
				&& !map.findViewById(R.id.scroll_prev_button).isEnabled() && map.findViewById(R.id.scroll_next_button).isEnabled());

		// Marker 1 is T0, because the example sits at index 0.
		tap(map, marker(map, 1));
		assertTrue(popup(), popup().startsWith("[MobiTryst][Starts within 1 day][T0][Starts ")
				&& popup().endsWith("[P0\nAddr 0][Tap for options]"));

		// Saved with the popup open over its marker; the popup is a window of its own
		View screen = map.getWindow().getDecorView();
		Dialog popup = ShadowDialog.getLatestDialog();
		// NATIVE graphics mode makes draw() render real pixels. The map window is drawn first,
		// then the canvas is shifted by the popup window's x and y so the popup lands where it
		// sits. The result is written to target/map-screen.png.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		canvas.translate(popup.getWindow().getAttributes().x, popup.getWindow().getAttributes().y);
		popup.getWindow().getDecorView().draw(canvas);
		File png = new File("target", "map-screen.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		tapPopup();
		assertEquals("MobiTryst[More Info, Get Directions, Search By This Location, Send to Friend]", dropdown(-1));
	}

	@Test
	public void viewMyBookmarksShowsStarsAndTheBookmarkPopup() {
		LauncherActivity home = home().get();
		addBookmark(home, "Stadium", "2000 E Gene Autry Way, Anaheim", "(714) 555-0105", 33.8003, -117.8827);
		LaunchpadMapActivity map = open(home, "View My Bookmarks").get();

		assertEquals("[Showing Bookmarks 1 - 2]", text(map, R.id.map_mode_descriptor));
		assertTrue(markerResId(map, 0) == R.drawable.favorite && markerResId(map, 1) == R.drawable.favorite);
		// Marker 0 is the added bookmark, which is why its popup reads "1 of 2".
		tap(map, marker(map, 0));
		assertEquals("[Bookmark][1 of 2][Stadium][2000 E Gene Autry Way, Anaheim][(714) 555-0105][Est. Distance: 2.2mi]"
				+ "[Tap for options]", popup());
	}

	@Test
	public void myLocationFollowsTheDeviceAndItsPopupShowsTheAddress() {
		LaunchpadMapActivity map = open(home().get(), "Goto My Location").get();
		MapView mapView = mapView(map);
		// With no fix, the map centres on the saved default location in microdegrees, truncated
		// from the stored floats: 33.8121f is 33.8120994..., giving 33812099, and -117.919f gives
		// -117918998.
		assertEquals(new GeoPoint(33812099, -117918998), mapView.getMapCenter());

		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(34.0553);
		fix.setLongitude(-118.2498);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		// simulateLocation hands the fix to the registered listeners; after idle, the map has
		// recentred on it because it follows the device.
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle();
		GeoPoint walkedTo = new GeoPoint(34055300, -118249800);
		assertEquals(walkedTo, mapView.getMapCenter());

		// Dragging 120 px sideways moves the centre off the fix, and only the My Location button
		// brings it back.
		touch(map, walkedTo, 100, 120, 0);
		assertFalse(walkedTo.equals(mapView.getMapCenter()));
		map.findViewById(R.id.my_location_button).performClick();
		idle();
		assertEquals(walkedTo, mapView.getMapCenter());

		tap(map, walkedTo);
		assertEquals("[My Location][111 S Grand Ave\nLos Angeles, CA, 90012][Tap for options]", popup());
	}

	@Test
	public void parkMyLocationAndEnableItAgain() {
		LaunchpadMapActivity map = open(home().get(), "Goto My Location").get();
		// My Location's marker sits at the map centre, so tapping the centre opens its popup.
		tap(map, mapView(map).getMapCenter());
		tapPopup();
		// Item 3 parks the location: the live overlay leaves index 0 and a single itemized layer
		// holds the parked point.
		assertEquals("My Location[Add Bookmark, Create MobiTryst, Send to Friend, Park My Location]", dropdown(3));
		// The live dot gives way to the anchor
		assertFalse(mapView(map).getOverlays().get(0) instanceof MyLocationOverlay);
		assertEquals(1, layers(map).size());

		tap(map, marker(map, 0));
		tapPopup();
		// Once parked, the same slot offers Enable Real-time Updates, which removes the parked
		// layer and puts the live overlay back at index 0.
		assertEquals("My Location[Add Bookmark, Create MobiTryst, Send to Friend, Enable Real-time Updates]", dropdown(3));
		assertEquals(0, layers(map).size());
		assertTrue(mapView(map).getOverlays().get(0) instanceof MyLocationOverlay);
	}

	@Test
	public void longPressDropsAUserLocationPinThatRemoveTakesAway() {
		LaunchpadMapActivity map = open(home().get(), "View My MobiTrysts").get();
		// Disney California Adventure Park
		touch(map, new GeoPoint(33806500, -117919000), 1000, 0, 0);

		// Every dialog shown so far is searched, not just the latest, because the latest is now
		// the pin's popup.
		boolean loading = false;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			loading |= shown(dialog.getWindow().getDecorView()).equals("[Loading address. Please, wait...]");
		}
		assertTrue(loading);
		// Two layers: the tryst layer below and the new user-location pin on top.
		assertEquals(2, layers(map).size());
		assertEquals(R.drawable.bluepin, markerResId(map, 0));
		assertEquals("[Showing User Location 1]", text(map, R.id.map_mode_descriptor));
		assertEquals("[User Location][User Location 1][1313 Disneyland Dr\nAnaheim, CA, 92802][Tap for options]", popup());

		tapPopup();
		// Remove (item 3) drops the pin's layer and empties the mode text.
		assertEquals("Location[Add Bookmark, Search By This Location, Send to Friend, Remove]", dropdown(3));
		assertEquals(1, layers(map).size());
		assertEquals("", text(map, R.id.map_mode_descriptor));
	}

	@Test
	public void prevAndNextStepThroughMarkersAndLoadTheNextAndPreviousPage() {
		// Nine trysts plus the example make ten, split into pages of eight: 1 - 8 and 9 - 10.
		ActivityController<LaunchpadMapActivity> controller = trystMapAtItsEighthMarker(9);
		LaunchpadMapActivity map = controller.get();
		View prev = map.findViewById(R.id.scroll_prev_button), next = map.findViewById(R.id.scroll_next_button);
		assertEquals(7, layer(map).getLastFocusedIndex());
		assertTrue(popup(), popup().contains("[T6]"));
		assertTrue(next.isEnabled());
		// Next from the last marker of a page records a new intent for the next page, which
		// relaunch delivers; focus then lands on that page's first marker, T7.
		next.performClick();
		relaunch(map, controller);
		assertEquals("[Showing MobiTrysts 9 - 10]", text(map, R.id.map_mode_descriptor));
		assertTrue(popup(), popup().contains("[T7]"));
		assertTrue(prev.isEnabled());

		next.performClick();
		idle();
		assertTrue(popup(), popup().contains("[T8]"));
		// T8 is the last of the ten, so Next is disabled.
		assertFalse(next.isEnabled());
		prev.performClick();
		idle();
		// The first Prev stepped back to T7; this second one leaves the page, and page one reloads
		// focused on its last marker (index 7, T6).
		prev.performClick();
		relaunch(map, controller);
		assertEquals("[Showing MobiTrysts 1 - 8]", text(map, R.id.map_mode_descriptor));
		assertEquals(7, layer(map).getLastFocusedIndex());
		assertTrue(popup(), popup().contains("[T6]"));
	}

	@Test
	public void aPageLoadRunsOnWhenTheMapIsOnlyStoppedAfterSavingItsState() {
		ActivityController<LaunchpadMapActivity> controller = trystMapAtItsEighthMarker(9);
		LaunchpadMapActivity map = controller.get();
		View next = map.findViewById(R.id.scroll_next_button);
		// Collecting the load instead of running it keeps the page load pending through the
		// lifecycle steps below.
		List<Runnable> loads = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		next.performClick();
		relaunch(map, controller);
		assertEquals(1, loads.size());

		// Saving state and stopping leave the pending load in place; running it afterwards still
		// updates the resumed map.
		controller.pause().saveInstanceState(new Bundle()).stop().restart().start().resume();
		loads.get(0).run();
		idle();
		assertEquals("[Showing MobiTrysts 9 - 10]", text(map, R.id.map_mode_descriptor));
	}

	@Test
	public void zoomControlsAndDoubleTapZoom() {
		LaunchpadMapActivity map = open(home().get(), "View My MobiTrysts").get();
		MapView mapView = mapView(map);
		ViewGroup zoom = map.findViewById(R.id.zoom_controls);
		// The trysts map opens at zoom level 15.
		assertEquals(15, mapView.getZoomLevel());
		// The "+" (btn_zoom_down) and "-" (btn_zoom_up) buttons
		zoom.getChildAt(1).performClick();
		assertEquals(16, mapView.getZoomLevel());
		zoom.getChildAt(0).performClick();
		zoom.getChildAt(0).performClick();
		assertEquals(14, mapView.getZoomLevel());

		// The taps go to pixel (40, 60), near the top-left corner, to miss the markers.
		GeoPoint empty = mapView.getProjection().fromPixels(40, 60);
		tap(map, empty);
		// The two taps, each held 50 ms with 100 ms between them, count as a double tap and zoom
		// in one level, from 14 to 15.
		idle(100);
		tap(map, empty);
		assertEquals(15, mapView.getZoomLevel());
	}

	@Test
	public void mapOptionsZoomToFitAndClearLayers() {
		LauncherActivity home = home().get();
		addBookmark(home, "Far", "200 N Spring St, Los Angeles", null, 34.0537, -118.2428);
		ActivityController<LaunchpadMapActivity> controller = open(home, "View My MobiTrysts");
		LaunchpadMapActivity map = controller.get();
		// The bookmarks menu item records a new intent that relaunch hands to the running map,
		// which then holds both tryst and bookmark layers.
		shadowOf(map).clickMenuItem(R.id.my_bookmarks_menu_item);
		relaunch(map, controller);
		assertEquals(2, layers(map).size());

		shadowOf(map).clickMenuItem(R.id.map_options_menu_item);
		assertEquals("Map Options[Zoom-To-Fit Layer, Zoom-To-Fit Map, Clear Layer, Clear All But This Layer, Clear Map]",
				dropdown(0));
		// Zoom-To-Fit Layer (item 0) fits the top bookmarks layer, whose far bookmark forces a
		// zoom level below 15.
		assertTrue(onScreen(map, marker(map, 0)) && onScreen(map, marker(map, 1)) && mapView(map).getZoomLevel() < 15);
		// Zooming back in to 15 pushes at least one of the two bookmarks off screen, so the
		// whole-map fit has something to undo.
		while (mapView(map).getZoomLevel() < 15) {
			((ViewGroup) map.findViewById(R.id.zoom_controls)).getChildAt(1).performClick();
		}
		assertFalse(onScreen(map, marker(map, 0)) && onScreen(map, marker(map, 1)));
		shadowOf(map).clickMenuItem(R.id.map_options_menu_item);
		// Zoom-To-Fit Map (item 1) must bring every marker of every layer on screen.
		dropdown(1);
		for (ItemizedOverlay<?> layer : layers(map)) {
			for (int i = 0; i < layer.size(); i++) {
				assertTrue(onScreen(map, layer.getItem(i).getPoint()));
			}
		}

		shadowOf(map).clickMenuItem(R.id.map_options_menu_item);
		// Clear All But This Layer (item 3) keeps only the bookmarks layer.
		dropdown(3);
		assertEquals(1, layers(map).size());
		assertEquals(R.drawable.favorite, markerResId(map, 0));
		// Reopening the tryst mode adds its layer on top; Clear Layer (item 2) then removes only
		// that layer, leaving the bookmarks.
		shadowOf(map).clickMenuItem(R.id.my_mobitryst_map_menu_item);
		relaunch(map, controller);
		shadowOf(map).clickMenuItem(R.id.map_options_menu_item);
		dropdown(2);
		assertEquals(1, layers(map).size());
		assertEquals(R.drawable.favorite, markerResId(map, 0));
		// The active layer is empty now, so only the whole-map options are offered
		shadowOf(map).clickMenuItem(R.id.map_options_menu_item);
		// In the shortened list, item 1 is Clear Map, which removes the last layer.
		assertEquals("Map Options[Zoom-To-Fit Map, Clear Map]", dropdown(1));
		assertEquals(0, layers(map).size());
		RoboMenu menu = new RoboMenu(map);
		map.onCreateOptionsMenu(menu);
		map.onPrepareOptionsMenu(menu);
		// With no layers left, onPrepareOptionsMenu hides Map Options entirely.
		assertFalse(menu.findItem(R.id.map_options_menu_item).isVisible());
	}

	@Test
	public void layerPanelListsEveryLayerAndARowOpensItsMarker() {
		LaunchpadMapActivity map = open(home().get(), "View My MobiTrysts").get();
		// A long press adds a user-location pin, so the panel lists a second layer.
		touch(map, new GeoPoint(33806500, -117919000), 1000, 0, 0);
		View handle = map.findViewById(R.id.panelHandle);
		ListView rows = map.findViewById(R.id.map_overlay_nav_list);
		handle.performClick();
		// idle(1000) lets the panel finish opening before its visibility is checked.
		idle(1000);
		assertTrue(rows.isShown());
		String texts = AppStartTest.texts(rows);
		assertTrue(texts, texts.contains("[MobiTryst][][MobiTryst Example]") && texts.contains("[User Location 1]"));

		int row = 0;
		// Finds the example tryst's row; clicking it closes the panel and shows only that tryst.
		while (!AppStartTest.texts(rows.getAdapter().getView(row, null, rows)).contains("[MobiTryst Example]")) {
			row++;
		}
		rows.getAdapter().getView(row, null, rows).performClick();
		idle(1000);
		assertFalse(rows.isShown());
		assertEquals("[Showing MobiTrysts 1 - 1]", text(map, R.id.map_mode_descriptor));
		assertTrue(popup(), popup().startsWith("[MobiTryst][MobiTryst Example]"));

		handle.performClick();
		idle(1000);
		// With the panel open, Back only closes the panel and does not finish the map.
		map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(1000);
		assertFalse(rows.isShown() || map.isFinishing());
	}

	@Test
	public void trystListPagesAndShowsARowOnTheMap() {
		LauncherActivity home = home().get();
		addTrysts(home, 9);
		ActivityController<LaunchpadMapActivity> controller = open(home, "View My MobiTrysts");
		LaunchpadMapActivity map = controller.get();
		map.findViewById(R.id.maplist_button).performClick();
		ActivityController<MobileTrystMaplistActivity> listController = started(map, MobileTrystMaplistActivity.class);
		ListView list = listController.get().getListView();
		String rows = AppStartTest.texts(list);
		// Page one holds the header, the example and T0 to T6, then a Next row; page two holds T7
		// and T8, then a Previous row.
		assertTrue(rows, rows.startsWith("[MobiTrysts 1 - 8]\n[][][MobiTryst Example]") && rows.contains("[Starts within 1 day][T0][][Starts ")
				&& rows.endsWith("[P6, Addr 6]\n[Next 8…]\n"));

		click(list, "Next 8…");
		relaunch(listController.get(), listController);
		rows = AppStartTest.texts(list);
		assertTrue(rows, rows.startsWith("[MobiTrysts 9 - 10]\n") && rows.contains("[T7]") && rows.endsWith("[Previous 8…]\n"));

		// Show on Map (item 1) records an intent for the map with T8 focused, and relaunch hands
		// it to the existing map controller.
		click(list, "T8");
		assertEquals("MobiTryst[More Info, Show on Map, Get Directions, Send to Friend]", dropdown(1));
		relaunch(listController.get(), controller);
		assertEquals("[Showing MobiTrysts 9 - 10]", text(map, R.id.map_mode_descriptor));
		assertTrue(popup(), popup().contains("[T8]"));
	}

	@Test
	public void bookmarkListRowsAndShowMapBackToTheMap() {
		LauncherActivity home = home().get();
		addBookmark(home, "Stadium", "2000 E Gene Autry Way, Anaheim", "(714) 555-0105", 33.8003, -117.8827);
		ActivityController<LaunchpadMapActivity> controller = open(home, "View My Bookmarks");
		LaunchpadMapActivity map = controller.get();
		map.findViewById(R.id.maplist_button).performClick();
		BookmarkMaplistActivity list = started(map, BookmarkMaplistActivity.class).get();
		// The added bookmark is listed before the example one.
		assertEquals("[Bookmarks 1 - 2]\n[][][Stadium][2000 E Gene Autry Way, Anaheim][(714) 555-0105][Est. Distance: 2.2mi]\n"
				+ "[][][Bookmark Example][This is an example Bookmark. Search for a Location and choose Add Bookmark to save"
				+ " your own.][][]\n", AppStartTest.texts(list.getListView()));
		click(list.getListView(), "Stadium");
		assertEquals("Bookmark[Create MobiTryst, Show on Map, Get Directions, Call (714) 555-0105, Send to Friend, Remove]",
				dropdown(-1));

		RoboMenu menu = new RoboMenu(list);
		list.onCreateOptionsMenu(menu);
		assertEquals("Show Map", menu.getItem(0).getTitle());
		// Show Map returns to the existing map, centred on its first marker.
		list.onOptionsItemSelected(menu.getItem(0));
		relaunch(list, controller);
		assertEquals("[Showing Bookmarks 1 - 2]", text(map, R.id.map_mode_descriptor));
		assertEquals(marker(map, 0), mapView(map).getMapCenter());
	}

	@Test
	public void homeShowsFreshCountsAndQuitAsksAndEndsTheApp() {
		ActivityController<LauncherActivity> home = home();
		LaunchpadMapActivity map = open(home.get(), "View My Bookmarks").get();
		// The bookmark is added while the map is open, so the home list must re-read its counts on
		// relaunch: 2 means the example plus this one.
		addBookmark(map, "Stadium", "2000 E Gene Autry Way, Anaheim", null, 33.8003, -117.8827);
		shadowOf(map).clickMenuItem(R.id.home_menu_item);
		relaunch(map, home);
		String rows = AppStartTest.texts(home.get().getListView());
		assertTrue(rows, rows.contains("[View My Bookmarks][2]"));

		// The map menu raises the same quit confirmation; OK finishes the home activity and kills
		// the process.
		shadowOf(map).clickMenuItem(R.id.quit_menu_item);
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Quit MobileTryster?", shadowOf(quit).getMessage());
		quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		relaunch(map, home);
		assertTrue(home.get().isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
	}
}
