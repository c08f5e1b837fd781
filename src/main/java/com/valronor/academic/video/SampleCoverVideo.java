/*
 * Adds nothing to StandardGSYVideoPlayer beyond its constructors; the one taking AttributeSet lets
 * layouts declare it in XML.
 */
package com.valronor.academic.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 带封面的视频播放器（封面由GSYVideoOptionBuilder.setThumbImageView设置）
 */
public class SampleCoverVideo extends StandardGSYVideoPlayer {

    public SampleCoverVideo(Context context) {
        super(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
