/*
 * A horizontal AdapterView that creates a child for every adapter item at once, lines them up from
 * left to right, and scrolls them by moving their layout positions by mScrollOffset. A data-set
 * observer and setAdapter set mNeedFill, and the next measure pass rebuilds all children. Touch
 * handling tells drags from taps by the system touch slop: drags change the offset and request a
 * new layout, while a tap hit-tests the children and calls performItemClick.
 */
package com.valronor.academic.costom;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：把adapter的每一项从左到右排开，左右拖动滚动，点击某项回调OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Set whenever the adapter or its data changes. It is read and cleared by fillIfNeeded at the
     * start of the next measure pass.
     */
    private boolean mNeedFill = true;
    /**
     * Pixels scrolled from the left, kept between 0 and the content width minus the visible width
     * by scrollContentBy.
     */
    private int mScrollOffset = 0;
    /**
     * Sum of child widths from the last layout pass; scrollContentBy uses it to find the scroll
     * limit.
     */
    private int mContentWidth = 0;
    private float mDownX;
    private float mLastX;
    private boolean mDragging = false;
    private final int mTouchSlop;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The views are not rebuilt here; the rebuild is deferred to the next measure pass
            // that requestLayout triggers.
            mNeedFill = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer is moved from the old adapter to the new one, so changes in a discarded
        // adapter no longer trigger a rebuild.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // A new adapter always starts scrolled to the far left.
        mScrollOffset = 0;
        mNeedFill = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // Selection is not supported: there is no selected view and setSelection does nothing.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * 数据变化后重新创建全部子项
     */
    private void fillIfNeeded() {
        if (!mNeedFill) {
            return;
        }
        mNeedFill = false;
        // Every child is removed and created again, and getView always receives a null
        // convertView, so no views are recycled across rebuilds.
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                // Children without layout params get wrap-content width and match-parent height.
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // addViewInLayout adds the child without requesting another layout, which matters
            // because this runs inside onMeasure.
            addViewInLayout(child, -1, lp, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        fillIfNeeded();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int vPadding = getPaddingTop() + getPaddingBottom();
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Only a fixed width in pixels is imposed. MATCH_PARENT and WRAP_CONTENT both measure
            // unbounded, so children take their natural width.
            int childWidthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // When this view's height is exact, each child is forced to that height minus the
            // vertical padding. For example, 200 with 10 and 10 padding gives children exactly
            // 180. Otherwise the standard child spec from the child's own height is used.
            int childHeightSpec = heightMode == MeasureSpec.EXACTLY
                    ? MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - vPadding), MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(heightMeasureSpec, vPadding, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Width follows the parent's spec. Height is the tallest child plus padding, limited by
        // the spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(maxHeight + vPadding, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Children start at the left padding, moved left by the scroll offset. With padding 8,
        // offset 100 and widths 120, 120, the lefts are -92 and 28.
        int x = getPaddingLeft() - mScrollOffset;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            child.layout(x, getPaddingTop(), x + w, getPaddingTop() + child.getMeasuredHeight());
            x += w;
            width += w;
        }
        // The total ignores padding, which matches how scrollContentBy subtracts padding from the
        // visible width.
        mContentWidth = width;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a horizontal move passes the slop, this view takes the gesture from its
                // children. mLastX is reset here so that the first scroll step does not jump by
                // the slop distance.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    mLastX = ev.getX();
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = false;
                // Returning true on down makes sure the move and up events of the gesture come
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // The difference is last minus current, so moving the finger left gives a
                    // positive value and raises the offset, revealing items further right.
                    scrollContentBy((int) (mLastX - ev.getX()));
                    mLastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A release that never passed the slop counts as a tap on the child under the
                // finger.
                if (!mDragging) {
                    clickChildAt((int) ev.getX(), (int) ev.getY());
                }
                mDragging = false;
                return true;
            default:
                // Cancel and other actions end any drag without producing a click.
                mDragging = false;
                return true;
        }
    }

    private void scrollContentBy(int dx) {
        // The limit is the content width minus the visible width. For example, 1000 content in a
        // 400 wide view with no padding gives a limit of 600; an offset of 580 plus a change of 50
        // is clamped to 600.
        int max = Math.max(0, mContentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
        int offset = Math.max(0, Math.min(max, mScrollOffset + dx));
        // Layout is requested only when the clamped offset really changes, so dragging past either
        // end does no extra work.
        if (offset != mScrollOffset) {
            mScrollOffset = offset;
            requestLayout();
        }
    }

    private void clickChildAt(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child bounds are in this view's coordinates, the same as the event's. The child
            // index equals the adapter position because fillIfNeeded adds every item in order.
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                performItemClick(child, i, mAdapter.getItemId(i));
                return;
            }
        }
    }
}
