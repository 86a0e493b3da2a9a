// Stand-in for the AMap search SDK's PoiSearch: the SDK answers from the maker's servers, which cannot
// be reached here. This one searches the place list (stubs/resources/amap/places.txt): a place matches
// when the keyword is part of its name, address, township, district or city, and, when given, the
// query's type is part of its type; the query's city (name with or without "市", citycode or adcode)
// limits the search to that city when the list knows it. Pages of pageSize from pageNum 1 (0 is taken
// as 1). The answer comes asynchronously on the main looper with rCode 1000; nothing found (or an
// empty keyword) gives an empty result.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
    private Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final Query q = query;
        final ArrayList<PoiItem> found = new ArrayList<>();
        String keyword = q.keyword == null ? "" : q.keyword.trim();
        PlaceList.City city = PlaceList.city(q.city);
        int from = (Math.max(q.pageNum, 1) - 1) * q.pageSize;
        int index = 0;
        for (PlaceList.Place p : PlaceList.places()) {
            if (keyword.length() == 0) break;
            if (city != null && p.city != city) continue;
            boolean match = p.name.contains(keyword) || p.address.contains(keyword) || p.township.contains(keyword)
                    || p.district.name.contains(keyword) || p.city.name.contains(keyword);
            if (match && q.type != null && q.type.trim().length() > 0) match = p.type.contains(q.type.trim());
            if (!match) continue;
            if (index >= from && found.size() < q.pageSize) {
                // The id is the place's 1-based position in the place list, not a POI id from
                // AMap's servers as in the SDK.
                found.add(new PoiItem(String.valueOf(PlaceList.places().indexOf(p) + 1),
                        new LatLonPoint(p.lat, p.lng), p.name, p.address));
            }
            index++;
        }
        PlaceList.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPoiSearched(new PoiResult(q, found), 1000);
            }
        });
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
