// Stand-in for GSYVideoPlayer's GSYVideoManager: the one shared "media player", which here only
// knows the current player view, its position, and the mute flag. It decodes nothing.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {
    private static GSYVideoManager videoManager;

    private StandardGSYVideoPlayer current;
    private IPlayerManager player;
    private int playPosition = -22;
    private boolean needMute;

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoManager();
        }
        return videoManager;
    }

    /** Pauses the current player. */
    public static void onPause() {
        StandardGSYVideoPlayer p = instance().current;
        if (p != null) {
            p.onVideoPause();
        }
    }

    /** Resumes the current player. */
    public static void onResume() {
        StandardGSYVideoPlayer p = instance().current;
        if (p != null) {
            p.onVideoResume(true);
        }
    }

    /** Stops the current player and forgets it. */
    public static void releaseAllVideos() {
        instance().stop();
    }

    /** Leaves fullscreen if the activity shows a fullscreen player; true if it did. */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = CommonUtil.scanForActivity(context);
        if (activity == null) {
            return false;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        View full = content == null ? null : content.findViewWithTag(StandardGSYVideoPlayer.FULLSCREEN_TAG);
        if (full == null) {
            return false;
        }
        ((StandardGSYVideoPlayer) full).backFromFull();
        return true;
    }

    public void pause() {
        if (current != null) {
            current.onVideoPause();
        }
    }

    public void start() {
        if (current != null) {
            current.onVideoResume(false);
        }
    }

    /** Stops playback: the current player goes back to its cover. */
    public void stop() {
        StandardGSYVideoPlayer p = current;
        current = null;
        player = null;
        if (p != null) {
            p.resetState();
        }
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    public boolean isNeedMute() {
        return needMute;
    }

    /** Nothing is decoded, so no duration is known. */
    public long getDuration() {
        return 0;
    }

    /** The engine of the current play, null when nothing plays. */
    public IPlayerManager getPlayer() {
        return player;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    /** The player now playing, or null. */
    public StandardGSYVideoPlayer listener() {
        return current;
    }

    /** Called by a player that starts: the one before it goes back to its cover. */
    public void setCurrent(StandardGSYVideoPlayer p, int position) {
        if (current != null && current != p) {
            stop();
        }
        current = p;
        player = new IjkPlayerManager();
        playPosition = position;
    }

    /** Called when a player hands its play to another view (fullscreen and back). */
    public void moveCurrent(StandardGSYVideoPlayer from, StandardGSYVideoPlayer to) {
        if (current == from) {
            current = to;
        }
    }

    /** Called by a player whose play ended. */
    public void clear(StandardGSYVideoPlayer p) {
        if (current == p) {
            current = null;
            player = null;
        }
    }
}
