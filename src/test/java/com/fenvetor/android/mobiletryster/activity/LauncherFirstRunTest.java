/*
 * Runs LauncherActivity's first start with no saved address and checks each branch of the location
 * chain. When the GPS provider is off, a dialog asks first. When there is a last known fix, it is
 * reverse-geocoded. When no address can be found, LauncherSettingsActivity is started for a
 * result. The web services behind the lookups are started before each test, and the
 * LocationManager shadow sets provider state and fixes. Every path ends with an address saved
 * under location.string and a home list showing one MobiTryst and one Bookmark.
 */
package com.fenvetor.android.mobiletryster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.fenvetor.android.mobiletryster.AppStartTest;
import com.fenvetor.android.mobiletryster.locationapi.LocationApiServiceTest;
import com.fenvetor.android.mobiletryster.preferences.SetDefaultLocationPreferenceTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.WebServicesStandIn;

/** The first-run steps of the launcher that use the location services, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LauncherFirstRunTest {

	/**
	 * Robolectric-shadowed; tests turn the GPS provider off or set fixes on it before the launcher
	 * is built.
	 */
	LocationManager locationManager;

	@Before
	public void setUp() throws Exception {
		WebServicesStandIn.start();
		locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	static String storedAddress() {
		// null while no address has been saved, which the tests use to tell that the chain has not
		// finished yet.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("location.string", null);
	}

	static void assertExampleCounts(String rows) {
		// Each count is 1 on a first run, matching the single example MobiTryst and Bookmark that
		// the list shows.
		assertTrue(rows, rows.contains("[View My MobiTrysts][1]") && rows.contains("[View My Bookmarks][1]"));
	}

	/** Returns from the activity the launcher started for a result, as the user does, and shows the home list's rows. */
	static String returnTo(ActivityController<LauncherActivity> launcher, ShadowActivity.IntentForResult started, int resultCode) {
		// The launcher is paused and stopped first, as if another activity were on top; restart
		// and resume then let it act on the result before the rows are read.
		launcher.pause().stop();
		shadowOf(launcher.get()).receiveResult(started.intent, resultCode, null);
		launcher.restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		return AppStartTest.texts(launcher.get().getListView());
	}

	@Test
	public void gpsDialogOkOpensTheLocationSettingsAndTheChainGoesOnWhenTheyReturn() {
		// With GPS off, setup() shows the dialog before any address is saved, so storedAddress is
		// still null after OK.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();

		AlertDialog gps = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("GPS Provider Disabled", shadowOf(gps).getTitle());
		gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(gps.isShowing());
		// OK starts the location source settings for a result instead of going on; the chain
		// resumes only when that result comes back.
		ShadowActivity.IntentForResult settings = shadowOf(launcher.get()).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
		assertNull(storedAddress());

		// Even a cancelled result lets the chain go on, save the address and leave no dialog
		// showing.
		assertExampleCounts(returnTo(launcher, settings, Activity.RESULT_CANCELED));
		assertEquals("1313 S Harbor Blvd, Anaheim, CA, 92802", storedAddress());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void gpsDialogCancelGoesOnWithTheChain() {
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

		AlertDialog gps = (AlertDialog) ShadowDialog.getLatestDialog();
		// Cancel, unlike OK, goes on at once without starting another activity.
		gps.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(gps.isShowing());
		assertNull(shadowOf(launcher).getNextStartedActivity());
		assertEquals("1313 S Harbor Blvd, Anaheim, CA, 92802", storedAddress());
		assertExampleCounts(AppStartTest.texts(launcher.getListView()));
	}

	@Test
	public void gpsDialogBackKeyGoesOnWithTheChain() {
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

		AlertDialog gps = (AlertDialog) ShadowDialog.getLatestDialog();
		// The back key dismisses the dialog and continues the same way Cancel does.
		gps.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(gps.isShowing());
		assertEquals("1313 S Harbor Blvd, Anaheim, CA, 92802", storedAddress());
		assertExampleCounts(AppStartTest.texts(launcher.getListView()));
	}

	@Test
	public void defaultAddressComesFromReverseGeocodingTheLastKnownFix() {
		// A last known GPS fix set before the launcher starts is what gets reverse-geocoded, so
		// the saved address differs from the one saved when there is no fix.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(34.0563);
		fix.setLongitude(-118.2366);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

		assertEquals("800 N Alameda St, Los Angeles, CA, 90012", storedAddress());
		assertExampleCounts(AppStartTest.texts(launcher.getListView()));
	}

	@Test
	public void withNoAddressFoundTheLauncherSettingsAskUntilAnAddressIsFound() {
		ActivityController<LauncherActivity> launcher;
		// offline(true) makes the address lookup fail during setup(); the finally turns it back on
		// even if setup throws, so the entries below can be found.
		LocationApiServiceTest.offline(true);
		try {
			launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
		} finally {
			LocationApiServiceTest.offline(false);
		}
		// With no address found, the launcher starts LauncherSettingsActivity for a result, and
		// nothing has been saved yet.
		ShadowActivity.IntentForResult started = shadowOf(launcher.get()).getNextStartedActivityForResult();
		assertEquals(LauncherSettingsActivity.class.getName(), started.intent.getComponent().getClassName());
		assertNull(storedAddress());

		// The settings screen is built from the exact intent the launcher recorded, extras
		// included.
		LauncherSettingsActivity settings = Robolectric.buildActivity(LauncherSettingsActivity.class, started.intent).setup().get();
		// The text enter returns is Default Location for a blank entry and Location Not Found for
		// an unknown one; both keep the screen open with nothing saved.
		assertEquals("Default Location", SetDefaultLocationPreferenceTest.enter(settings, " "));
		assertEquals("Location Not Found", SetDefaultLocationPreferenceTest.enter(settings, "1 Nowhere Lane"));
		assertFalse(settings.isFinishing());
		assertNull(storedAddress());
		// A found address finishes the screen with RESULT_OK and saves the full geocoded form of
		// the address.
		SetDefaultLocationPreferenceTest.enter(settings, "800 N Alameda St");
		assertTrue(settings.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertEquals("800 N Alameda St, Los Angeles, CA, 90012", storedAddress());

		// Handing RESULT_OK back to the launcher lets it finish the chain and fill the home list.
		assertExampleCounts(returnTo(launcher, started, Activity.RESULT_OK));
	}
}
