/*
 * Runs the order list screen end to end against the backend. The post helper sends signed requests
 * with the same client the app uses, so tests can book, accept, cancel and refund orders and then
 * check how OrderActivity shows them. Each test opens the screen and waits for the first load to
 * finish. The ongoing list is shown at first, and history tests tap radio_monotor before counting
 * rows. The code assumes one header view, so list position 1 and child 1 are the first data row
 * when the list is at its top. Counts depend on what each login phone already holds on the
 * backend, and the bookings made here are refunded.
 */
package com.lormetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetra.bean.OngoingDate;
import com.lormetra.ui.user.ConfirmPaymentActivity;
import com.lormetra.ui.user.OrderActivity;
import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;

import org.junit.Test;

import java.util.HashMap;

import ralnozo.framework.http.ApiCallback;
import ralnozo.framework.http.ApiHttp;

public class OrderActivityTest extends JobTestBase {

    /** Logs in on LoginActivity with the code the SMS brought. */
    static void logIn(String phone) {
        LoginActivityTest.logIn(phone);
    }

    /** What the backend answers the logged-in user's request (as other screens of the app send it). */
    @SuppressWarnings("unchecked")
    private static HashMap<String, String> post(String action, String... form) {
        // The client is built with the same module name, key and token the app sends, so the
        // backend takes the request as the logged-in user's.
        ApiHttp http = new ApiHttp("carHub", MD5Util.getSecureKey(), Constants.HTTP_TOKEN);
        // The varargs are read as name/value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < form.length; i += 2) http.put(form[i], form[i + 1]);
        // A one-slot array lets the anonymous callback pass its result back. Success and error
        // both fill it, so the wait ends either way.
        Object[] reply = new Object[1];
        http.PostByMap("https://api.carrental.example/index.php/carHub_User/v1_0_" + action, new ApiCallback() {
            public void onApiSuccess(Object r) { reply[0] = r; }
            public void onApiError(String e) { reply[0] = e; }
        });
        waitUntil(action, () -> reply[0] != null);
        // An error reply arrives as a String, so it fails here with the backend's message in the
        // assertion text instead of failing on the cast.
        assertTrue(action + ": " + reply[0], reply[0] instanceof HashMap);
        return (HashMap<String, String>) reply[0];
    }

    /** n 笔退订的租车：历史订单里的行。 */
    private static void refundedRentals(String phone, int n) {
        // Each rental is booked and refunded right away. The identity from the booking reply ties
        // the refund to it, leaving n refunded orders in history.
        for (int i = 0; i < n; i++) {
            String booked = post("orderRental/booking", "resourceid", "10", "statime", "2031-07-01 09:00",
                    "endtime", "2031-07-02 09:00", "utel", phone, "license_number", "510104199001011234").get("identity");
            post("orderRental/orderRefund", "identity", booked, "remark", "不租了");
        }
    }

    /** A finger pulled down (dy > 0) from the list's top or up from its bottom. */
    private static void pull(ListView list, float dy) {
        // The finger starts 5 px inside the edge it pulls from. For dy = 300 it goes from y 5
        // through 155 to 305; for dy = -300 it starts at height-5 and moves up by the same steps.
        float x = list.getWidth() / 2f, y = dy > 0 ? 5 : list.getHeight() - 5;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // The middle move makes the gesture a drag rather than a tap.
        touch(list, MotionEvent.ACTION_MOVE, x, y + dy / 2);
        touch(list, MotionEvent.ACTION_UP, x, y + dy);
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, with no meta state.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // The event is recycled once dispatched, because MotionEvent.obtain hands out pooled
        // objects.
        e.recycle();
        idle(10);
    }

    private static int rows(ListView list) {
        // Counts data rows only. With one header and one footer, a getCount of 12 gives 10.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static OrderActivity openOrders() {
        OrderActivity orders = open(OrderActivity.class);
        // The loading view hides once the first fetch has answered, so row counts are read only
        // after that.
        waitUntil("ongoing orders", () -> orders.findViewById(R.id.base_loading).getVisibility() != View.VISIBLE);
        return orders;
    }

    @Test
    public void ongoingRentalRefreshedAndResumedAtItsStep() {
        // A fresh booking shows as waiting for acceptance. Once the backend accepts it, a
        // pull-to-refresh must show it as unpaid, and tapping it must open payment. The finally
        // block refunds it so this phone starts the next run with no ongoing order.
        logIn("13900000222");
        HashMap<String, String> booked = post("orderRental/booking", "resourceid", "10", "statime", "2031-05-01 09:00",
                "endtime", "2031-05-03 09:00", "utel", "13900000222", "license_number", "510104199001011234");
        try {
            OrderActivity orders = openOrders();
            ListView list = orders.findViewById(R.id.ls_conduct_history);
            assertEquals(1, rows(list));
            // Child 0 is the header, so child 1 is the booked order's row.
            TextView state = list.getChildAt(1).findViewById(R.id.carry_orders_static);
            assertEquals("下单、等待接单", state.getText().toString());

            post("orderRental/isAccept", "identity", booked.get("identity"));
            pull(list, 300);
            waitUntil("refreshed row", () -> "未付款".equals(((TextView) list.getChildAt(1).findViewById(R.id.carry_orders_static)).getText().toString()));
            // Position 1 is the first data row; the id is not used.
            list.performItemClick(list.getChildAt(1), 1, 0);
            assertEquals(ConfirmPaymentActivity.class.getName(), started(orders).getComponent().getClassName());
        } finally {
            post("orderRental/orderRefund", "identity", booked.get("identity"), "remark", "不租了");
        }
    }

