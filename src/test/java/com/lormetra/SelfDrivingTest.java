/*
 * Drives the self-drive screens as a guest user would: the service point map, the store list, one
 * point's cars and the paged car search, each step opening the screen named by the intent the last
 * screen started. The helpers at the bottom do the user's part. filter walks the screening and
 * brand screens and drags the price bar. pull scrolls a list to one end and drags it. returnResult
 * hands a finished screen's result back to the screen that asked for it. Data that loads in the
 * background is awaited with waitUntil on the screen's own views, and idle lets posted work run
 * between steps.
 */
package com.lormetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.lormetra.bean.ServicePoint;
import com.lormetra.bean.SelfDrivingData;
import com.lormetra.ui.rentcar.BookvehicleActivity;
import com.lormetra.ui.rentcar.ListOfVehiclesActivity;
import com.lormetra.ui.rentcar.ScreeningActivity;
import com.lormetra.ui.rentcar.SelfDrivingMainActivity;
import com.lormetra.ui.rentcar.StoreActivity;
import com.lormetra.ui.rentcar.VehicleseLectionActivity;
import com.lormetra.ui.user.CityPickerActivity;
import com.lormetra.ui.user.ServicePointActivity;
import com.lormetra.util.Constants;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A3–A6: self-drive map, service point list, cars of a point, car search with its filter screen. */
public class SelfDrivingTest extends JobTestBase {

    @Before
    public void guest() {
        // HTTP_TOKEN is a static field, so it is set before every test to keep a login made by one
        // test from carrying into the next.
        Constants.HTTP_TOKEN = "Guest";
    }

    /** A3: the fix brings the 8 seeded service points as markers; a tap opens the nearest; locate; filter. */
    @Test
    public void mapShowsServicePointsAndOpensTheTappedOne() {
        SelfDrivingMainActivity screen = openMap();
        AMap map = mapOf(screen);
        // Markers are matched by period, not by marker id: the assertions below show that the
        // marker with period 1 belongs to 高升桥, whose marker id is "2".
        tapMarker(map, 1);
        Intent next = started(screen);
        assertEquals(ServicePointActivity.class.getName(), next.getComponent().getClassName());
        // The extra key is "date" as the app spells it; the same key carries SelfDrivingData
        // through every screen here.
        SelfDrivingData data = (SelfDrivingData) next.getSerializableExtra("date");
        assertEquals("高升桥", data.getServiceName());
        assertEquals("2", data.getMarkerId());

        // 拖开地图，定位按钮把镜头带回定位点（高升桥）
        map.dragMap(400, 0);
        idle(300);
        assertNotEquals(104.0444, map.getCameraPosition().target.longitude, 0.001);
        click(screen, R.id.rea_location);
        idle(300);
        // The tolerance here is ten times tighter than the one used after the drag, so the camera
        // must come back to the fix itself, not merely near it.
        assertEquals(104.0444, map.getCameraPosition().target.longitude, 0.0001);

        click(screen, R.id.iv_screening);
        next = started(screen);
        assertEquals(ListOfVehiclesActivity.class.getName(), next.getComponent().getClassName());
        // The filter screen gets the city code of the located city, which is Chengdu for the
        // default fix.
        assertEquals("028", ((SelfDrivingData) next.getSerializableExtra("date")).getCityCode());

        // 定位到北京：附近没有服务点，成都的标记不再留在图上
        System.setProperty(AMapLocationClient.LOCATION_PROPERTY, "39.904989,116.405285");
        try {
            click(screen, R.id.rea_location);
            // The new fix arrives through a posted callback, so the markers disappear only after
            // the main looper runs; a plain assertion right after the click could see them still
            // there.
            waitUntil("no point near 北京", () -> map.getMapScreenMarkers().isEmpty());
        } finally {
            System.clearProperty(AMapLocationClient.LOCATION_PROPERTY);
        }
    }

