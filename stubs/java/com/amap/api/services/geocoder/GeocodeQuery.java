// Stand-in for the AMap search SDK's GeocodeQuery (name -> point): the SDK answers from the maker's
// servers; this plain query is what the stand-in GeocodeSearch looks up in the place list.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    private final String locationName;
    private final String city;

    /** city：城市名、citycode 或 adcode，可为空 */
    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getCity() {
        return city;
    }
}
