/*
 * Drives tryst creation end to end: a search on the map, a tap on a result's popup and a dropdown
 * option open the create form. The form's fields, checks, address lookup and saved row are then
 * examined. Screens are chained by hand: each helper builds the next activity from the intent its
 * caller started, pausing and stopping the caller. back returns the map through newIntent, as for
 * a singleTop screen. Checks read stored trysts through the database service, markers through the
 * map view's overlays and blurb suggestions through the field's cursor adapter. AsyncTask work
 * runs inline unless a test swaps the executor.
 */
package com.fenvetor.android.mobiletryster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetor.android.mobiletryster.AppStartTest;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.data.MobileTryst;
import com.fenvetor.android.mobiletryster.db.MobileTrysterSQLiteDbService;
import com.fenvetor.android.mobiletryster.map.BaseMapPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.WebServicesStandIn;

/**
 * Creating a tryst from a search result's dropdown, the form's checks and the blurb suggestions;
 * also the helpers the tryst tests share to walk the app as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateMobileTrystActivityTest {

	/**
	 * Reads the start time the form shows: weekday, month/day/two-digit year, 12-hour clock and
	 * AM/PM marker.
	 */
	static final SimpleDateFormat FORM_DATE = new SimpleDateFormat("EEE MM/dd/yy hh:mm aaa");

	@Test
	public void createsATrystFromASearchResult() throws Exception {
		// The search result's popup offers Create MobiTryst, which starts the form.
		ActivityController<LaunchpadMapActivity> map = search("adventure");
		pick("Create MobiTryst");
		// As in a new process, where the form's first Button is the first one inflated
		((Map<?, ?>) ReflectionHelpers.getStaticField(LayoutInflater.class, "sConstructorMap")).clear();
		long before = System.currentTimeMillis();
		CreateMobileTrystActivity form = open(CreateMobileTrystActivity.class, map).get();

		// The tag is the result's name cut to 20 characters; name, address and telephone come over
		// whole.
		assertEquals("Disney California Ad", text(form, R.id.tag));
		assertEquals("Disney California Adventure Park", text(form, R.id.location_name));
		assertEquals("1313 Disneyland Dr, Anaheim, CA 92802", text(form, R.id.location_address));
		assertEquals("(714) 555-0102", text(form, R.id.telephone));
		Calendar start = Calendar.getInstance();
		start.setTime(FORM_DATE.parse(text(form, R.id.start_time)));
		// The start must be on a 5-minute mark, no earlier than the minute of before and under 5
		// minutes after before. Before at 10:02:30 allows 10:02:00 up to 10:07:30, which 10:05
		// meets.
		assertEquals(0, start.get(Calendar.MINUTE) % 5);
		assertTrue(start.getTimeInMillis() >= before - before % 60000 && start.getTimeInMillis() < before + 300000);

		// The start-time field is drawn with the app's own button background.
		assertEquals(R.drawable.btn_default, shadowOf(form.findViewById(R.id.start_time).getBackground()).getCreatedFromResId());
		type(form, R.id.location_address, "1313 S Harbor Blvd, Anaheim, CA 92802");
		// The new address is looked up off the UI thread
		List<Runnable> lookups = new ArrayList<Runnable>();
		// From here AsyncTask work is queued in lookups instead of run, so the pending state can
		// be checked.
		ShadowPausedAsyncTask.overrideExecutor(lookups::add);
		click(form, R.id.submit_button);
		assertFalse(form.isFinishing());
		// While the one lookup is pending the form stays open with Submit disabled.
		assertFalse(form.findViewById(R.id.submit_button).isEnabled());
		assertEquals(1, lookups.size());
		lookups.get(0).run();
		idle();

		MobileTryst saved = row(form, "Disney California Ad");
		// The saved coordinates belong to the typed address, so the save used the lookup's result.
		assertEquals(33.8121, saved.getLocation().getLatitude(), 1e-6);
		assertEquals(-117.919, saved.getLocation().getLongitude(), 1e-6);
		assertEquals("MobiTryst created", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		// Back on the map, the new tryst has a marker, and the newest dialog, its popup, names it.
		back(map, form);
		assertTrue(markers(map.get()).containsKey("Disney California Ad"));
		assertTrue(AppStartTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains("[Disney California Ad]"));
	}

	@Test
	public void formChecksMarkEachFieldAndResetRestoresIt() throws Exception {
		ActivityController<LaunchpadMapActivity> map = search("adventure");
		pick("Create MobiTryst");
		CreateMobileTrystActivity form = open(CreateMobileTrystActivity.class, map).get();
		String address = text(form, R.id.location_address);

		// Clearing tag, start and address and then submitting marks all three fields at once.
		click(form, R.id.tag_delete_button);
		click(form, R.id.start_time_delete_button);
		click(form, R.id.location_address_delete_button);
		submitRejected(form);
		assertEquals("Tag is required", message(form, R.id.tag_message));
		assertEquals("Start Time is required", message(form, R.id.start_time_message));
		assertEquals("Address is required", message(form, R.id.location_address_message));

		// Filling one field clears only that field's message.
		type(form, R.id.tag, "Lunch");
		submitRejected(form);
		assertNull(message(form, R.id.tag_message));
		assertEquals("Start Time is required", message(form, R.id.start_time_message));

		// Reset puts back the prefilled values and hides the messages.
		click(form, R.id.reset_button);
		assertEquals("Disney California Ad", text(form, R.id.tag));
		assertEquals(address, text(form, R.id.location_address));
		assertNull(message(form, R.id.start_time_message));
		assertNull(message(form, R.id.location_address_message));

		// An address the lookup cannot place and one it places more than once get different
		// messages.
		type(form, R.id.location_address, "1 Nowhere Rd");
		submitRejected(form);
		assertEquals("Address not found", message(form, R.id.location_address_message));
		type(form, R.id.location_address, "Anaheim, CA");
		submitRejected(form);
		assertEquals("Address matches more than one place; please be more specific",
				message(form, R.id.location_address_message));

		// The end picked through the calendar, a day before the start
		type(form, R.id.location_address, address);
		// The last entry of the durations list opens a date picker for the end.
		click(form, R.id.end_time);
		AlertDialog durations = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(durations).clickOnItem(durations.getListView().getCount() - 1);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Moves the picker one day back, keeping the year and month.
		date.updateDate(date.getDatePicker().getYear(), date.getDatePicker().getMonth(),
				date.getDatePicker().getDayOfMonth() - 1);
		// Confirms the date picker, then the dialog shown after it.
		ok();
		ok();
		submitRejected(form);
		assertEquals("End Time cannot be before the Start Time", message(form, R.id.end_time_message));
		// The valid address is back, so its message is hidden.
		assertNull(message(form, R.id.location_address_message));

		// With no end time the form is accepted and closes.
		click(form, R.id.end_time_delete_button);
		click(form, R.id.submit_button);
		assertTrue(form.isFinishing());
	}

	@Test
	public void editedPlaceFieldsOutliveARotation() throws Exception {
		ActivityController<LaunchpadMapActivity> map = search("adventure");
		pick("Create MobiTryst");
		ActivityController<CreateMobileTrystActivity> form = open(CreateMobileTrystActivity.class, map);
		type(form.get(), R.id.location_name, "Main gate");
		type(form.get(), R.id.location_address, "1313 S Harbor Blvd, Anaheim, CA 92802");
		type(form.get(), R.id.telephone, "");

		// recreate rebuilds the form from its saved state; the edited values, an emptied telephone
		// among them, must stay instead of the search result's.
		form.recreate();
		idle();
		assertEquals("Main gate", text(form.get(), R.id.location_name));
		assertEquals("1313 S Harbor Blvd, Anaheim, CA 92802", text(form.get(), R.id.location_address));
		assertEquals("", text(form.get(), R.id.telephone));
	}

	@Test
	public void blurbOffersSeededAndEarlierBlurbsUntilTheTypedOnesAreCleared() throws Exception {
		ActivityController<LaunchpadMapActivity> map = search("adventure");
		pick("Create MobiTryst");
		CreateMobileTrystActivity form = open(CreateMobileTrystActivity.class, map).get();
		type(form, R.id.blurb, "Meet at the gate");
		click(form, R.id.submit_button);
		// Back on the map, More Info opens the view screen, and its edit menu item opens the edit
		// form.
		back(map, form);
		pick("More Info");
		ActivityController<ViewMobileTrystActivity> view = open(ViewMobileTrystActivity.class, map);
		shadowOf(view.get()).clickMenuItem(R.id.edit_mobitryst_menu_item);
		UpdateMobileTrystActivity edit = open(UpdateMobileTrystActivity.class, view).get();

		// For "me" the blurb typed on create comes first, then the two seeded ones.
		assertEquals("[Meet at the gate, Meet me here, Call me when you arrive]", suggestions(edit, "me").toString());

		// Home, then Configure Settings, then Clear Blurb Suggestions; ok() accepts the
		// confirmation and gives its title.
		shadowOf(map.get()).clickMenuItem(R.id.home_menu_item);
		ActivityController<LauncherActivity> home = open(LauncherActivity.class, map);
		row(home.get().getListView(), "Configure Settings");
		SettingsActivity settings = open(SettingsActivity.class, home).get();
		row(settings.getListView(), "Clear Blurb Suggestions");
		assertEquals("Clear Blurb Suggestions", ok().getTitle().toString());

		// The seeded blurbs remain; only the typed one is cleared.
		assertEquals("[Meet me here, Call me when you arrive]", suggestions(edit, "me").toString());
		// Only the cursor the suggestions show stays with the screen
		assertEquals(1, shadowOf(edit).getManagedCursors().size());
	}

	/** The home list with the app's first run done, its AsyncTasks run where they are started. */
	static ActivityController<LauncherActivity> home() throws Exception {
		WebServicesStandIn.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<LauncherActivity> home = Robolectric.buildActivity(LauncherActivity.class).setup();
		idle();
		return home;
	}

	/** The map started by the home list's row. */
	static ActivityController<LaunchpadMapActivity> map(String row) throws Exception {
		ActivityController<LauncherActivity> home = home();
		// row clicks the first row whose first text is the label.
		row(home.get().getListView(), row);
		return open(LaunchpadMapActivity.class, home);
	}

	/** The map after "Find a Location" and the query typed into the search box. */
	static ActivityController<LaunchpadMapActivity> search(String query) throws Exception {
		ActivityController<LaunchpadMapActivity> map = map("Find a Location");
		// The query arrives as the ACTION_SEARCH intent the search box would send.
		map.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
		idle();
		return map;
	}

	/** Builds the activity that from started last, as Android does, and sends from to the back. */
	static <T extends Activity> ActivityController<T> open(Class<T> type, ActivityController<?> from) {
		// The intent must name type. from is paused, its state saved and stopped before the new
		// screen is set up, as when a screen goes behind another.
		Intent intent = shadowOf(from.get()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		from.pause().saveInstanceState(new Bundle()).stop();
		ActivityController<T> to = Robolectric.buildActivity(type, intent).setup();
		idle();
		return to;
	}

	/** Brings the map to the front with the intent that from started last (singleTop). */
	static void back(ActivityController<LaunchpadMapActivity> map, Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// When the map started the intent itself it is only paused; otherwise open stopped it, so
		// it is restarted after the intent arrives.
		if (from == map.get()) {
			map.pause().newIntent(intent).resume();
		} else {
			map.newIntent(intent).restart().resume();
		}
		idle();
	}

	/** Taps the popup shown last, then the option of the dropdown it opens. */
	static void pick(String option) {
		Dialog popup = ShadowDialog.getLatestDialog();
		// Touches 10 px in from the decor view's left edge at half its height, with down and up at
		// the same instant.
		View root = popup.getWindow().getDecorView();
		int[] xy = new int[2];
		root.getLocationOnScreen(xy);
		long t = SystemClock.uptimeMillis();
		popup.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0] + 10, xy[1] + root.getHeight() / 2, 0));
		popup.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xy[0] + 10, xy[1] + root.getHeight() / 2, 0));
		// The dropdown is taken as the newest dialog right after the touch, with no idle in
		// between.
		AlertDialog dropdown = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView options = dropdown.getListView();
		for (int i = 0; i < options.getCount(); i++) {
			// Options match by their full text.
			if (option.equals(options.getItemAtPosition(i).toString())) {
				shadowOf(dropdown).clickOnItem(i);
				idle();
				return;
			}
		}
		throw new AssertionError(option + " not in " + AppStartTest.texts(options));
	}

	/** Clicks the row of the list that shows text first. */
	static void row(ListView list, String text) {
		// Only a row whose texts start with the label matches, so the label must be the row's
		// first text.
		for (int i = 0; i < list.getCount(); i++) {
			if (AppStartTest.texts(list.getAdapter().getView(i, null, list)).startsWith("[" + text + "]")) {
				list.performItemClick(null, i, list.getItemIdAtPosition(i));
				idle();
				return;
			}
		}
		throw new AssertionError(text + " not in " + AppStartTest.texts(list));
	}

	/** The tryst markers on the map, by tag. */
	static Map<String, BaseMapPoint<?>> markers(LaunchpadMapActivity map) {
		// A LinkedHashMap keeps marker order; of two trysts with one tag, the later marker stays.
		Map<String, BaseMapPoint<?>> markers = new LinkedHashMap<String, BaseMapPoint<?>>();
		for (Overlay overlay : find(map.getWindow().getDecorView(), MapView.class).getOverlays()) {
			// The loop condition skips overlays that are not marker layers.
			for (int i = 0; overlay instanceof ItemizedOverlay && i < ((ItemizedOverlay<?>) overlay).size(); i++) {
				BaseMapPoint<?> point = (BaseMapPoint<?>) ((ItemizedOverlay<?>) overlay).getItem(i);
				// Only points whose datum is a MobileTryst count.
				if (point.getDatum() instanceof MobileTryst) {
					markers.put(((MobileTryst) point.getDatum()).getTag(), point);
				}
			}
		}
		return markers;
	}

	/** Taps the marker of the tryst with the tag, as a finger does. */
	static void tapMarker(LaunchpadMapActivity map, String tag) {
		MapView mapView = find(map.getWindow().getDecorView(), MapView.class);
		BaseMapPoint<?> point = markers(map).get(tag);
		Point xy = mapView.getProjection().toPixels(point.getPoint(), null);
		// The tap moves up by half the marker's height, e.g. 20 px for a 40 px marker, hitting the
		// marker's middle when it is drawn above its point.
		xy.y -= point.getMarker().getBounds().height() / 2;
		long t = SystemClock.uptimeMillis();
		// The events go straight to the map view, in the view-relative pixels the projection
		// gives.
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy.x, xy.y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xy.x, xy.y, 0));
		idle();
	}

	static <T extends View> T find(View view, Class<T> type) {
		// Depth-first: the view itself, then each child in order; the first match wins, and null
		// means none.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The stored tryst with the tag, or null. */
	static MobileTryst row(Activity context, String tag) {
		// Up to 100 trysts from offset 0; the first with the tag is returned.
		for (MobileTryst tryst : MobileTrysterSQLiteDbService.getMobileTrysts(context, 100, 0)) {
			if (tag.equals(tryst.getTag())) {
				return tryst;
			}
		}
		return null;
	}

	/** The suggestions the Blurb field offers for the typed text. */
	static List<String> suggestions(Activity form, String typed) {
		AutoCompleteTextView blurb = (AutoCompleteTextView) form.findViewById(R.id.blurb);
		// Setting the text starts filtering. Every looper is idled because a Filter works on its
		// own thread, then the main looper publishes the results.
		blurb.setText(typed);
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
		idle();
		CursorAdapter adapter = (CursorAdapter) blurb.getAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// convertToString gives the text the field would insert for each cursor row.
			texts.add(adapter.convertToString((Cursor) adapter.getItem(i)).toString());
		}
		return texts;
	}

	/** Submits and expects error dialog 4, which is then closed. */
	static void submitRejected(Activity form) {
		click(form, R.id.submit_button);
		// The error dialog must be showing with a save-error title; ok() closes it, and the form
		// must stay open.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Cannot Save MobiTryst", ok().getTitle().toString());
		assertTrue(!form.isFinishing());
	}

	/** Clicks the positive button of the dialog shown last and gives that dialog's shadow. */
	static ShadowAlertDialog ok() {
		// A DatePickerDialog is an AlertDialog too, so this also confirms pickers.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		return shadowOf(dialog);
	}

	/** The red message by a field, or null while it is hidden. */
	static String message(Activity form, int id) {
		View message = form.findViewById(id);
		// The message's text is its R.id.text child.
		return message.getVisibility() == View.VISIBLE ? ((TextView) message.findViewById(R.id.text)).getText().toString() : null;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		// performClick runs the listener at once; idle lets its posted work land.
		activity.findViewById(id).performClick();
		idle();
	}

	static void idle() {
		// Runs every message due on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
