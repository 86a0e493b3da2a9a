// Stand-in for the AMap search SDK's DistrictSearch: the SDK answers from the maker's servers, which
// cannot be reached here. This one looks the keyword up in the place list
// (stubs/resources/amap/places.txt): a city (name with or without "市", citycode or adcode) or a
// district of that name, with its centre. The answer comes asynchronously on the main looper; an
// unknown keyword gives an empty list.
package com.amap.api.services.district;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;

import java.util.ArrayList;

public class DistrictSearch {
    private DistrictSearchQuery query;
    private OnDistrictSearchListener listener;

    public DistrictSearch(Context context) {
    }

    public void setQuery(DistrictSearchQuery query) {
        this.query = query;
    }

    public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
        this.listener = listener;
    }

    public void searchDistrictAnsy() {
        String keywords = query == null || query.getKeywords() == null ? "" : query.getKeywords().trim();
        final ArrayList<DistrictItem> found = new ArrayList<>();
        PlaceList.City city = PlaceList.city(keywords);
        if (city != null) found.add(new DistrictItem(city.name, new LatLonPoint(city.lat, city.lng)));
        for (PlaceList.District d : PlaceList.districts()) {
            if (keywords.length() > 0 && (d.name.equals(keywords) || d.adCode.equals(keywords)))
                found.add(new DistrictItem(d.name, new LatLonPoint(d.lat, d.lng)));
        }
        final DistrictSearchQuery asked = query;
        PlaceList.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onDistrictSearched(new DistrictResult(asked, found));
            }
        });
    }

    public interface OnDistrictSearchListener {
        void onDistrictSearched(DistrictResult result);
    }
}
