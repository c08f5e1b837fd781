/*
 * A GridView that measures itself tall enough to show every row, for use inside a scrolling parent
 * that would otherwise give it only a small height.
 */
package com.valronor.academic.costom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌在滚动布局中的GridView，高度展开显示全部内容
 */
public class GridViewEC extends GridView {

    public GridViewEC(Context context) {
        super(context);
    }

    public GridViewEC(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewEC(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because the top two bits of a MeasureSpec hold the
        // mode. AT_MOST with this huge limit lets the grid lay out all rows and report their full
        // height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
