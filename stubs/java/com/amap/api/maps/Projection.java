// Stand-in for the AMap map SDK's Projection (screen pixels <-> map points): the renderer needs the
// maker's native library; here the camera target sits at the map's centre point (setPointToCenter,
// else the middle of the view) and a pixel is getScalePerPixel() metres on the ground.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public class Projection {
    private static final double METRES_PER_DEGREE = 111319.49;
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    /**
     * Linear around the camera target and blind to tilt and bearing, unlike the SDK, whose
     * projection follows the rendered map.
     */
    public LatLng fromScreenLocation(Point point) {
        LatLng target = map.getCameraPosition().target;
        double metres = map.getScalePerPixel();
        double dy = (point.y - map.centerY()) * metres / METRES_PER_DEGREE;
        double dx = (point.x - map.centerX()) * metres / (METRES_PER_DEGREE * Math.cos(Math.toRadians(target.latitude)));
        return new LatLng(target.latitude - dy, target.longitude + dx);
    }
}
