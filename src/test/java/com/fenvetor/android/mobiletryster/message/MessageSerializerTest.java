/*
 * Checks the two text forms of a tryst that MessageSerializer produces. The long form, used to
 * share, has When and Where sections and a map link. The short form, used for SMS, is one line.
 * Each case uses a tryst in 2099, far enough ahead for the time shown to be the plain start and
 * end.
 */
package com.fenvetor.android.mobiletryster.message;

import static org.junit.Assert.assertEquals;

import com.fenvetor.android.mobiletryster.data.Location;
import com.fenvetor.android.mobiletryster.data.MobileTryst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MessageSerializerTest {

	/**
	 * The start and end use two-digit years and 12-hour times, joined by a hyphen.
	 */
	static final String WHEN = "Thu 01/15/99 12:00 PM-Thu 01/15/99 01:30 PM";
	static final String COLES = "118 E 6th St, Los Angeles, CA 90014";
	static final String COLES_MAP = "Click for Map: http://maps.google.com/maps?q=118+E+6th+St%2C+Los+Angeles%2C+CA+90014";

	@Test
	public void longFormListsWhenAndWhere() {
		assertEquals("Lunch\nBring tickets\n\n[When]\n" + WHEN + "\n\n[Where]\nCole's\n" + COLES + "\n(213) 555-0113\n\n"
				+ COLES_MAP, MessageSerializer.serialize(tryst("Lunch", "Bring tickets", "Cole's", COLES, "(213) 555-0113")));
		// A name equal to the tag is left out, as are a missing blurb and phone
		assertEquals("Cole's\n\n[When]\n" + WHEN + "\n\n[Where]\n" + COLES + "\n\n" + COLES_MAP,
				MessageSerializer.serialize(tryst("Cole's", null, "COLE'S", COLES, null)));
	}

	@Test
	public void smsFormIsOneLineWithTheMapLinkKeptWhole() {
		// The blurb and the phone are missing, and the name equals the tag ignoring case. Each
		// piece is left out, along with its separator.
		assertEquals("Tea..." + WHEN + " @ 1 Main St...Click for Map: http://maps.google.com/maps?q=1+Main+St",
				MessageSerializer.serializeSms(tryst("Tea", null, "TEA", "1 Main St", null)));
		// 215 characters: the map link would cross into the second SMS part, so it starts there
		String text = "Lunch...Bring tickets..." + WHEN + " @ Cole's, " + COLES + " (213) 555-0113...";
		// The text before the link is 131 characters. The 22 spaces bring it to 153, the size of
		// one part of a multi-part SMS, so the 84-character link starts the second part instead of
		// crossing into it.
		assertEquals(text + "                      " + COLES_MAP,
				MessageSerializer.serializeSms(tryst("Lunch", "Bring tickets", "Cole's", COLES, "(213) 555-0113")));
	}

	/** A tryst on 15 January 2099, 12:00 to 13:30, more than three days ahead. */
	static MobileTryst tryst(String tag, String blurb, String name, String address, String phone) {
		Calendar start = Calendar.getInstance();
		start.set(2099, Calendar.JANUARY, 15, 12, 0, 0);
		return new MobileTryst.Builder().setTag(tag).setBlurb(blurb).setStartTime(start.getTime())
				.setEndTime(start.getTimeInMillis() + 90 * 60000)
				.setLocation(new Location(name, address, phone, 34.0449, -118.2497)).create();
	}
}
