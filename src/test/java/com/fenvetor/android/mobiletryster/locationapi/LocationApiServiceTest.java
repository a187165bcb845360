package com.fenvetor.android.mobiletryster.locationapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;

import com.fenvetor.android.mobiletryster.MobileTrysterConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRouteParams;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.WebServicesStandIn;

@RunWith(RobolectricTestRunner.class)
public class LocationApiServiceTest {

	/** Cuts the app off the web services (through a proxy whose name does not resolve), or joins it again. */
	public static void offline(boolean off) {
		// The .invalid domain never resolves, so every web request through the shared
		// DEFAULT_HTTP_PARAMS fails. Passing false clears the proxy again.
		ConnRouteParams.setDefaultProxy(MobileTrysterConstants.DEFAULT_HTTP_PARAMS, off ? new HttpHost("offline.invalid") : null);
	}

	@Test
	public void theNextBackEndAnswersWhenTheWebServiceFailsOrFindsNothing() throws Exception {
		WebServicesStandIn.start();
		LocationApiService lbs = new LocationApiService(RuntimeEnvironment.getApplication());
		Address platform = new Address(Locale.US);
		platform.setAddressLine(0, "Platform geocoder");
		// The second geocoder wraps the platform Geocoder. Its shadow returns only the "Platform
		// geocoder" address.
		shadowOf(((GoogleGeocoder) lbs.geocoders.get(1)).geocoder).setFromLocation(Arrays.asList(platform));
		ArrayList<LatLong> ends = new ArrayList<LatLong>(Arrays.asList(new LatLong(34.0562, -118.2365)));

		assertEquals("800 N Alameda St", lbs.getFromLocation(34.0562, -118.2365, 1).get(0).getAddressLine(0));
		assertEquals(platform, lbs.getFromLocation(0, 0, 1).get(0));
		offline(true);
		try {
			assertEquals(platform, lbs.getFromLocation(34.0562, -118.2365, 1).get(0));
			assertEquals(platform, lbs.getFromLocationName("800 N Alameda St", 1).get(0));
			// The distance is still about 24.8 (within 0.2) with no web service. The list form
			// gives the same value for its one end point.
			assertEquals(24.8, lbs.calculateDistance(33.8121, -117.919, 34.0562, -118.2365), 0.2);
			assertEquals(24.8, lbs.calculateDistance(33.8121, -117.919, ends)[0], 0.2);
		} finally {
			// Restores the proxy even if an assertion fails, because the parameters are shared by
			// later tests.
			offline(false);
		}
	}
}
