// Stand-in for the AMap map SDK's MarkerOptions: the renderer needs the maker's native library; this
// plain builder keeps what a marker of the stand-in map starts with.
package com.amap.api.maps.model;

public class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    boolean flat;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }
}
