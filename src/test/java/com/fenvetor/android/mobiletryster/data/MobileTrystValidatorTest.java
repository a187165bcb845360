/*
 * Checks that validate sets one bit of errorFlags for each fault it finds and returns true only
 * when none are set. The builder() helper gives a valid tryst, and each case changes one field.
 */
package com.fenvetor.android.mobiletryster.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MobileTrystValidatorTest {

	static final long START = 1_800_000_000_000L;

	@Test
	public void setsOneFlagForEachFault() {
		assertFlags(0, builder());
		assertFlags(0, builder().setEndTime(START));
		// A tag of only spaces counts as blank, which sets bit 2.
		assertFlags(2, builder().setTag("   "));
		assertFlags(4, new MobileTryst.Builder().setTag("Lunch").setLocation(place("1 Main St")));
		// A start that is not a time sets bit 16, distinct from the missing start of bit 4.
		assertFlags(16, new MobileTryst.Builder().setTag("Lunch").setStartTime("soon").setLocation(place("1 Main St")));
		assertFlags(0x20, builder().setEndTime("later"));
		// An end one minute before the start sets 0x40. An end equal to the start passes.
		assertFlags(0x40, builder().setEndTime(START - 60000));
		assertFlags(8, builder().setLocation(place(null)));
		// A missing location sets the same bit 8 as a location with no address.
		assertFlags(2 | 8, new MobileTryst.Builder().setStartTime(START));
	}

	static MobileTryst.Builder builder() {
		return new MobileTryst.Builder().setTag("Lunch").setStartTime(START).setLocation(place("1 Main St"));
	}

	static Location place(String address) {
		return new Location("Cafe", address, null, null, null);
	}

	static void assertFlags(int flags, MobileTryst.Builder builder) {
		MobileTryst tryst = builder.create();
		// The return value must agree with the flags: true exactly when no bit is set.
		assertEquals(flags == 0, MobileTrystValidator.INSTANCE.validate(tryst));
		assertEquals(flags, tryst.errorFlags);
	}
}
