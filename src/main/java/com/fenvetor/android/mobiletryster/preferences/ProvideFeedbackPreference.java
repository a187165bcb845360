/*
 * A preference row that holds no value. When clicked, it opens a mail app addressed to the contact
 * mailbox. The subject is the app name with a bracketed tag, and the body holds a prompt;
 * subclasses supply their own tag and prompt.
 */
package com.fenvetor.android.mobiletryster.preferences;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.fenvetor.android.mobiletryster.R;

/**
 * Starts a mail to the contact mailbox: feedback here, a feature request in RequestFeaturePreference.
 */
public class ProvideFeedbackPreference extends PreferenceController {

	/**
	 * Goes in brackets at the end of the subject; "FEEDBACK" gives the app name plus " for Android
	 * [FEEDBACK]".
	 */
	final String subjectTag;
	final String bodyPrompt;

	public ProvideFeedbackPreference(PreferenceActivity prefActivity, String prefKey) {
		this(prefActivity, prefKey, "FEEDBACK", "Feedback");
	}

	/**
	 * Package-private so subclasses in this package, such as RequestFeaturePreference, can pass
	 * their own tag and prompt.
	 */
	ProvideFeedbackPreference(PreferenceActivity prefActivity, String prefKey, String subjectTag, String bodyPrompt) {
		super(prefActivity, prefKey);
		this.subjectTag = subjectTag;
		this.bodyPrompt = bodyPrompt;
	}

	/**
	 * Holds no value, so changes are always rejected.
	 */
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		return false;
	}

	@Override
	public boolean onPreferenceClick(Preference pref) {
		Activity prefActivity = getPreferenceActivity();
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + prefActivity.getString(R.string.contact_email)));
		intent.putExtra(Intent.EXTRA_SUBJECT, prefActivity.getString(R.string.app_name) + " for Android [" + subjectTag + "]");
		// The body starts with the prompt, for example "Feedback: {Please, enter here}".
		intent.putExtra(Intent.EXTRA_TEXT, bodyPrompt + ": {Please, enter here}");
		prefActivity.startActivity(intent);
		// Returning false reports the click as not consumed, so the preference's default click
		// handling still runs after the mail app is started.
		return false;
	}
}
