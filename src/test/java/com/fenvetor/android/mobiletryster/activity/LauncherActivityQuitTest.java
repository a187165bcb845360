/*
 * Checks the home list's quit confirmation in one pass. First, Cancel must close the dialog and
 * leave both the activity and the process alive. Then a second tap followed by OK must finish the
 * activity and kill the process, as ShadowProcess records it.
 */
package com.fenvetor.android.mobiletryster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * "Quit Application" on the home list asks first: Cancel stays, OK ends the app.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityQuitTest {

	@Test
	public void quitAsksThenCancelStaysAndOkEndsTheApp() {
		LauncherActivity home = SettingsActivityTest.home();

		SettingsActivityTest.tapRow(home, "Quit Application");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit MobileTryster?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The button click posts the dismissal and the handler's work to the main looper, so the
		// looper is idled before any state is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing() || home.isFinishing() || ShadowProcess.wasKilled(Process.myPid()));

		SettingsActivityTest.tapRow(home, "Quit Application");
		// A fresh dialog is fetched, because the cancelled one no longer shows; each tap on the
		// row builds its own.
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
	}
}
