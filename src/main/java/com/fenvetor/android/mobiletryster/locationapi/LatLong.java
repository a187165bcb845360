package com.fenvetor.android.mobiletryster.locationapi;

/**
 * A point in degrees, as the distance calculators read it.
 */
public class LatLong {
  
  public final double latitude;
  
  public final double longitude;
  
  public LatLong(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }
  
}
