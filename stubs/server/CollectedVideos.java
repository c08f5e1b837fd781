// Part of the server stand-in: COLLECTION {type 2} lists the videos the user collected (with
// COMMENT type 4), newest first, in the shape of the history list (CollVideoBean).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static server.Db.num;
import static server.Db.str;

final class CollectedVideos {

    private CollectedVideos() {
    }

    static JsonObject list(Req r) {
        JsonObject me = r.user();
        List<JsonObject> collected = Db.rows("collecs", c -> num(c, "user") == Views.id(me));
        JsonArray list = new JsonArray();
        for (int i = collected.size() - 1; i >= 0; i--) {
            JsonObject v = Db.byId("videos", num(collected.get(i), "video"));
            JsonObject o = new JsonObject();
            o.addProperty("id", Views.id(v));
            o.addProperty("title", str(v, "title"));
            o.addProperty("cover_image", Views.cover(v));
            o.addProperty("time", str(v, "time"));
            list.add(o);
        }
        return Req.ok(list);
    }
}
