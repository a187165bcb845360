/*
 * Runs distance and geocoding requests against a list of providers, trying them in order until one
 * succeeds. Each call is wrapped in a Callable, submitted to one static single-thread executor
 * shared by all instances, and waited on for at most eight seconds; a timeout or exception cancels
 * the task, logs the error with the stored Context and moves on to the next provider. MapQuest
 * providers are tried before the Google ones. destroy tears down every provider, after which the
 * lookup methods cannot run.
 */
package com.fenvetor.android.mobiletryster.locationapi;

import android.content.Context;
import android.location.Address;

import com.fenvetor.android.memory.Destroyable;
import com.fenvetor.android.mobiletryster.MobileTrysterRuntimeException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class LocationApiService implements Destroyable {
  
  /**
   * One thread serves every instance, so requests run one at a time; a cancelled task that ignores
   * interruption keeps the thread, and the next task queues behind it while its own wait counts
   * down.
   */
  static ExecutorService executor = Executors.newFixedThreadPool(1);
  static long TIMEOUT_IN_SECONDS = 8;
  
  ArrayList<DistanceCalculatorApi> distanceCalculators;
  ArrayList<GeocoderApi>           geocoders;
  Context                          context;

  /**
   * The order of additions sets the fallback order used by every lookup method.
   */
  public LocationApiService(Context context) {
    this.context = context;
    
    ArrayList<DistanceCalculatorApi> distanceCalculators 
      = new ArrayList<DistanceCalculatorApi>(1);
    distanceCalculators.add(new MapQuestDistanceCalculator());
    distanceCalculators.add(new GoogleDistanceCalculator());
    this.distanceCalculators = distanceCalculators;
    
    ArrayList<GeocoderApi> geocoders 
      = new ArrayList<GeocoderApi>(2);
    geocoders.add(new MapQuestGeocoder());
    geocoders.add(new GoogleGeocoder(context));
    this.geocoders = geocoders;
  }

  public float calculateDistance(
      final double startLatitude, 
      final double startLongitude, 
      final double endLatitude, 
      final double endLongitude
  ) {
    Context context = this.context;
    ArrayList<DistanceCalculatorApi> distanceCalculators 
      = this.distanceCalculators;
    Float RESULT = null;
    for ( 
      int i = 0, n = distanceCalculators.size();
      i < n;
      i++
    ) {
      // The provider is held in a final local so the anonymous Callable can capture it.
      final DistanceCalculatorApi distanceCalculator 
        = distanceCalculators.get(i);
      Callable<Float> distanceCalculatorCallable = new Callable<Float>() {
        public Float call () throws Exception {
          return distanceCalculator.calculateDistance(
            startLatitude, startLongitude, endLatitude, endLongitude
          );
        }
      };
      Future<Float> distanceCalculatorFuture = 
        executor.submit ( distanceCalculatorCallable );
      try {
        // get waits up to TIMEOUT_IN_SECONDS; a TimeoutException lands in the catch like any
        // provider error, which arrives wrapped in an ExecutionException.
        RESULT = distanceCalculatorFuture.get ( 
          TIMEOUT_IN_SECONDS, TimeUnit.SECONDS 
        );
        // A null result falls through to the next provider, as does an exception.
        if ( RESULT != null ) {
          return RESULT.floatValue();
        }
      } catch ( Exception e ) {
        // cancel and respond:
        distanceCalculatorFuture.cancel(true);
        MobileTrysterRuntimeException.log(e, context);
      }
    }
    // -1 means no provider produced a distance within its time limit.
    return -1f;
  }
  
  public float[] calculateDistance(
      final double startLatitude, 
      final double startLongitude, 
      final ArrayList<LatLong> endpoints
  ) { 
    Context context = this.context;
    ArrayList<DistanceCalculatorApi> distanceCalculators 
      = this.distanceCalculators;
    float[] RESULT = null;
    for ( 
      int i = 0, n = distanceCalculators.size();
      i < n;
      i++
    ) {
      final DistanceCalculatorApi distanceCalculator 
      = distanceCalculators.get(i);
      Callable<float[]> distanceCalculatorCallable = new Callable<float[]>() {
        public float[] call () throws Exception {
          return distanceCalculator.calculateDistance(
            startLatitude, startLongitude, endpoints
          );
        }
      };
      Future<float[]> distanceCalculatorFuture = 
        executor.submit ( distanceCalculatorCallable );
      try {
        RESULT = distanceCalculatorFuture.get ( 
          TIMEOUT_IN_SECONDS, TimeUnit.SECONDS 
        );
        // An empty array counts as failure and hands over to the next provider; with no endpoints
        // both providers give empty arrays, so the method returns null.
        if ( RESULT != null && RESULT.length > 0 ) {
          return RESULT;
        }
      } catch ( Exception e ) {
        // cancel and respond:
        distanceCalculatorFuture.cancel(true);
        MobileTrysterRuntimeException.log(e, context);
      }
    }
    return null;
  }

  @Override
  public void destroy() {
    ArrayList<DistanceCalculatorApi> distanceCalculators 
      = this.distanceCalculators;
    ArrayList<GeocoderApi> geocoders
      = this.geocoders;
    
    DistanceCalculatorApi distanceCalculator;
    // Providers are removed from the end so no elements shift, and each is destroyed as it leaves
    // its list.
    for ( 
      int i = distanceCalculators.size() - 1; i >= 0; i-- 
    ) {
      distanceCalculator = distanceCalculators.remove(i);
      distanceCalculator.destroy();
    }
    this.distanceCalculators = null;
    
    GeocoderApi geocoder;
    for (
        int i = geocoders.size() - 1; i >= 0; i--
    ) {
      geocoder = geocoders.remove(i);
      geocoder.destroy();
    }
    this.geocoders = null;
    
    // With the lists and context set to null, the lookup methods must not be called after destroy.
    context = null;
  }
  
  public List<Address> getFromLocation (
      final double latitude, 
      final double longitude, 
      final int maxResults 
  ) { 
    Context context = this.context;
    ArrayList<GeocoderApi> geocoders 
      = this.geocoders;
    List<Address> RESULT = null;
    for ( 
      int i = 0, n = geocoders.size();
      i < n;
      i++
    ) {
      final GeocoderApi geocoder = geocoders.get(i);
      Callable<List<Address>> geocoderCallable = new Callable<List<Address>>() {
        public List<Address> call () throws Exception {
          return geocoder.getFromLocation(
              latitude, longitude, maxResults
          );
        }
      };
      Future<List<Address>> geocoderFuture = 
        executor.submit ( geocoderCallable );
      try {
        RESULT = geocoderFuture.get ( 
          TIMEOUT_IN_SECONDS, TimeUnit.SECONDS 
        );
        // Only a non-empty address list ends the search; an empty or null list tries the next
        // geocoder, and null comes back when all fail.
        if ( RESULT != null && RESULT.size() > 0 ) {
          return RESULT;
        }
      } catch ( Exception e ) {
        // cancel and respond:
        geocoderFuture.cancel(true);
        MobileTrysterRuntimeException.log(e, context);
      }
    }
    return null;
  }
  
  public List<Address> getFromLocationName(
      final String locationName,
      final int maxResults 
  ) { 
    Context context = this.context;
    ArrayList<GeocoderApi> geocoders = this.geocoders;
    int n = geocoders.size();
    List<Address> RESULT = null;
    for ( 
      int i = 0;
      i < n;
      i++
    ) {
      final GeocoderApi geocoder = geocoders.get(i);
      Callable<List<Address>> geocoderCallable = new Callable<List<Address>>() {
        public List<Address> call () throws Exception {
          return geocoder.getFromLocationName(
              locationName, maxResults
          );
        }
      };
      Future<List<Address>> geocoderFuture = 
        executor.submit ( geocoderCallable );
      try {
        // Same fallback as getFromLocation: wait, and on timeout or error cancel, log and try the
        // next geocoder.
        RESULT = geocoderFuture.get ( 
          TIMEOUT_IN_SECONDS, TimeUnit.SECONDS 
        );
        if ( RESULT != null && RESULT.size() > 0 ) {
          return RESULT;
        }
      } catch ( Exception e ) {
        // cancel and respond:
        geocoderFuture.cancel(true);
        MobileTrysterRuntimeException.log(e, context);
      }
    }
    return null;
  }
  
}
