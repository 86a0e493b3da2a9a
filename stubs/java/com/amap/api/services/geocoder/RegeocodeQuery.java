// Stand-in for the AMap search SDK's RegeocodeQuery (point -> address): the SDK answers from the
// maker's servers; this plain query (point, radius in metres, coordinate type) is what the stand-in
// GeocodeSearch looks up in the place list.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;
    private final float radius;
    private final String latLonType;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
        // latLonType is stored but never read, so the point is always used as given; in the AMap
        // SDK, GeocodeSearch.GPS marks it as a GPS coordinate.
        this.latLonType = latLonType;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public float getRadius() {
        return radius;
    }
}
