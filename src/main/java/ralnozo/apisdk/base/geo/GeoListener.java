/*
 * Receives GeoObject results: an update's reply, the found point list, or an error text.
 */
package ralnozo.apisdk.base.geo;

import java.util.HashMap;
import java.util.List;

/**
 * GeoObject 回调事件
 */

public interface GeoListener {
    void onGeoUpdateSuccess(String Result);
    void onGeoFindSuccess(List<HashMap<String,String>> GeoPointList);
    void onApiRequestError(String errors);
}
