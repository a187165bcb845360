/*
 * Shows a Location as a list row and reports its map position. newView inflates the
 * location_list_item layout and bind fills its name, address, telephone and distance fields, with
 * getBuilder returning the item itself as the builder. Coordinates and street address come
 * straight from the Location.
 */
package com.fenvetor.android.mobiletryster.list;

import android.view.View;
import android.widget.TextView;

import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.data.Location;
import com.fenvetor.android.mobiletryster.item.LatLongItem;

/**
 * Class to facilitate displaying short version of a location in a list.
 */
public class LocationListItem 
extends BaseListItem<Location> 
implements 
LatLongItem<Location>, 
BaseListItem.ViewBuilder<BaseListItem<Location>,Location> 
{
  public LocationListItem ( Location location ) { super(location); }
  
  @Override
  public boolean bind ( View view ) {
    TextView address = (TextView)view.findViewById ( R.id.address );
    // A view without an address field is not this layout, so bind leaves it untouched and returns
    // false.
    if ( address != null ) {
      Location location = getDatum();
      
      TextView locationName = (TextView)view.findViewById(R.id.name);
      String locationNameString = location.getName();
      // Each optional field sets its visibility in both branches, so a view bound before shows or
      // hides it by this location's data alone; a null name, telephone or distance string hides
      // that field.
      if ( locationNameString != null ) {
        locationName.setText(locationNameString);
        locationName.setVisibility(View.VISIBLE);
      } else {
        locationName.setVisibility(View.GONE);
      }
      
      // The address is set on every bind, even when null, and its field is never hidden.
      address.setText ( location.getAddress() );
      
      TextView telephone = (TextView)view.findViewById(R.id.telephone);
      String telephoneString = location.getTelephone();
      if ( telephoneString != null ) {
        telephone.setText ( telephoneString );
        telephone.setVisibility(View.VISIBLE);
      } else {
        telephone.setVisibility(View.GONE);
      }
      
      TextView distance = (TextView)view.findViewById(R.id.distance);
      String distanceString = location.getDistanceString();
      if ( distanceString != null ) {
        distance.setText( distanceString );
        distance.setVisibility(View.VISIBLE);
      } else {
        distance.setVisibility(View.GONE);
      }
    } else {
      return false;
    }
    return true;
  }

  @Override
  public ViewBuilder<? extends BaseListItem<Location>, Location> getBuilder() {
    return this;
  }
  
  @Override
  public Double getLatitude() { return getDatum().getLatitude(); }

  @Override
  public Double getLongitude() { return getDatum().getLongitude(); }
  
  @Override
  public String getStreetAddress () { return getDatum().getAddress(); }
  
  @Override
  public View newView( 
      BaseListActivity<BaseListItem<Location>,Location> listActivity 
  ) {
    return listActivity.getLayoutInflater().inflate(
        R.layout.location_list_item, null
    );
  }
}
