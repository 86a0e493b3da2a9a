// Stand-in for the AMap map SDK's CameraUpdate: the renderer needs the maker's native library; this
// plain value says where the stand-in map's camera should go.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
