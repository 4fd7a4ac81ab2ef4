// Backend stand-in (test-only): one request's parameters (query, form, JSON body, multipart parts) and caller.
package com.cynelin.cosmetology.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Req {

    /** An uploaded file part. */
    public static final class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    /** The endpoint path relative to the API base, e.g. {@code app/record/getFirstPageShow}. */
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final List<Part> files = new ArrayList<>();
    public final Map<String, String> headers = new LinkedHashMap<>();
    public final Map<String, String> cookies = new LinkedHashMap<>();
    /** The JSON body when the request sent one, else null. */
    public JsonElement json;
    /** The logged-in caller (a row of the users table) or null on open endpoints. */
    public JsonObject user;
    /** Cookies the handler wants to set. */
    final List<String> setCookies = new ArrayList<>();

    Req(String method, String path) {
        this.method = method;
        this.path = path;
    }

    static Req read(HttpExchange ex, String path) throws IOException {
        Req r = new Req(ex.getRequestMethod(), path);
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        String cookie = r.headers.get("cookie");
        if (cookie != null) {
            for (String c : cookie.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0) r.cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
            }
        }
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String ct = r.headers.getOrDefault("content-type", "").toLowerCase();
        if (body.length > 0) {
            if (ct.startsWith("multipart/")) {
                r.parseMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"));
            } else if (ct.contains("json") || looksJson(body)) {
                r.json = J.parse(new String(body, StandardCharsets.UTF_8));
                if (r.json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : r.json.getAsJsonObject().entrySet()) {
                        JsonElement v = e.getValue();
                        if (v.isJsonNull()) continue;
                        r.params.putIfAbsent(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), r.params);
            }
        }
        return r;
    }

    private static boolean looksJson(byte[] body) {
        for (byte b : body) {
            if (b == ' ' || b == '\n' || b == '\r' || b == '\t') continue;
            return b == '{' || b == '[';
        }
        return false;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
                into.put(k, v);
            }
        }
    }

    private void parseMultipart(byte[] body, String contentType) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) break;
            int next = indexOf(body, delim, headerEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = new byte[Math.max(0, dataEnd - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, data, 0, data.length);
            String name = null;
            String filename = null;
            String type = "application/octet-stream";
            for (String line : head.split("\r\n")) {
                String low = line.toLowerCase();
                if (low.startsWith("content-disposition:")) {
                    name = attr(line, "name");
                    filename = attr(line, "filename");
                } else if (low.startsWith("content-type:")) {
                    type = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            if (name != null) {
                if (filename != null) files.add(new Part(name, filename, type, data));
                else params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String line, String key) {
        for (String p : line.split(";")) {
            p = p.trim();
            if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- accessors

    public boolean has(String k) {
        String v = params.get(k);
        return v != null && !v.isEmpty() && !"null".equals(v);
    }

    public String str(String k) {
        return has(k) ? params.get(k) : null;
    }

    public String str(String k, String def) {
        return has(k) ? params.get(k) : def;
    }

    /** The parameter as a string; fails with a plain message when it is missing. */
    public String need(String k) {
        if (!has(k)) throw new ApiError("缺少参数 " + k);
        return params.get(k);
    }

    public int i(String k, int def) {
        if (!has(k)) return def;
        try {
            return (int) Double.parseDouble(params.get(k).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public int needInt(String k) {
        need(k);
        int v = i(k, Integer.MIN_VALUE);
        if (v == Integer.MIN_VALUE) throw new ApiError("参数 " + k + " 不是数字");
        return v;
    }

    public double d(String k, double def) {
        if (!has(k)) return def;
        try {
            return Double.parseDouble(params.get(k).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A parameter that carries JSON text (e.g. {@code userAddress=<json>}), or the JSON body itself. */
    public JsonObject obj(String k) {
        if (has(k)) {
            JsonElement e = J.parse(params.get(k));
            if (e.isJsonObject()) return e.getAsJsonObject();
        }
        return null;
    }

    /** The JSON body as an object, else the parameters as an object. */
    public JsonObject body() {
        if (json != null && json.isJsonObject()) return json.getAsJsonObject();
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : params.entrySet()) o.addProperty(e.getKey(), e.getValue());
        return o;
    }

    /**
     * A list of ids sent as "1,2,3", "[1, 2]" or a JSON array (in a parameter or as the body).
     */
    public List<Integer> ids(String k) {
        List<Integer> out = new ArrayList<>();
        JsonElement src = null;
        if (has(k)) {
            String v = params.get(k).trim();
            if (v.startsWith("[")) src = J.parse(v);
            else {
                for (String s : v.split(",")) {
                    s = s.trim();
                    if (!s.isEmpty()) {
                        try {
                            out.add((int) Double.parseDouble(s));
                        } catch (NumberFormatException ignored) {
                            // not an id
                        }
                    }
                }
                return out;
            }
        } else if (json != null && json.isJsonArray()) {
            src = json;
        } else if (json != null && json.isJsonObject() && json.getAsJsonObject().has(k)) {
            src = json.getAsJsonObject().get(k);
        }
        if (src != null && src.isJsonArray()) {
            for (JsonElement e : (JsonArray) src) {
                try {
                    out.add((int) e.getAsDouble());
                } catch (RuntimeException ignored) {
                    // not an id
                }
            }
        }
        return out;
    }

    public int page() {
        int p = i("currPage", i("pageNo", i("current", i("page", 1))));
        return Math.max(1, p);
    }

    public int pageSize() {
        int s = i("pageSize", i("size", 10));
        return s <= 0 ? 10 : s;
    }

    public int uid() {
        return user == null ? 0 : J.i(user, "id");
    }

    public Part file() {
        return files.isEmpty() ? null : files.get(0);
    }

    public void setCookie(String c) {
        setCookies.add(c);
    }
}
