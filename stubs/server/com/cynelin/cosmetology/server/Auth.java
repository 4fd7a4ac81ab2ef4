// Backend stand-in (test-only): users, login sessions (token cookie), SMS codes and graphic captchas.
package com.cynelin.cosmetology.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Auth {
    /** Session states. */
    static final int ACTIVE = 0;
    static final int EXPIRED = 1;
    static final int REPLACED = 2;

    /** The cookie (and header/parameter) that carries the session token. */
    public static final String TOKEN = "token";
    /** The cookie that ties a graphic captcha to the client that fetched it. */
    static final String CAPTCHA_COOKIE = "captchaId";

    private final Db db;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, int[]> sessions = new HashMap<>(); // token -> {userId, state}
    private final Map<String, String> smsCodes = new HashMap<>(); // phone -> code
    private final Map<String, Integer> smsCounts = new HashMap<>(); // phone -> codes sent without captcha
    private final Map<String, Integer> smsFails = new HashMap<>(); // phone -> wrong tries of the pending code
    private final Map<String, String> captchas = new LinkedHashMap<>(); // captcha id -> text
    private String lastCaptcha;
    /** Manual runs (main) print each SMS code, standing in for the phone that would receive it. */
    boolean echo;

    Auth(Db db) {
        this.db = db;
    }

    Db.Table users() {
        return db.t("users");
    }

    public JsonObject userByPhone(String phone) {
        return users().first(u -> phone != null && phone.equals(J.str(u, "mobile")));
    }

    /** A new user with an empty profile (height/weight unset: the app then asks for them). */
    JsonObject register(String phone) {
        JsonObject u = J.o("mobile", phone, "nick", defaultNick(phone),
                "picture", "", "height", "", "weight", "", "sex", 0, "age", 0, "birthday", "", "introduce", "",
                "province", "", "city", "", "weightLossGoal", 0, "waist", null, "isAddFamily", false,
                "password", "", "baseUserCertificates", J.a(), "createTime", StandInServer.formatTime(System.currentTimeMillis()));
        users().insert(u);
        u.addProperty("customerId", 100000 + J.i(u, "id"));
        return u;
    }

    /** The nick a new account gets until its owner sets one. */
    String defaultNick(String phone) {
        return "用户" + phone.substring(Math.max(0, phone.length() - 4));
    }

    /** Opens a session for the user; the user's older sessions now answer "logged in elsewhere". */
    String login(JsonObject user) {
        int id = J.i(user, "id");
        for (int[] s : sessions.values()) if (s[0] == id && s[1] == ACTIVE) s[1] = REPLACED;
        String token = hex(16);
        sessions.put(token, new int[]{id, ACTIVE});
        return token;
    }

    void logout(String token) {
        int[] s = sessions.get(token);
        if (s != null) s[1] = EXPIRED;
    }

    /** The session's user, or an ApiError with the login-invalid / logged-out-elsewhere reason. */
    JsonObject check(String token) {
        int[] s = token == null ? null : sessions.get(token);
        if (s == null || s[1] == EXPIRED) throw new ApiError("登录已失效，请重新登录", "000001", 401);
        if (s[1] == REPLACED) throw new ApiError("账号已在其他设备登录", "000007", 401);
        JsonObject u = users().get(s[0]);
        if (u == null) throw new ApiError("登录已失效，请重新登录", "000001", 401);
        return u;
    }

    public void expire(String token) {
        logout(token);
    }

    public void kickOut(int userId) {
        for (int[] s : sessions.values()) if (s[0] == userId && s[1] == ACTIVE) s[1] = REPLACED;
    }

    // ---------------------------------------------------------------- SMS codes and captchas

    /**
     * Sends (keeps) a fresh 6-digit code for the phone. A graphic captcha (reason 000102) is asked
     * for when the phone has no account yet (registration) or has had 5 codes without one; a
     * captcha given must match the one the client fetched.
     */
    String sendSms(String phone, String captcha, String captchaId) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new ApiError("手机号格式不正确");
        if (captcha != null) {
            String expect = captchaId != null && captchas.containsKey(captchaId) ? captchas.get(captchaId) : lastCaptcha;
            if (expect == null || !expect.equalsIgnoreCase(captcha.trim())) throw new ApiError("图形验证码错误");
            if (captchaId != null) captchas.remove(captchaId);
            smsCounts.put(phone, 0);
        } else {
            int n = smsCounts.getOrDefault(phone, 0);
            if (userByPhone(phone) == null || n >= 5) throw new ApiError("请先完成图形验证", "000102");
            smsCounts.put(phone, n + 1);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        smsFails.remove(phone);
        if (echo) System.out.println("SMS " + phone + ": " + code);
        return code;
    }

    /** Checks and uses up the phone's SMS code. */
    void useSms(String phone, String code) {
        String expect = smsCodes.get(phone);
        if (expect == null) throw new ApiError("验证码已失效，请重新获取");
        if (code == null || !expect.equals(code.trim())) {
            int fails = smsFails.merge(phone, 1, Integer::sum);
            if (fails >= 3) {
                smsCodes.remove(phone);
                smsFails.remove(phone);
            }
            throw new ApiError("验证码错误");
        }
        smsCodes.remove(phone);
        smsFails.remove(phone);
    }

    public String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** A new captcha; returns {id, text}. */
    String[] newCaptcha() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        String id = hex(8);
        captchas.put(id, sb.toString());
        lastCaptcha = sb.toString();
        return new String[]{id, lastCaptcha};
    }

    public String lastCaptcha() {
        return lastCaptcha;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
