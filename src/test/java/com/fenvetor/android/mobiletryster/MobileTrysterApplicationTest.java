package com.fenvetor.android.mobiletryster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.fenvetor.android.mobiletryster.activity.SettingsActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The crash report: an uncaught exception writes it, and the first screen created afterwards
 * offers to mail it (OK) or deletes it (Cancel).
 */
@RunWith(RobolectricTestRunner.class)
public class MobileTrysterApplicationTest {

	Activity home;

	/**
	 * Lets an exception go uncaught on a thread of its own, then starts the home list and gives the
	 * dialog it shows. The handler that was default before the app's may be missing under the test
	 * JVM; what that does stays in the crashed thread.
	 */
	AlertDialog crashThenStart() throws InterruptedException {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				throw new IllegalStateException("crash for the report");
			}
		});
		thread.start();
		thread.join();
		home = SettingsActivityTest.home();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Send Error Report", shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	/** The number of report files. */
	static int reports() {
		int reports = 0;
		for (String name : RuntimeEnvironment.getApplication().getFilesDir().list()) {
			reports += name.endsWith(".dump") ? 1 : 0;
		}
		return reports;
	}

	@Test
	public void reportOfACrashIsMailedFromTheNextStart() throws Exception {
		crashThenStart().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent mail = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@app.example", mail.getDataString());
		String report = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(report, report.contains("app.versionName=1.0\nStack Trace: java.lang.IllegalStateException: crash for the report"));
		assertEquals(0, reports());
	}

	@Test
	public void cancelDeletesTheReport() throws Exception {
		AlertDialog dialog = crashThenStart();
		assertEquals(1, reports());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, reports());
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}
}
