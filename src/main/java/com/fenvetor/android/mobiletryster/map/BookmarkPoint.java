/*
 * Map point built from a bookmark's location name, address and coordinates, keeping the bookmark
 * itself as its datum.
 */
package com.fenvetor.android.mobiletryster.map;

import com.fenvetor.android.mobiletryster.data.Bookmark;

public class BookmarkPoint extends BaseMapPoint<Bookmark> {
    public BookmarkPoint(Bookmark bookmark) {
        super(
            bookmark.getLocation().getName(), 
            bookmark.getLocation().getAddress(),
            bookmark.getLocation().getLatitude(),
            bookmark.getLocation().getLongitude(),
            bookmark
        );
    }
}
