/*
 * Shows the chosen interest sub-items as a grid of titles and passes the tapped item back to the
 * caller through OnRemoveListener. The adapter reads the given list on every call and never
 * changes it, so any removal is up to the listener and shows only after the adapter is told the
 * data changed.
 */
package com.valronor.academic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valronor.academic.R;
import com.valronor.academic.model.InterestBean;

import java.util.List;

/**
 * 已选兴趣领域宫格，点击一项回调 listener（移除）
 */
public class InterestGvChooseAdapter extends BaseAdapter {

    /**
     * Called with the exact SonBean bound to the tapped cell.
     */
    public interface OnRemoveListener {
        void onRemove(InterestBean.SonBean sonBean);
    }

    private LayoutInflater inflater;
    private List<InterestBean.SonBean> list;
    private OnRemoveListener listener;

    public InterestGvChooseAdapter(Context context, List<InterestBean.SonBean> list, OnRemoveListener listener) {
        this.list = list;
        this.listener = listener;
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
        // A row is inflated only when no view is offered for reuse; its holder is stored as the
        // view tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_interest_choose, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = convertView.findViewById(R.id.item_interest_choose_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        InterestBean.SonBean sonBean = list.get(position);
        viewHolder.tvTitle.setText(sonBean.getTitle());
        // The listener is set again on every bind so that a recycled cell reports its current
        // item, not the one it showed before. The listener is called without a null check, so it
        // must not be null.
        viewHolder.tvTitle.setOnClickListener(v -> listener.onRemove(sonBean));

        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
    }
}
