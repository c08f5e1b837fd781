/*
 * Lists conversations by showing, for each NewsListBean, the title of its nested proposal. It
 * reads the given list on each call and keeps no state of its own.
 */
package com.valronor.academic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valronor.academic.R;
import com.valronor.academic.model.NewsListBean;

import java.util.List;

/**
 * 消息列表：每行一个会话的标题，点击由 ChatListActivity 处理
 */
public class NewsListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<NewsListBean> list;

    public NewsListAdapter(Context context, List<NewsListBean> list) {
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
            // Inflated with attachToRoot set to false so the list, not the inflater, adds the row
            // to the parent, while the parent still supplies the layout params.
            convertView = inflater.inflate(R.layout.item_news_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = convertView.findViewById(R.id.item_news_list_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The title comes from the nested proposal, so every bean needs a non-null getProposal(),
        // or binding that row throws a NullPointerException.
        viewHolder.tvTitle.setText(list.get(position).getProposal().getTitle());

        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
    }
}
