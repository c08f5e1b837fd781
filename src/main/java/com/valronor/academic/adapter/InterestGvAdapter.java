/*
 * Shows one category's interest items as checkboxes, checked when the item is in chooseList, and
 * reports each tap to the listener with the new checked state. The adapter only reads chooseList,
 * so keeping it in step with taps is the listener's job. The next redraw reflects whatever the
 * list then holds. Membership is tested with contains, so it depends on how SonBean defines
 * equals.
 */
package com.valronor.academic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.valronor.academic.R;
import com.valronor.academic.model.InterestBean;

import java.util.List;

/**
 * 兴趣领域宫格：一个分类下的条目，已选（在 chooseList 中）的条目为勾选状态，
 * 点击切换勾选并回调 listener
 */
public class InterestGvAdapter extends BaseAdapter {

    /**
     * Called once per tap, with the item and the checkbox state after the toggle.
     */
    public interface OnCheckedListener {
        void onChecked(InterestBean.SonBean sonBean, boolean isChecked);
    }

    private LayoutInflater inflater;
    private List<InterestBean.SonBean> list;
    private OnCheckedListener listener;
    /**
     * The caller's list of chosen items. It is read on every bind and never changed here.
     */
    private List<InterestBean.SonBean> chooseList;

    public InterestGvAdapter(Context context, List<InterestBean.SonBean> list, OnCheckedListener listener, List<InterestBean.SonBean> chooseList) {
        this.list = list;
        this.listener = listener;
        this.chooseList = chooseList;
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
            convertView = inflater.inflate(R.layout.item_interest_gv, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.cbTitle = convertView.findViewById(R.id.item_interest_gv_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        InterestBean.SonBean sonBean = list.get(position);
        viewHolder.cbTitle.setText(sonBean.getTitle());
        // Setting the state from chooseList on each bind overrides whatever state a recycled
        // checkbox kept from its previous item. The click listener is also replaced on each bind,
        // so it always reports the current item.
        viewHolder.cbTitle.setChecked(chooseList.contains(sonBean));
        // 点击时 CheckBox 已切换，回调新的勾选状态
        viewHolder.cbTitle.setOnClickListener(v -> listener.onChecked(sonBean, ((CheckBox) v).isChecked()));

        return convertView;
    }

    class ViewHolder {
        CheckBox cbTitle;
    }
}
