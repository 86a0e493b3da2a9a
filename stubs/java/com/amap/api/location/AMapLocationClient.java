// Stand-in for the AMap location SDK's AMapLocationClient: the SDK locates through a GPS/network
// device and the maker's servers, which cannot be had here. This device reports the position given
// by the system property "amap.location" ("纬度,经度", or the name of a place of the place list;
// default: 高升桥, 成都市武侯区, DEFAULT_LOCATION), with city, city code and district of the place
// list's nearest place, on the main looper: once, or every interval until stopped when
// the option is not "once". A setting that is neither gives a failed fix (error code 12).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceList;

public class AMapLocationClient {
    public static final String LOCATION_PROPERTY = "amap.location";
    public static final String DEFAULT_LOCATION = "30.637400,104.044400";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
            if (listener != null) listener.onLocationChanged(locate());
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation locate() {
        String setting = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION);
        double[] point = PlaceList.point(setting);
        if (point == null) {
            PlaceList.Place place = PlaceList.place(setting.trim());
            if (place != null) point = new double[]{place.lat, place.lng};
        }
        AMapLocation fix = new AMapLocation("lbs");
        fix.setTime(System.currentTimeMillis());
        if (point == null) {
            // Any unreadable setting gives code 12, which the real SDK uses for a missing location
            // permission.
            fix.errorCode = 12;
            fix.errorInfo = "定位失败：" + LOCATION_PROPERTY + "=" + setting + " 既不是坐标也不是地点名";
            return fix;
        }
        fix.setLatitude(point[0]);
        fix.setLongitude(point[1]);
        // Accuracy is always 30 metres here, unlike the real SDK, which reports each fix's
        // measured accuracy.
        fix.setAccuracy(30f);
        PlaceList.Place near = PlaceList.nearest(point[0], point[1], Double.MAX_VALUE);
        fix.city = near.city.name;
        fix.cityCode = near.city.cityCode;
        fix.district = near.district.name;
        return fix;
    }
}
