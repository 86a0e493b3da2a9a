/*
 * Tests the self-drive rental flow from picking dates to the merchant's acceptance, against a live
 * backend. Static helpers rebuild the intent each earlier screen would send, chaining carChosen,
 * then datesPicked, then booked. post sends signed okhttp form requests for stores and orders, and
 * order finds an order by its identity in the user's lists. One login token is cached in a static
 * field and reused by every test here and by SelfDrivePaymentTest, which also reuses the booking
 * helpers. pickDate and wheel act as the user does, scrolling the date dialog's wheels by row
 * height.
 */
package com.lormetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hy.frame.view.MyWheelView;
import com.lormetra.bean.OrderRentalSearch;
import com.lormetra.bean.SelfDrivingData;
import com.lormetra.bean.ServicePoint;
import com.lormetra.ui.rentcar.BookvehicleActivity;
import com.lormetra.ui.rentcar.PusPakomActivity;
import com.lormetra.ui.user.CarConfirmOrderActivity;
import com.lormetra.ui.user.ConfirmPaymentActivity;
import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** A7 dates, A8 booking, A9 acceptance, and the day-count rule of BookvehicleActivity. */
public class SelfDriveBookingTest extends JobTestBase {

    /**
     * PHONE is also filled into the order forms. token stays static, so the SMS login runs only
     * once while the class stays loaded.
     */
    static final String PHONE = "13712340003";
    static String token;

    @Before
    public void loggedInSelfDriving() {
        // Both values are set again before every test, because other tests change Constants.
        Constants.PageStatus = "SelfDriving";
        if (token == null) token = login(PHONE);
        Constants.HTTP_TOKEN = token;
    }

