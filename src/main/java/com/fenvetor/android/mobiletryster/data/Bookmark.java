/*
 * Holds a saved location with an optional short tag, a database id and a creation date, and passes
 * it between components as a Parcel. createFromParcel reads fields in exactly the order
 * writeToParcel writes them: tag flag and tag, the Location block, id flag and id, then creation
 * flag and milliseconds, where each 1/0 int says whether the value follows.
 */
package com.fenvetor.android.mobiletryster.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Represents the favorite location data record.
 *
 */
public class Bookmark implements Parcelable {
	
	/**
	 * Tags longer than this are cut by the constructor.
	 */
	public static final int MAX_TAG_LENGTH = 20;
	public static final Parcelable.Creator<Bookmark> CREATOR =
        new Parcelable.Creator<Bookmark>() {
            public Bookmark createFromParcel(Parcel in) {
                String tag = (in.readInt() == 1) ? in.readString() : null;
                
                // Always yields a Location, since a null location is written as six empty flags;
                // the read-back Location then has every field null.
                Location location = Location.CREATOR.createFromParcel(in);
                Bookmark bookmark = new Bookmark(tag, location);
                
                if (in.readInt() == 1) {
                	bookmark.setId(in.readLong());
                }
                
                if (in.readInt() == 1) {
                	bookmark.setCreateDa(new Date(in.readLong()));
                }

                return bookmark;
            }

            public Bookmark[] newArray(int size) {
                return new Bookmark[size];
            }
        };

	Long id;
	Date createDa;
	final String tag;
	final Location location;
	
	public Bookmark(String tag, Location location) {
		// Blank or null tags are stored as null and long ones truncated: a 25-character tag keeps
		// its first 20 characters.
		if (tag == null || tag.trim().length() == 0) {
			tag = null;
		} else {
			if (tag.length() > MAX_TAG_LENGTH) {
				tag = tag.substring(0, MAX_TAG_LENGTH);
			}
		}
		this.tag = tag;
		this.location = location;
	}
	
	
	public Bookmark(String tag, String name, String address,
			String telephone, Double latitude, Double longitude) {
		this(tag, new Location(name, address, telephone, latitude, longitude));
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	
	// getters and setters
	public Date getCreateDa() {
		return createDa;
	}

	public Long getId() {
		return id;
	}
	
	public Location getLocation() {
		return location;
	}
	
	public String getTag() {
		return this.tag;
	}
	
	/**
	 * Display variant of getTag that returns an empty string instead of null.
	 */
	public String getTagString() {
		if (tag == null) {
			return "";
		}
		return tag;
	}
	public void setCreateDa(Date createDa) {
		this.createDa = createDa;
	}
	public void setId(Long id) {
		this.id = id;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (tag != null) {
			dest.writeInt(1);
			dest.writeString(tag);
		} else {
			dest.writeInt(0);
		}
		
		if (location != null) {
			location.writeToParcel(dest, flags);
		} else {
			Location.writeNullToParcel(dest);
		}
		
		if (id != null) {
			dest.writeInt(1);
			dest.writeLong(id);
		} else {
			dest.writeInt(0);
		}
		
		if (createDa != null) {
			dest.writeInt(1);
			dest.writeLong(createDa.getTime());
		} else {
			dest.writeInt(0);
		}
	}
	
}
