/*
 * Converts search-service points to map coordinates and formats durations and distances as Chinese
 * display text.
 */
package com.lormetra.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

/**
 * 地图工具：坐标转换、时长和距离的显示文字
 */
public class AMapUtil {

    /**
     * 搜索服务的坐标转成地图坐标
     */
    public static LatLng convertToLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * 时长（秒）：不足一小时为"25分钟"，否则为"1小时20分钟"
     */
    public static String getFriendlyTime(int second) {
        // Rounds up to whole minutes: 61 s gives 2, 3600 s gives "1小时0分钟", and 0 gives "0分钟".
        int minutes = (second + 59) / 60;
        if (minutes < 60) {
            return minutes + "分钟";
        }
        return minutes / 60 + "小时" + minutes % 60 + "分钟";
    }

    /**
     * 距离（米）：不足一公里为"800米"，否则为"12.5公里"
     */
    public static String getFriendlyLength(int lenMeter) {
        if (lenMeter < 1000) {
            return lenMeter + "米";
        }
        // Locale.US keeps the decimal point; 1000 gives "1.0公里".
        return String.format(Locale.US, "%.1f", lenMeter / 1000.0) + "公里";
    }
}
