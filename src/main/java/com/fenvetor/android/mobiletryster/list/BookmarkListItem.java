/*
 * Shows a Bookmark as a list row and reports its map position. newView inflates the
 * bookmark_list_item layout, and bind fills that row's tag, address, telephone and distance fields
 * from the bookmark and its Location, hiding each field that has no value. The item acts as its
 * own ViewBuilder, so getBuilder hands back this same object. Latitude, longitude and street
 * address are all read through the bookmark's Location.
 */
package com.fenvetor.android.mobiletryster.list;

import android.view.View;
import android.widget.TextView;

import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.data.Bookmark;
import com.fenvetor.android.mobiletryster.data.BookmarkExample;
import com.fenvetor.android.mobiletryster.data.Location;
import com.fenvetor.android.mobiletryster.item.LatLongItem;

public class BookmarkListItem 
extends BaseListItem<Bookmark> 
implements 
LatLongItem<Bookmark>,
BaseListItem.ViewBuilder<BaseListItem<Bookmark>,Bookmark> {

  public BookmarkListItem ( Bookmark bookmark ) { super(bookmark); }
  
  @Override
  public boolean bind(View view) {
    TextView address = (TextView)view.findViewById ( R.id.address );
    
    // The address field is the test for a matching layout: if the view lacks it, nothing is
    // changed and bind returns false.
    if ( address != null ) {
      // Tag, telephone and distance are first made visible, so a view that an earlier bind left
      // with some of them GONE shows them again; each is hidden below only when it has nothing to
      // show.
      TextView bookmarkTag = 
        (TextView) view.findViewById(R.id.tag);
      bookmarkTag.setVisibility(View.VISIBLE);
      
      TextView telephone = 
        (TextView) view.findViewById(R.id.telephone);
      telephone.setVisibility(View.VISIBLE);
      
      TextView distance = 
        (TextView)view.findViewById(R.id.distance);
      distance.setVisibility(View.VISIBLE);
     
      Bookmark bookmark    = getDatum();
      Location location    = bookmark.getLocation();
      
      String bookmarkTagString = bookmark.getTag();
      // A bookmark without a tag keeps its other fields but hides the tag line.
      if ( bookmarkTagString != null ) {
        bookmarkTag.setText(bookmarkTagString);
      } else {
        bookmarkTag.setVisibility(View.GONE);
      }
     
      // An example bookmark shows only a fixed string as its address, with no telephone or
      // distance.
      if ( bookmark instanceof BookmarkExample ) {
        address.setText(R.string.bookmark_example);
        telephone.setVisibility( View.GONE );
        distance.setVisibility( View.GONE );
      } else {
        address.setText ( location.getAddress() );
              
        String telephoneString = location.getTelephone();
        if ( telephoneString != null ) {
          telephone.setText ( telephoneString );
        } else {
          telephone.setVisibility( View.GONE );  
        }
                
        String distanceString = location.getDistanceString();
        if ( distanceString != null ) {
          distance.setText( distanceString );
        } else {
          distance.setVisibility( View.GONE );
        }
      }
    } else {
      return false;
    }
    return true;
  }
  
  @Override
  public ViewBuilder<? extends BaseListItem<Bookmark>, Bookmark> getBuilder() {
    return this;
  }


  @Override
  public Double getLatitude() {
    return getDatum().getLocation().getLatitude();
  }


  @Override
  public Double getLongitude() {
    return  getDatum().getLocation().getLongitude();
  }


  @Override
  public String getStreetAddress() {
    return getDatum().getLocation().getAddress();
  }


  @Override
  public View newView( 
      BaseListActivity<BaseListItem<Bookmark>,Bookmark> listActivity 
  ) {
    // Passing null as the parent means the inflated row is not attached anywhere and its root
    // layout parameters from the XML are not applied here.
    return listActivity.getLayoutInflater().inflate(
        R.layout.bookmark_list_item, null
    );
  }
  
}
