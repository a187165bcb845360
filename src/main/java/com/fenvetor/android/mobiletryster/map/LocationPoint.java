/*
 * A map point that wraps a Location. One constructor copies the name, address and coordinates from
 * an existing Location, and the other builds a new Location from the given fields.
 */
package com.fenvetor.android.mobiletryster.map;

import com.fenvetor.android.mobiletryster.data.Location;

public class LocationPoint extends BaseMapPoint<Location>
{
    public LocationPoint( Location location )
    {

        super(location.getName(), location.getAddress(), location.getLatitude(),
            location.getLongitude(), location);
    }

    public LocationPoint( String name, String address, String telephone,
            Double lat, Double lng )
    {
        // The telephone goes only into the wrapped Location, not into the base point's fields.
        super(name, address, lat, lng, new Location(
            name,
            address,
            telephone,
            lat,
            lng));
    }

}
