/*
 * Defines a geocoding provider: getFromLocation turns coordinates into addresses and
 * getFromLocationName turns a place name into addresses, each capped by maxResults and allowed to
 * throw.
 */
package com.fenvetor.android.mobiletryster.locationapi;

import android.location.Address;

import com.fenvetor.android.memory.Destroyable;

import java.util.List;

public interface GeocoderApi extends Destroyable {
  
  List<Address> getFromLocation ( 
      double latitude, 
      double longitude, 
      int maxResults 
  ) throws Exception;
  
  List<Address> getFromLocationName(
      String locationName,
      int maxResults 
  ) throws Exception;
  
}
