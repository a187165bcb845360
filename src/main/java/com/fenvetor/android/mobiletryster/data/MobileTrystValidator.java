package com.fenvetor.android.mobiletryster.data;

import java.util.Date;

public class MobileTrystValidator implements MobileTrystErrorFlags {
	
	public static final MobileTrystValidator INSTANCE = new MobileTrystValidator();
	
	private MobileTrystValidator() {}
	
	/**
	 * Replaces the tryst's error flags with a fresh set. Returns true only when no flag is set,
	 * e.g. a null tag and null location give 2 | 8 = 10 and false.
	 */
	public boolean validate(MobileTryst mt) {
		String tag = mt.getTag();
		Date startTime = mt.getStartTime();
		String startTimeHint = mt.getStartTimeHint();
		Date endTime = mt.getEndTime();
		String endTimeHint = mt.getEndTimeHint();
		Location location = mt.getLocation();
		
		int errorFlags = 0;
		
		// missing tag
		if ( tag == null ) {
			errorFlags |= FLAG_NULL_TAG;
		}

		// start time given in an unparsed format, or missing
		if (startTime == null) {
			if (startTimeHint != null) {
				errorFlags |= FLAG_UNSUPPORTED_START_TIME_FORMAT;
			} else {
				errorFlags |= FLAG_NULL_START_TIME;
			}
		}
		
		// end time given in an unparsed format
		if (endTime == null && endTimeHint != null) {
			errorFlags |= FLAG_UNSUPPORTED_END_TIME_FORMAT;
		}
		// end time before start time
		if (startTime != null && endTime != null) {
			if (startTime.after(endTime)) {
				errorFlags |= FLAG_END_TIME_BEFORE_START;
			}
		}
		
		// missing location or address
		if ( location == null ||  location.getAddress() == null ) {
			errorFlags |= FLAG_NULL_LOCATION_ADDRESS;
		}
		
		mt.setErrorFlags(errorFlags);
		
		return (errorFlags == 0);
	}
}
