/*
 * Runs an asynchronous AMap district search by name and passes the first match to a caller's
 * listener. querySubDistrict stores the listener, builds a query that asks for boundaries,
 * registers this object and starts the search. onDistrictSearched later delivers the result.
 */
package com.lormetra.maptool;

import android.content.Context;

import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;

import java.util.ArrayList;

public class DistrictActivity  implements DistrictSearch.OnDistrictSearchListener{

/**
 * Replaced on each query, so overlapping searches all report to the latest listener.
 */
setOnDistrictLinstener districtLinstener;
    Context context;
    DistrictSearch search;

    public DistrictActivity(Context context) {
        this.context = context;
        this.search = new DistrictSearch(context);
    }
    public void querySubDistrict(String cityName, setOnDistrictLinstener districtinstener){
        this.districtLinstener=districtinstener;
        DistrictSearchQuery query = new DistrictSearchQuery();
        query.setKeywords(cityName);//传入关键字
        query.setShowBoundary(true);//是否返回边界值
        search.setQuery(query);
        search.setOnDistrictSearchListener(this);//绑定监听器
        search.searchDistrictAnsy();//触发异步查询
    }

    @Override
    public void onDistrictSearched(DistrictResult districtResult) {
        // For a null result or an empty list the listener is never called, so the caller gets no
        // signal.
        if (districtResult != null) {
            ArrayList<DistrictItem> districtList = districtResult.getDistrict();
            if (districtList.size() == 0) {
                return;
            }
            // Only the first item is passed on: with three matches, the other two are dropped.
            DistrictItem districtItem=districtList.get(0);
            districtLinstener.onDistrict(districtItem);
        }
    }
    public interface setOnDistrictLinstener{
        public void onDistrict(DistrictItem item);
    }
}
