/*
 * Feeds disease category titles into the grid of the disease picker, one text cell per entry.
 * Cells are recycled through a ViewHolder stored in the view's tag, and the caller's list is held
 * as given, so a cell position indexes it.
 */
package com.valronor.academic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valronor.academic.R;
import com.valronor.academic.model.DiseaseTypeBean;

import java.util.List;

/**
 * 选择疾病弹框里的病种表格，位置即tab下标
 */
public class DiseaseAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<DiseaseTypeBean> list;

    public DiseaseAdapter(Context context, List<DiseaseTypeBean> list) {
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
        // The item id is just the position, which keeps it in step with the index the caller
        // receives on a tap.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates the cell only when nothing can be recycled. Otherwise the holder saved in the
        // tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_disease, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = convertView.findViewById(R.id.item_disease_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The title is set on every bind, so a recycled cell shows the current entry rather than
        // an old one.
        viewHolder.tvTitle.setText(list.get(position).getTitle());
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
    }
}
