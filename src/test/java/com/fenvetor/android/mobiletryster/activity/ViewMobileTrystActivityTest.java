/*
 * Covers the details screen of a stored tryst and the jobs reached from its menu and its map
 * dropdown. The seed, trystPopup and info helpers build the usual path: store "Lunch", open the
 * map from the home list, tap its marker, then pick More Info. Other tests reuse these helpers
 * through static import. Most other helpers, such as map, pick, open, text, row and back, come
 * from CreateMobileTrystActivityTest. The AnsweringPackageManager shadow is registered through
 * @Config so that the share chooser can find the activities registered for an intent.
 */
package com.fenvetor.android.mobiletryster.activity;

import static com.fenvetor.android.mobiletryster.activity.CreateMobileTrystActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.data.Location;
import com.fenvetor.android.mobiletryster.data.MobileTryst;
import com.fenvetor.android.mobiletryster.db.MobileTrysterSQLiteDbService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

/** A tryst's details and the jobs of its menu and its map dropdown: remove, send by SMS, share. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ViewMobileTrystActivityTest.AnsweringPackageManager.class)
public class ViewMobileTrystActivityTest {

	/**
	 * The address is URL-encoded, with spaces as '+' and the comma as %2C. Both the SMS text and
	 * the share text end with this line.
	 */
	static final String MAP_LINK = "Click for Map: http://maps.google.com/maps?q=1313+Disneyland+Dr%2C+Anaheim%2C+CA+92802";

	@Test
	public void showsTheTryst() throws Exception {
		MobileTryst tryst = seed();
		// Sleeps so that the update's timestamp falls after the creation timestamp. The last
		// assertion expects both a "Last Updated" line and a "Created" line.
		Thread.sleep(2);
		MobileTrysterSQLiteDbService.updateMobileTryst(tryst, RuntimeEnvironment.getApplication());
		ViewMobileTrystActivity view = info(trystPopup()).get();

		assertEquals("Lunch", text(view, R.id.tag));
		assertEquals(FORM_DATE.format(tryst.getStartTime()), text(view, R.id.start_time));
		assertEquals(View.VISIBLE, view.findViewById(R.id.event_countdown_layout).getVisibility());
		assertTrue(text(view, R.id.event_countdown).startsWith("Starts "));
		assertEquals(FORM_DATE.format(tryst.getEndTime()), text(view, R.id.end_time));
		// The seeded 90 minutes are shown as one hour and thirty minutes.
		assertEquals("Duration: 1h 30m ", text(view, R.id.event_duration));
		assertEquals("Disney California Adventure Park", text(view, R.id.location_name));
		assertEquals("1313 Disneyland Dr, Anaheim, CA 92802", text(view, R.id.location_address));
		assertEquals("approx. 0.4mi", text(view, R.id.location_distance));
		assertEquals("(714) 555-0102", text(view, R.id.telephone));
		assertEquals("Bring tickets", text(view, R.id.blurb));
		assertTrue(text(view, R.id.create_date).matches("Last Updated on .+\nCreated on .+"));
	}

	@Test
	public void removesTheTrystAfterAskingAndTheMapNoLongerShowsIt() throws Exception {
		// Creates a tryst from a search result with the form's defaults. The remove prompt shows
		// that the default tag is the first 20 characters of the place name.
		ActivityController<LaunchpadMapActivity> map = search("adventure");
		pick("Create MobiTryst");
		CreateMobileTrystActivity form = open(CreateMobileTrystActivity.class, map).get();
		click(form, R.id.submit_button);
		back(map, form);
		ViewMobileTrystActivity view = info(map).get();

		shadowOf(view).clickMenuItem(R.id.remove_mobitryst_menu_item);
		assertEquals("Remove \"Disney California Ad\"?",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// Confirms the dialog; only after this is the row gone and the toast shown.
		ok();

		assertNull(row(view, "Disney California Ad"));
		assertEquals("MobiTryst removed", ShadowToast.getTextOfLatestToast());
		back(map, view);
		assertFalse(markers(map.get()).containsKey("Disney California Ad"));
	}

	/**
	 * Nothing is seeded here, so the first run's example tryst is on the map. Removing it from the
	 * dropdown asks for no confirmation.
	 */
	@Test
	public void removesTheExampleFromItsDropdownWithoutAsking() throws Exception {
		ActivityController<LaunchpadMapActivity> map = map("View My MobiTrysts");
		tapMarker(map.get(), "MobiTryst Example");
		pick("Remove");

		assertNull(row(map.get(), "MobiTryst Example"));
		assertEquals("MobiTryst removed", ShadowToast.getTextOfLatestToast());
		back(map, map.get());
		assertFalse(markers(map.get()).containsKey("MobiTryst Example"));
	}

	@Test
	public void sendsTheTrystBySmsFromTheDropdownAndTheMenu() throws Exception {
		seed();
		ActivityController<LaunchpadMapActivity> map = trystPopup();
		pick("Send to Friend");
		Intent fromDropdown = shadowOf(map.get()).getNextStartedActivity();
		// trystPopup(map) taps the marker again on the same map, so the menu's SMS intent is built
		// from the same tryst as the dropdown's.
		ViewMobileTrystActivity view = info(trystPopup(map)).get();
		shadowOf(view).clickMenuItem(R.id.sms_mobitryst_menu_item);
		Intent fromMenu = shadowOf(view).getNextStartedActivity();

		for (Intent sms : new Intent[] { fromDropdown, fromMenu }) {
			assertEquals(Intent.ACTION_VIEW, sms.getAction());
			assertEquals("vnd.android-dir/mms-sms", sms.getType());
			String body = sms.getStringExtra("sms_body");
			// Too long for one SMS: the map link is moved to start the second part (153 characters on)
			assertEquals(153, body.indexOf(MAP_LINK));
			// The first 153 characters hold the text plus the spaces that pad it out to one part
			// of a multi-part SMS. They are trimmed before checking how the text ends.
			assertTrue(body, body.startsWith("Lunch...Bring tickets...Starts ") && body.substring(0, 153).trim().endsWith(
					" @ Disney California Adventure Park, 1313 Disneyland Dr, Anaheim, CA 92802 (714) 555-0102..."));
		}
	}

	@Test
	public void sharesThroughThePickedApp() throws Exception {
		seed();
		ViewMobileTrystActivity view = info(trystPopup()).get();
		ShadowActivity shadow = shadowOf(view);
		// Registers a fake SMS app for the SMS view intent. The chooser's answer can then name an
		// app that the activity recognises as an SMS app.
		ResolveInfo smsApp = new ResolveInfo();
		smsApp.activityInfo = new ActivityInfo();
		smsApp.activityInfo.packageName = "com.example.sms";
		smsApp.activityInfo.name = "com.example.sms.Compose";
		shadowOf(view.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW).setType("vnd.android-dir/mms-sms"), smsApp);

		shadow.clickMenuItem(R.id.share_mobitryst_menu_item);
		// startActivityForResult records the chooser in both of Robolectric's started lists. The
		// plain list is popped next, so that later getNextStartedActivity calls return only what
		// the activity starts after each result.
		ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
		shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK_ACTIVITY, chooser.intent.getAction());
		Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Lunch", send.getStringExtra(Intent.EXTRA_SUBJECT));

		// For a non-SMS app, the activity starts the send intent with the long form as EXTRA_TEXT.
		shadow.receiveResult(chooser.intent, Activity.RESULT_OK, pickedApp(send, "com.example.mail.Compose"));
		String text = shadow.getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("Lunch\nBring tickets\n\n[When]\nStarts ") && text.endsWith(
				"\n\n[Where]\nDisney California Adventure Park\n1313 Disneyland Dr, Anaheim, CA 92802\n(714) 555-0102\n\n" + MAP_LINK));
		// For the registered SMS app, EXTRA_TEXT is replaced by the one-line form carried in the
		// "smsMessage" extra.
		shadow.receiveResult(chooser.intent, Activity.RESULT_OK, pickedApp(send, "com.example.sms.Compose"));
		assertEquals(send.getStringExtra("smsMessage"), shadow.getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(send.getStringExtra("smsMessage").startsWith("Lunch...Bring tickets..."));
		// A cancelled pick starts nothing.
		shadow.receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());
	}

	/** The result the activity picker gives for the app chosen. */
	static Intent pickedApp(Intent send, String className) {
		// The package is the class name up to its last dot. For example,
		// "com.example.mail.Compose" gives package "com.example.mail".
		return new Intent(send).setComponent(new ComponentName(className.substring(0, className.lastIndexOf('.')), className));
	}

	/**
	 * "Lunch" at Disney California Adventure Park, stored before the first run (so without the
	 * example tryst), starting in three hours for 90 minutes.
	 */
	static MobileTryst seed() {
		// Drops the seconds and milliseconds of now, then adds three hours. For example,
		// 12:34:56.789 becomes 15:34:00.000.
		long start = new Date().getTime() / 60000 * 60000 + 3 * 3600000;
		return MobileTrysterSQLiteDbService.addMobileTryst(new MobileTryst.Builder().setTag("Lunch")
				.setStartTime(start).setEndTime(start + 90 * 60000).setBlurb("Bring tickets")
				.setLocation(new Location("Disney California Adventure Park", "1313 Disneyland Dr, Anaheim, CA 92802",
						"(714) 555-0102", 33.8065, -117.919)).create(), RuntimeEnvironment.getApplication());
	}

	/** The map of the stored trysts, started from the home list, with the popup of "Lunch" open. */
	static ActivityController<LaunchpadMapActivity> trystPopup() throws Exception {
		// Opens the map from the home list's "View My MobiTrysts" entry.
		return trystPopup(map("View My MobiTrysts"));
	}

	static ActivityController<LaunchpadMapActivity> trystPopup(ActivityController<LaunchpadMapActivity> map) {
		// Tapping the marker opens its popup; picks made after this act on that tryst.
		tapMarker(map.get(), "Lunch");
		return map;
	}

	/** The tryst's details, from "More Info" in the dropdown of its popup. */
	static ActivityController<ViewMobileTrystActivity> info(ActivityController<LaunchpadMapActivity> map) {
		// The pick starts the details activity from the map; open then builds that started
		// activity.
		pick("More Info");
		return open(ViewMobileTrystActivity.class, map);
	}

	/**
	 * Android answers queryIntentActivityOptions with the activities for the intents given;
	 * Robolectric's package manager gives null.
	 */
	@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
	public static class AnsweringPackageManager extends ShadowApplicationPackageManager {
		@Implementation
		protected List<ResolveInfo> queryIntentActivityOptions(ComponentName caller, Intent[] specifics, Intent intent, int flags) {
			// Ignores the caller and the specific intents, and answers with the activities that
			// resolve the general intent. The fake SMS app registered in sharesThroughThePickedApp
			// is therefore offered.
			return queryIntentActivities(intent, flags);
		}
	}
}
