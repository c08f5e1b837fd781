/*
 * Shows past search keywords as tag cells, one per SearchHistoryBean, using its getDesc text. It
 * only renders: the given list is read on every call, so updates show after the caller refreshes
 * the adapter.
 */
package com.valronor.academic.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valronor.academic.R;
import com.valronor.academic.model.search.SearchHistoryBean;

import java.util.List;

/**
 * 搜索历史表格：每格一个搜索过的关键词
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SearchHistoryBean> list;

    public SearchHistoryAdapter(Context context, List<SearchHistoryBean> list) {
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
        // The id is the position, so ids shift when entries are added or removed and are not
        // stable.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_tag, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = convertView.findViewById(R.id.item_search_tag_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each cell shows only getDesc; a reused cell is overwritten on every bind.
        viewHolder.tvTitle.setText(list.get(position).getDesc());
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
    }
}
