// Part of the server stand-in: a video's comments. COMMENT {type 1, video_id} lists them (guests
// too); {type 2, video_id, text} posts one. Rows sit in the "comments" table in the shape of
// VideoInfoBean.CommentBean; VIDEO type 5 lists them and the feeds count them.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static server.Db.num;
import static server.Db.str;

final class Comments {

    private Comments() {
    }

    static JsonObject list(Req r) {
        r.userOrGuest();
        int video = Views.id(Feeds.found("videos", r.num("video_id")));
        JsonArray list = new JsonArray();
        Db.rows("comments", c -> num(c, "video_id") == video).forEach(list::add);
        return Req.ok(list);
    }

    static JsonObject post(Req r) {
        JsonObject me = r.user();
        int video = Views.id(Feeds.found("videos", r.num("video_id")));
        String text = r.str("text").trim();
        if (text.isEmpty()) {
            throw Req.fail(400, "评论内容不能为空");
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", Views.id(me));
        user.addProperty("title", str(me, "title"));
        user.addProperty("images", str(me, "images"));
        JsonObject row = new JsonObject();
        row.addProperty("video_id", video);
        row.addProperty("text", text);
        row.addProperty("time", Social.now());
        row.add("user", user);
        Db.insert("comments", row);
        return Req.ok("评论成功", "");
    }
}
