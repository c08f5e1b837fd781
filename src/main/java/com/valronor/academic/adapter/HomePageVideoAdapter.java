/*
 * Shows the home page's video entries as rows with a cover image, a title and a time, one row per
 * list element; only the cover is shown, and nothing here plays a video.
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
import com.valronor.academic.model.HomePageBean;

import java.util.List;

public class HomePageVideoAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<HomePageBean.VideoBean> list;
    private Context context;

    /**
     * Stores the caller's list itself, so getCount and getView follow any later changes the caller
     * makes.
     */
    public HomePageVideoAdapter(Context context, List<HomePageBean.VideoBean> list) {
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
        // Ids are positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row rather than reusing convertView, so the holder is written
        // but never read back from the tag.
        convertView = inflater.inflate(R.layout.item_homepage_video, parent, false);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.ivImages = (ImageView) convertView.findViewById(R.id.item_homepage_video_cover);
        viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.item_homepage_video_title);
        viewHolder.tvTime = (TextView) convertView.findViewById(R.id.item_homepage_video_time);

        convertView.setTag(viewHolder);

        HomePageBean.VideoBean videoBean = list.get(position);
        // The cover comes from getCover_image, not getImages as in the journal adapter, and goes
        // through GlideRoundTransform with argument 10.
        Glide.with(context).load(videoBean.getCover_image()).transform(new GlideRoundTransform(context, 10)).into(viewHolder.ivImages);
        viewHolder.tvTitle.setText(videoBean.getTitle());
        viewHolder.tvTime.setText(videoBean.getTime());

        return convertView;
    }

    class ViewHolder {
        ImageView ivImages;
        TextView tvTitle;
        TextView tvTime;
    }

}
