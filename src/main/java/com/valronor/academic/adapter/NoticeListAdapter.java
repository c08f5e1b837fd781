/*
 * Lists notices with their title and add time, and makes each row open NoticeInfoActivity for its
 * notice. The context given to the constructor both inflates the rows and starts that activity,
 * passing the notice id as a string extra.
 */
package com.valronor.academic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valronor.academic.NoticeInfoActivity;
import com.valronor.academic.R;
import com.valronor.academic.model.NoticeBean;

import java.util.List;

/**
 * 通知列表：标题、时间，点击打开通知详情（"notice_id"）
 */
public class NoticeListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<NoticeBean> list;
    /**
     * Kept for startActivity in the click handler, unlike the adapters that only need an inflater.
     */
    private Context context;

    public NoticeListAdapter(Context context, List<NoticeBean> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_notice_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = convertView.findViewById(R.id.item_notice_list_title);
            viewHolder.tvTime = convertView.findViewById(R.id.item_notice_list_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        NoticeBean bean = list.get(position);
        viewHolder.tvTitle.setText(bean.getTitle());
        // getAddtime() is shown as returned, with no formatting here.
        viewHolder.tvTime.setText(bean.getAddtime());
        // NoticeInfoActivity 用 getStringExtra 读取，所以 id 转成字符串
        convertView.setOnClickListener(v -> {
            // Runs on each tap of the row. Because the listener is set again on every bind, a
            // recycled row opens the notice it now shows; for id 42 the extra is "42".
            Intent intent = new Intent(context, NoticeInfoActivity.class);
            intent.putExtra("notice_id", bean.getId() + "");
            context.startActivity(intent);
        });

        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvTime;
    }
}
