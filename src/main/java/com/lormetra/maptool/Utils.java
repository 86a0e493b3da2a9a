/*
 * Keeps one set of vehicle markers per map: each addEmulateData call removes the markers it placed
 * last time on that map, then adds one marker per point.
 */
package com.lormetra.maptool;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 地图工具
 */
public class Utils {

	/** 每张地图上次添加的车辆标记 */
	private static final Map<AMap, List<Marker>> carMarkers = new WeakHashMap<AMap, List<Marker>>();

	/**
	 * 附近车辆：每辆车一个标记，先去掉上次添加的标记
	 */
	public static void addEmulateData(AMap aMap, List<LatLng> points, int icon) {
		List<Marker> old = carMarkers.get(aMap);
		if (old != null) {
			for (Marker marker : old) {
				marker.remove();
			}
		}
		List<Marker> markers = new ArrayList<Marker>();
		for (LatLng point : points) {
			markers.add(aMap.addMarker(new MarkerOptions().position(point)
					.icon(BitmapDescriptorFactory.fromResource(icon))));
		}
		// Replaces the previous list, so an empty points list leaves the map with no vehicle
		// markers.
		carMarkers.put(aMap, markers);
	}
}
