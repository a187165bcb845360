/*
 * Computes distances on the device with Android's Location.distanceBetween, converting meters to
 * miles, and needs no network or cleanup.
 */
package com.fenvetor.android.mobiletryster.locationapi;

import android.location.Location;

import java.util.ArrayList;

public class GoogleDistanceCalculator 
implements 
DistanceCalculatorApi 
{
  /**
   * Miles per meter: 1000 meters times this factor gives about 0.621 miles.
   */
  static float CONVERSION_TO_MILES = 0.0006213712f;
  
  @Override
  public void destroy() { }

  @Override
  public float calculateDistance(
      double top_lat, double top_lng, double bottom_lat, double bottom_lng
  ) {
    // distanceBetween puts the distance in the first slot; the array is sized 3 so the initial and
    // final bearings can fill the other two.
    float[] results = new float[3];
    Location.distanceBetween ( 
        top_lat, top_lng, bottom_lat, bottom_lng, results
    );
    float distanceInMeters = results[0];
    float distanceInMiles = distanceInMeters * CONVERSION_TO_MILES;
    return distanceInMiles;
  }
  
  @Override
  public float[] calculateDistance(
      double start_lat, double start_lng, ArrayList<LatLong> endpoints
  ) {
    int n = endpoints.size();
    float[] RESULT = new float[n];
    for ( int i = 0; i < n; i++ ) {
      LatLong endpoint = endpoints.get(i);
      RESULT[i] = calculateDistance (
          start_lat, start_lng, endpoint.latitude, endpoint.longitude
      );
    }
    return RESULT;
  }
  
}
