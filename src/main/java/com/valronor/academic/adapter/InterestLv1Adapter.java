/*
 * Lists first-level interest categories by title and highlights one row, chosen by index through
 * setSelectItem. The highlight is worked out in getView by comparing each position with
 * selectItem, so a new selection appears only once the list redraws.
 */
package com.valronor.academic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valronor.academic.R;
import com.valronor.academic.model.InterestBean;

import java.util.List;

/**
 * 兴趣领域一级分类列表，选中的一行高亮
 */
public class InterestLv1Adapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<InterestBean> list;
    /**
     * Index of the highlighted row. Starting at 0 highlights the first category before any
     * selection is made; a value outside 0..count-1, such as -1, highlights nothing.
     */
    private int selectItem = 0;

    public InterestLv1Adapter(Context context, List<InterestBean> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the index only and does not notify the list, so the caller has to trigger a redraw,
     * for example with notifyDataSetChanged.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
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
            convertView = inflater.inflate(R.layout.item_interest_lv1, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = convertView.findViewById(R.id.item_interest_lv1_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvTitle.setText(list.get(position).getTitle());
        // Both branches set the text color and the background because views are recycled. For
        // example, with selectItem 2, row 2 gets #1FA8F6 text on white, and a reused view that had
        // been row 2 goes back to #333333 on transparent.
        if (position == selectItem) {
            viewHolder.tvTitle.setTextColor(Color.parseColor("#1FA8F6"));
            viewHolder.tvTitle.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            viewHolder.tvTitle.setTextColor(Color.parseColor("#333333"));
            viewHolder.tvTitle.setBackgroundColor(Color.TRANSPARENT);
        }

        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
    }
}