    /** A4: typing filters titles, a tap leaves only that point on the map; another city searches again. */
    @Test
    public void storeListFiltersReturnsThePointAndSearchesAnotherCity() {
        SelfDrivingMainActivity screen = openMap();
        click(screen, R.id.sdv_ed);
        Intent toStores = started(screen);
        // The store list is opened with the same intent the map started, so it gets whatever
        // extras the map passed.
        StoreActivity stores = open(StoreActivity.class, toStores);
        TextView city = stores.findViewById(R.id.store_cityname);
        assertEquals("成都", city.getText().toString());
        ListView list = stores.findViewById(R.id.store_listview);
        // All 8 seeded points are listed before anything is typed.
        assertEquals(8, list.getAdapter().getCount());

        ((TextView) stores.findViewById(R.id.search_editKeywords)).setText("双");
        // The short idle lets the text watcher run and replace the adapter's rows before they are
        // read.
        idle(10);
        assertEquals(Arrays.asList("双楠", "双流机场"), texts(list, R.id.item_ser_title));
        // Row 1 of the filtered list, not of the full list, is tapped: 双流机场.
        tapRow(list, 1);
        returnResult(screen, toStores, stores);
        AMap map = mapOf(screen);
        // After the pick, the map keeps only the chosen point's marker and the search field shows
        // its name.
        assertEquals(1, map.getMapScreenMarkers().size());
        assertEquals("双流机场服务点", ((TextView) screen.findViewById(R.id.sdv_ed)).getText().toString());
        map.tapMarker(map.getMapScreenMarkers().get(0));
        assertEquals("8", ((SelfDrivingData) started(screen).getSerializableExtra("date")).getMarkerId());

        // 换城市：北京没有服务点
        stores = open(StoreActivity.class, toStores);
        click(stores, R.id.store_cityname);
        Intent toCities = started(stores);
        CityPickerActivity cities = open(CityPickerActivity.class, toCities);
        // Row 1 of the city picker is 北京, as the assertion on store_cityname below confirms.
        tapRow((ListView) cities.findViewById(R.id.citypicker_list), 1);
        returnResult(stores, toCities, cities);
        View noData = stores.findViewById(R.id.listView_notDate);
        // The empty result comes back asynchronously, so the no-data view is awaited rather than
        // checked at once.
        waitUntil("the find at 北京", () -> noData.getVisibility() == View.VISIBLE);
        assertEquals("北京", ((TextView) stores.findViewById(R.id.store_cityname)).getText().toString());
    }

    /** A5: a point's cars filtered by brand and price (none up to 34, then up to 570); the chosen car goes to booking. */
    @Test
    public void servicePointFiltersItsCarsAndBooksTheChosenOne() {
        SelfDrivingData data = new SelfDrivingData();
        data.setServiceName("双楠");
        data.setMarkerId("3");
        // The point is named only by service name and marker id; the screen loads its cars from
        // marker id "3".
        ServicePointActivity point = open(ServicePointActivity.class, new Intent().putExtra("date", data));
        ListView cars = point.findViewById(R.id.service_list);
        waitUntil("the point's cars", () -> cars.getAdapter() != null);
        assertEquals(3, cars.getAdapter().getCount());
        click(point, R.id.head_vRightIcon);
        // A cancelled result with no intent must leave the car list as it was.
        shadowOf(point).receiveResult(started(point), Activity.RESULT_CANCELED, null); // 筛选页按返回：不筛选
        assertEquals(3, cars.getAdapter().getCount());

        View noData = point.findViewById(R.id.listView_notDate);
        click(point, R.id.head_vRightIcon);
        // A low right-thumb position leaves no 大众 car under the maximum, so the no-data view
        // shows; moving it to half the bar brings back exactly one car.
        filter(point, "大众", 0.03);
        assertEquals(View.VISIBLE, noData.getVisibility());
        click(point, R.id.head_vRightIcon);
        filter(point, "大众", 0.5);
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals(Arrays.asList("大众途观L"), texts(cars, R.id.service_car_name));
        idle(10);
        // The click goes to the service_id view inside the first row, not to the row itself; the
        // short idle before it lets the list lay out its children.
        cars.getChildAt(0).findViewById(R.id.service_id).performClick();
        Intent next = started(point);
        assertEquals(BookvehicleActivity.class.getName(), next.getComponent().getClassName());
        List<ServicePoint> list = (List<ServicePoint>) next.getSerializableExtra("list");
        int position = ((SelfDrivingData) next.getSerializableExtra("date")).getPosition();
        // Booking gets the whole car list plus a position, and the position must index the chosen
        // car in that list.
        assertEquals("大众途观L", list.get(position).getCartype());
    }

    /** A6: 5 cars a page; pull up appends page 2, pull down reloads page 1; filter; nothing found. */
    @Test
    public void carSearchPagesFiltersAndShowsNoData() {
        SelfDrivingData data = new SelfDrivingData();
        data.setCityCode("028");
        ListOfVehiclesActivity search = open(ListOfVehiclesActivity.class, new Intent().putExtra("date", data));
        ListView cars = search.findViewById(R.id.ofvehi_list);
        waitUntil("page 1", () -> cars.getAdapter() != null);
        // The first page holds 5 cars.
        assertEquals(5, cars.getAdapter().getCount());
        // A negative dy pulls up from the bottom and appends page 2 (5 + 5 = 10 rows); a positive
        // dy pulls down from the top and reloads page 1 alone.
        pull(cars, -300);
        waitUntil("page 2", () -> cars.getAdapter().getCount() == 10);
        pull(cars, 300);
        waitUntil("page 1 again", () -> cars.getAdapter().getCount() == 5);

        click(search, R.id.head_vRightIcon);
        ScreeningActivity screening = filter(search, "奥迪", 0.95); // 最高价过 1010：不限
        // Past the top price band the label ends in "-不限", and the result sends maxprice "99999"
        // rather than a number from the bar.
        assertEquals(true, ((TextView) screening.findViewById(R.id.screening_price)).getText().toString().endsWith("-不限"));
        assertEquals("99999", shadowOf(screening).getResultIntent().getStringExtra("maxprice"));
        click(search, R.id.head_vRightIcon);
        filter(search, "奥迪", 0.5);
        // The list reloads after the filter, so the titles are polled until only 奥迪A4L is left.
        waitUntil("奥迪 up to 570", () -> texts(cars, R.id.list_title).equals(Arrays.asList("奥迪A4L")));

        click(search, R.id.head_vRightIcon);
        filter(search, "奥迪", 0.03);
        View noData = search.findViewById(R.id.listView_notDate);
        waitUntil("no-data view", () -> noData.getVisibility() == View.VISIBLE);
        // With no data the list itself is hidden, not just left empty.
        assertEquals(View.GONE, cars.getVisibility());
    }

