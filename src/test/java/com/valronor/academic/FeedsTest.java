package com.valronor.academic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valronor.academic.fragment.videoinfo.CommentFragment;
import com.valronor.academic.fragment.videoinfo.PPTFragment;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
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
import org.robolectric.shadows.ShadowLooper;

/** The image-text tab, the video-collection tab and the collection screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class) // TEMP
public class FeedsTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    private static TextView text(View root, int id) {
        return root.findViewById(id);
    }

    /** The view showing exactly this text, or null. */
    private static View find(View v, String s) {
        if (v instanceof TextView && s.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), s);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Runs the tips' 2 s timers, whose dismissal updates the screen. */
    private static void tips() {
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
    }

    private static void clickItem(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    // TODO replace by the grid tap of VideoFragment once it compiles
    private static Intent collectionIntent(int colleId, int videoId) throws Exception {
        String body = new OkHttpClient().newCall(new Request.Builder().url(ConfigURL.VIDEO_LIST).post(new FormBody.Builder()
                .add("type", "4").add("doctor_id", "0").add("token", "0").add("video_id", "" + videoId)
                .add("colle_id", "" + colleId).add("video_doctor_id", "0").build()).build()).execute().body().string();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCollectionInfoActivity.class);
        intent.putExtra(ConfigURL.VIDEO_COLLECTION_ID, colleId);
        intent.putExtra(ConfigURL.VIDEO_COLLECTION_INFO, new JSONObject(body).getJSONObject("data").toString());
        return intent;
    }

    /** Issue 8 job 2: author, follow, like and collect with the server's counts, episodes, recommendations, tabs. */
    @Test
    public void collectionScreen() throws Exception {
        TestServer.login(RuntimeEnvironment.getApplication());
        VideoCollectionInfoActivity a = Robolectric.buildActivity(VideoCollectionInfoActivity.class, collectionIntent(1, 2)).setup().get();
        assertEquals("王医生", text(a.getWindow().getDecorView(), R.id.video_coll_info_user_title).getText().toString());
        assertEquals("冠心病系列讲座", text(a.getWindow().getDecorView(), R.id.video_coll_info_coll_title).getText().toString());
        assertEquals("2个视频", text(a.getWindow().getDecorView(), R.id.video_coll_info_coll_count).getText().toString());

        TextView likes = a.findViewById(R.id.video_coll_info_fabulous_tv);
        int before = Integer.parseInt(likes.getText().toString());
        a.findViewById(R.id.video_coll_info_fabulous_ll).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tips();
        assertEquals("" + (before + 1), likes.getText().toString());
        a.findViewById(R.id.video_coll_info_fabulous_ll).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        tips();
        assertEquals("" + before, likes.getText().toString());

        TextView collects = a.findViewById(R.id.video_coll_info_collection_tv);
        int collected = Integer.parseInt(collects.getText().toString());
        a.findViewById(R.id.video_coll_info_cang_ll).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        tips();
        assertEquals("" + (collected + 1), collects.getText().toString());

        TextView follow = a.findViewById(R.id.video_coll_info_follow);
        follow.performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        tips();
        assertEquals("已关注", follow.getText().toString());
        follow.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        find(confirm.getWindow().getDecorView(), "确定").performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != confirm);
        tips();
        assertEquals("关注", follow.getText().toString());

        // the second episode reloads the screen from VIDEO_LIST 4
        clickItem(a.findViewById(R.id.video_coll_info_coll_list), 1);
        TestServer.waitFor(() -> "冠心病的用药原则".equals(text(a.getWindow().getDecorView(), R.id.video_coll_info_title).getText().toString()));
        // a recommended collection too
        ListView recommend = a.findViewById(R.id.video_coll_info_recommend_lv);
        assertEquals(2, recommend.getAdapter().getCount());
        clickItem(recommend, 0);
        TestServer.waitFor(() -> "神经内科常见病".equals(text(a.getWindow().getDecorView(), R.id.video_coll_info_coll_title).getText().toString()));

        find(a.findViewById(R.id.video_coll_info_tabs), "PPT").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(visible(a, PPTFragment.class));
        assertEquals(View.GONE, a.findViewById(R.id.video_coll_info_recommend).getVisibility());
        find(a.findViewById(R.id.video_coll_info_tabs), "评论").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(visible(a, CommentFragment.class));
    }

    private static boolean visible(VideoCollectionInfoActivity a, Class<? extends Fragment> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f) && f.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /** Issue 8 job 3: a downloaded episode lands in the user's FILETEMP folder, which 缓存视频 lists. */
    @Test
    public void downloadEpisode() throws Exception {
        TestServer.login(RuntimeEnvironment.getApplication());
        VideoCollectionInfoActivity a = Robolectric.buildActivity(VideoCollectionInfoActivity.class, collectionIntent(3, 8)).setup().get();
        a.findViewById(R.id.video_coll_info_download_ll).performClick();
        TestServer.waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下载完成") != null);
        File file = new File(ConfigURL.BASE_DOWNLOAD_PATH + "/13800000001/FILETEMP/骨折后的康复训练.mp4");
        assertTrue(file.length() > 0);
    }

    /** A recommended collection's episodes stay in that collection (its id is sent as colle_id). */
    @Test
    public void recommendedCollectionEpisodes() throws Exception {
        VideoCollectionInfoActivity a = Robolectric.buildActivity(VideoCollectionInfoActivity.class, collectionIntent(1, 2)).setup().get();
        clickItem(a.findViewById(R.id.video_coll_info_recommend_lv), 0);
        TestServer.waitFor(() -> "神经内科常见病".equals(text(a.getWindow().getDecorView(), R.id.video_coll_info_coll_title).getText().toString()));
        clickItem(a.findViewById(R.id.video_coll_info_coll_list), 1);
        TestServer.waitFor(() -> "偏头痛的预防".equals(text(a.getWindow().getDecorView(), R.id.video_coll_info_title).getText().toString()));
    }
}
