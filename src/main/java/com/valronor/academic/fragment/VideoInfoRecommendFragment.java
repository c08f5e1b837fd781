/*
 * Shows a text passed through the fragment's arguments. newInstance puts the string in a Bundle,
 * onCreate reads it back, and onCreateView places it in the layout's TextView.
 */
package com.valronor.academic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valronor.academic.R;

/**
 * 视频详情的简介页面，显示传入的简介文字
 */
public class VideoInfoRecommendFragment extends Fragment {

    /**
     * The argument key is the class name; newInstance and onCreate must use this same key.
     */
    private static final String ARG_SHOW_TEXT = "VideoInfoRecommendFragment";

    private String mContentText;

    public VideoInfoRecommendFragment() {

    }

    /**
     * Passing the text through setArguments rather than a constructor lets the system restore it
     * when it recreates the fragment.
     */
    public static VideoInfoRecommendFragment newInstance(String param) {
        VideoInfoRecommendFragment fragment = new VideoInfoRecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_SHOW_TEXT, param);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If there are no arguments, mContentText stays null and the TextView shows nothing.
            mContentText = getArguments().getString(ARG_SHOW_TEXT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_info_recommend, container, false);
        TextView contentTv = view.findViewById(R.id.video_info_recommend_content);
        contentTv.setText(mContentText);
        return view;
    }
}
