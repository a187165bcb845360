/*
 * Controller that shows bookmarks on a scrollable map overlay, building one point per bookmark
 * with the same title string and marker drawable.
 */
package com.fenvetor.android.mobiletryster.map;

import android.content.res.Resources;

import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.data.Bookmark;

public class BookmarkOverlayController extends ScrollableMapOverlayController<BookmarkPoint, Bookmark> {
    
    public BookmarkOverlayController(BaseMapActivity mapActivity, BaseMapMode<? extends BaseMapActivity, BookmarkPoint, Bookmark> mapMode) {
        super(mapActivity, mapMode);
    }
    
    @Override
    public BookmarkPoint newMapPoint(Bookmark bookmark, int pos, int n) {
        BaseMapActivity mapActivity = getMapActivity();
        Resources r = mapActivity.getResources();
        
        BookmarkPoint point = new BookmarkPoint(bookmark);
        
        point.setMarkerTitle(r.getString(R.string.bookmark_marker_title));        
        point.setMarkerResId(R.drawable.favorite);
        point.setMarker(boundCenterBottom(r.getDrawable(point.getMarkerResId())));
        
        point.setPos(pos);
        point.setNumMapPoints(n);
        
        return point;
    }
}
