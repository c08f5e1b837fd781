/*
 * A LinearLayoutManager that catches IndexOutOfBoundsException thrown while laying out children
 * and turns off predictive item animations.
 */
package com.valronor.academic.costom;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 数据变化与通知不一致时RecyclerView布局会抛IndexOutOfBoundsException，这里捕获避免崩溃
 */
public class RecyclerViewNoBugLinearLayoutManager extends LinearLayoutManager {

    public RecyclerViewNoBugLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The exception is logged and that layout pass is dropped, so the visible rows may
            // stay stale until the next layout.
            Log.e("RecyclerView", "onLayoutChildren", e);
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false stops RecyclerView from running the extra predictive pre-layout pass
        // before item animations.
        return false;
    }
}
