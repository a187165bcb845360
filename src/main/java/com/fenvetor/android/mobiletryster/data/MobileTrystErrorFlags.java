/*
 * Bit masks for MobileTryst.errorFlags, each a distinct power of two, so flags combine with OR and
 * are tested with AND in resolve.
 */
package com.fenvetor.android.mobiletryster.data;

public interface MobileTrystErrorFlags {
	// Location flags
	static final int FLAG_NULL_LOCATION_ADDRESS = 1 << 3;
	
	// Time flags
	static final int FLAG_NULL_START_TIME = 1 << 2;
	static final int FLAG_UNSUPPORTED_START_TIME_FORMAT = 1 << 4;
	static final int FLAG_UNSUPPORTED_END_TIME_FORMAT = 1 << 5;
	static final int FLAG_END_TIME_BEFORE_START = 1 << 6;

	// Miscellaneous flags
	static final int FLAG_NULL_TAG = 1 << 1;
}
