/*
 * Reaches Settings from the home list and checks the Clear Search History preference. OK must
 * clear the saved search suggestions and Cancel must keep them. The test saves one suggestion,
 * finds the settings row by its text, and presses each dialog button in turn. It reads the
 * provider after each press.
 */
package com.fenvetor.android.mobiletryster.preferences;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import com.fenvetor.android.mobiletryster.AppStartTest;
import com.fenvetor.android.mobiletryster.activity.LauncherActivity;
import com.fenvetor.android.mobiletryster.activity.SettingsActivity;
import com.fenvetor.android.mobiletryster.activity.SettingsActivityTest;
import com.fenvetor.android.mobiletryster.provider.SearchRecentLocationsProvider;
import com.fenvetor.android.mobiletryster.provider.SearchRecentLocationsProviderTest;
import com.fenvetor.android.mobiletryster.provider.SuggestionsHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings -> Clear Search History, reached from the home list. */
@RunWith(RobolectricTestRunner.class)
public class ClearHistoryPreferenceTest {

	/** Clicks Clear Search History and answers its confirm dialog with the button. */
	static void clear(SettingsActivity settings, int button) {
		ListView list = settings.getListView();
		int row = 0;
		// Finds the preference's row by comparing the list items, so the test does not depend on
		// the row's position.
		while (list.getItemAtPosition(row) != settings.findPreference("clear_location_history_preference_key")) {
			row++;
		}
		list.performItemClick(null, row, row);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// The click must open a confirm dialog and must not clear at once.
		assertEquals("Remove all saved search suggestions?", shadowOf(confirm).getMessage());
		confirm.getButton(button).performClick();
		// Runs the queued main-thread work, so that any clearing has finished before the caller
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void okClearsTheRecentSearchesAndCancelKeepsThem() {
		LauncherActivity home = SettingsActivityTest.home();
		// Stores one suggestion through the same provider authority that the preference clears.
		new SuggestionsHistory(home, SearchRecentLocationsProvider.AUTHORITY).save("deli");
		ListView rows = home.getListView();
		int row = 0;
		// Renders each home row and reads its texts until the "Configure Settings" entry is found.
		while (!AppStartTest.texts(rows.getAdapter().getView(row, null, rows)).contains("[Configure Settings]")) {
			row++;
		}
		rows.performItemClick(null, row, rows.getItemIdAtPosition(row));
		SettingsActivity settings = SettingsActivityTest.follow(home, SettingsActivity.class);

		// Cancel is pressed first, so OK then acts on history that is known to be still present.
		clear(settings, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("[deli]", SearchRecentLocationsProviderTest.suggestions(""));
		clear(settings, AlertDialog.BUTTON_POSITIVE);
		assertEquals("[]", SearchRecentLocationsProviderTest.suggestions(""));
	}
}
