/*
 * Base class for RecyclerView holders that only passes the item view to RecyclerView.ViewHolder
 * and adds no state.
 */
package com.valronor.academic.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项holder的基类
 */
public class RecyclerItemBaseHolder extends RecyclerView.ViewHolder {

    public RecyclerItemBaseHolder(View itemView) {
        super(itemView);
    }
}
