/*
 * Plays one local video file with GSYVideoPlayer, can switch it to full screen, and starts
 * playback as soon as the page opens. onCreate configures the player with a cover image, the path
 * and title from the intent, and playback callbacks. Rotation stays disabled until onPrepared
 * turns it on. isPlay and isPause record whether playback has begun and whether the activity is
 * paused, and they gate rotation handling and player release. Back first leaves window full screen
 * before it closes the activity.
 */
package com.valronor.academic;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 播放本地缓存的视频（LOCAL_VIDEO_PATH 的文件，标题为 LOCAL_VIDEO_TITLE），进入即播放
 */
public class SimplePlayer extends BaseCompatActivity {

    private StandardGSYVideoPlayer simplePlayer;
    private OrientationUtils orientationUtils;
    /**
     * Set once the video is prepared. After that, onDestroy releases the player and
     * onConfigurationChanged reacts to rotation.
     */
    private boolean isPlay;
    /**
     * True between onPause and onResume, so rotations made while paused are ignored.
     */
    private boolean isPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_player);
        simplePlayer = findViewById(R.id.simple_player);

        ImageView thumbImageView = new ImageView(this);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbImageView.setImageResource(R.mipmap.fengmian);
        orientationUtils = new OrientationUtils(this, simplePlayer);
        // Orientation tracking starts off, so the screen cannot rotate before the video is ready.
        orientationUtils.setEnable(false);
        new GSYVideoOptionBuilder().setThumbImageView(thumbImageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setUrl(getIntent().getStringExtra(ConfigURL.LOCAL_VIDEO_PATH))
                .setCacheWithPlay(false)
                .setVideoTitle(getIntent().getStringExtra(ConfigURL.LOCAL_VIDEO_TITLE))
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转和全屏
                        orientationUtils.setEnable(simplePlayer.isRotateWithSystem());
                        isPlay = true;
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        // Leaving full screen also returns the orientation to portrait.
                        orientationUtils.backToProtVideo();
                    }
                }).setLockClickListener((view, lock) -> orientationUtils.setEnable(!lock))
                .build(simplePlayer);
        simplePlayer.getFullscreenButton().setOnClickListener(view -> {
            //直接横屏
            orientationUtils.resolveByClick();
            // Rotates to landscape first, then opens the full-screen window player.
            simplePlayer.startWindowFullscreen(this, true, true);
        });
        simplePlayer.getBackButton().setOnClickListener(v -> onBackPressed());
        simplePlayer.startPlayLogic();
    }

    @Override
    public void onBackPressed() {
        //先返回正常状态
        orientationUtils.backToProtVideo();
        // Returns true when it closed full screen, and then the activity stays open. For example,
        // back in full screen returns to the small view, and a second back closes the page.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // The current player is the one on screen, so the pause reaches the full-screen view when
        // it is showing.
        simplePlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onResume() {
        simplePlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases only after playback has begun, matching isPlay being set in onPrepared.
        if (isPlay) {
            simplePlayer.getCurrentPlayer().release();
        }
        // Unregisters orientation listening so that it does not outlive the activity.
        orientationUtils.releaseListener();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            simplePlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }
}
