// Stand-in for the app's backend (index.php/carHub_User/v1_0_* on the *.example hosts): members, self-drive rental,
// orders, real-time car, designated driving, airport transfer, wallet, the vehicle-check page, the insurance form page
// and the placeholder images the data name. Works on the data of stubs/server/data (see StubServer).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stub.server.StubServer.DB;
import static stub.server.StubServer.array;
import static stub.server.StubServer.d;
import static stub.server.StubServer.err;
import static stub.server.StubServer.find;
import static stub.server.StubServer.html;
import static stub.server.StubServer.ok;
import static stub.server.StubServer.rows;
import static stub.server.StubServer.s;

/**
 * Routes every request of the stub backend and handles each endpoint on shared state: the static
 * maps below plus the tables that StubServer reaches through DB, rows and find. Handlers check
 * parameters, change order or user rows in place and reply with ok, err or html. Order status is a
 * number: 0 new, 1 accepted, 2 car check, 3 signed for pickup; 4 or more counts as finished, with
 * 5 for cancelled or refused and 6 for refunded.
 */
final class Backend {

    /**
     * Everything after this marker in the path becomes the endpoint name that the switches match,
     * so ".../index.php/carHub_User/v1_0_member/login" gives "member/login".
     */
    private static final String API = "/carHub_User/v1_0_";
    /**
     * Page sizes: a car search returns 5 rows per page and an order list returns 10.
     */
    private static final int PAGE_CARS = 5, PAGE_ORDERS = 10;
    /** 令牌 -> 用户 id；"Guest" 为游客 */
    private static final Map<String, String> tokens = new HashMap<>();
    /** 用户最近一次实时叫车估价：车型、公里、分钟（叫车时按它计价） */
    private static final Map<String, JsonObject> lastEstimate = new HashMap<>();
    /**
     * Counter behind the three-digit suffix of order numbers; newOrder takes it modulo 1000, so
     * the suffix wraps after 999.
     */
    private static final AtomicInteger seq = new AtomicInteger();

    static StubServer.Reply route(StubServer.Req r) throws Exception {
        String path = r.path;
        // Images and the insurance page are answered before the API prefix check and outside the
        // DB lock; insurancePage takes the lock itself around its table access.
        if (path.startsWith("/images/")) return StubServer.image(path);
        if (path.startsWith("/index.php/hfkit/insurance/")) return insurancePage(r);
        int i = path.indexOf(API);
        // A path without the API marker gets a JSON error if it names carHub_Comm and a 404
        // otherwise.
        if (i < 0) return path.contains("/carHub_Comm") ? err("未知接口") : StubServer.notFound();
        String name = path.substring(i + API.length());
        // Every API handler runs while holding the DB lock, so handlers reading and writing rows,
        // tokens and lastEstimate never interleave.
        synchronized (DB) {
            // 页面里的链接与支付通知不带 App 头部
            if (name.startsWith("orderRental/checkResult/")) return checkResult(name.split("/")[2], true);
            if (name.equals("orderRental/refuse")) return checkResult(r.get("identity"), false);
            if (name.equals("wallet/alipayNotify")) return alipayNotify(r);
            String bad = r.badHeaders();
            // carCheck is shown as a page, so its errors come back as HTML rather than a JSON
            // error.
            if (bad != null) return name.equals("orderRental/carCheck") ? html("<p>" + bad + "</p>") : err(bad);
            // The user is looked up once here. The first switch answers endpoints that do not need
            // a login, and the second switch only runs for a known user.
            JsonObject user = user(r);
            switch (name) {
                case "member/guest": return ok(obj("identity", "Guest"));
                case "member/login": return login(r);
                case "orderRental/find": return findStores(r);
                case "orderRental/search": return searchCars(r);
                case "orderRental/cars": return storeCars(r);
                case "orderExpect/find": return findDrivers(r);
                case "orderExpect/estPrice": return expectPrice(r);
                case "orderAirport/estPrice": return airportPrice(r);
                case "order/estPrice": return drivingPrice(r);
                case "wallet/getAlipayNotifyUrl":
                    return ok(obj("url", r.origin() + "/index.php/carHub_User/v1_0_wallet/alipayNotify"));
            }
            // A token missing from tokens gives a null user, so every endpoint below needs a token
            // issued by login.
            if (user == null) return name.equals("orderRental/carCheck") ? html("<p>请先登录</p>") : err("请先登录");
            switch (name) {
                case "member/getMemberBasic": return ok(basic(user, r.token()));
                case "member/editMemberBasic": return editMember(r, user);
                case "member/editPhone": return editPhone(r, user);
                case "orderRental/booking": return booking(r, user);
                case "orderRental/isAccept": return isAccept(r, user);
                case "orderRental/carCheck": return carCheck(r, user);
                case "orderRental/updateSign": return updateSign(r, user);
                case "orderRental/orderRefund": return refund(r, user);
                case "order/getUnoverList": return orders(r, user, false);
                case "order/getOverList": return orders(r, user, true);
                case "order/delOrder": return delOrder(r, user);
                case "order/create": return drivingCreate(r, user);
                case "orderExpect/create": return expectCreate(r, user);
                case "orderExpect/getDriver": return getDriver(r, user);
                case "orderExpect/cancel": return cancel(r, user);
                case "orderExpect/comment": return comment(r, user);
                case "orderExpect/complaint": return complaint(r, user);
                case "wallet/bank": return bank(user);
            }
            // A name that matched neither switch ends here.
            return err("未知接口：" + name);
        }
    }

