// Part of the server stand-in: its in-memory state. Each table is a JSON array loaded on first use
// from the class path resource server/data/<table>.json ("{base}" there becomes the base address),
// or starts empty; replies are made from these rows.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public final class Db {

    static String base;
    private static final Map<String, JsonArray> tables = new HashMap<>();
    /** SMS codes by mobile number. */
    static final Map<String, String> sms = new HashMap<>();

    private Db() {
    }

    static void reset(String baseUrl) {
        base = baseUrl;
        tables.clear();
        sms.clear();
        Media.uploads.clear();
    }

    /** The rows of a table (seeded from server/data/<name>.json on first use). */
    public static JsonArray table(String name) {
        return tables.computeIfAbsent(name, n -> {
            try (InputStream in = Db.class.getResourceAsStream("/server/data/" + n + ".json")) {
                if (in == null) {
                    return new JsonArray();
                }
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base);
                JsonArray rows = JsonParser.parseString(text).getAsJsonArray();
                if (n.equals("users")) {
                    rows.forEach(u -> u.getAsJsonObject().addProperty("token", newToken()));
                }
                return rows;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public static List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table(table)) {
            if (filter.test(e.getAsJsonObject())) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    public static JsonObject first(String table, Predicate<JsonObject> filter) {
        List<JsonObject> list = rows(table, filter);
        return list.isEmpty() ? null : list.get(0);
    }

    public static JsonObject byId(String table, int id) {
        return first(table, r -> num(r, "id") == id);
    }

    /** Adds a row, giving it the next id when it has none. */
    public static JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            int max = 0;
            for (JsonElement e : table(table)) {
                max = Math.max(max, num(e.getAsJsonObject(), "id"));
            }
            row.addProperty("id", max + 1);
        }
        table(table).add(row);
        return row;
    }

    public static void delete(String table, Predicate<JsonObject> filter) {
        JsonArray rows = table(table);
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (filter.test(rows.get(i).getAsJsonObject())) {
                rows.remove(i);
            }
        }
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String str(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static int num(JsonObject row, String key) {
        return toInt(str(row, key));
    }

    public static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Adds delta to a counter field and returns the new value (never below 0). */
    public static int add(JsonObject row, String key, int delta) {
        int v = Math.max(0, num(row, key) + delta);
        row.addProperty(key, v);
        return v;
    }

    /** Whether a numeric array field (e.g. labels) holds the value. */
    public static boolean holds(JsonObject row, String key, int value) {
        JsonElement e = row.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.getAsInt() == value) {
                    return true;
                }
            }
        }
        return false;
    }
}
