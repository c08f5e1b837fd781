/*
 * Binds a list of collected or watched videos to rows that show a cover, a title and a time. Row
 * views are recycled, with a ViewHolder stored as the view's tag. The adapter holds the caller's
 * list object itself, so a position in the list view is an index into that list.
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
import com.valronor.academic.model.CollVideoBean;

import java.util.List;

/**
 * 观看历史、收藏视频列表：封面、标题、时间
 */
public class CollVideoAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CollVideoBean> list;
    private Context context;

    public CollVideoAdapter(Context context, List<CollVideoBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count follows the held list, so changes the caller makes to it show up after the
        // adapter is notified.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position; there are no stable ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // child views are cached in the tag. Recycled rows skip the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_coll_video, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivCover = convertView.findViewById(R.id.item_coll_video_cover);
            viewHolder.tvTitle = convertView.findViewById(R.id.item_coll_video_title);
            viewHolder.tvTime = convertView.findViewById(R.id.item_coll_video_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CollVideoBean bean = list.get(position);
        // Loading into the reused image view replaces that row's earlier request. The default
        // cover shows while the image loads and also when loading fails.
        Glide.with(context).load(bean.getCover_image()).placeholder(R.mipmap.fengmian).error(R.mipmap.fengmian).into(viewHolder.ivCover);
        viewHolder.tvTitle.setText(bean.getTitle());
        viewHolder.tvTime.setText(bean.getTime());

        return convertView;
    }

    class ViewHolder {
        ImageView ivCover;
        TextView tvTitle;
        TextView tvTime;
    }
}
