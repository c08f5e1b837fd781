/*
 * Robolectric tests of the account screens: SMS and password login, registration, password reset,
 * binding a mobile, social sign-in, settings and logout, plus the network-loss dialog. TestServer
 * is started before each test, and AcademicServer supplies the SMS codes it sent. Helpers start
 * activities and record their controllers so tearDown can close them. Others advance the paused
 * main looper, fill in and click views, read the texts of the showing dialog and the last started
 * activity, and request codes. Login state is read back through PreferencesUtils. Results that
 * depend on a reply are awaited through waitDialog or TestServer.replies before any assertion.
 */
package com.valronor.academic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.valronor.academic.utils.PreferencesUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.AcademicServer;

/** Account screens and settings, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static final String MOBILE = "13800000001";
    /**
     * Compared as a class-name string, because started returns getClassName.
     */
    private static final String MAIN = "com.valronor.academic.MainActivity";
    /**
     * Every activity started through start lands here; tests that build a controller themselves
     * add it, except leftLoginDropsItsReply, which destroys its own.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Context ctx;

    @Before
    public void setUp() {
        TestServer.start();
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            // close takes each recorded activity down to destroyed, so none outlives its test.
            c.close();
        }
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        controllers.add(c);
        // setup drives the activity through create, start and resume and makes it visible before
        // returning it.
        return c.setup().get();
    }

    private <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(ctx, cls));
    }

    private static void idle(long ms) {
        // idleFor advances the main looper's clock and runs tasks that fall due in that window,
        // which is how 2-second delays and 60-second countdowns pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Running the tasks already due makes the click's immediate effects, such as a dialog,
        // visible before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the dialog now showing ("" if none). */
    private static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns "" when no dialog was ever shown or the latest one was dismissed, so
        // assertEquals("", dialog()) means nothing is showing.
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    private static String texts(View v) {
        if (v instanceof TextView) {
            // Each TextView, including buttons since Button extends TextView, adds its text plus
            // "|" in depth-first order; tests only check the result with contains.
            return ((TextView) v).getText() + "|";
        }
        StringBuilder b = new StringBuilder();
        // The loop condition doubles as the ViewGroup check, so a leaf that is not a TextView adds
        // nothing.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    private static Button dialogButton(String text) {
        // Fails with NullPointerException when no dialog has been shown, and returns null when no
        // button has exactly this text.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, text);
    }

    /** The first view of this type (and text) under v. */
    private static <T extends View> T find(View v, Class<T> type, String text) {
        // When text is given, type must be a TextView subclass, because a match is cast to
        // TextView to read its text.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type, text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private static void waitDialog(String text) {
        TestServer.waitFor(() -> dialog().contains(text));
    }

    /** The class name of the last activity started since the previous call. */
    private String started() {
        String last = null;
        // Drains the application's queue of started intents, so a second call returns null unless
        // another activity started in between.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = i.getComponent().getClassName();
        }
        return last;
    }

    private boolean loggedIn() {
        // Logged-in state is the IS_LOGIN flag in the shared preferences, false when never
        // written.
        return PreferencesUtils.getBoolean(ctx, ConfigURL.IS_LOGIN, false);
    }

    /** Asks for a code on the current screen and returns the one the server sent. */
    private String askCode(Activity a, int button, String mobile) {
        click(a, button);
        // The code is read only after the dialog containing "验证码已发送" shows.
        waitDialog("验证码已发送");
        return AcademicServer.smsCode(mobile);
    }

    // Network loss on any screen.
    @Test
    public void networkLossShowsDialogAndPausesPlayer() {
        // ForgetPswActivity serves as an ordinary screen; the player is created on it and started
        // so the test can see it paused and resumed.
        ForgetPswActivity a = start(ForgetPswActivity.class);
        StandardGSYVideoPlayer player = new StandardGSYVideoPlayer(a);
        player.setUp("http://127.0.0.1/v.mp4", false, "v");
        player.startPlayLogic();
        idle(10);
        org.robolectric.shadows.ShadowConnectivityManager cm = shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE));
        // A null active network plus a CONNECTIVITY_ACTION broadcast simulates losing the network;
        // the screen must show "网络状态提示" and pause the player.
        cm.setActiveNetworkInfo(null);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(10);
        assertTrue(dialog().contains("网络状态提示"));
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PAUSE, player.getCurrentState());

        // A connected mobile network, not only Wi-Fi, must close the dialog and return the player
        // to PLAYING.
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(10);
        assertEquals("", dialog());
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
    }

    // The network comes back while the screen is away in Settings: back in front, the dialog closes.
    @Test
    public void networkBackWhileAwayClosesDialog() {
        // Built directly instead of through start so the test can drive pause, stop, restart and
        // resume itself.
        ActivityController<ForgetPswActivity> c = Robolectric.buildActivity(ForgetPswActivity.class).setup();
        controllers.add(c);
        org.robolectric.shadows.ShadowConnectivityManager cm = shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setActiveNetworkInfo(null);
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(10);
        dialogButton("设置").performClick();
        // The "设置" button must open the wireless settings screen.
        assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(c.get()).getNextStartedActivity().getAction());
        c.pause().stop();
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(10);
        // While the screen is stopped, the dialog stays up even though the network is back; only
        // restart and resume close it.
        assertTrue(dialog().contains("网络状态提示"));
        c.restart().resume();
        idle(10);
        assertEquals("", dialog());
    }

    // Log in by SMS code.
    @Test
    public void smsLogin() {
        LoginActivity a = start(LoginActivity.class);
        click(a, R.id.login_sm_login);
        // With the phone empty, the first check reports the phone; with a phone but no code, the
        // code is reported next.
        assertTrue(dialog().contains("请输入手机号"));
        set(a, R.id.login_sm_phone, MOBILE);
        click(a, R.id.login_sm_login);
        assertTrue(dialog().contains("请输入验证码"));

        String code = askCode(a, R.id.login_sm_get_sm_code, MOBILE);
        // Two seconds into the countdown, the get-code button is disabled and its text counts
        // seconds; after another 60 seconds it is enabled again.
        idle(2000);
        Button get = a.findViewById(R.id.login_sm_get_sm_code);
        assertFalse(get.isEnabled());
        assertTrue(get.getText().toString().contains("秒"));
        idle(60000);
        assertTrue(get.isEnabled());

        set(a, R.id.login_sm_code, code);
        click(a, R.id.login_sm_login);
        // Success must store IS_LOGIN, USER_PHONE and a USER_INFO containing a token, then finish
        // the screen and start MainActivity after about 2 seconds.
        waitDialog("登录成功");
        assertTrue(loggedIn());
        assertEquals(MOBILE, PreferencesUtils.getString(ctx, ConfigURL.USER_PHONE));
        assertTrue(PreferencesUtils.getString(ctx, ConfigURL.USER_INFO).contains("token"));
        idle(2000);
        assertTrue(a.isFinishing());
        assertEquals(MAIN, started());
    }

    // Log in by password; a wrong password shows the server's msg.
    @Test
    public void passwordLogin() throws Exception {
        LoginActivity a = start(LoginActivity.class);
        click(a, R.id.login_sm_to_psw);
        set(a, R.id.login_psw_phone, MOBILE);
        set(a, R.id.login_psw_pass, "654321");
        click(a, R.id.login_psw_login);
        // The wrong password "654321" shows the server's message and stores nothing; "123456" is
        // the accepted one.
        waitDialog("手机号或密码错误");
        assertFalse(loggedIn());

        set(a, R.id.login_psw_pass, "123456");
        click(a, R.id.login_psw_login);
        waitDialog("登录成功");
        JSONObject user = new JSONObject(PreferencesUtils.getString(ctx, ConfigURL.USER_INFO));
        // USER_IMAGE must equal the "images" field of the stored USER_INFO.
        assertEquals(user.getString("images"), PreferencesUtils.getString(ctx, ConfigURL.USER_IMAGE));
        assertTrue(loggedIn());
        idle(2000);
        assertEquals(MAIN, started());
    }

    // A login whose reply comes after its screen is gone (password screen popped, login closed) is dropped.
    @Test
    public void leftLoginDropsItsReply() {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity a = c.get();
        click(a, R.id.login_sm_to_psw);
        set(a, R.id.login_psw_phone, MOBILE);
        set(a, R.id.login_psw_pass, "123456");
        // The click is not followed by idle, so the reply is still pending when psw_back removes
        // the password screen.
        a.findViewById(R.id.login_psw_login).performClick();
        a.findViewById(R.id.psw_back).performClick();
        a.getSupportFragmentManager().executePendingTransactions(); // gone before any reply is run
        // TestServer.replies lets the held replies run; since their screen is gone, nothing must
        // be stored.
        TestServer.replies();
        assertFalse(loggedIn());

        set(a, R.id.login_sm_phone, MOBILE);
        set(a, R.id.login_sm_code, askCode(a, R.id.login_sm_get_sm_code, MOBILE));
        a.findViewById(R.id.login_sm_login).performClick();
        // Second case: the whole activity is destroyed before the reply runs.
        c.pause().stop().destroy();
        TestServer.replies();
        assertFalse(loggedIn());
    }

    // Register (phone, SMS code, password), then log in by password.
    @Test
    public void registerThenLogInByPassword() {
        LoginActivity a = start(LoginActivity.class);
        click(a, R.id.login_sm_to_psw);
        click(a, R.id.psw_to_register);
        // Robolectric only records started intents, so RegisterActivity is built separately below.
        assertEquals(RegisterActivity.class.getName(), started());

        RegisterActivity r = start(RegisterActivity.class);
        String mobile = "13700000517";
        set(r, R.id.register_phone, mobile);
        set(r, R.id.register_sm_code, askCode(r, R.id.register_get_sm_code, mobile));
        set(r, R.id.register_pass, "pw0517");
        click(r, R.id.register_sure);
        waitDialog("注册成功");
        idle(2000);
        assertTrue(r.isFinishing());

        set(a, R.id.login_psw_phone, mobile);
        set(a, R.id.login_psw_pass, "pw0517");
        click(a, R.id.login_psw_login);
        waitDialog("登录成功");
        assertEquals(mobile, PreferencesUtils.getString(ctx, ConfigURL.USER_PHONE));
    }

    // Reset password, next and back.
    @Test
    public void forgetPasswordSteps() {
        ForgetPswActivity f = start(ForgetPswActivity.class);
        // Next replaces the forget step with the create-password step, create_psw_back returns to
        // it, and forget_psw_back finishes the screen.
        click(f, R.id.forget_next_step);
        assertNotNull(f.findViewById(R.id.create_psw_back));
        assertNull(f.findViewById(R.id.forget_next_step));
        click(f, R.id.create_psw_back);
        assertNull(f.findViewById(R.id.create_psw_back));
        click(f, R.id.forget_psw_back);
        assertTrue(f.isFinishing());
    }

    // Bind a mobile after a social sign-in, and skip.
    @Test
    public void bindMobileAndSkip() throws Exception {
        // A social login is posted straight to ConfigURL.LOGIN_WECHAT to obtain a user id for the
        // bind screen.
        HttpURLConnection c = (HttpURLConnection) new URL(ConfigURL.LOGIN_WECHAT).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"unionid\":\"wx-bind-1\",\"nickname\":\"微信用户\",\"type\":1,\"status\":2}".getBytes(StandardCharsets.UTF_8));
        }
        String id = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("data").getString("id");
        Intent intent = new Intent(ctx, BindMobileActivity.class).putExtra("user_id", id).putExtra("uinon_id", "wx-bind-1");

        BindMobileActivity b = start(BindMobileActivity.class, intent);
        // dispatchKeyEvent returning true means the screen consumes the back key.
        assertTrue(b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        String mobile = "13700000602";
        set(b, R.id.bind_mobile_phone, mobile);
        set(b, R.id.bind_mobile_sm_code, askCode(b, R.id.bind_mobile_get_sm_code, mobile));
        click(b, R.id.bind_mobile_sure);
        waitDialog("绑定成功");
        idle(2000);
        assertEquals(mobile, PreferencesUtils.getString(ctx, ConfigURL.USER_PHONE));
        assertTrue(b.isFinishing());
        assertEquals(MAIN, started());

        // The same intent is reused; skipping must overwrite the USER_PHONE just bound with "" and
        // still go to MainActivity.
        BindMobileActivity skip = start(BindMobileActivity.class, intent);
        click(skip, R.id.bind_mobile_pass);
        assertEquals("", PreferencesUtils.getString(ctx, ConfigURL.USER_PHONE));
        assertTrue(skip.isFinishing());
        assertEquals(MAIN, started());
    }

    // WeChat and QQ sign-in with neither app installed.
    @Test
    public void socialSignInWithoutApps() {
        LoginActivity a = start(LoginActivity.class);
        click(a, R.id.login_wechat);
        // Neither app is installed under Robolectric; WeChat must show "请先安装微信客户端!".
        assertTrue(dialog().contains("请先安装微信客户端!"));
        // Two seconds pass before QQ is tried, so the final empty dialog() checks that QQ showed
        // nothing and that the WeChat dialog had closed.
        idle(2000);
        click(a, R.id.login_qq);
        assertFalse(loggedIn());
        assertEquals("", dialog());
    }

    // Rules: the phone rule takes every 13x-19x mobile and refuses the rest, before the code check.
    @Test
    public void phoneRuleComesBeforeTheCodeCheck() {
        LoginActivity a = start(LoginActivity.class);
        // Second digit 2, ten digits and twelve digits must each give "手机号格式错误" before any code
        // check; 199 at the top of the range is accepted.
        for (String bad : new String[]{"12800000001", "1380000000", "138000000012"}) {
            set(a, R.id.login_sm_phone, bad);
            click(a, R.id.login_sm_login);
            assertTrue(bad, dialog().contains("手机号格式错误"));
        }
        set(a, R.id.login_sm_phone, "19900000001");
        assertNotNull(askCode(a, R.id.login_sm_get_sm_code, "19900000001"));
    }

    // Rules: a wrong SMS code shows the server's msg and stores nothing.
    @Test
    public void wrongSmsCodeIsRefused() {
        LoginActivity a = start(LoginActivity.class);
        set(a, R.id.login_sm_phone, MOBILE);
        askCode(a, R.id.login_sm_get_sm_code, MOBILE);
        set(a, R.id.login_sm_code, "000000x");
        click(a, R.id.login_sm_login);
        waitDialog("验证码错误");
        assertFalse(loggedIn());
        assertNull(PreferencesUtils.getString(ctx, ConfigURL.USER_INFO));
    }

    // Settings: cache size and clearing, version, about-us page.
    @Test
    public void settings() throws Exception {
        // While logged out, about-us starts nothing.
        click(start(SetUpActivity.class), R.id.set_up_about_us);
        assertNull(started());
        TestServer.login(ctx);
        // A 4096-byte cache file must show as "4.00KB" and, after clearing, as "0K".
        Files.write(new File(ctx.getCacheDir(), "c.bin").toPath(), new byte[4096]);
        SetUpActivity s = start(SetUpActivity.class);
        TextView cache = s.findViewById(R.id.set_up_cache_number);
        assertEquals("4.00KB", cache.getText().toString());
        assertEquals("V1.0", ((TextView) s.findViewById(R.id.set_up_version)).getText().toString());
        click(s, R.id.set_up_clear_cache);
        assertEquals("0K", cache.getText().toString());
        assertTrue(dialog().contains("缓存已清除"));

        click(s, R.id.set_up_about_us);
        JSONObject u = new JSONObject(PreferencesUtils.getString(ctx, ConfigURL.USER_INFO));
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The about-us link must carry the stored user's id as doctor_id and its token, appended
        // to ABOUT_US_URL.
        assertEquals(ConfigURL.ABOUT_US_URL + "&doctor_id=" + u.get("id") + "&token=" + u.get("token"),
                web.getStringExtra(ConfigURL.PUBLIC_WEB_INFO));
    }

    // Log out in the settings (with the confirm); the web page's login-expired call is in WebTest.
    @Test
    public void logOut() throws Exception {
        TestServer.login(ctx);
        SetUpActivity s = start(SetUpActivity.class);
        click(s, R.id.set_up_logout);
        assertTrue(dialog().contains("您是否确定退出？"));
        // Confirming must clear IS_LOGIN, set USER_INFO to "", finish settings and start
        // MainActivity.
        dialogButton("确定").performClick();
        idle(10);
        assertFalse(loggedIn());
        assertEquals("", PreferencesUtils.getString(ctx, ConfigURL.USER_INFO));
        assertTrue(s.isFinishing());
        assertEquals(MAIN, started());
    }
}
