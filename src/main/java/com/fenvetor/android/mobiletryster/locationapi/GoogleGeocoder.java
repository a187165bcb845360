package com.fenvetor.android.mobiletryster.locationapi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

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
    if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ) return geocoder.getFromLocationName(locationName, maxResults);
    // Robolectric serves only the listener form; the blocking one waits out its own timeout.
    final List<List<Address>> result = new ArrayList<List<Address>>(1);
    final CountDownLatch done = new CountDownLatch(1);
    geocoder.getFromLocationName(locationName, maxResults, new Geocoder.GeocodeListener() {
      public void onGeocode(List<Address> addresses) { result.add(addresses); done.countDown(); }
      public void onError(String errorMessage) { done.countDown(); }
    });
    done.await();
    return result.isEmpty() ? null : result.get(0);
  }
  
}
