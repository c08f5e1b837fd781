/*
 * Robolectric tests for video caching: the 缓存 action on VideoInfoActivity, the DownLoadManager
 * task list, and LocalVideoListActivity with SimplePlayer. setUp logs in, gives each test its own
 * phone number in USER_PHONE and reports Wi-Fi. `cached` builds paths under
 * BASE_DOWNLOAD_PATH/<phone>/FILETEMP, the folder the tests fill, check and read back. `openVideo`
 * opens the screen from the server's data, optionally pointing the video URL elsewhere so a fetch
 * fails.
 */
package com.valronor.academic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.valronor.academic.download.DownLoadManager;
import com.valronor.academic.download.DownLoadService;
import com.valronor.academic.utils.PreferencesUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * The counter is static, so its value carries from one setUp to the next, and each test takes
     * the next suffix.
     */
    private static int phones;
    private Application app;
    private String phone;

    /**
     * The test user, with a phone (the download folder and task list) of each test's own: the
     * download manager lives as long as the JVM, so other tests' downloads would count as cached.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app);
        // phones++ yields 0, 1, 2..., giving "13900000000", "13900000001" and so on. From the
        // eleventh test on, the string grows to twelve digits, for example "139000000010".
        phone = "1390000000" + phones++;
        // USER_PHONE selects the folder under BASE_DOWNLOAD_PATH, so each test's files and tasks
        // stay apart.
        PreferencesUtils.putString(app, ConfigURL.USER_PHONE, phone);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is reported so that caching starts on click; on mobile data the screen first asks,
        // as DetailTest shows.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * No user fields are added here, unlike DetailTest's helper; callers pass them and must close
     * the Response.
     */
    private static Response post(String url, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        return new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build()).execute();
    }

    /** The video screen as its callers open it: VIDEO type 5's data in VIDEO_INFO. */
    private VideoInfoActivity openVideo(int id) throws Exception {
        return openVideo(id, null);
    }

    private VideoInfoActivity openVideo(int id, String videoUrl) throws Exception {
        // getString has no default here, so it relies on setUp's login having stored USER_INFO.
        JSONObject me = new JSONObject(PreferencesUtils.getString(app, ConfigURL.USER_INFO));
        try (Response r = post(ConfigURL.VIDEO, "doctor_id", me.getString("id"), "token", me.getString("token"),
                "type", "5", "video_id", "" + id)) {
            JSONObject data = new JSONObject(r.body().string()).getJSONObject("data");
            // Replacing "video" changes the URL the screen fetches when caching, which lets a test
            // aim it at a missing file.
            if (videoUrl != null) {
                data.put("video", videoUrl);
            }
            Intent intent = new Intent(app, VideoInfoActivity.class).putExtra(ConfigURL.VIDEO_INFO, data.toString());
            return Robolectric.buildActivity(VideoInfoActivity.class, intent).setup().get();
        }
    }

    private File cached(String name) {
        // `cached("")` is the folder itself, which the tests create with mkdirs before writing
        // files.
        return new File(ConfigURL.BASE_DOWNLOAD_PATH + "/" + phone + "/FILETEMP", name);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** 缓存 on the video screen fetches the server's file into <phone>/FILETEMP; opened again it says 已缓存. */
    @Test
    public void cacheVideo() throws Exception {
        VideoInfoActivity a = openVideo(1);
        // A video not yet fetched shows the plain 缓存 label.
        assertEquals("缓存", ((TextView) a.findViewById(R.id.video_info_download_tv)).getText().toString());
        File file = cached("高血压的日常管理.mp4");
        // opening the screen queues nothing (a finished fetch would have left the file)
        DownLoadManager manager = DownLoadService.getDownLoadManager();
        // changeUser points the shared manager at this test's phone, so getAllTask below lists
        // only this user's tasks.
        manager.changeUser(phone);
        // The condition fails if either the file already exists or any task is queued.
        assertFalse(file.exists() || !manager.getAllTask().isEmpty());
        a.findViewById(R.id.video_info_download_ll).performClick();
        // The file appearing is the signal that the fetch has finished.
        TestServer.waitFor(file::exists);
        // The cached bytes must equal exactly what the server serves at files/video/v1.mp4.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(ConfigURL.BASE_URL + "files/video/v1.mp4").build()).execute()) {
            assertArrayEquals(r.body().bytes(), Files.readAllBytes(file.toPath()));
        }
        // A second screen reads the cache state when it opens, so it shows 已缓存 and the 缓存 row is
        // disabled.
        VideoInfoActivity again = openVideo(1);
        assertEquals("已缓存", ((TextView) again.findViewById(R.id.video_info_download_tv)).getText().toString());
        assertFalse(again.findViewById(R.id.video_info_download_ll).isEnabled());
    }

    /** A queued video shows in the tasks, then in the files once fetched, and opens in SimplePlayer. */
    @Test
    public void cachedVideosListed() throws Exception {
        LocalVideoListActivity list = Robolectric.buildActivity(LocalVideoListActivity.class).setup().get();
        ListView tasks = list.findViewById(R.id.local_video_list_down);
        ListView files = list.findViewById(R.id.local_video_list);
        List<String> shown = new ArrayList<>();
        // On each change the first task row is rendered and its name and state recorded, so the
        // last entry holds the row's final state before the task list emptied.
        tasks.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                if (tasks.getAdapter().getCount() > 0) {
                    View row = tasks.getAdapter().getView(0, null, tasks);
                    shown.add(text(row, R.id.item_download_task_name) + " " + text(row, R.id.item_download_task_state));
                }
            }
        });
        // The click queues video 2; the list activity built above stays open and is notified as
        // the task progresses.
        openVideo(2).findViewById(R.id.video_info_download_ll).performClick();
        // An empty task list together with a files adapter means the fetch finished and the file
        // moved to the files list.
        TestServer.waitFor(() -> tasks.getAdapter().getCount() == 0 && files.getAdapter() != null);
        assertEquals("冠心病的早期信号.mp4 100%", shown.get(shown.size() - 1));
        // The files list shows the name without its .mp4 extension.
        assertEquals("冠心病的早期信号", text(files.getAdapter().getView(0, null, files), R.id.item_local_video_name));

        // A null view is passed, so the click handler works from the position alone.
        files.performItemClick(null, 0, 0);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(cached("冠心病的早期信号.mp4").getPath(), play.getStringExtra(ConfigURL.LOCAL_VIDEO_PATH));
        // The player is built from the exact intent the list started, with its path and title
        // extras.
        SimplePlayer player = Robolectric.buildActivity(SimplePlayer.class, play).setup().get();
        StandardGSYVideoPlayer view = player.findViewById(R.id.simple_player);
        TestServer.waitFor(() -> view.getCurrentState() == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING);
        // The running player view is the one registered as GSYVideoManager's listener.
        assertSame(view, GSYVideoManager.instance().listener());
        assertEquals("冠心病的早期信号", view.getTitleTextView().getText().toString());
    }

    /** The files are shown in reverse listFiles order; a tap must open the file of the row tapped. */
    @Test
    public void rowOpensItsOwnFile() throws Exception {
        cached("").mkdirs();
        for (String name : new String[]{"甲.mp4", "乙.mp4", "丙.mp4"}) {
            // One byte is enough: only the names matter to the list.
            Files.write(cached(name).toPath(), new byte[]{1});
        }
        LocalVideoListActivity list = Robolectric.buildActivity(LocalVideoListActivity.class).setup().get();
        ListView files = list.findViewById(R.id.local_video_list);
        for (int i = 0; i < 3; i++) {
            // The expected name is read from the rendered row itself, so the check holds whatever
            // order listFiles gives.
            String shown = text(files.getAdapter().getView(i, null, files), R.id.item_local_video_name);
            files.performItemClick(null, i, i);
            Intent play = shadowOf(list).getNextStartedActivity();
            assertEquals(shown, play.getStringExtra(ConfigURL.LOCAL_VIDEO_TITLE));
            assertEquals(cached(shown + ".mp4").getPath(), play.getStringExtra(ConfigURL.LOCAL_VIDEO_PATH));
        }
    }

    /** A file without a dot (a partial download) is listed whole; when the folder is emptied, the next finished fetch clears the list. */
    @Test
    public void undottedFileListedAndEmptiedFolderCleared() throws Exception {
        cached("").mkdirs();
        // The file has no extension, so there is no dot to strip the name at.
        Files.write(cached("丁").toPath(), new byte[]{1});
        LocalVideoListActivity list = Robolectric.buildActivity(LocalVideoListActivity.class).setup().get();
        ListView files = list.findViewById(R.id.local_video_list);
        assertEquals("丁", text(files.getAdapter().getView(0, null, files), R.id.item_local_video_name));
        files.performItemClick(null, 0, 0);
        assertEquals("丁", shadowOf(list).getNextStartedActivity().getStringExtra(ConfigURL.LOCAL_VIDEO_TITLE));
        // delete() returning true confirms the folder is now empty.
        assertTrue(cached("丁").delete());
        // another account's fetch finishes; the list is read again from this user's empty folder
        PreferencesUtils.putString(app, ConfigURL.USER_PHONE, phone + "9");
        // The task is added on the manager directly with a name, URL and file name, without going
        // through the video screen.
        DownLoadService.getDownLoadManager().addTask("甲", ConfigURL.BASE_URL + "files/video/v1.mp4", "甲.mp4");
        // A null adapter is how the files list shows an empty folder; failedFetchIsNotCached
        // expects the same.
        TestServer.waitFor(() -> files.getAdapter() == null);
    }

    /** A fetch that fails stays in the tasks as 已暂停 and leaves nothing in FILETEMP (which counts as cached). */
    @Test
    public void failedFetchIsNotCached() throws Exception {
        LocalVideoListActivity list = Robolectric.buildActivity(LocalVideoListActivity.class).setup().get();
        ListView tasks = list.findViewById(R.id.local_video_list_down);
        // The video URL is replaced with a path the server does not have, so the fetch fails.
        openVideo(4, ConfigURL.BASE_URL + "files/missing").findViewById(R.id.video_info_download_ll).performClick();
        // The wait needs both one task and its state reading 已暂停, since the row first shows a
        // running state.
        TestServer.waitFor(() -> tasks.getAdapter().getCount() == 1
                && "已暂停".equals(text(tasks.getAdapter().getView(0, null, tasks), R.id.item_download_task_state)));
        assertFalse(cached("降压药怎么选.mp4").exists());
        // No file was written, so the files list never gets an adapter.
        assertEquals(null, ((ListView) list.findViewById(R.id.local_video_list)).getAdapter());
    }
}
