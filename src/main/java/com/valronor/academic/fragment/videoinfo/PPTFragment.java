/*
 * PPT tab that shows one row per page image URL, or an empty-state text when there are none.
 * newInstance copies the given list into the arguments Bundle and onCreate reads it back.
 * onCreateView then picks either the list or the empty view. PPTAdapter loads each URL with Glide
 * and shows a placeholder until the image arrives.
 */
package com.valronor.academic.fragment.videoinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.valronor.academic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频详情的 PPT 页面，按顺序显示视频的 PPT 图片
 */
public class PPTFragment extends Fragment {

    private static final String ARG_PPT = "PPTFragment";

    private List<String> pptList;

    public PPTFragment() {

    }

    /**
     * ppt 是 PPT 每一页的图片地址（VideoInfoBean.getPpt()、VideoCollectionInfoBean 的 video.ppt），可为空
     */
    public static PPTFragment newInstance(List<String> ppt) {
        PPTFragment pptFragment = new PPTFragment();
        Bundle bundle = new Bundle();
        if (ppt != null) {
            // The list is copied into an ArrayList because putStringArrayList takes that type. A
            // null list leaves the key absent, so pptList later reads back as null.
            bundle.putStringArrayList(ARG_PPT, new ArrayList<>(ppt));
        }
        pptFragment.setArguments(bundle);
        return pptFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getStringArrayList returns null when the key is absent, which onCreateView treats
            // the same as an empty list.
            pptList = getArguments().getStringArrayList(ARG_PPT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ppt, container, false);
        ListView pptLv = view.findViewById(R.id.ppt_lv);
        TextView pptEmpty = view.findViewById(R.id.ppt_empty);
        // 没有 PPT 的视频只显示提示
        if (pptList == null || pptList.isEmpty()) {
            pptLv.setVisibility(View.GONE);
            pptEmpty.setVisibility(View.VISIBLE);
        } else {
            pptLv.setAdapter(new PPTAdapter(getActivity(), pptList));
        }
        return view;
    }

    static class PPTAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<String> list;
        private Context context;

        PPTAdapter(Context context, List<String> list) {
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, matching the page order.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_ppt, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.ivPage = convertView.findViewById(R.id.item_ppt_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Each bind starts a fresh Glide load into the row's ImageView. Glide replaces the
            // previous request on that view, so on a recycled row an earlier page cannot overwrite
            // the current one.
            Glide.with(context).load(list.get(position)).placeholder(R.mipmap.fengmian).into(viewHolder.ivPage);
            return convertView;
        }

        class ViewHolder {
            ImageView ivPage;
        }
    }
}