    /** Every history row on screen shows no order number but its own. */
    private static void ownOrders(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first visible position plus the child index gives the adapter position of each
            // child on screen.
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            TextView no = list.getChildAt(i).findViewById(R.id.history_order_no);
            // Header and footer positions are not OngoingDate, and rows whose number is hidden or
            // empty are skipped. Only a shown number must match the row's own item.
            if (item instanceof OngoingDate && no.isShown() && no.length() > 0)
                assertEquals("订单号：" + ((OngoingDate) item).getIdentity(), no.getText().toString());
        }
    }

    @Test
    public void reusedHistoryRowsShowOnlyTheirOwnOrder() {
        // This phone's seed data plus the ride and the four refunds made below give the 7 history
        // rows waited for.
        logIn("13900000001"); // 两笔还车完成的租车
        String ride = post("orderExpect/create", "latitude", "30.6374", "longitude", "104.0444",
                "end_latitude", "30.6637", "end_longitude", "104.0555").get("identity");
        post("orderExpect/cancel", "identity", ride); // 取消的实时叫车
        refundedRentals("13900000001", 4);
        OrderActivity orders = openOrders();
        ListView list = orders.findViewById(R.id.ls_conduct_history);
        click(orders, R.id.radio_monotor);
        waitUntil("history", () -> rows(list) == 7);
        // Scrolls down in 100 px steps to the bottom and then back up to the top. Rows are
        // recycled along the way, and every layout is checked for a stale order number.
        for (int way : new int[]{1, -1}) {
            do {
                list.scrollListBy(100 * way);
                ownOrders(list);
            } while (list.canScrollVertically(way));
        }
        // With one header and 7 rows, last is 7, and the ride sits two positions above it at 5.
        int last = list.getHeaderViewsCount() + rows(list) - 1; // 最早的一笔还车完成的租车
        assertEquals(ride, ((OngoingDate) list.getItemAtPosition(last - 2)).getIdentity());
        // Builds the rental row at last first, then passes it to getView as the view to convert
        // into the ride's row. The carRental part must not stay visible from the rental it showed
        // before.
        View reused = list.getAdapter().getView(last - 2, list.getAdapter().getView(last, null, list), list);
        assertNotEquals("the ride in a reused rental row", View.VISIBLE, reused.findViewById(R.id.carRental).getVisibility());
    }

    /** Swipes the first row open and taps its delete button. */
    private static void swipeDelete(ListView list) {
        // Child 1 is the first data row, below the header.
        View row = list.getChildAt(1);
        // The touch starts 10 px from the row's right edge and 20 px below its top.
        float x = row.getWidth() - 10, y = row.getTop() + 20;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // A 200 px drag to the left in two moves swipes the row open. The tap at the starting
        // point then lands on the revealed delete button.
        touch(list, MotionEvent.ACTION_MOVE, x - 100, y);
        touch(list, MotionEvent.ACTION_MOVE, x - 200, y);
        touch(list, MotionEvent.ACTION_UP, x - 200, y);
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void deletingTheLastHistoryOrderShowsNoData() {
        // One refunded order is the only history row. Deleting it must swap the list for the
        // no-data view.
        logIn("13900000555");
        refundedRentals("13900000555", 1);
        OrderActivity orders = openOrders();
        ListView list = orders.findViewById(R.id.ls_conduct_history);
        click(orders, R.id.radio_monotor);
        waitUntil("history", () -> rows(list) == 1);
        swipeDelete(list);
        waitUntil("no-data view", () -> orders.findViewById(R.id.listView_notDate).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void historyLoadsMoreThenSwipeDeletes() {
        // With 11 orders, the first page shows 10. Pulling up at the bottom loads the 11th.
        // Deleting the first row must remove it on the backend as well, because a fresh screen
        // must not list it again.
        logIn("13900000444");
        refundedRentals("13900000444", 11); // 历史订单两页
        OrderActivity orders = openOrders();
        ListView list = orders.findViewById(R.id.ls_conduct_history);
        click(orders, R.id.radio_monotor);
        waitUntil("history page 1", () -> rows(list) == 10);
        while (list.canScrollVertically(1)) list.scrollListBy(100); // 滑到底
        // The pull up from the bottom is what asks for the next page; plain scrolling only reaches
        // the end.
        pull(list, -300);
        waitUntil("history page 2", () -> rows(list) == 11);

        while (list.canScrollVertically(-1)) list.scrollListBy(-100);
        String first = ((OngoingDate) list.getItemAtPosition(1)).getIdentity();
        swipeDelete(list);
        waitUntil("row deleted", () -> rows(list) == 10);
        assertNotEquals(first, ((OngoingDate) list.getItemAtPosition(1)).getIdentity());

        // A new screen reloads from the backend, so a row removed only on screen would come back
        // here.
        OrderActivity again = openOrders();
        ListView history = again.findViewById(R.id.ls_conduct_history);
        click(again, R.id.radio_monotor);
        waitUntil("history again", () -> rows(history) == 10);
        for (int i = 1; i <= 10; i++)
            assertNotEquals(first, ((OngoingDate) history.getItemAtPosition(i)).getIdentity());
    }
}
