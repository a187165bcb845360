/*
 * A parcelable state holding a search query and a coordinate pair, each of which may be null.
 * writeToParcel writes the base state first, then each of the three values as a presence int
 * followed by the value when present. CREATOR reads them back in exactly that order after the base
 * fields, so the two methods must change together. reset returns all three to null.
 */
package com.fenvetor.android.mobiletryster.map;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationSearchModeState extends BaseMapModeState {

	String queryString;
	/**
	 * Boxed Doubles, so an absent coordinate stays null through reset and parcelling instead of
	 * becoming zero.
	 */
	Double latitude;
	Double longitude;
	
	public static final Parcelable.Creator<LocationSearchModeState> CREATOR = new InternalMapModeStateCreator<LocationSearchModeState>() {
		
		public LocationSearchModeState createFromParcel(Parcel source) {
			// The base fields are read first, so the reads below start where the base
			// writeToParcel stopped.
			LocationSearchModeState mapModeState = super.createFromParcel(source);
			// A flag of 1 means a value follows; any other flag leaves the field null. For
			// example, a null query, latitude 1.5 and no longitude are read as 0, 1, 1.5, 0.
			if (source.readInt() == 1) {
				mapModeState.queryString = source.readString();
			}
			if (source.readInt() == 1) {
				mapModeState.latitude = Double.valueOf(source.readDouble());
			}
			if (source.readInt() == 1) {
				mapModeState.longitude = Double.valueOf(source.readDouble());
			}
			return mapModeState;
		}

		public LocationSearchModeState[] newArray(int size) {
			return new LocationSearchModeState[size];
		}

		@Override
		protected LocationSearchModeState newMapModeState(int mapModeNum) {
			return new LocationSearchModeState(mapModeNum);
		}
	};
	
	public LocationSearchModeState(int mapModeNum) {
		super(mapModeNum);
	}
	
	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public String getQueryString() {
		return queryString;
	}

	@Override
	public void reset() {
		super.reset();
		
		queryString = null;
		latitude = null;
		longitude = null;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		
		String queryString = this.queryString;
		if (queryString != null) {
			out.writeInt(1);		//mark presence
			out.writeString(queryString);
		} else {
			out.writeInt(0);		//mark absence
		}
		Double latitude = this.latitude;
		if (latitude != null) {
			out.writeInt(1);		//mark presence
			out.writeDouble(latitude.doubleValue());
		} else {
			out.writeInt(0);		//mark absence
		}
		Double longitude = this.longitude;
		if (longitude != null) {
			out.writeInt(1);		//mark presence
			out.writeDouble(longitude.doubleValue());
		} else {
			out.writeInt(0);		//mark absence
		}
	}

}
