/*
 * Represents one scheduled event, with owner, tag, start and end times or free-text hints,
 * location, blurb and message id, plus storage fields (id, contact id, create and update dates,
 * error flags). It is assembled through the nested Builder, whose setters ignore blank input, trim
 * and cap text, and keep unparseable time strings as hints. Display code derives a day code from
 * the current time and the start time; the event-time wording, marker color, drawable and subtitle
 * all follow from that code. resolve reports each field's state to a resolver, partly from the
 * error flag bits. writeToParcel and CREATOR must read and write fields in the same order.
 */
package com.fenvetor.android.mobiletryster.data;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvetor.android.mobiletryster.MobileTrysterMarkers;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.item.FocusableItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MobileTryst implements MobileTrystErrorFlags, Parcelable {
	/**
	 * Marker colors returned by getMarkerColor. getMarkerResId maps them to drawables and
	 * setMarkerDecor maps them to subtitles.
	 */
	static final int BLINK_MARKER = 1;
	static final int GRAY_MARKER = 2;
	static final int RED_MARKER = 3;
	static final int YELLOW_MARKER = 4;
	static final int GREEN_MARKER = 5;
	static final int WHITE_MARKER = 7;
	
	/**
	 * Codes returned by calculateDayCode, running from already started to more than three days
	 * away.
	 */
	public static final int DAY_IN_PROGRESS = 0;
	public static final int DAY_LESS_THAN_ONE = 1;
	public static final int DAY_LESS_THAN_TWO = 2;
	public static final int DAY_LESS_THAN_THREE = 3;
	public static final int DAY_AFTER_THREE = 4;
	
    public static final Parcelable.Creator<MobileTryst> CREATOR
    	= new Parcelable.Creator<MobileTryst>() {
        // Reads fields in exactly the order writeToParcel writes them, and each optional value is
        // preceded by an int that is 1 when the value follows. The first nine go through Builder,
        // so its setters apply again on the way in: a blank owner string is dropped, and the tag
        // and blurb are re-trimmed. The storage fields have no Builder setters, so they are
        // assigned after create.
        public MobileTryst createFromParcel(Parcel source) {
            Builder builder = new Builder();
            if ( source.readInt() == 1 )
            	builder.setOwner(source.readString());
            if ( source.readInt() == 1 )
            	builder.setTag(source.readString());
            if ( source.readInt() == 1 )
            	builder.setStartTime(source.readLong());
            if ( source.readInt() == 1 )
            	builder.setStartTimeHint(source.readString());
            if ( source.readInt() == 1 )
            	builder.setEndTime(source.readLong());
            if ( source.readInt() == 1 )
            	builder.setEndTimeHint(source.readString());
            // No presence int is read here because writeToParcel hands both the present and the
            // absent case to Location, which writes its own encoding.
            builder.setLocation(Location.CREATOR.createFromParcel(source));
            if ( source.readInt() == 1 )
            	builder.setBlurb(source.readString());
            if ( source.readInt() == 1 )
            	builder.setMessageId(source.readLong());
            
            MobileTryst mobileTryst = builder.create();
            if ( source.readInt() == 1 )
                mobileTryst.id = source.readLong();            
            if ( source.readInt() == 1 )
                mobileTryst.contactId = source.readLong();            
            if ( source.readInt() == 1 )
                mobileTryst.createDa = new Date(source.readLong());
            if ( source.readInt() == 1 )
                mobileTryst.lastUpdateDa = new Date(source.readLong());
            if ( source.readInt() == 1 )
                mobileTryst.errorFlags = source.readInt();
            
            return mobileTryst;
        }
        public MobileTryst[] newArray(int size) {
            return new MobileTryst[size];
        }
    };
    
	/**
	 * Collects event fields through chainable setters, each returning this. create is called last
	 * to build the MobileTryst.
	 */
	public static class Builder {
		/**
		 * Both limits are applied after trimming, in setBlurb and setTag.
		 */
		public static final int MAX_BLURB_LENGTH = 80;
		public static final int MAX_TAG_LENGTH = 20;
		
		String owner;
		String tag;
		Date startTime;
		String startTimeHint;
		Date endTime;
		String endTimeHint;
		Location location;
		String locationName;
		String locationAddress;
		String locationTelephone;
		String blurb;
		Long messageId;
		
		/**
		 * An explicitly set Location is used as is. Otherwise a Location is built from whichever
		 * of name, address and telephone were set, with its last two arguments null; if none was
		 * set, the location stays null.
		 */
		public MobileTryst create() {
			Location location = this.location;
			if ( location == null ) {
				String locName = this.locationName;
				String locAddress = this.locationAddress;
				String locTelephone = this.locationTelephone;
				if ( locName != null || locAddress != null || locTelephone != null ) 
					location = new Location(locName, locAddress, locTelephone, null, null);
			}
			return new MobileTryst(owner, tag, startTime, startTimeHint, endTime, endTimeHint, location, blurb, messageId);				
		}
		
		/**
		 * Tries each pattern in turn and returns the first successful parse, or null if every
		 * pattern throws ParseException. The formatters are created on each call and use the
		 * default locale and time zone.
		 */
		Date parseDate(final String sDate) {
			Date date = null;
			
			SimpleDateFormat[] DF = {
				new SimpleDateFormat("EEE MM/dd/yy hh:mm aaa"),
			};
			for ( int i=0; i<DF.length; i++ ) {
				try {
		            date = DF[i].parse(sDate);
		            break;
				} catch(ParseException e) {
					continue;
				}
			}
			
			return date;
		}
		
		/**
		 * Null leaves any earlier blurb in place. Otherwise the text is trimmed first and then
		 * cut, so a 100-character trimmed blurb keeps its first 80 characters.
		 */
		public Builder setBlurb(String blurb) {
			if ( blurb != null ) {
				String blurbTrimmed = blurb.trim();
				int length = blurbTrimmed.length();			
				if ( length > MAX_BLURB_LENGTH )
					this.blurb = blurbTrimmed.substring(0, MAX_BLURB_LENGTH);
				else
					this.blurb = blurbTrimmed;
			}
			return this;
		}
		
		/**
		 * 0 is treated as "no time" and leaves endTime unchanged.
		 */
		public Builder setEndTime(long endTime) {
			if ( endTime != 0 )
				this.endTime = new Date(endTime);
			return this;
		}
		
		public Builder setEndTime(Date endTime) {
			this.endTime = endTime;
			return this;
		}
		
		/**
		 * Blank input does nothing. A string that parses sets endTime; otherwise the untrimmed
		 * text is stored as endTimeHint. Either way only one of the two fields changes per call.
		 */
		public Builder setEndTime(String endTime) {
			if ( endTime != null && endTime.trim().length() > 0 ) {
				Date date = parseDate(endTime);
				if ( date == null )
					endTimeHint = endTime;
				else
					this.endTime = date;
			}
				
			return this;
		}
		
		/**
		 * Blank or null hints are ignored, so an earlier hint survives.
		 */
		public Builder setEndTimeHint(String endTimeHint) {
			if ( endTimeHint != null && endTimeHint.trim().length() > 0 )
				this.endTimeHint = endTimeHint;
			return this;
		}
		/**
		 * A location set here takes precedence in create over the separate name, address and
		 * telephone fields.
		 */
		public Builder setLocation(Location location) {
			this.location = location;
			return this;
		}
		public Builder setLocationAddress(String locationAddress) {
			if ( locationAddress != null && locationAddress.trim().length() > 0 )
				this.locationAddress = locationAddress;
			return this;
		}
		public Builder setLocationName(String locationName) {
			if ( locationName != null && locationName.trim().length() > 0 )
				this.locationName = locationName;
			return this;
		}		
		public Builder setLocationTelephone(String locationTelephone) {
			if ( locationTelephone != null && locationTelephone.trim().length() > 0 )
				this.locationTelephone = locationTelephone;
			return this;
		}
		public Builder setMessageId(Long messageId) {
			this.messageId = messageId;
			return this;
		}
		public Builder setOwner(String owner) {
			if ( owner != null && owner.trim().length() > 0 )
				this.owner = owner;
			return this;
		}
		
		/**
		 * 0 is treated as "no time", matching setEndTime(long).
		 */
		public Builder setStartTime(long startTime) {
			if ( startTime != 0 )
				this.startTime = new Date(startTime);
			return this;
		}

		public Builder setStartTime(Date startTime) {
			this.startTime = startTime;
			return this;
		}
		
		/**
		 * Same parse-or-hint rule as setEndTime(String), applied to the start fields.
		 */
		public Builder setStartTime(String startTime) {
			if ( startTime != null && startTime.trim().length() > 0 ) {
				Date date = parseDate(startTime);
				if ( date == null )
					startTimeHint = startTime;
				else
					this.startTime = date;
			}
				
			return this;
		}
		
		public Builder setStartTimeHint(String startTimeHint) {
			if ( startTimeHint != null && startTimeHint.trim().length() > 0 )
				this.startTimeHint = startTimeHint;
			return this;
		}		
		
		/**
		 * Same trim-then-cap rule as setBlurb, with a limit of 20. A tag that is empty after
		 * trimming is stored as "", and getTag then reports it as null.
		 */
		public Builder setTag(String tag) {
			if ( tag != null ) {
				String tagTrimmed = tag.trim();
				int length = tagTrimmed.length();
				
				if ( length > MAX_TAG_LENGTH )
					this.tag = tagTrimmed.substring(0, MAX_TAG_LENGTH);
				else
					this.tag = tagTrimmed;
			}
			return this;
		}
	}

	String owner;
	String tag;
	Date startTime;
	String startTimeHint;
	Date endTime;
	String endTimeHint;
	Location location;
	String blurb;
	Long messageId;
	/**
	 * A combination of MobileTrystErrorFlags bits. It is set only by setErrorFlags, copyFrom or
	 * the parcel, and read by resolve.
	 */
	int errorFlags;
	
	/**
	 * Storage fields that the Builder does not set; they are assigned through setters, copyFrom or
	 * the parcel.
	 */
	Long id;
	Long contactId;
	Date createDa;
	Date lastUpdateDa;
	
	MobileTryst(String owner, String tag, Date startTime, String startTimeHint, Date endTime, String endTimeHint,
			Location location, String blurb, Long messageId) {
		this.owner = owner;
		this.tag = tag;
		this.startTime = startTime;
		this.startTimeHint = startTimeHint;
		this.endTime = endTime;
		this.endTimeHint = endTimeHint;
		this.location = location;
		this.blurb = blurb;
		this.messageId = messageId;
		
		errorFlags = 0;
	}
	
	/**
	 * Returns a bucket for how far startTime lies ahead of now, for a start S: now >= S gives
	 * DAY_IN_PROGRESS, then (S-1d, S) gives LESS_THAN_ONE, (S-2d, S-1d] gives LESS_THAN_TWO,
	 * (S-3d, S-2d] gives LESS_THAN_THREE, and anything earlier gives DAY_AFTER_THREE. Days are
	 * subtracted with Calendar.DATE in the default time zone. For example, with a start at 10:00
	 * and now exactly two days earlier at 10:00, now is not after S-2d, so the result is
	 * LESS_THAN_THREE.
	 */
	int calculateDayCode(long currTimeInMillis, Date startTime) {
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(currTimeInMillis);
		
		// The start itself and any moment after it count as in progress, even after the end time
		// has passed.
		if ( !now.getTime().before(startTime) )
			return DAY_IN_PROGRESS;
		
		Calendar startTimeCal = Calendar.getInstance(); startTimeCal.setTime(startTime);
		Calendar threeDaysBeforeStart = Calendar.getInstance(); threeDaysBeforeStart.setTime(startTime); threeDaysBeforeStart.add(Calendar.DATE, -3);		
		if ( now.after(threeDaysBeforeStart) && now.before(startTimeCal) ) {
			Calendar oneDayBeforeStart = Calendar.getInstance(); oneDayBeforeStart.setTime(startTime); oneDayBeforeStart.add(Calendar.DATE, -1);
			if ( now.after(oneDayBeforeStart) ) 
				return DAY_LESS_THAN_ONE;
			
			Calendar twoDaysBeforeStart = Calendar.getInstance(); twoDaysBeforeStart.setTime(startTime); twoDaysBeforeStart.add(Calendar.DATE, -2);
			if ( now.after(twoDaysBeforeStart) )
				return DAY_LESS_THAN_TWO;
			
			return DAY_LESS_THAN_THREE;
		}
		
		return DAY_AFTER_THREE;
	}
	
	/**
	 * Copies every field, including the storage fields and errorFlags. The Date and Location
	 * references are assigned, so both objects then share them.
	 */
	public void copyFrom(MobileTryst other) {
		owner = other.owner;
		tag = other.tag;
		startTime = other.startTime;
		startTimeHint = other.startTimeHint;
		endTime = other.endTime;
		endTimeHint = other.endTimeHint;
		location = other.location;
		blurb = other.blurb;
		messageId = other.messageId;
		id = other.id;
		contactId = other.contactId;
		createDa = other.createDa;
		lastUpdateDa = other.lastUpdateDa;
		
		errorFlags = other.errorFlags;
		
		return;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Blank text is reported as null, the same way as in getOwner, getTag and the hint getters.
	 */
	public String getBlurb() {
		return blurb == null || blurb.trim().length() <= 0 ? null:blurb;
	}
	public Date getCreateDa() {
		return createDa;
	}
	/**
	 * Both times must be set. A span shorter than one minute, or a negative one, gives an empty
	 * string.
	 */
	public String getDurationString() {
		return getDurationString(endTime.getTime() - startTime.getTime());
	}
	
	/**
	 * Splits the span into whole days, hours and minutes by repeated subtraction and drops
	 * leftover seconds. Units that are zero are omitted, and each part keeps a trailing space. For
	 * example, 90,061,000 ms is one day, leaving 3,661,000, then one hour, leaving 61,000, then
	 * one minute, which gives "1d 1h 1m ".
	 */
	String getDurationString(long durationInMillis) {
		final long MILLIS_PER_DAY = 24*60*60*1000;
		final long MILLIS_PER_HOUR = 60*60*1000;
		final long MILLIS_PER_MINUTE = 60*1000;
		
		int numDays = 0;
		int numHours = 0;
		int numMinutes = 0;
		
		while ( durationInMillis >= MILLIS_PER_DAY ) {
			++numDays;
			durationInMillis -= MILLIS_PER_DAY;
		}
		while ( durationInMillis >= MILLIS_PER_HOUR ) {
			++numHours;
			durationInMillis -= MILLIS_PER_HOUR;
		}
		while ( durationInMillis >= MILLIS_PER_MINUTE ) {
			++numMinutes;
			durationInMillis -= MILLIS_PER_MINUTE;
		}		
		
		StringBuilder sb = new StringBuilder();
		if ( numDays > 0 )
			sb.append(numDays).append("d ");
		if ( numHours > 0 )
			sb.append(numHours).append("h ");
		if ( numMinutes > 0 )
			sb.append(numMinutes).append("m ");
		return sb.toString();
	}
	public Date getEndTime() {
		return endTime;
	}
	public String getEndTimeHint() {
		return endTimeHint == null || endTimeHint.trim().length() <= 0 ? null:endTimeHint;
	}
	/**
	 * Passes no array, so the day code is not returned to the caller.
	 */
	public String getEventTimeString(final String separatorString) {
		return getEventTimeString(separatorString, null);
	}
	/**
	 * Combines two measures. The day code counts from the start time, while diff is the
	 * calendar-day gap between today and the start day. For example, a start 20 hours away that
	 * falls on the next calendar day gives LESS_THAN_ONE with diff 1, so the text reads "Starts
	 * tomorrow at" plus the time. When retDayCode is non-null, its first slot receives the day
	 * code.
	 */
	public String getEventTimeString(final String separatorString, int[] retDayCode) {
		final Date startTime = this.startTime;
		final Date endTime = this.endTime;
		
		final SimpleDateFormat DEFAULT_DATEF = new SimpleDateFormat("EEE MM/dd/yy hh:mm aaa");
		final SimpleDateFormat TWELVE_HOUR_DATEF = new SimpleDateFormat("hh:mm aaa");
		final Calendar now = Calendar.getInstance();
		int dayCode = calculateDayCode(now.getTimeInMillis(), startTime);
		if (retDayCode != null )
			retDayCode[0] = dayCode;
		
		Calendar start = Calendar.getInstance();
		start.setTime(startTime);
		int currDayOfTheYear = now.get(Calendar.DAY_OF_YEAR);
		int startDayOfTheYear = start.get(Calendar.DAY_OF_YEAR);
		int diff = startDayOfTheYear - currDayOfTheYear; 
		// Across a new year the days of the earlier year count in, so 31 Dec to 1 Jan is 1.
		if ( start.get(Calendar.YEAR) > now.get(Calendar.YEAR) )
			diff += now.getActualMaximum(Calendar.DAY_OF_YEAR);
		else if ( start.get(Calendar.YEAR) < now.get(Calendar.YEAR) )
			diff -= start.getActualMaximum(Calendar.DAY_OF_YEAR);
		
		String result;
		switch ( dayCode ) {
			case DAY_IN_PROGRESS:
				// For a started event diff is zero or negative, so -diff counts the days since the
				// start day: 0 is today, 1 is yesterday, and anything older shows the full date.
				switch ( -diff ) {
					case 0:
						result = "Started at " + TWELVE_HOUR_DATEF.format(startTime);
						break;
					case 1:
						result = "Started yesterday at " + TWELVE_HOUR_DATEF.format(startTime);
						break;
					default:
						result = "Started " + DEFAULT_DATEF.format(startTime);
						break;
				}
				break;
			case DAY_LESS_THAN_ONE:
				boolean tomorrow = diff > 0;
				result = (tomorrow ? "Starts tomorrow at ":"Starts at ") + TWELVE_HOUR_DATEF.format(startTime);
				break;
			// A start less than two days away falls on the next calendar day or the one after;
			// only diff 1 is worded as tomorrow.
			case DAY_LESS_THAN_TWO:
				if ( diff == 1 ) {
					result = "Starts tomorrow at " + TWELVE_HOUR_DATEF.format(startTime);
				} else {
					result = "Starts " + DEFAULT_DATEF.format(startTime);
				}
				break;
			case DAY_LESS_THAN_THREE:
				// diff 2 gets the "Starts" prefix; otherwise, such as three calendar days ahead,
				// the full date is shown bare.
				if ( diff == 2 ) {
					result = "Starts " + DEFAULT_DATEF.format(startTime);
				} else {
					result = DEFAULT_DATEF.format(startTime);
				}
				break;
			// This is the only branch that appends the separator and the end time, and it also
			// covers any unexpected code.
			case DAY_AFTER_THREE:
			default:
				StringBuilder sb = new StringBuilder();
				sb.append(DEFAULT_DATEF.format(startTime));
				
				if ( endTime != null )
					sb.append(separatorString).append(DEFAULT_DATEF.format(endTime));
					
				result = sb.toString();
				break;	
		}
		
		return result;
	}
	public Long getId() {
		return id;
	}
	public Date getLastUpdateDa() {
		return lastUpdateDa;
	}
	public Location getLocation() {
		return location;
	}
	/**
	 * The location must be non-null. It writes the name and ", " and then the address, so a name
	 * without an address leaves a trailing ", ".
	 */
	public String getLocationString() {
		Location location = this.location;
		
		StringBuilder sb = new StringBuilder();
		String name = location.getName();
		if ( name != null )
			sb.append(name).append(", ");
		String address = location.getAddress();
		if ( address != null )
			sb.append(address);
		
		return sb.toString();
	}
	
	/**
	 * Maps the day code to a color: a started event whose non-null end has passed turns gray, and
	 * any other started event blinks; less than one, two or three days away gives red, yellow or
	 * green; otherwise white. For example, a time between start and end gives BLINK_MARKER.
	 */
	int getMarkerColor(long currTimeMillis) {
		Date start = startTime;
		Date end = endTime;
		int code = calculateDayCode(currTimeMillis, start);
		int markerType = WHITE_MARKER;
		switch ( code ) {
			case DAY_IN_PROGRESS:
				markerType = end != null && currTimeMillis >= end.getTime()
							? GRAY_MARKER:BLINK_MARKER;
				break;
			case DAY_LESS_THAN_ONE:
				markerType = RED_MARKER;
				break;
			case DAY_LESS_THAN_TWO:
				markerType = YELLOW_MARKER;
				break;
			case DAY_LESS_THAN_THREE:
				markerType = GREEN_MARKER;
				break;
		}
		
		return markerType;
	}
	
	/**
	 * Passes markerOrdinal through to the MobileTrysterMarkers lookup for the chosen color. The
	 * blink color uses the red-stripe set, and any unknown color falls back to white.
	 */
	public int getMarkerResId(long currTimeMillis, int markerOrdinal) {
		int resId;
		switch ( getMarkerColor(currTimeMillis) ) {
			case BLINK_MARKER:
				resId = MobileTrysterMarkers.getRedStripeAlphaSquareResId(markerOrdinal);
				break;
			case GRAY_MARKER:
				resId = MobileTrysterMarkers.getGrayAlphaSquareResId(markerOrdinal);
				break;
			case RED_MARKER:
				resId = MobileTrysterMarkers.getRedAlphaSquareResId(markerOrdinal);
				break;
			case YELLOW_MARKER:
				resId = MobileTrysterMarkers.getYellowAlphaSquareResId(markerOrdinal);
				break;
			case GREEN_MARKER:
				resId = MobileTrysterMarkers.getGreenAlphaSquareResId(markerOrdinal);
				break;
			case WHITE_MARKER:
			default:
				resId = MobileTrysterMarkers.getWhiteAlphaSquareResId(markerOrdinal);
				break;		
		}		
		
		return resId;
	}
	public Long getMessageId() {
		return messageId;
	}
	public String getOwner() {
		return owner == null || owner.trim().length() <= 0 ? null:owner;
	}
	public Date getStartTime() {
		return startTime;
	}
	public String getStartTimeHint() {
		return startTimeHint == null || startTimeHint.trim().length() <= 0 ? null:startTimeHint;
	}
	
	public String getTag() {
		return tag == null || tag.trim().length() <= 0 ? null:tag;
	}
	
	/**
	 * Fires one callback per field in a fixed order (tag, start time, end time, end-before-start,
	 * address, name, telephone, blurb) and then done. The tag, address and end-before-start
	 * results come only from errorFlags. The end time also checks for null, while name, telephone
	 * and blurb are checked from current values. The end-before-start callback fires only when its
	 * flag is set.
	 */
	public void resolve(MobileTrystResolver resolver) {
		int flags = errorFlags;
		if ( (flags & FLAG_NULL_TAG) == FLAG_NULL_TAG )
			resolver.onNullTag(this);
		else
			resolver.onTagValid(this);
		// An unsupported start format takes precedence over a null start time.
		if ( (flags & FLAG_UNSUPPORTED_START_TIME_FORMAT) == FLAG_UNSUPPORTED_START_TIME_FORMAT )
			resolver.onUnsupportedStartTimeFormat(this);
		else if ( (flags & FLAG_NULL_START_TIME) == FLAG_NULL_START_TIME )
			resolver.onNullStartTime(this);
		else
			resolver.onStartTimeValid(this);
		
		Date endTime = this.endTime;
		if ( (flags & FLAG_UNSUPPORTED_END_TIME_FORMAT) == FLAG_UNSUPPORTED_END_TIME_FORMAT )
			resolver.onUnsupportedEndTimeFormat(this);
		else if ( endTime == null )
			resolver.onNullEndTime(this);
		else
			resolver.onEndTimeValid(this);
		if ( (flags & FLAG_END_TIME_BEFORE_START) == FLAG_END_TIME_BEFORE_START )
			resolver.onEndTimeBeforeStartTime(this);
	
		Location location = this.location;
		if ( (flags & FLAG_NULL_LOCATION_ADDRESS) == FLAG_NULL_LOCATION_ADDRESS )
			resolver.onNullLocationAddress(this);
		else
			resolver.onLocationAddressValid(this);
		// With no location at all, both the name and the telephone are reported as null.
		if ( location == null ) {
			resolver.onNullLocationName(this);
			resolver.onNullLocationTelephone(this);
		} else {
			if ( location.getName() == null )
				resolver.onNullLocationName(this);
			else
				resolver.onLocationNameValid(this);
			if ( location.getTelephone() == null )
				resolver.onNullLocationTelephone(this);
			else
				resolver.onLocationTelephoneValid(this);
		}
		
		if ( getBlurb() == null )
			resolver.onNullBlurb(this);
		else
			resolver.onBlurbValid(this);
		
		resolver.done();
		
		return;
	}
	public void setCreateDa(Date createDa) {
		this.createDa = createDa;
	}
	public void setErrorFlags(int errorFlags) {
		this.errorFlags = errorFlags;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setLastUpdateDa(Date lastUpdateDa) {
		this.lastUpdateDa = lastUpdateDa;
	}
	/**
	 * Sets the title, drawable and color subtitle for a list or map item. Both getMarkerResId and
	 * getMarkerColor receive the same time, so the drawable and subtitle agree. A white marker
	 * sets no subtitle, so the item keeps whatever it had.
	 */
	public void setMarkerDecor(FocusableItem<MobileTryst> item, long time, int markerOrdinal,
			Resources res) {
		item.setMarkerTitle(res.getString(R.string.mobile_tryst_marker_title));
		item.setMarkerResId(getMarkerResId(time, markerOrdinal));
		
		int markerType = getMarkerColor(time);
		switch (markerType) {
			case BLINK_MARKER:
				item.setMarkerSubtitle(res.getString(R.string.mobile_tryst_blink_marker_subtitle));
				break;
			case GRAY_MARKER:
				item.setMarkerSubtitle(res.getString(R.string.mobile_tryst_gray_marker_subtitle));
				break;
			case GREEN_MARKER:
				item.setMarkerSubtitle(res.getString(R.string.mobile_tryst_green_marker_subtitle));
				break;
			case RED_MARKER:
				item.setMarkerSubtitle(res.getString(R.string.mobile_tryst_red_marker_subtitle));
				break;
			case YELLOW_MARKER:
				item.setMarkerSubtitle(res.getString(R.string.mobile_tryst_yellow_marker_subtitle));
				break;
			default:
				break;
		}
		
		return;
	}

	/**
	 * Field order and presence ints must match CREATOR exactly, and the location part is written
	 * by Location itself.
	 */
	@Override
    public void writeToParcel(Parcel dest, int flags) {
		if ( owner != null ) {
			dest.writeInt(1);
			dest.writeString(owner);
		} else
			dest.writeInt(0);
		if ( tag != null ) {
			dest.writeInt(1);
			dest.writeString(tag);
		} else
			dest.writeInt(0);
		if ( startTime != null ) {
			dest.writeInt(1);
			dest.writeLong(startTime.getTime());
		} else
			dest.writeInt(0);
		if ( startTimeHint != null ) {
			dest.writeInt(1);
			dest.writeString(startTimeHint);
		} else
			dest.writeInt(0);
		if ( endTime != null ) {
			dest.writeInt(1);
			dest.writeLong(endTime.getTime());
		} else
			dest.writeInt(0);
		if ( endTimeHint != null ) {
			dest.writeInt(1);
			dest.writeString(endTimeHint);
		} else
			dest.writeInt(0);
		if ( location != null )
			location.writeToParcel(dest, flags);
		else
			Location.writeNullToParcel(dest);
		if ( blurb != null ) {
			dest.writeInt(1);
			dest.writeString(blurb);
		} else
			dest.writeInt(0);
		if ( messageId != null ) {
			dest.writeInt(1);
			dest.writeLong(messageId);
		} else
			dest.writeInt(0);
		if ( id != null ) {
			dest.writeInt(1);
			dest.writeLong(id);
		} else
			dest.writeInt(0);
		if ( contactId != null ) {
			dest.writeInt(1);
			dest.writeLong(contactId);
		} else
			dest.writeInt(0);
		if ( createDa != null ) {
			dest.writeInt(1);
			dest.writeLong(createDa.getTime());
		} else
			dest.writeInt(0);
		if ( lastUpdateDa != null ) {
			dest.writeInt(1);
			dest.writeLong(lastUpdateDa.getTime());
		} else
			dest.writeInt(0);
		// Only a positive value is written, so 0 travels as an absent marker and reads back as 0.
		if ( errorFlags > 0 ) {
			dest.writeInt(1);
			dest.writeInt(errorFlags);
		} else
			dest.writeInt(0);
		
	}
}
