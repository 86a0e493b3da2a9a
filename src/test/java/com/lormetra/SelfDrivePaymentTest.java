/*
 * Continues the self-drive flow after booking. Each test opens one screen with the shared booked
 * intent from SelfDriveBookingTest and checks where it leads. It reads the backend order through
 * SelfDriveBookingTest.order to see the status move on, at least 2 at the vehicle check and 3
 * after signing. The refund test books its own order, because a refund ends an order and a second
 * refund is refused. stroke and drawn drive and inspect the signature pad through Robolectric's
 * touch dispatch and bitmap description.
 */
package com.lormetra;

import static com.lormetra.SelfDriveBookingTest.booked;
import static com.lormetra.SelfDriveBookingTest.car;
import static com.lormetra.SelfDriveBookingTest.date;
import static com.lormetra.SelfDriveBookingTest.next;
import static com.lormetra.SelfDriveBookingTest.order;
import static com.lormetra.SelfDriveBookingTest.text;
import static com.lormetra.SelfDriveBookingTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetra.ui.personal.OtherActivity;
import com.lormetra.ui.user.CheckTheVehicleActivity;
import com.lormetra.ui.user.ComplaintActivity;
import com.lormetra.ui.user.ConfirmCarActivity;
import com.lormetra.ui.user.ConfirmPaymentActivity;
import com.lormetra.ui.user.PaymentActivity;
import com.lormetra.ui.user.RefundsActivity;
import com.lormetra.ui.user.ReservationActivity;
import com.lormetra.ui.user.UnpaidActivity;
import com.lormetra.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** A10 pay, A11 vehicle check, A12 signature, A13 reservation, A14 refund, A27 unpaid. */
public class SelfDrivePaymentTest extends JobTestBase {

    @Before
    public void loggedInSelfDriving() {
        // Reuses the booking test's setup, and with it the static cached token.
        new SelfDriveBookingTest().loggedInSelfDriving();
    }

    /** A10: notify URL loaded, Alipay unpaid goes nowhere, WeChat → vehicle check, balance without origin, leaving → 放弃付款 → unpaid. */
    @Test
    public void payOrLeaveThePayment() throws InterruptedException {
        Intent in = booked();
        ConfirmPaymentActivity pay = open(ConfirmPaymentActivity.class, in);
        assertEquals("￥" + date(in).getAllprice(), text(pay, R.id.payment_price));
        View loading = pay.findViewById(R.id.base_loading);
        // base_loading turning GONE is taken to mean the notify URL has loaded.
        waitUntil("notify URL", () -> loading.getVisibility() == View.GONE);

        click(pay, R.id.ZFB_payment);
        // A real-time pause followed by idle, so a late start would be seen before asserting that
        // none happened.
        Thread.sleep(100);
        idle(10);
        assertNull("unpaid goes nowhere", started(pay));

        click(pay, R.id.wx_payment);
        Intent check = started(pay);
        assertEquals(CheckTheVehicleActivity.class.getName(), check.getComponent().getClassName());
        // The vehicle check gets the same order, compared by the car's identity.
        assertEquals(car(in).getIdentity(), car(check).getIdentity());

        click(pay, R.id.confir_payment1);
        // Opens the balance screen with the intent the payment screen started for confir_payment1.
        PaymentActivity balance = open(PaymentActivity.class, started(pay));
        click(balance, R.id.payment_btn);
        assertNull("no origin: 提交 stays", started(balance));

        click(pay, R.id.head_vLeft);
        // The back arrow asks first, and dialog_tv2 confirms leaving.
        AlertDialog leave = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确认放弃付款", ((TextView) leave.findViewById(R.id.dialog_text)).getText().toString());
        leave.findViewById(R.id.dialog_tv2).performClick();
        Intent unpaid = started(pay);
        assertEquals(UnpaidActivity.class.getName(), unpaid.getComponent().getClassName());
        assertEquals("SelfDriving", unpaid.getStringExtra("playStatic"));
        assertEquals(car(in).getIdentity(), car(unpaid).getIdentity());
    }

    /** A27: confirm goes back to the payment with the order; the right text offers the cancel dialog. */
    @Test
    public void unpaidReturnsToPaymentOrCancels() {
        // Adds the playStatic extra, as the payment screen's leave path sends it.
        Intent in = booked().putExtra("playStatic", "SelfDriving");
        UnpaidActivity unpaid = open(UnpaidActivity.class, in);
        click(unpaid, R.id.but_sumit);
        Intent pay = started(unpaid);
        assertEquals(ConfirmPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(car(in).getIdentity(), car(pay).getIdentity());

        click(unpaid, R.id.head_vRightTxt);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_tv4).performClick();
        assertEquals(OtherActivity.class.getName(), started(unpaid).getComponent().getClassName());
    }

