package com.valronor.academic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.valronor.academic.download.DownLoadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /** Issue 14 job 2: a task shows with its progress, then its file is listed and opens SimplePlayer. */
    @Test
    public void cachedVideosListed() {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.login(app);
        LocalVideoListActivity a = Robolectric.buildActivity(LocalVideoListActivity.class).setup().get();
        ListView tasks = a.findViewById(R.id.local_video_list_down);
        ListView files = a.findViewById(R.id.local_video_list);
        DownLoadService.getDownLoadManager().addTask("心电图基础解读", ConfigURL.BASE_URL + "files/video/v5.mp4", "心电图基础解读.mp4");
        assertEquals(1, tasks.getAdapter().getCount());
        TestServer.waitFor(() -> files.getAdapter() != null && tasks.getAdapter().getCount() == 0);
        File file = new File(ConfigURL.BASE_DOWNLOAD_PATH + "/13800000001/FILETEMP/心电图基础解读.mp4");
        assertEquals(32, file.length());
        TextView name = (TextView) files.getAdapter().getView(0, null, files).findViewById(R.id.item_local_video_name);
        assertEquals("心电图基础解读", name.getText().toString());

        files.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(file.getPath(), next.getStringExtra(ConfigURL.LOCAL_VIDEO_PATH));
        SimplePlayer player = Robolectric.buildActivity(SimplePlayer.class, next).setup().get();
        StandardGSYVideoPlayer view = player.findViewById(R.id.simple_player);
        TestServer.waitFor(() -> view.getCurrentState() == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING);
        assertEquals("心电图基础解读", view.getTitleTextView().getText().toString());
        assertTrue(GSYVideoManager.instance().listener() == view);
    }
}
