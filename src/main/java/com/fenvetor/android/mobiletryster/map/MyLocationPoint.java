/*
 * Carries the user's own location as a map point that can be passed through an Android Parcel.
 * writeToParcel and CREATOR must agree on field order (name, address, telephone, latitude,
 * longitude), with each field preceded by an int flag that is 1 when the value follows and 0 when
 * it is absent, so null fields survive the round trip.
 */
package com.fenvetor.android.mobiletryster.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvetor.android.mobiletryster.data.Location;

public class MyLocationPoint
	extends LocationPoint
	implements Parcelable {

	public static final Creator<MyLocationPoint> CREATOR = new Creator<MyLocationPoint>() {
		public MyLocationPoint createFromParcel(Parcel source) {
			String locationName = null;
			// A flag of 0 means nothing was written for the field, so the value stays null and the
			// next int is read as the following field's flag.
			if (source.readInt() == 1) {
				locationName = source.readString();
			}
			String address = null;
			if (source.readInt() == 1) {
				address = source.readString();
			}
			String telephone = null;
			if (source.readInt() == 1) {
				telephone = source.readString();
			}
			Double latitude = null;
			if (source.readInt() == 1) {
				latitude = source.readDouble();
			}
			Double longitude = null;
			if (source.readInt() == 1) {
				longitude = source.readDouble();
			}
			return new MyLocationPoint(locationName, address, telephone, latitude, longitude);
		}

		public MyLocationPoint[] newArray(int size) {
			return new MyLocationPoint[size];
		}
	};

	public MyLocationPoint(Location location) {
	 super(location);
	}

	public MyLocationPoint(
		String name, String address, String telephone, Double latitude, Double longitude
	) {
		super(name, address, telephone, latitude, longitude);
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		String locationName = name;
		if (locationName != null) {
			dest.writeInt(1);
			dest.writeString(locationName);
		}
		else {
			dest.writeInt(0);
		}
		String locationAddress = address;
		if (locationAddress != null) {
			dest.writeInt(1);
			dest.writeString(locationAddress);
		}
		else {
			dest.writeInt(0);
		}
		// Unlike the other fields, the telephone is taken from the wrapped Location datum.
		String telephone = getDatum().getTelephone();
		if (telephone != null) {
			dest.writeInt(1);
			dest.writeString(telephone);
		}
		else {
			dest.writeInt(0);
		}
		Double lat = latitude;
		if (lat != null) {
			dest.writeInt(1);
			dest.writeDouble(lat);
		}
		else {
			dest.writeInt(0);
		}
		Double lng = longitude;
		if (lng != null) {
			dest.writeInt(1);
			dest.writeDouble(lng);
		}
		else {
			dest.writeInt(0);
		}
	}
}
