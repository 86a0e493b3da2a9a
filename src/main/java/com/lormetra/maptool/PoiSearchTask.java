/*
 * Runs AMap keyword POI searches and reverse geocoding asynchronously and passes the results to
 * the caller's listener. A shared counter, searches, numbers each keyword search. Every callback
 * compares the number it captured with the current one and discards itself if a newer search has
 * started since. Failed POI searches are only logged, while reverse geocoding reports both success
 * and failure.
 */
package com.lormetra.maptool;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import ralnozo.framework.utils.Debug;

/**
 * 关键字搜索 POI，逆地理编码取地址
 */
public class PoiSearchTask {

	/** 搜索成功的返回码 */
	private static final int SUCCESS = 1000;

	private Context context;
	/** 第几次关键字搜索：之前的搜索迟到的结果与地址不再交回 */
	private int searches;

	public PoiSearchTask(Context context) {
		this.context = context;
	}

	/**
	 * 关键字搜索
	 * @param keyWord 关键字
	 * @param city 城市，空字符串为全国
	 */
	public void search(String keyWord, String city, final PoiSearchLiner liner) {
		// Example: search A takes number 1 and search B takes 2; when A's late reply arrives, 1 !=
		// 2 and it is dropped.
		final int searchNo = ++searches;
		PoiSearch.Query query = new PoiSearch.Query(keyWord, "", city);
		query.setPageSize(20);// 每页最多20条
		query.setPageNum(1);// 第一页
		PoiSearch poiSearch = new PoiSearch(context, query);
		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
			@Override
			public void onPoiSearched(PoiResult poiResult, int rCode) {
				if (searchNo != searches) {
					return;
				}
				// An empty page still counts as success; only a failing code, a null result or a
				// null list is logged instead.
				if (rCode == SUCCESS && poiResult != null && poiResult.getPois() != null) {
					liner.onSearched(poiResult, rCode);
				} else {
					Debug.e("POI搜索失败：" + rCode);
				}
			}

			@Override
			public void onPoiItemSearched(PoiItem poiItem, int rCode) {
			}
		});
		poiSearch.searchPOIAsyn();
	}

	/**
	 * 逆地理编码：经纬度转地址
	 * @param radius 范围（米）
	 */
	public void getAddress(LatLonPoint point, float radius, final onRegeocodeSearched liner) {
		// The counter is read here, not incremented, so this address result is dropped if a
		// keyword search starts before it arrives, but another getAddress call does not drop it.
		final int searchNo = searches;
		GeocodeSearch geocoderSearch = new GeocodeSearch(context);
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				if (searchNo != searches) {
					return;
				}
				// Success needs a formatted address; every other outcome, including code 1000 with
				// no address, goes to Searchedfail with the code.
				if (rCode == SUCCESS && result != null && result.getRegeocodeAddress() != null
						&& result.getRegeocodeAddress().getFormatAddress() != null) {
					liner.Searchedsuccess(result, rCode);
				} else {
					liner.Searchedfail(rCode);
				}
			}

			@Override
			public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
			}
		});
		RegeocodeQuery query = new RegeocodeQuery(point, radius, GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}

	/**
	 * POI搜索结果
	 */
	public interface PoiSearchLiner {
		void onSearched(PoiResult poiResult, int resultCode);
	}

	/**
	 * 逆地理编码结果
	 */
	public interface onRegeocodeSearched {
		void Searchedsuccess(RegeocodeResult result, int rCode);

		void Searchedfail(int rCode);
	}
}
