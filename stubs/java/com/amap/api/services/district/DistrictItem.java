// Stand-in for the AMap search SDK's DistrictItem: the SDK answers from the maker's servers; one city
// or district of the place list with its centre.
package com.amap.api.services.district;

import com.amap.api.services.core.LatLonPoint;

public class DistrictItem {
    private final String name;
    private final LatLonPoint center;

    DistrictItem(String name, LatLonPoint center) {
        this.name = name;
        this.center = center;
    }

    public LatLonPoint getCenter() {
        return center;
    }
}
