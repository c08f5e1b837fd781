/*
 * Wraps a Material TabLayout in a FrameLayout and sets it up for scrolling tabs, with dark grey
 * text and blue for the selected tab and its indicator. Callers add tabs by title and listen for
 * selection through the wrapper, or reach the inner TabLayout for any other setup.
 */
package com.valronor.academic.costom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.material.tabs.TabLayout;

/**
 * 包一层TabLayout的顶部tab栏：可滚动，选中项蓝色并带下划线
 */
public class EnhanceTabLayout extends FrameLayout {
    private TabLayout mTabLayout;

    public EnhanceTabLayout(Context context) {
        this(context, null);
    }

    public EnhanceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabLayout = new TabLayout(context);
        // Scrollable mode lets any number of tabs overflow sideways instead of shrinking to the
        // bar's width.
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The first colour is for unselected tabs and the second for the selected tab.
        mTabLayout.setTabTextColors(Color.parseColor("#333333"), Color.parseColor("#1FA8F6"));
        mTabLayout.setSelectedTabIndicatorColor(Color.parseColor("#1FA8F6"));
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Exposes the inner TabLayout for setup the wrapper does not cover, such as linking it to a
     * pager.
     */
    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    public void addTab(String title) {
        // Tabs are appended in call order, so the index of each tab follows the order of addTab
        // calls.
        mTabLayout.addTab(mTabLayout.newTab().setText(title));
    }

    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        mTabLayout.addOnTabSelectedListener(listener);
    }
}
