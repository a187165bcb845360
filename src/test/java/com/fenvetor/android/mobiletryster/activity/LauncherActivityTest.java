/*
 * Starts LauncherActivity with a location already saved in the default shared preferences, so it
 * opens to the home list. The tests then check the list's rows, the screen wake lock across pause,
 * stop and restart, and a click on the footer row.
 */
package com.fenvetor.android.mobiletryster.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.fenvetor.android.mobiletryster.AppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

	static ActivityController<LauncherActivity> launch() {
		// commit() writes synchronously, so the saved location can be read when setup() runs
		// create, start and resume.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putFloat("location.latitude", 33.8121f).putFloat("location.longitude", -117.919f)
				.putString("location.string", "1313 S Harbor Blvd, Anaheim, CA, 92802").commit();
		return Robolectric.buildActivity(LauncherActivity.class).setup();
	}

	@Test
	public void opensToTheHomeListWhenTheDefaultAddressIsStored() {
		LauncherActivity launcher = launch().get();

		String rows = AppStartTest.texts(launcher.getListView());
		for (String row : new String[] { "Find a Location", "Goto My Location", "Configure Settings", "Quit Application" }) {
			assertTrue(rows, rows.contains("[" + row + "]"));
		}
	}

	@Test
	public void theScreenIsKeptBrightOnlyWhileTheHomeListIsShown() {
		ActivityController<LauncherActivity> launcher = launch();
		// The latest wake lock is taken as the one the home list holds once it has resumed.
		PowerManager.WakeLock bright = ShadowPowerManager.getLatestWakeLock();
		assertTrue(bright.isHeld());

		// Pause and stop must release the lock; after restart, start and resume the latest lock is
		// fetched again and must be held.
		launcher.pause().stop();
		assertFalse(bright.isHeld());

		launcher.restart().start().resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void theEmptyFooterRowDoesNothing() {
		LauncherActivity launcher = launch().get();
		ListView list = launcher.getListView();
		// The footer sits after every header view and adapter row; for example, one header and
		// four rows put it at position 5.
		int footer = list.getHeaderViewsCount() + launcher.getListAdapter().getCount();

		list.performItemClick(null, footer, list.getItemIdAtPosition(footer));
		// No recorded intent means the click started nothing.
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}
}
