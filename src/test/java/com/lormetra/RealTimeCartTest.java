package com.lormetra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.lormetra.ui.user.RealTimeCartActivity;
import com.lormetra.util.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RealTimeCartTest extends JobTestBase {

    @Test
    public void explore() {
        Constants.HTTP_TOKEN = "Guest";
        RealTimeCartActivity a = open(RealTimeCartActivity.class);
        AMap map = ((MapView) a.findViewById(R.id.map)).getMap();
        TextView current = a.findViewById(R.id.rea_current_tv);
        idle(300);
        waitUntil("address", () -> !current.getText().toString().equals("当前位置"));
        System.out.println("CURRENT " + current.getText() + " markers " + map.getMapScreenMarkers().size());
        waitUntil("cars", () -> map.getMapScreenMarkers().size() > 1);
        System.out.println("CURRENT " + current.getText() + " markers " + map.getMapScreenMarkers().size());
        click(a, R.id.rea_destination);
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView list = d.findViewById(R.id.rea_list);
        ((EditText) d.findViewById(R.id.rea_dit)).setText("成都东站");
        waitUntil("poi", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(1000, 1000); list.layout(0, 0, 1000, 1000);
        System.out.println("ITEMS " + list.getAdapter().getItemCount() + " children " + list.getChildCount());
        list.getChildAt(0).findViewById(R.id.item_linear).performClick();
        TextView price = a.findViewById(R.id.real_Price);
        waitUntil("price", () -> price.getText().toString().endsWith("元"));
        System.out.println("PRICE " + price.getText() + " dest " + ((TextView) a.findViewById(R.id.rea_destination_tv)).getText());
        click(a, R.id.rea_rb4);
        idle(300);
        String p1 = price.getText().toString();
        waitUntil("price2", () -> !price.getText().toString().equals(p1));
        System.out.println("PRICE " + price.getText());
        System.out.println("SERVICE " + shadowOf(a.getApplication()).getNextStartedService());
    }
}
