package com.lormetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetra.bean.OngoingDate;
import com.lormetra.ui.user.ConfirmPaymentActivity;
import com.lormetra.ui.user.LoginActivity;
import com.lormetra.ui.user.OrderActivity;
import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;

import org.junit.Test;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ralnozo.framework.http.ApiCallback;
import ralnozo.framework.http.ApiHttp;
import stub.server.StubServer;

public class OrderActivityTest extends JobTestBase {

    /** Logs in on LoginActivity with the code the SMS brought. */
    static void logIn(String phone) {
        Constants.HTTP_TOKEN = "Guest";
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_edtPhone)).setText(phone);
        click(login, R.id.login_tbtnGetCode);
        waitUntil("login reply", () -> !"Guest".equals(Constants.HTTP_TOKEN));
        Matcher code = Pattern.compile("\\d{6}").matcher(StubServer.lastSms(phone));
        assertTrue(code.find());
        ((EditText) login.findViewById(R.id.login_edtCode)).setText(code.group());
        click(login, R.id.login_btnLogin);
        waitUntil("member basic", login::isFinishing);
    }

    /** What the backend answers the logged-in user's request (as other screens of the app send it). */
    @SuppressWarnings("unchecked")
    private static HashMap<String, String> post(String action, String... form) {
        ApiHttp http = new ApiHttp("carHub", MD5Util.getSecureKey(), Constants.HTTP_TOKEN);
        for (int i = 0; i < form.length; i += 2) http.put(form[i], form[i + 1]);
        Object[] reply = new Object[1];
        http.PostByMap("http://api.carrental.example/index.php/carHub_User/v1_0_" + action, new ApiCallback() {
            public void onApiSuccess(Object r) { reply[0] = r; }
            public void onApiError(String e) { reply[0] = e; }
        });
        waitUntil(action, () -> reply[0] != null);
        assertTrue(action + ": " + reply[0], reply[0] instanceof HashMap);
        return (HashMap<String, String>) reply[0];
    }

    /** A finger pulled down (dy > 0) from the list's top or up from its bottom. */
    private static void pull(ListView list, float dy) {
        float x = list.getWidth() / 2f, y = dy > 0 ? 5 : list.getHeight() - 5;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_MOVE, x, y + dy / 2);
        touch(list, MotionEvent.ACTION_UP, x, y + dy);
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        idle(10);
    }

    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static OrderActivity openOrders() {
        OrderActivity orders = open(OrderActivity.class);
        waitUntil("ongoing orders", () -> orders.findViewById(R.id.base_loading).getVisibility() != View.VISIBLE);
        return orders;
    }

    @Test
    public void ongoingRentalRefreshedAndResumedAtItsStep() {
        logIn("13900000222");
        HashMap<String, String> booked = post("orderRental/booking", "resourceid", "16", "statime", "2031-05-01 09:00",
                "endtime", "2031-05-03 09:00", "utel", "13900000222", "license_number", "510104199001011234");
        try {
            org.robolectric.shadows.ShadowLog.stream = System.out;
            OrderActivity orders = openOrders();
            System.out.println("TOAST " + toast());
            ListView list = orders.findViewById(R.id.ls_conduct_history);
            assertEquals(1, rows(list));
            TextView state = list.getChildAt(1).findViewById(R.id.carry_orders_static);
            assertEquals("下单、等待接单", state.getText().toString());

            post("orderRental/isAccept", "identity", booked.get("identity"));
            pull(list, 300);
            waitUntil("refreshed row", () -> "未付款".equals(((TextView) list.getChildAt(1).findViewById(R.id.carry_orders_static)).getText().toString()));
            list.performItemClick(list.getChildAt(1), 1, 0);
            assertEquals(ConfirmPaymentActivity.class.getName(), started(orders).getComponent().getClassName());
        } finally {
            post("orderRental/orderRefund", "identity", booked.get("identity"), "remark", "不租了");
        }
    }

    @Test
    public void historyLoadsMoreThenSwipeDeletes() {
        logIn("13900000001");
        OrderActivity orders = openOrders();
        ListView list = orders.findViewById(R.id.ls_conduct_history);
        click(orders, R.id.radio_monotor);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        idle(2000);waitUntil("x", () -> orders.findViewById(R.id.base_loading).getVisibility() != View.VISIBLE); idle(1000);
        System.out.println("DBG " + list.getCount() + " " + list.getChildCount() + " " + list.getVisibility() + " " + toast()+ " h=" + list.getHeight());
        for (int i = 0; i < list.getChildCount(); i++) System.out.println("DBG child " + list.getChildAt(i));
        waitUntil("history", () -> list.getChildCount() > 2 && list.getChildAt(1).findViewById(R.id.history_order_no) != null);
        int n = rows(list);
        assertTrue(n >= 2);
        pull(list, -300); // 更多：第2页为空
        idle(500);
        waitUntil("page 2", () -> orders.findViewById(R.id.base_loading).getVisibility() != View.VISIBLE);
        assertEquals(n, rows(list));

        String first = ((OngoingDate) list.getItemAtPosition(1)).getIdentity();
        View row = list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, row.getWidth() - 20, y);
        touch(list, MotionEvent.ACTION_MOVE, row.getWidth() - 120, y);
        touch(list, MotionEvent.ACTION_MOVE, row.getWidth() - 220, y);
        touch(list, MotionEvent.ACTION_UP, row.getWidth() - 220, y);
        touch(list, MotionEvent.ACTION_DOWN, row.getWidth() - 20, y);
        touch(list, MotionEvent.ACTION_UP, row.getWidth() - 20, y);
        waitUntil("row deleted", () -> rows(list) == n - 1);

        pull(list, 300); // 刷新：后台也已删除
        idle(500);
        waitUntil("refreshed", () -> orders.findViewById(R.id.base_loading).getVisibility() != View.VISIBLE);
        assertEquals(n - 1, rows(list));
        for (int i = 1; i <= rows(list); i++)
            assertNotEquals(first, ((OngoingDate) list.getItemAtPosition(i)).getIdentity());
    }
}
