/*
 * Plays a video bundled as a raw resource in a VideoView and keeps a TextView of subtitles in step
 * with it through SrtParser. onCreateView starts playback, has SrtParser parse the subtitles once,
 * shows the current subtitle at once, then hands over to mHandler, whose PARSE_SRT loop calls
 * showSRT on the same two views. onDestroyView empties the handler's queue, which ends that loop
 * along with the view.
 */
package com.valronor.academic.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.valronor.academic.R;
import com.valronor.academic.utils.SrtParser;

/**
 * 视频字幕页面
 */
public class VideoWithSrtFragment extends Fragment {

    private VideoView homeVideo;
    private TextView homeSrt;

    /**
     * PARSE_SRT drives the subtitle loop and CHANGE_VIDEOVIEW_BG clears the video background;
     * handleMessage has no case for the other two codes, so they would be ignored.
     */
    private static final int PARSE_SRT = 0;
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int CHANGE_VIDEOVIEW_BG = 3;

    public VideoWithSrtFragment() {
        // Required empty public constructor
    }

    public static VideoWithSrtFragment newInstance() {
        return new VideoWithSrtFragment();
    }

    /**
     * PARSE_SRT re-posts itself every 500 ms, so subtitles are refreshed twice a second against
     * the video's position. Once started, the cycle only stops when the message is removed from
     * mHandler, which onDestroyView does.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PARSE_SRT:
                    SrtParser.showSRT(homeVideo, homeSrt);
                    mHandler.sendEmptyMessageDelayed(PARSE_SRT, 500);
                    break;
                case CHANGE_VIDEOVIEW_BG:
                    // Color.TRANSPARENT clears the VideoView background and
                    // lets the video frames show through.
                    homeVideo.setBackgroundColor(Color.TRANSPARENT);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_video_with_srt, container, false);

        homeVideo = view.findViewById(R.id.video_with_srt_video);
        homeSrt = view.findViewById(R.id.video_with_srt_srt);

        // An android.resource URI built from the package name and the raw resource id, so the
        // video is read from the APK itself.
        String str = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.buxuan;
        Uri uri = Uri.parse(str);
        homeVideo.setVideoURI(uri);
        homeVideo.start();

        // Parsing runs once per view creation, before the first showSRT call and before polling
        // begins.
        SrtParser.parseSrt(getContext());

        SrtParser.showSRT(homeVideo, homeSrt);

        // The first poll comes 500 ms after the immediate showSRT call above; from then on each
        // PARSE_SRT message schedules the next.
        mHandler.sendEmptyMessageDelayed(PARSE_SRT, 500);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending message and callback, so the PARSE_SRT cycle cannot
        // touch views that no longer exist.
        mHandler.removeCallbacksAndMessages(null);
    }
}
