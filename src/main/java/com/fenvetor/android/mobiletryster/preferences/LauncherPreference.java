/*
 * Turns a preference item into a launcher: a click starts the activity class given to the
 * constructor, and value changes are always refused.
 */
package com.fenvetor.android.mobiletryster.preferences;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class LauncherPreference extends PreferenceController {
	Class<? extends Activity> launcherClass;

	public LauncherPreference(Class<? extends Activity> prefClass, PreferenceActivity prefActivity, String prefKey) {
		super(prefActivity, prefKey);
		this.launcherClass = prefClass;
	}
	
	public final boolean onPreferenceChange(Preference pref, Object newValue) {
		// Returning false tells the framework not to store the new value.
		return false;
	}
	
	public final boolean onPreferenceClick(Preference pref) {
		Activity prefActivity = getPreferenceActivity();
		prefActivity.startActivity(new Intent(prefActivity, launcherClass));		
		// Returning false reports the click as not handled.
		return false;
	}
}
