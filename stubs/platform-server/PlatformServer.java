/*
 * Stand-in for the maker's cloud platform server, which can't be had (issue 11). A small working
 * replacement on the JDK's own com.sun.net.httpserver, no dependencies, state in memory. It answers
 * the endpoints of the app's Retrofit interfaces (com.quadaria.nfctemp.platform: SignService,
 * FeatureService, SearchLabelService, UpgradeService) with the fields they send and the envelopes
 * their beans parse, and serves /help.
 *
 * Start (single-file source launcher, JDK 11+):
 *   java stubs/platform-server/PlatformServer.java --port 8089 --version 1.0 [--version-code 1]
 *        [--bind 127.0.0.1] [--apk file.apk] [--user phone,username,password ...]
 * and point the app at it with the system property platform.host=http://127.0.0.1:8089 (read by Host).
 *
 * The verification codes it "sends" are printed to stdout. Download paths are given in the maker's
 * form (https://cloud.vendor.example/..., https://download.example/...), which the app maps onto
 * Host.host; a GET on the path part is served here.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class PlatformServer {
    static final String CLOUD = "https://cloud.vendor.example", DOWNLOAD = "https://download.example";
    static final String COOKIE = "JSESSIONID";
    static final long CODE_TTL = 5 * 60_000L;
    static final SecureRandom RANDOM = new SecureRandom();

    static class User { int id; String username, password, phone, nickname, token; long createTime, lastLoginTime; }
    static class Code { String code; long sent; }
    /** One recording on the platform: a label id with one configuration id, grown by each push. */
    static class Label {
        String labelId, confId; int ownerId; long upTime, startDate; int isover;
        List<Object> temps = new ArrayList<>(), hums = new ArrayList<>(), signs = new ArrayList<>();
        Map<String, Object> confSet = new LinkedHashMap<>(), recordSet = new LinkedHashMap<>();
    }
    static class Req { Map<String, String> p = new HashMap<>(); Map<String, byte[]> files = new HashMap<>(); }

    static final Map<Integer, User> users = new LinkedHashMap<>();
    static final Map<String, Code> codes = new HashMap<>();       // "register:<phone>" or "code:<phone>"
    static final Map<String, Integer> sessions = new HashMap<>(); // session cookie -> user id
    static final Map<String, Label> labels = new LinkedHashMap<>(); // labelId + '\n' + confId
    static int nextUserId = 10001;
    static String versionName = "1.0", apkName;
    static long versionCode = 1;
    static byte[] apk;

    public static void main(String[] a) throws Exception {
        int port = 8089; String bind = "127.0.0.1"; byte[] apkFile = null;
        for (int i = 0; i < a.length; i++) {
            switch (a[i]) {
                case "--port" -> port = Integer.parseInt(a[++i]);
                case "--bind" -> bind = a[++i];
                case "--version" -> versionName = a[++i];
                case "--version-code" -> versionCode = Long.parseLong(a[++i]);
                case "--apk" -> apkFile = Files.readAllBytes(Path.of(a[++i]));
                case "--user" -> { String[] u = a[++i].split(",", 3); newUser(u[1], u[2], u[0], ""); }
                default -> { System.err.println("unknown option " + a[i]); System.exit(2); }
            }
        }
        setApk(apkFile, null);
        HttpServer server = HttpServer.create(new InetSocketAddress(bind, port), 0);
        server.createContext("/", PlatformServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("platform stand-in on http://" + bind + ":" + port + ", app version " + versionName
                + " (" + versionCode + "), " + users.size() + " account(s)");
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            synchronized (PlatformServer.class) { route(ex); }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8", js(env(500, "server error: " + e, null)).getBytes(UTF_8));
        }
    }

    static void route(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Req r = read(ex);
        Map<String, String> p = r.p;
        User me = users.get(sessions.get(cookie(ex)));
        switch (path) {
            // ---- accounts (SignService; status codes as the sign fragments read them) ----
            case "/user/getregisterCode" -> {
                String phone = p.getOrDefault("phone", "");
                if (byName(phone) != null) { json(ex, env(3, "phone already registered", null)); return; }
                json(ex, env(sendCode("register:", phone), "verification code sent", null));
            }
            case "/user/getCode" -> {
                String phone = p.getOrDefault("phone", "");
                if (byName(phone) == null) { json(ex, env(3, "phone not registered", null)); return; }
                json(ex, env(sendCode("code:", phone), "verification code sent", null));
            }
            case "/user/register" -> {
                String username = p.getOrDefault("username", ""), phone = p.getOrDefault("phone", "");
                if (byName(username) != null) { json(ex, env(1, "user name already exists", null)); return; }
                if (byName(phone) != null) { json(ex, env(2, "phone already registered", null)); return; }
                int check = checkCode("register:" + phone, p.get("code"));
                if (check != 0) { json(ex, env(check == 1 ? 5 : check == 2 ? 4 : 6, CODE_MSG[check], null)); return; }
                User u = newUser(username, p.getOrDefault("password", ""), phone, p.getOrDefault("nickname", ""));
                json(ex, env(0, "register success", userData(u, false)));
            }
            case "/user/login" -> {
                User u = byName(p.getOrDefault("username", ""));
                if (u == null) { json(ex, env(1, "user does not exist", null)); return; }
                if (!u.password.equals(p.get("password"))) { json(ex, env(2, "wrong password", null)); return; }
                login(ex, u);
            }
            case "/user/yanlogin" -> {
                User u = byName(p.getOrDefault("phone", ""));
                if (u == null) { json(ex, env(1, "user does not exist", null)); return; }
                int check = checkCode("code:" + u.phone, p.get("code"));
                if (check != 0) { json(ex, env(2, CODE_MSG[check], null)); return; }
                login(ex, u);
            }
            case "/user/tokenLogin" -> {
                User u = users.values().stream().filter(x -> x.token != null && x.token.equals(p.get("token"))).findFirst().orElse(null);
                if (u == null) { json(ex, env(1, "invalid token", null)); return; }
                login(ex, u);
            }
            case "/user/check_valid" -> {
                boolean taken = byName(p.getOrDefault("str", "")) != null;
                json(ex, env(taken ? 1 : 0, taken ? "already used" : "available", null));
            }
            case "/user/forget_password" -> {
                User u = byName(p.getOrDefault("username", ""));
                if (u == null) { json(ex, env(4, "user does not exist", null)); return; }
                int check = checkCode("code:" + u.phone, p.get("forgetToken"));
                if (check != 0) { json(ex, env(check == 3 ? 2 : 3, CODE_MSG[check], null)); return; }
                String pwd = p.getOrDefault("passwordNew", "");
                if (pwd.isEmpty()) { json(ex, env(1, "password not changed", null)); return; }
                u.password = pwd;
                System.out.println("[account] password of " + u.username + " reset");
                json(ex, env(0, "password changed", null));
            }
            case "/user/reset_password" -> {
                if (me == null) { json(ex, env(1, "not logged in", null)); return; }
                if (!me.password.equals(p.get("passwordOld"))) { json(ex, env(2, "wrong password", null)); return; }
                me.password = p.getOrDefault("passwordNew", me.password);
                json(ex, env(0, "password changed", null));
            }
            case "/user/logout" -> {
                sessions.remove(cookie(ex));
                ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=; Path=/; Max-Age=0");
                json(ex, env(0, "logged out", null));
            }
            case "/user/get_user_info" -> {
                if (me == null) { json(ex, env(1, "not logged in", null)); return; }
                User u = users.get(intOf(p.get("userId")));
                json(ex, u == null ? env(2, "user does not exist", null) : env(0, "success", userData(u, false)));
            }
            // ---- labels (FeatureService, SearchLabelService) ----
            case "/file/read" -> json(ex, push(me, r));
            case "/device/countData" -> {
                Label l = labels.get(p.get("labelId") + "\n" + p.get("confId"));
                json(ex, env2(0, "statistical success", true, obj("count", l == null ? 0 : l.temps.size(),
                        "userId", l == null ? 0 : l.ownerId, "oldUpTime", l == null ? 0 : l.upTime)));
            }
            case "/driver/labelselect" -> {
                List<Object> found = new ArrayList<>();
                for (Label l : labels.values())
                    if (l.labelId.equalsIgnoreCase(p.getOrDefault("labelId", "").trim())) found.add(intro(l));
                json(ex, found.isEmpty() ? env2(1, "no label found", false, null) : env2(0, "success", true, found));
            }
            case "/file/downLbrecord" -> {
                Label l = labels.get(p.get("labelId") + "\n" + p.get("confId"));
                if (l == null) { json(ex, env2(1, "no record", false, null)); return; }
                String md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(js(pull(l)).getBytes(UTF_8)));
                json(ex, env2(0, "success", true, obj("path", CLOUD + "/file/json/" + enc(l.labelId) + "/" + enc(l.confId) + ".json", "md5", md5)));
            }
            // ---- upgrade (UpgradeService) ----
            case "/client/apk/checkVersion" -> json(ex, env(0, "success", obj("path", DOWNLOAD + "/client/apk/download/" + apkName,
                    "apkInfo", obj("versionName", versionName, "versionCode", versionCode))));
            case "/client/apk/upload" -> {
                versionName = p.getOrDefault("versionName", versionName);
                versionCode = p.containsKey("versionCode") ? Long.parseLong(p.get("versionCode").trim()) : versionCode;
                setApk(r.files.get("file"), p.get("fileName"));
                System.out.println("[upgrade] now serving " + apkName + " as " + versionName + " (" + versionCode + ")");
                json(ex, env(0, "upload success", obj("path", DOWNLOAD + "/client/apk/download/" + apkName)));
            }
            case "/help" -> send(ex, 200, "text/html;charset=UTF-8", HELP.getBytes(UTF_8));
            default -> {
                Matcher m = Pattern.compile("/file/json/([^/]+)/([^/]+)\\.json").matcher(ex.getRequestURI().getRawPath());
                Label l = m.matches() ? labels.get(URLDecoder.decode(m.group(1), UTF_8) + "\n" + URLDecoder.decode(m.group(2), UTF_8)) : null;
                if (l != null) {
                    send(ex, 200, "application/json;charset=UTF-8", js(pull(l)).getBytes(UTF_8));
                } else if (path.startsWith("/client/apk/download/")) {
                    send(ex, 200, "application/vnd.android.package-archive", apk);
                } else {
                    send(ex, 404, "application/json;charset=UTF-8", js(env(404, "not found: " + path, null)).getBytes(UTF_8));
                }
            }
        }
    }

    // ---- accounts ----
    static final String[] CODE_MSG = {"ok", "no verification code was sent", "verification code expired", "verification code incorrect"};

    static User newUser(String username, String password, String phone, String nickname) {
        User u = new User();
        u.id = nextUserId++; u.username = username; u.password = password; u.phone = phone; u.nickname = nickname;
        u.createTime = System.currentTimeMillis();
        users.put(u.id, u);
        System.out.println("[account] user " + u.id + " " + username + " / " + phone + " registered");
        return u;
    }

    /** By phone or by user name. */
    static User byName(String name) {
        if (name.isEmpty()) return null;
        for (User u : users.values()) if (name.equals(u.phone) || name.equalsIgnoreCase(u.username)) return u;
        return null;
    }

    static int sendCode(String purpose, String phone) {
        Code c = new Code();
        c.code = String.format("%06d", RANDOM.nextInt(1_000_000)); c.sent = System.currentTimeMillis();
        codes.put(purpose + phone, c);
        System.out.println("[sms] verification code for " + phone + " (" + (purpose.equals("register:") ? "sign-up" : "password reset / sign-in") + "): " + c.code);
        return 0;
    }

    /** 0 ok (the code is used up), 1 none sent, 2 expired, 3 incorrect. */
    static int checkCode(String key, String given) {
        Code c = codes.get(key);
        if (c == null) return 1;
        if (System.currentTimeMillis() - c.sent > CODE_TTL) return 2;
        if (!c.code.equals(given)) return 3;
        codes.remove(key);
        return 0;
    }

    static void login(HttpExchange ex, User u) throws IOException {
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, u.id);
        u.token = UUID.randomUUID().toString();
        u.lastLoginTime = System.currentTimeMillis();
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/; HttpOnly");
        json(ex, env(0, "login success", userData(u, true)));
    }

    /** SignInBean.DataBean (id, token, username, password) and UserInfoBean.DataBean (phone, username, createTime, lastLoginTime). */
    static Map<String, Object> userData(User u, boolean withSecret) {
        Map<String, Object> m = obj("id", u.id, "username", u.username, "nickname", u.nickname, "phone", u.phone,
                "createTime", u.createTime, "lastLoginTime", u.lastLoginTime);
        if (withSecret) { m.put("token", u.token); m.put("password", u.password); }
        return m;
    }

    // ---- labels ----

    /** /file/read: part "file" holds a LabelPushBean whose temps/hums follow the records held. PushResultBean answer. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> push(User me, Req r) {
        if (me == null) return pushResult(401, "not logged in", false, null);
        Map<String, Object> bean;
        try { bean = (Map<String, Object>) new J(r.p.getOrDefault("file", "")).v(); }
        catch (RuntimeException e) { return pushResult(400, "file is not label JSON", false, null); }
        Map<String, Object> rs = map(bean.get("recordSet")), cs = map(bean.get("confSet"));
        String labelId = str(rs.get("labelId"), str(cs.get("labelId"), null)), confId = str(rs.get("confId"), str(cs.get("confId"), null));
        if (labelId == null || confId == null) return pushResult(400, "labelId and confId missing", false, null);
        Label l = labels.get(labelId + "\n" + confId);
        if (l != null && l.ownerId != me.id) return pushResult(201, "label already claimed by another user", false, labelId);
        String old = r.p.get("OldUpdateTime");
        if (l != null && old != null && !old.trim().equals(String.valueOf(l.upTime)))
            return pushResult(409, "records changed since OldUpdateTime, count again", false, labelId);
        if (l == null) {
            l = new Label(); l.labelId = labelId; l.confId = confId; l.ownerId = me.id;
            l.startDate = rs.get("startDate") instanceof Number n ? n.longValue() : 0;
            labels.put(labelId + "\n" + confId, l);
        }
        List<Object> temps = list(bean.get("temps")), hums = list(bean.get("hums"));
        l.temps.addAll(temps); l.hums.addAll(hums);
        if (bean.get("sign") instanceof List<?> signs) l.signs = new ArrayList<>(signs); // every push sends all marks
        if (!cs.isEmpty()) l.confSet = cs;
        if (!rs.isEmpty()) l.recordSet = rs;
        if (rs.get("isover") instanceof Number n && n.intValue() == 1) l.isover = 1;
        l.upTime = System.currentTimeMillis();
        System.out.println("[label] " + labelId + " / " + confId + ": +" + temps.size() + " records from user " + me.id + ", holds " + l.temps.size());
        return pushResult(200, "The upload of temperature and humidity is successful", true, labelId);
    }

    static Map<String, Object> pushResult(int status, String msg, boolean success, String labelId) {
        Map<String, Object> m = obj("status", status, "data", success ? obj("message", "Sucess") : null, "msg", msg, "success", success);
        m.put("labelId", labelId);
        return m;
    }

    /** LabelSearchBean.LabelIntroBean */
    static Map<String, Object> intro(Label l) {
        return obj("labelId", l.labelId, "confId", l.confId, "startDate", l.startDate, "endDate", l.recordSet.get("endDate"),
                "labelNikeName", l.confSet.get("labelNickName"), "createTime", l.confSet.get("createTime"),
                "barCode", l.confSet.get("barCode"), "isover", l.isover);
    }

    /** PullLabelDataBean: every record held, the latest configuration, the marks. */
    static Map<String, Object> pull(Label l) {
        Map<String, Object> conf = new LinkedHashMap<>(l.confSet);
        conf.put("humLowLimit", round(conf.get("humLowLimit")));
        conf.put("humUpLimit", round(conf.get("humUpLimit")));
        conf.put("userId", l.ownerId);
        List<Object> signs = new ArrayList<>();
        for (Object o : l.signs) {
            Map<String, Object> s = map(o);
            signs.add(obj("labelId", s.get("labelId"), "confId", s.get("confId"), "time", s.get("timeLong"),
                    "position", s.get("position"), "temp", s.get("temp"), "hum", round(s.get("hum"))));
        }
        Object created = conf.get("createTime") instanceof String c && c.matches("-?\\d+") ? Long.valueOf(c) : null;
        return obj("temps", l.temps, "hums", l.hums.isEmpty() ? null : l.hums, "signs", signs, "confSet", conf,
                "recordMSG", obj("confId", l.confId, "labelId", l.labelId, "createTime", created, "startDate", l.startDate,
                        "endDate", l.recordSet.get("endDate"), "sensorType", conf.get("sensorType"),
                        "hardwareVersion", l.recordSet.get("hardwareVersion")),
                "labelMSG", obj("labelId", l.labelId, "sensorType", conf.get("sensorType"),
                        "flashCapacity", l.recordSet.get("flashCapacity"), "cycleTime", l.recordSet.get("cycleTime")));
    }

    // ---- upgrade ----
    static void setApk(byte[] bytes, String name) throws IOException {
        apkName = name != null && !name.isBlank() ? name.replaceAll("[^A-Za-z0-9._-]", "_")
                : "nfctemp-" + versionName.replaceAll("[^A-Za-z0-9._-]", "_") + ".apk";
        if (bytes != null) { apk = bytes; return; }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry("README.txt"));
            z.write(("Package generated by the platform server stand-in for version " + versionName + " (" + versionCode + ").\n").getBytes(UTF_8));
        }
        apk = b.toByteArray();
    }

    static final String HELP = """
            <!DOCTYPE html>
            <html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width, initial-scale=1">
            <title>Help</title></head><body>
            <h1>Temperature and humidity labels: help</h1>
            <h2>Read a label</h2><p>Open the Connect tab, choose Read and hold the label to the back of the phone (NFC),
            or pull the list down to scan for BLE labels and tap one.</p>
            <h2>Configure a label</h2><p>Choose Config, edit the template (start mode, interval, limits, waybill) and tap
            Config, then hold the label to the phone.</p>
            <h2>Local labels</h2><p>Every label read is kept on the phone: search, sort, open its statistics, chart and
            PDF report, export PDF or CSV and share them.</p>
            <h2>Cloud</h2><p>Sign in to push the labels you read to the platform; scan a label's barcode to find it on
            the platform and open its cloud statistics.</p>
            <p><small>Served by the platform server stand-in.</small></p>
            </body></html>
            """;

    // ---- HTTP ----
    static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Content-Type"), "");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && b.find()) {
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
                if (!n.find()) continue;
                String raw = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                String v = new String(raw.getBytes(ISO_8859_1), UTF_8);
                r.p.put(n.group(1), v);
                r.files.put(n.group(1), raw.getBytes(ISO_8859_1));
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, UTF_8), r.p);
        }
        return r;
    }

    static void form(String s, Map<String, String> p) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), UTF_8), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), UTF_8));
        }
    }

    static String cookie(HttpExchange ex) {
        for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String c : h.split(";")) if (c.trim().startsWith(COOKIE + "=")) return c.trim().substring(COOKIE.length() + 1);
        return "";
    }

    static void json(HttpExchange ex, Map<String, Object> m) throws IOException {
        send(ex, 200, "application/json;charset=UTF-8", js(m).getBytes(UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + code + " "
                + (type.contains("json") ? new String(body, 0, Math.min(body.length, 160), UTF_8) : body.length + " bytes " + type));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (var out = ex.getResponseBody()) { out.write(body); }
    }

    /** Envelope of the sign and upgrade beans: status, msg, data. */
    static Map<String, Object> env(int status, String msg, Object data) { return obj("status", status, "msg", msg, "data", data); }

    /** Envelope of CountDataBean, LabelSearchBean and PullLabelBean: status, msg, success, data. */
    static Map<String, Object> env2(int status, String msg, boolean ok, Object data) {
        return obj("status", status, "msg", msg, "success", ok, "data", data);
    }

    // ---- JSON (maps, lists, strings, BigDecimal numbers, booleans, null) ----
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) { return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>(); }
    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) { return o instanceof List ? (List<Object>) o : List.of(); }
    static String str(Object o, String dflt) { return o instanceof String s ? s : dflt; }
    static Object round(Object o) { return o instanceof BigDecimal d ? d.setScale(0, RoundingMode.HALF_UP) : o; }
    static Integer intOf(String s) { try { return Integer.valueOf(s.trim()); } catch (RuntimeException e) { return null; } }
    static String enc(String s) { return URLEncoder.encode(s, UTF_8).replace("+", "%20"); }

    static String js(Object o) { StringBuilder b = new StringBuilder(); write(b, o); return b.toString(); }

    static void write(StringBuilder b, Object o) {
        if (o instanceof Map<?, ?> m) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : m.entrySet()) { b.append(sep); write(b, e.getKey().toString()); b.append(':'); write(b, e.getValue()); sep = ","; }
            b.append('}');
        } else if (o instanceof List<?> l) {
            b.append('[');
            for (int i = 0; i < l.size(); i++) { if (i > 0) b.append(','); write(b, l.get(i)); }
            b.append(']');
        } else if (o instanceof String s) {
            b.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        } else {
            b.append(o); // null, Boolean, Number
        }
    }

    static final class J {
        final String s; int i;
        J(String s) { this.s = s; }

        Object v() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++; ws();
                if (s.charAt(i) == '}') { i++; return m; }
                do { ws(); String k = (String) v(); ws(); expect(':'); m.put(k, v()); ws(); } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != '}') throw new IllegalArgumentException("bad object at " + i);
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++; ws();
                if (s.charAt(i) == ']') { i++; return l; }
                do { l.add(v()); ws(); } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != ']') throw new IllegalArgumentException("bad array at " + i);
                return l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                i++;
                for (char d; (d = s.charAt(i++)) != '"'; ) {
                    if (d != '\\') { b.append(d); continue; }
                    d = s.charAt(i++);
                    switch (d) {
                        case 'n' -> b.append('\n'); case 't' -> b.append('\t'); case 'r' -> b.append('\r');
                        case 'b' -> b.append('\b'); case 'f' -> b.append('\f');
                        case 'u' -> { b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
                        default -> b.append(d);
                    }
                }
                return b.toString();
            }
            for (String w : new String[]{"true", "false", "null"})
                if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            return new BigDecimal(s.substring(start, i));
        }

        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
        void expect(char c) { if (s.charAt(i++) != c) throw new IllegalArgumentException("expected " + c + " at " + i); }
    }
}
