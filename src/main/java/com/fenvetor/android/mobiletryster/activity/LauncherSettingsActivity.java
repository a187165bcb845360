/*
 * Hosts the launcher settings screen, which is built from an XML preference resource. Dialogs are
 * delegated to a nested default-location preference helper. A valid non-blank change to that
 * preference sets the result to OK and closes the screen. The application object is told of each
 * create, destroy, start and stop.
 */
package com.fenvetor.android.mobiletryster.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.fenvetor.android.mobiletryster.MobileTrysterApplication;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.preferences.SetDefaultLocationPreference;

public class LauncherSettingsActivity extends PreferenceActivity
{
  /**
   * Dialog callbacks are forwarded to this helper. It is released and cleared in onDestroy, so a
   * dialog callback after that would hit a null field.
   */
  InternalSetDefaultLocationPreference setDefaultLocationPreference;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // The application is notified before the framework's own onCreate runs.
    MobileTrysterApplication.getAppInstance().onActivityCreate(this);
    super.onCreate(savedInstanceState);

    addPreferencesFromResource(R.xml.launcher_settings);

    setDefaultLocationPreference = new InternalSetDefaultLocationPreference(this);
  }

  @Override
  protected Dialog onCreateDialog(int id)
  {
    // Every dialog id goes to the helper, so this screen has no dialogs of its own.
    return setDefaultLocationPreference.onCreateDialog(id);
  }

  @Override
  protected void onDestroy()
  {
    MobileTrysterApplication.getAppInstance().onActivityDestroy(this);
    super.onDestroy();

    // The helper is destroyed only after the framework's onDestroy has finished.
    this.setDefaultLocationPreference.destroy();
    this.setDefaultLocationPreference = null;
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog)
  {
    this.setDefaultLocationPreference.onPrepareDialog(id, dialog);
  }

  @Override
  public boolean onSearchRequested() { return false; }

  @Override
  protected void onStart()
  {
    super.onStart();
    MobileTrysterApplication.getAppInstance().onContextStart(this);
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    MobileTrysterApplication.getAppInstance().onContextStop(this);
  }

  static class InternalSetDefaultLocationPreference extends SetDefaultLocationPreference
  {
    public InternalSetDefaultLocationPreference(LauncherSettingsActivity owner)
    {
      super(owner, "default_location_preference_key", 10);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
      // A non-String value would throw a ClassCastException here.
      String newValueString = (String)newValue;
      boolean result = false;
      // A null or whitespace-only value is rejected. Returning false means the preference
      // framework does not store it.
      if (newValueString != null && newValueString.trim().length() > 0)
      {
        // The previous value is read under the same key and is null if none was saved.
        String oldValue = this.getPreferences().getString(this.getPreferenceKey(), null);

        result = onPreferenceChange(preference, oldValue, newValueString);
        if (result) {
          PreferenceActivity settingsActivity = this.getPreferenceActivity();
          // When the superclass accepts the change, the caller receives RESULT_OK and the settings
          // screen closes right away.
          settingsActivity.setResult(Activity.RESULT_OK);
          settingsActivity.finish();
        }
      }
      return result;
    }
  }
}