    /** A11: carCheck loaded with the three headers; the page's accept link → signing; right text → refund. */
    @Test
    public void vehicleCheckPageAcceptsToSigning() throws Exception {
        Intent in = booked();
        String identity = car(in).getIdentity();
        CheckTheVehicleActivity check = open(CheckTheVehicleActivity.class, in);
        WebView web = check.findViewById(R.id.check_myWeb);
        ShadowWebView host = shadowOf(web);
        String url = host.getLastLoadedUrl();
        Map<String, String> headers = host.getLastAdditionalHttpHeaders();
        // The URL must be https and end with the order's carCheck query. The UserToken header must
        // carry the current token.
        assertTrue(url, url.startsWith("https://") && url.endsWith("/v1_0_orderRental/carCheck?identity=" + identity));
        assertEquals(Constants.HTTP_TOKEN, headers.get("UserToken"));

        // the host's part: load the page with those headers, hand its resources and the tapped link to the client
        String page;
        // The shadow WebView loads nothing, so the test fetches the page itself with the screen's
        // headers.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).headers(Headers.of(headers)).build()).execute()) {
            page = r.body().string();
        }
        assertTrue(page, page.contains("验车单 " + identity));
        // Serving the vehicle-check page leaves the order status at 2 or more.
        assertTrue(order(identity).get("status").getAsInt() >= 2);
        List<String> links = new ArrayList<>();
        // Collects every src and href value in page order. The first link must start nothing.
        // get() throws NoSuchElementException if no link ends in /accept.
        Matcher m = Pattern.compile("(?:src|href)=\"([^\"]+)\"").matcher(page);
        while (m.find()) links.add(m.group(1));
        host.getWebViewClient().onLoadResource(web, links.get(0));
        assertNull(started(check));
        String accept = links.stream().filter(l -> l.endsWith("/accept")).findFirst().get();
        host.getWebViewClient().onLoadResource(web, accept);
        Intent sign = started(check);
        assertEquals(ConfirmCarActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals(identity, car(sign).getIdentity());

        // The header's right text leads to RefundsActivity.
        click(check, R.id.head_vRightTxt);
        assertEquals(RefundsActivity.class.getName(), started(check).getComponent().getClassName());
    }

    /** A12: sign, rewrite, sign again; the signature is uploaded and updateSign moves the order on. */
    @Test
    public void signatureUploadedAndSigned() {
        Intent in = booked();
        ConfirmCarActivity sign = open(ConfirmCarActivity.class, in);
        View pad = sign.findViewById(R.id.confirmcar_writ);
        // Draws a stroke at 20% of the height, checks it shows, clears it with rewrite, then draws
        // again at 70%.
        stroke(pad, 0.2f);
        assertTrue(drawn(pad).contains("MOVE_TO"));
        click(sign, R.id.but_rewrite);
        assertFalse(drawn(pad).contains("MOVE_TO"));
        stroke(pad, 0.7f);
        // Storage permission is granted just before submitting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(sign, R.id.but_submit);
        Intent next = next(sign);
        assertEquals(ReservationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("提交成功！", toast());
        // After updateSign the status must be exactly 3.
        assertEquals(3, order(car(in).getIdentity()).get("status").getAsInt());
        assertEquals("[]", cleartext().toString());
    }

    /** A13: the summary and image; right text → complaint; done → home. */
    @Test
    public void reservationSummaryThenHome() {
        Intent in = booked();
        ReservationActivity done = open(ReservationActivity.class, in);
        assertEquals(car(in).getIdentity(), text(done, R.id.order_tv_number));
        // The shared booking is a pick-up booking, so the type reads 上门取车.
        assertEquals("上门取车", text(done, R.id.confirm_cart_type));
        assertEquals(car(in).getCartype(), text(done, R.id.reservation_cart_name));
        assertEquals("3天", text(done, R.id.conf_text));
        ImageView image = done.findViewById(R.id.reservation_cart_image);
        waitUntil("car image", () -> image.getDrawable() != null);

        click(done, R.id.head_vRightTxt);
        Intent complain = started(done);
        assertEquals(ComplaintActivity.class.getName(), complain.getComponent().getClassName());
        assertEquals(car(in).getIdentity(), complain.getStringExtra("identity"));
        click(done, R.id.but_submit);
        assertEquals("车辆预订成功！", toast());
        assertEquals(MainActivity.class.getName(), started(done).getComponent().getClassName());
        assertTrue(done.isFinishing());
    }

    /** A14: an empty reason is refused; a reason refunds the order, a second time is refused. */
    @Test
    public void refundNeedsAReason() {
        // Books a fresh order, because refunding ends it and must not break the shared booking.
        Intent in = SelfDriveBookingTest.bookNew();
        RefundsActivity refund = open(RefundsActivity.class, in);
        assertEquals(date(in).getAllprice(), text(refund, R.id.refunds_allPrice));
        click(refund, R.id.but_sumit);
        assertEquals("请输入要投诉内容!", toast());
        type(refund, R.id.refunds_et_context, "行程取消");
        click(refund, R.id.but_sumit);
        waitUntil("refunded", refund::isFinishing);
        assertEquals("提交成功！", toast());
        // A refunded order has status 6.
        assertEquals(6, order(car(in).getIdentity()).get("status").getAsInt());
        assertEquals("[]", cleartext().toString());
        RefundsActivity again = open(RefundsActivity.class, in); // refunded already: the server refuses
        type(again, R.id.refunds_et_context, "行程取消");
        click(again, R.id.but_sumit);
        waitUntil("refused", () -> "错误：订单已结束".equals(toast()));
        // After the server's error, the loading view is hidden again.
        assertEquals(View.GONE, again.findViewById(R.id.base_loading).getVisibility());
    }

    /** What the pad shows, in Robolectric's words (legacy graphics describe each drawing). */
    private static String drawn(View pad) {
        // The bitmap is sized to the pad, and Bitmap.createBitmap throws IllegalArgumentException
        // for a width or height of 0.
        Bitmap shot = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
        pad.draw(new Canvas(shot));
        return shadowOf(shot).getDescription();
    }

    /** A finger drawn across the pad at the given height. */
    private static void stroke(View pad, float at) {
        assertTrue(pad.getWidth() > 0);
        // For example, a height of 400 at 0.2 puts the stroke at y = 80.
        float y = pad.getHeight() * at;
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // MOVE events run every 20 px from x = 20 to width − 10. x % 40 is 0 or 20, so the line
        // zigzags by 20 px. All events share one timestamp.
        for (int x = 20; x < pad.getWidth() - 10; x += 20)
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + x % 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, pad.getWidth() - 10, y, 0));
    }
}
