/*
 * Base for controllers that bind themselves to one preference item by key and receive both its
 * change and click callbacks. The constructor looks the item up and uses the result directly, so
 * an item with prefKey must already exist in the activity. Subclasses override the string-typed
 * onPreferenceChange, which runs only when the stored value differs. They may also supply a dialog
 * through onCreateDialog under their dialogId.
 */
package com.fenvetor.android.mobiletryster.preferences;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * 
 * Abstract class that becomes the {@link Preference.OnPreferenceChangeListener} and {@link Preference.OnPreferenceClickListener} 
 * for its corresponding preference item
 *
 */

public abstract class PreferenceController implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	final PreferenceActivity prefActivity;
	final SharedPreferences  preferences;
	final String prefKey;
	/**
	 * -1 when the two-argument constructor is used.
	 */
	final int    dialogId;
	
	protected PreferenceController(PreferenceActivity prefActivity, String prefKey) {
		this(prefActivity, prefKey, -1);
	}
	
	protected PreferenceController(PreferenceActivity prefActivity, String prefKey, int dialogId) {
		this.prefActivity = prefActivity;
		this.preferences  = PreferenceManager.getDefaultSharedPreferences(prefActivity);
		this.prefKey      = prefKey;
		this.dialogId     = dialogId;
		Preference pref = prefActivity.findPreference(prefKey);
		pref.setOnPreferenceChangeListener(this);
		pref.setOnPreferenceClickListener(this);
	}
	
	protected int getDialogId() {
		return dialogId;
	}
	
	protected PreferenceActivity getPreferenceActivity() {
		return prefActivity;
	}
	
	protected String getPreferenceKey() {
		return prefKey;
	}
	
	protected SharedPreferences getPreferences() {
		return preferences;
	}
	
	public Dialog onCreateDialog(int id) {
		return null;
	}
	
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		boolean change;
		String prevValue;
		{
			SharedPreferences preferences = this.preferences;
			String prefKey = this.prefKey;
			prevValue = preferences.getString(prefKey, null);
			// The same reference or equal strings count as no change: stored null with new "x" is
			// a change, while stored "a" with new "a" is not.
			change = prevValue != newValue && (prevValue == null || !prevValue.equals(newValue));
		}
		// newValue is cast to String, so this path expects string-valued preferences; an unchanged
		// value returns false, and the framework then does not store it.
		return change ? onPreferenceChange(pref, prevValue, (String)newValue) : false;
	}
	
	protected boolean onPreferenceChange(Preference pref, String oldValue, String newValue) {
		return true;
	}

	public boolean onPreferenceClick(Preference pref) {
		return true;
	}

	public boolean onPrepareDialog(int id, Dialog dialog) {
		return false;
	}
}
