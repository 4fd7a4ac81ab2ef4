// Backend stand-in (test-only): the app's HTTP backend on 127.0.0.1, answering the envelopes its repositories parse.
package com.cynelin.cosmetology.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The backend the app talks to in tests. Start it, put {@link #mmkvSettings()} into MMKV (the
 * debug-screen keys {@code BASE_URL}, {@code BASE_H5_URL}, {@code BASE_URL_H5}, {@code BASE_SALON_URL}
 * that {@code AppConfig} reads), then drive the app.
 *
 * <ul>
 *   <li>API calls: {@code <baseUrl>app/...}, answered {@code {data, errorCode, message, reason, success, state}}.</li>
 *   <li>Salon calls: {@code <salonUrl>...}, answered {@code {status, msg, data}}.</li>
 *   <li>Uploaded files are served back under {@code /files/}; H5 pages under {@code /h5/} and {@code /www/h5/}.</li>
 *   <li>The session travels in the {@code token} cookie set by the login calls (a {@code token} header or
 *       parameter is accepted too); an unknown or expired token answers reason {@code 000001}, a session
 *       replaced by a newer login of the same user answers {@code 000007}.</li>
 * </ul>
 */
public final class StandInServer {
    public static final String API_PREFIX = "/v1/";
    public static final String SALON_PREFIX = "/salon/weixin-store/app/";

    /** A non-envelope answer (captcha image, files, H5 pages). */
    public static final class Raw {
        final byte[] bytes;
        final String contentType;
        final int status;

        public Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final class Route {
        final Handler h;
        final boolean auth;

        Route(Handler h, boolean auth) {
            this.h = h;
            this.auth = auth;
        }
    }

    private final Db db = new Db();
    private final Auth auth = new Auth(db);
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> salonRoutes = new HashMap<>();
    private final Map<String, Raw> files = new LinkedHashMap<>();
    private final List<String> log = new ArrayList<>();
    private final List<Area> areas = new ArrayList<>();
    private HttpServer http;
    private ExecutorService pool;
    private String presetToken;
    private int fileSeq;
    private final MallArea mall;
    private int inFlight;
    private long lastAnswered;

    private StandInServer() {
        db.loadSeeds();
        areas.add(new CoreArea(this));
        areas.add(new LoginArea(this));
        areas.add(new MineArea(this));
        areas.add(new PlanArea(this));
        mall = new MallArea(this);
        areas.add(mall);
        areas.add(new SalonArea(this));
        areas.add(new CommunityArea(this));
        areas.add(new H5Area(this));
        areas.add(new HardwareArea(this));
        for (Area a : areas) a.routes();
    }

    // ---------------------------------------------------------------- public API for tests

    /** Starts on an ephemeral port of 127.0.0.1. */
    public static StandInServer start() {
        return start(0);
    }

