/*
 * A placeholder bookmark at given coordinates, with a fixed tag and name and blank address and
 * telephone, which the Location constructor and getters turn into null. Its parcel format differs
 * from Bookmark's: only the Location block and the id flag and id are written, and its own CREATOR
 * rebuilds the example from the parceled coordinates, so tag and creation date are not carried.
 */
package com.fenvetor.android.mobiletryster.data;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.item.FocusableItem;

/**
 * Represents an example bookmark.
 *
 */
public class BookmarkExample extends Bookmark {
	
	public static final Parcelable.Creator<BookmarkExample> CREATOR =
        new Parcelable.Creator<BookmarkExample>() {
            public BookmarkExample createFromParcel(Parcel in) {
                Location location = Location.CREATOR.createFromParcel(in);
                Long id = (in.readInt() == 1) ? in.readLong() : null;
                BookmarkExample bookmark = new BookmarkExample(location.getLatitude(), location.getLongitude());
                bookmark.setId(id);
                return bookmark;
            }

            public BookmarkExample[] newArray(int size) {
                return new BookmarkExample[size];
            }
        };

	public BookmarkExample(double latitude, double longitude) {
		super("Bookmark Example", "#EXAMPLE", "", "", latitude, longitude);
	}
	
	public BookmarkExample(android.location.Location myLocation) {
		this(myLocation.getLatitude(), myLocation.getLongitude());
	}
	
	/**
	 * Always uses the favorite marker with an empty title; markerOrdinal and resources are not
	 * consulted.
	 */
	public void setMarkerDecor(FocusableItem<Bookmark> item, int markerOrdinal, Resources resources) {
		item.setMarkerResId(R.drawable.favorite);
		item.setMarkerTitle("");
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.location.writeToParcel(dest, flags);
		Long id = super.getId();
		if (id != null) {
			dest.writeInt(1);
			dest.writeLong(id);
		} else {
			dest.writeInt(0);
		}
	}
	
}
