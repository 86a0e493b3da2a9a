// Stand-in for the AMap search SDK's GeocodeSearch: the SDK geocodes on the maker's servers, which
// cannot be reached here. This one works on the place list (stubs/resources/amap/places.txt):
// - point -> address (getFromLocationAsyn): the nearest place within the query's radius gives
//   province, city, district, township, city code and a format address
//   province + city + district + township + address + name; with no place within the radius the
//   format address stops after the township of the nearest place (within FAR_METRES, else all empty);
// - name -> point (getFromLocationNameAsyn): places named so (then places whose name is part of the
//   text or holds it: the one the text ends with first, then the longer names), else a district or
//   city of that name, within the query's city when the list knows it; none found gives an empty list.
// Answers come asynchronously on the main looper with rCode 1000.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    /** 逆地理编码时，超过这个距离（米）就不算在地点表的任何城市里 */
    private static final double FAR_METRES = 100000;

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        PlaceList.Place near = PlaceList.nearest(point.getLatitude(), point.getLongitude(), FAR_METRES);
        final RegeocodeAddress address;
        if (near == null) {
            address = new RegeocodeAddress("", "", "", "", "", "");
        } else {
            boolean atPlace = PlaceList.distance(point.getLatitude(), point.getLongitude(), near.lat, near.lng) <= query.getRadius();
            address = new RegeocodeAddress(near.city.province, near.city.name, near.district.name, near.township,
                    near.city.cityCode, near.formatAddress(atPlace));
        }
        PlaceList.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRegeocodeSearched(new RegeocodeResult(query, address), 1000);
            }
        });
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        String name = query.getLocationName() == null ? "" : query.getLocationName().trim();
        PlaceList.City city = PlaceList.city(query.getCity());
        final List<GeocodeAddress> found = new ArrayList<>();
        if (name.length() > 0) {
            for (PlaceList.Place p : PlaceList.places()) {
                if ((city == null || p.city == city) && p.name.equals(name)) found.add(new GeocodeAddress(new LatLonPoint(p.lat, p.lng)));
            }
            List<PlaceList.Place> part = new ArrayList<>();
            for (PlaceList.Place p : PlaceList.places()) {
                if ((city == null || p.city == city) && !p.name.equals(name) && (name.contains(p.name) || p.name.contains(name)))
                    part.add(p);
            }
            part.sort(Comparator.comparing((PlaceList.Place p) -> !name.endsWith(p.name)).thenComparing(p -> -p.name.length()));
            for (PlaceList.Place p : part) found.add(new GeocodeAddress(new LatLonPoint(p.lat, p.lng)));
            if (found.isEmpty()) {
                for (PlaceList.District d : PlaceList.districts()) {
                    if ((city == null || d.city == city) && d.name.equals(name)) found.add(new GeocodeAddress(new LatLonPoint(d.lat, d.lng)));
                }
            }
            PlaceList.City named = PlaceList.city(name);
            if (found.isEmpty() && named != null) found.add(new GeocodeAddress(new LatLonPoint(named.lat, named.lng)));
        }
        PlaceList.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGeocodeSearched(new GeocodeResult(query, found), 1000);
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
