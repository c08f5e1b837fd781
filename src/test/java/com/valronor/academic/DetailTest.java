package com.valronor.academic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.valronor.academic.fragment.VideoWithSrtFragment;
import com.valronor.academic.fragment.videoinfo.CommentFragment;
import com.valronor.academic.model.VideoInfoBean;
import com.valronor.academic.utils.SrtParser;

import java.io.StringReader;
import java.util.List;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /** POSTs a form to the server stand-in as the given user JSON ("id", "token"); returns the reply. */
    private static JSONObject post(String url, JSONObject user, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        if (user != null) {
            form.add("doctor_id", user.getString("id")).add("token", user.getString("token"));
        }
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    private static JSONObject me() throws Exception {
        return new JSONObject(com.valronor.academic.utils.PreferencesUtils.getString(
                RuntimeEnvironment.getApplication(), ConfigURL.USER_INFO, null));
    }

    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** All texts of the latest dialog, joined. */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder();
        collect(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Opens VideoInfoActivity as its callers do: the data of VIDEO type 5 in the VIDEO_INFO extra. */
    private static VideoInfoActivity open(int videoId, int networkType) throws Exception {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, networkType, 0, true, android.net.NetworkInfo.State.CONNECTED));
        JSONObject data = post(ConfigURL.VIDEO, me(), "type", "5", "video_id", "" + videoId).getJSONObject("data");
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), VideoInfoActivity.class)
                .putExtra(ConfigURL.VIDEO_INFO, data.toString());
        return Robolectric.buildActivity(VideoInfoActivity.class, intent).setup().get();
    }

    private static TextView text(android.app.Activity a, int id) {
        return a.findViewById(id);
    }

    /** Waits for the success tip of a request, then lets it close (its listener updates the screen). */
    private static void afterTip(String msg) {
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && dialogText().contains(msg));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Job 1: on Wi-Fi the player starts; author and counts show; follow and collect go through the server; share needs WeChat. */
    @Test
    public void openVideoOnWifiAndFollow() throws Exception {
        TestServer.login(RuntimeEnvironment.getApplication());
        post(ConfigURL.FOLLOW, me(), "type", "2", "people", "3");
        post(ConfigURL.COMMENT, me(), "type", "7", "collec_id", "6");
        JSONObject before = post(ConfigURL.VIDEO, me(), "type", "5", "video_id", "6").getJSONObject("data");
        VideoInfoActivity a = open(6, android.net.ConnectivityManager.TYPE_WIFI);
        com.valronor.academic.video.SampleCoverVideo player = a.findViewById(R.id.detail_player);
        TestServer.waitFor(() -> player.getCurrentState() == com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer.CURRENT_STATE_PLAYING);
        assertEquals(before.getJSONObject("user").getString("title"), text(a, R.id.video_info_user_title).getText().toString());
        assertEquals("粉丝 " + before.getJSONObject("user").getInt("fans"), text(a, R.id.video_info_user_fans).getText().toString());
        assertEquals(before.getString("title"), text(a, R.id.video_info_title).getText().toString());
        assertEquals("" + before.getInt("fabulous"), text(a, R.id.video_info_fabulous_tv).getText().toString());
        a.findViewById(R.id.video_info_follow).performClick();
        afterTip("关注成功");
        assertEquals("已关注", text(a, R.id.video_info_follow).getText().toString());
        JSONObject user = post(ConfigURL.VIDEO, me(), "type", "5", "video_id", "6").getJSONObject("data").getJSONObject("user");
        assertTrue(user.getBoolean("follow"));
        assertEquals(before.getJSONObject("user").getInt("fans") + 1, user.getInt("fans"));
        a.findViewById(R.id.video_info_cang_ll).performClick();
        afterTip("收藏成功");
        assertEquals("" + (before.getInt("collec") + 1), text(a, R.id.video_info_collection_tv).getText().toString());
        assertTrue(post(ConfigURL.VIDEO, me(), "type", "5", "video_id", "6").getJSONObject("data").getBoolean("collec_type"));
        a.findViewById(R.id.video_info_share_ll).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信").performClick();
        assertTrue(dialogText().contains("请先安装微信客户端!"));
    }

    /** Job 1: on mobile data the player waits for the user's consent; caching asks too, then queues the video. */
    @Test
    public void mobileDataAsksBeforePlayingAndCaching() throws Exception {
        TestServer.login(RuntimeEnvironment.getApplication());
        VideoInfoActivity a = open(5, android.net.ConnectivityManager.TYPE_MOBILE);
        com.valronor.academic.video.SampleCoverVideo player = a.findViewById(R.id.detail_player);
        assertTrue(dialogText().contains("你当前正在使用移动网络"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer.CURRENT_STATE_NORMAL, player.getCurrentState());
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续播放").performClick();
        TestServer.waitFor(() -> player.getCurrentState() == com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer.CURRENT_STATE_PLAYING);
        a.findViewById(R.id.video_info_download_ll).performClick();
        assertTrue(dialogText().contains("流量网络使用提醒"));
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续缓存").performClick();
        afterTip("已加入缓存列表");
        assertEquals("缓存中", text(a, R.id.video_info_download_tv).getText().toString());
    }

    /** Job 2: the tabs 简介, PPT and "评论 N" show the intro, the video's slides and its comments. */
    @Test
    public void tabsShowIntroPptAndComments() throws Exception {
        TestServer.login(RuntimeEnvironment.getApplication());
        JSONObject data = post(ConfigURL.VIDEO, me(), "type", "5", "video_id", "3").getJSONObject("data");
        VideoInfoActivity a = open(3, android.net.ConnectivityManager.TYPE_WIFI);
        View root = a.getWindow().getDecorView();
        assertEquals("123", text(a, R.id.video_info_recommend_content).getText().toString());
        findText(root, "PPT").performClick();
        a.getSupportFragmentManager().executePendingTransactions();
        ListView ppt = a.findViewById(R.id.ppt_lv);
        assertEquals(data.getJSONArray("ppt").length(), ppt.getAdapter().getCount());
        assertEquals(data.getJSONArray("ppt").getString(0), ppt.getAdapter().getItem(0));
        int n = data.getJSONArray("comment").length();
        findText(root, "评论 " + n).performClick();
        a.getSupportFragmentManager().executePendingTransactions();
        ListView comments = a.findViewById(R.id.comment_lv);
        TestServer.waitFor(() -> comments.getAdapter().getCount() == n);
    }

    /**
     * The like toggle reads the state from the label: unchanged label means the loaded flag holds,
     * a changed one means it was flipped. Three clicks must like, unlike and like again on the server.
     */
    @Test
    public void likeToggleFollowsTheLabel() throws Exception {
        TestServer.login(RuntimeEnvironment.getApplication());
        post(ConfigURL.COMMENT, me(), "type", "6", "video_id", "4");
        int count = post(ConfigURL.VIDEO, me(), "type", "5", "video_id", "4").getJSONObject("data").getInt("fabulous");
        VideoInfoActivity a = open(4, android.net.ConnectivityManager.TYPE_WIFI);
        String[] tips = {"点赞成功", "已取消点赞", "点赞成功"};
        for (int i = 0; i < 3; i++) {
            a.findViewById(R.id.video_info_fabulous_ll).performClick();
            afterTip(tips[i]);
            int expected = i % 2 == 0 ? count + 1 : count;
            assertEquals("" + expected, text(a, R.id.video_info_fabulous_tv).getText().toString());
            JSONObject d = post(ConfigURL.VIDEO, me(), "type", "5", "video_id", "4").getJSONObject("data");
            assertEquals(i % 2 == 0, d.getBoolean("fabulous_type"));
            assertEquals(expected, d.getInt("fabulous"));
        }
    }

    /** Job 3: the comment tab lists the video's comments and posts a new one, which the server keeps and counts. */
    @Test
    public void commentsListAndPost() throws Exception {
        TestServer.login(RuntimeEnvironment.getApplication());
        int before = post(ConfigURL.COMMENT, me(), "type", "1", "video_id", "1").getJSONArray("data").length();
        FragmentActivity activity = host(CommentFragment.newInstance("1"));
        ListView list = activity.findViewById(R.id.comment_lv);
        TestServer.waitFor(() -> list.getAdapter().getCount() == before && before > 0);
        ((TextView) activity.findViewById(R.id.comment_et)).setText("讲得好");
        activity.findViewById(R.id.comment_send).performClick();
        TestServer.waitFor(() -> list.getAdapter().getCount() == before + 1);
        VideoInfoBean.CommentBean last = (VideoInfoBean.CommentBean) list.getAdapter().getItem(before);
        assertEquals("讲得好", last.getText());
        assertEquals("测试用户", last.getUser().getTitle());
        assertEquals("", ((TextView) activity.findViewById(R.id.comment_et)).getText().toString());
        JSONObject video = post(ConfigURL.VIDEO, me(), "type", "5", "video_id", "1").getJSONObject("data");
        assertEquals(before + 1, video.getJSONArray("comment").length());
    }

    /** CommentFragment refuses an empty comment and a guest's comment before sending anything. */
    @Test
    public void commentNeedsLoginAndText() throws Exception {
        TestServer.start();
        int before = post(ConfigURL.COMMENT, null, "type", "1", "video_id", "2").getJSONArray("data").length();
        FragmentActivity activity = host(CommentFragment.newInstance("2"));
        TextView et = activity.findViewById(R.id.comment_et);
        et.setText("游客评论");
        activity.findViewById(R.id.comment_send).performClick();
        assertTrue(dialogText().contains("请您先登录"));
        TestServer.login(activity);
        et.setText("   ");
        activity.findViewById(R.id.comment_send).performClick();
        assertTrue(dialogText().contains("请输入评论内容"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(before, post(ConfigURL.COMMENT, null, "type", "1", "video_id", "2").getJSONArray("data").length());
    }

    /** Job 4: the subtitled video plays R.raw.buxuan and shows the subtitle for the position, refreshed every 500 ms. */
    @Test
    public void subtitledVideoShowsSubtitleForPosition() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, VideoWithSrtFragment.newInstance()).commitNow();
        VideoView video = activity.findViewById(R.id.video_with_srt_video);
        TextView srt = activity.findViewById(R.id.video_with_srt_srt);
        assertEquals("android.resource://" + activity.getPackageName() + "/" + R.raw.buxuan,
                Shadows.shadowOf(video).getVideoURIString());
        assertEquals("", srt.getText().toString());
        video.seekTo(4000);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("本节介绍视频字幕的显示\n字幕随播放进度刷新", srt.getText().toString());
        video.seekTo(6800);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("", srt.getText().toString());
    }

    /** SrtParser: hours, minutes and milliseconds all count; the end time belongs to the next entry. */
    @Test
    public void srtTimestampsAndBoundaries() throws Exception {
        String text = "1\r\n01:02:03,004 --> 01:02:05,000\r\nA\r\n\r\n2\r\n01:02:05,000 --> 01:02:06,000\r\nB\r\nC\r\n";
        List<SrtParser.SrtBean> list = SrtParser.parse(new StringReader(text));
        assertEquals(2, list.size());
        assertNull(SrtParser.find(list, 3723003));
        assertEquals("A", SrtParser.find(list, 3723004).srtBody);
        assertEquals("B\nC", SrtParser.find(list, 3725000).srtBody);
        assertNull(SrtParser.find(list, 3726000));
    }
}
