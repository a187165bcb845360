package com.fenvetor.android.mobiletryster.searchapi;

import android.content.Context;

import com.fenvetor.android.http.HttpUtils;
import com.fenvetor.android.mobiletryster.MobileTrysterConstants;
import com.fenvetor.android.mobiletryster.MobileTrysterRuntimeException;
import com.fenvetor.android.mobiletryster.data.Location;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google implementation of {@link LocalSearchApi}.
 * 
 */
public class GoogleLocalSearchApi implements LocalSearchApi {

    static final String LOCAL_SEARCH_URI = "http://ajax.googleapis.com/ajax/services/search/local?v=1.0";
    static final String Q_PARAM = "&q=";
    static final String SLL_PARAM = "&sll=";
    static final String SLL_DELIM = ",";
    static final String MRT_PARAM = "&mrt=localonly";
    static final String RSZ_PARAM = "&rsz=large";
    static final String START_PARAM = "&start=";

    static final String RESPONSE_STATUS_KEY = "responseStatus";
    static final String RESPONSE_DATA_KEY = "responseData";
    static final String RESULTS_KEY = "results";
    static final String PHONE_NUMBERS_KEY = "phoneNumbers";
    static final String ADDRESS_LINES_KEY = "addressLines";
    static final String TITLE_NO_FORMATTING_KEY = "titleNoFormatting";
    static final String MAIN_PHONE_NUMBER_TYPE = "main";
    static final String PHONE_NUMBER_TYPE_KEY = "type";
    static final String PHONE_NUMBER_NUMBER_KEY = "number";
    static final String LAT_KEY = "lat";
    static final String LNG_KEY = "lng";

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
    public GoogleLocalSearchApi(Context context) {

        super();
        this.context = context;

    }

    /*
     * (non-Javadoc)
     * @see com.fenvetor.android.memory.Destroyable#destroy()
     */
    public void destroy() {

        context = null;

    }

    /**
     * Create a location from a single local search result.
     * 
     * @param GlocalResult the result as JSON
     * @return the location
     * @throws JSONException if JSON invalid
     */
    Location newLocation(JSONObject GlocalResult) throws JSONException {

        // deal with the address fields
        JSONArray addressLines = GlocalResult.getJSONArray(ADDRESS_LINES_KEY);

        int nAddressLines = addressLines.length();
        // One array slot per returned address line, in response order.
        String[] address = new String[nAddressLines];

        for (int i = 0; i < nAddressLines; i++) {

            address[i] = addressLines.getString(i);

        }

        String name = GlocalResult.getString(TITLE_NO_FORMATTING_KEY);

        // if address starts with the name, don't show it
        if (address[0].startsWith(name)) {
            name = null;
        }

        String phoneNumber = null;

        // deal with the phone number fields: take the only number if there is just one,
        // otherwise take the first main phone number
        if (GlocalResult.has(PHONE_NUMBERS_KEY)) {

            JSONArray phoneNumbers = GlocalResult.getJSONArray(PHONE_NUMBERS_KEY);

            int nPhoneNumbers = phoneNumbers.length();

            for (int i = 0; i < nPhoneNumbers; i++) {

                JSONObject phoneNumberEntry = phoneNumbers.getJSONObject(i);

                // A lone number is taken whatever its type; otherwise the first entry typed "main"
                // wins. Every entry checked before it must have a type key, or getString throws.
                if ((nPhoneNumbers == 1) || MAIN_PHONE_NUMBER_TYPE.equals(phoneNumberEntry.getString(PHONE_NUMBER_TYPE_KEY))) {

                    String phoneNumberNumber = phoneNumberEntry.getString(PHONE_NUMBER_NUMBER_KEY);

                    // An empty number leaves phoneNumber null but still ends the loop.
                    if ((phoneNumberNumber != null) && (phoneNumberNumber.length() > 0)) {

                        phoneNumber = phoneNumberNumber;
                    }

                    break;
                }
            }
        }

        // getDouble accepts a JSON number or a numeric string; anything else throws JSONException.
        Double lat = GlocalResult.getDouble(LAT_KEY);
        Double lng = GlocalResult.getDouble(LNG_KEY);

        return new Location(name, address, phoneNumber, lat, lng);

    }

    /*
     * (non-Javadoc)
     * @see
     * com.fenvetor.android.mobiletryster.searchapi.LocalSearchApi#search(java.lang.String, double, double, double, int, int)
     */
    public ArrayList<Location> search(String query, double latitude, double longitude, double radius, int count, int offset) {

        try {

            String encodedQuery = URLEncoder.encode(query);

            // E.g. latitude 47.6 and longitude -122.3 give "47.6,-122.3".
            String ll = String.valueOf(latitude) + SLL_DELIM + String.valueOf(longitude);
            String startParam = START_PARAM + String.valueOf(offset);

            HttpGet httpGet = new HttpGet(LOCAL_SEARCH_URI + Q_PARAM + encodedQuery + SLL_PARAM + ll + MRT_PARAM + RSZ_PARAM
                    + startParam);

            byte[] responseBody = HttpUtils.connect(httpGet, MobileTrysterConstants.DEFAULT_HTTP_PARAMS);
            JSONObject jSearchResponse = new JSONObject(new String(responseBody));

            int responseStatus = jSearchResponse.getInt(RESPONSE_STATUS_KEY);

            // The status comes from the JSON body, not the HTTP response; any value other than 200
            // falls through to null.
            if (responseStatus == HttpStatus.SC_OK) {

                JSONObject jResponseData = jSearchResponse.getJSONObject(RESPONSE_DATA_KEY);
                JSONArray GlocalResults = jResponseData.getJSONArray(RESULTS_KEY);

                if (GlocalResults != null) {

                    int nLocalResults = GlocalResults.length();

                    // special case when there is only one result, see if that result is different than the last one we had - if so
                    // return the result otherwise ignore
                    if (nLocalResults == 1) {

                        Location currLocation = this.currLocation;
                        Location newLocation = newLocation(GlocalResults.getJSONObject(0));

                        // Addresses are compared without case; a repeated single result gives
                        // null.
                        if ((currLocation != null)
                                && currLocation.getAddress().equalsIgnoreCase(newLocation.getAddress())) {
                            return null;

                        } else {
                            this.currLocation = newLocation;

                            ArrayList<Location> GlocalSearchResults = new ArrayList<Location>(1);
                            GlocalSearchResults.add(newLocation);
                            return GlocalSearchResults;
                        }
                    }

                    ArrayList<Location> GlocalSearchResults = new ArrayList<Location>(nLocalResults);

                    for (int i = 0; i < nLocalResults; i++) {

                        JSONObject GlocalResult = GlocalResults.getJSONObject(i);

                        GlocalSearchResults.add(newLocation(GlocalResult));
                    }

                    return GlocalSearchResults;
                }
            }

        } catch (Exception e) {

            // all errors are gracefully handled at the UI level by writing the error to the
            // log and returning null (e.g. from the main UI thread)
            MobileTrysterRuntimeException.log(e, context);
        }

        // Null covers a status other than 200, a repeated single result and any exception.
        return null;

    }

}
