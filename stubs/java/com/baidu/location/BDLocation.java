/* Stand-in for Baidu Location's com.baidu.location.BDLocation (closed source, not served): a located position. */
package com.baidu.location;

import java.util.List;

public class BDLocation {

    private double latitude;
    private double longitude;
    private Address address;
    private List<Poi> poiList;

    /**
     * This stub takes every value in its constructor. The library's BDLocation has a public
     * no-argument constructor and is filled through setters such as setLatitude.
     */
    public BDLocation(double latitude, double longitude, Address address, List<Poi> poiList) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.poiList = poiList;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Address getAddress() {
        return address;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}
