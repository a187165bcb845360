/*
 * Drives the bookmark, send, directions and call actions end to end under Robolectric, with the
 * helpers starting from the home list so the first run's example data is stored. A test reaches a
 * place by opening the map or a list screen, tapping a marker or a row, and picking an option from
 * the dropdown that opens. It then checks the dialog, toast, stored rows or started intent that
 * follows. A started screen is built from the intent its caller left, and results reach the map
 * again through newIntent. Each helper idles the main looper after acting, so dialogs and toasts
 * exist when the next step reads them.
 */
package com.fenvetor.android.mobiletryster.action;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetor.android.mobiletryster.AppStartTest;
import com.fenvetor.android.mobiletryster.PreparingActivityShadow;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.activity.BookmarkMaplistActivity;
import com.fenvetor.android.mobiletryster.activity.LauncherActivity;
import com.fenvetor.android.mobiletryster.activity.LaunchpadMapActivity;
import com.fenvetor.android.mobiletryster.activity.LocalSearchMaplistActivity;
import com.fenvetor.android.mobiletryster.data.Bookmark;
import com.fenvetor.android.mobiletryster.data.Location;
import com.fenvetor.android.mobiletryster.data.MobileTryst;
import com.fenvetor.android.mobiletryster.db.MobileTrysterSQLiteDbService;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import stubs.WebServicesStandIn;

