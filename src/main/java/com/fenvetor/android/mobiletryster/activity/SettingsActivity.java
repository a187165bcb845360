/*
 * Builds the settings screen from an XML preference resource and attaches PreferenceController
 * objects to individual preference keys. Dialog creation and preparation are dispatched through
 * that list in insertion order, and the first controller that answers wins. The blurb-suggestions
 * controller is also kept in its own field so onDestroy can release it. The app version shown on
 * screen is read from the package manager.
 */
package com.fenvetor.android.mobiletryster.activity;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.fenvetor.android.mobiletryster.MobileTrysterApplication;
import com.fenvetor.android.mobiletryster.MobileTrysterRuntimeException;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.preferences.ClearBlurbSuggestionsPreference;
import com.fenvetor.android.mobiletryster.preferences.ClearHistoryPreference;
import com.fenvetor.android.mobiletryster.preferences.LauncherPreference;
import com.fenvetor.android.mobiletryster.preferences.PreferenceController;
import com.fenvetor.android.mobiletryster.preferences.SetDefaultLocationPreference;
import com.fenvetor.android.mobiletryster.provider.SearchRecentLocationsProvider;

import java.util.ArrayList;

public class SettingsActivity extends PreferenceActivity {

    /**
     * Filled once in onCreate; onCreateDialog and onPrepareDialog iterate it, so they depend on
     * onCreate having run.
     */
    ArrayList<PreferenceController> settings;
    ClearBlurbSuggestionsPreference clearBlurbSuggestionsPreference;

    protected void onCreate(Bundle savedInstanceState) {

        MobileTrysterApplication.getAppInstance().onActivityCreate(this);

        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.settings);

        // These locals shadow the fields while the list is assembled; both are copied into the
        // fields below.
        ArrayList<PreferenceController> settings = new ArrayList<PreferenceController>(8);

        ClearBlurbSuggestionsPreference clearBlurbSuggestionsPreference = new ClearBlurbSuggestionsPreference(
                this, "clear_blurb_suggestions_preference_key", 0);
        this.clearBlurbSuggestionsPreference = clearBlurbSuggestionsPreference;

        settings.add(new SetDefaultLocationPreference(this, "default_location_preference_key", 10));

        settings.add(new ClearHistoryPreference(this, "clear_location_history_preference_key",
                SearchRecentLocationsProvider.AUTHORITY, 1));

        // Added after the location and history controllers, so for a shared dialog id those
        // earlier controllers get the first chance.
        settings.add(clearBlurbSuggestionsPreference);

        settings.add(new LauncherPreference(ContactSettingsActivity.class, this,
                "contact_settings_preference_key"));

        settings.add(new LauncherPreference(HelpActivity.class, this, "help_preference_key"));

        settings.add(new LauncherPreference(AcknowledgementsSettingsActivity.class, this,
                "acknowledgements_settings_preference_key"));

        settings.add(new LauncherPreference(TermsOfServiceActivity.class, this,
                "terms_of_service_preference_key"));

        this.settings = settings;

        try {
            // Reads this package's versionName. On NameNotFoundException the error is logged and
            // the preference keeps the summary from the XML resource.
            String versionString = getPackageManager().getPackageInfo(
                    "com.fenvetor.android.mobiletryster", 0).versionName;

            findPreference("app_version_preference_key").setSummary(versionString);

        } catch (PackageManager.NameNotFoundException e) {
            MobileTrysterRuntimeException.log(e, this);
        }
    }

    protected Dialog onCreateDialog(int dialogId) {

        Dialog dialog = null;

        // Stops at the first controller that returns a non-null dialog; if none claims the id,
        // null is returned.
        for (PreferenceController preferenceController : settings) {
            if (dialog != null)
                break;

            dialog = preferenceController.onCreateDialog(dialogId);
        }

        return dialog;
    }

    protected void onDestroy() {

        MobileTrysterApplication.getAppInstance().onActivityDestroy(this);

        super.onDestroy();

        // Released after the base teardown and then cleared; the settings list still holds a
        // reference to the same object.
        clearBlurbSuggestionsPreference.destroy();
        clearBlurbSuggestionsPreference = null;
    }

    protected void onPrepareDialog(int dialogId, Dialog dialog) {

        boolean prepared = false;
        // Same first-match dispatch as onCreateDialog, driven by the boolean each controller
        // returns; the final result is not passed on.
        for (PreferenceController preferenceController : settings) {
            if (prepared)
                break;

            prepared = preferenceController.onPrepareDialog(dialogId, dialog);
        }
    }

    public boolean onSearchRequested() {

        // Returning false suppresses the search UI here.
        return false;
    }

    protected void onStart() {
        super.onStart();

        MobileTrysterApplication.getAppInstance().onContextStart(this);
    }

    protected void onStop() {
        super.onStop();

        MobileTrysterApplication.getAppInstance().onContextStop(this);
    }
}
