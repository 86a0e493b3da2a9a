/*
 * Drives the ride-hailing flow of RealTimeCartActivity under Robolectric: calling a car as a guest
 * and as a user, then the bill, payment, rating and complaint screens, and cancelling before and
 * after a driver is assigned. Most tests use ready, which logs in, locates the screen, starts
 * MessageService from the intent the screen queued, and waits on the shared event bus for a
 * SUBSCRIBE_SUCCESS push and a non-zero price. The test instance subscribes to that bus itself, so
 * onPush can set the shared flag. offBus undoes every registration and the stub.push.delay
 * property after each test, so no test sees another's state. next chains the screens, each opened
 * with the intent its predecessor started.
 */
package com.lormetra;

import static com.lormetra.RealTimeCartTest.map;
import static com.lormetra.RealTimeCartTest.price;
import static com.lormetra.RealTimeCartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RatingBar;

import com.amap.api.maps.model.Marker;
import com.lormetra.common.MyApplication;
import com.lormetra.service.EventBusProvider;
import com.lormetra.service.MessageEvent;
import com.lormetra.service.MessageService;
import com.lormetra.ui.personal.OtherActivity;
import com.lormetra.ui.transfer.AirportPickupActivity;
import com.lormetra.ui.user.ComplaintActivity;
import com.lormetra.ui.user.ConfirmPaymentActivity;
import com.lormetra.ui.user.EvaluateActivity;
import com.lormetra.ui.user.LoginActivity;
import com.lormetra.ui.user.RealTimeCartActivity;
import com.lormetra.ui.user.UnpaidActivity;
import com.lormetra.ui.user.UserOrderActivity;
import com.lormetra.util.Constants;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A16 call a car, A17 bill, pay, rate and complain, A18 cancel a ride. */
public class RideTest extends JobTestBase {

    /**
     * subscribed is set only by onPush and is reset by hand in the guest test. listening records
     * that this instance joined the bus, so offBus never unregisters an instance that didn't
     * register, as in the unpaid/airport test.
     */
    private boolean subscribed, listening;

    /**
     * Otto calls this for every MessageEvent posted while the instance is registered. Only the
     * SUBSCRIBE_SUCCESS payload sets the flag, and nothing here clears it again.
     */
    @Subscribe
    public void onPush(MessageEvent e) {
        if ("SUBSCRIBE_SUCCESS".equals(e.MessageData)) subscribed = true;
    }

    /**
     * Unregisters the screen kept in RealTimeCartTest.screen before nulling that static field, so
     * the next test starts with no screen left on the bus.
     */
    @After
    public void offBus() {
        if (RealTimeCartTest.screen != null) EventBusProvider.getInstance().unregister(RealTimeCartTest.screen);
        RealTimeCartTest.screen = null;
        if (listening) EventBusProvider.getInstance().unregister(this);
        System.clearProperty("stub.push.delay");
    }

    /** Logged in, the screen located, its push service run as the host runs it, the destination priced. */
    private RealTimeCartActivity ready(String phone) {
        // The property is set before login and locate, and offBus clears it after the test.
        System.setProperty("stub.push.delay", "200");
        LoginActivityTest.logIn(phone);
        RealTimeCartActivity a = RealTimeCartTest.locate();
        EventBusProvider.getInstance().register(this);
        listening = true;
        // Robolectric only records the intent the screen passed to startService. The test builds
        // the service from that intent and runs create and onStartCommand itself, with flags 0 and
        // startId 1.
        Intent service = shadowOf(a.getApplication()).getNextStartedService();
        Robolectric.buildService(MessageService.class, service).create().startCommand(0, 1);
        RealTimeCartTest.pick(a, R.id.rea_destination, "成都东站");
        // Both conditions must hold before returning, so callers can place a call straight away.
        waitUntil("the price and the push channel", () -> price(a) > 0 && subscribed);
        return a;
    }

    /** Taps the marker at the map's centre: the call. */
    private static void call(RealTimeCartActivity a) {
        // Takes the last marker in the list as the centre marker. An empty list would throw
        // IndexOutOfBoundsException.
        List<Marker> markers = map(a).getMapScreenMarkers();
        map(a).tapMarker(markers.get(markers.size() - 1));
        idle(10);
    }

