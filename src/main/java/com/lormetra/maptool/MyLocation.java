/*
 * Wraps the AMap location client for one-shot, high-accuracy fixes. The constructor configures the
 * client and registers this object as its listener. startSingleLocate stores the caller's callback
 * and starts a fix, and onLocationChanged forwards only successful results to that callback. The
 * same client is reused for every fix until onDestroy releases it.
 */
package com.lormetra.maptool;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import ralnozo.framework.utils.Debug;

/**
 * 定位：每次 startSingleLocate 取一次定位结果，成功后交给 setLocation
 */
public class MyLocation implements AMapLocationListener {

	private AMapLocationClient mlocationClient;
	private setLocation locationListener;

	public MyLocation(Context context) {
		mlocationClient = new AMapLocationClient(context);
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		// 高精度模式，只定位一次
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// With once-location on, the client stops itself after delivering a result, so each
		// further fix needs another startSingleLocate call.
		mLocationOption.setOnceLocation(true);
		mlocationClient.setLocationOption(mLocationOption);
		mlocationClient.setLocationListener(this);
	}

	/**
	 * 单次定位
	 */
	public void startSingleLocate(setLocation listener) {
		// Only the latest listener is kept, so a fix still pending from an earlier call is
		// delivered to this one.
		this.locationListener = listener;
		mlocationClient.startLocation();
	}

	/**
	 * 停止定位
	 */
	public void stopLocation() {
		mlocationClient.stopLocation();
	}

	/**
	 * 销毁定位
	 */
	public void onDestroy() {
		mlocationClient.stopLocation();
		mlocationClient.onDestroy();
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// An error code of 0 means success; a null result is ignored without logging.
		if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
			if (locationListener != null) {
				locationListener.onLocationChanged(aMapLocation);
			}
		} else if (aMapLocation != null) {
			// 定位失败不回调，只记录原因
			Debug.e("定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
		}
	}

	/**
	 * 定位成功回调
	 */
	public interface setLocation {
		void onLocationChanged(AMapLocation aMapLocation);
	}
}
