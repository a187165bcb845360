/*
 * Map point that carries a datum of type T along with its name, address and coordinates. It also
 * holds a marker title, subtitle and drawable resource id, and its index among numMapPoints
 * points. The constructor sets none of these extra fields, so they stay null or zero until a
 * controller sets them. The coordinate and address getters read fields inherited from
 * MapPointOverlayItem.
 */
package com.fenvetor.android.mobiletryster.map;

import com.fenvetor.android.maps.MapPointOverlayItem;
import com.fenvetor.android.mobiletryster.item.LatLongItem;

public class BaseMapPoint <T> extends MapPointOverlayItem implements LatLongItem<T> {
    
    String markerTitle;
    String markerSubtitle;
    int markerResId;
    
    /**
     * The index of this point in the list it was built from, and that list's size, as passed to
     * newMapPoint.
     */
    int pos;
    int numMapPoints;
    T datum;
    
    public BaseMapPoint(String name, String address, Double latitude, Double longitude, T datum) {
        super(name, address, latitude, longitude);
        this.datum = datum;
    }
    
    @Override
    public T getDatum() {
        return datum;
    }
    @Override
    public Double getLatitude() {
        return latitude;
    }

    @Override
    public Double getLongitude() {
        return longitude;
    }
    
    public int getMarkerResId() {
        return markerResId;
    }
    public String getMarkerSubtitle() {
        return markerSubtitle;
    }
    
    @Override
    public String getMarkerTitle() {
        return markerTitle;
    }

    public int getNumMapPoints() {
        return numMapPoints;
    }
    
    public int getPos() {
        return pos;
    }
    
    @Override
    public String getStreetAddress() {
        return address;
    }
    
    public void setMarkerResId(int markerResId) {
        this.markerResId = markerResId;
    }
    public void setMarkerSubtitle(String markerSubtitle) {
        this.markerSubtitle = markerSubtitle;
    }
    public void setMarkerTitle(String markerTitle) {
        this.markerTitle = markerTitle;
    }
    public void setNumMapPoints(int numMapPoints) {
        this.numMapPoints = numMapPoints;
    }
    public void setPos(int pos) {
        this.pos = pos;
    }
}
