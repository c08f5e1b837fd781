/*
 * Fills the video collection grid with a cover and a title for each VideoCollectionBean. Every
 * entry is rendered the same way, so an item needs only getTitle and getCover_image to appear.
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
import com.valronor.academic.model.VideoCollectionBean;

import java.util.List;

/**
 * 视频集列表（视频页的网格），广告与视频集同样显示封面和标题
 */
public class VideoCollectionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<VideoCollectionBean> list;
    private Context context;

    public VideoCollectionAdapter(Context context, List<VideoCollectionBean> list) {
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
            // Uses item_video_collection, a layout distinct from the one for recommended
            // collections, although the binding code is the same.
            convertView = inflater.inflate(R.layout.item_video_collection, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivCover = convertView.findViewById(R.id.item_video_collection_cover);
            viewHolder.tvTitle = convertView.findViewById(R.id.item_video_collection_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        VideoCollectionBean bean = list.get(position);
        viewHolder.tvTitle.setText(bean.getTitle());
        // Loads with only a placeholder. Starting a new Glide request on a reused view replaces
        // the old one, so covers do not mix between cells.
        Glide.with(context).load(bean.getCover_image()).placeholder(R.mipmap.fengmian).into(viewHolder.ivCover);
        return convertView;
    }

    class ViewHolder {
        ImageView ivCover;
        TextView tvTitle;
    }
}