    private static Dialog waitingDialog() {
        // The wat_shutdown view singles out the waiting dialog from any dialog shown earlier. The
        // dialog is read again after the wait, so the one returned is the one that matched.
        waitUntil("the waiting dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.wat_shutdown) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * If started returns null, the getComponent call throws a NullPointerException. The screen is
     * opened with the same intent, so its extras reach the next screen.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent i = started(from);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return open(screen, i);
    }

    @Test
    public void guestIsSentToLogInThenNeedsADestinationThenGetsTheDriver() {
        // Same setup as ready, but without logging in: the token is "Guest" and USER_LOGIN is
        // false.
        System.setProperty("stub.push.delay", "200");
        Constants.HTTP_TOKEN = "Guest";
        MyApplication.getApp().putValue("USER_LOGIN", false);
        RealTimeCartActivity a = RealTimeCartTest.locate();
        EventBusProvider.getInstance().register(this);
        listening = true;
        // The controller is kept so the same service instance can get a second startCommand once
        // the user has logged in.
        ServiceController<MessageService> push = Robolectric.buildService(MessageService.class,
                shadowOf(a.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        waitUntil("the guest's push channel", () -> subscribed);
        call(a);
        // As a guest, the call starts LoginActivity instead of placing a ride.
        Intent login = started(a);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivityTest.logIn("13800000160");
        // Cleared before the login result, so the later wait passes only on a fresh
        // SUBSCRIBE_SUCCESS from the user's channel.
        subscribed = false;
        // Hands the login result back to the screen as onActivityResult would.
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
        // After the login result the screen queues another service start. It goes to the same
        // service with startId 2.
        push.withIntent(shadowOf(a.getApplication()).getNextStartedService()).startCommand(0, 2);
        call(a);
        // A call with no destination is refused with a toast.
        assertEquals("请选项您要去的位置！", toast());
        RealTimeCartTest.pick(a, R.id.rea_destination, "成都东站");
        waitUntil("the price and the user's push channel", () -> price(a) > 0 && subscribed);
        call(a);
        waitUntil("the driver", () -> text(a, R.id.cart_name).length() > 0);
        // The ride has ended once the screen starts another activity. peek leaves that intent
        // queued.
        waitUntil("the end of the ride", () -> shadowOf(a).peekNextStartedActivity() != null);
    }

    @Test
    public void rideFromCallToBillPaymentRatingAndComplaint() {
        RealTimeCartActivity a = ready("13800000161");
        // The estimate loses its 元 suffix. It is then checked against the bill ("￥ " with a
        // space), the payment and the rating labels ("￥" without one).
        String estimate = text(a, R.id.real_Price).replace("元", "");
        call(a);
        Dialog waiting = waitingDialog();
        waitUntil("the driver", () -> text(a, R.id.cart_name).length() > 0);
        // The waiting dialog must be gone once the driver's name shows.
        assertFalse(waiting.isShowing());
        assertTrue(text(a, R.id.real_cart_number).startsWith("车牌号：川A"));
        waitUntil("the end of the ride", () -> shadowOf(a).peekNextStartedActivity() != null);

        UserOrderActivity bill = next(a, UserOrderActivity.class);
        assertEquals(text(a, R.id.cart_name), text(bill, R.id.user_name));
        assertEquals("￥ " + estimate, text(bill, R.id.total_price));
        assertEquals("确认支付", text(bill, R.id.userorder_enter));
        click(bill, R.id.userorder_enter);
        ConfirmPaymentActivity pay = next(bill, ConfirmPaymentActivity.class);
        assertEquals("￥" + estimate, text(pay, R.id.payment_price));
        click(pay, R.id.wx_payment);
        EvaluateActivity rate = next(pay, EvaluateActivity.class);
        assertEquals("￥" + estimate, text(rate, R.id.tv_evaluate_price));
        // The time must read as yyyy-MM-dd HH:mm, and the actual text is the failure message.
        assertTrue(text(rate, R.id.tv_evaluate_time), text(rate, R.id.tv_evaluate_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        click(rate, R.id.head_vRightTxt);
        ComplaintActivity complaint = next(rate, ComplaintActivity.class);
        // The first submit has no reason chosen and only gives a toast. Choosing complaint_rad7
        // and submitting again finishes the screen.
        click(complaint, R.id.complaint_submit);
        assertEquals("请选择一个投诉理由！", toast());
        click(complaint, R.id.complaint_rad7);
        click(complaint, R.id.complaint_submit);
        waitUntil("the complaint", () -> complaint.isFinishing());
        assertEquals("投诉成功！", toast());

        ((RatingBar) rate.findViewById(R.id.rb_evaluate)).setRating(4);
        click(rate, R.id.evalueate_submit);
        waitUntil("the rating", () -> "提交成功!".equals(toast()));
        assertEquals(MainActivity.class.getName(), started(rate).getComponent().getClassName());
    }

    @Test
    public void cancelWhileWaitingForACar() {
        RealTimeCartActivity a = ready("13800000162");
        // Raised only after ready has returned, for the call and cancel that follow.
        System.setProperty("stub.push.delay", "2000");
        call(a);
        Dialog waiting = waitingDialog();
        // Cancels from the waiting dialog before any driver is assigned.
        waiting.findViewById(R.id.wat_shutdown).performClick();
        waitUntil("the cancel", () -> "订单取消成功！".equals(toast()));
        assertFalse(waiting.isShowing());
    }

    /** A ride with its driver on the way; the user asks to cancel it: the reasons dialog. */
    private Dialog cancelling(String phone) {
        // Returns whatever dialog was shown last after tapping rtc_cancel. Callers take it to be
        // the reasons dialog.
        RealTimeCartActivity a = ready(phone);
        call(a);
        waitUntil("the driver", () -> text(a, R.id.cart_name).length() > 0);
        System.setProperty("stub.push.delay", "2000");
        click(a, R.id.rtc_cancel);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void cancelARideForAReasonOfTheList() {
        // The cancel_tv2 reason cancels directly, and then the screen kept in
        // RealTimeCartTest.screen starts MainActivity.
        cancelling("13800000164").findViewById(R.id.cancel_tv2).performClick();
        waitUntil("the cancel", () -> "订单取消成功！".equals(toast()));
        assertEquals(MainActivity.class.getName(), started(RealTimeCartTest.screen).getComponent().getClassName());
    }

    @Test
    public void cancelARideForAnotherReason() {
        // The cancel_tv4 reason opens OtherActivity, where the header's right text submits the
        // typed reason.
        cancelling("13800000163").findViewById(R.id.cancel_tv4).performClick();
        OtherActivity other = next(RealTimeCartTest.screen, OtherActivity.class);
        click(other, R.id.head_vRightTxt);
        waitUntil("the cancel", () -> "谢谢！您成功提交了建议！".equals(toast()));
        assertEquals(MainActivity.class.getName(), started(other).getComponent().getClassName());
    }

    @Test
    public void unpaidAndAirportDialogsLeadToOtherReasons() {
        // Opened directly without logging in or starting the push service, so listening stays
        // false.
        UnpaidActivity unpaid = open(UnpaidActivity.class);
        click(unpaid, R.id.head_vRightTxt);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_tv4).performClick();
        assertEquals(OtherActivity.class.getName(), started(unpaid).getComponent().getClassName());

        AirportPickupActivity pickup = open(AirportPickupActivity.class);
        click(pickup, R.id.head_vRightTxt);
        Dialog reasons = ShadowDialog.getLatestDialog();
        // On the airport screen, cancel_tv1 only gives a toast, while cancel_tv4 still leads to
        // OtherActivity.
        reasons.findViewById(R.id.cancel_tv1).performClick();
        assertEquals("没有可以跳的了!!", toast());
        reasons.findViewById(R.id.cancel_tv4).performClick();
        assertEquals(OtherActivity.class.getName(), started(pickup).getComponent().getClassName());
    }
}
