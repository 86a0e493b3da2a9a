// Stand-in for the AMap search SDK's RouteSearch: the SDK plans routes on the maker's servers, which
// cannot be reached here. A drive is computed from its two points: the road is taken as the straight
// line distance x ROAD_FACTOR, driven at CITY_SPEED_KMH. The answer comes asynchronously on the main
// looper with rCode 1000 (a query without both points answers null with rCode 1901, invalid params).
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;

import java.util.List;

public class RouteSearch {
    static final double ROAD_FACTOR = 1.3;
    static final double CITY_SPEED_KMH = 30;

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        final DriveRouteResult result;
        final int rCode;
        FromAndTo fromAndTo = query == null ? null : query.fromAndTo;
        if (fromAndTo == null || fromAndTo.from == null || fromAndTo.to == null) {
            result = null;
            rCode = 1901;
        } else {
            double metres = PlaceList.distance(fromAndTo.from.getLatitude(), fromAndTo.from.getLongitude(),
                    fromAndTo.to.getLatitude(), fromAndTo.to.getLongitude()) * ROAD_FACTOR;
            long seconds = Math.round(metres / (CITY_SPEED_KMH * 1000 / 3600));
            result = new DriveRouteResult(new DrivePath((float) metres, seconds));
            rCode = 1000;
        }
        PlaceList.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onDriveRouteSearched(result, rCode);
            }
        });
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;

        /** 起终点、驾车模式、途经点、避让区域、避让道路（后三项替身不用） */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            // mode is stored but never read: every drive is the same straight-line estimate,
            // whereas the AMap SDK plans by the chosen driving strategy.
            this.mode = mode;
        }
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);
    }
}
