/*
 * Feeds VideoModel items to a RecyclerView, creating one item_video_list row per holder and
 * leaving all binding to RecyclerItemNormalHolder.onBind. The same Interface instance is handed to
 * every holder, so all rows share the one object the caller passed in.
 */
package com.valronor.academic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valronor.academic.R;
import com.valronor.academic.holder.RecyclerItemNormalHolder;
import com.valronor.academic.model.VideoModel;

import java.util.List;

/**
 * 首页视频列表，每一项由RecyclerItemNormalHolder绑定（视频或广告）
 */
public class RecyclerNormalAdapter extends RecyclerView.Adapter<RecyclerItemNormalHolder> {
    private Context context;
    private List<VideoModel> itemDataList;
    private RecyclerItemNormalHolder.Interface anInterface;

    public RecyclerNormalAdapter(Context context, List<VideoModel> itemDataList, RecyclerItemNormalHolder.Interface anInterface) {
        this.context = context;
        this.itemDataList = itemDataList;
        this.anInterface = anInterface;
    }

    @Override
    public RecyclerItemNormalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses this layout whatever the item is.
        View v = LayoutInflater.from(context).inflate(R.layout.item_video_list, parent, false);
        return new RecyclerItemNormalHolder(context, v);
    }

    @Override
    public void onBindViewHolder(RecyclerItemNormalHolder holder, int position) {
        // Passes the position, the item at that position and the shared interface; the holder
        // decides what to display.
        holder.onBind(position, itemDataList.get(position), anInterface);
    }

    @Override
    public int getItemCount() {
        return itemDataList.size();
    }
}
