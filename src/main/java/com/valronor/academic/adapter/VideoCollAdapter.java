/*
 * Lists the videos of one collection as titles only, reading a VideoBean list nested in
 * VideoCollectionInfoBean. It keeps no selection or click state of its own.
 */
package com.valronor.academic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valronor.academic.R;
import com.valronor.academic.model.VideoCollectionInfoBean;

import java.util.List;

/**
 * 视频集详情里横向的选集列表
 */
public class VideoCollAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<VideoCollectionInfoBean.ColleBean.VideoBean> list;

    public VideoCollAdapter(Context context, List<VideoCollectionInfoBean.ColleBean.VideoBean> list) {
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
        // Inflates only when the list offers no reusable view; the holder set as the tag lets
        // later binds go straight to the title view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_video_coll, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = convertView.findViewById(R.id.item_video_coll_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Titles are read from the list on each bind, so changes to the list show after the next
        // notifyDataSetChanged.
        viewHolder.tvTitle.setText(list.get(position).getTitle());
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
    }
}
