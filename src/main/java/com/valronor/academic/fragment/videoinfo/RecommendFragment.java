/*
 * Header for the recommended-collections section: it receives the list as a Serializable argument
 * and shows only its size in the title. The entries themselves are not rendered by this fragment.
 */
package com.valronor.academic.fragment.videoinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valronor.academic.R;
import com.valronor.academic.model.VideoCollectionInfoBean;

import java.io.Serializable;
import java.util.List;

/**
 * 视频集详情的“简介”页：推荐视频集的标题栏，列表本身在详情页下方
 */
public class RecommendFragment extends Fragment {

    private static final String ARG_RECOMMEND = "RecommendFragment";

    private List<VideoCollectionInfoBean.RecommendBean> recommendBeanList;

    public RecommendFragment() {

    }

    public static RecommendFragment newInstance(List<VideoCollectionInfoBean.RecommendBean> recommendBeanList) {
        RecommendFragment recommendFragment = new RecommendFragment();
        Bundle bundle = new Bundle();
        // The cast requires the caller's list to be Serializable, such as an ArrayList, and the
        // whole list is serialized into the arguments.
        bundle.putSerializable(ARG_RECOMMEND, (Serializable) recommendBeanList);
        recommendFragment.setArguments(bundle);
        return recommendFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // This is an unchecked cast back to the list type stored by newInstance.
            recommendBeanList = (List<VideoCollectionInfoBean.RecommendBean>) getArguments().getSerializable(ARG_RECOMMEND);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_recommend, container, false);
        TextView title = view.findViewById(R.id.video_recommend_title);
        // The title shows the count in full-width parentheses; for example, 3 entries gives
        // 相关推荐（3）. The list must be non-null here, so newInstance must not receive null.
        title.setText("相关推荐（" + recommendBeanList.size() + "）");
        return view;
    }
}