    public static StandInServer start(int port) {
        StandInServer s = new StandInServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        s.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /**
     * Waits (at most 5 s) until no request is being answered and none was answered in the last
     * [quietMs] ms: what the app does with a late answer happens before the caller goes on.
     */
    public synchronized void awaitQuiet(long quietMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while ((inFlight > 0 || System.currentTimeMillis() - lastAnswered < quietMs)
                && System.currentTimeMillis() < deadline) {
            wait(20);
        }
    }

    private synchronized void answering(int delta) {
        inFlight += delta;
        lastAnswered = System.currentTimeMillis();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String root() {
        return "http://127.0.0.1:" + port();
    }

    /** The value for MMKV {@code BASE_URL} (the API base the Retrofit paths are joined to). */
    public String baseUrl() {
        return root() + API_PREFIX;
    }

    /** The value for MMKV {@code BASE_H5_URL}. */
    public String h5Url() {
        return root() + "/h5/";
    }

    /** The value for MMKV {@code BASE_URL_H5}. */
    public String urlH5() {
        return root() + "/www/h5/";
    }

    /** The value for MMKV {@code BASE_SALON_URL}. */
    public String salonUrl() {
        return root() + SALON_PREFIX;
    }

    /** The MMKV entries (key -> value) that point the app at this server. */
    public Map<String, String> mmkvSettings() {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("BASE_URL", baseUrl());
        m.put("BASE_H5_URL", h5Url());
        m.put("BASE_URL_H5", urlH5());
        m.put("BASE_SALON_URL", salonUrl());
        return m;
    }

    public Db db() {
        return db;
    }

    public Auth auth() {
        return auth;
    }

    /** The last SMS code sent to the phone (null if none is pending). */
    public synchronized String lastSmsCode(String phone) {
        return auth.lastSmsCode(phone);
    }

    /** The text of the last graphic captcha handed out. */
    public synchronized String lastCaptcha() {
        return auth.lastCaptcha();
    }

    /** A user row by phone (a copy), or null. */
    public synchronized JsonObject user(String phone) {
        JsonObject u = auth.userByPhone(phone);
        return u == null ? null : u.deepCopy();
    }

    /**
     * Adds (or completes) a registered user with a full profile and the given password; returns a
     * copy of the row (its "id" is the userId the app sees).
     */
    public synchronized JsonObject seedUser(String phone, String password, String nick) {
        JsonObject u = auth.userByPhone(phone);
        if (u == null) u = auth.register(phone);
        u.addProperty("password", password == null ? "" : password);
        if (nick != null) u.addProperty("nick", nick);
        if (J.str(u, "height", "").isEmpty()) u.addProperty("height", "165");
        if (J.str(u, "weight", "").isEmpty()) u.addProperty("weight", "55");
        if (J.i(u, "sex") == 0) u.addProperty("sex", 2);
        if (J.str(u, "birthday", "").isEmpty()) u.addProperty("birthday", "1995-06-01");
        if (J.i(u, "age") == 0) u.addProperty("age", 31);
        return u.deepCopy();
    }

    /** Logs the phone's user in (registering it with a full profile if needed) and returns the token. */
    public synchronized String loginToken(String phone) {
        JsonObject u = auth.userByPhone(phone);
        if (u == null) seedUser(phone, "", null);
        return auth.login(auth.userByPhone(phone));
    }

    /** The session cookie for a token, as the login calls set it: with an expiry, so the app's cookie store keeps it. */
    public static String cookie(String token) {
        return Auth.TOKEN + "=" + token + "; Path=/; Max-Age=2592000";
    }

    /**
     * Requests that carry no token at all are served as this session (null turns it off). For tests
     * that start the app already logged in without going through the login screens.
     */
    public synchronized void presetSession(String token) {
        presetToken = token;
    }

    public synchronized void expireToken(String token) {
        auth.expire(token);
    }

    /** Every open session of the user now answers "logged in on another device" (000007). */
    public synchronized void kickOut(int userId) {
        auth.kickOut(userId);
    }

    /** Pays a mall order (payment calls themselves always answer an unpaid payment order). */
    public synchronized void markOrderPaid(int orderId) {
        mall.markPaid(orderId);
    }

    /** Ships a paid mall order with one tracked package. */
    public synchronized void shipOrder(int orderId, String company, String trackingNo) {
        mall.ship(orderId, company, trackingNo);
    }

    /** "METHOD path" of every request so far, oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(log);
    }

    /** Stores bytes and returns the URL that serves them. */
    public synchronized String storeFile(String name, String contentType, byte[] bytes) {
        String ext = "";
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot >= 0) ext = name.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
        String key = "f" + (++fileSeq) + ext;
        files.put(key, new Raw(200, contentType == null ? "application/octet-stream" : contentType, bytes));
        return root() + "/files/" + key;
    }

    /** Manual checks: {@code java ... StandInServer [port]} prints the base URL and serves until killed. */
    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        s.auth.echo = true;
        System.out.println("BASE_URL=" + s.baseUrl());
        for (Map.Entry<String, String> e : s.mmkvSettings().entrySet()) System.out.println(e.getKey() + "=" + e.getValue());
        System.out.println("seeded user 13800000001 / password 123456a");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- routing

    void route(String path, Handler h, boolean needsLogin) {
        if (routes.put(path, new Route(h, needsLogin)) != null) throw new IllegalStateException("route twice: " + path);
    }

    void salonRoute(String path, Handler h) {
        if (salonRoutes.put(path, new Route(h, false)) != null) throw new IllegalStateException("route twice: " + path);
    }

    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private void serve(HttpExchange ex) throws IOException {
        answering(1);
        try {
            String full = ex.getRequestURI().getPath();
            Object answer;
            synchronized (this) {
                log.add(ex.getRequestMethod() + " " + full);
                answer = dispatch(ex, full);
            }
            if (answer instanceof Raw) {
                Raw raw = (Raw) answer;
                ex.getResponseHeaders().set("Content-Type", raw.contentType);
                send(ex, raw.status, raw.bytes);
            } else {
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject err = envelope(null, false, 500, e.toString(), "");
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(ex, 500, err.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
            answering(-1);
        }
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private Object dispatch(HttpExchange ex, String full) throws IOException {
        if (full.startsWith("/files/")) {
            Raw f = files.get(full.substring("/files/".length()));
            return f != null ? f : new Raw(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        }
        if (full.startsWith("/h5/") || full.startsWith("/www/h5/")) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + full
                    + "</title></head><body><p>" + full + "</p></body></html>";
            return new Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
        if (full.startsWith(SALON_PREFIX)) {
            Req r = Req.read(ex, full.substring(SALON_PREFIX.length()));
            Route route = salonRoutes.get(r.path);
            if (route == null) {
                return new Raw(404, "application/json; charset=utf-8",
                        J.o("status", 404, "msg", "接口不存在: " + r.path, "data", null).toString().getBytes(StandardCharsets.UTF_8));
            }
            try {
                Object data = route.h.handle(r);
                return J.o("status", 200, "msg", "操作成功", "data", data instanceof Raw ? null : J.el(data));
            } catch (ApiError e) {
                return J.o("status", e.errorCode == 500 ? 400 : e.errorCode, "msg", e.getMessage(), "data", null);
            }
        }
        if (!full.startsWith(API_PREFIX)) {
            return new Raw(404, "text/plain", ("not found: " + full).getBytes(StandardCharsets.UTF_8));
        }
        Req r = Req.read(ex, full.substring(API_PREFIX.length()));
        Route route = routes.get(r.path);
        if (route == null) {
            return new Raw(404, "application/json; charset=utf-8",
                    envelope(null, false, 404, "接口不存在: " + r.path, "").toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject answer;
        try {
            if (route.auth) r.user = auth.check(token(r));
            Object data = route.h.handle(r);
            if (data instanceof Raw) {
                for (String c : r.setCookies) ex.getResponseHeaders().add("Set-Cookie", c);
                return data;
            }
            answer = envelope(data, true, 0, "操作成功", "");
        } catch (ApiError e) {
            answer = envelope(null, false, e.errorCode, e.getMessage(), e.reason);
        }
        for (String c : r.setCookies) ex.getResponseHeaders().add("Set-Cookie", c);
        return answer;
    }

    private String token(Req r) {
        String t = r.cookies.get(Auth.TOKEN);
        if (t == null) t = r.headers.get(Auth.TOKEN);
        if (t == null) t = r.str(Auth.TOKEN);
        if (t == null) t = presetToken;
        return t;
    }

    static JsonObject envelope(Object data, boolean success, int errorCode, String message, String reason) {
        JsonElement d = data == null ? JsonNull.INSTANCE : J.el(data);
        return J.o("data", d, "errorCode", errorCode, "message", message, "reason", reason,
                "success", success, "state", success ? 200 : (errorCode == 0 ? 500 : errorCode));
    }

    /** Read-only view of the uploaded file names (for tests that check an upload arrived). */
    public synchronized List<String> fileNames() {
        return Collections.unmodifiableList(new ArrayList<>(files.keySet()));
    }
}
