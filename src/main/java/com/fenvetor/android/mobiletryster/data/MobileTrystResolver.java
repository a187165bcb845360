/*
 * Callbacks that report, field by field, whether a MobileTryst's tag, start and end times, blurb
 * and location name, address and telephone are valid or which problem each one has, plus a closing
 * done(). Each field has one valid callback and one or more problem callbacks. Adapter gives every
 * method an empty body, so an implementor overrides only the outcomes it handles.
 */
package com.fenvetor.android.mobiletryster.data;

/**
 * Interface to resolve issues with a MobileTryst.
 */
public interface MobileTrystResolver {
	
	void onTagValid(MobileTryst mt);
	void onNullTag(MobileTryst mt);

	void onStartTimeValid(MobileTryst mt);
	void onUnsupportedStartTimeFormat(MobileTryst mt);
	void onNullStartTime(MobileTryst mt);
	
	void onEndTimeValid(MobileTryst mt);
	void onUnsupportedEndTimeFormat(MobileTryst mt);
	void onNullEndTime(MobileTryst mt);
	/**
	 * A separate outcome from a missing or unparsed end time, for when both times exist but the
	 * end comes first.
	 */
	void onEndTimeBeforeStartTime(MobileTryst mt);
	
	void onBlurbValid(MobileTryst mt);
	void onNullBlurb(MobileTryst mt);

    void onLocationNameValid(MobileTryst mt);
    void onNullLocationName(MobileTryst mt);

    void onLocationAddressValid(MobileTryst mt);
    void onNullLocationAddress(MobileTryst mt);

    void onLocationTelephoneValid(MobileTryst mobileTryst);
    void onNullLocationTelephone(MobileTryst mobileTryst);

	/**
	 * Takes no tryst, so an implementor must keep any state it needs from the earlier callbacks.
	 */
	void done();
	
	/**
	 * As an interface member this class is implicitly public and static, and it implements all 18
	 * methods as no-ops.
	 */
	static class Adapter implements MobileTrystResolver {
		public void onTagValid(MobileTryst mt) {};
		public void onNullTag(MobileTryst mt){};
		public void onStartTimeValid(MobileTryst mt){};
		public void onUnsupportedStartTimeFormat(MobileTryst mt){};
		public void onNullStartTime(MobileTryst mt){};
		public void onEndTimeValid(MobileTryst mt){};
		public void onUnsupportedEndTimeFormat(MobileTryst mt){};
		public void onNullEndTime(MobileTryst mt){};
		public void onEndTimeBeforeStartTime(MobileTryst mt){};
		public void onBlurbValid(MobileTryst mt){};
		public void onNullBlurb(MobileTryst mt){};
        public void onLocationNameValid(MobileTryst mt) {};
        public void onNullLocationName(MobileTryst mt) {};
        public void onLocationAddressValid(MobileTryst mt) {};
        public void onNullLocationAddress(MobileTryst mt) {};
        public void onLocationTelephoneValid(MobileTryst mt) {};
        public void onNullLocationTelephone(MobileTryst mt) {};
		public void done() {};
	}
}
