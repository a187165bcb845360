/*
 * Shows the contact preference screen from XML and attaches feedback, bug report and feature
 * request behaviour to three of its entries by key. Lifecycle events are reported to the
 * application object, creation and destruction before the superclass runs, start and stop after
 * it.
 */
package com.fenvetor.android.mobiletryster.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.fenvetor.android.mobiletryster.MobileTrysterApplication;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.preferences.ProvideFeedbackPreference;
import com.fenvetor.android.mobiletryster.preferences.ReportBugPreference;
import com.fenvetor.android.mobiletryster.preferences.RequestFeaturePreference;

/**
 * The <code>ContactSettingsActivity</code> class shows the contact preference
 * screen with the feedback, bug report and feature request entries.
 * 
 */
public class ContactSettingsActivity extends PreferenceActivity {

    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MobileTrysterApplication.getAppInstance().onActivityCreate(this);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.contact_settings);
        // The three helpers are created only after addPreferencesFromResource, so the screen's
        // entries are already loaded when each is built with its key; the objects are not stored,
        // so whatever wiring they do must start in their constructors.
        new ProvideFeedbackPreference(this, "provide_feedback_preference_key");
        new ReportBugPreference(this, "report_bug_preference_key");
        new RequestFeaturePreference(this, "request_feature_preference_key");
    }

    /**
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        MobileTrysterApplication.getAppInstance().onActivityDestroy(this);
        super.onDestroy();
    }

    /**
     * @see android.app.Activity#onSearchRequested()
     */
    @Override
    public boolean onSearchRequested() {
        // Returning false keeps the search key from starting a search here.
        return false;
    }

    /**
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        MobileTrysterApplication.getAppInstance().onContextStart(this);
    }

    /**
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        MobileTrysterApplication.getAppInstance().onContextStop(this);
    }
}
