/*
 * Runs the edit path end to end under Robolectric. It stores the "Lunch" tryst, opens its details
 * from the map popup and picks Edit from the menu. It then changes the blurb and the end time and
 * submits. Finally it checks the stored row, the toast, and the marker popup on the map it returns
 * to. The navigation and view helpers come in by static import from the create and view tests.
 */
package com.fenvetor.android.mobiletryster.activity;

import static com.fenvetor.android.mobiletryster.activity.CreateMobileTrystActivityTest.*;
import static com.fenvetor.android.mobiletryster.activity.ViewMobileTrystActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.fenvetor.android.mobiletryster.AppStartTest;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.data.MobileTryst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateMobileTrystActivityTest {

	@Test
	public void editsTheTrystWithItsTagReadOnlyAndReturnsToTheMap() throws Exception {
		MobileTryst tryst = seed();
		ActivityController<LaunchpadMapActivity> map = trystPopup();
		ActivityController<ViewMobileTrystActivity> view = info(map);
		shadowOf(view.get()).clickMenuItem(R.id.edit_mobitryst_menu_item);
		UpdateMobileTrystActivity edit = open(UpdateMobileTrystActivity.class, view).get();

		assertEquals("Lunch", text(edit, R.id.tag));
		// The tag is shown but is not an EditText, so the edit form leaves the tag as it is.
		assertFalse(edit.findViewById(R.id.tag) instanceof EditText);
		assertEquals("Bring tickets", text(edit, R.id.blurb));
		type(edit, R.id.blurb, "Meet at the gate");
		click(edit, R.id.end_time);
		// Picks the third entry of the end-time dialog. The check on the saved row expects this to
		// set the end to one hour after the start, where seed stored 90 minutes.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		click(edit, R.id.submit_button);

		MobileTryst saved = row(edit, "Lunch");
		assertEquals("Meet at the gate", saved.getBlurb());
		assertEquals(tryst.getStartTime().getTime() + 3600000, saved.getEndTime().getTime());
		assertEquals("MobiTryst updated", ShadowToast.getTextOfLatestToast());
		// Back on the map, only the "Lunch" marker remains. Its popup, the latest dialog, quotes
		// the new blurb.
		back(map, edit);
		assertEquals("[Lunch]", markers(map.get()).keySet().toString());
		assertTrue(AppStartTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains("[\"Meet at the gate\"]"));
	}
}
