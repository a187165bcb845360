package com.fenvetor.android.mobiletryster.list;

import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.data.Bookmark;

public class BookmarkListController 
extends BaseListController<BookmarkListItem,Bookmark> {
  
  /** 
   * Constructor. Here we take in the kind of activity that will fully support
   * the specified list items, as a convenient way of parameterizing this class.
   * @param instance a BookmarkListActivity
   */
  public BookmarkListController (
      BaseListActivity<BookmarkListItem,Bookmark> instance
  ) {
    super ( instance ); 
  }
  
  @Override
  public BookmarkListItem newListItem ( Bookmark datum, int pos) {
    // Every bookmark row gets the same favorite marker. pos is ignored here, while the location
    // and tryst controllers pass the position into their marker decor.
    BookmarkListItem listItem = new BookmarkListItem(datum);
    listItem.setMarkerResId(R.drawable.favorite);
    return listItem;
  }
  
}
