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
