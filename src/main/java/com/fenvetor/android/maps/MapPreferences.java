/*
 * Saves a default latitude, longitude and address string in SharedPreferences under three shared
 * keys, and rebuilds an Address or a Location from them. The coordinates are stored as floats.
 * getDefaultAddress needs all three values, while getDefaultLocation needs only the coordinates.
 * setDefaultLocation leaves the string untouched, so a later getDefaultAddress can pair new
 * coordinates with an older address string.
 */
package com.fenvetor.android.maps;

import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;

import java.util.Locale;

public class MapPreferences {

	static final String LOCATION_LATITUDE_KEY = "location.latitude";

	static final String LOCATION_LONGITUDE_KEY = "location.longitude";

	static final String LOCATION_STRING_KEY = "location.string";

	final SharedPreferences preferences;

	public MapPreferences(SharedPreferences preferences) {
		super();
		this.preferences = preferences;
	}

	public Address getDefaultAddress(Locale locale) {
		SharedPreferences preferences = this.preferences;

		Address address;
		// -1 marks a missing value, so a saved coordinate of exactly -1.0 also reads as missing
		// and gives null.
		float lat = preferences.getFloat(LOCATION_LATITUDE_KEY, -1F);
		float lon = preferences.getFloat(LOCATION_LONGITUDE_KEY, -1F);
		String name = preferences.getString(LOCATION_STRING_KEY, null);

		if (lat != -1F && lon != -1F && name != null) {
			address = new Address(locale);
			address.setLatitude(lat);
			address.setLongitude(lon);
			address.setAddressLine(0, name);
		} else {
			address = null;
		}
		return address;
	}

	public Location getDefaultLocation() {
		SharedPreferences preferences = this.preferences;

		Location lastLocation;
		float lat = preferences.getFloat(LOCATION_LATITUDE_KEY, -1F);
		float lon = preferences.getFloat(LOCATION_LONGITUDE_KEY, -1F);

		if (lat != -1F && lon != -1F) {
			// The class name serves as the provider name of the rebuilt Location.
			lastLocation = new Location(getClass().getName());
			lastLocation.setLatitude(lat);
			lastLocation.setLongitude(lon);
		} else {
			lastLocation = null;
		}
		return lastLocation;
	}

	public void setDefaultAddress(Address address, String delimiter) {

		SharedPreferences preferences = this.preferences;

		// The float cast keeps about seven significant digits, so stored coordinates lose some
		// precision.
		float latitude = (float) address.getLatitude();
		float longitude = (float) address.getLongitude();

		// Joins all address lines with the given delimiter
		StringBuilder defaultAddress = new StringBuilder();
		int lineIndex = 0;
		// getMaxAddressLineIndex gives -1 when there are no lines, which makes lineCount 0 and
		// leaves the string empty.
		int lineCount = address.getMaxAddressLineIndex() + 1;
		if (lineCount > 0) {
			defaultAddress.append(address.getAddressLine(lineIndex));
			// For lines "A" and "B" with delimiter ", ", the result is "A, B".
			for (++lineIndex; lineIndex < lineCount; lineIndex++) {
				defaultAddress.append(delimiter).append(
						address.getAddressLine(lineIndex));
			}
		}

		SharedPreferences.Editor editor = preferences.edit();
		try {
			editor.putFloat(LOCATION_LATITUDE_KEY, latitude);
			editor.putFloat(LOCATION_LONGITUDE_KEY, longitude);
			String defaultAddressString = defaultAddress.toString().trim();
			// An empty or blank joined string writes nothing, so any earlier stored string stays.
			if (defaultAddressString.length() > 0) {
				editor.putString(LOCATION_STRING_KEY, defaultAddressString);
			}
		} finally {
			// commit runs even if a put throws, saving whatever was already put before the
			// exception propagates.
			editor.commit();
		}
	}

	public void setDefaultLocation(Location location) {
		SharedPreferences preferences = this.preferences;

		float latitude = (float) location.getLatitude();
		float longitude = (float) location.getLongitude();

		SharedPreferences.Editor editor = preferences.edit();
		try {
			editor.putFloat(LOCATION_LATITUDE_KEY, latitude);
			editor.putFloat(LOCATION_LONGITUDE_KEY, longitude);
		} finally {
			editor.commit();
		}
	}
}
