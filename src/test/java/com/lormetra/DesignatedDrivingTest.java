package com.lormetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
        click(screen, R.id.rea_destination);
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.rea_dit)).setText("成都东站");
        RecyclerView places = search.findViewById(R.id.rea_list);
        waitUntil("places found", () -> places.getChildCount() > 0);
        places.getChildAt(0).findViewById(R.id.item_linear).performClick();
    }

    @Test
    public void locatesEstimatesAndOrders() {
        OrderActivityTest.logIn("13900000333");
        DesignatedDrivingMainActivity screen = open(DesignatedDrivingMainActivity.class);
        TextView current = screen.findViewById(R.id.rea_current_tv);
        idle(300);
        waitUntil("address of the map centre", () -> current.getText().toString().contains("高升桥"));

        destination(screen);
        assertTrue(((TextView) screen.findViewById(R.id.rea_destination_tv)).getText().toString().endsWith("成都东站"));
        TextView price = screen.findViewById(R.id.real_Price);
        waitUntil("estimate", () -> price.getText().toString().matches("[0-9.]+元"));
        double ordinary = RealTimeCartTest.price(screen);
        click(screen, R.id.rea_rb3); // 商务型
        destination(screen);
        waitUntil("the grade's own price", () -> RealTimeCartTest.price(screen) > ordinary);

        AMap map = ((MapView) screen.findViewById(R.id.map)).getMap();
        List<Marker> markers = map.getMapScreenMarkers();
        int shown = new HashSet<>(ShadowDialog.getShownDialogs()).size();
        map.tapMarker(markers.get(markers.size() - 1)); // 呼叫代驾
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.chronometer) != null);
        waitUntil("order placed: waiting again", () -> new HashSet<>(ShadowDialog.getShownDialogs()).size() == shown + 2);

        OrderActivity orders = open(OrderActivity.class);
        ListView list = orders.findViewById(R.id.ls_conduct_history);
        waitUntil("the order in my orders", () -> list.getCount() > 2);
        OngoingDate order = (OngoingDate) list.getItemAtPosition(1);
        assertEquals("3", order.getType());
        assertEquals(ordinary, Double.parseDouble(order.getCar().getPrice()), 0.01); // the order sends no grade: 经济型
    }
}
