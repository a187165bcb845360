package com.fenvetor.android.mobiletryster.locationapi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.util.List;

/**
 * Geocoding back end over the platform's {@link Geocoder}. Returns null when the platform has no
 * geocoding service, which LocationApiService counts as a miss.
 */
public class GoogleGeocoder 
implements 
GeocoderApi 
{
  Geocoder geocoder;
  
  public GoogleGeocoder(Context context) {
    geocoder = new Geocoder(context);
  }
  
  @Override
  public void destroy() {
    geocoder = null;
  }

  @Override
  public List<Address> getFromLocation(
      double latitude, double longitude, int maxResults
  ) throws Exception {
    if ( !Geocoder.isPresent() ) return null;
    return geocoder.getFromLocation(latitude, longitude, maxResults);
  }

  @Override
  public List<Address> getFromLocationName(
      String locationName, int maxResults
  ) throws Exception {
    if ( !Geocoder.isPresent() ) return null;
    return geocoder.getFromLocationName(locationName, maxResults);
  }
  
}
