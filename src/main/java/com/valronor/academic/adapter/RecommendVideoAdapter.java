/*
 * Shows recommended videos as rows of a cover image and a title. Covers are fetched by Glide
 * through a GlideRoundTransform, with the fengmian image used both while loading and when the load
 * fails.
 */
package com.valronor.academic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valronor.academic.R;
import com.valronor.academic.costom.GlideRoundTransform;
import com.valronor.academic.model.RecommendVideoBean;

import java.util.List;

/**
 * 未关注任何人时的推荐视频列表：封面和标题
 */
public class RecommendVideoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Kept for Glide.with and for building a GlideRoundTransform on each bind.
     */
    private Context context;
    private List<RecommendVideoBean> list;

    public RecommendVideoAdapter(Context context, List<RecommendVideoBean> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recommend_video, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivCover = convertView.findViewById(R.id.item_recommend_video_cover);
            viewHolder.tvTitle = convertView.findViewById(R.id.item_recommend_video_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RecommendVideoBean bean = list.get(position);
        // A new transform object is made on every bind, with the arguments context and 5. Glide
        // cancels the previous request on the reused ImageView, so fast scrolling does not leave
        // an old cover in place.
        Glide.with(context).load(bean.getCover_image()).transform(new GlideRoundTransform(context, 5))
                .placeholder(R.mipmap.fengmian).error(R.mipmap.fengmian).into(viewHolder.ivCover);
        viewHolder.tvTitle.setText(bean.getTitle());
        return convertView;
    }

    class ViewHolder {
        ImageView ivCover;
        TextView tvTitle;
    }
}
