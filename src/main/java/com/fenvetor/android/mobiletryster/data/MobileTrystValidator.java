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
			errorFlags |= 2;
		}

		// start time given in an unparsed format, or missing
		if (startTime == null) {
			if (startTimeHint != null) {
				errorFlags |= 16;
			} else {
				errorFlags |= 4;
			}
		}
		
		// end time given in an unparsed format
		if (endTime == null && endTimeHint != null) {
			errorFlags |= 0x20;
		}
		// end time before start time
		if (startTime != null && endTime != null) {
			if (startTime.after(endTime)) {
				errorFlags |= 0x40;
			}
		}
		
		// missing location or address
		if ( location == null ||  location.getAddress() == null ) {
			errorFlags |= 8;
		}
		
		mt.setErrorFlags(errorFlags);
		
		return (errorFlags == 0);
	}
}
