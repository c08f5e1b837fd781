/*
 * Binds image-text posts and interleaved ads into one list. Every row holds both an article layout
 * and an ad layout, and the item's type decides which one is visible. Recycled rows are reused
 * through the ViewHolder tag before the visible layout is filled. An ad's close button removes
 * that item from the caller's list and redraws. Covers load through the static loadCover helper.
 */
package com.valronor.academic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valronor.academic.R;
import com.valronor.academic.costom.GlideRoundTransform;
import com.valronor.academic.model.ImageTextBean;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.List;

public class ImageTextAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ImageTextBean> list;
    private Context context;
    GSYVideoOptionBuilder gsyVideoOptionBuilder;

    public ImageTextAdapter(Context context, List<ImageTextBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        gsyVideoOptionBuilder = new GSYVideoOptionBuilder();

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
        // Only a new row is inflated and searched for views. A recycled convertView brings its
        // holder back through the tag set on creation.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_image_text, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.ivImages = (ImageView) convertView.findViewById(R.id.item_image_text_images);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.item_image_text_title);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.item_image_text_time);

            viewHolder.itemImageText = (LinearLayout) convertView.findViewById(R.id.item_image_text);
            viewHolder.itemImageTextAd = (LinearLayout) convertView.findViewById(R.id.item_image_text_ad);
            viewHolder.adCover = (ImageView) convertView.findViewById(R.id.item_image_text_player_ad);
            viewHolder.itemImageTextTitleAd = (TextView) convertView.findViewById(R.id.item_image_text_title_ad);
            viewHolder.itemImageTextAdTime = (TextView) convertView.findViewById(R.id.item_image_text_ad_time);
            viewHolder.itemImageTextAdClose = (ImageView) convertView.findViewById(R.id.item_image_text_ad_close);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // getType must not be null, since equals is called on it.
        ImageTextBean bean = list.get(position);

        //图文
        if (bean.getType().equals("1")) {
            // Both layouts are set on every bind because a recycled row may last have shown the
            // other kind.
            viewHolder.itemImageText.setVisibility(View.VISIBLE);
            viewHolder.itemImageTextAd.setVisibility(View.GONE);

            viewHolder.tvTitle.setText(bean.getTitle());
            // The meta line joins pusher id, comment count and time, e.g. "12 - 3评论 - 05-20".
            viewHolder.tvTime.setText(bean.getPusher_id() + " - " + bean.getComment() + "评论" + " - " + bean.getTime());
            // Only the first image is shown; the list must have at least one entry or get(0)
            // throws.
            loadCover(viewHolder.ivImages, bean.getImages().get(0), context);

        } else if (bean.getType().equals("2")) {  //贴片广告
            // Ad rows show title, pusher id and time, with no comment count.
            viewHolder.itemImageText.setVisibility(View.GONE);
            viewHolder.itemImageTextAd.setVisibility(View.VISIBLE);

            viewHolder.itemImageTextTitleAd.setText(bean.getTitle());
            viewHolder.itemImageTextAdTime.setText(bean.getPusher_id() + " - " + bean.getTime());
            loadCover(viewHolder.adCover, bean.getImages().get(0), context);

            // The lambda captures the position from bind time. notifyDataSetChanged rebinds the
            // visible rows, so each close button then gets its current position. Example: closing
            // the ad at 3 removes element 3 from the caller's list, and items from 4 onward move
            // up by one.
            viewHolder.itemImageTextAdClose.setOnClickListener(v -> {
                list.remove(position);
                ImageTextAdapter.this.notifyDataSetChanged();
            });

        }
        // Types other than "1" and "2" change nothing, so a recycled row keeps whatever it showed
        // before.
        return convertView;
    }

    class ViewHolder {
        ImageView ivImages;
        TextView tvTitle;
        TextView tvTime;
        LinearLayout itemImageText;

        LinearLayout itemImageTextAd;
        ImageView adCover;
        TextView itemImageTextTitleAd;
        TextView itemImageTextAdTime;
        ImageView itemImageTextAdClose;

    }

    /**
     * Crops to fill, applies GlideRoundTransform with argument 5, and uses DiskCacheStrategy.ALL
     * so Glide caches on disk both the original and the transformed image.
     */
    public static void loadCover(ImageView imageView, String url, Context context) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(url).transform(new GlideRoundTransform(context, 5)).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    /**
     * Parses only month and day with pattern MM-dd, starting at index 0; missing fields take
     * SimpleDateFormat defaults. So "03-15" gives March 15, 1970 in the default time zone, and
     * text that cannot be parsed, such as "abc", returns null.
     */
    public static java.util.Date strToDateLong(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
        ParsePosition pos = new ParsePosition(0);
        return formatter.parse(time, pos);
    }


    public static final String TAG = "ImageTextAdapter";

}
