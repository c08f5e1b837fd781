// Part of the server stand-in: one request's fields (form, query, JSON body or multipart file),
// the caller's account, and the reply helpers.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Req {

    /** A reply that ends the request early, e.g. {state:401, msg}. */
    public static final class Fail extends RuntimeException {
        final JsonObject reply;

        Fail(JsonObject reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }

    private final Map<String, String> fields;
    private final JsonObject json;
    /** The uploaded file of a multipart request: name and bytes. */
    public String fileName;
    public byte[] file;

    Req(HttpExchange ex) throws IOException {
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        fields = query(ex.getRequestURI().getRawQuery());
        if (contentType.contains("json")) {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            json = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            for (Map.Entry<String, JsonElement> f : json.entrySet()) {
                if (f.getValue().isJsonPrimitive()) {
                    fields.put(f.getKey(), f.getValue().getAsString());
                }
            }
        } else {
            json = new JsonObject();
            if (contentType.startsWith("multipart/")) {
                multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9));
            } else {
                fields.putAll(query(new String(body, StandardCharsets.UTF_8)));
            }
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** Keeps the first part that carries a file. */
    private void multipart(byte[] body, String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
            int next = indexOf(body, sep, at + sep.length);
            if (headEnd < 0 || next < 0) {
                return;
            }
            String head = new String(body, at, headEnd - at, StandardCharsets.UTF_8);
            int fn = head.indexOf("filename=\"");
            if (fn >= 0) {
                fileName = head.substring(fn + 10, head.indexOf('"', fn + 10));
                file = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                return;
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A field, or "" when it wasn't sent. */
    public String str(String key) {
        String v = fields.get(key);
        return v == null ? "" : v;
    }

    /** A numeric field, or 0 when it is missing or not a number. */
    public int num(String key) {
        try {
            return Integer.parseInt(str(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean has(String key) {
        return fields.containsKey(key);
    }

    /** An array field of a JSON body (e.g. interest, images), or an empty array. */
    public JsonArray array(String key) {
        JsonElement e = json.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /**
     * The caller's account from doctor_id (some screens send user_id) and token. A guest ("0" or
     * nothing) gives null; a token that doesn't match the account is refused.
     */
    public JsonObject userOrGuest() {
        String id = has("doctor_id") ? str("doctor_id") : str("user_id");
        if (id.isEmpty() || id.equals("0")) {
            return null;
        }
        JsonObject user = Db.byId("users", Db.toInt(id));
        if (user == null || (has("token") && !str("token").equals(Db.str(user, "token")))) {
            throw fail(401, "登录状态失效，请重新登录");
        }
        return user;
    }

    /** The logged-in caller; guests and wrong tokens are refused. */
    public JsonObject user() {
        JsonObject user = userOrGuest();
        if (user == null || !has("token")) {
            throw fail(401, "请先登录");
        }
        return user;
    }

    public static JsonObject ok(String msg, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("state", 200);
        reply.addProperty("msg", msg);
        reply.add("data", AcademicServer.GSON.toJsonTree(data));
        return reply;
    }

    public static JsonObject ok(Object data) {
        return ok("请求成功", data);
    }

    public static Fail fail(int state, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("state", state);
        reply.addProperty("msg", msg);
        return new Fail(reply);
    }

    @Override
    public String toString() {
        Map<String, String> shown = new LinkedHashMap<>(fields);
        shown.computeIfPresent("token", (k, v) -> "***");
        shown.computeIfPresent("pass", (k, v) -> "***");
        return shown + (file != null ? " +file " + fileName : "");
    }
}