    // ---------------------------------------------------------------- as the user does

    private static SelfDrivingMainActivity openMap() {
        SelfDrivingMainActivity screen = open(SelfDrivingMainActivity.class);
        AMap map = mapOf(screen);
        // The map is ready only once all 8 markers are drawn; the extra idle lets work posted
        // after that finish before the test acts.
        waitUntil("one marker per service point", () -> map.getMapScreenMarkers().size() == 8);
        idle(300);
        return screen;
    }

    private static AMap mapOf(Activity a) {
        return ((MapView) a.findViewById(R.id.map)).getMap();
    }

    private static void tapMarker(AMap map, int period) {
        // Every marker with the given period is tapped; if none match, nothing is tapped and the
        // caller's started() finds no new intent.
        for (Marker m : map.getMapScreenMarkers()) if (m.getPeriod() == period) map.tapMarker(m);
    }

    /** Filter screen opened by caller: brand from the brand list, right thumb dragged to maxAt of the bar, confirm. */
    private static ScreeningActivity filter(Activity caller, String brand, double maxAt) {
        // The caller must already have clicked its filter button; this picks up the intent that
        // click started.
        Intent toScreen = started(caller);
        ScreeningActivity screen = open(ScreeningActivity.class, toScreen);
        click(screen, R.id.ed_cart_name);
        Intent toBrands = started(screen);
        VehicleseLectionActivity brands = open(VehicleseLectionActivity.class, toBrands);
        ListView list = brands.findViewById(R.id.vehicleselection_list);
        // The brand must appear in the brand list; indexOf gives -1 otherwise, and no valid row
        // gets tapped.
        tapRow(list, texts(list, R.id.vehicleselection_name).indexOf(brand));
        returnResult(screen, toBrands, brands);
        // The price bar is found by position, as the third child of rl_all, so a change to that
        // layout's child order breaks every filter call.
        View bar = ((ViewGroup) screen.findViewById(R.id.rl_all)).getChildAt(2);
        // r is 12 dp in pixels. For example, at density 1.5 it is 18 px, the inset taken for the
        // thumbs' centres at each end of the bar.
        float r = 12 * bar.getResources().getDisplayMetrics().density;
        float y = bar.getHeight() / 2f;
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() - r, y);
        // The press lands on the right thumb at width − r, and the release lands at r +
        // maxAt·(width − 2r). So 0 is the left end and 1 the right end; on a 600 px bar with r =
        // 18, 0.5 gives 18 + 0.5·564 = 300.
        touch(bar, MotionEvent.ACTION_UP, (float) (r + maxAt * (bar.getWidth() - 2 * r)), y);
        click(screen, R.id.screening_con_but);
        returnResult(caller, toScreen, screen);
        return screen;
    }

    /** Drags the list by dy pixels from where its rows end (up, dy < 0) or begin (down). */
    private static void pull(ListView list, float dy) {
        // The list is first scrolled to the end being pulled, so the drag starts at its last row
        // (pull up) or first row (pull down).
        list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
        idle(10);
        // The drag starts 1 px inside the edge and moves in two steps: halfway, then the full dy.
        float y = dy < 0 ? list.getHeight() - 1 : 1;
        touch(list, MotionEvent.ACTION_DOWN, 10, y);
        touch(list, MotionEvent.ACTION_MOVE, 10, y + dy / 2);
        touch(list, MotionEvent.ACTION_UP, 10, y + dy);
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // metaState is 0; the event is recycled once dispatch returns, since it is not kept.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        idle(10);
    }

    private static void tapRow(ListView list, int position) {
        idle(10);
        // getChildAt takes an index among visible rows, so only an on-screen position can be
        // tapped; the position is passed as both position and id.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    /** The texts the rows show in the view textId, all rows. */
    private static List<String> texts(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        return texts;
    }

    /** Hands the finished callee's result back to the caller that started it. */
    private static void returnResult(Activity caller, Intent started, Activity callee) {
        // The callee must have finished before its result code and intent are handed back;
        // otherwise the result would be whatever it held mid-flow.
        assertEquals(true, callee.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        idle(10);
    }
}
