// Stand-in's own helper (not part of the AMap search SDK): the SDK answers searches from the maker's
// servers, which cannot be reached here; this reads the small place list shipped in
// stubs/resources/amap/places.txt (cities, districts, named places) that the search services, the
// location device and the map stand-in work on.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the bundled place file on first use, under a lock, parsing pipe-separated city, district
 * and place lines; a district or place names its city by name, citycode or adcode, so that city's
 * line must come earlier, and a place whose city or district has not yet been read throws. The
 * lists are then searched by key, by exact name or for the nearest point within a radius, with
 * haversine distance in metres, and post hands a result to the main looper.
 */
public class PlaceList {

    public static class City {
        public String name, province, cityCode, adCode;
        public double lat, lng;
    }

    public static class District {
        public City city;
        public String name, adCode;
        public double lat, lng;
    }

    public static class Place {
        public City city;
        public District district;
        public String name, township, address, type;
        public double lat, lng;

        /**
         * 省 + 市 + 区 + 街道，atPlace 时再加地址和名称：与 SDK 的 formatAddress 同样以省市区开头
         */
        public String formatAddress(boolean atPlace) {
            return city.province + city.name + district.name + township + (atPlace ? address + name : "");
        }
    }

    private static List<City> cities;
    private static List<District> districts;
    private static List<Place> places;

    private static synchronized void load() {
        if (places != null) return;
        List<City> cs = new ArrayList<>();
        List<District> ds = new ArrayList<>();
        List<Place> ps = new ArrayList<>();
        try {
            InputStream in = PlaceList.class.getResourceAsStream("/amap/places.txt");
            if (in == null) throw new IllegalStateException("amap/places.txt is not on the classpath");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) continue;
                String[] f = line.split("\\|");
                if (f[0].equals("city")) {
                    City c = new City();
                    c.name = f[1];
                    c.province = f[2];
                    c.cityCode = f[3];
                    c.adCode = f[4];
                    double[] p = point(f[5]);
                    c.lat = p[0];
                    c.lng = p[1];
                    cs.add(c);
                } else if (f[0].equals("district")) {
                    District d = new District();
                    d.city = find(cs, f[1]);
                    d.name = f[2];
                    d.adCode = f[3];
                    double[] p = point(f[4]);
                    d.lat = p[0];
                    d.lng = p[1];
                    ds.add(d);
                } else if (f[0].equals("place")) {
                    Place pl = new Place();
                    pl.name = f[1];
                    pl.city = find(cs, f[2]);
                    for (District d : ds) {
                        if (d.city == pl.city && d.name.equals(f[3])) pl.district = d;
                    }
                    pl.township = f[4];
                    pl.address = f[5];
                    pl.type = f[6];
                    double[] p = point(f[7]);
                    pl.lat = p[0];
                    pl.lng = p[1];
                    if (pl.city == null || pl.district == null)
                        throw new IllegalStateException("amap/places.txt: unknown city or district in " + line);
                    ps.add(pl);
                }
            }
            reader.close();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("amap/places.txt cannot be read", e);
        }
        cities = cs;
        districts = ds;
        places = ps;
    }

    /** "纬度,经度" -> {纬度, 经度}；不是坐标时返回 null */
    public static double[] point(String text) {
        if (text == null) return null;
        String[] f = text.split(",");
        if (f.length != 2) return null;
        try {
            return new double[]{Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static City find(List<City> list, String key) {
        if (key == null || key.trim().length() == 0) return null;
        key = key.trim();
        for (City c : list) {
            if (c.name.equals(key) || c.name.replace("市", "").equals(key.replace("市", ""))
                    || c.cityCode.equals(key) || c.adCode.equals(key)) return c;
        }
        return null;
    }

    public static List<City> cities() {
        load();
        return cities;
    }

    public static List<District> districts() {
        load();
        return districts;
    }

    public static List<Place> places() {
        load();
        return places;
    }

    /** 城市：名称（带不带"市"都可）、citycode 或 adcode；找不到返回 null */
    public static City city(String key) {
        load();
        return find(cities, key);
    }

    /** 名称完全相同的地点；没有返回 null */
    public static Place place(String name) {
        for (Place p : places()) {
            if (p.name.equals(name)) return p;
        }
        return null;
    }

    /** 离点最近的地点，超过 maxMetres 返回 null */
    public static Place nearest(double lat, double lng, double maxMetres) {
        Place best = null;
        double bestDistance = maxMetres;
        for (Place p : places()) {
            double d = distance(lat, lng, p.lat, p.lng);
            if (d <= bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }

    /** 两点球面距离（米，haversine） */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371008.8;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** 结果和 SDK 一样异步回到主线程 */
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
