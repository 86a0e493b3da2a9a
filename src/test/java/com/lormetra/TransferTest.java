/*
 * Drives the transfer booking flows: pricing a route between two searched places, the estimate and
 * its per-class rules pager, and a place search that must list only the last typed words. A third
 * test goes from an airport-pickup call through order details, payment with a phone code, and
 * deleting the order back to the home screen. next asserts which screen an intent targets before
 * opening it. back hands a finished screen's result to its caller. pickPlace does a full place
 * pick for the start or end row.
 */
package com.lormetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hy.frame.view.MyWheelView;
import com.lormetra.ui.transfer.AirportPickupActivity;
import com.lormetra.ui.transfer.EstimatedPriceActivity;
import com.lormetra.ui.transfer.FlightInformationActivity;
import com.lormetra.ui.transfer.OrderDeleteActivity;
import com.lormetra.ui.transfer.RetrievalPlaceActivity;
import com.lormetra.ui.transfer.RuleActivity;
import com.lormetra.ui.transfer.TransferMainActivity;
import com.lormetra.ui.user.CityPickerActivity;
import com.lormetra.ui.user.ConfirmPaymentActivity;
import com.lormetra.ui.user.OrderDetailsActivity;
import com.lormetra.ui.user.PaymentActivity;
import com.lormetra.ui.user.RealTimeCartActivity;
import com.lormetra.util.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TransferTest extends JobTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the screen `from` started with `in`, checking which it is. */
    private static <T extends Activity> T next(Activity from, Intent in, Class<T> screen) {
        // Checking the target first makes a wrong screen fail here, with both class names, rather
        // than later on a missing view.
        assertEquals(screen.getName(), in.getComponent().getClassName());
        return open(screen, in);
    }

    /** Hands the finished screen's result back to the screen that started it for a result. */
    private static void back(Activity to, Intent request, Activity from) {
        assertTrue(from.isFinishing());
        // The result code and intent are read from the callee's shadow, so they are whatever it
        // set before finishing.
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle(10);
    }

    /** Start or end row → RetrievalPlaceActivity: (city from the picker,) typed words, first place found. */
    private static void pickPlace(TransferMainActivity t, int row, String words, boolean cityPicker) {
        // row is the start or end row of the transfer screen; each one opens the same place
        // search.
        click(t, row);
        Intent in = started(t);
        RetrievalPlaceActivity place = next(t, in, RetrievalPlaceActivity.class);
        RecyclerView list = place.findViewById(R.id.lv_place);
        // Before any typing, the list fills with places near the located district.
        waitUntil("places of the located district", () -> list.getChildCount() > 0);
        if (cityPicker) {
            click(place, R.id.store_cityname);
            Intent cityIn = started(place);
            CityPickerActivity picker = next(place, cityIn, CityPickerActivity.class);
            ListView cities = picker.findViewById(R.id.citypicker_list);
            // Row 0 of the picker is 成都, as asserted after the result returns.
            cities.performItemClick(cities.getChildAt(0), 0, 0);
            back(place, cityIn, picker);
            assertEquals("成都", text(place, R.id.store_cityname));
            // The idle lets the list reload for the new city before words are typed, so the wait
            // below does not match a stale row.
            idle(100);
        }
        ((EditText) place.findViewById(R.id.search_editKeywords)).setText(words);
        // The wait requires the first title to contain the typed words, so a row left from the
        // district list is never tapped.
        waitUntil(words, () -> list.getChildCount() > 0 && ((TextView) list.getChildAt(0)
                .findViewById(R.id.item_ser_title)).getText().toString().contains(words));
        list.getChildAt(0).findViewById(R.id.item_linear).performClick();
        assertTrue(place.isFinishing()); // 不等价格回来：调用者接着操作
        // The result is handed back without an idle, so the price request it triggers is still
        // pending when the caller checks the price.
        shadowOf(t).receiveResult(in, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
    }

    @Test
    public void transferPricesTheRouteAndShowsTheRules() {
        Constants.HTTP_TOKEN = "Guest";
        TransferMainActivity t = open(TransferMainActivity.class, new Intent().putExtra("phone", "无"));
        click(t, R.id.estimatedPrice);
        // Pricing without both addresses only shows a toast.
        assertEquals("请选择起点地址和终点地址", toast());
        click(t, R.id.trans_send);
        // The drop-off option hides the flight row and the pickup option brings it back.
        assertEquals(View.GONE, t.findViewById(R.id.liner_order).getVisibility());
        click(t, R.id.trans_pick);
        assertEquals(View.VISIBLE, t.findViewById(R.id.liner_order).getVisibility());

        click(t, R.id.liner_order);
        Intent flightIn = started(t);
        FlightInformationActivity flight = next(t, flightIn, FlightInformationActivity.class);
        ((EditText) flight.findViewById(R.id.et_flight)).setText("CA4193");
        // The header's right text confirms the flight number, which then shows on the transfer
        // screen.
        click(flight, R.id.head_vRightTxt);
        back(t, flightIn, flight);
        assertEquals("CA4193", text(t, R.id.tv_flight_number));

        click(t, R.id.liner_pick_number);
        Dialog time = ShadowDialog.getLatestDialog();
        MyWheelView hours = time.findViewById(R.id.time_mwvYear);
        idle(100);
        // The wheel's first child height is split into 24 + 4 equal rows, and 9 of them are
        // scrolled; the assertion below shows this lands on 09点.
        hours.scrollTo(0, 9 * hours.getChildAt(0).getHeight() / (24 + 4));
        idle(200);
        time.findViewById(R.id.tv_enter).performClick();
        // The time text is the failure message, so a wrong hour shows what was chosen.
        assertTrue(text(t, R.id.tv_dateTime), text(t, R.id.tv_dateTime).contains(" 09点"));

        pickPlace(t, R.id.rvl_start, "高升桥", false);
        pickPlace(t, R.id.rtl_end, "T2航站楼", true);
        click(t, R.id.estimatedPrice); // 价格还没回来
        // A click before the price has returned gets this toast instead of opening the estimate.
        assertEquals("暂无价格，请稍后再试", toast());
        // "￥ --" is shown until a price arrives; each later wait compares with the last price
        // seen, so a class or start change must give a different number.
        waitUntil("economy price", () -> !text(t, R.id.tv_trans_price).equals("￥ --"));
        String economy = text(t, R.id.tv_trans_price);
        click(t, R.id.rdb_Comfortable);
        waitUntil("comfort price", () -> !text(t, R.id.tv_trans_price).equals(economy));
        String comfort = text(t, R.id.tv_trans_price);
        pickPlace(t, R.id.rvl_start, "春熙路", false); // 换起点：价格重算
        waitUntil("price from the new start", () -> !text(t, R.id.tv_trans_price).equals(comfort));

        click(t, R.id.estimatedPrice);
        EstimatedPriceActivity estimate = next(t, started(t), EstimatedPriceActivity.class);
        // The estimate shows the same price with its space removed.
        assertEquals(text(t, R.id.tv_trans_price).replace(" ", ""), text(estimate, R.id.tv_price));
        click(estimate, R.id.linear_details);
        RuleActivity rule = next(estimate, started(estimate), RuleActivity.class);
        waitUntil("start price", () -> text(rule, R.id.rule_tv_price).startsWith("￥"));
        String economyStart = text(rule, R.id.rule_tv_price);
        ViewPager pager = rule.findViewById(R.id.vp_rule);
        pager.setCurrentItem(3);
        // Page 3 of the rules pager is the luxury class, and there is one dot per class (4).
        assertEquals("豪华型", text(rule, R.id.tv_rule));
        LinearLayout dots = rule.findViewById(R.id.linear_rule);
        assertEquals(4, dots.getChildCount());
        // Changing page reloads the start price, so it is awaited until it differs from economy's.
        waitUntil("luxury start price", () -> !text(rule, R.id.rule_tv_price).equals(economyStart));
    }

    /** Typing faster than the searches answer: only the last words' places are listed. */
    @Test
    public void placeListKeepsOnlyTheLastSearch() {
        RetrievalPlaceActivity place = open(RetrievalPlaceActivity.class);
        RecyclerView list = place.findViewById(R.id.lv_place);
        waitUntil("places of the located district", () -> list.getChildCount() > 0);
        EditText words = place.findViewById(R.id.search_editKeywords);
        words.setText("锦");
        words.setText("锦里");
        idle(500);
        // Two quick searches, "锦" then "锦里", leave only the one result of 锦里, not both lists.
        assertEquals(1, list.getAdapter().getItemCount());
        words.setText("火星基地"); // finds nothing: no row of 锦里 is left to tap
        idle(500);
        // A search that finds nothing must empty the list, not keep the last rows.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void airportPickupCallOpensDetailsAndDeleteGoesHome() {
        open(RealTimeCartActivity.class).onLeftClick(); // 实时叫车, back
        AirportPickupActivity pickup = open(AirportPickupActivity.class);
        click(pickup, R.id.car);
        assertEquals(View.GONE, pickup.findViewById(R.id.transfer_title).getVisibility());
        // Choosing the car option hides the transfer title and shows the real-time call button.
        assertEquals(View.VISIBLE, pickup.findViewById(R.id.real_button).getVisibility());
        click(pickup, R.id.rtc_call);
        // Pressing the dialog's call_cancel button is what leads on to order details, as the next
        // line asserts.
        ShadowDialog.getLatestDialog().findViewById(R.id.call_cancel).performClick();
        OrderDetailsActivity details = next(pickup, started(pickup), OrderDetailsActivity.class);
        View prices = details.findViewById(R.id.line_priceContext);
        click(details, R.id.ret_order);
        // ret_order toggles the price breakdown: the first click shows it and the second hides it.
        assertEquals(View.VISIBLE, prices.getVisibility());
        click(details, R.id.ret_order);
        assertEquals(View.GONE, prices.getVisibility());

        click(details, R.id.but_submit);
        ConfirmPaymentActivity pay = next(details, started(details), ConfirmPaymentActivity.class);
        click(pay, R.id.confir_payment1);
        PaymentActivity payment = next(pay, started(pay), PaymentActivity.class);
        // The payment screen is told it pays for a "PLANE" order.
        assertEquals("PLANE", payment.getIntent().getStringExtra("zhi"));
        click(payment, R.id.payment_car1);
        assertEquals(View.VISIBLE, payment.findViewById(R.id.binding_ma).getVisibility());
        LoginActivityTest.type(payment, R.id.payment_phonenumber, "1380013800");
        click(payment, R.id.payment_tbtnGetCode);
        // A 10-digit number is refused before any code is sent.
        assertEquals("请输入正确的手机号码", toast());
        // askCode gets a code for a valid 11-digit number; the loop below then tries wrong ones
        // against it.
        String code = LoginActivityTest.askCode(payment, R.id.payment_phonenumber, R.id.payment_tbtnGetCode, "13800138000");
        for (String typed : new String[]{"", code + "0"}) { // no code, a wrong code: nothing submitted
            LoginActivityTest.type(payment, R.id.payment_code, typed);
            click(payment, R.id.payment_btn);
            assertEquals("请输入正确的验证码！", toast());
            // No screen may start on a rejected code.
            assertNull(started(payment));
        }
        LoginActivityTest.type(payment, R.id.payment_code, code);
        click(payment, R.id.payment_btn);
        OrderDeleteActivity delete = next(payment, started(payment), OrderDeleteActivity.class);
        click(delete, R.id.but_submit);
        // In the delete dialog, call_cancel is again the button that goes ahead.
        ShadowDialog.getLatestDialog().findViewById(R.id.call_cancel).performClick();
        assertEquals("删除成功！", toast());
        Intent home = started(delete);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The home intent clears the task, so back from home cannot return to the deleted order.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
