/*
 * Runs the framework ApiHttp end to end against the rental backend and the cloud table service,
 * then checks its parsers on fixed replies. Every request reports through cb or text, which store
 * the outcome in got. await polls until got is set and then clears it, so requests must be made
 * and awaited one at a time.
 */
package com.lormetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import ralnozo.apisdk.base.user.UserObject;
import ralnozo.framework.http.ApiCallback;
import ralnozo.framework.http.ApiHttp;
import ralnozo.framework.http.ApiRequestResult;

/** L1: ralnozo.framework.http.ApiHttp / ApiRequest against the backend and cloud stand-ins, and the parsers' rules. */
public class ApiHttpTest extends JobTestBase {

    private static final String STORES = "https://api.rental.example/index.php/carHub_User/v1_0_orderRental/";
    /**
     * volatile, so a value written on a callback thread is seen by the polling thread.
     */
    private volatile Object got;

    private final ApiCallback cb = new ApiCallback() {
        public void onApiSuccess(Object object) { got = object; }
        public void onApiError(String errors) { got = "error:" + errors; }
    };

    private final StringCallback text = new StringCallback() {
        public void onResponse(String response) { got = response; }
        public void onError(Call call, Exception e) { got = "error:" + e; }
    };

    private Object await(String what) {
        waitUntil(what, () -> got != null);
        Object v = got;
        got = null;
        return v;
    }

    @Test
    public void postsParseRestfulWritesAndCachedImages() throws Exception {
        ApiHttp api = new ApiHttp(Constants.AppName, MD5Util.getSecureKey(), "Guest");
        api.PostByMap(Constants.ApiUri + "/v1_0_member/guest", cb);
        // The guest call must parse to a map whose identity is Guest.
        assertEquals("Guest", ((HashMap<?, ?>) await("guest")).get("identity"));

        api.put("longitude", "104.0444");
        api.put("latitude", "30.6374");
        api.PostByList(STORES + "find", cb);
        List<?> stores = (List<?>) await("stores");
        HashMap<?, ?> nearest = (HashMap<?, ?>) stores.get(0);
        assertEquals("高升桥", nearest.get("title"));
        api.put("longitude", "104.0444");
        api.put("latitude", "30.6374");
        api.PostByRet(STORES + "find", cb);
        // The raw reply's result array must have as many rows as the parsed list, so the list
        // parser drops none.
        assertEquals(stores.size(), new JSONObject((String) await("raw stores")).getJSONArray("result").length());

        api.put("storeid", (String) nearest.get("id"));
        api.PostByListObject(STORES + "cars", cb);
        List<?> cars = (List<?>) await("cars");
        assertTrue(cars.size() > 0);
        // Only the first car is checked, and it must belong to the chosen store.
        assertEquals(nearest.get("id"), ((HashMap<?, ?>) cars.get(0)).get("storeid"));

        String url = "http://api.carhub.example/images/car/t6.png";
        api.GetBitmap(url, RuntimeEnvironment.getApplication(), cb);
        assertEquals(320, ((Bitmap) await("image")).getWidth());
        api.GetBitmap(url, RuntimeEnvironment.getApplication(), cb);
        // No await here: the second request for the same image must call back, from the cache,
        // before GetBitmap returns.
        assertTrue("cached image comes at once", got instanceof Bitmap);
        got = null;

        String notes = "https://apicloud.carhub.example:6206/t6notes";
        HashMap<String, String> row = new HashMap<>();
        row.put("title", "a");
        api.RESTful_Post(notes, row, text);
        // The insert replies with the new row id in result, which targets the update and the
        // delete below.
        String id = new JSONObject((String) await("inserted")).getString("result");
        HashMap<String, String> byId = new HashMap<>();
        byId.put("id", id);
        row.put("title", "b");
        api.RESTful_Put(notes, byId, row, text);
        // Update and delete each report "1" in result.
        assertEquals("1", new JSONObject((String) await("updated")).getString("result"));
        api.RESTful_Delete(notes, byId, text);
        assertEquals("1", new JSONObject((String) await("deleted")).getString("result"));
        api.Get(notes, new HashMap<String, String>(), text);
        // Expects the table to be empty at the end, so the row inserted above must have been its
        // only row.
        assertEquals(0, api.ResultToListMap((String) await("rows left")).getListMapObject().size());
    }

    @Test
    public void malformedRepliesBecomeErrors() throws Exception {
        ApiHttp api = new ApiHttp("", "", "");
        // Each of these replies must make all three map and list parsers fail with errors "000".
        String[] bad = {
                "{\"result\":{\"a\":\"1\"}}",                   // 没有 status
                "{\"status\":false}",                           // false 而没有 errors
                "<html>502</html>",                             // 不是 JSON
                "{\"status\":true,\"result\":[{\"a\":\"1\"},2]}", // 坏行
                "{\"status\":true,\"result\":\"7\"}"};           // 不是对象或数组
        for (int i = 0; i < bad.length; i++) {
            String reply = bad[i];
            for (ApiRequestResult r : new ApiRequestResult[]{api.ResultToMap(reply), api.ResultToListMap(reply),
                    api.ResultToListMapObject(reply)}) {
                assertFalse(reply, r.isStatus());
                assertEquals(reply, "000", r.getErrors());
            }
            // Only the first three fail ResultToRet; the last two carry status true, and
            // ResultToRet does not check the shape of result.
            if (i < 3) assertFalse(reply, api.ResultToRet(reply).isStatus());
        }
        // An errors value sent by the server is passed through unchanged.
        assertEquals("no", api.ResultToListMap("{\"status\":false,\"errors\":\"no\"}").getErrors());
        assertEquals("[1]", api.getResultData("{\"status\":true,\"result\":[1]}").getResult());
        assertEquals("000", api.getResultData(bad[1]).getErrors());

        List<HashMap<String, String>> rows = api.JSONArraytoArrayList(new JSONArray("[{\"a\":null},{\"b\":2},3,{\"c\":4}]"));
        // Two rows from four entries: conversion stops at the non-object 3 and drops the object
        // after it, a JSON null becomes the text "null", and numbers become text.
        assertEquals(2, rows.size());
        assertEquals("null", rows.get(0).get("a"));
        assertEquals("2", rows.get(1).get("b"));

        // 框架的 ret 是整段返回，SDK 的 ret 是 result 的值
        String reply = "{\"status\":true,\"result\":\"42\"}";
        assertSame(reply, api.ResultToRet(reply).getRet());
        assertEquals("42", new UserObject().ResultToRet(reply).getRet());
        // A reply without result gives an empty string, not null.
        assertEquals("", new UserObject().ResultToRet("{\"status\":true}").getRet());
    }
}
