// Stand-in for the cloud service of ralnozo.apisdk (https://apicloud.carhub.example:<port>/<action-or-table>):
// 6201 accounts (register, login), 6202 file storage, 6203 track points, 6204 geo points (update, find),
// 6206 tables by name (GET filters: a list, one record for a wallet, or a goods or bank-card row by id; POST inserts,
// PUT updates, DELETE removes), 6207 SMS / e-mail (the outbox).
package stub.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stub.server.Backend.isPhone;
import static stub.server.Backend.now;
import static stub.server.Backend.num;
import static stub.server.StubServer.DB;
import static stub.server.StubServer.array;
import static stub.server.StubServer.d;
import static stub.server.StubServer.err;
import static stub.server.StubServer.ok;
import static stub.server.StubServer.s;

final class Cloud {

    private static final List<JsonObject> accounts = new ArrayList<>(), track = new ArrayList<>(), geo = new ArrayList<>();
    /** 号码 -> {code, time} */
    private static final Map<String, String[]> codes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static final long CODE_LIFE = 5 * 60 * 1000;

    static StubServer.Reply route(StubServer.Req r) throws Exception {
        int port = r.ex.getLocalAddress().getPort();
        String action = r.path.length() > 1 ? r.path.substring(1) : "";
        if (port == 6202 && action.startsWith("files/") && r.method.equals("GET")) {
            byte[] file = StubServer.files.get(action.substring(6));
            if (file == null) return StubServer.notFound();
            String type = StubServer.fileType(file);
            return new StubServer.Reply(200, type.equals("bin") ? "application/octet-stream" : "image/" + (type.equals("jpg") ? "jpeg" : type), file);
        }
        if (port == 6207 && action.equals("outbox") && r.method.equals("GET")) {
            // 收件的一方（测试）读取发往某号码的消息
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            for (String m : StubServer.sent(r.get("to"))) list.add(m);
            return ok(list);
        }
        String bad = r.badHeaders();
        if (bad != null) return err(bad);
        synchronized (DB) {
            switch (port) {
                case 6201: return user(r, action);
                case 6202: return storage(r);
                case 6203: return track(r);
                case 6204: return geo(r, action);
                case 6206: return table(r, action);
                case 6207: return send(r, action);
            }
        }
        return err("未知服务");
    }

    // ---------------------------------------------------------------- 6201 accounts

    private static StubServer.Reply user(StubServer.Req r, String action) {
        String account = r.get("account"), password = r.get("password");
        if (account.isEmpty() || password.isEmpty()) return err("账号和密码不能为空");
        JsonObject found = null;
        for (JsonObject a : accounts) if (s(a, "account").equals(account)) found = a;
        if (action.equals("register")) {
            if (found != null) return err("账号已存在");
            JsonObject a = fields(r, accounts);
            a.addProperty("password", StubServer.md5(password));
            accounts.add(a);
            return ok(s(a, "id"));
        }
        if (action.equals("login")) {
            if (found == null || !s(found, "password").equals(StubServer.md5(password))) return err("账号或密码错误");
            JsonObject u = found.deepCopy();
            u.remove("password");
            return ok(u);
        }
        return err("未知接口：" + action);
    }

    // ---------------------------------------------------------------- 6202 storage

    private static StubServer.Reply storage(StubServer.Req r) {
        byte[] file = r.files.get("file");
        if (file == null || file.length == 0) return err("没有上传文件");
        String name = Long.toHexString(System.currentTimeMillis()) + Integer.toHexString(random.nextInt(0xffff)) + "." + StubServer.fileType(file);
        StubServer.files.put(name, file);
        JsonObject o = new JsonObject();
        o.addProperty("storageUrl", "https://apicloud.carhub.example:6202/files/" + name);
        o.addProperty("name", name);
        o.addProperty("size", String.valueOf(file.length));
        return ok(o);
    }

    // ---------------------------------------------------------------- 6203 track, 6204 geo

    private static StubServer.Reply track(StubServer.Req r) {
        if (r.method.equals("GET")) return ok(array(filter(track, r.p)));
        if (r.p.isEmpty()) return err("没有轨迹数据");
        JsonObject o = fields(r, track);
        track.add(o);
        return ok(s(o, "id"));
    }

