/*
 * Turns coordinates or a place name into Android Address objects by calling a remote geocoding web
 * service over HTTP and parsing its JSON reply. Both lookup methods build a GET URL from the
 * constants below, send it with the app key and a Referer header, and pass the raw response bytes
 * to processJSONObject. That method checks the reply's status code, walks every result and each
 * location inside it, and asks newAddress to build an Address for each location. Locations whose
 * quality is not a point or address match are dropped.
 */
package com.fenvetor.android.mobiletryster.locationapi;

import android.location.Address;

import com.fenvetor.android.http.HttpUtils;
import com.fenvetor.android.mobiletryster.MobileTrysterConstants;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapQuestGeocoder implements GeocoderApi, MapQuestApi {

    /**
     * The key value is appended right after "key=", so each parameter constant below starts with
     * "&" to add further pairs to the query.
     */
    final static String ADDRESS_SEARCH_URI = "http://mapquestapi.com/geocoding/v1/address?inFormat=kvp&outFormat=json&thumbMaps=false&key=";

    /**
     * Only locations whose geocodeQuality equals one of these after upper-casing become Address
     * objects; for example, "point" passes and "CITY" is dropped.
     */
    final static String[] DESIRED_QUALITY = new String[] { "POINT", "ADDRESS" };

    final static String INFO_ENTRY_KEY = "info";

    final static String INFO_ENTRY_STATUS_CODE = "statuscode";

    final static String LAT_LNG_ENTRY_KEY = "latLng";

    final static String LAT_LNG_ENTRY_LAT = "lat";

    final static String LAT_LNG_ENTRY_LNG = "lng";

    final static String LAT_PARAM = "&lat=";

    final static String LNG_PARAM = "&lng=";

    final static String LOCATION_PARAM = "&location=";

    final static String LOCATIONS_ARRAY_KEY = "locations";

    final static String MAX_RESULTS_PARAM = "&maxResults=";

    final static String REVERSE_GEOCODING_SEARCH_URI = "http://www.mapquestapi.com/geocoding/v1/reverse?key=";

    final static String POSTAL_CODE_KEY = "postalCode";

    final static String QUALITY_KEY = "geocodeQuality";

    final static String RESULTS_ARRAY_KEY = "results";

    final static String STATE_KEY = "adminArea3";

    final static String CITY_KEY = "adminArea5";

    final static String STREET_KEY = "street";

    public MapQuestGeocoder() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException,
            JSONException {
        // Coordinates use Java's default double-to-string form: latitude 40.5 and longitude -74.25
        // give "&lat=40.5&lng=-74.25".
        HttpGet httpget = new HttpGet(REVERSE_GEOCODING_SEARCH_URI + APP_KEY + LAT_PARAM + latitude
                + LNG_PARAM + longitude + MAX_RESULTS_PARAM + maxResults);
        httpget.setHeader("Referer", APP_KEY_REFERER);
        byte[] stream = HttpUtils.connect(httpget, MobileTrysterConstants.DEFAULT_HTTP_PARAMS);
        return processJSONObject(stream);
    }

    @Override
    public List<Address> getFromLocationName(String locationName, int maxResults) throws IOException, JSONException {
        // The place name is URL-encoded so spaces and punctuation survive in the query; for
        // example, "New York, NY" becomes "New+York%2C+NY". The single-argument encode uses the
        // platform default charset.
        HttpGet httpget = new HttpGet(ADDRESS_SEARCH_URI + APP_KEY + LOCATION_PARAM
                + URLEncoder.encode(locationName) + MAX_RESULTS_PARAM + maxResults);
        httpget.setHeader("Referer", APP_KEY_REFERER);
        byte[] stream = HttpUtils.connect(httpget, MobileTrysterConstants.DEFAULT_HTTP_PARAMS);
        return processJSONObject(stream);
    }

    /**
     * Returns null rather than throwing when the quality is not wanted, and processJSONObject uses
     * that null to skip the entry. org.json's getString and getJSONObject throw JSONException on a
     * missing key, so one location lacking latLng, street, city, state or postal code aborts the
     * whole parse.
     */
    Address newAddress(JSONObject locationResult) throws JSONException {
        String geocodeQuality = locationResult.getString(QUALITY_KEY);
        boolean addLocation = false;
        if (geocodeQuality != null) {
            geocodeQuality = geocodeQuality.toUpperCase();
            for (String quality : DESIRED_QUALITY) {
                if (geocodeQuality.equals(quality)) {
                    addLocation = true;
                    break;
                }
            }
        }
        if (!addLocation) {
            return null;
        }
        JSONObject latLng = locationResult.getJSONObject(LAT_LNG_ENTRY_KEY);
        double latitude = latLng.getDouble(LAT_LNG_ENTRY_LAT);
        double longitude = latLng.getDouble(LAT_LNG_ENTRY_LNG);
        String street = locationResult.getString(STREET_KEY);
        String city = locationResult.getString(CITY_KEY);
        String state = locationResult.getString(STATE_KEY);
        String postalCode = locationResult.getString(POSTAL_CODE_KEY);
        Address newAddress = new Address(Locale.getDefault());
        newAddress.setLatitude(latitude);
        newAddress.setLongitude(longitude);
        newAddress.setAddressLine(0, street);
        // Joins the three parts into the second address line; city "Denver", state "CO" and postal
        // code "80202" give "Denver, CO, 80202".
        newAddress.setAddressLine(1, city + ", " + state + ", " + postalCode);
        return newAddress;
    }

    /**
     * Decodes the bytes with the platform default charset. When the status is 0, nested arrays are
     * flattened in order: two results holding 3 and 1 locations yield up to 4 addresses. If no
     * location is accepted, the list is empty.
     */
    ArrayList<Address> processJSONObject(byte[] responseData) throws JSONException {
        JSONObject json = new JSONObject(new String(responseData));
        // Only status 0 leads to parsing. Any other code, or a null results value, makes the
        // method return null, so callers must handle null as well as an empty list.
        int status = json.getJSONObject(INFO_ENTRY_KEY).getInt(INFO_ENTRY_STATUS_CODE);
        if (status == 0) {
            JSONArray results = json.getJSONArray(RESULTS_ARRAY_KEY);
            if (results != null) {
                int length = results.length();
                ArrayList<Address> addresses = new ArrayList<Address>();
                for (int i = 0; i < length; i++) {
                    JSONObject result = results.getJSONObject(i);
                    JSONArray locations = result.getJSONArray(LOCATIONS_ARRAY_KEY);
                    int locationCount = locations.length();
                    for (int j = 0; j < locationCount; j++) {
                        JSONObject currentLocation = locations.getJSONObject(j);
                        Address address = newAddress(currentLocation);
                        if (address != null) {
                            addresses.add(address);
                        }
                    }
                }
                return addresses;
            }
        }
        return null;
    }

}
