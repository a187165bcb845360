/*
 * Starts the manifest's application and its launcher activity under Robolectric, then lets the
 * main looper run the work posted during start-up. It then checks the location string saved in the
 * default preferences on the first run and the texts of the home list's rows, and writes a PNG of
 * the window. The texts helpers flatten a list, or a view tree, into bracketed TextView texts for
 * the assertions.
 */
package com.fenvetor.android.mobiletryster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.WebServicesStandIn;

/**
 * The start: the application from the manifest, then its MAIN/LAUNCHER activity, as Android
 * starts it. The first run geocodes the default address through the web-service stand-in and
 * loads the examples; the home screen is saved as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void startsThroughTheFirstRunToTheHomeList() throws Exception {
		// Started before the activity so the web requests made on the first run are answered.
		WebServicesStandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		// Uses the launch intent from the manifest, so the test starts whichever activity is
		// declared as MAIN/LAUNCHER.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity home = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Runs the tasks posted to the main looper during setup, such as the first-run work,
		// before anything is checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("1313 S Harbor Blvd, Anaheim, CA, 92802",
				PreferenceManager.getDefaultSharedPreferences(app).getString("location.string", null));
		String rows = texts(((ListView) home.findViewById(android.R.id.list)));
		// The row texts are the failure message. A row of a title TextView and a count TextView
		// reads "[View My MobiTrysts][1]".
		assertTrue(rows, rows.contains("[View My MobiTrysts][1]") && rows.contains("[View My Bookmarks][1]"));

		View screen = home.getWindow().getDecorView();
		// Uses the decor view's size after setup laid it out; a width or height of zero would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target", "start-screen.png");
		// Creates the target directory if it does not exist yet, so the FileOutputStream can open
		// the file.
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Start screen saved to " + png.getAbsolutePath());
	}

	/** The texts of the list's rows, one bracketed text a TextView. */
	public static String texts(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position.
			sb.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
		}
		return sb.toString();
	}

	public static String texts(View view) {
		if (view instanceof TextView) {
			// A TextView ends the recursion. Views that are neither a TextView nor a ViewGroup add
			// "", so a row holding TextViews "A" and "1" gives "[A][1]".
			return "[" + ((TextView) view).getText() + "]";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
