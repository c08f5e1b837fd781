/*
 * Lists locally cached videos as a single column of names, taking a DownloadInfo list that it
 * reads but never changes. Rows use the usual view-holder reuse, so each bind only sets the name
 * text.
 */
package com.valronor.academic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valronor.academic.DownloadInfo;
import com.valronor.academic.R;

import java.util.ArrayList;

/**
 * 本地已缓存视频列表：视频名称
 */
public class LocalVideoAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<DownloadInfo> list;

    /**
     * Unlike the other adapters here, this constructor takes the list before the context.
     */
    public LocalVideoAdapter(ArrayList<DownloadInfo> list, Context context) {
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
        // A row is inflated only when no view is offered for reuse; its holder is kept as the view
        // tag so later binds skip the lookup.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_local_video, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvName = convertView.findViewById(R.id.item_local_video_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvName.setText(list.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
    }
}
