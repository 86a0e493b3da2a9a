/*
 * Keeps the last known longitude and latitude in Cache under "lastLocation" as a map of strings,
 * with the save time in milliseconds under "lastLocationTime". It also reads them back.
 * SetCacheByLast writes only when the new point lies at least MaxMiles from the stored one,
 * measured by LantitudeLongitudeDist. That method places both points on a sphere in 3-D and turns
 * the chord between them into an arc length.
 */
package ralnozo.framework.utils;

import android.content.Context;

import java.util.HashMap;

public class Location {
    /**
     * The sphere radius is in metres, so every distance below comes out in metres.
     */
    private final double EARTH_RADIUS = 6378137.0;
    /**
     * Threshold in metres, since it is compared with the result of LantitudeLongitudeDist.
     */
    public float MaxMiles = 10;     //比较距离 如果小于此距离 不进行缓存

    private Context mContext;
    public Location(Context ctx)
    {
        mContext = ctx;
    }

    /*
     * 缓存坐标
     * */
    public void SetCache(double Longitude,double Latitude) {
        HashMap<String,String> location = new HashMap<String,String>();
        Cache cache = Cache.get(mContext.getApplicationContext());
        String timecurrentTimeMillis = String.valueOf(System.currentTimeMillis());  //获取系统时间
        location.put("Longitude",String.valueOf(Longitude));     //经度
        location.put("Latitude",String.valueOf(Latitude));      //纬度
        cache.put("lastLocation",location);       //缓存最后的位置
        cache.put("lastLocationTime", timecurrentTimeMillis);
    }

    /*
    * 缓存坐标(仅限距离上次请求距离大于参数MaxMiles时进行缓存)
    * */
    public void SetCacheByLast(double Longitude,double Latitude) {
        // Starts true so that, with nothing cached, the first point is always written.
        boolean isUpdate = true;
        float tempMiles = 0;
        HashMap<String,String> location = new HashMap<String,String>();
        Cache cache = Cache.get(mContext.getApplicationContext());
        if (cache.getAsObject("lastLocation") != null) {
            location = (HashMap<String,String>) cache.getAsObject("lastLocation");
            String strLatitude = String.valueOf(location.get("Latitude"));
            String strLongitude = String.valueOf(location.get("Longitude"));
            if (!Verify.isEmpty(strLatitude) && !Verify.isEmpty(strLongitude))
            {
                double Latitude1 = Double.valueOf(strLatitude);
                double Longitude1 = Double.valueOf(strLongitude);
                tempMiles = (float) LantitudeLongitudeDist(Longitude1,Latitude1,Longitude,Latitude);
                // Example: with MaxMiles 10, a stored point 15 metres away is replaced, and one 5
                // metres away is left as is.
                if (tempMiles <  MaxMiles) isUpdate = false;
            } else
            {
                // A stored entry with an empty coordinate blocks every later write by this method;
                // only SetCache replaces it.
                isUpdate = false;
            }
        }
        if (isUpdate) //如果获取距离小于 参数MaxMiles 不进行缓存
        {
            String timecurrentTimeMillis = String.valueOf(System.currentTimeMillis());  //获取系统时间
            // When an entry existed, the stored map itself is updated and written back, so any
            // other keys in it are kept.
            location.put("Longitude",String.valueOf(Longitude));     //经度
            location.put("Latitude",String.valueOf(Latitude));      //纬度
            cache.put("lastLocation",location);       //缓存最后的位置
            cache.put("lastLocationTime", timecurrentTimeMillis);
        }
    }

    /*
     * 获取缓存坐标
     * */
    public HashMap<String,String> GetCacheByLast() {
        // Returns an empty map, never null, when nothing is cached.
        HashMap<String,String> location = new HashMap<String,String>();
        Cache cache = Cache.get(mContext.getApplicationContext());
        if (cache.getAsObject("lastLocation") != null) {
            location =  (HashMap<String,String>)cache.getAsObject("lastLocation");
        }
        return location;
    }

    /*
     * 计算返回精度和纬度之间距离（单位M）
     * */
    public double LantitudeLongitudeDist(double lon1, double lat1, double lon2, double lat2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double radLon1 = rad(lon1);
        double radLon2 = rad(lon2);

        // Latitude becomes the polar angle measured from the north pole: 30° north gives 60°, and
        // 30° south gives 120°.
        if (radLat1 < 0)
            radLat1 = Math.PI / 2 + Math.abs(radLat1);// south
        else
            radLat1 = Math.PI / 2 - Math.abs(radLat1);// north or on the equator
        // West longitudes move into the range 0 to 2π, so -90° becomes 270°, with the same sine
        // and cosine.
        if (radLon1 < 0)
            radLon1 = Math.PI * 2 - Math.abs(radLon1);// west
        if (radLat2 < 0)
            radLat2 = Math.PI / 2 + Math.abs(radLat2);// south
        else
            radLat2 = Math.PI / 2 - Math.abs(radLat2);// north or on the equator
        if (radLon2 < 0)
            radLon2 = Math.PI * 2 - Math.abs(radLon2);// west
        double x1 = EARTH_RADIUS * Math.cos(radLon1) * Math.sin(radLat1);
        double y1 = EARTH_RADIUS * Math.sin(radLon1) * Math.sin(radLat1);
        double z1 = EARTH_RADIUS * Math.cos(radLat1);

        double x2 = EARTH_RADIUS * Math.cos(radLon2) * Math.sin(radLat2);
        double y2 = EARTH_RADIUS * Math.sin(radLon2) * Math.sin(radLat2);
        double z2 = EARTH_RADIUS * Math.cos(radLat2);

        double d = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)
                + (z1 - z2) * (z1 - z2));
        //余弦定理求夹角
        double theta = Math.acos((EARTH_RADIUS * EARTH_RADIUS + EARTH_RADIUS
                * EARTH_RADIUS - d * d)
                / (2 * EARTH_RADIUS * EARTH_RADIUS));
        // Arc length is the angle times the radius. Two equator points one degree apart give about
        // 111,319 metres.
        double dist = theta * EARTH_RADIUS;
        return dist;
    }

    private double rad(double d)
    {
        return d * Math.PI / 180.0;
    }

}
