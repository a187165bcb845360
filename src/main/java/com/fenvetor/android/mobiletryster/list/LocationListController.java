package com.fenvetor.android.mobiletryster.list;

import com.fenvetor.android.mobiletryster.data.Location;

public class LocationListController 
extends BaseListController<LocationListItem,Location> {
  
  /** 
   * Constructor. Here we take in the kind of activity that will fully support
   * the specified list items, as a convenient way of parameterizing this class.
   * @param instance a LocationListActivity
   */
  public LocationListController (
      BaseListActivity<LocationListItem,Location> instance
  ) {
    super ( instance ); 
  }
  
  @Override
  public LocationListItem newListItem ( Location datum, int pos ) {
    // The row's position is passed into the Location's marker decor together with the activity's
    // resources. The marker title is then cleared.
    LocationListItem RESULT = new LocationListItem(datum);
    datum.setMarkerDecor(
      RESULT, pos, getListActivity().getResources()
    );
    RESULT.setMarkerTitle(null);
    return RESULT;
  }
  
}
