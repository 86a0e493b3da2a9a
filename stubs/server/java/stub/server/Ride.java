// Stand-in for the backend's ride dispatch: after orderExpect/create the nearest free driver takes the order and the
// ride's steps are pushed over MQTT (Debian mosquitto, 127.0.0.1:1883) on the topic of the user's token, as
// MessageService and RealTimeCartActivity read them: status 1 driver (position), 2 moving, 3 arrived, 4 finished
// (bill). The steps are spaced by the system property stub.push.delay (milliseconds, default 1000).
package stub.server;

import com.google.gson.JsonObject;

import org.fusesource.mqtt.client.BlockingConnection;
import org.fusesource.mqtt.client.MQTT;
import org.fusesource.mqtt.client.QoS;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static stub.server.StubServer.DB;
import static stub.server.StubServer.d;
import static stub.server.StubServer.find;
import static stub.server.StubServer.rows;
import static stub.server.StubServer.s;

final class Ride implements Runnable {

    private static final Map<String, Ride> running = new ConcurrentHashMap<>();
    private static BlockingConnection connection;
    private final JsonObject order;
    private final String identity, topic;
    private volatile boolean cancelled;
    private Thread thread;

    private Ride(JsonObject order, String topic) {
        this.order = order;
        this.identity = s(order, "identity");
        this.topic = topic;
    }

    /** 派单：在后台依次推送行程的各步 */
    static void dispatch(JsonObject order, String topic) {
        Ride ride = new Ride(order, topic);
        running.put(ride.identity, ride);
        ride.thread = new Thread(ride, "stub-ride-" + ride.identity);
        ride.thread.setDaemon(true);
        ride.thread.start();
    }

    /** 取消（在 DB 锁内调用）：停止推送，订单记为 5，司机空闲 */
    static void cancel(JsonObject order) {
        order.addProperty("status", 5);
        Ride ride = running.remove(s(order, "identity"));
        if (ride != null) {
            ride.cancelled = true;
            ride.thread.interrupt();
        }
        JsonObject driver = find("drivers", "id", s(order, "driverid"));
        if (driver != null && s(driver, "busy").equals(s(order, "identity"))) driver.remove("busy");
    }

    @Override
    public void run() {
        try {
            double slat = d(order, "latitude"), slng = d(order, "longitude");
            double elat = d(order, "end_latitude"), elng = d(order, "end_longitude");
            JsonObject driver = null;
            for (int tries = 0; driver == null; tries++) {
                pause();
                synchronized (DB) {
                    if (cancelled) return;
                    driver = nearestFree(s(order, "cartype"), slat, slng);
                    if (driver == null && tries >= 60) {
                        order.addProperty("status", 5);
                        return;
                    }
                    if (driver != null) {
                        driver.addProperty("busy", identity);
                        order.addProperty("driverid", s(driver, "id"));
                        order.addProperty("status", 1);
                    }
                }
            }
            double dlat = d(driver, "latitude"), dlng = d(driver, "longitude");
            push(step("1", dlat, dlng));
            for (int k = 1; k <= 2; k++) {
                pause();
                double lat = dlat + (slat - dlat) * k / 3, lng = dlng + (slng - dlng) * k / 3;
                synchronized (DB) {
                    if (cancelled) return;
                    driver.addProperty("latitude", lat);
                    driver.addProperty("longitude", lng);
                }
                push(step("2", lat, lng));
            }
            pause();
            synchronized (DB) {
                if (cancelled) return;
                driver.addProperty("latitude", slat);
                driver.addProperty("longitude", slng);
                order.addProperty("status", 2);
                order.addProperty("start_time", Backend.now());
            }
            push(step("3", slat, slng));
            pause();
            JsonObject bill;
            synchronized (DB) {
                if (cancelled) return;
                double km = d(order, "expect_km"), minutes = d(order, "times");
                JsonObject p = Backend.price(Backend.carType(s(order, "cartype")), km, minutes);
                bill = step("4", elat, elng);
                bill.addProperty("time", Backend.money(minutes));
                bill.addProperty("kilometre", Backend.money(km));
                bill.addProperty("start_price", s(p, "start_price"));
                bill.addProperty("total_price", s(p, "expect_price"));
                bill.addProperty("time_price", s(p, "time_price"));
                bill.addProperty("metre_price", s(p, "metre_price"));
                bill.addProperty("start_time", s(order, "start_time"));
                bill.addProperty("per_minutes", s(p, "per_minutes"));
                bill.addProperty("per_kilometre", s(p, "per_kilometre"));
                order.addProperty("status", 4);
                order.addProperty("total_price", s(p, "expect_price"));
                driver.addProperty("latitude", elat);
                driver.addProperty("longitude", elng);
                driver.remove("busy");
            }
            push(bill);
        } catch (InterruptedException e) {
            // 已取消
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            running.remove(identity, this);
        }
    }

    private JsonObject step(String status, double lat, double lng) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("identity", identity);
        o.addProperty("latitude", lat);
        o.addProperty("longitude", lng);
        return o;
    }

    /** 同车型中最近的空闲司机；没有则任一车型中最近的 */
    private static JsonObject nearestFree(String type, double lat, double lng) {
        JsonObject best = null, any = null;
        for (JsonObject dr : rows("drivers")) {
            if (!s(dr, "busy").isEmpty()) continue;
            double m = StubServer.distance(lat, lng, d(dr, "latitude"), d(dr, "longitude"));
            if (any == null || m < StubServer.distance(lat, lng, d(any, "latitude"), d(any, "longitude"))) any = dr;
            if (s(dr, "cartype").equals(type) && (best == null
                    || m < StubServer.distance(lat, lng, d(best, "latitude"), d(best, "longitude")))) best = dr;
        }
        return best != null ? best : any;
    }

    private static void pause() throws InterruptedException {
        Thread.sleep(Long.getLong("stub.push.delay", 1000));
    }

    private void push(JsonObject message) throws Exception {
        if (cancelled) return;
        synchronized (Ride.class) {
            if (connection == null || !connection.isConnected()) {
                MQTT mqtt = new MQTT();
                mqtt.setHost(System.getProperty("carhub.mqtt", "tcp://127.0.0.1:1883"));
                mqtt.setClientId("stub-server-" + UUID.randomUUID().toString().substring(0, 8));
                connection = mqtt.blockingConnection();
                connection.connect();
            }
            connection.publish(topic, message.toString().getBytes(StandardCharsets.UTF_8), QoS.AT_LEAST_ONCE, false);
        }
    }
}