    /** A7: same dates refused, return before pickup shows 0天, then 3天 and the order screen. */
    @Test
    public void pickDatesCountsDaysThenConfirms() {
        BookvehicleActivity book = open(BookvehicleActivity.class, carChosen());
        // Booking before any dates are chosen is refused with a toast.
        click(book, R.id.book_but);
        assertEquals("请选择不一样的日期", toast());

        // The assertions expect index 31 of the year wheel to land on next year.
        int y = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // Pickup is 10 January and return is 7 January, so the count shows 0天 and a toast refuses
        // the order.
        pickDate(book, R.id.line_fetch, 10);
        pickDate(book, R.id.liner_also, 7);
        assertEquals("0天", text(book, R.id.conf_text));
        assertEquals("取车日期小于还车日期", toast());
        // The return moves to the 13th, giving 13 − 10 = 3 days.
        pickDate(book, R.id.liner_also, 13);
        assertEquals("3天", text(book, R.id.conf_text));
        pickDate(book, R.id.line_fetch, 20); // 取车晚于已选的还车：同样 0天，不能预约
        assertEquals("0天", text(book, R.id.conf_text));
        assertEquals("取车日期小于还车日期", toast());
        click(book, R.id.book_but);
        // With a count of 0 the button starts nothing.
        assertEquals(null, started(book));
        // Moving the pickup back to the 10th restores 3天 without picking the return again.
        pickDate(book, R.id.line_fetch, 10);
        assertEquals("3天", text(book, R.id.conf_text));

        click(book, R.id.book_but);
        Intent next = started(book);
        assertEquals(CarConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        // The dates travel in the "date" extra, formatted as y-01-10 and y-01-13.
        SelfDrivingData date = date(next);
        assertEquals(y + "-01-10", date.getTakeDate());
        assertEquals(y + "-01-13", date.getReturnableDate());
        assertEquals("3天", date.getDatay());
    }

    /** The day count as BookvehicleActivity takes the dialog's dates ("2027年02月1"). */
    @Test
    public void dayCountRule() {
        // The wheels are skipped here: each dialog is opened and dismissed, then getDate gets the
        // raw dialog string. Each date is set right after its row is clicked, so that row is the
        // last one opened. The leap-year case counts 2 days because 2028 has a 29 February. Days
        // stay unpadded in the shown date, as in 2027-02-1.
        BookvehicleActivity book = open(BookvehicleActivity.class, carChosen());
        String[][] cases = { // pickup, return, count shown, return date shown (null: unchanged)
                {"2027年01月31", "2027年02月1", "1天", "2027-02-1"},  // month end
                {"2027年12月31", "2028年01月1", "1天", "2028-01-1"},  // year end
                {"2028年02月28", "2028年03月1", "2天", "2028-03-1"},  // leap year
                {"2027年03月10", "2027年03月10", "0天", null},        // same day
                {"2027年03月10", "2027年02月28", "0天", null},        // wrong way round
        };
        for (String[] c : cases) {
            click(book, R.id.line_fetch);
            ShadowDialog.getLatestDialog().dismiss();
            book.getDate(c[0]);
            // The return label is saved before the new return date, so a refused date can be shown
            // to leave it unchanged.
            String shownReturn = text(book, R.id.tv_also_date);
            click(book, R.id.liner_also);
            ShadowDialog.getLatestDialog().dismiss();
            book.getDate(c[1]);
            // The return string c[1] is the failure message that names the case.
            assertEquals(c[1], c[2], text(book, R.id.conf_text));
            assertEquals(c[1], c[3] == null ? shownReturn : c[3], text(book, R.id.tv_also_date));
        }
    }

    /** A8: pick-up/deliver switch, an empty name, then a delivered booking priced days × day price. */
    @Test
    public void bookDeliveredCarAtDaysTimesDayPrice() {
        CarConfirmOrderActivity order = open(CarConfirmOrderActivity.class, datesPicked());
        // relat_phone shows only while the deliver box cb_send is checked.
        View deliverFields = order.findViewById(R.id.relat_phone);
        click(order, R.id.cb_send);
        assertEquals(View.VISIBLE, deliverFields.getVisibility());
        click(order, R.id.cb_pick);
        assertEquals(View.GONE, deliverFields.getVisibility());
        click(order, R.id.cb_send);
        // Submitting with an empty name gives a toast.
        click(order, R.id.but_sumit);
        assertEquals("请输入姓名！", toast());

        type(order, R.id.carconfirm_name, "韩梅梅");
        type(order, R.id.carconfirm_phonenumber, PHONE);
        type(order, R.id.car_number, "510107199001011234");
        type(order, R.id.carconfirm_sendaddr, "成都市武侯区科华北路1号");
        type(order, R.id.cart_phonenumber, "13712340004");
        click(order, R.id.but_sumit);
        // next waits, because the submit goes to the server before the next screen starts.
        Intent next = next(order);
        assertEquals(PusPakomActivity.class.getName(), next.getComponent().getClassName());
        // Total = 3 × day price; for example, a day price of 200 gives "600". parseInt throws if
        // the price is not an integer string.
        String total = String.valueOf(3 * Integer.parseInt(car(next).getPrice()));
        assertEquals(total, date(next).getAllprice());
        JsonObject held = order(car(next).getIdentity()).getAsJsonObject("car");
        // The backend order holds the total in its sta_mileage field, next to the delivery address
        // and phone.
        assertEquals(total, held.get("sta_mileage").getAsString());
        assertEquals("成都市武侯区科华北路1号", held.get("sendcar_address").getAsString());
        assertEquals(PHONE, held.get("utel").getAsString());
        assertEquals("[]", cleartext().toString());
    }

    /** A9: accept tapped before the car's image arrives: the image still shows, the merchant accepts, payment opens. */
    @Test
    public void acceptOpensPayment() {
        Intent in = booked();
        // Only create runs here, so the accept click lands before start and resume, and the rest
        // of the lifecycle follows after it.
        ActivityController<PusPakomActivity> screen = Robolectric.buildActivity(PusPakomActivity.class, in).create();
        screen.get().findViewById(R.id.but_sumit).performClick(); // 车图的回复还没处理
        PusPakomActivity insurance = screen.start().resume().visible().get();
        ImageView image = insurance.findViewById(R.id.puspakom_car_image);
        // The day price label carries the "/3天" suffix taken from the booking's date range.
        assertEquals(car(in).getPrice() + "/3天", text(insurance, R.id.puspakom_tv_dayprice));
        waitUntil("car image", () -> image.getDrawable() != null);
        Intent next = next(insurance);
        assertEquals(ConfirmPaymentActivity.class.getName(), next.getComponent().getClassName());
        // Accepting moves the backend status to at least 1.
        assertTrue(order(car(in).getIdentity()).get("status").getAsInt() >= 1);
    }

    // ---------------------------------------------------------------- the flow as the earlier screens build it

    /** Logs in through LoginActivity with the SMS code; returns the token. */
    static String login(String phone) {
        LoginActivityTest.logIn(phone);
        return Constants.HTTP_TOKEN;
    }

    /** As ServicePointActivity starts BookvehicleActivity: the point's free cars, the first chosen. */
    static Intent carChosen() {
        // Tries stores 7, 8, 6 and 5 in that order and uses the first one with any free car. If
        // all are empty, it fails with an AssertionError.
        for (String store : new String[]{"7", "8", "6", "5"}) {
            String reply = post(Constants.ApiUri + "/v1_0_orderRental/cars", "storeid", store);
            List<ServicePoint> cars = new Gson().fromJson(reply, OrderRentalSearch.class).getResult();
            if (cars.isEmpty()) continue;
            SelfDrivingData date = new SelfDrivingData();
            // The service name is the store address with its "服务点" suffix removed.
            date.setServiceName(cars.get(0).getStore_address().replace("服务点", ""));
            date.setMarkerId(store);
            date.setCityCode("028");
            // Position 0 selects the first car, and car() reads the list at this position.
            date.setPosition(0);
            // putExtra has no List overload, so the list is cast to Serializable; the ArrayList
            // that Gson builds is serializable.
            return new Intent().putExtra("list", (java.io.Serializable) cars).putExtra("date", date);
        }
        throw new AssertionError("no free car");
    }

    /** As BookvehicleActivity starts CarConfirmOrderActivity: tomorrow 10:00 for 3 days. */
    static Intent datesPicked() {
        Intent in = carChosen();
        SelfDrivingData date = date(in);
        // The dates run from tomorrow to four days out, which is 3 days and matches "3天".
        // LocalDate.toString gives yyyy-MM-dd.
        date.setTakeDate(LocalDate.now().plusDays(1).toString());
        date.setTakeTime("10:00");
        date.setReturnableDate(LocalDate.now().plusDays(4).toString());
        date.setReturnableTime("10:00");
        date.setDatay("3天");
        return in.putExtra("date", date);
    }

    /**
     * Cached for as long as the class stays loaded, so one order serves many tests, and its
     * backend status advances as those tests run.
     */
    private static Intent booked;

    /** One pick-up booking through CarConfirmOrderActivity, shared by the later steps of the flow. */
    static Intent booked() {
        if (booked == null) booked = bookNew();
        // Constants.sp_identity is set on every call, even when the booking is cached.
        Constants.sp_identity = car(booked).getIdentity();
        // Returns a copy, so tests that add extras such as playStatic leave the cached intent
        // unchanged.
        return new Intent(booked);
    }

    static Intent bookNew() {
        // A pick-up booking: no deliver box is ticked, so only the name, phone and number fields
        // are filled.
        CarConfirmOrderActivity order = open(CarConfirmOrderActivity.class, datesPicked());
        type(order, R.id.carconfirm_name, "李雷");
        type(order, R.id.carconfirm_phonenumber, PHONE);
        type(order, R.id.car_number, "510107199001015678");
        click(order, R.id.but_sumit);
        return next(order);
    }

    static SelfDrivingData date(Intent in) { return (SelfDrivingData) in.getSerializableExtra("date"); }

    @SuppressWarnings("unchecked")
    static ServicePoint car(Intent in) {
        // The list is cast unchecked and indexed by the date extra's position. An out-of-range
        // position throws IndexOutOfBoundsException.
        return ((List<ServicePoint>) in.getSerializableExtra("list")).get(date(in).getPosition());
    }

    /** The order as the backend holds it (the user's ongoing and finished lists). */
    static JsonObject order(String identity) {
        // Looks through the ongoing list, then the finished one, on page 1 only. An order that is
        // on no first page ends in an AssertionError.
        for (String list : new String[]{"getUnoverList", "getOverList"}) {
            String reply = post(Constants.ApiUri + "/v1_0_order/" + list, "page", "1");
            for (JsonElement e : JsonParser.parseString(reply).getAsJsonObject().getAsJsonArray("result"))
                if (identity.equals(e.getAsJsonObject().get("identity").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError("no order " + identity);
    }

    static String post(String url, String... form) {
        FormBody.Builder body = new FormBody.Builder();
        // form holds alternating names and values. An odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        // The token is read from Constants when the call is made, so HTTP_TOKEN must be set first.
        Request request = new Request.Builder().url(url).post(body.build()).header("AppName", "carHub")
                .header("SecureKey", MD5Util.getSecureKey()).header("UserToken", Constants.HTTP_TOKEN).build();
        // try-with-resources closes the response. An IOException becomes an AssertionError, so the
        // test fails instead of having to declare it.
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            return r.body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    // ---------------------------------------------------------------- as the user does

    /** Opens the dialog of the row and picks 1 January + day-1 of next year on the wheels. */
    private static void pickDate(Activity a, int row, int day) {
        // For example, day 13 selects index 12 on the day wheel. Each idle runs before the next
        // step, so the dialog has been laid out before its wheels are scrolled.
        click(a, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle(10);
        wheel(dialog, R.id.date_mwvYear, 31);
        wheel(dialog, R.id.date_mwvMonth, 0);
        wheel(dialog, R.id.date_mwvDay, day - 1);
        dialog.findViewById(R.id.tv_enter).performClick();
        idle(10);
    }

    private static void wheel(Dialog dialog, int id, int index) {
        MyWheelView wheel = dialog.findViewById(id);
        // The row height comes from the first item of the wheel's first child. Scrolling to index
        // × height and idling lets the wheel settle, and the assert confirms it selected that row.
        int rowHeight = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight();
        wheel.scrollTo(0, index * rowHeight);
        idle(150);
        assertEquals(index, wheel.getSelectedIndex());
    }

    static Intent next(Activity a) {
        // The one-element array lets the lambda store the intent it saw, so the intent found by
        // the wait is the one returned.
        Intent[] next = new Intent[1];
        waitUntil("the next screen", () -> (next[0] = started(a)) != null);
        return next[0];
    }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /**
     * Sets the text directly, with no key events.
     */
    static void type(Activity a, int id, String text) { ((TextView) a.findViewById(id)).setText(text); }
}
