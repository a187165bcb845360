/*
 * Tests the settings screens reached from the home list and provides static helpers that the other
 * screen tests in this package call. home stores a default location before starting the launcher,
 * and the tap helpers find a row by its text or preference key and click it. follow then builds
 * the activity that the click recorded, after checking its class. Each test chains these as a user
 * would: home, tap, follow, then read entries or intents.
 */
package com.fenvetor.android.mobiletryster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetor.android.mobiletryster.AppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings, Contact, Acknowledgements and Terms of Service, reached from the home list. The static
 * helpers walk the screens as a user does and are shared by the other screen tests here.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/** The home list after a start with the default address already stored. */
	public static LauncherActivity home() {
		// commit writes synchronously, so the stored location is in place before the launcher is
		// built and reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putFloat("location.latitude", 33.8121f).putFloat("location.longitude", -117.919f)
				.putString("location.string", "1313 S Harbor Blvd, Anaheim, CA, 92802").commit();
		return Robolectric.buildActivity(LauncherActivity.class).setup().get();
	}

	/** Clicks the home list row that shows the text. */
	static void tapRow(LauncherActivity home, String text) {
		ListView list = home.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The brackets make the whole text of one view match, so a row whose text only
			// contains the given text is skipped.
			if (AppStartTest.texts(list.getAdapter().getView(i, null, list)).contains("[" + text + "]")) {
				list.performItemClick(null, i, list.getItemIdAtPosition(i));
				return;
			}
		}
		// Reached only when no row matches, so a renamed row fails with its text.
		fail(text);
	}

	/** Clicks the row of the preference with the key, as the list of the preference screen does. */
	static void tapPreference(PreferenceActivity screen, String key) {
		ListView list = screen.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			// Compares against the Preference object itself, so headers and other entries never
			// match; the position is also passed as the id.
			if (list.getItemAtPosition(i) == screen.findPreference(key)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		fail(key);
	}

	/** Builds the screen that the activity started last, which must be of the class. */
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Checks the class first, so a wrong screen fails here with both names instead of at a
		// later cast.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static SettingsActivity settings() {
		LauncherActivity home = home();
		tapRow(home, "Configure Settings");
		return follow(home, SettingsActivity.class);
	}

	/** The title and summary of each entry, one a line. */
	static String entries(PreferenceActivity screen) {
		PreferenceScreen root = screen.getPreferenceScreen();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < root.getPreferenceCount(); i++) {
			// A missing summary is appended as the text null, which is why several entries read
			// Title|null.
			sb.append(root.getPreference(i).getTitle()).append('|').append(root.getPreference(i).getSummary()).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void showsEveryEntryWithTheAppVersion() {
		String entries = entries(settings());

		assertTrue(entries, entries.startsWith("Default Location|"));
		assertTrue(entries, entries.endsWith("Clear Search History|Remove the saved search suggestions\n"
				+ "Clear Blurb Suggestions|Remove the saved Blurb suggestions\n"
				+ "Contact Us|null\nHelp|null\nAcknowledgements|null\nTerms of Service|null\nVersion|1.0\n"));
	}

	@Test
	public void contactEntriesEachStartAMail() {
		SettingsActivity settings = settings();
		tapPreference(settings, "contact_settings_preference_key");
		ContactSettingsActivity contact = follow(settings, ContactSettingsActivity.class);

		// Each row holds the preference key, the mail address, the subject tag and the expected
		// end of the body.
		String[][] mails = {
				{ "provide_feedback_preference_key", "contact@app.example", "[FEEDBACK]", "Feedback: {Please, enter here}" },
				{ "report_bug_preference_key", "support@app.example", "[BUG]", "app.versionName=1.0\nBug Description: {Please, enter here}" },
				{ "request_feature_preference_key", "contact@app.example", "[FEATURE]", "Feature Description: {Please, enter here}" } };
		for (String[] mail : mails) {
			tapPreference(contact, mail[0]);
			Intent intent = shadowOf(contact).getNextStartedActivity();
			assertEquals(Intent.ACTION_SENDTO, intent.getAction());
			assertEquals("mailto:" + mail[1], intent.getDataString());
			assertEquals("MobileTryster for Android " + mail[2], intent.getStringExtra(Intent.EXTRA_SUBJECT));
			// Only the end of the body is checked, so text placed before it does not matter.
			assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT), intent.getStringExtra(Intent.EXTRA_TEXT).endsWith(mail[3]));
		}
	}

	@Test
	public void acknowledgementsAndTermsOpenWithTheirText() {
		SettingsActivity settings = settings();
		tapPreference(settings, "acknowledgements_settings_preference_key");
		String entries = entries(follow(settings, AcknowledgementsSettingsActivity.class));
		assertTrue(entries, entries.startsWith("Google|Maps, geocoding and local search\n"));

		// The second tap is on the same settings screen; follow takes the newly recorded intent,
		// which must open the terms screen.
		tapPreference(settings, "terms_of_service_preference_key");
		String terms = ((TextView) follow(settings, TermsOfServiceActivity.class).findViewById(com.fenvetor.android.mobiletryster.R.id.text)).getText().toString();
		assertTrue(terms, terms.startsWith("November 2010\n\nTerms of Service\n\n") && terms.endsWith("third party content."));
	}
}
