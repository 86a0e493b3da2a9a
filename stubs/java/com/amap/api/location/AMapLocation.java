// Stand-in for the AMap location SDK's AMapLocation: the SDK locates through a device and the maker's
// servers, which cannot be had here; a fix of the stand-in AMapLocationClient is an
// android.location.Location with the city, city code and district of the place list's nearest
// place, and an error code (0 = ok) with its text.
package com.amap.api.location;

import android.location.Location;

/**
 * Carries only city, city code, district and error; the real class also has province, address, ad
 * code and more.
 */
public class AMapLocation extends Location {
    String city = "";
    String cityCode = "";
    String district = "";
    int errorCode;
    String errorInfo = "success";

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
