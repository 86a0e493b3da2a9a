// Stand-in for the AMap map SDK's LatLng (a map coordinate): the SDK's renderer needs the maker's
// native library, so the map classes are plain stand-ins; this one just holds the two degrees.
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Unlike the SDK's LatLng, nothing is clamped or wrapped here.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
