// Part of the server stand-in: the shapes its replies give rows (field names follow the app's beans).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.Db.num;
import static server.Db.str;

final class Views {

    private Views() {
    }

    static int id(JsonObject row) {
        return row == null ? 0 : num(row, "id");
    }

    static boolean related(String table, JsonObject me, String key, int value) {
        return me != null && Db.first(table, r -> num(r, "user") == id(me) && num(r, key) == value) != null;
    }

    static boolean follows(JsonObject me, int people) {
        return related("follows", me, "people", people);
    }

    /** A user as shown beside content: FollowBean, RecommendFollowBean, the user of a video. */
    static JsonObject user(int userId, JsonObject me) {
        JsonObject u = Db.byId("users", userId);
        JsonObject v = new JsonObject();
        if (u == null) {
            return v;
        }
        v.addProperty("id", userId);
        v.addProperty("status", num(u, "status"));
        v.addProperty("title", str(u, "title"));
        v.addProperty("images", str(u, "images"));
        v.addProperty("fans", num(u, "fans"));
        v.addProperty("follow", follows(me, userId));
        return v;
    }

    static String videoUrl(JsonObject v) {
        return Db.base + "files/video/v" + id(v) + ".mp4";
    }

    static String cover(JsonObject v) {
        return Db.base + "files/img/cover" + id(v) + ".png";
    }

    static JsonArray ppt(JsonObject v) {
        JsonArray ppt = new JsonArray();
        for (int k = 1; k <= 2; k++) {
            ppt.add(Db.base + "files/img/ppt" + id(v) + "_" + k + ".png");
        }
        return ppt;
    }

    static int comments(String key, int id) {
        return Db.rows("comments", r -> num(r, key) == id).size();
    }

    /** A feed video (VideoModel). */
    static JsonObject video(JsonObject v, JsonObject me) {
        JsonObject o = new JsonObject();
        int colle = num(v, "colle_id");
        o.addProperty("type", "1");
        o.addProperty("id", id(v));
        o.addProperty("title", str(v, "title"));
        o.addProperty("time", str(v, "time"));
        o.addProperty("video", videoUrl(v));
        o.addProperty("cover_image", cover(v));
        o.addProperty("pusher_id", num(v, "pusher_id"));
        o.addProperty("C_type", colle == 0 ? "1" : "2");
        o.addProperty("collect_id", colle);
        o.addProperty("video_doctor_id", num(v, "pusher_id"));
        o.addProperty("follow", follows(me, num(v, "pusher_id")));
        o.addProperty("fabulous", num(v, "fabulous"));
        o.addProperty("fabulous_type", related("likes", me, "video", id(v)));
        o.addProperty("collec", num(v, "collec"));
        o.addProperty("collec_type", related("collecs", me, "video", id(v)));
        o.addProperty("comment", comments("video_id", id(v)));
        o.add("user", user(num(v, "pusher_id"), me));
        return o;
    }

    /** A single video's detail (VideoInfoBean). */
    static JsonObject videoInfo(JsonObject v, JsonObject me) {
        JsonObject o = video(v, me);
        o.add("ppt", ppt(v));
        JsonArray comments = new JsonArray();
        Db.rows("comments", r -> num(r, "video_id") == id(v)).forEach(comments::add);
        o.add("comment", comments);
        return o;
    }

    /** An article (ImageTextBean). */
    static JsonObject article(JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id(a));
        o.addProperty("type", "1");
        o.addProperty("title", str(a, "title"));
        o.addProperty("pusher_id", num(a, "pusher_id"));
        o.addProperty("comment", comments("journ_id", id(a)));
        o.addProperty("time", str(a, "time"));
        o.add("images", a.get("images"));
        return o;
    }

    /** An advert as a feed row: type "2" in the video, article and collection feeds. */
    static JsonObject advert(JsonObject ad) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id(ad));
        o.addProperty("type", "2");
        o.addProperty("title", str(ad, "title"));
        o.addProperty("pusher_id", 0);
        o.addProperty("time", "广告");
        o.addProperty("cover_image", str(ad, "images"));
        JsonArray images = new JsonArray();
        images.add(str(ad, "images"));
        o.add("images", images);
        return o;
    }

    /** A banner entry (ImageTextBannerBean). */
    static JsonArray carousel() {
        JsonArray list = new JsonArray();
        for (JsonObject ad : Db.rows("adverts", r -> str(r, "place").equals("carousel"))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id(ad));
            o.addProperty("title", str(ad, "title"));
            o.addProperty("images", str(ad, "images"));
            list.add(o);
        }
        return list;
    }

    static JsonObject firstVideo(JsonObject colle) {
        return Db.byId("videos", colle.getAsJsonArray("video").get(0).getAsInt());
    }

    /** A video collection in the grid and in search (VideoCollectionBean, VideoSearchBean). */
    static JsonObject colle(JsonObject c) {
        JsonObject first = firstVideo(c);
        JsonObject o = new JsonObject();
        o.addProperty("id", id(c));
        o.addProperty("type", "1");
        o.addProperty("title", str(c, "title"));
        o.addProperty("cover_image", cover(first));
        o.addProperty("count", c.getAsJsonArray("video").size());
        o.addProperty("video_id", id(first));
        o.addProperty("collec_id", id(c));
        o.addProperty("colle_id", id(c));
        o.addProperty("video_user_id", num(c, "pusher_id"));
        o.addProperty("video_doctor_id", num(c, "pusher_id"));
        JsonObject video = new JsonObject();
        video.addProperty("id", id(first));
        video.addProperty("title", str(first, "title"));
        video.addProperty("cover_image", cover(first));
        o.add("video", video);
        return o;
    }

    /**
     * One page of a feed: PAGE items after the `count` already shown, plus the next advert after
     * the `advernum` already shown; an empty page when the items are used up.
     */
    static List<JsonObject> page(List<JsonObject> items, List<JsonObject> ads, int count, int advernum) {
        List<JsonObject> page = new ArrayList<>();
        for (int i = Math.max(count, 0); i < items.size() && page.size() < PAGE; i++) {
            page.add(items.get(i));
        }
        if (!page.isEmpty() && advernum >= 0 && advernum < ads.size()) {
            page.add(Math.min(2, page.size()), ads.get(advernum));
        }
        return page;
    }

    static final int PAGE = 4;
}
