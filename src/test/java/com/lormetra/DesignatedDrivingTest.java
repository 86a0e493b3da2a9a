/*
 * Drives the designated-driving screen through location, destination search, price estimates per
 * grade and ordering, then reads the order back from OrderActivity. Login comes first through
 * OrderActivityTest.logIn, and prices are read with RealTimeCartTest.price. A second test blocks
 * location through a system property and restores it in finally so later tests still locate.
 * Dialogs are tracked with ShadowDialog, and the looper is idled so map and network replies
 * arrive.
 */
package com.lormetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.lormetra.bean.OngoingDate;
import com.lormetra.ui.driving.DesignatedDrivingMainActivity;
import com.lormetra.ui.user.OrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;

public class DesignatedDrivingTest extends JobTestBase {

    /** Types the destination in its search and taps the first place found. */
    private static void destination(DesignatedDrivingMainActivity screen) {
        // Tapping the destination row opens a search dialog, which is then the latest dialog.
        click(screen, R.id.rea_destination);
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.rea_dit)).setText("成都东站");
        RecyclerView places = search.findViewById(R.id.rea_list);
        // Places arrive asynchronously, so the first row is clicked only after the list has
        // children.
        waitUntil("places found", () -> places.getChildCount() > 0);
        places.getChildAt(0).findViewById(R.id.item_linear).performClick();
    }

    @Test
    public void locatesEstimatesAndOrders() {
        // Logs in first so the order is placed with a user's token.
        OrderActivityTest.logIn("13900000333");
        DesignatedDrivingMainActivity screen = open(DesignatedDrivingMainActivity.class);
        TextView current = screen.findViewById(R.id.rea_current_tv);
        // Lets the first location fix start before waiting for the reverse-geocoded address.
        idle(300);
        waitUntil("address of the map centre", () -> current.getText().toString().contains("高升桥"));
        AMap map = ((MapView) screen.findViewById(R.id.map)).getMap();
        map.tapMarker(map.getMapScreenMarkers().get(map.getMapScreenMarkers().size() - 1)); // 没选终点就叫代驾：下单被拒
        // The refused order closes the waiting dialog before the error toast is checked.
        waitUntil("waiting closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("错误：缺少里程", toast());

        destination(screen);
        assertTrue(((TextView) screen.findViewById(R.id.rea_destination_tv)).getText().toString().endsWith("成都东站"));
        TextView price = screen.findViewById(R.id.real_Price);
        waitUntil("estimate", () -> price.getText().toString().matches("[0-9.]+元"));
        // The economy price is kept to compare with the business grade and with the placed order.
        double ordinary = RealTimeCartTest.price(screen);
        click(screen, R.id.rea_rb3); // 商务型
        // The destination is picked again after switching grade so a new estimate is requested for
        // that grade.
        destination(screen);
        waitUntil("the grade's own price", () -> RealTimeCartTest.price(screen) > ordinary);

        idle(2100); // 又一次定位：中心标记仍只有一个
        List<Marker> markers = map.getMapScreenMarkers();
        assertEquals(1, markers.size());
        // Counts the distinct dialogs shown so far; a placed order raises this count by two.
        int shown = new HashSet<>(ShadowDialog.getShownDialogs()).size();
        map.tapMarker(markers.get(markers.size() - 1)); // 呼叫代驾
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.chronometer) != null);
        waitUntil("order placed: waiting again", () -> new HashSet<>(ShadowDialog.getShownDialogs()).size() == shown + 2);
        // Among those dialogs, only one with a chronometer may still be showing.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().distinct().filter(d -> d.isShowing() && d.findViewById(R.id.chronometer) != null).count());

        OrderActivity orders = open(OrderActivity.class);
        ListView list = orders.findViewById(R.id.ls_conduct_history);
        // Waits for more than two rows, then reads the order at position 1.
        waitUntil("the order in my orders", () -> list.getCount() > 2);
        OngoingDate order = (OngoingDate) list.getItemAtPosition(1);
        assertEquals("3", order.getType());
        assertEquals(ordinary, Double.parseDouble(order.getCar().getPrice()), 0.01); // the order sends no grade: 经济型
    }

    /** The device can't locate: dragging the map before any fix leaves the address as it is. */
    @Test
    public void dragBeforeAnyFix() {
        // "nowhere" keeps the location client from producing a fix.
        System.setProperty(AMapLocationClient.LOCATION_PROPERTY, "nowhere");
        try {
            DesignatedDrivingMainActivity screen = open(DesignatedDrivingMainActivity.class);
            TextView current = screen.findViewById(R.id.rea_current_tv);
            String shown = current.getText().toString();
            idle(300);
            ((MapView) screen.findViewById(R.id.map)).getMap().dragMap(200, 0);
            idle(300);
            assertEquals(shown, current.getText().toString());
        } finally {
            System.clearProperty(AMapLocationClient.LOCATION_PROPERTY);
        }
    }
}
