/*
 * Gets distances from the MapQuest route matrix web service over HTTP. Each request starts from
 * DIRECTIONS_SEARCH_URI, which asks for JSON output and carries the key, adds the points and sends
 * the Referer header; the JSON reply's distance array is read with its first entry belonging to
 * the start point. The single-target form sends key-value from and to parameters, while the
 * multi-target form sends an XML route listing the start and every endpoint. Network and parse
 * errors are thrown to the caller.
 */
package com.fenvetor.android.mobiletryster.locationapi;

import com.fenvetor.android.http.HttpUtils;
import com.fenvetor.android.mobiletryster.MobileTrysterConstants;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapQuestDistanceCalculator 
implements 
DistanceCalculatorApi, 
MapQuestApi
{
  static final String DISTANCE_KEY = "distance";
  static final String FROM_PARAM = "&from=";
  static final String KEY_VALUE_IN_FORMAT = "&inFormat=kvp";
  static final String TO_PARAM = "&to=";
  static final String XML_IN_FORMAT = "&inFormat=xml";
  static final String XML_PARAM = "&xml=";
  
  /** 
   * This is the full URI for initiating a route matrix calculation.
   */
  static final String DIRECTIONS_SEARCH_URI
    = "http://www.mapquestapi.com/directions/v1/"
    + "routematrix"
    + "?outFormat=json"
    + "&unit=m"
    + "&ambiguities=ignore"
    + "&allToAll=false"
    + "&key="+APP_KEY;
  
  public MapQuestDistanceCalculator() { }

  @Override
  public float calculateDistance(
      double top_lat, double top_lng, double bottom_lat, double bottom_lng
  ) throws IOException, JSONException {
    HttpGet httpGet = new HttpGet(
      DIRECTIONS_SEARCH_URI
      + KEY_VALUE_IN_FORMAT 
      + FROM_PARAM + top_lat + ","+ top_lng 
      + TO_PARAM + bottom_lat + ","+ bottom_lng
    );
    httpGet.setHeader("Referer", APP_KEY_REFERER);
    byte[] content = HttpUtils.connect(
        httpGet, MobileTrysterConstants.DEFAULT_HTTP_PARAMS
    );
    JSONArray distanceArray =
      (new JSONObject(new String(content)))
        .getJSONArray(DISTANCE_KEY);
    // The result holds the distance from the starting point to each 
    // location, the starting point itself first. 
    double distanceInMetersToBottom = distanceArray.getDouble(1);
    // The value is returned in the service's unit, cast to float with no conversion.
    return (float) distanceInMetersToBottom;
  }
  
  @Override
  public float[] calculateDistance(
      double start_lat, double start_lng, ArrayList<LatLong> endpoints 
  ) throws IOException, JSONException { 
    StringBuilder requestUri = new StringBuilder(DIRECTIONS_SEARCH_URI)
      .append(XML_IN_FORMAT).append(XML_PARAM);
    // Only the XML tags are URL-encoded; the coordinates and commas are appended as plain text
    // between them.
    requestUri.append(URLEncoder.encode("<route><locations><location>"))
      .append(start_lat).append(',').append(start_lng)
      .append(URLEncoder.encode("</location>"));
    LatLong endpoint;
    for ( 
      int i = 0, n = endpoints.size(); 
      i < n; 
      i++
    ) {
      endpoint = endpoints.get(i);
      // One location element per endpoint, in list order, so the reply entries line up with the
      // endpoints list.
      requestUri.append(URLEncoder.encode("<location>"))
        .append(endpoint.latitude).append(',')
        .append(endpoint.longitude)
        .append(URLEncoder.encode("</location>"));
    }
    requestUri.append(URLEncoder.encode("</locations></route>"));
    HttpGet httpGet = new HttpGet(requestUri.toString());
    httpGet.setHeader("Referer", APP_KEY_REFERER);
    byte[] content = HttpUtils.connect(
        httpGet, MobileTrysterConstants.DEFAULT_HTTP_PARAMS
    );
    JSONArray distanceArray =
      (new JSONObject(new String(content)))
        .getJSONArray(DISTANCE_KEY);
    // The result holds the distance from the starting point to each 
    // location, the starting point itself first, which is skipped. 
    int n = distanceArray.length();
    // Dropping the start entry leaves one distance per endpoint: two endpoints give a reply array
    // of 3 and a result of 2. A reply with an empty distance array makes the size negative and
    // throws.
    float[] RESULT = new float[n-1];
    int j = 0;
    for ( int i = 1; i < n; i++ ) {
      RESULT[j++] = (float) distanceArray.getDouble(i);
    }
    return RESULT;
  }
  
  @Override
  public void destroy() { }
  
}