    // ---------------------------------------------------------------- member

    static JsonObject user(StubServer.Req r) {
        // The token maps to a user id and then to the users row; an unknown token gives null.
        String id = tokens.get(r.token());
        return id == null ? null : find("users", "id", id);
    }

    /**
     * Checks the phone format first and then the code, so a malformed number never reaches
     * Cloud.checkCode. An unknown phone creates a user with the next id and the name "用户" plus the
     * last four digits (substring 7 of the 11 digits). Each login issues a new token, and older
     * tokens of the same user stay in the map.
     */
    private static StubServer.Reply login(StubServer.Req r) {
        String phone = r.get("phone");
        if (!isPhone(phone)) return err("手机号码不正确");
        if (!Cloud.checkCode(phone, r.get("code"))) return err("验证码错误或已过期");
        JsonObject u = find("users", "phone", phone);
        if (u == null) {
            u = obj("id", String.valueOf(StubServer.nextId(rows("users"))));
            u.addProperty("phone", phone);
            u.addProperty("name", "用户" + phone.substring(7));
            u.addProperty("headimg", "");
            rows("users").add(u);
        }
        // A random UUID without its dashes, which is 32 hex characters.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, s(u, "id"));
        return ok(basic(u, token));
    }

    /**
     * The reply shape shared by login, getMemberBasic and both edit endpoints: identity carries
     * the caller's token, followed by four profile fields.
     */
    private static JsonObject basic(JsonObject u, String token) {
        JsonObject o = obj("identity", token);
        for (String k : new String[]{"name", "headimg", "phone", "sex"}) o.addProperty(k, s(u, k));
        return o;
    }

    /**
     * At least one of name or headimg must be present. A present name must be non-empty, and a
     * present headimg must start with "http".
     */
    private static StubServer.Reply editMember(StubServer.Req r, JsonObject u) {
        if (!r.p.containsKey("name") && !r.p.containsKey("headimg")) return err("没有要修改的资料");
        if (r.p.containsKey("name")) {
            if (r.get("name").isEmpty()) return err("昵称不能为空");
            u.addProperty("name", r.get("name"));
        }
        if (r.p.containsKey("headimg")) {
            if (!r.get("headimg").startsWith("http")) return err("头像地址不正确");
            u.addProperty("headimg", r.get("headimg"));
        }
        return ok(basic(u, r.token()));
    }

    private static StubServer.Reply editPhone(StubServer.Req r, JsonObject u) {
        String phone = r.get("phone");
        if (!isPhone(phone)) return err("手机号码不正确");
        JsonObject other = find("users", "phone", phone);
        // A number held by another user is refused before the code is checked. The user's own
        // current number passes, because other is then the same row.
        if (other != null && other != u) return err("该手机号已被使用");
        if (!Cloud.checkCode(phone, r.get("code"))) return err("验证码错误或已过期");
        u.addProperty("phone", phone);
        return ok(basic(u, r.token()));
    }

    static boolean isPhone(String phone) {
        // Exactly eleven digits with a leading 1: "13800138000" matches, and "+8613800138000" does
        // not.
        return phone.matches("1\\d{10}");
    }

    // ---------------------------------------------------------------- self-drive rental

