// Stand-in for com.ms.banner's Banner: shows the pages the holder makes, one at a time, with the
// page's title and a dot indicator, and turns to the next page every delay while auto-play is on.
package com.ms.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ms.banner.holder.BannerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's Banner, which pages with a ViewPager that a user can swipe, this stub
 * stacks every page in one FrameLayout and turns them only from code, so a swipe does nothing.
 */
public class Banner extends FrameLayout {
    /** Styles as numbered by the library: 3 to 5 show the title. */
    private static final int NUM_INDICATOR_TITLE = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameLayout pageLayout;
    private final TextView titleView;
    private final TextView indicatorView;
    private List<String> titles = new ArrayList<>();
    private List<?> datas = new ArrayList<>();
    private BannerViewHolder holder;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private int style = 1;
    private int current;
    private boolean started;

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            int count = pageLayout.getChildCount();
            if (count > 1 && autoPlay) {
                showPage((current + 1) % count);
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageLayout = new FrameLayout(context);
        addView(pageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x44000000);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad / 2, pad, pad / 2);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        indicatorView = new TextView(context);
        indicatorView.setTextColor(Color.WHITE);
        bar.addView(indicatorView);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public Banner setBannerTitles(List<String> titles) {
        this.titles = titles;
        return this;
    }

    public Banner setPages(List<?> datas, BannerViewHolder holder) {
        this.datas = datas;
        this.holder = holder;
        return this;
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public void updateBannerStyle(int bannerStyle) {
        this.style = bannerStyle;
        showPage(current);
    }

    /** Makes the pages and shows the first; auto-play then turns them. */
    @SuppressWarnings("unchecked")
    public Banner start() {
        handler.removeCallbacks(task);
        pageLayout.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            View page = holder.createView(getContext(), i, datas.get(i));
            pageLayout.addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        started = true;
        showPage(0);
        if (isAttachedToWindow()) {
            handler.postDelayed(task, delayTime);
        }
        return this;
    }

    private void showPage(int position) {
        current = position;
        int count = pageLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            pageLayout.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        boolean showTitle = style >= NUM_INDICATOR_TITLE && position < titles.size();
        titleView.setText(showTitle ? titles.get(position) : "");
        // The dot row is built for every style here, 0 included. In the library, style 0 hides the
        // indicator, and styles 2 and 3 show a page number such as 2/5 instead of dots.
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < count; i++) {
            dots.append(i == position ? '●' : '○');
        }
        indicatorView.setText(dots);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            handler.removeCallbacks(task);
            handler.postDelayed(task, delayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(task);
        super.onDetachedFromWindow();
    }
}
