/*
 * An example tryst placed at a given coordinate, with empty time and duration strings, a fixed
 * marker title and icon, and a parcel format that carries only the location and an optional id.
 * Both constructors lead to the coordinate constructor, and the parcel creator also rebuilds
 * through it, so any coordinates survive a parcel round trip.
 */
package com.fenvetor.android.mobiletryster.data;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvetor.android.mobiletryster.MobileTrysterMarkers;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.item.FocusableItem;

public class MobileTrystExample extends MobileTryst {
	
	/**
	 * Every location field except the coordinates is an empty string.
	 */
	public MobileTrystExample(double latitude, double longitude) {
		super("", "MobiTryst Example", null, "", null,"", new Location("", "", "", latitude, longitude), "#EXAMPLE", null);
	}

	/**
	 * Only latitude and longitude are taken from the Android fix; a null lastLocation throws
	 * NullPointerException.
	 */
	public MobileTrystExample(android.location.Location lastLocation) {
		this(lastLocation.getLatitude(), lastLocation.getLongitude());
	}
	
	/**
	 * The example carries no times, so each time or duration string is empty.
	 */
	@Override
	public String getDurationString() {
		return "";
	}
	
	@Override
	public String getEventTimeString(String separatorString) {
		return "";
	}

	@Override
	public String getEventTimeString(String separatorString, int[] retDayCode) {
		return "";
	}
	
	/**
	 * Anchor time and marker ordinal are ignored; the marker is always the same title and the
	 * first green square.
	 */
	@Override
	public void setMarkerDecor(FocusableItem<MobileTryst> fi, long anchorTime,
			int markerOrdinal, Resources r) {

		fi.setMarkerTitle(r.getString(R.string.mobile_tryst_marker_title));
		fi.setMarkerResId(MobileTrysterMarkers.getGreenAlphaSquareResId(0));
	}
	
	/**
	 * Reads in the order writeToParcel writes: the location, then an int flag where 1 means an id
	 * long follows.
	 */
	public static final Parcelable.Creator<MobileTrystExample> CREATOR = new Parcelable.Creator<MobileTrystExample>() {
        public MobileTrystExample createFromParcel(Parcel in) {
        	Location location = Location.CREATOR.createFromParcel(in);
        	Long id = null;
    		if (in.readInt() == 1) {
    			id = Long.valueOf(in.readLong());
    		}
    		
    		// Only the coordinates of the parceled location are kept; the constructor refills the
    		// other location fields with empty strings.
    		MobileTrystExample mobileTryst = new MobileTrystExample(location.getLatitude(), location.getLongitude());
    		mobileTryst.setId(id);
        	return mobileTryst;
        }

        public MobileTrystExample[] newArray(int size) {
            return new MobileTrystExample[size];
        }
    };
	
	/**
	 * For id 42 this writes the location, 1, then 42; for a null id it writes the location, then
	 * 0.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		location.writeToParcel(dest, flags);
		Long id = this.id;
		if (id != null) {
			dest.writeInt(1);
			dest.writeLong(id.longValue());
		} else {
			dest.writeInt(0);
		}
    }
}
