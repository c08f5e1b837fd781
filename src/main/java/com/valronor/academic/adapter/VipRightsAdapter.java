/*
 * Renders VIP rights cells, each with an image, a title and a description. Unlike the other image
 * adapters here, it loads nothing over the network: the bean supplies a resource id.
 */
package com.valronor.academic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronor.academic.R;
import com.valronor.academic.model.VipRightsBean;

import java.util.List;

/**
 * 会员权益宫格：图标、标题、说明
 */
public class VipRightsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<VipRightsBean> list;

    public VipRightsAdapter(Context context, List<VipRightsBean> list) {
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
            convertView = inflater.inflate(R.layout.item_vip_rights, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivImage = convertView.findViewById(R.id.item_vip_rights_image);
            viewHolder.tvTitle = convertView.findViewById(R.id.item_vip_rights_title);
            viewHolder.tvDesc = convertView.findViewById(R.id.item_vip_rights_desc);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        VipRightsBean bean = list.get(position);
        // getImage() is passed to setImageResource, so it must be a resource id, such as an
        // R.mipmap value, not a URL.
        viewHolder.ivImage.setImageResource(bean.getImage());
        viewHolder.tvTitle.setText(bean.getTitle());
        // All three fields are set on every bind, so a reused cell never keeps content from its
        // previous item.
        viewHolder.tvDesc.setText(bean.getDesc());

        return convertView;
    }

    class ViewHolder {
        ImageView ivImage;
        TextView tvTitle;
        TextView tvDesc;
    }
}
