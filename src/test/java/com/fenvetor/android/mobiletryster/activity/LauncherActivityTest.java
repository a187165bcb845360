package com.fenvetor.android.mobiletryster.activity;

import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.fenvetor.android.mobiletryster.AppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

	@Test
	public void opensToTheHomeListWhenTheDefaultAddressIsStored() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putFloat("location.latitude", 33.8121f).putFloat("location.longitude", -117.919f)
				.putString("location.string", "1313 S Harbor Blvd, Anaheim, CA, 92802").commit();

		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

		String rows = AppStartTest.texts(launcher.getListView());
		for (String row : new String[] { "Find a Location", "Goto My Location", "Configure Settings", "Quit Application" }) {
			assertTrue(rows, rows.contains("[" + row + "]"));
		}
	}
}
