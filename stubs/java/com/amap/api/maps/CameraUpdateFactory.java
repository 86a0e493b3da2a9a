// Stand-in for the AMap map SDK's CameraUpdateFactory: the renderer needs the maker's native library;
// this makes the plain camera moves of the stand-in map.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
