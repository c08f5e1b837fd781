// Part of the server stand-in: the web pages the app opens in PublicWebActivity (ConfigURL's *_URL),
// plain HTML made from its data. They call the app's JS object "radio": imageTextBack, customer,
// call_phone, addphoto/receive, helpfeed, and loginfailure when the token is refused.
package server;

import com.google.gson.JsonObject;

import java.util.Map;

import static server.Db.num;
import static server.Db.str;

final class Pages {

    private Pages() {
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body>"
                + "<p><a href=\"javascript:radio.imageTextBack('')\">返回</a></p><h3>" + esc(title) + "</h3>"
                + body + "</body></html>";
    }

    static String text(String name) {
        JsonObject p = Db.first("pages", x -> str(x, "name").equals(name));
        return p == null ? html("", "") : html(str(p, "title"), str(p, "html"));
    }

    static String page(String name, Map<String, String> q) {
        JsonObject me = null;
        if (q.containsKey("doctor_id")) {
            me = Db.byId("users", Db.toInt(q.get("doctor_id")));
            if (me == null || !str(me, "token").equals(q.get("token"))) {
                return html("登录失效", "<script>radio.loginfailure('')</script>");
            }
        }
        switch (name) {
            case "article": {
                JsonObject a = Db.byId("articles", Db.toInt(q.getOrDefault("id", "")));
                if (a == null) {
                    return html("内容不存在", "");
                }
                JsonObject u = Db.byId("users", num(a, "pusher_id"));
                return html(str(a, "title"), "<p>" + esc(u == null ? "" : str(u, "title")) + " " + esc(str(a, "time")) + "</p>"
                        + "<img style=\"width:100%\" src=\"" + esc(a.getAsJsonArray("images").get(0).getAsString()) + "\">" + str(a, "text"));
            }
            case "advert": {
                JsonObject ad = Db.byId("adverts", Db.toInt(q.getOrDefault("id", "")));
                if (ad == null) {
                    return html("内容不存在", "");
                }
                return html(str(ad, "title"), "<img style=\"width:100%\" src=\"" + esc(str(ad, "images")) + "\">" + str(ad, "text")
                        + "<p><a href=\"javascript:radio.call_phone('{&quot;phone&quot;:&quot;" + esc(str(ad, "phone")) + "&quot;}')\">联系我们</a></p>");
            }
            case "about":
                return text("about").replace("</body>", "<p><a href=\"javascript:radio.customer('')\">联系客服</a></p></body>");
            case "active":
                return text("active_" + q.getOrDefault("active_type", "1"));
            case "shop":
                return text("shop");
            case "points":
                return html("我的积分", "<p>" + esc(me == null ? "" : str(me, "title")) + "，您当前的积分：" + (me == null ? 0 : num(me, "points")) + "</p>");
            case "feedback":
                return html("意见反馈", "<p><textarea id=\"couple\" rows=\"5\" style=\"width:100%\" placeholder=\"请描述您的问题\"></textarea></p>"
                        + "<p><input id=\"phone\" placeholder=\"联系电话\"></p><div id=\"pics\"></div>"
                        + "<p><a href=\"javascript:radio.addphoto(JSON.stringify({index:3}))\">添加图片</a></p>"
                        + "<p><a href=\"javascript:radio.helpfeed(JSON.stringify({couple:document.getElementById('couple').value,phone:document.getElementById('phone').value}))\">提交</a></p>"
                        + "<script>function receive(json){var h='';JSON.parse(json).forEach(function(u){h+='<img width=\"80\" src=\"'+u+'\">';});"
                        + "document.getElementById('pics').innerHTML=h;}</script>");
            default:
                return html("页面不存在", "");
        }
    }
}
