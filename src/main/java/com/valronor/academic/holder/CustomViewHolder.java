/*
 * Builds one banner page per call by inflating banner_item and having Glide load the URL in data
 * into it; position is ignored. The root of that layout must be an ImageView for the cast to hold.
 */
package com.valronor.academic.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ms.banner.holder.BannerViewHolder;
import com.valronor.academic.R;

/**
 * 轮播图的页面：每页一张图片，data 为图片地址
 */
public class CustomViewHolder implements BannerViewHolder<String> {

    @Override
    public View createView(Context context, int position, String data) {
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.banner_item, null);
        Glide.with(context).load(data).into(imageView);
        return imageView;
    }
}
