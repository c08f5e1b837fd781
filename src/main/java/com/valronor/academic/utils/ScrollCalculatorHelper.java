/*
 * Drives autoplay for a RecyclerView of video items, with GSYVideoManager's shared instance
 * holding the current player and its position. The list's scroll listener must pass the visible
 * range to onScroll and every state change to onScrollStateChanged. onScroll records the range and
 * releases the playing video once its position leaves it, unless it is full screen. When scrolling
 * stops, playVideo finds the first visible player whose vertical center lies in
 * rangeTop..rangeBottom and starts it, but only on Wi-Fi.
 */
package com.valronor.academic.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 列表滑动时的自动播放：滑动停止后，播放器中心落在[rangeTop, rangeBottom]区间（屏幕中部）的那一项在Wi-Fi下自动播放；
 * 正在播放的项滑出屏幕时停止播放
 */
public class ScrollCalculatorHelper {
    private int firstVisible = 0;
    private int lastVisible = 0;
    private int visibleCount = 0;
    private final int playId;
    private final int rangeTop;
    private final int rangeBottom;

    public ScrollCalculatorHelper(int playId, int rangeTop, int rangeBottom) {
        this.playId = playId;
        this.rangeTop = rangeTop;
        this.rangeBottom = rangeBottom;
    }

    public void onScrollStateChanged(RecyclerView view, int scrollState) {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            playVideo(view);
        }
    }

    public void onScroll(RecyclerView view, int firstVisibleItem, int lastVisibleItem, int visibleItemCount) {
        // An unchanged range means nothing new can have scrolled out, so the release check is
        // skipped.
        if (firstVisible == firstVisibleItem && lastVisible == lastVisibleItem) {
            return;
        }
        firstVisible = firstVisibleItem;
        lastVisible = lastVisibleItem;
        visibleCount = visibleItemCount;
        StandardGSYVideoPlayer current = GSYVideoManager.instance().listener();
        int position = GSYVideoManager.instance().getPlayPosition();
        //正在播放的项滑出屏幕，停止播放（全屏时除外）
        if (current != null && !current.isIfCurrentIsFullscreen() && position >= 0
                && (position < firstVisible || position > lastVisible)) {
            GSYVideoManager.releaseAllVideos();
        }
    }

    /**
     * 找到中部区间内的播放器并播放
     */
    private void playVideo(RecyclerView view) {
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int[] screenPosition = new int[2];
        // Only attached children are scanned, in layout order, so the topmost player inside the
        // range wins, and the loop stops there even when that player is not started.
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            View playerView = child == null ? null : child.findViewById(playId);
            if (!(playerView instanceof StandardGSYVideoPlayer) || playerView.getVisibility() != View.VISIBLE) {
                continue;
            }
            StandardGSYVideoPlayer player = (StandardGSYVideoPlayer) playerView;
            player.getLocationOnScreen(screenPosition);
            // Example: a player at screen y 600 and 400 px high has its center at 800, which plays
            // when rangeTop is 500 and rangeBottom is 1000; both ends are inclusive.
            int center = screenPosition[1] + player.getHeight() / 2;
            if (center >= rangeTop && center <= rangeBottom) {
                // The identity check keeps the player that is already current from restarting; the
                // enum name is compared with "NETWORK_WIFI", so mobile data never autoplays.
                if (GSYVideoManager.instance().listener() != player
                        && NetworkUtil.getNetworkType(view.getContext()).name().equals("NETWORK_WIFI")) {
                    player.startPlayLogic();
                }
                return;
            }
        }
    }
}
