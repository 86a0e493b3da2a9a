// Stand-in for the AMap map SDK's MyLocationStyle (look of the location dot): the renderer needs the
// maker's native library; the stand-in draws nothing, so this only keeps the values set.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private int strokeColor;
    private int radiusFillColor;
    private BitmapDescriptor myLocationIcon;

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        myLocationIcon = icon;
        return this;
    }
}
