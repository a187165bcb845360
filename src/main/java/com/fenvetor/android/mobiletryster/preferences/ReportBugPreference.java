/*
 * Opens an email draft for a bug report, addressed to the support address in the app's resources,
 * when its preference item is clicked. The body starts with the platform SDK level and the app's
 * version name, followed by a prompt line for the description.
 */
package com.fenvetor.android.mobiletryster.preferences;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.fenvetor.android.mobiletryster.MobileTrysterRuntimeException;
import com.fenvetor.android.mobiletryster.R;

public class ReportBugPreference extends PreferenceController {

	public ReportBugPreference(PreferenceActivity prefActivity, String prefKey) {
		super(prefActivity, prefKey);
	}
	
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		// false keeps any new value from being stored.
		return false;
	}
	
	@Override
	public boolean onPreferenceClick(Preference pref) {
		Activity prefActivity = getPreferenceActivity();
		StringBuilder appInfoSb = new StringBuilder();
		{
			appInfoSb.append("android.version=").append(Build.VERSION.SDK).append("\n");
			appInfoSb.append("app.versionName="); 
			{
				try {
					// Looked up by the app's own package name; on failure the exception is logged
					// and the version name is left blank, and the draft is still built.
					appInfoSb.append(prefActivity.getPackageManager().getPackageInfo("com.fenvetor.android.mobiletryster", 0).versionName);
				} catch (PackageManager.NameNotFoundException e) {
					//shouldn't happen
					MobileTrysterRuntimeException.log(e, prefActivity);
				}
				appInfoSb.append("\n");
				appInfoSb.append("Bug Description: {Please, enter here}");
			}
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + prefActivity.getString(R.string.support_email)));
			{
				intent.putExtra(Intent.EXTRA_SUBJECT, prefActivity.getString(R.string.app_name) + " for Android [BUG]");
				intent.putExtra(Intent.EXTRA_TEXT, appInfoSb.toString());
				// ACTION_SENDTO with a mailto URI directs the draft to email apps.
				prefActivity.startActivity(intent);
			}
		}
		return false;
	}
}
