/*
 * Drives the map's local search under Robolectric. Each test opens the map from the home list,
 * submits queries in the platform search dialog, hands each intent the app starts back to the map
 * or list with newIntent, and then reads what the map, popups and lists show. The SearchManager
 * shadow builds a SearchableInfo from the activity's meta-data, so the real dialog and its
 * suggestions exist. setUp runs async tasks inline, and every helper idles the main looper after
 * acting, so assertions see finished work. Robolectric only records started intents, so deliver
 * must follow any step that restarts the map.
 */
package com.fenvetor.android.mobiletryster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.fenvetor.android.mobiletryster.AppStartTest;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.data.Location;
import com.fenvetor.android.mobiletryster.map.BaseMapPoint;
import com.fenvetor.android.mobiletryster.provider.SearchRecentLocationsProvider;
import com.fenvetor.android.mobiletryster.provider.SearchRecentLocationsProviderTest;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSearchManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubs.WebServicesStandIn;

/**
 * Find a Location from the home list: the platform search dialog, the search layer on the map, its
 * list, Search by, and the recent searches, against the web-service stand-in (default location:
 * Disneyland Park, Anaheim).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocalSearchTest.SearchableShadow.class)
public class LocalSearchTest {

	/**
	 * Robolectric's SearchManager knows no searchable activity; this one reads the activity's
	 * searchable meta-data as Android does, so the real search dialog opens.
	 */
	@Implements(SearchManager.class)
	public static class SearchableShadow extends ShadowSearchManager {
		/**
		 * Reads the activity's android.app.searchable meta-data to get an XML resource id, moves
		 * the parser onto the root element, and passes that element's attributes to
		 * SearchableInfo's non-public constructor. Any failure, including a missing meta-data
		 * bundle that makes metaData null, becomes an AssertionError so the test fails at this
		 * call.
		 */
		@Implementation
		protected SearchableInfo getSearchableInfo(ComponentName activity) {
			try {
				Context context = RuntimeEnvironment.getApplication();
				int xml = context.getPackageManager().getActivityInfo(activity, PackageManager.GET_META_DATA)
						.metaData.getInt("android.app.searchable");
				XmlResourceParser parser = context.getResources().getXml(xml);
				// The empty loop skips the start-document event until the parser sits on the first
				// start tag, whose attributes asAttributeSet then exposes.
				while (parser.next() != XmlResourceParser.START_TAG) {
				}
				java.lang.reflect.Constructor<SearchableInfo> info = SearchableInfo.class.getDeclaredConstructor(
						Context.class, AttributeSet.class, ComponentName.class);
				// The constructor is not public, so newInstance would throw without this.
				info.setAccessible(true);
				return info.newInstance(context, Xml.asAttributeSet(parser), activity);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}

	@Before
	public void setUp() throws Exception {
		WebServicesStandIn.start();
		// AsyncTask background work now runs synchronously on the calling thread, so a search
		// finishes within the click that starts it; anything it posts to the main looper still
		// waits for idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static void idle() {
		// Runs every task queued on the main looper, such as dialog shows and posted callbacks;
		// each helper calls it after acting.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The map that the home item Find a Location starts. */
	static ActivityController<LaunchpadMapActivity> findALocation() {
		LauncherActivity home = SettingsActivityTest.home();
		SettingsActivityTest.tapRow(home, "Find a Location");
		// The home tap only records an intent; building from it runs the map through create, start
		// and resume.
		ActivityController<LaunchpadMapActivity> map = Robolectric.buildActivity(LaunchpadMapActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		idle();
		return map;
	}

	/** The search view of the open search dialog. */
	static SearchView searchView() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's search view has a framework id, so it is looked up by name in the android
		// package rather than through R.
		return dialog.findViewById(dialog.getContext().getResources().getIdentifier("search_view", "id", "android"));
	}

	/** Hands the intent the activity started last to the running map. */
	static void deliver(ActivityController<LaunchpadMapActivity> map) {
		// getNextStartedActivity removes the recorded intent, so each started intent can be
		// delivered only once.
		map.newIntent(shadowOf(map.get()).getNextStartedActivity());
		idle();
	}

	/** Submits the query in the open search dialog; its ACTION_SEARCH intent goes to the map. */
	static void search(ActivityController<LaunchpadMapActivity> map, String query) {
		// The hint comes from the searchable XML, so this checks the dialog was built from the
		// app's configuration.
		assertEquals("Address or keyword (i.e. Pizza)", searchView().getQueryHint());
		// Passing true submits the query, which makes the dialog start an ACTION_SEARCH intent
		// that deliver then hands to the map.
		searchView().setQuery(query, true);
		deliver(map);
	}

	/** Name, marker and distance of each result on the map, one a line; "" when there is no layer. */
	static String results(LaunchpadMapActivity map) {
		StringBuilder sb = new StringBuilder();
		// The map view is taken as the first child of the content frame. Overlays that are not
		// ItemizedOverlay fail the loop condition at once and add nothing; a layer with two points
		// adds two lines.
		for (Overlay overlay : ((MapView) ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0)).getOverlays()) {
			for (int i = 0; overlay instanceof ItemizedOverlay && i < ((ItemizedOverlay<?>) overlay).size(); i++) {
				BaseMapPoint<?> point = (BaseMapPoint<?>) ((ItemizedOverlay<?>) overlay).getItem(i);
				// The marker's resource entry name, such as balloon_redmarker2, shows which number
				// each point carries.
				sb.append(point.name).append(' ').append(map.getResources().getResourceEntryName(point.getMarkerResId()))
						.append(' ').append(((Location) point.getDatum()).getDistanceString()).append('\n');
			}
		}
		return sb.toString();
	}

	static String descriptor(LaunchpadMapActivity map) {
		return ((TextView) map.findViewById(R.id.map_mode_descriptor)).getText().toString();
	}

	/** A tap on the latest popup, away from its close button. */
	static void tapPopup() {
		Dialog popup = ShadowDialog.getLatestDialog();
		View root = popup.findViewById(R.id.root);
		int[] at = new int[2];
		root.getLocationOnScreen(at);
		long t = SystemClock.uptimeMillis();
		// Down and then up, 50 ms apart, two pixels in from the left and bottom edges of the root,
		// so the popup sees a tap away from its close button.
		popup.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 2, at[1] + root.getHeight() - 2, 0));
		popup.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 2, at[1] + root.getHeight() - 2, 0));
		idle();
	}

	static void click(ListView rows, int row) {
		// Clicks by position with the adapter's id for that position, as a tap would, then idles
		// so any dialog or started intent is recorded.
		rows.performItemClick(null, row, rows.getItemIdAtPosition(row));
		idle();
	}

	static String dropdown() {
		// The items of the newest AlertDialog in order; pick takes a zero-based index into this
		// list.
		return Arrays.toString(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getItems());
	}

	static void pick(int item) {
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		idle();
	}

	@Test
	public void findALocationShowsNumberedResultsNearestFirstOrSaysThereAreNone() {
		ActivityController<LaunchpadMapActivity> controller = findALocation();
		LaunchpadMapActivity map = controller.get();
		search(controller, "deli");

		String progress = "";
		// Joins the messages of all progress dialogs shown, so the assertion holds only if the
		// progress dialogs together show exactly this text.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			progress += dialog instanceof ProgressDialog ? shadowOf((ProgressDialog) dialog).getMessage() : "";
		}
		assertEquals("Searching for deli", progress);
		assertEquals("Langer's Delicatessen balloon_redmarker1 Est. Distance: 26.6mi\n"
				+ "Canter's Deli balloon_redmarker2 Est. Distance: 31.4mi\n", results(map));
		assertEquals("Showing Search Results 1 - 2", descriptor(map));
		assertEquals("[Search Result][1 of 2][Langer's Delicatessen][704 S Alvarado St\nLos Angeles, CA 90057]"
				+ "[(213) 555-0115][Est. Distance: 26.6mi][Tap for options]",
				AppStartTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));

		// Reopens the search dialog from the menu for a second query.
		shadowOf(map).clickMenuItem(R.id.search_menu_item);
		search(controller, "opera house");
		assertEquals("No results found", ShadowToast.getTextOfLatestToast());
		// An empty string means no itemized overlay holds any point after a search with no
		// results.
		assertEquals("", results(map));
	}

	@Test
	public void moreThanEightResultsPageOnTheMapAndInTheList() {
		ActivityController<LaunchpadMapActivity> controller = findALocation();
		LaunchpadMapActivity map = controller.get();
		search(controller, "restaurant");
		// A single intent is delivered after the eight clicks, and the descriptor then reads 9 -
		// 11: the second page of eight out of 11 results.
		for (int i = 0; i < 8; i++) {
			map.findViewById(R.id.scroll_next_button).performClick();
			idle();
		}
		deliver(controller);
		assertEquals("Showing Search Results 9 - 11", descriptor(map));
		assertTrue(results(map), results(map).startsWith("Pink's Hot Dogs balloon_redmarker1 Est. Distance: 30.8mi\n"));
		// Paging back also starts an intent, which must be delivered before the descriptor
		// changes.
		map.findViewById(R.id.scroll_prev_button).performClick();
		idle();
		deliver(controller);
		assertEquals("Showing Search Results 1 - 8", descriptor(map));

		map.findViewById(R.id.maplist_button).performClick();
		ActivityController<LocalSearchMaplistActivity> list = Robolectric.buildActivity(LocalSearchMaplistActivity.class,
				shadowOf(map).getNextStartedActivity()).setup();
		idle();
		ListView rows = list.get().getListView();
		String page = AppStartTest.texts(rows);
		assertTrue(page, page.startsWith("[Search Results 1 - 8]\n") && page.endsWith("[Next 8…]\n"));
		// Row 0 is the header and rows 1 to 8 are the results, so position 9 is the Next 8… row,
		// which restarts the list.
		click(rows, 9);
		list.newIntent(shadowOf(list.get()).getNextStartedActivity());
		idle();
		assertEquals("[Search Results 9 - 11]\n"
				+ "[][][Pink's Hot Dogs][709 N La Brea Ave, Los Angeles, CA 90038][(323) 555-0117][Est. Distance: 30.8mi]\n"
				+ "[][][Musso & Frank Grill][6667 Hollywood Blvd, Los Angeles, CA 90028][(323) 555-0118][Est. Distance: 31.1mi]\n"
				+ "[][][Canter's Deli][419 N Fairfax Ave, Los Angeles, CA 90036][][Est. Distance: 31.4mi]\n"
				+ "[Previous 8…]\n", AppStartTest.texts(rows));

		// Row 3 on the second page has no phone number, so its options have no Call item; row 2
		// has one, so Call appears at index 4.
		click(rows, 3);
		assertEquals("[Add Bookmark, Create MobiTryst, Show on Map, Get Directions, Send to Friend]", dropdown());
		click(rows, 2);
		assertEquals("[Add Bookmark, Create MobiTryst, Show on Map, Get Directions, Call (323) 555-0118, Send to Friend]",
				dropdown());
		// Index 4 is the Call item, whose intent carries a tel: URI built from the shown number.
		pick(4);
		assertEquals("tel:(323) 555-0118", shadowOf(list.get()).getNextStartedActivity().getDataString());
	}

	@Test
	public void searchByCentresTheNextSearchOnTheResult() {
		ActivityController<LaunchpadMapActivity> controller = findALocation();
		search(controller, "deli");
		// Tapping the result popup opens its options list, which here includes Search By This
		// Location at index 3.
		tapPopup();
		assertEquals("[Add Bookmark, Create MobiTryst, Get Directions, Search By This Location, Call (213) 555-0115, "
				+ "Send to Friend]", dropdown());
		pick(3);

		// Distances now come from the chosen result rather than from the stored default location.
		search(controller, "theme park");
		assertEquals("Knott's Berry Farm balloon_redmarker1 Est. Distance: 21.7mi\n"
				+ "Disneyland Park balloon_redmarker2 Est. Distance: 26.6mi\n"
				+ "Disney California Adventure Park balloon_redmarker3 Est. Distance: 26.9mi\n", results(controller.get()));
	}

	@Test
	public void earlierSearchesAreSuggestedNewestFirstAndChoosingOneSearchesIt() {
		ActivityController<LaunchpadMapActivity> controller = findALocation();
		LaunchpadMapActivity map = controller.get();
		search(controller, "deli");
		shadowOf(map).clickMenuItem(R.id.search_menu_item);
		search(controller, "theme park");
		shadowOf(map).clickMenuItem(R.id.search_menu_item);

		// The searchable configuration must point suggestions at the recent-locations provider
		// with the selection " ? ".
		SearchableInfo searchable = map.getSystemService(SearchManager.class).getSearchableInfo(map.getComponentName());
		assertEquals(" ? " + SearchRecentLocationsProvider.AUTHORITY, searchable.getSuggestSelection() + searchable.getSuggestAuthority());
		// "E" matches both earlier queries, listed newest first; "park" matches only the later
		// one.
		assertEquals("[theme park, deli]", SearchRecentLocationsProviderTest.suggestions("E"));
		assertEquals("[theme park]", SearchRecentLocationsProviderTest.suggestions("park"));
		SearchView searchView = searchView();
		// Gives the adapter a cursor for "e" and clicks position 1, which is the older query,
		// deli. After deliver, deli is searched again and so becomes the newest suggestion.
		searchView.getSuggestionsAdapter().changeCursor(SearchRecentLocationsProviderTest.suggest("e"));
		((AutoCompleteTextView) searchView.findViewById(map.getResources().getIdentifier("search_src_text", "id", "android")))
				.getOnItemClickListener().onItemClick(null, null, 1, 1);
		deliver(controller);
		assertTrue(results(map), results(map).startsWith("Langer's Delicatessen"));
		assertEquals("[deli, theme park]", SearchRecentLocationsProviderTest.suggestions(""));
	}
}
