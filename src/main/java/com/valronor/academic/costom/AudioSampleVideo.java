/*
 * Builds an audio-only player on GSY's StandardGSYVideoPlayer by adding a full-size ImageView that
 * stays visible over the video surface while sound plays. Callers set the image through
 * loadCoverImage, which loads it with Glide.
 */
package com.valronor.academic.costom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 音频播放器：播放时一直显示封面图，只听声音
 */
public class AudioSampleVideo extends StandardGSYVideoPlayer {
    private ImageView mCoverImage;

    public AudioSampleVideo(Context context) {
        this(context, null);
    }

    public AudioSampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cover is built in the two-argument constructor, so the one-argument constructor also
        // gets it through its delegation.
        mCoverImage = new ImageView(context);
        // CENTER_CROP fills the whole player area and trims whichever edges overflow, so no bars
        // show around the cover.
        mCoverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 放在缩略图之上、控制按钮之下，播放中也不隐藏
        addView(mCoverImage, 1, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 加载封面图
     */
    public void loadCoverImage(String url, int res) {
        // The same res is shown while the image loads and whenever the URL fails to load, so
        // passing a null or broken URL leaves the resource image in place.
        Glide.with(getContext())
                .load(url)
                .placeholder(res)
                .error(res)
                .centerCrop()
                .into(mCoverImage);
    }
}
