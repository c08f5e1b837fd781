package com.valronor.academic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.valronor.academic.utils.PreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerTest {

    private static JSONObject post(String url, String... params) throws Exception {
        String[] reply = new String[1];
        com.lzy.okgo.request.PostRequest<String> request = OkGo.<String>post(url);
        for (int i = 0; i < params.length; i += 2) {
            request.params(params[i], params[i + 1]);
        }
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                reply[0] = response.body();
            }
        });
        TestServer.waitFor(() -> reply[0] != null);
        return new JSONObject(reply[0]);
    }

    /** A follow with a wrong token is refused; a follow counts once toward the doctor's fans. */
    @Test
    public void followNeedsTheTokenAndCountsFans() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        TestServer.login(ctx);
        JSONObject user = new JSONObject(PreferencesUtils.getString(ctx, ConfigURL.USER_INFO));
        String id = user.getString("id");
        String token = user.getString("token");
        int fans = post(ConfigURL.HOME_PAGE, "doctor_id", id, "token", token, "people", "4", "status", "1")
                .getJSONObject("data").getJSONObject("doctor").getInt("fans");

        assertEquals(401, post(ConfigURL.FOLLOW, "type", "1", "doctor_id", id, "token", "wrong", "people", "4", "status", "1").getInt("state"));
        assertEquals(200, post(ConfigURL.FOLLOW, "type", "1", "doctor_id", id, "token", token, "people", "4", "status", "1").getInt("state"));
        assertEquals(200, post(ConfigURL.FOLLOW, "type", "1", "doctor_id", id, "token", token, "people", "4", "status", "1").getInt("state"));

        JSONObject doctor = post(ConfigURL.HOME_PAGE, "doctor_id", id, "token", token, "people", "4", "status", "1")
                .getJSONObject("data").getJSONObject("doctor");
        assertEquals(fans + 1, doctor.getInt("fans"));
        assertTrue(doctor.getBoolean("follow_type"));
        post(ConfigURL.FOLLOW, "type", "2", "doctor_id", id, "token", token, "people", "4");
    }
}
