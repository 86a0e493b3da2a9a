/*
 * Checks the utility rules the screens rest on: Location's distance and last-place cache,
 * ComUtil's day counts, duration text, weekday and totals, AMapUtil's length and time text, and
 * the Cache's object and bitmap storage. The time zone and locale tests set a default, then
 * restore it in finally so other tests see the usual one.
 */
package com.lormetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;

import com.lormetra.util.AMapUtil;
import com.lormetra.util.ComUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import ralnozo.framework.utils.Cache;
import ralnozo.framework.utils.Location;

/** L4 (Location) and the rules the jobs rest on: ComUtil's dates and prices, AMapUtil's forms, Cache. */
public class UtilRulesTest extends JobTestBase {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void locationMeasuresAndKeepsTheLastPlace() {
        Location loc = new Location(ctx);
        // On a 6378137 m sphere, one degree of arc is about 111319 m; every distance must be
        // within 1 m. The calls pass longitude before latitude.
        double degree = 6378137.0 * Math.PI / 180; // 一度弧长（米）
        assertEquals(degree, loc.LantitudeLongitudeDist(104.0, 30.0, 104.0, 31.0), 1);
        assertEquals(2 * degree, loc.LantitudeLongitudeDist(104.0, 1.0, 104.0, -1.0), 1); // 跨赤道
        assertEquals(2 * degree, loc.LantitudeLongitudeDist(-1.0, 0.0, 1.0, 0.0), 1);   // 赤道上、跨零度经线

        loc.SetCache(104.0444, 30.6374);
        // A change of 0.00005° of latitude is about 5.6 m, below the update step, so the stored
        // place stays. 0.001° (about 111 m) in the next call replaces it.
        loc.SetCacheByLast(104.0444, 30.63745); // 约 5 米：不更新
        assertEquals("30.6374", loc.GetCacheByLast().get("Latitude"));
        loc.SetCacheByLast(104.0444, 30.6384);  // 约 110 米
        assertEquals("30.6384", loc.GetCacheByLast().get("Latitude"));
    }

    @Test
    public void datesAndPrices() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York")); // 夏令时那天只有 23 小时
            // In New York 2024-03-10 has 23 hours, so the 9th to the 11th is 47 hours but must
            // still count as 2 days; swapping the dates gives a negative count.
            assertEquals(2, ComUtil.daysBetween("2024-03-09", "2024-03-11"));
            assertEquals(-2, ComUtil.daysBetween("2024-03-01", "2024-02-28"));
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals(0, ComUtil.daysBetween("2024-05-06", "2024-05-06"));
        // 09:00 on the 1st to 11:30 on the 4th is 3 days, 2 hours and 30 minutes.
        assertEquals("3天 2小时 30分钟", ComUtil.daysTimewen("2024-05-01 09:00", "2024-05-04 11:30"));
        assertEquals("星期一", ComUtil.getWeek("2024-05-06日"));
        // The total is days times daily price: 3 × 420 = 1260. A decimal price keeps its fraction,
        // and empty days give "0".
        assertEquals("1260", ComUtil.allprice("3", "420"));
        assertEquals("199.5", ComUtil.allprice("1", "199.5"));
        assertEquals("0", ComUtil.allprice("", "420"));
    }

    @Test
    public void routeTextForms() {
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY); // 小数点不能变成逗号：km 要发给后台
            assertEquals("12.5公里", AMapUtil.getFriendlyLength(12500));
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("999米", AMapUtil.getFriendlyLength(999));
        assertEquals("1分钟", AMapUtil.getFriendlyTime(1));
        assertEquals("1小时0分钟", AMapUtil.getFriendlyTime(3600));
        // 4800 s becomes the text for 1 hour 20 minutes, which hoursToMinutes turns back into 60 +
        // 20 = 80.
        assertEquals("80", ComUtil.hoursToMinutes(AMapUtil.getFriendlyTime(4800)));
        assertEquals("25", ComUtil.hoursToMinutes(AMapUtil.getFriendlyTime(1500)));
    }

    @Test
    public void cacheRoundTrips() {
        Cache cache = Cache.get(ctx);
        HashMap<String, String> place = new HashMap<>();
        place.put("Latitude", "30.6374");
        cache.put("Aa", place);
        // "Aa" and "BB" have the same String hashCode, so "Aa" must still read back after "BB" is
        // stored.
        cache.put("BB", "同一个 hashCode 的另一个键");
        // The value is read through a new Cache.get call, not the instance that wrote it.
        assertEquals(place, Cache.get(ctx).getAsObject("Aa"));
        Bitmap image = Bitmap.createBitmap(32, 20, Bitmap.Config.ARGB_8888);
        cache.put("image", image);
        assertEquals(32, Cache.get(ctx).getAsBitmap("image").getWidth());
        // Missing keys give null for both objects and bitmaps.
        assertNull(cache.getAsObject("missing"));
        assertNull(cache.getAsBitmap("missing"));
    }
}
