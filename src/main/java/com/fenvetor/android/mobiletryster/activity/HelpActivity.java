/*
 * Shows the help menu as a preference screen. onCreate reports creation to
 * MobileTrysterApplication, loads the help_settings preference XML, then creates nine
 * LauncherPreference objects. Each pairs a preference key string with an Activity class, the last
 * being GlossaryActivity. Start, stop and destroy are reported to the application in the same way
 * as the other activities, and search is turned off.
 */
package com.fenvetor.android.mobiletryster.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.fenvetor.android.mobiletryster.MobileTrysterApplication;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.preferences.LauncherPreference;

public class HelpActivity extends PreferenceActivity
{
	/** 
	 * Called when the activity is first created. 
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		MobileTrysterApplication.getAppInstance().onActivityCreate(this);
		
		super.onCreate(savedInstanceState);
		
		// The preference resource is loaded before the LauncherPreference objects are made, which
		// receive this Activity and one key each.
		addPreferencesFromResource(R.xml.help_settings);

		// The constructed objects are not stored in fields; each key string here is passed as
		// written.
		new LauncherPreference(QuickTipsActivity.class, this, "quick_tips_preference_key");
		new LauncherPreference(HowToAddBookmarkActivity.class, this, "how_to_add_bookmark_preference_key");
		new LauncherPreference(HowToSendMyLocationActivity.class, this, "how_to_send_my_location_preference_key");
		new LauncherPreference(HowToSendLocationActivity.class, this, "how_to_send_location_preference_key");
		new LauncherPreference(HowToCreateMobileTrystActivity.class, this, "how_to_create_mobile_tryst_preference_key");
		new LauncherPreference(HowToEmailMobileTrystActivity.class, this, "how_to_email_mobile_tryst_preference_key");
		new LauncherPreference(HowToParkMyLocationActivity.class, this, "how_to_park_my_location_preference_key");
		new LauncherPreference(HowToZoomToFitLayerActivity.class, this, "how_to_zoom_to_fit_layer_preference_key");
		new LauncherPreference(GlossaryActivity.class, this, "glossary_preference_key");
	}
	
	@Override
	protected void onDestroy()
	{
		MobileTrysterApplication.getAppInstance().onActivityDestroy(this);
		
		super.onDestroy();
	}
	
	@Override
	public boolean onSearchRequested()
	{
		// Returning false tells the framework not to start a search from this screen.
		return false;
	}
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
}
