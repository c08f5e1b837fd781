/*
 * Shows image-and-text search results, each row with one picture and a title. The picture is
 * chosen per row from the bean's image list and loaded with the same Glide setup and layout as the
 * home search results.
 */
package com.valronor.academic.adapter.search;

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
import com.valronor.academic.model.search.ImageSearchBean;

import java.util.List;

/**
 * 图文检索结果列表：第一张配图和标题
 */
public class ImageSearchAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<ImageSearchBean> list;

    public ImageSearchAdapter(Context context, List<ImageSearchBean> list) {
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
            convertView = inflater.inflate(R.layout.item_search_result, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivCover = convertView.findViewById(R.id.item_search_result_cover);
            viewHolder.tvTitle = convertView.findViewById(R.id.item_search_result_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageSearchBean bean = list.get(position);
        //没有配图的文章显示默认封面
        String cover = bean.getImages() == null || bean.getImages().isEmpty() ? null : bean.getImages().get(0);
        // cover is null for a null or empty list, so get(0) runs only when an image exists. For
        // example, images [a, b] give a, and [] gives null, which Glide shows as the fengmian
        // error image.
        Glide.with(context).load(cover).transform(new GlideRoundTransform(context, 5))
                .placeholder(R.mipmap.fengmian).error(R.mipmap.fengmian).into(viewHolder.ivCover);
        // The title is set whether or not an image was found.
        viewHolder.tvTitle.setText(bean.getTitle());
        return convertView;
    }

    class ViewHolder {
        ImageView ivCover;
        TextView tvTitle;
    }
}
