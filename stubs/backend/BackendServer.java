// Stand-in for the app's backend server (ajax/bs_app.ashx), used for tests and local runs.
// It answers the app's form posts on http (127.0.0.1:80) and https (127.0.0.1:443) from
// in-memory data seeded from one JSON file (system property backend.data); the actions change
// that data. Dates in the seed are relative to the day the server starts.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

    static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("u-M-d");
    static final String[] LOT_FIELDS = {"S_Name", "S_Phone", "S_Remain", "S_Charge", "S_Lng", "S_Lat", "S_Address"};

    static class User {
        String id, mob, autopay, topup;
    }

    static class Plate {
        String id, user, license;
        boolean def;
    }

    /** A top-up (topup true) or a parking payment (topup false). */
    static class Rec {
        boolean topup, ok;
        String user, place, license, payType, orderId, tradeId;
        LocalDateTime time;
        BigDecimal money;
    }

    /** An open parking stay. */
    static class Stay {
        String card, license;
        JSONObject lot;
        LocalDateTime in;
    }

    static final Map<String, JSONObject> lots = new LinkedHashMap<>();
    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, String> codes = new HashMap<>();
    static final List<Plate> plates = new ArrayList<>();
    static final List<Rec> recs = new ArrayList<>();
    static final List<Stay> stays = new ArrayList<>();
    static final Random random = new Random();
    static int nextUser = 1001, nextPlate = 1, nextOrder = 1;
    static boolean started;

    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            load(System.getProperty("backend.data", "stubs/backend/data.json"));
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            for (HttpServer server : new HttpServer[] {http, https}) {
                server.createContext("/ajax/bs_app.ashx", BackendServer::handle);
                server.start();
            }
        } catch (Exception e) {
            throw new RuntimeException("backend server failed to start", e);
        }
        started = true;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend server on 127.0.0.1:80 (http) and 127.0.0.1:443 (https)");
        Thread.currentThread().join();
    }

    static SSLContext tls() throws Exception {
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pass);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    // ---- seed data ----

    static void load(String file) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        JSONArray a = data.getJSONArray("lots");
        for (int i = 0; i < a.length(); i++) {
            lots.put(a.getJSONObject(i).getString("id"), a.getJSONObject(i));
        }
        a = data.getJSONArray("users");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            User u = new User();
            u.id = o.getString("id");
            u.mob = o.getString("mob");
            u.autopay = o.optString("autopay", "-1");
            u.topup = o.optString("topup", "-1");
            users.put(u.id, u);
        }
        a = data.getJSONArray("plates");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Plate p = new Plate();
            p.id = o.getString("id");
            p.user = o.getString("user");
            p.license = o.getString("license");
            p.def = o.optBoolean("default");
            plates.add(p);
        }
        a = data.getJSONArray("topups");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Rec r = seedRec(o, true);
            r.place = o.getString("address");
            recs.add(r);
        }
        a = data.getJSONArray("payments");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Rec r = seedRec(o, false);
            r.place = lots.get(o.getString("lot")).getString("S_Name");
            r.license = o.getString("license");
            recs.add(r);
        }
        a = data.getJSONArray("stays");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Stay s = new Stay();
            s.card = o.getString("card");
            s.license = o.getString("license");
            s.lot = lots.get(o.getString("lot"));
            s.in = LocalDateTime.now().withNano(0).minusMinutes(o.getLong("minutesAgo"));
            stays.add(s);
        }
    }

    static Rec seedRec(JSONObject o, boolean topup) throws JSONException {
        Rec r = new Rec();
        r.topup = topup;
        r.ok = o.getBoolean("ok");
        r.user = o.getString("user");
        r.payType = o.getString("payType");
        r.money = new BigDecimal(o.getString("money"));
        r.time = LocalDate.now().minusDays(o.getInt("daysAgo")).atTime(LocalTime.parse(o.getString("time")));
        order(r);
        return r;
    }

    static void order(Rec r) {
        int n = nextOrder++;
        r.orderId = String.format("NO%08d", n);
        r.tradeId = String.format("TR%08d", n);
    }

    // ---- requests ----

    static synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        byte[] out;
        try {
            out = dispatch(form).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static JSONObject dispatch(Map<String, String> f) throws JSONException {
        String action = f.getOrDefault("action", "");
        User u = users.get(f.getOrDefault("openid", ""));
        String type = f.getOrDefault("type", "");
        String data = f.getOrDefault("data", "");
        switch (action) {
            case "app_mob_yzm": return mobCode(f.getOrDefault("mob", ""));
            case "app_register": return register(f.getOrDefault("mob", ""), f.getOrDefault("yzm", ""));
            case "app_login": return login(f.getOrDefault("mob", ""), f.getOrDefault("yzm", ""));
            case "app_account_get": return u == null ? noUser() : reply(true, null).put("data", money(balance(u.id, null)));
            case "app_wx_fee": return wxFee(u, type, data);
            case "app_pay_record": return payRecord(u, type, data);
            case "app_set_get": return setGet(u);
            case "app_set_set": return setSet(u, type, data);
            case "app_car_get": return carGet(u);
            case "app_car_add": return carAdd(u, f.getOrDefault("carno", ""));
            case "app_car_set": return carSet(u, f.getOrDefault("id", ""), f.getOrDefault("state", ""));
            case "app_car_del": return carDel(f.getOrDefault("id", ""));
            case "app_park_get": return parkGet();
            case "app_park_fee": return parkFee(u, type, data);
            case "app_park_pay": return parkPay(u, type, data);
            case "app_shake_open": return u == null ? noUser() : reply(true, "门禁已开启");
            case "app_lock_set": return u == null ? noUser() : reply(true, "1".equals(f.get("state")) ? "车位锁已升起" : "车位锁已降下");
            default: return reply(false, "未知的请求: " + action);
        }
    }

    static JSONObject reply(boolean ok, String msg) throws JSONException {
        JSONObject o = new JSONObject().put("success", ok ? "true" : "false");
        return msg == null ? o : o.put("msg", msg);
    }

    static JSONObject noUser() throws JSONException {
        return reply(false, "用户不存在");
    }

    static String money(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    // ---- users ----

    static User byMob(String mob) {
        for (User u : users.values()) {
            if (u.mob.equals(mob)) {
                return u;
            }
        }
        return null;
    }

    static JSONObject mobCode(String mob) throws JSONException {
        if (!mob.matches("\\d{11}")) {
            return reply(false, "手机号码格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mob, code);
        return reply(true, "验证码已发送").put("data", code);
    }

    static JSONObject register(String mob, String yzm) throws JSONException {
        if (!yzm.equals(codes.get(mob))) {
            return reply(false, "验证码错误");
        }
        User u = byMob(mob);
        if (u == null) {
            u = new User();
            do {
                u.id = "U" + nextUser++;
            } while (users.containsKey(u.id));
            u.mob = mob;
            u.autopay = "-1";
            u.topup = "-1";
            users.put(u.id, u);
        }
        // the app keeps this data as the code to check the next 注册 against
        return reply(true, "注册成功").put("data", codes.get(mob));
    }

    static JSONObject login(String mob, String yzm) throws JSONException {
        if (!yzm.equals(codes.get(mob))) {
            return reply(false, "验证码错误");
        }
        User u = byMob(mob);
        return u == null ? noUser() : reply(true, "登录成功").put("data", u.id);
    }

    static JSONObject setGet(User u) throws JSONException {
        JSONArray config = new JSONArray();
        if (u != null) {
            config.put(new JSONObject().put("S_autopay", u.autopay).put("S_topup", u.topup));
        }
        return reply(true, null).put("config", config);
    }

    static JSONObject setSet(User u, String type, String data) throws JSONException {
        if (u == null) {
            return noUser();
        }
        if ("1".equals(type)) {
            u.autopay = data;
        } else if ("2".equals(type)) {
            u.topup = data;
        } else {
            return reply(false, "设置类型错误");
        }
        return reply(true, "设置成功");
    }

    // ---- money records ----

    /** Successful top-ups minus successful payments of the user, only those before the given time if one is given. */
    static BigDecimal balance(String user, LocalDateTime before) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Rec r : recs) {
            if (r.ok && r.user.equals(user) && (before == null || r.time.isBefore(before))) {
                sum = r.topup ? sum.add(r.money) : sum.subtract(r.money);
            }
        }
        return sum;
    }

    /** The user's top-ups or payments whose day lies in "yyyy-MM-dd;yyyy-MM-dd" (inclusive), newest first. */
    static List<Rec> records(User u, boolean topup, String range) {
        List<Rec> list = new ArrayList<>();
        if (u == null) {
            return list;
        }
        String[] days = range.split(";");
        LocalDate from = day(days[0]);
        LocalDate to = days.length > 1 ? day(days[1]) : from;
        for (Rec r : recs) {
            LocalDate d = r.time.toLocalDate();
            if (r.user.equals(u.id) && r.topup == topup
                    && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to))) {
                list.add(r);
            }
        }
        list.sort(Comparator.comparing((Rec r) -> r.time).reversed());
        return list;
    }

    static LocalDate day(String s) {
        try {
            return LocalDate.parse(s.trim(), DAY);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static JSONObject wxFee(User u, String type, String range) throws JSONException {
        JSONArray list = new JSONArray();
        boolean topup = !"1".equals(type);
        for (Rec r : records(u, topup, range)) {
            if (!r.ok) {
                continue;
            }
            if (topup) {
                list.put(new JSONObject()
                        .put("F_Balance", money(balance(r.user, r.time)))
                        .put("F_Money", money(r.money))
                        .put("F_DateTime", OUT.format(r.time))
                        .put("F_Address", r.place)
                        .put("F_PayType", r.payType));
            } else {
                list.put(new JSONObject()
                        .put("P_license", r.license)
                        .put("P_payfee", money(r.money))
                        .put("P_paytime", OUT.format(r.time))
                        .put("S_Name", r.place)
                        .put("P_paytype", r.payType));
            }
        }
        return reply(true, null).put("record", list);
    }

    static JSONObject payRecord(User u, String type, String range) throws JSONException {
        JSONArray list = new JSONArray();
        for (Rec r : records(u, !"1".equals(type), range)) {
            list.put(new JSONObject()
                    .put("S_Name", r.place)
                    .put("total_fee", money(r.money))
                    .put("pay_result", r.ok ? "交易成功" : "交易失败")
                    .put("pay_datetime", OUT.format(r.time))
                    .put("pay_type", r.topup ? ("2".equals(r.payType) ? "支付宝" : "微信") : "余额")
                    .put("orderID", r.orderId)
                    .put("orderName", r.topup ? "账户充值" : "停车缴费")
                    .put("trade_Id", r.tradeId));
        }
        return reply(true, null).put("payRecord", list);
    }

    // ---- plates ----

    static Plate plate(String id) {
        for (Plate p : plates) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    static JSONObject carGet(User u) throws JSONException {
        JSONArray list = new JSONArray();
        for (Plate p : plates) {
            if (u != null && p.user.equals(u.id)) {
                list.put(new JSONObject().put("L_license", p.license).put("L_default", String.valueOf(p.def)).put("L_ID", p.id));
            }
        }
        return reply(true, null).put("license", list);
    }

    static JSONObject carAdd(User u, String license) throws JSONException {
        if (u == null) {
            return noUser();
        }
        int count = 0;
        for (Plate p : plates) {
            if (p.user.equals(u.id)) {
                count++;
            }
        }
        if (count >= 5) {
            return reply(false, "最多绑定5个车牌");
        }
        Plate p = new Plate();
        do {
            p.id = "L" + nextPlate++;
        } while (plate(p.id) != null);
        p.user = u.id;
        p.license = license;
        plates.add(p);
        return reply(true, "添加成功");
    }

    static JSONObject carSet(User u, String id, String state) throws JSONException {
        if (u == null) {
            return noUser();
        }
        Plate p = plate(id);
        if (p == null || !p.user.equals(u.id)) {
            return reply(false, "车牌不存在");
        }
        if ("1".equals(state)) {
            for (Plate q : plates) {
                if (q.user.equals(u.id)) {
                    q.def = q == p;
                }
            }
        } else {
            p.def = false;
        }
        return reply(true, "设置成功");
    }

    static JSONObject carDel(String id) throws JSONException {
        Plate p = plate(id);
        if (p == null) {
            return reply(false, "车牌不存在");
        }
        plates.remove(p);
        return reply(true, "删除成功");
    }

    // ---- parking ----

    static JSONObject parkGet() throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject lot : lots.values()) {
            JSONObject o = new JSONObject();
            for (String k : LOT_FIELDS) {
                o.put(k, lot.getString(k));
            }
            list.put(o);
        }
        return reply(true, null).put("park", list);
    }

    /** The open stay of a card (type "0" or "1") or of a plate (type "2"). */
    static Stay stay(String type, String data) {
        for (Stay s : stays) {
            if (("2".equals(type) ? s.license : s.card).equals(data)) {
                return s;
            }
        }
        return null;
    }

    /** Hourly charge times started hours so far, at least one hour. */
    static BigDecimal fee(Stay s) throws JSONException {
        long seconds = Duration.between(s.in, LocalDateTime.now()).getSeconds();
        long hours = Math.max(1, (seconds + 3599) / 3600);
        return new BigDecimal(s.lot.getString("S_Charge")).multiply(BigDecimal.valueOf(hours));
    }

    static JSONObject parkFee(User u, String type, String data) throws JSONException {
        if (u == null) {
            return noUser();
        }
        Stay s = stay(type, data);
        if (s == null) {
            return reply(false, "未找到停车记录");
        }
        return reply(true, null).put("data", new JSONObject()
                .put("S_Name", s.lot.getString("S_Name"))
                .put("P_license", s.license)
                .put("P_intime", OUT.format(s.in))
                .put("P_fee", money(fee(s))));
    }

    static JSONObject parkPay(User u, String type, String data) throws JSONException {
        if (u == null) {
            return noUser();
        }
        Stay s = stay(type, data);
        if (s == null) {
            return reply(false, "未找到停车记录");
        }
        BigDecimal fee = fee(s);
        if (balance(u.id, null).compareTo(fee) < 0) {
            return reply(false, "余额不足");
        }
        stays.remove(s);
        Rec r = new Rec();
        r.ok = true;
        r.user = u.id;
        r.place = s.lot.getString("S_Name");
        r.license = s.license;
        r.payType = "0".equals(type) ? "2" : "1";
        r.money = fee;
        r.time = LocalDateTime.now().withNano(0);
        order(r);
        recs.add(r);
        return reply(true, "缴费成功").put("data", money(fee));
    }
}
