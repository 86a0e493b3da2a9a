// Stand-in for the AMap map SDK's AMapUtils: the SDK jar needs the maker's native library; the line
// distance is computed here (haversine, metres).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PlaceList;

public class AMapUtils {

    public static float calculateLineDistance(LatLng from, LatLng to) {
        return (float) PlaceList.distance(from.latitude, from.longitude, to.latitude, to.longitude);
    }
}
