// Part of the server stand-in: follows, likes and collections with their counts, home pages,
// conversations with doctors, and notices.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static server.Db.num;
import static server.Db.str;

final class Social {

    private Social() {
    }

    /** FOLLOW {type 1, people, status} follows; {type 2, people} unfollows. */
    static JsonObject follow(Req r) {
        JsonObject me = r.user();
        int people = r.num("people");
        JsonObject u = Feeds.found("users", people, "用户不存在");
        boolean now = Views.follows(me, people);
        if (r.str("type").equals("1")) {
            if (people == Views.id(me)) {
                throw Req.fail(400, "不能关注自己");
            }
            if (!now) {
                JsonObject f = new JsonObject();
                f.addProperty("user", Views.id(me));
                f.addProperty("people", people);
                f.addProperty("status", r.str("status"));
                Db.table("follows").add(f);
                Db.add(u, "fans", 1);
                Db.add(me, "follow", 1);
            }
            return Req.ok("关注成功", "");
        }
        if (now) {
            Db.delete("follows", f -> num(f, "user") == Views.id(me) && num(f, "people") == people);
            Db.add(u, "fans", -1);
            Db.add(me, "follow", -1);
        }
        return Req.ok("已取消关注", "");
    }

    /**
     * COMMENT {type 4|7, collec_id} collects or uncollects a video; {type 5|6, video_id} likes or
     * unlikes it. data: the video's new count.
     */
    static JsonObject comment(Req r) {
        JsonObject me = r.user();
        String type = r.str("type");
        boolean collect = type.equals("4") || type.equals("7");
        boolean on = type.equals("4") || type.equals("5");
        if (!collect && !type.equals("5") && !type.equals("6")) {
            throw Req.fail(400, "参数错误");
        }
        JsonObject v = Feeds.found("videos", r.num(collect ? "collec_id" : "video_id"));
        String table = collect ? "collecs" : "likes";
        String counter = collect ? "collec" : "fabulous";
        int id = Views.id(v);
        if (on != Views.related(table, me, "video", id)) {
            if (on) {
                JsonObject row = new JsonObject();
                row.addProperty("user", Views.id(me));
                row.addProperty("video", id);
                Db.table(table).add(row);
            } else {
                Db.delete(table, x -> num(x, "user") == Views.id(me) && num(x, "video") == id);
            }
            if (!collect) {
                Db.add(Db.byId("users", num(v, "pusher_id")), "fabulous", on ? 1 : -1);
            }
            Db.add(v, counter, on ? 1 : -1);
        }
        String msg = collect ? (on ? "收藏成功" : "已取消收藏") : (on ? "点赞成功" : "已取消点赞");
        return Req.ok(msg, num(v, counter));
    }

    /** HOME_PAGE {people}: an author's page {doctor, video, journ, collection} (HomePageBean). */
    static JsonObject homePage(Req r) {
        JsonObject me = r.user();
        int people = r.num("people");
        JsonObject u = Feeds.found("users", people, "用户不存在");
        JsonObject doctor = Views.user(people, me);
        for (String k : new String[]{"bacund", "autograph", "follow", "fabulous"}) {
            doctor.add(k, u.get(k));
        }
        doctor.addProperty("follow_type", Views.follows(me, people));
        JsonArray journ = new JsonArray();
        for (JsonObject a : Db.rows("articles", a -> num(a, "pusher_id") == people)) {
            JsonObject j = Views.article(a);
            j.addProperty("images", a.getAsJsonArray("images").get(0).getAsString());
            journ.add(j);
        }
        JsonObject data = new JsonObject();
        data.add("doctor", doctor);
        data.add("video", Feeds.all(Db.rows("videos", v -> num(v, "pusher_id") == people), v -> Views.video(v, me)));
        data.add("journ", journ);
        data.add("collection", Feeds.all(Db.rows("collections", c -> num(c, "pusher_id") == people), Views::colle));
        return Req.ok(data);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** The conversation of the user with another account; its proposal id is that account's id. */
    static JsonObject chat(JsonObject me, int other) {
        return Db.first("chats", c -> (num(c, "user") == Views.id(me) && num(c, "doctor") == other)
                || (num(c, "doctor") == Views.id(me) && num(c, "user") == other));
    }

    /** NEWS {type 3} the user's conversations; {type 1, proposal_id} its messages; {type 2, proposal_id, text} sends one. */
    static JsonObject news(Req r) {
        JsonObject me = r.user();
        String type = r.str("type");
        if (type.equals("3")) {
            JsonArray list = new JsonArray();
            for (JsonObject c : Db.rows("chats", c -> num(c, "user") == Views.id(me) || num(c, "doctor") == Views.id(me))) {
                int other = num(c, num(c, "user") == Views.id(me) ? "doctor" : "user");
                JsonObject proposal = new JsonObject();
                proposal.addProperty("id", other);
                proposal.addProperty("title", str(c, "title"));
                JsonArray messages = c.getAsJsonArray("messages");
                JsonObject item = new JsonObject();
                item.add("proposal", proposal);
                item.add("doctor", Views.user(other, me));
                if (messages.size() > 0) {
                    JsonObject last = messages.get(messages.size() - 1).getAsJsonObject();
                    item.addProperty("text", str(last, "text"));
                    item.addProperty("addtime", str(last, "addtime"));
                }
                list.add(item);
            }
            return Req.ok(list);
        }
        int other = r.num("proposal_id");
        JsonObject u = Db.byId("users", other);
        if (u == null) {
            throw Req.fail(404, "会话不存在");
        }
        JsonObject c = chat(me, other);
        if (type.equals("2")) {
            if (r.str("text").trim().isEmpty()) {
                throw Req.fail(400, "请输入内容");
            }
            if (c == null) {
                c = new JsonObject();
                c.addProperty("user", Views.id(me));
                c.addProperty("doctor", other);
                c.addProperty("title", "问诊：" + str(u, "title"));
                c.add("messages", new JsonArray());
                Db.table("chats").add(c);
            }
            JsonObject m = new JsonObject();
            m.addProperty("from", Views.id(me));
            m.addProperty("text", r.str("text"));
            m.addProperty("addtime", now());
            c.getAsJsonArray("messages").add(m);
            return Req.ok("发送成功", "");
        }
        JsonArray list = new JsonArray();
        if (c != null) {
            for (var e : c.getAsJsonArray("messages")) {
                JsonObject m = e.getAsJsonObject();
                JsonObject from = Db.byId("users", num(m, "from"));
                JsonObject doctor = new JsonObject();
                doctor.addProperty("id", num(m, "from"));
                doctor.addProperty("images", from == null ? "" : str(from, "images"));
                JsonObject item = new JsonObject();
                item.addProperty("text", str(m, "text"));
                item.addProperty("addtime", str(m, "addtime"));
                item.add("doctor", doctor);
                list.add(item);
            }
        }
        return Req.ok(list);
    }

    /** NOTICE {type 1} notices {id, title, addtime}; {type 2, notice_id} one notice with its text (HTML). */
    static JsonObject notice(Req r) {
        r.user();
        if (r.str("type").equals("2")) {
            return Req.ok(Feeds.found("notices", r.num("notice_id")));
        }
        List<JsonObject> notices = Db.rows("notices", n -> true);
        JsonArray list = new JsonArray();
        for (JsonObject n : notices) {
            JsonObject o = n.deepCopy();
            o.remove("text");
            list.add(o);
        }
        return Req.ok(list);
    }
}
