/*
 * Robolectric tests that open VideoInfoActivity with a video's data fetched from TestServer and
 * check that its screen and the server agree. The `post` helper sends forms as the logged-in user
 * and `video` reads the server's current data for one video. `open` starts the server, sets the
 * reported network type and builds the activity from that data, so the screen reflects whatever
 * the test posted before. The tests then click views or dialog entries, wait for tip dialogs with
 * `afterTip`, and compare labels with server values read before and after. The last test hosts
 * VideoWithSrtFragment alone and moves its VideoView to fixed positions.
 */
package com.valronor.academic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.valronor.academic.fragment.VideoWithSrtFragment;
import com.valronor.academic.model.VideoInfoBean;
import com.valronor.academic.utils.PreferencesUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /** POSTs a form to the server stand-in as the stored user (if any); returns the reply. */
    private static JSONObject post(String url, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // With no stored user, `me()` is null and the form carries only the kv pairs, which is how
        // a guest's request looks.
        JSONObject me = me();
        if (me != null) {
            // The stored user's id and token go first as doctor_id and token, so every call made
            // after TestServer.login is sent as that user.
            form.add("doctor_id", me.getString("id")).add("token", me.getString("token"));
        }
        // kv is read as name/value pairs; an odd count throws ArrayIndexOutOfBoundsException at
        // the last name.
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        // The call is synchronous, and try-with-resources closes the response once its body is
        // read; a reply that is not a JSON object makes the JSONObject constructor throw
        // JSONException.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    private static JSONObject me() throws Exception {
        // USER_INFO holds the user as JSON text; the null default is what marks "nobody logged in"
        // for `post`.
        String user = PreferencesUtils.getString(RuntimeEnvironment.getApplication(), ConfigURL.USER_INFO, null);
        return user == null ? null : new JSONObject(user);
    }

    private static JSONObject video(int id) throws Exception {
        // The JSON is read fresh on every call, so a second `video(id)` after a click shows the
        // server's updated counts.
        return post(ConfigURL.VIDEO, "type", "5", "video_id", "" + id).getJSONObject("data");
    }

    /** Opens VideoInfoActivity as its callers do: the data of VIDEO type 5 in the VIDEO_INFO extra. */
    private static VideoInfoActivity open(int id, int networkType) throws Exception {
        // The server must be running before `video(id)` below sends its request.
        TestServer.start();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's shadow makes the ConnectivityManager report a connected network of the
        // given type; the mobile-data test shows that TYPE_MOBILE makes the screen ask before
        // playing.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, networkType, 0, true, NetworkInfo.State.CONNECTED));
        // The data is fetched at open time, so it already includes any state the test posted
        // before calling `open`.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoInfoActivity.class)
                .putExtra(ConfigURL.VIDEO_INFO, video(id).toString());
        // setup() runs the lifecycle through resume and makes the activity visible, so views and
        // the player exist when this returns.
        return Robolectric.buildActivity(VideoInfoActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        // The cast throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text views under v (text == null) joined, or the first one showing text. */
    private static Object texts(View v, String text, StringBuilder all) {
        // The walk is depth-first in child order. Each TextView's text is appended to `all`
        // followed by '|', so `all` holds only the texts seen up to a match. With text null,
        // `t.equals(null)` is always false, so the whole tree is walked and null is returned.
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString();
            all.append(t).append('|');
            return t.equals(text) ? v : null;
        }
        // The instanceof test sits in the loop condition, so a view that is neither a TextView nor
        // a ViewGroup ends with zero iterations and returns null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Object found = texts(((ViewGroup) v).getChildAt(i), text, all);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String dialogText() {
        StringBuilder all = new StringBuilder();
        // getLatestDialog returns null when no dialog has been shown, and the chained call then
        // throws NullPointerException.
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null, all);
        return all.toString();
    }

    /**
     * If no TextView shows exactly `text`, `texts` returns null and performClick throws
     * NullPointerException, which fails the test.
     */
    private static void click(View root, String text) {
        ((View) texts(root, text, new StringBuilder())).performClick();
    }

    private static void clickInDialog(String text) {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Waits for the tip of a request, then lets it close (its listener updates the screen). */
    private static void afterTip(String msg) {
        // Each part of the check is needed: a dialog left over from an earlier click may still be
        // the latest one, so the condition also requires it to be showing and to carry `msg`.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && dialogText().contains(msg));
        // Two seconds of simulated main-thread time lets the work scheduled within that span run;
        // the label checks after each call depend on it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private static boolean playing(Activity a) {
        return ((StandardGSYVideoPlayer) a.findViewById(R.id.detail_player)).getCurrentState() == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING;
    }

    /** On Wi-Fi the player starts; author and counts show; follow and collect go through the server; share needs WeChat. */
    @Test
    public void openVideoOnWifiFollowCollectShare() throws Exception {
        // Logging in stores USER_INFO, so the posts below and the screen's own requests carry this
        // user's id and token.
        TestServer.login(RuntimeEnvironment.getApplication());
        // These two posts run before `before` is read, so every count compared below already
        // includes their effect.
        post(ConfigURL.FOLLOW, "type", "2", "people", "3");
        post(ConfigURL.COMMENT, "type", "7", "collec_id", "6");
        JSONObject before = video(6);
        JSONObject user = before.getJSONObject("user");
        VideoInfoActivity a = open(6, ConnectivityManager.TYPE_WIFI);
        // On Wi-Fi no consent dialog appears, and the player reaches CURRENT_STATE_PLAYING by
        // itself.
        TestServer.waitFor(() -> playing(a));
        assertEquals(user.getString("title"), text(a, R.id.video_info_user_title));
        assertEquals("粉丝 " + user.getInt("fans"), text(a, R.id.video_info_user_fans));
        assertEquals(before.getString("title"), text(a, R.id.video_info_title));
        assertEquals("" + before.getInt("fabulous"), text(a, R.id.video_info_fabulous_tv));
        a.findViewById(R.id.video_info_follow).performClick();
        afterTip("关注成功");
        assertEquals("已关注", text(a, R.id.video_info_follow));
        // The fans count is read back from the server, so the check proves the follow reached it
        // and was not only a label change.
        assertEquals(user.getInt("fans") + 1, video(6).getJSONObject("user").getInt("fans"));
        a.findViewById(R.id.video_info_cang_ll).performClick();
        afterTip("收藏成功");
        // The collection label is derived from the pre-click count; for example, collec 2 must
        // read "3".
        assertEquals("" + (before.getInt("collec") + 1), text(a, R.id.video_info_collection_tv));
        assertTrue(video(6).getBoolean("collec_type"));
        a.findViewById(R.id.video_info_share_ll).performClick();
        // The latest dialog is now the share dialog opened by the click above.
        clickInDialog("微信");
        assertTrue(dialogText().contains("请先安装微信客户端!"));
    }

    /** On mobile data the player waits for consent; caching asks too, then queues the video. */
    @Test
    public void mobileDataAsksBeforePlayingAndCaching() throws Exception {
        TestServer.login(RuntimeEnvironment.getApplication());
        VideoInfoActivity a = open(5, ConnectivityManager.TYPE_MOBILE);
        // The consent dialog is already shown when `open` returns, before any click.
        assertTrue(dialogText().contains("你当前正在使用移动网络"));
        // One second of idling gives the player time to start if it ignored the prompt, so the
        // check that follows means playback really waits for consent.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(!playing(a));
        clickInDialog("继续播放");
        TestServer.waitFor(() -> playing(a));
        a.findViewById(R.id.video_info_download_ll).performClick();
        // On mobile data, caching shows its own reminder dialog, separate from the playback one.
        assertTrue(dialogText().contains("流量网络使用提醒"));
        clickInDialog("继续缓存");
        afterTip("已加入缓存列表");
        assertEquals("缓存中", text(a, R.id.video_info_download_tv));
    }

    /** The tabs 简介, PPT and "评论 N" show the intro, the video's slides and its comments. */
    @Test
    public void tabsShowIntroPptAndComments() throws Exception {
        TestServer.login(RuntimeEnvironment.getApplication());
        JSONObject data = video(3);
        VideoInfoActivity a = open(3, ConnectivityManager.TYPE_WIFI);
        View root = a.getWindow().getDecorView();
        // The 简介 tab is selected when the screen opens, so its content view exists without a
        // click.
        assertEquals("123", text(a, R.id.video_info_recommend_content));
        click(root, "PPT");
        // This runs the pending fragment transaction now, so the PPT fragment's list exists for
        // findViewById.
        a.getSupportFragmentManager().executePendingTransactions();
        ListView ppt = a.findViewById(R.id.ppt_lv);
        assertEquals(data.getJSONArray("ppt").length(), ppt.getAdapter().getCount());
        // The adapter's items are the slide strings from the video's "ppt" array, in the same
        // order.
        assertEquals(data.getJSONArray("ppt").getString(0), ppt.getAdapter().getItem(0));
        int n = data.getJSONArray("comment").length();
        // The tab's label carries the comment count, so `n` must match the server's or `click`
        // finds no view.
        click(root, "评论 " + n);
        a.getSupportFragmentManager().executePendingTransactions();
        ListView comments = a.findViewById(R.id.comment_lv);
        // The comment fragment loads its list asynchronously, so the count is polled and not
        // asserted right away.
        TestServer.waitFor(() -> comments.getAdapter().getCount() == n);
    }

    /**
     * The like toggle reads the state from the label: unchanged label means the loaded flag holds,
     * a changed one means it was flipped. Three clicks must like, unlike and like again on the server.
     */
    @Test
    public void likeToggleFollowsTheLabel() throws Exception {
        TestServer.login(RuntimeEnvironment.getApplication());
        // This post runs before `count` is read, so `count` is the baseline after its effect.
        post(ConfigURL.COMMENT, "type", "6", "video_id", "4");
        int count = video(4).getInt("fabulous");
        VideoInfoActivity a = open(4, ConnectivityManager.TYPE_WIFI);
        String[] tips = {"点赞成功", "已取消点赞", "点赞成功"};
        for (int i = 0; i < 3; i++) {
            a.findViewById(R.id.video_info_fabulous_ll).performClick();
            afterTip(tips[i]);
            // Even clicks (i = 0, 2) must leave the video liked and odd ones unliked. For example,
            // count 8 must give labels 9, 8, 9 and server flags true, false, true.
            int expected = i % 2 == 0 ? count + 1 : count;
            assertEquals("" + expected, text(a, R.id.video_info_fabulous_tv));
            assertEquals(i % 2 == 0, video(4).getBoolean("fabulous_type"));
            assertEquals(expected, video(4).getInt("fabulous"));
        }
    }

    /** The 评论 tab lists the video's comments and posts a new one, which the server keeps and counts. */
    @Test
    public void commentsListAndPost() throws Exception {
        TestServer.login(RuntimeEnvironment.getApplication());
        // `before` comes from the server and is used both to find the "评论 N" tab and as the index
        // of the new comment.
        int before = video(1).getJSONArray("comment").length();
        VideoInfoActivity a = open(1, ConnectivityManager.TYPE_WIFI);
        click(a.getWindow().getDecorView(), "评论 " + before);
        a.getSupportFragmentManager().executePendingTransactions();
        ListView list = a.findViewById(R.id.comment_lv);
        // `before > 0` is in the condition so that an empty comment list makes the wait fail
        // instead of trivially matching a count of 0.
        TestServer.waitFor(() -> list.getAdapter().getCount() == before && before > 0);
        ((TextView) a.findViewById(R.id.comment_et)).setText("讲得好");
        a.findViewById(R.id.comment_send).performClick();
        // Sending appends the new comment to the shown list, so the count grows by exactly one.
        TestServer.waitFor(() -> list.getAdapter().getCount() == before + 1);
        // The new comment is expected at index `before`, the end of the list.
        VideoInfoBean.CommentBean last = (VideoInfoBean.CommentBean) list.getAdapter().getItem(before);
        assertEquals("讲得好", last.getText());
        // The comment's author is the stored user, whose title comes from USER_INFO.
        assertEquals(me().getString("title"), last.getUser().getTitle());
        // After a successful send, the input field is cleared.
        assertEquals("", text(a, R.id.comment_et));
        // The server keeps the comment, so the video's comment array grows by one.
        assertEquals(before + 1, video(1).getJSONArray("comment").length());
    }

    /** The comment tab refuses a guest's comment and an empty one before sending anything. */
    @Test
    public void commentNeedsLoginAndText() throws Exception {
        // No login happens here, so the screen opens as a guest and `video(2)` posts with no
        // doctor_id or token.
        VideoInfoActivity a = open(2, ConnectivityManager.TYPE_WIFI);
        int before = video(2).getJSONArray("comment").length();
        click(a.getWindow().getDecorView(), "评论 " + before);
        a.getSupportFragmentManager().executePendingTransactions();
        ((TextView) a.findViewById(R.id.comment_et)).setText("游客评论");
        a.findViewById(R.id.comment_send).performClick();
        // A guest is refused with a dialog before anything is sent.
        assertTrue(dialogText().contains("请您先登录"));
        // Logging in through the activity's context stores the user the comment tab reads next.
        TestServer.login(a);
        ((TextView) a.findViewById(R.id.comment_et)).setText("   ");
        // Text made only of spaces is refused like empty text.
        a.findViewById(R.id.comment_send).performClick();
        assertTrue(dialogText().contains("请输入评论内容"));
        // One second of idling lets any request the two clicks might have started finish, so the
        // unchanged server count proves neither send went through.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(before, video(2).getJSONArray("comment").length());
    }

    /** The subtitled video plays R.raw.buxuan and shows the subtitle for the position, refreshed every 500 ms. */
    @Test
    public void subtitledVideoShowsSubtitleForPosition() {
        // A bare FragmentActivity is enough to host the fragment; no video data or server is
        // involved.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, VideoWithSrtFragment.newInstance()).commitNow();
        VideoView video = activity.findViewById(R.id.video_with_srt_video);
        // The VideoView's URI is built from the app package and the raw resource id.
        assertEquals("android.resource://" + activity.getPackageName() + "/" + R.raw.buxuan,
                Shadows.shadowOf(video).getVideoURIString());
        // Before any seek, the subtitle view is empty.
        assertEquals("", text(activity, R.id.video_with_srt_srt));
        video.seekTo(4000);
        // 500 ms of idling covers one refresh period, so the subtitle for the new position is
        // written.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("本节介绍视频字幕的显示\n字幕随播放进度刷新", text(activity, R.id.video_with_srt_srt));
        // At 6800 ms the expected subtitle is empty, so the text from 4000 ms must be cleared and
        // not kept.
        video.seekTo(6800);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("", text(activity, R.id.video_with_srt_srt));
        // the refresh ends with the fragment's view
        TextView srt = activity.findViewById(R.id.video_with_srt_srt);
        // The fragment is removed synchronously, while `srt` still points at its now-detached
        // TextView.
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.getSupportFragmentManager().getFragments().get(0)).commitNow();
        // Seeking back to 4000 ms, where text appeared before, makes the check meaningful: a
        // refresh still running would write the subtitle again.
        video.seekTo(4000);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("", srt.getText().toString());
    }
}
