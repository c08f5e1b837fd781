// Part of the server stand-in: sign-in. SMS codes are made and kept here and written to the log
// (no SMS gateway); WeChat and QQ sign-ins arrive with the profile the app got from them.
package server;

import com.google.gson.JsonObject;

import java.util.Random;

import static server.Db.num;
import static server.Db.str;

final class Accounts {

    private static final Random RANDOM = new Random();

    private Accounts() {
    }

    /** What a sign-in hands back (saved by the app as USER_INFO). */
    static JsonObject account(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "token", "mobile", "title", "images", "status"}) {
            o.add(k, u.get(k));
        }
        o.addProperty("uinon_id", str(u, "unionid"));
        return o;
    }

    static boolean isMobile(String mobile) {
        return mobile.matches("^1[3-9]\\d{9}$");
    }

    /** YZM {mobile}: makes a 6-digit code for the number. */
    static JsonObject yzm(Req r) {
        String mobile = r.str("mobile");
        if (!isMobile(mobile)) {
            throw Req.fail(400, "手机号格式错误");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        Db.sms.put(mobile, code);
        AcademicServer.log("SMS to " + mobile + ": 验证码 " + code);
        return Req.ok("验证码已发送", "");
    }

    /** Checks and uses up the code sent to the number. */
    static void checkCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(Db.sms.get(mobile))) {
            throw Req.fail(400, "验证码错误");
        }
        Db.sms.remove(mobile);
    }

    static JsonObject newUser(String mobile, String title, String images) {
        JsonObject u = new JsonObject();
        u.addProperty("mobile", mobile);
        u.addProperty("pass", "");
        u.addProperty("status", 2);
        u.addProperty("title", title);
        u.addProperty("real_title", "");
        u.addProperty("sex", 0);
        u.addProperty("autograph", "");
        u.addProperty("images", images);
        u.addProperty("bacund", "");
        u.addProperty("token", Db.newToken());
        return Db.insert("users", u);
    }

    /** LOGIN {mobile, pass} or {mobile, yzm}; a code sign-in of a new number opens an account. */
    static JsonObject login(Req r) {
        String mobile = r.str("mobile");
        JsonObject u = Db.first("users", x -> str(x, "mobile").equals(mobile) && !mobile.isEmpty());
        if (r.has("yzm")) {
            checkCode(mobile, r.str("yzm"));
            if (u == null) {
                u = newUser(mobile, "用户" + mobile.substring(mobile.length() - 4), Db.base + "files/img/user.png");
            }
        } else if (u == null || str(u, "pass").isEmpty() || !str(u, "pass").equals(r.str("pass"))) {
            throw Req.fail(400, "手机号或密码错误");
        }
        return Req.ok("登录成功", account(u));
    }

    /** A social sign-in: the account of this unionid, opened on first sign-in. */
    static JsonObject social(String unionid, String nickname, String avatar) {
        if (unionid.isEmpty()) {
            throw Req.fail(400, "授权信息不完整");
        }
        JsonObject u = Db.first("users", x -> str(x, "unionid").equals(unionid));
        if (u == null) {
            u = newUser("", nickname, avatar);
            u.addProperty("unionid", unionid);
        }
        return Req.ok("登录成功", account(u));
    }

    /**
     * LOGIN_WECHAT: a JSON body with WeChat's user info signs in; form type 2 binds a mobile
     * number {mobile, yzm, unionid, doctor_id} to the account of a social sign-in.
     */
    static JsonObject loginWechat(Req r) {
        if (!r.str("type").equals("2")) {
            return social(r.str("unionid"), r.str("nickname"), r.str("headimgurl"));
        }
        String mobile = r.str("mobile");
        JsonObject u = Feeds.found("users", r.num("doctor_id"), "用户不存在");
        checkCode(mobile, r.str("yzm"));
        if (Db.first("users", x -> str(x, "mobile").equals(mobile) && num(x, "id") != num(u, "id")) != null) {
            throw Req.fail(400, "该手机号已绑定其他账号");
        }
        u.addProperty("mobile", mobile);
        return Req.ok("绑定成功", account(u));
    }

    /** LOGIN_QQ: a JSON body with QQ's sign-in, user info and unionid. */
    static JsonObject loginQq(Req r) {
        return social(r.str("unionid"), r.str("nickname"), r.str("figureurl_qq_2"));
    }
}
