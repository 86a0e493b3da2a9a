/*
 * Exercises the cloud SDK's user, storage, track, geo, send and data objects, plus the Wallet,
 * ECommerce and advert modules, against StubServer. Every asynchronous result is read through one
 * shared Got listener. Got.await idles the main looper until a callback stores a value, then
 * clears that value, so each request must be followed by exactly one await before the next
 * request. A second request sent before its await could overwrite the first result. Failures
 * arrive as text prefixed "error:", and System.nanoTime suffixes keep accounts and owners unique
 * across runs.
 */
package com.lormetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lormetra.util.Constants;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import ralnozo.apisdk.base.core.ApiCallback;
import ralnozo.apisdk.base.data.DataListener;
import ralnozo.apisdk.base.data.DataObject;
import ralnozo.apisdk.base.geo.GeoListener;
import ralnozo.apisdk.base.geo.GeoObject;
import ralnozo.apisdk.base.send.SendListener;
import ralnozo.apisdk.base.send.SendObject;
import ralnozo.apisdk.base.storage.StorageListener;
import ralnozo.apisdk.base.storage.StorageObject;
import ralnozo.apisdk.base.track.TrackListener;
import ralnozo.apisdk.base.track.TrackObject;
import ralnozo.apisdk.base.user.UserLoginListener;
import ralnozo.apisdk.base.user.UserObject;
import ralnozo.apisdk.base.user.UserRegisterListener;
import ralnozo.apisdk.modules.ECommerce;
import ralnozo.apisdk.modules.Wallet;
import ralnozo.apisdk.modules.advert;
import stub.server.StubServer;

/** L2: the cloud SDK's objects and modules against the cloud stand-in (ports 6201-6207). */
public class ApiSdkTest extends JobTestBase {

    /**
     * One listener serves the whole test; its single value slot allows only one outstanding
     * result, except where a second Got is made.
     */
    private final Got got = new Got();

    @Before
    public void guest() {
        // Constants.HTTP_TOKEN is static and shared, so each test resets it to guest in case an
        // earlier login left a user token behind.
        Constants.HTTP_TOKEN = "Guest";
    }

    @Test
    public void accountUploadTrackGeoAndSms() throws Exception {
        // The nanoTime suffix makes the account new on every run, so Register succeeds instead of
        // meeting an existing account.
        String account = "t6" + System.nanoTime();
        UserObject user = new UserObject();
        user.setAccount(account);
        user.setPassword("secret");
        user.Register(got);
        // The registration id is kept so the later login reply can be checked against the same
        // user.
        String id = (String) got.await("register");
        user.setPassword("wrong");
        user.Login(got);
        // A wrong password routes the reply through onErrors, so the value is "error:" followed by
        // the server's message.
        assertEquals("error:账号或密码错误", got.await("refused login"));
        user.setPassword("secret");
        user.Login(got);
        HashMap<?, ?> me = (HashMap<?, ?>) got.await("login");
        assertEquals(id, me.get("id"));
        assertEquals(account, me.get("account"));

        File sign = File.createTempFile("sign", ".png");
        // Writes 11 bytes, the eight-byte PNG signature plus three more, which is why the stored
        // size is asserted as "11".
        Files.write(sign.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3});
        StorageObject storage = new StorageObject();
        storage.localFilePath = sign.getPath();
        storage.Save(got);
        HashMap<?, ?> stored = (HashMap<?, ?>) got.await("upload");
        assertTrue(stored.get("storageUrl").toString().startsWith("https://apicloud.carhub.example:6202/files/"));
        assertEquals("11", stored.get("size"));
        // A path with ".gone" appended does not exist, so Save fails and onErrors delivers "000".
        storage.localFilePath = sign.getPath() + ".gone";
        storage.Save(got);
        assertEquals("error:000", got.await("failed upload"));

        TrackObject track = new TrackObject();
        track.putString("latitude", "30.6374");
        track.putString("longitude", "104.0444");
        track.Request(got);
        assertTrue(((String) got.await("track")).matches("\\d+"));

