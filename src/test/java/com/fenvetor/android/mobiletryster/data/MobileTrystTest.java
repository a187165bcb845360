/*
 * Checks the marker that a tryst puts on a map at a fixed instant. The start and end times choose
 * the drawable and the subtitle, and the title stays "MobiTryst". Each case builds a tryst, wraps
 * it in a MobileTrystPoint and has the tryst decorate that point.
 */
package com.fenvetor.android.mobiletryster.data;

import static org.junit.Assert.assertEquals;

import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.map.MobileTrystPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MobileTrystTest {

	/**
	 * A fixed "now" is passed in, so the bands do not depend on the real clock.
	 */
	static final long NOW = 1_800_000_000_000L;
	static final long HOUR = 3600000;

	@Test
	public void markerColourFollowsTheStartTime() {
		assertMarker(R.drawable.square_redstripemarker0, "In progress", NOW - HOUR, NOW + HOUR);
		// An end of 0 is treated as no end, so a tryst that started an hour ago is still in
		// progress.
		assertMarker(R.drawable.square_redstripemarker0, "In progress", NOW - HOUR, 0);
		// An end equal to now already counts as ended.
		assertMarker(R.drawable.square_graymarker0, "Ended", NOW - 2 * HOUR, NOW);
		assertMarker(R.drawable.square_redmarker0, "Starts within 1 day", NOW + HOUR, 0);
		// A start exactly 24 hours ahead falls in the second band, so "within 1 day" means
		// strictly less than 24 hours. The later bands follow the same rule.
		assertMarker(R.drawable.square_yellowmarker0, "Starts within 2 days", NOW + 24 * HOUR, 0);
		assertMarker(R.drawable.square_greenmarker0, "Starts within 3 days", NOW + 48 * HOUR, 0);
		// From 72 hours ahead, the marker is white and has no subtitle.
		assertMarker(R.drawable.square_whitemarker0, null, NOW + 72 * HOUR, 0);
	}

	static void assertMarker(int marker, String subtitle, long start, long end) {
		MobileTryst tryst = new MobileTryst.Builder().setTag("Lunch").setStartTime(start).setEndTime(end)
				.setLocation(new Location("Cafe", "1 Main St", null, 33.8, -117.9)).create();
		MobileTrystPoint point = new MobileTrystPoint(tryst);
		tryst.setMarkerDecor(point, NOW, -1, RuntimeEnvironment.getApplication().getResources());
		assertEquals("MobiTryst", point.getMarkerTitle());
		assertEquals(marker, point.getMarkerResId());
		assertEquals(subtitle, point.getMarkerSubtitle());
	}
}
