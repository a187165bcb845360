package com.fenvetor.android.mobiletryster.locationapi;

import com.fenvetor.android.memory.Destroyable;

import java.util.ArrayList;

/**
 * Distance back end used by LocationApiService, which tries each in turn. A null or empty array
 * from the list form counts as a failure there, and the next calculator is tried.
 */
public interface DistanceCalculatorApi extends Destroyable {
  
  /**
   * Method to calculate distance between two locations on Earth
   * @param top_lat start latitude
   * @param top_lng start longitude
   * @param bottom_lat end latitude
   * @param bottom_lng end longitude
   * @return distance between the two locations
   * @throws Exception for various reasons
   */
  float calculateDistance ( 
      double top_lat, double top_lng, double bottom_lat, double bottom_lng
  ) 
  throws Exception;
  
  /**
   * Method to calculate distances from one location on Earth to several others
   * @param start_lat start latitude
   * @param start_lng start longitude
   * @param endpoints end locations
   * @return distance to each end location
   * @throws Exception for various reasons
   */
  float[] calculateDistance ( 
      double start_lat, double start_lng, ArrayList<LatLong> endpoints
  ) 
  throws Exception;
  
}
