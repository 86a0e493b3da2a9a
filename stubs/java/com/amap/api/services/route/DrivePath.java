// Stand-in for the AMap search SDK's DrivePath: the SDK plans routes on the maker's servers; a drive
// computed by the stand-in RouteSearch: distance in metres, duration in seconds.
package com.amap.api.services.route;

public class DrivePath {
    private final float distance;
    private final long duration;

    DrivePath(float distance, long duration) {
        this.distance = distance;
        this.duration = duration;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }
}
