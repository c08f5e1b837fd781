/*
 * Lists the top-level categories in the left column of the department picker and paints the row at
 * selectItem as selected, every other row as unselected. Callers change the selection with
 * setSelectItem. The new highlight appears only when the list redraws, for example after
 * notifyDataSetChanged.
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
import com.valronor.academic.model.DiseaseTypeBean;

import java.util.List;

/**
 * 选择科室弹框左侧的大类列表，选中项高亮
 */
public class DiseaseLvAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<DiseaseTypeBean> list;
    /**
     * Starts at 0, so the first row is highlighted before any tap. A value outside the list's
     * range highlights no row.
     */
    private int selectItem = 0;

    public DiseaseLvAdapter(Context context, List<DiseaseTypeBean> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 设置选中项
     */
    public void setSelectItem(int selectItem) {
        // Only stores the index; the rows already on screen are not refreshed here.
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
            convertView = inflater.inflate(R.layout.item_disease_lv, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = convertView.findViewById(R.id.item_disease_lv_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvTitle.setText(list.get(position).getTitle());
        // Both branches set the text and background colors because a recycled view would otherwise
        // keep the colors of the row it last showed.
        if (position == selectItem) {
            viewHolder.tvTitle.setTextColor(Color.parseColor("#1FA8F6"));
            viewHolder.tvTitle.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            viewHolder.tvTitle.setTextColor(Color.parseColor("#333333"));
            viewHolder.tvTitle.setBackgroundColor(Color.parseColor("#f5f5f5"));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
    }
}
