// Stand-in for the app's servers: the backend (every *.example host, index.php/carHub_User/v1_0_*, http on 80 and
// https on 443), the cloud service (apicloud.carhub.example ports 6201-6207, https) and the start of the MQTT broker
// (Debian's mosquitto on 127.0.0.1:1883). Its data are the JSON files of stubs/server/data (classpath stubdata/).
// This file: start, HTTP plumbing, data, images, stored uploads and the SMS/e-mail outbox.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    static final Gson GSON = new Gson();
    /** 所有数据的锁 */
    static final Object DB = new Object();
    static final String SECURE_KEY = md5("carHub" + "YOUR_PUBLIC_KEY");
    /** 数据表：stores、cars、cartypes、drivers、users、bankcards、orders，以及云服务的表（tables.json） */
    static final Map<String, List<JsonObject>> data = new HashMap<>();
    static final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** 上传的文件：名字 -> 内容 */
    static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** 发件箱：手机号或邮箱 -> 依次发出的消息 */
    private static final Map<String, List<String>> outbox = new HashMap<>();
    private static final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private static boolean started;
    private static Process broker;

    interface Route {
        Reply on(Req r) throws Exception;
    }

    /**
     * 启动全部服务（每个 JVM 一次），并确保 127.0.0.1:1883 上有 MQTT broker。Robolectric 的每个沙箱各自加载本类，
     * 所以“已启动”记在 JVM 的系统属性 stub.server.started 里。
     */
    public static synchronized void start() {
        if (started || System.getProperty("stub.server.started") != null) return;
        started = true;
        System.setProperty("stub.server.started", "true");
        try {
            if (listening(6207) && outbox("").isEmpty()) {
                // 另一个进程里的本服务已在运行（如 README 的启动）
                ensureBroker();
                return;
            }
            load();
            Route backend = Backend::route;
            serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), backend);
            HttpsConfigurator tls = new HttpsConfigurator(sslContext());
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(tls);
            serve(https, backend);
            for (int port = 6201; port <= 6207; port++) {
                HttpsServer cloud = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                cloud.setHttpsConfigurator(tls);
                serve(cloud, Cloud::route);
            }
            ensureBroker();
        } catch (Exception e) {
            throw new IllegalStateException("stub server: " + e, e);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server: http 127.0.0.1:80, https :443, cloud (https) :6201-6207, mqtt :1883");
        Thread.currentThread().join();
    }

    /** 发往该号码（或邮箱）的最后一条消息，如手机收到的短信；没有则 null */
    public static String lastSms(String to) {
        List<String> l = outbox(to);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    /** 发往该号码（或邮箱）的全部消息，像手机那样从服务取来（GET https://apicloud.carhub.example:6207/outbox?to=…） */
    public static List<String> outbox(String to) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    "https://apicloud.carhub.example:6207/outbox?to=" + java.net.URLEncoder.encode(to, "UTF-8")).openConnection();
            try (InputStream in = c.getInputStream()) {
                List<String> list = new ArrayList<>();
                for (JsonElement e : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonArray("result")) list.add(e.getAsString());
                return list;
            }
        } catch (Exception e) {
            throw new IllegalStateException("outbox: " + e, e);
        }
    }

    static List<String> sent(String to) {
        synchronized (outbox) {
            List<String> l = outbox.get(to);
            return l == null ? new ArrayList<String>() : new ArrayList<>(l);
        }
    }

    static void send(String to, String message) {
        synchronized (outbox) {
            outbox.computeIfAbsent(to, k -> new ArrayList<>()).add(message);
        }
    }

    // ---------------------------------------------------------------- data

    private static void load() throws Exception {
        for (String name : new String[]{"stores", "cars", "cartypes", "drivers", "users", "bankcards", "orders"}) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(read(name + ".json")).getAsJsonArray()) rows.add(e.getAsJsonObject());
            data.put(name, rows);
        }
        JsonObject t = JsonParser.parseString(read("tables.json")).getAsJsonObject();
        for (String name : t.keySet()) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : t.getAsJsonArray(name)) rows.add(e.getAsJsonObject());
            tables.put(name, rows);
        }
    }

    private static String read(String name) throws Exception {
        InputStream in = StubServer.class.getResourceAsStream("/stubdata/" + name);
        if (in == null) in = new FileInputStream(new File("stubs/server/data", name));
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            for (int n; (n = r.read(buf)) > 0; ) sb.append(buf, 0, n);
            return sb.toString();
        }
    }

    static List<JsonObject> rows(String name) {
        return data.get(name);
    }

    static JsonObject find(String table, String key, String value) {
        for (JsonObject o : rows(table)) if (value != null && value.equals(s(o, key))) return o;
        return null;
    }

    /** 字段的文字值，没有则 "" */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String key) {
        String v = s(o, key);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    static int nextId(List<JsonObject> rows) {
        int max = 0;
        for (JsonObject o : rows) {
            try {
                max = Math.max(max, Integer.parseInt(s(o, "id")));
            } catch (NumberFormatException ignored) {
            }
        }
        return max + 1;
    }

    /** 两点间的直线距离（米） */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    /** 一个请求：参数来自查询串与请求体（表单、multipart、JSON，或未标为 JSON 的 HashMap.toString() 的 {k=v, …}） */
    static final class Req {
        final HttpExchange ex;
        final String method, path;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> query = new LinkedHashMap<>();

        Req(HttpExchange ex) throws Exception {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            form(ex.getRequestURI().getRawQuery(), query);
            p.putAll(query);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = header("Content-Type") == null ? "" : header("Content-Type");
            if (type.startsWith("multipart/")) multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            else if (type.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8), p);
            else if (type.startsWith("application/json") && body.length > 0) {
                // 标为 JSON 的请求体只按 JSON 读（严格：{k=v} 不是 JSON，服务器报错）
                JsonObject o = GSON.getAdapter(JsonObject.class).fromJson(new String(body, StandardCharsets.UTF_8));
                for (String k : o.keySet()) p.put(k, s(o, k));
            }
            else if (body.length > 0) text(new String(body, StandardCharsets.UTF_8).trim());
        }

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String host() {
            String h = header("Host");
            return h == null ? "127.0.0.1" : h;
        }

        /** 请求到达时的协议与主机，如 https://api.carrental.example */
        String origin() {
            return (ex instanceof HttpsExchange ? "https://" : "http://") + host();
        }

        String token() {
            String t = header("UserToken");
            return t == null ? "" : t;
        }

        /** AppName 与 SecureKey 不对时的错误，对则 null */
        String badHeaders() {
            if (!"carHub".equals(header("AppName"))) return "AppName 无效";
            if (!SECURE_KEY.equals(header("SecureKey"))) return "SecureKey 无效";
            return null;
        }

        private static void form(String text, Map<String, String> into) throws Exception {
            if (text == null || text.isEmpty()) return;
            for (String pair : text.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) into.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }

        private void text(String t) {
            if (t.startsWith("{") && t.contains("\"")) {
                JsonObject o = JsonParser.parseString(t).getAsJsonObject();
                for (String k : o.keySet()) p.put(k, s(o, k));
            } else if (t.startsWith("{") && t.endsWith("}")) {
                // HashMap.toString()：{k=v, k2=v2}
                String inner = t.substring(1, t.length() - 1);
                if (inner.isEmpty()) return;
                for (String pair : inner.split(", (?=[^,=\\s]+=)")) {
                    int i = pair.indexOf('=');
                    if (i > 0) p.put(pair.substring(0, i), pair.substring(i + 1));
                }
            }
        }

        private void multipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                String headers = part.substring(0, head);
                String content = part.substring(head + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (!m.find()) continue;
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (headers.contains("filename=")) files.put(m.group(1), bytes);
                else p.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    /** {"status":true,"result":…} */
    static Reply ok(Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.add("result", GSON.toJsonTree(result));
        return json(o);
    }

    /** {"status":false,"errors":"…"} */
    static Reply err(String errors) {
        JsonObject o = new JsonObject();
        o.addProperty("status", false);
        o.addProperty("errors", errors);
        return json(o);
    }

    static Reply json(JsonObject o) {
        return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Reply html(String body) {
        return new Reply(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    static Reply notFound() {
        return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void serve(HttpServer server, Route route) {
        server.createContext("/", ex -> {
            Reply reply;
            try {
                reply = route.on(new Req(ex));
            } catch (Exception e) {
                e.printStackTrace();
                reply = err("服务器错误：" + e);
            }
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) ex.getResponseBody().write(reply.body);
            ex.close();
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("stub.keystore", "target/tls/ks.jks");
        KeyStore ks = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(path)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        // Robolectric puts Conscrypt first among the JVM's providers, through which the JDK's TLS cannot set up
        // its EC groups (done once per JVM): set them up here with Conscrypt out of the way.
        List<java.security.Provider> conscrypt = new ArrayList<>();
        for (java.security.Provider p : java.security.Security.getProviders())
            if (p.getClass().getName().startsWith("org.conscrypt")) conscrypt.add(p);
        for (java.security.Provider p : conscrypt) java.security.Security.removeProvider(p.getName());
        try {
            ctx.createSSLEngine();
        } finally {
            for (int i = 0; i < conscrypt.size(); i++) java.security.Security.insertProviderAt(conscrypt.get(i), i + 1);
        }
        return ctx;
    }

    // ---------------------------------------------------------------- MQTT broker

    private static void ensureBroker() throws Exception {
        if (listening(1883)) return;
        String exe = new File("/usr/sbin/mosquitto").exists() ? "/usr/sbin/mosquitto" : "mosquitto";
        broker = new ProcessBuilder(exe, "-p", "1883").redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> broker.destroy()));
        for (int i = 0; i < 100 && !listening(1883); i++) Thread.sleep(100);
        if (!listening(1883)) throw new IllegalStateException("mosquitto did not start on 1883");
    }

    private static boolean listening(int port) {
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- images

    /** /images/<kind>/<n>.png：按路径生成的占位图（每个路径一种颜色） */
    static Reply image(String path) {
        byte[] png = images.computeIfAbsent(path, p -> {
            String kind = p.split("/").length > 2 ? p.split("/")[2] : "";
            int w = 200, h = 200;
            if (kind.equals("car")) { w = 320; h = 200; }
            if (kind.equals("insurance")) { w = 720; h = 360; }
            if (kind.equals("driver") || kind.equals("avatar")) { w = 120; h = 120; }
            return png(w, h, 0x404040 | (p.hashCode() & 0xbfbfbf));
        });
        return new Reply(200, "image/png", png);
    }

    /** 纯色带一条浅色横带的 PNG */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    boolean band = y > h * 2 / 5 && y < h * 3 / 5;
                    for (int x = 0; x < w; x++) {
                        int c = band ? 0xf0f0f0 : rgb;
                        z.write(c >> 16);
                        z.write(c >> 8 & 0xff);
                        z.write(c & 0xff);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(out);
            o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream i = new DataOutputStream(ihdr);
            i.writeInt(w);
            i.writeInt(h);
            i.write(new byte[]{8, 2, 0, 0, 0});
            chunk(o, "IHDR", ihdr.toByteArray());
            chunk(o, "IDAT", raw.toByteArray());
            chunk(o, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream o, String type, byte[] body) throws Exception {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        o.writeInt(body.length);
        o.write(t);
        o.write(body);
        o.writeInt((int) crc.getValue());
    }

    /** 上传文件的类型（按内容） */
    static String fileType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "png";
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "jpg";
        if (b.length > 2 && b[0] == 'G' && b[1] == 'I') return "gif";
        return "bin";
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o);
        return a;
    }
}
