package com.fenvetor.android.mobiletryster.searchapi;

import android.content.Context;

import com.fenvetor.android.http.HttpUtils;
import com.fenvetor.android.mobiletryster.MobileTrysterConstants;
import com.fenvetor.android.mobiletryster.MobileTrysterRuntimeException;
import com.fenvetor.android.mobiletryster.data.Location;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bing implementation of {@link LocalSearchApi}.
 * 
 */
public class BingLocalSearchApi implements LocalSearchApi {

    /**
     * Appended as is right after "AppId=", so it must already be URL-safe.
     */
    static final String APP_KEY = "YOUR_BING_APP_ID";
    static final String LOCAL_SEARCH_URI = "http://api.bing.net/json.aspx?Sources=Phonebook&Version=2.0&AppId=";
    static final String MARKET_PARAM = "&Market=";
    static final String RADIUS_PARAM = "&Radius=";
    static final String QUERY_PARAM = "&Query=";
    static final String LATITUDE_PARAM = "&Latitude=";
    static final String LONGITUDE_PARAM = "&Longitude=";
    
    /**
     * Paging parameters; search passes count and offset through unchanged.
     */
    static final String OFFSET_PARAM = "&Phonebook.Offset=";
    static final String COUNT_PARAM = "&Phonebook.Count=";

    static final String SEARCH_RESPONSE_KEY = "SearchResponse";
    static final String PHONEBOOK_KEY = "Phonebook";
    static final String RESULTS_KEY = "Results";
    
    static final String BUSINESS_KEY = "Business";
    static final String ADDRESS_KEY = "Address";
    
    static final String CITY_KEY = "City";
    static final String STATE_OR_PROVINCE_KEY = "StateOrProvince";
    static final String POSTAL_CODE_KEY = "PostalCode";
    
    static final String PHONE_NUMBER_KEY = "PhoneNumber";
    
    static final String LATITUDE_KEY = "Latitude";
    static final String LONGITUDE_KEY = "Longitude";
    

    /**
     * Last location returned by a single-result search, kept to suppress the same single result
     * next time.
     */
    Location currLocation;

    Context context;

    /**
     * Create the API, caching any data required.
     * 
     * @param context Application context.
     */
    public BingLocalSearchApi(Context context) {

        super();
        this.context = context;

    }

    /**
     * 
     * @see com.fenvetor.android.memory.Destroyable#destroy()
     */
    public void destroy() {

        context = null;

    }

    /**
     * Create a location from a single local search result.
     * 
     * @param BlocalResult the result as JSON
     * @return the location
     * @throws JSONException if JSON invalid
     */
    Location newLocation(JSONObject BlocalResult) throws JSONException {

        // deal with the address fields
        String name = BlocalResult.getString(BUSINESS_KEY);
        
        String addressString = BlocalResult.getString(ADDRESS_KEY);

        StringBuilder cityStateAndZipCodeString = new StringBuilder();
        // Only the city goes through getString; state and postal code use get and are appended via
        // their string form, e.g. "Seattle, WA, 98101". A missing key throws JSONException.
        cityStateAndZipCodeString.append(BlocalResult.getString(CITY_KEY)).append(", ").append(BlocalResult.get(STATE_OR_PROVINCE_KEY)).append(", ").append(BlocalResult.get(POSTAL_CODE_KEY));

        // Always two lines: the street address, then the combined city, state and postal code
        // line.
        String[] address = new String[] { addressString, cityStateAndZipCodeString.toString() };
        
        String phoneNumber = BlocalResult.getString(PHONE_NUMBER_KEY);
        
        // Coordinates are read as strings and parsed; a non-numeric value throws
        // NumberFormatException, which search catches.
        Double lat = Double.parseDouble(BlocalResult.getString(LATITUDE_KEY));
        Double lng = Double.parseDouble(BlocalResult.getString(LONGITUDE_KEY));

        return new Location(name, address, phoneNumber, lat, lng);

    }

    /*
     * (non-Javadoc)
     * @see
     * com.fenvetor.android.mobiletryster.searchapi.LocalSearchApi#search(java.lang.String, double, double, double, int, int)
     */
    public ArrayList<Location> search(String query, double latitude, double longitude, double resultsCenterCoordinatesRadius,
            int resultsLimitForInitialRequest, int offSetForInitialRequest) {

        try {

            // format to fit Bing language convention,
            // needs to be in "language code" - "country code" format like "en-US" not the default Java Locale
            // of "en_US"
            Locale locale = Locale.getDefault();
            // E.g. the default locale "en_US" becomes "en-US".
            String bingLocale = locale.toString().replace('_', '-');

            // add all the query parameters
            StringBuilder uri = new StringBuilder(LOCAL_SEARCH_URI).append(APP_KEY).append(MARKET_PARAM).append(bingLocale).append(RADIUS_PARAM).append(
                    resultsCenterCoordinatesRadius).append(QUERY_PARAM).append(URLEncoder.encode(query))
                            .append(LATITUDE_PARAM).append(latitude).append(LONGITUDE_PARAM).append(longitude).append(COUNT_PARAM)
                    .append(resultsLimitForInitialRequest).append(OFFSET_PARAM).append(offSetForInitialRequest);

            HttpGet httpGet = new HttpGet(uri.toString());

            byte[] responseBody = HttpUtils.connect(httpGet, MobileTrysterConstants.DEFAULT_HTTP_PARAMS);
            // The body is decoded with the platform default charset.
            JSONObject jSearchResponse = new JSONObject(new String(responseBody));
            jSearchResponse = jSearchResponse.getJSONObject(SEARCH_RESPONSE_KEY);
            if (jSearchResponse != null) {

                jSearchResponse = jSearchResponse.getJSONObject(PHONEBOOK_KEY);
                if (jSearchResponse != null) {
                    JSONArray BlocalResults = jSearchResponse.getJSONArray(RESULTS_KEY);

                    if (BlocalResults != null) {

                        int nLocalResults = BlocalResults.length();

                        // special case when there is only one result, see if that result is different than the last one we had
                        // - if so
                        // return the result otherwise ignore
                        if (nLocalResults == 1) {

                            // The field is replaced only when the new single result differs from
                            // it.
                            Location currLocation = this.currLocation;
                            Location newLocation = newLocation(BlocalResults.getJSONObject(0));

                            // Addresses are compared without case; a repeated single result gives
                            // null, which callers must tell apart from an empty list.
                            if ((currLocation != null)
                                    && currLocation.getAddress().equalsIgnoreCase(newLocation.getAddress())) {
                                return null;

                            } else {
                                this.currLocation = newLocation;

                                ArrayList<Location> BlocalSearchResults = new ArrayList<Location>(1);
                                BlocalSearchResults.add(newLocation);
                                return BlocalSearchResults;
                            }
                        }

                        // Reached for zero or several results; zero results give an empty list,
                        // and the last single result is left unchanged.
                        ArrayList<Location> BlocalSearchResults = new ArrayList<Location>(nLocalResults);

                        for (int i = 0; i < nLocalResults; i++) {

                            JSONObject BlocalResult = BlocalResults.getJSONObject(i);

                            BlocalSearchResults.add(newLocation(BlocalResult));
                        }

                        return BlocalSearchResults;
                    }
                }
            }
            return new ArrayList<Location>(0);

        } catch (Exception e) {

            // all errors are gracefully handled at the UI level by writing the error to the
            // log and returning null (e.g. from the main UI thread)
            MobileTrysterRuntimeException.log(e, context);

            // Any failure, whether HTTP, JSON or number parsing, is logged with the context and
            // reported as null.
            return null;
        }

    }

}
