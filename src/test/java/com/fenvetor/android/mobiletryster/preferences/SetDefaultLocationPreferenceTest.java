package com.fenvetor.android.mobiletryster.preferences;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.fenvetor.android.mobiletryster.AppStartTest;
import com.fenvetor.android.mobiletryster.activity.LauncherActivity;
import com.fenvetor.android.mobiletryster.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.WebServicesStandIn;

/** Settings -> Default Location, reached from the home list, against the web-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SetDefaultLocationPreferenceTest {

	static final String KEY = "default_location_preference_key";

	/** Opens the default location's edit dialog (the first row of both screens), types text and presses OK; gives the title of the dialog shown last. */
	public static CharSequence enter(PreferenceActivity activity, String text) {
		activity.getListView().performItemClick(null, 0, 0);
		AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditTextPreference) activity.findPreference(KEY)).getEditText().setText(text);
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the OK click posted to the main thread, so the dialog read next is the one
		// that follows it.
		shadowOf(Looper.getMainLooper()).idle();
		// When no new dialog opened, this is still the edit dialog's title, which is "Default
		// Location".
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle();
	}

	@Test
	public void anAddressFoundOnceReplacesTheDefaultLocationAndSeveralKeepTheOldOne() throws Exception {
		// start returns the already running server on later calls, so each test can call it.
		WebServicesStandIn.start();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// commit writes synchronously before the launcher is built, which the summary check below
		// depends on.
		prefs.edit().putFloat("location.latitude", 33.8121f).putFloat("location.longitude", -117.919f)
				.putString("location.string", "1313 S Harbor Blvd, Anaheim, CA, 92802").commit();
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		ListView list = launcher.getListView();
		int row = 0;
		// The row is found by its rendered text rather than a fixed index, so it does not depend
		// on row order.
		while (!AppStartTest.texts(list.getAdapter().getView(row, null, list)).contains("[Configure Settings]")) {
			row++;
		}
		list.performItemClick(null, row, list.getItemIdAtPosition(row));
		// The settings screen is built from the intent that the launcher's click started.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup().get();
		EditTextPreference pref = (EditTextPreference) settings.findPreference(KEY);
		assertEquals("1313 S Harbor Blvd, Anaheim, CA, 92802", pref.getSummary());

		assertEquals("Default Location", enter(settings, "111 S Grand Ave"));
		assertEquals("111 S Grand Ave, Los Angeles, CA, 90012", pref.getSummary());
		assertEquals("111 S Grand Ave, Los Angeles, CA, 90012", prefs.getString("location.string", null));
		// A delta of 0 makes this an exact float comparison.
		assertEquals(34.0553f, prefs.getFloat("location.latitude", 0), 0);

		assertEquals("Location Not Found", enter(settings, "Anaheim, CA"));
		// The failed lookup keeps what the previous successful entry stored.
		assertEquals("111 S Grand Ave, Los Angeles, CA, 90012", pref.getSummary());
		assertEquals("111 S Grand Ave, Los Angeles, CA, 90012", prefs.getString("location.string", null));
	}
}
