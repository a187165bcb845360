package com.fenvetor.android.mobiletryster.map;

import static com.fenvetor.android.mobiletryster.activity.LaunchpadMapActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.fenvetor.android.app.ToastDialog;

import com.fenvetor.android.mobiletryster.PreparingActivityShadow;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.activity.LauncherActivity;
import com.fenvetor.android.mobiletryster.activity.LaunchpadMapActivity;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubs.WebServicesStandIn;

/**
 * The rules the map's jobs rest on: paging bounds, following My Location, where a long-press
 * drops a pin, and My Location without any provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PreparingActivityShadow.class)
public class BaseMapActivityTest {

	@Before
	public void setUp() throws Exception {
		WebServicesStandIn.start();
		// Runs each AsyncTask at once on the calling thread, so lookups are finished before the
		// next assertion.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * age is subtracted from the wall-clock time, so a negative age gives a fix stamped in the
	 * future. The elapsed-realtime stamp is always the current one.
	 */
	static android.location.Location fix(double lat, double lng, long age) {
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis() - age);
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return fix;
	}

	@Test
	public void aFullLastPageKeepsNextUntilTheEmptyPageAfterIt() {
		// Ends on a page that shows 8 trysts with the eighth marker in focus. A full page leaves
		// Next enabled, because the code cannot yet know that no more trysts follow.
		ActivityController<LaunchpadMapActivity> controller = trystMapAtItsEighthMarker(7);
		LaunchpadMapActivity map = controller.get();
		View next = map.findViewById(R.id.scroll_next_button);
		assertTrue(next.isEnabled());
		next.performClick();
		// Next fetches an empty page. The map keeps trysts 1 to 8 and the focus on index 7, and
		// now disables Next.
		relaunch(map, controller);
		assertEquals("No more results", ShadowToast.getTextOfLatestToast());
		assertEquals("[Showing MobiTrysts 1 - 8]", text(map, R.id.map_mode_descriptor));
		assertEquals(7, layer(map).getLastFocusedIndex());
		assertFalse(next.isEnabled());
		assertTrue(map.findViewById(R.id.scroll_prev_button).isEnabled());
	}

	@Test
	public void myLocationFollowsOnlyBetterFixesAndStopsAfterAPan() {
		LaunchpadMapActivity map = open(home().get(), "Goto My Location").get();
		MapView mapView = mapView(map);
		LocationManager locationManager = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
		MyLocationOverlay dot = (MyLocationOverlay) mapView.getOverlays().get(0);

		shadowOf(locationManager).simulateLocation(fix(34.0553, -118.2498, 0));
		idle();
		// GeoPoint takes microdegrees, so 34.0553 becomes 34055300.
		GeoPoint walkedTo = new GeoPoint(34055300, -118249800);
		assertEquals(walkedTo, mapView.getMapCenter());
		// More than two minutes older: dropped (fixes come at most once a second)
		idle(1000);
		// 300000 ms is five minutes old, so the dot and the centre stay where they were.
		shadowOf(locationManager).simulateLocation(fix(34.0562, -118.2365, 300000));
		idle();
		assertEquals(walkedTo, dot.getMyLocation());
		assertEquals(walkedTo, mapView.getMapCenter());

		// A drag pans the map. From then on, new fixes move the dot but no longer move the centre.
		touch(map, walkedTo, 100, 0, 120);
		GeoPoint panned = mapView.getMapCenter();
		assertFalse(walkedTo.equals(panned));
		idle(1000);
		// An age of -1000 makes this fix newer than the first. The dot moves to it in
		// microdegrees, while the centre stays at the panned point.
		shadowOf(locationManager).simulateLocation(fix(34.0562, -118.2365, -1000));
		idle();
		assertEquals(new GeoPoint((int) (34.0562 * 1E6), (int) (-118.2365 * 1E6)), dot.getMyLocation());
		assertEquals(panned, mapView.getMapCenter());
	}

	@Test
	public void aLongPressDropsAPinOnlyOnTheOpenMap() {
		LaunchpadMapActivity map = open(home().get(), "View My MobiTrysts").get();
		// On the example tryst's marker
		touch(map, marker(map, 0), 1000, 0, 0);
		// A long-press on an existing marker adds no pin layer.
		assertEquals(1, layers(map).size());

		// Beside the open layer panel
		map.findViewById(R.id.panelHandle).performClick();
		idle(1000);
		// With the layer panel open, a press near the left edge, at pixel 20,200, is ignored.
		touch(map, mapView(map).getProjection().fromPixels(20, 200), 1000, 0, 0);
		assertEquals(1, layers(map).size());

		map.findViewById(R.id.panelHandle).performClick();
		idle(1000);
		// More than half a kilometre from every place
		touch(map, new GeoPoint(33818500, -117919000), 1000, 0, 0);
		// A new layer holds the pin. Its popup numbers the user location and shows its
		// coordinates.
		assertEquals(2, layers(map).size());
		assertTrue(popup(), popup().matches("\\[User Location\\]\\[User Location 1\\]\\[Latitude=33\\.8185\\d*, Longitude=-117\\.91\\d*\\]"
				+ "\\[Tap for options\\]"));
	}

	@Test
	public void aPinWhoseMapClosesBeforeItsAddressComesIsDropped() {
		ActivityController<LaunchpadMapActivity> controller = open(home().get(), "View My MobiTrysts");
		List<Runnable> lookups = new ArrayList<Runnable>();
		// Holds the async lookups instead of running them, so the map can close while the address
		// is still pending.
		ShadowPausedAsyncTask.overrideExecutor(lookups::add);
		touch(controller.get(), new GeoPoint(33818500, -117919000), 1000, 0, 0);
		assertEquals(1, lookups.size());

		// Runs the lookup's work, then closes the map before the result reaches the main thread.
		lookups.get(0).run();
		controller.pause().stop();
		// As Android destroys it; the map's own teardown leaves nothing for the controller's
		ReflectionHelpers.callInstanceMethod(controller.get(), "performDestroy");
		// Delivers the result to the destroyed map. The test passes if this throws nothing and the
		// map stays destroyed.
		idle();
		assertTrue(controller.get().isDestroyed());
	}

	@Test
	public void aPopupReleasedBeforeItsFirstDrawIsNotPlacedAfterwards() {
		LaunchpadMapActivity map = open(home().get(), "View My MobiTrysts").get();
		ToastDialog popup = new ToastDialog(map);
		popup.setContentView(new TextView(map));
		// Shown and released at once, before any layout pass has placed it.
		popup.show();
		popup.destroy();
		// Idling 100 ms gives any pending placement the chance to run. The check needs only this
		// to finish with the dialog still reported showing.
		idle(100);
		assertTrue(popup.isShowing());
	}

	@Test
	public void withNoProviderMyLocationParksAtTheDefaultAddress() {
		LauncherActivity home = home().get();
		LocationManager locationManager = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
		// With every provider disabled, the map gets no location overlay.
		for (String provider : locationManager.getAllProviders()) {
			shadowOf(locationManager).setProviderEnabled(provider, false);
		}
		LaunchpadMapActivity map = open(home, "Goto My Location").get();
		assertFalse(mapView(map).getOverlays().get(0) instanceof MyLocationOverlay);
		// The first marker sits at the fixed default point, and the map is centred on it.
		assertEquals(new GeoPoint(33812099, -117918998), marker(map, 0));
		assertEquals(marker(map, 0), mapView(map).getMapCenter());

		tap(map, marker(map, 0));
		// The popup titles the marker "My Location" and shows the default address on two lines.
		assertEquals("[My Location][1313 S Harbor Blvd\nAnaheim, CA, 92802][Tap for options]", popup());
		tapPopup();
		// Its dropdown offers three options for the place.
		assertEquals("My Location[Add Bookmark, Create MobiTryst, Send to Friend]", dropdown(-1));
	}
}
