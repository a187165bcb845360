package com.fenvetor.android.mobiletryster.searchapi;

import com.fenvetor.android.memory.Destroyable;
import com.fenvetor.android.mobiletryster.data.Location;

import java.util.ArrayList;

/**
 * Java wrapper for search API, implementations exist for Google, Bing, etc.
 * 
 */
public interface LocalSearchApi extends Destroyable {

    /**
     * Perform a local search for the location specified.
     * 
     * @param query location.
     * @param latitude coordinate.
     * @param longitude coordinate.
     * @param radius of search.
     * @param count number of results to return.
     * @param offset where to start the search.
     * @return list of locations found.
     * @throws Exception if any error occurs.
     */
    ArrayList<Location> search(String query, double latitude, double longitude, double radius, int count, int offset)
            throws Exception;

}
