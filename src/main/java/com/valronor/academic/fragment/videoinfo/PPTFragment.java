package com.valronor.academic.fragment.videoinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valronor.academic.R;

/**
 * 视频详情的 PPT 页面，在页面内打开视频的 PPT 地址
 */
public class PPTFragment extends Fragment {

    private static final String ARG_PPT = "PPTFragment";

    private String ppt;

    public PPTFragment() {

    }

    /**
     * ppt 是视频的 PPT 地址（VideoInfoBean.getPpt()、VideoCollectionInfoBean 的 video.ppt），可为空
     */
    public static PPTFragment newInstance(String ppt) {
        PPTFragment pptFragment = new PPTFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PPT, ppt);
        pptFragment.setArguments(bundle);
        return pptFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ppt = getArguments().getString(ARG_PPT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ppt, container, false);
        WebView pptWeb = view.findViewById(R.id.ppt_web);
        TextView pptEmpty = view.findViewById(R.id.ppt_empty);
        // 没有 PPT 的视频只显示提示
        if (TextUtils.isEmpty(ppt)) {
            pptWeb.setVisibility(View.GONE);
            pptEmpty.setVisibility(View.VISIBLE);
        } else {
            pptWeb.getSettings().setJavaScriptEnabled(true);
            pptWeb.setWebViewClient(new WebViewClient());
            pptWeb.loadUrl(ppt);
        }
        return view;
    }
}
