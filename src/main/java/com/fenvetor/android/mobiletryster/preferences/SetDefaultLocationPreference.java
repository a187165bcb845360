/*
 * Keeps a default location in the map preferences and shows its first address line as the text and
 * summary of an edit-text preference. On construction, if no default address is stored for the
 * current locale, it tries to derive one by reverse-geocoding the device's current location. New
 * text the user enters is geocoded, and only a single match is stored and displayed; otherwise the
 * dialog under this controller's id is shown. destroy releases the location service used for both
 * lookups.
 */
package com.fenvetor.android.mobiletryster.preferences;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Location;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.fenvetor.android.maps.MapPreferences;
import com.fenvetor.android.maps.MapUtils;
import com.fenvetor.android.memory.Destroyable;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.locationapi.LocationApiService;

import java.util.List;
import java.util.Locale;

/**
 * 
 * Class that handles the preference for setting the default location
 *
 */

public class SetDefaultLocationPreference extends PreferenceController implements Destroyable {
	
	/**
	 * Built on the shared preferences from the base class; the default address is read and written
	 * through it.
	 */
	final MapPreferences mapPreferences;
	LocationApiService   locationApiService;
	
	public SetDefaultLocationPreference(PreferenceActivity prefActivity, String prefKey, int dialogId) {
		super(prefActivity, prefKey, dialogId);
		MapPreferences mapPreferences = new MapPreferences(getPreferences()); 
		this.mapPreferences = mapPreferences;
		LocationApiService locationApiService = new LocationApiService(prefActivity);
		this.locationApiService = locationApiService;

		String defaultLocationName;
		{
			Locale locale = Locale.getDefault();
			Address address = mapPreferences.getDefaultAddress(locale);
			if(address == null) {
				//set it the first time from the current location
				Location location = MapUtils.getMyLocation(prefActivity, null);
				if(location != null) {
					// The result counts only when exactly one address comes back; null, zero or
					// two addresses leave the default unset.
					List<Address> addresses = locationApiService.getFromLocation(location.getLatitude(), location.getLongitude(), 2);
					if(addresses != null && addresses.size() == 1) {
						// The address is read back so the name shown is taken from what was saved.
						mapPreferences.setDefaultAddress(addresses.get(0), " ");
						address = mapPreferences.getDefaultAddress(locale);
					}
				}
			}
			// With no address, text and summary are both set to null.
			defaultLocationName = address != null ? address.getAddressLine(0) : null;
		}
		EditTextPreference pref = (EditTextPreference) prefActivity.findPreference(prefKey);
		{
			pref.setText(defaultLocationName);
			pref.setSummary(defaultLocationName);
		}
	}

	@Override
	public void destroy() {
		LocationApiService locationApiService = this.locationApiService;
		locationApiService.destroy();
		this.locationApiService = null;
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Only this controller's id gets the dialog, which has a single button that closes it.
		if(id == getDialogId()) {
			PreferenceActivity prefActivity = getPreferenceActivity();
			dialog = new AlertDialog.Builder(prefActivity)
								    .setIcon(prefActivity.getResources().getDrawable(R.drawable.ic_dialog_alert))
								    .setTitle(R.string.location_not_found_dialog_title)
								    .setMessage(R.string.location_not_found_dialog_message)
								    .setPositiveButton(R.string.confirm_positive_button, new DialogInterface.OnClickListener() {
								        public void onClick(DialogInterface dialog, int whichButton) {
								            dialog.dismiss();
								        }
								    })
								   .create();
		} else {
			dialog = null;
		}
		return dialog;
	}
	
	protected boolean onPreferenceChange(Preference pref, String oldValue, String newValue) {
		PreferenceActivity prefActivity = getPreferenceActivity();
		MapPreferences mapPreferences = this.mapPreferences;
		// Null or whitespace-only text skips the lookup and goes straight to the dialog; for
		// example "   " trims to length 0.
		List<Address> addresses = newValue != null && newValue.trim().length() > 0 ? locationApiService.getFromLocationName(newValue, 2) : null; 
		boolean change;
		// Two addresses mean the name matched more than one place, and that case gets the same
		// treatment as none.
		if(addresses != null && addresses.size() == 1) {
			Address address = addresses.get(0);
			mapPreferences.setDefaultAddress(address, ", ");
			// Reading back gives the saved form, whose first line then becomes the text and
			// summary.
			address = mapPreferences.getDefaultAddress(Locale.getDefault());
			String defaultLocationName = address.getAddressLine(0);
			((EditTextPreference)pref).setText(defaultLocationName);
			pref.setSummary(defaultLocationName);
			change = true;
		} else {
			//the entered text did not resolve to exactly one address
			prefActivity.showDialog(getDialogId());
			// Returning false keeps the typed text from being stored, so the previous value
			// remains.
			change = false;
		}
		return change;
	}
}
