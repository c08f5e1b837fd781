// Part of the server stand-in: profiles, uploads, the collected-videos count, watch history and
// feedback.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.Db.num;
import static server.Db.str;

final class Users {

    private Users() {
    }

    /** USER_PROFILE {type 1} the profile (UserProfile); {type 2, images, bacund, real_title, sex, autograph, …} saves it. */
    static JsonObject profile(Req r) {
        JsonObject me = r.user();
        if (r.str("type").equals("2")) {
            for (String k : new String[]{"title", "images", "bacund", "real_title", "autograph", "wx", "qq", "wb"}) {
                if (r.has(k)) {
                    me.addProperty(k, r.str(k));
                }
            }
            if (r.has("sex")) {
                me.addProperty("sex", r.num("sex"));
            }
            return Req.ok("保存成功", "");
        }
        JsonObject p = new JsonObject();
        for (String k : new String[]{"id", "mobile", "images", "bacund", "title", "real_title", "sex", "autograph", "follow", "fans", "fabulous"}) {
            p.add(k, me.get(k));
        }
        return Req.ok(p);
    }

    /** UPLOAD_IMAGES (multipart): stores the file and replies {status, msg, tup: its URL}. */
    static JsonObject upload(Req r) {
        JsonObject reply = new JsonObject();
        if (r.file == null || r.file.length == 0) {
            reply.addProperty("status", 400);
            reply.addProperty("msg", "请选择文件");
            return reply;
        }
        String name = r.fileName;
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : "";
        String stored = "u" + (Media.uploads.size() + 1) + ext;
        Media.uploads.put(stored, r.file);
        reply.addProperty("status", 200);
        reply.addProperty("msg", "上传成功");
        reply.addProperty("tup", Db.base + "files/upload/" + stored);
        return reply;
    }

    /** COLLECTION {type 1}: how many videos the user collected. */
    static JsonObject collection(Req r) {
        JsonObject me = r.user();
        return Req.ok(Db.rows("collecs", c -> num(c, "user") == Views.id(me)).size());
    }

    /** HISTORY {type 4, video_id, date} records a viewing (guests are not kept); {type 1} lists them, newest first. */
    static JsonObject history(Req r) {
        if (r.str("type").equals("4")) {
            JsonObject me = r.userOrGuest();
            if (me == null) {
                return Req.ok("", "");
            }
            JsonObject v = Feeds.found("videos", r.num("video_id"));
            Db.delete("history", h -> num(h, "user") == Views.id(me) && num(h, "video") == Views.id(v));
            JsonObject h = new JsonObject();
            h.addProperty("user", Views.id(me));
            h.addProperty("video", Views.id(v));
            h.addProperty("date", r.num("date"));
            h.addProperty("time", Social.now());
            Db.table("history").add(h);
            return Req.ok("记录成功", "");
        }
        JsonObject me = r.user();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject h : Db.rows("history", h -> num(h, "user") == Views.id(me))) {
            JsonObject v = Db.byId("videos", num(h, "video"));
            JsonObject o = new JsonObject();
            o.addProperty("id", num(h, "video"));
            o.addProperty("title", str(v, "title"));
            o.addProperty("cover_image", Views.cover(v));
            o.addProperty("time", str(h, "time"));
            o.addProperty("date", num(h, "date"));
            list.add(0, o);
        }
        return Req.ok(Feeds.all(list, o -> o));
    }

    /** PROBLEM (JSON) {type 3, images, text, mobile}: keeps the user's feedback. */
    static JsonObject problem(Req r) {
        JsonObject me = r.user();
        if (r.str("text").trim().isEmpty()) {
            throw Req.fail(400, "请填写反馈内容");
        }
        JsonObject p = new JsonObject();
        p.addProperty("user", Views.id(me));
        p.addProperty("text", r.str("text"));
        p.addProperty("mobile", r.str("mobile"));
        p.add("images", r.array("images"));
        p.addProperty("time", Social.now());
        Db.insert("problems", p);
        return Req.ok("提交成功", "");
    }
}