/**
 * Actions on a place, each from the screen a user reaches it on: add and remove bookmarks, send to
 * a friend, get directions and call, from the map's popups and the list views' rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PreparingActivityShadow.class)
public class PlaceActionsTest {

	/**
	 * PARK has a telephone and CENTER has none; callABookmarkOnlyWhenItHasAPhone relies on this to
	 * show and hide the Call option.
	 */
	static final Location PARK = new Location("Disneyland Park", "1313 S Harbor Blvd, Anaheim, CA 92802",
			"(714) 555-0101", 33.8121, -117.919);
	static final Location CENTER = new Location("Anaheim Convention Center", "800 W Katella Ave, Anaheim, CA 92802",
			null, 33.8003, -117.9199);

	@Before
	public void setUp() throws Exception {
		WebServicesStandIn.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void addBookmarkFromASearchResult() {
		// The search runs from the bookmarks map, so its results join that map; the newest dialog
		// is then a result's popup.
		ActivityController<LaunchpadMapActivity> c = search(map("View My Bookmarks"), "deli");
		LaunchpadMapActivity map = c.get();
		AlertDialog add = choose(map, popup(), "Add Bookmark");
		EditText tag = add.findViewById(R.id.bookmark_tag);
		// The tag is the result's name cut to 20 characters, while the stored location below keeps
		// the full 21-character name ending in "n".
		assertEquals("Langer's Delicatesse", tag.getText().toString());
		// Cancelling stores nothing; the one bookmark counted is the example stored by the first
		// run.
		add.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(1, bookmarks().size());

		// The same result is tapped by its point in microdegrees; tag still refers to the field of
		// the first dialog.
		add = choose(map, tapMarker(map, new GeoPoint(34056200, -118278500)), "Add Bookmark");
		// Appending three characters to the 20-character text leaves it unchanged, so the field
		// holds at most 20 characters.
		tag.append("n's");
		assertEquals("Langer's Delicatesse", tag.getText().toString());
		add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// get(0) is the new bookmark although the example was stored first, so the list comes back
		// newest first.
		Bookmark added = bookmarks().get(0);
		assertEquals("Langer's Delicatesse", added.getTag());
		assertEquals("Langer's Delicatessen|704 S Alvarado St, Los Angeles, CA 90057|(213) 555-0115",
				added.getLocation().getName() + "|" + added.getLocation().getAddress() + "|" + added.getLocation().getTelephone());
		assertEquals("Bookmark added", ShadowToast.getTextOfLatestToast());
		// Adding starts an intent back to the map; delivering it through newIntent shows both
		// bookmarks.
		c.newIntent(shadowOf(map).getNextStartedActivity());
		idle();
		assertEquals("Showing Bookmarks 1 - 2", ((TextView) map.findViewById(R.id.map_mode_descriptor)).getText().toString());
	}

	@Test
	public void addBookmarkFromTheSearchListKeepsTheSearchLayer() {
		ActivityController<LaunchpadMapActivity> c = search(map("View My Bookmarks"), "deli");
		popup().dismiss();
		// The list button starts the search results as a list screen, built from the intent the
		// map left.
		c.get().findViewById(R.id.maplist_button).performClick();
		LocalSearchMaplistActivity list = Robolectric.buildActivity(LocalSearchMaplistActivity.class,
				shadowOf(c.get()).getNextStartedActivity()).setup().get();
		idle();
		choose(list, row(list.getListView(), "Canter's Deli"), "Add Bookmark").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Canter's Deli", bookmarks().get(0).getTag());
		assertEquals("Bookmark added", ShadowToast.getTextOfLatestToast());
		c.newIntent(shadowOf(list).getNextStartedActivity());
		idle();
		// Two marker layers of two markers each, so the search layer is still shown beside the
		// bookmarks after the return.
		assertEquals("[2, 2]", sizes(c.get()));
		assertEquals("Showing Bookmarks 1 - 2", ((TextView) c.get().findViewById(R.id.map_mode_descriptor)).getText().toString());
	}

	@Test
	public void removeBookmarkFromItsPopupAfterConfirming() {
		home();
		MobileTrysterSQLiteDbService.addBookmark(new Bookmark("Park", PARK), RuntimeEnvironment.getApplication());
		ActivityController<LaunchpadMapActivity> c = map("View My Bookmarks");
		LaunchpadMapActivity map = c.get();
		// Marker 0 of the last layer is the bookmark added just before the map was opened.
		AlertDialog confirm = choose(map, tapMarker(map, 0), "Remove");
		assertEquals("Remove \"Park\"?", shadowOf(confirm).getMessage());
		// Negative keeps both bookmarks.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(2, bookmarks().size());

		choose(map, tapMarker(map, 0), "Remove").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("[Bookmark Example]", tags());
		assertEquals("Bookmark removed", ShadowToast.getTextOfLatestToast());
		// The removal's intent back to the map refreshes it, leaving the example as marker 0.
		c.newIntent(shadowOf(map).getNextStartedActivity());
		idle();

		// Cleared so the toast checked next can only come from this removal.
		ShadowToast.reset();
		// Removing the last remaining bookmark, the example, opens no confirmation: choose returns
		// null and the row is already gone.
		assertNull(choose(map, tapMarker(map, 0), "Remove"));
		assertEquals("[]", tags());
		assertEquals("Bookmark removed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backingOutThenRemovingAnotherBookmarkOnTheMapRemovesTheChosenOne() {
		home();
		MobileTrysterSQLiteDbService.addBookmark(new Bookmark("Center", CENTER), RuntimeEnvironment.getApplication());
		MobileTrysterSQLiteDbService.addBookmark(new Bookmark("Park", PARK), RuntimeEnvironment.getApplication());
		LaunchpadMapActivity map = map("View My Bookmarks").get();
		AlertDialog confirm = choose(map, tapMarker(map, 0), "Remove");
		assertEquals("Remove \"Park\"?", shadowOf(confirm).getMessage());
		// Center was stored before Park, yet marker 0 names Park and marker 1 Center. Backing out
		// must not leave Park as the pending choice: the next confirmation names Center, and only
		// Center goes.
		confirm.onBackPressed();
		idle();

		confirm = choose(map, tapMarker(map, 1), "Remove");
		assertEquals("Remove \"Center\"?", shadowOf(confirm).getMessage());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("[Park, Bookmark Example]", tags());
	}

	@Test
	public void cancelThenRemoveAnotherBookmarkInTheListRemovesTheChosenOne() {
		home();
		MobileTrysterSQLiteDbService.addBookmark(new Bookmark("Center", CENTER), RuntimeEnvironment.getApplication());
		MobileTrysterSQLiteDbService.addBookmark(new Bookmark("Park", PARK), RuntimeEnvironment.getApplication());
		BookmarkMaplistActivity list = bookmarkList();
		AlertDialog confirm = choose(list, row(list.getListView(), "Park"), "Remove");
		assertEquals("Remove \"Park\"?", shadowOf(confirm).getMessage());
		// A Cancel and a Back on Park both come before Center is chosen, covering both ways out of
		// the confirmation.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		choose(list, row(list.getListView(), "Park"), "Remove").onBackPressed();
		idle();

		confirm = choose(list, row(list.getListView(), "Center"), "Remove");
		assertEquals("Remove \"Center\"?", shadowOf(confirm).getMessage());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("[Park, Bookmark Example]", tags());
		assertEquals("Bookmark removed", ShadowToast.getTextOfLatestToast());
		// After a removal the list starts an intent whose action ends in ".BOOKMARK".
		assertTrue(shadowOf(list).getNextStartedActivity().getAction().endsWith(".BOOKMARK"));

		// As on the map, the list removes the remaining example with no confirmation.
		list = bookmarkList();
		assertNull(choose(list, row(list.getListView(), "Bookmark Example"), "Remove"));
		assertEquals("[Park]", tags());
	}

	@Test
	public void sendMyLocationToAFriend() {
		LaunchpadMapActivity map = map("Goto My Location").get();
		// A GPS fix is fed through the location manager's shadow; the message below shows the
		// address for that fix.
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(34.0553);
		fix.setLongitude(-118.2498);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) map.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(fix);
		idle();
		// A 50 ms press at the map centre opens the popup used next.
		touch(map, mapView(map).getMapCenter(), 50);
		choose(map, popup(), "Send to Friend");
		// The map link's query is the address URL-encoded: spaces become "+", the newline %0A and
		// the comma %2C.
		assertEquals("I am here!...My Location\n111 S Grand Ave\nLos Angeles, CA, 90012\n"
				+ "Click for Map: http://maps.google.com/maps?q=111+S+Grand+Ave%0ALos+Angeles%2C+CA%2C+90012",
				sms(shadowOf(map).getNextStartedActivity()));
	}

	@Test
	public void sendABookmarkToAFriend() {
		// The bookmark's message joins name, address and phone, then ends with the same kind of
		// map link.
		MobileTrysterSQLiteDbService.addBookmark(new Bookmark("Park", PARK), RuntimeEnvironment.getApplication());
		BookmarkMaplistActivity list = bookmarkList();
		choose(list, row(list.getListView(), "Park"), "Send to Friend");
		assertEquals("Disneyland Park, 1313 S Harbor Blvd, Anaheim, CA 92802 (714) 555-0101..."
				+ "Click for Map: http://maps.google.com/maps?q=1313+S+Harbor+Blvd%2C+Anaheim%2C+CA+92802",
				sms(shadowOf(list).getNextStartedActivity()));
	}

	@Test
	public void getDirectionsFromMyLocationToATryst() {
		// 30 * 3600000L ms puts the start 30 hours after now.
		MobileTrysterSQLiteDbService.addMobileTryst(new MobileTryst.Builder().setTag("Lunch")
				.setStartTime(System.currentTimeMillis() + 30 * 3600000L).setLocation(CENTER).create(),
				RuntimeEnvironment.getApplication());
		LaunchpadMapActivity map = map("View My MobiTrysts").get();
		choose(map, tapMarker(map, 0), "Get Directions");
		Intent view = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// saddr shows float-widened digits: 33.8121 held in a float and printed as a double reads
		// 33.81209945678711. daddr is the tryst's address, URL-encoded.
		assertEquals("http://maps.google.com/maps?saddr=33.81209945678711,-117.91899871826172"
				+ "&daddr=800+W+Katella+Ave%2C+Anaheim%2C+CA+92802", view.getDataString());
	}

	@Test
	public void callABookmarkOnlyWhenItHasAPhone() {
		MobileTrysterSQLiteDbService.addBookmark(new Bookmark("Center", CENTER), RuntimeEnvironment.getApplication());
		MobileTrysterSQLiteDbService.addBookmark(new Bookmark("Park", PARK), RuntimeEnvironment.getApplication());
		BookmarkMaplistActivity list = bookmarkList();
		AlertDialog dropdown = row(list.getListView(), "Center");
		// Center has no telephone, so no option mentions Call; the dropdown is dismissed before
		// the next row is clicked.
		assertFalse(items(dropdown).toString(), items(dropdown).toString().contains("Call"));
		dropdown.dismiss();
		// The Call option's label carries the number, and choosing it starts ACTION_DIAL with a
		// tel: URI of the raw text.
		choose(list, row(list.getListView(), "Park"), "Call (714) 555-0101");
		Intent dial = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:(714) 555-0101", dial.getDataString());
	}

	// ---------------------------------------------------------------------------------------------

	static void idle() {
		// Runs every message due on the main looper, so posted work such as dialogs, toasts and
		// AsyncTask results lands before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The home list, after the first run has stored the examples. */
	static LauncherActivity home() {
		// setup() runs create, start and resume; the idle that follows lets the first-run storing
		// finish.
		LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		idle();
		return home;
	}

	/** The map as the home list's row opens it. */
	static ActivityController<LaunchpadMapActivity> map(String row) {
		LauncherActivity home = home();
		ListView list = home.getListView();
		// Clicks each row whose texts include the label anywhere, not only first.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (AppStartTest.texts(list.getAdapter().getView(i, null, list)).contains("[" + row + "]")) {
				list.performItemClick(null, i, list.getAdapter().getItemId(i));
			}
		}
		// The map is built from the intent the home list started, as the system would launch it.
		ActivityController<LaunchpadMapActivity> c = Robolectric.buildActivity(LaunchpadMapActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		idle();
		return c;
	}

	/** The search menu item, then the query the search dialog sends back. */
	static ActivityController<LaunchpadMapActivity> search(ActivityController<LaunchpadMapActivity> c, String query) {
		// The menu click only asks for the search dialog; the query is then delivered through
		// newIntent as the ACTION_SEARCH intent that dialog would send.
		shadowOf(c.get()).clickMenuItem(R.id.search_menu_item);
		c.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
		idle();
		return c;
	}

	static BookmarkMaplistActivity bookmarkList() {
		LaunchpadMapActivity map = map("View My Bookmarks").get();
		// The list button on the bookmarks map starts the list screen, which is built from that
		// intent.
		map.findViewById(R.id.maplist_button).performClick();
		BookmarkMaplistActivity list = Robolectric.buildActivity(BookmarkMaplistActivity.class,
				shadowOf(map).getNextStartedActivity()).setup().get();
		idle();
		return list;
	}

	static Dialog popup() {
		// The newest dialog shown by any activity.
		return ShadowDialog.getLatestDialog();
	}

	static MapView mapView(Activity map) {
		// The map view must stay the first child of the content frame for this cast to hold.
		return (MapView) ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Taps the i-th marker of the last layer. */
	static Dialog tapMarker(Activity map, int i) {
		// Only ItemizedOverlay layers count and the last one is taken; its item i gives the point
		// to tap.
		return tapMarker(map, ((ItemizedOverlay<?>) layers(map).get(layers(map).size() - 1)).getItem(i).getPoint());
	}

	/** Taps the marker on the point, centred first so it is on the screen. */
	static Dialog tapMarker(Activity map, GeoPoint p) {
		// Centring first keeps the point inside the view, so its pixel position is on screen.
		mapView(map).getController().setCenter(p);
		touch(map, p, 50);
		return popup();
	}

	/**
	 * Only marker layers, in the map's overlay order.
	 */
	static ArrayList<Overlay> layers(Activity map) {
		ArrayList<Overlay> layers = new ArrayList<Overlay>();
		for (Overlay o : mapView(map).getOverlays()) {
			if (o instanceof ItemizedOverlay) layers.add(o);
		}
		return layers;
	}

	static String sizes(Activity map) {
		ArrayList<Integer> sizes = new ArrayList<Integer>();
		// For example, two layers of two markers each give "[2, 2]".
		for (Overlay o : layers(map)) sizes.add(((ItemizedOverlay<?>) o).size());
		return sizes.toString();
	}

	/** A touch of the given length on the point, through the activity as the screen sends it. */
	static void touch(Activity map, GeoPoint p, long ms) {
		MapView mv = mapView(map);
		// The projection gives pixels inside the map view; adding the view's offset in the window
		// gives the coordinates the activity dispatches from.
		Point px = mv.getProjection().toPixels(p, null);
		int[] at = new int[2];
		mv.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px.x + at[0], px.y + at[1], 0));
		// The clock moves forward between down and up, so the press lasts ms instead of taking no
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, px.x + at[0], px.y + at[1], 0));
		idle();
	}

	/** Clicks the row showing the text; returns the dropdown it opens. */
	static AlertDialog row(ListView list, String text) {
		// The first row with a matching text is clicked; its dropdown is the newest dialog.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (AppStartTest.texts(list.getAdapter().getView(i, null, list)).contains("[" + text + "]")) {
				list.performItemClick(null, i, list.getAdapter().getItemId(i));
				idle();
				return (AlertDialog) popup();
			}
		}
		// The failure lists the texts of the whole list.
		throw new AssertionError(text + " not in " + AppStartTest.texts(list));
	}

	/**
	 * Opens a popup's dropdown by tapping the popup (a dropdown is used as it is) and clicks the
	 * option; returns the dialog the option opened, or null.
	 */
	static AlertDialog choose(Activity a, Dialog popupOrDropdown, String option) {
		// A popup is not an AlertDialog, so it is tapped to open its dropdown; a dropdown is one
		// and is used as it is.
		if (!(popupOrDropdown instanceof AlertDialog)) {
			View root = popupOrDropdown.findViewById(R.id.root);
			int[] at = new int[2];
			root.getLocationOnScreen(at);
			long t = SystemClock.uptimeMillis();
			// Touches 2 px inside the bottom-left corner of the root, e.g. a root at y 300 that is
			// 120 px tall gives y 418.
			int y = at[1] + root.getHeight() - 2;
			popupOrDropdown.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 2, y, 0));
			popupOrDropdown.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 2, y, 0));
			idle();
			popupOrDropdown = popup();
		}
		AlertDialog dropdown = (AlertDialog) popupOrDropdown;
		// Options match by exact text; a missing one fails with the options listed.
		int i = items(dropdown).indexOf(option);
		assertTrue(option + " not in " + items(dropdown), i >= 0);
		shadowOf(dropdown).clickOnItem(i);
		idle();
		Dialog opened = popup();
		// A dialog counts as opened only if it differs from the dropdown and is showing; otherwise
		// null, as after an option that starts an activity.
		return opened != dropdown && opened.isShowing() ? (AlertDialog) opened : null;
	}

	static ArrayList<String> items(AlertDialog dropdown) {
		ArrayList<String> items = new ArrayList<String>();
		for (CharSequence item : shadowOf(dropdown).getItems()) items.add(item.toString());
		return items;
	}

	static ArrayList<Bookmark> bookmarks() {
		// At most 20 bookmarks from offset 0.
		return MobileTrysterSQLiteDbService.getBookmarks(RuntimeEnvironment.getApplication(), 20, 0);
	}

	static String tags() {
		ArrayList<String> tags = new ArrayList<String>();
		for (Bookmark b : bookmarks()) tags.add(b.getTag());
		return tags.toString();
	}

	/** The text of an SMS composer intent. */
	static String sms(Intent intent) {
		// The view intent is an SMS composer only if it has this MIME type; its body extra holds
		// the text.
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("vnd.android-dir/mms-sms", intent.getType());
		return intent.getStringExtra("sms_body");
	}
}