    private static StubServer.Reply geo(StubServer.Req r, String action) {
        if (r.get("latitude").isEmpty() || r.get("longitude").isEmpty()) return err("缺少经纬度");
        double lat = num(r.get("latitude")), lng = num(r.get("longitude"));
        if (action.equals("update")) {
            // 同名（或同 id）的点被更新，否则新增
            String key = r.p.containsKey("id") ? "id" : "name";
            JsonObject point = null;
            for (JsonObject g : geo) if (!r.get(key).isEmpty() && s(g, key).equals(r.get(key))) point = g;
            if (point == null) {
                point = fields(r, geo);
                geo.add(point);
            } else {
                for (Map.Entry<String, String> e : r.p.entrySet()) point.addProperty(e.getKey(), e.getValue());
            }
            point.addProperty("updated", now());
            return ok(s(point, "id"));
        }
        if (action.equals("find")) {
            double radius = r.get("radius").isEmpty() ? 5000 : num(r.get("radius"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : geo) {
                double m = StubServer.distance(lat, lng, d(g, "latitude"), d(g, "longitude"));
                if (m > radius) continue;
                JsonObject o = g.deepCopy();
                o.addProperty("distance", String.valueOf(Math.round(m)));
                list.add(o);
            }
            list.sort((a, b) -> Double.compare(d(a, "distance"), d(b, "distance")));
            return ok(array(list));
        }
        return err("未知接口：" + action);
    }

    // ---------------------------------------------------------------- 6206 tables

    private static StubServer.Reply table(StubServer.Req r, String name) {
        if (name.isEmpty()) return err("缺少表名");
        List<JsonObject> rows = StubServer.tables.computeIfAbsent(name, k -> new ArrayList<>());
        switch (r.method) {
            case "GET": {
                List<JsonObject> hit = filter(rows, r.p);
                // 钱包（每人一个）和按 id 查的商品、银行卡是单条记录，其余都是列表
                if (!name.equals("_wallet_info") && !((name.equals("_ec_goods") || name.equals("_wallet_bankCard")) && r.p.containsKey("id"))) return ok(array(hit));
                return hit.isEmpty() ? err("没有这条记录") : ok(hit.get(0));
            }
            case "POST": {
                if (r.p.isEmpty()) return err("没有数据");
                JsonObject o = fields(r, rows);
                o.addProperty("created", now());
                rows.add(o);
                return ok(s(o, "id"));
            }
            case "PUT": {
                // 条件：查询串中的字段；没有时按请求体里的 id
                Map<String, String> condition = new HashMap<>(r.query);
                Map<String, String> values = new HashMap<>(r.p);
                values.keySet().removeAll(r.query.keySet());
                if (condition.isEmpty() && values.containsKey("id")) condition.put("id", values.remove("id"));
                if (condition.isEmpty() || values.isEmpty()) return err("缺少更新条件或数据");
                List<JsonObject> hit = filter(rows, condition);
                for (JsonObject o : hit) for (Map.Entry<String, String> e : values.entrySet()) o.addProperty(e.getKey(), e.getValue());
                return ok(String.valueOf(hit.size()));
            }
            case "DELETE": {
                if (r.p.isEmpty()) return err("缺少删除条件");
                List<JsonObject> hit = filter(rows, r.p);
                rows.removeAll(hit);
                return ok(String.valueOf(hit.size()));
            }
        }
        return err("不支持的方法：" + r.method);
    }

    /** 各字段都相等的行 */
    private static List<JsonObject> filter(List<JsonObject> rows, Map<String, String> by) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : rows) {
            boolean all = true;
            for (Map.Entry<String, String> e : by.entrySet()) all &= s(o, e.getKey()).equals(e.getValue());
            if (all) list.add(o);
        }
        return list;
    }

    /** 请求的字段组成的新行，带新 id */
    private static JsonObject fields(StubServer.Req r, List<JsonObject> rows) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(StubServer.nextId(rows)));
        for (Map.Entry<String, String> e : r.p.entrySet()) if (!e.getKey().equals("id")) o.addProperty(e.getKey(), e.getValue());
        return o;
    }

    // ---------------------------------------------------------------- 6207 SMS / e-mail

    /** code 是否为最近发往该号码、仍有效的验证码；对上即作废（登录、换绑手机号也用它核对） */
    static boolean checkCode(String to, String code) {
        String[] c = codes.get(to);
        if (c == null || !c[0].equals(code) || System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_LIFE) return false;
        codes.remove(to);
        return true;
    }

    private static StubServer.Reply send(StubServer.Req r, String action) {
        String to = r.get("to");
        switch (action) {
            case "smsVerifyCode": {
                if (!isPhone(to)) return err("手机号码不正确");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(to, new String[]{code, String.valueOf(System.currentTimeMillis())});
                StubServer.send(to, "【carHub】您的验证码是" + code + "，5分钟内有效，请勿泄露给他人。");
                return ok(code);
            }
            case "checkVerifyCode": {
                if (!checkCode(to, r.get("code"))) return err("验证码错误或已过期");
                return ok("true");
            }
            case "smsNotice": {
                if (!isPhone(to)) return err("手机号码不正确");
                String text = r.get("content").isEmpty() ? "模板" + r.get("templateId") + "：" + r.get("params") : r.get("content");
                StubServer.send(to, "【carHub】" + text);
                return ok(String.valueOf(StubServer.sent(to).size()));
            }
            case "Email": {
                if (!to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return err("邮箱地址不正确");
                String subject = r.get("subject").isEmpty() ? r.get("title") : r.get("subject");
                StubServer.send(to, subject + "\n" + (r.get("content").isEmpty() ? r.get("body") : r.get("content")));
                return ok(String.valueOf(StubServer.sent(to).size()));
            }
        }
        return err("未知接口：" + action);
    }
}
