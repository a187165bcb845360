/*
 * Drives the help screens through Robolectric, reaching HelpActivity as a user does: from a
 * control in the home list's header row, and from the help preference in Settings. Each help entry
 * is opened by tapping its preference key and following the activity it starts. The text of that
 * activity is flattened with texts() and checked by prefix or substring. The guide test walks
 * GUIDE_KEYS and GUIDES together and checks each guide's numbered steps, screenshot gallery and
 * inline picture links. It then opens the first guide's third picture in the image window.
 */
package com.fenvetor.android.mobiletryster.activity;

import static com.fenvetor.android.mobiletryster.AppStartTest.texts;
import static com.fenvetor.android.mobiletryster.activity.SettingsActivityTest.follow;
import static com.fenvetor.android.mobiletryster.activity.SettingsActivityTest.home;
import static com.fenvetor.android.mobiletryster.activity.SettingsActivityTest.tapPreference;
import static com.fenvetor.android.mobiletryster.activity.SettingsActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetor.android.mobiletryster.MobileTrysterIntentExtras;
import com.fenvetor.android.mobiletryster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Help from the home list's header and from Settings: quick tips, the how-to guides with their
 * screenshots, and the glossary.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	/**
	 * Paired by index with GUIDES: entry g builds the key how_to_<key>_preference_key for the
	 * guide class GUIDES[g], so both arrays must keep the same order and length (seven each).
	 */
	static final String[] GUIDE_KEYS = { "add_bookmark", "send_my_location", "send_location", "create_mobile_tryst",
			"email_mobile_tryst", "park_my_location", "zoom_to_fit_layer" };

	/**
	 * Every class here must extend HowToActivity, or asSubclass in the guide test throws
	 * ClassCastException.
	 */
	static final Class<?>[] GUIDES = { HowToAddBookmarkActivity.class, HowToSendMyLocationActivity.class,
			HowToSendLocationActivity.class, HowToCreateMobileTrystActivity.class, HowToEmailMobileTrystActivity.class,
			HowToParkMyLocationActivity.class, HowToZoomToFitLayerActivity.class };

	/** Help from the "?" of the home list's header. */
	static HelpActivity help() {
		LauncherActivity home = home();
		// Position 0 of the adapter is the header row, and its second child is the control whose
		// click starts help.
		ListView list = home.getListView();
		((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1).performClick();
		return follow(home, HelpActivity.class);
	}

	@Test
	public void opensFromTheHomeHeaderAndFromSettingsWithTipsAndGlossary() {
		HelpActivity help = help();
		String entries = SettingsActivityTest.entries(help);
		// entries gives one title|summary line per preference; only the first two and the last two
		// are pinned, so guides can be added in between without breaking this check.
		assertTrue(entries, entries.startsWith("Quick Tips|null\nHow to Add a Bookmark|null\n") && entries.endsWith("How to Zoom-To-Fit Layer|null\nGlossary|null\n"));

		tapPreference(help, "quick_tips_preference_key");
		String tips = texts((View) follow(help, QuickTipsActivity.class).findViewById(R.id.content_layout));
		assertTrue(tips, tips.startsWith("[-][Single-tap any Marker to open Popup Dialog (including My Location)]"));

		tapPreference(help, "glossary_preference_key");
		String glossary = texts((View) follow(help, GlossaryActivity.class).findViewById(R.id.glossary_terms));
		assertTrue(glossary, glossary.contains("[Bookmark][Saved Location on the Launchpad Map that is made from a Search Result. Denoted by an orange star.][See also Search Result][Blurb]"));

		SettingsActivity settings = SettingsActivityTest.settings();
		tapPreference(settings, "help_preference_key");
		follow(settings, HelpActivity.class);
	}

	@Test
	public void guidesShowNumberedStepsAndOpenTheirPictures() {
		HelpActivity help = help();
		// Keeps the first guide opened (the add_bookmark one) so its gallery can still be clicked
		// after the loop.
		HowToActivity first = null;
		for (int g = 0; g < GUIDES.length; g++) {
			tapPreference(help, "how_to_" + GUIDE_KEYS[g] + "_preference_key");
			HowToActivity guide = follow(help, GUIDES[g].asSubclass(HowToActivity.class));
			String steps = texts((View) guide.findViewById(R.id.instruction_layout));
			assertTrue(steps, steps.contains("[1)][From the Launchpad Map, "));

			Gallery gallery = (Gallery) guide.findViewById(R.id.screenshot_gallery);
			int count = gallery.getAdapter().getCount();
			// The gallery shows exactly the guide's screenshots array, and the last view reads
			// "picN" with N the count; for example, three screenshots give "[pic3]".
			assertEquals(guide.screenshots.length, count);
			assertEquals("[pic" + count + "]", texts(gallery.getAdapter().getView(count - 1, null, gallery)));

			// Each guide's instructions must carry at least three picture links; the assertion
			// message names the guide class that falls short.
			int links = clickLinks(guide, guide.findViewById(R.id.instruction_layout));
			assertTrue(GUIDES[g].getName(), links >= 3);
			first = first == null ? guide : first;
		}

		((Gallery) first.findViewById(R.id.screenshot_gallery)).performItemClick(null, 2, 2);
		// Gallery position 2 is the third screenshot, because positions count from 0 and picture
		// names from 1, so the window that click opened is titled pic3 and shows add_bookmark_3.
		ImageWindowActivity window = follow(first, ImageWindowActivity.class);
		assertEquals("pic3", ((TextView) window.findViewById(R.id.window_title)).getText().toString());
		assertEquals(R.drawable.add_bookmark_3,
				shadowOf(((ImageView) window.findViewById(R.id.window_image)).getDrawable()).getCreatedFromResId());
	}

	/**
	 * Clicks every "picN" link under the view; each opens the image window with picture N and its
	 * name as the title. Gives the number of links.
	 */
	static int clickLinks(HowToActivity guide, View view) {
		// Recurses depth first: a TextView with Spanned text counts its ClickableSpans and is not
		// descended into, any other ViewGroup sums its children's counts, and every other view
		// adds 0.
		int links = 0;
		if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
			Spanned text = (Spanned) ((TextView) view).getText();
			for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
				// The span covers the link text itself, for example "pic2", and that text must
				// come back as the image window's title.
				String name = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
				link.onClick(view);
				// getNextStartedActivity removes the recorded intent, so each click is checked
				// against its own intent and not an earlier one.
				Intent intent = shadowOf(guide).getNextStartedActivity();
				assertEquals(ImageWindowActivity.class.getName(), intent.getComponent().getClassName());
				assertEquals(name, MobileTrysterIntentExtras.getImageWindowTitle(intent));
				// substring(3) drops "pic", and the one-based number indexes screenshots: "pic2"
				// must carry screenshots[1].
				assertEquals(guide.screenshots[Integer.parseInt(name.substring(3)) - 1],
						MobileTrysterIntentExtras.getImageWindowImageResId(-1, intent));
				links++;
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				links += clickLinks(guide, ((ViewGroup) view).getChildAt(i));
			}
		}
		return links;
	}
}
