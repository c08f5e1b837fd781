/*
 * Binds chat messages to a RecyclerView. Each row layout holds both a left and a right bubble, and
 * the message type decides which one is shown. Sent messages use the right bubble and every other
 * type uses the left, each with its text and an avatar loaded by Glide; the time is shown for
 * both.
 */
package com.valronor.academic.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valronor.academic.R;
import com.valronor.academic.model.Msg;

import java.util.List;

/**
 * 聊天消息：对方的消息靠左，自己的消息（type 1）靠右
 */
public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.ViewHolder> {

    private List<Msg> mMsgList;

    /**
     * Looks up all views of one row once, at creation, so binding does not search the layout
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout leftLayout;
        LinearLayout rightLayout;
        ImageView leftImage;
        ImageView rightImage;
        TextView leftMsg;
        TextView rightMsg;
        TextView msgTime;

        public ViewHolder(View view) {
            super(view);
            leftLayout = view.findViewById(R.id.left_layout);
            rightLayout = view.findViewById(R.id.right_layout);
            leftImage = view.findViewById(R.id.left_image);
            rightImage = view.findViewById(R.id.right_image);
            leftMsg = view.findViewById(R.id.left_msg);
            rightMsg = view.findViewById(R.id.right_msg);
            msgTime = view.findViewById(R.id.msg_time);
        }
    }

    public MsgAdapter(List<Msg> msgList) {
        mMsgList = msgList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A single layout serves all rows because getItemViewType is not overridden; the side is
        // chosen in onBindViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Msg msg = mMsgList.get(position);
        holder.msgTime.setText(msg.getTime());
        // Each branch sets the visibility of both layouts because holders are reused. Without the
        // GONE, a row recycled from the other side would show both bubbles.
        if (msg.getType() == Msg.TYPE_SENT) {
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightMsg.setText(msg.getContent());
            // Glide replaces any earlier request on the same ImageView, so a recycled row does not
            // keep the previous avatar; the placeholder shows until the new one loads.
            Glide.with(holder.itemView.getContext()).load(msg.getImagesUrl()).placeholder(R.mipmap.mine_login).into(holder.rightImage);
        } else {
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.GONE);
            holder.leftMsg.setText(msg.getContent());
            Glide.with(holder.itemView.getContext()).load(msg.getImagesUrl()).placeholder(R.mipmap.mine_login).into(holder.leftImage);
        }
    }

    @Override
    public int getItemCount() {
        return mMsgList.size();
    }
}
