package com.fenvetor.android.mobiletryster.preferences;

import android.preference.PreferenceActivity;

/**
 * Starts a mail with a feature request to the contact mailbox.
 */
public class RequestFeaturePreference extends ProvideFeedbackPreference {

	public RequestFeaturePreference(PreferenceActivity prefActivity, String prefKey) {
		super(prefActivity, prefKey, "FEATURE", "Feature Description");
	}
}
