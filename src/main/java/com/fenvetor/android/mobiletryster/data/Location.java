/*
 * Holds an optional name, address lines, telephone, coordinates and a computed distance, and
 * formats them for display or parcels them. Every field is written as a 1/0 presence flag followed
 * by its value, in the fixed order name, address, telephone, latitude, longitude, distance.
 * writeToParcel, CREATOR and writeNullToParcel must keep the same order and count, because
 * Bookmark parcels embed this block inline.
 */
package com.fenvetor.android.mobiletryster.data;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvetor.android.mobiletryster.MobileTrysterMarkers;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.item.FocusableItem;

import java.text.DecimalFormat;

/**
 * Represents location data.
 *
 */
public class Location implements Parcelable {
	
	/**
	 * Starts from the private empty constructor and fills only fields whose flag is 1, so absent
	 * values stay null.
	 */
	public static final Parcelable.Creator<Location> CREATOR =
        	new Parcelable.Creator<Location>() {
	            public Location createFromParcel(Parcel in) {
	                Location location = new Location();
	                if (in.readInt() == 1) {
	                	location.name = in.readString();
	                }
	                if (in.readInt() == 1) {
	                	location.address = in.createStringArray();
	                }
	                if (in.readInt() == 1) {
	                	location.telephone = in.readString();
	                }
	                if (in.readInt() == 1) {
	                	location.latitude = in.readDouble();
	                }
	                if (in.readInt() == 1) {
	                	location.longitude = in.readDouble();
	                }
	                if (in.readInt() == 1) {
	                	location.distance = in.readFloat();
	                }
	               
	                return location;
	            }

	            public Location[] newArray(int size) {
	                return new Location[size];
	            }
	        };
	        
    /**
     * Writes six zero flags, one per field, so a reader gets back a Location with every field null
     * rather than a null reference.
     */
    static void writeNullToParcel(Parcel dest) {
		dest.writeInt(0);

		dest.writeInt(0);

		dest.writeInt(0);

		dest.writeInt(0);

		dest.writeInt(0);

		dest.writeInt(0);
    }

	/**
	 * Each element is one address line; getAddress joins them.
	 */
	String[] address; // Optional
	Double latitude; // Optional
	Double longitude; // Optional
	String name; // Optional
	String telephone; // Optional
	/**
	 * Not set by the constructors; only setDistance, copyFrom or unparcelling fill it.
	 */
	Float distance; // Optional
	
	private Location() {
		// used when unparcelling
	}
	
	public Location(String name, String address,
			String telephone, Double latitude, Double longitude) {
		// A null or blank single address becomes null rather than an empty array; otherwise it is
		// wrapped as a one-line array.
		this(name, (address != null && address.trim().length() > 0) ?
				new String[] {address} : null, telephone, latitude, longitude);
	}
	
	public Location(String name, String[] address,
			String telephone, Double latitude, Double longitude) {
		super();
		this.name = name;
		this.address = address;
		this.telephone = telephone;
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	
	/**
	 * Copy state from the specified source Location object
	 * to this Object.
	 * 
	 * @param source
	 */
	public void copyFrom(Location source) {
		// Copies references, so the address array is shared with source rather than duplicated.
		this.name = source.name;
		this.address = source.address;
		this.telephone = source.telephone;
		this.latitude = source.latitude;
		this.longitude = source.longitude;
		this.distance = source.distance;
	}
	
	
	/**
	 * @see android.os.Parcelable.describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getAddress() {
		return getAddress(", ");
	}
	
	/**
	 * Joins lines with addrDelim between them: {"1 Main St", "Springfield"} with ", " gives "1
	 * Main St, Springfield"; a null or empty array gives null.
	 */
	public String getAddress(String addrDelim) {
		if (address != null) {
			int addrLen = address.length;
			if (addrLen > 0) {
				StringBuilder addrBuf = new StringBuilder();
				for (int i = 0; i < addrLen; i++) {
					if (i > 0) {
						addrBuf.append(addrDelim);
					}
					addrBuf.append(address[i]);
				}
				return addrBuf.toString();
			}
		}
		return null;
	}
	
	public String getDistanceString() {
		String approxDistanceString = null;
		// Null unless a positive distance is set; a distance of 3.27 gives "Est. Distance: 3.3mi".
		if (distance != null && distance > 0) {
			DecimalFormat DISTANCEF = new DecimalFormat("0.0");
			approxDistanceString = "Est. Distance: " + DISTANCEF.format(distance) + "mi";
		}
		return approxDistanceString;
	}

	public Double getLatitude() {
		return latitude;
	}
	
	public Double getLongitude() {
		return longitude;
	}
	
	public String getName() {
		// Blank names count as absent and return null; getTelephone applies the same rule.
		if (name != null && name.trim().length() > 0) {
			return name;
		}
		return null;
	}
	
	public String getTelephone() {
		if (telephone != null && telephone.trim().length() > 0) {
			return telephone;
		}
		return null;
	}
	
	public void setDistance(float distance) {
		this.distance = distance;
	}
	
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	
	public void setMarkerDecor(FocusableItem<Location> locationItem, int markerOrdinal, Resources resources) {
		locationItem.setMarkerTitle(resources.getString(R.string.location_marker_title));
		// The balloon drawable is picked by MobileTrysterMarkers from markerOrdinal.
		locationItem.setMarkerResId(MobileTrysterMarkers.getRedAlphaBalloonResId(markerOrdinal));
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String toString() {
		return toString(", ");
	}
	
	/**
	 * Uses the raw fields rather than the blank-filtering getters; name "Cafe", address {"1 Main
	 * St"}, no telephone and distance 1.5 give "Cafe, 1 Main St, approx. 1.5mi".
	 */
	public String toString(String addrDelim) {
		StringBuilder toStringBuffer = new StringBuilder();
		if (name != null) {
			toStringBuffer.append(name).append(addrDelim);
		}
		String addressString = getAddress(addrDelim);
		if (addressString != null) {
			toStringBuffer.append(addressString);
		}
		if (telephone != null) {
			toStringBuffer.append(addrDelim).append(telephone);
		}
		if (distance != null) {
			DecimalFormat DISTANCEF = new DecimalFormat("0.0");
	    	toStringBuffer.append(addrDelim).append("approx. ")
	    			.append(DISTANCEF.format(distance)).append("mi");
		}
		
		return toStringBuffer.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (name != null) {
			dest.writeInt(1);
			dest.writeString(name);
		} else {
			dest.writeInt(0);
		}
		
		if (address != null) {
			dest.writeInt(1);
			dest.writeStringArray(address);
		} else {
			dest.writeInt(0);
		}
		
		if (telephone != null) {
			dest.writeInt(1);
			dest.writeString(telephone);
		} else {
			dest.writeInt(0);
		}
		
		if (latitude != null) {
			dest.writeInt(1);
			dest.writeDouble(latitude);
		} else {
			dest.writeInt(0);
		}
		
		if (longitude != null) {
			dest.writeInt(1);
			dest.writeDouble(longitude);
		} else {
			dest.writeInt(0);
		}
		
		if (distance != null) {
			dest.writeInt(1);
			dest.writeFloat(distance);
		} else {
			dest.writeInt(0);
		}
	}
	
}
