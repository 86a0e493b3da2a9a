/*
 * Drives the real-time car screen. locate() opens it and waits for the centre's address and the
 * cars near. pick() runs the start or destination search dialog and taps the matching row. price()
 * reads the fare label. The static screen field holds the open activity so that @After can take it
 * off the app-wide event bus, since the first test never destroys it. The second test destroys a
 * screen and then posts a trip-finished message, which must start nothing.
 */
package com.lormetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.lormetra.service.EventBusProvider;
import com.lormetra.service.MessageEvent;
import com.lormetra.ui.user.CityPickerActivity;
import com.lormetra.ui.user.RealTimeCartActivity;
import com.lormetra.util.Constants;

import org.junit.After;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A15 real-time car: location, address of the map centre, cars near, start/destination search, price, car types, city. */
public class RealTimeCartTest extends JobTestBase {

    /** The screen registers on the app-wide bus and leaves it when destroyed; a test that keeps it open drops it here. */
    static RealTimeCartActivity screen;

    @After
    public void offBus() {
        // Unregistering keeps a live screen from receiving events posted by later tests.
        if (screen != null) EventBusProvider.getInstance().unregister(screen);
        screen = null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static AMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.map)).getMap();
    }

    /** Opens the screen and waits for the fix: the centre's address and the cars near. */
    static RealTimeCartActivity locate() {
        screen = open(RealTimeCartActivity.class);
        // The placeholder text is replaced once the centre is geocoded. More than one marker on
        // the map means cars have been drawn; the city test expects exactly one when there are
        // none.
        waitUntil("the address and the cars near", () -> !text(screen, R.id.rea_current_tv).equals("当前位置")
                && map(screen).getMapScreenMarkers().size() > 1);
        return screen;
    }

    /** Opens the search of the start or the destination, types the place and taps its row. */
    static void pick(Activity a, int field, String place) {
        click(a, field);
        Dialog search = ShadowDialog.getLatestDialog();
        RecyclerView list = search.findViewById(R.id.rea_list);
        // Waits for the first list of nearby places, so the typed search runs after it.
        waitUntil("the places near", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        ((EditText) search.findViewById(R.id.rea_dit)).setText(place);
        waitUntil(place, () -> row(list, place) != null);
        row(list, place).performClick();
        idle(10);
    }

    private static View row(RecyclerView list, String place) {
        // Measured 1080 px wide and up to 20000 px tall, then laid out. This way every row exists
        // as a child that the loop below can search.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            // Matches titles by containment and returns the row's item_linear view, which the
            // caller clicks.
            if (((TextView) r.findViewById(R.id.item_ser_title)).getText().toString().contains(place))
                return r.findViewById(R.id.item_linear);
        }
        return null;
    }

    static double price(Activity a) {
        String p = text(a, R.id.real_Price);
        // A label such as 12.5元 gives 12.5. Anything without the 元 suffix gives 0, so waiting for
        // a price above 0 waits for a real fare.
        return p.endsWith("元") ? Double.parseDouble(p.replace("元", "")) : 0;
    }

    @Test
    public void locatesFindsCarsAndPricesTheRide() {
        // The search and price requests in this test run with the guest token.
        Constants.HTTP_TOKEN = "Guest";
        RealTimeCartActivity a = locate();
        assertTrue(text(a, R.id.rea_current_tv), text(a, R.id.rea_current_tv).endsWith("高升桥"));
        assertEquals("成都市", text(a, R.id.ritme_rigth_title));

        pick(a, R.id.rea_current, "武侯祠");
        waitUntil("the start's address", () -> text(a, R.id.rea_current_tv).endsWith("武侯祠"));
        click(a, R.id.rea_destination);
        Dialog search = ShadowDialog.getLatestDialog();
        RecyclerView list = search.findViewById(R.id.rea_list);
        ((EditText) search.findViewById(R.id.rea_dit)).setText("武侯祠"); // typed on before any answer
        ((EditText) search.findViewById(R.id.rea_dit)).setText("宽窄");
        waitUntil("宽窄", () -> row(list, "宽窄") != null);
        idle(100);
        assertEquals("only the last search's place", 1, list.getAdapter().getItemCount());
        ((EditText) search.findViewById(R.id.rea_dit)).setText("火星基地");
        // A search with no results must clear the rows the previous search left.
        waitUntil("no rows of the last search", () -> list.getChildCount() == 0);
        search.dismiss();
        pick(a, R.id.rea_destination, "成都东站");
        assertTrue(text(a, R.id.rea_destination_tv).endsWith("成都东站"));
        waitUntil("the price", () -> price(a) > 0);
        double economy = price(a);
        // rea_rb4 picks the car type expected to cost more than the default.
        click(a, R.id.rea_rb4);
        waitUntil("the luxury car's price", () -> price(a) > economy);

        click(a, R.id.ritme_rigth_title);
        Intent ask = started(a);
        CityPickerActivity picker = open(CityPickerActivity.class, ask);
        ((ListView) picker.findViewById(R.id.citypicker_list)).performItemClick(null, 1, 1);
        shadowOf(a).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // After the city changes, the address must follow, and only the single marker without cars
        // may remain.
        waitUntil("the city's address, no cars near", () -> text(a, R.id.ritme_rigth_title).equals("北京市")
                && map(a).getMapScreenMarkers().size() == 1);
    }

    /** A15: a destroyed screen leaves the bus: a later trip-finished push opens no bill from it. */
    @Test
    public void destroyedScreenGetsNoPushes() throws Exception {
        // setup runs the screen through create, start and resume before it is paused, stopped and
        // destroyed.
        ActivityController<RealTimeCartActivity> c = Robolectric.buildActivity(RealTimeCartActivity.class).setup();
        c.pause().stop().destroy();
        // Status 4 plus every fare field set to 1 forms a complete trip-finished message.
        JSONObject end = new JSONObject().put("status", "4");
        for (String k : new String[]{"time", "kilometre", "start_price", "total_price", "time_price", "metre_price",
                "start_time", "per_minutes", "per_kilometre"}) end.put(k, "1");
        EventBusProvider.getInstance().post(new MessageEvent("RECV", end.toString()));
        // No activity started from the destroyed screen means it received nothing from the bus.
        assertNull(started(c.get()));
    }
}
