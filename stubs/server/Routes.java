// Part of the server stand-in: the endpoints, by path after /api/ (ConfigURL) and optionally the
// request's "type" ("comment/1" answers COMMENT type 1 only; "comment" answers every other type).
// To add one: write it in its own file and register it here with one line.
package server;

import java.util.HashMap;
import java.util.Map;

final class Routes {

    private static final Map<String, Endpoint> MAP = new HashMap<>();

    static {
        put("login", Accounts::login);
        put("yzm", Accounts::yzm);
        put("login_wechat", Accounts::loginWechat);
        put("login_qq", Accounts::loginQq);
        put("advert", Catalog::advert);
        put("class", Catalog::classes);
        put("interest", Catalog::interest);
        put("recommend", Catalog::recommend);
        put("hot", Catalog::hot);
        put("label", Catalog::label);
        put("search", Catalog::search);
        put("video", Feeds::video);
        put("video_list", Feeds::videoList);
        put("image_text", Feeds::imageText);
        put("follow", Social::follow);
        put("comment", Social::comment);
        put("comment/1", Comments::list);
        put("comment/2", Comments::post);
        put("home_page", Social::homePage);
        put("fans_follow", FansFollow::list);
        put("news", Social::news);
        put("notice", Social::notice);
        put("user_profile", Users::profile);
        put("upload_images", Users::upload);
        put("collection", Users::collection);
        put("collection/2", CollectedVideos::list);
        put("history", Users::history);
        put("problem", Users::problem);
        put("register", Register::register);
    }

    private Routes() {
    }

    private static void put(String name, Endpoint endpoint) {
        MAP.put(name, endpoint);
    }

    static Endpoint find(String name, String type) {
        Endpoint e = MAP.get(name + "/" + type);
        return e != null ? e : MAP.get(name);
    }
}
