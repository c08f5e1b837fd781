package com.valronor.academic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import com.valronor.academic.fragment.VideoWithSrtFragment;
import com.valronor.academic.utils.SrtParser;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /** Job: the subtitled video plays R.raw.buxuan and shows the subtitle for the position, refreshed every 500 ms. */
    @Test
    public void subtitledVideoShowsSubtitleForPosition() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, VideoWithSrtFragment.newInstance()).commitNow();
        VideoView video = activity.findViewById(R.id.video_with_srt_video);
        TextView srt = activity.findViewById(R.id.video_with_srt_srt);
        assertEquals("android.resource://" + activity.getPackageName() + "/" + R.raw.buxuan,
                org.robolectric.Shadows.shadowOf(video).getVideoURIString());
        assertEquals("", srt.getText().toString());
        video.seekTo(4000);
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("本节介绍视频字幕的显示\n字幕随播放进度刷新", srt.getText().toString());
        video.seekTo(6800);
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("", srt.getText().toString());
    }

    /** SrtParser: hours, minutes and milliseconds all count; the end time belongs to the next entry. */
    @Test
    public void srtTimestampsAndBoundaries() throws Exception {
        String text = "1\r\n01:02:03,004 --> 01:02:05,000\r\nA\r\n\r\n2\r\n01:02:05,000 --> 01:02:06,000\r\nB\r\nC\r\n";
        List<SrtParser.SrtBean> list = SrtParser.parse(new java.io.StringReader(text));
        assertEquals(2, list.size());
        assertNull(SrtParser.find(list, 3723003));
        assertEquals("A", SrtParser.find(list, 3723004).srtBody);
        assertEquals("B\nC", SrtParser.find(list, 3725000).srtBody);
        assertNull(SrtParser.find(list, 3726000));
    }
}
