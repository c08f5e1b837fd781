// Part of the server stand-in: REGISTER {mobile, yzm, pass} opens a password account for a number
// whose SMS code (YZM) matches; that account then signs in with LOGIN {mobile, pass}.
package server;

import com.google.gson.JsonObject;

import static server.Db.str;

final class Register {

    private Register() {
    }

    static JsonObject register(Req r) {
        String mobile = r.str("mobile");
        String pass = r.str("pass");
        if (!Accounts.isMobile(mobile)) {
            throw Req.fail(400, "手机号格式错误");
        }
        if (pass.isEmpty()) {
            throw Req.fail(400, "请输入密码");
        }
        if (Db.first("users", x -> str(x, "mobile").equals(mobile)) != null) {
            throw Req.fail(400, "该手机号已注册");
        }
        Accounts.checkCode(mobile, r.str("yzm"));
        JsonObject u = Accounts.newUser(mobile, "用户" + mobile.substring(7), Db.base + "files/img/user.png");
        u.addProperty("pass", pass);
        return Req.ok("注册成功", "");
    }
}