        GeoObject update = new GeoObject(got);
        update.setAction(GeoObject.ACTION.UPDATE);
        update.putString("name", account);
        update.putString("latitude", "30.6374");
        update.putString("longitude", "104.0444");
        update.Request();
        // The id of the updated point is kept so the nearby search can be checked to include it.
        String point = (String) got.await("geo update");
        GeoObject find = new GeoObject(got);
        find.setAction(GeoObject.ACTION.FIND);
        // The search centre is 0.0006 degrees of latitude north of the updated point (30.6380
        // against 30.6374), close enough that the point must come back.
        find.putString("latitude", "30.6380");
        find.putString("longitude", "104.0444");
        find.Request();
        List<?> near = (List<?>) got.await("geo find");
        // The match relies on HashMap's "key=value, " formatting; the trailing comma stops an id
        // like 12 matching inside 123.
        assertTrue(near.toString(), near.toString().contains("id=" + point + ","));

        String phone = "13900000077";
        SendObject send = new SendObject(got);
        send.setAction(SendObject.ACTION.SMS_VERIFY_CODE);
        send.putString("to", phone);
        send.Request();
        // The code comes back as the send result, and StubServer's record of the last SMS to that
        // phone must contain it.
        String code = (String) got.await("sms code");
        assertTrue(StubServer.lastSms(phone).contains("验证码是" + code));
        // No new "to" is put, so the check relies on the phone put for the first request, now
        // together with the code.
        send.setAction(SendObject.ACTION.CHECK_VERIFY_CODE);
        send.putString("code", code);
        send.Request();
        assertEquals("true", got.await("code checked"));
    }

    @Test
    public void tablesThroughDataObjectAndModules() {
        // Selecting status "1" from the insurance table yields the three rows that
        // InsurancePagerActivityTest also counts.
        DataObject select = data(DataObject.ACTION.SELECT, "status", "1");
        select.Request("insurance");
        assertEquals(3, ((List<?>) got.await("insurance")).size());

        String owner = "t6" + System.nanoTime();
        data(DataObject.ACTION.CREATE, "user", owner).Request("_wallet_bankCard");
        String card = (String) got.await("card added");
        // A card for a different user is added so the later getBankCard call proves it filters by
        // user: the expected count is 1, not 2.
        data(DataObject.ACTION.CREATE, "user", owner + "x").Request("_wallet_bankCard");
        got.await("other user's card");
        DataObject edit = data(DataObject.ACTION.UPDATE, "bank", "招商银行");
        // UPDATE takes the new value as data and the row to change in Condition; the reply "1" is
        // the result asserted for one edited row.
        edit.Condition.put("id", card);
        edit.Request("_wallet_bankCard");
        assertEquals("1", got.await("card edited"));

        new Wallet().getBankCard("user", owner, got);
        List<?> cards = (List<?>) got.await("my cards");
        assertEquals(1, cards.size());
        assertEquals("招商银行", ((HashMap<?, ?>) cards.get(0)).get("bank"));

        data(DataObject.ACTION.REMOVE, "id", card).Request("_wallet_bankCard");
        assertEquals("1", got.await("card removed"));
        // Repeats the add, update, read and delete cycle through the Wallet module on the same
        // bank card table. PayFinish updates by id with the fields put on the wallet.
        Wallet wallet = new Wallet();
        wallet.putString("user", owner);
        wallet.addBankCard(got);
        String bound = (String) got.await("card bound");
        wallet.putString("bank", "建设银行");
        wallet.PayFinish("id", bound, got);
        assertEquals("1", got.await("card updated"));
        // The id is put before each call rather than relying on fields left on the wallet by the
        // previous one.
        wallet.putString("id", bound);
        wallet.getPayConfig(got);
        assertEquals("建设银行", ((HashMap<?, ?>) got.await("pay config")).get("bank"));
        wallet.putString("id", bound);
        wallet.delBankCard(got);
        assertEquals("1", got.await("card deleted"));
        new ECommerce().listGoods("name", owner, got);
        // The owner name is new, so no goods carry it yet and the list is empty.
        assertEquals(0, ((List<?>) got.await("goods")).size());
        // Another user's wallet is created first, so getWallet must pick the owner's row and not
        // just the first one.
        data(DataObject.ACTION.CREATE, "user", owner + "x").Request("_wallet_info");
        got.await("other user's wallet");
        data(DataObject.ACTION.CREATE, "user", owner).Request("_wallet_info");
        got.await("wallet opened");
        new Wallet().getWallet("user", owner, got);
        assertEquals(owner, ((HashMap<?, ?>) got.await("my wallet")).get("user"));
        data(DataObject.ACTION.CREATE, "name", owner).Request("_ec_goods");
        // The id of the goods just created is awaited inline and passed straight to
        // getGoodsDetail.
        new ECommerce().getGoodsDetail("id", (String) got.await("goods added"), got);
        assertEquals(owner, ((HashMap<?, ?>) got.await("goods detail")).get("name"));
        new advert().getCategory(got);
        // Only the type of the advert result is checked, not its contents.
        assertTrue(got.await("adverts") instanceof List);
    }

    @Test
    public void shopKeepsCommentsCartAndCategoriesInTheirTables() {
        String owner = "t6" + System.nanoTime();
        ECommerce shop = new ECommerce();
        shop.addGoodsComment("user", owner, got);
        // The comment id comes back as the result, so the assertion only checks that it is digits.
        assertTrue(((String) got.await("comment added")).matches("\\d+"));
        shop.putString("user", owner);
        shop.putString("goods", "7");
        shop.addToCart(got);
        got.await("in cart");
        shop.getCart("user", owner, got);
        // The first cart row must carry goods "7", the value put on the shop before addToCart.
        assertEquals("7", ((HashMap<?, ?>) ((List<?>) got.await("cart")).get(0)).get("goods"));
        shop.clearCart("user", owner, got);
        assertEquals("1", got.await("cart cleared"));

        // 同一个实例上的两个请求各回到自己的回调
        Got other = new Got();
        // Both requests are in flight before either await; separate Got objects keep their results
        // apart.
        shop.getCart("user", owner, got);
        shop.getGoodsComment("user", owner, other);
        assertEquals(0, ((List<?>) got.await("empty cart")).size());
        assertEquals(owner, ((HashMap<?, ?>) ((List<?>) other.await("comments")).get(0)).get("user"));

        data(DataObject.ACTION.CREATE, "type", owner).Request("_ec_category");
        got.await("category added");
        // A second category of another type is added so getCategory(owner) must return only the
        // owner's one.
        data(DataObject.ACTION.CREATE, "type", owner + "x").Request("_ec_category");
        got.await("other category");
        shop.getCategory(owner, got);
        assertEquals(1, ((List<?>) got.await("categories")).size());
    }

    /**
     * Builds a DataObject reporting to got, with its RESTfulMode and one field. The caller sends
     * it with Request(table) and then awaits.
     */
    private DataObject data(String mode, String key, String val) {
        DataObject d = new DataObject(got);
        d.RESTfulMode = mode;
        d.putString(key, val);
        return d;
    }

    /** What the listeners got: the success value, or "error:" and the errors text. */
    static final class Got implements UserRegisterListener, UserLoginListener, StorageListener, TrackListener,
            GeoListener, DataListener, SendListener, ApiCallback {
        /**
         * The field is volatile because SDK callbacks may run on other threads while await polls
         * it on the test thread.
         */
        private volatile Object value;

        /**
         * Waits up to ten seconds through waitUntil, takes the value and resets it to null so the
         * next await needs a fresh result. A callback that delivers null is never seen and ends in
         * a timeout.
         */
        Object await(String what) {
            waitUntil(what, () -> value != null);
            Object v = value;
            value = null;
            return v;
        }

        public void onRegisterSuccess(String id) { value = id; }
        public void onLoginSuccess(HashMap<String, String> user) { value = user; }
        public void onStorageSuccess(HashMap<String, String> result) { value = result; }
        /**
         * Progress is ignored so a partial upload never counts as the result.
         */
        public void onStorageProgress(float progress) { }
        public void onTrackSuccess(String result) { value = result; }
        public void onGeoUpdateSuccess(String result) { value = result; }
        public void onGeoFindSuccess(List<HashMap<String, String>> points) { value = points; }
        public void onDataSuccess(Object result) { value = result; }
        public void onSendSuccess(String result) { value = result; }
        public void onFinish(Object result) { value = result; }
        /**
         * Both error callbacks use the same "error:" prefix, so a test cannot tell which path
         * reported the failure.
         */
        public void onErrors(String errors) { value = "error:" + errors; }
        public void onApiRequestError(String errors) { value = "error:" + errors; }
    }
}
