// Stand-in for the AMap search SDK's RegeocodeAddress: the SDK answers from the maker's servers; the
// address the stand-in GeocodeSearch built from the place list. The format address begins with
// province + city + district, as the screens cut it.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String province;
    private final String city;
    private final String district;
    private final String township;
    private final String cityCode;
    private final String formatAddress;

    RegeocodeAddress(String province, String city, String district, String township, String cityCode,
                     String formatAddress) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.township = township;
        this.cityCode = cityCode;
        this.formatAddress = formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getTownship() {
        return township;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
