package com.valronor.academic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.valronor.academic.utils.PreferencesUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** PublicWebActivity: the page in the web view, back through its history, and the JS object "radio". */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * setup() drives the lifecycle far enough that the WebView is created and the URL is already
     * loaded.
     */
    private static PublicWebActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicWebActivity.class).putExtra(ConfigURL.PUBLIC_WEB_INFO, url);
        return Robolectric.buildActivity(PublicWebActivity.class, intent).setup().get();
    }

    private static WebView web(PublicWebActivity a) {
        // Relies on the WebView being the first child of lin_web.
        return (WebView) ((ViewGroup) a.findViewById(R.id.lin_web)).getChildAt(0);
    }

    /** The page as the server serves it: its links call the JS object. */
    private static String html(String url) throws Exception {
        // A plain synchronous OkHttp call, separate from the app's OkGo client, so fetching a page
        // leaves the app's request queue untouched.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    private static PublicWebActivity.AndroidInterfaceWeb radio(PublicWebActivity a) {
        // Gives null if no object was registered under "radio".
        return (PublicWebActivity.AndroidInterfaceWeb) shadowOf(web(a)).getJavascriptInterface("radio");
    }

    /** The page loads under a wait dialog; back walks one page of the history, then leaves. */
    @Test
    public void pageLoadsAndBackWalksHistory() {
        String url = ConfigURL.IMAGE_TEXT_AD_URL + "id=3";
        PublicWebActivity a = open(url);
        WebView web = web(a);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // Robolectric never finishes loading a page, so onPageFinished is called by hand on the
        // activity's client, and that call closes the wait dialog.
        shadow.getWebViewClient().onPageFinished(web, url);
        assertFalse(wait.isShowing());

        // the user follows two links
        shadow.pushEntryToHistory(url);
        shadow.pushEntryToHistory(ConfigURL.IMAGE_TEXT_AD_URL + "id=4");
        shadow.pushEntryToHistory(ConfigURL.IMAGE_TEXT_AD_URL + "id=5");
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    /** Feedback page: addphoto uploads the picked photos and hands their URLs back; helpfeed stores the feedback. */
    @Test
    public void feedbackWithPhotos() throws Exception {
        TestServer.login(app);
        JSONObject user = new JSONObject(PreferencesUtils.getString(app, ConfigURL.USER_INFO));
        // The page URL carries the token of the stored test user.
        String url = ConfigURL.FEED_BACK_URL + "doctor_id=1&token=" + user.getString("token");
        String page = html(url);
        assertTrue(page.contains("radio.addphoto(") && page.contains("radio.helpfeed("));
        PublicWebActivity a = open(url);

        // A photo whose file is gone fails to upload: the wait closes with a tip.
        radio(a).addphoto("{\"index\":3}");
        ArrayList<Photo> gone = new ArrayList<>();
        // No such file exists, so the upload fails and the error tip is shown.
        gone.add(new Photo(Uri.fromFile(new File("gone.png")), "gone.png"));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, gone));
        // Waits until the latest dialog's views hold the upload-failed text.
        TestServer.waitFor(() -> FeedsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "上传失败") != null);

        radio(a).addphoto("{\"index\":3}");
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("photo", ".png");
        // A small real file, so the upload has bytes to send and succeeds.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(new Photo(Uri.fromFile(photo), photo.getPath()));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos));
        // The null check covers the moment before any new dialog appears.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && FeedsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "上传成功") != null);
        FeedsTest.tips();
        // The URLs are handed back by loading a javascript: URL. JSON escapes slashes as
        // backslash-slash, so these are undone before matching
        // receive('["…files/upload/uN.png"]').
        String receive = shadowOf(web(a)).getLastLoadedUrl().replace("\\/", "/");
        assertTrue(receive, receive.matches("javascript:receive\\('\\[\".*files/upload/u\\d+\\.png\"\\]'\\)"));

        // The feedback text goes in couple; helpfeed submits it together with the photos uploaded
        // above.
        radio(a).helpfeed("{\"couple\":\"视频无法播放\",\"phone\":\"13800000001\"}");
        TestServer.waitFor(() -> FeedsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交成功") != null);
        // The last row of the problems table is the newest, that is, the feedback just sent.
        JsonObject stored = server.Db.table("problems").get(server.Db.table("problems").size() - 1).getAsJsonObject();
        assertEquals("视频无法播放", stored.get("text").getAsString());
        // The stored image is one of the URLs handed back to the page, tying the submit to the
        // earlier upload.
        assertTrue(receive.contains(stored.getAsJsonArray("images").get(0).getAsString()));
        FeedsTest.tips();
        assertTrue(a.isFinishing());
    }

    /** A refused token makes the page call loginfailure: 去登录 signs out and opens login; call_phone dials. */
    @Test
    public void loginFailureAndCallPhone() throws Exception {
        TestServer.login(app);
        // A token the server refuses, so the page it serves calls loginfailure.
        String url = ConfigURL.IMAGE_TEXT_INFO_URL + "id=1&doctor_id=1&token=stale";
        assertTrue(html(url).contains("radio.loginfailure("));
        PublicWebActivity a = open(url);
        radio(a).loginfailure("");
        FeedsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去登录").performClick();
        // The default is true, so false proves the flag was actually written.
        assertFalse(PreferencesUtils.getBoolean(app, ConfigURL.IS_LOGIN, true));
        assertEquals("", PreferencesUtils.getString(app, ConfigURL.USER_INFO));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        assertTrue(html(ConfigURL.IMAGE_TEXT_AD_URL + "id=3").contains("radio.call_phone("));
        radio(a).call_phone("{\"phone\":\"01000000000\"}");
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // involved.
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01000000000", dial.getDataString());
    }
}
