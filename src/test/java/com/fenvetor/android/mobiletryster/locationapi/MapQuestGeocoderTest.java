/*
 * Checks how MapQuestGeocoder turns a geocoding JSON reply into Address objects. Only locations of
 * point or address quality are kept, from every result and in order. A non-zero status gives null.
 */
package com.fenvetor.android.mobiletryster.locationapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.location.Address;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapQuestGeocoderTest {

	/**
	 * Builds one location with the given quality and street. The coordinates, city, state and
	 * postal code are fixed.
	 */
	static String location(String quality, String street) {
		return "{\"geocodeQuality\":\"" + quality + "\",\"latLng\":{\"lat\":1.5,\"lng\":-2},\"street\":\"" + street
				+ "\",\"adminArea5\":\"City\",\"adminArea3\":\"ST\",\"postalCode\":\"12345\"}";
	}

	@Test
	public void keepsOnlyPointAndAddressLocationsOfEveryResultAndNothingOnAnErrorStatus() throws Exception {
		MapQuestGeocoder geocoder = new MapQuestGeocoder();
		// Five locations across two results. The point and both address-quality entries are kept.
		// "ADDRESS" and "Address" both count, so the comparison ignores case. The CITY and STREET
		// entries are dropped, which leaves 3.
		List<Address> addresses = geocoder.processJSONObject(("{\"info\":{\"statuscode\":0},\"results\":[{\"locations\":["
				+ location("point", "1 P St") + "," + location("CITY", "") + "," + location("ADDRESS", "2 A St")
				+ "]},{\"locations\":[" + location("STREET", "") + "," + location("Address", "3 A St") + "]}]}").getBytes());

		assertEquals(3, addresses.size());
		assertEquals("1 P St", addresses.get(0).getAddressLine(0));
		assertEquals("3 A St", addresses.get(2).getAddressLine(0));
		// The second address line joins adminArea5, adminArea3 and postalCode with ", ".
		assertEquals("City, ST, 12345", addresses.get(1).getAddressLine(1));
		assertEquals(-2, addresses.get(1).getLongitude(), 0);
		// A statuscode of 500 gives null, not an empty list.
		assertNull(geocoder.processJSONObject("{\"info\":{\"statuscode\":500},\"results\":[]}".getBytes()));
	}
}
