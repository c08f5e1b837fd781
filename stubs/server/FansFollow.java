// Part of the server stand-in: an account's fans and follows (FansFollowActivity).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static server.Db.num;

final class FansFollow {

    private FansFollow() {
    }

    /** FANS_FOLLOW {type 1 fans | 2 follows, people}: the accounts, as FollowBean. */
    static JsonObject list(Req r) {
        JsonObject me = r.userOrGuest();
        int people = r.num("people");
        Feeds.found("users", people, "用户不存在");
        boolean fans = r.str("type").equals("1");
        JsonArray list = new JsonArray();
        for (JsonObject f : Db.rows("follows", f -> num(f, fans ? "people" : "user") == people)) {
            list.add(Views.user(num(f, fans ? "user" : "people"), me));
        }
        return Req.ok(list);
    }
}
