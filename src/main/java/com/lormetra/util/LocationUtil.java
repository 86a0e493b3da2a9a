/*
 * Wraps a single AMapLocationClient behind a shared static instance. getInstance and
 * getInstanceAdd behave the same way: the first call builds the client, and every call replaces
 * the listener. startLocation attaches that listener and the options, then starts the client.
 * onDestroy stops and releases the client and clears the shared instance, so the next getInstance
 * builds a new one.
 */
package com.lormetra.util;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationUtil {

    private AMapLocationClient mLocationClient = null;
    private Context context;
    private AMapLocationListener mLocationListener;
    private static LocationUtil instance;

    /**
     * 获取实例化
     * @param context
     * @param mLocationListener
     * @return
     */
    public static LocationUtil getInstance(Context context, AMapLocationListener mLocationListener) {
        if (instance == null) {
            instance = new LocationUtil(context);
        }
        // The listener is replaced even on an existing instance. It reaches the client only on the
        // next startLocation made while the client is not started.
        instance.setListener(mLocationListener);
        return instance;
    }


    public static LocationUtil getInstanceAdd(Context context, AMapLocationListener mLocationListener) {
        if (instance == null) {
            instance = new LocationUtil(context);
        }
        instance.setListener(mLocationListener);
        return instance;
    }

    /**
     * 构造器
     *
     * @param context 上下文
     */
    public LocationUtil(Context context) {
        this.context = context;
        mLocationClient = new AMapLocationClient(context);
    }


    private void setListener(AMapLocationListener mLocationListener) {

        this.mLocationListener = mLocationListener;
    }

    /**
     * @param mLocationOption 定位参数，可不传递参数
     */
    public void startLocation(AMapLocationClientOption mLocationOption) {
        // While the client is running this call does nothing, so a newer listener or new options
        // take effect only after a stop.
        if (!mLocationClient.isStarted()) {
            if (null != mLocationListener) {
                mLocationClient.setLocationListener(mLocationListener);
            }
            if (null == mLocationOption) {
                // Without caller options, the defaults ask for a single high-accuracy fix that
                // includes address information, allow no mock locations, and set a 2000 ms
                // interval.
                mLocationOption = new AMapLocationClientOption();
                // 设置定位模式为高精度模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                // 设置是否返回地址信息
                mLocationOption.setNeedAddress(true);
                // 设置获取一次定位
                mLocationOption.setOnceLocation(true);
                // 设置是否强制刷新WIFI
                mLocationOption.setWifiActiveScan(true);
                // 设置是否允许模拟定位
                mLocationOption.setMockEnable(false);
                //设置定位间隔,单位毫秒
                mLocationOption.setInterval(2000);
            }
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        }
    }

    /**
     * 释放.
     */
    public void onDestroy() {
        if (null != mLocationClient) {
            if (mLocationClient.isStarted()) {
                mLocationClient.stopLocation();
            }
            mLocationClient.onDestroy();
            mLocationClient = null;
            // Clearing the shared instance makes the next getInstance create a fresh client
            // instead of returning this released one.
            instance = null;
        }
    }
}
