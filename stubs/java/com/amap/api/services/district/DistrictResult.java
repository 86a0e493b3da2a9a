// Stand-in for the AMap search SDK's DistrictResult: the SDK answers from the maker's servers; the
// cities and districts of the place list the stand-in DistrictSearch found.
package com.amap.api.services.district;

import java.util.ArrayList;

public class DistrictResult {
    private final DistrictSearchQuery query;
    private final ArrayList<DistrictItem> district;

    DistrictResult(DistrictSearchQuery query, ArrayList<DistrictItem> district) {
        this.query = query;
        this.district = district;
    }

    public ArrayList<DistrictItem> getDistrict() {
        return district;
    }
}
