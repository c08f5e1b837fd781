/*
 * Shows the home page's journal entries as rows with a cover image, a title and a time, one row
 * per list element.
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

public class HomePageJournAdapter extends BaseAdapter {


    private LayoutInflater inflater;
    private List<HomePageBean.JournBean> list;
    private Context context;

    /**
     * Keeps the caller's list by reference; getCount and getView read it on each call.
     */
    public HomePageJournAdapter(Context context, List<HomePageBean.JournBean> list) {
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
        // Ids are positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so the holder is
        // filled but never read back from the tag.
        convertView = inflater.inflate(R.layout.item_homepage_journ, parent, false);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.ivImages = (ImageView) convertView.findViewById(R.id.item_homepage_journ_cover);
        viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.item_homepage_journ_title);
        viewHolder.tvTime = (TextView) convertView.findViewById(R.id.item_homepage_journ_time);

        convertView.setTag(viewHolder);

        HomePageBean.JournBean journBean = list.get(position);
        // The cover is loaded with Glide through GlideRoundTransform with argument 10, while
        // ImageTextAdapter passes 5; title and time are shown as given.
        Glide.with(context).load(journBean.getImages()).transform(new GlideRoundTransform(context, 10)).into(viewHolder.ivImages);
        viewHolder.tvTitle.setText(journBean.getTitle());
        viewHolder.tvTime.setText(journBean.getTime());

        return convertView;
    }

    class ViewHolder {
        ImageView ivImages;
        TextView tvTitle;
        TextView tvTime;
    }

}
