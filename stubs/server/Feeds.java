// Part of the server stand-in: the video, video-collection and image-text feeds, their search
// and detail types. Feeds are paged by what the app already shows (count items, advernum adverts).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import static server.Db.num;
import static server.Db.str;

final class Feeds {

    private Feeds() {
    }

    /** Which rows a feed type shows: 1 by followed authors, 2 of the department, 3 of the disease. */
    static Predicate<JsonObject> feed(Req r, JsonObject me) {
        switch (r.str("type")) {
            case "1":
                return row -> Views.follows(me, num(row, "pusher_id"));
            case "3":
                return row -> num(row, "illness_id") == r.num("illness_id");
            default:
                return row -> r.num("tment_id") == 0 || num(row, "tment_id") == r.num("tment_id");
        }
    }

    static JsonArray page(Req r, String table, Predicate<JsonObject> filter, Function<JsonObject, JsonObject> view) {
        List<JsonObject> items = Db.rows(table, filter);
        items.replaceAll(view::apply);
        List<JsonObject> ads = Db.rows("adverts", a -> str(a, "place").equals("feed"));
        ads.replaceAll(Views::advert);
        JsonArray list = new JsonArray();
        Views.page(items, ads, r.num("count"), r.num("advernum")).forEach(list::add);
        return list;
    }

    static JsonArray followed(JsonObject me) {
        JsonArray users = new JsonArray();
        for (JsonObject f : Db.rows("follows", f -> num(f, "user") == Views.id(me))) {
            users.add(Views.user(num(f, "people"), me));
        }
        return users;
    }

    static JsonArray all(List<JsonObject> rows, Function<JsonObject, JsonObject> view) {
        JsonArray list = new JsonArray();
        rows.forEach(row -> list.add(view.apply(row)));
        return list;
    }

    static JsonObject found(String table, int id) {
        return found(table, id, "内容不存在");
    }

    /** The row of that id, else a 404 with the given message. */
    static JsonObject found(String table, int id, String missing) {
        JsonObject row = Db.byId(table, id);
        if (row == null) {
            throw Req.fail(404, missing);
        }
        return row;
    }

    /** VIDEO: 1 follow feed {user, video}; 2 recommend; 3 disease; 4 search; 5 detail; 6 an author's videos. */
    static JsonObject video(Req r) {
        JsonObject me = r.userOrGuest();
        switch (r.str("type")) {
            case "1":
                JsonObject data = new JsonObject();
                data.add("user", followed(me));
                data.add("video", page(r, "videos", feed(r, me), v -> Views.video(v, me)));
                return Req.ok(data);
            case "4":
                return Req.ok(all(Db.rows("videos", Catalog.matcher(r)), v -> Views.video(v, me)));
            case "5":
                return Req.ok(Views.videoInfo(found("videos", r.num("video_id")), me));
            case "6":
                int pusher = r.num("pusher_id");
                JsonObject author = Views.user(pusher, me);
                if (author.size() == 0) {
                    throw Req.fail(404, "用户不存在");
                }
                List<JsonObject> videos = Db.rows("videos", v -> num(v, "pusher_id") == pusher);
                JsonObject person = new JsonObject();
                person.add("user", author);
                person.add("video", all(videos.subList(Math.min(Math.max(r.num("count"), 0), videos.size()), videos.size()), v -> Views.video(v, me)));
                return Req.ok(person);
            default:
                return Req.ok(page(r, "videos", feed(r, me), v -> Views.video(v, me)));
        }
    }

    /** VIDEO_LIST: 1, 2, 3 collection feeds {carousel, user, video | list}; 4 a collection's detail; 5 search. */
    static JsonObject videoList(Req r) {
        JsonObject me = r.userOrGuest();
        switch (r.str("type")) {
            case "4":
                return Req.ok(colleInfo(r, me));
            case "5":
                return Req.ok(all(Db.rows("collections", Catalog.matcher(r)), Views::colle));
            default:
                JsonObject data = new JsonObject();
                if (r.num("count") == 0 && r.num("advernum") == 0) {
                    data.add("carousel", Views.carousel());
                }
                JsonArray list = page(r, "collections", feed(r, me), Views::colle);
                if (r.str("type").equals("1")) {
                    data.add("user", followed(me));
                    data.add("video", list);
                } else {
                    data.add("list", list);
                }
                return Req.ok(data);
        }
    }

    /** A collection {colle_id} playing one of its videos {video_id} (VideoCollectionInfoBean). */
    static JsonObject colleInfo(Req r, JsonObject me) {
        JsonObject c = Db.byId("collections", r.num("colle_id"));
        if (c == null) {
            c = Db.first("collections", x -> Db.holds(x, "video", r.num("video_id")));
        }
        if (c == null) {
            throw Req.fail(404, "视频集不存在");
        }
        JsonObject colle = c;
        JsonObject v = Db.holds(c, "video", r.num("video_id")) ? Db.byId("videos", r.num("video_id")) : Views.firstVideo(c);
        JsonObject video = new JsonObject();
        video.addProperty("id", Views.id(v));
        video.addProperty("title", str(v, "title"));
        video.addProperty("time", str(v, "time"));
        video.addProperty("video", Views.videoUrl(v));
        video.addProperty("cover_image", Views.cover(v));
        video.add("ppt", Views.ppt(v));
        video.addProperty("fabulous", Views.related("likes", me, "video", Views.id(v)));
        video.addProperty("fabulous_count", num(v, "fabulous"));
        video.addProperty("collec", Views.related("collecs", me, "video", Views.id(v)));
        video.addProperty("collec_count", num(v, "collec"));
        JsonObject info = new JsonObject();
        info.addProperty("id", Views.id(c));
        info.addProperty("title", str(c, "title"));
        info.addProperty("count", c.getAsJsonArray("video").size());
        info.addProperty("video_doctor_id", num(c, "pusher_id"));
        JsonArray episodes = new JsonArray();
        for (JsonElement id : c.getAsJsonArray("video")) {
            JsonObject e = new JsonObject();
            e.addProperty("id", id.getAsInt());
            e.addProperty("title", str(Db.byId("videos", id.getAsInt()), "title"));
            episodes.add(e);
        }
        info.add("video", episodes);
        JsonObject data = new JsonObject();
        data.add("user", Views.user(num(c, "pusher_id"), me));
        data.add("video", video);
        data.add("colle", info);
        data.add("recommend", all(Db.rows("collections", x -> x != colle), Views::colle));
        return data;
    }

    /** IMAGE_TEXT: 1 follow feed {user, journ}; 2, 3 feeds {list, carousel}; 4 search; 5 an article {…, user}. */
    static JsonObject imageText(Req r) {
        JsonObject me = r.userOrGuest();
        switch (r.str("type")) {
            case "4":
                return Req.ok(all(Db.rows("articles", Catalog.matcher(r)), Views::article));
            case "5":
                JsonObject a = found("articles", r.num("journ_id"));
                JsonObject article = Views.article(a);
                article.addProperty("text", str(a, "text"));
                article.add("user", Views.user(num(a, "pusher_id"), me));
                return Req.ok(article);
            default:
                JsonObject data = new JsonObject();
                JsonArray list = page(r, "articles", feed(r, me), Views::article);
                if (r.str("type").equals("1")) {
                    data.add("user", followed(me));
                    data.add("journ", list);
                } else {
                    data.add("list", list);
                    if (r.num("count") == 0 && r.num("advernum") == 0) {
                        data.add("carousel", Views.carousel());
                    }
                }
                return Req.ok(data);
        }
    }
}
