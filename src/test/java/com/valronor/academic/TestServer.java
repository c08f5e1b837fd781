package com.valronor.academic;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.valronor.academic.utils.PreferencesUtils;
import com.lzy.okgo.OkGo;

import org.json.JSONObject;

import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.AcademicServer;

/**
 * Test fixture: the server stand-in at ConfigURL's base address, and the seeded test user
 * (13800000001 / 123456).
 */
public final class TestServer {

    private TestServer() {
    }

    /** Starts the server stand-in once per JVM (a second class loader uses the one running). */
    static void start() {
        AcademicServer.start();
    }

    /** Idles the main looper until cond holds; fails after about 10 s. */
    static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted");
            }
        }
    }

    /** Waits for the requests on their way, then runs what their replies posted. */
    static void replies() {
        waitFor(() -> OkGo.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper for 1.5 s of real time, so replies on their way land and run. */
    static void settle() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Logs the test user in through LOGIN and stores the prefs as LoginPswFragment does. */
    static void login(Context ctx) {
        start();
        String phone = "13800000001";
        Request request = new Request.Builder().url(ConfigURL.LOGIN)
                .post(new FormBody.Builder().add("mobile", phone).add("pass", "123456").build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JSONObject body = new JSONObject(response.body().string());
            if (body.getInt("state") != 200) {
                fail("login refused: " + body);
            }
            JSONObject data = body.getJSONObject("data");
            PreferencesUtils.putBoolean(ctx, ConfigURL.IS_LOGIN, true);
            PreferencesUtils.putString(ctx, ConfigURL.USER_INFO, data.toString());
            PreferencesUtils.putString(ctx, ConfigURL.USER_PHONE, phone);
            PreferencesUtils.putString(ctx, ConfigURL.USER_IMAGE, data.getString("images"));
        } catch (Exception e) {
            throw new AssertionError("login failed", e);
        }
    }
}
