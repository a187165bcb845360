/*
 * Shows the acknowledgements preference screen loaded from XML and reports its lifecycle to the
 * application object: creation and destruction are announced before the superclass runs, start and
 * stop after it.
 */
package com.fenvetor.android.mobiletryster.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.fenvetor.android.mobiletryster.MobileTrysterApplication;
import com.fenvetor.android.mobiletryster.R;

/**
 * The <code>AcknowledgementsSettingsActivity</code> class shows the
 * acknowledgements preference screen.
 * 
 */
public class AcknowledgementsSettingsActivity extends PreferenceActivity {

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobileTrysterApplication.getAppInstance().onActivityCreate(this);
		super.onCreate(savedInstanceState);
		// The screen's entries come entirely from the acknowledgements_settings XML resource;
		// nothing else is set up here.
		addPreferencesFromResource(R.xml.acknowledgements_settings);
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
		// Returning false without starting a search keeps the search key from opening a search on
		// this screen.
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
