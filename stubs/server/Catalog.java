// Part of the server stand-in: adverts, the class tree (top classes, departments, diseases),
// interests, recommended accounts, search terms and search history.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import static server.Db.num;
import static server.Db.str;

final class Catalog {

    private Catalog() {
    }

    /** ADVERT {type}: the image URL of the advert placed there (2 home, 4 mine). */
    static JsonObject advert(Req r) {
        JsonObject ad = Db.first("adverts", a -> str(a, "place").equals(r.str("type")));
        if (ad == null) {
            throw Req.fail(404, "暂无广告");
        }
        return Req.ok(str(ad, "images"));
    }

    /** The class tree's nodes with this parent (0 = top classes), without their children. */
    static JsonArray children(int pid) {
        JsonArray found = pid == 0 ? Db.table("classes") : find(Db.table("classes"), pid);
        JsonArray list = new JsonArray();
        if (found != null) {
            for (JsonElement e : found) {
                list.add(node(e.getAsJsonObject()));
            }
        }
        return list;
    }

    private static JsonArray find(JsonArray level, int id) {
        for (JsonElement e : level) {
            JsonObject n = e.getAsJsonObject();
            JsonArray son = n.has("son") ? n.getAsJsonArray("son") : new JsonArray();
            JsonArray found = num(n, "id") == id ? son : find(son, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static JsonObject node(JsonObject n) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(n, "id"));
        o.addProperty("title", str(n, "title"));
        return o;
    }

    /** CLASS {type 1} top classes; {type 2|3, pid} departments of a class, diseases of a department. */
    static JsonObject classes(Req r) {
        if (r.str("type").equals("1")) {
            return Req.ok(children(0));
        }
        return Req.ok(children(r.num("pid")));
    }

    /** The departments the user picked, as {id, title}. */
    static JsonArray interests(JsonObject me) {
        JsonArray list = new JsonArray();
        for (JsonObject i : Db.rows("interests", x -> num(x, "user") == Views.id(me))) {
            list.add(node(i));
        }
        return list;
    }

    /** INTEREST {type 1} all classes with their departments; {type 2, interest:[ids]} save; {type 3} mine. */
    static JsonObject interest(Req r) {
        JsonObject me = r.user();
        switch (r.str("type")) {
            case "1":
                JsonArray all = new JsonArray();
                for (JsonElement top : children(0)) {
                    JsonObject o = top.getAsJsonObject();
                    o.add("son", children(num(o, "id")));
                    all.add(o);
                }
                return Req.ok(all);
            case "2":
                Db.delete("interests", x -> num(x, "user") == Views.id(me));
                for (JsonElement id : r.array("interest")) {
                    for (JsonElement top : children(0)) {
                        for (JsonElement dep : children(num(top.getAsJsonObject(), "id"))) {
                            if (num(dep.getAsJsonObject(), "id") == id.getAsInt()) {
                                JsonObject row = dep.getAsJsonObject();
                                row.addProperty("user", Views.id(me));
                                Db.table("interests").add(row);
                            }
                        }
                    }
                }
                return Req.ok("保存成功", "");
            default:
                return Req.ok(interests(me));
        }
    }

    /** RECOMMEND: doctors to follow (user) and videos to watch (looking). */
    static JsonObject recommend(Req r) {
        JsonObject me = r.userOrGuest();
        JsonObject data = new JsonObject();
        JsonArray users = new JsonArray();
        for (JsonObject u : Db.rows("users", u -> num(u, "status") == 1 && num(u, "id") != Views.id(me))) {
            users.add(Views.user(num(u, "id"), me));
        }
        JsonArray looking = new JsonArray();
        List<JsonObject> videos = Db.rows("videos", v -> true);
        videos.sort((a, b) -> num(b, "fabulous") - num(a, "fabulous"));
        for (JsonObject v : videos.subList(0, Math.min(4, videos.size()))) {
            looking.add(Views.video(v, me));
        }
        data.add("user", users);
        data.add("looking", looking);
        return Req.ok(data);
    }

    /** HOT: hot search terms {title}. */
    static JsonObject hot(Req r) {
        return Req.ok(Db.table("hot"));
    }

    /** LABEL: search labels {id, title}. */
    static JsonObject label(Req r) {
        return Req.ok(Db.table("labels"));
    }

    /** SEARCH {type 1, doctor_id} the user's search history {desc}; {type 2} clears it. */
    static JsonObject search(Req r) {
        int user = Views.id(r.userOrGuest());
        if (r.str("type").equals("2")) {
            Db.delete("searches", s -> num(s, "user") == user);
            return Req.ok("清除成功", "");
        }
        JsonArray list = new JsonArray();
        for (JsonObject s : Db.rows("searches", s -> num(s, "user") == user)) {
            JsonObject o = new JsonObject();
            o.addProperty("desc", str(s, "desc"));
            list.add(o);
        }
        return Req.ok(list);
    }

    /**
     * Whether a row matches a search {label 0, title} (its title holds the words) or
     * {label 1, label_id}; a signed-in user's keyword goes into their history, newest first (the
     * app replays a history entry as a keyword search, so label searches are not kept).
     */
    static java.util.function.Predicate<JsonObject> matcher(Req r) {
        boolean byLabel = r.str("label").equals("1");
        String words = r.str("title").trim();
        int label = r.num("label_id");
        JsonObject me = r.userOrGuest();
        String desc = byLabel ? "" : words;
        if (me != null && !desc.isEmpty()) {
            Db.delete("searches", s -> num(s, "user") == Views.id(me) && str(s, "desc").equals(desc));
            JsonObject s = new JsonObject();
            s.addProperty("user", Views.id(me));
            s.addProperty("desc", desc);
            Db.table("searches").add(s);
            JsonArray all = Db.table("searches");
            for (int i = all.size() - 1; i > 0; i--) {
                all.set(i, all.get(i - 1));
            }
            all.set(0, s);
        }
        return row -> byLabel ? Db.holds(row, "labels", label) : !words.isEmpty() && str(row, "title").contains(words);
    }
}