    private static StubServer.Reply findStores(StubServer.Req r) {
        // num turns empty text into 0, so reading the numbers before the empty check cannot fail
        // here.
        double lat = num(r.get("latitude")), lng = num(r.get("longitude"));
        if (r.get("latitude").isEmpty() || r.get("longitude").isEmpty()) return err("缺少位置");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject st : rows("stores")) {
            double m = StubServer.distance(lat, lng, d(st, "latitude"), d(st, "longitude"));
            // Stores farther than 100000 from the point are left out; the driver search reads the
            // same distance as metres (5000 for 5 km).
            if (m > 100000) continue;
            // Works on a copy, so distance and surplus_car are never written into the stored store
            // row.
            JsonObject o = st.deepCopy();
            o.addProperty("distance", Math.round(m));
            int free = 0;
            // Counts the cars of this store that no open rental order holds.
            for (JsonObject car : rows("cars")) if (s(car, "storeid").equals(s(st, "id")) && !rented(car)) free++;
            o.addProperty("surplus_car", free);
            list.add(o);
        }
        // Nearest store first.
        list.sort((a, b) -> Double.compare(d(a, "distance"), d(b, "distance")));
        return ok(array(list));
    }

    private static StubServer.Reply storeCars(StubServer.Req r) {
        if (find("stores", "id", r.get("storeid")) == null) return err("服务点不存在");
        List<JsonObject> list = new ArrayList<>();
        // Lists only the free cars of the store, each carrying its store address.
        for (JsonObject car : rows("cars")) if (s(car, "storeid").equals(r.get("storeid")) && !rented(car)) list.add(carRow(car));
        return ok(array(list));
    }

    private static StubServer.Reply searchCars(StubServer.Req r) {
        // A missing or zero page becomes page 1.
        int page = Math.max(1, (int) num(r.get("page")));
        String brand = r.get("brand");
        // An empty bound means no limit, and both bounds are inclusive.
        double min = r.get("minprice").isEmpty() ? 0 : num(r.get("minprice"));
        double max = r.get("maxprice").isEmpty() ? Double.MAX_VALUE : num(r.get("maxprice"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject car : rows("cars")) {
            double price = d(car, "price");
            if (rented(car) || price < min || price > max) continue;
            // A brand filter matches either the exact brand or any substring of cartype.
            if (!brand.isEmpty() && !s(car, "brand").equals(brand) && !s(car, "cartype").contains(brand)) continue;
            list.add(carRow(car));
        }
        list.sort((a, b) -> Double.compare(d(a, "price"), d(b, "price")));
        // Sorted by daily price and then sliced: page 2 yields items 5 to 9. A page past the end
        // clamps from to the list size and gives an empty array.
        int from = Math.min(list.size(), (page - 1) * PAGE_CARS);
        return ok(array(list.subList(from, Math.min(list.size(), from + PAGE_CARS))));
    }

    /** 车辆及其服务点 */
    private static JsonObject carRow(JsonObject car) {
        // The row is copied, so store_address stays out of the cars table.
        JsonObject o = car.deepCopy();
        JsonObject st = find("stores", "id", s(car, "storeid"));
        o.addProperty("store_address", s(st, "title") + "服务点");
        return o;
    }

    /** 车辆正被一张进行中的租车订单占用 */
    private static boolean rented(JsonObject car) {
        // Only rental orders (type "2") with status below 4 hold a car. Each call scans every
        // order, so findStores costs cars times orders.
        for (JsonObject o : rows("orders"))
            if (s(o, "type").equals("2") && s(o, "carid").equals(s(car, "id")) && status(o) < 4) return true;
        return false;
    }

    private static StubServer.Reply booking(StubServer.Req r, JsonObject u) {
        JsonObject car = find("cars", "id", r.get("resourceid"));
        if (car == null) return err("车辆不存在");
        if (rented(car)) return err("该车辆已被预订");
        // Both times must parse as "yyyy-MM-dd HH:mm". day then re-reads the same text by its date
        // part only.
        Date start = time(r.get("statime")), end = time(r.get("endtime"));
        if (start == null || end == null) return err("取车或还车时间不正确");
        // Days count calendar dates and ignore the time of day: pickup at 18:00 and return at
        // 09:00 two dates later gives 2. Rounding absorbs a 23- or 25-hour day.
        long days = Math.round((day(r.get("endtime")).getTime() - day(r.get("statime")).getTime()) / 86400000.0);
        if (days < 1) return err("还车日期须晚于取车日期");
        if (r.get("utel").isEmpty() || r.get("license_number").isEmpty()) return err("请填写取车人电话和身份证号");
        // Only the exact string "true" turns on the delivery address and phone check.
        if (r.get("is_sendcar").equals("true") && (r.get("sendcar_address").isEmpty() || r.get("sendcar_tel").isEmpty()))
            return err("请填写送车地址和电话");
        // Without a city_code in the request, the order takes the city of the car's store.
        JsonObject o = newOrder("R", "2", u, r.get("city_code").isEmpty() ? s(find("stores", "id", s(car, "storeid")), "city_code") : r.get("city_code"));
        o.addProperty("carid", s(car, "id"));
        o.addProperty("storeid", s(car, "storeid"));
        for (String k : new String[]{"statime", "endtime", "is_sendcar", "sendcar_address", "sendcar_tel", "ucontacts", "utel", "license_number", "time_all"})
            o.addProperty(k, r.get(k));
        o.addProperty("days", days);
        o.addProperty("oneday_price", s(car, "price"));
        // The daily price is cast to long before multiplying, so 3 days at 199.9 stores "597".
        o.addProperty("price", String.valueOf(days * (long) d(car, "price")));
        JsonObject res = obj("status", "true");
        res.addProperty("identity", s(o, "identity"));
        res.addProperty("price", s(o, "price"));
        res.addProperty("days", days);
        return ok(res);
    }

    /** 商家接单：0 -> 1 */
    private static StubServer.Reply isAccept(StubServer.Req r, JsonObject u) {
        // Moves only status 0 to 1. A higher open status is left as it is, yet the reply still
        // says accept "1".
        JsonObject o = order(r.get("identity"), u, "2");
        if (o == null) return err("订单不存在");
        if (status(o) > 3) return err("订单已结束");
        if (status(o) == 0) o.addProperty("status", 1);
        JsonObject res = obj("identity", s(o, "identity"));
        res.addProperty("accept", "1");
        res.addProperty("price", s(o, "price"));
        return ok(res);
    }

    /** 验车页：车辆信息与“确认”“拒绝”两个链接；订单进入验车中（2） */
    private static StubServer.Reply carCheck(StubServer.Req r, JsonObject u) {
        JsonObject o = order(r.get("identity"), u, "2");
        if (o == null) return html("<p>订单不存在</p>");
        if (status(o) > 3) return html("<p>订单已结束</p>");
        // Opening the page raises the order to car check (2) only if it is lower, so a signed
        // order (3) stays at 3.
        if (status(o) < 2) o.addProperty("status", 2);
        JsonObject car = find("cars", "id", s(o, "carid"));
        String base = r.origin() + "/index.php/carHub_User/v1_0_orderRental/";
        return html("<h3>验车单 " + s(o, "identity") + "</h3>"
                + "<img src=\"" + s(car, "imgurl") + "\" width=\"100%\">"
                + "<p>车型：" + s(car, "cartype") + " " + s(car, "color") + " " + s(car, "displacement") + "</p>"
                + "<p>车牌：" + s(car, "plate") + "</p><p>里程：" + s(car, "mileage") + "公里</p>"
                + "<p>取车：" + s(o, "statime") + "　还车：" + s(o, "endtime") + "</p>"
                + "<p><a href=\"" + base + "checkResult/" + s(o, "identity") + "/accept\">车况无误，确认提车</a></p>"
                + "<p><a href=\"" + base + "refuse?identity=" + s(o, "identity") + "\">车况不符，拒绝提车</a></p>");
    }

    /**
     * Reached from the page links without a user, so any holder of an order number can answer.
     * Refusal sets 5, which ends the order. Acceptance only marks checked and leaves the status
     * unchanged.
     */
    private static StubServer.Reply checkResult(String identity, boolean accept) {
        JsonObject o = find("orders", "identity", identity);
        if (o == null || !s(o, "type").equals("2")) return html("<p>订单不存在</p>");
        if (status(o) > 3) return html("<p>订单已结束</p>");
        if (!accept) {
            o.addProperty("status", 5);
            return html("<p>已拒绝提车，订单已取消。</p>");
        }
        o.addProperty("checked", "1");
        return html("<p>已确认车况，请签字提车。</p>");
    }

    /** 签字提车：3 待提车 */
    private static StubServer.Reply updateSign(StubServer.Req r, JsonObject u) {
        JsonObject o = order(r.get("identity"), u, "2");
        if (o == null) return err("订单不存在");
        // The signature must be a URL starting with "http". That is checked before the order
        // state.
        if (!r.get("sign_img").startsWith("http")) return err("缺少签名");
        if (status(o) > 3) return err("订单已结束");
        o.addProperty("sign_img", r.get("sign_img"));
        // Sets 3 from any open status, whether or not the car check was accepted.
        o.addProperty("status", 3);
        JsonObject res = obj("identity", s(o, "identity"));
        res.addProperty("sign_img", r.get("sign_img"));
        return ok(res);
    }

    /** 退款：6 */
    private static StubServer.Reply refund(StubServer.Req r, JsonObject u) {
        JsonObject o = order(r.get("identity"), u, "2");
        if (o == null) return err("订单不存在");
        if (r.get("remark").isEmpty()) return err("请填写退款原因");
        if (status(o) > 3) return err("订单已结束");
        // Status 6 ends the order. The refund reported is the whole stored price.
        o.addProperty("status", 6);
        o.addProperty("remark", r.get("remark"));
        JsonObject res = obj("identity", s(o, "identity"));
        res.addProperty("refund", s(o, "price"));
        return ok(res);
    }

    // ---------------------------------------------------------------- orders

    private static StubServer.Reply orders(StubServer.Req r, JsonObject u, boolean over) {
        int page = Math.max(1, (int) num(r.get("page")));
        List<JsonObject> list = new ArrayList<>();
        List<JsonObject> all = rows("orders");
        // Walks backwards because newOrder appends, so the newest order comes first.
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject o = all.get(i);
            // Keeps only this user's orders that are not soft-deleted. over picks finished (status
            // 4 or more) or open ones.
            if (!s(o, "userid").equals(s(u, "id")) || s(o, "deleted").equals("1") || (status(o) >= 4) != over) continue;
            list.add(view(o));
        }
        int from = Math.min(list.size(), (page - 1) * PAGE_ORDERS);
        return ok(array(list.subList(from, Math.min(list.size(), from + PAGE_ORDERS))));
    }

    /** 订单列表的一行：type、status、identity、city_code、car（车辆及订单的时间、价格、联系人） */
    private static JsonObject view(JsonObject o) {
        JsonObject v = obj("identity", s(o, "identity"));
        v.addProperty("type", s(o, "type"));
        v.addProperty("status", status(o));
        v.addProperty("city_code", s(o, "city_code"));
        v.addProperty("created", s(o, "created"));
        JsonObject car;
        // A rental row shows its car and store. The order price goes out under sta_mileage and the
        // store title under sta_add_men.
        if (s(o, "type").equals("2")) {
            car = carRow(find("cars", "id", s(o, "carid")));
            for (String k : new String[]{"statime", "endtime", "utel", "sendcar_address", "sendcar_tel", "oneday_price"}) car.addProperty(k, s(o, k));
            car.addProperty("sta_mileage", s(o, "price"));
            car.addProperty("sta_add_men", s(find("stores", "id", s(o, "storeid")), "title"));
        } else {
            // Other types show the assigned driver's car. Without a driver, cartype falls back to
            // the order's cartype_name.
            JsonObject dr = find("drivers", "id", s(o, "driverid"));
            car = obj("cartype", dr == null ? s(o, "cartype_name") : s(dr, "brand") + s(dr, "carname"));
            car.addProperty("color", s(dr, "color"));
            car.addProperty("plate", s(dr, "lincese"));
            car.addProperty("imgurl", s(dr, "photo"));
            // The start time falls back to the creation time, and the price falls back to the
            // estimate until total_price is set.
            car.addProperty("statime", s(o, "start_time").isEmpty() ? s(o, "created") : s(o, "start_time"));
            car.addProperty("price", s(o, "total_price").isEmpty() ? s(o, "expect_price") : s(o, "total_price"));
        }
        car.addProperty("created", s(o, "created"));
        car.addProperty("status", status(o));
        v.add("car", car);
        return v;
    }

    private static StubServer.Reply delOrder(StubServer.Req r, JsonObject u) {
        JsonObject o = order(r.get("identity"), u, null);
        if (o == null) return err("订单不存在");
        // Only finished orders can be deleted. Deletion only sets a flag, and the orders list
        // hides flagged rows.
        if (status(o) < 4) return err("进行中的订单不能删除");
        o.addProperty("deleted", "1");
        return ok(obj("identity", s(o, "identity")));
    }

    static JsonObject order(String identity, JsonObject u, String type) {
        JsonObject o = find("orders", "identity", identity);
        // Null when the order is missing, belongs to another user, or has a different type; a null
        // type accepts any type.
        if (o == null || !s(o, "userid").equals(s(u, "id")) || (type != null && !s(o, "type").equals(type))) return null;
        return o;
    }

    static int status(JsonObject o) {
        return (int) d(o, "status");
    }

    private static JsonObject newOrder(String prefix, String type, JsonObject u, String cityCode) {
        // For example "R" plus 14 timestamp digits plus "007". The prefixes are R for rental (type
        // 2), D for driving (type 3) and E for real-time car (type 1).
        JsonObject o = obj("identity", prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("%03d", seq.incrementAndGet() % 1000));
        o.addProperty("type", type);
        o.addProperty("status", 0);
        o.addProperty("userid", s(u, "id"));
        o.addProperty("city_code", cityCode);
        o.addProperty("created", now());
        rows("orders").add(o);
        return o;
    }

    // ---------------------------------------------------------------- prices

    static JsonObject carType(String id) {
        JsonObject t = find("cartypes", "id", id);
        // An id with no match is tried as a grade, which designated driving sends.
        if (t == null && !id.isEmpty()) t = find("cartypes", "grade", id); // 代驾的等级
        // Anything still unmatched, including an empty id, is priced as the first cartypes row, so
        // that table must not be empty.
        return t != null ? t : rows("cartypes").get(0);
    }

    /** 起步价 + 每公里价 × 公里 + 每分钟价 × 分钟 */
    static JsonObject price(JsonObject type, double km, double minutes) {
        double start = d(type, "start_price"), perKm = d(type, "per_kilometre"), perMin = d(type, "per_minutes");
        // For example, start 10, 2 per km over 12 km and 0.5 per minute over 20 minutes give metre
        // 24, time 10 and total 44.
        double metre = perKm * km, time = perMin * minutes, total = start + metre + time;
        JsonObject o = obj("expect_price", money(total));
        o.addProperty("start_price", money(start));
        o.addProperty("per_kilometre", money(perKm));
        o.addProperty("per_minutes", money(perMin));
        o.addProperty("metre_price", money(metre));
        o.addProperty("time_price", money(time));
        o.addProperty("formula", s(type, "name") + "：起步价" + money(start) + "元 + " + money(perKm) + "元/公里×" + money(km)
                + "公里" + (minutes > 0 ? " + " + money(perMin) + "元/分钟×" + money(minutes) + "分钟" : "") + " = " + money(total) + "元");
        return o;
    }

    private static StubServer.Reply expectPrice(StubServer.Req r) {
        if (r.get("km").isEmpty()) return err("缺少里程");
        // Stores the id of the resolved row, so a grade or unknown id is saved as a real cartypes
        // id.
        JsonObject est = obj("cartype", s(carType(r.get("carType")), "id"));
        est.addProperty("km", km(r.get("km")));
        est.addProperty("minutes", minutes(r.get("time")));
        // One estimate is kept per token and each call replaces it. expectCreate reads it without
        // removing it, so later rides reuse it until the next estimate.
        lastEstimate.put(r.token(), est);
        JsonObject p = price(carType(r.get("carType")), km(r.get("km")), minutes(r.get("time")));
        return ok(pick(p, "expect_price", "formula", "start_price", "per_kilometre", "per_minutes"));
    }

    private static StubServer.Reply airportPrice(StubServer.Req r) {
        if (r.get("km").isEmpty()) return err("缺少里程");
        // Priced the same way as a real-time estimate but not remembered.
        JsonObject p = price(carType(r.get("carType")), km(r.get("km")), minutes(r.get("time")));
        return ok(pick(p, "expect_price", "start_price", "per_kilometre", "per_minutes", "formula"));
    }

    /** 代驾：起步价 + 每公里价 × 公里 */
    private static StubServer.Reply drivingPrice(StubServer.Req r) {
        if (r.get("km").isEmpty()) return err("缺少里程");
        // Minutes is fixed at 0, so only the start price and the distance count.
        return ok(pick(price(carType(r.get("carType")), km(r.get("km")), 0), "expect_price", "formula"));
    }

    private static StubServer.Reply drivingCreate(StubServer.Req r, JsonObject u) {
        if (r.get("km").isEmpty()) return err("缺少里程");
        JsonObject o = newOrder("D", "3", u, r.get("cityCode"));
        // The price is computed again on the server. The stored km is rounded to one decimal.
        o.addProperty("km", money(km(r.get("km"))));
        o.addProperty("expect_price", s(price(carType(r.get("carType")), km(r.get("km")), 0), "expect_price"));
        JsonObject res = obj("identity", s(o, "identity"));
        res.addProperty("expect_price", s(o, "expect_price"));
        return ok(res);
    }

    // ---------------------------------------------------------------- real-time car

    /** 附近 5 公里内空闲的车 */
    private static StubServer.Reply findDrivers(StubServer.Req r) {
        if (r.get("latitude").isEmpty() || r.get("longitude").isEmpty()) return err("缺少位置");
        double lat = num(r.get("latitude")), lng = num(r.get("longitude"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject dr : rows("drivers")) {
            double m = StubServer.distance(lat, lng, d(dr, "latitude"), d(dr, "longitude"));
            // Drivers over 5000 away or with any busy value are skipped.
            if (m > 5000 || !s(dr, "busy").isEmpty()) continue;
            // Only id, position and car type go out, so the driver's personal fields stay hidden.
            JsonObject o = pick(dr, "id", "latitude", "longitude", "cartype");
            o.addProperty("distance", Math.round(m));
            list.add(o);
        }
        list.sort((a, b) -> Double.compare(d(a, "distance"), d(b, "distance")));
        return ok(array(list));
    }

    private static StubServer.Reply expectCreate(StubServer.Req r, JsonObject u) {
        for (String k : new String[]{"latitude", "longitude", "end_latitude", "end_longitude"})
            if (r.get(k).isEmpty() || num(r.get(k)) == 0) return err("缺少起点或终点");
        // 车型、里程与时长取该用户最近一次估价（没有估价时按请求的 expect_km、times，或两点距离）
        JsonObject est = lastEstimate.get(r.token());
        // With no estimate, car type "1" is used.
        String typeId = est == null ? "1" : s(est, "cartype");
        JsonObject type = carType(typeId);
        JsonObject o = newOrder("E", "1", u, r.get("city_code"));
        for (String k : new String[]{"name", "start_addr", "end_addr", "start_street", "end_street", "latitude", "longitude",
                "end_latitude", "end_longitude", "formula"}) o.addProperty(k, r.get(k));
        // Fallback km is the straight distance times 1.3 in km, so 10000 becomes 13.
        double km = est != null ? d(est, "km") : r.get("expect_km").isEmpty() ? StubServer.distance(num(r.get("latitude")), num(r.get("longitude")),
                num(r.get("end_latitude")), num(r.get("end_longitude"))) * 1.3 / 1000 : km(r.get("expect_km"));
        // Fallback minutes are 2.5 per km rounded up: 13 km gives 32.5 and then 33.
        double minutes = est != null ? d(est, "minutes") : r.get("times").isEmpty() ? Math.ceil(km * 2.5) : minutes(r.get("times"));
        o.addProperty("cartype", typeId);
        o.addProperty("cartype_name", s(type, "name"));
        o.addProperty("expect_km", money(km));
        o.addProperty("times", money(minutes));
        o.addProperty("expect_price", s(price(type, km, minutes), "expect_price"));
        // Called once the order row holds every field, including the price.
        Ride.dispatch(o, r.token());
        JsonObject res = obj("identity", s(o, "identity"));
        res.addProperty("expect_price", s(o, "expect_price"));
        return ok(res);
    }

    private static StubServer.Reply getDriver(StubServer.Req r, JsonObject u) {
        // The order number arrives as sp_identity. Until a driver is assigned, driverid matches no
        // row.
        JsonObject o = order(r.get("sp_identity"), u, "1");
        if (o == null) return err("订单不存在");
        JsonObject dr = find("drivers", "id", s(o, "driverid"));
        if (dr == null) return err("司机未接单");
        return ok(pick(dr, "name", "phone", "photo", "score", "carname", "brand", "color", "lincese"));
    }

    /** 取消行程；identity 为订单号（也接受用户令牌：取消该用户未结束的行程） */
    private static StubServer.Reply cancel(StubServer.Req r, JsonObject u) {
        JsonObject o = order(r.get("identity"), u, "1");
        // The fallback applies only when identity is empty or equals the token. The loop keeps the
        // last match, which is the most recently created open ride.
        if (o == null && (r.get("identity").isEmpty() || r.get("identity").equals(r.token()))) {
            for (JsonObject x : rows("orders"))
                if (s(x, "type").equals("1") && s(x, "userid").equals(s(u, "id")) && status(x) < 4) o = x;
        }
        if (o == null) return err("没有可取消的行程");
        if (status(o) == 5) return err("行程已取消");
        Ride.cancel(o);
        return ok(obj("identity", s(o, "identity")));
    }

    private static StubServer.Reply comment(StubServer.Req r, JsonObject u) {
        JsonObject o = order(r.get("identity"), u, "1");
        if (o == null) return err("订单不存在");
        // The score is cut to an integer and must be 1 to 5. An order can be rated only once.
        int score = (int) num(r.get("score"));
        if (score < 1 || score > 5) return err("评分须为1到5星");
        if (!s(o, "score").isEmpty()) return err("已评价过");
        o.addProperty("score", score);
        JsonObject dr = find("drivers", "id", s(o, "driverid"));
        if (dr != null) {
            // An empty ratings value counts as 10 earlier ratings. Score 4.8 with 10 ratings plus
            // a new 3 gives (48 + 3) / 11 = 4.64, stored as "4.6", and ratings becomes 11.
            int n = s(dr, "ratings").isEmpty() ? 10 : (int) d(dr, "ratings");
            dr.addProperty("score", money((d(dr, "score") * n + score) / (n + 1)));
            dr.addProperty("ratings", n + 1);
        }
        JsonObject res = obj("identity", s(o, "identity"));
        res.addProperty("score", score);
        return ok(res);
    }

    private static StubServer.Reply complaint(StubServer.Req r, JsonObject u) {
        JsonObject o = order(r.get("identity"), u, null);
        if (o == null) return err("订单不存在");
        if (r.get("content").isEmpty()) return err("请填写投诉内容");
        // Works on any order type and replaces any earlier complaint.
        o.addProperty("complaint", r.get("content"));
        return ok(obj("identity", s(o, "identity")));
    }

    // ---------------------------------------------------------------- wallet

    private static StubServer.Reply bank(JsonObject u) {
        JsonArray cards = new JsonArray();
        for (JsonObject c : rows("bankcards")) if (s(c, "userid").equals(s(u, "id"))) cards.add(pick(c, "id", "bank", "cardtype", "cardno"));
        // count is sent as text.
        JsonObject res = obj("count", String.valueOf(cards.size()));
        res.add("cards", cards);
        return ok(res);
    }

    /** 支付平台的异步通知：out_trade_no 的订单记为已付 */
    private static StubServer.Reply alipayNotify(StubServer.Req r) {
        JsonObject o = find("orders", "identity", r.get("out_trade_no"));
        // Either status counts as paid. The plain-text "success" or "fail" is the whole reply.
        boolean paid = r.get("trade_status").equals("TRADE_SUCCESS") || r.get("trade_status").equals("TRADE_FINISHED");
        if (o == null || !paid) return new StubServer.Reply(200, "text/plain", "fail".getBytes());
        o.addProperty("paid", "1");
        // A paid rental that is not yet at car check moves to 2.
        if (s(o, "type").equals("2") && status(o) < 2) o.addProperty("status", 2);
        return new StubServer.Reply(200, "text/plain", "success".getBytes());
    }

    // ---------------------------------------------------------------- insurance form page

    private static StubServer.Reply insurancePage(StubServer.Req r) {
        if (r.path.endsWith("/apply")) {
            // The form needs a name, a valid phone and a chosen insurance; the plate may be empty.
            if (r.get("name").isEmpty() || !isPhone(r.get("phone")) || r.get("insurance").isEmpty())
                return html("<p>请填写姓名、正确的手机号并选择险种。</p>");
            JsonObject row = obj("id", null);
            synchronized (DB) {
                // The table is created on the first application, and the id is taken under the
                // lock so that two submissions get different ids.
                List<JsonObject> apply = StubServer.tables.computeIfAbsent("insurance_apply", k -> new ArrayList<>());
                row.addProperty("id", String.valueOf(StubServer.nextId(apply)));
                for (String k : new String[]{"name", "phone", "plate", "insurance"}) row.addProperty(k, r.get(k));
                row.addProperty("created", now());
                apply.add(row);
            }
            return html("<p>提交成功，申请单号 " + s(row, "id") + "，客服将尽快与您联系。</p>");
        }
        StringBuilder options = new StringBuilder();
        synchronized (DB) {
            for (JsonObject i : StubServer.tables.get("insurance"))
                if (s(i, "status").equals("1")) options.append("<option>").append(s(i, "title")).append("</option>");
        }
        return html("<h3>保险申请单</h3><form method=\"post\" action=\"/index.php/hfkit/insurance/apply\">"
                + "<p>姓名 <input name=\"name\"></p><p>手机 <input name=\"phone\"></p><p>车牌 <input name=\"plate\"></p>"
                + "<p>险种 <select name=\"insurance\">" + options + "</select></p><p><button type=\"submit\">提交</button></p></form>");
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject obj(String key, String value) {
        JsonObject o = new JsonObject();
        // A null value gives an empty object; insurancePage fills the id in later.
        if (value != null) o.addProperty(key, value);
        return o;
    }

    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (from.has(k)) o.add(k, from.get(k));
        return o;
    }

    /**
     * Minute precision, in the same pattern that time parses.
     */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static Date time(String v) {
        try {
            // SimpleDateFormat is lenient by default and ignores trailing text. An unparsable
            // value gives null, which booking rejects.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(v);
        } catch (Exception e) {
            return null;
        }
    }

    private static Date day(String v) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(v);
        } catch (Exception e) {
            // An unparsable date becomes the epoch instead of null.
            return new Date(0);
        }
    }

    /** 文字中的第一个数，没有则 0 */
    static double num(String v) {
        // The first number anywhere in the text: "约12.5公里" gives 12.5 and "abc" gives 0. A minus
        // sign is kept.
        Matcher m = Pattern.compile("-?\\d+(\\.\\d+)?").matcher(v == null ? "" : v);
        return m.find() ? Double.parseDouble(m.group()) : 0;
    }

    /** “12.5”“12.5公里”“800米” -> 公里 */
    static double km(String v) {
        // "800米" gives 0.8. "12.5千米" contains 米 but also 千米, so it stays 12.5.
        return v.contains("米") && !v.contains("公里") && !v.contains("千米") ? num(v) / 1000 : num(v);
    }

    /** “25”“25分钟”“1小时5分钟”“1小时5” -> 分钟 */
    static double minutes(String v) {
        Matcher h = Pattern.compile("([\\d.]+)\\s*小时\\s*([\\d.]*)").matcher(v);
        // "1小时5分钟" gives 65 and "1.5小时" gives 90. Text without 小时 falls through to num.
        if (h.find()) return Double.parseDouble(h.group(1)) * 60 + (h.group(2).isEmpty() ? 0 : Double.parseDouble(h.group(2)));
        return num(v);
    }

    static String money(double v) {
        // One decimal, rounded half up, with trailing zeros removed: 44.0 gives "44" and 4.636
        // gives "4.6".
        return BigDecimal.valueOf(v).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
