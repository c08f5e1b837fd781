/*
 * Binds followed people to grid cells that show an avatar, cropped to a circle by Glide, and a
 * name. Cells are reused through a ViewHolder kept in the view's tag. FansFollowActivity builds
 * this adapter over its own list, so cell positions index that list.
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
import com.bumptech.glide.request.RequestOptions;
import com.valronor.academic.R;
import com.valronor.academic.model.FollowBean;

import java.util.List;

/**
 * 关注的人横向列表：圆形头像和名字
 */
public class FollowAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<FollowBean> list;

    public FollowAdapter(Context context, List<FollowBean> list) {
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
        // The id is the position; the caller reads the entry from its own list instead.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates only when no cell is recycled, and caches the avatar and name views in the tag
        // for later binds.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_follow, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivImages = convertView.findViewById(R.id.item_follow_image);
            viewHolder.tvTitle = convertView.findViewById(R.id.item_follow_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FollowBean bean = list.get(position);
        // circleCropTransform crops each avatar to a circle. Loading into a reused image view
        // replaces whatever request that cell had before.
        Glide.with(context).load(bean.getImages()).apply(RequestOptions.circleCropTransform()).into(viewHolder.ivImages);
        viewHolder.tvTitle.setText(bean.getTitle());
        return convertView;
    }

    class ViewHolder {
        ImageView ivImages;
        TextView tvTitle;
    }
}
